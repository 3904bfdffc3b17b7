/*
 * Stand-in for the framework's MIDlet base class, which can't be had: only what the game calls.
 * It drives start/pause/resume/destroy from the MIDlet life cycle, keeps the settings, shows the
 * game canvas and the framework's menus, each a plain screen whose Back returns to the canvas.
 */
package com.jarbull.efw.manager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.InputManager;

public abstract class EMidlet extends MIDlet implements CommandListener {
    private static EMidlet instance;
    private boolean started;
    private ag settings;
    private t canvas;

    protected EMidlet() {
        instance = this;
    }

    public static EMidlet getInstance() {
        return instance;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    protected void startApp() {
        if (started) {
            resume();
        } else {
            started = true;
            start();
        }
    }

    protected void pauseApp() {
        pause();
    }

    protected void destroyApp(boolean unconditional) {
        destroy();
    }

    public ag getSettings() {
        if (settings == null) {
            settings = new ag();
        }
        return settings;
    }

    public void setUserCanvas(t canvas) {
        this.canvas = canvas;
        InputManager.getInstance().setCanvas(canvas);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.startMoving();
    }

    void openMenu(String name) {
        Form menu = new Form(name);
        menu.addCommand(new Command("Back", Command.BACK, 1));
        menu.setCommandListener(this);
        Display.getDisplay(this).setCurrent(menu);
    }

    public void commandAction(Command command, Displayable menu) {
        Display.getDisplay(this).setCurrent(canvas);
    }
}

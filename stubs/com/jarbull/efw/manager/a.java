/*
 * Stand-in for the framework's command, which can't be had: SETCURRENTLEVEL ("N" or "next") makes
 * that level current and has the canvas set it up; OPENMENU leaves the level and shows the menu.
 */
package com.jarbull.efw.manager;

import unnamed.ProgressManager;

public final class a {
    private final t canvas;
    private final String command;
    private final String argument;

    public a(t canvas, String command, String argument) {
        this.canvas = canvas;
        this.command = command;
        this.argument = argument;
    }

    public void a() {
        ProgressManager progress = ProgressManager.getInstance();
        if ("SETCURRENTLEVEL".equals(command)) {
            int level = "next".equals(argument) ? progress.getCurrentLevel() + 1 : Integer.parseInt(argument);
            progress.setCurrentLevel(level);
            canvas.a(level);
        } else if ("OPENMENU".equals(command)) {
            progress.setCurrentLevel(0);
            EMidlet.getInstance().openMenu(argument);
        }
    }
}

/*
 * Stand-in for the framework's game canvas, which can't be had: only what the game calls.
 * Its frame loop clears the screen, calls c() and a(Graphics), then flushes; key presses reach
 * b(int) as framework codes (keypad digit d: 200 + d; UP 221, DOWN 222, FIRE 225), and hiding and
 * showing call a() and b(). Keys, ticks and painting never run at once.
 */
package com.jarbull.efw.manager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class t extends GameCanvas implements Runnable {
    private final Object lock = new Object();
    private Thread loop;
    private int keyOne;
    private int keyTwo;

    protected t() {
        super(false);
    }

    public abstract void a(int level);

    public abstract void a(Graphics graphics);

    public abstract void a();

    public abstract void b(int keyCode);

    public abstract void b();

    public abstract void c();

    public void setKeyOne(int keyCode) {
        keyOne = keyCode;
    }

    public void setKeyTwo(int keyCode) {
        keyTwo = keyCode;
    }

    public void startMoving() {
        synchronized (lock) {
            if (loop == null) {
                loop = new Thread(this);
                loop.start();
            }
        }
    }

    public void stopMoving() {
        synchronized (lock) {
            loop = null;
        }
    }

    public void run() {
        while (true) {
            synchronized (lock) {
                if (loop != Thread.currentThread()) {
                    return;
                }
                Graphics graphics = getGraphics();
                graphics.setColor(0);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                c();
                a(graphics);
            }
            flushGraphics();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    protected void keyPressed(int keyCode) {
        int code = keyCode;
        int action = getGameAction(keyCode);
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            code = 200 + keyCode - KEY_NUM0;
        } else if (action == UP) {
            code = 221;
        } else if (action == DOWN) {
            code = 222;
        } else if (action == FIRE) {
            code = 225;
        }
        synchronized (lock) {
            b(code);
        }
    }

    protected void hideNotify() {
        synchronized (lock) {
            a();
        }
    }

    protected void showNotify() {
        synchronized (lock) {
            b();
        }
    }
}

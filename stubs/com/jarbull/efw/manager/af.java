/*
 * Stand-in for the framework's purchase state, which can't be had: a_4() is 0, unpaid. Nothing in
 * the program sets it.
 */
package com.jarbull.efw.manager;

public final class af {
    private static final af instance = new af();
    private int purchaseState;

    public static af a() {
        return instance;
    }

    public int a_4() {
        return purchaseState;
    }
}

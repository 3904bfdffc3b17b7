package unnamed;

/**
 * The size of the game canvas; the game view fills the whole screen.
 */
public final class DisplayInfo {
    private static final DisplayInfo instance = new DisplayInfo();

    public static DisplayInfo getInstance() {
        return instance;
    }

    /**
     * Read from the canvas on every call, so it follows size changes. It throws
     * NullPointerException until InputManager holds a canvas.
     */
    public int getScreenWidth() {
        return InputManager.getInstance().getCanvas().getWidth();
    }

    public int getScreenHeight() {
        return InputManager.getInstance().getCanvas().getHeight();
    }

    /**
     * The view is the whole screen, so view and screen sizes always match.
     */
    public int getViewWidth() {
        return getScreenWidth();
    }

    public int getViewHeight() {
        return getScreenHeight();
    }
}

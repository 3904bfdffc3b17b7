package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Holds the game canvas that the MIDlet hands to the framework; its key states are the input.
 */
public final class InputManager {
    private static final InputManager instance = new InputManager();
    /**
     * Null until setCanvas is called. DisplayInfo reads it on every call.
     */
    private GameCanvas canvas;

    public static InputManager getInstance() {
        return instance;
    }

    public GameCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }
}

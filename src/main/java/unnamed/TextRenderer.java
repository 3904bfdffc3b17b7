/*
 * Measuring and drawing both use the phone's default font, so a width from stringWidth matches
 * what drawString paints.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws text in the phone's default font, anchored top left.
 */
public final class TextRenderer {
    private static final TextRenderer instance = new TextRenderer();

    public static TextRenderer getInstance() {
        return instance;
    }

    public int stringWidth(String text) {
        return Font.getDefaultFont().stringWidth(text);
    }

    public void drawString(Graphics graphics, String text, int x, int y) {
        // The font is set on every call because the Graphics may still hold a font from other
        // drawing.
        graphics.setFont(Font.getDefaultFont());
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}

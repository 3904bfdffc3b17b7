/*
 * Stand-in for the framework's view helper, which can't be had: keeps a sprite on its layer and
 * centres the view window on it, clamped to the layer's edges.
 */
package com.jarbull.efw.manager;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.DisplayInfo;

public final class b {
    public static void a(Sprite sprite, TiledLayer layer, LayerManager manager) {
        int x = Math.max(0, Math.min(sprite.getX(), layer.getWidth() - sprite.getWidth()));
        int y = Math.max(0, Math.min(sprite.getY(), layer.getHeight() - sprite.getHeight()));
        sprite.setPosition(x, y);
        int width = DisplayInfo.getInstance().getViewWidth();
        int height = DisplayInfo.getInstance().getViewHeight();
        int viewX = Math.max(0, Math.min(x + sprite.getWidth() / 2 - width / 2, layer.getWidth() - width));
        int viewY = Math.max(0, Math.min(y + sprite.getHeight() / 2 - height / 2, layer.getHeight() - height));
        manager.setViewWindow(viewX, viewY, width, height);
    }
}

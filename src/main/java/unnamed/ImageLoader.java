/*
 * Caches images by resource path in a Hashtable, loading a path with Image.createImage on its
 * first request and returning the same Image on later calls.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads each image from the resources once and keeps it.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final Hashtable images = new Hashtable();

    public static ImageLoader getInstance() {
        return instance;
    }

    public Image getImage(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                images.put(path, image);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image;
    }
}

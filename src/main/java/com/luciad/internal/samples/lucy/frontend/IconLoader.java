/*
 * Turns a list of image names into frame icon images. Each name is looked up first as a class path
 * resource and then as a file. Failures are logged and skipped, never thrown, so the result may be
 * shorter than the input or empty.
 */
package com.luciad.internal.samples.lucy.frontend;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Loads the images of the main frame's icon.
 */
public final class IconLoader {

  private static final Logger sLogger = Logger.getLogger(IconLoader.class.getName());

  private IconLoader() {
  }

  /**
   * Loads each named image from the class path or, when it is not there, from the file system.
   * Images that cannot be found or read are left out.
   *
   * @return the images that could be loaded, in the given order
   */
  public static List<Image> convertToImages(String[] aFileNames) {
    List<Image> images = new ArrayList<>();
    for (String fileName : aFileNames) {
      Image image = loadImage(fileName);
      if (image != null) {
        images.add(image);
      }
    }
    return images;
  }

  private static Image loadImage(String aFileName) {
    try {
      InputStream stream = IconLoader.class.getClassLoader().getResourceAsStream(aFileName);
      if (stream != null) {
        // try-with-resources closes the resource stream even when reading fails.
        try (InputStream in = stream) {
          // ImageIO.read returns null when no reader recognizes the data, and such an image is
          // left out just like a missing one.
          return ImageIO.read(in);
        }
      }
      File file = new File(aFileName);
      if (file.isFile()) {
        return ImageIO.read(file);
      }
      sLogger.log(Level.FINE, "Icon image [" + aFileName + "] not found");
    } catch (IOException e) {
      sLogger.log(Level.WARNING, "Icon image [" + aFileName + "] cannot be read: " + e.getMessage());
    }
    return null;
  }
}

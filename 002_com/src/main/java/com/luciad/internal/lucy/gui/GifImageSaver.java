/*
 * Writes images as GIF through ImageIO for ImageSaveAction and reports success as a status message
 * in the owner's Lucy environment. If the first write throws an IOException, the image is redrawn
 * into an 8-bit indexed copy and written again; an IOException from that retry reaches the caller.
 * The saver offers no options component or title, so its format is registered with null settings.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.Language;
import com.luciad.util.MessageLevel;
import com.luciad.util.StatusMessages;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.imageio.ImageIO;

class GifImageSaver implements ImageSaver {
  final ImageSaveAction owner;

  GifImageSaver(ImageSaveAction owner) {
    this.owner = owner;
  }

  /**
   * Draws the image into a new TYPE_BYTE_INDEXED buffer of the same size, which lets AWT map its
   * colours onto the indexed palette. The Graphics is disposed even if drawing fails.
   */
  private RenderedImage toIndexedImage(Image aImage) {
    BufferedImage vIndexedIm = new BufferedImage(
        aImage.getWidth(null), aImage.getHeight(null), BufferedImage.TYPE_BYTE_INDEXED);

    Graphics graphics = vIndexedIm.getGraphics();
    try {
      graphics.drawImage(aImage, 0, 0, null);
    } finally {
      graphics.dispose();
    }

    return vIndexedIm;
  }

  /**
   * @see ImageSaver#write(Image, File)
   */
  public void write(Image aImage, File outputFile) throws IOException {
    // The direct write casts aImage to RenderedImage, such as a BufferedImage, so any other Image
    // ends in a ClassCastException instead of reaching the indexed retry.
    try {
      // try to save image as is
      ImageIO.write(((RenderedImage) aImage), "GIF", outputFile);

      String message = MessageFormat.format(Language.getString("Image successfully saved to {0}"), outputFile.getAbsolutePath());
      StatusMessages.show(owner.application, this, message, MessageLevel.INFO);
    } catch (IOException ex1) {
      // if this fails, try converting to indexed image
      ImageIO.write(toIndexedImage(aImage), "GIF", outputFile);

      String message = MessageFormat.format(Language.getString("Image successfully saved to {0}"), outputFile.getAbsolutePath());
      StatusMessages.show(owner.application, this, message, MessageLevel.INFO);
    }
  }

  /**
   * @see ImageSaver#getOptionsComponent()
   */
  public Component getOptionsComponent() {
    return null;
  }

  /**
   * @see ImageSaver#getOptionsTitle()
   */
  public String getOptionsTitle() {
    return null;
  }
}

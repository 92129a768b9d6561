/*
 * Writes an image as an RGB PNG through a JAI encoder and reports the outcome to the owning
 * action's application. It reports success at INFO level. If no PNG encoder is available, it
 * reports an error and also throws an IOException, so both the user message and the caller see the
 * failure.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.Language;
import com.luciad.util.MessageLevel;
import com.luciad.util.MessageReporter;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

class PngImageSaver implements ImageSaver {

  final ImageSaveAction owner;

  PngImageSaver(ImageSaveAction owner) {
    this.owner = owner;
  }

  @Override
  public void write(Image image, File file) throws IOException {
    // The try-with-resources closes the stream on every path, including the throw below.
    try (FileOutputStream out = new FileOutputStream(file)) {
      ImageEncoder encoder = ImageCodec.createImageEncoder("png", out, new PNGEncodeParam.RGB());
      if (encoder == null) {
        String message = MessageFormat.format(Language.getString("Could not save image to {0}"), file.getAbsolutePath());
        MessageReporter.report(owner.application, this, message, MessageLevel.ERROR);
        throw new IOException("No PNG encoder was found with JAI");
      }
      // JAI encodes RenderedImages, so the AWT image is converted first by the owning action's
      // helper.
      encoder.encode(ImageSaveAction.toRenderedImage(image));
      String message = MessageFormat.format(Language.getString("Image successfully saved to {0}"), file.getAbsolutePath());
      MessageReporter.report(owner.application, this, message, MessageLevel.INFO);
    }
  }

  /**
   * A PNG offers no options, so both the component and the title are null.
   */
  @Override
  public Component getOptionsComponent() {
    return null;
  }

  @Override
  public String getOptionsTitle() {
    return null;
  }
}

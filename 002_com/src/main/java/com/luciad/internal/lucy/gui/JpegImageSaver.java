/*
 * Writes images as JPEG for ImageSaveAction with an explicit compression quality taken from its
 * QualityPanel. That panel is also its options component, under the title JPEG Options. The image
 * first goes through ImageSaveAction.toRenderedImage and is then encoded by the first JPEG writer
 * ImageIO offers. Success, or a missing encoder, is reported as a status message in the owner's
 * Lucy environment.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.Language;
import com.luciad.util.MessageLevel;
import com.luciad.util.StatusMessages;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

class JpegImageSaver implements ImageSaver {

  /**
   * Created once in the constructor. getOptionsComponent hands out this same instance and write
   * reads its quality, so the panel shown with the format is the one that drives encoding.
   */
  private final QualityPanel optionsPanel;
  final ImageSaveAction owner;

  public JpegImageSaver(ImageSaveAction owner) {
    this.owner = owner;
    optionsPanel = new QualityPanel(this);
  }

  /**
   * @see ImageSaver#write(Image, File)
   */
  public void write(Image image, File file) throws IOException {

    // try-with-resources closes the output stream on every path, including the missing-encoder
    // exception.
    try (ImageOutputStream os = new FileImageOutputStream(file)) {
      Iterator writerIter = ImageIO.getImageWritersByFormatName("jpg");
      if (!writerIter.hasNext()) {
        String message = MessageFormat.format(Language.getString("Could not save image to {0}"), file.getAbsolutePath());
        StatusMessages.show(owner.application, this, message, MessageLevel.ERROR);
        throw new IOException("No JPEG encoder was found with JAI");
      }

      // toRenderedImage keeps a RenderedImage with at least 24 bits per pixel as it is and redraws
      // anything else into a 3-byte BGR image. For example, an 8-bit indexed image is converted
      // first.
      RenderedImage renderedImage = ImageSaveAction.toRenderedImage(image);

      ImageWriter writer = ((ImageWriter) writerIter.next());
      try {
        ImageWriteParam params = writer.getDefaultWriteParam();
        // The quality can be set only once the mode is MODE_EXPLICIT; otherwise
        // setCompressionQuality throws IllegalStateException. ImageWriteParam expects a quality
        // between 0 and 1.
        params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        params.setCompressionQuality(optionsPanel.getQuality());
        writer.setOutput(os);
        IIOImage iioImage = new IIOImage(renderedImage, null, null);
        writer.write(null, iioImage, params);

        String message = MessageFormat.format(Language.getString("Image successfully saved to {0}"), file.getAbsolutePath());
        StatusMessages.show(owner.application, this, message, MessageLevel.INFO);
      } finally {
        // Releases the writer whether or not the write succeeded.
        writer.dispose();
      }
    }
  }

  /**
   * @see ImageSaver#getOptionsComponent()
   */
  public Component getOptionsComponent() {
    return optionsPanel;
  }

  /**
   * @see ImageSaver#getOptionsTitle()
   */
  public String getOptionsTitle() {
    return Language.getString("JPEG Options");
  }

}

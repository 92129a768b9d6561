/*
 * Loads a symbol's image through ResourceLocator using the symbol name and stores it for painting
 * and sizing. Unless the style flags equal the plain mode, the constructor passes the image
 * through ColorModeImageFilter and redraws the result into a BufferedImage. The style flags are
 * read from the symbol's angle value.
 */
package com.luciad.format.mif.gxy;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.IOException;
import java.io.InputStream;

import com.luciad.format.mif.LabelSymbol;
import com.luciad.gui.ILcdIcon;
import com.luciad.io.ResourceLocator;

import javax.imageio.ImageIO;

/**
 * An image icon with a tinted version of the image.
 */
class TintedImageIcon implements ILcdIcon {

  private Image image;

  /**
   * With value 1, bit 0 is set and bit 1 is clear, so the filter would return every pixel
   * unchanged; the constructor skips tinting for it.
   */
  private static final int MODE_PLAIN = 1;
  private static final int MODE_RECOLOR = 2;

  /**
   * @param aSymbol describes the image.
   * @throws IOException when an error occurs during reading.
   */
  public TintedImageIcon(LabelSymbol aSymbol) throws IOException {
    String name = aSymbol.getName();
    ResourceLocator resourceLocator = new ResourceLocator();
    resourceLocator.setSourceName(name);
    InputStream inputStream = resourceLocator.openStream();
    try {
      image = ImageIO.read(inputStream);

      int style = aSymbol.getAngle();
      // Bit 0 cleared: white pixels become transparent.
      // Bit 1 set: all non-white pixels are recolored in the symbol color.

      int color = (aSymbol.getColor().getRGB()) | 0xff000000;

      if (style != MODE_PLAIN) {
        image = tint(image, style, color);
      }
    } finally {
      // Closing in finally releases the stream even when reading or tinting throws.
      inputStream.close();
    }
  }

  private static Image tint(Image aImage, int aMode, int aColor) {

    Image filteredImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(aImage.getSource(), new ColorModeImageFilter(aMode, aColor)));
    // When bit 0 is set, no pixel is made transparent, so a BGR image without alpha is enough;
    // otherwise ABGR keeps the cleared pixels. For example, style 2 has bit 0 clear and gets ABGR.
    Image result = new BufferedImage(aImage.getWidth(null), aImage.getHeight(null), (aMode & 1) == 1 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR);
    Graphics g = result.getGraphics();
    g.drawImage(filteredImage, 0, 0, null);
    g.dispose();
    return result;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    aGraphics.drawImage(image, aX, aY, aComponent);
  }

  @Override
  public int getIconWidth() {
    return image.getWidth(null);
  }

  @Override
  public int getIconHeight() {
    return image.getHeight(null);
  }

  @Override
  public Object clone() {
    return this;
  }

}

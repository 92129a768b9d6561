package com.luciad.format.mif.gxy;

import com.luciad.format.mif.TLcdMIFCustomBitmapSymbol;
import com.luciad.gui.ILcdIcon;
import com.luciad.io.TLcdIOUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * <p>Displays an image from a bitmap file, and optionally recolors it depending on the
 * value set in the given symbol.</p>
 */
class CustomBitmapIcon implements ILcdIcon {

  // Bit masks for CustomStyle values
  // These can be or-ed.
  private static final int KEEP_WHITE_FLAG = 0x01;
  /**
   * Custom style values combine these bits. 0 makes white transparent; 1 keeps white as is; 2
   * makes white transparent and recolors all other pixels; 3 keeps white and recolors the rest.
   */
  private static final int RECOLOR_FLAG = 0x02;

  private Image fImage;

  public CustomBitmapIcon(TLcdMIFCustomBitmapSymbol aCustomBitmapSymbol) throws IOException {
    String filename = aCustomBitmapSymbol.getFilename();

    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName(filename);

    InputStream input_stream = io_util.retrieveInputStream();
    try {
      fImage = ImageIO.read(input_stream);

      int style = aCustomBitmapSymbol.getCustomStyle();
      // The alpha is forced to opaque, so recolored pixels are never transparent, whatever alpha
      // the symbol color has.
      int rgb = aCustomBitmapSymbol.getColor().getRGB() | 0xff000000;
      // Style 1 only keeps white, which leaves the image as read, so filtering is skipped.
      if (style != 0x01) {
        fImage = applyStyle(fImage, style, rgb);
      }
    } finally {
      // The stream is closed even when reading or recoloring fails.
      input_stream.close();
    }
  }

  /**
   * When white is kept, the copy has no alpha channel (TYPE_3BYTE_BGR). Otherwise it needs one
   * (TYPE_4BYTE_ABGR) to hold the pixels made transparent.
   */
  private static Image applyStyle(Image aImage, final int aCustomStyle, final int aCustomRGB) {
    // Create a filtered image source based on the original image, that filters
    // the right pixels.
    Image filtered_image = Toolkit.getDefaultToolkit().createImage(
      new FilteredImageSource(aImage.getSource(), new RGBImageFilter() {

        @Override
        public int filterRGB(int aX, int aY, int aRGB) {
          // Only exact opaque white (0xFFFFFFFF) counts as white. Every other pixel, transparent
          // ones included, takes aCustomRGB when RECOLOR_FLAG is set.
          return ((aCustomStyle & KEEP_WHITE_FLAG) == 0 && aRGB == 0xFFFFFFFF) ? 0x00000000 :
                 ((aCustomStyle & RECOLOR_FLAG) != 0 && aRGB != 0xFFFFFFFF) ? aCustomRGB : aRGB;
        }
      }));

    // Draw the filtered image on a new image. This will create a copy
    // where the filtering was applied.
    aImage = new BufferedImage(
      aImage.getWidth(null),
      aImage.getHeight(null),
      ((aCustomStyle & KEEP_WHITE_FLAG) == KEEP_WHITE_FLAG) ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR
    );

    Graphics graphics = aImage.getGraphics();
    graphics.drawImage(filtered_image, 0, 0, null);
    graphics.dispose();

    return aImage;
  }

  // Implementation of ILcdIcon

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    aGraphics.drawImage(fImage, aX, aY, aComponent);
  }

  @Override
  public int getIconWidth() {
    return fImage.getWidth(null);
  }

  @Override
  public int getIconHeight() {
    return fImage.getHeight(null);
  }

  @Override
  public Object clone() {
    // fImage is never changed after construction, so one instance can serve every holder.
    return this; // The same instance is shared instead of copied.
  }
}

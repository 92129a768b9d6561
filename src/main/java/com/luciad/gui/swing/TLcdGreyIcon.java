/*
 * Builds a greyed-out copy of another icon once, at construction, and paints only that copy
 * afterwards. The source icon is drawn into an ARGB buffer and passed through Swing's GrayFilter.
 * The result is held as an ImageIcon, which answers every paint and size call.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An  icon that is displayed as a grey version of
 * a normal use Icon.
 */
public class TLcdGreyIcon implements ILcdIcon, Cloneable {

  private Icon greyIcon;

  public TLcdGreyIcon(ILcdIcon aNormalIcon) {
    this(new TLcdIconSW(aNormalIcon));
  }

  public TLcdGreyIcon(Icon aNormalIcon) {
    // The source icon's size at this moment fixes the buffer size; a zero or negative width or
    // height makes BufferedImage throw.
    BufferedImage im = new BufferedImage(aNormalIcon.getIconWidth(),
                                         aNormalIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics g = im.getGraphics();
    // The source is painted with a null component.
    aNormalIcon.paintIcon(null, g, 0, 0);
    g.dispose();
    ImageFilter filter = new GrayFilter(true, 60);
    ImageProducer prod = new FilteredImageSource(im.getSource(), filter);
    Image grey_image = Toolkit.getDefaultToolkit().createImage(prod);
    greyIcon = new ImageIcon(grey_image);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
   greyIcon.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return greyIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return greyIcon.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      // Object.clone is shallow, so the copy shares the same grey ImageIcon.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e.getMessage(), e);
    }
  }

}

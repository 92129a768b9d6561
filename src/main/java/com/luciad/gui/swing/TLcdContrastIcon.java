package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.gui.swing.TLinContrastFilter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon that applies a contrast and brightness filter to another icon.
 */
public class TLcdContrastIcon implements ILcdIcon, Cloneable {

   private Icon filteredIcon;

  /**
   * Constructs a contrast icon using the given icon. Along with the given
   * contrast and brightness a filter will be created.
   * @param aNormalIcon the normal icon to which this filter needs to be applied.
   * @param aContrast the desired contrast.
   * @param aBrightness the desired brightness.
   * @see TLinContrastFilter
   */
  public TLcdContrastIcon( ILcdIcon aNormalIcon, double aContrast, double aBrightness ){
    // Wraps the ILcdIcon as a Swing Icon and reuses the Icon constructor.
    this( new TLcdIconSW( aNormalIcon ), aContrast, aBrightness );
  }

  /**
   * Constructs a contrast icon using the given icon. Along with the given
   * contrast and brightness a filter will be created.
   * @param aNormalIcon the normal icon to which this filter needs to be applied.
   * @param aContrast the desired contrast.
   * @param aBrightness the desired brightness.
   * @see TLinContrastFilter
   */
  public TLcdContrastIcon(Icon aNormalIcon, double aContrast, double aBrightness) {

    // Draw icon in Image
    BufferedImage im = new BufferedImage(
        aNormalIcon.getIconWidth(), aNormalIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    // The ARGB image above keeps transparent pixels transparent. A zero width or height makes the
    // BufferedImage constructor throw.
    Graphics g = im.getGraphics();
    // The icon is painted with a null component, so it must not depend on one.
    aNormalIcon.paintIcon(null, g, 0, 0);
    g.dispose();

    // Now filter the image
    TLinContrastFilter filter = new TLinContrastFilter( aContrast, aBrightness );

    ImageProducer prod = new FilteredImageSource( im.getSource(), filter );
    Image grey_image = Toolkit.getDefaultToolkit().createImage( prod );
    // ImageIcon waits for the filtered image to load, so width and height are known once the
    // constructor returns.
    filteredIcon = new ImageIcon( grey_image );
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    filteredIcon.paintIcon( c, g, x, y );
  }

  public int getIconWidth() {
    return filteredIcon.getIconWidth();
  }

  public int getIconHeight() {
    return filteredIcon.getIconHeight();
  }

  public Object clone() {
    try{
      // The shallow copy shares filteredIcon, which is never reassigned after construction.
      return super.clone();
    } catch( CloneNotSupportedException e ) {
      // shouldn't occur
      throw new UnsupportedOperationException( e.getMessage(), e );
    }
  }
}

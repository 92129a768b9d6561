package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Implementation of {@link ILcdResizeableIcon}.
 * The class wraps another icon and allows to specify a custom size. This implementation requires a
 * reference icon which provides the actual graphics.
 */
public class TLcdResizeableIcon
    implements ILcdResizeableIcon {

  private ILcdIcon delegateIcon;
  private int width;
  private int height;

  // Lazy caching of the icon (performance consideration)
  private BufferedImage cachedImage;

  /**
   * Constructor for <code>TLcdResizeableIcon</code>.
   *
   * @param aDelegateIcon Icon that will be used to create the graphics for this icon.
   */
  public TLcdResizeableIcon( ILcdIcon aDelegateIcon ) {
    // This constructor reads the delegate's size, so it needs a non-null delegate; the
    // three-argument constructor accepts null.
    this( aDelegateIcon, aDelegateIcon.getIconWidth(), aDelegateIcon.getIconHeight() );
  }

  /**
   * Constructor for <code>TLcdResizeableIcon</code>.
   *
   * @param aIconWidth Width.
   * @param aIconHeight Height.
   * @param aDelegateIcon Icon that will be used to create the graphics for this icon.
   */
  public TLcdResizeableIcon( ILcdIcon aDelegateIcon, int aIconWidth, int aIconHeight ) {
    delegateIcon = aDelegateIcon;
    if ( aDelegateIcon != null ) {
      // A size of -1 on one side means that side follows the delegate's aspect ratio. For example,
      // a 32x16 delegate with width -1 and height 8 gives factor 0.5, so the icon is 16x8. The
      // cast truncates fractions.
      if ( aIconWidth == -1 && aIconHeight != -1 ) {
        float factor = ( (float) aIconHeight ) / ( (float) aDelegateIcon.getIconHeight() );
        width = (int) ( factor * aDelegateIcon.getIconWidth() );
        height = (int) ( factor * aDelegateIcon.getIconHeight() );
      } else if ( aIconHeight == -1 && aIconWidth != -1 ) {
        float factor = ( (float) aIconWidth ) / ( (float) aDelegateIcon.getIconWidth() );
        width = (int) ( factor * aDelegateIcon.getIconWidth() );
        height = (int) ( factor * aDelegateIcon.getIconHeight() );
      } else {
        // When both sides are given, or both are -1, they are stored as passed.
        width = aIconWidth;
        height = aIconHeight;
      }
    } else {
      // Without a delegate, the sizes are kept unchanged and paintIcon draws nothing.
      height = aIconHeight;
      width = aIconWidth;
    }
  }

  /**
   * Returns an icon that defines the graphics for this icon.
   * @return The icon that is used to define the graphics for this icon.
   */
  public ILcdIcon getDelegateIcon() {
    return delegateIcon;
  }

  /**
   * Sets an icon that defines the graphics for this icon.
   * @param aDelegateIcon An icon that is used to define the graphics for this icon.
   */
  public void setDelegateIcon( ILcdIcon aDelegateIcon ) {
    delegateIcon = aDelegateIcon;
    // A new delegate makes the cached scaled image stale.
    cachedImage = null;
  }

  @Override
  public void paintIcon( Component c, Graphics g, int x, int y ) {
    if ( delegateIcon != null ) {
      // A delegate that fits is painted unscaled and centred. For example, a 16 pixel delegate in
      // a 20 pixel icon is offset by 2.
      if ( delegateIcon.getIconWidth() <= getIconWidth() && delegateIcon.getIconHeight() <= getIconHeight() ) {
        //  Delegate icons width and height are smaller than icon width and height
        int width_difference = getIconWidth() - delegateIcon.getIconWidth();
        int height_difference = getIconHeight() - delegateIcon.getIconHeight();
        delegateIcon.paintIcon( c, g, x + width_difference / 2, y
                                       + height_difference / 2 );
      } else if ( delegateIcon.getIconWidth() <= getIconWidth() && delegateIcon.getIconHeight() > getIconHeight() ) {
        // Delegate icons width is smaller than icon width and delegate icons height is larger than icon height
        int width_difference = getIconWidth() - delegateIcon.getIconWidth();
        // Only the height is reduced. The width stays the delegate's width and is centred
        // horizontally.
        Image resizedimage =  scaleImage(c, delegateIcon.getIconWidth() , getIconHeight(), RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
        g.drawImage( resizedimage, x + width_difference / 2, y,
                     delegateIcon.getIconWidth(), getIconHeight(), null );
      } else if ( delegateIcon.getIconWidth() > getIconWidth() && delegateIcon.getIconHeight() <= getIconHeight() ) {
        // Delegate icons width is larger than icon width and delegate icons height is smaller than icon height
        int heigh_difference = getIconHeight() - delegateIcon.getIconHeight();
        // Only the width is reduced. The height stays the delegate's height and is centred
        // vertically.
        Image resizedimage = scaleImage(c, getIconWidth(), delegateIcon.getIconHeight(), RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
        g.drawImage( resizedimage, x, y + heigh_difference / 2, getIconWidth(),
                     delegateIcon.getIconHeight(), null );
      } else {
        // Delegate icons width and height are larger than icon width and height
        Image resizedimage = scaleImage(c, getIconWidth(), getIconHeight(), RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
        g.drawImage( resizedimage, x, y, getIconWidth(), getIconHeight() , null );
      }
    }
  }

  /**
   * Returns the icon's width in pixels.
   *
   * @return the width in pixels of the icon
   */
  @Override
  public int getIconWidth() {
    return width;
  }

  /**
   * Sets the icon's width in pixels.
   * @param aIconWidth the width in pixels of the icon
   */
  @Override
  public void setIconWidth( int aIconWidth ) {
    width = aIconWidth;
    cachedImage = null;
  }

  /**
   * Returns the icon's height in pixels.
   *
   * @return the height in pixels of the icon
   */
  @Override
  public int getIconHeight() {
    return height;
  }

  /**
   * Sets the icon's height in pixels.
   * @param aIconHeight the height in pixels of the icon
   */
  @Override
  public void setIconHeight( int aIconHeight ) {
    height = aIconHeight;
    cachedImage = null;
  }

  @Override
  public boolean equals( Object obj ) {
    if (obj instanceof TLcdResizeableIcon) {
      TLcdResizeableIcon other = (TLcdResizeableIcon) obj;
      // Delegates match if they are the same instance or are equal. Width and height must match as
      // well.
      return (other.delegateIcon == delegateIcon || (delegateIcon != null && delegateIcon.equals(other.delegateIcon))) && other.height == height && other.width == width;
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdResizeableIcon clone = (TLcdResizeableIcon) super.clone();
      // The clone shares the same delegate instance and, through super.clone(), the same cached
      // image.
      clone.delegateIcon = delegateIcon;
      clone.height = height;
      clone.width = width;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Creating a clone of a TLcdResizeableIcon failed", e);
    }
  }

 /**
  * Returns a scaled image of the delegate icon. The result is cached until the
  * size or the delegate icon changes.
  *
  * @param aComponent the component passed on to the delegate icon when painting it
  * @param targetWidth the desired width of the scaled instance,
  *    in pixels
  * @param targetHeight the desired height of the scaled instance,
  *    in pixels
  * @param hint one of the rendering hints that corresponds to
  *    {@code RenderingHints.KEY_INTERPOLATION} (e.g.
  *    {@code RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR},
  *    {@code RenderingHints.VALUE_INTERPOLATION_BILINEAR},
  *    {@code RenderingHints.VALUE_INTERPOLATION_BICUBIC})
  * @param higherQuality if true, this method will use a multi-step
  *    scaling technique that provides higher quality than the usual
  *    one-step technique (only useful in downscaling cases, where
  *    {@code targetWidth} or {@code targetHeight} is
  *    smaller than the original dimensions, and generally only when
  *    the {@code BILINEAR} hint is specified)
  * @return a scaled version of the delegate icon
  */
  private BufferedImage scaleImage(Component aComponent, int targetWidth,
                                         int targetHeight, Object hint,
                                         boolean higherQuality)  {
    // Once filled, the cache is returned whatever target size is asked for. Only the setters clear
    // it.
    if (cachedImage == null) {
      // Only downscaling is supported. A target larger than the delegate on either side is
      // rejected.
      if (targetWidth <= delegateIcon.getIconWidth() && targetHeight <= delegateIcon.getIconHeight()) {

        // The delegate is first rendered at its natural size into an ARGB buffer, which keeps
        // transparent pixels.
        BufferedImage image = new BufferedImage( delegateIcon.getIconWidth() , delegateIcon.getIconHeight(),
                                                 BufferedImage.TYPE_INT_ARGB );
        Graphics image_graphics = image.getGraphics();
        try {
          delegateIcon.paintIcon(aComponent, image_graphics, 0, 0);
        } finally {
          image_graphics.dispose();
        }

        BufferedImage ret = image;
        int w, h;
        if (higherQuality) {
          // Use multi-step technique: start with original size, then
          // scale down in multiple passes with drawImage()
          // until the target size is reached
          w = image.getWidth();
          h = image.getHeight();
        } else {
          // Use one-step technique: scale directly from original
          // size to target size with a single drawImage() call
          w = targetWidth;
          h = targetHeight;
        }

        // With higherQuality, each pass halves a side until it reaches the target. For example,
        // width 64 to target 10 goes 32, 16, 10. Without it, w and h already equal the target and
        // the loop runs once.
        do {
          if (higherQuality && w > targetWidth) {
            w /= 2;
            // Clamping to the target keeps a halving step from undershooting, so the loop
            // condition is eventually met.
            if (w < targetWidth) {
              w = targetWidth;
            }
          }

          if (higherQuality && h > targetHeight) {
            h /= 2;
            if (h < targetHeight) {
              h = targetHeight;
            }
          }

          BufferedImage tmp = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g2 = tmp.createGraphics();
          g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
          g2.drawImage(ret, 0, 0, w, h, null);
          g2.dispose();

          ret = tmp;
        } while (w != targetWidth || h != targetHeight);

        cachedImage = ret;
        return ret;
      } else {
        throw new IllegalArgumentException("The requested width/height shouldn't be greater than the delegate icon width/height!");
      }
    } else {
      return cachedImage;
    }
  }

  @Override
  public int hashCode() {
    int result = (delegateIcon != null ? delegateIcon.hashCode() : 0);
    result = 31 * result + width;
    result = 31 * result + height;
    return result;
  }
}

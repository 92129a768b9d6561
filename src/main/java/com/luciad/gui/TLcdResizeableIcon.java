package com.luciad.gui;

import com.luciad.internal.view.TLinViewUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 *  Wrapper class for ILcdIcon that allows you re-size the icon.
 */
public class TLcdResizeableIcon implements ILcdAnchoredIcon, ILcdResizeableIcon {

  private ILcdIcon delegateIcon;
  private int width;
  private int height;

  /**
   * This field stores the icon when it was resized, to prevent us from resizing it on every paint call.
   */
  private BufferedImage cachedImage = null;

  /**
   * Keeps the delegate's own size.
   */
  public TLcdResizeableIcon(ILcdIcon aDelegateIcon) {
    this(aDelegateIcon, aDelegateIcon.getIconWidth(), aDelegateIcon.getIconHeight());
  }

  /**
   * Passing -1 for one dimension derives it from the other, keeping the delegate's aspect ratio. A
   * 32x16 delegate with width -1 and height 8 gives factor 0.5, so 16x8. Any other combination is
   * used as given.
   */
  public TLcdResizeableIcon(ILcdIcon aDelegateIcon, int aIconWidth, int aIconHeight) {
    delegateIcon = aDelegateIcon;
    if (aDelegateIcon != null){
      if (aIconWidth == -1 && aIconHeight != -1){
        float factor = (float)aIconHeight/aDelegateIcon.getIconHeight();
        width = (int)(factor * aDelegateIcon.getIconWidth());
        height = (int)(factor * aDelegateIcon.getIconHeight());
      }else{
        if (aIconHeight == -1 && aIconWidth != -1){
          float factor = (float)aIconWidth/aDelegateIcon.getIconWidth();
          width = (int)(factor * aDelegateIcon.getIconWidth());
          height = (int)(factor * aDelegateIcon.getIconHeight());
        }else{
          width = aIconWidth;
          height = aIconHeight;
        }
      }
    } else {
      height = aIconHeight;
      width = aIconWidth;
    }
  }
  
  /**
   * From {@link  ILcdIcon ILcdIcon}
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Without a delegate nothing is painted.
    if (delegateIcon != null) {
      Rectangle delegateBounds = computeDelegateBounds();
      // The delegate is never enlarged. It is scaled down only when it exceeds the centered box.
      // Otherwise it paints itself at its own size, centered.
      if (delegateIcon.getIconWidth() > delegateBounds.width ||
          delegateIcon.getIconHeight() > delegateBounds.height) {
        
        // The target is in device pixels so the result stays sharp: a 16x16 box at density 2
        // becomes 32x32.
        double densityFactor = TLinViewUtil.graphicsDensityFactor(g);
        int targetWidth = (int) (delegateBounds.width * densityFactor);
        int targetHeight = (int) (delegateBounds.height * densityFactor);
        
        // scale the delegate icon down in steps, taking the graphics density into account
        Image scaledImage = createScaledImage(c, targetWidth, targetHeight,
                                              RenderingHints.VALUE_INTERPOLATION_BILINEAR,
                                              true, densityFactor);
        
        // temp-scale this graphics
        AffineTransform originalTransform = ((Graphics2D) g).getTransform();
        ((Graphics2D) g).scale(1/densityFactor, 1/densityFactor);
        
        // The graphics is scaled by 1/density, so the position is multiplied back to land on the
        // same logical spot.
        g.drawImage(scaledImage,
                    (int) ((x + delegateBounds.x) * densityFactor),
                    (int) ((y + delegateBounds.y) * densityFactor),
                    targetWidth, targetHeight, null);

        // restore
        ((Graphics2D) g).setTransform(originalTransform);
      } else {
        delegateIcon.paintIcon(c, g, x + delegateBounds.x, y + delegateBounds.y);
      }
    }
  }

  /**
   * The box takes the smaller of the delegate's and this icon's size in each direction, centered.
   * A 40x10 delegate in a 20x20 icon gives 20x10 at (0,5).
   */
  private Rectangle computeDelegateBounds() {
    Rectangle result = new Rectangle(Math.min(delegateIcon.getIconWidth(), getIconWidth()),
                                     Math.min(delegateIcon.getIconHeight(), getIconHeight()));
    result.setLocation((getIconWidth() - result.width) / 2,
                       (getIconHeight() - result.height) / 2);
    return result;
  }

  /**
   *  From {@link  ILcdIcon ILcdIcon}
   */
  /**
   * Sets the icon that this icon paints, fitted in its size.
   *
   * @param aDelegateIcon the icon to paint
   */
  public void setDelegateIcon(ILcdIcon aDelegateIcon) {
    delegateIcon = aDelegateIcon;
    cachedImage = null;
  }

  public int getIconWidth() {
    return width;
  }

  public void setIconWidth (int aIconWidth){
    this.width = aIconWidth;
    // Dropping the cache makes the next paint rescale to the new size.
    cachedImage = null;
  }
  
  /**
   *  From {@link  ILcdIcon ILcdIcon}
   */
  public int getIconHeight() {
    return height;
  }


  public void setIconHeight (int aIconHeight){
    this.height = aIconHeight;
    cachedImage = null;
  }
  
  public boolean equals(Object obj) {
    if (obj instanceof TLcdResizeableIcon){
      TLcdResizeableIcon other = (TLcdResizeableIcon)obj;
      return (
              (other.delegateIcon == this.delegateIcon ||
                   (this.delegateIcon != null && this.delegateIcon.equals(other.delegateIcon))) &&
              other.height == this.height &&
              other.width == this.width 
             );
    }
    return false;
  }
  
  /**
   * super.clone already copies all fields, so the clone shares the delegate and the cached image
   * with the original.
   */
  public Object clone() {
    TLcdResizeableIcon clone;
    try {
      clone = (TLcdResizeableIcon)super.clone();
      clone.delegateIcon = this.delegateIcon;
      clone.height = this.height;
      clone.width = this.width;
    } catch(CloneNotSupportedException e) {
      throw new RuntimeException("Creating a clone of a TLcdResizeableIcon failed", e);
    }
    return clone;
  }
  

  /**
   * Method for creating a scaled image, with support for the density of the graphics.
   */
  private BufferedImage createScaledImage(Component aComponent, int targetWidth, int targetHeight, Object hint, boolean higherQuality, double aDensityFactor) {
    // Once built, the cached image is returned whatever target size or density is passed. Only
    // setIconWidth and setIconHeight clear it.
    if (cachedImage == null) {
      // pre-scaling this icon: create a target buffer with size for scaling
      BufferedImage image;
      Graphics imageGraphics;
      // When the target exceeds the delegate's nominal size in both directions, the delegate
      // paints at density scale into a larger buffer, letting a high-resolution variant fill it.
      if (targetWidth > delegateIcon.getIconWidth() && targetHeight > delegateIcon.getIconHeight()) {
        image = new BufferedImage(Math.max(targetWidth, (int) (delegateIcon.getIconWidth() * aDensityFactor)), Math.max(targetHeight, (int) (delegateIcon.getIconHeight() * aDensityFactor)), BufferedImage.TYPE_INT_ARGB);
        imageGraphics = image.getGraphics();
        ((Graphics2D) imageGraphics).scale(aDensityFactor, aDensityFactor);
      } else {
        image = new BufferedImage(delegateIcon.getIconWidth(), delegateIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        imageGraphics = image.getGraphics();
      }

      // render wrapped icon
      try {
        delegateIcon.paintIcon(aComponent, imageGraphics, 0, 0);
      } finally {
        imageGraphics.dispose();
      }

      // and scale this image
      BufferedImage ret = image;
      int w, h;
      if (higherQuality) {
        w = image.getWidth();
        h = image.getHeight();
      } else {
        w = targetWidth;
        h = targetHeight;
      }
      // With higherQuality, each pass halves the size until the target is reached: 64 goes to 32
      // and then to 24 for a target of 24. Several bilinear steps give a smoother result than one
      // large reduction. Without it there is a single pass.
      do {
        if (higherQuality && w > targetWidth) {
          w /= 2;
        }
        if (w < targetWidth) {
          w = targetWidth;
        }
        if (higherQuality && h > targetHeight) {
          h /= 2;
        }
        if (h < targetHeight) {
          h = targetHeight;
        }
        BufferedImage tmp = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = tmp.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
        g2.drawImage(ret, 0, 0, w, h, null);
        g2.dispose();

        ret = tmp;
      } while (w != targetWidth || h != targetHeight);

      // cache scaled image
      cachedImage = ret;

      // done
      return ret;
    } else {
      // done already
      return cachedImage;
    }
  }

  public int hashCode() {
    int result;
    result = (delegateIcon != null ? delegateIcon.hashCode() : 0);
    result = 31 * result + width;
    result = 31 * result + height;
    return result;
  }

  /**
   * Delegates to the wrapped icon if it is itself an ILcdAnchoredIcon,
   * else returns the center of the icon.
   */  
  public void anchorPointSFCT(Point aPointSFCT) {
    // The anchor is found in delegate coordinates, then scaled by the ratio of box size to
    // delegate size and shifted by the box offset. A 32x32 delegate with anchor (16,16) shown
    // at 16x16 gives (8,8).
    if(delegateIcon instanceof ILcdAnchoredIcon){
      ((ILcdAnchoredIcon)delegateIcon).anchorPointSFCT(aPointSFCT);
    } else {
      aPointSFCT.move(delegateIcon.getIconWidth()/2, delegateIcon.getIconHeight()/2);
    }
    
    Rectangle positionAndSize = computeDelegateBounds();
       
    aPointSFCT.move(
        // Adjust for resizing
        (int) (aPointSFCT.x * (double) positionAndSize.width / delegateIcon.getIconWidth()) + positionAndSize.x ,
        (int) (aPointSFCT.y * (double) positionAndSize.height / delegateIcon.getIconHeight()) + positionAndSize.y);
  }

  public String toString() {
    return "TLcdResizeableIcon{" +
           "fDelegateIcon=" + delegateIcon +
           '}';
  }
}

package com.luciad.view.gxy;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * The <code>GraphicsHelper</code> provides some graphics helper functions that
 * use Graphics2D-specific functions when the given graphics supports them.
 */
class GraphicsHelper {

  private IndexColorModel indexColorModel = null;
  private int fType = BufferedImage.TYPE_INT_RGB;

  public void rotate2(Graphics aGraphics, double aAngle, double aX, double aY) {
     if (aGraphics instanceof Graphics2D) {
      Graphics2D g = (Graphics2D)aGraphics;
      g.rotate(aAngle, aX, aY);
    }
  }

  /**
   * Pixels in aClip are replaced rather than blended.
   */
  public void fillBackground(Graphics aGraphics, Rectangle aClip, Color aBackground) {
    // if color has alpha channel, we need to do a fillrect differently, since setBackground does not render the alpha component
    if (aBackground.getAlpha() < 255 && aGraphics instanceof Graphics2D) {
      Graphics2D g = (Graphics2D)aGraphics;
      Composite oldComposite = g.getComposite();
      g.setComposite(AlphaComposite.Src);
      g.setColor(aBackground);
      g.fillRect(aClip.x, aClip.y, aClip.width, aClip.height);
      // The caller's composite is restored, but the color stays set to the background.
      g.setComposite(oldComposite);
    } else {
      aGraphics.setColor(aBackground);
      aGraphics.fillRect(aClip.x, aClip.y, aClip.width, aClip.height);
    }
  }

  public void drawImage(Graphics aGraphics, Image aImage) {
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g = (Graphics2D)aGraphics;
      Composite oldComposite = g.getComposite();
      // Forces SrcOver so that the image's transparent parts show what lies beneath, then restores
      // the composite.
      g.setComposite(AlphaComposite.SrcOver);
      g.drawImage(aImage, 0, 0, null);
      g.setComposite(oldComposite);
    } else {
      aGraphics.drawImage(aImage, 0, 0, null);
    }
  }

  public IndexColorModel getIndexColorModel() {
    return indexColorModel;
  }

  public void setIndexColorModel(IndexColorModel aIndexColorModel) {
    indexColorModel = aIndexColorModel;
  }

  public int getType() {
    return fType;
  }

  public void setType(int aType) {
    fType = aType;
  }

  /**
   * Creates an image suitable for rendering into to the given component.
   *
   * @param aHostComponent the component onto which we will later blit the image.
   * Note that this component may have been set the calling ViewSupport already,
   * but it can also be set to null.
   *
   * @param aWidth width of the image
   * @param aHeight height of the image
   *
   * @return a new image, or null if no suitable image could be created. There is
   * NO guarantee that a valid image is returned! The caller is responsible for
   * testing the correctness of the image.
   */
  public Image createImage(Component aHostComponent, int aWidth, int aHeight) {
    // Non-positive sizes yield null, which BufferedImage would otherwise reject.
    if (aWidth <= 0 || aHeight <= 0) {
      return null;
    }

    Image image = null;
    try {
      if (aHostComponent != null) {
        image = aHostComponent.createImage(aWidth, aHeight);
      }
    }
    catch (Exception e) {
      // catch the java.awt.HeadlessException and other exceptions
      image = null;
    }

    // Falls back to an in-memory image when there is no host or the host gives null or throws. An
    // index color model is used only if one is set.
    if (image == null) {
      if (indexColorModel != null) {
        image = new BufferedImage(aWidth, aHeight, fType, indexColorModel);
      } else {
        image = new BufferedImage(aWidth, aHeight, fType);
      }
    }
    return image;
  }

}

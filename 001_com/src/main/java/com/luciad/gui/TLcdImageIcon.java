package com.luciad.gui;

import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.io.TLcdInputStreamFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * This class provides a ready to use implementation of {@code ILcdIcon}. It is based on
 * an Image part of the AWT api. The only method needed in this class is a constructor which accepts the name
 * of the image resource. The paintIcon method draws the image on the specified location argument.
 */
public class TLcdImageIcon implements ILcdIcon {

  /**
   * Shared by all icons, so every TLcdImageIcon reads from the same name-keyed cache, including
   * the cached default-image fallback.
   */
  private static final TLcdIconImageUtil imageUtil = new TLcdIconImageUtil();
  private String source;
  /**
   * The path actually loaded. It is either source itself or a density variant chosen by
   * selectScaledPath.
   */
  private transient String resolvedPath;
  private Image fImage;
  private int scale = 1;
  private double density = 1.0;

  /**
   * Creates an icon with a default image.
   */
  public TLcdImageIcon() {
    this("images/gui/i16_action.gif");
  }

  public TLcdImageIcon(String aSourceName) {
    this.source = aSourceName;
    this.resolvedPath = aSourceName;
  }

  /**
   * Returns the iconWidth.
   * @return int
   */
  public int getIconWidth() {
    return getImage().getWidth(null) / scale;
  }

  /**
   * Returns the iconHeight.
   * @return int
   */
  public int getIconHeight() {
    return getImage().getHeight(null) / scale;
  }

  private Image getImage() {
    if (fImage == null) {
      // defer this to a time when we are sure the graphics environment is set up
      fImage = getImage(resolvedPath);
    }
    return fImage;
  }

  private void selectScaledPath(double aScaleFactor) {
    int scale = TLinGXYPainterUtil.fastRound(aScaleFactor);
    while (scale >= 1) {
      if (scale == 1) {
        this.scale = 1;
        resolvedPath = source;
        break;
      }
      int slash = source.lastIndexOf(File.separator);
      String name = slash < 0 ? source : source.substring(slash + 1);
      String scalePostFix = "@" + scale + "x";
      if (name.contains(scalePostFix)) {
        this.scale = scale;
        resolvedPath = source;
        break;
      }
      int dot = name.lastIndexOf('.');
      String scaledName = dot < 0 ? name + scalePostFix : name.substring(0, dot) + scalePostFix + name.substring(dot);
      String path = slash < 0 ? scaledName : source.substring(0, slash + 1) + scaledName;
      if (imageExists(path)) {
        this.scale = scale;
        resolvedPath = path;
        break;
      }
      scale--;
    }
  }

  /**
   * A path counts as existing when it opens and decodes without an IOException. A null result from
   * ImageIO.read (unrecognized format) still counts as existing.
   */
  private boolean imageExists(String aPath) {
    if (aPath != null) {
      try (InputStream stream = new TLcdInputStreamFactory().createInputStream(aPath)) {
        ImageIO.read(stream);
        return true;
      } catch (IOException aE) {
        //ignore
      }
    }
    return false;
  }

  /**
   * @see ILcdIcon#paintIcon(Component, Graphics, int, int)
   * @param c a Component
   * @param g a Graphics
   * @param x an integer
   * @param y an integer
   */
  public void paintIcon(Component c,
                        Graphics g,
                        int x,
                        int y) {
    paintIcon(getIconWidth(), getIconHeight(), c, g, x, y);
  }

  /**
   * @see ILcdIcon#paintIcon(Component, Graphics, int, int)
   * @param aWidth an integer: the width of the icon to be painted
   * @param aHeight an integer: the height of the icon to be painted
   * @param c a Component
   * @param g a Graphics
   * @param aX an integer
   * @param aY an integer
   */
  public void paintIcon(int aWidth, int aHeight, Component c, Graphics g, int aX, int aY) {

    // Get a similar image, depending on the density of the graphics
    Image image = getDensityImage(g);

    // The graphics scale is undone so drawing happens in device pixels. At density 2, a 16x16 icon
    // at (5,5) is drawn 32x32 at (10,10), which maps an "@2x" image one to one.
    if (TLinViewUtil.isHiDPIEnabled(g)) {
      // the calculation that would be performed when painting this image with a scaling at the
      // graphics-level, and the rendering hint for interpolation
      double densityFactor = TLinViewUtil.graphicsDensityFactor(g);
      Graphics2D g2d = (Graphics2D) g;
      g2d.scale(1/densityFactor, 1/densityFactor);
      Object originalRenderingHint = g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

      g.drawImage(image,
                  (int) (aX * densityFactor),
                  (int) (aY * densityFactor),
                  (int) (aWidth * densityFactor),
                  (int) (aHeight * densityFactor),
                  c);

      // Scaling back by the same factor restores the transform. The interpolation hint is only
      // restored when one was set before.
      g2d.scale(densityFactor, densityFactor);
      if (originalRenderingHint != null) {
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, originalRenderingHint);
      }
    } else {
      // Without HiDPI the image is drawn at its natural pixel size, and aWidth and aHeight are
      // ignored.
      g.drawImage(image,
                  aX,
                  aY,
                  image.getWidth(null),
                  image.getHeight(null),
                  c);
    }
  }

  /**
   * The file is reselected only when density moves more than 0.1 from the last one used. Density
   * starts at 1.0, so at 1.0 the first paint loads source directly.
   */
  private Image getDensityImage(Graphics aGraphics) {
    double densityFactor = TLinViewUtil.graphicsDensityFactor(aGraphics);
    boolean changedDensity = !TLinGXYPainterUtil.fastEquals(densityFactor, density, 0.1);
    if (changedDensity && source != null) {
      // pick a similar image (e.g. icon@2x.png for badly scaled icon.png)
      density = densityFactor;
      selectScaledPath(densityFactor);
      // Clearing fImage makes getImage load resolvedPath. Earlier variants stay in the shared
      // cache.
      fImage = null; // force reload
    }
    return getImage();
  }

  public String toString() {
    if (source != null) {
      return "TLcdImageIcon[" + source + "]";
    } else {
      return "TLcdImageIcon[" + (fImage == null ? "unknown source" : fImage.toString()) + "]";
    }
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  public static Image getImage(String aImageName){
    return imageUtil.getImage(aImageName);
  }

  /**
   * With a source, equality is by source and scale. Without one, it is by the loaded image.
   */
  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdImageIcon) {
      TLcdImageIcon other = (TLcdImageIcon) aObject;
      if (source != null) {
        return source.equals(((TLcdImageIcon) aObject).source) && scale == other.scale;
      } else {
        return fImage != null && fImage.equals(other.getImage());
      }
    }
    return false;
  }

  public int hashCode() {
    int result = scale;
    result = 31 * result + (source == null ? (fImage == null ? 0 : fImage.hashCode()) : source.hashCode());
    return result;
  }


}

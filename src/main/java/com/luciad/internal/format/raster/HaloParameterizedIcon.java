package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An icon that adds a halo to an existing icon.
 *
 * @see com.luciad.util.TLcdHaloAlgorithm
 */
public class HaloParameterizedIcon extends Object implements ILcdParameterizedIcon, ILcdOriented {

  private final HaloPainter haloPainter;
  private final ILcdParameterizedIcon icon;

  /**
   * Creates a <code>HaloParameterizedIcon</code> which adds a halo to <code>aIcon</code>,
   * with default color and default thickness.
   *
   * @param aIcon the Icon on which this icon is based
   * @throws NullPointerException if <code>aIcon</code> is null.
   */
  public HaloParameterizedIcon(ILcdParameterizedIcon aIcon) {
    // Both constructors share this setup; the painter exists before aIcon is checked.
    haloPainter = new HaloPainter();
    if (aIcon == null) {
      throw new NullPointerException("Icon must not be null");
    }
    icon = aIcon;
    haloPainter.setAllowStrokeRendering(false);
    haloPainter.setUseImageCache(false);
  }

  /**
   * Creates a <code>HaloParameterizedIcon</code> which adds a halo to <code>aIcon</code>,
   * with given color and thickness.
   *
   * @param aIcon          the icon on which this icon is based
   * @param aHaloColor     the color with which the halo is painted
   * @param aHaloThickness strength of the halo
   * @throws NullPointerException if <code>aIcon</code> is null.
   */
  public HaloParameterizedIcon(ILcdParameterizedIcon aIcon, Color aHaloColor, int aHaloThickness) {
    this(aIcon);
    haloPainter.setHaloColor(aHaloColor);
    haloPainter.setHaloThickness(aHaloThickness);
  }

  /**
   * Retrieve the strength of the halo.
   *
   * @return the strength of the halo in pixels.
   */
  public int getHaloThickness() {
    return haloPainter.getHaloThickness();
  }

  /**
   * Sets the thickness of the halo in pixels.
   *
   * @param aHaloThickness the thickness of the halo in pixels.
   */
  public void setHaloThickness(int aHaloThickness) {
    int old_thickness = haloPainter.getHaloThickness();
    if (old_thickness != aHaloThickness) {
      haloPainter.setHaloThickness(aHaloThickness);
    }
  }

  /**
   * Retrieve the color of the halo.
   *
   * @return the color of the halo
   */
  public Color getHaloColor() {
    return haloPainter.getHaloColor();
  }

  /**
   * Sets the color of the Halo.
   *
   * @param aHaloColor the color used for painting the halo
   */
  public void setHaloColor(Color aHaloColor) {
    Color old_color = haloPainter.getHaloColor();
    if (old_color != null && !old_color.equals(aHaloColor) || old_color == null && aHaloColor != null) {
      haloPainter.setHaloColor(aHaloColor);
    }
  }

  /**
   * Sets the halo algorithm used to create the halo.
   *
   * @param aHaloAlgorithm the halo algorithm
   */
  public void setHaloAlgorithm(TLcdHaloAlgorithm aHaloAlgorithm) {
    // The cache is cleared so images made with the previous algorithm are not reused.
    haloPainter.setHaloAlgorithm(aHaloAlgorithm);
    haloPainter.clearImageCache();
  }

  /**
   * Returns the halo algorithm used to create the halo.
   *
   * @return the halo algorithm.
   */
  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloPainter.getHaloAlgorithm();
  }

  /**
   * Retrieves whether the halo is enabled, i.e. whether the halo thickness is positive.
   *
   * @return true if the Halo has been enabled
   */
  private boolean isHaloEnabled() {
    // A thickness of zero or less disables the halo, and the icon is then painted and sized
    // exactly as the wrapped icon.
    return haloPainter.getHaloThickness() > 0;
  }

  @Override
  public void anchorPointSFCT(double[] aParameters, Point aPointSFCT) {
    icon.anchorPointSFCT(aParameters, aPointSFCT);
    // The wrapped icon is drawn inset by the thickness on both axes (see HaloPainter.paint), so
    // the anchor moves with it. With thickness 2, anchor (5, 5) becomes (7, 7).
    aPointSFCT.x += isHaloEnabled() ? getHaloThickness() : 0;
    aPointSFCT.y += isHaloEnabled() ? getHaloThickness() : 0;
  }

  @Override
  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aParameters) {
    // paint the icon with a halo if enabled.
    if (isHaloEnabled()) {
      // The painter draws from (0, 0), so the graphics are shifted to (aX, aY) and shifted back
      // afterwards.
      aGraphics.translate(aX, aY);
      haloPainter.paintWithHalo(aParameters, aGraphics);
      aGraphics.translate(-aX, -aY);
    } else {
      // If the halo is not enabled, simply paint the wrapped icon
      icon.paintIcon(aGraphics, aX, aY, aParameters);
    }
  }

  @Override
  public int getWidth(double[] aParameters) {
    if (isHaloEnabled()) {
      // The halo adds its thickness on each side, so a 16-pixel icon with thickness 3 is 22 wide.
      return icon.getWidth(aParameters) + getHaloThickness() * 2;
    }
    return icon.getWidth(aParameters);
  }

  @Override
  public int getHeight(double[] aParameters) {
    if (isHaloEnabled()) {
      return icon.getHeight(aParameters) + getHaloThickness() * 2;
    }
    return icon.getHeight(aParameters);
  }

  /**
   * {@inheritDoc}
   *
   * @return NaN if the underlying Icon does not implement <code>ILcdOriented</code>.
   */
  public double getOrientation() {
    if (icon instanceof ILcdOriented) {
      ILcdOriented oriented = (ILcdOriented) icon;
      return oriented.getOrientation();
    }
    return Double.NaN;
  }

  /**
   * Halo painter that paints the wrapped icon with a halo.
   */
  private class HaloPainter extends ALinHaloUtil {

    @Override
    protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
      // aObject is the parameter array handed to paintWithHalo. The bounds start at the origin and
      // span the halo-enlarged size.
      double[] parameters = (double[]) aObject;
      aRectangleSFCT.setBounds(0, 0, HaloParameterizedIcon.this.getWidth(parameters), HaloParameterizedIcon.this.getHeight(parameters));
      return 0;
    }

    @Override
    protected boolean paint(Object aObject, Graphics aGraphics) {
      double[] parameters = (double[]) aObject;
      // The inset leaves room for the halo on the left and top edges.
      HaloParameterizedIcon.this.icon.paintIcon(aGraphics, getHaloThickness(), getHaloThickness(), parameters);
      return true;
    }
  }

}

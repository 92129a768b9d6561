package com.luciad.earth.view.gxy.util;

import com.luciad.internal.format.raster.TLinArrowIcon;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdColorMap;

import java.awt.Graphics;
import java.awt.Point;

/**
 * <p>A convenient {@link com.luciad.format.raster.ILcdParameterizedIcon},
 * which paints the data as an arrow.</p>
 *
 * <p>This {@link com.luciad.format.raster.ILcdParameterizedIcon}
 * is compatible with 2D vectors. The parameter type defines how the two
 * input values are interpreted.</p>
 *
 * <p>This icon also implements {@code ILcdOriented}.</p>
 */
public class TLcdEarthArrowIcon extends ALcdEarth2DVectorIcon implements ILcdOriented {

  /**
   * All painting, sizing, anchoring and orientation work is delegated to this internal icon.
   */
  private final TLinArrowIcon fArrowIcon;

  /**
   * Creates a new arrow icon.
   * @param aType parameter interpretation
   * @param aColorMap color mapping
   */
  public TLcdEarthArrowIcon(Parameterization aType, TLcdColorMap aColorMap) {
    super(aType);
    // The delegate keeps the type given here; calling setParameterization later does not update
    // it.
    fArrowIcon = new TLinArrowIcon(aType.getDelegate(), aColorMap);
  }

  /**
   * Returns the icon color mapping
   * @return color map
   */
  public TLcdColorMap getColorMap() {
    return fArrowIcon.getColorMap();
  }

  /**
   * Sets the icon color mapping
   * @param aColorMap new color map
   */
  public void setColorMap(TLcdColorMap aColorMap) {
    fArrowIcon.setColorMap(aColorMap);
  }

  public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aParameters) {
    fArrowIcon.paintIcon(aGraphics, aX, aY, aParameters);
  }

  public int getWidth(double[] aParameters) {
    return fArrowIcon.getWidth(aParameters);
  }

  public int getHeight(double[] aParameters) {
    return fArrowIcon.getHeight(aParameters);
  }

  /**
   * Specifies the anchor point of this icon.
   *
   * @param aParameters an array of parameters for this icon
   * @param aPointSFCT  the anchor point itself.
   */
  @Override
  public void anchorPointSFCT(double[] aParameters, Point aPointSFCT) {
    // This overrides the base class anchor so the anchor comes from the internal arrow icon.
    fArrowIcon.anchorPointSFCT(aParameters, aPointSFCT);
  }

  @Override
  public double getOrientation() {
    // The value is the orientation the internal icon stores, presumably from the last icon it
    // painted.
    return fArrowIcon.getOrientation();
  }
}

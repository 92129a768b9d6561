package com.luciad.view.gxy.controller;

import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>This interface provides method to obtain predefined scale levels for use by the
 * <code>{@link com.luciad.view.gxy.controller.TLcdGXYZoomInController ZoomIn}</code>
 * <code>{@link com.luciad.view.gxy.controller.TLcdGXYZoomOutController ZoomOut}</code>
 * <code>{@link com.luciad.view.gxy.controller.TLcdGXYCenterController CenterView}</code>
 * <code>{@link com.luciad.view.gxy.controller.TLcdGXYSimulateScaleController SimulateScale}</code> controllers.
 * </p>
 *
 * @see TLcdGXYZoom
 * @see com.luciad.view.gxy.TLcdGXYViewScaleFit
 */

public interface ILcdGXYScaleLevelProvider {

  /**
   * Returns an array of scale level descriptors that can be used by the scale-based zoom and centering controllers.
   * @param aViewWidth the width of the <code>ILcdGXYView</code> to fit to
   * @param aViewHeight the height of the <code>ILcdGXYView</code> to fit to
   * @param aGXYView    the view for which to get the scale levels
   * @return an array of scale levels.
   */
  ScaleLevel[] getScaleLevels( int aViewWidth, int aViewHeight, ILcdGXYView aGXYView );

  /**
   * Represents a scale level with a given <code>name</code> and a <code>scale</code>.
   */
  class ScaleLevel {

    /**
     * Set once in the constructor and never changed.
     */
    private String fName;
    private double scale;

    /**
     * Neither the name nor the scale is checked, so a null name or a non-positive scale is stored
     * as given.
     */
    public ScaleLevel( String aName, double aScale ) {
      fName = aName;
      scale = aScale;
    }

    public String getName() {
      return fName;
    }

    public double getScale() {
      return scale;
    }
  }
}

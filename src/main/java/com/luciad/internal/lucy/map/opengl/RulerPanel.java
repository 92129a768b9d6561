package com.luciad.internal.lucy.map.opengl;

import com.luciad.internal.lucy.map.lightspeed.DistanceRulerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.TLcdGLRulerController;

import java.text.Format;

/**
 * Ruler panel for the OpenGL ruler controller.
 *
 */
class RulerPanel extends DistanceRulerPanel {

  /**
   * the ruler controller providing the measurements
   */
  TLcdGLRulerController rulerController;

  /**
   * Constructor initializing the ruler panel fields
   *
   * @param aRulerController ruler controller
   * @param aDistanceFormat format to use
   * @param aView the view of the ruler controller
   */
  public RulerPanel(TLcdGLRulerController aRulerController, Format aDistanceFormat, ILcdGLView aView) {
    // The labels and the mode constants are matched by position: index 0 is geodesic, index 1 is
    // cartesian.
    super(aDistanceFormat, new String[]{TLcyLang.getString(
        "Geodesic Distance"), TLcyLang.getString("Cartesian Distance")
    }, new Integer[]{TLcdGLRulerController.MEASURE_GEODETIC, TLcdGLRulerController.MEASURE_CARTESIAN});
    // Must be set before initialize, which may call the getters that read this controller.
    rulerController = aRulerController;

    //build the panel
    initialize();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    rulerController.addChangeListener(this);
    stateChanged(null);
  }

  @Override
  public void removeNotify() {
    rulerController.removeChangeListener(this);
    super.removeNotify();
  }

  /**
   * Computes the total distance by getting the measurements segments in {@link #rulerController}.
   *
   * @return Total distance recomputed from the measurements segments of {@link #rulerController}.
   */
  @Override
  protected double getTotalDistance() {
    double total_distance = 0;

    // The count is 0 when nothing has been measured yet, which gives -1 and skips the loop.
    int last_segment_index = rulerController.getMeasurementSegmentCount() - 1;
    if (last_segment_index >= 0) {
      // Sums every segment, e.g. segments of 100 and 250 give a total of 350; with no segments the
      // result is 0.
      for (int i = 0; i <= last_segment_index; i++) {
        total_distance += rulerController.getMeasurementSegmentDistance(i);
      }
    }
    return total_distance;
  }

  /**
   * Computes and returns the last segment distance computed by {@link #rulerController}.
   *
   * @return the last segment distance
   */
  @Override
  protected double getLastSegmentDistance() {
    // NaN, not 0, so an empty measurement can be told apart from a segment of zero length.
    double last_segment_distance = Double.NaN;

    int last_segment_index = rulerController.getMeasurementSegmentCount() - 1;
    if (last_segment_index >= 0) {
      last_segment_distance = rulerController.getMeasurementSegmentDistance(last_segment_index);
    }
    return last_segment_distance;
  }

  /**
   * Returns the current measure mode of the {@link #rulerController}.
   *
   * @return the current measure mode.
   */
  protected Integer getMeasureMode() {
    return rulerController.getMeasureMode();
  }

  /**
   * Sets the current measure mode of the {@link #rulerController}.
   *
   * @param aMeasureMode the new measure mode
   */
  protected void setMeasureMode(Integer aMeasureMode) {
    rulerController.setMeasureMode(aMeasureMode);
  }

  /**
   * Sets the measure mode.
   *
   * @param o measure mode (integer) to use.
   */
  @Override
  protected void setCurrentMode(Object o) {
    // The value must be an Integer mode from the array passed to the constructor, otherwise the
    // cast fails.
    setMeasureMode((Integer) o);
  }

  /**
   * Gets the current measure mode of the {@link #rulerController}.
   *
   * @return current measure mode.
   */
  @Override
  protected Object getCurrentMode() {
    return getMeasureMode();
  }

}

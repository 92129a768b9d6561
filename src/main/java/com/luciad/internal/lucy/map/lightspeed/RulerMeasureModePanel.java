/*
 * Concrete ruler panel bound to a TLspRulerController. The three mode names are paired by index
 * with the geodetic, rhumb-line and cartesian measure modes. Mode reads and writes go straight to
 * the controller, and distances come from its current measurement.
 */
package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ruler.ALspRulerMeasurement;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController;

import java.text.Format;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
class RulerMeasureModePanel extends DistanceRulerPanel {

  private static final String[] modeNames2 = new String[]{
      TLcyLang.getString("Geodesic Distance"),
      TLcyLang.getString("Rhumbline Distance"),
      TLcyLang.getString("Cartesian Distance")
  };

  private static final TLspRulerController.MeasureMode[] modes2 = {
      TLspRulerController.MeasureMode.MEASURE_GEODETIC,
      TLspRulerController.MeasureMode.MEASURE_RHUMB,
      TLspRulerController.MeasureMode.MEASURE_CARTESIAN
  };

  private final TLspRulerController rulerController;

  RulerMeasureModePanel(TLspRulerController aRulerController, Format aDistanceFormat, ILspView aView) {
    super(aDistanceFormat, modeNames2, modes2);
    rulerController = aRulerController;
    // Called only after rulerController is assigned, because building the GUI already reads the
    // current mode and distances from it.
    initialize();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // The panel listens to the controller only while it is displayed; the immediate stateChanged
    // call refreshes labels that may have gone stale while detached.
    rulerController.addChangeListener(this);
    stateChanged(null);
  }

  @Override
  public void removeNotify() {
    rulerController.removeChangeListener(this);
    super.removeNotify();
  }

  protected TLspRulerController.MeasureMode getMeasureMode() {
    return rulerController.getMeasureMode();
  }

  protected void setMeasureMode(TLspRulerController.MeasureMode aMeasureMode) {
    rulerController.setMeasureMode(aMeasureMode);
  }

  @Override
  protected double getTotalDistance() {
    ALspRulerMeasurement measurement = rulerController.getCurrentMeasurement();
    if (measurement != null) {
      return measurement.getTotalLength();
    }
    // With no measurement the total is 0, shown as a formatted zero, whereas the last segment
    // returns NaN and its label stays blank.
    return 0;
  }

  @Override
  protected double getLastSegmentDistance() {
    double last_segment_distance = Double.NaN;
    ALspRulerMeasurement measurement = rulerController.getCurrentMeasurement();
    if (measurement != null) {
      List<ALspRulerMeasurement.Segment> segments = measurement.getSegments();
      // A measurement without segments also yields NaN.
      if (segments.size() >= 1) {
        last_segment_distance = segments.get(segments.size() - 1).getLength();
      }
    }
    return last_segment_distance;
  }

  @Override
  protected void setCurrentMode(Object aMeasureMode) {
    setMeasureMode((TLspRulerController.MeasureMode) aMeasureMode);
  }

  @Override
  protected Object getCurrentMode() {
    return getMeasureMode();
  }
}

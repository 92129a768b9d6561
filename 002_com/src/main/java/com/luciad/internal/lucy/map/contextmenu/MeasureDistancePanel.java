/*
 * Connects the generic measure panel to a measurement model. Mode reads and writes go straight to
 * the model, and distances come from its current measurement. Because the panel listens to the
 * model, each model change relabels the distances.
 */
package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.c.c.b;
import com.luciad.view.lightspeed.ILspView;

import java.text.Format;
import java.util.List;

/**
 * A panel that lets the user edit the preferences for distance measuring.
 */
class MeasureDistancePanel extends MeasureModePanel {
  /**
   * Matched to MODE_VALUES by position, so both arrays must keep the same length and order.
   */
  private static final String[] MODE_LABELS = new String[]{
      Language.getString("Geodesic Distance"),
      Language.getString("Rhumbline Distance"),
      Language.getString("Cartesian Distance")
  };

  private static final com.luciad.view.lightspeed.c.c.d[] MODE_VALUES = new com.luciad.view.lightspeed.c.c.d[]{
      com.luciad.view.lightspeed.c.c.d.WmA,
      com.luciad.view.lightspeed.c.c.d.WmB,
      com.luciad.view.lightspeed.c.c.d.WmC
  };

  private final com.luciad.view.lightspeed.c.c.c measureModel;

  /**
   * initialize must follow the field assignment, since it calls getCurrentMode and the distance
   * getters, which read measureModel.
   */
  MeasureDistancePanel(com.luciad.view.lightspeed.c.c.c aMeasureElevationModel, Format aDistanceFormat,
                       ILspView aView) {
    super(aDistanceFormat, MODE_LABELS, MODE_VALUES);
    measureModel = aMeasureElevationModel;
    // Initialization
    initialize();

    measureModel.addChangeListener(this);
  }

  protected com.luciad.view.lightspeed.c.c.d getMeasureMode() {
    return measureModel.getMeasureMode();
  }

  protected void setMeasureMode(com.luciad.view.lightspeed.c.c.d aMeasureMode) {
    measureModel.setMeasureMode(aMeasureMode);
  }

  @Override
  protected double getTotalDistance() {
    com.luciad.view.lightspeed.c.c.a currentMeasurement = measureModel.getCurrentMeasurement();
    // With no measurement, the total shows as 0 rather than as a blank label.
    return currentMeasurement != null ? currentMeasurement.cqQ() : 0;
  }

  @Override
  protected double getLastDistance() {
    // NaN tells updateLabels to leave the label blank, as happens with no measurement or no
    // segments.
    double lastDistance = Double.NaN;

    com.luciad.view.lightspeed.c.c.a currentMeasurement = this.measureModel.getCurrentMeasurement();
    if (currentMeasurement == null) {
      return lastDistance;
    }
    List<b> segments = currentMeasurement.getSegments();
    if (segments.size() >= 1) {
      // Only the final segment counts: segment lengths 3 then 5 give 5 here, while the total comes
      // from the measurement itself.
      lastDistance = segments.get(segments.size() - 1).getLength();
    }

    return lastDistance;
  }

  @Override
  protected void applyMode(Object aMode) {
    setMeasureMode((com.luciad.view.lightspeed.c.c.d) aMode);
  }

  @Override
  protected Object getCurrentMode() {
    return getMeasureMode();
  }
}

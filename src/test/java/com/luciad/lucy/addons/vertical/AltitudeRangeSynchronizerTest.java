/*
 * Joins a vertical view panel to an altitude slider through the synchronizer. The slider's setter
 * fails the test on any range whose minimum is not below its maximum. A flat model at -100 m is
 * set on the panel and a change is fired, after which the panel's offsets must span one metre on
 * either side of the flat altitude.
 */
package com.luciad.lucy.addons.vertical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.vertical.ALcdVVModel;
import com.luciad.view.vertical.TLcdVVAltitudeRangeSliderJPanel;
import com.luciad.view.vertical.TLcdVVJPanel;

import org.junit.jupiter.api.Test;

/**
 * A flat profile is widened into a range around its altitude, also below sea level.
 */
class AltitudeRangeSynchronizerTest {

  @Test
  void aFlatProfileBelowSeaLevelIsWidenedAroundItsAltitude() {
    TLcdVVJPanel panel = new TLcdVVJPanel();
    // The panel ignores an inverted range, so the slider is checked on every range it is given.
    new AltitudeRangeSynchronizer(panel, new TLcdVVAltitudeRangeSliderJPanel(panel) {
      @Override
      public void setMinMaxValuesOfAltitude(double aMin, double aMax) {
        assertTrue(aMin < aMax, aMin + " .. " + aMax);
        super.setMinMaxValuesOfAltitude(aMin, aMax);
      }
    });
    FlatModel model = new FlatModel();
    panel.setVVModel(model);

    // Firing the change makes the synchronizer compute a range from the model's points.
    model.changed();

    // Example: every point is at -100, so the range is widened to -100 - 1 = -101 and -100 + 1 =
    // -99.
    assertEquals(-101, panel.getBottomOffset(), 1e-9);
    assertEquals(-99, panel.getTopOffset(), 1e-9);
  }

  /** Two points at -100 m, without subprofiles. */
  private static class FlatModel extends ALcdVVModel {
    void changed() { fireChangeModel(); }
    public int getPointCount() { return 2; }
    public boolean isEditable() { return false; }
    /**
     * Point i lies at x = i, y = 0, z = -100, so the profile is flat below sea level.
     */
    public ILcdPoint getPoint(int aPointIndex) { return new TLcdXYZPoint(aPointIndex, 0, -100); }
    public int getSubProfileCount() { return 0; }
    public int subProfilePointCount(int aPointIndex, int aSegmentIndex) { return 0; }
    /**
     * There are no subprofiles, so no step has a height.
     */
    public double minZ(int aPointIndex, int aSegmentIndex, int aStepIndex) { return Double.NaN; }
    public double maxZ(int aPointIndex, int aSegmentIndex, int aStepIndex) { return Double.NaN; }
    public float stepLenghtRatio(int aPointIndex, int aSegmentIndex, int aStepIndex) { return 1; }
    public void setPointZ(int aIndexOfPoint, double aZ, boolean aWaypoint) { }
    /**
     * The distance between two points is the difference of their indices.
     */
    public double getDistance(int aFrom, int aTo) { return aTo - aFrom; }
  }
}

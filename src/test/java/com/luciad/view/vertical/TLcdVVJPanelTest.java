/*
 * Sets a three-point model on the vertical view panel and starts the shown profile at point 1, so
 * only segment 1 is in view. The model gives segment 0 the range -500 to 900 and segment 1 the
 * range 150 to 350. The altitudes must therefore come out as 150 and 350, taken from segment 1
 * only.
 */
package com.luciad.view.vertical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import javax.swing.event.ChangeListener;
import org.junit.jupiter.api.Test;

/**
 * The altitude range of the vertical view panel covers only the part of the profile it shows.
 */
class TLcdVVJPanelTest {

  @Test
  void subProfileAltitudesComeFromTheShownSegments() {
    TLcdVVJPanel panel = new TLcdVVJPanel();
    panel.setVVModel(new ThreePointModel());
    panel.setStartingPointIndex(1);
    // Only segment 1 (points 1 to 2) is shown; segment 0 reaches from -500 to 900.
    assertEquals(150, panel.retrieveMinimumAltitude(true));
    assertEquals(350, panel.retrieveMaximumAltitude(true));
  }

  /** Points at altitudes 100, 200 and 300, with one subprofile of one point per segment. */
  private static class ThreePointModel implements ILcdVVModel {
    public int getPointCount() { return 3; }
    public boolean isEditable() { return false; }
    /**
     * Point i has x equal to i and altitude 100 × (i + 1), giving 100, 200 and 300. The shown
     * points 1 and 2, at 200 and 300, lie inside 150 to 350 and do not widen the result.
     */
    public ILcdPoint getPoint(int aPointIndex) { return new TLcdXYZPoint(aPointIndex, 0, 100 * (aPointIndex + 1)); }
    public int getSubProfileCount() { return 1; }
    public int subProfilePointCount(int aSegmentIndex, int aSubProfileIndex) { return 1; }
    /**
     * The range depends only on the segment index, so segment 0's wide range would show up in the
     * result if that segment were counted.
     */
    public double minZ(int aPointIndex, int aSegmentIndex, int aSubProfileIndex) { return aSegmentIndex == 0 ? -500 : 150; }
    public double maxZ(int aPointIndex, int aSegmentIndex, int aSubProfileIndex) { return aSegmentIndex == 0 ? 900 : 350; }
    public float stepLenghtRatio(int aPointIndex, int aSegmentIndex, int aStepIndex) { return 1; }
    public void setPointZ(int aIndexOfPoint, double aZ, boolean aWaypoint) { }
    /**
     * Distance is the index difference, so each segment is 1 long.
     */
    public double getDistance(int aFrom, int aTo) { return aTo - aFrom; }
    public void addChangeListener(ChangeListener aListener) { }
    public void removeChangeListener(ChangeListener aListener) { }
  }
}

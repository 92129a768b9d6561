/*
 * Indexed points of an altitude profile, with queries on z bounds per sub-profile, editing of a
 * point's z value, distance between two points and registration of change listeners. Label
 * painters walk points 0 to getPointCount()-1.
 */
package com.luciad.view.altitude;

import com.luciad.shape.ILcdPoint;

import javax.swing.event.ChangeListener;

/**
 * Model interface for altitude profiles.
 * Objects of this class define a number of points.
 *
 */

public interface ProfileModel {

  public int getPointCount();

  public boolean isEditable();

  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException;

  public int getSubProfileCount();

  public int subProfilePointCount(int zIndex, int subprofileId) throws IndexOutOfBoundsException;

  public double minZ(int zIndex, int subprofileId, int subprofileWorstCase) throws IndexOutOfBoundsException;

  public double maxZ(int zIndex, int subprofileId, int subprofileWorstCase) throws IndexOutOfBoundsException;

  public float stepLenghtRatio(int zIndex, int subprofileId, int subprofileWorstCase) throws IndexOutOfBoundsException;

  /**
   * The fireEvent flag lets the caller choose whether this change is reported to the registered
   * listeners.
   */
  public void setPointZ(int index, double value, boolean fireEvent) throws IndexOutOfBoundsException;

  public double getDistance(int startIndex, int endIndex);

  public void addChangeListener(ChangeListener listener);

  public void removeChangeListener(ChangeListener listener);
}

/*
 * Supplies the data a vertical view draws: profile points, sub-profiles with minimum and maximum Z
 * and step length ratios per point, segment and step, and distances between points. Points can get
 * a new Z through setPointZ, and change listeners are added and removed here.
 */
package com.luciad.view.vertical;

import com.luciad.shape.ILcdPoint;

import javax.swing.event.ChangeListener;

public interface ILcdVVModel {

  public int getPointCount();

  public boolean isEditable();

  public ILcdPoint getPoint( int aPointIndex ) throws IndexOutOfBoundsException;

  public int getSubProfileCount();

  public int subProfilePointCount( int pointIndex, int segmentIndex ) throws IndexOutOfBoundsException;

  public double minZ( int pointIndex, int segmentIndex, int stepIndex ) throws IndexOutOfBoundsException;

  public double maxZ( int pointIndex, int segmentIndex, int stepIndex ) throws IndexOutOfBoundsException;

  public float stepLenghtRatio( int pointIndex, int segmentIndex, int stepIndex ) throws IndexOutOfBoundsException;

  public void setPointZ( int indexOfPoint, double x, boolean waypoint ) throws IndexOutOfBoundsException;

  public double getDistance( int aFrom, int aTo );

  public void addChangeListener( ChangeListener aListener );

  public void removeChangeListener( ChangeListener aListener );
}

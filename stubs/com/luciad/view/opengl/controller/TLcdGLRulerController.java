package com.luciad.view.opengl.controller;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewLocation;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's ruler controller (not rebuilt: a renderer): each click puts a
 * point of the measurement where the view shows the surface (a click with a button other than the first starts a
 * new measurement); the segments between the points are measured along the ellipsoid of a geocentric world
 * (geodetic mode) or as straight world distances (Cartesian mode), and listeners are told of every change. The
 * measurement is not drawn.
 */
public class TLcdGLRulerController extends ALcdGLController implements MouseListener {

  public static final int MEASURE_GEODETIC = 0;
  public static final int MEASURE_CARTESIAN = 1;

  private final List<TLcdXYZPoint> fPoints = new ArrayList<>();
  private final TLcdChangeSupport fChangeSupport = new TLcdChangeSupport();
  private int fPressX;
  private int fPressY;
  private int fMeasureMode = MEASURE_GEODETIC;
  private Format fDistanceFormat;

  public TLcdGLRulerController() {
    setName("Ruler");
    setShortDescription("Measure distances");
  }

  public int getMeasureMode() {
    return fMeasureMode;
  }

  public void setMeasureMode(int aMeasureMode) {
    fMeasureMode = aMeasureMode;
    fireChange();
  }

  public Format getDistanceFormat() {
    return fDistanceFormat;
  }

  public void setDistanceFormat(Format aDistanceFormat) {
    fDistanceFormat = aDistanceFormat;
  }

  public int getMeasurementSegmentCount() {
    return Math.max(0, fPoints.size() - 1);
  }

  /**
   * The length in meters (world units in a Cartesian world) of the segment at the index.
   */
  public double getMeasurementSegmentDistance(int aIndex) {
    TLcdXYZPoint from = fPoints.get(aIndex);
    TLcdXYZPoint to = fPoints.get(aIndex + 1);
    ILcdGLView view = getGLView();
    if (fMeasureMode == MEASURE_GEODETIC && view != null && view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) view.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
      TLcdLonLatHeightPoint fromLonLat = new TLcdLonLatHeightPoint();
      TLcdLonLatHeightPoint toLonLat = new TLcdLonLatHeightPoint();
      ellipsoid.geoc2llhSFCT(from, fromLonLat);
      ellipsoid.geoc2llhSFCT(to, toLonLat);
      return ellipsoid.geodesicDistance(fromLonLat, toLonLat);
    }
    return Math.sqrt(Math.pow(to.getX() - from.getX(), 2) + Math.pow(to.getY() - from.getY(), 2) + Math.pow(to.getZ() - from.getZ(), 2));
  }

  public void addChangeListener(ILcdChangeListener aListener) {
    fChangeSupport.addChangeListener(aListener);
  }

  public void removeChangeListener(ILcdChangeListener aListener) {
    fChangeSupport.removeChangeListener(aListener);
  }

  private void addPoint(MouseEvent aEvent) {
    ILcdGLView view = getGLView();
    if (view == null) {
      return;
    }
    if (aEvent.getButton() != MouseEvent.BUTTON1) {
      fPoints.clear();
      fireChange();
      return;
    }
    TLcdXYZPoint point = new TLcdXYZPoint();
    try {
      new TLcdGLViewLocation().viewAWTPoint2worldSFCT(view, aEvent.getPoint(), TLcdGLViewLocation.LocationMode.CLOSEST_SURFACE, point);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }
    fPoints.add(point);
    fireChange();
  }

  private void fireChange() {
    fChangeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }

  @Override
  public void mousePressed(MouseEvent aEvent) {
    fPressX = aEvent.getX();
    fPressY = aEvent.getY();
  }

  /**
   * A release within two pixels of the press is a click on the view.
   */
  @Override
  public void mouseReleased(MouseEvent aEvent) {
    if (Math.abs(aEvent.getX() - fPressX) <= 2 && Math.abs(aEvent.getY() - fPressY) <= 2) {
      addPoint(aEvent);
    }
  }

  @Override
  public void mouseClicked(MouseEvent aEvent) {
    // Clicks are taken from the press and release, which also see clicks with a little movement.
  }

  @Override
  public void mouseEntered(MouseEvent aEvent) {
    // The ruler does not follow the mouse.
  }

  @Override
  public void mouseExited(MouseEvent aEvent) {
    // The ruler does not follow the mouse.
  }
}

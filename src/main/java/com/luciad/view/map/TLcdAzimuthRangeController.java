/*
 * Turns a press-and-drag in a map view into a sector, given as a center azimuth plus an angular
 * width, draws that sector geodesically and notifies registered property-change listeners. A press
 * sets an anchor pixel (or the view center). Each drag converts the anchor and cursor pixels to
 * lon/lat through the view's grid reference, derives the azimuth, arc radius and angle, then
 * repaints. paint rebuilds the outer points and draws fill, lines, arc and label. startInteraction
 * must run first, because it resets the state and loads the grid reference that every computation
 * reads.
 */
package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.ILcdGraphicsSetup;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Controller that lets the user modify an azimuth range interactively by dragging
 * in the view. Registered listeners are notified when the azimuth range changes.
 */

public class TLcdAzimuthRangeController extends ALcdGXYSmartController implements MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAzimuthRangeController.class.getName());

  /**
   * One event instance is reused for every notification; its old and new values are null, so
   * listeners must query getStartAzimuth and getAzimuthRange themselves.
   */
  private final PropertyChangeEvent azimuthRangeEvent = new PropertyChangeEvent(this, "azimuthRange", null, null);
  /**
   * Anchor and cursor pixels; -1 means unset, and paint draws nothing while any of the four is
   * negative.
   */
  private int fXPressed = -1;
  private int fYPressed = -1;
  private int currentX = -1;
  private int currentY = -1;

  /**
   * Two releases less than clickDelay milliseconds apart clear the sector instead of notifying
   * listeners.
   */
  private long lastReleaseTime = 0;
  private long clickDelay = 300;

  private boolean startFromCenter = false;
  private boolean eventOnMouseDrag = false;

  private Vector listeners = new Vector();

  /**
   * Pixel thresholds that map drag length to angle; with the defaults 5 and 150, a 77.5 pixel drag
   * gives dl 72.5 and dL 145, so 360 - 360 * 0.5 = 180 degrees.
   */
  private int pixelLengthForCompleteCircle = 5;
  private int pixelLengthForZeroAngle = 150;
  /**
   * The arc radius is the geodesic distance to a point this many pixels from the anchor along the
   * drag, so the arc keeps a constant on-screen size whatever the drag length.
   */
  private int pixelLengthForArcRadius = 50;

  private ILcdGraphicsSetup centerAzimuthLineStyle;
  private ILcdGraphicsSetup outerAzimuthLineStyle;
  private ILcdGraphicsSetup arcLineStyle;
  private ILcdGraphicsSetup fillStyle;

  private TLcdAzimuthRangeController.GridReferenceAdjuster viewListener = new TLcdAzimuthRangeController.GridReferenceAdjuster();
  /**
   * Converts lon/lat to the view's grid world coordinates; its references are only set in
   * updateGridReference.
   */
  private ILcdModelXYWorldTransformation modelXYWorldTransformation = new TLcdGeodetic2Grid();
  private TLcdGridReferenceUtil gridReferenceUtil = new TLcdGridReferenceUtil();
  private TLcdGeodeticPen geodeticPen = new TLcdGeodeticPen(false);

  /**
   * Anchors the label at the current cursor pixel, so the label follows the mouse during a drag.
   */
  private TLcdGXYLabelPainter labelPainter = new TLcdGXYLabelPainter() {
    @Override
    protected void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) {
      aPointSFCT.move(currentX, currentY);
    }
  };
  private TLcdGXYContext gxyContext = new TLcdGXYContext();

  private boolean filled = false;
  private boolean labeled = false;

  private TLcdLonLatPoint centerPoint = new TLcdLonLatPoint();
  /**
   * Holds the cursor's lon/lat and is also the labelled object; toString shows start azimuth and
   * range, for example center 90 and range 60 give (60.0,60.0).
   */
  private TLcdLonLatPoint azimuthEndPoint = new TLcdLonLatPoint() {
    @Override
    public String toString() {
      return "(" + getStartAzimuth() + "," + getAzimuthRange() + ")";
    }
  };
  /**
   * centerAzimuth is in whole degrees clockwise from north; fAngle is the full sector width in
   * degrees, from 0 to 360.
   */
  private double centerAzimuth;
  private double fAngle;
  private double arcRadius;
  /**
   * Scratch points are overwritten on each computation and are never handed out.
   */
  private TLcdLonLatPoint startOuterPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint endOuterPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint arcPoint = new TLcdLonLatPoint();
  private TLcdXYPoint gridPoint = new TLcdXYPoint();

  /**
   * Creates a new TLcdAzimuthRangeController. The cursor is set to a move cursor.
   */
  public TLcdAzimuthRangeController() {

    setCursor(new Cursor(Cursor.MOVE_CURSOR));

    setName("azimuth range");
    setShortDescription("azimuth range");
    setIcon(new TLcdGUIIcon((short) 20));

    // Bound once, because azimuthEndPoint is updated in place and the label therefore always
    // reflects the latest values.
    labelPainter.setObject(azimuthEndPoint);
  }

  /*
  * TraceOn.
  */

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * When true, every press anchors the sector at the center of the view, whatever the click
   * position.
   */
  public void setStartFromCenter(boolean aStartFromCenter) {
    startFromCenter = aStartFromCenter;
  }

  /**
   * When true, listeners are notified on every drag step as well as on release.
   */
  public void setEventOnMouseDrag(boolean aEventOnMouseDrag) {
    eventOnMouseDrag = aEventOnMouseDrag;
  }

  public void setPixelLengthForZeroAngle(int aPixelLengthForZeroAngle) {
    pixelLengthForZeroAngle = aPixelLengthForZeroAngle;
  }

  public void setPixelLengthForCompleteCircle(int aPixelLengthCompleteCircle) {
    pixelLengthForCompleteCircle = aPixelLengthCompleteCircle;
  }

  public void setPixelLengthForArcRadius(int aPixelLengthForArcRadius) {
    pixelLengthForArcRadius = aPixelLengthForArcRadius;
  }

  public void setCenterAzimuthLineStyle(ILcdGraphicsSetup aCenterAzimuthLineStyle) {
    centerAzimuthLineStyle = aCenterAzimuthLineStyle;
  }

  public void setOuterAzimuthLineStyle(ILcdGraphicsSetup aOuterAzimuthLineStyle) {
    outerAzimuthLineStyle = aOuterAzimuthLineStyle;
  }

  public void setArcLineStyle(ILcdGraphicsSetup aArcLineStyle) {
    arcLineStyle = aArcLineStyle;
  }

  public void setFillStyle(ILcdGraphicsSetup aFillStyle) {
    fillStyle = aFillStyle;
  }

  public void setFilled(boolean aFilled) {
    filled = aFilled;
  }

  public void setLabeled(boolean aLabeled) {
    labeled = aLabeled;
  }

  public void setLabelFont(Font aLabelFont) {
    labelPainter.setFont(aLabelFont);
  }

  public void setLabelColor(Color aLabelColor) {
    labelPainter.setForeground(aLabelColor);
  }

  public void setLabelBackgroundColor(Color aLabelBackgroundColor) {
    labelPainter.setBackground(aLabelBackgroundColor);
  }

  public void setLabelFrame(boolean aLabelFrame) {
    labelPainter.setFrame(aLabelFrame);
  }

  public void setLabelFilled(boolean aLabelFilled) {
    labelPainter.setFilled(aLabelFilled);
  }

  /**
   * Starting azimuth, specified clockwise from north.
   */
  public double getStartAzimuth() {
    // Start azimuth is the center minus half the width: center 90 and range 60 give 60, and the
    // reset state (180, 360) gives 0. The value is not normalized, so center 10 and range 60 give
    // -20.
    return centerAzimuth - (fAngle / 2.0);
  }

  public double getAzimuthRange() {
    return fAngle;
  }

  public boolean isStartFromCenter() {
    return startFromCenter;
  }

  public boolean isEventOnMouseDrag() {
    return eventOnMouseDrag;
  }

  public int getPixelLengthForZeroAngle() {
    return pixelLengthForZeroAngle;
  }

  public int getPixelLengthForCompleteCircle() {
    return pixelLengthForCompleteCircle;
  }

  public int getPixelLengthForArcRadius() {
    return pixelLengthForArcRadius;
  }

  public ILcdGraphicsSetup getCenterAzimuthLineStyle() {
    return centerAzimuthLineStyle;
  }

  public ILcdGraphicsSetup getOuterAzimuthLineStyle() {
    return outerAzimuthLineStyle;
  }

  public ILcdGraphicsSetup getArcLineStyle() {
    return arcLineStyle;
  }

  public ILcdGraphicsSetup getFillStyle() {
    return fillStyle;
  }

  public boolean isFilled() {
    return filled;
  }

  public boolean isLabeled() {
    return labeled;
  }

  public Font getLabelFont() {
    return labelPainter.getFont();
  }

  public Color getLabelColor() {
    return labelPainter.getForeground();
  }

  public Color getLabelBackgroundColor() {
    return labelPainter.getBackground();
  }

  public boolean isLabelFrame() {
    return labelPainter.isFrame();
  }

  public boolean isLabelFilled() {
    return labelPainter.isFilled();
  }

  /**
   * Add a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   * @param aPropertyChangeListener the PropertyChangeListener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Vector allows duplicates, so a listener added twice is notified twice; removeElement drops
    // only the first occurrence.
    listeners.addElement(aPropertyChangeListener);
  }

  /**
   * Remove a PropertyChangeListener from the listener list.
   * @param aPropertyChangeListener the PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    listeners.removeElement(aPropertyChangeListener);
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // Unregister as a view listener from the current view.
    ILcdGXYView view = getGXYView();
    // The listener must be detached before super replaces the current view, since getGXYView still
    // returns the old view here.
    if (view != null) {
      view.removePropertyChangeListener(viewListener);
    }

    super.startInteraction(aGXYView);
    resetState();
    // Runs after super so that getGXYView returns the new view.
    updateGridReference();

    // Register as view listener at the new view.
    if (aGXYView != null) {
      aGXYView.addPropertyChangeListener(viewListener);
    }
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    // Repainting after the reset erases the sector, because paint skips drawing once the pixels
    // are -1.
    resetState();

    if (aGXYView != null) {
      aGXYView.repaint();
      aGXYView.removePropertyChangeListener(viewListener);
    }
  }

  @Override
  public void paint(Graphics aGraphics) {
    try {
      // Drawing happens only while both an anchor and a cursor pixel are known.
      if (fXPressed >= 0 && fYPressed >= 0 && currentX >= 0 && currentY >= 0) {

        // Outer points are rebuilt from the current center, radius and angle on every paint.
        computeArcPoints();

        ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();

        // First the fill (goes on bottom).
        if (isFilled()) {
          geodeticPen.resetPosition();
          // A full circle is filled as a whole arc, with no radial edges.
          if (fAngle >= 360) {
            geodeticPen.accumulateArc(centerPoint, arcRadius, arcRadius, 0, 0, 360, modelXYWorldTransformation, vwt);
          } else {
            geodeticPen.moveTo(centerPoint, modelXYWorldTransformation, vwt);
            geodeticPen.accumulateLineTo(startOuterPoint, modelXYWorldTransformation, vwt);
            // 90 - azimuth converts clockwise-from-north into counterclockwise-from-east, and the
            // negative extent sweeps clockwise. A start azimuth of 60 gives 30, and sweeping -60
            // ends at -30, which is azimuth 120.
            geodeticPen.accumulateArc(centerPoint, arcRadius, arcRadius, 0, (90 - getStartAzimuth()), -getAzimuthRange(), modelXYWorldTransformation, vwt);
            geodeticPen.accumulateLineTo(centerPoint, modelXYWorldTransformation, vwt);
          }
          setupGraphicsForFillStyle(aGraphics);
          geodeticPen.fillAccumulatedPolygon(aGraphics, true);
        }

        // Paint the center azimuth.
        setupGraphicsForCenterAzimuthLineStyle(aGraphics);
        geodeticPen.drawLine(centerPoint, azimuthEndPoint, modelXYWorldTransformation, vwt, aGraphics);

        // And the starting and ending azimuth.
        if (fAngle < 360) {
          setupGraphicsForOuterAzimuthLineStyle(aGraphics);
          geodeticPen.drawLine(centerPoint, startOuterPoint, modelXYWorldTransformation, vwt, aGraphics);
          geodeticPen.drawLine(centerPoint, endOuterPoint, modelXYWorldTransformation, vwt, aGraphics);
        }

        // And finally the arc itself.
        setupGraphicsForArcLineStyle(aGraphics);
        // Same angles as the fill, expressed through centerAzimuth.
        geodeticPen.drawArc(centerPoint, arcRadius, arcRadius, 0, (90 - centerAzimuth - fAngle / 2), -fAngle, modelXYWorldTransformation, vwt, aGraphics);

        if (isLabeled()) {
          gxyContext.setX(currentX);
          gxyContext.setY(currentY);
          gxyContext.setGXYView(getGXYView());
          gxyContext.setModelXYWorldTransformation(modelXYWorldTransformation);
          gxyContext.setGXYPen(geodeticPen);
          labelPainter.paintLabel(aGraphics, 16, gxyContext);
        }

      }
    } catch (TLcdOutOfBoundsException ooex) {
      // Nothing is painted when a point is out of bounds.
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    // The first press sets the anchor; later presses keep it and only move the cursor end.
    if (!isStartFromCenter() && (fXPressed < 0 || fYPressed < 0)) {
      fXPressed = e.getX();
      fYPressed = e.getY();
    } else {
      // Either start from the center of the view (startFromCenter == true),
      // or fXPressed and fYPressed were already set by the first press.
      if (isStartFromCenter()) {
        // The anchor is recomputed on each press, so it tracks resizes of the view.
        fXPressed = getGXYView().getWidth() / 2;
        fYPressed = getGXYView().getHeight() / 2;
      }
      // Treating the press as a drag updates the sector immediately, without waiting for motion.
      mouseDragged(e);
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    long current_date = System.currentTimeMillis();
    // A quick second release resets the sector. lastReleaseTime is updated in both branches, so a
    // third release also counts against the second.
    if (current_date - lastReleaseTime < clickDelay) {
      resetState();
      getGXYView().repaint();
    } else {
      fireChangeEvent();
    }
    lastReleaseTime = current_date;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    super.mouseEntered(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    super.mouseExited(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    super.mouseDragged(e);

    // The pixels are stored before the computation; if it fails, paint still uses them with the
    // previous geographic values.
    currentX = e.getX();
    currentY = e.getY();

    try {
      computeAzimuthRange();
      getGXYView().repaint();
      if (isEventOnMouseDrag()) {
        fireChangeEvent();
      }

    } catch (TLcdOutOfBoundsException oobe) {
      // The failure is logged only when tracing is on; the drag otherwise leaves the last good
      // values in place.
      if (sLogger.isTraceEnabled()) {
        sLogger.error("Could not calculate azimuth range.");
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
  }

  /**
   * Each style setup falls back to default graphics when its style is null. Subclasses can
   * override these methods to change the look of one part.
   */
  protected void setupGraphicsForFillStyle(Graphics aGraphics) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics);
    } else {
      TLcdAWTUtil.resetGraphics(aGraphics);
    }
  }

  protected void setupGraphicsForCenterAzimuthLineStyle(Graphics aGraphics) {
    if (getCenterAzimuthLineStyle() != null) {
      getCenterAzimuthLineStyle().setupGraphics(aGraphics);
    } else {
      TLcdAWTUtil.resetGraphics(aGraphics);
    }
  }

  protected void setupGraphicsForOuterAzimuthLineStyle(Graphics aGraphics) {
    if (getOuterAzimuthLineStyle() != null) {
      getOuterAzimuthLineStyle().setupGraphics(aGraphics);
    } else {
      TLcdAWTUtil.resetGraphics(aGraphics);
    }
  }

  protected void setupGraphicsForArcLineStyle(Graphics aGraphics) {
    if (getArcLineStyle() != null) {
      getArcLineStyle().setupGraphics(aGraphics);
    } else {
      TLcdAWTUtil.resetGraphics(aGraphics);
    }
  }

  /**
   * Resets to a full circle centered on south, so the start azimuth is 0.
   */
  private void resetState() {
    fXPressed = -1;
    fYPressed = -1;
    currentX = -1;
    currentY = -1;

    centerAzimuth = 180;
    fAngle = 360;
  }

  private void fireChangeEvent() {
    // Listeners are called in registration order, all with the same shared event.
    Enumeration enumeration = listeners.elements();
    while (enumeration.hasMoreElements()) {
      ((PropertyChangeListener) enumeration.nextElement()).propertyChange(azimuthRangeEvent);
    }
  }

  private void updateGridReference() {
    ILcdGXYView view = getGXYView();
    // Only grid references are handled; any other world reference leaves the previous
    // transformation and grid settings untouched.
    if (view.getXYWorldReference() instanceof ILcdGridReference) {
      ILcdGridReference grid_ref = (ILcdGridReference) view.getXYWorldReference();

      // The model side is geodetic on the grid's own datum, so lon/lat points map onto the grid
      // without a datum shift.
      modelXYWorldTransformation.setModelReference(new TLcdGeodeticReference(grid_ref.getGeodeticDatum()));
      modelXYWorldTransformation.setXYWorldReference(view.getXYWorldReference());
      gridReferenceUtil.setGridReference(grid_ref);
    }
  }

  private void computeAzimuthRange() throws TLcdOutOfBoundsException {
    int x1 = fXPressed;
    int y1 = fYPressed;
    int x2 = currentX;
    int y2 = currentY;

    ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();

    // Each pixel goes from view to grid world coordinates, then to lon/lat.
    vwt.viewXYPoint2worldSFCT(x1, y1, gridPoint);
    gridReferenceUtil.grid2lonlatSFCT(gridPoint, centerPoint);
    vwt.viewXYPoint2worldSFCT(x2, y2, gridPoint);
    gridReferenceUtil.grid2lonlatSFCT(gridPoint, azimuthEndPoint);

    ILcdEllipsoid ellipsoid = gridReferenceUtil.getGridReference().getGeodeticDatum().getEllipsoid();

    // Calculate azimuth in degrees, rounded to a whole degree.
    centerAzimuth = ellipsoid.forwardAzimuth2D(centerPoint, azimuthEndPoint) * TLcdConstant.RAD2DEG;
    centerAzimuth = Math.rint(centerAzimuth);

    // Calculate the arc radius.
    double dx = (x2 - x1);
    double dy = (y2 - y1);
    // d is the Euclidean drag length in pixels; it drives both the radius point and the angle.
    double d = Math.sqrt(dx * dx + dy * dy);

    double s = 1;
    if (d > 0) {
      // Scales the drag to the radius length. With anchor (100,100) and cursor (160,180), d is 100
      // and s is 0.5, so the radius point is (130,140).
      s = pixelLengthForArcRadius / d;
    } else {
      // A zero-length drag places the radius point straight to the right of the anchor.
      dx = pixelLengthForArcRadius;
      dy = 0;
    }

    // The int cast truncates toward zero.
    int x = (int) (x1 + s * dx);
    int y = (int) (y1 + s * dy);

    vwt.viewXYPoint2worldSFCT(x, y, gridPoint);
    gridReferenceUtil.grid2lonlatSFCT(gridPoint, arcPoint);
    arcRadius = ellipsoid.geodesicDistance(centerPoint, arcPoint);

    // Map the distance to pixels (d) to an angle (fAngle)
    // d <  pixelLengthForCompleteCircle -> full angle = 360.
    // d == pixelLengthForCompleteCircle -> full angle = 360.
    // d == pixelLengthForZeroAngle      -> full angle = 0.
    // d >  pixelLengthForZeroAngle      -> full angle = 0.
    // anything in between is linearly mapped.
    fAngle = 0;
    // Drags shorter than the complete-circle threshold give a full circle centered on south; drags
    // at or beyond the zero-angle threshold keep fAngle 0.
    if (d < pixelLengthForCompleteCircle) {
      centerAzimuth = 180;
      fAngle = 360;
    } else if (d < pixelLengthForZeroAngle) {
      // d indicates an intermediate value.
      // Check whether we have a decreasing mapping or not...
      if (pixelLengthForCompleteCircle < pixelLengthForZeroAngle) {
        // We'll do a decreasing mapping.
        double dl = (d - pixelLengthForCompleteCircle);
        // With the defaults, d 40 gives 360 - 360 * 35 / 145 = 273.1, which rounds to 273.
        double dL = (pixelLengthForZeroAngle - pixelLengthForCompleteCircle);
        // Now dl and dL represent the current value in the range of values.
        fAngle = Math.rint(360 - 360 * dl / dL);
      } else {
        // No decreasing mapping possible, don't allow in-between values.
        centerAzimuth = 180;
        // When the thresholds are not increasing, every drag below the zero-angle threshold gives
        // a full circle.
        fAngle = 360;
      }
    }
  }

  private void computeArcPoints() {
    ILcdEllipsoid ellipsoid = gridReferenceUtil.getGridReference().getGeodeticDatum().getEllipsoid();

    // Outer points lie at arcRadius along the start and end azimuths; they are used by the fill
    // and the radial lines.
    ellipsoid.geodesicPointSFCT(centerPoint, arcRadius, getStartAzimuth(), startOuterPoint);
    ellipsoid.geodesicPointSFCT(centerPoint, arcRadius, getStartAzimuth() + getAzimuthRange(), endOuterPoint);
  }

  private class GridReferenceAdjuster implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Any property change on the view triggers a refresh, not just a change of world reference.
      updateGridReference();
    }
  }

}

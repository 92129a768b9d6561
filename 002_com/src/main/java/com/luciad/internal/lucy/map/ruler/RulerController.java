package com.luciad.internal.lucy.map.ruler;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.H;
import com.luciad.internal.lucy.map.bg;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.C;
import com.luciad.view.gxy.F;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.b.G;
import com.luciad.view.gxy.bm;
import com.luciad.view.map.K;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A controller which can be used to measure the distance between points in a GXYView. <br>
 * By starting an interaction with this controller, the user is provided with a ruler which can be used to
 * measure distances on a map.
 */
public class RulerController extends G implements MouseListener, MouseMotionListener {

  /**
   * Shared by all instances; the logging calls below pass lambdas so that their message strings
   * are built only when that level is enabled.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(RulerController.class.getName());

  /**
   * Construct a ruler controller for the given map component.
   *
   */
  public RulerController(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    this(aMapComponent, true);
  }

  /**
   * Construct a ruler controller for the given map component.
   */
  public RulerController(com.luciad.lucy.map.ILcyMapComponent aMapComponent, boolean aEnableAutoCloseSupport) {
    // The second argument controls only whether registerInstance() runs, i.e. whether this
    // instance joins the auto-close registry.
    super();
    interactionDelegate = new bg(aMapComponent);
    setRequestFocusOnMouseEntered(false);
    if (!Beans.isDesignTime()) {
      // Outside design time the name comes from the language lookup; at design time a fixed prefix
      // is used, and nameCounter is never incremented here.
      setName(com.luciad.lucy.util.language.TLcyLang.getString("Ruler"));
    } else {
      setName("rulerController" + nameCounter);
    }
    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(false);
    setIcon(new H((short) 16));
    setShortDescription(com.luciad.lucy.util.language.TLcyLang.getString("Click with the mouse - Double click to stop"));
    // Only the model reference is fixed to geodetic here; drawGhost sets the world reference from
    // the current view on every paint.
    modelTransformation.setModelReference(new TLcdGeodeticReference(new A()));
    if (aEnableAutoCloseSupport) {
      registerInstance(); //register the registry only if required
    }

    // initialize tempPoints
    for (int i = 0; i < tempPoints.length; i++) {
      tempPoints[i] = new TLcdXYPoint();
    }
  }

  private bg interactionDelegate;
  private TLcdOutOfBoundsException pointException = new aM();
  private static int nameCounter = 1;
  private Color ghostColor = SystemColor.controlShadow;
  private int ghostLineWidth = 2;
  /**
   * Created lazily in startInteraction and reused by later interactions; it stays null when the
   * view has no parent Frame.
   */
  RulerDialog dialog = null;
  private long lastClickTime = -1;
  /**
   * Milliseconds between two releases for the second to count as a double click that ends drawing.
   */
  private long doubleClickInterval = 300;
  private double deltaX = 0.0d;
  private double deltaY = 0.0d;
  private double distance = 0.0d;
  private double azimuth = 0.0d;
  private double totalDistance = 0.0d;
  private double area = 0.0d;
  private boolean drawing = false;
  private boolean drawEqualDistance = true;

  /**
   * The first and last entries are the start of the ruler and its moving end; while drawing,
   * mouseMoved keeps rewriting the last entry.
   */
  private final ArrayList points = new ArrayList();
  private boolean dialogEnabled = true;
  private TLcdIdentityModelXYWorldTransformation modelTransformation = new TLcdIdentityModelXYWorldTransformation();
  private K ghostPainter = new K(false);
  private com.luciad.transformation.n geodeticConverter = new com.luciad.transformation.n();
  private com.luciad.shape.shape2D.ILcd2DEditablePoint tempPoints[] = new TLcdXYPoint[10];
  private com.luciad.shape.shape2D.ILcd2DEditablePoint tempPoint1 = new TLcdLonLatPoint();
  private com.luciad.shape.shape2D.ILcd2DEditablePoint tempPoint2 = new TLcdLonLatPoint();
  private boolean ghostVisible = true;
  private ActionListener actionListener;

  /**
   * Resets the ruler when a property of the current GXYView changes
   */
  private ControllerPropertyListener propertyListener = new ControllerPropertyListener(this);
  com.luciad.gui.ILcdAction closeListener = null;
  private F snappables = new bm();
  private com.luciad.internal.lucy.f.c.a.a snapper = new com.luciad.internal.lucy.f.c.a.a();
  private com.luciad.shape.shape2D.ILcd2DEditablePoint snapPoint = null;

  private com.luciad.l.d unitFormat = new com.luciad.l.d();
  private Format azimuthFormat = com.luciad.internal.lucy.m.o.Iep;
  private MouseEvent lastMouseEvent;
  private boolean repaintRequired = true;

  public com.luciad.l.d getUnitFormat() {
    return unitFormat;
  }

  public void setUnitFormat(com.luciad.l.d aUnitFormat) {
    unitFormat = aUnitFormat;
    N gxyView = getGXYView();
    if (gxyView != null) {
      gxyView.repaint();
    }
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  public void setAzimuthFormat(Format aFormat) {
    azimuthFormat = aFormat;
    N gxyView = getGXYView();
    if (gxyView != null) {
      gxyView.repaint();
    }
  }

  // use this to stop when the dialog is closed by the user
  public void setCloseListener(com.luciad.gui.ILcdAction closeListener) {
    // The dialog constructor attaches the window listener only if a close listener already exists,
    // so a dialog created earlier gets one here.
    this.closeListener = closeListener;
    if (dialog != null) {
      dialog.addWindowListener(new RulerDialogWindowListener(this));
    }
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // The delegate is started before the base class and terminated after it, so its lifetime
    // encloses the base interaction.
    interactionDelegate.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
    if (isDialogEnabled()) {
      if (dialog == null) {
        if (aGXYView instanceof Component) {
          // The dialog is created only when the view is a Component inside a Frame; otherwise only
          // an error is logged and the ruler works without it.
          Frame frame = com.luciad.gui.TLcdAWTUtil.findParentFrame((Component) aGXYView);
          if (frame != null) {
            dialog = new RulerDialog(this, frame);
            dialog.setLocation(150, 150);
          } else {
            sLogger.error("Cannot find parent Frame for Dialog from:" + aGXYView);
          }
        }
      }
      if (dialog != null) {
        dialog.setVisible(true);
      }
    }
    // listen to property changes of the view
    aGXYView.addPropertyChangeListener(propertyListener);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    if (dialog != null) {
      dialog.setVisible(false);
    }
    // Clears the measurement so the next interaction starts empty, then repaints so the ghost is
    // removed.
    resetPoints();
    // no longer listen to propertyChanges
    aGXYView.removePropertyChangeListener(propertyListener);
    aGXYView.repaint();
    super.terminateInteraction(aGXYView);
    interactionDelegate.terminateInteraction(aGXYView);
  }

  @Override
  public void mouseClicked(MouseEvent aME) {
    // Middle-button events never reach the ruler or the base class.
    if (SwingUtilities.isMiddleMouseButton(aME)) {
      return;
    }
    super.mouseClicked(aME);
  }

  @Override
  public void mouseDragged(MouseEvent aME) {
    if (SwingUtilities.isMiddleMouseButton(aME)) {
      return;
    }
    super.mouseDragged(aME);
  }

  @Override
  public void mouseEntered(MouseEvent aME) {
    if (SwingUtilities.isMiddleMouseButton(aME)) {
      return;
    }
    super.mouseEntered(aME);
  }

  @Override
  public void mouseExited(MouseEvent aME) {
    if (SwingUtilities.isMiddleMouseButton(aME)) {
      return;
    }
    super.mouseExited(aME);
  }

  @Override
  public void finalize() {
    if (dialog != null) {
      dialog.dispose();
    }
  }

  /**
   * Paints each segment and, if enabled, the equal-distance curve for the last segment; a segment
   * whose conversion throws is skipped without affecting the others.
   */
  private void drawGhost(Graphics aGraphics, List aPoints) {
    sLogger.a(() -> "drawGhost:");

    R xytotvt = retrieveGXYViewXYWorldTransformation();
    C worldRef = getGXYView().getXYWorldReference();
    modelTransformation.c(worldRef);
    if (isGhostVisible()) {
      aGraphics.setColor(ghostColor);
      com.luciad.gui.TLcdAWTUtil.b(aGraphics, getGhostLineWidth());
      //draw model segments
      for (int i = 0; i < aPoints.size() - 1; i++) {
        try {
          Point p1 = new Point();
          xytotvt.a((ILcdPoint) aPoints.get(i), p1);
          Point p2 = new Point();
          xytotvt.a((ILcdPoint) aPoints.get(i + 1), p2);
          ghostPainter.a(p1.x, p1.y, p2.x, p2.y, modelTransformation,
                                   xytotvt, aGraphics);
        } catch (aM e) {
          //not visible: do nothing...
        }
      }
    }
    if (isDrawEqualDistanceCurve()) {
      //draw equidistance
      try {
        if (aPoints.size() > 1) {
          Point p1 = new Point();
          xytotvt.a((ILcdPoint) aPoints.get(aPoints.size() - 2), p1);
          Point p2 = new Point();
          xytotvt.a((ILcdPoint) aPoints.get(aPoints.size() - 1), p2);
          ghostPainter.b(p1.x, p1.y, p2.x, p2.y, 360, modelTransformation,
                                    xytotvt, aGraphics);
        }
      } catch (aM e) {
        //silent...
      }
    }
    sLogger.a(() -> "drawGhost DONE");
  }

  @Override
  public void mousePressed(MouseEvent aME) {
    sLogger.a(() -> "mousePressed: ..");
    if (SwingUtilities.isMiddleMouseButton(aME)) {
      return;
    }
    if (!drawing) {
      resetPoints();
      drawing = true;
      sLogger.a(() -> "mousePressed: start drawing ...");
    }
  }


  @Override
  public void mouseMoved(MouseEvent aME) {
    sLogger.a(() -> "mouseMoved: n points[" + points.size() + "]");
    if (SwingUtilities.isMiddleMouseButton(aME)) {
      return;
    }
    lastMouseEvent = aME;
    setIsDragging(true);

    // look for a snap target
    Graphics g = getGXYView().getGraphics();
    updateSnapPoint(g);
    g.dispose();

    // With two or more points, the last point follows the snap target if there is one, otherwise
    // the mouse.
    if ((points.size() > 1) && drawing) {
      //update dialog
      int n = points.size();
      //compute last point
      if (snapPoint != null) {
        ((com.luciad.shape.shape2D.ILcd2DEditablePoint) points.get(n - 1)).move2D(snapPoint);
      } else {
        R xytotvt = retrieveGXYViewXYWorldTransformation();
        xytotvt.a(aME.getX(), aME.getY(), (com.luciad.shape.shape2D.ILcd2DEditablePoint) points.get(n - 1));
      }
      // Panning at the view edge is enabled only while a segment is being drawn.
      setPanOnMouseMoveExit(true);
      setRepaintRequired(true);

      Measurement aMeasurement = computeMeasurement((ILcdPoint) points.get(n - 2), (ILcdPoint) points.get(n - 1));
      // A null result means the conversion failed; the previous distance and deltas are kept.
      if (aMeasurement != null) {
        distance = aMeasurement.length;
        deltaX = aMeasurement.deltaX;
        deltaY = aMeasurement.deltaY;
      }
      azimuth = computeAzimuth((ILcdPoint) points.get(n - 2), (ILcdPoint) points.get(n - 1));

      // At least three points are needed to enclose an area; with two the area is 0.
      if ((n > 2)) {
        area = computePathLength((ILcdPoint[]) points.toArray(new ILcdPoint[points.size()]));
      } else {
        area = 0.0d;
      }
    } else {
      setPanOnMouseMoveExit(false);
    }

    if (isRepaintRequired()) {
      getGXYView().repaint();
    }
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    interactionDelegate.viewRepaint(aGXYView);
  }

  /**
   * The labels are refreshed on every paint; the total shows the committed segments plus the
   * segment still being drawn.
   */
  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    interactionDelegate.paint(aGraphics);

    updateDeltaXLabel(deltaX, lastMouseEvent);
    updateDeltaYLabel(deltaY, lastMouseEvent);
    updateDistanceLabel(distance, lastMouseEvent);
    updateTotalLabel(totalDistance + distance, lastMouseEvent);
    updateAzimuthLabel(azimuth, lastMouseEvent);
    updateAreaLabel(area, lastMouseEvent);
    drawSnapIndicator(aGraphics);
    // A single point has no segment, so the ghost is drawn only from two points on.
    if (points.size() > 1) {
      drawGhost(aGraphics, points);
    }
  }

  private boolean isRepaintRequired() {
    return repaintRequired;
  }

  private void setRepaintRequired(boolean repaintRequired) {
    this.repaintRequired = repaintRequired;
  }

  private void drawSnapIndicator(Graphics aGraphics) {
    if (getSnappables() != null) {
      if (lastMouseEvent != null) {
        // draw snapIndicator
        snapper.a(aGraphics, getSnappables(), getGXYView(), lastMouseEvent, 0, 0);
      }
    }
  }

  /**
   * Sets snapPoint to the snap target converted to world coordinates, or to null when there is no
   * target or any step fails; the addPoint and mouseMoved paths then use the raw mouse position.
   */
  private void updateSnapPoint(Graphics aGraphics) {
    if (getSnappables() != null) {
      if (lastMouseEvent != null) {
        // check for snap
        com.luciad.util.ae sr = new com.luciad.util.ae();
        snapper.a(aGraphics, getSnappables(), getGXYView(), lastMouseEvent.getX(), lastMouseEvent.getY(), 0, 0, sr);

        com.luciad.view.gxy.ILcdGXYLayer layer = (com.luciad.view.gxy.ILcdGXYLayer) sr.getKey();
        ILcdPoint point = (ILcdPoint) sr.getValue();
        if (point != null) {
          try {
            // convert the point obtained into point in 'world'-- coords
            com.luciad.transformation.ILcdModelXYWorldTransformation xytowtr = (com.luciad
                .transformation.b) layer.getModelXYWorldTransfoClass()
                .newInstance();
            xytowtr.setModelReference(layer.getModel()
                                           .getModelReference());
            xytowtr.c(getGXYView().getXYWorldReference());
            if (snapPoint == null) {
              // Allocated once and overwritten on later snaps, which is why stored points are
              // clones of it.
              snapPoint = new TLcdXYPoint();
            }
            xytowtr.f(point, snapPoint);
          } catch (aM ex) {
            snapPoint = null;
          } catch (InstantiationException e) {
            snapPoint = null;
          } catch (IllegalAccessException e) {
            snapPoint = null;
          }
        } else {
          snapPoint = null;
        }

      }
    }
  }

  /**
   * Update the distance label
   *
   * @param aValue the new value for the distance label.
   */
  protected void updateDistanceLabel(double aValue, MouseEvent aME) {
    if (dialog != null) {
      dialog.distanceValue.setText(formatDistance(aValue, aME));
    }
  }

  /**
   * Update the delta X label
   *
   * @param aValue the new value for the delta X label.
   */
  protected void updateDeltaXLabel(double aValue, MouseEvent aME) {
    if (dialog != null) {
      dialog.deltaXValue.setText(formatDistance(aValue, aME));
    }
  }

  /**
   * Update the delta Y label
   *
   * @param aValue the new value for the delta Y label.
   */
  protected void updateDeltaYLabel(double aValue, MouseEvent aME) {
    if (dialog != null) {
      dialog.deltaYValue.setText(formatDistance(aValue, aME));
    }
  }

  /**
   * Update the azimuth label
   *
   * @param aValue the new value for the azimuth label.
   */
  protected void updateAzimuthLabel(double aValue, MouseEvent aME) {
    if (dialog != null) {
      dialog.azimuthValue.setText(formatAzimuth(aValue, aME));
    }
  }

  /**
   * Update the total label
   *
   * @param aValue the new value for the total label.
   */
  protected void updateTotalLabel(double aValue, MouseEvent aME) {
    if (dialog != null) {
      dialog.totalValue.setText(formatDistance(aValue, aME));
    }
  }

  /**
   * Update the area label
   *
   * @param aValue the new value for the area label.
   */
  protected void updateAreaLabel(double aValue, MouseEvent aME) {
    if (dialog != null) {
      dialog.areaValue.setText(formatArea(aValue, aME));
    }
  }

  @Override
  public void mouseReleased(MouseEvent aME) {
    sLogger.a(() -> "mouseReleased ..");
    if (SwingUtilities.isMiddleMouseButton(aME)) {
      return;
    }
    long now = System.currentTimeMillis();
    // A release within doubleClickInterval of the previous release (300 ms by default), or a popup
    // trigger, ends drawing instead of adding a point.
    if (((now - lastClickTime) < doubleClickInterval) || aME.isPopupTrigger()) {
      drawing = false;
      sLogger.a(() -> "mouseReleased: stop drawing ...");
      ActionListener listener = getActionListener();
      if (listener != null) {
        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "DoubleClick", aME.getModifiers());
        listener.actionPerformed(ae);
      }

    } else {
      try {
        // The first click adds the same position twice: one point is the fixed start, the other
        // the end that mouseMoved moves.
        if (points.isEmpty()) {
          addPointFromEvent(aME);
        }
        addPointFromEvent(aME);
        // Folds the segment measured so far into the total before the new segment starts.
        totalDistance += distance;
      } catch (aM e) {
        //Silent.
      }
    }
    // Updated on every release, so a double click is measured from the latest release.
    lastClickTime = now;
  }
  /**
   * A single instance reused by every computeMeasurement call; a returned value is overwritten by
   * the next call.
   */
  private Measurement measurement = new Measurement(this);

  /**
   * Return the deltas and the distance between 2 points
   */
  protected Measurement computeMeasurement(ILcdPoint p1, ILcdPoint p2) {
    C worldref = getGXYView().getXYWorldReference();
    try {
      if (worldref instanceof com.luciad.reference.e) {
//geodetic calculation.
        com.luciad.reference.e geoworref = (com.luciad.reference.e) worldref;
        com.luciad.geodesy.ILcdEllipsoid ellips = geoworref.getGeodeticDatum().getEllipsoid();
        geodeticConverter.d(geoworref);
        geodeticConverter.p(p1, tempPoint1);
        geodeticConverter.p(p2, tempPoint2);
        measurement.deltaX = Math.abs(p1.getX() - p2.getX());
        measurement.deltaY = Math.abs(p1.getY() - p2.getY());
        measurement.length = ellips.n(tempPoint1, tempPoint2);
        return measurement;
      }
      measurement.deltaX = Math.abs(p1.getX() - p2.getX());
      measurement.deltaY = Math.abs(p1.getY() - p2.getY());
      measurement.length = Math.sqrt((measurement.deltaX * measurement.deltaX)
                                     + (measurement.deltaY * measurement.deltaY));
      return measurement;
    } catch (aM ex) {
      return null;
    }
  }

  /**
   * Return the absolute area enclosed by the given points
   */
  protected double computePathLength(ILcdPoint[] aPoints) {
    return Math.abs(com.luciad.c.a.d.c(aPoints, aPoints.length));
  }

  /**
   * Return the azimuth from the first to the second point
   */
  protected double computeAzimuth(ILcdPoint p1, ILcdPoint p2) {
    C worldref = getGXYView().getXYWorldReference();
    try {
      if (worldref instanceof com.luciad.reference.e) {
//azimuth of the geodesic.
        com.luciad.reference.e geoworref = (com.luciad.reference.e) worldref;
        com.luciad.geodesy.ILcdEllipsoid ellips = geoworref.getGeodeticDatum().getEllipsoid();
        geodeticConverter.d(geoworref);
        geodeticConverter.p(p1, tempPoint1);
        geodeticConverter.p(p2, tempPoint2);
        return ellips.o(tempPoint1, tempPoint2);
      }
//planar azimuth in radians.
      double angle = (Math.PI / 2.0)
                     - Math.atan2((p2.getY() - p1.getY()),
                                  (p2.getX() - p1.getX()));
      if (angle < 0) {
        angle += 2 * Math.PI;
      }
      return angle;
    } catch (aM ex) {
      return 10000.0;
    }
  }

  /**
   * Format the distance for updating the label in the dialog. <br>
   * aDistance is in "world" coordinates.
   *
   */
  protected String formatDistance(double aDistance, MouseEvent aME) {
    return getUnitFormat().jg(aDistance);
  }

  protected String formatArea(double aDistance, MouseEvent aME) {
    return getUnitFormat().jg(aDistance / getUnitFormat().gcT().gdu()) + "^2";
  }

  protected String formatAzimuth(double aValue, MouseEvent aME) {
    return getAzimuthFormat().format(aValue);
  }

  @Override
  protected void doPanGXYView(int aDeltaX, int aDeltaY) {
    // The listener is detached while the controller pans or zooms, so these view changes do not
    // reset the measurement.
    getGXYView().removePropertyChangeListener(propertyListener);
    super.doPanGXYView(aDeltaX, aDeltaY);
    getGXYView().addPropertyChangeListener(propertyListener);
  }

  @Override
  protected void doZoomGXYView(double aZoomRatio) {
    getGXYView().removePropertyChangeListener(propertyListener);
    super.doZoomGXYView(aZoomRatio);
    N view = getGXYView();
    view.addPropertyChangeListener(propertyListener);
  }

  private void addPointFromEvent(MouseEvent aME) throws TLcdOutOfBoundsException {
    R xyToViewTr = retrieveGXYViewXYWorldTransformation();
//get the mouse coordinate in model coordintes. Not geodetic yet.
    if (snapPoint == null) {
      TLcdXYPoint lPoint = new TLcdXYPoint();
      xyToViewTr.a(aME.getX(), aME.getY(), lPoint);
      addPoint(lPoint);
    } else {
      // A clone, so that later snaps that overwrite snapPoint do not move the stored point.
      addPoint(snapPoint.cloneAs2DEditablePoint());
    }
  }

  private void addPoint(com.luciad.shape.shape2D.ILcd2DEditablePoint aPoint) throws TLcdOutOfBoundsException {
    // The conversion runs before the add, so a point that cannot be converted is never added; any
    // failure is rethrown as the shared pointException instance.
    try {
//get world referenceConverter.
      com.luciad.reference.e worldRef = (com.luciad.reference.e) getGXYView().getXYWorldReference();
      geodeticConverter.d(worldRef);
      geodeticConverter.p(aPoint, tempPoint1);
      points.add(aPoint);
    } catch (Exception ex) {
      throw pointException;
    }
  }

  /**
   * Clears the points and every displayed value; used on a new press, on termination and on any
   * view property change.
   */
  final void resetPoints() {
    sLogger.a(() -> "resetPoints ...");
    points.clear();
    distance = 0.0d;
    azimuth = 0.0d;
    totalDistance = 0.0d;
    deltaX = 0.0d;
    deltaY = 0.0d;
    area = 0.0d;
    for (int i = 0; i < tempPoints.length; i++) {
      tempPoints[i] = new TLcdXYPoint();
    }
  }

  /**
   * Returns the distance measured by this ruler.
   */
  public double getDistance() {
    return distance;
  }

  /**
   * Returns the azimuth of the last segment of this ruler.
   */
  public double getAzimuth() {
    return azimuth;
  }

  /**
   * Returns the total distance of all measured segments.
   */
  public double getTotalDistance() {
    return totalDistance;
  }

  /**
   * Does nothing.
   */
  public void undo() {
  }

  /**
   * Set the ghost color for the whole ghost
   */
  public void setGhostColor(Color aGhostColor) {
    ghostColor = aGhostColor;
  }

  /**
   * Returns the color of the ghost
   */
  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Set the ghost line width for the whole ghost
   */
  public void setGhostLineWidth(int aGhostLineWidth) {
    ghostLineWidth = aGhostLineWidth;
  }

  /**
   * Get the ghostLine width
   */
  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  /**
   * Returns whether the equidistance circle is drawn
   */
  public boolean isDrawEqualDistanceCurve() {
    return drawEqualDistance;
  }

  /**
   * Sets whether the equidistance circle is drawn
   */
  public void setDrawEqualDistanceCurve(boolean aDrawEqualDistance) {
    drawEqualDistance = aDrawEqualDistance;
  }

  /**
   * Returns all snappable layers for this controller.
   *
   * @return all snappable layers for this controller.
   */
  public F getSnappables() {
    return snappables;
  }

  /**
   * Sets all snappable layers for this controller.
   *
   * @param aSnappables the snappable layer.
   */
  public void setSnappables(F aSnappables) {
    snappables = aSnappables;
  }

  /**
   * Returns whether or not the measuring dialog is enabled.
   * When the dialog is enabled, a small window displaying more information
   * about the current measurement will be shown.
   *
   * @return whether or not the measuring dialog is enabled.
   */
  public boolean isDialogEnabled() {
    return dialogEnabled;
  }

  /**
   * Sets whether or not the measuring dialog is enabled.
   * When the dialog is enabled, a small window displaying more information
   * about the current measurement will be shown.
   *
   * @param aEnable whether or not the measuring dialog is enabled.
   */
  public void setDialogEnabled(boolean aEnable) {
    dialogEnabled = aEnable;
  }

  public void setGhostVisible(boolean aGhostVisible) {
    ghostVisible = aGhostVisible;
  }

  public boolean isGhostVisible() {
    return ghostVisible;
  }

  public void setActionListener(ActionListener aActionListener) {
    actionListener = aActionListener;
  }

  public ActionListener getActionListener() {
    return actionListener;
  }

}

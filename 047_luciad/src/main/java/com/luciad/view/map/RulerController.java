package com.luciad.view.map;

import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.util.aM;
import com.luciad.util.logging.ILcdLogger;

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

/**
 * <p>Controller to measure distances, azimuths between points
 * as well as total distances of a list of points.
 * </p>
 */
public class RulerController extends com.luciad.view.gxy.interaction.G
  implements MouseListener, MouseMotionListener {

  /**
   * Static, so setTraceOn on any instance swaps the logger for every RulerController.
   */
  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(RulerController.class.getName());

  /**
   * The single instance addPoint throws for every failure; mouseReleased catches it, so a point
   * that fails to convert is dropped.
   */
  private aM abortException = new aM();
  private static int instanceCount = 1;
  private Color ghostColor = SystemColor.controlShadow;
  private int ghostLineWidth = 2;
  private RulerDialog distanceDialog = null;
  /**
   * Parallel screen coordinates; only the first pointCount entries count. While drawing, the last
   * entry is the moving end point that follows the mouse.
   */
  private int[] pointsX = new int[10], pointsY = new int[10];
  private int pointCount = 0;
  /**
   * Package-visible so RulerViewListener can read them after a reset.
   */
  double segmentDistance = 0.0;
  double azimuth = 0.0;
  double totalDistance = 0.0;
  private boolean drawing = false;
  private boolean drawEqualDistanceCurve = true;
  private boolean showDialog = true;

  private TLcdIdentityModelXYWorldTransformation identityTransformation = new TLcdIdentityModelXYWorldTransformation();

  private K ghostRenderer = new K(false);
  private com.luciad.transformation.n referenceTransformer = new com.luciad.transformation.n();

  /**
   * Shared by computeDistance, computeAzimuth and addPoint, which reuse them instead of allocating
   * per call.
   */
  private com.luciad.shape.shape2D.ILcd2DEditablePoint startPoint = new TLcdXYPoint();
  private com.luciad.shape.shape2D.ILcd2DEditablePoint endPoint = new TLcdXYPoint();
  private com.luciad.shape.shape2D.ILcd2DEditablePoint startWorld = new com.luciad.shape.shape2D.TLcdLonLatPoint();
  private com.luciad.shape.shape2D.ILcd2DEditablePoint endWorld = new com.luciad.shape.shape2D.TLcdLonLatPoint();

  /** whether the ghost is painted. */
  private boolean ghostVisible = true;
  /** One action listener performed on double click */
  private ActionListener doubleClickListener;

  /**
   * Removed and re-added around pans and zooms, so the controller's own view changes do not reset
   * the points.
   */
  private RulerViewListener viewChangeListener = new RulerViewListener(this);

  /** 
   * Default constructor.
   */
  public RulerController() {
    initialize();
  }

  /** 
   * Constructor that names the controller and optionally registers it.
   * @param registerInstance whether this instance should be registered
   */
  public RulerController(boolean registerInstance) {
    // initialize() sets the name "Ruler"; the branch below may replace it.
    initialize();

    if( !Beans.isDesignTime() ) {
      setName("Ruler");
    }
    else {
      setName("rulerController" + instanceCount);
    }

    if (registerInstance) {
      registerInstance();
    }
  }


  /**
   * Turns tracing of the status of this measure tool on or off.
   *
   * @param aOn Whether tracing should be enabled.
   */
  @Override
  public void setTraceOn(boolean aOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, this, aOn);
  }

  /**
   * Returns <code>true</code> if tracing on status is enabled.
   *
   * @return true if tracing on status is enabled.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /** 
   * Sets up the geodetic reference, the name, the icon and the description.
   */
  private void initialize() {
    identityTransformation.setModelReference(new TLcdGeodeticReference(new com.luciad.geodesy.A()));

    setName("Ruler");
    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(false);
    //Set a default icon and short description to this tool
    setIcon(new com.luciad.gui.H((short) 16));
    setShortDescription("Click with the mouse - Double click to stop");
  }

  /**
   * Called when this measure tool starts interacting with the given GXYView.
   *
   * @param aGXYView to activate.
   */
  @Override
  public void startInteraction(com.luciad.view.graphics.N aGXYView) {
    super.startInteraction(aGXYView);
    if (isShowDialog()) {
      // The dialog is built once and reused. If the view is not a Component or has no parent
      // Frame, it stays null and the label updates do nothing.
      if (distanceDialog == null && (aGXYView instanceof Component)) {
        Frame lFrame = com.luciad.gui.r.f((Component) aGXYView);
        if (lFrame != null) {
          distanceDialog = new RulerDialog(this, lFrame);
          distanceDialog.setLocation(150, 150);
        } else {
          sLogger.error("Cannot find parent Frame for Dialog from:" + aGXYView);
        }
      }
      if (distanceDialog != null) {
        distanceDialog.setVisible(true);
      }
    }
    // Any later view property change resets the measurement through this listener.
    aGXYView.addPropertyChangeListener(viewChangeListener);
  }

  /**
   * Called when this measure tool stops to interact with the GXYView
   * it was working with.
   *
   * @param aGXYView to deactivate.
   */
  @Override
  public void terminateInteraction(com.luciad.view.graphics.N aGXYView) {
    if (distanceDialog != null) {
      distanceDialog.setVisible(false);
    }
    // Hidden, not disposed, so the next startInteraction shows the same dialog. The repaint after
    // the reset removes the ghost.
    resetPoints();
    aGXYView.removePropertyChangeListener(viewChangeListener);
    aGXYView.repaint();
  }

  /**
   * Draws the ghost through the given screen points.
   * @param g Graphics
   * @param x int[]
   * @param y int[]
   * @param n int
   */
  private void drawGhost(Graphics g, int x[], int y[], int n) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("drawGhost:");
    }
    com.luciad.view.C source = getGXYView().dmj();
    identityTransformation.c(source);

    if (isGhostVisible()) {
      g.setColor(ghostColor);
      com.luciad.gui.r.b(g, getGhostLineWidth());
      // Draws n - 1 segments. If one segment fails, only that segment is skipped.
      for (int k = 0; k < n - 1; k++) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(" -> [" + x[k + 1] + "," + y[k + 1] + "]");
        }
        try {
          ghostRenderer.a(x[k], y[k], x[k + 1], y[k + 1], identityTransformation, retrieveGXYViewXYWorldTransformation(), g);
        }
        catch (aM ex) {
          //ignore
        }
      }
    }
    // Only the last segment gets the curve. This does not depend on isGhostVisible.
    if (isDrawEqualDistanceCurve() && n > 1) {
      try {
        ghostRenderer.b(x[n - 2], y[n - 2], x[n - 1], y[n - 1], 360.0, identityTransformation, retrieveGXYViewXYWorldTransformation(), g);
      }
      catch (aM ex) {
        //ignore
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("drawGhost DONE");
    }
  }

  /**
   * Starts a new measurement when none is in progress.
   *
   * @param aEvent MouseEvent
   */
  @Override
  public void mousePressed(MouseEvent aEvent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mousePressed: ...");
    }
    // A press during a measurement keeps the points. Only a press after a double click, or the
    // first press, starts afresh.
    if (!drawing) {
      resetPoints();
      drawing = true;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("mousePressed: start drawing ...");
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mouseMoved: n points[" + pointCount + "]");
    }
    setIsDragging(true);
    // Needs at least the fixed start and the moving end point. Panning when the mouse leaves the
    // view is enabled only while measuring.
    if (pointCount > 1 && drawing) {
      setPanOnMouseMoveExit(true);
      // Overwrites the moving end point; the fixed points stay at indexes below pointCount - 1.
      pointsX[pointCount - 1] = e.getX();
      pointsY[pointCount - 1] = e.getY();
      segmentDistance = computeDistance(pointsX[pointCount - 2], pointsY[pointCount - 2], e.getX(), e.getY());
      azimuth = computeAzimuth(pointsX[pointCount - 2], pointsY[pointCount - 2], e.getX(), e.getY());

      getGXYView().repaint();

      updateSegmentLabel(segmentDistance, e);
      // The total shown is the committed total plus the segment still being measured.
      updateTotalLabel(totalDistance + segmentDistance, e);
      updateAzimuthLabel(azimuth, e);
    } else {
      setPanOnMouseMoveExit(false);
    }
  }

  /**
    * Paint the ghost.
    * @param g java.awt.Graphics
    */
  @Override
  public void paint(Graphics g) {
    if (pointCount > 1) {
      drawGhost(g, pointsX, pointsY, pointCount);
    }
  }

  /**
   * Updates the label containing the segment distance value
   * with a given value.
   *
   * @param aDistance to display
   * @param aEvent used for display formatting
   */
  protected void updateSegmentLabel(double aDistance, MouseEvent aEvent) {
    if (distanceDialog != null) {
      distanceDialog.distanceLabel.setText(formatDistance(aDistance, aEvent));
    }
  }

  /**
   * Updates the label containing the azimuth value
   * with a given value.
   *
   * @param aAzimuth to display
   * @param aEvent used for display formatting
   */
  protected void updateAzimuthLabel(double aAzimuth, MouseEvent aEvent) {
    if (distanceDialog != null) {
      distanceDialog.azimuthLabel.setText(formatAzimuth(aAzimuth, aEvent));
    }
  }

  /**
   * Updates the label containing the total distance value
   * with the current total distance.
   *
   * @param aDistance not used; the current total is displayed
   * @param aEvent used for display formatting
   */
  protected void updateTotalLabel(double aDistance, MouseEvent aEvent) {
    if (distanceDialog != null) {
      distanceDialog.totalLabel.setText(formatDistance(totalDistance + segmentDistance, aEvent));
    }
  }

  /**
   * A single click adds a point; a double click ends the drawing
   * and notifies the double click listener.
   *
   * @param aEvent MouseEvent
   */
  @Override
  public void mouseReleased(MouseEvent aEvent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mouseReleased ...");
    }
    // The first release of a double click has a click count of 1, so it still adds a point before
    // the second release ends the drawing.
    if (aEvent.getClickCount() > 1) {
      //double click, then perform double click listeners
      //and end the current drawing
      drawing = false;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("mouseReleased: stop drawing ...");
      }
      if (getDoubleClickListener() != null) {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "DoubleClick", aEvent.getModifiers());
        getDoubleClickListener().actionPerformed(ev);
      }
    } else {
      try {
        // The first click adds the point twice: one copy is the fixed start, the other becomes the
        // moving end. After it, pointCount is 2. A second click makes it 3, and the mouse then
        // moves index 2 while measuring from index 1.
        if (pointCount == 0) {
          addPoint(aEvent.getX(), aEvent.getY());
        }
        addPoint(aEvent.getX(), aEvent.getY());
        // Commits the segment last computed in mouseMoved.
        totalDistance += segmentDistance;
      }
      catch (aM ex) {
        //ignore
      }
    }
  }

  /**
   * Returns the distance between two screen points.
   *
   * @param aX1 X-coordinate of the first screen point
   * @param aY1 Y-coordinate of the first screen point
   * @param aX2 X-coordinate of the second screen point
   * @param aY2 Y-coordinate of the second screen point
   * @return the distance between two points.
   */
  protected double computeDistance(int aX1, int aY1, int aX2, int aY2) {
    com.luciad.view.C source = getGXYView().dmj();
    try {
      // Only this reference type gets an ellipsoid distance. Any other source falls back to plain
      // pixel distance, for example (0,0) to (3,4) gives 5.
      if (source instanceof com.luciad.reference.e) {
        com.luciad.reference.e lRef = (com.luciad.reference.e)source;
        com.luciad.view.graphics.R lTransformer = retrieveGXYViewXYWorldTransformation();
        lTransformer.a(aX1, aY1, startPoint);
        lTransformer.a(aX2, aY2, endPoint);
        com.luciad.geodesy.f lEll = lRef.emi().getEllipsoid();
        referenceTransformer.d(lRef);
        referenceTransformer.p(startPoint, startWorld);
        referenceTransformer.p(endPoint, endWorld);
        return lEll.n(startWorld, endWorld);
      } else {
        return Math.sqrt((aX2 - aX1) * (aX2 - aX1) + (aY2 - aY1) * (aY2 - aY1));
      }
    }
    catch (aM ex) {
      // Negative marks failure; formatDistance turns it into "".
      return -1;
    }
  }

  /**
   * Returns the azimuth in radians between two screen points.
   *
   * @param aX1 X-coordinate of the first screen point
   * @param aY1 Y-coordinate of the first screen point
   * @param aX2 X-coordinate of the second screen point
   * @param aY2 Y-coordinate of the second screen point
   * @return the azimuth between the two screen points.
   */
  protected double computeAzimuth(int aX1, int aY1, int aX2, int aY2) {
    com.luciad.view.C source = getGXYView().dmj();
    try {
      if (source instanceof com.luciad.reference.e) {
        com.luciad.reference.e lRef = (com.luciad.reference.e)source;
        com.luciad.view.graphics.R lTransformer = retrieveGXYViewXYWorldTransformation();
        lTransformer.a(aX1, aY1, startPoint);
        lTransformer.a(aX2, aY2, endPoint);
        com.luciad.geodesy.f lEll = lRef.emi().getEllipsoid();
        referenceTransformer.d(lRef);
        referenceTransformer.p(startPoint, startWorld);
        referenceTransformer.p(endPoint, endWorld);
        return lEll.o(startWorld, endWorld);
      } else {
        //Compute a geographic azimuth
        double lAzimuth = 0.5 * Math.PI + Math.atan2(aY2 - aY1, aX2 - aX1);
        if (lAzimuth < 0) {
          lAzimuth += Math.PI * 2.0;
        }
        return lAzimuth;
      }
    }
    catch (aM ex) {
      // Larger than 2PI, so formatAzimuth shows "" for a failed conversion.
      return 10000.0;
    }
  }

  /**
   * Returns a distance String, converted from m, into others.
   * In case the value is negative, then return "".
   * @param aDistance double  the distance in meters
   * @return String
   */
  protected String formatDistance(double aDistance, final MouseEvent aEvent) {
    // aEvent is unused and may be null when called from RulerViewListener; overrides must allow
    // that. Examples: 123456 gives "123Km", 2.5 gives "250cm", 0.005 gives "5mm".
    if (aDistance >= 100000.0) {
      return Math.round(aDistance / 1000.0) + "Km";
    } else if (aDistance >= 3.0) {
      return Math.round(aDistance) + "m";
    } else if (aDistance >= 0.01) {
      return Math.round(aDistance * 100.0) + "cm";
    } else if (aDistance >= 0.0) {
      return Math.round(aDistance * 1000.0) + "mm";
    } else {
      return "";
    }
  }

  /**
   * Returns a azimuth String, converted from rad to degrees.
   * in case the azimuth is greater than 2PI then the
   * result is "".
   *
   * @param aAzimuth double  the azimuth in rad
   * @return String
   */
  protected String formatAzimuth(double aAzimuth, final MouseEvent aEvent) {
    // 57.29577951308232 converts radians to degrees
    if (aAzimuth <= Math.PI * 2.0) {
      // The cast truncates: PI gives 180, and 0.9999 rad gives 57, not 58.
      if (aAzimuth >= 0) {
        return ((int) (aAzimuth * 57.29577951308232)) + "\u00b0";
      } else {
        return ((int) (360 + aAzimuth * 57.29577951308232)) + "\u00b0";
      }
    } else {
      return "";
    }
  }

  @Override
  protected void doPanGXYView(int aDX, int aDY) {
    // Shifts the stored screen points by the same delta as the view so the ghost stays on the same
    // map positions.
    getGXYView().removePropertyChangeListener(viewChangeListener);
    super.doPanGXYView(aDX, aDY);
    for (int i = 0; i < pointCount; i++) {
      pointsX[i] += aDX;
      pointsY[i] += aDY;
    }
    getGXYView().addPropertyChangeListener(viewChangeListener);
  }

  @Override
  protected void doZoomGXYView(double aMul) {
    getGXYView().removePropertyChangeListener(viewChangeListener);
    // The old view values must be read before the zoom changes them; every stored point is
    // remapped from them.
    int oldX = getGXYView().eJu().x;
    int oldY = getGXYView().eJu().y;
    double oldScaleX = getGXYView().eJs().getX();
    double oldScaleY = getGXYView().eJs().getY();
    double oldScale = getGXYView().getScale();
    super.doZoomGXYView(aMul);
    Point lPoint = new Point();
    for (int i = 0; i < pointCount; i++) {
      updateViewLocationAfterZoomSFCT(oldScale, oldX, oldY, oldScaleX, oldScaleY, pointsX[i], pointsY[i], lPoint);
      pointsX[i] = lPoint.x;
      pointsY[i] = lPoint.y;
    }
    getGXYView().addPropertyChangeListener(viewChangeListener);
  }

  /**
   * Adds the given screen point; fails when it cannot be converted
   * to geodetic coordinates.
   *
   * @param aPntX int
   * @param aPntY int
   */
  private void addPoint(int aPntX, int aPntY) throws aM {
    try {
      com.luciad.view.graphics.R lTransformer = retrieveGXYViewXYWorldTransformation();
      lTransformer.a(aPntX, aPntY, startPoint);
      // The cast throws if the view reference is of another type. The catch below turns that into
      // abortException.
      com.luciad.reference.e lRef = (com.luciad.reference.e)getGXYView().dmj();
      referenceTransformer.d(lRef);
      referenceTransformer.p(startPoint, startWorld);

      // Counted only after the conversion succeeded, so a failed point leaves pointCount
      // unchanged.
      pointCount++;
      // enlarge the arrays if necessary
      if (pointCount > pointsX.length) {
        int[] tmp1 = pointsX;
        int[] tmp2 = pointsY;
        pointsX = new int[tmp1.length + 10];
        pointsY = new int[tmp2.length + 10];
        System.arraycopy(tmp1, 0, pointsX, 0, tmp1.length);
        System.arraycopy(tmp2, 0, pointsY, 0, tmp2.length);
      }

      pointsX[pointCount - 1] = aPntX;
      pointsY[pointCount - 1] = aPntY;

    }
    catch (Exception ex) {
      throw abortException;
    }
  }

  /**
   * Empties and clears the points.
   */
  final void resetPoints() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("resetPoints ...");
    }
    // Fresh 10-slot arrays, the same size as the field initializers.
    pointsX = new int[10];
    pointsY = new int[10];
    pointCount = 0;
    segmentDistance = 0.0;
    azimuth = 0.0;
    totalDistance = 0.0;
  }

  /**
   * Answer the last segmentDistance value.
   * @return double
   */
  public double getSegmentDistance() {
    return segmentDistance;
  }

  /**
   * Answer the last azimuth value.
   * @return double
   */
  public double getAzimuth() {
    return azimuth;
  }

  /**
   * Answer the total segmentDistance of the points.
   * @return double
   */
  public double getTotalDistance() {
    return totalDistance;
  }


  public void undo() {
  }

  /**
   * Configures the color of the ghost.
   * @param ghostColorP
   */
  public void setGhostColor(Color ghostColorP) {
    ghostColor = ghostColorP;
  }

  /**
   * Answer the color of the ghost
   * @return Color
   */
  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Configures the Line Width property of the ghost.
   *
   * @param aLineWidth The line width used to paint the ghost.
   */
  public void setGhostLineWidth(int aLineWidth) {
    ghostLineWidth = aLineWidth;
  }

  /**
   * returns the line width used to paint the ghost.
   * @return int
   */
  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  /**
   * Flag to indicate whether the generalized equal distance path should be drawn.
   * @return boolean
   */
  public boolean isDrawEqualDistanceCurve() {
    return drawEqualDistanceCurve;
  }

  /**
   * Set flag to indicate whether the generalized equal distance path should be drawn.
   * @param aBoolean boolean
   */
  public void setDrawEqualDistanceCurve(boolean aBoolean) {
    drawEqualDistanceCurve = aBoolean;
  }

  /**
   *  When enabled a dialog box with measure information is displayed.
   *@return boolean
   */
  public boolean isShowDialog() {
    return showDialog;
  }

  /**
   * Enables / disables the dialog with the distance, total distance
   * and azimuth.
   * @param aBoolean boolean
   */
  public void setShowDialog(boolean aBoolean) {
    showDialog = aBoolean;
  }

  /**
   * Indicates whether the ghost must be drawn or not.
   *
   * @param visible Specifies whether the ghost must be drawn or not.
   */
  public void setGhostVisible(boolean visible) {
    ghostVisible = visible;
  }

  /**
   * Returns true if the ghost must be painted.
   *
   * @return true if the ghost must be painted.
   */
  public boolean isGhostVisible() {
    return ghostVisible;
  }

  public void setDoubleClickListener(
      ActionListener aDoubleClickListener) {
    this.doubleClickListener = aDoubleClickListener;
  }

  /**
   * Retrieves the action listener performed on double click.
   * @return the action listener performed on double click.
   */
  public ActionListener getDoubleClickListener() {
    return doubleClickListener;
  }
}

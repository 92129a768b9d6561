package com.luciad.view.map;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This controller is a ruler to measure distances and angles in a GXY view,
 * in the coordinates of a grid reference.<p>
 *
 * The default grid reference is a <code>TLcdLambert1972BelgiumGridReference</code>.
 */
public class TLcdMapGridRulerController
    extends ALcdGXYController
    implements MouseListener, MouseMotionListener {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger("com.luciad.view.map.TLcdMapGridRulerController");

  /**
   * Thrown when the view coordinates cannot be successfully
   * transformed into grid reference coordinates.
   */
  private TLcdOutOfBoundsException outOfBoundsException = new TLcdOutOfBoundsException();

  /**
   * Used to build the default name of the controller at design time.
   */
  private static int fNextNumber = 1;
  private int minX;
  private int minY;
  private int maxX;
  private int maxY;
  private Color ghostColor = SystemColor.controlShadow;
  private int ghostLineWidth = 2;
  private DistanceDialog distanceDialog = null;

  /**
   * Remember the previous click time, so we know when double clicked.
   */
  private long lastClickTime = -1;
  private long doubleClickInterval = 300;
  /**
   * These arrays hold the view coordinates of the clicked points. Once the first point exists, the
   * last slot follows the mouse as the rubber-band end.
   */
  private int[] pointXs = new int[10];
  private int[] pointYs = new int[10];
  private int pointCount = 0;
  private double lastSegmentDistance = 0;
  private double lastSegmentAngle = 0;
  private double totalDistance = 0;
  private boolean drawEqualDistanceCurve = false;
  private boolean popupDialog = true;
  private TLcdIdentityModelXYWorldTransformation identityTransformation = new TLcdIdentityModelXYWorldTransformation();
  private TLcdGridPen ghostPen = new TLcdGridPen(false);
  private TLcdXYPoint fromWorldPoint = new TLcdXYPoint();
  private TLcdXYPoint toWorldPoint = new TLcdXYPoint();
  private TLcdXYZPoint fromModelPoint = new TLcdXYZPoint();
  private TLcdXYZPoint toModelPoint = new TLcdXYZPoint();

  /**
   * If true, the ruler draws a line between each pair of consecutive points.
   * This is the default.
   */
  private boolean drawGeodesicLine = true;
  private ActionListener actionListenerOnDoubleClick;

  private RulerPropertyListener propertyListener = new RulerPropertyListener();

  /**
   * Build a new controller measuring in Belgium Lambert 1972 Grid Reference.
   */
  public TLcdMapGridRulerController() {
    this(false);
  }

  /**
   * @param aRegisterFlag true if the controller must be registered as a controller.
   */
  public TLcdMapGridRulerController(boolean aRegisterFlag) {
    identityTransformation.setModelReference(new TLcdLambert1972BelgiumGridReference());

    if (!Beans.isDesignTime()) {
      setName("Ruler");
    } else {
      // fNextNumber is never increased here, so design-time names all end in the same number.
      setName("rulerController" + fNextNumber); //NOI18N
    }

    setIcon(new TLcdGUIIcon((short) 16));
    setShortDescription("Click with the mouse - Double click to stop");

    if (aRegisterFlag) {
      registerInstance();
    }
  }

  /**
   * Construct a <code>TLcdMapGridRulerController</code> for the given reference.
   */
  public TLcdMapGridRulerController(ILcdModelReference aGridReference) {
    this();
    // This replaces the Belgium default set by the delegated constructor.
    identityTransformation.setModelReference(aGridReference);
  }

  /**
   * Construct a <code>TLcdMapGridRulerController</code> for the given reference.
   * @param aGridReference the ILcdModelReference this controller measures in.
   * @param aRegisterFlag true if the controller must be registered as a controller.
   */
  public TLcdMapGridRulerController(ILcdModelReference aGridReference, boolean aRegisterFlag) {
    this(aRegisterFlag);
    identityTransformation.setModelReference(aGridReference);
  }

  /**
   * Shows the distance dialog if requested and listens to property changes of the view.
   */
  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);

    if (isPopupDialog()) {
      // The dialog is built once and reused. It needs a parent Frame, so a view that is not a
      // Component, or has no Frame ancestor, gets no dialog.
      if (distanceDialog == null && aGXYView instanceof Component) {
        Component view_component = (Component) aGXYView;
        Frame parent_frame = TLcdAWTUtil.findParentFrame(view_component);
        if (parent_frame != null) {
          distanceDialog = new DistanceDialog(parent_frame);
          distanceDialog.setLocation(150, 150);
        } else {
          sLogger.error("Cannot find parent Frame for Dialog from:" + aGXYView); //NOI18N
        }
      }
      if (distanceDialog != null) {
        distanceDialog.setVisible(true);
      }
    }

    aGXYView.addPropertyChangeListener(propertyListener);
  }

  /**
   * Hides the distance dialog, clears the measurement and stops listening to the view.
   */
  public void terminateInteraction(ILcdGXYView aGXYView) {
    if (distanceDialog != null) {
      distanceDialog.setVisible(false);
    }
    cleanGhost();
    resetState();
    aGXYView.removePropertyChangeListener(propertyListener);
  }

  /**
   * GXYView property listener
   */
  class RulerPropertyListener
      implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {

      // clean the ghost since the view has changed
      cleanGhost();
      // if geo ref/world ref/model ref has changed we need to restart from scratch
      resetState();

      // After resetState all three values are zero, so this clears the dialog fields.
      displayLastSegmentDistance(lastSegmentDistance, null);
      displayTotalDistance(totalDistance + lastSegmentDistance, null);
      displayLastSegmentAngle(lastSegmentAngle, null);
    }
  }

  class DistanceDialog extends Dialog {
    // Constructors -------------------------------------------------------------
    public DistanceDialog(Frame aParentFrame) {
      super(aParentFrame, false);
      setTitle("Distance"); //NOI18N
      setBackground(SystemColor.control);
      setLayout(new GridLayout(3, 0, 5, 2));
      distanceLabel = new Label("Distance:", Label.RIGHT); //NOI18N
      distanceValueLabel = new Label("", Label.LEFT); //NOI18N
      totalLabel = new Label("Total:", Label.RIGHT); //NOI18N
      totalValueLabel = new Label("", Label.LEFT); //NOI18N
      angleLabel = new Label("Angle:", Label.RIGHT); //NOI18N
      angleValueLabel = new Label("", Label.LEFT); //NOI18N
      distanceLabel.setBackground(SystemColor.control);
      distanceValueLabel.setBackground(SystemColor.control);
      totalLabel.setBackground(SystemColor.control);
      totalValueLabel.setBackground(SystemColor.control);
      angleLabel.setBackground(SystemColor.control);
      angleValueLabel.setBackground(SystemColor.control);
      add(distanceLabel);
      add(distanceValueLabel);
      add(totalLabel);
      add(totalValueLabel);
      add(angleLabel);
      add(angleValueLabel);
      pack();
    }

    // Instance Variables -------------------------------------------------------
    public Label distanceLabel;
    public Label distanceValueLabel;
    public Label totalLabel;
    public Label totalValueLabel;
    public Label angleLabel;
    public Label angleValueLabel;
  }

  /**
   * Draws the ghost of the ruler: the lines between consecutive points and,
   * optionally, the equal distance arc around the start of the last segment.
   *
   * @param aGraphics - (java.awt.Graphics) Used to draw the ghost.
   * @param aXArray - (int[]) X view coordinates of the points.
   * @param aYArray - (int[]) Y view coordinates of the points.
   * @param npoints - (int) number of points to draw, not the size of the arrays.
   */
  private void drawGhost(Graphics aGraphics, int[] aXArray, int[] aYArray, int npoints) {
    ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();

    // The world reference is refreshed on every draw because the view's world reference can change
    // between draws.
    identityTransformation.setXYWorldReference(getGXYView().getXYWorldReference());

    // geodesic line
    if (isDrawGeodesicLine()) {
      aGraphics.setColor(ghostColor);
      TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, getGhostLineWidth());
      // Only the first npoints entries are valid; the arrays can be longer. A segment that fails
      // to transform is skipped so the rest still draws.
      for (int i = 0; i < npoints - 1; i++) {
        try {
          ghostPen.drawLine(aXArray[i], aYArray[i], aXArray[i + 1], aYArray[i + 1],
                            identityTransformation, vwt, aGraphics);
        } catch (TLcdOutOfBoundsException ex) {
          // segment is outside of bounds of model, skip it
        }
      }
    }

    // equal distance arc
    if ((isDrawEqualDistanceCurve()) && (npoints > 1)) {
      try {
        // The arc is centred on the second-to-last point and passes through the moving last point,
        // so it shows every position at the current segment length.
        ghostPen.drawArc(aXArray[npoints - 2], aYArray[npoints - 2], aXArray[npoints - 1], aYArray[npoints - 1],
                         360.0, identityTransformation, vwt, aGraphics);
      } catch (TLcdOutOfBoundsException ex) {
      }
    }
  }

  /**
   * Removes the ghost that has been drawn by restoring the view's image.
   */
  private void cleanGhost() {
    Graphics g = getGXYView().getGraphics();
    if (g != null) {
      restoreBackground(g);
      g.dispose();
    }
  }

  /**
   * Restores the background on the graphics object.
   * @param aGraphics - (java.awt.Graphics) Used to draw the image on given
   *                    position.
   */
  private void restoreBackground(Graphics aGraphics) {
    // The view's buffered image is redrawn over the screen, erasing any ghost drawn directly on
    // the view's graphics.
    aGraphics.drawImage(getGXYView().getImage(), 0, 0, null);
  }

  // MouseMotionListener implementation ***************************************
  public void mouseMoved(MouseEvent me) {
    // The count is above 1 only after the first click, which adds the same point twice; the second
    // copy becomes the live end point.
    if (pointCount > 1) {
      pointXs[pointCount - 1] = me.getX();
      pointYs[pointCount - 1] = me.getY();
      // Redraw the ghost on the screen
      Graphics g = getGXYView().getGraphics();
      if (g != null) {
        try {
          restoreBackground(g);
          drawGhost(g, pointXs, pointYs, pointCount);
        } finally {
          g.dispose();
        }

        // The bounds are tracked only when graphics were available.
        minX = Math.min(minX, me.getX());
        minY = Math.min(minY, me.getY());
        maxX = Math.max(maxX, me.getX());
        maxY = Math.max(maxY, me.getY());
      }

      // Calculate the distance and angle
      lastSegmentDistance = calculateDistance(pointXs[pointCount - 2], pointYs[pointCount - 2], me.getX(), me.getY());
      lastSegmentAngle = calculateAngle(pointXs[pointCount - 2], pointYs[pointCount - 2], me.getX(), me.getY());
      displayLastSegmentDistance(lastSegmentDistance, me);
      displayTotalDistance(totalDistance + lastSegmentDistance, me);
      displayLastSegmentAngle(lastSegmentAngle, me);
    }
  }

  /**
   * This method displays the last segment distance in either a sub-class or a distance dialog.
   * The latter is the default behavior.
   * @param aDistance - (double)
   * @param me - (java.awt.event.MouseEvent)
   */
  protected void displayLastSegmentDistance(double aDistance, MouseEvent me) {
    if (distanceDialog != null) {
      distanceDialog.distanceValueLabel.setText(formatDistance(aDistance, me));
    }
  }

  /**
   * This method displays the last segment angle in either a sub-class or a distance dialog.
   * The latter is the default behavior.
   * @param aAngle - (double)
   * @param me - (java.awt.event.MouseEvent)
   */
  protected void displayLastSegmentAngle(double aAngle, MouseEvent me) {
    if (distanceDialog != null) {
      distanceDialog.angleValueLabel.setText(formatAngle(aAngle, me));
    }
  }

  /**
   * This method displays the total distance of a path in either a sub-class or a distance dialog.
   * The latter is the default behavior.
   * @param aDistance - (double)
   * @param me - (java.awt.event.MouseEvent)
   */
  protected void displayTotalDistance(double aDistance, MouseEvent me) {
    if (distanceDialog != null) {
      // aDistance is ignored; the value is recomputed from the fields, which gives the same result
      // for the callers here.
      distanceDialog.totalValueLabel.setText(formatDistance(totalDistance + lastSegmentDistance, me));
    }
  }

  // MouseListener implementation *********************************************
  // A double click, detected from the time between the last two releases,
  // ends the measurement; any other release adds a point.

  public void mouseReleased(MouseEvent me) {
    long current_date = System.currentTimeMillis();
    // Two releases closer than doubleClickInterval (300 ms) end the measurement. On the very first
    // release lastClickTime is -1, so the gap is huge and no double click is seen.
    if (current_date - lastClickTime < doubleClickInterval) {
      cleanGhost();
      resetState();
      if (getActionListenerOnDoubleClick() != null) {
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                          "DoubleClick",
                                          me.getModifiers());
        getActionListenerOnDoubleClick().actionPerformed(evt);
      }
    } else {
      try {
        // The first click stores the start point twice: once as a fixed point and once as the end
        // that follows the mouse.
        if (pointCount == 0) {
          addPoint(me.getX(), me.getY());
        }
        // This fixes the current end point, and lastSegmentDistance (computed by the last move) is
        // added to the total. The next move then drives a new end slot.
        addPoint(me.getX(), me.getY());
        totalDistance += lastSegmentDistance;
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    // This is updated on every release, including a double click. A third quick release can
    // therefore also count as a double click, on an already reset state.
    lastClickTime = current_date;
  }

  /**
   * Computes the distance between a point A and a point B, given in view coordinates,
   * in the coordinates of the grid reference.
   * This method can be overridden to compute the distance differently.
   * @param aFromX - (int) View coordinates x of the first point A.
   * @param aFromY - (int) View coordinates y of the first point A.
   * @param aToX - (int) View coordinates x of the second point B.
   * @param aToY - (int) View coordinates y of the second point B.
   * @return the distance computed between point a and point b, or -1 if the points
   *         cannot be transformed.
   */
  protected double calculateDistance(int aFromX, int aFromY, int aToX, int aToY) {
    ILcdXYWorldReference wr = getGXYView().getXYWorldReference();

    try {
      ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
      vwt.viewXYPoint2worldSFCT(aFromX, aFromY, fromWorldPoint);
      vwt.viewXYPoint2worldSFCT(aToX, aToY, toWorldPoint);
      identityTransformation.setXYWorldReference(wr);
      identityTransformation.worldPoint2modelSFCT(fromWorldPoint, fromModelPoint);
      identityTransformation.worldPoint2modelSFCT(toWorldPoint, toModelPoint);

      // This is a plain Euclidean distance in grid units, so a distance per segment is only
      // meaningful for a projected grid.
      return TLcdCartesian.distance2D(fromModelPoint, toModelPoint);
    } catch (TLcdOutOfBoundsException ex) {
    }

    // -1 marks a failed transform; formatDistance turns a negative value into empty text.
    return -1.0;
  }

  /**
   * Computes the angle of the line from a point A to a point B, given in view coordinates,
   * in the coordinates of the grid reference. The angle is in radians, between 0 and 2 pi,
   * measured counter-clockwise from the x axis.
   * This method can be overridden to compute the angle differently.
   * @param aFromX - (int) View coordinates x of the first point A.
   * @param aFromY - (int) View coordinates y of the first point A.
   * @param aToX - (int) View coordinates x of the second point B.
   * @param aToY - (int) View coordinates y of the second point B.
   * @return the angle computed between point a and point b, or 10000 if the points
   *         cannot be transformed.
   */
  protected double calculateAngle(int aFromX, int aFromY, int aToX, int aToY) {
    ILcdXYWorldReference wr = getGXYView().getXYWorldReference();

    try {
      ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
      vwt.viewXYPoint2worldSFCT(aFromX, aFromY, fromWorldPoint);
      vwt.viewXYPoint2worldSFCT(aToX, aToY, toWorldPoint);
      identityTransformation.setXYWorldReference(wr);
      identityTransformation.worldPoint2modelSFCT(fromWorldPoint, fromModelPoint);
      identityTransformation.worldPoint2modelSFCT(toWorldPoint, toModelPoint);

      double dx = toModelPoint.getX() - fromModelPoint.getX();
      double dy = toModelPoint.getY() - fromModelPoint.getY();
      double bearing = Math.atan2(dy, dx);
      // atan2 returns a value in (-pi, pi]; adding 2 pi maps it into [0, 2 pi). For example, -pi/2
      // becomes 3 pi/2.
      if (bearing < 0) {
        bearing += 2 * Math.PI;
      }
      return bearing;
    } catch (TLcdOutOfBoundsException ex) {
    }
    // This sentinel is above 2 pi, so formatAngle shows empty text for it.
    return 10000.0;
  }

  protected String formatDistance(double aDistance, MouseEvent me) {
    // KM for distance >= 100 km
    if (aDistance >= 100e3) {
      // For example, 123456 m shows as "123Km".
      return "" + Math.round(aDistance / 1e3) + "Km";

      // Meters for distance >= 3m
    } else if (aDistance >= 3.0) {
      return "" + Math.round(aDistance) + "m";

      // Centimeters for distance >= 0cm
    } else if (aDistance >= 0.0) {
      // For example, 2.345 m shows as "235cm". Distances from 3 m up to 100 km use whole metres.
      return "" + Math.round(aDistance * 100) + "cm";
    }
    // Error when distance < 0m
    else {
      return "";
    }
  }

  protected String formatAngle(double aAngle, MouseEvent me) {
    if (aAngle <= 2 * Math.PI) {
      if (aAngle >= 0.0) {
        // The cast truncates toward zero, so 359.9 degrees shows as 359.
        return "" + (int) (aAngle * (180.0 / Math.PI)) + "\u00b0";
      } else {
        return "" + (int) (360 + aAngle * (180.0 / Math.PI)) + "\u00b0";
      }
    } else {
      return "";
    }
  }

  public void mouseDragged(MouseEvent me) {
  }

  public void mouseClicked(MouseEvent me) {
  }

  public void mouseEntered(MouseEvent me) {
  }

  public void mouseExited(MouseEvent me) {
  }

  public void mousePressed(MouseEvent me) {
  }

  /**
   * The transforms run first only to check that the point lies in the grid bounds; any failure
   * becomes the shared out-of-bounds exception, and nothing is stored.
   */
  private void addPoint(int x, int y) throws TLcdOutOfBoundsException {
    try {
      // Convert into reference geo-model coordinates in our reference coord system
      ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
      vwt.viewXYPoint2worldSFCT(x, y, fromWorldPoint);
      identityTransformation.setXYWorldReference(getGXYView().getXYWorldReference());
      identityTransformation.worldPoint2modelSFCT(fromWorldPoint, fromModelPoint);

      if (pointCount == 0) {
        minX = x;
        minY = y;
        maxX = x;
        maxY = y;
      }

      pointCount++;

      // The arrays grow by 10 slots at a time once pointCount passes their length, copying the old
      // points over.
      if (pointCount > pointXs.length) {
        // Resize array
        int[] old_xs = pointXs;
        int[] old_ys = pointYs;
        pointXs = new int[old_xs.length + 10];
        pointYs = new int[old_ys.length + 10];
        System.arraycopy(old_xs, 0, pointXs, 0, old_xs.length);
        System.arraycopy(old_ys, 0, pointYs, 0, old_ys.length);
      }

      pointXs[pointCount - 1] = x;
      pointYs[pointCount - 1] = y;

    } catch (Exception e) {
      throw outOfBoundsException;
    }
  }

  private void resetState() {
    // Reset measurements
    pointXs = new int[10];
    pointYs = new int[10];
    pointCount = 0;
    lastSegmentDistance = 0;
    lastSegmentAngle = 0;
    totalDistance = 0;
  }

  /**
   * Returns the distance in meters
   */
  public double getLastSegmentDistance() {
    return lastSegmentDistance;
  }

  /**
   * Returns the angle in radians
   */
  public double getLastSegmentAngle() {
    return lastSegmentAngle;
  }

  /**
   * Returns the total distance in meters
   */
  public double getTotalDistance() {
    return totalDistance;
  }

  /**
   * Not supported; does nothing.
   */
  public void undo() {
  }

  public void setGhostColor(Color aGhostColor) {
    ghostColor = aGhostColor;
  }

  public Color getGhostColor() {
    return ghostColor;
  }

  public void setGhostLineWidth(int aGhostLineWidth) {
    ghostLineWidth = aGhostLineWidth;
  }

  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  public boolean isDrawEqualDistanceCurve() {
    return drawEqualDistanceCurve;
  }

  public void setDrawEqualDistanceCurve(boolean aDrawEqualDistanceCurve) {
    drawEqualDistanceCurve = aDrawEqualDistanceCurve;
  }

  public boolean isPopupDialog() {
    return popupDialog;
  }

  public void setPopupDialog(boolean aPopupDialog) {
    popupDialog = aPopupDialog;
  }

  public void setDrawGeodesicLine(boolean newDrawGeodesicLine) {
    drawGeodesicLine = newDrawGeodesicLine;
  }

  public boolean isDrawGeodesicLine() {
    return drawGeodesicLine;
  }

  /**
   * Sets the action listener which is to be notified when the
   * mouse has been double clicked to stop using the ruler
   */
  public void setActionListenerOnDoubleClick(ActionListener aActionListener) {
    actionListenerOnDoubleClick = aActionListener;
  }

  public ActionListener getActionListenerOnDoubleClick() {
    return actionListenerOnDoubleClick;
  }

}

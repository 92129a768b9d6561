package com.luciad.gui.swing.navigation;

import com.luciad.format.magneticnorth.MagneticNorthMap;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ScalableImageIcon;
import com.luciad.internal.gui.icon.IconPanel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.OverlayLayout;

/**
 * The compass panel is a panel that contains instances of
 * {@link IconPanel} which are set up to display the compass images.
 * The images are loaded from the folder that is passed to the constructor.
 *
 */
public abstract class CompassPanel extends ImagePanel {

  // Step in radians to which the angle snaps while the shortcut key is held during a rotating drag.
  private static double snapStep = Math.toRadians(15);

  /**
   * The name for the fixed compass folder.
   */
  public static final String COMPASS_FOLDER = "compass/";

  /**
   * The name for the rotating compass panning folder.
   */
  public static final String COMPASS_PAN_FOLDER = "compasspan/";

  /**
   * Angle at the start of the current rotation drag. During the drag the shown angle is baseAngle
   * + dragDelta, and release folds dragDelta into it.
   */
  double baseAngle = 0;
  double dragDelta = 0;
  private double dragStartAngle = 0;
  double fAngle;
  private double lastRepaintAngle;
  /**
   * Pan position divided by half the image size. Each coordinate lies in [-1, 1] because the mouse
   * vector is clamped first.
   */
  private Point2D.Double normalizedPoint;
  private MagneticNorthMap magneticNorth;

  /**
   * Assigned by loadImages, which runs from the superclass constructor. These fields must keep no
   * initializer, or it would reset them to null right afterwards.
   */
  private ILcdIcon inactiveArrows;
  private ILcdIcon inactiveCircles;
  private ILcdIcon arrows;
  private ILcdIcon circles;
  ILcdIcon indicatorSelected;
  private ILcdIcon direction;
  ILcdIcon ringInactive;
  ILcdIcon ring;

  private IconPanel inactiveCirclesLayer = new IconPanel();
  double mouseVectorX;
  double mouseVectorY;

  /**
   * Drag anchor vector; (0, -1) points straight up on screen, since y grows downward. mousePressed
   * overwrites it with the press position.
   */
  double anchorX = 0.0;
  double anchorY = -1.0;

  boolean rotating = false;
  boolean panning = false;

  private IconPanel arrowsLayer = new CompassArrowsLayer(this);
  IconPanel indicatorLayer = new CompassIndicatorLayer(this);
  IconPanel ringLayer = new IconPanel();
  IconPanel directionLayer = new CompassDirectionLayer(this);
  
  boolean dragging = false;

  private String ringToolTip = null;
  private String indicatorToolTip = null;

  /**
   * Create a new compass panel, displaying images that are stored in the given directory.
   * @throws IOException when one of the images was not found.
   */
  public CompassPanel(String sCompassFolder) throws IOException {
    // Loads the images and sets the preferred size before this class's field initializers run. The
    // layers exist only after that, so initLayers must come after super.
    super(sCompassFolder);
    initLayers();
  }

  @Override
  void loadImages(String sCompassFolder) {
    inactiveArrows = new ScalableImageIcon(sCompassFolder + "compass_arrows_inactive.png");
    inactiveCircles = new ScalableImageIcon(sCompassFolder + "compass_circles_inactive.png");
    arrows = new ScalableImageIcon(sCompassFolder + "compass_arrows.png");
    circles = new ScalableImageIcon(sCompassFolder + "compass_circles.png");
    indicatorSelected = new ScalableImageIcon(sCompassFolder + "compass_indicator_selected.png");
    direction = new ScalableImageIcon(sCompassFolder + "compass_direction.png");
    ringInactive = new ScalableImageIcon(sCompassFolder + "compass_ring_inactive.png");
    ring = new ScalableImageIcon(sCompassFolder + "compass_ring.png");
  }

  private void initLayers() {
    setOpaque(false);
    setLayout(new OverlayLayout(this));

    inactiveCirclesLayer.setOpaque(false);
    arrowsLayer.setOpaque(false);
    indicatorLayer.setOpaque(false);
    ringLayer.setOpaque(false);
    directionLayer.setOpaque(false);

    inactiveCirclesLayer.setIcon(inactiveCircles);
    arrowsLayer.setIcon(inactiveArrows);
    indicatorLayer.setIcon(indicatorSelected);
    indicatorLayer.setVisible(false);
    ringLayer.setIcon(ringInactive);
    ringLayer.setVisible(false);
    directionLayer.setIcon(direction);
    directionLayer.setVisible(false);

    // Children added first are painted last, so directionLayer draws on top and ringLayer at the
    // bottom.
    add(directionLayer);
    add(inactiveCirclesLayer);
    add(indicatorLayer);
    add(arrowsLayer);
    add(ringLayer);

    CompassMouseHandler mouseListener = new CompassMouseHandler(this);
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
  }

  @Override
  public void setEnabled(boolean flag) {
    super.setEnabled(flag);
    // Enabling swaps in the active icons and shows the ring. Disabling also hides the indicator
    // highlight, so no hover state survives.
    if (flag) {
      inactiveCirclesLayer.setIcon(circles);
      arrowsLayer.setIcon(arrows);
      ringLayer.setVisible(true);
    } else {
      inactiveCirclesLayer.setIcon(inactiveCircles);
      arrowsLayer.setIcon(inactiveArrows);
      indicatorLayer.setVisible(false);
      ringLayer.setVisible(false);
    }
  }

  public Cursor getCursor() {
    return super.getCursor();
  }

  @Override
  int getImageWidth() {
    return arrows.getIconWidth();
  }

  @Override
  int getImageHeight() {
    return circles.getIconHeight();
  }

  @Override
  double getMaxX() {
    // Integer division happens before widening, so a 101 pixel wide icon gives 50.0. This is the
    // half-extent used for clamping.
    return arrows.getIconWidth() / 2;
  }

  @Override
  double getMaxY() {
    return arrows.getIconHeight() / 2;
  }

  public void setMagneticNorth(MagneticNorthMap m) {
    magneticNorth = m;
  }

  public MagneticNorthMap getMagneticNorth() {
    return magneticNorth;
  }

  /**
   * Allows the current compass angle to be requested. The angle is returned in
   * radians. For North up, the returned angle is 0 (zero).
   */
  protected double getAngle() {
    return fAngle;
  }

  /**
   * Changes the angle of the entire compass. The correct setting is in radians. North up means an angle of 0 (zero).
   */
  public void setAngle(double fNewAngle) {
    if (fNewAngle != fAngle) {
      fAngle = fNewAngle;
      // Repaints only once the angle has moved more than 0.01 rad (about 0.57 degrees) since the
      // last repaint. Smaller steps update fAngle without repainting; the mouse handler repaints
      // on its own.
      if (Math.abs(lastRepaintAngle - fAngle) > 0.01) {
        lastRepaintAngle = fAngle;
        repaint();
      }
    }
  }

  /**
   * Hook for a CompassPanel implementation to react to rotation of the compass.
   */
  protected abstract void onRotating();

  /**
   * The normalized Point (when available).
   * This point is clamped by the maximum normalized point can be e.g. (0.0, 0.3), but not (2.0, -1.5).
   */
  @SuppressWarnings({"NullableProblems"})
  public Point2D.Double getNormalizedPoint() {
    return normalizedPoint;
  }

  /**
   * (sets null when unavailable)
   */
  final void setNormalizedPoint(Point2D.Double normalizedPoint) {
    this.normalizedPoint = normalizedPoint;
  }

  /**
   * Hook for a CompassPanel implementation to react to panning of the compass.
   */
  protected abstract void onPanning();

  /**
   * Hook for a CompassPanel implementation to react to the pan ending.
   */
  protected abstract void onPanEnded();

  /**
   * Gets the compass ring's tooltip text.
   *
   * @return the tooltip text, or {@code null} if none is set
   */
  public String getRingToolTip() {
    return ringToolTip;
  }

  /**
   * Sets the tooltip for the compass's ring.
   *
   * @param newRingToolTip the text for the ring's tooltip
   */
  public void setRingToolTip(String newRingToolTip) {
    ringToolTip = newRingToolTip;
    // A non-null tooltip text registers the component with Swing's tooltip manager, which then
    // calls getToolTipText(MouseEvent). defaultToolTipText turns the empty placeholder back into
    // null.
    if (ringToolTip != null && getToolTipText() == null) {
      setToolTipText("");
    }
  }

  /**
   * Gets the compass indicator's tooltip text.
   *
   * @return the tooltip text, or {@code null} if none is set
   */
  public String getIndicatorToolTip() {
    return indicatorToolTip;
  }

  /**
   * Sets the tooltip for the compass's indicator.
   *
   * @param newIndicatorToolTip the text for the indicator's tooltip
   */
  public void setIndicatorToolTip(String newIndicatorToolTip) {
    indicatorToolTip = newIndicatorToolTip;
    if (indicatorToolTip != null && getToolTipText() == null) {
      setToolTipText("");
    }
  }

  public String getToolTipText(MouseEvent mouseEvent) {
    Point p = toComponentPoint(mouseEvent);
    Point p2 = new Point();
    // Hit tests run on the point rotated back by -fAngle, to match the unrotated icons. The
    // indicator is tested first, so it wins where it overlaps the ring.
    inverseRotationTransform().transform(p, p2);
    if (isPointOverImage(p2.x, p2.y, indicatorSelected)) {

      return (indicatorToolTip != null ? indicatorToolTip : defaultToolTipText());

    } else if (isPointOverImage(p2.x, p2.y, ringInactive)) {

      return (ringToolTip != null ? ringToolTip : defaultToolTipText());

    }
    return defaultToolTipText();
  }

  private String defaultToolTipText() {
    // The method has to return null to disable tooltips for this component.
    return ("".equals(getToolTipText()) ? null : getToolTipText());
  }

  // /////////////////////////////////////////////////////////////////////////
  // "Protected" methods and classes specific to the compass look & feel.
  // /////////////////////////////////////////////////////////////////////////

  final AffineTransform rotationTransform() {
    // Rotates by fAngle about the panel center (integer half size). The translate-rotate-translate
    // order keeps the center fixed.
    int centerx = getWidth() / 2;
    int centery = getHeight() / 2;
    AffineTransform at = new AffineTransform(1, 0, 0, 1, centerx, centery);
    at.concatenate(AffineTransform.getRotateInstance(fAngle));
    at.concatenate(new AffineTransform(1, 0, 0, 1, -centerx, -centery));
    return at;
  }

  final AffineTransform dragRotationTransform() {
    int centerx = getWidth() / 2;
    int centery = getHeight() / 2;
    AffineTransform at = new AffineTransform(1, 0, 0, 1, centerx, centery);
    // Uses -dragStartAngle because dragStartAngle is stored with the opposite sign to PanPanel's.
    // Both panels end up rotating the direction image by atan2(y, x) of the mouse vector.
    at.concatenate(AffineTransform.getRotateInstance(-dragStartAngle));
    at.concatenate(new AffineTransform(1, 0, 0, 1, -centerx, -centery));
    return at;
  }

  final AffineTransform inverseRotationTransform() {
    int centerx = getWidth() / 2;
    int centery = getHeight() / 2;
    AffineTransform at = new AffineTransform(1, 0, 0, 1, centerx, centery);
    at.concatenate(AffineTransform.getRotateInstance(-fAngle));
    at.concatenate(new AffineTransform(1, 0, 0, 1, -centerx, -centery));
    return at;
  }

  /**
   * Guarantee that an angle is snapped to a compass sector.
   * Given an angle in radians, the closest compass sector value (see compass images) is computed.
   */
  final double snapAngle(double a) {
    // Rounds to the nearest multiple of snapStep: 0.3 rad / 0.2618 is 1.15, which rounds to 1,
    // giving 0.2618 (15 degrees). Math.round sends half steps upward.
    return (Math.round(a / snapStep)) * snapStep;
  }

  final void storeMouseVector(MouseEvent e) {
    Point2D.Double p = toClampedPoint(e);
    mouseVectorX = p.getX();
    mouseVectorY = p.getY();
  }

  final void updateDragStartAngle() {
    // acos gives 0..π and the sign is set from y, so the result equals -atan2(y, x); vector (10,
    // 10) gives -π/4. At the exact center the length is 0 and the result is NaN.
    double val = Math.sqrt((mouseVectorX * mouseVectorX) + (mouseVectorY * mouseVectorY));
    double angle = Math.acos(mouseVectorX / val);
    if (mouseVectorY >= 0) {
      angle = -angle;
    }
    dragStartAngle = angle;
  }

  final void updateDragDelta() {
    // Rotation from the press anchor to the current vector. Anchor (0, -1) is -π/2 and vector (1,
    // 0) is 0, so dragDelta becomes π/2. The value is not wrapped, so crossing the negative x axis
    // jumps it by 2π.
    double mouseAngle = Math.atan2(anchorY, anchorX);
    double dragAngle = Math.atan2(mouseVectorY, mouseVectorX);
    double dragDelta = mouseAngle - dragAngle;
    // atan2 yields NaN only for NaN input; the delta is then treated as no rotation.
    if ((Double.valueOf(dragDelta)).isNaN()){
      dragDelta = 0.0f;
    }
    this.dragDelta = -dragDelta;
  }

}

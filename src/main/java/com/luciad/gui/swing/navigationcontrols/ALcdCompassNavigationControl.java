package com.luciad.gui.swing.navigationcontrols;

import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.internal.gui.swing.navigationcontrols.TLinImagePanel;
import com.luciad.io.TLcdInputStreamFactory;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.OverlayLayout;
import javax.swing.event.MouseInputAdapter;

/**
 * Abstract superclass for the compass controls that will rotate the view for which it is selected.
 */
public abstract class ALcdCompassNavigationControl extends ALcdNavigationControl {

  /**
   * Step used by round() when Ctrl is held during a ring drag. Example: 15 degrees, so 23 degrees
   * snaps to 30.
   */
  private static double angleSnapStep = Math.toRadians(15);

  /**
   * Folder names to append to a base path when passing it to the constructor. The constructor
   * appends file names directly, so the trailing slash is needed.
   */
  public final static String COMPASS_COMPONENT_DIR = "compass/";
  public final static String COMPASSPAN_COMPONENT_DIR = "compasspan/";

  private Image arrowsInactiveImage;
  private Image circlesInactiveImage;

  private TLinImagePanel circlesPanel = new TLinImagePanel();

  /**
   * Drawn rotated by fAngle about the component center. The interpolation hint is restored
   * afterwards because the same Graphics is reused. If there was no hint before, nearest neighbor
   * is set.
   */
  private TLinImagePanel arrowsPanel = new TLinImagePanel() {
    @Override
    public void paint(Graphics g) {
      Graphics2D graphics2D = (Graphics2D) g;
      AffineTransform t = graphics2D.getTransform();
      t.concatenate(getArrowsTransform());
      graphics2D.setTransform(t);
      Object interpolation = graphics2D.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
      graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      super.paint(g);
      if (interpolation == null)
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      else
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
    }
  };

  private Image arrowsImage;
  private Image circlesImage;

  private Image indicatorSelectedImage;
  /**
   * Rotates with the arrows, so the highlight stays aligned with the rotated up arrow.
   */
  private TLinImagePanel indicatorPanel = new TLinImagePanel() {
    @Override
    public void paint(Graphics g) {
      Graphics2D graphics2D = (Graphics2D) g;
      AffineTransform t = graphics2D.getTransform();
      t.concatenate(getArrowsTransform());
      graphics2D.setTransform(t);
      Object interpolation = graphics2D.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
      graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      super.paint(g);
      if (interpolation == null)
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      else
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
    }
  };

  private TLinImagePanel ringPanel = new TLinImagePanel();

  private Image directionImage;
  /**
   * Rotated by the ring transform, which is driven by interactionAngle rather than fAngle, so the
   * arrow follows the pointer during a center interaction.
   */
  private TLinImagePanel directionPanel = new TLinImagePanel() {
    @Override
    public void paint(Graphics g) {
      AffineTransform t = ((Graphics2D) g).getTransform();
      t.concatenate(getRingTransform());
      ((Graphics2D) g).setTransform(t);
      super.paint(g);
    }
  };

  private Image ringInactiveImage;
  private Image ringImage;

  private ILcdMagneticNorthMap magneticNorthMap;

  /**
   * <code>true</code> when the user presses the left mouse button
   */
  private boolean pressed = false;
  /**
   * <code>true</code> when the user has pressed and is rotating the ring
   */
  private boolean ringDragging = false;
  /**
   * <code>true</code> when the user is pressing and clicking down on the compas center.
   */
  private boolean interacting = false;

  private double pointerX;
  private double pointerY;

  /**
   * Start point of a ring drag, as an offset from the center. It is overwritten on every ring
   * press before it is used.
   */
  private double pressX = 0;
  private double pressY = -1;

  /**
   * committedAngle is the angle when the drag started. dragAngle is the rotation added by the
   * current drag.
   */
  private double committedAngle = 0;
  private double dragAngle = 0;

  private double interactionAngle = 0;

  private double fAngle;

  private Point2D.Double point;
  /**
   * This works because loadImages runs inside the superclass constructor, before these
   * initializers. The image fields have no initializers, so they keep the loaded images. Adding "=
   * null" to any of them would break this line and the setup() call. Integer division: a 75 pixel
   * wide image gives 37.
   */
  private double halfImageWidth = arrowsImage.getWidth(null) / 2;
  private double halfImageHeight = arrowsImage.getHeight(null) / 2;

  private String ringToolTip = null;
  private String upArrowToolTip = null;

  /**
   * Creates a compass control from the images in the given folder, for example a path ending at
   * COMPASS_COMPONENT_DIR or COMPASSPAN_COMPONENT_DIR.
   *
   * @param aImagePath the path to the compass navigation controls' images
   */
  public ALcdCompassNavigationControl(String aImagePath) throws IOException {
    super(aImagePath);
    setup();
  }

  @Override
  void loadImages(String aImagePath) throws IOException {
    TLcdInputStreamFactory streamFactory = new TLcdInputStreamFactory();
    arrowsInactiveImage = loadImage(streamFactory, aImagePath + "compass_arrows_inactive.png");
    circlesInactiveImage = loadImage(streamFactory, aImagePath + "compass_circles_inactive.png");
    arrowsImage = loadImage(streamFactory, aImagePath + "compass_arrows.png");
    circlesImage = loadImage(streamFactory, aImagePath + "compass_circles.png");
    indicatorSelectedImage = loadImage(streamFactory, aImagePath + "compass_indicator_selected.png");
    directionImage = loadImage(streamFactory, aImagePath + "compass_direction.png");
    ringInactiveImage = loadImage(streamFactory, aImagePath + "compass_ring_inactive.png");
    ringImage = loadImage(streamFactory, aImagePath + "compass_ring.png");
  }

  /**
   * Starts in the inactive look. setEnabled swaps in the active images and shows the ring.
   */
  private void setup() {
    setOpaque(false);
    setLayout(new OverlayLayout(this));

    circlesPanel.setOpaque(false);
    arrowsPanel.setOpaque(false);
    indicatorPanel.setOpaque(false);
    ringPanel.setOpaque(false);
    directionPanel.setOpaque(false);

    circlesPanel.setImage(circlesInactiveImage);
    arrowsPanel.setImage(arrowsInactiveImage);
    indicatorPanel.setImage(indicatorSelectedImage);
    indicatorPanel.setVisible(false);
    ringPanel.setImage(ringInactiveImage);
    ringPanel.setVisible(false);
    directionPanel.setImage(directionImage);
    directionPanel.setVisible(false);

    // In Swing, children added earlier are painted on top, so the direction arrow is topmost and
    // the ring is at the bottom.
    add(directionPanel);
    add(circlesPanel);
    add(indicatorPanel);
    add(arrowsPanel);
    add(ringPanel);

    MouseHandler mouseListener = new MouseHandler();
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (enabled) {
      circlesPanel.setImage(circlesImage);
      arrowsPanel.setImage(arrowsImage);
      ringPanel.setVisible(true);
    } else {
      circlesPanel.setImage(circlesInactiveImage);
      arrowsPanel.setImage(arrowsInactiveImage);
      indicatorPanel.setVisible(false);
      ringPanel.setVisible(false);
    }
  }

  @Override
  public Cursor getCursor() {
    return super.getCursor();
  }

  @Override
  int getImageWidth() {
    return arrowsImage.getWidth(null);
  }

  @Override
  int getImageHeight() {
    return circlesImage.getHeight(null);
  }

  @Override
  double getMaxX() {
    return halfImageWidth;
  }

  @Override
  double getMaxY() {
    return halfImageHeight;
  }

  /**
   * Sets the translator of magnetic north coordinates to geographic north coordinates and back.
   *
   * @param aMagneticNorthMap the map
   */
  public void setMagneticNorthMap(ILcdMagneticNorthMap aMagneticNorthMap) {
    magneticNorthMap = aMagneticNorthMap;
  }

  public ILcdMagneticNorthMap getMagneticNorthMap() {
    return magneticNorthMap;
  }

  /**
   * Returns the current rotation angle of the compass.
   */
  protected double getAngle() {
    return fAngle;
  }

  /**
   * Sets the rotation angle of the compass, repainting when it changed noticeably.
   */
  protected void setAngle(double aAngle) {
    // fAngle always takes the new value, but repainting happens only for changes above 0.01
    // radian. Drag handlers call repaint themselves.
    if (aAngle != fAngle) {
      double originalAngle = fAngle;
      fAngle = aAngle;
      if (Math.abs(originalAngle - fAngle) > 0.01) {
        repaint();
      }
    }
  }

  /**
   * Called when the user changed the angle of the compass.
   */
  protected abstract void angleChanged();

  /**
   * Returns the last direction point, relative to the maximum offsets of the control.
   */
  protected Point2D.Double getPoint() {
    return point;
  }

  /**
   * Sets the direction point, relative to the maximum offsets of the control.
   */
  private void setPoint(Point2D.Double aPoint) {
    point = aPoint;
  }

  /**
   * Called when the user starts an interaction in the center of the compass.
   */
  protected abstract void interactionStarted();

  /**
   * Called when the user ends an interaction in the center of the compass.
   */
  protected abstract void interactionTerminated();

  /**
   * <p>Sets a tooltip text of the rotation ring.</p>
   * @param aRingToolTipText Tooltip text of the rotation ring.
   */
  public void setRingToolTipText(String aRingToolTipText) {
    ringToolTip = aRingToolTipText;
    // A non-null tooltip text registers the component with the tooltip manager, which makes Swing
    // call getToolTipText(MouseEvent). The empty string marks "no own text", and
    // getDefaultToolTipText turns it back into null.
    if (aRingToolTipText != null && getToolTipText() == null)
      setToolTipText("");
  }

  /**
   * <p>Returns the tooltip text of the rotation ring.</p>
   * @return the tooltip text of the rotation ring
   */
  public String getRingToolTipText() {
    return ringToolTip;
  }

  /**
   * <p>Sets a tooltip text of the up arrow.</p>
   * @param aUpArrowToolTipText Tooltip text of the up arrow.
   */
  public void setUpArrowToolTipText(String aUpArrowToolTipText) {
    upArrowToolTip = aUpArrowToolTipText;
    if (aUpArrowToolTipText != null && getToolTipText() == null)
      setToolTipText("");
  }

  /**
   * <p>Returns the tooltip text of the up arrow.</p>
   * @return the tooltip text of the up arrow
   */
  public String getUpArrowToolTipText() {
    return upArrowToolTip;
  }

  @Override
  public String getToolTipText(MouseEvent event) {
    Point mousePosition = getMousePosition(event);
    Point mousePositionT = new Point();
    // Maps the mouse into the unrotated image frame, so hit tests match the rotated arrows. The
    // indicator test comes first, so it wins over the ring where they overlap.
    getInverseTransform().transform(mousePosition, mousePositionT);

    if (inImage(mousePositionT.x, mousePositionT.y, indicatorSelectedImage)) {
      return upArrowToolTip != null ? upArrowToolTip : getDefaultToolTipText();
    } else if (inImage(mousePositionT.x, mousePositionT.y, ringInactiveImage)) {
      return ringToolTip != null ? ringToolTip : getDefaultToolTipText();
    }

    return getDefaultToolTipText();
  }

  private String getDefaultToolTipText() {
    if ("".equals(getToolTipText()))
      return null;
    else
      return getToolTipText();
  }

  /**
   * Rotates about the component center: move to the center, rotate, move back.
   */
  private AffineTransform getArrowsTransform() {
    int wOver2 = getWidth() / 2;
    int hOver2 = getHeight() / 2;
    AffineTransform transform = new AffineTransform(1, 0, 0, 1, wOver2, hOver2);
    transform.concatenate(AffineTransform.getRotateInstance(fAngle));
    transform.concatenate(new AffineTransform(1, 0, 0, 1, -wOver2, -hOver2));
    return transform;
  }

  private AffineTransform getRingTransform() {
    int wOver2 = getWidth() / 2;
    int hOver2 = getHeight() / 2;
    AffineTransform transform = new AffineTransform(1, 0, 0, 1, wOver2, hOver2);
    transform.concatenate(AffineTransform.getRotateInstance(-interactionAngle));
    transform.concatenate(new AffineTransform(1, 0, 0, 1, -wOver2, -hOver2));
    return transform;
  }

  /**
   * The same rotation as getArrowsTransform but negated. It maps a screen position back into the
   * unrotated arrow images.
   */
  private AffineTransform getInverseTransform() {
    int wOver2 = getWidth() / 2;
    int hOver2 = getHeight() / 2;
    AffineTransform transform = new AffineTransform(1, 0, 0, 1, wOver2, hOver2);
    transform.concatenate(AffineTransform.getRotateInstance(-fAngle));
    transform.concatenate(new AffineTransform(1, 0, 0, 1, -wOver2, -hOver2));
    return transform;
  }

  private class MouseHandler extends MouseInputAdapter {
    public void mouseClicked(MouseEvent e) {
      // Only react to the left mouse button
      if (e.getButton() == MouseEvent.BUTTON1) {
        Point mousePosition = getMousePosition(e);
        Point mousePositionT = new Point();
        // The hit test uses the rotated frame, because the indicator rotates with the arrows.
        getInverseTransform().transform(mousePosition, mousePositionT);

        if (inImage(mousePositionT.x, mousePositionT.y, indicatorSelectedImage)) {
          setAngle(0.0);
          angleChanged();
          committedAngle = 0.0;
          dragAngle = 0.0;

          // The arrows are now back at 0. The indicator stays highlighted only if the pointer is
          // still over it in the unrotated position.
          if (!inImage(mousePosition.x, mousePosition.y, indicatorSelectedImage)) {
            indicatorPanel.setVisible(false);
          }

          repaint();
        }
      }
    }

    public void mouseExited(MouseEvent e) {
      if (indicatorPanel.isVisible()) {
        indicatorPanel.setVisible(false);
        repaint();
      }
    }

    public void mouseMoved(MouseEvent e) {
      Point mousePosition = getMousePosition(e);
      getInverseTransform().transform(mousePosition, mousePosition);

      if (inImage(mousePosition.x, mousePosition.y, indicatorSelectedImage)) {
        if (!indicatorPanel.isVisible()) {
          indicatorPanel.setVisible(true);
          repaint();
        }
      } else if (indicatorPanel.isVisible()) {
        indicatorPanel.setVisible(false);
        repaint();
      }
    }

    public void mouseReleased(MouseEvent e) {
      // Only react to the left mouse button
      if (e.getButton() == MouseEvent.BUTTON1) {
        if (pressed) {
          pressed = false;
          if (ringDragging) {
            committedAngle += dragAngle;
            dragAngle = 0.0;
            ringPanel.setImage(ringInactiveImage);
          }
          if (interacting) {
            interactionTerminated();
          }
          ringDragging = false;
          interacting = false;
          pointerX = 0;
          pointerY = 0;
          directionPanel.setVisible(false);

          // Update the ring position, if necessary
          repaint();
        }
      }
      // Refreshes the indicator highlight for the pointer position after the release.
      mouseMoved(e);
    }

    public void mousePressed(MouseEvent e) {
      // Only react to the left mouse button
      if (e.getButton() == MouseEvent.BUTTON1) {
        // pressed blocks a second press from starting a new interaction before the release.
        if (!pressed) {
          Point point = getMousePosition(e);

          if (inImage(point.x, point.y, ringInactiveImage)) {
            ringDragging = true;
            ringPanel.setImage(ringImage);
            updatePointer(e);
            pressX = pointerX;
            pressY = pointerY;
            pressed = true;
          } else {
            interacting = true;
            directionPanel.setVisible(true);
            pressed = true;
          }
        }
        if (interacting) {
          // Update the direction arrow
          updatePointer(e);
          // Normalizes the offset to the clamped range. Example: with a maximum of 50, offset (25,
          // -50) gives (0.5, -1).
          setPoint(new Point2D.Double(pointerX / getMaxX(), pointerY / getMaxY()));
          updateInteractionAngle();
          interactionStarted();
        } else if (ringDragging) {
          // Rebases on the current angle, so angles set between drags are kept.
          committedAngle = fAngle;
          dragAngle = 0.0;
        }

        repaint();
      }
    }

    public void mouseDragged(MouseEvent e) {
      // When dragging the left mouse button, we want to rotate
      if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0 && pressed) {
        if (interacting) {
          updatePointer(e);
          setPoint(new Point2D.Double(pointerX / getMaxX(), pointerY / getMaxY()));
          updateInteractionAngle();
          repaint();
        } else if (ringDragging) {

          // Update the ring
          updatePointer(e);
          updateDragAngle();

          // Free rotation notifies on every drag event. The snapped branch notifies only when the
          // snapped step changes.
          if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == 0) { // control not held: rotate freely
            setAngle(committedAngle + dragAngle);
            angleChanged();
            repaint();

          } else if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) { // control held: snap to fixed steps
            double new_angle = round(committedAngle + dragAngle);
            if (new_angle != fAngle) {
              setAngle(new_angle);
              angleChanged();
              repaint();
            }
          }
        }
      }

      // Update the position of the direction arrow
      mouseMoved(e);
    }
  }

  /**
   * Rounds the given angle to the nearest multiple of the snap step.
   *
   * @param aAngle the angle to round.
   */
  private double round(double aAngle) {
    // Math.round rounds half up. Example with 15 degree steps: 22 degrees gives 1.47 steps, so 15
    // degrees.
    aAngle /= angleSnapStep;
    aAngle = Math.round(aAngle);
    aAngle *= angleSnapStep;
    return aAngle;
  }

  /**
   * Updates the pointer values for the mouse event e.
   */
  private void updatePointer(MouseEvent e) {
    // getClampedOffset returns a shared mutable point, so its values are copied out immediately.
    Point2D.Double point = getClampedOffset(e);
    pointerX = point.getX();
    pointerY = point.getY();
  }

  /**
   * Updates the direction angle from the angle of the pointer
   * coordinates around the center.
   */
  private void updateInteractionAngle() {
    // Screen y grows downward, so the sign is flipped to make angles counterclockwise-positive as
    // seen. Example: pointer (0, 10) gives -pi/2, pointer (0, -10) gives +pi/2. getRingTransform
    // negates this again for the Java2D rotation.
    double angle = Math.acos(pointerX / Math.sqrt(pointerX * pointerX + pointerY * pointerY));
    if (pointerY >= 0) {
      angle = -angle;
    }
    interactionAngle = angle;
  }

  /**
   * Updates the drag angle from the angle between the press
   * position and the current pointer coordinates.
   */
  private void updateDragAngle() {
    // Example: press at (10, 0), pointer at (0, 10). The angle is 0 - pi/2, so dragAngle is +pi/2.
    // In screen space that is a clockwise quarter turn, following the mouse.
    double angle = Math.atan2(pressY, pressX) - Math.atan2(pointerY, pointerX);
    // Keeps a NaN from reaching fAngle and the transforms.
    if (new Double(angle).isNaN()) {
      angle = 0.0;
    }
    dragAngle = -angle;
  }
}

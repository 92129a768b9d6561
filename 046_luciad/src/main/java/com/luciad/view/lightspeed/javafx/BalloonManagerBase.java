package com.luciad.view.lightspeed.javafx;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Disposable;
import com.luciad.view.javafx.ILcdFXBalloonContentProvider;
import com.luciad.view.lightspeed.TLspFXView;
import com.luciad.view.swing.BalloonDescriptor;

import java.util.Objects;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Base class for balloon managers that show balloons as JavaFX nodes, decorating the balloon
 * content panels with close/resize actions.
 */
abstract class BalloonManagerBase implements Disposable {

  /**
   * Minimum distance in pixels kept between the balloon and the pane edges.
   */
  public static final int EDGE_MARGIN = 20;

  /**
   * Package-visible so ViewStateListener can re-apply it.
   */
  BalloonDescriptor target;

  private Pane balloonPane;
  private TLspFXBalloonArrowGroup arrowGroup;
  private ILcdFXBalloonContentProvider contentProvider;
  private final ViewStateListener stateListener;

  private boolean enabled = true;

  /**
   * Constructor with all properties explicitly set.
   *
   * @param aView the view this BalloonManager will manage balloons for
   * @param aBalloonPane the pane to which the balloon's node will be added,
   *                     typically a view's overlay children.
   * @param aContentProvider provides the content when showing balloons
   */
  public BalloonManagerBase(TLspFXView aView, Pane aBalloonPane, ILcdFXBalloonContentProvider aContentProvider) {
    // The content provider may still be null here; only setTarget requires it.
    Objects.requireNonNull(aBalloonPane, "Cannot manage balloons without a pane to put it into");
    this.balloonPane = aBalloonPane;
    this.contentProvider = aContentProvider;
    // One balloon per manager: the group is created once with no content and stays hidden until a
    // target yields content.
    this.arrowGroup = new TLspFXBalloonArrowGroup(aView, this, null);
    arrowGroup.setVisible(false);
    this.stateListener = new ViewStateListener(this);
  }

  /**
   * The target argument is ignored; there is only one balloon.
   */
  private Node getContentNode(BalloonDescriptor aTarget) {
    return arrowGroup.getContent();
  }

  Group getArrowGroup(BalloonDescriptor aTarget) {
    return arrowGroup;
  }

  Pane getBalloonPane(BalloonDescriptor aTarget) {
    return balloonPane;
  }

  private boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean aEnabled) {
    // Must run before enabled is cleared, since setTarget returns early when disabled and the
    // balloon would stay on screen.
    if (!aEnabled) {
      setTarget(null);
    }
    enabled = aEnabled;
  }

  public BalloonDescriptor getTarget() {
    return target;
  }

  /**
   * Sets or changes the content panel provider.
   *
   * @param aContentProvider a JavaFX balloon content provider
   */
  public void setContentProvider(ILcdFXBalloonContentProvider aContentProvider) {
    this.contentProvider = aContentProvider;
  }

  /**
   * @return content/panel provider that provides the content when showing the balloon.
   */
  public ILcdFXBalloonContentProvider getContentProvider() {
    return this.contentProvider;
  }

  public void setTarget(BalloonDescriptor aTarget) {
    // Throws even when disabled or when clearing the target.
    Objects.requireNonNull(contentProvider, "Balloon content panel provider must be set before using this method.");
    if (!isEnabled()) {
      return;
    }

    // The old target stops refreshing the balloon; re-applying the same target removes and re-adds
    // the listener, so it is never registered twice.
    if (target != null) {
      target.removeChangeListener(stateListener);
    }
    target = aTarget;

    Node lContentNode = null;
    if (aTarget != null) {
      aTarget.addChangeListener(stateListener);
      if (contentProvider.canGetContent(aTarget)) {
        lContentNode = contentProvider.getContent(aTarget);
      }

      if (lContentNode != null) {
        // Same node is kept as is, so a refresh does not reset the panel center.
        if (arrowGroup.getContent() != lContentNode) {
          arrowGroup.setContent(lContentNode);
        }
        updateBalloonBounds();
        arrowGroup.requestLayout();
      }
    } else {
      arrowGroup.setContent(null);
    }

    // Shown only with both target and content; if the provider returns none, the earlier content
    // stays in the panel but hidden.
    arrowGroup.setVisible(aTarget != null && lContentNode != null);
    if (lContentNode != null) {
      lContentNode.setVisible(aTarget != null);
    }

    // Last, after visibility is set, because computeArrowPoints returns false while the group is
    // hidden.
    arrowGroup.updateArrow();
  }

  /**
   * Computes the anchor point for the balloon, in the balloon pane's coordinate system.
   * Returns null if no suitable anchor can be found.
   * @param aTarget information about which object was picked and how
   * @return the 2D point in pixel coordinates, in the balloon pane's coordinate system.
   */
  protected abstract ILcd2DEditablePoint computeAnchor(BalloonDescriptor aTarget);

  void updateBalloonBounds() {
    if (arrowGroup.getContent() != null) {
      Bounds balloonBounds = arrowGroup.getBalloonPanel().getBoundsInParent();
      // Pane size truncated to whole pixels; the panel is moved only when the new bounds differ
      // from the current ones.
      Bounds viewBounds = new BoundingBox(0, 0, (int) getBalloonPane(target).getWidth(), (int) getBalloonPane(target).getHeight());
      Bounds calculatedBounds = computeBalloonBounds(target, viewBounds);
      if (!balloonBounds.equals(calculatedBounds)) {
        arrowGroup.relocatePanel(calculatedBounds);
        arrowGroup.updateArrow();
      }
    }
  }

  private Bounds computeBalloonBounds(BalloonDescriptor aTarget, Bounds aViewBounds) {
    Bounds contentBounds = getContentBounds(getContentNode(aTarget));
    Bounds maxBalloonBounds = arrowGroup.getBalloonPanel().getBoundsInLocal();
    // Caps the size at the panel's local bounds, comparing the width and height truncated to whole
    // pixels.
    if ((long) contentBounds.getWidth() > maxBalloonBounds.getWidth()) {
      contentBounds = new BoundingBox(contentBounds.getMinX(), contentBounds.getMinY(), maxBalloonBounds.getWidth(), contentBounds.getHeight());
    }
    if ((long) contentBounds.getHeight() > maxBalloonBounds.getHeight()) {
      contentBounds = new BoundingBox(contentBounds.getMinX(), contentBounds.getMinY(), contentBounds.getWidth(), maxBalloonBounds.getHeight());
    }
    // Position first, then margins on left and top, then width and height shrink to keep the right
    // and bottom margins, e.g. view 800 wide, x 600, width 250: width 180.
    ILcd2DEditablePoint balloonLocation = clampPosition(computeAnchor(aTarget), contentBounds, aViewBounds);
    if (balloonLocation.getX() < EDGE_MARGIN) {
      balloonLocation.move2D(EDGE_MARGIN, balloonLocation.getY());
    }
    if (balloonLocation.getY() < EDGE_MARGIN) {
      balloonLocation.move2D(balloonLocation.getX(), EDGE_MARGIN);
    }
    if (balloonLocation.getX() + contentBounds.getWidth() > aViewBounds.getWidth() - EDGE_MARGIN) {
      contentBounds = new BoundingBox(contentBounds.getMinX(), contentBounds.getMinY(), aViewBounds.getWidth() - EDGE_MARGIN - balloonLocation.getX(), contentBounds.getHeight());
    }
    if (balloonLocation.getY() + contentBounds.getHeight() > aViewBounds.getHeight() - EDGE_MARGIN) {
      contentBounds = new BoundingBox(contentBounds.getMinX(), contentBounds.getMinY(), contentBounds.getWidth(), aViewBounds.getHeight() - EDGE_MARGIN - balloonLocation.getY());
    }

    // grow the content bounds if the panel bounds are bigger
    Bounds balloonBounds = arrowGroup.getBalloonPanel().getBoundsInParent();
    if (contentBounds.getWidth() < balloonBounds.getWidth()) {
      contentBounds = new BoundingBox(contentBounds.getMinX(), contentBounds.getMinY(), balloonBounds.getWidth(), contentBounds.getHeight());
    }
    if (contentBounds.getHeight() < balloonBounds.getHeight()) {
      contentBounds = new BoundingBox(contentBounds.getMinX(), contentBounds.getMinY(), contentBounds.getWidth(), balloonBounds.getHeight());
    }
    return new BoundingBox(balloonLocation.getMinX(), balloonLocation.getMinY(), contentBounds.getWidth(), contentBounds.getHeight());
  }

  /**
   * With content, the panel's bounds are used, padding and buttons included; without, an empty box
   * at the origin.
   */
  private Bounds getContentBounds(Node aContentPanel) {
    if (aContentPanel != null) {
      return arrowGroup.getBalloonPanel().getBoundsInParent();
    } else {
      return new BoundingBox(0, 0, 0, 0);
    }
  }

  /**
   * Calculates the balloon position based on the anchor point.
   *
   * The balloon is placed next to the anchor, on the side facing the center of the view, and is kept
   * an edge margin of 20 pixels away from the edges of the view. Without anchor, the balloon is centered in the view.
   *
   * @param aAnchor the anchor of the balloon position.
   * @param aBalloonBounds the bounds of the balloon.
   * @param aViewBounds the bounds of the view.
   * @return the top left position of the balloon.
   */
  private ILcd2DEditablePoint clampPosition(ILcd2DEditablePoint aAnchor, Bounds aBalloonBounds, Bounds aViewBounds) {
    ILcd2DEditablePoint finalPosition;
    // View center truncated to whole pixels.
    int viewCenterX = (int) (aViewBounds.getMinX() + aViewBounds.getWidth() / 2.0);
    int viewCenterY = (int) (aViewBounds.getMinY() + aViewBounds.getHeight() / 2.0);
    if (aAnchor == null) {
      // No anchor: centered, e.g. view 800x600 and balloon 200x100 give (300,250).
      finalPosition = new TLcdXYPoint((int) (viewCenterX - aBalloonBounds.getWidth() / 2.0), (int) (viewCenterY - aBalloonBounds.getHeight() / 2.0));
    } else {
      finalPosition = new TLcdXYPoint(aAnchor);
      {
        // adjust horizontal position first
        if (aAnchor.getX() <= viewCenterX) {
          // anchor is in the left half of the view: put balloon to the right
          finalPosition.move2D(Math.max(aAnchor.getX() + EDGE_MARGIN, EDGE_MARGIN), finalPosition.getY());
          if (finalPosition.getX() > aViewBounds.getWidth() - aBalloonBounds.getWidth() - EDGE_MARGIN) {
            finalPosition.move2D(aViewBounds.getWidth() - EDGE_MARGIN - aBalloonBounds.getWidth(), finalPosition.getY());
          }
        } else {
          // anchor is in the right half of the view: put balloon to the left
          finalPosition.move2D(Math.min(aAnchor.getX() - aBalloonBounds.getWidth() - EDGE_MARGIN, aViewBounds.getWidth() - aBalloonBounds.getWidth() - EDGE_MARGIN), finalPosition.getY());
          if (finalPosition.getX() < EDGE_MARGIN) {
            finalPosition.move2D(EDGE_MARGIN, finalPosition.getY());
          }
        }
      }

      // then adjust vertical position
      if (aAnchor.getY() <= viewCenterY) {
        // anchor is in the upper half of the view: put balloon downwards
        finalPosition.move2D(finalPosition.getX(), Math.max(aAnchor.getY() + EDGE_MARGIN, EDGE_MARGIN));
        if (finalPosition.getY() > aViewBounds.getHeight() - aBalloonBounds.getHeight() - EDGE_MARGIN) {
          finalPosition.move2D(finalPosition.getX(), aViewBounds.getHeight() - aBalloonBounds.getHeight() - EDGE_MARGIN);
        }
      } else {
        // anchor is in the lower half of the view: put balloon upwards
        finalPosition.move2D(finalPosition.getX(), Math.min(aAnchor.getY() - aBalloonBounds.getHeight() - EDGE_MARGIN, aViewBounds.getHeight() - aBalloonBounds.getHeight() - EDGE_MARGIN));
        if (finalPosition.getY() < EDGE_MARGIN) {
          finalPosition.move2D(finalPosition.getX(), EDGE_MARGIN);
        }
      }
    }
    return finalPosition;
  }

  /**
   * Calculates the points of the anchor triangle for the balloon. The tip lies on the anchor, the two base
   * points lie around the center of the balloon, perpendicular to the direction of the anchor.
   *
   * @param arrowPoint the exact position of the arrow tip pixel.
   * @param arrowLeftBasePoint the first base point of the triangle.
   * @param arrowRightBasePoint the second base point of the triangle.
   * @return true if the points were calculated, false if there is no target or anchor, or the balloon is not visible.
   */
  boolean computeArrowPoints(ILcd2DEditablePoint arrowPoint, ILcd2DEditablePoint arrowLeftBasePoint, ILcd2DEditablePoint arrowRightBasePoint) {
    // Nothing to point at, and the polygon keeps its old points.
    if (getTarget() == null || !arrowGroup.isVisible()) {
      return false;
    }
    // Clamped so the tip stays inside the pane even when the anchor is off screen.
    ILcd2DEditablePoint anchor = getClampedAnchor(target);
    if (anchor == null) {
      return false;
    }
    arrowPoint.move2D(anchor.getLocation());
    Bounds balloonBounds = arrowGroup.getBalloonPanel().getBoundsInParent();
    ILcd2DEditablePoint balloonLocation = new TLcdXYPoint(balloonBounds.getMinX() + balloonBounds.getWidth() / 2.0, balloonBounds.getMinY() + balloonBounds.getHeight() / 2.0);
    // Half the base width is 10% of the geometric mean of the panel size, e.g. 200x50: sqrt(10000)
    // = 100, so 10.
    double sideLength = 0.1 * Math.sqrt(balloonBounds.getWidth() * balloonBounds.getHeight());
    // A quarter turn on the tip-to-center direction places the base points sideways from the
    // center; offsets are truncated to whole pixels.
    double angle = GeoMath.angle(arrowPoint.getX(), arrowPoint.getY(), balloonLocation.getX(), balloonLocation.getY()) + Math.PI / 2.0;
    int xOffSet = (int) (sideLength * Math.sin(angle));
    int yOffset = (int) (sideLength * Math.cos(angle));

    // perpendicular points to the anchor are then the base of the isosceles triangle
    arrowLeftBasePoint.move2D(balloonLocation.getX() + xOffSet, balloonLocation.getY() + yOffset);
    arrowRightBasePoint.move2D(balloonLocation.getX() - xOffSet, balloonLocation.getY() - yOffset);

    return true;
  }

  /**
   * Snaps the anchor to the pane's boundaries so it stays inside the view. Does nothing if the
   * anchor is completely inside the view's bounds.
   * @param aTarget target info
   * @return anchor position, clamped to the pane's edges
   */
  private ILcd2DEditablePoint getClampedAnchor(BalloonDescriptor aTarget) {
    // The returned point is moved in place; the only implementation here returns a new Shape2D on
    // every call.
    ILcd2DEditablePoint anchor = computeAnchor(aTarget);
    if (anchor != null) {
      if (anchor.getX() < 0) {
        anchor.move2D(0, anchor.getY());
      }
      if (anchor.getY() < 0) {
        anchor.move2D(anchor.getX(), 0);
      }
      if (anchor.getX() > balloonPane.getWidth()) {
        anchor.move2D(balloonPane.getWidth(), anchor.getY());
      }
      if (anchor.getY() > balloonPane.getHeight()) {
        anchor.move2D(anchor.getX(), balloonPane.getHeight());
      }
    }
    return anchor;
  }
}

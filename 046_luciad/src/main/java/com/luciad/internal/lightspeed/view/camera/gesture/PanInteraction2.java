/*
 * Pans by dragging. panStart picks the world point under the press to get the plane height startZ,
 * or reuses the last height while an animation wrapper has disabled updates. It then snapshots the
 * camera and intersects the press ray with the horizontal plane at that height. panDrag intersects
 * the current pointer ray with the same plane using the snapshot camera, and moves the snapshot's
 * reference x and y by the opposite of the start-to-end offset. Measuring every drag against the
 * snapshot keeps the grabbed point under the pointer without drift. The factory methods wrap each
 * animation in PanAnimationWrapper.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.internal.lightspeed.view.gesture.controller.PanController;
import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;
import com.luciad.internal.view.ViewMath;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Pans the camera over a horizontal plane at the height of the picked start point.
 */
public class PanInteraction2 implements PanController {

  /**
   * Finds the world point under a view location to fix the pan height; getPanHandle also returns
   * it.
   */
  private final InteractionPointResolver viewConstraint;

  /**
   * Scratch points overwritten by every computePanTarget call.
   */
  private TLcdXYZPoint screenPoint = new TLcdXYZPoint();
  private TLcdXYZPoint worldPoint = new TLcdXYZPoint();

  private TLcdXYZPoint startPoint = new TLcdXYZPoint();
  private TLcdXYZPoint endPoint = new TLcdXYZPoint();
  /**
   * Package-private so PanAnimationWrapper can set it false during animation frames and true after
   * stop.
   */
  boolean updateEnabled = true;
  /**
   * Height of the pan plane; it keeps the value from the last successful pick.
   */
  private double startZ = 0.0;
  /**
   * Camera snapshot taken at press; it is null after panEnd, and panDrag does nothing while it is
   * null.
   */
  private TLspViewXYZWorldTransformation3D pressedCamera;
  /**
   * Whether the press ray hit the plane; when false, drags leave the camera unchanged.
   */
  private boolean startValid;
  private boolean interactionActive = false;

  
  public PanInteraction2(boolean afterTransformation) {
    viewConstraint = new InteractionPointResolver(!afterTransformation);
  }

  @Override
  public boolean canInteract(ILspView view) {
    // The casts to TLspViewXYZWorldTransformation3D in the other methods rely on this check.
    return (view.getXYZWorldReference() instanceof ILcdGeodeticReference
            && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D);
  }

  @Override
  public void panStart(ILcdPoint pressed, ILspView view) {
    TLspViewXYZWorldTransformation3D trafo3d = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
    // The cached copy is taken before any drag changes the live camera, so every drag is measured
    // from the pressed state.
    pressedCamera = trafo3d.getCachedTransformation();
    if (updateEnabled) {
      boolean valid = viewConstraint.computeInteractionPoint(view, pressed, worldPoint, null, null, null);
      if (valid) {
        startZ = worldPoint.getZ();
      } else {
        // On a failed pick interactionActive keeps its old value, so after a finished pan later
        // drags are ignored until a press succeeds.
        return;
      }
    }

    startValid = computePanTarget(trafo3d, pressed.getX(), pressed.getY(), startZ, startPoint);
    interactionActive = true;
  }

  @Override
  public void panDrag(ILcdPoint position, ILspView view) {
    if (!interactionActive) {
      return;
    }
    if (pressedCamera == null) {
      return;
    }
    if (startValid) {
      // For example, if start is (100, 200) and end is (130, 190), the reference x and y shift by
      // (-30, +10), so the grabbed ground moves with the pointer.
      boolean valid = computePanTarget(pressedCamera, position.getX(), position.getY(), startPoint.getZ(), endPoint);
      if (valid) {
        ILcdPoint EyeReference = pressedCamera.getReferencePoint();
        double x = EyeReference.getX();
        double y = EyeReference.getY();
        double z = EyeReference.getZ();
        double newX = - (endPoint.getX() - startPoint.getX());
        double newY = - (endPoint.getY() - startPoint.getY());
        
        newX += x;
        newY += y;
        TLspViewXYZWorldTransformation3D transfo3d = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
        // The reference keeps the snapshot's z; the distance and angles come from the live
        // transformation.
        transfo3d.lookAt(new TLcdXYZPoint(newX, newY, z), transfo3d.getDistance(), transfo3d.getYaw(), transfo3d.getPitch(), transfo3d.getRoll());
      }
    }

  }

  @Override
  public void panEnd(ILcdPoint position, ILspView view) {
    pressedCamera = null;
    interactionActive = false;
  }

  @Override
  public void panGesture(ILcdPoint moveA, ILcdPoint moveB, ILspView view) {
    // Runs a full press, drag and release in one call, so the camera jumps by the whole offset.
    panStart(moveA, view);
    panDrag(moveB, view);
    panEnd(moveB, view);
  }

  @Override
  public Animation createAnimation(ILcdPoint moveA, ILcdPoint moveB, double duration, ILspView view) {
    return new PanAnimationWrapper(this, new LinearPanAnimation(moveA, moveB, duration, false, view), view);
  }

  @Override
  public Interaction createScreenPointInteraction(double dX, double dY, ILspView view) {
    return new PanAnimationWrapper(this, new VelocityAnimation(this, dX, dY, view), view);
  }

  @Override
  public Interaction createViewOffsetInteraction(ViewOffset viewOffset, ILspView view) {
    return new PanAnimationWrapper(this, new VelocityAnimation(this, viewOffset, view), view);
  }

  @Override
  public Interaction createFlingInteraction(float velocityX, float velocityY, ILcdPoint anchorPoint, ILspView view) {
    return new PanAnimationWrapper(this, new FlingAnimation(this, velocityX, velocityY, anchorPoint, view), view);
  }

  @Override
  public void startInteraction(ILspView view) {
  }

  @Override
  public void terminateInteraction(ILspView view) {
  }

  @Override
  public InteractionPointResolver getPanHandle(ILspView view) {
    return viewConstraint;
  }

  /**
   * Unprojects view point (dX, dY, 0) to the world, casts a ray from the eye through it and
   * returns whether that ray meets the plane at height z.
   */
  private boolean computePanTarget(TLspViewXYZWorldTransformation3D transfo3d, double dX, double dY, double z, ILcd3DEditablePoint result) {
    ILcdPoint viewOffset = transfo3d.getEyePoint();
    screenPoint.move3D(dX, dY, 0);
    transfo3d.viewPoint2WorldSFCT(screenPoint, worldPoint);

    boolean result3d = ViewMath.intersectHorizontalPlane(viewOffset, worldPoint, z, result);
    return result3d;
  }
}

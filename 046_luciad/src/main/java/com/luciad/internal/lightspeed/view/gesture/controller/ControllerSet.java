/*
 * Builds one pan, rotate and zoom controller for each of three view kinds (2D, 3D planar and 3D
 * world) and picks among them per view. The pick first asks getViewType whether the view's world
 * transformation is 3D, then, for 3D views, whether its world reference is geocentric.
 * startInteraction and terminateInteraction do not pick: they visit all nine controllers in a
 * fixed order (pan, rotate, zoom; 2D, 3D, world) and call each one whose canInteract accepts the
 * view. Controllers are created once and shared by every view passed in.
 */
package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.internal.lightspeed.view.gesture.controller.pan.GlobePanInteraction;
import com.luciad.internal.lightspeed.view.camera.gesture.PanInteraction;
import com.luciad.internal.lightspeed.view.camera.gesture.PanInteraction2;
import com.luciad.internal.lightspeed.view.camera.gesture.rotation.OrbitStrategy;
import com.luciad.internal.lightspeed.view.camera.gesture.rotation.RotationStrategy;
import com.luciad.internal.lightspeed.view.animation.GlobeInteraction;
import com.luciad.internal.lightspeed.view.animation.PlanarInteraction;
import com.luciad.internal.lightspeed.view.animation.ZoomInteraction;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Holds the pan, rotate and zoom controllers for 2D, 3D planar and 3D world views and selects the one matching a view.
 */
public class ControllerSet implements InteractionHandler {

  /**
   * Built inline with no reverseZoom argument; the other eight controllers are created in the
   * constructor.
   */
  private PanController panController2D = new PanInteraction();

  private PanController panController3D;
  private PanController panController3DWorld;

  private RotateController rotateController2D;
  private RotateController rotateController3D;
  private RotateController rotateController3DWorld;

  private ZoomController zoomController2D;
  private ZoomController zoomController3D;
  private ZoomController zoomController3DWorld;

  /**
   * A view is 3D only if its transformation is a TLspViewXYZWorldTransformation3D. Any other
   * transformation, including null, counts as 2D.
   */
  public static ViewType getViewType(ILspView view) {
    // The view must be non-null; only the transformation's type matters, not the world reference.
    return view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ? ViewType.VIEW_3D : ViewType.VIEW_2D;
  }

  /**
   * Instantiates the controllers.
   *
   * @param reverseZoom       passed on to the 3D controllers
   */
  public ControllerSet(boolean reverseZoom) {
    // Only these 3D pan and zoom controllers receive reverseZoom.
    panController3D = new PanInteraction2(reverseZoom);
    panController3DWorld = new GlobePanInteraction(reverseZoom);

    rotateController2D = new RotationStrategy();
    // 3D planar and 3D world views each get their own OrbitStrategy instance, so they never share
    // one rotate controller.
    rotateController3D = new OrbitStrategy();
    rotateController3DWorld = new OrbitStrategy();

    zoomController2D = new PlanarInteraction();
    zoomController3D = new ZoomInteraction(reverseZoom);
    zoomController3DWorld = new GlobeInteraction(reverseZoom);

  }

  @Override
  public void startInteraction(ILspView view) {
    // Each controller judges the view itself, so several may start for one view; their canInteract
    // results are not compared with what selectPanController would return.
    if (panController2D.canInteract(view)) {
      panController2D.startInteraction(view);
    }
    if (panController3D.canInteract(view)) {
      panController3D.startInteraction(view);
    }
    if (panController3DWorld.canInteract(view)) {
      panController3DWorld.startInteraction(view);
    }

    if (rotateController2D.canInteract(view)) {
      rotateController2D.startInteraction(view);
    }
    if (rotateController3D.canInteract(view)) {
      rotateController3D.startInteraction(view);
    }
    if (rotateController3DWorld.canInteract(view)) {
      rotateController3DWorld.startInteraction(view);
    }

    if (zoomController2D.canInteract(view)) {
      zoomController2D.startInteraction(view);
    }
    if (zoomController3D.canInteract(view)) {
      zoomController3D.startInteraction(view);
    }
    if (zoomController3DWorld.canInteract(view)) {
      zoomController3DWorld.startInteraction(view);
    }
  }

  @Override
  public void terminateInteraction(ILspView view) {
    // Mirrors startInteraction in the same order, again gated by canInteract at call time; a
    // controller whose canInteract answer changed in between may see only one of the two calls.
    if (panController2D.canInteract(view)) {
      panController2D.terminateInteraction(view);
    }
    if (panController3D.canInteract(view)) {
      panController3D.terminateInteraction(view);
    }
    if (panController3DWorld.canInteract(view)) {
      panController3DWorld.terminateInteraction(view);
    }
    if (rotateController2D.canInteract(view)) {
      rotateController2D.terminateInteraction(view);
    }
    if (rotateController3D.canInteract(view)) {
      rotateController3D.terminateInteraction(view);
    }
    if (rotateController3DWorld.canInteract(view)) {
      rotateController3DWorld.terminateInteraction(view);
    }
    if (zoomController2D.canInteract(view)) {
      zoomController2D.terminateInteraction(view);
    }
    if (zoomController3D.canInteract(view)) {
      zoomController3D.terminateInteraction(view);
    }
    if (zoomController3DWorld.canInteract(view)) {
      zoomController3DWorld.terminateInteraction(view);
    }
  }

  @Override
  public boolean canInteract(ILspView view) {
    // Returns true for any view; the set itself never refuses one.
    return true;
  }

  public PanController selectPanController(ILspView view) {
    ViewType viewType = getViewType(view);

    switch (viewType) {
      case VIEW_2D:
        return panController2D;
      case VIEW_3D:
        // A geocentric world reference means a globe, so the world controller handles it; any
        // other reference, including null, falls back to the 3D planar controller.
        return view.getXYZWorldReference() instanceof ILcdGeocentricReference ? panController3DWorld : panController3D;
      default:
        // Guards ViewType values other than VIEW_2D and VIEW_3D.
        throw new IllegalArgumentException("Can't find pan controller model for view type [" + viewType + "]");
    }
  }

  public RotateController selectRotateController(ILspView view) {
    ViewType viewType = getViewType(view);

    switch (viewType) {
      case VIEW_2D:
        return rotateController2D;
      case VIEW_3D:
        return view.getXYZWorldReference() instanceof ILcdGeocentricReference ? rotateController3DWorld : rotateController3D;
      default:
        throw new IllegalArgumentException("Can't find rotate controller model for view type [" + viewType + "]");
    }
  }


  public ZoomController selectZoomController(ILspView view) {
    ViewType viewType = getViewType(view);

    switch (viewType) {
      case VIEW_2D:
        return zoomController2D;
      case VIEW_3D:
        return view.getXYZWorldReference() instanceof ILcdGeocentricReference ? zoomController3DWorld : zoomController3D;
      default:
        throw new IllegalArgumentException("Can't find zoom controller model for view type [" + viewType + "]");
    }
  }

}

/*
 * Holds one pan, rotate and zoom model for each of three view kinds and returns the one that
 * matches a view. A view counts as 3D when its world transformation is a
 * TLspViewXYZWorldTransformation3D, and as 2D otherwise. Among 3D views, a geocentric world
 * reference selects the geocentric model, and any other reference selects the plain 3D model. All
 * nine models are created once and reused across calls and views. startInteraction and
 * terminateInteraction reach every model whose isEnabled accepts the view.
 */
package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.internal.lightspeed.view.controller.navigation.pan.PanController2D;
import com.luciad.internal.lightspeed.view.controller.navigation.pan.PanController3D;
import com.luciad.internal.lightspeed.view.controller.navigation.pan.PanControllerGeocentric;
import com.luciad.internal.lightspeed.view.controller.navigation.rotate.RotateController2D;
import com.luciad.internal.lightspeed.view.controller.navigation.rotate.RotateController3D;
import com.luciad.internal.lightspeed.view.controller.navigation.zoom.ZoomController2D;
import com.luciad.internal.lightspeed.view.controller.navigation.zoom.ZoomController3D;
import com.luciad.internal.lightspeed.view.controller.navigation.zoom.ZoomControllerGeocentric;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Selects the pan, rotate and zoom controller models matching the type and world reference of a view.
 */
public class NavigationModelSelector implements InteractionController {

  /**
   * Created at declaration without the touch flag, unlike the 3D and geocentric pan models built
   * in the constructor.
   */
  private PanControllerModel panModel2D = new PanController2D();
  private PanControllerModel panModel3D;
  private PanControllerModel panModelGeocentric;
  private RotateControllerModel rotateModel2D;
  private RotateControllerModel rotateModel3D;
  private RotateControllerModel rotateModelGeocentric;
  private ZoomControllerModel zoomModel2D;
  private ZoomControllerModel zoomModel3D;
  private ZoomControllerModel zoomModelGeocentric;

  /**
   * Any other transformation, including null, yields VIEW_2D, so only VIEW_2D or VIEW_3D ever come
   * from here.
   */
  public static ILspView.ViewType getViewType(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ? ILspView.ViewType.VIEW_3D : ILspView.ViewType.VIEW_2D;
  }

  /**
   * aTouch reaches only the 3D and geocentric pan and zoom models; the 2D and rotate models are
   * built without it.
   */
  public NavigationModelSelector(boolean aTouch) {
    panModel3D = new PanController3D(aTouch);
    panModelGeocentric = new PanControllerGeocentric(aTouch);

    rotateModel2D = new RotateController2D();
    rotateModel3D = new RotateController3D();
    // A second RotateController3D instance, separate from rotateModel3D, serves geocentric views
    // rather than a dedicated geocentric class.
    rotateModelGeocentric = new RotateController3D();

    zoomModel2D = new ZoomController2D();
    zoomModel3D = new ZoomController3D(aTouch);
    zoomModelGeocentric = new ZoomControllerGeocentric(aTouch);
  }

  /**
   * Each of the nine models is asked separately and started if it accepts the view, in the order
   * pan, then rotate, then zoom. Nothing stops after the first match, so several models of one
   * kind may be started for the same view.
   */
  @Override
  public void startInteraction(ILspView aView) {
    if(panModel2D.isEnabled(aView)) {
      panModel2D.startInteraction(aView);
    }
    if(panModel3D.isEnabled(aView)) {
      panModel3D.startInteraction(aView);
    }
    if(panModelGeocentric.isEnabled(aView)) {
      panModelGeocentric.startInteraction(aView);
    }

    if(rotateModel2D.isEnabled(aView)) {
      rotateModel2D.startInteraction(aView);
    }
    if(rotateModel3D.isEnabled(aView)) {
      rotateModel3D.startInteraction(aView);
    }
    if(rotateModelGeocentric.isEnabled(aView)) {
      rotateModelGeocentric.startInteraction(aView);
    }

    if(zoomModel2D.isEnabled(aView)) {
      zoomModel2D.startInteraction(aView);
    }
    if(zoomModel3D.isEnabled(aView)) {
      zoomModel3D.startInteraction(aView);
    }
    if(zoomModelGeocentric.isEnabled(aView)) {
      zoomModelGeocentric.startInteraction(aView);
    }
  }

  /**
   * Mirrors startInteraction with the same order and gating. If a model's isEnabled answer changes
   * in between, it can be started without being terminated, or the other way round.
   */
  @Override
  public void terminateInteraction(ILspView aView) {
    if(panModel2D.isEnabled(aView)) {
      panModel2D.terminateInteraction(aView);
    }
    if(panModel3D.isEnabled(aView)) {
      panModel3D.terminateInteraction(aView);
    }
    if(panModelGeocentric.isEnabled(aView)) {
      panModelGeocentric.terminateInteraction(aView);
    }

    if(rotateModel2D.isEnabled(aView)) {
      rotateModel2D.terminateInteraction(aView);
    }
    if(rotateModel3D.isEnabled(aView)) {
      rotateModel3D.terminateInteraction(aView);
    }
    if(rotateModelGeocentric.isEnabled(aView)) {
      rotateModelGeocentric.terminateInteraction(aView);
    }

    if(zoomModel2D.isEnabled(aView)) {
      zoomModel2D.terminateInteraction(aView);
    }
    if(zoomModel3D.isEnabled(aView)) {
      zoomModel3D.terminateInteraction(aView);
    }
    if(zoomModelGeocentric.isEnabled(aView)) {
      zoomModelGeocentric.terminateInteraction(aView);
    }
  }

  /**
   * Always true, independent of what the held models report.
   */
  @Override
  public boolean isEnabled(ILspView aView) {
    return true;
  }

  /**
   * For example, a 3D transformation with a geocentric reference yields panModelGeocentric, and a
   * 3D transformation with any other reference yields panModel3D. A 2D view yields panModel2D
   * without its reference being read.
   */
  public PanControllerModel getPanModel(ILspView aView) {
    ILspView.ViewType type = getViewType(aView);
    switch (type) {
      case VIEW_2D:
        return panModel2D;
      case VIEW_3D:
        // The world reference is consulted only in the 3D branch.
        ILcdXYZWorldReference ref = aView.getXYZWorldReference();
        return ref instanceof ILcdGeocentricReference ? panModelGeocentric : panModel3D;
      default:
        // Thrown for any view type other than VIEW_2D or VIEW_3D.
        throw new IllegalArgumentException("Can't find pan controller model for view type [" + type + "]");
    }
  }

  /**
   * Selects by the same rules as getPanModel. The geocentric choice is the second
   * RotateController3D instance.
   */
  public RotateControllerModel getRotateModel(ILspView aView) {
    ILspView.ViewType type = getViewType(aView);
    switch (type) {
      case VIEW_2D:
        return rotateModel2D;
      case VIEW_3D:
        ILcdXYZWorldReference ref = aView.getXYZWorldReference();
        return ref instanceof ILcdGeocentricReference ? rotateModelGeocentric : rotateModel3D;
      default:
        throw new IllegalArgumentException("Can't find rotate controller model for view type [" + type + "]");
    }
  }

  /**
   * Selects by the same rules as getPanModel. CompositeNavigationController relies on the 2D
   * branch returning a ZoomController2D for zoomAnimationScaled.
   */
  public ZoomControllerModel getZoomModel(ILspView aView) {
    ILspView.ViewType type = getViewType(aView);
    switch (type) {
      case VIEW_2D:
        return zoomModel2D;
      case VIEW_3D:
        ILcdXYZWorldReference ref = aView.getXYZWorldReference();
        return ref instanceof ILcdGeocentricReference ? zoomModelGeocentric : zoomModel3D;
      default:
        throw new IllegalArgumentException("Can't find zoom controller model for view type [" + type + "]");
    }
  }
}

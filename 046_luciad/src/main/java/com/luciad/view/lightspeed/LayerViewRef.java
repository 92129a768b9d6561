package com.luciad.view.lightspeed;

import com.luciad.internal.view.atmosphere.AccessGuard;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.transformation.XYZWorldTransformation;
import com.luciad.view.MapScale;
import com.luciad.view.MapScaleMode;
import com.luciad.view.lightspeed.layer.ViewLayer;
import com.luciad.view.lightspeed.transform.RenderParams;

import java.lang.ref.WeakReference;

/**
 * Holds weak references to a layer and a view that together form one context.
 */
public class LayerViewRef {
  private static final String threadUsageHint = "\nSee TLinAsynchronousContext#get or TLinContextUtilities#makeSureContextIsAsynchronousIfNeeded on how to get a context that can be used on other threads.";

  private WeakReference<ViewLayer> layerRef;
  private WeakReference<LightspeedView2> viewRef;
  /**
   * Scale taken when binding, used only after the view has been collected.
   */
  private double cachedScale;

  public LayerViewRef() {
  }

  /**
   * Creates a new instance. This works in the same way as creating an instance with no parameters
   * and then calling {@link LayerViewRef#bind(ViewLayer, LightspeedView2)}
   * with the same arguments.
   *
   * @param layer layer to be cached in this instance.
   * @param view view to be cached in this instance.
   */
  public LayerViewRef(ViewLayer layer, LightspeedView2 view) {
    bind(layer, view);
  }

  /**
   * Binds the given layer and view to this instance. Both are held through weak references.
   * The view scale is cached when the layer or view changes.
   *
   * @param layer layer to be cached in this instance.
   * @param view view to be cached in this instance.
   */
  public void bind(ViewLayer layer, LightspeedView2 view) {
    AccessGuard.check(view, this, threadUsageHint);
    // Rebinding to the same pair keeps the existing references and cached scale.
    if (getLayer() != layer || getView() != view) {
      this.layerRef = new WeakReference<ViewLayer>(layer);
      this.viewRef = new WeakReference<LightspeedView2>(view);
      // Computed only on a change, so repeated binds with the same pair do not recompute it.
      this.cachedScale = ViewScaleUtils.getViewScale(view);
    }
  }

  public double getScale() {
    LightspeedView2 view = getView();
    if (view != null) {
      return view.getRenderStyle().getScale();
    } else {
      return cachedScale;
    }
  }

  /**
   * Get the cached layer or null if it has been already collected.
   */
  public ViewLayer getLayer() {
    return layerRef != null ? layerRef.get() : null;
  }

  /**
   * Get the cached view or null if it has been already collected.
   */
  public LightspeedView2 getView() {
    return viewRef != null ? viewRef.get() : null;
  }

  /**
   * Returns the XYZ world reference of the view, or null if the view has been collected.
   */
  public com.luciad.view.ILcdXYZWorldReference getXYZWorldReference() {
    LightspeedView2 view = getView();
    AccessGuard.check(view, this, threadUsageHint);
    return view != null ? view.getXYZWorldReference() : null;
  }

  /**
   * Returns the layer's model-to-XYZ-world transformation for the view.
   *
   * @return the transformation, or null if the layer or the view has been collected
   */
  public XYZWorldTransformation getModelToWorldTransformation() {
    LightspeedView2 view = getView();
    AccessGuard.check(view, this, threadUsageHint);
    ViewLayer layer = getLayer();
    if (view != null && layer != null) {
      return layer.getModelXYZWorldTransformation(view);
    }
    return null;
  }

  /**
   * Returns the view-to-world transformation of the view, or null if the view has been collected.
   */
  public RenderParams getViewToWorldTransformation() {
    LightspeedView2 view = getView();
    AccessGuard.check(view, this, threadUsageHint);
    return view != null ? view.getRenderStyle() : null;
  }

  /**
   * Returns the map scale for the view. If the layer is available, the map scale is computed by
   * the layer's map scale provider. Otherwise it is taken from the view-to-world transformation.
   *
   * @return the map scale.
   */
  public MapScale getMapScale() {
    ViewLayer layer = getLayer();
    if (layer != null) {
      // The view passed to the provider may be null if it was collected while the layer survives.
      return layer.getMapScaleProvider().getMapScale(getView());
    } else {
      // Throws NullPointerException when both layer and view are gone, since the transformation is
      // then null.
      return getViewToWorldTransformation().getMapScale(MapScaleMode.DEFAULT);
    }
  }

  public ILcdModelReference getModelReference() {
    AccessGuard.check(getView(), this, threadUsageHint);
    ILcdModel model = getModel();
    if (model != null) {
      return model.getModelReference();
    }
    return null;
  }

  public ILcdModel getModel() {
    AccessGuard.check(getView(), this, threadUsageHint);
    ViewLayer layer = getLayer();
    if (layer != null) {
      return layer.getModel();
    }
    return null;
  }
}

package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

/**
 * <p>
 * The TLspContext is a small helper class used to easily fetch the data
 * belonging to an ILspView and an ILspLayer instance.
 * </p>
 *
 * <p>The layer and view are held through weak references.</p>
 *
 * <p>Following example is a TLspContext which fetches the densityFactor.</p>
 *
 * <pre>{@code
 * TLspContext context = new TLspContext(layer, view);
 * double densityFactor = context.getDPIScale();
 * }</pre>
 *
 */
public class TLspContext {
  private WeakReference<ILspLayer> layerRef;
  private WeakReference<ILspView> viewRef;
  /**
   * Density factor taken at the last reset. It is returned by getDPIScale once the view has been
   * garbage collected.
   */
  private double densityFactor;

  /**
   * Creates a new instance.
   */
  public TLspContext() {
  }

  /**
   * Constructs a context for the given layer and view.
   *
   * @param aLayer the layer
   * @param aView the view
   */
  public TLspContext(ILspLayer aLayer, ILspView aView) {
    resetFor(aLayer, aView);
  }

  /**
   * Resets the context for the given layer and view. Nothing changes if the context
   * already refers to this layer and view.
   *
   * @param aLayer the layer
   * @param aView  the view on which the layer is displayed.
   */
  public void resetFor(ILspLayer aLayer, ILspView aView) {
    TLinViewFriendly.assertCurrentThread(aView, this);
    // This is an identity comparison. If a referenced object has been collected, get returns null,
    // so passing a live layer or view forces a reset.
    if (getLayer() != aLayer || getView() != aView) {
      layerRef = new WeakReference<>(aLayer);
      viewRef = new WeakReference<>(aView);
      // The density factor is recomputed only when the layer or view changes.
      densityFactor = TLinContextUtilities.getDensityFactor(aView);
    }
  }

  /**
   * <p>Returns the current dpi scale (pixel ratio) of the view, or the density
   * factor determined at the last reset if the view is no longer available.</p>
   * @return double dpiscale
   */
  public double getDPIScale() {
    ILspView view = getView();
    if (view != null) {
      return view.getDPIScale();
    } else {
      // Returns 0 if the context was created with the no-argument constructor and never reset.
      return densityFactor;
    }
  }

  /**
   * Returns the current layer.
   *
   * @return the current layer.
   */
  public ILspLayer getLayer() {
    // Null before the first reset, or after the layer has been garbage collected.
    return layerRef != null ? layerRef.get() : null;
  }

  /**
   * Returns the current view.
   *
   * @return the current view.
   */
  public ILspView getView() {
    return viewRef != null ? viewRef.get() : null;
  }

  /**
   * Returns the current XYZ world reference.
   *
   * @return the current XYZ world reference.
   */
  public ILcdXYZWorldReference getXYZWorldReference() {
    ILspView view = getView();
    // The view may be null here, so the thread assertion receives null after collection or before
    // any reset.
    TLinViewFriendly.assertCurrentThread(view, this);
    return view != null ? view.getXYZWorldReference() : null;
  }

  /**
   * Returns the current model-XYZ world transformation.
   *
   * @return the current model-XYZ world transformation.
   */
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    ILspView view = getView();
    TLinViewFriendly.assertCurrentThread(view, this);
    ILspLayer layer = getLayer();
    // Both objects must still be reachable; otherwise the result is null.
    if (view != null && layer != null) {
      return layer.getModelXYZWorldTransformation(view);
    } else {
      return null;
    }
  }

  /**
   * Returns the current view-XYZ world transformation.
   *
   * @return the view-XYZ world transformation.
   */
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    ILspView view = getView();
    TLinViewFriendly.assertCurrentThread(view, this);
    return view != null ? view.getViewXYZWorldTransformation() : null;
  }

  /**
   * Returns the current model reference.
   *
   * @return the current model reference.
   */
  public ILcdModelReference getModelReference() {
    TLinViewFriendly.assertCurrentThread(getView(), this);
    ILcdModel model = getModel();
    if (model != null) {
      return model.getModelReference();
    } else {
      return null;
    }
  }

  /**
   * Returns the current model.
   *
   * @return the current model.
   */
  public ILcdModel getModel() {
    TLinViewFriendly.assertCurrentThread(getView(), this);
    ILspLayer layer = getLayer();
    if (layer != null) {
      return layer.getModel();
    } else {
      return null;
    }
  }

}

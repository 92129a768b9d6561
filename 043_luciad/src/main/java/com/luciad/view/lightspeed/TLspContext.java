package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

/**
 * Simple data class that exposes the context in which a certain object is used:
 * the layer and the view, held by weak references.
 */
public class TLspContext {

  /** Weak reference to the layer that contained the object. This can be null when no layer is available. */
  private WeakReference<ILspLayer> layerRef;
  /** Weak reference to the view to which the object was painted. This can be null when no view is available. */
  private WeakReference<ILspView> viewRef;

  /**
   * Creates a new, initially empty context.
   */
  public TLspContext() {
  }

  /**
   * Creates a new context for the given layer and view.
   *
   * @param aLayer the layer this context is in
   * @param aView  the view this context is in
   */
  public TLspContext(ILspLayer aLayer, ILspView aView) {
    resetFor(aLayer, aView);
  }

  /**
   * Resets this context to have the given layer and view.
   *
   * @param aLayer the layer this context is in
   * @param aView  the view this context is in
   */
  public void resetFor(ILspLayer aLayer, ILspView aView) {
    // Must be called on the view's thread. A null view is passed on to the assertion as is.
    TLinViewFriendly.assertCurrentThread(aView, this);

    // New weak references are only created when the layer or view actually changes. Because a
    // collected referent reads as null, resetting with nulls after collection creates no new
    // references.
    if (getLayer() != aLayer || getView() != aView) {
      layerRef = new WeakReference<ILspLayer>(aLayer);
      viewRef = new WeakReference<ILspView>(aView);
    }
  }

  /**
   * Returns the layer this context is in.
   *
   * @return the layer this context is in, or <code>null</code> when it is unknown.
   */
  public ILspLayer getLayer() {
    // Yields null both when the context was never reset and when the layer has been garbage
    // collected.
    return layerRef != null ? layerRef.get() : null;
  }

  /**
   * Returns the view this context is in.
   *
   * @return the view this context is in, or <code>null</code> when it is unknown.
   */
  public ILspView getView() {
    return viewRef != null ? viewRef.get() : null;
  }

  /**
   * Returns the XYZWorld reference associated with the view. This method
   * equals calling <code>getView().getXYZWorldReference()</code>.
   *
   * @return the XYZWorld reference of the view, or <code>null</code> when there is no view.
   */
  public ILcdXYZWorldReference getXYZWorldReference() {
    ILspView view = getView();
    // The view is read once and reused, so that the thread check and the returned value use the
    // same referent even if it is collected in between.
    TLinViewFriendly.assertCurrentThread(view, this);

    return view != null ? view.getXYZWorldReference() : null;
  }

  /**
   * <p>The <code>ILcdModelXYZWorldTransformation</code> associated with the current view/layer combination.</p>
   *
   * @return The <code>ILcdModelXYZWorldTransformation</code> associated with this context, or <code>null</code>
   *         when the view or layer is unknown.
   */
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    ILspView view = getView();
    TLinViewFriendly.assertCurrentThread(view, this);

    ILspLayer layer = getLayer();
    // Both the view and the layer are needed, because the transformation depends on the pair; if
    // either is missing or collected, null is returned.
    if (view != null && layer != null) {
      return layer.getModelXYZWorldTransformation(view);
    } else {
      return null;
    }
  }

  /**
   * <p>The <code>ALspViewXYZWorldTransformation</code> associated with the current view.</p>
   *
   * @return the <code>ALspViewXYZWorldTransformation</code> associated with the current view.
   */
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    ILspView view = getView();
    TLinViewFriendly.assertCurrentThread(view, this);

    return view != null ? view.getViewXYZWorldTransformation() : null;
  }

  /**
   * <p>The <code>ILcdModelReference</code> of the model associated with this context.</p>
   *
   * @return The <code>ILcdModelReference</code> of the model associated with this context, or <code>null</code>.
   */
  public ILcdModelReference getModelReference() {
    TLinViewFriendly.assertCurrentThread(getView(), this);
    ILcdModel model = getModel();
    return model != null ? model.getModelReference() : null;
  }

  /**
   * <p>The <code>ILcdModel</code> associated with this context</p>
   *
   * @return the <code>ILcdModel</code> associated with this context
   */
  public ILcdModel getModel() {
    // Always null without a layer, even when a view is present.
    TLinViewFriendly.assertCurrentThread(getView(), this);
    ILspLayer layer = getLayer();
    return layer != null ? layer.getModel() : null;
  }

}

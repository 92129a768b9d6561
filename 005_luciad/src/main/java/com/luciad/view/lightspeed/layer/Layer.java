package com.luciad.view.lightspeed.layer;

import com.luciad.transformation.c;
import com.luciad.util.Z;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.i.b;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.h.a;

import java.util.Collection;

/**
 * Manages painting of a collection of domain objects in Lightspeed.
 */
public interface Layer extends com.luciad.view.ILcdLayer {

  /**
   * Returns the layer type of this layer. This defines its role in the view.
   *
   * @return the layer type
   */
  LayerType getLayerType();

  /**
   * Returns the paint representations of this layer.
   *
   * @return the paint representations
   */
  Collection<R> getPaintRepresentations();

  /**
   * Sets whether or not domain objects of this layer are visible.
   *
   * @param visible the visibility state
   */
  void setVisible(boolean visible);

  /**
   * Sets whether or not domain objects of this layer are visible for a given paint representation.
   *
   * @param paintRepresentation the paint representation for which to set the visibility state.
   * @param visible             the visibility state
   */
  void setVisible(R paintRepresentation, boolean visible);

  /**
   * Indicates whether or not domain objects of this layer are visible for a given paint representation.
   *
   * @param paintRepresentation the paint representation for which to check the visibility state.
   * @return the visibility state
   */
  boolean isVisible(R paintRepresentation);

  /**
   * Sets whether or not domain objects of this layer are visible for a given paint representation state.
   *
   * @param paintRepresentationState the specified paint representation state
   * @param value the visibility state
   */
  void setVisible(S paintRepresentationState, boolean value);

  /**
   * Indicates whether or not domain objects of this layer are visible for a given paint representation state.
   *
   * @param paintRepresentationState the specified paint representation state
   * @return the visibility state
   */
  boolean isVisible(S paintRepresentationState);

  /**
   * Sets whether or not domain objects of this layer are editable.
   *
   * @param editable the editable state
   */
  void setEditable(boolean editable);

  /**
   * Sets whether or not domain objects of this layer are editable (for the given paint representation).
   *
   * @param paintRepresentation the paint representation for which to set the editable state.
   * @param editable            the editable state
   */
  void setEditable(R paintRepresentation, boolean editable);

  /**
   * Indicates whether or not domain objects of this layer are editable (for the given paint representation).
   *
   * @param paintRepresentation the paint representation for which to check the editable state.
   * @return the editable state
   */
  boolean isEditable(R paintRepresentation);

  /**
   * Registers a view with this layer.
   *
   * @param view the view to register.
   */
  void registerView(ILspView view);

  /**
   * Unregisters a view from this layer.
   *
   * @param view the view to unregister.
   */
  void unregisterView(ILspView view);

  /**
   * Returns the currently registered views.
   *
   * @return the currently registered views.
   */
  Collection<ILspView> getCurrentViews();

  /**
   * Returns the model to XYZ-World transformation of this layer.
   *
   * @param view the view to get the transformation for
   * @return the model to XYZ-World transformation of this layer.
   */
  c getModelXYZWorldTransformation(ILspView view);

  /**
   * Add a listener that is notified of changes in the layer state.
   *
   * @param layerStateListener the layer state listener to be notified of changes in the layer state
   */
  void addLayerStateListener(LayerStateListener layerStateListener);

  /**
   * Remove a listener that is notified of changes in the layer state.
   *
   * @param layerStateListener the layer state listener to be removed
   */
  void removeLayerStateListener(LayerStateListener layerStateListener);

  /**
   * Adds a status listener to this layer.
   *
   * @param listener the status listener to be added
   */
  void addStatusListener(Z<Layer> listener);

  /**
   * Removes a status listener from this layer.
   *
   * @param listener the status listener to be removed
   */
  void removeStatusListener(Z<Layer> listener);

  /**
   * Invalidates the layer's contents.
   */
  void invalidate();

  /**
   * Computes the bounds of this layer in the given view XYZ world.
   *
   * @param context the context
   * @return the bounds in the given view.
   * @throws aL when the bounds cannot be computed for the given context.
   * @throws aM when the operation is aborted.
   */
  com.luciad.shape.i getBounds(com.luciad.view.lightspeed.TLspContext context) throws aL, aM;

  /**
   * Returns the style of this layer.
   *
   * @return the {@link a}
   */
  a getLayerStyle();

  /**
   * Sets the {@link a} for this layer.
   *
   * @param style the {@link a}
   */
  void setLayerStyle(a style);

  /**
   * Returns the map scale provider used by this layer. The default implementation returns {@code b.gBl()}.
   *
   * @return the {@link b}
   *                                    used by this layer
   */
  default b getMapScaleProvider() {
    // By default every layer shares the one provider from b.gBl(); override this to give a layer
    // its own map scale. Callers may take the result as a plain default and need not null-check it
    // unless an override returns null.
    return b.gBl();
  }

}

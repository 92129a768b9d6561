package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.effect.EffectProvider;
import com.luciad.view.lightspeed.layer.styling.LayerStyle;

import java.util.Collection;

/**
 * <p>A ViewLayer is a {@code Layer} for a {@link LightspeedView2}. It has a {@link LayerType} and
 * one or more {@link PaintRepresentation}s.
 * <p>A ViewLayer can be registered with one or more views. See {@link #getCurrentViews()}.
 */
public interface ViewLayer extends ILcdLayer {

  /**
   * @return The LayerType of this layer.
   */
  public LayerType getLayerType();

  /**
   * Returns the {@link PaintRepresentation}s that this {@code ViewLayer} supports.
   * @return the PaintRepresentations
   */
  Collection<PaintRepresentation> getPaintRepresentations();

  /**
   * <p>Flag which indicates whether this layer is visible.
   * </p>
   * @param value Flag which indicates visibility.
   */
  void setVisible( boolean value );

  /**
   * <p>Flag which indicates whether this layer is visible for a particular representation.
   * </p>
   * @param representation The representation to set.
   * @param value Flag which indicates visibility.
   */
  void setVisible(PaintRepresentation representation, boolean value);

  /**
   *
   * <p>Flag which indicates whether this layer is visible for a particular representation.
   * </p>
   * @param representation The representation to check.
   * @return {@code true} if this layer is visible, {@code false} otherwise.
   */
  boolean isVisible(PaintRepresentation representation);

  /**
   * <p>Flag which indicates whether this layer is visible for a particular {@link PaintRepresentationState}.
   * </p>
   * @param state The state to set.
   * @param value Flag which indicates visibility.
   */
  void setVisible(PaintRepresentationState state, boolean value);

  /**
   *
   * <p>Flag which indicates whether this layer is visible for a particular {@link PaintRepresentationState}.
   * </p>
   * @param state The state to check.
   * @return {@code true} if this layer is visible, {@code false} otherwise.
   */
  boolean isVisible(PaintRepresentationState state);

  /**
   * <p>Flag which indicates whether this layer is editable.
   * </p>
   * @param value Flag which indicates editability.
   */
  void setEditable( boolean value );

  /**
   * Sets the editable property of this {@code ViewLayer} for a particular representation.
   *
   * @param representation The representation
   * @param editable Flag which indicates whether or not the ViewLayer is editable
   */
  void setEditable(PaintRepresentation representation, boolean editable);

  /**
   * Returns the editable property of this {@code ViewLayer} for the given representation.
   *
   * @return true or false
   */
  boolean isEditable(PaintRepresentation representation);

  /**
   * Callback for {@code LightspeedView2} to notify the layer that it is now known by
   * that view.
   *
   * @param view notifying view.
   */
  void registerView(LightspeedView2 view);

  /**
   * Callback for {@code LightspeedView2} to notify the layer that it is no longer known by
   * that view.
   *
   * @param view notifying view
   */
  void unregisterView(LightspeedView2 view);

  /**
   * Returns the views this layer currently belongs to.
   *
   * @return The current views of this ViewLayer
   */
  Collection<LightspeedView2> getCurrentViews();

  /**
   * Returns a {@code Transformation} from the model coordinates of this {@code ViewLayer} to the
   * world coordinates of the given view.
   *
   * @param view  the view for which the transformation is relevant
   * @return a {@code Transformation}
   *
   * @see Transformation
   */
  ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(LightspeedView2 view);

  /**
   * Adds a {@link LayerStateListener}.
   *
   * @param listener listener to be notified of state changes of this layer.
   */
  void addLayerStateListener(LayerStateListener listener);

  /**
   * Removes a {@link LayerStateListener}.
   *
   * @param listener listener to be removed
   */
  void removeLayerStateListener(LayerStateListener listener);

  /**
   * Adds a StatusListener to this object.
   *
   * @param listener listener to notify when status changes.
   */
  void addStatusListener(ILcdStatusListener<ViewLayer> listener);

  /**
   * Removes a StatusListener from this object.
   *
   * @param listener listener to remove.
   */
  void removeStatusListener(ILcdStatusListener<ViewLayer> listener);

  /**
   * Invalidates this {@link ViewLayer}.
   */
  void invalidate();

  /**
   * Returns the bounds of this layer for the given view reference.
   *
   * @return the bounds
   * @throws BoundsException if an error occurs when calculating the bounds
   *  @throws PlacementException if an error occurs when calculating the bounds
   */
  ILcdBounds getBounds(LayerViewRef ref ) throws TLcdNoBoundsException, TLcdNoBoundsException;

  /**
   * Returns the current style of this {@code ViewLayer}.
   * @return the current LayerStyle
   */
  LayerStyle getLayerStyle();

  /**
   * Sets the style for this {@code ViewLayer}.
   * @param layerStyle the new LayerStyle
   */
  void setLayerStyle(LayerStyle layerStyle);

  /**
   * Returns the map scale provider of this layer, by default {@link EffectProvider#getDefault()}.
   * @return the map scale provider
   */
  default EffectProvider getMapScaleProvider() {
    // Default shared by every implementation that does not override it; a layer needing its own
    // scale provider has to override this method.
    return EffectProvider.getDefault();
  }
}

package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

import java.util.Collection;

/**
 * <p>
 *   A layer is responsible for retrieving data from a
 *   model so it can be shown in a view.
 * </p>
 *
 * <p>
 *   This interface provides the most fundamental functionality needed by any layer.
 * </p>
 *
 * @see ILspView ILspView
 */
public interface ILspLayer extends ILcdLayer {

  /**
   * The layer type indicates the intended usage of a layer, it serves to set default behavior,
   * such as the initial layer index.
   *
   * @see com.luciad.view.lightspeed.layer.ILspLayer#getLayerType()
   * @see TLspInitialLayerIndexProvider
   */
  public enum LayerType {

    /**
     * Layers of this type contain background data.
     */
    BACKGROUND,
    /**
     * Layers of this type contain data that can be interacted with.
     */
    INTERACTIVE,
    /**
     * Layers of this type contain data that can be edited.
     */
    EDITABLE,
    /**
     * Layers of this type contain real-time data.
     */
    REALTIME

  }

  /**
   * Returns the type of layer.
   *
   * @return the layer type.
   */
  ILspLayer.LayerType getLayerType();

  /**
   * Returns the used {@link TLspPaintRepresentation paint representations} of this layer.
   *
   * @return The used {@link TLspPaintRepresentation paint representations}.
   */
  Collection<TLspPaintRepresentation> getPaintRepresentations();

  /**
   * Sets this layer visible or not.
   *
   * @param aVisible If {@code true}, the layer is set visible.
   */
  void setVisible( boolean aVisible );

  /**
   * Sets the visibility of a specific {@link TLspPaintRepresentation}.
   *
   * @param aRepresentation The {@link TLspPaintRepresentation} to set the visibility of.
   *
   * @param aVisible        If {@code true}, the paint representation is set visible.
   */
  void setVisible( TLspPaintRepresentation aRepresentation, boolean aVisible );

  /**
   * Checks if the given {@link TLspPaintRepresentation} of this layer is visible.
   *
   * @param aRepresentation The {@link TLspPaintRepresentation} to check.
   *
   * @return {@code true} if the paint representation is visible, {@code false} otherwise.
   */
  boolean isVisible( TLspPaintRepresentation aRepresentation );

  /**
   * Sets the visibility of a specific {@link TLspPaintRepresentationState PaintRepresentationState}.
   *
   * @param aPaintRepresentationState The {@link TLspPaintRepresentationState} to set the visibility of.
   *
   * @param aVisible                  If {@code true}, the paint representation state is set visible.
   */
  void setVisible( TLspPaintRepresentationState aPaintRepresentationState, boolean aVisible );

  /**
   * Checks if the <b>objects painted</b> in the specified {@link TLspPaintRepresentationState} are visible.
   *
   * @param aPaintRepresentationState The {@link TLspPaintRepresentationState} to check.
   *
   * @return {@code true} if the <b>objects painted</b> in the specified {@link TLspPaintRepresentationState} are visible, {@code false} otherwise.
   */
  boolean isVisible( TLspPaintRepresentationState aPaintRepresentationState );

  /**
   * Sets this layer editable or not.
   *
   * @param aEditable If {@code true}, this layer is editable.
   */
  void setEditable( boolean aEditable );

  /**
   * Sets a specific {@link TLspPaintRepresentation} of this layer editable or not.
   *
   * @param aRepresentation The {@link TLspPaintRepresentation} that is to be set to editable or not.
   *
   * @param aEditable       If {@code true}, the {@link TLspPaintRepresentation} is set to editable.
   */
  void setEditable( TLspPaintRepresentation aRepresentation, boolean aEditable );

  /**
   * Checks if a certain {@link TLspPaintRepresentation} of this layer is editable.
   *
   * @param aRepresentation The {@link TLspPaintRepresentation} to check.
   *
   * @return {@code true} if this {@link TLspPaintRepresentation} is editable, {@code false} otherwise.
   */
  boolean isEditable( TLspPaintRepresentation aRepresentation );

  /**
   * Registers a view to this layer. The layer needs to be aware of all the views it is attached to.
   *
   * @param aView the view in which this layer was added
   */
  void registerView( ILspView aView );

  /**
   * Unregisters this layer from a view.
   *
   * @param aView the view from which this layer was removed
   */
  void unregisterView( ILspView aView );

  /**
   * Returns a {@code Collection} of views this layer is currently added to.
   *
   * @return a {@code Collection} of views this layer was added to
   */
  Collection<ILspView> getCurrentViews();

  /**
   * Returns a transformation between the model and XYZ world coordinates for the specified view.
   *
   * @param aView a view to which this layer was added
   *
   * @return the layer transformation
   */
  ILcdModelXYZWorldTransformation getModelXYZWorldTransformation( ILspView aView );

  /**
   * Adds the given listener to the internal listener list.
   *
   * @param aLayerStateListener the listener to add
   */
  void addLayerStateListener( ILspLayerStateListener aLayerStateListener );

  /**
   * Removes the given listener from the internal listener list.
   *
   * @param aLayerStateListener the listener to remove
   */
  void removeLayerStateListener( ILspLayerStateListener aLayerStateListener );

  /**
   * Registers an {@code ILcdStatusListener} to receive status states.
   * Different layer implementations provide different status states.
   *
   * @param aLayerStatusListener The listener to be registered.
   */
  void addStatusListener( ILcdStatusListener<ILspLayer> aLayerStatusListener );

  /**
   * Removes a status listener from the internal listener list.
   *
   * @param aLayerStatusListener The listener to be removed.
   */
  void removeStatusListener( ILcdStatusListener<ILspLayer> aLayerStatusListener );

  /**
   * Invalidates this layer, for instance when its rendering depends on external factors that have changed.
   */
  void invalidate();

  /**
   * Returns the bounds of the layer in the given context.
   *
   * @param aContext the context for which the bounds are queried.
   *
   * @return the bounds of the layer in the given context.
   *
   * @throws TLcdNoBoundsException is thrown when the data contained in this layer has no bounds
   * @throws TLcdOutOfBoundsException is thrown when the bounds cannot be determined in the given context
   */
  ILcdBounds getBounds( TLspContext aContext ) throws TLcdNoBoundsException, TLcdOutOfBoundsException;

  /**
   * Returns the layer-specific style of this layer
   *
   * @return the layer-specific style
   */
  TLspLayerStyle getLayerStyle();

  /**
   * Sets the given layer-specific style on this layer
   *
   * @param aLayerStyle the layer style
   */
  void setLayerStyle(TLspLayerStyle aLayerStyle);

}

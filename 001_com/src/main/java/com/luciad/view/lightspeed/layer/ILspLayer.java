package com.luciad.view.lightspeed.layer;

import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;

import java.util.Collection;

/**
 * Interface for all Layers in LuciadLightspeed.
 */
public interface ILspLayer extends ILcdLayer {
  /**
   * Specifies the type of layer.
   */
  public enum LayerType {
    /**
     * Layer type that is painted as background for all other layer types.
     */
    BACKGROUND,
    /**
     * Layer type that fit in between the background and the editable types, e.g terrain and ruler layers
     */
    INTERACTIVE,
    /**
     * Layer type of which the content can be edited, but also used for viewing
     */
    EDITABLE,
    /**
     * Layer type for dynamic layers, e.g. moving models, that are placed on top of the other layers.
     */
    REALTIME;
  }

  /**
   * Returns the type of the layer.
   *
   * @return the type of the layer.
   */
  LayerType getLayerType();

  /**
   * Returns the paint representations that a domain object of this layer can be represented with.
   *
   * @return the paint representations that a domain object of this layer can be represented with.
   */
  Collection<TLspPaintRepresentation> getPaintRepresentations();

  /**
   * Returns whether or not the given paint representation is visible.
   *
   * @param aPaintRepresentation The paint representation that you want to check.
   *
   * @return <code>true</code> if the given paint representation is visible, <code>false</code> otherwise.
   */
  boolean isVisible(TLspPaintRepresentation aPaintRepresentation);

  /**
   * Returns whether or not the given paint representation state is visible.
   *
   * @param aPaintRepresentationState The paint representation state that you want to check.
   *
   * @return <code>true</code> if the given paint representation state is visible, <code>false</code> otherwise.
   */
  boolean isVisible(TLspPaintRepresentationState aPaintRepresentationState);

  /**
   * Returns whether or not the given paint representation is editable.
   *
   * @param aPaintRepresentation The paint representation that you want to check.
   *
   * @return <code>true</code> if the given paint representation is editable, <code>false</code> otherwise.
   */
  boolean isEditable(TLspPaintRepresentation aPaintRepresentation);

  // Typed View MGT
  //<editor-fold desc="View MGT">

  /**
   * Registers the given view to this layer.
   *
   * @param aView the view to register
   */
  public void registerView(ILspView aView);

  /**
   * Unregisters the given view from this layer.
   *
   * @param aView the view to unregister
   */
  public void unregisterView(ILspView aView);

  /**
   * Returns the views this layer is currently registered with through registerView.
   */
  Collection<ILspView> getCurrentViews();

  /**
   * Returns the transformation from this layer's model to the world of the given view; each view
   * can have its own world reference, so the result depends on the view passed.
   */
  ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(ILspView aView);

  //</editor-fold>

  // Listen to the layer itself
  //<editor-fold desc="Layer change MGT">

  /**
   * Adds the given layer state listener, so that it gets notified when any (paint) state of this layer changes
   *
   * @param aListener the listener
   */
  void addLayerStateListener(ILspLayerStateListener aListener);

  /**
   * Removes the given layer state listener, so that it does not get notified anymore when any (paint) state of this layer changes
   *
   * @param aListener the listener
   */
  void removeLayerStateListener(ILspLayerStateListener aListener);

  //</editor-fold>

  /**
    * Adds the given status listener.
    * You can use this listener to follow the status changes of this layer.
   */
  void addStatusListener(ILcdStatusListener<ILspLayer> aListener);

  /**
    * Removes the given status listener.
   */
  void removeStatusListener(ILcdStatusListener<ILspLayer> aListener);

  /**
   * Invalidates this layer.
   */
  void invalidate();

}

package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.PointUtil;
import com.luciad.internal.lucy.addons.tea.PropertyUtil;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Binding between a viewshed layer's properties and the viewshed layer contexts present in the model.
 */
class ViewshedLayerBinding {

  /**
   * The properties containing the layer settings
   */
  private ALcyProperties properties;

  /**
   * The base prefix to use
   */
  private String layerPrefix;

  /**
   * The gui prefix to use
   */
  private String guiPrefix;

  /**
   * The layer id to track
   */
  private String layerId;

  /**
   * The layer key listener
   */
  private WeakChangeListener layerKeyListener = new WeakChangeListener(this);

  /**
   * The eye point listener
   */
  private ShapeMoveListener eyePointListener = new ShapeMoveListener(this);

  /**
   * The model listener
   */
  private ViewshedBindingModelListener modelListener = new ViewshedBindingModelListener(this);

  /**
   * The layered state listener
   */
  private LayerStateListener viewListener = new LayerStateListener(this);

  /**
   * The layer listener
   */
  private EditableChangeListener layerListener = new EditableChangeListener(this);

  /**
   * Create a binding
   *
   * @param aProperties the properties to query for ids
   * @param aLayerPrefix the base prefix for the concrete layer preference
   * @param aGUIPrefix the gui prefix for viewshed preferences
   * @param aLayerId the unique id of the layer
   */
  public ViewshedLayerBinding(ALcyProperties aProperties,
                              String aLayerPrefix, String aGUIPrefix, String aLayerId) {

    // Fields must be set before findBoundLayer and the key methods run, since both use them.
    properties = aProperties;
    layerId = aLayerId;
    layerPrefix = aLayerPrefix;
    guiPrefix = aGUIPrefix;

    LayerContext layerContext = findBoundLayer();
    // initially, there is no model or layer to detach from
    rebind(null, layerContext);

    //register so we know if the flags change or removed
    properties.removePropertyChangeListener(layerKey(), layerKeyListener);
    properties.addPropertyChangeListener(layerKey(), layerKeyListener);
    properties.removePropertyChangeListener(eyePointKey(), eyePointListener);
    properties.addPropertyChangeListener(eyePointKey(), eyePointListener);
  }

  /**
   * Detaches the binding
   */
  public void detach() {
    // The binding releases whatever context it is currently bound to, and storeSelection(null)
    // then removes this layer's stored keys.
    rebind(findBoundLayer(), null);
  }

  /**
   * Rebinds the listeners from the old set of model, view, and layer to the new set of model, view, and layer.
   *
   * @param oldContext the context to detach from, may be null
   * @param newContext the context to attach to, may be null
   */
  final void rebind(LayerContext oldContext, LayerContext newContext) {
    if (oldContext != null) {
      // detach everything listener wise from the oldContext
      oldContext.getModel().removeModelListener(modelListener);
      ILcdLayer layer = oldContext.getLayer();
      if (layer != null) {
        layer.removePropertyChangeListener(layerListener);
      }
      ILcdGXYView view = (ILcdGXYView) oldContext.getView();
      if (view != null) {
        view.removeLayeredListener(viewListener);
      }
    }

    // The selection is stored between the detach and attach steps, so the property keys reflect
    // the new context before its listeners are added.
    storeSelection(newContext);

    if (newContext != null) {
      // attach everything listener wise to the newContext
      ILcdModel model = newContext.getModel();
      model.removeModelListener(modelListener);
      model.addModelListener(modelListener);
      ILcdLayer layer = newContext.getLayer();
      if (layer != null) {
        layer.removePropertyChangeListener(layerListener);
        layer.addPropertyChangeListener(layerListener);
      }
      ILcdGXYView view = (ILcdGXYView) newContext.getView();
      if (view != null) {
        view.removeLayeredListener(viewListener);
        view.addLayeredListener(viewListener);
      }
    }
  }

  /**
   * Find the LayerContext corresponding to this binding object, or null if no such can be found.
   *
   * @return the bound layer context, or null
   */
  final LayerContext findBoundLayer() {
    return ViewshedDefaults.findLayerContext(properties, layerPrefix, layerId);
  }

  /**
   * Get the current layer property key, invariant for the associated LayerContext
   *
   * @return the current layer property key
   */
  private String layerKey() {
    return ViewshedDefaults.layerKey(layerPrefix, layerId);
  }

  /**
   * Get the eye point property key of the tracked layer
   *
   * @return the eye point property key
   */
  private String eyePointKey() {
    return ViewshedDefaults.eyePointKey(guiPrefix, layerId);
  }

  /**
   * Updates the properties so that we could track:
   * - a re-selection of the same layer, forcing a rebind
   * - detect changes to the eye point position
   *
   * @param layerContext the selected layer context, may be null
   */
  final void storeSelection(LayerContext layerContext) {
    // The listeners are removed while the properties are rewritten, so this binding's own writes
    // do not trigger its key listeners.
    properties.removePropertyChangeListener(layerKey(), layerKeyListener);
    properties.removePropertyChangeListener(eyePointKey(), eyePointListener);

    if (layerContext != null) {
      ILcdPoint oldPoint = PointUtil.findPoint(layerContext);

      if (oldPoint != null) {
        // always store a new point instance
        Object newFixedPoint = (oldPoint instanceof ILcd2DEditablePoint &&
                                layerContext.getLayer().isEditable()) ? oldPoint.cloneAs2DEditablePoint() :
            new FixedPoint3D(oldPoint.getX(), oldPoint.getY(), oldPoint.getZ());

        ViewshedDefaults.setEyePoint(properties, guiPrefix, layerId, (ILcdPoint) newFixedPoint);
        ViewshedDefaults.setEyePointReference(properties, guiPrefix, layerId, (ILcdGeoReference) layerContext
            .getModel().getModelReference());
        //register so we know if the flags change or removed
        properties.addPropertyChangeListener(layerKey(), layerKeyListener);
        properties.addPropertyChangeListener(eyePointKey(), eyePointListener);

      } else {
        //no point available, remove the stored keys
        PropertyUtil.removeWithPrefix(properties, layerPrefix + layerId + ".");
        PropertyUtil.removeWithPrefix(properties, guiPrefix + layerId + ".");
      }
    } else {
      //no layer selected, remove the stored keys
      PropertyUtil.removeWithPrefix(properties, layerPrefix + layerId + ".");
      PropertyUtil.removeWithPrefix(properties, guiPrefix + layerId + ".");
    }
  }

  /**
   * Remove any references and listeners to the given layer context.
   *
   * @param layerContext the LayerContext in question
   */
  final void detachFrom(LayerContext layerContext) {
    rebind(layerContext, null);
  }
}

/*
 * Displays a computed viewshed and marks it stale when its inputs change. Its settings live in
 * prefixed properties over the model descriptor's properties. Two context listeners react to
 * changes under the viewshed and area prefixes by calling attachViewsAndModels or
 * detachViewsAndModels. These methods hook model, layered and visibility listeners onto the
 * referenced models and views. Those listeners, together with one that reacts to any property
 * value change, call invalidateViewshed. Recomputation runs through a ViewshedComputeTask;
 * isAutoUpdateEnabled always reports false.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ComputeLayer;
import com.luciad.internal.lucy.addons.tea.ComputeTask;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.internal.lucy.util.model.ModelSupport;
import com.luciad.internal.lucy.util.preferences.PrefixedProperties;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.GXYPenMode;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeListener;

/**
 * Layer showing the computed viewshed. It invalidates the viewshed when relevant layers, models
 * or properties change.
 */
class ViewshedLayer extends ComputeLayer {

  private static final Logger logger = LoggerFactory.getLogger(ViewshedLayer.class.getName());

  private final TLcyViewshedAddOn addOn;
  private final ViewshedLayeredStateListener layeredStateListener;
  private final PropertyChangeListener visibilityListener;

  private final ViewshedModelListener modelListener = new ViewshedModelListener(this);

  /**
   * Attaches or detaches the view and model listeners when the layer contexts stored under the
   * viewshed prefix change; the next field does the same for the area prefix.
   */
  private final ViewshedLayerListener viewshedPropertyListener = new ViewshedLayerListener(this,
                                                                                                    "TLcyViewshedAddOn.layer.tea.viewshed.");
  private final ViewshedLayerListener areaPropertyListener = new ViewshedLayerListener(this,
                                                                                                    "TLcyViewshedAddOn.layer.tea.area.");
  /**
   * Invalidates the result on any property value change, and holds this layer only through a weak
   * reference.
   */
  private final WeakViewshedPropertyListener autoUpdateListener = new WeakViewshedPropertyListener(this);

  /**
   * Create a viewshed layer
   */
  public ViewshedLayer(TLcyViewshedAddOn aAddOn, ILcdModel aModel) {
    // The add-on's viewshed computer is passed both to the base layer and to the painter provider,
    // so computation and painting use the same computer.
    super(aAddOn.getViewshedComputer(),
          "TLcyViewshedAddOn.",
          aModel
    );

    addOn = aAddOn;
    layeredStateListener = new ViewshedLayeredStateListener(this, addOn.getLucyEnv());
    visibilityListener = new ViewshedVisibilityListener(this, addOn.getLucyEnv());

    // The layer is display-only: it cannot be selected, edited or used interactively.
    setSelectable(false);
    setEditable(false);
    setInteractive(false);

    //setup a custom paint representation for this layer.
    setGXYPen(PenFactory.createPen(aModel.getModelReference(), GXYPenMode.DEFAULT_MODE));
    setGXYPainterProvider(new ViewshedPainterProvider(addOn.getViewshedComputer(), getProperties()));

    // listen to property changes that should lead to an invalidation of the viewshed and invalidate on changes.
    getProperties().addPropertyChangeListener(viewshedPropertyListener);
    // All three listeners are registered on the cached instance that getProperties creates on its
    // first call.
    getProperties().addPropertyChangeListener(areaPropertyListener);
    getProperties().addPropertyChangeListener(autoUpdateListener);
  }

  private ALcyProperties properties = null;

  @Override
  public ALcyProperties getProperties() {
    // Created on first use and then cached, so every listener and reader shares one instance; the
    // cast requires the model descriptor to be a ViewshedModelDescriptor.
    if (properties == null) {
      properties = new PrefixedProperties(getID(), ((ViewshedModelDescriptor) getModel().getModelDescriptor()).getProperties());
    }

    return properties;
  }

  @Override
  public String getAutoUpdateKey() {
    return "TLcyViewshedAddOn.layer.tea.autoUpdate";
  }

  /**
   * Returns false whatever value is stored under getAutoUpdateKey().
   */
  @Override
  public boolean isAutoUpdateEnabled() {
    // no automatic viewshed computation
    return false;
  }

  @Override
  protected ComputeTask createComputeTask() {
    // Each call returns a new task bound to this layer, and that task stores a result only when
    // the computation is not interrupted.
    return new ViewshedComputeTask(this);
  }

  /**
   * Null arrays and null entries are skipped. Each listener is removed before it is added, so
   * attaching the same context again leaves a single registration. Views are cast to ILcdGXYView.
   */
  final void attachViewsAndModels(LayerContext[] aLayerContexts) {
    if (aLayerContexts != null) {
      for (int i = 0; i < aLayerContexts.length; i++) {
        LayerContext layerContext = aLayerContexts[i];
        if (layerContext != null) {
          layerContext.getModel().removeModelListener(modelListener);
          layerContext.getModel().addModelListener(modelListener);
          ILcdGXYView view = (ILcdGXYView) layerContext.getView();
          view.removeLayeredListener(layeredStateListener);
          view.addLayeredListener(layeredStateListener);

          //listen to all layers already in the view
          for (int k = 0; k < (view).layerCount(); k++) {
            // Layers already in the view are hooked here because the layered listener only reports
            // events that happen after it is registered.
            addLayerListener((view).getLayer(k));
          }
        }
      }
    }
  }

  /**
   * Mirrors attachViewsAndModels, removing the model listener, the layered listener and each
   * layer's visibility listener.
   */
  final void detachViewsAndModels(LayerContext[] aLayerContexts) {
    if (aLayerContexts != null) {
      for (int i = 0; i < aLayerContexts.length; i++) {
        LayerContext layerContext = aLayerContexts[i];
        if (layerContext != null) {
          layerContext.getModel().removeModelListener(modelListener);
          ILcdGXYView view = (ILcdGXYView) layerContext.getView();
          view.removeLayeredListener(layeredStateListener);

          //stop listening to all layers in the view
          for (int k = 0; k < (view).layerCount(); k++) {
            removeLayerListener((view).getLayer(k));
          }
        }
      }
    }
  }

  final void addLayerListener(ILcdLayer aLayer) {
    // Only layers whose model ModelSupport accepts for the Lucy environment are watched. Removing
    // the listener before adding it prevents a second registration when both attachViewsAndModels
    // and a layered event reach the same layer.
    if (aLayer != null && ModelSupport.isSupported(aLayer.getModel(), addOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(visibilityListener);
      aLayer.addPropertyChangeListener(visibilityListener);
    }
  }

  private void removeLayerListener(ILcdLayer aLayer) {
    // Applies the same support filter as addLayerListener, so layers that were never watched are
    // left untouched.
    if (aLayer != null && ModelSupport.isSupported(aLayer.getModel(), addOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(visibilityListener);
    }
  }
}

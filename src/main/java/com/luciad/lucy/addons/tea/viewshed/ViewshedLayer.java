/*
 * Shows the viewshed raster of the ViewshedModel it wraps and reacts to changes in the shape
 * contexts that its properties list. Two ViewshedPropertyBinding instances, one for the viewshed
 * prefix and one for the area prefix, attach listeners to each context's model and view. They also
 * attach a visibility listener to each view layer whose model has a height provider. Model edits,
 * layer events, visibility toggles of height layers and real property value changes either prune
 * cached shapes through CacheUtils or call onEnabledChanged. ViewshedComputeTask builds the raster
 * from the model and passes it to addResult.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.CacheUtils;
import com.luciad.internal.lucy.addons.tea.PropertyContextsAddon;
import com.luciad.internal.lucy.addons.tea.TeaLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.internal.lucy.util.properties.PrefixedProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdWeakLayeredListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * <p>
 * Layer that shows the viewshed for a point on the ground.
 * </p>
 * <p/>
 * <p>This layer is always associated with a
 * specific {@link ViewshedModel}, which computes the viewshed.</p>
 */
class ViewshedLayer extends TeaLayer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ViewshedLayer.class.getName());
  private final TLcyViewshedAddOn viewshedAddOn;
  private final ViewshedLayeredListener layeredListener;
  private final PropertyChangeListener layerPropertyListener;
  /**
   * Each listener class holds the layer through a weak-listener base class or a WeakReference, so
   * registering it on outside models, views and layers does not pin the layer in memory.
   */
  private final ViewshedModelListener modelListener = new ViewshedModelListener(this);
  private final ViewshedPropertyBinding viewshedPropertyBinding = new ViewshedPropertyBinding(this, "TLcyViewshedAddOn.layer.tea.viewshed.");
  /**
   * Same behavior as the binding above, for contexts stored under the area prefix instead of the
   * viewshed prefix.
   */
  private final ViewshedPropertyBinding areaPropertyBinding = new ViewshedPropertyBinding(this, "TLcyViewshedAddOn.layer.tea.area.");
  private final ViewshedPropertiesListener propertiesListener = new ViewshedPropertiesListener(this);
  /**
   * Null until the first getProperties call, which builds it.
   */
  private ALcyProperties properties = null;

  /**
   * Creates a new viewshed layer, associated with the given model.
   *
   * @param aViewshedAddOn the viewshed addon
   * @param aModel the model to associate with the viewshed layer.
   */
  public ViewshedLayer(TLcyViewshedAddOn aViewshedAddOn, ILcdModel aModel) {
    super(aViewshedAddOn.getViewshedBackEnd(), "TLcyViewshedAddOn.", aModel);
    viewshedAddOn = aViewshedAddOn;

    layeredListener = new ViewshedLayeredListener(this, viewshedAddOn.getLucyEnv());
    layerPropertyListener = new ViewshedVisibilityListener(this, viewshedAddOn.getLucyEnv());
    // The layer is display only: nothing in it can be selected, edited or snapped to.
    setSelectable(false);
    setEditable(false);
    setSnappingOn(false);
    setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    // This call to getProperties is the first, so it creates the shared properties object that the
    // painter and the listeners below all use.
    ViewshedPainterProvider painter = new ViewshedPainterProvider(viewshedAddOn.getViewshedBackEnd(), getProperties());

    setGXYPainterProvider(painter);

    // Add this last!
    getProperties().addPropertyChangeListener(viewshedPropertyBinding);
    // These bindings are registered after the pen and painter are set, so a property event that
    // reaches them sees a fully built layer.
    getProperties().addPropertyChangeListener(areaPropertyBinding);
    // update the layer whenever a property value changes
    getProperties().addPropertyChangeListener(propertiesListener);
  }

  @Override
  public ALcyProperties getProperties() {
    // Built once from the layer ID and the descriptor's properties, and then reused. The model
    // descriptor must be a ViewshedModelDescriptor, or the cast throws ClassCastException.
    if (properties == null) {
      properties = new PrefixedProperties(getID(),
                                          ((ViewshedModelDescriptor) getModel().getModelDescriptor()).getProperties());
    }
    return properties;
  }

  @Override
  public String getEnabledKey() {
    return "TLcyViewshedAddOn.layer.tea.autoUpdate";
  }

  @Override
  public boolean getEnabledDefault() {
    // Automatic updating stays off unless the enabled key is set.
    return false;
  }

  @Override
  protected LayerUpdateWorker createWorker() {
    return new ViewshedComputeTask();
  }

  /**
   * Null arrays and null entries are skipped. Each remove-before-add pair keeps a context that is
   * attached twice from getting a second copy of the same listener. Each layer already in the view
   * goes to attachLayer, because the layered listener only sees layers added later.
   */
  private void attachContexts(TLcyDomainObjectContext[] aDomainObjectContextArray) {
    if (aDomainObjectContextArray != null) {
      TLcyDomainObjectContext context;

      for (int i = 0; i < aDomainObjectContextArray.length; i++) {
        context = aDomainObjectContextArray[i];
        if (context != null) {
          context.getModel().removeModelListener(modelListener);
          context.getModel().addModelListener(modelListener);

          // The context's view must be an ILcdGXYView.
          ILcdGXYView view = (ILcdGXYView) context.getView();
          view.removeLayeredListener(layeredListener);
          view.addLayeredListener(layeredListener);

          for (int j = 0; j < view.layerCount(); j++) {
            attachLayer(view.getLayer(j));
          }
        }
      }
    }
  }

  /**
   * Undoes attachContexts for the same contexts, including the per-layer visibility listeners.
   */
  private void detachContexts(TLcyDomainObjectContext[] aDomainObjectContextArray) {
    if (aDomainObjectContextArray != null) {
      TLcyDomainObjectContext context;

      for (int i = 0; i < aDomainObjectContextArray.length; i++) {
        context = aDomainObjectContextArray[i];
        if (context != null) {
          context.getModel().removeModelListener(modelListener);

          ILcdGXYView view = (ILcdGXYView) context.getView();
          view.removeLayeredListener(layeredListener);

          for (int j = 0; j < view.layerCount(); j++) {
            detachLayer(view.getLayer(j));
          }
        }
      }
    }
  }

  private void attachLayer(ILcdLayer aLayer) {
    if (aLayer == null) {
      return;
    }

    // Only layers whose model has a height provider get the visibility listener. Other layers do
    // not affect the viewshed here.
    if (ModelHeightUtil.hasHeightProvider(aLayer.getModel(), viewshedAddOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(layerPropertyListener);
      aLayer.addPropertyChangeListener(layerPropertyListener);
    }
  }

  private void detachLayer(ILcdLayer aLayer) {
    if (aLayer == null) {
      return;
    }

    // Uses the same height-provider test as attachLayer, so only layers that could have been
    // attached are detached.
    if (ModelHeightUtil.hasHeightProvider(aLayer.getModel(), viewshedAddOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(layerPropertyListener);
    }
  }

  /**
   * {@link LayerUpdateWorker Update task} for the {@link ViewshedLayer}
   */
  private class ViewshedComputeTask extends LayerUpdateWorker {

    @Override
    public String getProgressTitle() {
      return TLcyLang.getString("Computing viewshed");
    }

    @Override
    public String getEndMessage() {
      return TLcyLang.getString("Done computing viewshed.");
    }

    @Override
    public Object compute(TLcdStatusEvent.Progress aProgress) {
      ViewshedModel model = (ViewshedModel) ViewshedLayer.this.getModel();
      // The layer's status listener is registered only while the raster is built, so progress from
      // the model reaches the layer during this compute.
      model.addStatusListener(ViewshedLayer.this.getStatusListener());
      TLcdViewshedMultilevelRaster viewshed = null;
      try {
        viewshed = model.createViewshedRaster();
      } catch (InterruptedException e1) {
        // An interrupted computation produces no raster, so no result is added.
        viewshed = null;
      }
      // This removal runs whether or not the computation was interrupted.
      model.removeStatusListener(ViewshedLayer.this.getStatusListener());
      if (viewshed != null) {
        addResult(viewshed);
      }

      // The raster is passed through addResult, so the return value carries nothing.
      return null;
    }
  }

  private static class ViewshedModelListener extends ALcdWeakModelListener<ViewshedLayer> {

    public ViewshedModelListener(ViewshedLayer aObject) {
      super(aObject);
    }

    @Override
    protected void modelChangedImpl(ViewshedLayer aViewshedLayer, TLcdModelChangedEvent aEvent) {
      handleModelChanged(aViewshedLayer, aEvent);
    }

    protected void handleModelChanged(ViewshedLayer aViewshedLayer, TLcdModelChangedEvent aEvent) {
      // The context list is read before the removals below, so the later bit-1 check compares
      // against the contexts as they were before pruning.
      TLcyDomainObjectContext[] shape_list = CacheUtils.getAllContexts(aViewshedLayer.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.");
      // Each bit of the event code is tested on its own, so one event can drive several of the
      // steps below.
      if ((aEvent.getCode() & 8) != 0) {
        CacheUtils.removeModelShapes(aViewshedLayer.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", aEvent.getModel());
      }
      if ((aEvent.getCode() & 4) != 0) {
        CacheUtils.removeChangedShapes(aViewshedLayer.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", aEvent);
      }
      if ((aEvent.getCode() & 0x10) != 0) {
        aViewshedLayer.onEnabledChanged();
      }
      if ((aEvent.getCode() & 1) != 0) {
        boolean changed = CacheUtils.containsChangedContext(shape_list, aEvent);
        if (changed) {
          // Only changes to objects listed in a viewshed context trigger onEnabledChanged.
          aViewshedLayer.onEnabledChanged();
        }
      }
    }
  }

  private static class ViewshedLayeredListener extends ALcdWeakLayeredListener<ViewshedLayer> {

    private final ILcyLucyEnv fLucyEnv;

    public ViewshedLayeredListener(ViewshedLayer aObject, ILcyLucyEnv aLucyEnv) {
      super(aObject);
      fLucyEnv = aLucyEnv;
    }

    @Override
    protected void layeredStateChangeImpl(ViewshedLayer aViewshedLayer, TLcdLayeredEvent aEvent) {
      handleLayeredEvent(aViewshedLayer, aEvent);
    }

    protected void handleLayeredEvent(ViewshedLayer aViewshedLayer, TLcdLayeredEvent aEvent) {
      // When all layers are removed, the cached shapes of each layer's model are dropped, one
      // model at a time.
      if (aEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        for (int i = 0; i < aEvent.getLayered().layerCount(); i++) {
          ILcdModel model = aEvent.getLayered().getLayer(i).getModel();
          CacheUtils.removeModelShapes(aViewshedLayer.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", model);
        }
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        // Removing a layer only prunes its model's cached shapes, and onEnabledChanged is not
        // called.
        CacheUtils.removeModelShapes(aViewshedLayer.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", aEvent.getLayer().getModel());
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        ILcdLayer layer = aEvent.getLayer();
        // Added layers without a height provider are ignored. A height layer gets the visibility
        // listener and triggers onEnabledChanged.
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          aViewshedLayer.attachLayer(layer);
          aViewshedLayer.onEnabledChanged();
        }
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_MOVED) {
        ILcdLayer layer = aEvent.getLayer();
        // Moving a height layer triggers onEnabledChanged; moves of other layers are ignored.
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          aViewshedLayer.onEnabledChanged();
        }
      }
    }
  }

  private static class ViewshedPropertyBinding extends PropertyContextsAddon {

    public ViewshedPropertyBinding(TeaLayer aObject, String aPrefix) {
      super(aObject, aPrefix);
    }

    @Override
    public void removeContexts(TeaLayer aObject, TLcyDomainObjectContext[] aOldContextArray) {
      ViewshedLayer object = (ViewshedLayer) aObject;
      object.detachContexts(aOldContextArray);
    }

    @Override
    public void addContexts(TeaLayer aObject, TLcyDomainObjectContext[] aNewContextArray) {
      ViewshedLayer object = (ViewshedLayer) aObject;
      object.attachContexts(aNewContextArray);
    }

    @Override
    public boolean acceptsChange(PropertyChangeEvent aEvent) {
      // Setting a context array equal to the current one passes no change on, so contexts are not
      // detached and reattached needlessly.
      return super.acceptsChange(aEvent) && !CacheUtils.arraysEqual(aEvent.getOldValue(), aEvent.getNewValue());
    }

  }

  private static class ViewshedPropertiesListener implements PropertyChangeListener {
    private WeakReference<ViewshedLayer> viewshedRef = null;

    public ViewshedPropertiesListener(ViewshedLayer aObject) {
      viewshedRef = new WeakReference<ViewshedLayer>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // If the layer has been collected, the listener removes itself from the event source. That
      // source must be an ALcyProperties.
      ViewshedLayer object = viewshedRef.get();
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(this);
      } else if(!CacheUtils.arraysEqual(aEvent.getNewValue(), aEvent.getOldValue())){
        object.onEnabledChanged();
      }
    }
  }

  private static class ViewshedVisibilityListener extends ALcdWeakPropertyChangeListener<ViewshedLayer> {

    private final ILcyLucyEnv fLucyEnv;

    public ViewshedVisibilityListener(ViewshedLayer aProvider, ILcyLucyEnv aLucyEnv) {
      super(aProvider);
      fLucyEnv = aLucyEnv;
    }

    @Override
    protected void propertyChangeImpl(ViewshedLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      handleVisibilityChange(aLayer, aPropertyChangeEvent);
    }

    private void handleVisibilityChange(ViewshedLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      // Only visibility changes count, and only on layers with a height provider. The event source
      // must be an ILcdLayer.
      if ("visible".equals(aPropertyChangeEvent.getPropertyName())) {
        if (ModelHeightUtil.hasHeightProvider(((ILcdLayer) aPropertyChangeEvent.getSource()).getModel(), fLucyEnv)) {
          aLayer.onEnabledChanged();
        }
      }
    }
  }

}

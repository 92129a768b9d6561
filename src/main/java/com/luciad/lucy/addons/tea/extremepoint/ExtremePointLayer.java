/*
 * Computes extreme points for the shapes listed in this layer's properties and keeps the results
 * in step with later changes. When the list of domain-object contexts changes, the context
 * listener attaches model, layered and visibility listeners to each shape's model, its view and
 * that view's height-providing layers. The worker reads the list, turns each shape into an
 * altitude matrix, runs an extreme-point finder on it and adds the points as results. Matrices are
 * cached per domain object in matrixViews. The listeners, which hold the layer only through weak
 * references, drop stale cache entries and then call onEnabledChanged.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.PropertyContextsAddon;
import com.luciad.internal.lucy.addons.tea.CacheUtils;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.internal.lucy.addons.tea.TeaLayer;
import com.luciad.internal.lucy.addons.tea.WeightedProgressListener;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointProperty;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.TLcdExtremePointFinder;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class implements the calculation and generation of extreme points.
 * In addition, this class maintains listeners to the relevant objects to appropriately handle the update.
 */
class ExtremePointLayer extends TeaLayer {

  // Provide feedback to the user.
  private static final String taskName = TLcyLang.getString("Finding extreme points");
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ExtremePointLayer.class.getName());

  /**
   * Supplies the back end used by the worker and the Lucy environment needed for the
   * height-provider checks.
   */
  private final TLcyExtremePointAddOn addOn;
  private final ExtremePointLayeredListener layeredListener;
  private final ExtremePointVisibilityListener visibilityListener;
  private final ExtremePointModelListener modelListener = new ExtremePointModelListener( this );
  /**
   * The prefix given here is the same one compute reads the shape contexts from, so this listener
   * sees exactly the list the worker processes.
   */
  private final ExtremePointContextListener contextListener = new ExtremePointContextListener( this, "TLcyExtremePointAddOn.layer.tea.list." );
  private final PropertyChangeListener qualityListener = new ExtremePointQualityListener( this );
  // A simple cache to store the matrix views. Matrix view only needs to be re-calculated
  // when the shape or the shape's height provider changes. In other cases the matrix view
  // can be reused from the cache. The approach works because the listeners clear entries
  // of this cache when the shape or the height provider changes.
  private final HashMap matrixViews = new HashMap();

  /**
   * The property listeners are registered only at the end; model, view and layer listeners are
   * attached later, once contexts appear in the properties.
   */
  public ExtremePointLayer(TLcyExtremePointAddOn aExtremePointAddOn, ILcdModel aModel) {
    super(aExtremePointAddOn.getExtremePointBackEnd(), "TLcyExtremePointAddOn.", aModel);
    addOn = aExtremePointAddOn;
    layeredListener = new ExtremePointLayeredListener( this, addOn.getLucyEnv() );
    visibilityListener = new ExtremePointVisibilityListener( this, addOn.getLucyEnv() );

    setSelectable(true);
    setEditable(false);
    setLabeled(true);

    // Set a GXY pen on this layer.
    setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    ALcyProperties properties = getProperties();
    properties.addPropertyChangeListener(contextListener);
    properties.addPropertyChangeListener(qualityListener);
  }

  @Override
  public String getEnabledKey() {
    // Property key holding the enabled flag; with the default of false below, nothing is enabled
    // until that key is set.
    return "TLcyExtremePointAddOn.layer.tea.autoUpdate";
  }

  @Override
  public boolean getEnabledDefault() {
    return false;
  }

  @Override
  protected LayerUpdateWorker createWorker() {
    // Each call builds a new worker, so no state is carried between runs apart from the shared
    // matrixViews cache.
    return new ExtremePointComputeTask();
  }

  /**
   * Null arrays and null entries are ignored. Removing before adding makes the calls idempotent:
   * two contexts that share one model or view still leave a single registration. Every context's
   * view must be an ILcdGXYView, or the cast throws.
   */
  private void addListeners(TLcyDomainObjectContext[] aDomainObjectContextArray) {
    if (aDomainObjectContextArray != null) {
      for (int i = 0; i < aDomainObjectContextArray.length; i++) {
        TLcyDomainObjectContext context = aDomainObjectContextArray[i];
        if (context != null) {
          // remove listener in case we already added one. This prevents duplicate listeners.
          context.getModel().removeModelListener(modelListener);
          context.getModel().addModelListener(modelListener);

          ILcdGXYView view = (ILcdGXYView) context.getView();
          view.removeLayeredListener(layeredListener);
          view.addLayeredListener(layeredListener);

          for (int j = 0; j < view.layerCount(); j++) {
            addLayerListener(view.getLayer(j));
          }
        }
      }
    }
  }

  /**
   * Mirror of addListeners: it detaches the same three kinds of listener from each non-null
   * context.
   */
  private void removeListeners(TLcyDomainObjectContext[] aDomainObjectContextArray) {
    if (aDomainObjectContextArray != null) {
      for (int i = 0; i < aDomainObjectContextArray.length; i++) {
        TLcyDomainObjectContext context = aDomainObjectContextArray[i];
        if (context != null) {
          context.getModel().removeModelListener(modelListener);

          ILcdGXYView view = (ILcdGXYView) context.getView();
          view.removeLayeredListener(layeredListener);

          for (int j = 0; j < view.layerCount(); j++) {
            removeLayerListener(view.getLayer(j));
          }
        }
      }
    }
  }

  /**
   * Only layers whose model has a height provider get the visibility listener, because only they
   * feed altitude data. Removing first avoids a duplicate when several contexts share one view.
   */
  private void addLayerListener(ILcdLayer aLayer) {
    if (aLayer != null && ModelHeightUtil.hasHeightProvider(aLayer.getModel(), addOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(visibilityListener);
      aLayer.addPropertyChangeListener(visibilityListener);
    }
  }

  /**
   * Applies the same height-provider test as addLayerListener, so it targets the layers that
   * method would have handled.
   */
  private void removeLayerListener(ILcdLayer aLayer) {
    if (aLayer != null && ModelHeightUtil.hasHeightProvider(aLayer.getModel(), addOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(visibilityListener);
    }
  }

  /**
   * The worker in charge of the calculations.
   */
  private class ExtremePointComputeTask extends LayerUpdateWorker {

    @Override
    public String getProgressTitle() {
      return taskName;
    }

    @Override
    public String getEndMessage() {
      return TLcyLang.getString("Done computing extreme points!");
    }

    @Override
    public Object compute(TLcdStatusEvent.Progress aProgress) {
      // Null entries in this array are skipped inside the loop, not rejected here.
      TLcyDomainObjectContext[] shape_list = CacheUtils.getAllContexts(getProperties(), "TLcyExtremePointAddOn.layer.tea.list.");
      if (shape_list == null || shape_list.length == 0) {
        return null;
      }

      TLcyExtremePointBackEnd backend = addOn.getExtremePointBackEnd();

      // Each shape adds two progress steps: building its matrix (or the completion event sent on a
      // cache hit) and running the finder. For example, 3 shapes give a total weight of 6.
      WeightedProgressListener status_listener = new WeightedProgressListener(aProgress, taskName, 2 * shape_list.length);

      // Defaults are 50 points, a separation height of 200 and a separation distance of 5000.
      // These settings reach only the finder, never the matrix, which is why changing them does
      // not clear the cache.
      TLcdExtremePointFinder.Type point_mode = ExtremePointProperty.getExtremePointType(getProperties(), "TLcyExtremePointAddOn.layer.tea.extremePointMode", TLcyExtremePointAddOn.EXTREME_POINT_MODE_VALUE_DEFAULT);
      int point_count = getProperties().getInt("TLcyExtremePointAddOn.layer.tea.extremePointCount", 50);
      double separation_height = getProperties().getDouble("TLcyExtremePointAddOn.layer.tea.separationHeight", 200.0);
      double separation_distance = getProperties().getDouble("TLcyExtremePointAddOn.layer.tea.separationDistance", 5000.0);
      // The step size is passed both to the altitude provider and to the matrix discretization, so
      // the quality listener must clear every cached matrix when it changes.
      double step_size = getProperties().getDouble("TLcyExtremePointAddOn.layer.tea.quality", 1000.0);

      List problematic_coverages = new ArrayList();

      for (int i = 0; i < shape_list.length; i++) {
        // Interruption is checked once per shape, and results added for earlier shapes stay in
        // place.
        if (Thread.currentThread().isInterrupted()) {
          break;
        }

        TLcyDomainObjectContext context = shape_list[i];

        // Skip this entry if the context is null.
        if (context == null) {
          continue;
        }

        Object object = context.getDomainObject();

        // Obtain the shape.
        ILcdShape shape = DomainObjectShapes.getShape2(context);
        if (shape == null) {
          sLogger.warn("Only ILcdShape object can be used for finding extreme points.");
          continue;
        }

        // The provider is built even when a cached matrix exists, because a failure here still
        // skips the shape.
        ILcdAltitudeProvider altitude_provider = createAltitudeProvider(context, step_size);
        if (altitude_provider == null) {
          sLogger.warn("The altitude provider could not be created.");
          continue;
        }

        // Check if we can use the cached matrix view first.
        ILcdReferencedMatrixView matrix_view = (ILcdReferencedMatrixView) matrixViews.get(object);
        if (matrix_view == null) {
          matrix_view = LayerTreeUtil.createAltitudeMatrixView(status_listener, backend,
                                                 shape, (ILcdGeoReference) context.getModel().getModelReference(),
                                                 altitude_provider, (ILcdGeoReference) getModel().getModelReference(),
                                                 step_size, false);
          // A matrix from an interrupted build is neither cached nor used. The continue leads to
          // the break at the top of the next iteration.
          if (Thread.currentThread().isInterrupted()) {
            continue;
          }
          if (matrix_view == null) {
            sLogger.warn("The ILcdShape object could not be discretized.");
            continue;
          }
          // Write the new matrix view to the cache.
          matrixViews.put(object, matrix_view);
        } else {
          // On a cache hit this reports the matrix step as finished, so the two-steps-per-shape
          // weighting still adds up.
          status_listener.statusChanged(new TLcdStatusEvent(this, 3,
                                                            "", 1.0, true));
        }

        // A fresh finder is made for each shape, and the status listener is detached after the
        // search so the finder stops reporting into this run.
        TLcdExtremePointFinder finder = backend.createExtremePointFinder(new TLcyProperties());
        finder.addStatusListener(status_listener);
        finder.setReferencedMatrixView(matrix_view);
        List list = finder.findExtremePoints(point_mode, point_count, separation_height, separation_distance);
        finder.removeStatusListener(status_listener);

        // An interrupted search contributes nothing. A null list is only logged, while an empty
        // list marks the shape as having no elevation data.
        if (!Thread.currentThread().isInterrupted()) {
          if (list == null) {
            sLogger.warn("The extreme point list could not be created.");
          } else if (list.isEmpty()) {
            problematic_coverages.add(context);
          } else {
            addResultList(list);
          }
        }
      }

      // Also returned after an interruption, holding only the shapes processed up to that point.
      return problematic_coverages;
    }

    @Override
    public void onResult(Object aObject) {
      // A null result, meaning no shapes, is not a List and so raises no warning. For example, 3
      // empty shapes give the plural message with {0} replaced by 3, and 1 gives the singular
      // message.
      if (aObject instanceof List) {
        int size  = ((List)aObject).size();
        if (size > 1) {
          String text = TLcyLang.getString("No elevation data was found for {0} shapes.");
          String message = MessageFormat.format(text, new Object[]{size});
          TLcdStatusEvent.sendMessage(getStatusListener(), this, message, TLcdStatusEvent.Severity.WARNING);
        } else if (size == 1) {
          String message = TLcyLang.getString("No elevation data was found for a shape.");
          TLcdStatusEvent.sendMessage(getStatusListener(), this, message, TLcdStatusEvent.Severity.WARNING);
        }
      }
      // The base handling runs after any warning, whatever the result.
      super.onResult(aObject);
    }

  }

  /**
   * Listens to changes of the models that contain the shapes.
   */
  private static class ExtremePointModelListener extends ALcdWeakModelListener<ExtremePointLayer> {

    public ExtremePointModelListener(ExtremePointLayer aObject) {
      super(aObject);
    }

    /**
     * The context snapshot is taken before the property list is edited below, so the matrix-cache
     * steps still see shapes that the earlier steps have just removed.
     */
    protected void modelChangedImpl(ExtremePointLayer aExtremePointLayer, TLcdModelChangedEvent aEvent) {
      TLcyDomainObjectContext[] shape_list = CacheUtils.getAllContexts(aExtremePointLayer.getProperties(), "TLcyExtremePointAddOn.layer.tea.list.");

      // Remove stale models if required.
      if ((aEvent.getCode() & 8) != 0) {
        CacheUtils.removeModelShapes(aExtremePointLayer.getProperties(), "TLcyExtremePointAddOn.layer.tea.list.", aEvent.getModel());
      }

      // Remove changed shapes if required.
      if ((aEvent.getCode() & 4) != 0) {
        CacheUtils.removeChangedShapes(aExtremePointLayer.getProperties(), "TLcyExtremePointAddOn.layer.tea.list.", aEvent);
      }

      // Remove changed matrix views.
      if ((aEvent.getCode() & 0x10) != 0) {
        boolean changed = CacheUtils.removeModelEntries(aExtremePointLayer.matrixViews, shape_list, aEvent.getModel());
        // The layer is signalled only when an entry was actually removed, so events from unrelated
        // models cause no recompute.
        if (changed) {
          aExtremePointLayer.onEnabledChanged();
        }
      }

      // Remove changed cached matrix views.
      if ((aEvent.getCode() & 1) != 0) {
        boolean changed = CacheUtils.removeChangedEntries(aExtremePointLayer.matrixViews, shape_list, aEvent);
        if (changed) {
          aExtremePointLayer.onEnabledChanged();
        }
      }
    }
  }

  /**
   * Listens to changes in the layered component that shows the shape.
   */
  private static class ExtremePointLayeredListener extends ALcdWeakLayeredListener<ExtremePointLayer> {

    private final ILcyLucyEnv fLucyEnv;

    public ExtremePointLayeredListener(ExtremePointLayer aObject, ILcyLucyEnv aLucyEnv) {
      super(aObject);
      fLucyEnv = aLucyEnv;
    }

    /**
     * When a layer goes away, its model's shapes leave the list and the layer loses the visibility
     * listener. Adding or moving a height-providing layer clears the whole matrix cache instead.
     */
    protected void layeredStateChangeImpl(ExtremePointLayer aExtremePointLayer, TLcdLayeredEvent aLayeredEvent) {
      // ALL_REMOVED applies to every layer of the layered object, whereas LAYER_REMOVED applies only to the single
      // event layer.
      if (aLayeredEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        for (int i = 0; i < aLayeredEvent.getLayered().layerCount(); i++) {
          ILcdLayer layer = aLayeredEvent.getLayered().getLayer(i);
          ILcdModel model = layer.getModel();
          CacheUtils.removeModelShapes(aExtremePointLayer.getProperties(), "TLcyExtremePointAddOn.layer.tea.list.", model);
          aExtremePointLayer.removeLayerListener(layer);
        }
      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        CacheUtils.removeModelShapes(aExtremePointLayer.getProperties(), "TLcyExtremePointAddOn.layer.tea.list.", aLayeredEvent.getLayer().getModel());
        aExtremePointLayer.removeLayerListener(aLayeredEvent.getLayer());
      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        ILcdLayer layer = aLayeredEvent.getLayer();
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          // A new elevation source may change altitudes under any shape, so every cached matrix is
          // dropped rather than per-shape entries.
          CacheUtils.clearCache(aExtremePointLayer.matrixViews);
          aExtremePointLayer.addLayerListener(layer);
          aExtremePointLayer.onEnabledChanged();
        }
      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_MOVED) {
        ILcdLayer layer = aLayeredEvent.getLayer();
        // The order of height-providing layers is treated as affecting altitudes, so a move also
        // rebuilds every matrix.
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          CacheUtils.clearCache(aExtremePointLayer.matrixViews);
          aExtremePointLayer.onEnabledChanged();
        }
      }
    }
  }

  /**
   * Turns changes to the context list under the given prefix into listener wiring on the layer,
   * which must be an ExtremePointLayer for the casts below.
   */
  private static class ExtremePointContextListener extends PropertyContextsAddon {

    public ExtremePointContextListener(TeaLayer aObject, String aPrefix) {
      super(aObject, aPrefix);
    }

    @Override
    public void removeContexts(TeaLayer aObject, TLcyDomainObjectContext[] aOldContextArray) {
      ExtremePointLayer object = (ExtremePointLayer) aObject;
      object.removeListeners(aOldContextArray);
    }

    @Override
    public void addContexts(TeaLayer aObject, TLcyDomainObjectContext[] aNewContextArray) {
      ExtremePointLayer object = (ExtremePointLayer) aObject;
      object.addListeners(aNewContextArray);
      // Runs after the listeners are wired, pruning matrixViews against the new context array.
      CacheUtils.removeStaleEntries(object.matrixViews, aNewContextArray);
    }

  }

  private static class ExtremePointQualityListener extends ALcdWeakPropertyChangeListener<ExtremePointLayer> {

    public ExtremePointQualityListener(ExtremePointLayer aObject) {
      super(aObject);
    }

    /**
     * Only the quality key clears the cache. The other parameters affect the finder alone, so
     * their cached matrices remain valid.
     */
    protected void propertyChangeImpl(ExtremePointLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      boolean changed = false;
      if ("TLcyExtremePointAddOn.layer.tea.quality".equals(aPropertyChangeEvent.getPropertyName())) {
        CacheUtils.clearCache(aLayer.matrixViews);
        changed = true;
      }

      if (changed) {
        aLayer.onEnabledChanged();
      }
    }
  }

  private static class ExtremePointVisibilityListener extends ALcdWeakPropertyChangeListener<ExtremePointLayer> {

    private final ILcyLucyEnv fLucyEnv;

    public ExtremePointVisibilityListener(ExtremePointLayer aProvider, ILcyLucyEnv aLucyEnv) {
      super( aProvider );
      fLucyEnv = aLucyEnv;
    }

    /**
     * A height-providing layer being shown or hidden changes the altitude data available, so every
     * matrix is dropped and the layer is signalled.
     */
    protected void propertyChangeImpl(ExtremePointLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      if ("visible".equals(aPropertyChangeEvent.getPropertyName()) &&
          ModelHeightUtil.hasHeightProvider(((ILcdLayer) aPropertyChangeEvent.getSource()).getModel(), fLucyEnv)) {
        CacheUtils.clearCache(aLayer.matrixViews);
        aLayer.onEnabledChanged();
      }
    }
  }
}

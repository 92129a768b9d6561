/*
 * Computes terrain contour shapes for the domain objects listed in the layer's properties, and
 * keeps a cache of altitude matrices so a recomputation can skip discretization. The worker reads
 * the context list and derives contour levels from the altitude color map. For each shape it
 * discretizes the shape into a matrix or reuses the cached one, runs a polyline or complex-polygon
 * contour finder, and hands the built contours to addResultArray. The listeners share the
 * matrixViews cache with the worker: property, model, view and layer-visibility changes clear or
 * prune it and then call onEnabledChanged. Context additions and removals arrive through
 * ContextListener, which registers or unregisters the model, view and layer listeners.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.contour.TLcdComplexPolygonContourFinder;
import com.luciad.contour.TLcdLonLatComplexPolygonContourBuilder;
import com.luciad.contour.TLcdLonLatPolylineContourBuilder;
import com.luciad.contour.TLcdPolylineContourFinder;
import com.luciad.contour.TLcdXYComplexPolygonContourBuilder;
import com.luciad.contour.TLcdXYPolylineContourBuilder;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.PropertyContextsAddon;
import com.luciad.internal.lucy.addons.tea.CacheUtils;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.internal.lucy.addons.tea.TeaLayer;
import com.luciad.internal.lucy.addons.tea.WeightedProgressListener;
import com.luciad.internal.lucy.addons.tea.contour.ContourUtils;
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
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdColorMap;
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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contour layer that can be neither selected nor edited; its painters and nested listeners all
 * work from the same properties object returned by getProperties.
 */
class ContourLayer extends TeaLayer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ContourLayer.class.getName());

  private final TLcyContourAddOn contourAddOn;
  private final ContourLayeredListener layeredListener;
  private final LayerVisibilityListener visibilityListener;
  /**
   * The listener instances are kept in fields so the object removed is the same one that was
   * added; this lets the remove-then-add pattern below avoid duplicate registrations.
   */
  private final ContourModelListener modelListener = new ContourModelListener(this);
  private final ContextListener contextListener = new ContextListener(this, "TLcyContourAddOn.layer.tea.list.");
  private final QualityPropertyListener qualityListener = new QualityPropertyListener(this);
  /**
   * Cache from domain object to its discretized ILcdReferencedMatrixView. The worker fills it; the
   * listeners clear or prune it, so an entry is reused only until the quality setting, a
   * height-provider layer or the source model changes.
   */
  private final HashMap matrixViews = new HashMap();

  /**
   * The pen uses the model reference at the fastest quality, and both painter providers receive
   * this layer's properties.
   */
  public ContourLayer(TLcyContourAddOn aContourAddOn, ILcdModel aModel) {
    super(aContourAddOn.getContourBackEnd(), "TLcyContourAddOn.", aModel);
    contourAddOn = aContourAddOn;
    layeredListener = new ContourLayeredListener(this, contourAddOn.getLucyEnv());
    visibilityListener = new LayerVisibilityListener(this, contourAddOn.getLucyEnv());

    setSelectable(false);
    setEditable(false);

    setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(),
                                      ALcdGXYPen.Quality.FASTEST));
    ContourPainterProvider painter = new ContourPainterProvider(contourAddOn.getContourBackEnd(), getProperties());
    ContourLabelPainter labelPainter = new ContourLabelPainter(contourAddOn.getContourBackEnd(), getProperties());
    labelPainter.setHaloEnabled(true);

    this.setGXYPainterProvider(painter);
    this.setGXYLabelPainterProvider(labelPainter);
    this.setSelectionLabeled(true);

    ALcyProperties properties = getProperties();
    // Registering on the properties starts context tracking: the context listener reacts to keys
    // under the list prefix, and the quality listener to the quality key.
    properties.addPropertyChangeListener(contextListener);
    properties.addPropertyChangeListener(qualityListener);
  }

  /**
   * Property key holding the automatic-update flag; getEnabledDefault makes it off when the key is
   * unset.
   */
  @Override
  public String getEnabledKey() {
    return "TLcyContourAddOn.layer.tea.autoUpdate";
  }

  @Override
  public boolean getEnabledDefault() {
    return false;
  }

  /**
   * Each update pass runs a new ContourComputation.
   */
  @Override
  protected TeaLayer.LayerUpdateWorker createWorker() {
    return new ContourComputation();
  }


  /**
   * All views and models of the added contexts will be registered to this class.
   */
  private void addContexts(TLcyDomainObjectContext[] aDomainObjectContextArray) {

    if (aDomainObjectContextArray != null) {
      for (int i = 0; i < aDomainObjectContextArray.length; i++) {
        TLcyDomainObjectContext context = aDomainObjectContextArray[i];

        if (context != null) {
          // Start listening the model where the shape is taken from
          context.getModel().removeModelListener(modelListener);
          // Removing before adding makes registration idempotent, so a context that is listed
          // twice or re-added still gets each listener only once.
          context.getModel().addModelListener(modelListener);

          // Start listening to the view where the shape is drawn
          ILcdGXYView view = (ILcdGXYView) context.getView();
          view.removeLayeredListener(layeredListener);
          view.addLayeredListener(layeredListener);
          // And listen, for each layer.
          for (int j = 0; j < view.layerCount(); j++) {
            // Only layers whose model has a height provider receive the visibility listener; see
            // addLayerListener.
            addLayerListener(view.getLayer(j));
          }
        }
      }
    }
  }

  /**
   * All views and models of the removed contexts will be unregistered from this class.
   */
  private void removeContexts(TLcyDomainObjectContext[] aDomainObjectContextArray) {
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
   * Null layers and layers whose model has no height provider are ignored, which matches the
   * filter in LayerVisibilityListener; remove-then-add again prevents duplicates.
   */
  private void addLayerListener(ILcdLayer aLayer) {
    if (aLayer != null && ModelHeightUtil.hasHeightProvider(aLayer.getModel(), contourAddOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(visibilityListener);
      aLayer.addPropertyChangeListener(visibilityListener);
    }
  }

  /**
   * Uses the same height-provider test as addLayerListener before detaching.
   */
  private void removeLayerListener(ILcdLayer aLayer) {
    if (aLayer != null && ModelHeightUtil.hasHeightProvider(aLayer.getModel(), contourAddOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(visibilityListener);
    }
  }


  /**
   * Background job for one update pass. Results are delivered per shape through addResultArray;
   * the return value of compute is always null.
   */
  private class ContourComputation extends TeaLayer.LayerUpdateWorker {
    @Override
    public String getProgressTitle() {
      return TLcyLang.getString("Computing contours");
    }

    @Override
    public String getEndMessage() {
      return TLcyLang.getString("Done computing contours!");
    }

    @Override
    public Object compute(TLcdStatusEvent.Progress aProgress) {
      TLcyProperties zero_properties;

      // Contexts are read from the properties at the start of every pass; a missing or empty list
      // ends the pass with no results.
      TLcyDomainObjectContext[] shape_list = CacheUtils.getAllContexts(getProperties(), "TLcyContourAddOn.layer.tea.list.");

      if (shape_list == null || shape_list.length == 0) {
        return null;
      }

      TLcyContourBackEnd backend = contourAddOn.getContourBackEnd();
      // Progress is sized at two steps per context. Each shape has two reporters below: the
      // discretization, or the status event sent for a cached matrix, and then the contour finder.
      WeightedProgressListener status_listener = new WeightedProgressListener(aProgress, TLcyLang.getString("Computing contours"), 2 * shape_list.length);

      // we will use a colormap to extract the contour levels for interval contours
      zero_properties = new TLcyProperties();
      // The back end's altitude descriptor is created from an empty TLcyProperties, while the
      // color map itself is looked up under this layer's prefix.
      TLcdColorMap color_map = TeaColorMaps.getAltitudeColorMap(getProperties(), "TLcyContourAddOn.layer.tea.", backend.createAltitudeDescriptor(zero_properties));
      // Without a color map both arrays stay empty, so the finders get no levels and the
      // special-value cut-off below falls back to 0.
      double[] contour_levels = new double[0];
      double[] special_values = new double[0];
      if (color_map != null) {
        // based on the colormap, calculate the contour levels
        contour_levels = new double[color_map.getLevelCount()];
        for (int i = 0; i < contour_levels.length - 2; i++) {
          contour_levels[i + 1] = color_map.getLevel(i + 2);
        }
        contour_levels[0] = color_map.getLevel(1) + 1;
        contour_levels[contour_levels.length - 1] = Double.POSITIVE_INFINITY;
        special_values = new double[]{color_map.getLevel(0)};
      }

      // The quality value is the discretization step passed to the altitude provider and to the
      // matrix builder, 1000.0 when unset. Changing it clears the cache through
      // QualityPropertyListener.
      double step_size = getProperties().getDouble("TLcyContourAddOn.layer.tea.quality", 1000.0);

      // For every shape, compute the contours
      for (int i = 0; i < shape_list.length && !Thread.currentThread().isInterrupted(); i++) {
        TLcyDomainObjectContext context = shape_list[i];

        if (context != null) {
          // The domain object, not the context, is the cache key.
          Object object = context.getDomainObject();

          // A context whose object yields no shape, or no altitude provider, is skipped with a
          // warning and contributes nothing.
          ILcdShape shape = DomainObjectShapes.getShape2(context);
          if (shape == null) {
            sLogger.warn("Only ILcdShape object can be used for finding contours.");
            continue;
          }

          ILcdAltitudeProvider altitude_provider = createAltitudeProvider(context, step_size);
          if (altitude_provider == null) {
            sLogger.warn("The altitude provider could not be created.");
            continue;
          }

          // Retrieve from cache or discretize
          ILcdReferencedMatrixView matrix_view = (ILcdReferencedMatrixView) matrixViews.get(object);
          // On a cache miss the shape is discretized from its own model's reference into this
          // layer's model reference at step_size.
          if (matrix_view == null) {
            matrix_view = LayerTreeUtil.createAltitudeMatrixView(status_listener,
                                                        backend,
                                                        shape,
                                                        (ILcdGeoReference) context.getModel().getModelReference(),
                                                        altitude_provider,
                                                        (ILcdGeoReference) getModel().getModelReference(), step_size, false);
            // A matrix produced after interruption is not cached; continue then leaves the loop,
            // because the loop condition rechecks the interrupt flag.
            if (Thread.currentThread().isInterrupted()) {
              continue;
            }
            if (matrix_view == null) {
              sLogger.warn("The ILcdShape object could not be discretized.");
              continue;
            }
            matrixViews.put(object, matrix_view);
          }
          else {
            // A cache hit still reports one progress step, so each shape accounts for its two
            // weighted steps.
            status_listener.statusChanged(new TLcdStatusEvent(this,
                                                              3,
                                                              "",
                                                              1,
                                                              true));
          }

          // Define a builder which builds + adds the contours to a shape list.
          final ArrayList<Object> contours = new ArrayList<Object>();
          // The builders pass each finished contour to this function, which collects it into the
          // per-shape list and returns true.
          ILcdFunction function = new ILcdFunction() {
            @Override
            public boolean applyOn(Object aObject) throws IllegalArgumentException {
              contours.add(aObject);
              return true;
            }
          };

          // Based on the outputformat, create the contourfinder and builder
          if ("complexPolygon".equals(getProperties().get(
              "TLcyContourAddOn.layer.tea.outputFormat", null))) {
            // Values below the first contour level, 101 in the example above, are reported to the
            // finder as special.
            final double lowest_non_special = contour_levels.length > 0 ? contour_levels[0] : 0;
            TLcdComplexPolygonContourFinder finder = new TLcdComplexPolygonContourFinder() {
              protected boolean isSpecialValue(double aValue) {
                //the special value is the lowest level, any value outside the interval is also to be
                //seen as special
                return aValue < lowest_non_special;
              }
            };
            boolean optimize_complex_polygons = true;
            // The builder type follows this layer's model reference: lon-lat builders for a
            // geodetic reference, XY builders otherwise; the complex-polygon builders are created
            // with optimization on.
            ILcdContourBuilder builder = getModel().getModelReference() instanceof ILcdGeodeticReference ?
              new TLcdLonLatComplexPolygonContourBuilder(function, optimize_complex_polygons) :
              new TLcdXYComplexPolygonContourBuilder(function, optimize_complex_polygons);
            // The shared progress listener is attached to the finder only for this call and
            // detached afterwards.
            finder.addStatusListener(status_listener);
            // The color map's special values are passed only in this branch; the polyline finder
            // below gets an empty array.
            finder.findContours(builder, matrix_view, TLcdComplexPolygonContourFinder.IntervalMode.INTERVAL, contour_levels, special_values);
            finder.removeStatusListener(status_listener);
          }
          else {
            // Every other output format, including an unset one, takes the polyline path with the
            // same cut-off rule.
            final double lowest_non_special = contour_levels.length > 0 ? contour_levels[0] : 0;
            TLcdPolylineContourFinder finder = new TLcdPolylineContourFinder() {
              protected boolean isSpecialValue(double aValue) {
                //the special value is the lowest level, any value outside the interval is also to be
                //seen as special
                return aValue < lowest_non_special;
              }
            };
            ILcdContourBuilder builder = getModel().getModelReference() instanceof ILcdGeodeticReference ?
              new TLcdLonLatPolylineContourBuilder(function) :
              new TLcdXYPolylineContourBuilder(function);
            finder.addStatusListener(status_listener);
            finder.findContours(builder, matrix_view, contour_levels, new double[0]);
            finder.removeStatusListener(status_listener);
          }

          // Create shapes
          Object[] contourArray = contours.toArray(new Object[contours.size()]);
          // Each shape's contours are converted by ContourUtils and added as soon as that shape is
          // done.
          addResultArray(ContourUtils.createShapes(contourArray));
        }
      }
      return null;
    }
  }

  /**
   * Invalidates work on source-model changes. The event's code bits first drop affected entries
   * from the property shape list, and then prune the matrix cache. An update is requested only
   * when the cache actually lost entries.
   */
  private static class ContourModelListener extends ALcdWeakModelListener<ContourLayer> {

    public ContourModelListener(ContourLayer aObject) {
      super(aObject);
    }

    protected void handleModelChange(ContourLayer aContourLayer, TLcdModelChangedEvent aEvent) {
      // The list is captured before the removals below, so the cache pruning still sees the
      // contexts that those calls drop.
      TLcyDomainObjectContext[] shape_list =
          CacheUtils.getAllContexts(aContourLayer.getProperties(), "TLcyContourAddOn.layer.tea.list.");

      // Bit 8 drops every listed shape of the event's model, and bit 4 drops the listed shapes the
      // event reports as changed.
      if ((aEvent.getCode() & 8) != 0) {
        CacheUtils.removeModelShapes(aContourLayer.getProperties(), "TLcyContourAddOn.layer.tea.list.", aEvent.getModel());
      }
      if ((aEvent.getCode() & 4) != 0) {
        CacheUtils.removeChangedShapes(aContourLayer.getProperties(), "TLcyContourAddOn.layer.tea.list.", aEvent);
      }

      // Bit 0x10 prunes cache entries for the whole model and bit 1 those for changed objects.
      // Each bit is tested on its own, so one event can trigger several of these steps.
      if ((aEvent.getCode() & 0x10) != 0) {
        boolean changed = CacheUtils.removeModelEntries(aContourLayer.matrixViews, shape_list, aEvent.getModel());
        if (changed) {
          aContourLayer.onEnabledChanged();
        }
      }
      if ((aEvent.getCode() & 1) != 0) {
        boolean changed = CacheUtils.removeChangedEntries(aContourLayer.matrixViews, shape_list, aEvent);
        if (changed) {
          aContourLayer.onEnabledChanged();
        }
      }
    }

    protected void modelChangedImpl(ContourLayer aObject, TLcdModelChangedEvent aEvent) {
      handleModelChange(aObject, aEvent);
    }
  }

  /**
   * Follows layer additions, removals and moves in the views of the listed contexts.
   */
  private static class ContourLayeredListener extends ALcdWeakLayeredListener<ContourLayer> {
    private final ILcyLucyEnv fLucyEnv;

    public ContourLayeredListener(ContourLayer aObject, ILcyLucyEnv aLucyEnv) {
      super(aObject);
      fLucyEnv = aLucyEnv;
    }

    protected void handleLayeredEvent(final ContourLayer aContourLayer, TLcdLayeredEvent aLayeredEvent) {
      // ALL_REMOVED covers all layers of the view; LAYER_REMOVED a single removed layer.
      if (aLayeredEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        // For each layer of the event's layered object, the shapes of its model leave the list and
        // its visibility listener is detached.
        for (int i = 0; i < aLayeredEvent.getLayered().layerCount(); i++) {

          ILcdLayer layer = aLayeredEvent.getLayered().getLayer(i);
          ILcdModel model = layer.getModel();

          CacheUtils.removeModelShapes(aContourLayer.getProperties(), "TLcyContourAddOn.layer.tea.list.", model);
          aContourLayer.removeLayerListener(layer);
        }
      }
      else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        // Only the removed layer's model shapes and listener are affected; the cache is not
        // touched here.
        CacheUtils.removeModelShapes(aContourLayer.getProperties(), "TLcyContourAddOn.layer.tea.list.", aLayeredEvent.getLayer().getModel());
        aContourLayer.removeLayerListener(aLayeredEvent.getLayer());
      }
      else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        // Adding a layer matters only if its model has a height provider. In that case the whole
        // cache is cleared, the visibility listener is attached and an update is requested; other
        // layers are ignored.
        ILcdLayer layer = aLayeredEvent.getLayer();
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          CacheUtils.clearCache(aContourLayer.matrixViews);
          aContourLayer.addLayerListener(layer);
          aContourLayer.onEnabledChanged();
        }
      }
      else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_MOVED) {
        // A move applies the same height-provider filter and clears the cache, but attaches no
        // listener.
        ILcdLayer layer = aLayeredEvent.getLayer();
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          CacheUtils.clearCache(aContourLayer.matrixViews);
          aContourLayer.onEnabledChanged();
        }
      }
    }

    protected void layeredStateChangeImpl(ContourLayer aObject, TLcdLayeredEvent aLayeredEvent) {
      handleLayeredEvent(aObject, aLayeredEvent);
    }
  }

  /**
   * Bridges changes to the context list under the given prefix to the layer's addContexts and
   * removeContexts.
   */
  private static class ContextListener extends PropertyContextsAddon {

    public ContextListener(TeaLayer aObject, String aPrefix) {
      super(aObject, aPrefix);
    }

    @Override
    public void removeContexts(TeaLayer aObject, TLcyDomainObjectContext[] aOldContextArray) {
      ContourLayer object = (ContourLayer) aObject;
      object.removeContexts(aOldContextArray);
    }

    @Override
    public void addContexts(TeaLayer aObject, TLcyDomainObjectContext[] aNewContextArray) {
      ContourLayer object = (ContourLayer) aObject;
      object.addContexts(aNewContextArray);
      // After registration, the cache is pruned against the new context array.
      CacheUtils.removeStaleEntries(object.matrixViews, aNewContextArray);
    }
  }

  /**
   * Holds the layer through a WeakReference, so being registered on the properties does not keep
   * the layer alive. Once the layer is collected, the next event removes this listener from the
   * source properties.
   */
  private static class QualityPropertyListener implements PropertyChangeListener {
    private WeakReference ownerRef = null;

    public QualityPropertyListener(ContourLayer aObject) {
      ownerRef = new WeakReference<>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ContourLayer object = (ContourLayer) ownerRef.get();
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(this);
      } else {
        boolean changed = false;
        // Only the quality key matters; any other property is ignored. A new step size makes every
        // cached matrix stale, so all are cleared.
        if ("TLcyContourAddOn.layer.tea.quality".equals(aEvent.getPropertyName())) {
          CacheUtils.clearCache(object.matrixViews);
          changed = true;
        }

        if (changed) {
          object.onEnabledChanged();
        }
      }
    }
  }

  /**
   * Reacts to visibility changes of height-provider layers in the tracked views by clearing the
   * whole cache and requesting an update.
   */
  private static class LayerVisibilityListener extends ALcdWeakPropertyChangeListener<ContourLayer> {
    private final ILcyLucyEnv fLucyEnv;

    public LayerVisibilityListener(ContourLayer aProvider, ILcyLucyEnv aLucyEnv) {
      super(aProvider);
      fLucyEnv = aLucyEnv;
    }

    protected void handleVisibilityChange(ContourLayer aContourLayer, PropertyChangeEvent aPropertyChangeEvent) {
      // The height-provider test is repeated on the model of the event's source layer, so a
      // "visible" change from a layer without one is ignored.
      if ("visible".equals(aPropertyChangeEvent.getPropertyName()) &&
          ModelHeightUtil.hasHeightProvider(((ILcdLayer)aPropertyChangeEvent.getSource()).getModel(), fLucyEnv)) {
        CacheUtils.clearCache(aContourLayer.matrixViews);
        aContourLayer.onEnabledChanged();
      }
    }

    protected void propertyChangeImpl(ContourLayer aObject, PropertyChangeEvent aPropertyChangeEvent) {
      handleVisibilityChange(aObject, aPropertyChangeEvent);
    }
  }

}

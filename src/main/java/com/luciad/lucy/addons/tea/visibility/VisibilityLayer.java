package com.luciad.lucy.addons.tea.visibility;

import com.luciad.contour.TLcdComplexPolygonContourFinder;
import com.luciad.contour.TLcdLonLatComplexPolygonContourBuilder;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.PropertyContextsAddon;
import com.luciad.internal.lucy.addons.tea.CacheUtils;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.internal.lucy.addons.tea.TeaLayer;
import com.luciad.internal.lucy.addons.tea.WeightedProgressListener;
import com.luciad.internal.lucy.addons.tea.contour.ContourUtils;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.height.ModelHeightUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.tea.ILcdAltitudeMatrixView;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.ILcdP2PPropagationFunction;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdMatrixViewRasterFactory;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdOutOfBoundsException;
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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Actual implementation of the visibility computation. The heavy computations are done in a background worker.
 */
class VisibilityLayer extends TeaLayer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VisibilityLayer.class.getName());
  private final TLcyVisibilityAddOn addOn;
  private final LayeredStateListener layeredListener;
  private final PropertyChangeListener layerPropertyListener;
  private final ModelChangeListener modelListener = new ModelChangeListener(this);
  private final ContextListener fromContextListener = new ContextListener(this, "TLcyVisibilityAddOn.layer.tea.from.");
  private final ContextListener toContextListener = new ContextListener(this, "TLcyVisibilityAddOn.layer.tea.to.");
  private final PropertyChangeListener qualityListener = new QualityPropertyListener(this);
  /**
   * Domain object -> ILcdReferencedMatrixView, and
   * TLcyDomainObjectContext[] -> HashMap(TO domain object -> combined FROM ILcdReferencedMatrixView)
   */
  private final HashMap matrixViewCache = new HashMap();

  public VisibilityLayer(TLcyVisibilityAddOn aVisibilityAddOn, ILcdModel aModel) {
    super(aVisibilityAddOn.getVisibilityBackEnd(), "TLcyVisibilityAddOn.", aModel);
    this.addOn = aVisibilityAddOn;
    layeredListener = new LayeredStateListener(this, addOn.getLucyEnv());
    layerPropertyListener = new VisibilityPropertyListener(this, addOn.getLucyEnv());

    setSelectable(false);
    setEditable(false);
    setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    VisibilityPainterProvider painter = new VisibilityPainterProvider(addOn.getVisibilityBackEnd(), getProperties());
    setGXYPainterProvider(painter);
    ((VisibilityPainterProvider) getGXYPainterProvider()).setProperties(getProperties());

    ALcyProperties properties = getProperties();

    // Listen to the properties from the context properties that are used to calculate the visibility to be able to delete visibility related caches when these properties change.
    properties.addPropertyChangeListener(fromContextListener);
    properties.addPropertyChangeListener(toContextListener);
    properties.addPropertyChangeListener(qualityListener);
  }

  @Override
  public String getEnabledKey() {
    return "TLcyVisibilityAddOn.layer.tea.autoUpdate";
  }

  @Override
  public boolean getEnabledDefault() {
    return false;
  }

  @Override
  protected TeaLayer.LayerUpdateWorker createWorker() {
    return new ComputeTask();
  }

  /**
   * Registers the model and layered listeners on each context's model and view, and a visibility
   * listener on every current layer of that view. Null arrays and null entries are skipped. Each
   * listener is removed before it is added, so calling this again for the same context never
   * registers it twice.
   */
  private void addContextListeners(TLcyDomainObjectContext[] aDomainObjectContextArray) {
    if (aDomainObjectContextArray != null) {
      for (int i = 0; i < aDomainObjectContextArray.length; i++) {
        TLcyDomainObjectContext context = aDomainObjectContextArray[i];
        if (context != null) {
          context.getModel().removeModelListener(modelListener);
          context.getModel().addModelListener(modelListener);
          // The cast assumes every context view is an ILcdGXYView; any other view type throws
          // ClassCastException here.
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
   * Counterpart of addContextListeners: detaches the same listeners from the old contexts. Layers
   * without a height provider never got a listener, so removeLayerListener skips them as well.
   */
  private void removeContextListeners(TLcyDomainObjectContext[] aDomainObjectContextArray) {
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
   * Only layers whose model has a height provider get the listener, because only their visibility
   * affects the computed matrices. The remove-then-add pair keeps the listener on a layer at most
   * once.
   */
  private void addLayerListener(ILcdLayer aLayer) {
    if (aLayer != null && ModelHeightUtil.hasHeightProvider(aLayer.getModel(), addOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(layerPropertyListener);
      aLayer.addPropertyChangeListener(layerPropertyListener);
    }
  }

  private void removeLayerListener(ILcdLayer aLayer) {
    if (aLayer != null && ModelHeightUtil.hasHeightProvider(aLayer.getModel(), addOn.getLucyEnv())) {
      aLayer.removePropertyChangeListener(layerPropertyListener);
    }
  }

  /**
   * Handles a modelChanged event for the VisibilityLayer. It will update the from and to array of TLcyDomainObjectContext
   * assigned to it and delete the corresponding caches.
   */
  private static class ModelChangeListener extends ALcdWeakModelListener<VisibilityLayer> {
    public ModelChangeListener(VisibilityLayer aObject) {
      super(aObject);
    }

    /**
     * The event code is tested bit by bit, so one event can trigger several of the branches below.
     * The context arrays are read before any shapes are removed from the properties, so the matrix
     * cache entries are matched against the contexts as they were when the event arrived.
     */
    protected void handleModelChange(VisibilityLayer aVisibilityLayer, TLcdModelChangedEvent aEvent) {
      TLcyDomainObjectContext[] from_objects = CacheUtils.getAllContexts(aVisibilityLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.");
      TLcyDomainObjectContext[] to_objects = CacheUtils.getAllContexts(aVisibilityLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.");

      // Bit 8 drops every cached FROM and TO shape of the whole model, while bit 4 only drops the
      // shapes named in the event.
      if ((aEvent.getCode() & 8) != 0) {
        CacheUtils.removeModelShapes(aVisibilityLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.", aEvent.getModel());
        CacheUtils.removeModelShapes(aVisibilityLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.", aEvent.getModel());
      }
      if ((aEvent.getCode() & 4) != 0) {
        CacheUtils.removeChangedShapes(aVisibilityLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.", aEvent);
        CacheUtils.removeChangedShapes(aVisibilityLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.", aEvent);
      }
      // Bits 0x10 and 1 remove matrix cache entries. A recomputation through onEnabledChanged is
      // only triggered when an entry was actually removed.
      if ((aEvent.getCode() & 0x10) != 0) {
        boolean changed = CacheUtils.removeModelEntries(aVisibilityLayer.matrixViewCache, to_objects, aEvent.getModel());
        changed |= CacheUtils.removeModelEntries(aVisibilityLayer.matrixViewCache, from_objects, aEvent.getModel());
        if (changed) {
          aVisibilityLayer.onEnabledChanged();
        }
      }
      if ((aEvent.getCode() & 1) != 0) {
        boolean changed = CacheUtils.removeChangedEntries(aVisibilityLayer.matrixViewCache, to_objects, aEvent);
        changed |= CacheUtils.removeChangedEntries(aVisibilityLayer.matrixViewCache, from_objects, aEvent);
        if (changed) {
          aVisibilityLayer.onEnabledChanged();
        }
      }

    }

    @Override
    protected void modelChangedImpl(VisibilityLayer o, TLcdModelChangedEvent event) {
      handleModelChange(o, event);
    }
  }

  /**
   * Handles a layer layeredStateChanged event. Removes the context objects of the models of removed layers. For each
   * added ILcdLayer with a height provider we attach a {@link VisibilityPropertyListener}.
   */
  private static class LayeredStateListener extends ALcdWeakLayeredListener<VisibilityLayer> {

    private final ILcyLucyEnv fLucyEnv;

    public LayeredStateListener(VisibilityLayer aObject, ILcyLucyEnv aLucyEnv) {
      super(aObject);
      fLucyEnv = aLucyEnv;
    }

    protected void handleLayeredEvent(VisibilityLayer aToModify, TLcdLayeredEvent aLayeredEvent) {
      // ALL_REMOVED is handled for every layer still in the layered, not just one layer: cached
      // shapes of all their models are dropped, and their listeners are detached.
      if (aLayeredEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        for (int i = 0; i < aLayeredEvent.getLayered().layerCount(); i++) {
          // Remove all context objects for which the corresponding shapes come from a model that is no longer available in the application model
          ILcdLayer layer = aLayeredEvent.getLayered().getLayer(i);
          ILcdModel model = layer.getModel();
          CacheUtils.removeModelShapes(aToModify.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.", model);
          CacheUtils.removeModelShapes(aToModify.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.", model);
          aToModify.removeLayerListener(layer);
        }

      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        // Remove all context objects for which the corresponding shapes come from a model that is no longer available in the application model
        CacheUtils.removeModelShapes(aToModify.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.", aLayeredEvent.getLayer().getModel());
        CacheUtils.removeModelShapes(aToModify.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.", aLayeredEvent.getLayer().getModel());
        aToModify.removeLayerListener(aLayeredEvent.getLayer());

      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        ILcdLayer layer = aLayeredEvent.getLayer();
        // Only add a listener if the layer has height information.
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          // A layer with height information was affected.
          // Cache is now no longer correct.
          CacheUtils.clearCache(aToModify.matrixViewCache);
          aToModify.addLayerListener(layer);
          aToModify.onEnabledChanged();
        }
      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_MOVED) {
        ILcdLayer layer = aLayeredEvent.getLayer();
        // Only change something if the layer has height information.
        if (ModelHeightUtil.hasHeightProvider(layer.getModel(), fLucyEnv)) {
          // A layer with height information was affected.
          // Cache is now no longer correct.
          CacheUtils.clearCache(aToModify.matrixViewCache);
          aToModify.onEnabledChanged();
        }
      }
    }

    @Override
    protected void layeredStateChangeImpl(VisibilityLayer o, TLcdLayeredEvent event) {
      handleLayeredEvent(o, event);
    }
  }

  /**
   * Listens to the FROM or TO context property. Moves the listeners from the old contexts to the new ones and removes
   * stale cache entries.
   */
  private static class ContextListener extends PropertyContextsAddon {

    public ContextListener(TeaLayer aObject, String aPrefix) {
      super(aObject, aPrefix);
    }

    @Override
    public void removeContexts(TeaLayer aObject, TLcyDomainObjectContext[] aOldContextArray) {
      VisibilityLayer object = (VisibilityLayer) aObject;
      object.removeContextListeners(aOldContextArray);
    }

    @Override
    public void addContexts(TeaLayer aObject, TLcyDomainObjectContext[] aNewContextArray) {
      VisibilityLayer object = (VisibilityLayer) aObject;
      object.addContextListeners(aNewContextArray);
      CacheUtils.removeStaleEntries(object.matrixViewCache, aNewContextArray);
    }
  }

  /**
   * Listens to changes of the quality property and deletes the caches when changed.
   */
  private static class QualityPropertyListener extends ALcdWeakPropertyChangeListener<VisibilityLayer> {
    public QualityPropertyListener(VisibilityLayer aObject) {
      super(aObject);
    }

    /**
     * Any change to the quality property invalidates every cached matrix, because that value is
     * the step size used for discretization in compute. Other property names are ignored.
     */
    protected void handleQualityChange(VisibilityLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      boolean changed = false;
      if ("TLcyVisibilityAddOn.layer.tea.quality".equals(aPropertyChangeEvent.getPropertyName())) {
        CacheUtils.clearCache(aLayer.matrixViewCache);
        changed = true;
      }
      if (changed) {
        aLayer.onEnabledChanged();
      }
    }

    @Override
    protected void propertyChangeImpl(VisibilityLayer o, PropertyChangeEvent event) {
      handleQualityChange(o, event);
    }
  }

  /**
   * Listen to the ILcdLayers with height information. If the "visible" property changed we clear the cache.
   */
  private static class VisibilityPropertyListener extends ALcdWeakPropertyChangeListener<VisibilityLayer> {

    private final ILcyLucyEnv fLucyEnv;

    public VisibilityPropertyListener(VisibilityLayer aProvider, ILcyLucyEnv aLucyEnv) {
      super(aProvider);
      fLucyEnv = aLucyEnv;
    }

    protected void handleVisibleChange(VisibilityLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      // The source is cast to ILcdLayer, so this listener must only be registered on layers, as
      // addLayerListener does.
      if ("visible".equals(aPropertyChangeEvent.getPropertyName()) &&
          // Check if the corresponding layer has height information.
          ModelHeightUtil.hasHeightProvider(((ILcdLayer) aPropertyChangeEvent.getSource()).getModel(), fLucyEnv)) {
        /* A layer with height information changed and its visibility was changed.
        Cache is now no longer correct. */
        CacheUtils.clearCache(aLayer.matrixViewCache);
        aLayer.onEnabledChanged();
      }
    }

    @Override
    protected void propertyChangeImpl(VisibilityLayer o, PropertyChangeEvent event) {
      handleVisibleChange(o, event);
    }
  }

  /**
   * Adds the focus point of a single-cell 'from' matrix as an extra row to a visibility matrix, so that the
   * result shows where the visibility computation starts.
   */
  private static class FocusMatrixView implements ILcdVisibilityMatrixView {

    private final TLcdGeoReference2GeoReference referenceConverter = new TLcdGeoReference2GeoReference();
    private final ILcdVisibilityMatrixView visibilityMatrixView;
    private ILcdPoint focusPoint;

    /**
     * Creates a FocusMatrixView based on an ILcdReferencedMatrixView.
     *
     * @param aFromMatrixView           The matrix from the source element for which the focus point can be pulled
     * @param aVisibilityMatrixView     The main matrix that is used for further visualization of the calculated visibility
     */
    public FocusMatrixView(ILcdReferencedMatrixView aFromMatrixView, ILcdVisibilityMatrixView aVisibilityMatrixView) {
      // The focus point is the associated point of cell (0,0) of the FROM matrix. It is converted
      // to the reference of the visibility matrix only when the two references differ for
      // transformation. If the conversion fails, focusPoint stays null, and this view then behaves
      // like its wrapped matrix without the extra row.
      ILcdGeoReference from_point_reference = aFromMatrixView.getReference();

      // Get the focus point in the matrix reference coordinates.
      ILcd2DEditablePoint from_point = ((ILcdModelReference) from_point_reference).makeModelPoint().cloneAs2DEditablePoint();
      from_point.move2D(aFromMatrixView.retrieveAssociatedPointX(0, 0), aFromMatrixView.retrieveAssociatedPointY(0, 0));

      try {
        // Then convert it to the reference of the target matrix
        ILcdGeoReference target_reference = aVisibilityMatrixView.getReference();
        if (!TLinReferenceUtil.equalForTransformation(target_reference, from_point_reference)) {
          // The point is created as a 3D point so that the converter can write the full
          // destination coordinate into it.
          ILcd3DEditablePoint target_point = ((ILcdModelReference) target_reference).makeModelPoint().cloneAs3DEditablePoint();
          referenceConverter.setSourceReference(from_point_reference);
          referenceConverter.setDestinationReference(target_reference);
          referenceConverter.sourcePoint2destinationSFCT(from_point, target_point);
          focusPoint = target_point;
        } else {
          focusPoint = from_point.cloneAs2DEditablePoint();
        }
      } catch (TLcdOutOfBoundsException e) {
        sLogger.warn("The focus point of the source object could not be converted to the reference of the visibility layer.");
      }

      // This assignment is outside the try block, so the wrapped view is always set, even when the
      // point conversion throws.
      visibilityMatrixView = aVisibilityMatrixView;
    }

    @Override
    public TLcdVisibilityDescriptor getVisibilityDescriptor() {
      return visibilityMatrixView.getVisibilityDescriptor();
    }

    @Override
    public ILcdGeoReference getReference() {
      return visibilityMatrixView.getReference();
    }

    @Override
    public double getValue(int aColumnIndex, int aRowIndex) {
      // Every row takes its values from the first row of the wrapped matrix.
      return visibilityMatrixView.getValue(aColumnIndex, 0);
    }

    @Override
    public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
      // For the focus point row, return our focus point X coordinate so users can always get the associated point for every row
      if(focusPoint != null && aRowIndex == 0) {
        return focusPoint.getX();

      } else {
        // Other rows use the first row of the wrapped matrix.
        return visibilityMatrixView.retrieveAssociatedPointX(aColumnIndex, 0);
      }
    }

    @Override
    public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
      // For the focus point row, return our focus point Y coordinate so users can always get the associated point for every row
      if(focusPoint != null && aRowIndex == 0) {
        return focusPoint.getY();

      } else {
        // Other rows use the first row of the wrapped matrix.
        return visibilityMatrixView.retrieveAssociatedPointY(aColumnIndex, 0);
      }
    }

    @Override
    public int getRowCount() {
      // Add the focus point row
      return visibilityMatrixView.getRowCount() + (focusPoint != null ? 1 : 0);
    }

    @Override
    public int getColumnCount() {
      // The column count remains unchanged.
      return visibilityMatrixView.getColumnCount();
    }
  }

  /**
   * The computation task that gets executed in the background. It transforms the FROM and TO shapes to
   * {@link ILcdAltitudeMatrixView altitude matrix views}, computes their visibility and adds the result as a
   * {@link ILcdRaster raster}, contour shapes or a matrix view.
   */
  private class ComputeTask extends TeaLayer.LayerUpdateWorker {

    @Override
    public String getProgressTitle() {
      return TLcyLang.getString("Computing visibility");
    }

    @Override
    public String getEndMessage() {
      return TLcyLang.getString("Done computing visibility!");
    }

    /**
     * Computes the visibility between the FROM and TO objects and adds the results to this worker.
     *
     * @param aProgress the {@link com.luciad.util.TLcdStatusEvent.Progress TLcdStatusEvent.Progress} object used for
     *                  progress notification
     * @return always <code>null</code>
     */
    @Override
    public Object compute(TLcdStatusEvent.Progress aProgress) {
      TLcyDomainObjectContext[] from_objects = CacheUtils.getAllContexts(getProperties(), "TLcyVisibilityAddOn.layer.tea.from.");
      TLcyDomainObjectContext[] to_objects = CacheUtils.getAllContexts(getProperties(), "TLcyVisibilityAddOn.layer.tea.to.");

      // Nothing is computed unless there is at least one FROM context and one TO context.
      if (from_objects == null || from_objects.length == 0 || to_objects == null || to_objects.length == 0) {
        return null;
      }

      final TLcyVisibilityBackEnd backend = addOn.getVisibilityBackEnd();

      // Report status.
      WeightedProgressListener status_listener =
          new WeightedProgressListener(aProgress,
              TLcyLang.getString("Computing visibility"),
              2 + to_objects.length * from_objects.length);

      // Create the matrix raster value mapper that maps the visibility matrices to raster values.
      String propagation = PropagationProperties.getSelectedFunction(getProperties(), "TLcyVisibilityAddOn.layer.tea.propagation.");
      ILcdMatrixRasterValueMapper matrix2raster_mapper = backend.createPropagationMatrixRasterValueMapper(propagation);
      boolean raster_data = "raster".equals(getProperties().getString("TLcyVisibilityAddOn.layer.tea.outputFormat", "raster"));
      TLcdColorMap color_map = TeaColorMaps.getVisibilityColorMap(getProperties(), "TLcyVisibilityAddOn.", backend.createVisibilityDescriptor(new TLcyProperties()));

      double[] contour_levels = new double[0];
      if (!raster_data) {
        // The contours use every color map level except the last one. For example, a map with 4
        // levels gives 3 contour levels.
        contour_levels = new double[color_map.getLevelCount() - 1];
        for (int i = 0; i < contour_levels.length; i++) {
          contour_levels[i] = color_map.getLevel(i);
        }
      }

      // Step size used for the discretization.
      double step_size = getProperties().getDouble("TLcyVisibilityAddOn.layer.tea.quality", 1000);

      for (int i = 0; i < to_objects.length && !Thread.currentThread().isInterrupted(); i++) {
        final TLcyDomainObjectContext to_object_context = to_objects[i];
        if (to_object_context == null) {
          continue;
        }

        final Object to_object = to_object_context.getDomainObject();
        ILcdShape to_shape = DomainObjectShapes.getShape2(to_object_context);
        ILcdGeoReference to_shape_reference = (ILcdGeoReference) to_object_context.getModel().getModelReference();
        ILcdAltitudeProvider to_altitude_provider = createAltitudeProvider(to_object_context, step_size);
        if (to_altitude_provider == null) {
          sLogger.warn("The altitude provider could not be created.");
          continue;
        }

        // Objects whose altitude mode is ABOVE_OBJECT are skipped with a warning and get no
        // result.
        if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(to_altitude_provider.getAltitudeMode())) {
          sLogger.warn("An ABOVE_OBJECT altitude provider is not supported.");
          continue;
        }

        // Discretized matrices are cached by domain object identity, so a TO object that is also a
        // FROM object shares the same cache entry.
        ILcdReferencedMatrixView to_matrix_view = (ILcdReferencedMatrixView) matrixViewCache.get(to_object);
        if (to_matrix_view == null) {
          // Discretize the TO shape into an altitude matrix view and cache it.
          to_matrix_view = LayerTreeUtil.createAltitudeMatrixView(status_listener,
              backend,
              to_shape,
              to_shape_reference,
              to_altitude_provider,
              (ILcdGeoReference) getModel().getModelReference(),
              step_size,
              true);

          // After an interrupt, continue ends the loop through its loop condition. The partial
          // result is not cached.
          if (Thread.currentThread().isInterrupted()) {
            continue;
          }

          if (to_matrix_view == null) {
            sLogger.warn("The TO ILcdShape object could not be discretized.");
            continue;
          }
          if (!(to_matrix_view instanceof ILcdAltitudeMatrixView)) {
            throw new IllegalArgumentException(
                "To matrix view must[" + to_matrix_view + "] be not null and an ILcdAltitudeMatrixView.");
          }

          matrixViewCache.put(to_object, to_matrix_view);
        } else {
          status_listener.statusChanged(new TLcdStatusEvent(this, 3, "", 1.0, true));
        }

        // Create and use a compound matrix view for the FROM shape objects.
        // The combined views are cached per FROM context array and TO object.
        HashMap from_matrix_view_map = (HashMap) matrixViewCache.get(from_objects);
        if (from_matrix_view_map == null) {
          matrixViewCache.put(from_objects, from_matrix_view_map = new HashMap());
        }
        ILcdReferencedMatrixView from_matrix_view_combined = (ILcdReferencedMatrixView) from_matrix_view_map.get(to_object);
        if (from_matrix_view_combined == null) {
          for (int j = 0; j < from_objects.length && !Thread.currentThread().isInterrupted(); j++) {
            final TLcyDomainObjectContext from_object_context = from_objects[j];
            if (from_object_context == null) {
              continue;
            }
            final Object from_object = from_object_context.getDomainObject();

            ILcdShape from_shape = DomainObjectShapes.getShape2(from_object_context);
            ILcdGeoReference from_shape_reference = (ILcdGeoReference) from_object_context.getModel().getModelReference();
            ILcdReferencedMatrixView from_matrix_view = (ILcdReferencedMatrixView) matrixViewCache.get(from_object);
            if (from_matrix_view == null) {
              ILcdAltitudeProvider from_altitude_provider = createAltitudeProvider(from_object_context, step_size);

              if (from_altitude_provider == null) {
                sLogger.warn("The altitude provider could not be created.");
                continue;
              }
              if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(from_altitude_provider.getAltitudeMode())) {
                sLogger.warn("An ABOVE_OBJECT altitude provider is not supported.");
                continue;
              }

              // Discretize the FROM shape into an altitude matrix view and cache it.
              from_matrix_view = LayerTreeUtil.createAltitudeMatrixView(status_listener,
                  backend,
                  from_shape,
                  from_shape_reference,
                  from_altitude_provider,
                  (ILcdGeoReference) getModel().getModelReference(),
                  step_size,
                  true);


              if (Thread.currentThread().isInterrupted()) {
                continue;
              }

              if (from_matrix_view == null) {
                sLogger.warn("The FROM ILcdShape object could not be discretized.");
                continue;
              }
              if (!(from_matrix_view instanceof ILcdAltitudeMatrixView)) {
                throw new IllegalArgumentException(
                    "From matrix view[" + from_matrix_view + "] must be not null and an ILcdAltitudeMatrixView.");
              }

              matrixViewCache.put(from_object, from_matrix_view);
            } else {
              status_listener.statusChanged(new TLcdStatusEvent(this, 3, "", 1.0, true));
            }

            // Combine the FROM matrix views.
            if (!(from_matrix_view_combined instanceof CoverageAltitudeView)) {
              // Create a new altitude matrix view for describing multiple matrices.
              from_matrix_view_combined = new CoverageAltitudeView(((ILcdAltitudeMatrixView) from_matrix_view).getAltitudeDescriptor(),
                  ((ILcdAltitudeMatrixView) from_matrix_view).getAltitudeMode(),
                  from_matrix_view.getReference());
            }
            // When a FROM object is the TO object itself, the combined view is reset to contain
            // only that object's matrix, and the remaining FROM objects are skipped. The progress
            // for those skipped objects is reported in one step so that the total stays
            // consistent.
            if (to_object == from_object) {
              // Only use the matrix view of this object itself.
              ((CoverageAltitudeView) from_matrix_view_combined).removeAll();
              ((CoverageAltitudeView) from_matrix_view_combined).addMatrixView(from_matrix_view);
              // This should not result in an error, but we will at least
              // show a warning so the user is aware of the situation.
              // The remaining FROM objects are skipped.
              sLogger.warn("A FROM ILcdShape object is the same as a TO ILcdShape object.");
              status_listener.statusChanged(new TLcdStatusEvent(this, 3, "", from_objects.length - j, true));
              break;
            }
            ((CoverageAltitudeView) from_matrix_view_combined).addMatrixView(from_matrix_view);
          }
          // Cache the combined view for this TO object.
          if (!Thread.currentThread().isInterrupted()) {
            from_matrix_view_map.put(to_object, from_matrix_view_combined);
          }
        } else {
          status_listener.statusChanged(new TLcdStatusEvent(this, 3, "", from_objects.length, true));
        }

        if (from_matrix_view_combined == null) {
          sLogger.warn("The FROM ILcdShape object could not be discretized.");
          continue;
        }
        if (!(from_matrix_view_combined instanceof ILcdAltitudeMatrixView)) {
          throw new IllegalArgumentException(
              "From matrix view[" + from_matrix_view_combined + "] must be not null and an ILcdAltitudeMatrixView.");
        }

        // Create the propagation function from the selected propagation settings.
        ALcyProperties properties = new TLcyProperties();
        properties.put("altitudeProvider", to_altitude_provider, Object.class);
        properties.putString("propagationFunction", propagation);
        properties.putAll(getProperties().subset("TLcyVisibilityAddOn.layer.tea.propagation." + propagation + "."));

        ILcdP2PPropagationFunction propagation_function = backend.createPropagationFunction(properties);

        if (propagation_function == null) {
          sLogger.warn("The propagation function could not be created.");
          continue;
        }

        // Create the visibility matrix view factory. It computes the visibility
        // of the TO altitude matrix from the FROM altitude matrix with the resolution 'step_size'.
        TLcdVisibilityMatrixViewFactory matrix_view_factory = backend.createVisibilityMatrixViewFactory(properties);
        // Add our status progress listener to the factory while the visibility
        // matrix is computed, and remove it afterwards.
        matrix_view_factory.addStatusListener(status_listener);
        ILcdVisibilityMatrixView matrix_view =
            matrix_view_factory.createVisibilityMatrixView((ILcdAltitudeMatrixView) from_matrix_view_combined,
                (ILcdAltitudeMatrixView) to_matrix_view,
                step_size,
                propagation_function,
                backend.createVisibilityDescriptor(properties));

        matrix_view_factory.removeStatusListener(status_listener);
        if (Thread.currentThread().isInterrupted()) {
          continue;
        }

        if (matrix_view == null) {
          sLogger.warn("The coverage matrix could not be created.");
          continue;
        }

        int cols = matrix_view.getColumnCount();
        int rows = matrix_view.getRowCount();
        // Results that are degenerate, with at most one row or column, cannot be turned into a
        // raster or contours, so the matrix view is added as it is. When both the result and the
        // combined FROM matrix are a single cell, the FROM point is added to the result as well.
        if (cols <= 1 || rows <= 1) {
          // A matrix with at most one column or one row.
          if (cols <= 1 && rows <= 1 && from_matrix_view_combined.getColumnCount() == 1 && from_matrix_view_combined.getRowCount() == 1) {
            // The from matrix has exactly one cell: include its focus point in the result.
            addResult(new FocusMatrixView(from_matrix_view_combined, matrix_view));
          } else {
            addResult(matrix_view);
          }
        } else {
          // The matrix has more than one column and row. Turn it
          // into a raster or into contour shapes.
          if (raster_data) {
            TLcdMatrixViewRasterFactory raster_factory = backend.createMatrixViewRasterFactory(properties);
            // Add our status progress listener to the factory while the raster
            // is created, and remove it afterwards.
            raster_factory.addStatusListener(status_listener);
            ILcdRaster raster = raster_factory.createEquivalentRaster(matrix_view, matrix_view.getReference(), matrix2raster_mapper);
            raster_factory.removeStatusListener(status_listener);
            if (Thread.currentThread().isInterrupted()) {
              continue;
            }

            if (raster == null) {
              sLogger.warn("The raster could not be created.");
              continue;
            }
            addResult(raster);

          } else {
            // Create shapes that outline the visible areas.
            ArrayList<Object> contours = new ArrayList<Object>();

            TLcdComplexPolygonContourFinder finder = new TLcdComplexPolygonContourFinder() {
              // Every value is reported as special here, so the special-value array passed to
              // findContours stays empty.
              protected boolean isSpecialValue(double aValue) {
                return true;
              }
            };

            // Whether or not we want optimized complex polygons.
            boolean optimize_complex_polygons = true;

            TLcdLonLatComplexPolygonContourBuilder builderComplexPolygon = new TLcdLonLatComplexPolygonContourBuilder(
                new ILcdFunction() {
                  @Override
                  public boolean applyOn(Object aObject) throws IllegalArgumentException {
                    contours.add(aObject);
                    return true;
                  }
                },
                optimize_complex_polygons
            );

            // Report the progress of the contour finding.
            finder.addStatusListener(status_listener);
            // Application of the contour finding:
            finder.findContours(builderComplexPolygon,
                matrix_view,
                TLcdComplexPolygonContourFinder.IntervalMode.INTERVAL,
                new double[0],
                contour_levels);

            // We can now rip out the contours.
            Object[] contourArray = contours.toArray(new Object[contours.size()]);
            addResultArray(ContourUtils.createShapes(contourArray));
            // Finally remove the status listener.
            finder.removeStatusListener(status_listener);
          }
        }
      }

      return null;
    }
  }
}

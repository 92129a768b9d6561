package selveria.cfmu.map.view.gxyview.painter.view;

import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousView;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.settings.AbstractPreferenceListener;
import selveria.cfmu.map.util.LayerUtil;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.MapUtil;
import selveria.cfmu.map.util.WrapperUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.gxyview.layer.AerodromeLayer;
import selveria.cfmu.map.view.gxyview.layer.AsynchronousLayerUtil;
import selveria.cfmu.map.view.gxyview.layer.DefaultEnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layer.RestrictionLayer;
import selveria.cfmu.map.view.gxyview.layer.SignificantPointLayer;
import selveria.cfmu.map.view.gxyview.painter.AbstractPointListPainter;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * The ViewPointPainter determines for which points the values are painted and in which layer. The points are
 * collected in a background task that runs through all layers of the view; the result of this class is only valid
 * once that collection has finished. This class is used in the painting methods for point painter and point list
 * painter.
 * <p/>
 * This class is a singleton per view because it uses the content of the view for painting the points (the
 * modelBounds depend on the view).
 */
public class ViewPointPainter {

    private static final Logger LOG = new Logger(ViewPointPainter.class);

    private static WeakHashMap<ILcdGXYView, ViewPointPainter> fSharedInstances = new WeakHashMap<ILcdGXYView, ViewPointPainter>();

    private WeakReference<ILcdGXYView> viewReference = null;
    private final MyViewInvalidationListener myViewInvalidationListener = new MyViewInvalidationListener(this);
    // Set of objects that have been painted.
    private Set<Object> paintedObjects = Collections.synchronizedSet(new HashSet<Object>());
    // Map of points that are painted and the layer used for the painting.
    private Map<Object, ILcdGXYLayer> viewPoints = new HashMap<Object, ILcdGXYLayer>();
    private Map<Object, ILcdGXYLayer> viewSelectedPoints = new HashMap<Object, ILcdGXYLayer>();
    // bounds of the model rectangle that is visible on the view comprising all layers
    private ILcdBounds modelBounds = null;

    private ExecutorService collectionExecutor = Executors.newSingleThreadExecutor();
    private Future<?> collectionFuture;
    private boolean cacheValid = false;

    private boolean paintPointLabel;
    private boolean paintPointIcon;
    private boolean paintSystemGenerated;

    // Functions for collecting points to paint.
    private AddPointsFunction addPointsFunction;
    private AddPointListPointsFunction addPointListPointsFunction;
    private AddShapeListPointsFunction addShapeListPointsFunction;
    private AddRestrictionPointsFunction addRestrictionPointsFunction;

    /**
     * Gets the singleton instance for a specific view.
     *
     * @param aView the view for which the shared ViewPointPainter should be obtained
     */
    public static ViewPointPainter getSharedInstance(ILcdGXYView aView) {
        // The map is a WeakHashMap, so the lock also guards its structure; a view that is no
        // longer referenced elsewhere drops its painter entry.
        TLcdLockUtil.writeLock(fSharedInstances);
        try {
            // An asynchronous view is unwrapped to its synchronous view, so both share one painter
            // and one set of collected points.
            if (aView instanceof TLinGXYAsynchronousView) {
                aView = ((TLinGXYAsynchronousView) aView).getSynchronousView();
            }
            ViewPointPainter viewPointPainter = fSharedInstances.get(aView);
            if (viewPointPainter == null) {
                // Only one painter is created per view because creation happens under the write
                // lock.
                fSharedInstances.put(aView, viewPointPainter = new ViewPointPainter(aView));
            }
            return viewPointPainter;
        } finally {
            TLcdLockUtil.writeUnlock(fSharedInstances);
        }
    }

    /**
     * Creates a new ViewPointPainter for the specified view. ViewPointPainter is private to ensure that only the
     * shared ViewPointPainter is used for a view.
     *
     * @param aView the view for which the shared ViewPointPainter should be obtained
     */
    private ViewPointPainter(ILcdGXYView aView) {
        // listen to view changes to update the modelBounds, clear the viewPoints, etc. each time
        // the view is invalidated
        setView(aView);
        updatePaintPreferences();
        // A preference change to icons, labels or system-generated points must rebuild the
        // collected points, so the listener resets this painter.
        PreferenceService.addPreferenceListener(null, new MyPreferenceListener(this));
        // Collection starts at construction, so the cache stays invalid until the first background
        // pass ends.
        resetCollectionExecutor();
    }

    /**
     * Indicates whether a ViewPointPainter based point painter or point list painter has painted a point.
     *
     * @param object the point object to check
     *
     * @return <code>true</code> if the point has already been painted, <code>false</code> otherwise
     */
    public boolean isObjectPainted(Object object) {
        return paintedObjects.contains(object);
    }

    /**
     * Marks given object as painted.
     *
     * @param o object to store in collection of painted objects.
     */
    public void setObjectPainted(Object o) {
        paintedObjects.add(o);
    }

    /**
     * Register a point to the set of painted points.
     *
     * @param aObject    the object to paint
     * @param aLayer     the layer used for painting
     * @param aSelectCat is it the selection category of the point painting.
     * @param aVisible   is the point visible and should be painted.
     */
    public void addPoint(Object aObject, ILcdGXYLayer aLayer, boolean aSelectCat, boolean aVisible) {
        // Points are kept only when visible, and system-generated flight points are kept only when
        // that preference is on.
        if (aVisible && (paintSystemGenerated || !(aObject instanceof ITyped
                && ((ITyped) aObject).getType() == FlightPointType.SYSTEM_GENERATED))) {
            // The key is the unwrapped object, so a wrapper and the object it wraps count as the
            // same point.
            aObject = WrapperUtil.getWrappedObject(aObject);
            // A point already claimed by a selected category keeps its first layer; later layers
            // cannot take it over.
            if (!viewSelectedPoints.containsKey(aObject)) {
                // Selection wins: a selected point is moved out of the plain map, so it is painted
                // once, by the selected category.
                if (aSelectCat) {
                    viewSelectedPoints.put(aObject, aLayer);
                    viewPoints.remove(aObject);
                } else if (!viewPoints.containsKey(aObject)) {
                    viewPoints.put(aObject, aLayer);
                }
            }
        }
    }

    /**
     * Check whether a point is in the selected painting layer.
     *
     * @param aObject    the object to paint
     * @param aLayer     the layer used for painting
     * @param aSelectCat is it the selection category of the point painting
     *
     * @return <code>true</code> if point is painted in the given layer for the given category, else <code>false</code>.
     */
    public boolean paintPointInLayer(Object aObject, ILcdGXYLayer aLayer, boolean aSelectCat) {
        // The maps are filled by the background task and read here without locking; they are only
        // read once the valid flag says collection has finished.
        if (!isCacheValid()) {
            // Wait a bit and check again, because the collection may have finished in the meantime;
            // otherwise invalidate the layer and stop its painting
            try {
                // A single 100 ms grace wait lets a nearly finished collection complete before
                // this paint is abandoned.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            if (!isCacheValid()) {
                // Invalidating the layer asks for a later repaint, and stopping its painting
                // avoids drawing with half-collected data.
                LayerUtil.invalidate(aLayer);
                aLayer.stopPainting();
                return false;
            }
        }
        if (aSelectCat) {
            Object pointPaintLayer = viewSelectedPoints.get(aObject);
            // The check is on the layer, not on presence, so a point is drawn only by the one
            // layer that registered it; a point missing from the map gives false.
            return aLayer.equals(pointPaintLayer);
        } else {
            Object pointPaintLayer = viewPoints.get(aObject);
            return aLayer.equals(pointPaintLayer);
        }
    }

    /**
     * Removes all collected data from this object and restarts the collection of points.
     */
    public void reset() {
        // The new pass clears the cache on the collection thread, after any cancelled pass has
        // stopped, so it starts from empty maps.
        resetCollectionExecutor();
    }

    /**
     * Cleans up this object, removing all data and listeners, and shuts down the collection executor.
     */
    public void cleanup() {
        resetCache();
        // The executor is shut down before the view is detached, so a running pass is interrupted
        // before the point functions are dropped.
        shutCollectionExecutor();
        setView(null);
    }

    /**
     * Return the bounds of the model visible in the view.
     *
     * @param aLayer the layer for which the model bounds should be retrieved
     *
     * @return the bounds of the model or <code>null</code> if bounds can not be calculated.
     */
    ILcdBounds getModelBounds(ILcdGXYLayer aLayer) {
        // The bounds are computed once per cache cycle and reused for every layer until the next
        // reset clears them.
        if (modelBounds == null) {
            try {
                ILcdGXYView view = viewReference.get();
                ILcdGXYContext context = new TLcdGXYContext(view, aLayer);
                modelBounds = MapUtil.calculateModelClip(view, context, null);
            } catch (TLcdOutOfBoundsException aException) {
                // An out-of-bounds clip gives null, and the collection then skips that layer.
                modelBounds = null;
            }
        }

        return modelBounds;
    }

    /**
     * Indicates whether the cache is currently valid or not.
     *
     * @return <code>true</code> if the cache is valid.
     */
    private synchronized boolean isCacheValid() {
        return cacheValid;
    }

    /**
     * Sets the cacheValid flag, which indicates whether the cache is currently valid or not.
     *
     * @param aCacheValid <code>true</code> if the cache is valid
     */
    private synchronized void setCacheValid(boolean aCacheValid) {
        cacheValid = aCacheValid;
    }

    /**
     * Reset the cache by clearing all maps and sets.
     */
    private void resetCache() {
        // The valid flag is cleared first, so painters stop trusting the maps before they are
        // emptied.
        setCacheValid(false);
        paintedObjects.clear();
        viewPoints.clear();
        viewSelectedPoints.clear();
        modelBounds = null;
    }

    /**
     * Restart the collection process, cancelling an ongoing collection if needed.
     */
    private synchronized void resetCollectionExecutor() {
        try {
            if (collectionFuture != null) {
                // cancel the current task first
                collectionFuture.cancel(true);
                collectionFuture = null;
            }
            setCacheValid(false);
            // The single-thread executor runs at most one collection at a time; a new pass waits
            // for a cancelled one to stop.
            collectionFuture = collectionExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        resetCache();
                        collectLayersForPaintingPoints();
                        // The flag is set only after a full pass; an interrupted pass leaves the
                        // cache invalid.
                        synchronized (ViewPointPainter.this) {
                            if (!Thread.currentThread().isInterrupted()) {
                                setCacheValid(true);
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // This can happen if the method is called after the executor was shut down.
        }
    }

    /**
     * Shut down the collection process by shutting down the collection executor.
     */
    private synchronized void shutCollectionExecutor() {
        collectionExecutor.shutdownNow();
        collectionFuture = null;
    }

    /**
     * Updates the paint preferences.
     */
    private void updatePaintPreferences() {
        paintPointIcon = PreferenceService.getValue(MapPreferences.PaintPointIcon);
        // Labels are shown only when icons are enabled too.
        paintPointLabel = paintPointIcon && PreferenceService.getValue(MapPreferences.PaintPointLabel);
        paintSystemGenerated = PreferenceService
                .getValue(MapPreferences.DossierFlightShowSystemGeneratedAOProfile);
    }

    /**
     * Collect layers that take points to paint.
     */
    private void collectLayersForPaintingPoints() throws InterruptedException {
        // The iterator order sets which layer wins a shared point in the addPoint logic.
        ILcdGXYView view = viewReference != null ? viewReference.get() : null;
        PointPriorityLayerIterator iterator = new PointPriorityLayerIterator(view);
        while (iterator.hasNext()) {
            // This is a cancellation point, so a reset interrupts the pass between layers.
            TTaskExecutor.checkForInterruption();
            Object object = AsynchronousLayerUtil.getSynchronousLayer(iterator.next());
            if (object instanceof DefaultEnvironmentObjectLayer) {
                DefaultEnvironmentObjectLayer layer = (DefaultEnvironmentObjectLayer) object;
                ILcdModel model = layer.getModel();
                ILcdBounds viewBounds = getModelBounds(layer);
                if (viewBounds != null && layer.getLayered() != null) {
                    // The model is read-locked during the visit so its content does not change
                    // while points are collected.
                    TLcdLockUtil.readLock(model);
                    try {
                        // Each setupLayer call is matched by cleanupLayer with the same arguments
                        // in the finally block, even when the visit throws.
                        layer.setupLayer(16, view);
                        if (layer instanceof SignificantPointLayer) {
                            addPointsOfPointLayer(layer, viewBounds);
                        } else if (layer instanceof AerodromeLayer) {
                            // For aerodrome layer, we treat points in the same way
                            addPointsOfPointLayer(layer, viewBounds);
                        } else if (layer.getGXYPainterProvider() instanceof AbstractPointListPainter) {
                            // Layers are tested in this order, so a point or aerodrome layer is
                            // never treated by its painter type.
                            addPointsOfPolylineLayer(layer, viewBounds);
                        } else if (layer.getGXYPainterProvider() instanceof TLcdGXYShapeListPainter) {
                            addPointsOfShapeListsLayer(layer, viewBounds);
                        } else if (layer instanceof RestrictionLayer) {
                            addPointsOfRestrictionLayer(layer, viewBounds);
                        }
                    } finally {
                        layer.cleanupLayer(16, view);
                        TLcdLockUtil.readUnlock(model);
                    }
                }
            }
        }
    }

    /**
     * Collects the selected and visible points of a point layer.
     */
    private void addPointsOfPointLayer(DefaultEnvironmentObjectLayer aLayer, ILcdBounds viewBounds) {
        // Selected objects are always taken, labeled, before the unselected ones, so they claim
        // points first.
        boolean paintLabel = aLayer.isVisible() && aLayer.isLabeled() && paintPointLabel;
        addPointsFunction.setLayer(aLayer);
        addPointsFunction.setSelected(true);
        addPointsFunction.setLabeled(true);
        for (Enumeration selectedObjects = aLayer.selectedObjects(); selectedObjects.hasMoreElements(); ) {
            ILcdBounded selectedObject = (ILcdBounded) selectedObjects.nextElement();
            if (viewBounds.interacts2D(selectedObject.getBounds())) {
                addPointsFunction.applyOn(selectedObject);
            }
        }

        // Unselected points are taken only when icons are enabled and the layer is actually
        // showing at the current scale.
        if (paintPointIcon && aLayer.isLayerVisible() && aLayer.isParentVisible() && aLayer.scaleIsInRange(viewReference.get().getScale())) {
            addPointsFunction.setSelected(false);
            addPointsFunction.setLabeled(paintLabel);
            ((ILcd2DBoundsIndexedModel) aLayer.getModel()).applyOnInteract2DBounds(viewBounds, true, addPointsFunction, 0.1, 0.1, 0.1, 0.1, true);
        }
    }

    /**
     * Collects the points of the selected and visible point lists of a layer.
     */
    private void addPointsOfPolylineLayer(DefaultEnvironmentObjectLayer aLayer, ILcdBounds viewBounds) {
        AbstractPointListPainter painter = (AbstractPointListPainter) aLayer.getGXYPainterProvider();
        boolean paintPoint = aLayer.isVisible() && painter.isDrawPointIcons(aLayer.getLayered().getType());
        boolean paintLabel = aLayer.isVisible() && aLayer.isLabeled() && paintPointLabel && painter.isDrawPointLabels(aLayer.getLayered().getType());
        addPointListPointsFunction.setLayer(aLayer);
        addPointListPointsFunction.setPointPainted(paintPoint);
        addPointListPointsFunction.setSelected(true);
        addPointListPointsFunction.setLabeled(true);
        for (Enumeration selectedObjects = aLayer.selectedObjects(); selectedObjects.hasMoreElements(); ) {
            ILcdBounded selectedObject = (ILcdBounded) selectedObjects.nextElement();
            if (viewBounds.interacts2D(selectedObject.getBounds())) {
                addPointListPointsFunction.applyOn(selectedObject);
            }
        }

        if (paintPointIcon && aLayer.isLayerVisible() && aLayer.isParentVisible() && aLayer.scaleIsInRange(viewReference.get().getScale())) {
            addPointListPointsFunction.setSelected(false);
            addPointListPointsFunction.setLabeled(paintLabel);
            ((ILcd2DBoundsIndexedModel) aLayer.getModel()).applyOnInteract2DBounds(viewBounds, true, addPointListPointsFunction, 0.1, 0.1, 0.1, 0.1, true);
        }
    }

    /**
     * Collects the points of the selected and visible shape lists of a layer.
     */
    private void addPointsOfShapeListsLayer(DefaultEnvironmentObjectLayer aLayer, ILcdBounds viewBounds) {
        // Shape-list layers never get labels, and even selected objects there are registered
        // without a label.
        boolean paintPoint = true; // points of a TLcdGXYShapeListPainter layer are always taken for painting
        boolean paintLabel = false; // no labels are drawn for a TLcdGXYShapeListPainter layer
        addShapeListPointsFunction.setLayer(aLayer);
        addShapeListPointsFunction.setPointPainted(paintPoint);
        addShapeListPointsFunction.setSelected(true);
        addShapeListPointsFunction.setLabeled(false);
        for (Enumeration selectedObjects = aLayer.selectedObjects(); selectedObjects.hasMoreElements(); ) {
            ILcdBounded selectedObject = (ILcdBounded) selectedObjects.nextElement();
            if (viewBounds.interacts2D(selectedObject.getBounds())) {
                addShapeListPointsFunction.applyOn(selectedObject);
            }
        }
        if (paintPointIcon && aLayer.isLayerVisible() && aLayer.isParentVisible() && aLayer.scaleIsInRange(viewReference.get().getScale())) {
            addShapeListPointsFunction.setSelected(false);
            addShapeListPointsFunction.setLabeled(paintLabel);
            ((ILcd2DBoundsIndexedModel) aLayer.getModel()).applyOnInteract2DBounds(viewBounds, true, addShapeListPointsFunction, 0.1, 0.1, 0.1, 0.1, true);
        }
    }

    /**
     * Collects the points of the selected and visible restrictions of a layer.
     */
    private void addPointsOfRestrictionLayer(DefaultEnvironmentObjectLayer aLayer, ILcdBounds viewBounds) {
        boolean paintLabel = aLayer.isVisible() && aLayer.isLabeled() && paintPointLabel;
        addRestrictionPointsFunction.setLayer(aLayer);
        addRestrictionPointsFunction.setSelected(true);
        addRestrictionPointsFunction.setLabeled(true);
        for (Enumeration selectedObjects = aLayer.selectedObjects(); selectedObjects.hasMoreElements(); ) {
            ILcdBounded selectedObject = (ILcdBounded) selectedObjects.nextElement();
            if (viewBounds.interacts2D(selectedObject.getBounds())) {
                addRestrictionPointsFunction.applyOn(selectedObject);
            }
        }

        if (paintPointIcon && aLayer.isLayerVisible() && aLayer.isParentVisible() && aLayer.scaleIsInRange(viewReference.get().getScale())) {
            addRestrictionPointsFunction.setSelected(false);
            addRestrictionPointsFunction.setLabeled(paintLabel);
            ((ILcd2DBoundsIndexedModel) aLayer.getModel()).applyOnInteract2DBounds(viewBounds, true, addRestrictionPointsFunction, 0.1, 0.1, 0.1, 0.1, true);
        }
    }

    private void setView(ILcdGXYView aView) {
        // The listener is detached from the old view before switching; only these two view classes
        // support it here.
        ILcdGXYView view = viewReference != null ? viewReference.get() : null;
        if (view != null) {
            if (view instanceof TLcdGXYViewBufferedImage) {
                ((TLcdGXYViewBufferedImage) view).removeViewInvalidationListener(myViewInvalidationListener);
            } else if (view instanceof TLcdGXYViewJPanel) {
                ((TLcdGXYViewJPanel) view).removeViewInvalidationListener(myViewInvalidationListener);
            }
            // The point functions are bound to one view, so they are rebuilt for each new view,
            // and a null view leaves them null.
            addPointsFunction = null;
            addPointListPointsFunction = null;
            addShapeListPointsFunction = null;
            addRestrictionPointsFunction = null;
        }

        view = aView;
        viewReference = aView != null ? new WeakReference<ILcdGXYView>(aView) : null;

        if (view != null) {
            addPointsFunction = new AddPointsFunction(view);
            addPointListPointsFunction = new AddPointListPointsFunction(view);
            addShapeListPointsFunction = new AddShapeListPointsFunction(view);
            addRestrictionPointsFunction = new AddRestrictionPointsFunction(view);
            if (view instanceof TLcdGXYViewBufferedImage) {
                ((TLcdGXYViewBufferedImage) view).addViewInvalidationListener(myViewInvalidationListener);
            } else if (view instanceof TLcdGXYViewJPanel) {
                ((TLcdGXYViewJPanel) view).addViewInvalidationListener(myViewInvalidationListener);
            }
        }
    }

    private static class MyViewInvalidationListener implements ILcdViewInvalidationListener {

        /**
         * The weak reference lets the painter be collected even while the view still holds this
         * listener.
         */
        private WeakReference<ViewPointPainter> fViewPointPainter;

        public MyViewInvalidationListener(ViewPointPainter aViewPointPainter) {
            fViewPointPainter = new WeakReference<ViewPointPainter>(aViewPointPainter);
        }

        @Override
        public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
            final ViewPointPainter viewPointPainter = fViewPointPainter.get();
            // When the painter is gone, the listener removes itself from the view that fired the
            // event.
            if (viewPointPainter == null) {
                final Object source = aEvent.getSource();
                if (source instanceof TLcdGXYViewBufferedImage) {
                    ((TLcdGXYViewBufferedImage) source).removeViewInvalidationListener(this);
                } else if (source instanceof TLcdGXYViewJPanel) {
                    ((TLcdGXYViewJPanel) source).removeViewInvalidationListener(this);
                }
            } else if (isOldAsynchronousPainting(aEvent.getSource())) {
                // Painting in background: reset directly
                reset(viewPointPainter, aEvent.getReason());
            } else {
                // Otherwise: execute the reset as a task on the default task executor
                TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
                    @Override
                    public void execute() throws InterruptedException {
                        reset(viewPointPainter, aEvent.getReason());
                    }

                    @Override
                    public String getDescription() {
                        return "Reset view point painter";
                    }
                });
            }
        }

        private static boolean isOldAsynchronousPainting(Object aSource) {
            if (aSource instanceof TLcdGXYViewBufferedImage) {
                return ((TLcdGXYViewBufferedImage) aSource).isPaintInBackground();
            } else if (aSource instanceof TLcdGXYViewJPanel) {
                return ((TLcdGXYViewJPanel) aSource).isPaintInBackground();
            }

            return false;
        }

        private static void reset(ViewPointPainter viewPointPainter, int aReason) {
            switch (aReason) {
            // Only these invalidation reasons clear the collected points; any other reason keeps
            // the current cache.
            case 1:
            case 2:
            case 11:
            case 13:
            case 14:
                viewPointPainter.reset();
                break;
            default:
                //Other reasons don't invalidate the collected points
                break;
            }
        }
    }

    private static class MyPreferenceListener extends AbstractPreferenceListener<ViewPointPainter> {

        public MyPreferenceListener(ViewPointPainter aObject) {
            super(aObject);
        }

        @Override
        public <T> void preferenceChanged(ViewPointPainter aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
            // These keys change the filter flags themselves, so the flags are re-read before the
            // reset.
            if (aKey == MapPreferences.PaintPointIcon || aKey == MapPreferences.PaintPointLabel
                || aKey == MapPreferences.DossierFlightShowSystemGeneratedAOProfile) {
                aObject.updatePaintPreferences();
                aObject.reset();
            } else if (aKey.getId().startsWith("chmi.map.painting") || aKey.getId().startsWith("chmi.map.layers")
                       || aKey.getId().startsWith("chmi.map.typevisibility.whenzoom")) {
                aObject.reset();
            }
        }
    }
}

/*
 * Paints raster domain objects through per-object visual representations (vreps). paintObjects
 * styles each object into one or more style infos, matches them to cached vreps or creates new
 * ones through the provider, and paints each vrep under a retain/release pair. Vreps live in each
 * view's multi-key cache under the keys {cache key, painter, layer} and then the domain object, as
 * a list of VrepEntry. The views set remembers which views hold such branches. Change
 * notifications only set flags on the entries; updateEntry applies them at the next paint, or the
 * vrep is replaced. Cache access is guarded by the painter's monitor.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.TLinStyleCollector;
import com.luciad.internal.view.lightspeed.query.ALinPaintQuerySupport;
import com.luciad.internal.view.lightspeed.query.TLinPaintQueryUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paints raster domain objects through visual representations (vreps) that a
 * {@link ILinRasterVisualRepresentationProvider} creates. The styler of the paint state gives each
 * object its geometry and styles; one vrep is kept per view, layer, object and styled geometry, in the
 * view's multi-key cache under {@link #DOMAIN_OBJECT_CACHE_KEY}, so the view drops them when it is
 * disposed.
 */
public class TLinRasterPainter implements ILinRasterPainter {

  /**
   * The branch of a view's multi-key cache that holds the vreps of all raster painters.
   */
  public static final Object[] DOMAIN_OBJECT_CACHE_KEY = new Object[]{new TLinIdentityString("TLinRasterPainter domain objects")};

  /**
   * Its property changes mark every vrep for a configuration update and are re-fired with this
   * painter as the source.
   */
  private final ILinRasterVisualRepresentationProvider visualRepresentationProvider;
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * One styler per paint state. paintObjects falls back to the REGULAR styler for a state that has
   * none.
   */
  private final EnumMap<TLspPaintState, ILspStyler> stylers = new EnumMap<TLspPaintState, ILspStyler>(TLspPaintState.class);
  /**
   * Copy-on-write, so a listener added from another thread while vreps are being created does not
   * disturb the iteration over this list.
   */
  private final List<ILinRasterPainterListener> painterListeners = new CopyOnWriteArrayList<ILinRasterPainterListener>();
  /**
   * Held weakly, so the painter does not keep a removed layer alive.
   */
  private final Set<ILspInteractivePaintableLayer> layers = Collections.newSetFromMap(new WeakHashMap<ILspInteractivePaintableLayer, Boolean>());
  /**
   * The views whose multi-key cache holds vreps of this painter.
   */
  private final Set<ILspView> views = Collections.newSetFromMap(new WeakHashMap<ILspView, Boolean>());
  private final RasterQuerySupport querySupport = new RasterQuerySupport();
  /**
   * Handed to the provider only when a vrep is created. A new cache therefore reaches only vreps
   * created after the change.
   */
  private ILinMemoryLimitedCache cache;

  private final ILspStyleChangeListener styleChangeListener = new ILspStyleChangeListener() {
    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      // The next paint styles the objects again and hands changed styles to the vreps.
      propertyChangeSupport.firePropertyChange("styler", null, aEvent.getSource());
    }
  };

  public TLinRasterPainter(ILinRasterVisualRepresentationProvider aVisualRepresentationProvider) {
    visualRepresentationProvider = aVisualRepresentationProvider;
    visualRepresentationProvider.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        // A changed provider configuration is applied to every vrep at its next paint.
        markAllForUpdate();
        // Re-fired with the painter as the source, keeping the provider's property name and
        // values.
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(TLinRasterPainter.this, aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue()));
      }
    });
  }

  public ILinRasterVisualRepresentationProvider getVisualRepresentationProvider() {
    return visualRepresentationProvider;
  }

  @Override
  public ILinMemoryLimitedCache getCache() {
    return cache;
  }

  @Override
  public void setCache(ILinMemoryLimitedCache aCache) {
    cache = aCache;
  }

  @Override
  public void addRasterPainterListener(ILinRasterPainterListener aPainterListener) {
    // The listener is added to the list first, so vreps created later get it too. The existing
    // vreps get it in the loop, under the lock that guards the caches.
    painterListeners.add(aPainterListener);
    synchronized (this) {
      for (VrepEntry entry : getAllEntries()) {
        entry.vrep.addRasterPainterListener(aPainterListener);
      }
    }
  }

  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    // The style-change listener moves from the replaced styler to the new one. A null styler
    // leaves the state without a styler.
    ILspStyler old = stylers.put(aPaintState, aStyler);
    if (old != null) {
      old.removeStyleChangeListener(styleChangeListener);
    }
    if (aStyler != null) {
      aStyler.addStyleChangeListener(styleChangeListener);
    }
    propertyChangeSupport.firePropertyChange("styler", old, aStyler);
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    return stylers.get(aPaintState);
  }

  @Override
  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    synchronized (this) {
      layers.add(aLayer);
    }
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    synchronized (this) {
      layers.remove(aLayer);
      // Drops the layer's vreps in every view that holds vreps of this painter.
      for (ILspView view : new ArrayList<ILspView>(views)) {
        invalidateAll(aLayer, view);
      }
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return visualRepresentationProvider.getRequiredOpenGLProfile();
  }

  /**
   * Styles the objects of the paint groups, creates or updates their vreps and paints them. The
   * result is complete when every vrep painted completely.
   */
  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    boolean complete = true;
    for (TLspPaintGroup paintGroup : aPaintGroups) {
      // A paint state without its own styler uses the REGULAR styler. If that is also missing,
      // style() uses the objects as their own geometry.
      ILspStyler styler = getStyler(paintGroup.getPaintState());
      if (styler == null) {
        styler = getStyler(TLspPaintState.REGULAR);
      }
      for (Object domainObject : (Collection<?>) paintGroup.getObjects()) {
        List<TLinRasterStyleInfo> styleInfos = style(domainObject, styler, aContext);
        List<ILinRasterVisualRepresentation> vreps = getOrCreateVreps(aGLDrawable, domainObject, styleInfos, aContext);
        for (ILinRasterVisualRepresentation vrep : vreps) {
          // tryRetain fails for a vrep that is already released. The release in the finally block
          // balances every successful retain, even when painting throws.
          if (!vrep.tryRetain()) {
            // Released meanwhile: it is replaced at the next paint.
            complete = false;
            continue;
          }
          try {
            TLspPaintProgress progress = vrep.paint(aGLDrawable, aPass, aContext);
            // A null progress counts as complete.
            complete &= progress == null || progress.isComplete();
          } finally {
            vrep.release();
          }
        }
      }
    }
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    return querySupport.query(aPaintGroups, aQuery, aPaintRepresentationState, aContext);
  }

  /**
   * The vreps are made when the objects are painted, so the changes are ready at once.
   */
  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aChangesToProcess, Object aUserObject, Callback aCallback) {
    // A null callback is allowed, and then nothing is signalled.
    if (aCallback != null) {
      aCallback.changesReady(aUserObject);
    }
  }

  /**
   * Nothing is staged in {@link #prepareChanges}, so there is nothing to commit.
   */
  @Override
  public void commitChanges(Object aUserObject) {
  }

  /**
   * Applies the filter to the vreps of the domain object in the view and layer of the context, until
   * the filter returns false.
   */
  public void applyOnVreps(Object aDomainObject, TLspContext aContext, ILcdFilter<ILinRasterVisualRepresentation> aFilter) {
    // Runs on a snapshot list, so the filter can invalidate vreps without disturbing this loop.
    for (ILinRasterVisualRepresentation vrep : getVreps(aDomainObject, aContext)) {
      if (!aFilter.accept(vrep)) {
        return;
      }
    }
  }

  /**
   * Returns the vreps of the domain object in the view and layer of the context (empty when it was
   * not painted there yet).
   */
  public synchronized List<ILinRasterVisualRepresentation> getVreps(Object aDomainObject, TLspContext aContext) {
    // The lookup never creates a cache branch or registers the view.
    List<VrepEntry> entries = getEntries(aContext.getView(), aContext.getLayer(), aDomainObject, false);
    if (entries == null || entries.isEmpty()) {
      return Collections.emptyList();
    }
    List<ILinRasterVisualRepresentation> result = new ArrayList<ILinRasterVisualRepresentation>(entries.size());
    for (VrepEntry entry : entries) {
      result.add(entry.vrep);
    }
    return result;
  }

  /**
   * Drops the vreps of all objects of the layer in the view; they are created again when painted.
   */
  public synchronized void invalidateAll(ILspLayer aLayer, ILspView aView) {
    ILcdMultiKeyCache branch = getLayerBranch(aView, aLayer, false);
    if (branch == null) {
      return;
    }
    // The keys are copied so entries can be removed while looping. Each removed entry's vreps are
    // released, then clearRecursive empties the branch and its sub-branches.
    for (Object domainObject : new ArrayList<Object>(branch.keySet())) {
      releaseEntries(branch.remove(domainObject));
    }
    branch.clearRecursive();
  }

  /**
   * Drops the vreps of the object in the layer and view; they are created again when painted.
   */
  public synchronized void invalidate(Object aObject, ILspLayer aLayer, ILspView aView) {
    ILcdMultiKeyCache branch = getLayerBranch(aView, aLayer, false);
    if (branch != null) {
      releaseEntries(branch.remove(aObject));
    }
  }

  /**
   * The object is no longer painted: its vreps stop loading tiles.
   */
  public synchronized void objectHidden(Object aObject, ILspLayer aLayer, ILspView aView) {
    List<VrepEntry> entries = getEntries(aView, aLayer, aObject, false);
    if (entries != null) {
      for (VrepEntry entry : entries) {
        entry.vrep.cancelTiles();
      }
    }
  }

  /**
   * The object changed: its vreps get the change at their next paint.
   */
  public synchronized void objectChanged(Object aObject, ILspLayer aLayer, ILspView aView) {
    List<VrepEntry> entries = getEntries(aView, aLayer, aObject, false);
    if (entries != null) {
      for (VrepEntry entry : entries) {
        // The flag is consumed by updateEntry at the next paint of the object in this layer and
        // view.
        entry.objectChanged = true;
      }
    }
  }

  /**
   * All objects of the layer changed: their vreps get the change at their next paint.
   */
  public synchronized void allObjectsChanged(ILspLayer aLayer, ILspView aView) {
    ILcdMultiKeyCache branch = getLayerBranch(aView, aLayer, false);
    if (branch == null) {
      return;
    }
    // Values that are not entry lists are skipped by asEntries.
    for (Object value : branch.values()) {
      for (VrepEntry entry : asEntries(value)) {
        entry.objectChanged = true;
      }
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Runs the styler on the object: one style info for each geometry it gives the object. Without a
   * styler, or when the styler sets no geometry, the object is its own geometry, in the model
   * reference.
   */
  private List<TLinRasterStyleInfo> style(Object aDomainObject, ILspStyler aStyler, TLspContext aContext) {
    // Each result pairs the domain object with one geometry, its model reference and the styles
    // that apply to it.
    List<TLinRasterStyleInfo> result = new ArrayList<TLinRasterStyleInfo>();
    if (aStyler == null) {
      result.add(new TLinRasterStyleInfo(aDomainObject, aDomainObject, aContext.getModelReference(), Collections.<ALspStyle>emptyList()));
      return result;
    }
    // The collector is destroyed in finally, even when the styler throws.
    TLinStyleCollector collector = new TLinStyleCollector(Collections.singleton(aDomainObject));
    try {
      aStyler.style(Collections.singleton(aDomainObject), collector, aContext);
      for (TLinStyleCollector.StyleEntry entry : collector.getStyleEntries()) {
        List<ALspStyle> styles = new ArrayList<ALspStyle>(entry.getStyles());
        ALspStyleTargetProvider targetProvider = entry.getStyleTargetProvider();
        if (targetProvider == null) {
          result.add(new TLinRasterStyleInfo(aDomainObject, aDomainObject, aContext.getModelReference(), styles));
          continue;
        }
        List<Object> geometries = new ArrayList<Object>();
        // The provider fills the list. If it gives no geometries, that style entry adds no style
        // info at all.
        targetProvider.getStyleTargetsSFCT(aDomainObject, aContext, geometries);
        ILcdModelReference geometryReference = targetProvider.getStyleTargetReference(aContext);
        // A target provider without its own reference falls back to the model reference of the
        // context.
        if (geometryReference == null) {
          geometryReference = aContext.getModelReference();
        }
        for (Object geometry : geometries) {
          result.add(new TLinRasterStyleInfo(aDomainObject, geometry, geometryReference, styles));
        }
      }
    } finally {
      collector.destroy();
    }
    return result;
  }

  /**
   * Keeps one vrep for each style info: an existing vrep takes a new style or object change through
   * the provider, and is replaced when it cannot.
   */
  private synchronized List<ILinRasterVisualRepresentation> getOrCreateVreps(ILcdGLDrawable aGLDrawable, Object aDomainObject, List<TLinRasterStyleInfo> aStyleInfos, TLspContext aContext) {
    // Style infos are matched to old entries by position. For example, with three old entries and
    // two infos, entries 0 and 1 are updated and entry 2 is released. With one old entry and two
    // infos, entry 0 is updated and a vrep is created for the second info.
    List<VrepEntry> oldEntries = getEntries(aContext.getView(), aContext.getLayer(), aDomainObject, false);
    List<VrepEntry> newEntries = new ArrayList<VrepEntry>(aStyleInfos.size());
    List<VrepEntry> unused = oldEntries == null ? new ArrayList<VrepEntry>() : new ArrayList<VrepEntry>(oldEntries);
    for (int i = 0; i < aStyleInfos.size(); i++) {
      TLinRasterStyleInfo styleInfo = aStyleInfos.get(i);
      VrepEntry entry = i < unused.size() ? unused.get(i) : null;
      if (entry != null) {
        // The entry is marked as taken, so the clean-up loop below does not release it.
        unused.set(i, null);
        if (!updateEntry(entry, styleInfo, aContext)) {
          // A vrep that cannot take the change is released, and a fresh one is tried for the same
          // style info.
          entry.vrep.release();
          entry = null;
        }
      }
      if (entry == null) {
        // A style info the provider declines, or for which it returns null, gets no vrep. Later
        // entries then sit at shifted positions, which affects how they are matched on the next
        // paint.
        if (!visualRepresentationProvider.canCreate(styleInfo, aContext)) {
          continue;
        }
        ILinRasterVisualRepresentation vrep = visualRepresentationProvider.create(aGLDrawable, styleInfo, aContext, cache);
        if (vrep == null) {
          continue;
        }
        // New vreps get every current painter listener, just as addRasterPainterListener gives
        // them to existing vreps.
        for (ILinRasterPainterListener listener : painterListeners) {
          vrep.addRasterPainterListener(listener);
        }
        entry = new VrepEntry(vrep, styleInfo);
      }
      newEntries.add(entry);
    }
    for (VrepEntry entry : unused) {
      if (entry != null) {
        entry.vrep.release();
      }
    }
    // Creating the branch also records the view in views, so later configuration changes and layer
    // unregistration reach these vreps.
    ILcdMultiKeyCache branch = getLayerBranch(aContext.getView(), aContext.getLayer(), true);
    // An object left without vreps is removed from the branch instead of being stored with an
    // empty list.
    if (newEntries.isEmpty()) {
      branch.remove(aDomainObject);
    } else {
      branch.put(aDomainObject, newEntries);
    }
    List<ILinRasterVisualRepresentation> result = new ArrayList<ILinRasterVisualRepresentation>(newEntries.size());
    for (VrepEntry entry : newEntries) {
      result.add(entry.vrep);
    }
    return result;
  }

  /**
   * Hands a changed style, a changed object or a changed provider configuration to the vrep; false
   * when the vrep must be replaced.
   */
  private boolean updateEntry(VrepEntry aEntry, TLinRasterStyleInfo aStyleInfo, TLspContext aContext) {
    // The checks run in order: whether the vrep can be updated at all, then a style or object
    // change, then a provider configuration change. Any refusal means the vrep must be replaced.
    if (!visualRepresentationProvider.canUpdate(aEntry.vrep)) {
      return false;
    }
    // The geometry is compared by identity, while the reference and the style list are compared
    // with equals.
    boolean styleChanged = !sameStyleInfo(aEntry.styleInfo, aStyleInfo);
    if (styleChanged || aEntry.objectChanged) {
      if (!visualRepresentationProvider.updateStyle(aEntry.vrep, aStyleInfo, aEntry.objectChanged, aContext)) {
        return false;
      }
      // The flags and the stored style info change only after the provider accepted the update, so
      // a refused update leaves them for the replacement path.
      aEntry.styleInfo = aStyleInfo;
      aEntry.objectChanged = false;
    }
    if (aEntry.configurationChanged) {
      if (!visualRepresentationProvider.update(aEntry.vrep, aContext)) {
        return false;
      }
      aEntry.configurationChanged = false;
    }
    return true;
  }

  private static boolean sameStyleInfo(TLinRasterStyleInfo aOld, TLinRasterStyleInfo aNew) {
    return aOld.getGeometry() == aNew.getGeometry() &&
           equal(aOld.getGeometryRef(), aNew.getGeometryRef()) &&
           equal(aOld.getStyles(), aNew.getStyles());
  }

  private static boolean equal(Object aFirst, Object aSecond) {
    return aFirst == null ? aSecond == null : aFirst.equals(aSecond);
  }

  /**
   * Runs when the provider's configuration changes. Each flag is consumed by updateEntry at the
   * entry's next paint.
   */
  private synchronized void markAllForUpdate() {
    for (VrepEntry entry : getAllEntries()) {
      entry.configurationChanged = true;
    }
  }

  /**
   * Collects the entries of every layer in every recorded view. Callers hold the painter's
   * monitor, because it reads the same caches as the synchronized methods.
   */
  private List<VrepEntry> getAllEntries() {
    List<VrepEntry> result = new ArrayList<VrepEntry>();
    for (ILspView view : views) {
      // The painter-level branch groups all layer branches of this painter in the view.
      ILcdMultiKeyCache painterBranch = view.getServices().getMultiKeyCache().getBranch(new Object[]{DOMAIN_OBJECT_CACHE_KEY[0], this});
      if (painterBranch == null) {
        continue;
      }
      for (ILcdMultiKeyCache layerBranch : painterBranch.branchValues()) {
        for (Object value : layerBranch.values()) {
          result.addAll(asEntries(value));
        }
      }
    }
    return result;
  }

  /**
   * With aCreate false, a missing branch gives null. With aCreate true, the branch is created and
   * the view is recorded.
   */
  private ILcdMultiKeyCache getLayerBranch(ILspView aView, ILspLayer aLayer, boolean aCreate) {
    ILcdMultiKeyCache multiKeyCache = aView.getServices().getMultiKeyCache();
    Object[] keys = {DOMAIN_OBJECT_CACHE_KEY[0], this, aLayer};
    if (aCreate) {
      views.add(aView);
      return multiKeyCache.getOrCreateBranch(keys);
    }
    return multiKeyCache.getBranch(keys);
  }

  private List<VrepEntry> getEntries(ILspView aView, ILspLayer aLayer, Object aDomainObject, boolean aCreate) {
    ILcdMultiKeyCache branch = getLayerBranch(aView, aLayer, aCreate);
    if (branch == null) {
      return null;
    }
    Object value = branch.get(aDomainObject);
    return value == null ? null : asEntries(value);
  }

  @SuppressWarnings("unchecked")
  private static List<VrepEntry> asEntries(Object aValue) {
    // Any value that is not a List counts as having no entries.
    return aValue instanceof List ? (List<VrepEntry>) aValue : Collections.<VrepEntry>emptyList();
  }

  private static void releaseEntries(Object aValue) {
    for (VrepEntry entry : asEntries(aValue)) {
      entry.vrep.release();
    }
  }

  /**
   * Pairs a vrep with the style info it was built from. The two flags record changes that are
   * waiting to be applied at the next paint.
   */
  private static final class VrepEntry {
    final ILinRasterVisualRepresentation vrep;
    TLinRasterStyleInfo styleInfo;
    boolean objectChanged;
    boolean configurationChanged;

    VrepEntry(ILinRasterVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo) {
      vrep = aVrep;
      styleInfo = aStyleInfo;
    }
  }

  /**
   * Touch queries ask the vreps of the object for the raster under the query ray; bounds are the
   * object's bounds in the world reference.
   */
  private class RasterQuerySupport extends ALinPaintQuerySupport {

    @Override
    protected ALspBoundsInfo getBounds(TLinPaintQueryUtil.GeneralQuery aGeneralQuery, Object aObject, TLspPaintRepresentationState aPaintState, TLspContext aContext) {
      // Only bounded objects have bounds info, and only when the context has a model-to-world
      // transformation.
      if (!(aObject instanceof ILcdBounded) || aContext.getModelXYZWorldTransformation() == null) {
        return null;
      }
      // The world bounds are written into the query's temporary bounds object instead of a new
      // one.
      TLcdXYZBounds worldBounds = aGeneralQuery.getTempBounds();
      try {
        aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(((ILcdBounded) aObject).getBounds(), worldBounds);
      } catch (TLcdNoBoundsException e) {
        // Objects without world bounds have no bounds info.
        return null;
      }
      return new TLinWorldBoundsInfo(aObject, worldBounds);
    }

    @Override
    protected ALspTouchInfo isTouched(TLinPaintQueryUtil.GeneralQuery aGeneralQuery, Object aObject, TLspPaintRepresentationState aPaintState, TLspContext aContext) {
      TLinVector3d rayOrigin = aGeneralQuery.getRayOrigin();
      TLinVector3d rayDirection = aGeneralQuery.getRayDirection();
      // Without a ray there is nothing to test, so the object counts as not touched.
      if (rayOrigin == null || rayDirection == null) {
        return null;
      }
      // Vreps are tried in order, and the first that reports a hit gives the touch info. Vreps
      // that are already released are skipped, and each retained vrep is released again in
      // finally.
      for (ILinRasterVisualRepresentation vrep : getVreps(aObject, aContext)) {
        if (!vrep.tryRetain()) {
          continue;
        }
        try {
          TLspRasterWorldTouchInfo touchInfo = vrep.query(rayOrigin, rayDirection, aContext);
          if (touchInfo != null) {
            return touchInfo;
          }
        } finally {
          vrep.release();
        }
      }
      return null;
    }
  }
}

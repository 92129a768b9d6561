/*
 * Caches per-domain-object styler data in a map and turns add, update, remove and clear
 * notifications into work on a LabelUpdateQueue, rendering, repainting, hiding or falling back
 * labels through a RenderNode. A paint-group handshake runs through a shared lock:
 * notifyObjectPainted marks one object as pending with its callbacks, flushChanges promotes it to
 * ready and fires the callbacks, and onObjectUpdated must then commit exactly that object.
 * createPaintResult paints the renderer's z-ordered items and re-renders placed labels whenever
 * the view's transformation, altitude exaggeration, terrain visibility or world transformation
 * state key changes. Label location, view property and terrain listeners are registered in the
 * constructor and removed in dispose.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.cache.AbstractObjectPainter;
import com.luciad.internal.view.render.fade.FadeManager;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.LightHashMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.display.state.DisplayStateListener;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.location.LabelLocationChange;
import com.luciad.view.lightspeed.label.location.LabelLocationChangedEvent;
import com.luciad.view.lightspeed.label.location.LabelLocationListener;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.FillStyle2;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.context.DrawContext;

import java.awt.geom.Dimension2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Provides the core painting strategy for a set of LightSpeed labels.
 *
 * Labels are initially configured and styled in <i>update</i> operations. Labels can be moved and repainted in <i>paint</i> operations.
 *
 * Repositions are triggered by various parts of the infrastructure. There is, e.g., a label location listener that is responsible for scheduling
 * a repaint if the labels need new positions.
 *
 */
public class LabelCachePainter extends AbstractObjectPainter {

  /**
   * Fill style that scaleOpacity scales when a fading label has no FillStyle2 of its own; its
   * opacity of 1 makes the fade opacity the final opacity.
   */
  private static final FillStyle2 defaultStyle = FillStyle2.createBuilder().setOpacity(1f).build();
  /**
   * Receives the trace output of every notification method; it is obtained for
   * DelegatingLayer.class, so it shares that logger's name.
   */
  static final Logger LOG = LoggerFactory.getLogger(DelegatingLayer.class);

  /**
   * Maps a domain object to its styler data; every read and write in this class synchronizes on
   * the map itself.
   */
  private final Map<Object, ObjectStyleCache> entries = new LightHashMap<Object, ObjectStyleCache>(1);

  final ILspView view;
  final ILspLayer layer;
  /**
   * Supplies the styler for the current paint state through requestFor whenever styler data is
   * rebuilt.
   */
  private final PaintContext paintStateSource;
  /**
   * Its paint representation filters label targets and incoming location changes, and its paint
   * state selects the styler.
   */
  final TLspPaintRepresentationState paintState2;
  private final RenderNode renderer;
  /**
   * Null when the fade duration is not positive; every use checks for null first.
   */
  final FadeManager fadeSupport;
  final LabelUpdateQueue updateQueue;
  /**
   * Volatile so a dispose on one thread is seen by the isDisposed checks inside rendering loops on
   * another.
   */
  private volatile boolean disposed = false;

  private final LabelLocationListener viewListener = new LabelLocationHandler( this );
  private final PropertyChangeListener viewPropertyListener = new ViewPropertyHandler(this);
  private final DisplayStateListener layerListener = new RateLimitedLabelRefresher( this );
  /**
   * Object whose callbacks have fired but whose commit through onObjectUpdated hasn't arrived yet;
   * guarded by the callbacks lock.
   */
  private Object readyChanges = null;
  /**
   * Object announced by notifyObjectPainted whose callbacks haven't fired yet; at most one object
   * can be pending at a time.
   */
  private Object pendingChanges = null;
  /**
   * Callbacks for the pending object; flushChanges empties it and promotes the pending object to
   * ready.
   */
  private final Collection<PaintGroupCallback> callbacks = new ArrayList<PaintGroupCallback>( 1 );

  //state captured during the previous paint. If this matches the current state, don't update
  private Object lastState = new Object();

  /**
   * Builds styler data; it is invalidated before every rebuild so stale results aren't reused.
   */
  private final ObjectStyleCacheManager stylerCache = new ObjectStyleCacheManager();

  /**
   * Fading is enabled only for a positive duration; attachListener skips the label location
   * listener when the view has no placement parameters.
   */
  protected LabelCachePainter(TLspPaintState styles, RenderNode rootRenderState,
                              TLspPaintRepresentation representation, PaintContext paintState, TLspContext opState,
                              long fadeDurationMillis ) {
    super( styles );
    this.view = opState.getView();
    this.layer = opState.getLayer();
    this.paintStateSource = paintState;
    this.updateQueue = new LabelUpdateQueue( this );

    this.paintState2 = TLspPaintRepresentationState.getInstance( representation, styles );

    this.renderer = rootRenderState;
    this.fadeSupport = fadeDurationMillis > 0 ? new FadeManager( fadeDurationMillis ) : null;
    view.addPropertyChangeListener( viewPropertyListener );
    attachListener( PlacementSupport.getPlacementParams( view ) );
    view.getServices().getTerrainSupport().addListener( layerListener );
  }

  /**
   * Used as the prefix of trace messages and of the handshake exception texts.
   */
  final String describe() {
    return paintState2 + "|" + layer.getLabel();
  }

  /**
   * Returns the cached size only when lod equals, exactly as a double, the scale stored with it:
   * size stored at lod 2.0 and asked for at 2.5 gives null, as does an object without an entry.
   */
  public Dimension2D getLabelSize( TLspLabelID label, double lod ) {
    synchronized ( entries ) {
      ObjectStyleCache entry = entries.get( label.getDomainObject() );
      if ( entry == null ) return null;
      if ( lod == entry.getScale( label ) ) {
        return entry.getSize( label );
      } else {
        return null;
      }
    }
  }

  /**
   * Does nothing for an object without an entry, so no entry is ever created here.
   */
  public void setLabelSize( TLspLabelID label, double lod, Dimension2D size ) {
    synchronized ( entries ) {
      ObjectStyleCache entry = entries.get( label.getDomainObject() );
      if ( entry != null ) entry.setSizeAndScale( label, size, lod );
    }
  }

  /**
   * Cached bounds are used first; otherwise PlacementSupport.locate computes them, outside the
   * entries lock, and they are stored only if an entry exists, so objects without one are located
   * again on every call.
   */
  public ILcdPoint getLabelShape( Object object, TLspContext opState ) throws TLcdNoBoundsException {
    ILcdPoint labelBounds = null;
    ObjectStyleCache entry;
    synchronized ( entries ) {
      entry = entries.get( object );
    }
    if ( entry !=  null ) {
      labelBounds = entry.getBounds();
    }
    if ( labelBounds == null ) {
      labelBounds = PlacementSupport.locate( object, opState );
      if ( entry != null ) {
        entry.setBounds( labelBounds );
      }
    }
    return labelBounds;
  }

  /**
   * The same object may be announced repeatedly, adding callbacks each time; announcing a
   * different object while one is pending or ready throws IllegalStateException. A null object
   * skips the bookkeeping but still schedules work, and after dispose callbacks are released at
   * once through flushChanges.
   */
  @Override
  public void notifyObjectPainted( TLspContext viewRef, Object objectToPaint, PaintGroupCallback callback ) {
    if ( LOG.isTraceEnabled() ) {
      LOG.trace( describe() + " - noMoreChanges(" + objectToPaint + ")" );
    }
    if ( objectToPaint != null ) {
      synchronized ( callbacks ) {
        if ( pendingChanges != null && !pendingChanges.equals( objectToPaint ) ) {
          throw new IllegalStateException( "Prepare for " + objectToPaint + ", but I am preparing " + pendingChanges + " - " + describe() );
        }
        if ( readyChanges != null && !readyChanges.equals( objectToPaint ) ) {
          throw new IllegalStateException( "Prepare for " + objectToPaint + ", but I have ready but uncommitted " + readyChanges + " - " + describe() );
        }
        pendingChanges = objectToPaint;
        callbacks.add( callback );
      }
    }
    if ( !disposed ) {
      updateQueue.scheduleUpdate();
    } else {
      flushChanges();
    }
  }

  /**
   * A commit requires nothing pending, no open callbacks, and a ready object equal to the given
   * one; any mismatch throws IllegalStateException. The renderer is disabled afterwards even for a
   * null object.
   */
  @Override
  public void onObjectUpdated( Object objectUpdated ) {
    if ( LOG.isTraceEnabled() ) {
      LOG.trace( describe() + " - commit(" + objectUpdated + ")" );
    }
    if ( objectUpdated != null ) {
      synchronized ( callbacks ) {
        if ( pendingChanges != null ) {
          throw new IllegalStateException( "Commit of " + objectUpdated + ", but I am processing " + pendingChanges + " - " + describe() );
        }
        if ( !callbacks.isEmpty() ) {
          throw new IllegalStateException( "Commit of " + objectUpdated + ", but I have " + callbacks.size() + " callbacks open - " + describe() );
        }
        if ( readyChanges == null ) {
          throw new IllegalStateException( "Commit of " + objectUpdated + ", but I have nothing prepared - " + describe() );
        }
        if ( !readyChanges.equals( objectUpdated ) ) {
          throw new IllegalStateException( "Commit of " + objectUpdated + ", but I have " + readyChanges + " ready - " + describe() );
        }
        readyChanges = null;
      }
    }
    getRenderer().setEnabled( false );
  }

  /**
   * Enabling the renderer first, when immediately is set, precedes the enqueue.
   */
  @Override
  public void paintObjects( Collection<Object> objectsToPaint, TLspContext renderMode, boolean immediately ) {
    if ( LOG.isTraceEnabled() ) {
      LOG.trace( describe() + " - addObjects(" + objectsToPaint.size() + ")" );
    }
    if ( immediately ) {
      getRenderer().setEnabled( true );
    }
    updateQueue.enqueue( objectsToPaint, false, false );
  }

  /**
   * Differs from paintObjects only by clearing the cached bounds of known objects first, so
   * getLabelShape locates them again.
   */
  @Override
  public void paintEachObject( Collection<Object> objectsToPaint, TLspContext renderMode, boolean immediately ) {
    if ( LOG.isTraceEnabled() ) {
      LOG.trace( describe() + " - updateObjects(" + objectsToPaint.size() + ")" );
    }
    if ( immediately ) {
      getRenderer().setEnabled( true );
    }
    synchronized ( entries ) {
      resetEntries(objectsToPaint);
    }
    updateQueue.enqueue( objectsToPaint, false, false );
  }

  /**
   * Removes queued work for the given objects rather than rendering anything.
   */
  @Override
  public void updateObjects2( Collection<Object> objectsToUpdate, TLspContext opState2, boolean immediately ) {
    if ( LOG.isTraceEnabled() ) {
      LOG.trace( describe() + " - removeObjects(" + objectsToUpdate.size() + ")" );
    }
    if ( immediately ) {
      getRenderer().setEnabled( true );
    }
    updateQueue.dequeue( objectsToUpdate, false );
  }

  /**
   * Work for the objects is dequeued here before fromPainter is asked to paint them.
   */
  @Override
  public void copyObjects( Collection<Object> objectsToOff, AbstractObjectPainter fromPainter, TLspContext opState, boolean immediately ) {
    if ( LOG.isTraceEnabled() ) {
      LOG.trace( describe() + " - moveObjects(" + objectsToOff.size() + ")" );
    }
    updateObjects2( objectsToOff, opState, immediately );
    fromPainter.paintObjects( objectsToOff, opState, immediately );
  }

  /**
   * Entries are invalidated and the objects enqueued under one entries lock; the update is
   * scheduled outside the lock and only when enqueue reports new work.
   */
  @Override
  public void removeObjects2( Collection<Object> objectsToDelete, TLspContext renderMode ) {
    boolean workScheduled;
    synchronized ( entries ) {
      invalidateEntries(objectsToDelete);
      workScheduled = updateQueue.enqueue( objectsToDelete, true, false );
    }
    if ( workScheduled ) updateQueue.scheduleUpdate();
  }

  @Override
  public void clearPaint( TLspContext renderMode ) {
    boolean workScheduled;
    synchronized ( entries ) {
      // The keys are copied so the list handed to invalidation and the queue doesn't change with
      // the map.
      ArrayList<Object> keys = new ArrayList<Object>( entries.keySet() );
      invalidateEntries(keys);
      workScheduled = updateQueue.enqueue( keys, true, false );
    }
    if ( workScheduled ) updateQueue.scheduleUpdate();
  }

  /**
   * Callers hold the entries lock; unknown keys are skipped, yet the whole styler cache is
   * invalidated even when no key matches.
   */
  private void invalidateEntries( Collection<Object> keys ) {
    for ( Object key : keys ) {
      ObjectStyleCache cache = entries.get( key );
      if ( cache != null ) {
        cache.invalidate();
      }
    }
    stylerCache.invalidateCache();
  }

  /**
   * Callers hold the entries lock; only cached bounds are cleared, leaving styles valid.
   */
  private void resetEntries( Collection<Object> keys ) {
    for ( Object key : keys ) {
      ObjectStyleCache cache = entries.get( key );
      if ( cache != null ) cache.setBounds(null);
    }
  }

  public RenderNode getRenderer() {
    return renderer;
  }

  /**
   * An object that has no styler data is reported as TLcdNoBoundsException instead of returning
   * null.
   */
  public Object getLabelValue( TLspLabelID label, TLspContext state2, boolean knownObject ) throws TLcdNoBoundsException {
    ObjectStyleCache entry = getEntry( label.getDomainObject(), state2, knownObject );
    if ( entry == null ) throw TLcdNoBoundsException.unavailable();
   return entry.getStyleTarget( label, state2 );
  }

  /**
   * Null, not an empty list, when the object has no styler data.
   */
  public List<ALspStyle> getLabelStyles( TLspLabelID label, TLspContext state2, boolean knownObject ) {
    ObjectStyleCache entry = getEntry( label.getDomainObject(), state2, knownObject );
    return entry == null ? null : entry.getStylesFor( label );
  }

  /**
   * An empty iterable when the object has no styler data, so callers can loop without a null
   * check.
   */
  public Iterable<TLspLabelID> getLabels( Object domainObject, TLspPaintRepresentation representation, TLspContext state2, boolean knownObject ) {
    ObjectStyleCache entry = getEntry( domainObject, state2, knownObject );
    return entry == null ? Collections.<TLspLabelID>emptyList() : entry.targets( domainObject, representation, state2.getLayer() );
  }

  /**
   * With knownObject true the stored entry is returned as is, possibly null or invalid. Otherwise
   * a missing or invalid entry is rebuilt through the styler cache, outside the entries lock, and
   * the result is returned without being stored in the map.
   */
  private ObjectStyleCache getEntry( Object domainObject, TLspContext state2, boolean knownObject ) {
    ObjectStyleCache entry;
    synchronized ( entries ) {
      entry = entries.get( domainObject );
    }
    if ( knownObject ) return entry;
    if ( entry == null || !entry.isValid() ) {
      ILspStyler request = paintStateSource.requestFor( paintState2.getPaintState() );
      entry = stylerCache.getOrCreate( domainObject, request, state2 );
    }
    return entry;
  }

  @Override
  public void dispose() {
    // The flag is set first so rendering loops on other threads stop at their next isDisposed
    // check.
    disposed = true;
    super.dispose();
    stylerCache.invalidateCache();
    updateQueue.dispose();
    updateQueue.worker.destroy();
    // Removal uses the view's current placement parameters, which are looked up again here.
    ALspLabelLocations placementSource = PlacementSupport.getPlacementParams( view );
    if ( placementSource != null ) {
      placementSource.removeListener( viewListener );
    }
    view.removePropertyChangeListener( viewPropertyListener );
    final TLspViewServices helper = view.getServices();
    if ( helper != null ) {
      final DisplayState state = helper.getTerrainSupport();
      if ( state != null ) {
        state.removeListener( layerListener );
      }
    }
    renderer.initialize( view );
    // Releases callbacks still waiting, since no update will run after dispose.
    flushChanges();
  }

  /**
   * Pending becomes ready and the callbacks are copied under the lock, then run outside it.
   * Without callbacks nothing changes; with callbacks the pending object is always non-null,
   * because both are set together in notifyObjectPainted.
   */
  final void flushChanges() {
    Collection<PaintGroupCallback> scopy = null;
    Object ready = null;
    synchronized ( callbacks ) {
      if ( !callbacks.isEmpty() ) {
        readyChanges = pendingChanges;
        ready = readyChanges;
        pendingChanges = null;
        scopy = new ArrayList<PaintGroupCallback>( callbacks );
        callbacks.clear();
      }
    }
    if ( scopy != null ) {
      if ( LOG.isTraceEnabled() ) {
        LOG.trace( describe() + " - changesReady(" + ready + ", "+ scopy.size() + " callbacks)" );
      }
      for ( PaintGroupCallback c : scopy ) {
        c.onPaintGroupReady( ready );
      }
    }
  }

  private void attachListener( ALspLabelLocations placementParams ) {
    if ( placementParams == null ) return;
    placementParams.addListener( viewListener );
  }

  /**
   * A null placer or a placer without label locations is a no-op.
   */
  final void detachListener( ILspLabelPlacer model ) {
    if ( model == null ) return;
    ALspLabelLocations oldParams = model.getLabelLocations();
    if ( oldParams == null ) return;
    oldParams.removeListener( viewListener );
  }

  /**
   * A label with no options from the first lookup that is still fading gets a second lookup with
   * the other flag, so it keeps options while fading.
   */
  private LabelOptions resolveStyle( TLspLabelID label, ILspView view ) {
    LabelOptions style = PlacementSupport.resolveOptions( label, view, false );
    if ( style == null && fadeSupport != null && fadeSupport.isTracked( label ) ) {
      style = PlacementSupport.resolveOptions( label, view, true );
    }
    return style;
  }

  /**
   * Non-fading labels get the cached list itself. For a fading label every FillStyle2 is dropped,
   * the last one is scaled and appended at the end, and the other styles keep their order: fill
   * opacity 0.8 with fade opacity 0.5 yields 0.4, and without a fill defaultStyle yields 0.5.
   */
  private List<ALspStyle> scaleOpacity( TLspLabelID label, ObjectStyleCache entry ) {
    List<ALspStyle> base = entry.getStylesFor( label );
    if ( fadeSupport == null || !fadeSupport.isTracked( label ) ) {
      return base;
    } else {
      double fadeOpacity = fadeSupport.getOpacity( label );
      List<ALspStyle> styles = new ArrayList<ALspStyle>( base.size() + 1 );
      FillStyle2 toScale = defaultStyle;
      for ( ALspStyle baseStyle : base ) {
        if ( baseStyle instanceof FillStyle2 ) {
          toScale = (FillStyle2)baseStyle;
        } else {
          styles.add( baseStyle );
        }
      }
      styles.add( toScale.toBuilder().setOpacity( toScale.getOpacity() * (float)fadeOpacity ).build() );
      return styles;
    }
  }

  @Override
  public TLspPaintProgress createPaintResult( DrawContext renderState, TLspPaintPass key, TLspContext viewRef ) {
    // Transparent and draping passes paint nothing and report completion.
    if ( key.getPaintOpacity() == PaintOpacity.TRANSPARENT || key.getPaintDraping() == PaintDraping.DRAPING ) {
      return TLspPaintProgress.COMPLETE;
    }
    // The four values are compared by List equality; lastState starts as a bare Object, so the
    // first paint always counts as changed.
    List<Object> currentState = Arrays.asList(
        viewRef.getView().getViewXYZWorldTransformation().getIdentifier(),
        viewRef.getView().getAltitudeExaggerationFactor(),
        viewRef.getView().getServices().getTerrainSupport().isVisible(),
        viewRef.getViewXYZWorldTransformation().getStateKey()
    );
    if ( !lastState.equals( currentState ) ) {
      lastState = currentState;
      //changed since last render, repaint from scratch
      Iterable<TLspLabelID> sticky = renderer.overlayObjects();
      updateQueue.addPending( sticky, true );
      Iterable<TLspLabelID> placed = renderer.layerObjects();
      updateLabels( placed, viewRef );
    }
    for ( ZOrderedItem item : renderer.zOrderedItems() ) {
      item.paint( renderState, key, viewRef );
    }
    // INDETERMINATE is reported while the update queue still has work.
    return updateQueue.hasPendingWork() ? TLspPaintProgress.INDETERMINATE : TLspPaintProgress.COMPLETE;
  }

  /**
   * Only objects that already have styler data are rendered; the async context is created once, on
   * the first such label, and shared by all of them.
   */
  private void updateLabels( Iterable<TLspLabelID> placed, TLspContext viewRef ) {
    AsyncLayerContext asyncContext = null;
    for ( TLspLabelID label : placed ) {
      final ObjectStyleCache entry = getEntry(label.getDomainObject(), viewRef, true);
      if ( entry == null ) {
        continue;
      }
      if ( asyncContext == null ) {
        asyncContext = AsyncLayerContext.forLayerView( viewRef.getLayer(), viewRef.getView() );
      }
      List<ALspStyle> styles = scaleOpacity( label, entry );
      LabelOptions style = resolveStyle( label, viewRef.getView() );
      renderer.render( label, style, false, styles, asyncContext );
    }
  }

  /**
   * Internal method to trigger repositioning of all known labels.
   */
  final void refreshLabels() {
    // Keys are queued under the entries lock and the update is scheduled outside it, only when
    // queueRefresh reports new work.
    boolean workScheduled;
    synchronized ( entries ) {
      workScheduled = updateQueue.queueRefresh( entries.keySet(), false );
    }
    if ( workScheduled ) updateQueue.scheduleUpdate();
  }

  /**
   * Rebuilds styler data for many objects and then applies the difference per object. With
   * ignoreNew, objects not yet in the map are dropped from the styler cache and paired with null,
   * so applyChanges does nothing for them. oldEntries and newEntries stay aligned by index; the
   * fallback set is reused and cleared after each pair.
   */
  private void updateStylerData( Collection<Object> domainObjects, boolean ignoreNew, TLspContext viewRef ) {
    ILspStyler styleRequest = paintStateSource.requestFor( paintState2.getPaintState() );
    stylerCache.invalidateCache();
    List<ObjectStyleCache> newEntries = stylerCache.getOrCreateAll( domainObjects, styleRequest, viewRef );
    // Building styler data can take long, so dispose is checked before touching the map.
    if ( isDisposed() ) return;
    List<ObjectStyleCache> oldEntries = new ArrayList<ObjectStyleCache>();
    synchronized ( entries ) {
      for ( int i = 0; i < newEntries.size(); i++ ) {
        ObjectStyleCache newStylerData = newEntries.get( i );
        if ( newStylerData.getDomainObject() == null ) throw new IllegalStateException( "New styler data should not be null" );
        ObjectStyleCache oldStylerData = entries.get( newStylerData.getDomainObject() );
        oldEntries.add( oldStylerData );
        if ( oldStylerData == null && ignoreNew ) {
          newEntries.set( i, null );
          stylerCache.removeObject( newStylerData.getDomainObject() );
        } else {
          entries.put( newStylerData.getDomainObject(), newStylerData );
        }
      }
    }
    Collection<TLspLabelID> fallbacks = new HashSet<TLspLabelID>();
    for ( int i = 0; i < oldEntries.size(); i++ ) {
      if ( isDisposed() ) return;
      ObjectStyleCache oldStylerData = oldEntries.get( i );
      ObjectStyleCache newStylerData = newEntries.get( i );
      applyChanges( viewRef, newStylerData, oldStylerData, fallbacks );
      fallbacks.clear();
    }
  }


  /**
   * Single-object form of updateStylerData, with add playing the role of ignoreNew: an object
   * without an entry is not stored and gets nothing rendered.
   */
  private void updateLabel( Object domainObject, boolean add, TLspContext viewRef ) {

    ILspStyler styleRequest = paintStateSource.requestFor( paintState2.getPaintState() );
    stylerCache.invalidateCache();
    ObjectStyleCache newStylerData = stylerCache.getOrCreate( domainObject, styleRequest, viewRef );

    ObjectStyleCache oldStylerData;
    synchronized ( entries ) {
      oldStylerData = entries.get( domainObject );
      if ( oldStylerData == null && add ) {
        newStylerData = null;
        stylerCache.removeObject( domainObject );
      } else {
        entries.put( domainObject, newStylerData );
      }
    }
    applyChanges( viewRef, newStylerData, oldStylerData, new HashSet<TLspLabelID>() );
  }

  /**
   * Labels of the old data that the new data no longer produces get a fallback, and labels present
   * in both are rendered again. Matching relies on TLspLabelID equality in the set. Both null does
   * nothing.
   */
  private void applyChanges( TLspContext viewRef, ObjectStyleCache newStylerData, ObjectStyleCache oldStylerData, Collection<TLspLabelID> fallbacks ) {
    if ( oldStylerData != null ) {
      Iterable<TLspLabelID> oldTargetIterable = oldStylerData.targets( oldStylerData.getDomainObject(), paintState2.getPaintRepresentation(), viewRef.getLayer() );
      for ( TLspLabelID oldTarget : oldTargetIterable ) {
        fallbacks.add( oldTarget );
      }
    }
    // New targets render with the true flag; each is removed from the fallback set once rendered.
    if ( newStylerData != null ) {
      Iterable<TLspLabelID> targetIterable = newStylerData.targets( newStylerData.getDomainObject(), paintState2.getPaintRepresentation(), viewRef.getLayer() );
      for ( TLspLabelID target : targetIterable ) {
        List<ALspStyle> labelStyles = scaleOpacity( target, newStylerData );
        LabelOptions placement = resolveStyle( target, viewRef.getView() );
        if ( isDisposed() ) return;
        renderer.render( target, placement, true, labelStyles, viewRef );
        fallbacks.remove( target );
      }
    }
    for ( TLspLabelID fallback : fallbacks ) {
      if ( isDisposed() ) return;
      renderer.renderFallback( fallback, viewRef );
    }
  }

  /**
   * Renders the fallback for the labels of the given domain object and forgets its cached styler data.
   *
   * @param domainObject the domain object
   * @param viewRef the layer and view to render in
   */
  final void removeLabel( Object domainObject, TLspContext viewRef ) {
    ObjectStyleCache stylerData = getEntry( domainObject, viewRef, true );
    if ( stylerData == null ) return; //asking to remove something not there!
    // Fallbacks render before the entry is removed; a dispose midway returns early and leaves the
    // entry in the map.
    Iterable<TLspLabelID> targets = stylerData.targets( domainObject, paintState2.getPaintRepresentation(), viewRef.getLayer() );
    for ( TLspLabelID oldTarget : targets ) {
      if ( isDisposed() ) return;
      renderer.renderFallback( oldTarget, viewRef );
    }
    synchronized ( entries ) {
      entries.remove( domainObject );
    }
    stylerCache.removeObject( domainObject );
  }

  /**
   * Renders every current target with the false flag, unlike applyChanges; unknown objects are
   * skipped.
   */
  final void repaintLabel( Object domainObject, TLspContext viewRef ) {
    ObjectStyleCache stylerData = getEntry( domainObject, viewRef, true );
    if ( stylerData == null ) return; //asking to repaint something not there!
    Iterable<TLspLabelID> targets = stylerData.targets( domainObject, paintState2.getPaintRepresentation(), viewRef.getLayer() );
    for ( TLspLabelID target : targets ) {
      List<ALspStyle> labelStyles = scaleOpacity( target, stylerData );
      LabelOptions placement = resolveStyle( target, viewRef.getView() );
      if ( isDisposed() ) return;
      renderer.render( target, placement, false, labelStyles, viewRef );
    }
  }

  /**
   * Hands every target to renderDeferred with the same styles and options that repaintLabel would
   * use.
   */
  final void hideLabel( Object domainObject, TLspContext viewRef ) {
    ObjectStyleCache stylerData  = getEntry( domainObject, viewRef, true );
    if ( stylerData == null ) return; //no-op
    Iterable<TLspLabelID> targets = stylerData.targets( domainObject, paintState2.getPaintRepresentation(), viewRef.getLayer() );
    for ( TLspLabelID target : targets ) {
      List<ALspStyle> labelStyles = scaleOpacity( target, stylerData );
      LabelOptions placement = resolveStyle( target, viewRef.getView() );
      if ( isDisposed() ) return;
      renderer.renderDeferred( target, placement, labelStyles, viewRef );
    }
  }

  /**
   * Changes from other views or layers are ignored, as are unknown objects and labels whose
   * representation is neither this painter's nor present in the entry. A null context is passed to
   * getEntry, which never uses it when knownObject is true. The fade animation, keyed on this
   * painter, is registered only when fading is enabled and some change matched.
   */
  private void onLayerEvent( LabelLocationChangedEvent event ) {
    if ( event.getView() != view ) return;
    Collection<Object> trackedEvent = new ArrayList<Object>();
    for ( LabelLocationChange change : event.getChanges() ) {
      if (change.getLabel().getLayer() != layer) continue;
      ObjectStyleCache entry = getEntry( change.getLabel().getDomainObject(), null, true );
      if ( entry == null || ( change.getLabel().getPaintRepresentation() != paintState2.getPaintRepresentation() && !entry.hasLayer( change.getLabel().getPaintRepresentation() ) ) ) continue;
      trackedEvent.add( change.getLabel().getDomainObject() );
      if ( fadeSupport != null && change.isPreviouslyVisible() != change.isVisible() ) {
        fadeSupport.startFade( change.getLabel(), change.isVisible() );
      }
    }
    updateQueue.queueRefresh( trackedEvent, true );
    if ( fadeSupport != null && !trackedEvent.isEmpty() ) {
      AnimationManager.getInstance().putAnimation( this, new LabelFadeAnimation( this ) );
    }
  }

  /**
   * Checked between render calls so dispose interrupts long loops.
   */
  final boolean isDisposed() {
    return disposed;
  }
}

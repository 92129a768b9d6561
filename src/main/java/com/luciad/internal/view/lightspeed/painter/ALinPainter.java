/*
 * Caches one VisualRepresentation per view, layer, paint representation and paint state in a map
 * guarded by its own lock. paintObjects creates a missing representation lazily and paints through
 * it. prepareChanges and styleChanged only mark representations invalid, and each representation
 * decides on its next paint what to redo. unregisterLayer removes the representations of a layer
 * and disposes them. Creation, painting, invalidation and disposal all run outside the lock.
 */
package com.luciad.internal.view.lightspeed.painter;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Styled painter that keeps one visual representation per view, layer, paint representation and
 * paint state. A representation is created on its first paint by {@link #createVisualRepresentation},
 * is invalidated when the styles or the paint groups of its layer change, and is disposed when its
 * layer is unregistered.
 */
public abstract class ALinPainter extends StyledPainter {

  /**
   * Always accessed while synchronized on this map; the values are used only after the lock is
   * released.
   */
  private final Map<Key, VisualRepresentation> visualRepresentations = new HashMap<Key, VisualRepresentation>();

  /**
   * Creates the visual representation that paints the objects of the given paint state and paint
   * representation of the context's layer in the context's view.
   */
  protected abstract VisualRepresentation createVisualRepresentation(TLspPaintState aPaintState, TLspContext aContext, TLspPaintRepresentation aPaintRepresentation);

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    TLspPaintState paintState = aPass.getPaintState();
    TLspPaintRepresentation paintRepresentation = aPass.getPaintRepresentation();
    // Views and layers are matched by identity, so two equal but distinct layers get separate
    // representations.
    Key key = new Key(aContext.getView(), aContext.getLayer(), paintRepresentation, paintState);
    VisualRepresentation visualRepresentation;
    synchronized (visualRepresentations) {
      visualRepresentation = visualRepresentations.get(key);
    }
    if (visualRepresentation == null) {
      // Created outside the lock so that a slow creation does not block other threads; two threads
      // can therefore create one for the same key.
      visualRepresentation = createVisualRepresentation(paintState, aContext, paintRepresentation);
      synchronized (visualRepresentations) {
        // On that race the representation stored first wins, and the other is disposed, so only
        // one representation is ever kept per key.
        VisualRepresentation existing = visualRepresentations.get(key);
        if (existing != null) {
          visualRepresentation.dispose();
          visualRepresentation = existing;
        } else {
          visualRepresentations.put(key, visualRepresentation);
        }
      }
    }
    // Painting happens outside the lock, so it can run at the same time as invalidate or
    // unregisterLayer.
    return visualRepresentation.paint(aGLDrawable, aPaintGroups, aPass, aContext);
  }

  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
    for (TLspPaintGroupsChangedEvent event : aEvents) {
      // Every view and layer named by the events is invalidated before the super class handles the
      // events.
      invalidate(event.getView(), event.getLayer());
    }
    super.prepareChanges(aEvents, aEventId, aCallback);
  }

  @Override
  public void commitChanges(Object aEventId) {
    super.commitChanges(aEventId);
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    // Removes the representations of this layer and representation in every view and every paint
    // state.
    super.unregisterLayer(aLayer, aPaintRepresentation);
    List<VisualRepresentation> removed = new ArrayList<VisualRepresentation>();
    synchronized (visualRepresentations) {
      for (Iterator<Map.Entry<Key, VisualRepresentation>> iterator = visualRepresentations.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<Key, VisualRepresentation> entry = iterator.next();
        // The layer is matched by identity and the paint representation by equals, the same way
        // Key compares them.
        if (entry.getKey().layer == aLayer && entry.getKey().paintRepresentation.equals(aPaintRepresentation)) {
          removed.add(entry.getValue());
          iterator.remove();
        }
      }
    }
    // Disposed after the lock is released, while the removed entries can no longer be found by
    // paintObjects.
    for (VisualRepresentation visualRepresentation : removed) {
      visualRepresentation.dispose();
    }
  }

  /**
   * Every visual representation restyles its objects on its next paint.
   */
  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    // Null view and layer match every cached representation.
    invalidate(null, null);
  }

  /**
   * Invalidates the visual representations of the given view and layer; a null view or layer
   * matches all.
   */
  protected void invalidate(ILspView aView, ILspLayer aLayer) {
    // Collected under the lock and invalidated after it is released.
    List<VisualRepresentation> toInvalidate = new ArrayList<VisualRepresentation>();
    synchronized (visualRepresentations) {
      for (Map.Entry<Key, VisualRepresentation> entry : visualRepresentations.entrySet()) {
        if ((aView == null || entry.getKey().view == aView) && (aLayer == null || entry.getKey().layer == aLayer)) {
          toInvalidate.add(entry.getValue());
        }
      }
    }
    for (VisualRepresentation visualRepresentation : toInvalidate) {
      visualRepresentation.invalidate();
    }
  }

  /**
   * Paints the objects of one paint state and paint representation of a layer in a view.
   */
  public abstract static class VisualRepresentation {

    private final TLspPaintState paintState;
    /**
     * Volatile so that a reset by invalidate on one thread is seen by a paint on another; it
     * starts false, so a new representation begins out of date.
     */
    private volatile boolean valid = false;

    protected VisualRepresentation(TLspPaintState aPaintState) {
      paintState = aPaintState;
    }

    public TLspPaintState getPaintState() {
      return paintState;
    }

    /**
     * Returns whether the representation still holds the current styling of its objects.
     */
    public boolean isValid() {
      return valid;
    }

    protected void setValid(boolean aValid) {
      // Lets a subclass mark itself current or out of date.
      valid = aValid;
    }

    /**
     * Marks the representation out of date: the objects are restyled on the next paint.
     */
    public void invalidate() {
      valid = false;
    }

    public abstract TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext);

    /**
     * Releases what the representation holds; it is not painted afterwards.
     */
    public void dispose() {
      // A disposed representation reads as not valid.
      valid = false;
    }
  }

  /**
   * Compares views, layers and paint states by identity and paint representations by equals;
   * hashCode uses identity hashes for the same fields, so equal keys always hash alike.
   */
  private static final class Key {
    private final ILspView view;
    private final ILspLayer layer;
    private final TLspPaintRepresentation paintRepresentation;
    private final TLspPaintState paintState;

    private Key(ILspView aView, ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState) {
      view = aView;
      layer = aLayer;
      paintRepresentation = aPaintRepresentation;
      paintState = aPaintState;
    }

    @Override
    public boolean equals(Object aObject) {
      if (!(aObject instanceof Key)) {
        return false;
      }
      Key other = (Key) aObject;
      return view == other.view && layer == other.layer &&
             paintRepresentation.equals(other.paintRepresentation) && paintState == other.paintState;
    }

    @Override
    public int hashCode() {
      // Identity hashes match the == comparisons in equals.
      int result = System.identityHashCode(view);
      result = 31 * result + System.identityHashCode(layer);
      result = 31 * result + paintRepresentation.hashCode();
      result = 31 * result + paintState.hashCode();
      return result;
    }
  }
}

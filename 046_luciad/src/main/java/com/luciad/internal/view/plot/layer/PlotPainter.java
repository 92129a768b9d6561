/*
 * Renders tile keys as styled boxes by keeping its own PaintGroup per tile and turning incoming
 * paint-group changes into add and remove events for the base renderer. paintObjects compares each
 * event's group set with the map of known tiles, creates a single-key group for each new tile,
 * drops tiles that have vanished and forwards one event that carries the full current set. render
 * and query then replace the caller's groups with these cached ones, matched by tile id. Only the
 * regular paint state is handled, the styler is fixed in the constructor, and prepare/commit and
 * refresh calls are refused.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.view.engine.plot.ListPaintGroupSet;
import com.luciad.internal.view.culling.TileKey;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.GroupRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsAdded;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PlotPainter extends RenderingDelegate {

  private static final Logger LOG = LoggerFactory.getLogger(PlotPainter.class);

  /**
   * Maps each tile key to the painter's own single-object group. Only paintObjects fills it, so
   * tiles not yet announced there are neither rendered nor queried.
   */
  private HashMap<TileKey, PaintGroup> paintables = new HashMap<TileKey, PaintGroup>();

  public PlotPainter() {
    ColorCyclingStyler styler = new ColorCyclingStyler(new BoundsStyleTargets());

    // Calls the base method directly because the overridden paint below rejects every styler
    // change.
    super.paint(TLspPaintState.REGULAR, styler);
  }

  @Override
  public void paint(TLspPaintState aLabelStyle, ILspStyler aRenderStyler) {
    throw new UnsupportedOperationException("Cannot set styler");
  }

  @Override
  public TLspPaintProgress render(ILcdGLDrawable aPaintContext, List<PaintGroup> aPaintGroups, TLspPaintPass aStyle, TLspContext aLayerViewRef) {
    // Other paint states draw nothing and report completion at once.
    if (aStyle.getPaintState() != TLspPaintState.REGULAR) {
      return TLspPaintProgress.COMPLETE;
    }

    // An empty list, for example when none of the given tiles has passed through paintObjects yet,
    // ends the pass as complete.
    List<PaintGroup> cached = toCachedItems(aPaintGroups);
    if (cached == null || cached.isEmpty()) {
      return TLspPaintProgress.COMPLETE;
    }

    return super.render(aPaintContext, cached, aStyle, aLayerViewRef);
  }

  @Override
  public <T> boolean query(List<PaintGroup> aPaintGroups, QueryBase<T> aQuery, TLspPaintRepresentationState aStyle, TLspContext aLayerViewRef) {
    if (aStyle.getPaintState() != TLspPaintState.REGULAR) {
      return true;
    }

    List<PaintGroup> cached = toCachedItems(aPaintGroups);
    if (cached == null || cached.isEmpty()) {
      return true;
    }

    return super.query(cached, aQuery, aStyle, aLayerViewRef);
  }

  private List<PaintGroup> toCachedItems(List<PaintGroup> aPaintGroups) {
    // Group ids must be TileKeys. Each id is mapped to the stored group, unknown ids are skipped
    // and the input order is kept.
    ArrayList<PaintGroup> cached = new ArrayList<PaintGroup>(aPaintGroups.size());
    for (PaintGroup group : aPaintGroups) {
      PaintGroup paintable = paintables.get((TileKey) group.getId());
      if (paintable != null) {
        cached.add(paintable);
      }
    }
    return cached;
  }

  @Override
  public void paintObjects(List<PaintGroupsChangedEvent> aEvents, Object aModifiedPaintGroupKey, PaintGroupCallback aRepresentationCallback) {
    // Only the plain form, with both arguments null, is supported.
    if (aModifiedPaintGroupKey != null || aRepresentationCallback != null) {
      throw new UnsupportedOperationException("Painter does not support prepare/commit");
    }

    for (PaintGroupsChangedEvent event : aEvents) {
      TLcdIdentityHashSet added = new TLcdIdentityHashSet();
      TLcdIdentityHashSet removed = new TLcdIdentityHashSet();

      final PaintGroupSet event1 = event.getPaintGroupSet();
      // A tile that was known before but is missing from the event's set is marked removed; a
      // group in the set whose key is not yet known is marked added.
      for (TileKey tileKey : paintables.keySet()) {
        if (event1.getPaintGroup(tileKey) == null) {
          removed.add(tileKey);
        }
      }
      for (PaintGroup paintGroup : event1.getPaintGroups()) {
        TileKey key = (TileKey) paintGroup.getId();
        if (paintables == null || !paintables.containsKey(key)) {
          added.add(key);
        }
      }

      // Events that change nothing are not forwarded, so the base renderer only sees real
      // differences.
      if (!(added.isEmpty() && removed.isEmpty())) {
        paintables.keySet().removeAll(removed);
        for (Object o : added) {
          TileKey key = (TileKey) o;
          PaintGroup group = new PaintGroup(Collections.singleton(key), key, TLspPaintState.REGULAR);
          paintables.put(key, group);
        }

        // Added entries come before removed ones, and each event names the tile both as group key
        // and as its sole object.
        List events = new ArrayList<>(added.size() + removed.size());
        for (Object o : added) {
          TileKey o1 = (TileKey) o;
          events.add(new ObjectsAdded(o1, TLspPaintState.REGULAR, Collections.singletonList(o1)));
        }
        for (Object o : removed) {
          TileKey o1 = (TileKey) o;
          events.add(new GroupRemoved(o1, TLspPaintState.REGULAR, Collections.singletonList(o1)));
        }
        // The forwarded event carries every currently known group, built from this painter's own
        // group objects, not only the groups that changed.
        ListPaintGroupSet aPaintGroupSet = new ListPaintGroupSet(new ArrayList<>(paintables.values()));
        super.paintObjects(Collections.singletonList(new PaintGroupsChangedEvent(event.getLayer(), event.getView(), aPaintGroupSet, events)), null, null);
      }
    }

  }

  @Override
  public void refresh(Object aObjectsToRefresh) {
    throw new UnsupportedOperationException("Painter does not support prepare/commit");
  }


}

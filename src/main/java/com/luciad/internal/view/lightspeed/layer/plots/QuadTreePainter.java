/*
 * Draws quad tree nodes as translucent colored boxes by giving each node its own paint group,
 * keyed by its QuadTreeNodeId in nodePaintGroups. prepareChanges must run first: it compares each
 * incoming paint group set with that map, updates the map, and forwards a built add/remove event
 * to the superclass. paintObjects and query then swap the incoming groups for the stored per-node
 * groups before delegating. NodeStyler picks a fill color from the node's level, and the target
 * provider turns each node into 3D bounds spanning the model's vertical extent, cached per node
 * instance. Only the regular paint state is handled, and the prepare/commit flow with an event id
 * or callback is rejected.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.view.lightspeed.layer.TLinSimplePaintGroupSet;
import com.luciad.internal.view.lightspeed.layer.plots.quadtree.QuadTreeNodeId;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * A painter that renders quad tree node bounds as colored boxes.
 */
public class QuadTreePainter extends TLspShapePainter {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(QuadTreePainter.class);

  /**
   * 1 {@link TLspPaintGroup} per quad tree node, mapped 1-1.
   * Each incoming paint group is bridged to a paint group containing exactly 1 quad tree node.
   */
  private HashMap<QuadTreeNodeId, TLspPaintGroup> nodePaintGroups = new HashMap<QuadTreeNodeId, TLspPaintGroup>();

  public QuadTreePainter() {
    // Calls the superclass setter directly because this class's own setStyler always throws.
    super.setStyler(TLspPaintState.REGULAR, new NodeStyler(new NodeBoundsStyleTargetProvider()));
  }

  /**
   * Throws so the fixed node styler set up in the constructor cannot be replaced.
   */
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    throw new UnsupportedOperationException("Cannot set styler");
  }

  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    //only the regular paint state is painted
    if (aPass.getPaintState() != TLspPaintState.REGULAR) {
      return TLspPaintProgress.COMPLETE;
    }
    List<TLspPaintGroup> paintGroups = toNodePaintGroups(aPaintGroups);

    // An empty list means none of the requested nodes have been prepared yet, so painting reports
    // completion instead of delegating.
    if (paintGroups == null || paintGroups.isEmpty()) {
      return TLspPaintProgress.COMPLETE;
    }

    return super.paintObjects(aGLDrawable, paintGroups, aPass, aContext);
  }

  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    // Non-regular states return true without querying anything.
    if (aPaintRepresentationState.getPaintState() != TLspPaintState.REGULAR) {
      return true;
    }
    List<TLspPaintGroup> paintGroups = toNodePaintGroups(aPaintGroups);

    if (paintGroups == null || paintGroups.isEmpty()) {
      return true;
    } else {
      return super.query(paintGroups, aQuery, aPaintRepresentationState, aContext);
    }
  }

  /**
   * Looks up the per-node group for each incoming group's identifier, which must be a
   * QuadTreeNodeId or the cast fails. Identifiers not yet added by prepareChanges are skipped, so
   * the result is never null but may be empty.
   */
  private List<TLspPaintGroup> toNodePaintGroups(List<TLspPaintGroup> aPaintGroups) {
    ArrayList<TLspPaintGroup> nodePgs = new ArrayList<TLspPaintGroup>(aPaintGroups.size());
    for (TLspPaintGroup paintGroup : aPaintGroups) {
      TLspPaintGroup pg = nodePaintGroups.get((QuadTreeNodeId) paintGroup.getIdentifier());
      if (pg != null) {
        nodePgs.add(pg);
      }
    }
    return nodePgs;
  }

  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
    // Only the immediate form, with both the event id and the callback null, is accepted.
    if (aEventId != null || aCallback != null) {
      throw new UnsupportedOperationException("Painter does not support prepare/commit");
    }

    for (TLspPaintGroupsChangedEvent event : aEvents) {
      // Fresh sets per event, so each event is compared against the map as left by the previous
      // event.
      TLcdIdentityHashSet<QuadTreeNodeId> addedNodes = new TLcdIdentityHashSet<QuadTreeNodeId>();
      TLcdIdentityHashSet<QuadTreeNodeId> removedNodes = new TLcdIdentityHashSet<QuadTreeNodeId>();

      ILspPaintGroupSet pgs = event.getPaintGroupSet();

      //check which nodes were removed
      for (Object oldNode : nodePaintGroups.keySet()) {
        // A node kept in the map but absent from the new paint group set has been dropped and is
        // marked as removed.
        if (pgs.getPaintGroupById(oldNode) == null) {
          removedNodes.add((QuadTreeNodeId) oldNode);
        }
      }

      //check which nodes were added
      for (TLspPaintGroup pg : pgs.getPaintGroups()) {
        QuadTreeNodeId pgId = (QuadTreeNodeId) pg.getIdentifier();
        // Nodes that already have a per-node group are not added twice.
        if (nodePaintGroups != null && nodePaintGroups.containsKey(pgId)) {
          continue;
        }
        addedNodes.add(pgId);
      }

      // When the set holds exactly the mapped nodes, no event is forwarded to the superclass.
      if (!addedNodes.isEmpty() || !removedNodes.isEmpty()) {
        nodePaintGroups.keySet().removeAll(removedNodes);
        for (QuadTreeNodeId node : addedNodes) {
          // Each node becomes both the single object and the identifier of its own group, which is
          // what lets toNodePaintGroups find it by the incoming group's identifier.
          TLspPaintGroup nodePg = new TLspPaintGroup(Collections.singleton(node), node, TLspPaintState.REGULAR);
          nodePaintGroups.put(node, nodePg);
        }

        ArrayList<TLspPaintGroupsChangedEvent.Change> changes = new ArrayList<TLspPaintGroupsChangedEvent.Change>(addedNodes.size() + removedNodes.size());
        for (QuadTreeNodeId node : addedNodes) {
          changes.add(new TLspPaintGroupsChangedEvent.Change.ObjectsAdded(node,
                                                                          TLspPaintState.REGULAR, Collections.singletonList(node)));
        }
        for (QuadTreeNodeId node : removedNodes) {
          changes.add(new TLspPaintGroupsChangedEvent.Change.Removed(node,
                                                                     TLspPaintState.REGULAR, Collections.singletonList(node)));
        }

        // The forwarded event carries the whole current set of per-node groups, while the change
        // list holds only the differences.
        ILspPaintGroupSet paintGroupSet = new TLinSimplePaintGroupSet(new ArrayList<TLspPaintGroup>(nodePaintGroups.values()));
        TLspPaintGroupsChangedEvent e1 = new TLspPaintGroupsChangedEvent(event.getLayer(), event.getView(), paintGroupSet, changes);
        // Null id and callback make the superclass apply the change at once, which is why
        // commitChanges is never needed.
        super.prepareChanges(Collections.singletonList(e1), null, null);
      }
    }
  }

  public void commitChanges(Object aEventId) {
    // Rejected because prepareChanges never defers work.
    throw new UnsupportedOperationException("Painter does not support prepare/commit");
  }

  private static class NodeStyler extends ALspStyler {

    /**
     * Seven colors, chosen by node level modulo the palette size.
     */
    private static final Color[] palette = new Color[]{
        Color.red, Color.cyan,
        Color.green, Color.orange,
        Color.pink, Color.yellow,
        Color.magenta};

    private final List<List<ALspStyle>> styleLists;
    private final ALspStyleTargetProvider targetProvider;

    public NodeStyler(NodeBoundsStyleTargetProvider aTargetProvider) {
      targetProvider = aTargetProvider;
      styleLists = new ArrayList<List<ALspStyle>>(palette.length);
      // One black outline style is shared by every entry; only the fill color varies, at half
      // opacity.
      TLspLineStyle lineStyle = TLspLineStyle.newBuilder().color(Color.BLACK).opacity(1f).build();
      for (Color color : palette) {
        TLspFillStyle fillStyle = TLspFillStyle.newBuilder().color(color).opacity(0.5f).build();
        styleLists.add(Arrays.asList(lineStyle, fillStyle));
      }
    }

    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      for (Object object : aObjects) {
        QuadTreeNodeId nodeId = (QuadTreeNodeId) object;
        // For example, a node at level 9 uses index 9 % 7 = 2, green, the same as level 2.
        List<ALspStyle> styles = styleLists.get(nodeId.getLevel() % styleLists.size());
        aStyleCollector.object(object).geometry(targetProvider).styles(styles).submit();
      }
    }
  }

  private abstract static class CachedStyleTargetProvider extends ALspStyleTargetProvider {
    /**
     * Cache for geometries
     */
    private final IdentityHashMap<QuadTreeNodeId, ILcdShape> geometryCache = new IdentityHashMap<QuadTreeNodeId, ILcdShape>();

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // The lock guards the cache against concurrent lookups. Entries are matched by reference, so
      // two equal but distinct ids each get their own geometry.
      synchronized (geometryCache) {
        QuadTreeNodeId nodeId = (QuadTreeNodeId) aObject;
        ILcdShape geometry = geometryCache.get(nodeId);
        if (geometry == null) {
          geometry = createGeometry(nodeId, aContext);
          geometryCache.put(nodeId, geometry);
        }
        aResultSFCT.add(geometry);
      }
    }

    protected abstract ILcdShape createGeometry(QuadTreeNodeId aNodeId, TLspContext aContext);
  }

  private static class NodeBoundsStyleTargetProvider extends CachedStyleTargetProvider {
    /**
     * The model must be ILcdBounded or the cast fails. The cell's X and Y extent is kept while Z
     * and depth come from the model bounds, so with a model from Z 0 and depth 500 every box spans
     * 0 to 500.
     */
    protected ILcdShape createGeometry(QuadTreeNodeId aNodeId, TLspContext aContext) {
      ILcdModel model = aContext.getModel();
      ILcdBounds modelBounds = ((ILcdBounded) model).getBounds();
      ILcd3DEditableBounds bounds = aNodeId.getCellBounds().cloneAs3DEditableBounds();
      bounds.move3D(bounds.getLocation().getX(), bounds.getLocation().getY(), modelBounds.getLocation().getZ());
      bounds.setDepth(modelBounds.getDepth());
      return bounds;
    }
  }

}

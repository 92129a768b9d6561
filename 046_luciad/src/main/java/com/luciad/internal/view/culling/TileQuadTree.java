/*
 * Groups a model's objects into paint groups, one per tile of a quad tree, and keeps an
 * ObjectListener told which groups appear, disappear or change paint state. update() runs under
 * the model lock and proceeds in this order. First it builds the tile grid and root nodes if they
 * are missing. It then picks a culling strategy and walks the root nodes, splitting any tile that
 * holds more than maxElementsPerNode objects and merging children whose combined size fits again.
 * Next it reports the added and removed groups and publishes the visible list. Last, it drops
 * cached groups that are not visible once the total object count exceeds maxElements. Selection is
 * held apart as one extra group in the SELECTED state. reset, invalidate and setStyleTargets clear
 * the grid, so the next update builds it again.
 */
package com.luciad.internal.view.culling;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.tiling.TileBounds;
import com.luciad.internal.earth.tiling.TileGrid;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.CountableModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.BoundedShape;
import com.luciad.shape.FocusShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ShapeAdapter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.Box3D;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.locking.ModelLock;
import com.luciad.util.locking.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BoundedModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.style.StyleTarget;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TileQuadTree {
  private static final Logger log = LoggerFactory.getLogger(TileQuadTree.class);

  /**
   * Upper and lower clamps for the height-to-width ratio of the grid bounds that createGrid uses
   * to choose the top-level tile counts.
   */
  public static final int MAX_ASPECT_RATIO = 100;
  public static final double MIN_ASPECT_RATIO = 0.01;

  /**
   * Amount of sub tiles per tile along a single axis.
   */
  public static final int SUBDIVISION_FACTOR = 2;

  /**
   * Split threshold: populateNode splits a node whose group holds more objects than this, and
   * mergeNode joins four children whose summed size is at or below it.
   */
  private final int maxElementsPerNode;
  /**
   * Soft cap on elementCount that purgeGroups enforces by dropping invisible groups; the
   * non-culling constructor sets Integer.MAX_VALUE, so those trees are never purged.
   */
  private final int maxElements;

  private static final int ROOT_LEVEL = 1;

  /**
   * Receives every group add, remove and object-state change, and the attach/detach calls from
   * reset and invalidate.
   */
  private final ObjectListener listener;

  /**
   * Paint state given to every tile group; only the selection group built in updateSelection uses
   * SELECTED.
   */
  private final TLspPaintState layerType = TLspPaintState.REGULAR;

  /**
   * True only for the ILcd2DBoundsIndexedModel constructor; isCulling additionally requires that
   * no style reference is set.
   */
  private final boolean culling;

  private final ILcdModel model;
  /**
   * Bounds of the whole grid; isPointInTile compares against its max edges and the culling
   * strategies receive it.
   */
  private TileBounds tileBounds;
  /**
   * Bounds the grid was built from; checkRebuild compares them with the model's current bounds to
   * decide whether to discard the tree.
   */
  private ILcdBounds bounds;
  /**
   * Null until updateGrid runs and again after resetTree.
   */
  private TileGrid tileGrid;

  /**
   * Since there is a possibility of multiple root nodes, we keep a list
   */
  private List<TileNode> rootNodes = new ArrayList<TileNode>();

  /**
   * Access-ordered map (third constructor argument true), so each get in updateNode moves a key to
   * the end; purgeGroups therefore meets the least recently used groups first.
   */
  private final Map<TileKey, PaintGroup> nodeGroups = new LinkedHashMap<TileKey, PaintGroup>(10, 0.75f, true);
  /**
   * Sum of the object counts of all groups in nodeGroups, kept in step by registerGroup,
   * unregisterGroup and purgeGroups; verifyCounts checks it against the tree.
   */
  private int elementCount;

  /**
   * Id of the single selection group, so it is never confused with a TileKey-identified tile
   * group.
   */
  private final TLinIdentityString selectionTag = new TLinIdentityString("QuadTreeSelection");


  /**
   * List handed out by getGroups(REGULAR); replaced wholesale at the end of each update and null
   * before the first one.
   */
  private List<PaintGroup> visibleGroups;
  /**
   * Holds at most one group; null while nothing is selected.
   */
  private List<PaintGroup> selectedGroups;

  private ALspStyleTargetProvider styleTargets;
  private ILcdModelReference styleReference;

  /**
   * Groups registered or unregistered since the last update's notifications; registerGroup and
   * unregisterGroup cancel each other, so a group created and removed within one update is never
   * reported.
   */
  private final TLcdIdentityHashSet<PaintGroup> addedGroups = new TLcdIdentityHashSet<PaintGroup>();
  private final TLcdIdentityHashSet<PaintGroup> removedGroups = new TLcdIdentityHashSet<PaintGroup>();

  /**
   * Visible groups gathered during the current update; becomes visibleGroups once notifications
   * are sent.
   */
  private ArrayList<PaintGroup> visibleGroupList;
  /**
   * Chosen lazily in updateNodes and cleared by resetTree so the next update picks a strategy for
   * the current view.
   */
  private CullingStrategy strategy;

  /**
   * Culling variant: only tiles the strategy reports visible are collected, through the model's
   * bounds index.
   */
  public TileQuadTree(ObjectListener aListener, ILcd2DBoundsIndexedModel aModel, int aMaxElementsPerNode, int aMaxElements) {
    culling = true;
    listener = aListener;
    maxElementsPerNode = aMaxElementsPerNode;
    maxElements = aMaxElements;
    model = aModel;
  }

  /**
   * Non-culling variant: the grid is a single tile and objects are gathered by enumerating the
   * whole model.
   */
  public TileQuadTree(ObjectListener aListener, ILcdModel aModel, int aMaxElementsPerNode) {
    culling = false;
    listener = aListener;
    maxElementsPerNode = aMaxElementsPerNode;
    maxElements = Integer.MAX_VALUE;
    model = aModel;
  }

  /**
   * Updates the grid. If the quad tree already has root nodes, nothing changes.
   *
   * @param aView the view where the grid is calculated
   */
  private void updateGrid(TLspContext aView) {
    // The grid persists until resetTree empties rootNodes, which happens through checkRebuild,
    // reset or setStyleTargets.
    if (hasRootNodes()) {
      return;
    }

    // find out how many tiles we should divide the current view in
    if (model instanceof BoundedShape && ((BoundedShape) model).getBounds() != null && styleReference == null) {
      // the bounds of the model is used as the root "tile"
      ILcdBounds viewBounds = padBounds(((BoundedShape) model).getBounds());
      // Culling trees get a multi-tile top level from the model bounds' aspect ratio; non-culling
      // trees get a single tile.
      tileGrid = createGrid(viewBounds, model.getModelReference(), !culling);
      tileBounds = new TileBounds(viewBounds, tileGrid.isGeodetic());
      // Kept so checkRebuild can notice when the model's bounds move.
      bounds = viewBounds;
    } else {
      // the bounds will be determined by the painted elements
      ILcd2DEditableBounds viewBounds = new TLcdXYBounds();
      // A null key disables the tile filter, so every model element is visited to find the extent.
      Collection<Object> objects = collectAll(null);
      for (Object object : objects) {
        // Objects without a resolvable point are left out of the extent.
        ILcdPoint point = resolvePoint(object, aView);
        if (point != null) {
          viewBounds.setToIncludePoint2D(point);
        }
      }

      // a synthetic grid of 1 tile is used
      ILcdModelReference reference = styleReference == null ? model.getModelReference() : styleReference;
      // Forced to one tile because the extent comes from the current elements rather than from a
      // fixed model bound.
      tileGrid = createGrid(padBounds(viewBounds), reference, true);
      // The grid bounds become exactly those of tile (0,0,0), and the same object serves as
      // bounds.
      tileBounds = TileKey.create(0, 0, 0, tileGrid).getTileBounds();
      bounds = tileBounds;
    }

    // Must follow the grid assignment, since root keys are created from tileGrid.
    createRootNodes();
  }

  /**
   * Ensures the bounds have a width and height of at least 0.001, keeping them centered.
   */
  private static ILcdBounds padBounds(ILcdBounds aViewBounds) {
    // Null bounds are returned unchanged, which lets createGrid derive bounds from the reference.
    if (aViewBounds != null) {
      if (aViewBounds.getWidth() < 0.001 || aViewBounds.getHeight() < 0.001) {
        ILcd3DEditableBounds editableBounds = aViewBounds.cloneAs3DEditableBounds();
        double paddedWidth = Math.max(aViewBounds.getWidth(), 0.001);
        double paddedHeight = Math.max(aViewBounds.getHeight(), 0.001);
        // Shifting by half the added size keeps the centre; for example, a width of 0 at x=5
        // becomes 0.001 wide, starting at 4.9995.
        editableBounds.translate2D(-(paddedWidth - aViewBounds.getWidth()) / 2, -(paddedHeight - aViewBounds.getHeight()) / 2);
        editableBounds.setWidth(paddedWidth);
        editableBounds.setHeight(paddedHeight);
        return editableBounds;
      }
    }
    return aViewBounds;
  }

  private void createRootNodes() {
    // one root node per tile of the top level of the grid
    int currentX = 0, currentY;
    // One root node per top-level tile; for example, a 2 by 6 grid yields 12 roots keyed (0,x,y)
    // for x in 0..1 and y in 0..5.
    while (currentX < (int) tileGrid.getCountX(0)) {
      currentY = 0;
      while (currentY < (int) tileGrid.getCountY(0)) {
        TileKey key = TileKey.create(0, currentX, currentY, tileGrid);
        TileNode node = new TileNode(key);
        rootNodes.add(node);
        currentY++;
      }
      currentX++;
    }
  }

  private boolean hasRootNodes() {
    return !rootNodes.isEmpty();
  }

  private void checkRebuild() {
    if (!hasRootNodes()) {
      return;
    }
    // For dynamic models, the bounds are used as the initial root tile. In case those bounds change, the quad tree should be rebuilt.
    boolean boundsSame;
    // isCulling implies the culling constructor, so the model can be cast to
    // ILcd2DBoundsIndexedModel; its bounds are read under the model lock.
    if (isCulling()) {
      try (ModelLock lock = ModelLocks.acquire(model)) {
        ILcdBounds currentBounds = ((ILcd2DBoundsIndexedModel) model).getBounds();
        // A model that currently reports null bounds is treated as changed.
        boundsSame = currentBounds != null ? currentBounds.equals(bounds) : false;
      }
    } else {
      // Non-culling trees are never rebuilt on a bounds change here.
      boundsSame = true;
    }

    // when the bounds changes, we clear the tree and root nodes. New calls to updateGrid, will calculate a new grid and fill the nodes again.
    if (!boundsSame) {
      // Only clears the grid and roots; cached groups in nodeGroups and the listener are left as
      // they are.
      resetTree();
    }
  }

  private void resetTree() {
    // Emptying rootNodes is what makes the next updateGrid build a new grid.
    rootNodes.clear();
    tileGrid = null;
    tileBounds = null;
    bounds = null;
    strategy = null;
  }

  /**
   * Builds the top-level tile grid over explicit bounds, or, when the bounds are null, over an
   * extent taken from the reference: the whole world for geodetic references, the reference's own
   * bounds for a BoundedModelReference, and a transformed world box for geocentric ones. Any other
   * reference throws IllegalArgumentException. Unless one tile is requested, the shorter axis gets
   * SUBDIVISION_FACTOR tiles and the longer axis gets that count scaled by the clamped ratio. For
   * example, bounds 8 wide and 2 high give ratio 0.25, so 8 tiles along X and 2 along Y; a ratio
   * of 3 gives 2 along X and 6 along Y.
   */
  private static TileGrid createGrid(ILcdBounds aBounds, ILcdModelReference aReference, boolean aSingleTile) {

    TileBounds tileBounds;
    if (aBounds == null) {
      if (aReference instanceof ILcdGeodeticReference) {
        tileBounds = new TileBounds(-180, -90, 180, 90, true);
      } else if (aReference instanceof BoundedModelReference && ((BoundedModelReference) aReference).isBoundsAvailable()) {
        ILcd2DEditableBounds editable = ((BoundedModelReference) aReference).get2DEditableBounds();
        tileBounds = new TileBounds(editable, false);
      } else if (aReference instanceof ILcdGeocentricReference) {
        ILcdBounds bounds = computeBounds((ILcdGeocentricReference) aReference);
        tileBounds = new TileBounds(bounds, false);
      } else {
        throw new IllegalArgumentException("Unsupported model reference: " + aReference);
      }
    } else {
      // With bounds given, the reference type only decides whether the tile bounds are geodetic.
      if (aReference instanceof ILcdGeodeticReference) {
        tileBounds = new TileBounds(aBounds, true);
      } else if (aReference instanceof BoundedModelReference) {
        // Bounds are supposed to be correct
        tileBounds = new TileBounds(aBounds, false);
      } else if (aReference instanceof ILcdGeocentricReference) {
        tileBounds = new TileBounds(aBounds, false);
      } else {
        throw new IllegalArgumentException("Unsupported model reference: " + aReference);
      }
    }

    // create a grid of square tiles, based on the ratio of the calculated tile bounds
    double heightToWidthRatio = tileBounds.getHeight() / tileBounds.getWidth();
    // The clamp to [0.01, 100] bounds the tile count on one axis at round(2 * 100) = 200 and keeps
    // a zero width from yielding an infinite ratio.
    double adjustedRatio = Math.min(MAX_ASPECT_RATIO, Math.max(MIN_ASPECT_RATIO, heightToWidthRatio));
    long tilesAlongX;
    long tilesAlongY;
    if (aSingleTile) {
      tilesAlongX = 1;
      tilesAlongY = 1;
    } else if (adjustedRatio >= 1) {
      tilesAlongX = SUBDIVISION_FACTOR;
      tilesAlongY = (int) Math.round(SUBDIVISION_FACTOR * adjustedRatio);
    } else {
      tilesAlongX = (int) Math.round(SUBDIVISION_FACTOR / adjustedRatio);
      tilesAlongY = SUBDIVISION_FACTOR;
    }

    ILcdGridReference gridReference;
    // Grid references are reused as they are; any other reference gets an equidistant cylindrical
    // grid on a default ellipsoid.
    if (aReference instanceof ILcdGridReference) {
      gridReference = (ILcdGridReference) aReference;
    } else {
      gridReference = new TLcdGridReference(new TLcdEllipsoid(), new TLcdEquidistantCylindrical());
    }

    return new TileGrid(
        gridReference,
        tileBounds.getMinX(),
        tileBounds.getMinY(),
        tileBounds.getWidth(),
        tileBounds.getHeight(),
        tilesAlongX,
        tilesAlongY
    );
  }

  TileGrid getTileGrid() {
    return tileGrid;
  }

  /**
   * Finds geocentric bounds by transforming a lon/lat box over the whole world, with heights from
   * 0 to 100000, from the geodetic reference on the same datum.
   */
  private static ILcdBounds computeBounds(ILcdGeocentricReference aReference) {
    ReferenceTransformation transformation = new ReferenceTransformation(
        new TLcdGeodeticReference(aReference.getGeodeticDatum()),
        aReference
    );

    TLcdXYZBounds boundsShape = new TLcdXYZBounds();
    try {
      transformation.transform(new Box3D(-180, -90, 0, 360, 180, 100000), boundsShape);
    } catch (TLcdNoBoundsException e) {
      // A transformation failure is rethrown unchecked, so createGrid and update fail rather than
      // build a grid without bounds.
      throw new RuntimeException(e);
    }
    return boundsShape;
  }

  /**
   * Returns the live lists, which can be null before the first update or when nothing is selected;
   * other paint states get an empty list.
   */
  public List<PaintGroup> getGroups(TLspPaintState aLabelStyle) {
    switch (aLabelStyle) {
      case REGULAR:
        return visibleGroups;
      case SELECTED:
        return selectedGroups;
      default:
        return Collections.emptyList();
    }
  }

  /**
   * Rebuilds the selection group from the previous selection plus the selected objects minus the
   * deselected ones. It then reports to the listener each moved object, grouped by the tile group
   * that holds its point. An empty result removes the selection group altogether.
   */
  public void updateSelection(TLcdIdentityHashSet<Object> aSelectedObjects, TLcdIdentityHashSet<Object> aDeselectedObjects, TLspContext aView) {
    PaintGroup currentSelectionGroup = getSelectedGroup();
    TLcdIdentityHashSet<Object> selectedObjects;
    // On the first selection the passed set itself becomes the selection group's object set.
    if (currentSelectionGroup == null) {
      // no existing selection
      selectedObjects = aSelectedObjects;
    } else {
      // Incremental update necessary
      selectedObjects = ((TLcdIdentityHashSet<Object>) currentSelectionGroup.getObjects()).copy();
      for (Object deselectedObject : aDeselectedObjects) {
        // Deselecting an object that is not in the current selection is rejected.
        if (!selectedObjects.remove(deselectedObject)) {
          throw new IllegalArgumentException("Cannot deselect object that is not selected: " + deselectedObject);
        }
      }

      // addAll returns false only when none of the given objects was new, so the exception fires
      // only when every one of them was already selected.
      if (!aSelectedObjects.isEmpty() && !selectedObjects.addAll(aSelectedObjects)) {
        throw new IllegalArgumentException("Cannot select object that is already selected");
      }
    }

    // Nothing remains selected, so the deselected objects are reported against their tile groups
    // and the selection group is removed.
    if (selectedObjects.isEmpty()) {
      // Update the current objects to show them without selection style
      IdentityHashMap<PaintGroup, ArrayList<Object>> deselect = groupObjects(aDeselectedObjects, aView);
      for (Map.Entry<PaintGroup, ArrayList<Object>> entry : deselect.entrySet()) {
        // findGroup can return null, so objects outside every cached tile are reported under a
        // null key.
        listener.objectsChanged(entry.getValue(), currentSelectionGroup, entry.getKey(), aView);
      }

      listener.objectRemoved(currentSelectionGroup, aView);

      selectedGroups = null;
    } else {
      // Update the objects that have been (de)selected to show them with (without) selection style
      PaintGroup group = new PaintGroup(selectedObjects, selectionTag, TLspPaintState.SELECTED);

      IdentityHashMap<PaintGroup, ArrayList<Object>> deselect = groupObjects(aSelectedObjects, aView);
      for (Map.Entry<PaintGroup, ArrayList<Object>> entry : deselect.entrySet()) {
        listener.objectsChanged(entry.getValue(), entry.getKey(), group, aView);
      }

      // Same grouping as above, with the group arguments in the opposite order from the newly
      // selected objects.
      IdentityHashMap<PaintGroup, ArrayList<Object>> select = groupObjects(aDeselectedObjects, aView);
      for (Map.Entry<PaintGroup, ArrayList<Object>> entry : select.entrySet()) {
        listener.objectsChanged(entry.getValue(), group, entry.getKey(), aView);
      }

      selectedGroups = new ArrayList<PaintGroup>(1);
      selectedGroups.add(group);
    }
  }

  /**
   * Buckets objects by the tile group that holds their point; the IdentityHashMap accepts null,
   * which collects objects lying in no cached tile.
   */
  private IdentityHashMap<PaintGroup, ArrayList<Object>> groupObjects(TLcdIdentityHashSet<Object> aDeselectObjects, TLspContext aView) {
    IdentityHashMap<PaintGroup, ArrayList<Object>> deselect = new IdentityHashMap<PaintGroup, ArrayList<Object>>();

    for (Object object : aDeselectObjects) {
      PaintGroup paintGroup = findGroup(object, aView);
      ArrayList<Object> list = deselect.get(paintGroup);
      if (list == null) {
        list = new ArrayList<Object>();
        deselect.put(paintGroup, list);
      }
      list.add(object);
    }

    return deselect;
  }

  /**
   * Linear scan over the cached tile groups, returning the first whose tile contains the object's
   * point, or null if there is none or the object has no point.
   */
  private PaintGroup findGroup(Object aObject, TLspContext aView) {
    ILcdPoint point2 = resolvePoint(aObject, aView);
    if (point2 != null) {
      for (Map.Entry<TileKey, PaintGroup> entry : nodeGroups.entrySet()) {
        if (isPointInTile(point2, entry.getKey())) {
          return entry.getValue();
        }
      }
    }
    return null;
  }

  private PaintGroup getSelectedGroup() {
    return selectedGroups != null && !selectedGroups.isEmpty() ? selectedGroups.get(0) : null;
  }

  private TLcdIdentityHashSet<Object> getSelectedObjects() {
    // The cast holds because selection groups are always built from a TLcdIdentityHashSet.
    return selectedGroups != null && !selectedGroups.isEmpty() ? (TLcdIdentityHashSet<Object>) selectedGroups.get(0).getObjects() : null;
  }

  /**
   * Creates the tree, or updates the tree to contain all the data in the current view.
   *
   * @param aView the view to create the tree for; if null, no nodes are updated.
   */
  public void update(TLspContext aView) {
    // The whole update, including listener notifications, runs under the model lock.
    try (ModelLock lock = ModelLocks.acquire(model)) {
      visibleGroupList = new ArrayList<PaintGroup>();

      boolean changed = updateNodes(aView);

      if (log.isDebugEnabled()) {
        if (!addedGroups.isEmpty()) {
          logGroups("Added", addedGroups);
        }
        if (!removedGroups.isEmpty()) {
          logGroups("Removed", removedGroups);
        }
        // Element-wise list comparison, so the visible set is logged only when it differs from the
        // previous update.
        if (visibleGroups == null || !visibleGroupList.equals(visibleGroups)) {
          // Only log the visible nodes when they changed since last time
          logVisibleNodes();
        }
      }

      // Read before notifying so that newly added tile groups can restore the selection state of
      // objects they contain.
      TLcdIdentityHashSet<Object> selectedObjects = getSelectedObjects();

      // Notify removed and added objects (if needed)
      for (PaintGroup addedGroup : addedGroups) {
        listener.objectAdded(addedGroup, aView);
        if (selectedObjects != null) {
          // Notify new objects for which we still have a selection color
          ArrayList<Object> objects = (ArrayList<Object>) addedGroup.getObjects();
          ArrayList<Object> selected = new ArrayList<Object>();
          for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            if (selectedObjects.contains(object)) {
              selected.add(object);
            }
          }
          if (!selected.isEmpty()) {
            // Passes null as the other group, since these objects already sit in the selection
            // group.
            listener.objectsChanged(selected, addedGroup, null, aView);
          }
        }
      }
      // Cleared only after notifying, so the next update starts with an empty change set.
      addedGroups.clear();
      for (PaintGroup paintGroup : removedGroups) {
        listener.objectRemoved(paintGroup, aView);
      }
      removedGroups.clear();
      visibleGroups = visibleGroupList;

      // Purging runs after the visible list is final, because only groups outside visibleGroupList
      // may be dropped.
      changed |= purgeGroups(aView);

      if (log.isDebugEnabled()) {
        if (changed) {
          // Runs only with debug logging on, and throws IllegalStateException if the tree's totals
          // and elementCount disagree.
          verifyCounts();
        }
      }
    }
  }

  /**
   * Discards all cached groups without reporting their removal, clears the selection and forces a
   * new grid on the next update.
   */
  public void reset(TLspContext aView) {
    listener.onAttach(aView);
    nodeGroups.clear();
    elementCount = 0;
    selectedGroups = null;
    visibleGroups = null;
    resetTree();
  }

  /**
   * Reports every cached group as removed and empties the cache; the selection group is kept.
   */
  public void invalidate(TLspContext aView) {
    for (PaintGroup nodeGroup : nodeGroups.values()) {
      listener.objectRemoved(nodeGroup, aView);
    }
    nodeGroups.clear();

    // Non-culling roots go back to UNKNOWN, so the next update collects the whole model again.
    if (!isCulling()) {
      // If culling, knowledge about the node state is retained when invalidating
      for (TileNode rootNode : rootNodes) {
        rootNode.update(NodeState.UNKNOWN, tileGrid);
      }
    }
    // Run after the cache is cleared, so a rebuild starts from an empty tree.
    checkRebuild();
    elementCount = 0;

    // Detaching comes last, after all removal notifications.
    listener.onDetach(aView);
  }

  /**
   * Switches the objects' point source to the provider's style targets. A provider whose reference
   * equals the view's model reference is treated as no provider. On a change, the cache is
   * invalidated and the grid reset, so the next update builds the grid in the new reference.
   */
  public void setStyleTargets(TLspContext aView, Collection<StyleTarget> styleTargets, ALspStyleTargetProvider aStyleTargetProvider) {
    ILcdModelReference styleReference = aStyleTargetProvider != null
                                        ? aStyleTargetProvider.getStyleTargetReference(aView)
                                        : null;
    // A provider must supply a reference for this view.
    if (aStyleTargetProvider != null && styleReference == null) {
      throw new IllegalArgumentException("View reference is not supported for plots");
    }

    if (styleReference != null && ReferenceUtil.isSameReference(aView.getModelReference(), styleReference)) {
      aStyleTargetProvider = null;
      styleReference = null;
    }

    // Compared with equals; the style reference is only stored when the provider itself changes.
    if (isDifferent(this.styleTargets, aStyleTargetProvider)) {
      this.styleTargets = aStyleTargetProvider;
      this.styleReference = styleReference;
      invalidate(aView);
      resetTree();
    }
  }

  /**
   * Null-safe inequality using equals.
   */
  private static <T> boolean isDifferent(T aFirst, T aSecond) {
    return aFirst == null ? aSecond != null : !aFirst.equals(aSecond);
  }

  private boolean updateNodes(TLspContext aView) {
    // A null view leaves the tree and groups untouched.
    if (aView == null) {
      return false;
    }

    updateGrid(aView);

    boolean changed = false;

    // A strategy is kept while it still supports the view; otherwise image painting is tried
    // first, then ground painting.
    if (strategy == null || !strategy.supports(aView)) {
      if (ImageCullingStrategy.isImagePainter(aView)) {
        strategy = new ImageCullingStrategy(tileBounds, bounds, 1000);
      } else if (GroundCullingStrategy.isGroundPainter(aView)) {
        strategy = new GroundCullingStrategy(tileBounds, bounds, 1000);
      } else {
        // leave the paint groups intact
        // since no node based quad tree is used, we can't update the visible list
        strategy = new FallbackCullingStrategy(this);
        // Returns before initialize and the node walk, so this update registers no visible groups.
        return false;
      }
    }
    // Re-initialized on every update so visibility tests use the current view and style reference.
    strategy.initialize(aView, styleReference);

    // Every root is visited even after a change, because |= does not short-circuit.
    for (TileNode rootNode : rootNodes) {
      changed |= updateNode(rootNode);
    }

    return changed;
  }

  private boolean updateNode(TileNode aNode) {
    TileKey key = aNode.getKey();
    // Invisible nodes are skipped; any cached group they own stays in nodeGroups but not in the
    // visible list, so purgeGroups may drop it.
    if (!strategy.isVisible(aNode)) {
      return false;
    }

    // This get also marks the key as recently used in the access-ordered map, protecting it from
    // early purging.
    PaintGroup nodeGroup = nodeGroups.get(key);
    if (nodeGroup != null) {
      // group is already created
      visibleGroupList.add(nodeGroup);
      return false;
    }

    // A LEAF without a group was purged or reset, so its tile is collected from the model again
    // and may split.
    if (aNode.getState() == NodeState.LEAF) {
      return populateNode(aNode, collectGroup(key), true);
    } else if (aNode.getState() == NodeState.INNER) {
      return mergeNode(aNode);
    } else if (aNode.getState() == NodeState.UNKNOWN) {
      // When the strategy finds the node coarse enough, the walk descends into its children
      // through mergeNode instead of collecting this tile as one group.
      if (isCulling() && strategy.isCoarseEnough(aNode)) {
        return mergeNode(aNode);
      } else {
        return populateNode(aNode, collectGroup(key), true);
      }
    }

    // Reached only for a state other than LEAF, INNER or UNKNOWN.
    throw new IllegalStateException("Cannot update node " + aNode);
  }

  private boolean mergeNode(TileNode aNode) {
    boolean changed = false;
    // The node is marked INNER before its children are read.
    aNode.update(NodeState.INNER, tileGrid);
    TileNode[] subNodes = aNode.getChildren();
    for (TileNode node : subNodes) {
      changed |= updateNode(node);
    }

    // First determine the sizes of the combined merge group
    int size = 0;
    // If any child has no cached group, because it is invisible and was never collected or was
    // purged, the children cannot be merged.
    for (TileNode node : aNode.getChildren()) {
      PaintGroup nodeGroup = nodeGroups.get(node.getKey());
      if (nodeGroup == null) {
        return changed;
      }
      size += nodeGroup.getObjects().size();
    }
    // The recorded size is what logTree shows as "~n" when the node has no group of its own.
    aNode.setSize(size);

    // For example, with maxElementsPerNode 100 and children holding 30, 20, 0 and 40 objects, the
    // 90 objects become one leaf group.
    if (size <= maxElementsPerNode) {
      if (log.isDebugEnabled()) {
        log.debug("Re-combine " + aNode.getKey() + " (" + size + " )");
      }

      // Now, combine them in allElements and activate it
      List<Object> allElements = new ArrayList<Object>(size);
      for (TileNode node : aNode.getChildren()) {
        PaintGroup nodeGroup = nodeGroups.get(node.getKey());
        allElements.addAll(nodeGroup.getObjects());
        // Children go back to UNKNOWN and are unregistered, which also removes them from this
        // update's visible list.
        node.update(NodeState.UNKNOWN, tileGrid);
        unregisterGroup(node, nodeGroup);
      }

      aNode.update(NodeState.LEAF, tileGrid);
      PaintGroup paintGroup = new PaintGroup(allElements, aNode.getKey(), layerType);
      // The merged group is always registered as visible, since this node passed the visibility
      // test in updateNode.
      registerGroup(aNode, paintGroup, true);
      changed = true;
    }

    return changed;
  }

  private boolean populateNode(TileNode aNode, PaintGroup aGroup, boolean aActive) {
    // Records the count, then either stores the group as a leaf or splits it recursively into four
    // child groups. A child outside the view is still registered and cached, but not as visible.
    // Always returns true.
    aNode.setSize(aGroup.getObjects().size());
    if (aGroup.getObjects().size() <= maxElementsPerNode) {
      if (log.isDebugEnabled()) {
        log.debug("Saving " + aNode.getKey());
      }

      // do not split.
      aNode.update(NodeState.LEAF, tileGrid);
      registerGroup(aNode, aGroup, aActive);
    } else {
      if (log.isDebugEnabled()) {
        log.debug("Splitting " + aNode.getKey() + " (" + aGroup.getObjects().size() + " elements)");
      }
      // divide into four subtiles
      aNode.update(NodeState.INNER, tileGrid);

      // Run our sub nodes through the whole process again
      PaintGroup[] paintGroups = splitNode(aNode.getKey(), aGroup);
      TileNode[] subNodes = aNode.getChildren();
      for (int i = 0, subNodesLength = subNodes.length; i < subNodesLength; i++) {
        TileNode subNode = subNodes[i];
        PaintGroup paintGroup = paintGroups[i];
        // The child order from getChildren must match splitNode's [UL, LL, UR, LR] result order.
        if (!subNode.getKey().equals(paintGroup.getId())) {
          throw new IllegalStateException("Sub node " + subNode + " does not match with sub group " + paintGroup.getId());
        }

        populateNode(subNode, paintGroup, strategy.isVisible(subNode));
      }
    }

    return true;
  }

  private void registerGroup(TileNode aNode, PaintGroup aPaintGroup, boolean aActive) {
    // Adds the group to the cache and the count, marks it visible when active, and queues it as
    // added unless its removal was still pending.
    nodeGroups.put(aNode.getKey(), aPaintGroup);
    elementCount += aPaintGroup.getObjects().size();
    if (aActive) {
      visibleGroupList.add(aPaintGroup);
    }

    if (!removedGroups.remove(aPaintGroup)) {
      addedGroups.add(aPaintGroup);
    }
  }

  private void unregisterGroup(TileNode aNode, PaintGroup aGroup) {
    nodeGroups.remove(aNode.getKey());
    elementCount -= aGroup.getObjects().size();
    visibleGroupList.remove(aGroup);

    // A group added and removed within one update simply leaves addedGroups, so the listener never
    // hears of it.
    if (!addedGroups.remove(aGroup)) {
      removedGroups.add(aGroup);
    }
  }

  private boolean purgeGroups(TLspContext aView) {
    boolean changed = false;
    // Iterates a copy because entries are removed from nodeGroups inside the loop.
    LinkedHashMap<TileKey, PaintGroup> copy = new LinkedHashMap<TileKey, PaintGroup>(nodeGroups);
    for (Map.Entry<TileKey, PaintGroup> entry : copy.entrySet()) {
      // For example, with maxElements 1000, a count of 1300, and least recently used invisible
      // groups of 200 and 150, both are purged, and the loop stops at 950.
      if (elementCount <= maxElements) {
        break;
      }
      PaintGroup paintGroup = entry.getValue();
      // Visible groups are never purged, so the count can stay above maxElements.
      if (!visibleGroupList.contains(paintGroup)) {
        if (log.isDebugEnabled()) {
          log.debug("Purging " + paintGroup.getId());
        }

        TileKey key = entry.getKey();
        nodeGroups.remove(key);
        elementCount -= paintGroup.getObjects().size();
        // Reported directly instead of through removedGroups; the node keeps its state, so a LEAF
        // without a group is collected again when it next becomes visible.
        listener.objectRemoved(paintGroup, aView);
        changed = true;
      }
    }

    return changed;
  }

  /**
   * Sums the group sizes over every node reachable from the roots and throws when the sum differs
   * from elementCount.
   */
  private void verifyCounts() {
    int count = 0;

    log.debug("Quad tree:");
    for (TileNode rootNode : rootNodes) {
      count += logTree(rootNode, "  ");
    }
    int size = nodeGroups.size();
    log.debug("Quad tree totals: " + size + " nodes, " + count + " elements");

    if (count != elementCount) {
      throw new IllegalStateException("Count mismatch: " + count + " vs. " + elementCount);
    }
  }

  private void logVisibleNodes() {
    int count = 0;

    log.debug("Visible nodes:");
    for (TileNode rootNode : rootNodes) {
      count += countVisible(rootNode, visibleGroupList);
    }
    int size = visibleGroupList != null ? visibleGroupList.size() : 0;
    log.debug("Visible nodes totals: " + size + " nodes, " + count + " elements");
  }

  private static void logGroups(String aDescription, Collection<PaintGroup> aGroups) {
    int count = 0;

    log.debug(aDescription + " nodes:");
    for (PaintGroup group : aGroups) {
      TileKey key = (TileKey) group.getId();
      int size = group.getObjects().size();
      count += size;
      String countString = Integer.toString(size);
      log.debug("  " + key + " (" + countString + " elements)");
    }
    log.debug(aDescription + " nodes totals: " + aGroups.size() + " nodes, " + count + " elements");
  }

  private int logTree(TileNode aNode, String aIndentation) {
    PaintGroup group = nodeGroups.get(aNode.getKey());
    int result = group == null ? 0 : group.getObjects().size();
    // An exact count when the node owns a group, "~n" from the node's recorded size otherwise, or
    // "?" when the size is still -1.
    String countString = group == null ? aNode.getSize() != -1 ? "~" + aNode.getSize() : "?" : Integer.toString(result);
    log.debug(aIndentation + aNode.getKey() + " (" + aNode.getState() + ", " + countString + " elements)");
    TileNode[] subNodes = aNode.getChildren();
    for (TileNode subNode : subNodes) {
      result += logTree(subNode, aIndentation + "  ");
    }

    return result;
  }

  /**
   * Sums the sizes of the groups in aVisibleGroups that belong to this node or its descendants,
   * logging each one.
   */
  private int countVisible(TileNode aNode, List<PaintGroup> aVisibleGroups) {
    int result = 0;
    PaintGroup paintGroup = nodeGroups.get(aNode.getKey());
    if (paintGroup != null && aVisibleGroups.contains(paintGroup)) {
      result += paintGroup.getObjects().size();
      String countString = Integer.toString(result);
      log.debug("  " + aNode.getKey() + " (" + countString + " elements)");
    }

    TileNode[] subNodes = aNode.getChildren();
    for (TileNode subNode : subNodes) {
      result += countVisible(subNode, aVisibleGroups);
    }

    return result;
  }

  /**
   * Culling trees ask the bounds index for the objects touching the tile; non-culling trees only
   * ever collect the single tile (0,0,0), by enumerating the whole model.
   */
  public PaintGroup collectGroup(TileKey aKey) {
    ArrayList<Object> objectList;
    if (isCulling()) {
      // initial capacity of a tenth of the maximum node size
      int size = maxElementsPerNode / 10;
      objectList = new ArrayList<Object>(size);
      ObjectCollector collector = new ObjectCollector(this, aKey, objectList);
      ((ILcd2DBoundsIndexedModel) model).applyOnInteract2DBounds(aKey.getTileBounds(), true, collector, 0, 0, 0, 0, true);
      trimList(objectList, size);
    } else {
      if (!aKey.equals(TileKey.create(0, 0, 0, tileGrid))) {
        throw new IllegalStateException("Non-culling collector should only collect tile 0:0,0");
      }
      objectList = collectAll(aKey);
    }

    return new PaintGroup(objectList, aKey, layerType);
  }

  private ArrayList<Object> collectAll(TileKey aKey) {
    // Preallocates for the model's size when it can be counted, and otherwise for one full node.
    int size = model instanceof CountableModel ? ((CountableModel) model).size() : maxElementsPerNode;
    ArrayList<Object> objectList = new ArrayList<Object>(size);
    Enumeration<?> enumeration = model.elements();
    while (enumeration.hasMoreElements()) {
      Object object = enumeration.nextElement();
      // A null key keeps every element, including ones without a point.
      if (aKey != null && !isInTile(object, aKey)) {
        continue;
      }
      objectList.add(object);
    }

    trimList(objectList, size);
    return objectList;
  }

  private boolean isCulling() {
    return culling && styleReference == null;
  }

  /**
   * Splits the given tile into four sub tiles and distributes all elements in the given group over the 4 resulting groups
   * @param aKey the tile to split
   * @param aGroup the group of all elements
   * @return an array of paint groups organized: [ UpperLeftKey, LowerLeftKey, UpperRightKey, LowerRightKey ]
   */
  private PaintGroup[] splitNode(TileKey aKey, PaintGroup aGroup) {
    // Child indices double the parent's on each axis at the next level; for example, key (1,3,2)
    // yields UL (2,6,4), UR (2,7,4), LR (2,7,5) and LL (2,6,5).
    TileKey UL = TileKey.create(aKey.getLevel() + 1, aKey.getX() * SUBDIVISION_FACTOR, aKey.getY() * SUBDIVISION_FACTOR, tileGrid);
    TileKey UR = TileKey.create(aKey.getLevel() + 1, aKey.getX() * SUBDIVISION_FACTOR + 1, aKey.getY() * SUBDIVISION_FACTOR, tileGrid);
    TileKey LR = TileKey.create(aKey.getLevel() + 1, aKey.getX() * SUBDIVISION_FACTOR + 1, aKey.getY() * SUBDIVISION_FACTOR + 1, tileGrid);
    TileKey LL = TileKey.create(aKey.getLevel() + 1, aKey.getX() * SUBDIVISION_FACTOR, aKey.getY() * SUBDIVISION_FACTOR + 1, tileGrid);

    ArrayList<Object> objects = (ArrayList<Object>) aGroup.getObjects();
    int size = objects.size();
    // An even spread over four children is assumed for the initial capacity.
    int expectedSize = size / (SUBDIVISION_FACTOR * SUBDIVISION_FACTOR);
    ArrayList<Object> upperLeftGroup = new ArrayList<Object>(expectedSize);
    ArrayList<Object> upperRightGroup = new ArrayList<Object>(expectedSize);
    ArrayList<Object> lowerRightGroup = new ArrayList<Object>(expectedSize);
    ArrayList<Object> lowerLeftGroup = new ArrayList<Object>(expectedSize);

    for (int i = 0; i < objects.size(); i++) {
      // we split this set
      Object o = objects.get(i);
      // Uses the view the strategy holds, so splitting must only happen after updateNodes has set
      // up a strategy.
      ILcdPoint point2 = getPoint(o);
      if (point2 == null) {
        // objects without a point belong to no sub tile
        continue;
      }

      // The first matching child wins; an object whose point lies in none of the four is dropped
      // from the split.
      if (isPointInTile(point2, UL)) {
        upperLeftGroup.add(o);
      } else if (isPointInTile(point2, UR)) {
        upperRightGroup.add(o);
      } else if (isPointInTile(point2, LR)) {
        lowerRightGroup.add(o);
      } else if (isPointInTile(point2, LL)) {
        lowerLeftGroup.add(o);
      }
    }

    trimList(upperLeftGroup, expectedSize);
    trimList(upperRightGroup, expectedSize);
    trimList(lowerRightGroup, expectedSize);
    trimList(lowerLeftGroup, expectedSize);

    // The result order differs from the order the keys are created in, and populateNode checks it
    // against getChildren.
    PaintGroup[] result = new PaintGroup[]{
        new PaintGroup(upperLeftGroup, UL, layerType),
        new PaintGroup(lowerLeftGroup, LL, layerType),
        new PaintGroup(upperRightGroup, UR, layerType),
        new PaintGroup(lowerRightGroup, LR, layerType),
    };
    return result;
  }

  // trims the list when it uses clearly less than the capacity grown from the expected size
  private static void trimList(ArrayList<Object> aList, int aInitialExpectedSize) {
    // Starts at no less than 2 and grows by half until it covers the list size, then trims when
    // the list uses under 90% of that figure.
    int expectedSize = Math.max(2, aInitialExpectedSize);
    // For example, an expected size of 10 with 40 objects grows to 15, 22, 33 and 49; since 40 is
    // below 44.1 the list is trimmed. The positive check stops the loop if the int overflows.
    while (expectedSize < aList.size() && expectedSize > 0) { expectedSize += expectedSize / 2; }
    if (aList.size() < expectedSize * 0.9) {
      aList.trimToSize();
    }
  }

  private boolean isInTile(Object aObject, TileKey aKey) {
    ILcdPoint point2 = getPoint(aObject);
    return point2 != null && isPointInTile(point2, aKey);
  }

  /**
   * Tests whether a point falls in a tile so that every point belongs to exactly one neighbouring
   * tile.
   */
  private boolean isPointInTile(ILcdPoint aPoint, TileKey aKey) {
    double x = aPoint.getX();
    double y = aPoint.getY();
    TileBounds tileBounds = aKey.getTileBounds();
    // points on a tile's max edge are left to the neighbouring tile
    return tileBounds.contains2D(x, y) && ((!tileGrid.isWrappedX() && x == this.tileBounds.getMaxX()) || x != tileBounds.getMaxX()) && (y == this.tileBounds.getMaxY() || y != tileBounds.getMaxY());
  }

  /**
   * Returns a single point for the given domain object. If there is no point representative for the given domain object, returns null.
   *
   * @param aObject an domain object
   *
   * @return a point2 or null
   */
  private ILcdPoint getPoint(Object aObject) {
    // Requires a strategy to exist, which updateNodes ensures before any splitting or collecting.
    TLspContext view = strategy.getView();
    return resolvePoint(aObject, view);
  }

  private ILcdPoint resolvePoint(Object aDomainObject, TLspContext aView) {
    Object baseShape = aDomainObject;
    // With style targets set, the object's first style target supplies the point, and an object
    // without style targets yields null.
    if (styleTargets != null) {
      ArrayList<Object> shapes = new ArrayList<Object>(1);
      styleTargets.getStyleTargetsSFCT(baseShape, aView, shapes);
      if (shapes.isEmpty()) {
        return null;
      }
      baseShape = shapes.get(0);
    }

    // The domain object is passed along only to describe it in the warning.
    return toPoint(aDomainObject, baseShape);
  }

  private ILcdPoint toPoint(Object aDomainObject, Object baseShape) {
    // Objects the adapter cannot convert are used as their own shape.
    Object shape = ShapeAdapter.fromDomainObject(baseShape);
    if (shape == null) {
      shape = baseShape;
    }
    // A point is used directly, then a focus shape's focus point, then the focus point of a
    // bounded shape's bounds.
    if (shape instanceof ILcdPoint) {
      return (ILcdPoint) shape;
    } else if (shape instanceof FocusShape) {
      FocusShape focusShape = (FocusShape) shape;
      return focusShape.getFocusPoint();
    } else if (shape instanceof BoundedShape) {
      BoundedShape boundedShape = (BoundedShape) shape;
      return boundedShape.getBounds().getFocusPoint();
    } else {
      // Unsupported shapes are logged and yield null, which leaves the object out of bounds
      // computation, grouping and splitting.
      String objectDescription = String.valueOf(aDomainObject);
      if (shape != null) {
        objectDescription += " (geometry type: " + String.valueOf(shape.getClass()) + ")";
      }
      log.warn("Unsupported domain object for plot painting: " + objectDescription + " is not an ILcdBounded");
      return null;
    }
  }

}

/*
 * Provides a layer whose body painter keeps the given mandatory attributes and whose paint groups
 * are cells of a quad tree that is rebuilt on every grouping update. The constructor installs a
 * grouping strategy factory whose two methods both return a QuadTreeGrouping, one with view-clip
 * culling and one without. On each update, QuadTreeGrouping collects the potentially visible
 * objects and trims them to maxCachedObjects. It then builds a root cell spanning the objects'
 * locations and splits it recursively, so that each non-empty leaf becomes one paint group. The
 * last root is kept so that a single changed object can later be routed to the deepest existing
 * leaf group that contains its location.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.lightspeed.view.layer.TLinObjectCollector;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.view.lightspeed.layer.ALinPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.ILinObjectIdentification;
import com.luciad.internal.view.lightspeed.layer.ILinPaintGroupingStrategyFactory;
import com.luciad.internal.view.lightspeed.layer.TLinFilteredPaintGroupId;
import com.luciad.internal.view.lightspeed.layer.TLinFilteredPaintGroupSet;
import com.luciad.internal.view.lightspeed.layer.TLinLayerFriendly;
import com.luciad.internal.view.lightspeed.layer.plots.quadtree.QuadTreeNodeId;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The layer of {@link com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder}: its body is painted by a
 * {@link PlotPainter}, which keeps the given mandatory attributes of every painted object. Its objects are
 * grouped in the cells of a quad tree over the model bounds: a cell with more than the maximum number of
 * objects per node is split into four, and each remaining cell with objects is a paint group (identified by its
 * {@link QuadTreeNodeId}). At most the maximum number of cached objects are grouped, and so painted, at once.
 * The layer has no label paint representation until one is added.
 */
public class TLinPlotLayer extends TLspLayer {

  /**
   * Used only by QuadTreeGrouping, which warns at most once per strategy instance when objects are
   * trimmed.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinPlotLayer.class);

  /**
   * The deepest level of the quad tree, so that objects at one location cannot split cells forever.
   */
  private static final int MAX_LEVEL = 20;

  /**
   * The same instance is set as the BODY painter, so hints given through setPaintingHints reach
   * the painting directly.
   */
  private final PlotPainter painter;
  /**
   * At least 1 after the constructor's clamp; a leaf cell holds at most this many objects unless
   * it is at MAX_LEVEL.
   */
  private final int maxObjectsPerNode;
  /**
   * Not clamped; objects past this count, in collector order, are left out of every paint group.
   */
  private final int maxCachedObjects;
  /**
   * Returned by getLayerType instead of the type handed to the super constructor; it changes only
   * through setLayerType, which rejects null.
   */
  private LayerType layerType = LayerType.REALTIME;

  public TLinPlotLayer(ILcdModel aModel, String aLabel, boolean aOrientationMandatory, Collection<ALinAttribute> aMandatoryAttributes,
                       int aMaxObjectsPerNode, int aMaxCachedObjects) {
    super(aModel, aLabel, LayerType.REALTIME);
    // Clamp example: 0 or -5 becomes 1, so every cell with two or more objects splits until they
    // are separated or level 20 is reached.
    maxObjectsPerNode = Math.max(1, aMaxObjectsPerNode);
    maxCachedObjects = aMaxCachedObjects;
    removePaintRepresentation(TLspPaintRepresentation.LABEL);
    // The two factory methods differ only in the culling flag: the non-culling strategy passes a
    // null clip to the object collector, so objects outside the view clip are grouped as well.
    TLinLayerFriendly.getLayerFriendlyAccessor().setPaintGroupingStrategyFactory(this, new ILinPaintGroupingStrategyFactory() {
      @Override
      public ALinPaintGroupingStrategy createSingleNonCullingPaintGroupingStrategy(TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification) {
        return new QuadTreeGrouping(aLayer, aView, aObjectIdentification, false);
      }

      @Override
      public ALinPaintGroupingStrategy createSinglePaintGroupingStrategy(TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification) {
        return new QuadTreeGrouping(aLayer, aView, aObjectIdentification, true);
      }
    });
    // A new list, so later changes to the caller's collection do not reach the painter.
    painter = new PlotPainter(aOrientationMandatory, new ArrayList<>(aMandatoryAttributes));
    setPainter(TLspPaintRepresentation.BODY, painter);
  }

  /**
   * Sets the hints that the body painter paints with.
   */
  public void setPaintingHints(TLspPlotPaintingHints aPaintingHints) {
    painter.setPaintingHints(aPaintingHints);
    // Invalidated so that painting is redone with the new hints.
    invalidate();
  }

  @Override
  public LayerType getLayerType() {
    return layerType;
  }

  public void setLayerType(LayerType aLayerType) {
    if (aLayerType == null) {
      throw new NullPointerException("Layer type must not be null");
    }
    layerType = aLayerType;
  }

  /**
   * The location by which an object is put in a cell: the center of its bounds, or the focus point of its
   * shape; null for objects that have neither.
   */
  private static double[] locationOf(Object aObject) {
    ILcdBounds bounds = null;
    // A bounded object always uses the center of its bounds, even when it also has a shape; only
    // objects without bounds fall back to the focus point.
    if (aObject instanceof ILcdBounded) {
      bounds = ((ILcdBounded) aObject).getBounds();
    } else {
      ILcdShape shape = ALcdShape.fromDomainObject(aObject);
      if (shape != null) {
        return new double[]{shape.getFocusPoint().getX(), shape.getFocusPoint().getY()};
      }
    }
    // Undefined bounds give null; such objects always land in quadrant 0 in split, and
    // getPaintGroupId routes them to the root id.
    if (bounds == null || !bounds.isDefined()) {
      return null;
    }
    // Example: bounds at (10, 20) with width 4 and height 2 give the location (12, 21).
    return new double[]{bounds.getLocation().getX() + bounds.getWidth() / 2, bounds.getLocation().getY() + bounds.getHeight() / 2};
  }

  /**
   * Groups the potentially visible objects of the layer in the cells of the quad tree.
   */
  private class QuadTreeGrouping extends ALinPaintGroupingStrategy {
    /**
     * True passes the view clip to the collector; false passes null.
     */
    private final boolean culling;
    private boolean warned = false;
    /**
     * Root of the last visible update; null before the first one, and left unchanged by updates in
     * which the layer is not visible.
     */
    private QuadTreeNodeId root;

    QuadTreeGrouping(TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification, boolean aCulling) {
      super(aLayer, aView, true, aObjectIdentification);
      culling = aCulling;
    }

    @Override
    protected void updatePaintGroups(TLspContext aViewContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aVisible,
                                     TLinFilteredPaintGroupSet.UnFilteredEdit aEdit) {
      // Stays empty when the layer is not visible, so computeEdit then receives no groups.
      List<TLspPaintGroup> paintGroups = new ArrayList<>();
      if (aVisible) {
        ILcdModel model = getObjectCollectorModel();
        // Copied into a list of its own so that subList and the recursive splitting work on a
        // stable list.
        List<Object> objects = new ArrayList<>(TLinObjectCollector.collectPotentiallyVisibleObjects(
            model, aViewContext, aDrapingContext, culling ? aViewClip : null,
            getMinimumObjectSizeForPainting(), getObjectViewMargin(), getObjectWorldMargin(),
            getModelQueryConfiguration(), getFilter()));
        // Example: 12000 collected objects with a maximum of 10000 keep the first 10000 in
        // collector order, with a single warning.
        if (objects.size() > maxCachedObjects) {
          if (!warned) {
            warned = true;
            sLogger.warn("Layer " + getLabel() + " paints " + maxCachedObjects + " of its " + objects.size() + " objects");
          }
          objects = objects.subList(0, maxCachedObjects);
        }
        // The root is rebuilt from the trimmed objects on every update, so the cells always fit
        // the current locations.
        root = createRoot(model, objects);
        split(root, objects, paintGroups);
      }
      computeEdit(aEdit, paintGroups);
    }

    private QuadTreeNodeId createRoot(ILcdModel aModel, List<Object> aObjects) {
      // The geodetic flag is computed once and carried into every child cell by split.
      boolean geodetic = aModel != null && aModel.getModelReference() instanceof ILcdGeodeticReference;
      double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
      double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
      for (Object object : aObjects) {
        double[] location = locationOf(object);
        if (location != null) {
          minX = Math.min(minX, location[0]);
          minY = Math.min(minY, location[1]);
          maxX = Math.max(maxX, location[0]);
          maxY = Math.max(maxY, location[1]);
        }
      }
      // This holds only when no object has a location, because the infinities are then untouched;
      // the root becomes a point at (0, 0), which the next step widens.
      if (minX > maxX) {
        minX = minY = maxX = maxY = 0;
      }
      // A cell needs a width: equal left and right would mean a cell around the whole world.
      if (maxX <= minX) {
        // Example: all locations at x = 30 give maxX = 30.000001; at x = 180 the cell becomes
        // 179.999999 to 180, so the right edge never passes 180. A zero height is left as it is.
        if (minX < 180) {
          maxX = Math.min(minX + 1e-6, 180);
        } else {
          minX = maxX - 1e-6;
        }
      }
      // The root is level 0, row 0, column 0 of the grid.
      return new QuadTreeNodeId(0, 0, 0, new TLinGridCellBounds(minX, minY, maxX, maxY, geodetic));
    }

    /**
     * Makes a paint group of the node's objects, or divides them over its four children (row-major, as
     * {@link com.luciad.internal.view.lightspeed.layer.plots.quadtree.QuadNode} orders them).
     */
    private void split(QuadTreeNodeId aNode, List<Object> aObjects, List<TLspPaintGroup> aPaintGroupsSFCT) {
      // Empty quadrants create neither a paint group nor deeper nodes.
      if (aObjects.isEmpty()) {
        return;
      }
      // MAX_LEVEL stops the recursion when more objects than the maximum share one location and
      // could never be separated.
      if (aObjects.size() <= maxObjectsPerNode || aNode.getLevel() >= MAX_LEVEL) {
        // The group id is derived from the node by the inherited getPaintGroupId, so a cell's id
        // depends only on its node.
        aPaintGroupsSFCT.add(new TLspPaintGroup(aObjects, getPaintGroupId(aNode, null), null));
        return;
      }
      TLinGridCellBounds cell = aNode.getCellBounds();
      double midX = (cell.getLeftX() + cell.getRightX()) / 2;
      double midY = (cell.getLowerY() + cell.getUpperY()) / 2;
      List<List<Object>> quadrants = new ArrayList<>();
      for (int i = 0; i < 4; i++) {
        quadrants.add(new ArrayList<>());
      }
      for (Object object : aObjects) {
        double[] location = locationOf(object);
        // Bit 1 of the index means the upper half (y >= midY) and bit 0 the right half (x >=
        // midX); e.g. a point right of and below the center gives 0 + 1 = 1. Points on a mid line
        // go up or right, and objects without a location always go to 0.
        int quadrant = location == null ? 0 : (location[1] < midY ? 0 : 2) + (location[0] < midX ? 0 : 1);
        quadrants.get(quadrant).add(object);
      }
      for (int i = 0; i < 4; i++) {
        // Example: the child i = 3 of the node at row 3, column 5 gets row 7, column 11 in the
        // grid of the next level.
        int row = aNode.getRow() * 2 + i / 2;
        int column = aNode.getColumn() * 2 + i % 2;
        // Even i takes the left half and odd i the right half; i < 2 takes the lower half and i >=
        // 2 the upper half, matching the quadrant index above.
        TLinGridCellBounds childCell = new TLinGridCellBounds(i % 2 == 0 ? cell.getLeftX() : midX, i / 2 == 0 ? cell.getLowerY() : midY,
                                                              i % 2 == 0 ? midX : cell.getRightX(), i / 2 == 0 ? midY : cell.getUpperY(),
                                                              cell.isGeodetic());
        split(new QuadTreeNodeId(aNode.getLevel() + 1, row, column, childCell), quadrants.get(i), aPaintGroupsSFCT);
      }
    }

    /**
     * A changed object goes to the deepest current cell that holds its location, or to the root cell.
     */
    @Override
    protected TLinFilteredPaintGroupId getPaintGroupId(Object aObject, TLspContext aModelContext, TLspContext aDrapingContext,
                                                       List<TLspPaintGroup> aPaintGroups, boolean aVisible) {
      // Objects are not grouped while the layer is invisible or before any root has been built.
      if (!aVisible || root == null) {
        return null;
      }
      double[] location = locationOf(aObject);
      TLinFilteredPaintGroupId result = null;
      int resultLevel = -1;
      // Without a location the loop is skipped, so the object goes to the root id.
      for (TLspPaintGroup paintGroup : location == null ? Collections.<TLspPaintGroup>emptyList() : aPaintGroups) {
        // Among the groups whose cell contains the location, the one at the highest level wins,
        // which is the deepest current cell.
        Object base = ((TLinFilteredPaintGroupId) paintGroup.getIdentifier()).getBasePaintGroupId();
        if (base instanceof QuadTreeNodeId && ((QuadTreeNodeId) base).getLevel() > resultLevel
            && ((QuadTreeNodeId) base).getCellBounds().contains2D(location[0], location[1])) {
          result = (TLinFilteredPaintGroupId) paintGroup.getIdentifier();
          resultLevel = ((QuadTreeNodeId) base).getLevel();
        }
      }
      // The root id is the fallback even when the current groups hold no group for the root cell.
      return result != null ? result : getPaintGroupId(root, null);
    }
  }
}

package com.luciad.internal.view.cache;

import com.luciad.internal.lightspeed.view.layer.LayerObjectCollector;
import com.luciad.internal.util.common.FilteredCollection;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.query.PickQuery;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.EditableRectangle;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.ModelLocks;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.util.Collection;

/**
 * Narrows the objects of a paint group down to the candidates that lie near a query area in the view.
 * The candidates are collected lazily from the model of the layer.
 */
class CandidateFilter {

  /**
   * This instance has no query area, so it never filters and never computes candidates.
   */
  static CandidateFilter EMPTY = new CandidateFilter();

  // groups with at most THRESHOLD objects are never filtered
  private static final int THRESHOLD = 10;

  // this is the minimum margin that our queries can have
  private static final int MIN_MARGIN = 5;

  private final TLspContext context;
  private final EditableRectangle queryArea;
  private Collection<Object> candidates;

  private CandidateFilter() {
    context = null;
    queryArea = null;
  }

  public CandidateFilter(PickQuery query, TLspContext context) {
    this(query.getQueryShape(), query.getSensitivity(), context);
  }

  public CandidateFilter(ILcdBounds queryShape, double sensitivity, TLspContext context) {
    this.context = context;
    // The margin is at least MIN_MARGIN. For example, a query area at (100, 50) of size 10 x 20
    // with sensitivity 2 uses a margin of 5 and becomes (95, 45) of size 20 x 30.
    sensitivity = Math.max(MIN_MARGIN, sensitivity);
    this.queryArea = new EditableRectangle(
        queryShape.getLocation().getX() - sensitivity,
        queryShape.getLocation().getY() - sensitivity,
        queryShape.getWidth() + 2 * sensitivity,
        queryShape.getHeight() + 2 * sensitivity
    );
  }

  /**
   * The candidates are computed once, under this object's monitor, and then reused for every group
   * filtered by this instance.
   */
  private synchronized Collection<Object> computeCandidates() {
    if (candidates == null) {
      // apply margins if the layer is a managed layer
      double minSize = 0;
      double viewMargin = 0;
      double worldMargin = 0;
      // Layers other than ManagedPaintLayer are collected with zero minimum size and zero margins.
      if (context.getLayer() instanceof ManagedPaintLayer) {
        ManagedPaintLayer l2 = (ManagedPaintLayer) context.getLayer();
        minSize = l2.getMinimumObjectSizeForPainting();
        viewMargin = l2.getObjectViewMargin();
        worldMargin = l2.getObjectWorldMargin();
      }

      // collect with margin filtering
      ILcdModel model = context.getModel();
      // The model's read lock is held while its objects are collected.
      try (LockHandle lock = ModelLocks.readLock(model)) {
        TLspContext parent = ViewScaleUtils.getParentReference(context);
        candidates = LayerObjectCollector.collectObjects(model, context, parent, queryArea, minSize, viewMargin,
                                                         worldMargin,
                                                         context.getLayer() instanceof ManagedPaintLayer ?
                                                         ((ManagedPaintLayer) context.getLayer()).getModelQueryConfiguration() : null,
                                                         null);
      }
    }
    return candidates;
  }

  /**
   * Filters a set of query results based on the bounds of the selected area.
   *
   * @param group the paint group
   * @return the objects of the given group that remain after filtering
   */
  public Collection filterObjects(PaintGroup group) {
    // Small groups and groups not in the REGULAR state are returned unchanged, without touching
    // the model.
    if (!shouldFilter(group)) {
      return group.getObjects();
    }
    Collection<?> queryResult = group.getObjects();
    Collection<Object> sensitiveSet = computeCandidates();
    // The result contains the group's objects restricted to the candidate set.
    return new FilteredCollection(queryResult, sensitiveSet);
  }

  private boolean shouldFilter(PaintGroup group) {
    return queryArea != null &&
           group.getPaintState() == TLspPaintState.REGULAR &&
           group.getObjects().size() > THRESHOLD;
  }
}

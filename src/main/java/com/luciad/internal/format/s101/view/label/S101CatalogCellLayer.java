/*
 * Paint-grouping strategy for a Lightspeed layer that builds its paint groups from a shared S101
 * feature index. On each paint update it works out the query bounds and a map scale from the
 * camera. It then has the index update itself with the layer filter, those bounds, that scale and
 * the display settings, and turns each group of the index into one regular paint group. Disposal
 * of a catalog cell model and any model change invalidate the index, while display-setting changes
 * invalidate this layer. Every access to the index in this class holds its write lock, and dispose
 * must run to drop the disposal listeners the constructor adds.
 */
package com.luciad.internal.format.s101.view.label;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.model.ILcdS101CatalogCellModel;
import com.luciad.internal.format.s101.view.FeatureSortKey;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.lightspeed.view.layer.TLinObjectCollector;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.view.lightspeed.layer.ALinPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.ILinObjectIdentification;
import com.luciad.internal.view.lightspeed.layer.TLinFilteredPaintGroupId;
import com.luciad.internal.view.lightspeed.layer.TLinFilteredPaintGroupSet;
import com.luciad.internal.view.lightspeed.painter.earth.TLinClipCenterUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.MapScale;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Rebuilds labelled items from the S101 view on each asynchronous paint and invalidates whenever a
 * catalog cell is disposed.
 */
public class S101CatalogCellLayer extends ALinPaintGroupingStrategy {

  private final S101FeatureIndex view;
  private final DisplaySettings source;
  private final TLinClipCenterUtil pointLocator = new TLinClipCenterUtil();
  /**
   * One listener instance is kept so dispose removes exactly the object that was added; a method
   * reference created again in dispose is not guaranteed to equal this one.
   */
  private final Consumer<ILcdS101CatalogCellModel> disposalListener = this::onCatalogCellDisposed;

  public S101CatalogCellLayer(TLspLayer aLayer,
                              ILspView objectHovering,
                              boolean async,
                              ILinObjectIdentification cacheManager,
                              S101FeatureIndex aS101View,
                              DisplaySettings source) {

    super(aLayer, objectHovering, async, cacheManager);
    view = aS101View;
    this.source = source;
    // The listener holds this layer weakly, so the source does not keep it alive.
    this.source.addPropertyChangeListener(new WeakInvalidationListener(this));

    TLspLayer layer = aLayer;
    // Disposal listeners are attached only to direct ILcdS101CatalogCellModel children of a
    // composite model; dispose removes the same set.
    if (layer.getModel() instanceof ILcdModelTreeNode) {
      ILcdModelTreeNode compositeModel = (ILcdModelTreeNode) layer.getModel();
      compositeModel.getModels()
                    .forEach(model -> {
                      if (model instanceof ILcdS101CatalogCellModel) {
                        ILcdS101CatalogCellModel cellModel = (ILcdS101CatalogCellModel) model;
                        cellModel.addDisposalListener(disposalListener);
                      }
                    });
    }
  }

  private void onCatalogCellDisposed(ILcdS101CatalogCellModel cellModel) {
    // The write lock keeps the index from being invalidated while a paint update or the label
    // styler's read lock is using it.
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(this.view)) {
      view.invalidate();
    }
  }

  @Override
  public void dispose() {
    if (getLayer().getModel() instanceof ILcdModelTreeNode) {
      ILcdModelTreeNode compositeModel = (ILcdModelTreeNode) getLayer().getModel();
      compositeModel.getModels()
                    .forEach(model -> {
                      if (model instanceof ILcdS101CatalogCellModel) {
                        ILcdS101CatalogCellModel cellModel = (ILcdS101CatalogCellModel) model;
                        cellModel.removeDisposalListener(disposalListener);
                      }
                    });
    }

    // Listeners are removed before the superclass dispose runs, while the layer and its model are
    // still reachable.
    super.dispose();
  }

  @Override
  public List<TLspPaintGroup> getPaintGroups(TLspPaintState layerMode) {
    // The superclass list is copied into a new ArrayList, so callers get a list they can change
    // without touching the superclass's list.
    List<TLspPaintGroup> items = new ArrayList<>(super.getPaintGroups(layerMode));
    return items;
  }

  @Override
  public List<TLspPaintGroup> updatePaintGroups(ILcdBounds rect, TLspPaintState layerMode) {
    // The list from the superclass is sorted in place, so it must be mutable. Every identifier
    // must be a TLinFilteredPaintGroupId whose base id is a FeatureSortKey, as built from
    // groupByKind keys below; anything else throws ClassCastException.
    List<TLspPaintGroup> candidates = super.updatePaintGroups(rect, layerMode);
    // Candidates are sorted by the sort key of each group id, which gives a deterministic pick order.
    candidates.sort(
            Comparator.comparing(item -> (FeatureSortKey) ((TLinFilteredPaintGroupId) item.getIdentifier()).getBasePaintGroupId()));
    return candidates;
  }

  @Override
  protected synchronized void updatePaintGroups(TLspContext paintable,
                                                TLspContext context,
                                                ILcdBounds bounds,
                                                boolean visible,
                                                TLinFilteredPaintGroupSet.UnFilteredEdit cursor) {

    // An invisible layer clears the cursor's items instead of querying the view.
    if (!visible) {
      computeEdit(cursor, Collections.emptyList());
      return;
    }

    // A null result from the collector leaves the bounds null; adjustForPoint passes null through
    // unchanged, and view.update receives it as is.
    TLinObjectCollector.ApplyOnInteractParams clipParams = TLinObjectCollector.getApplyOnInteractParams(
            (ILcd2DBoundsIndexedModel) getObjectCollectorModel(),
            paintable, context,
            bounds, 0,
            getLayer().getObjectViewMargin(),
            getLayer().getObjectWorldMargin());
    bounds = clipParams != null ? clipParams.fBounds : null;
    // The query bounds are narrowed to a small square around the located point when possible.
    bounds = adjustForPoint(paintable, bounds);

    // The camera's internal scale is converted to a map scale for the view's world reference.
    MapScale dc = new MapScale(MapScaleConverter.internalScale2MapScale(paintable.getViewXYZWorldTransformation().getScale(), -1,
                                                                        paintable.getXYZWorldReference()));

    try (TLcdLockUtil.Lock context2 = TLcdLockUtil.writeLock(view)) {
      view.update(getLayer().getFilter(), bounds, dc, source);

      // Each entry of groupByKind becomes one paint group whose id wraps the entry key, always in
      // REGULAR paint state. The list capacity is sized from the cursor's previous group count.
      List<TLspPaintGroup> result = view.groupByKind().entrySet().stream()
                           .map(e -> new TLspPaintGroup(e.getValue(),
                                                   new TLinFilteredPaintGroupId(e.getKey(), TLspPaintState.REGULAR),
                                                   TLspPaintState.REGULAR))
                           .collect(Collectors.toCollection(() -> new ArrayList<>(cursor.getOriginalPaintGroups().size())));

      // The edit is computed while the lock is still held, so the index cannot change while its
      // groups are being compared against the cursor's.
      computeEdit(cursor, result);
    }
  }

  @Override
  protected TLinFilteredPaintGroupId getPaintGroupId(Object object,
                TLspContext paintable,
                TLspContext context,
                List<TLspPaintGroup> objectsAtLocation,
                boolean objectHoverable) {

    // Every lookup invalidates the layer before searching.
    invalidate();

    // Groups are checked in list order, and the first one containing the object decides the id.
    for (TLspPaintGroup item : objectsAtLocation) {
      if (item.getObjects().contains(object)) {
        return (TLinFilteredPaintGroupId) item.getIdentifier();
      }
    }

    // Returns null when no item holds the object.
    return null;
  }

  private ILcdBounds adjustForPoint(TLspContext paintable,
                                    ILcdBounds bounds) {
    // Null bounds pass through unchanged.
    if (bounds == null) {
      return null;
    }
    if (!hasPixelScale(paintable)) {
      // Without a 3D transformation there is no distance to size the buffer with.
      return bounds;
    }

    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    // When no clip center can be chosen, the full bounds are kept.
    if (!pointLocator.chooseClipCenter(paintable, bounds, point)) {
      return bounds;
    }

    // Square buffer around the located point, scaled with the transformation's distance.
    double bufferSize = 0.000009 * ((TLspViewXYZWorldTransformation3D) paintable.getViewXYZWorldTransformation()).getDistance();
    // For example, a distance of 1,000,000 gives a buffer of 9, so the square runs from x − 4.5 to
    // x + 4.5 and from y − 4.5 to y + 4.5.
    return new TLcdLonLatBounds(
            point.getX() - bufferSize / 2.0,
            point.getY() - bufferSize / 2.0,
            bufferSize, bufferSize);
  }

  /**
   * True exactly when the cast to TLspViewXYZWorldTransformation3D in adjustForPoint will succeed.
   */
  private static boolean hasPixelScale(TLspContext paintable) {
    return paintable.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * A change of the model drops the cached features of the index before the paint groups follow it.
   */
  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(view)) {
      view.invalidate();
    }
    super.modelChanged(aEvent);
  }
}

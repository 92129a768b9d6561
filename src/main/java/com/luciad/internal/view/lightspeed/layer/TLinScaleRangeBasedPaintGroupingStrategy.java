/*
 * Collects the objects of a layer whose loading depends on scale. In a 3D geocentric view it
 * splits the view clip into a 4x4 grid of pixel tiles. For each tile it estimates the scale at the
 * surface point under the tile's center. That scale decides whether the body scale range skips the
 * tile and which model query condition it loads with. The objects from all tiles are merged,
 * without duplicates, into one paint group passed to computeEdit. When canUseTiling is false or
 * the layer is invisible, the superclass update is used unchanged.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.layer.TLinObjectCollector;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.camera.HorizonUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The single paint group strategy of a {@link TLspLayer} whose loading depends on the scale. In a
 * 3D view the scale differs over the view: near the eye it is larger than towards the horizon. This
 * strategy then loads the objects tile by tile: the view clip is split into tiles of view pixels,
 * and each tile takes the model query condition and the layer's body scale range at its own scale
 * (the scale at the point of the earth's surface at its center). In other views, or for layers
 * whose loading does not depend on the scale, it works as {@link TLinSinglePaintGroupingStrategy}.
 */
public class TLinScaleRangeBasedPaintGroupingStrategy extends TLinSinglePaintGroupingStrategy {

  /**
   * The view clip is split into TILES x TILES tiles.
   */
  private static final int TILES = 4;

  public TLinScaleRangeBasedPaintGroupingStrategy(TLspLayer aLayer,
                                                  ILspView aView,
                                                  ILinObjectIdentification aObjectIdentification) {
    super(aLayer, aView, aObjectIdentification);
  }

  /**
   * Returns whether the layer's objects are loaded tile by tile in the given view: for a 3D view on a
   * geocentric world, a model indexed on its bounds, and a layer whose loading depends on the scale
   * (a model query configuration with scale breaks, or a scale range for the bodies). The layer then
   * judges no paint representation out of scale as a whole: the tiles do.
   *
   * @param aLayer          the layer
   * @param aView           the view
   * @param aV2W            the view-world transformation of the view
   * @param aWorldReference the world reference of the view
   * @return whether the objects are loaded tile by tile
   */
  public boolean canUseTiling(TLspLayer aLayer, ILspView aView, ALspViewXYZWorldTransformation aV2W, ILcdXYZWorldReference aWorldReference) {
    // All four conditions must hold. For example, a 3D geocentric view of a bounds-indexed model
    // with no scale breaks and no body scale range is not tiled, because a single scale would
    // serve it equally well.
    return aV2W instanceof TLspViewXYZWorldTransformation3D &&
           aWorldReference instanceof ILcdGeocentricReference &&
           aLayer.getModel() instanceof ILcd2DBoundsIndexedModel &&
           (!aLayer.getModelQueryConfiguration().getScales().isEmpty() || aLayer.getScaleRange(TLspPaintRepresentation.BODY) != null);
  }

  @Override
  protected void updatePaintGroups(TLspContext aViewContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aVisible, TLinFilteredPaintGroupSet.UnFilteredEdit aEdit) {
    TLspLayer layer = getLayer();
    // Invisible layers and non-tiled cases are left entirely to the superclass.
    if (!aVisible || !canUseTiling(layer, aViewContext.getView(), aViewContext.getViewXYZWorldTransformation(), aViewContext.getXYZWorldReference())) {
      super.updatePaintGroups(aViewContext, aDrapingContext, aViewClip, aVisible, aEdit);
      return;
    }
    TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aViewContext.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldReference = aViewContext.getXYZWorldReference();
    ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) worldReference).getGeodeticDatum().getEllipsoid();
    // Local scales are divided by this so that they can be compared with the layer's scale range
    // and turned into map scales.
    double featureScale = TLinContextUtilities.getFeatureScale(v2w);
    ILcdInterval scaleRange = layer.getScaleRange(TLspPaintRepresentation.BODY);
    ILcdModel model = getObjectCollectorModel();

    // A null clip stands for the whole view: origin 0,0 and the transformation's size. For
    // example, a 1024x768 view gives 256x192 tiles, the first centered at 128,96.
    double x0 = aViewClip == null ? 0 : aViewClip.getLocation().getX();
    double y0 = aViewClip == null ? 0 : aViewClip.getLocation().getY();
    double width = aViewClip == null ? v2w.getWidth() : aViewClip.getWidth();
    double height = aViewClip == null ? v2w.getHeight() : aViewClip.getHeight();
    double tileWidth = width / TILES;
    double tileHeight = height / TILES;

    // Identity set, so an object that falls in several tiles is added to the group only once.
    Set<Object> objects = new TLcdIdentityHashSet<Object>();
    for (int i = 0; i < TILES; i++) {
      for (int j = 0; j < TILES; j++) {
        double tileX = x0 + i * tileWidth;
        double tileY = y0 + j * tileHeight;
        // Internal scale: view pixels per world unit, without the feature scale.
        double scale = localScale(v2w, ellipsoid, tileX + tileWidth / 2, tileY + tileHeight / 2) / featureScale;
        // A tile whose center scale falls outside the body range loads nothing. Neighbouring tiles
        // at other distances from the eye may still load objects.
        if (scaleRange != null && (scale < scaleRange.getMin() || scale > scaleRange.getMax())) {
          continue;
        }
        ILcdOGCCondition condition = layer.getModelQueryConfiguration().getCondition(MapScaleConverter.internalScale2MapScale(scale, -1, worldReference));
        // A tile whose scale maps to the load-nothing condition is skipped without querying the
        // model; the check compares identity with the constant.
        if (condition == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
          continue;
        }
        // Gives the tile's condition to every scale the collector might compute for the tile, so
        // the condition chosen from the tile's center scale is the one applied.
        TLcdModelQueryConfiguration tileConfiguration = TLcdModelQueryConfiguration.newBuilder().nonDefinedScales(condition).build();
        // Each query is bounded to the tile's view rectangle, with the layer's own margins,
        // minimum object size and filter.
        objects.addAll(TLinObjectCollector.collectPotentiallyVisibleObjects(
            model,
            aViewContext,
            aDrapingContext,
            new TLcdXYBounds(tileX, tileY, tileWidth, tileHeight),
            layer.getMinimumObjectSizeForPainting(),
            layer.getObjectViewMargin(),
            layer.getObjectWorldMargin(),
            tileConfiguration,
            layer.getFilter()
        ));
      }
    }
    // The merged objects of all tiles form a single group, which computeEdit records in the edit
    // as the superclass does with its one group.
    List<TLspPaintGroup> paintGroups = Collections.singletonList(new TLspPaintGroup(objects, fUnfilteredPaintGroupId, null));
    computeEdit(aEdit, paintGroups);
  }

  /**
   * The scale at a view point: view pixels per world unit, at the point of the earth's surface the
   * view point shows (the horizon point in its direction when it shows no surface).
   */
  private static double localScale(TLspViewXYZWorldTransformation3D aV2W, ILcdEllipsoid aEllipsoid, double aViewX, double aViewY) {
    // Estimated by finite difference: the world distance between the surface points under two view
    // pixels one apart horizontally. For example, a distance of 20 world units gives 1/20 = 0.05
    // pixels per world unit.
    ILcdPoint first = surfacePoint(aV2W, aEllipsoid, aViewX, aViewY);
    ILcdPoint second = surfacePoint(aV2W, aEllipsoid, aViewX + 1, aViewY);
    double dx = first.getX() - second.getX();
    double dy = first.getY() - second.getY();
    double dz = first.getZ() - second.getZ();
    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
    // Falls back to the view's overall scale when both pixels give the same point, for example
    // when both map to one horizon point.
    return distance > 0 ? 1.0 / distance : aV2W.getScale();
  }

  private static ILcdPoint surfacePoint(TLspViewXYZWorldTransformation3D aV2W, ILcdEllipsoid aEllipsoid, double aViewX, double aViewY) {
    TLcdXYZPoint rayPoint = new TLcdXYZPoint();
    // Gives a world point on the ray through this view pixel; the ray from the eye through it is
    // intersected with the ellipsoid.
    aV2W.viewPoint2WorldSFCT(new TLcdXYZPoint(aViewX, aViewY, 1.0), rayPoint);
    ILcdPoint eye = aV2W.getEyePoint();
    TLcdXYZPoint nearest = new TLcdXYZPoint();
    TLcdXYZPoint other = new TLcdXYZPoint();
    int count = TLinIntersectionUtil.rayEllipsoidIntersections(eye, rayPoint, aEllipsoid, nearest, other);
    // A ray that misses the earth uses the horizon point in its direction instead, so every tile
    // still gets a finite scale.
    if (count == 0) {
      TLcdXYZPoint horizon = new TLcdXYZPoint();
      HorizonUtil.computeHorizonPointSFCT(aV2W, aEllipsoid, 0, rayPoint, horizon);
      return horizon;
    }
    // Whatever the names, the code returns whichever of the two hits is closer to the eye, which
    // is the surface the viewer sees.
    if (count == 2 && distanceSquared(eye, other) < distanceSquared(eye, nearest)) {
      return other;
    }
    return nearest;
  }

  private static double distanceSquared(ILcdPoint aFirst, ILcdPoint aSecond) {
    double dx = aFirst.getX() - aSecond.getX();
    double dy = aFirst.getY() - aSecond.getY();
    double dz = aFirst.getZ() - aSecond.getZ();
    return dx * dx + dy * dy + dz * dz;
  }
}

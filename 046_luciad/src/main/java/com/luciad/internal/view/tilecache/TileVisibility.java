/*
 * Decides whether an earth tile counts as visible for a paint pass. isVisible picks the scale (the
 * view's altitude exaggeration for non-draped passes, 1 for draped ones), then tries
 * intersectsLayers first and otherwise isTileVisible. isTileVisible validates both references,
 * reuses a cached answer when possible, and otherwise tests the tile's view bounds against the
 * frustum, using a cached geodetic shape as well for geocentric 3D views at scale 1. The tile
 * bounds, the geodetic shape and the visibility result are stored in the tile's own object cache
 * under the three keys, so this object holds only the expected world reference.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileSource;
import com.luciad.internal.earth.geodetic.GeodeticBounds;
import com.luciad.internal.earth.geodetic.GeodeticBoundsFactory;
import com.luciad.internal.earth.geodetic.GeodeticShape;
import com.luciad.internal.lightspeed.view.BoundedLayer;
import com.luciad.internal.lightspeed.view.culling.FrustumTests;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.lightspeed.view.layer.LayerVisibility;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.transformation.RenderParams;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.stream.Collectors;

public class TileVisibility {

  /**
   * Both the tile's georeference and the view's reference must match this by identity or equals,
   * otherwise isTileVisible throws IllegalArgumentException.
   */
  private final ILcdXYZWorldReference xyzWorldReference;

  /**
   * Caching key used to store a {@link GeodeticShape} in the tile.
   */
  public static final Object geodeticCacheKey = new Object();

  /**
   * Caching key used to store an object containing a {@link ViewBounds} in the tile.
   */
  public static final Object boundsCacheKey = new Object();

  public TileVisibility(ILcdXYZWorldReference pXYZWorldReference) {
    xyzWorldReference = pXYZWorldReference;
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  //caching a single boolean indicating the visibility of a tile
  private static final Object visibilityCacheKey = new Object();

  /**
   * The layer check runs first and short-circuits the bounds test; the local xyzWorldReference
   * below shadows the field and is the view's reference that isTileVisible checks against the
   * field.
   */
  public boolean isVisible(TileSource tileSource, TLcdEarthTile tile, TLspContext layerViewRef, TLspPaintPass representationKey) {
    RenderParams renderParams = layerViewRef.getViewXYZWorldTransformation();
    ILcdXYZWorldReference xyzWorldReference = layerViewRef.getXYZWorldReference();
    // Only non-draped tiles are scaled by the altitude exaggeration; draped tiles always use scale 1.
    double scale = (representationKey.getPaintDraping() == PaintDraping.NOT_DRAPING) ? layerViewRef.getView().getAltitudeExaggerationFactor() : 1;

    return intersectsLayers(tileSource, tile, layerViewRef) ||
           isTileVisible(tile, renderParams, xyzWorldReference, scale);
  }

  /**
   * Same decision as the TLspContext variant, with the altitude exaggeration read from the
   * asynchronous context; the context is passed on to intersectsLayers as a TLspContext.
   */
  public boolean isVisible(TileSource tileSource, TLcdEarthTile tile, AsyncLayerContext context, TLspPaintPass representationKey) {
    RenderParams renderParams = context.getViewXYZWorldTransformation();
    ILcdXYZWorldReference xyzWorldReference = context.getXYZWorldReference();
    double scale = (representationKey.getPaintDraping() == PaintDraping.NOT_DRAPING) ? context.getAltitudeExaggeration() : 1;

    return intersectsLayers(tileSource, tile, context) ||
           isTileVisible(tile, renderParams, xyzWorldReference, scale);
  }

  /**
   * Only for 3D view transformations: keeps the terrain layer view's layers whose bounds overlap
   * the tile's geodetic bounds in 2D, and returns true at the first one LayerVisibility reports as
   * visible in a rectangle covering the whole view. Returns false for other transformations or
   * when there are no layers.
   */
  private boolean intersectsLayers(TileSource tileSource, TLcdEarthTile tile, TLspContext layerViewRef) {
    if (layerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      List<BoundedLayer> layers = ((TerrainLayerView) layerViewRef.getView().getServices().getLayerView()).getLayers();

      if (!layers.isEmpty()) {
        // The geodetic tile bounds are rebuilt from level and tile X/Y in a new geodetic reference
        // on every call.
        GeodeticBounds tileBounds = GeodeticBoundsFactory.createBounds(tileSource, tile.getLevel(), tile.getTileX(), tile.getTileY(), new TLcdGeodeticReference());
        List<BoundedLayer> filteredLayers = layers.stream().filter(layer -> layer.getBounds().interacts2D(tileBounds)).collect(Collectors.toList());

        ViewRectangle viewRectangle = new ViewRectangle(0, 0, layerViewRef.getView().getWidth(), layerViewRef.getView().getHeight());
        for (int i = 0; i < filteredLayers.size(); i++) {
          ILcdBounds layerBounds = filteredLayers.get(i).getBounds();
          if (LayerVisibility.isVisible(layerBounds, layerViewRef, null, viewRectangle, 0, 0, 0)) {
            if (layerBounds.interacts2D(tileBounds)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  private boolean isTileVisible(TLcdEarthTile tile, RenderParams viewToWorldTransformation, ILcdXYZWorldReference xyzView, double scale) {
    // Both reference checks run before any cache read, so a mismatched tile or view throws even
    // when a cached answer exists.
    if (!isValidReference(tile.getGeoReference())) {
      throw new IllegalArgumentException("Invalid tile reference: expected=" + xyzWorldReference + ", actual=" + tile.getGeoReference());
    }
    if (!isValidReference(xyzView)) {
      throw new IllegalArgumentException("Invalid view reference: expected=" + xyzWorldReference + ", actual=" + xyzView);
    }

    VisibilityCacheEntry cacheEntry = (VisibilityCacheEntry) tile.getCachedObject(visibilityCacheKey);

    //the cached result is only reused for the same view snapshot and scale, and when there is no clip
    Object snapshot = viewToWorldTransformation.snapshot();
    Rectangle2D clip = viewToWorldTransformation.getClipBounds();
    // When a clip is present the cache is neither read nor written (see the store below), so only
    // unclipped results are reused.
    if (cacheEntry != null && clip == null) {
      if (cacheEntry.matches(snapshot, scale)) {
        return cacheEntry.visible;
      }
    }

    //visibility of the tile will need to be calculated for real
    ILcdBounds viewBounds = getTileBounds(tile, xyzView, scale);

    // The frustum from ViewScaleUtils.getEffectiveClip is used by every branch below.
    TLspFrustum frustum = ViewScaleUtils.getEffectiveClip(viewToWorldTransformation);
    boolean visible;
    // Geocentric references with a 3D transformation add the VisibilityTests checks; any other
    // combination uses the frustum test alone.
    if (xyzView instanceof ILcdGeocentricReference && viewToWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) xyzView;
      TLspViewXYZWorldTransformation3D viewXYZWorldTransformation3D = (TLspViewXYZWorldTransformation3D) viewToWorldTransformation;
      // the cached geodetic shape is only used for unscaled terrain
      GeodeticShape geodeticShape = scale == 1 ? (GeodeticShape) tile.getCachedObject(geodeticCacheKey) : null;

      // With a cached shape, both the shape and the view bounds must pass the frustum and
      // VisibilityTests.areAllPointsVisible must return false; without one, the view bounds must
      // pass the frustum and VisibilityTests.isBoundsVisible must return false.
      if (geodeticShape != null) {
        //there is a geodetic shape for this tile
        visible = FrustumTests.isVisible(frustum, geodeticShape) &&
                  frustum.isBoundsVisible(viewBounds) &&
                  !VisibilityTests.areAllPointsVisible(geocentricReference, viewXYZWorldTransformation3D, geodeticShape);
      } else {
        //there is no geodetic shape available. Fall back to a test based on the viewBounds
        visible = frustum.isBoundsVisible(viewBounds) &&
                  !VisibilityTests.isBoundsVisible(geocentricReference, viewXYZWorldTransformation3D, viewBounds);
      }
    } else {
      //geometry test only
      visible = frustum.isBoundsVisible(viewBounds);
    }
    // Stored with the snapshot and scale it was computed for, so a later call only reuses it when
    // both match.
    if (clip == null) {
      VisibilityCacheEntry entryToCache = new VisibilityCacheEntry(visible, snapshot, scale);
      tile.insertIntoCache(visibilityCacheKey, entryToCache);
    }
    return visible;
  }

  /**
   * Bounds are cached on the tile with their scale and recomputed when the scale differs. At scale
   * 1 the tile's own bounds are used, and geocentric views compute them from the exaggerated
   * terrain vertices. Other views stretch only Z, so location z 10 and depth 50 at scale 2 become
   * z 20 and depth 100, with X, Y, width and height unchanged.
   */
  public static ILcdBounds getTileBounds(TLcdEarthTile tile, ILcdXYZWorldReference xyzView, double scale) {
    ScaledBounds scaledBounds = (ScaledBounds) tile.getCachedObject(boundsCacheKey);
    if (scaledBounds == null || scaledBounds.getScale() != scale) {
      if (scale == 1) {
        scaledBounds = new ScaledBounds(tile.getBounds(), scale);
      } else if (xyzView instanceof ILcdGeocentricReference) {
        ILcdBounds viewBounds = TileBoundsCalculator.computeBounds(tile, scale);
        scaledBounds = new ScaledBounds(viewBounds, scale);
      } else {
        ILcdBounds bounds = tile.getBounds();
        TLcdXYZBounds scaledViewBounds = new TLcdXYZBounds();
        scaledViewBounds.move3D(bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getLocation().getZ() * scale);
        scaledViewBounds.setWidth(bounds.getWidth());
        scaledViewBounds.setHeight(bounds.getHeight());
        scaledViewBounds.setDepth(bounds.getDepth() * scale);
        scaledBounds = new ScaledBounds(scaledViewBounds, scale);
      }
      // Later calls at the same scale, including those from isTileVisible, read this entry instead
      // of recomputing.
      tile.insertIntoCache(TileVisibility.boundsCacheKey, scaledBounds);
    }
    return scaledBounds.getBounds();
  }

  //checks the given reference against the expected world reference, by identity or equality
  private boolean isValidReference(Object reference) {
    return xyzWorldReference == reference || xyzWorldReference.equals(reference);
  }
}

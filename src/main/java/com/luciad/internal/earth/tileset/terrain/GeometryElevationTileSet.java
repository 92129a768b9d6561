/*
 * Wraps a delegate earth tileset and adds one coverage whose tiles are elevation grids derived
 * from the terrain geometry tiles of a given geometry coverage. Requests for the elevation
 * coverage are rerouted to the geometry coverage in the terrain geometry format. A callback then
 * turns each returned vertex array into an elevation tile in the caller's reference. Every other
 * coverage is passed straight to the delegate. Updates reuse the geometry tile kept inside each
 * elevation tile, so an unchanged geometry tile gives back the same elevation tile. The
 * synchronous overloads run the asynchronous path with FORCE_SYNCHRONOUS and read the result from
 * a simple callback.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataDerivedTile;
import com.luciad.internal.earth.tileset.TLinEarthVertexArray2VertexList;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;

/**
 * A tileset that wraps a tileset containing a terrain geometry coverage and exposes the derived elevation data
 * as a separate ILcdEarthRasterTileSetCoverage.
 * From the elevation coverage, elevation tiles can be retrieved through the produceTile and updateTile methods.
 */
public class GeometryElevationTileSet extends ALcdEarthTileSetWrapper {

  /**
   * Source of all elevation data; elevation requests, cancels and containment checks are
   * redirected to this coverage.
   */
  private final ILcdEarthRasterTileSetCoverage geometryCoverage;
  /**
   * Every routing decision compares coverages by identity with this instance, so callers must use
   * the object handed out by getElevationCoverage or getTileSetCoverage.
   */
  private final ILcdEarthRasterTileSetCoverage elevationCoverage;

  public GeometryElevationTileSet(ILcdEarthTileSet aDelegate,
                                  ILcdEarthRasterTileSetCoverage aGeometryCoverage,
                                  ILcdGeoReference aTileSetReference) {
    super(aDelegate);
    geometryCoverage = aGeometryCoverage;
    elevationCoverage = new ElevationCoverage(geometryCoverage, aTileSetReference);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage,
                          int aLevel,
                          long aTileX,
                          long aTileY,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext) {
    // Identity comparison: another coverage object, even one with the same name, goes to the
    // delegate.
    if (aCoverage == elevationCoverage) {
      ILcdGeoReference vaReference;
      // If the geometry coverage cannot serve the requested reference, geometry is fetched in its
      // native reference; createElevationTile later transforms the vertices to the requested
      // reference either way.
      if (super.isGeoReferenceSupported(geometryCoverage, aGeoReference)) {
        vaReference = aGeoReference;
      } else {
        vaReference = geometryCoverage.getNativeGeoReference();
      }
      // The callback gets the caller's reference rather than vaReference, so the elevation tile
      // ends up in the requested reference. aFormat is not passed on, because the geometry request
      // always uses the terrain geometry format.
      ElevationTileSetCallback callback = new ElevationTileSetCallback(elevationCoverage, aCallback, aGeoReference);

      // Request the geometry tile; the callback converts it into an elevation tile.
      super.produceTile(geometryCoverage,
                        aLevel,
                        aTileX,
                        aTileY,
                        vaReference,
                        TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT,
                        aMode,
                        callback,
                        aContext);
    } else {
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    if (aCoverage == elevationCoverage) {
      TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
      // Runs the asynchronous overload in forced synchronous mode, then returns what the callback
      // collected, with a failure surfaced as an IOException.
      this.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
      return callback.getTileAndHandleAsIOException();
    }
    return super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aCoverage == elevationCoverage) {
      // The coverage, reference and format passed on are the ones of the geometry request made
      // in produceTile on geometryCoverage.
      // ElevationTileSetCallback equality compares only the delegate callback and the reference,
      // so this new instance matches the one created in produceTile when the references agree.
      super.cancelTile(
          aLevel,
          aTileX,
          aTileY,
          geometryCoverage,
          super.isGeoReferenceSupported(geometryCoverage, aGeoReference) ? aGeoReference : geometryCoverage.getNativeGeoReference(),
          TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT,
          new ElevationTileSetCallback(null, aCallback, aGeoReference),
          aContext
      );
    } else {
      super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aTile.getTileSetCoverage() == elevationCoverage) {
      // The cast holds for tiles made by createElevationTile; any other tile class in this
      // coverage would throw ClassCastException.
      ALcdEarthTile oldGeometryTile = ((TLinEarthMinNoDataDerivedTile) aTile).getOriginalTile();
      if (oldGeometryTile != null) {
        // The delegate updates the geometry tile, and the callback checks whether it returned the
        // same instance to decide between reuse and conversion.
        OldElevationTileCallback callback = new OldElevationTileCallback(aTile, oldGeometryTile, aCallback);
        super.updateTile(oldGeometryTile, aMode, callback, aContext);
      } else {
        // No original geometry tile: recreate the tile from the delegate.
        produceTile(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(),
                    aTile.getGeoReference(), aTile.getDataFormat(), aMode, aCallback, aContext);
      }
    } else {
      super.updateTile(aTile, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aTile, Object aContext) throws IOException {
    if (aTile.getTileSetCoverage() == elevationCoverage) {
      TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
      // Same synchronous pattern as the produceTile overload: forced synchronous update, result
      // read from the simple callback.
      this.updateTile(aTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
      return callback.getTileAndHandleAsIOException();
    }
    return super.updateTile(aTile, aContext);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    // The elevation name is checked first, so a delegate coverage with the same name is shadowed
    // by the elevation coverage in the name lookups.
    return elevationCoverage.getName().equals(aCoverageName) || super.containsTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return elevationCoverage.getName().equals(aCoverageName) ? elevationCoverage : super.getTileSetCoverage(aCoverageName);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    // Only report the presence of a tile if the source geometry tile is there.
    return super.containsTile(aCoverage == elevationCoverage ? geometryCoverage : aCoverage, aLevel, aX, aY, aContext);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // The elevation coverage takes index 0 and delegate index k moves to k + 1. For example, with
    // two delegate coverages the count is 3 and index 2 maps to delegate index 1.
    return aIndex == 0 ? elevationCoverage : super.getTileSetCoverage(aIndex - 1);
  }

  @Override
  public int getTileSetCoverageCount() {
    return super.getTileSetCoverageCount() + 1;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    // Geodetic and grid references are accepted even when the geometry coverage rejects them.
    // produceTile then fetches geometry in its native reference and transforms each vertex to the
    // requested reference.
    if (aCoverage == elevationCoverage) {
      // Supported if the geometry coverage supports the reference
      return super.isGeoReferenceSupported(geometryCoverage, aGeoReference) ||
          // or if the requested reference is geodetic or a grid reference
          aGeoReference instanceof ILcdGeodeticReference || aGeoReference instanceof ILcdGridReference;
    } else {
      return super.isGeoReferenceSupported(aCoverage, aGeoReference);
    }
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    if (aCoverage == elevationCoverage) {
      // Accepts the elevation format itself, or any format whose class is TLcdEarthElevationData
      // or one of its supertypes or interfaces. A format with no class is accepted only if it
      // equals the elevation format.
      return aFormat.equals(TLinEarthTileSetUtil.ELEVATION_FORMAT)
          || (aFormat.getFormatClass() != null
                  && aFormat.getFormatClass().isAssignableFrom(TLcdEarthElevationData.class));
    } else {
      return super.isFormatSupported(aCoverage, aFormat);
    }
  }

  public ILcdEarthRasterTileSetCoverage getElevationCoverage() {
    return elevationCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getGeometryCoverage() {
    return geometryCoverage;
  }

  /**
   * Creates an elevation tile based on the geometry tile.
   *
   * @param aGeometryTile   The existing tile.
   * @param aTargetReference The georeference of the elevation tile.
   * @param aElevationCoverage The elevation coverage
   * @return The elevation tile or null if it could not be created.
   */
  private static ALcdEarthTile createElevationTile(ALcdEarthTile aGeometryTile, ILcdGeoReference aTargetReference, ILcdEarthRasterTileSetCoverage aElevationCoverage) {
    // The vertices of the geometry tile are transformed to the target reference to obtain the elevation values.
    TLcdEarthTerrainTileVertexArray va = (TLcdEarthTerrainTileVertexArray) aGeometryTile.getData();
    // The vertex array is treated as a square grid of tileWidth by tileWidth vertices; for a width
    // of 33 that is 1089 elevations.
    int tileWidth = va.getTileWidth();
    int numVerts = tileWidth * tileWidth;
    double[] elevations = new double[numVerts];

    // The bounds type follows the target reference: lon-lat-height for geodetic references, plain
    // XYZ otherwise.
    final ILcd3DEditableBounds targetBounds;
    // Bounds of the elevation tile in the target reference.
    if (aTargetReference instanceof ILcdGeodeticReference) {
      targetBounds = new TLcdLonLatHeightBounds();
    } else {
      targetBounds = new TLcdXYZBounds();
    }
    TLinEarthVertexArray2VertexList vertexList = new TLinEarthVertexArray2VertexList(va);
    // With too few vertices for the square grid, null is returned, and the calling callback
    // forwards it as the tile.
    if (vertexList.getNumVertices() < numVerts) {
      return null;
    }

    TLcdGeoReference2GeoReference vaToTarget = new TLcdGeoReference2GeoReference(aGeometryTile.getGeoReference(), aTargetReference);

    // One point of the vertex array's own point type is cloned once and reused for every vertex to
    // avoid allocation per vertex.
    ILcd3DEditablePoint srcPt = va.getBounds().getLocation().cloneAs3DEditablePoint();
    TLcdXYZPoint dstPt = new TLcdXYZPoint();
    // Vertex i is taken as column i % tileWidth and row i / tileWidth, which is the layout the
    // resampling loop below relies on.
    for (int i = 0; i < elevations.length; i++) {
      vertexList.getPoint(i, srcPt);
      try {
        vaToTarget.sourcePoint2destinationSFCT(srcPt, dstPt);
        elevations[i] = dstPt.getZ();

        // When vertex 0 transforms, the bounds collapse to that point before growing, so they
        // start from a real vertex rather than from the default bounds.
        if (i == 0) {
          targetBounds.move3D(dstPt);
          targetBounds.setWidth(0);
          targetBounds.setHeight(0);
          targetBounds.setDepth(0);
        }
        targetBounds.setToIncludePoint3D(dstPt);
      } catch (TLcdOutOfBoundsException ex) {
        // A vertex that cannot be transformed gets elevation 0 and is left out of the bounds.
        elevations[i] = 0; // If the transformation fails, use 0 as elevation.
      }
    }

    // Each output cell averages the four vertices at its corners, giving one value fewer per side.
    // With tileWidth 33 this yields 32 by 32 = 1024 values, matching
    // ElevationCoverage.getTileWidth. Corner values 10, 12, 14 and 16 sum to 52 and give 13.
    int resampledSize = tileWidth - 1;
    double[] resampledElevations = new double[resampledSize * resampledSize];

    for (int j0 = 0; j0 < resampledSize; j0 += 1) {
      for (int i0 = 0; i0 < resampledSize; i0 += 1) {
        int i1 = i0 + 1;
        int j1 = j0 + 1;

        final double e00 = elevations[i0 + tileWidth * j0];
        final double e10 = elevations[i1 + tileWidth * j0];
        final double e01 = elevations[i0 + tileWidth * j1];
        final double e11 = elevations[i1 + tileWidth * j1];

        double sum = (e00 + e10 + e01 + e11);

        resampledElevations[i0 + j0 * resampledSize] = sum * 0.25;
      }
    }

    // The elevation tile keeps the geometry tile's level and tile coordinates, so both coverages
    // share one tile grid.
    TLinEarthMinNoDataDerivedTile tile = new TLinEarthMinNoDataDerivedTile(
        targetBounds,
        new TLcdEarthElevationData(resampledElevations, resampledSize, resampledSize),
        aGeometryTile.getLevel(),
        aGeometryTile.getTileX(),
        aGeometryTile.getTileY(),
        aElevationCoverage,
        aTargetReference,
        TLinEarthTileSetUtil.ELEVATION_FORMAT
    );
    // The geometry tile is kept so that updateTile can update it and detect an unchanged result.
    tile.setOriginalTile(aGeometryTile);
    return tile;
  }

  /**
   * Coverage for the elevation data.
   */
  private static class ElevationCoverage implements ILcdEarthRasterTileSetCoverage {

    /**
     * Tile sizes and pixel density are derived from this coverage for each level.
     */
    private final ILcdEarthRasterTileSetCoverage geometryCoverage;
    /**
     * The reference given to the outer constructor; it is reported as native, though tiles are
     * produced in whatever reference is requested.
     */
    private final ILcdGeoReference geoReference;

    public ElevationCoverage(ILcdEarthRasterTileSetCoverage aGeometryCoverage, ILcdGeoReference aTileSetReference) {
      geometryCoverage = aGeometryCoverage;
      geoReference = aTileSetReference;
    }

    @Override
    public String getName() {
      // This fixed name is the one matched by the outer name-based coverage lookups.
      return "Terrain elevation";
    }

    @Override
    public double getPixelDensity(int aLevel) {
      // Scales the geometry density by the ratio of pixel counts. For example, 32 by 32 elevation
      // cells against 33 by 33 vertices gives 1024 / 1089, about 0.94.
      double pixelDensityScale = (double) (getTileWidth(aLevel) * getTileHeight(aLevel)) / (geometryCoverage.getTileWidth(aLevel) * geometryCoverage.getTileHeight(aLevel));
      return geometryCoverage.getPixelDensity(aLevel) * pixelDensityScale;
    }

    @Override
    public int getTileWidth(int aLevel) {
      // One less than the geometry width, because each elevation value sits between two adjacent
      // vertices after resampling.
      return geometryCoverage.getTileWidth(aLevel) - 1;
    }

    @Override
    public int getTileHeight(int aLevel) {
      return geometryCoverage.getTileHeight(aLevel) - 1;
    }

    @Override
    public CoverageType getCoverageType() {
      return CoverageType.ELEVATION;
    }

    @Override
    public TLcdEarthTileFormat getNativeFormat() {
      return TLinEarthTileSetUtil.ELEVATION_FORMAT;
    }

    @Override
    public ILcdGeoReference getNativeGeoReference() {
      return geoReference;
    }
  }

  /**
   * Callback that can be used to convert a given geometry tile to an elevation tile.
   */
  private static class ElevationTileSetCallback implements ILcdEarthTileSetCallback {

    protected final ILcdEarthTileSetCallback delegateCallback;
    private final ILcdGeoReference fGeoReference;
    /**
     * Null in the instance that cancelTile builds only to match the produceTile callback; that
     * instance is never handed a tile here.
     */
    private final ILcdEarthRasterTileSetCoverage elevationCoverage;

    public ElevationTileSetCallback(ILcdEarthRasterTileSetCoverage aElevationCoverage,
                                    ILcdEarthTileSetCallback aCallback,
                                    ILcdGeoReference aGeoReference) {
      delegateCallback = aCallback;
      fGeoReference = aGeoReference;
      elevationCoverage = aElevationCoverage;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // Converts in the caller's requested reference, not the reference the geometry was fetched
      // in.
      ALcdEarthTile elevationTile = createElevationTile(aEarthTile, fGeoReference, elevationCoverage);
      delegateCallback.tileAvailable(elevationTile, aContext);
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // Failures are forwarded unchanged, so the coverage, reference and format reported are those
      // of the geometry request.
      delegateCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException);
    }

    /**
     * Equality ignores the elevation coverage, which lets the cancelTile instance match the
     * produceTile instance with the same delegate and reference.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ElevationTileSetCallback)) return false;

      ElevationTileSetCallback that = (ElevationTileSetCallback) o;

      if (!delegateCallback.equals(that.delegateCallback)) return false;
      if (fGeoReference != null ? !fGeoReference.equals(that.fGeoReference) : that.fGeoReference != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Uses only the delegate, which stays consistent with equals because equal instances have
      // equal delegates.
      return delegateCallback.hashCode();
    }
  }

  /**
   * Callback that converts an updated geometry tile to an elevation tile,
   * or returns the old elevation tile if the geometry tile did not change.
   */
  private class OldElevationTileCallback extends ElevationTileSetCallback {

    /**
     * Returned again when the geometry tile comes back unchanged.
     */
    private final ALcdEarthTile oldElevationTile;
    /**
     * Compared by identity with the updated geometry tile.
     */
    private final ALcdEarthTile oldGeometryTile;

    public OldElevationTileCallback(ALcdEarthTile aOldElevationTile,
                                    ALcdEarthTile aOldGeometryTile,
                                    ILcdEarthTileSetCallback aCallback) {
      // Uses the old elevation tile's reference, so a regenerated tile keeps that reference. The
      // class is inner so it can reach the outer elevation coverage.
      super(GeometryElevationTileSet.this.elevationCoverage, aCallback, aOldElevationTile.getGeoReference());
      oldElevationTile = aOldElevationTile;
      oldGeometryTile = aOldGeometryTile;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // Getting back the same geometry instance means nothing changed, so the old elevation tile
      // is returned without resampling; any other tile is converted as usual.
      if (aEarthTile == oldGeometryTile) {
        delegateCallback.tileAvailable(oldElevationTile, aContext);
      } else {
        super.tileAvailable(aEarthTile, aContext);
      }
    }
  }
}

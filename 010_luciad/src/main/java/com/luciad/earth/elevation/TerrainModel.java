/*
 * Serves five tile coverages over one bounded area from a single abstract height function: terrain
 * mesh vertex arrays, elevation grids, and three shaded images (normal map, grey light map,
 * inverted-alpha light map). Subclasses supply only sampleHeight. The mesh builder reads heights
 * through a HeightSampler, the elevation grids read them through ElevationTileSource and
 * HeightFunction, and the shading images sample them directly per pixel. produceTile dispatches on
 * coverage identity and hands every result or error to the tile listener before returning.
 * Vertical exaggeration is kept as the elevation tile source's last value and feeds mesh building.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.AbstractTileSet;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.earth.tile.data.TerrainVertexArray;
import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.earth.support.TileSupport;
import com.luciad.internal.earth.tile.UserObjectTile;
import com.luciad.internal.earth.elevation.GlobeMesh;
import com.luciad.internal.earth.elevation.MultivaluedTileSet;
import com.luciad.internal.earth.elevation.SurfaceMeshBuilder;
import com.luciad.internal.reference.ReferenceUtil;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.internal.util.density.DensityUtil;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.GeodeticGeoReference;
import com.luciad.reference.GridGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.shape.shape3D.ModelRect;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformException;
import com.luciad.util.ViewException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

abstract class TerrainModel extends AbstractTileSet {

  /**
   * Together with any geodetic reference, these defaults make up the set of references between
   * which isGeoReferenceSupported lets elevation and shading tiles move.
   */
  private static final ILcdGeoReference geodeticReference = new TLcdGeodeticReference(new GeodeticDatum());
  private static final ILcdGeoReference gridReference = new TLcdGridReference(new GeodeticDatum(), new TLcdEquidistantCylindrical());

  private final FeatureCoverage terrainGeometry;
  private final FeatureCoverage elevation;
  private final FeatureCoverage normalMap;
  private final FeatureCoverage lightMap;
  private final FeatureCoverage invertedAlphaLightMap;
  /**
   * Model reference; the constructor accepts only geodetic or grid references, and every height
   * sample taken inside this class uses it.
   */
  final ILcdGeoReference reference;

  /**
   * Unit vector after setLightDirection; the constructor sets it, so it is non-null afterwards.
   */
  private Vector3d lightDirection;

  /**
   * Brightness is ambientFactor + diffuseFactor * max(0, normal·light), scaled by 255 and clamped
   * to 0..255.
   */
  private double ambientFactor;

  private double diffuseFactor;

  final ILcdBounds bounds;
  /**
   * Width and height in pixels of each rendered shading image, and the tile size given to the
   * three shading coverages.
   */
  private final int tileSize;

  private final int elevationTileSize;

  /**
   * Level of the geometry coverage, which is passed to the mesh builder together with each
   * requested level.
   */
  private final int tileLevel;

  /**
   * Builds a vertex array per geometry tile and decides which references and descriptors the
   * geometry coverage accepts.
   */
  private final SurfaceMeshBuilder<TerrainVertexArray> geometryCache;
  private final ElevationProvider heightSampler;
  /**
   * Produces elevation tiles and stores the vertical exaggeration as its last value at index 0.
   */
  private final MultivaluedTileSet elevationTileSource;

  /**
   * Defaults to a 2 by 2 root grid and an elevation tile level one below aTileLevel.
   */
  TerrainModel(ILcdBounds aBounds,
               int aTileSize,
               int aTileLevel) {
    this(aBounds, aTileSize, 2, 2, aTileLevel, aTileLevel - 1);
  }

  TerrainModel(ILcdBounds aBounds,
               int aTileSize,
               int aTileLevel,
               int aElevationTileLevel) {
    this(aBounds, aTileSize, 2, 2, aTileLevel, aElevationTileLevel);
  }

  TerrainModel(ILcdBounds aBounds,
               int aTileSize,
               long aWidth,
               long aHeight,
               int aTileLevel) {
    // Defaults the elevation tile level to one below aTileLevel.
    this(aBounds, aTileSize, aWidth, aHeight, aTileLevel, aTileLevel - 1);
  }

  TerrainModel(ILcdBounds aBounds,
               int aTileSize,
               long aWidth,
               long aHeight,
               int aTileLevel,
               int aElevationTileLevel) {
    // Uses the shared geodetic reference on the default datum.
    this(aBounds, aTileSize, aWidth, aHeight, aTileLevel, aElevationTileLevel, geodeticReference);
  }

  TerrainModel(ILcdBounds aBounds,
               int aTileSize,
               long aWidth,
               long aHeight,
               int aTileLevel,
               int aElevationTileLevel,
               ILcdGeoReference aReference) {
    // Passes aTileLevel - 1 as the elevation tile size argument, so level 5 gives 4.
    this(aBounds, aTileSize, aWidth, aHeight, aTileLevel, aElevationTileLevel, aTileLevel - 1, aReference);
  }

  TerrainModel(ILcdBounds aBounds,
               int aTileSize,
               long aWidth,
               long aHeight,
               int aTileLevel,
               int aElevationTileLevel,
               int aElevationTileSize,
               ILcdGeoReference aReference) {
    super(aTileSize, aWidth, aHeight);
    // Only geodetic and grid references are accepted; anything else ends construction with an
    // exception before any coverage is built.
    if (aReference instanceof GeodeticGeoReference) {
      reference = aReference;
    } else if (aReference instanceof GridGeoReference) {
      reference = aReference;
    } else {
      String s = (aReference != null) ? aReference.getClass().getName() : String.valueOf(null);
      throw new IllegalArgumentException("Model reference [" + s + "] is not supported.");
    }
    tileSize = aElevationTileLevel;
    elevationTileSize = aElevationTileSize;
    tileLevel = aTileLevel;
    bounds = aBounds;

    // reference and bounds must already be assigned, because they are passed here and
    // HeightFunction later reads them from this object.
    elevationTileSource = new ElevationTileSource(this, aTileSize, aWidth, aHeight, bounds, reference, elevationTileSize);
    // Vertical exaggeration reads 0.0 until setVerticalExaggeration is called.
    elevationTileSource.setLastValue(0, 0.0);
    elevationTileSource.setSelectedIndex(0);
    geometryCache = new GlobeMesh(true);
    heightSampler = new HeightSampler(this);

    // The terrain geometry coverage, which returns vertex arrays.
    terrainGeometry = new TerrainGeometryCoverage(this, reference, aTileLevel);

    // The elevation and shading coverages take the geometry coverage as their pixel-density base,
    // so it has to exist first; a null base would throw in getPixelDensity.
    elevation = new ElevationCoverage(elevationTileSize, terrainGeometry, reference);
    normalMap = new ShadingCoverage("Normal map", tileSize, terrainGeometry, reference);
    lightMap = new ShadingCoverage("Light map", tileSize, terrainGeometry, reference);
    invertedAlphaLightMap = new ShadingCoverage("Inverted alpha light map", tileSize, terrainGeometry, reference);
    // The default direction (0.4, -0.5, 1.0) has length sqrt(1.41) ≈ 1.187 and normalizes to about
    // (0.337, -0.421, 0.842); the default factors give brightness 0.25 facing away from the light
    // and 1.0 facing it.
    setLightDirection(0.4, -0.5, 1.0);
    setLightFactors(0.25, 0.75);
  }

  /**
   * These accessors return the coverages built in the constructor, and produceTile recognises
   * those coverages by identity.
   */
  public FeatureCoverage getTerrainGeometry() {
    return terrainGeometry;
  }

  public FeatureCoverage getElevationCoverage() {
    return elevation;
  }

  public FeatureCoverage getNormalMapCoverage() {
    return normalMap;
  }

  public FeatureCoverage getLightMapCoverage() {
    return lightMap;
  }

  public FeatureCoverage getInvertedAlphaLightMapCoverage() {
    return invertedAlphaLightMap;
  }

  public void setLightDirection(double x,
                                double y,
                                double z) {
    // The vector is created on the first call and reused after that; a zero input would leave NaN
    // components after normalize.
    if (lightDirection == null) {
      lightDirection = new Vector3d();
    }
    lightDirection.set(x, y, z);
    lightDirection.normalize();
  }

  /**
   * Values are not clamped here, but the per-pixel brightness is clamped in renderShadingImage, so
   * factors summing above 1 saturate to white.
   */
  public void setLightFactors(double aFactor,
                              double aMultiplier) {
    ambientFactor = aFactor;
    diffuseFactor = aMultiplier;
  }

  /**
   * Returns the vertical exaggeration for this model.
   */
  public double getVerticalExaggeration() {
    return elevationTileSource.getLastValue(0);
  }

  /**
   * Sets the vertical exaggeration for this model.
   */
  public void setVerticalExaggeration(double aVerticalExaggeration) {
    elevationTileSource.setLastValue(0, aVerticalExaggeration);
  }

  /**
   * Every path ends in aTileListener, either through tileReady or through
   * TileSupport.reportTileError; aMode is not consulted and the work runs on the calling thread.
   */
  @Override
  public void produceTile(TileSetCoverage aTileSetCoverage,
                          int aLevel,
                          long aXIndex,
                          long aYIndex,
                          ILcdGeoReference aTileReference,
                          TileDescriptor aTileDescriptor,
                          ExecutionMode aMode,
                          TileListener aTileListener,
                          Object aKey) {

    if (aTileSetCoverage == terrainGeometry ||
        aTileSetCoverage == elevation ||
        aTileSetCoverage == normalMap ||
        aTileSetCoverage == lightMap ||
        aTileSetCoverage == invertedAlphaLightMap) {
      // The reference check runs first, so no coverage does any work for a reference it cannot
      // serve.
      if (!isGeoReferenceSupported(aTileSetCoverage, aTileReference)) {
        TileSupport.reportTileError(aTileSetCoverage, aLevel, aXIndex, aYIndex, aTileReference, aTileDescriptor, aTileListener, aKey,
                       new IllegalArgumentException("unsupported georeference [" + aTileReference + "]"));
      } else if (aTileSetCoverage == terrainGeometry) {
        // The mesh is built at the requested level against the model's fixed tileLevel, sampling
        // through heightSampler with the current vertical exaggeration; the tile bounds come from
        // the vertex array.
        TerrainVertexArray verts = geometryCache.buildVertexArray(this, terrainGeometry, reference, tileLevel, aLevel, aXIndex, aYIndex, aTileReference,
                                                                  getVerticalExaggeration(), heightSampler);
        Tile tile = new UserObjectTile(verts.getBounds(), verts,
                                       aLevel, aXIndex, aYIndex, terrainGeometry, aTileReference, TileSupport.DEFAULT_TILE_DESCRIPTOR);
        aTileListener.tileReady(tile, aKey);

      } else if (aTileSetCoverage == elevation) {
        // The tile is produced in the elevation coverage's native reference.
        Tile t = elevationTileSource.produceTile(aTileSetCoverage,
                                                 aLevel,
                                                 aXIndex,
                                                 aYIndex,
                                                 aTileReference,
                                                 aTileDescriptor,
                                                 aKey);
        ILcdGeoReference tr = elevation.getNativeGeoReference();
        // When the requested reference differs, only the bounds are transformed; the grid payload
        // is reused unchanged and re-wrapped with the requested reference and descriptor. A failed
        // transform reports an error and returns without calling tileReady.
        if (!ReferenceComparator.areEquivalent(aTileReference, tr)) {
          ReferenceTransformation rt = new ReferenceTransformation(tr, aTileReference);
          ModelRect ts = new ModelRect();
          try {
            rt.transform(t.getBounds(), ts);
          } catch (ViewException e) {
            TileSupport.reportTileError(aTileSetCoverage, aLevel, aXIndex, aYIndex, aTileReference,
            aTileDescriptor, aTileListener, aKey, e);
            return;
          }
          t = new UserObjectTile(ts, t.getUserObject(), aLevel, aXIndex, aYIndex,
                                 aTileSetCoverage, aTileReference, aTileDescriptor);
        }
        aTileListener.tileReady(t, aKey);

      } else {
        // Tile bounds are computed in model coordinates and clipped to the model bounds, so edge
        // tiles cover only the model area; renderShadingImage then overwrites tb with the bounds
        // in the target reference.
        ModelShape tb = bounds.cloneAs3DEditableBounds();
        getTileBoundsSFCT(aLevel, aXIndex, aYIndex, tb);
        tb.setTo2DIntersection(bounds);

        // The normal map is rendered with shading off, giving encoded normals; the light map gets
        // grey RGB; the inverted-alpha light map gets alpha-only shading.
        BufferedImage image = renderShadingImage(aLevel, aTileReference, tb.getLocation().getX(), tb.getLocation().getX() + tb.getWidth(),
                                                 tb.getLocation().getY(), tb.getLocation().getY() + tb.getHeight(),
                                                 tb, aTileSetCoverage != normalMap, aTileSetCoverage == lightMap);
        Tile tile = new UserObjectTile(tb, image,
                                       aLevel, aXIndex, aYIndex, aTileSetCoverage, aTileReference, aTileDescriptor);
        aTileListener.tileReady(tile, aKey);
      }
    } else {
      // Coverages that are not one of this model's five are reported as errors.
      TileSupport.reportTileError(aTileSetCoverage, aLevel, aXIndex, aYIndex, aTileReference, aTileDescriptor, aTileListener, aKey,
                     new IllegalArgumentException("invalid coverage [" + aTileSetCoverage + "]"));
    }
  }

  @Override
  public boolean containsTile(TileSetCoverage aTileSetCoverage,
                              int aLevel,
                              long aXIndex,
                              long aYIndex,
                              Object aKey) {
    // Every level and index is claimed for the five own coverages, and aKey is ignored.
    return aTileSetCoverage == terrainGeometry ||
           aTileSetCoverage == elevation ||
           aTileSetCoverage == normalMap ||
           aTileSetCoverage == lightMap ||
           aTileSetCoverage == invertedAlphaLightMap;
  }

  /**
   * Renders a tileSize-by-tileSize image over the given coordinate range in the model reference,
   * with one sample per pixel centre, then writes the range's bounds in aTargetReference into
   * aBounds. Pixel positions are never resampled into the target reference.
   */
  private BufferedImage renderShadingImage(int aLevel,
                                           ILcdGeoReference aTargetReference,
                                           double aLongitude0,
                                           double aLongitude1,
                                           double aLatitude0,
                                           double aLatitude1,
                                           ModelShape aBounds,
                                           boolean aShadingOnly,
                                           boolean aTransparentBackground) {
    final int width = tileSize;
    final int height = tileSize;
    final double deltaLong = aLongitude1 - aLongitude0;
    final double deltaLat = aLatitude1 - aLatitude0;
    // Example: a range 1.0 wide at a tileSize of 256 gives a step of 1/256 ≈ 0.0039 per pixel.
    final double longitudeStep = deltaLong / width;
    final double latitudeStep = deltaLat / height;

    ReferenceTransformation rt;
    // rt is used only at the end, to map the bounds.
    if (!ReferenceComparator.areEquivalent(reference, aTargetReference)) {
      rt = new ReferenceTransformation(reference, aTargetReference);
    } else {
      rt = null;
    }

    TLcdGeocentricReference gr = new TLcdGeocentricReference();

    // create image
    int imageType = (aShadingOnly && !aTransparentBackground) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    // ARGB is used only for the inverted-alpha case (shading on, aTransparentBackground false);
    // the grey light map and the normal map use RGB.
    BufferedImage img = new BufferedImage(width, height, imageType);
    int[] pixels = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
    Point3D location0 = new Point3D();
    Point3D location1 = new Point3D();
    Point3D location2 = new Point3D();
    Point3D gcLocation0 = new Point3D();
    Point3D gcLocation1 = new Point3D();
    Point3D gcLocation2 = new Point3D();
    Vector3d dir01 = new Vector3d();
    Vector3d dir02 = new Vector3d();
    Vector3d normal = new Vector3d();

    // Neighbour samples half a pixel east and half a pixel north form the two edge vectors for the
    // normal.
    double halfLongitudeStep = 0.5 * longitudeStep;
    double halfLatitudeStep = 0.5 * latitudeStep;

    // Geocentric transformation used to compute the surface normals.
    ReferenceTransformation rt2 = new ReferenceTransformation(reference, gr);
    ViewPoint point = new ViewPoint();

    // normalMap's density serves all three shading coverages; they share the tile size and base
    // coverage, so the value is the same for each.
    double scale = computeDensityValue(normalMap, aLevel);

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Samples sit at pixel centres, so x = 0 lies at aLongitude0 + 0.5 * longitudeStep.
        double longitude = aLongitude0 + (x + 0.5) * longitudeStep;
        double latitude = aLatitude0 + (y + 0.5) * latitudeStep;
        point.move2D(longitude, latitude);
        double height0 = sampleHeight(point, reference, scale);
        point.move2D(longitude + halfLongitudeStep, latitude);
        double height1 = sampleHeight(point, reference, scale);
        point.move2D(longitude, latitude + halfLatitudeStep);
        double height2 = sampleHeight(point, reference, scale);

        // Missing heights become 0, so the edge vectors and the cross product stay finite.
        if (Double.isNaN(height0)) {
          height0 = 0.0;
        }
        if (Double.isNaN(height1)) {
          height1 = 0.0;
        }
        if (Double.isNaN(height2)) {
          height2 = 0.0;
        }
        location0.move3D(longitude, latitude, height0);
        location1.move3D(longitude + halfLongitudeStep, latitude, height1);
        location2.move3D(longitude, latitude + halfLatitudeStep, height2);
        try {
          rt2.transformPoint(location0, gcLocation0);
          rt2.transformPoint(location1, gcLocation1);
          rt2.transformPoint(location2, gcLocation2);
        } catch (TransformException e) {
        }
        dir01.set(gcLocation1.getX() - gcLocation0.getX(),
                  gcLocation1.getY() - gcLocation0.getY(),
                  gcLocation1.getZ() - gcLocation0.getZ());
        dir02.set(gcLocation2.getX() - gcLocation0.getX(),
                  gcLocation2.getY() - gcLocation0.getY(),
                  gcLocation2.getZ() - gcLocation0.getZ());
        // The cross product of the east and north edge vectors in geocentric space gives the
        // surface normal, including the terrain slope.
        normal.cross(dir01, dir02);
        normal.normalize();

        // Note invert y
        int index = x + (height - 1 - y) * width;
        if (aShadingOnly) {
          // With the default factors, normal·light = 1 gives (0.25 + 0.75) * 255 + 0.5, truncated
          // to 255; facing away gives 0.25 * 255 + 0.5, truncated to 64.
          int val = Math.min(Math.max((int) ((ambientFactor + diffuseFactor * Math.max(0.0, normal.dot(lightDirection))) * 255.0 + 0.5), 0), 255);
          // Store the light value as grey color or as inverted alpha.
          if (aTransparentBackground) {
            pixels[index] = (val << 16) | (val << 8) | val;
          } else {
            // A val of 64 gives alpha 191, so darker pixels are more opaque while RGB stays black.
            pixels[index] = (255 - val) << 24;
          }
        } else {
          // Store normal direction.
          int nx = (int) ((0.5 * normal.x + 0.5) * 255.0 + 0.5);
          nx = Math.min(Math.max(nx, 0), 255);
          int ny = (int) ((0.5 * normal.y + 0.5) * 255.0 + 0.5);
          ny = Math.min(Math.max(ny, 0), 255);
          int nz = (int) ((0.5 * normal.z + 0.5) * 255.0 + 0.5);
          nz = Math.min(Math.max(nz, 0), 255);
          // Each component in -1..1 maps to 0..255 (-1 → 0, 0 → 128, 1 → 255), and x, y and z are
          // packed into red, green and blue.
          pixels[index] = (nx << 16) | (ny << 8) | nz;
        }
      }
    }

    // transform bounds to return correct bounds in the target reference
    ModelShape b0 = new ModelRect();
    // b0 spans the full rendered range at height 0.
    b0.move3D(aLongitude0, aLatitude0, 0.0);
    b0.setWidth(deltaLong);
    b0.setHeight(deltaLat);
    // Without a transformation, the range is copied into aBounds as it is.
    if (rt != null) {
      try {
        rt.transform(b0, aBounds);
      } catch (ViewException e) {
      }
    } else {
      aBounds.move3D(b0.getLocation());
      aBounds.setWidth(b0.getWidth());
      aBounds.setHeight(b0.getHeight());
      aBounds.setDepth(b0.getDepth());
    }

    return img;
  }

  /**
   * Normalized density of one coverage level, used as the resolution argument of sampleHeight.
   */
  private double computeDensityValue(FeatureCoverage aCoverage, int aLevel) {
    return DensityUtil.normalizeDensity(aCoverage.getPixelDensity(aLevel));
  }

  /**
   * Subclass hook and the only source of heights: returns the height at aPoint given in
   * aGeoReference. HeightSampler passes 0.0 as the resolution when no scale is given, and the
   * shading code treats a NaN result as 0.
   */
  abstract double sampleHeight(ILcdPoint aPoint,
                               ILcdGeoReference aGeoReference,
                               double aResolution);

  @Override
  public void dispose() {
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    // Must match the five non-null cases in getTileSetCoverage.
    return 5;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aCoverageIndex) {
    switch (aCoverageIndex) {
    case 0:
      return terrainGeometry;
    case 1:
      return elevation;
    case 2:
      return normalMap;
    case 3:
      return lightMap;
    case 4:
      return invertedAlphaLightMap;
    default:
      return null;
    }
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aTileSetCoverage,
                                         ILcdGeoReference aGeoReference) {
    // Geometry compatibility is decided entirely by the mesh builder.
    if (aTileSetCoverage.equals(terrainGeometry)) {
      return geometryCache.isCompatible(aGeoReference, reference);
    }
    if (ReferenceComparator.areEquivalent(reference, aGeoReference)) {
      return true;
    }
    // Both references must be geodetic or the default equidistant cylindrical grid.
    return (ReferenceComparator.areEquivalent(reference, geodeticReference) || ReferenceUtil.isGeodetic(reference) || ReferenceComparator.areEquivalent(reference, gridReference)) &&
            (ReferenceComparator.areEquivalent(aGeoReference, geodeticReference) || ReferenceUtil.isGeodetic(aGeoReference) ||
             ReferenceComparator.areEquivalent(aGeoReference, gridReference));
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aTileSetCoverage,
                                   TileDescriptor aTileDescriptor) {
    // A requested type is accepted when the native class can be assigned to it, for example Object
    // or RenderedImage for BufferedImage; a null type is always refused.
    Class type = aTileDescriptor.getType();
    if (type == null) {
      return false;
    } else if (aTileSetCoverage.equals(terrainGeometry)) {
      return geometryCache.accepts(aTileDescriptor);
    } else if (aTileSetCoverage.equals(elevation)) {
      return type.isAssignableFrom(SingleParameterGrid.class);
    } else if (aTileSetCoverage.equals(normalMap)) {
      return type.isAssignableFrom(BufferedImage.class);
    } else if (aTileSetCoverage.equals(lightMap)) {
      return type.isAssignableFrom(BufferedImage.class);
    } else if (aTileSetCoverage.equals(invertedAlphaLightMap)) {
      return type.isAssignableFrom(BufferedImage.class);
    } else {
      return false;
    }
  }

  /**
   * Single HEIGHT descriptor in metres; slot 0 of every sample array in this package refers to it.
   */
  final static List<ElevationDescriptor> HEIGHT_PARAMETERS = Collections.singletonList(new ElevationDescriptor("HEIGHT", "Height", "m"));
}

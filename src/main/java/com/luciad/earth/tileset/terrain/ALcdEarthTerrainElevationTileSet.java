package com.luciad.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.ILcdEarthMultivaluedProviderFactory;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.tileset.terrain.ALinEarthVertexArrayGenerator;
import com.luciad.internal.earth.tileset.terrain.TLinEarthMultivaluedTileSet;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTerrainTileVertexArrayGenerator;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Vector3d;

/**
 * <p>Base class for elevation tile sets. The elevation tile set defines five coverages: the terrain
 * geometry, the elevation, a normal map, a gray-scale light map and an inverted alpha light map.
 * The image coverages are rendered by processing the terrain elevation values.</p>
 *
 * <p>The subclass has to define how the elevation is retrieved at a given point.</p>
 */
abstract class ALcdEarthTerrainElevationTileSet extends ALcdEarthTileSet {

  /**
   * Geodetic geo reference on the default datum.
   */
  private static final ILcdGeoReference geodeticReference = new TLcdGeodeticReference( new TLcdGeodeticDatum() );

  /**
   * Equidistant cylindrical grid reference on the default datum.
   */
  private static final ILcdGeoReference gridReference = new TLcdGridReference( new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical() );

  private final ILcdEarthRasterTileSetCoverage geometryCoverage;

  private final ILcdEarthRasterTileSetCoverage elevationCoverage;

  private final ILcdEarthRasterTileSetCoverage normalMapCoverage;

  private final ILcdEarthRasterTileSetCoverage lightMapCoverage;

  private final ILcdEarthRasterTileSetCoverage invAlphaLightMapCoverage;

  /**
   * The native geo reference of the tile set.
   */
  private final ILcdGeoReference modelReference;

  /**
   * Local vector pointing in the direction towards the light source.
   */
  private Vector3d lightVector;

  /**
   * Ambient lightning coefficient in the shaded map rendered for the terrain geometry.
   */
  private double ambientCoefficient;

  /**
   * Diffuse lightning coefficient in the shaded map rendered for the terrain geometry.
   */
  private double diffuseCoefficient;

  /**
   * The bounds of the tile set.
   */
  private final ILcdBounds fBounds;

  /**
   * The resolution of the terrain normal and shader map.
   */
  private final int imageTileResolution;

  /**
   * The resolution of the elevation data.
   */
  private final int elevationTileResolution;

  /**
   * The resolution of the terrain geometry.
   */
  private final int geometryTileResolution;

  private final ALinEarthVertexArrayGenerator<TLcdEarthTerrainTileVertexArray> vertexArrayGenerator;

  private final ALcdEarthTerrainElevationProvider elevationProvider;

  /**
   * Tile set producing the elevation tiles.
   */
  private final TLinEarthMultivaluedTileSet multivaluedTileSet;

  /**
   * Constructor with 2 x 2 tiles at level 0.
   * @param aLonLatBounds the tile set bounds in geographic coordinates.
   * @param aLevels the number of levels of the tile set.
   * @param aTileResolution the pixel resolution of the geometry tiles; image and elevation tiles use one pixel less.
   */
  ALcdEarthTerrainElevationTileSet( ILcdBounds aLonLatBounds, int aLevels, int aTileResolution ) {
    // The elevation resolution defaults to the geometry resolution minus one, through the
    // delegated constructors. For example, 65 gives 64.
    this( aLonLatBounds, aLevels, 2, 2, aTileResolution, aTileResolution - 1 );
  }

  /**
   * Constructor with 2 x 2 tiles at level 0.
   * @param aLonLatBounds the tile set bounds in geographic coordinates.
   * @param aLevels the number of levels of the tile set.
   * @param aGeometryTileResolution the pixel resolution of the geometry tiles; elevation tiles use one pixel less.
   * @param aImageTileResolution the pixel resolution of the image tiles.
   */
  ALcdEarthTerrainElevationTileSet( ILcdBounds aLonLatBounds, int aLevels, int aGeometryTileResolution, int aImageTileResolution ) {
    this( aLonLatBounds, aLevels, 2, 2, aGeometryTileResolution, aImageTileResolution );
  }

  /**
   * Constructor.
   * @param aLonLatBounds the tile set bounds in geographic coordinates.
   * @param aLevels the number of levels of the tile set.
   * @param aLevel0Rows the number of rows in level 0 of the tile set.
   * @param aLevel0Columns the number of columns in level 0 of the tile set.
   * @param aTileResolution the pixel resolution of the geometry tiles; image and elevation tiles use one pixel less.
   */
  ALcdEarthTerrainElevationTileSet( ILcdBounds aLonLatBounds, int aLevels, long aLevel0Rows, long aLevel0Columns, int aTileResolution ) {
    this( aLonLatBounds, aLevels, aLevel0Rows, aLevel0Columns, aTileResolution, aTileResolution - 1 );
  }

  /**
   * Constructor.
   * @param aLonLatBounds the tile set bounds in geographic coordinates.
   * @param aLevels the number of levels of the tile set.
   * @param aLevel0Rows the number of rows in level 0 of the tile set.
   * @param aLevel0Columns the number of columns in level 0 of the tile set.
   * @param aGeometryTileResolution the pixel resolution of the geometry tiles; elevation tiles use one pixel less.
   * @param aImageTileResolution the pixel resolution of the image tiles.
   */
  ALcdEarthTerrainElevationTileSet( ILcdBounds aLonLatBounds, int aLevels, long aLevel0Rows, long aLevel0Columns, int aGeometryTileResolution, int aImageTileResolution ) {
    this( aLonLatBounds, aLevels, aLevel0Rows, aLevel0Columns, aGeometryTileResolution, aImageTileResolution, geodeticReference );
  }

  /**
   * Constructor.
   * @param aBounds the tile set bounds in its native geo reference.
   * @param aLevels the number of levels of the tile set.
   * @param aLevel0Rows the number of rows in level 0 of the tile set.
   * @param aLevel0Columns the number of columns in level 0 of the tile set.
   * @param aGeometryTileResolution the pixel resolution of the geometry tiles; elevation tiles use one pixel less.
   * @param aImageTileResolution the pixel resolution of the image tiles.
   * @param aModelReference the native georeference of the model tile set.
   */
  ALcdEarthTerrainElevationTileSet( ILcdBounds aBounds, int aLevels, long aLevel0Rows, long aLevel0Columns,
                                    int aGeometryTileResolution, int aImageTileResolution, ILcdGeoReference aModelReference ) {
    this( aBounds, aLevels, aLevel0Rows, aLevel0Columns, aGeometryTileResolution, aImageTileResolution, aGeometryTileResolution - 1, aModelReference );
  }

  /**
   * Constructor.
   * @param aBounds the tile set bounds in its native geo reference.
   * @param aLevels the number of levels of the tile set.
   * @param aLevel0Rows the number of rows in level 0 of the tile set.
   * @param aLevel0Columns the number of columns in level 0 of the tile set.
   * @param aGeometryTileResolution the pixel resolution of the geometry tiles.
   * @param aImageTileResolution the pixel resolution of the image tiles.
   * @param aElevationTileResolution the pixel resolution of the elevation tiles.
   * @param aModelReference the native georeference of the model tile set.
   */
  ALcdEarthTerrainElevationTileSet( ILcdBounds aBounds, int aLevels, long aLevel0Rows, long aLevel0Columns,
                                    int aGeometryTileResolution, int aImageTileResolution,
                                    int aElevationTileResolution, ILcdGeoReference aModelReference ) {
    super( aLevels, aLevel0Rows, aLevel0Columns );

    // model reference sanity check
    if ( aModelReference instanceof ILcdGeodeticReference ) {
      modelReference = aModelReference;
    } else if ( aModelReference instanceof ILcdGridReference ) {
      modelReference = aModelReference;
    } else {
      String modelRefStr = ( aModelReference != null ) ? aModelReference.getClass().getName() : String.valueOf( null );
      throw new IllegalArgumentException( "Model reference [" + modelRefStr + "] is not supported." );
    }

    imageTileResolution = aImageTileResolution;
    elevationTileResolution = aElevationTileResolution;
    geometryTileResolution = aGeometryTileResolution;

    fBounds = aBounds;
    multivaluedTileSet = new MultivaluedTileSet( aLevels, aLevel0Rows, aLevel0Columns, fBounds, modelReference, elevationTileResolution );
    // Default elevation value of zero meters.
    multivaluedTileSet.setDefaultValue( 0, 0 );
    // The bounds of produced elevation tiles are kept flat, with no extent in z.
    multivaluedTileSet.setBoundsZDimension( 0 );

    vertexArrayGenerator = new TLinEarthTerrainTileVertexArrayGenerator( true );
    elevationProvider = new ElevationProvider();

    // The terrain geometry coverage.
    geometryCoverage = new GeometryCoverage( this, modelReference, geometryTileResolution );

    // The elevation coverage.
    elevationCoverage = new ElevationCoverage( elevationTileResolution, geometryCoverage, modelReference );
    normalMapCoverage = new ImageCoverage( "Normal map", imageTileResolution, geometryCoverage, modelReference );
    lightMapCoverage = new ImageCoverage( "Light map", imageTileResolution, geometryCoverage, modelReference );
    invAlphaLightMapCoverage = new ImageCoverage( "Inverted alpha light map", imageTileResolution, geometryCoverage, modelReference );

    // The light vector is normalized in the setter, so this becomes roughly (0.34, -0.42, 0.84).
    setToLightVector( 0.4, -0.5, 1.0 );
    setShadingParameters( 0.25, 0.75 );
  }

  @Override
  public void dispose() {
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    // This count must match the indices handled in getTileSetCoverage.
    return 5;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage( int aIndex ) {
    // The index order is geometry, elevation, normal map, light map, inverted alpha light map. Any
    // other index gives null.
    switch ( aIndex ) {
    case 0:
      return geometryCoverage;
    case 1:
      return elevationCoverage;
    case 2:
      return normalMapCoverage;
    case 3:
      return lightMapCoverage;
    case 4:
      return invAlphaLightMapCoverage;
    default:
      return null;
    }
  }

  public ILcdEarthRasterTileSetCoverage getGeometryTileSetCoverage() {
    return geometryCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getElevationTileSetCoverage() {
    return elevationCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getNormalMapTileSetCoverage() {
    return normalMapCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getLightMapTileSetCoverage() {
    return lightMapCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getInvAlphaLightMapTileSetCoverage() {
    return invAlphaLightMapCoverage;
  }

  /**
   * Sets the direction towards the light source. The vector is normalized. The diffuse coefficient
   * is multiplied with the dot product of this light vector and the surface normal.
   */
  public void setToLightVector( double aX, double aY, double aZ ) {
    // The vector is created on first use and reused after that, so callers see no allocation on
    // later calls.
    if ( lightVector == null ) {
      lightVector = new Vector3d();
    }
    lightVector.set( aX, aY, aZ );
    // A zero vector cannot be normalized to a unit direction. The shading would then not be
    // defined.
    lightVector.normalize();
  }

  /**
   * Sets the shading parameters used to render shading maps.
   * @param aAmbientCoefficient ambient light factor.
   * @param aDiffuseCoefficient direct light factor.
   */
  public void setShadingParameters( double aAmbientCoefficient, double aDiffuseCoefficient ) {
    ambientCoefficient = aAmbientCoefficient;
    diffuseCoefficient = aDiffuseCoefficient;
  }

  /**
   * Returns the default elevation value used where tiles are missing.
   *
   * @return The default elevation value.
   */
  public double getDefaultElevationValue() {
    return multivaluedTileSet.getDefaultValue( 0 );
  }

  /**
   * Sets the default elevation value to be used where tiles are missing.
   *
   * @param aValue The default elevation value.
   */
  public void setDefaultElevationValue( double aValue ) {
    multivaluedTileSet.setDefaultValue( 0, aValue );
  }

  /**
   * Produces one tile of the given tile set coverage in the given tile format.
   */
  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference,
                           TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode,
                           ILcdEarthTileSetCallback aCallback, Object aContext ) {
    // Check coverage.
    if ( aCoverage != geometryCoverage &&
         aCoverage != elevationCoverage &&
         aCoverage != normalMapCoverage &&
         aCoverage != lightMapCoverage &&
         aCoverage != invAlphaLightMapCoverage ) {
      TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat,
                                                         aCallback, aContext,
                                                         new IllegalArgumentException( "invalid coverage [" + aCoverage + "]" ) );
      return;
    }

    // Check output georeference.
    if ( !isGeoReferenceSupported( aCoverage, aGeoReference ) ) {
      TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat,
                                                         aCallback, aContext,
                                                         new IllegalArgumentException( "unsupported georeference [" + aGeoReference + "]" ) );
      return;
    }

    if ( aCoverage == geometryCoverage ) {
      TLcdEarthTerrainTileVertexArray vertexArray = vertexArrayGenerator.generateVertexArray(
          this, geometryCoverage, modelReference, geometryTileResolution,
          aLevel, aTileX, aTileY, aGeoReference, getDefaultElevationValue(), elevationProvider
      );
      // The geometry tile always uses the terrain geometry format, whatever aFormat is requested.
      aCallback.tileAvailable( new TLinEarthMinNoDataTile( vertexArray.getBounds(), vertexArray, aLevel,
                                                           aTileX, aTileY, geometryCoverage, aGeoReference,
                                                           TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT ), aContext );
    } else if ( aCoverage == elevationCoverage ) {
      ALcdEarthTile tile = multivaluedTileSet.produceTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext );
      // Elevation tiles come in the native reference. When a different reference is requested,
      // only the bounds are transformed and the same data grid is reused.
      if ( !TLinReferenceUtil.equalForTransformation( aGeoReference, elevationCoverage.getNativeGeoReference() ) ) {
        TLcdGeoReference2GeoReference geoToGeo = new TLcdGeoReference2GeoReference( elevationCoverage.getNativeGeoReference(), aGeoReference );
        TLcdXYZBounds transformedBounds = new TLcdXYZBounds();
        try {
          geoToGeo.sourceBounds2destinationSFCT( tile.getBounds(), transformedBounds );
        } catch ( TLcdNoBoundsException e ) {
          TLinEarthTileSetUtil.reportTileOperationException( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat,
                                                             aCallback, aContext, e );
          return;
        }
        // The tile is wrapped again so it carries the requested reference and the transformed
        // bounds.
        tile = new TLinEarthMinNoDataTile( transformedBounds, tile.getData(), aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat );
      }
      aCallback.tileAvailable( tile, aContext );
    } else {
      // All image-based coverages.
      ILcd3DEditableBounds tileBounds = fBounds.cloneAs3DEditableBounds();
      getTileBoundsSFCT( aLevel, aTileX, aTileY, tileBounds );
      // The tile is clipped to the tile set bounds, so edge tiles render only the covered area
      // over the full image resolution.
      tileBounds.setTo2DIntersection( fBounds );

      double tx0 = tileBounds.getLocation().getX();
      double tx1 = tileBounds.getLocation().getX() + tileBounds.getWidth();
      double ty0 = tileBounds.getLocation().getY();
      double ty1 = tileBounds.getLocation().getY() + tileBounds.getHeight();

      // Shading is on for both light maps, and gray-scale is chosen only for the light map. The
      // normal map gets neither, and the inverted alpha map gets shading without gray-scale.
      BufferedImage image = renderTileImage( aLevel, aGeoReference, tx0, tx1, ty0, ty1, tileBounds,
                                             aCoverage != normalMapCoverage, aCoverage == lightMapCoverage );
      aCallback.tileAvailable( new TLinEarthMinNoDataTile( tileBounds, image, aLevel, aTileX, aTileY,
                                                           aCoverage, aGeoReference, aFormat ), aContext );
    }
  }

  @Override
  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext ) {
    // All coverages cover all tiles.
    return aCoverage == geometryCoverage ||
           aCoverage == elevationCoverage ||
           aCoverage == normalMapCoverage ||
           aCoverage == lightMapCoverage ||
           aCoverage == invAlphaLightMapCoverage;
  }

  @Override
  public boolean isGeoReferenceSupported( ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference ) {
    // Terrain geometry tiles: delegate to the vertex array generator.
    if ( aCoverage.equals( geometryCoverage ) ) {
      // Geometry tiles follow the generator's own reference rules instead of the checks below.
      return vertexArrayGenerator.isGeoReferenceSupported( aGeoReference, modelReference );
    }

    // The model reference itself is always supported.
    if ( TLinReferenceUtil.equalForTransformation( modelReference, aGeoReference ) ) {
      return true;
    }

    // Otherwise both the model reference and the requested reference must be geodetic,
    // geodetic grid or equidistant cylindrical grid references.
    if ( !TLinReferenceUtil.equalForTransformation( modelReference, geodeticReference ) &&
         !TLinGeodeticGridReferenceUtil.isGeodeticGridReference( modelReference ) &&
         !TLinReferenceUtil.equalForTransformation( modelReference, gridReference ) ) {
      return false;
    }
    return TLinReferenceUtil.equalForTransformation( aGeoReference, geodeticReference ) ||
           TLinGeodeticGridReferenceUtil.isGeodeticGridReference( aGeoReference ) ||
           TLinReferenceUtil.equalForTransformation( aGeoReference, gridReference );
  }

  @Override
  public boolean isFormatSupported( ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat ) {
    Class formatClass = aFormat.getFormatClass();
    // A format with no class is never supported.
    if ( formatClass == null ) {
      return false;
    }

    if ( aCoverage.equals( geometryCoverage ) ) {
      return vertexArrayGenerator.isFormatSupported( aFormat );
    } else if ( aCoverage.equals( elevationCoverage ) ) {
      // The check passes when the requested class is the data class or one of its supertypes.
      return formatClass.isAssignableFrom( TLcdEarthElevationData.class );
    } else if ( aCoverage.equals( normalMapCoverage ) ) {
      return formatClass.isAssignableFrom( BufferedImage.class );
    } else if ( aCoverage.equals( lightMapCoverage ) ) {
      return formatClass.isAssignableFrom( BufferedImage.class );
    } else if ( aCoverage.equals( invAlphaLightMapCoverage ) ) {
      return formatClass.isAssignableFrom( BufferedImage.class );
    }

    return false;
  }

  /**
   * Renders a tile of a normal map, a gray-scale light map or an inverted alpha light map.
   * @param aLevel the level of the tile.
   * @param aGeoReference the geo reference in which the tile is rendered.
   * @param aTx0 bounds of the tile in elevation tile set coordinates.
   * @param aTx1 bounds of the tile in elevation tile set coordinates.
   * @param aTy0 bounds of the tile in elevation tile set coordinates.
   * @param aTy1 bounds of the tile in elevation tile set coordinates.
   * @param aBoundsDst receives the bounds of the tile in geo reference <code>aGeoReference</code>.
   * @param doShading render a light map instead of a normal map.
   * @param grayScaleMode when shading, render a gray-scale image instead of an inverted alpha map.
   * @return a buffered image containing either a color image of normals, a gray-scale shading image
   *         or an image containing inverted shading in its alpha values.
   */
  private BufferedImage renderTileImage( int aLevel, ILcdGeoReference aGeoReference,
                                         double aTx0, double aTx1, double aTy0, double aTy1,
                                         ILcd3DEditableBounds aBoundsDst, boolean doShading, boolean grayScaleMode ) {
    // Create image.
    int imgWidth = imageTileResolution;
    int imgHeight = imageTileResolution;

    double tileW = aTx1 - aTx0;
    double tileH = aTy1 - aTy0;
    double sampleDx = tileW / imgWidth;
    double sampleDy = tileH / imgHeight;

    // Create geo to geo for converting the tile bounds to the geo reference of the tile.
    TLcdGeoReference2GeoReference g2g;
    // A transform is built only when the output reference differs from the model reference. A null
    // g2g means the tile bounds are copied as they are.
    if ( !TLinReferenceUtil.equalForTransformation( modelReference, aGeoReference ) ) {
      g2g = new TLcdGeoReference2GeoReference( modelReference, aGeoReference );
    } else {
      g2g = null;
    }

    TLcdGeocentricReference geocentricRef = new TLcdGeocentricReference();

    // The map uses an alpha channel containing shading when doShading==true and grayScaleMode==false.
    int imgType = ( ( doShading && !grayScaleMode ) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB );
    BufferedImage image = new BufferedImage( imgWidth, imgHeight, imgType );
    // The raster's int array is written directly. This relies on both INT image types using a
    // DataBufferInt with packed 0xAARRGGBB pixels.
    int imgData[] = ( (DataBufferInt) image.getRaster().getDataBuffer() ).getData();

    // Temporaries.
    TLcdXYZPoint pc = new TLcdXYZPoint();
    TLcdXYZPoint ps = new TLcdXYZPoint();
    TLcdXYZPoint pt = new TLcdXYZPoint();
    TLcdXYZPoint pcTarget = new TLcdXYZPoint();
    TLcdXYZPoint psTarget = new TLcdXYZPoint();
    TLcdXYZPoint ptTarget = new TLcdXYZPoint();
    Vector3d vs = new Vector3d();
    Vector3d vt = new Vector3d();
    Vector3d n = new Vector3d();

    double halfSampleDx = sampleDx * 0.5;
    double halfSampleDy = sampleDy * 0.5;
    // Calculate surface normals in the geocentric reference.
    TLcdGeoReference2GeoReference toGeocentric = new TLcdGeoReference2GeoReference( modelReference, geocentricRef );

    TLcdXYPoint tmpPt2D = new TLcdXYPoint();

    // The normal map's pixel density sets the desired resolution for every image coverage. The
    // light maps use the same image resolution, so they sample identically.
    double desiredResolution = getDesiredResolution( normalMapCoverage, aLevel );

    for ( int j = 0; j < imgHeight; ++j ) {
      for ( int i = 0; i < imgWidth; ++i ) {
        // Center of the pixel in model coordinates.
        double x = aTx0 + ( i + 0.5 ) * sampleDx;
        double y = aTy0 + ( j + 0.5 ) * sampleDy;

        // Get elevation of the three points needed for the normal-vector calculation.
        tmpPt2D.move2D( x, y );
        double hc = retrieveElevation( tmpPt2D, modelReference, desiredResolution );

        // The neighbour samples are half a pixel away, so the normal reflects the slope inside
        // this pixel only. Their elevations come from the same desired resolution as the center
        // sample.
        tmpPt2D.move2D( x + halfSampleDx, y );
        double hs = retrieveElevation( tmpPt2D, modelReference, desiredResolution );

        tmpPt2D.move2D( x, y + halfSampleDy );
        double ht = retrieveElevation( tmpPt2D, modelReference, desiredResolution );

        // Missing elevations count as sea level, so the cross product below never sees NaN. A hole
        // in the data therefore shows as a slope toward zero height.
        if ( Double.isNaN( hc ) ) {
          hc = 0.0;
        }
        if ( Double.isNaN( hs ) ) {
          hs = 0.0;
        }
        if ( Double.isNaN( ht ) ) {
          ht = 0.0;
        }

        // Heights go into the z coordinate so that the geocentric transform turns them into real
        // 3D offsets. This lets slopes in degree-based references become slopes in metres.
        pc.move3D( x, y, hc );
        ps.move3D( x + halfSampleDx, y, hs );
        pt.move3D( x, y + halfSampleDy, ht );
        try {
          toGeocentric.sourcePoint2destinationSFCT( pc, pcTarget );
          toGeocentric.sourcePoint2destinationSFCT( ps, psTarget );
          toGeocentric.sourcePoint2destinationSFCT( pt, ptTarget );
        } catch ( TLcdOutOfBoundsException e ) {
          // Points that cannot be transformed are ignored.
        }
        // If a transform above threw, the target points keep their values from the previous pixel,
        // or zero on the first pixel. The normal is then built from those values rather than
        // skipped.
        vs.set( psTarget.getX() - pcTarget.getX(), psTarget.getY() - pcTarget.getY(), psTarget.getZ() - pcTarget.getZ() );
        vt.set( ptTarget.getX() - pcTarget.getX(), ptTarget.getY() - pcTarget.getY(), ptTarget.getZ() - pcTarget.getZ() );
        // The normal is vs × vt, where vs steps toward +x and vt toward +y. Swapping the operands
        // would flip the normal to point into the ground and invert all shading.
        n.cross( vs, vt );
        n.normalize();
        // Rows are written bottom-up: pixel row j = 0 is the southern edge of the tile, yet it is
        // stored as the last image row, since image row 0 is the top. With a resolution of 4, j =
        // 0 and i = 1 give index 1 + 3 * 4 = 13.
        int imgIndex = i + ( imgHeight - 1 - j ) * imgWidth;
        // Store alpha map in the color or store normal vector to represent (x,y,z) of a normal map.
        if ( doShading ) {
          // This is Lambert shading: ambient + diffuse * max(0, n·L). With the defaults 0.25 and
          // 0.75 the value lies between 0.25 and 1.0. Faces turned away from the light get only
          // the ambient term.
          double lightVal = ambientCoefficient + diffuseCoefficient * Math.max( 0, n.dot( lightVector ) );
          // The value is rounded to 0..255 and clamped, because coefficients set through
          // setShadingParameters may add up to more than 1. For example, 0.6 gives (int)(153.5) =
          // 153.
          int lightValI = Math.min( Math.max( (int) ( lightVal * 255 + 0.5 ), 0 ), 255 );
          if ( grayScaleMode ) {
            imgData[imgIndex] = ( lightValI << 16 ) | ( lightValI << 8 ) | lightValI;
          } else {
            // Inverted light value in the alpha channel.
            int alpha = 255 - ( lightValI );
            // Only the alpha byte is set and RGB stays zero. The image is a black overlay whose
            // opacity is 255 minus the light value, so lit areas are transparent.
            imgData[imgIndex] = ( alpha ) << 24;
          }
        } else {
          // Each normal component in -1..1 is mapped to a byte in 0..255. For example, 0 maps to
          // (int)(128.0) = 128, and 1 maps to 255.
          int red   = Math.min( Math.max( (int) ( ( n.x * 0.5 + 0.5 ) * 255 + 0.5 ), 0 ), 255 );
          int green = Math.min( Math.max( (int) ( ( n.y * 0.5 + 0.5 ) * 255 + 0.5 ), 0 ), 255 );
          int blue  = Math.min( Math.max( (int) ( ( n.z * 0.5 + 0.5 ) * 255 + 0.5 ), 0 ), 255 );
          imgData[imgIndex] = ( red << 16 ) | ( green << 8 ) | blue;
        }
      }
    }

    // Set bounds of the tile
    ILcd3DEditableBounds bounds = new TLcdXYZBounds();
    bounds.move3D( aTx0, aTy0, 0. );
    bounds.setWidth( tileW );
    bounds.setHeight( tileH );
    if ( g2g != null ) {
      try {
        // If the bounds cannot be transformed, aBoundsDst keeps whatever bounds the caller passed
        // in.
        g2g.sourceBounds2destinationSFCT( bounds, aBoundsDst );
      } catch ( TLcdNoBoundsException e ) {
      }
    } else {
      aBoundsDst.move3D( bounds.getLocation() );
      aBoundsDst.setWidth( bounds.getWidth() );
      aBoundsDst.setHeight( bounds.getHeight() );
      aBoundsDst.setDepth( bounds.getDepth() );
    }
    return image;
  }

  private double getDesiredResolution( ILcdEarthRasterTileSetCoverage aCoverage, int aLevel ) {
    return TLinPixelDensityUtil.pixelDensityToDesiredResolution( aCoverage.getPixelDensity( aLevel ) );
  }

  /**
   * Coverage that stores the terrain geometry as a vertex array.
   */
  private static class GeometryCoverage extends TLinEarthRasterTileSetCoverage {
    public GeometryCoverage( ILcdEarthTileSet aTileSet, ILcdGeoReference aModelReference, int aTileResolution ) {
      super( aTileSet, "Terrain geometry", CoverageType.GEOMETRY, TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT, aModelReference, aTileResolution, aTileResolution );
    }
  }

  private static abstract class BaseCoverage implements ILcdEarthRasterTileSetCoverage {
    private final String fName;
    private final ILcdGeoReference modelReference;

    protected BaseCoverage( ILcdGeoReference aModelReference, String aName ) {
      fName = aName;
      this.modelReference = aModelReference;
    }

    public String getName() {
      return fName;
    }

    public ILcdGeoReference getNativeGeoReference() {
      return modelReference;
    }
  }

  private static class ElevationCoverage extends BaseCoverage {
    private final int elevationTileResolution;
    private final ILcdEarthRasterTileSetCoverage geometryCoverage;

    private ElevationCoverage( int aElevationTileResolution, ILcdEarthRasterTileSetCoverage aGeometryCoverage, ILcdGeoReference aModelReference ) {
      super( aModelReference, "Elevation" );
      this.elevationTileResolution = aElevationTileResolution;
      this.geometryCoverage = aGeometryCoverage;
    }

    public int getTileWidth( int aLevel ) {
      return elevationTileResolution;
    }

    public int getTileHeight( int aLevel ) {
      return elevationTileResolution;
    }

    public CoverageType getCoverageType() {
      return CoverageType.ELEVATION;
    }

    public TLcdEarthTileFormat getNativeFormat() {
      return new TLcdEarthTileFormat( TLcdEarthElevationData.class );
    }

    /**
     * Density scales with the pixel count. For example, 64x64 elevation pixels over 65x65 geometry
     * pixels give a factor of 4096 / 4225.
     */
    public double getPixelDensity( int aLevel ) {
      // Scale the geometry pixel density by the ratio of elevation to geometry pixels.
      int numElevationPixels = elevationTileResolution * elevationTileResolution;
      int numGeometryPixels = geometryCoverage.getTileWidth( aLevel ) * geometryCoverage.getTileHeight( aLevel );
      // The multiplication happens before the int division, so the result stays fractional.
      return geometryCoverage.getPixelDensity( aLevel ) * numElevationPixels / numGeometryPixels;
    }
  }

  private static class ImageCoverage extends BaseCoverage {
    private final ILcdEarthRasterTileSetCoverage geometryCoverage;
    private final int imageTileResolution;

    public ImageCoverage( String aName, int aImageTileResolution, ILcdEarthRasterTileSetCoverage aGeometryCoverage, ILcdGeoReference aModelReference ) {
      super( aModelReference, aName );
      geometryCoverage = aGeometryCoverage;
      imageTileResolution = aImageTileResolution;
    }

    public int getTileWidth( int aLevel ) {
      return imageTileResolution;
    }

    public int getTileHeight( int aLevel ) {
      return imageTileResolution;
    }

    public CoverageType getCoverageType() {
      return CoverageType.IMAGE;
    }

    public TLcdEarthTileFormat getNativeFormat() {
      return new TLcdEarthTileFormat( BufferedImage.class );
    }

    public double getPixelDensity( int aLevel ) {
      // Scale the geometry pixel density by the ratio of image to geometry pixels.
      int numImagePixels = imageTileResolution * imageTileResolution;
      int numGeometryPixels = geometryCoverage.getTileWidth( aLevel ) * geometryCoverage.getTileHeight( aLevel );
      return geometryCoverage.getPixelDensity( aLevel ) * numImagePixels / numGeometryPixels;
    }
  }

  private class MultivaluedTileSet extends TLinEarthMultivaluedTileSet {
    public MultivaluedTileSet( int aLevels, long aLevel0Rows, long aLevel0Columns,
                               ILcdBounds aBounds, ILcdGeoReference aModelReference, int aElevationTileResolution ) {
      super( aLevels, aLevel0Rows, aLevel0Columns, aBounds, aModelReference, aElevationTileResolution,
             new MultivaluedProviderFactory(), null, multivaluedParameters );
    }

    @Override
    protected TLcdEarthMultivaluedData createTileData( int aWidth, int aHeight, double[][] aValues, Double[][] aMinMaxValue ) {
      return new TLcdEarthElevationData( aValues[ 0 ], aWidth, aHeight, aMinMaxValue[ 0 ][ 0 ], aMinMaxValue[ 0 ][ 1 ] );
    }
  }

  /**
   * There is a single height parameter in metres. Index 0 in every values array refers to it.
   */
  static final List<TLcdEarthMultivaluedDataParameter> multivaluedParameters = Collections.singletonList( new TLcdEarthMultivaluedDataParameter( "HEIGHT", "Height", "m" ) );

  private class MultivaluedProviderFactory implements ILcdEarthMultivaluedProviderFactory {

    @Override
    public ILcdEarthMultivaluedProvider createMultivaluedProvider( ILcdModel aModel, Map<String, Object> aProperties ) {
      // This expects the properties to hold a Double under the key "pixelDensity". If it is
      // absent, unboxing throws.
      double pixelDensity = (Double) aProperties.get( "pixelDensity" );
      double resolution = TLinPixelDensityUtil.pixelDensityToDesiredResolution( pixelDensity );
      return new MultivaluedProvider( resolution );
    }

    @Override
    public List<TLcdEarthMultivaluedDataParameter> getParameters( ILcdModel aModel ) {
      return multivaluedParameters;
    }
  }

  private class MultivaluedProvider implements ILcdEarthMultivaluedProvider {

    private final double resolution;

    public MultivaluedProvider( double aResolution ) {
      this.resolution = aResolution;
    }

    @Override
    public List<TLcdEarthMultivaluedDataParameter> getParameters() {
      return multivaluedParameters;
    }

    @Override
    public void retrieveValuesSFCT( ILcdPoint aPoint, double[] aValues ) {
      // The point is taken to be in the model reference.
      aValues[ 0 ] = retrieveElevation( aPoint, modelReference, resolution );
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }
  }

  private class ElevationProvider extends ALcdEarthTerrainElevationProvider {

    @Override
    public double retrieveElevationAt( ILcdPoint aPoint, ILcdGeoReference aPointReference ) {
      // A desired resolution of 0.0 is passed when the caller gives none.
      return retrieveElevation( aPoint, aPointReference, 0.0 );
    }

    @Override
    public double retrieveElevationAt( ILcdPoint aPoint, ILcdGeoReference aPointReference, double aDesiredResolution ) {
      return retrieveElevation( aPoint, aPointReference, aDesiredResolution );
    }

    @Override
    public ILcdGeoReference getPreferredReference() {
      return modelReference;
    }
  }

  /**
   * Retrieves the elevation of the given point.
   *
   * @param aPoint        The point to retrieve the elevation from.
   * @param aReference    The reference of the given point.
   * @param aResolution   The requested resolution.
   *
   * @return The elevation of the given point.
   */
  abstract double retrieveElevation( ILcdPoint aPoint, ILcdGeoReference aReference, double aResolution );
}

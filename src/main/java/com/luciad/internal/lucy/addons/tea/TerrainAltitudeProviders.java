/*
 * Shared constants and factories for terrain altitude lookups. createTerrainAltitudeProvider uses
 * a property flag to choose between two providers. One is built from the view's model layers on
 * the AWT thread by createViewAltitudeProvider. The other reads the Lightspeed view's elevation
 * tile set through createLosAltitudeProvider. The shape helpers unwrap single-element shape and
 * point lists and pick a coverage altitude mode for a shape. The constants hold property keys and
 * prefixes, a geodetic reference, a default resolution, and step sizes with matching labels.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.earth.tileset.terrain.TLcdEarthTileSetElevationProvider;
import com.luciad.internal.lucy.util.DensityConversionUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.tea.lightspeed.los.LineOfSightAltitudeProvider;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.TLcdAltitudeMatrixViewFactory;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdHeightProviderAdapter;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class TerrainAltitudeProviders {
  /**
   * Built once on a default geodetic datum. It serves as the fallback model reference in
   * TeaModelFactory and as the reference for the step size conversion below.
   */
  public static final ILcdGeodeticReference geodeticReference = new TLcdGeodeticReference( new com.luciad.geodesy.TLcdGeodeticDatum() );

  /**
   * The prefix for TEA addon related properties
   */
  public static final String layerPrefix = "layer.tea.";

  /**
   * The prefix for gui related properties
   */
  public static final String guiPrefix = "gui.";

  /**
   * Property key for the auto-update setting
   */
  public static final String AUTO_UPDATE_KEY = "autoUpdate";

  /**
   * Property key for the quality items
   */
  public static final String QUALITY_ITEMS_KEY = "quality.items";


  /**
   * Property key for the descriptions of the quality items
   */

  public static final String QUALITY_DESCRIPTIONS_KEY = "quality.descriptions";

  /**
   * Property key for the layer that should be linked to
   */
  public static final String LINKED_LAYER_KEY = "gui.linkedLayer";

  /**
   * Used by ColorMapRasterModel as its starting resolution.
   */
  public static final double defaultResolution = 1000;

  /**
   * Paired by index with stepDescriptions; for example, 100 goes with the third label. Both arrays
   * must keep the same length and order.
   */
  public static final double[] stepSizes = new double[]{10000, 1000, 100, 30};

  public static final String[] stepDescriptions = new String[]{
      "{0}/step" + " ~ DMED",
      "{0}/step" + " ~ DTED0",
      "{0}/step" + " ~ DTED1",
      "{0}/step" + " ~ DTED2"
  };

  /**
   * Property key for optional OpenCL implementation use
   */
  public static final String USE_OPENCL_KEY = "useOpenCLSpeedup";

  /**
   * Returns a new factory on every call.
   */
  public static TLcdAltitudeMatrixViewFactory createViewFactory() {
    return new TLcdAltitudeMatrixViewFactory();
  }

  /**
   * Converts the default scale to a pixel density in geodetic terms, then to the target reference.
   * It then builds a height provider on the AWT thread and adapts it to the target reference. If
   * the conversion fails, the density is left out of the layer properties instead of failing the
   * call.
   */
  public static <T extends com.luciad.view.ILcdView & com.luciad.view.ILcdLayered> ILcdAltitudeProvider createViewAltitudeProvider( T aMapComponent, double aDefaultScale, ILcdGeoReference aReference,  ILcyLucyEnv aLucyEnv ) {

    // The density is first computed at a default-constructed lon/lat point in the geodetic
    // reference.
    double pixelDensity = DensityConversionUtil.stepSizeToPixelDensity( new com.luciad.shape.shape2D.TLcdLonLatPoint(), geodeticReference, DensityConversionUtil.Mode.DEFAULT, aDefaultScale );

    boolean pixelDensityOk = true;
    // Conversion is skipped when the target is equivalent to a plain geodetic reference for
    // transformation, since the density is already in those terms.
    if ( !TLinReferenceUtil.equalForTransformation( aReference, new TLcdGeodeticReference() ) ) {
      // A 0.1 by 0.1 degree box at the origin is the sample area. An out-of-bounds failure there
      // only clears pixelDensityOk.
      com.luciad.shape.shape2D.TLcdLonLatBounds bounds = new com.luciad.shape.shape2D.TLcdLonLatBounds( 0.0, 0.0, 0.1, 0.1 );
      try {
        pixelDensity = TLinPixelDensityUtil.transformPixelDensityFromSourceBounds( pixelDensity, new TLcdGeodeticReference(), aReference, bounds );
      } catch ( com.luciad.util.TLcdOutOfBoundsException e ) {
        pixelDensityOk = false;
      }
    }

    Map properties = new HashMap();
    properties.put( "geoReference", aReference );

    Map layerProperties = new HashMap();
    layerProperties.put( "onlyVisible", true );
    if (pixelDensityOk) {
      layerProperties.put( "pixelDensity", pixelDensity );
    }

    // The one-element array lets the initializer running on the AWT thread hand back its provider.
    // invokeAndWait blocks until the initializer has run, so the read below sees whatever it
    // stored in slot 0.
    final ILcdHeightProvider[] boxHolder = new ILcdHeightProvider[] { null };

    com.luciad.gui.TLcdAWTUtil.invokeAndWait( new ElevationProviderInitializer<>( boxHolder, aMapComponent, properties, layerProperties, aLucyEnv ) );

    return new TLcdHeightProviderAdapter( boxHolder[0],  aReference );
  }

  public static ILcdAltitudeProvider createLosAltitudeProvider( ILspView aMapComponent,
                                                                ILcdExceptionHandler aExceptionHandler ) {
    // Uses the elevation tile set the view's terrain support holds at the time of the call.
    com.luciad.earth.tileset.ILcdEarthTileSet terrainContext = aMapComponent.getServices().getTerrainSupport().getElevationTileSet();
    TLcdEarthTileSetElevationProvider los = new TLcdEarthTileSetElevationProvider( terrainContext, 1.0, 0.0, 64 );

    if ( aExceptionHandler != null ) {
      los.setExceptionHandler( aExceptionHandler );
    }
    // Tile requests are not forced to be asynchronous, and both the synchronous level and the tile
    // level are capped at 10.
    los.setForceAsynchronousTileRequests( false );
    los.setMaxSynchronousLevel( 10 );
    los.setMaxTileLevel( 10 );

    // The tile-set provider is wrapped so it can serve as an altitude provider.
    return new LineOfSightAltitudeProvider( los );
  }

  /**
   * Unwraps recursively: a shape list of one shape recurses on that shape, and a point list of one
   * point that is no point itself recurses on that point. A null shape gives an empty result.
   */
  public static Optional<com.luciad.shape.ILcdShape> toOptionalShape( Object aDomainObject ) {
    com.luciad.shape.ILcdShape shape = com.luciad.shape.ALcdShape.fromDomainObject( aDomainObject );
    if ( shape instanceof com.luciad.shape.ILcdShapeList && ( (com.luciad.shape.ILcdShapeList) shape ).getShapeCount() == 1 ) {
      // Example: a shape list holding one point list with one point unwraps twice and returns that
      // point.
      return toOptionalShape( ( (com.luciad.shape.ILcdShapeList) shape ).getShape( 0 ) );
    }
    else if ( !( shape instanceof com.luciad.shape.ILcdPoint ) && shape instanceof com.luciad.shape.ILcdPointList && ( (com.luciad.shape.ILcdPointList) shape ).getPointCount() == 1 ) {
      return toOptionalShape( ( (com.luciad.shape.ILcdPointList) shape ).getPoint( 0 ) );
    }
    else {
      // A list with zero elements or with several elements is returned unchanged.
      return Optional.ofNullable( shape );
    }
  }

  public static Optional<com.luciad.shape.ILcdPoint> toOptionalSurface( Object aDomainObject ) {
    // Present only when the unwrapped shape is a point; anything else, including null, gives an
    // empty result.
    com.luciad.shape.ILcdShape shape = toOptionalShape( aDomainObject ).orElse( null );
    // Example: a shape list with one point yields that point, while a polygon yields an empty
    // result.
    return shape instanceof com.luciad.shape.ILcdPoint ? Optional.of( (com.luciad.shape.ILcdPoint)shape ) : Optional.empty();
  }

  public static TLcdCoverageAltitudeMode getCoverageAltitudeMode( com.luciad.shape.ILcdShape aShape ) {
    // ABOVE_GROUND_LEVEL applies to a point whose |Z| is below 1e-5, or to a 2D editable shape that
    // is no 3D editable shape; every other shape keeps ABOVE_ELLIPSOID.
    TLcdCoverageAltitudeMode altitudeMode = TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID;
    // Example: a point at Z = 0.000001 is ground-relative, while a point at Z = 10 falls through
    // to the editable-shape test.
    if ( ( aShape instanceof com.luciad.shape.ILcdPoint ) && ( Math.abs( ((com.luciad.shape.ILcdPoint) aShape).getZ() ) < 1e-5 ) ) {
      altitudeMode = TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
    } else if ( !( aShape instanceof com.luciad.shape.shape3D.ILcd3DEditableShape ) &&
                aShape instanceof com.luciad.shape.shape2D.ILcd2DEditableShape ) {
      altitudeMode = TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
    }
    // A null shape matches neither test and keeps ABOVE_ELLIPSOID.
    return altitudeMode;
  }

  public static ILcdAltitudeProvider createTerrainAltitudeProvider( com.luciad.view.ILcdView aMapComponent,
                                                                    double aDefaultScale,
                                                                    ILcdGeoReference aReference,
                                                                    ILcyLucyEnv aLucyEnv,
                                                                    String aPrefix,
                                                                    com.luciad.lucy.util.properties.ALcyProperties aProperties,
                                                                    com.luciad.util.logging.ILcdLogger aLogger ) {
    // Only Lightspeed views are supported; any other map component throws before any property is
    // read.
    if ( !( aMapComponent instanceof ILspView ) ) {
      throw new UnsupportedOperationException("The default implementation of the createTerrainAltitudeProvider method " +
                                              "only supports map components with an ILspView");
    }


    ILspView lspView = (ILspView) aMapComponent;

    // The flag is read under the caller's prefix, so prefix "layer.tea." reads
    // "layer.tea.useModelElevationData", and it defaults to false. The flag is ignored without a
    // Lucy environment, which the model-layer provider needs.
    boolean useLivingTerrain = aProperties.getBoolean( aPrefix + "useModelElevationData", false ) && aLucyEnv != null;

    if ( useLivingTerrain ) {
      return TerrainAltitudeProviders.createViewAltitudeProvider( lspView, aDefaultScale, aReference, aLucyEnv );
    } else {
      // Exceptions from the tile-set provider are routed through AltitudeExceptionHandler to the
      // given logger.
      return TerrainAltitudeProviders.createLosAltitudeProvider( lspView, new AltitudeExceptionHandler( aLogger ) );
    }
  }

}

package com.luciad.earth.tileset.terrain;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.view.gxy.TLcdEarthGXYElevationRasterPainter;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.internal.earth.tileset.terrain.ALinEarthTileElevationProvider;
import com.luciad.internal.earth.tileset.terrain.GXYElevationProvider;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.TLcdCompositeHeightProvider;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdModelHeightProviderFactoryUtil;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Factory to create height providers on the basis of objects of {@link TLcdGXYLayer}, a {@link ILcdEarthModelDescriptor}
 * model and the {@link TLcdEarthGXYElevationRasterPainter} painter.
 */
public class TLcdEarthGXYLayerHeightProviderFactory implements ILcdLayerHeightProviderFactory {

  /**
   * Creates an earth height provider based on an {@link ILcdGXYLayer} and a {@link ILcdEarthModelDescriptor} model. It requires
   * a height provider to be created for every tile set of the layer.
   *
   * @param aLayer              The layer for which the height provider should be created.
   * @param aView               The view in which the height will be determined.
   * @param aRequiredProperties The required properties used by this factory.
   * @param aOptionalProperties The optional properties used by this factory.
   * @return A height provider for the given model and view, or {@code null} if not possible.
   * @throws TLcdMissingPropertyException     If a required property is not available.
   * @throws TLcdUnsupportedPropertyException If a provided property does not match the expected class.
   * @see com.luciad.util.height.TLcdModelHeightProviderFactoryUtil
   */
  public ILcdHeightProvider createHeightProvider( ILcdLayer aLayer, ILcdView aView, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties ) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // Only GXY views and layers are handled; any other combination yields null so another factory
    // can be tried.
    if ( aView instanceof ILcdGXYView && aLayer instanceof ILcdGXYLayer ) {

      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aLayer;
      ILcdGXYView gxyView = (ILcdGXYView) aView;
      ILcdModel model = aLayer.getModel();

      // The model's elements are cast to ILcdEarthTileSet below, so models without an earth
      // descriptor are rejected first.
      if ( !( model.getModelDescriptor() instanceof ILcdEarthModelDescriptor ) ) {
        return null;
      }

      //this key/value pair is necessary
      ILcdGeoReference reference = (ILcdGeoReference) TLcdModelHeightProviderFactoryUtil.retrieveNecessaryProperty( "geoReference", aRequiredProperties, aOptionalProperties );

      //go through all tile sets and create a corresponding height provider using the given painter
      List<ILcdHeightProvider> heightProviders = new ArrayList<ILcdHeightProvider>();
      // The result is all or nothing: if any tile set yields no provider, the whole method returns
      // null instead of a partial composite.
      Enumeration<?> tileSets = model.elements();
      while ( tileSets.hasMoreElements() ) {
        ILcdEarthTileSet tileSet = (ILcdEarthTileSet) tileSets.nextElement();
        // Each tile set gets its own copy of the required properties, so properties consumed for
        // one tile set are still present for the next.
        Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredProperties );

        ILcdHeightProvider heightProvider = createTileSetHeightProvider( tileSet, gxyLayer, gxyView, reference, requiredProperties, aOptionalProperties );
        if ( heightProvider == null ) {
          return null;
        }
        heightProviders.add( heightProvider );
        // The check runs only after the provider was created, so a required property that no step
        // consumed for this tile set raises an exception.
        TLcdModelHeightProviderFactoryUtil.verifyRequiredProperties( requiredProperties );
      }

      //create the composite height provider that performs the necessary elevation calculation
      return TLcdCompositeHeightProvider.createCompositeHeightProvider( heightProviders );
    }
    // Reached when the view or layer is not a GXY type.
    return null;
  }

  /**
   * Creates a height provider based on an {@link ILcdGXYLayer} that has an {@link TLcdEarthGXYElevationRasterPainter} associated with it.
   * The painter is retrieved via
   * {@link #getGXYElevationPainter(ILcdEarthTileSet, ILcdGXYLayer, ILcdGXYView, ILcdGeoReference, Map, Map)}.
   *
   * @param aTileSet                The tile set for which the height provider should be created.
   * @param aGXYLayer               The layer for which the height provider should be created.
   * @param aGXYView                The view in which the height will be determined.
   * @param aReference              The reference in which the coordinates for which the height will be retrieved are defined.
   * @param aRequiredPropertiesSFCT The required properties used by this factory.
   * @param aOptionalProperties     The optional properties used by this factory.
   * @return A height provider for the given tile set, layer, painter and view, or {@code null} if not possible.
   */
  protected ILcdHeightProvider createTileSetHeightProvider( ILcdEarthTileSet aTileSet,
                                                            ILcdGXYLayer aGXYLayer,
                                                            ILcdGXYView aGXYView,
                                                            ILcdGeoReference aReference,
                                                            Map<String, Object> aRequiredPropertiesSFCT,
                                                            Map<String, Object> aOptionalProperties ) {


    // No per-tile set painter is chosen; the same first matching painter of the layer is used for
    // every tile set.
    TLcdEarthGXYElevationRasterPainter elevationRasterPainter = getGXYElevationPainter( aTileSet, aGXYLayer, aGXYView, aReference,
                                                                                        aRequiredPropertiesSFCT, aOptionalProperties );

    if ( elevationRasterPainter != null ) {
      // Tile positions are taken in the model reference of the layer, and query points in
      // aReference.
      return new GXYTileSetHeightProvider( aTileSet, (ILcdGeoReference) aGXYLayer.getModel().getModelReference(), aReference,
                                           elevationRasterPainter );
    }

    return null;
  }

  /**
   * Returns the first {@link ILcdGXYPainterProvider} of {@code aGXYLayer} that is a
   * {@link TLcdEarthGXYElevationRasterPainter}, if {@code aGXYLayer} is a {@link TLcdGXYLayer}.
   *
   * @param aTileSet                The tile set for which the painter should be retrieved.
   * @param aGXYLayer               The layer in which to find the painter.
   * @param aGXYView                The view in which to find the painter.
   * @param aReference              The reference in which the coordinates for which the height will be retrieved are defined.
   * @param aRequiredPropertiesSFCT The required properties used by this factory.
   * @param aOptionalProperties     The optional properties used by this factory.
   * @return The painter found in {@code aGXYLayer}. {@code null} if not available.
   */
  protected TLcdEarthGXYElevationRasterPainter getGXYElevationPainter( ILcdEarthTileSet aTileSet, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView,
                                                                       ILcdGeoReference aReference, Map<String, Object> aRequiredPropertiesSFCT,
                                                                       Map<String, Object> aOptionalProperties ) {
    if ( aGXYLayer instanceof TLcdGXYLayer ) {

      //look for a painter provider that is a TLcdEarthGXYElevationRasterPainter
      TLcdGXYLayer tLcdGXYLayer = (TLcdGXYLayer) aGXYLayer;
      // The search stops at the first painter provider that is an elevation raster painter; later
      // ones are ignored.
      for ( ILcdGXYPainterProvider painterProvider : tLcdGXYLayer.getGXYPainterProviderArray() ) {
        if ( painterProvider instanceof TLcdEarthGXYElevationRasterPainter ) {
          return (TLcdEarthGXYElevationRasterPainter) painterProvider;
        }
      }
    }
    // Any layer other than TLcdGXYLayer ends here, which makes the caller return null.
    return null;
  }


  /**
   * Height provider that uses a {@link ILcdEarthTileSet} and a {@link TLcdEarthGXYElevationRasterPainter} to
   * calculate the height at a location defined in the given reference.
   */
  private static class GXYTileSetHeightProvider implements ILcdHeightProvider {

    private final ILcdEarthTileSet tileSet;
    private final ILcdGeoReference tileSetReference;
    private final ILcdGeoReference reference;
    private final TLcdEarthGXYElevationRasterPainter elevationRasterPainter;
    private final ILcdBounds fBounds;
    /**
     * Built lazily because the painter may not have a tile context for this tile set until it has
     * painted.
     */
    private ILcdHeightProvider heightProvider;

    public GXYTileSetHeightProvider( ILcdEarthTileSet aTileSet, ILcdGeoReference aTileSetReference, ILcdGeoReference aReference,
                                     TLcdEarthGXYElevationRasterPainter aElevationRasterPainter ) {
      tileSet = aTileSet;
      tileSetReference = aTileSetReference;
      reference = aReference;
      elevationRasterPainter = aElevationRasterPainter;
      // The bounds are computed once in the query reference and do not depend on whether the
      // painter is ready.
      fBounds = TLinEarthTileSetUtil.getTileSetBounds( tileSet, tileSetReference, reference );
    }

    @Override
    public double retrieveHeightAt( ILcdPoint aPoint ) {
      ensureInitialized();
      // NaN is returned while the painter has no tile context, and later calls retry
      // initialization.
      return heightProvider != null ? heightProvider.retrieveHeightAt( aPoint ) : Double.NaN;
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }

    private void ensureInitialized() {
      // Once created, the provider is kept; this field is not guarded, so concurrent first calls
      // may each build one.
      if ( heightProvider != null ) return;

      TLcdEarthTileContext tileContext = elevationRasterPainter.getTileContext( tileSet );
      if ( tileContext == null ) return;

      // The painter's coverage is cast to a raster coverage; any other coverage type throws
      // ClassCastException.
      ILcdEarthRasterTileSetCoverage coverage = (ILcdEarthRasterTileSetCoverage) tileContext.getCoverage();

      ALinEarthTileElevationProvider elevationProvider =
          new GXYElevationProvider( tileSet, coverage, elevationRasterPainter, tileSetReference );
      heightProvider = new TLcdEarthTileSetElevationProviderAdapter( elevationProvider, reference );
    }
  }

}

package com.luciad.earth.util;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthTileSetElevationProvider;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.earth.util.TLinInterpolatingTerrainElevationProvider;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Utility class that can handle one or more elevation {@link com.luciad.model.ILcdModel}s. Given a
 * point in world coordinates an elevation value is provided. If more than one elevation model
 * is taken into account and all models share the same reference, the first provider in order
 * that covers the point and yields a value is used.
 */
public class TLcdEarthTerrainElevationProvider extends ALcdEarthTerrainElevationProvider {

  /**
   * Used only when the models have differing references. In that case the per-provider vectors and
   * bounds are null.
   */
  private ElevationModelsProvider multiReferenceProvider;
  private ILcdGeoReference preferredReference;
  private Vector<ALcdEarthTerrainElevationProvider> elevationProviders;
  private Vector<ILcdBounds> elevationProviderBounds;
  private ILcd3DEditableBounds unionBounds;
  private Vector<ILcdModel> elevationModels;
  /**
   * Set by every change to the model list, so the providers are rebuilt lazily on the next query.
   */
  private boolean initializationNeeded;

  /**
   * Creates a new instance of this terrain elevation provider with no models by default.
   */
  public TLcdEarthTerrainElevationProvider() {
    // Starts with no models, and then every query returns NaN.
    this( new Vector() );
  }

  /**
   * Rebuilds the internal providers and bounds from the current elevation models,
   * if the set of models changed since the last initialization.
   */
  private void ensureInitialized() {
    if ( !initializationNeeded ) {
      return;
    }

    // With no models, all derived state is cleared.
    if ( elevationModels.isEmpty() ) {
      preferredReference = null;
      multiReferenceProvider = null;
      preferredReference = null;
      elevationProviders = null;
      elevationProviderBounds = null;
      unionBounds = null;
      initializationNeeded = false;
      return;
    }

    // Check if all models share the same geographic reference.

    boolean all_same_reference = true;
    // Each model is compared to the first one. A single differing reference switches everything to
    // the multi-reference provider.
    if ( elevationModels.size() > 1 ) {
      for ( int i = 1; i < elevationModels.size(); i++ ) {
        if ( !TLinReferenceUtil.equalForTransformation( elevationModels.get( i ).getModelReference(),
                                                        elevationModels.get( 0 ).getModelReference() ) ) {
          all_same_reference = false;
          break;
        }
      }
    }
    if ( !all_same_reference ) {
      // use multi reference provider
      multiReferenceProvider = new ElevationModelsProvider( elevationModels );
      preferredReference = null;
      elevationProviders = null;
      elevationProviderBounds = null;
      unionBounds = null;
      initializationNeeded = false;
      return;
    }

    // initialize us
    preferredReference = (ILcdGeoReference) elevationModels.get( 0 ).getModelReference();
    multiReferenceProvider = null;
    elevationProviders = new Vector<ALcdEarthTerrainElevationProvider>( elevationModels.size() );
    elevationProviderBounds = new Vector<ILcdBounds>( elevationModels.size() );
    unionBounds = null;
    // The providers keep the order of the models, which decides priority when coverage overlaps.
    for ( ILcdModel model : elevationModels ) {
      for ( Enumeration elems = model.elements(); elems.hasMoreElements(); ) {
        // for a multilevel raster, only its last raster is taken into account
        Object o = elems.nextElement();
        ILcdRaster raster = null;
        ILcdEarthTileSet ts = null;
        if ( o instanceof ILcdRaster ) {
          raster = (ILcdRaster) o;
        } else if ( o instanceof ILcdMultilevelRaster ) {
          ILcdMultilevelRaster mlr = (ILcdMultilevelRaster) o;
          // Only the last raster of a multilevel raster is used.
          raster = mlr.getRaster( mlr.getRasterCount() - 1 );
        } else if ( o instanceof ILcdEarthTileSet ) {
          ts = (ILcdEarthTileSet) o;
        }
        if ( raster != null ) {
          TLinInterpolatingTerrainElevationProvider ep =
              new TLinInterpolatingTerrainElevationProvider( raster, model.getModelReference() );
          addProvider( ep, ep.getBounds() );
        }
        if ( ts != null ) {
          TLcdEarthTileSetElevationProvider ep =
              new TLcdEarthTileSetElevationProvider( ts, (ILcdGeoReference) model.getModelReference() );
          addProvider( ep, ep.getBounds() );
        }
      }
    }
    initializationNeeded = false;
  }

  /**
   * The list of providers and the list of bounds stay index-aligned. The union grows to cover
   * every provider's bounds.
   */
  private void addProvider( ALcdEarthTerrainElevationProvider aElevationProvider, ILcdBounds aBounds ) {
    elevationProviders.add( aElevationProvider );
    elevationProviderBounds.add( aBounds );

    if ( unionBounds == null ) {
      unionBounds = aBounds.cloneAs3DEditableBounds();
    } else {
      unionBounds.setTo3DUnion( aBounds );
    }
  }

  /**
   * Creates a new instance with an initial elevation model.
   *
   * @param aElevationModels A collection of elevation models to be taken into account.
   */
  public TLcdEarthTerrainElevationProvider( Vector aElevationModels ) {
    // Each model goes through addElevationModel, so an unsupported model makes the constructor
    // throw.
    elevationModels = new Vector<ILcdModel>( aElevationModels.size() );
    for ( Object aElevationModel : aElevationModels ) {
      addElevationModel( (ILcdModel) aElevationModel );
    }
  }

  public boolean isSupportedElevationModel( ILcdModel aModel ) {
    return TLinInterpolatingTerrainElevationProvider.isSupportedElevationModel( aModel ) ||
           hasElevationTileSet( aModel );
  }

  /**
   * Returns the amount of elevation models taken into account.
   *
   * @return The amount of elevation models taken into account.
   */
  public synchronized int getElevationModelCount() {
    return elevationModels.size();
  }

  /**
   * Adds the given elevation model to the list of elevation models to be taken into account.
   *
   * @param aElevationModel A new model to be taken into account.
   */
  public synchronized void addElevationModel( ILcdModel aElevationModel ) {
    // An unsupported model is rejected before it is added, so the list only ever holds supported
    // models.
    if ( !isSupportedElevationModel( aElevationModel ) ){
      throw new IllegalArgumentException( "Elevation model not supported" );
    }
    elevationModels.add( aElevationModel );
    initializationNeeded = true;
  }

  /**
   * Adds the given elevation model at the given position in the list of elevation models taken
   * into account. If the given <code>aElevationModel</code> is not a supported model, an
   * {@code IllegalArgumentException} will be thrown. If the position does not lie between 0
   * and the amount of elevation models (both inclusive), an {@code IndexOutOfBoundsException}
   * will be thrown.
   *
   * @param aIndex          The position at which the new elevation model will be inserted.
   * @param aElevationModel The new elevation model to be inserted.
   */
  public synchronized void addElevationModel( int aIndex, ILcdModel aElevationModel ) {
    if ( !isSupportedElevationModel( aElevationModel ) ){
      throw new IllegalArgumentException( "Elevation model not supported" );
    }
    elevationModels.add( aIndex, aElevationModel );
    initializationNeeded = true;
  }

  /**
   * Returns the elevation model at the given index.
   *
   * @param aIndex The index of the model that should be returned.
   * @return If the given index is valid, then the requested elevation model is returned. If the
   *         given index is invalid, an {@code IndexOutOfBoundsException} is thrown.
   */
  public synchronized ILcdModel getElevationModel( int aIndex ) {
    return elevationModels.get( aIndex );
  }

  /**
   * Removes the elevation model at the given position from the list of elevation models taken into
   * account and returns it. If the position does not lie between 0 (inclusive) and the amount of elevation
   * models (exclusive) an {@code IndexOutOfBoundsException} will be thrown.
   *
   * @param aIndex The position of the elevation model to be removed.
   * @return The removed elevation model.
   */
  public synchronized ILcdModel removeElevationModel( int aIndex ) {
    ILcdModel ret = elevationModels.remove( aIndex );
    initializationNeeded = true;
    return ret;
  }

  /**
   * Returns the index of the given elevation model within the list of elevation models taken into
   * account. If the given <code>aModel</code> is not present in the list, -1 is returned.
   *
   * @param aModel The model to search in the list of elevation models taken into account.
   * @return The index of the given model, or -1 if the model is not found in the list.
   */
  public synchronized int indexOf( ILcdModel aModel ) {
    return elevationModels.indexOf( aModel );
  }

  /**
   * Delegates to the base class, so the resolution is ignored here.
   */
  @Override
  public double retrieveElevationAt( ILcdPoint aPoint, ILcdGeoReference aPointReference,
                                     double aDesiredResolution ) {
    return super.retrieveElevationAt( aPoint, aPointReference, aDesiredResolution );
  }

  /**
   * The point is transformed into the preferred reference once. A point that falls outside the
   * transformation yields NaN instead of an exception.
   */
  @Override
  public synchronized double retrieveElevationAt( ILcdPoint aPoint, ILcdGeoReference aGeoReference ) {
    if ( getElevationModelCount() == 0 ) {
      return Double.NaN;
    }
    ensureInitialized();
    ILcdGeoReference prefref = getPreferredReference();
    // With mixed references, prefref is whatever the multi-reference provider prefers, which may
    // be null.
    TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference( aGeoReference, prefref );
    TLcdXYZPoint p = new TLcdXYZPoint();
    try {
      g2g.sourcePoint2destinationSFCT( aPoint, p );
    } catch ( TLcdOutOfBoundsException e ) {
      return Double.NaN;
    }
    if ( multiReferenceProvider != null ) {
      return multiReferenceProvider.retrieveElevationAt( p, prefref );
    }
    // A cheap rejection against the union bounds before each provider's bounds are tested.
    if ( unionBounds != null && !unionBounds.contains2D( (ILcdPoint) p ) ) {
      return Double.NaN;
    }
    for ( int i = 0; i < elevationProviders.size(); i++ ) {
      if ( elevationProviderBounds.get( i ).contains2D( (ILcdPoint) p ) ) {
        double em = elevationProviders.get( i ).retrieveElevationAt( p, prefref );
        // A provider that returns NaN lets the lookup fall through to the next one, so gaps are
        // filled by later models.
        if ( !Double.isNaN( em ) ) {
          return em;
        }
      }
    }
    return Double.NaN;
  }

  @Override
  public synchronized ILcdGeoReference getPreferredReference() {
    ensureInitialized();
    return multiReferenceProvider != null ? multiReferenceProvider.getPreferredReference() :
           preferredReference;
  }

  /**
   * The model only passes if its first elements are all tile sets. Any other element makes it
   * fail, even after tile sets that were not elevation tile sets.
   */
  private static boolean hasElevationTileSet( ILcdModel aModel ) {
    if ( !( aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor ) ) {
      return false;
    }

    for ( Enumeration elems = aModel.elements(); elems.hasMoreElements(); ) {
      Object elem = elems.nextElement();
      if ( !( elem instanceof ILcdEarthTileSet ) ) {
        return false;
      }
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) elem;
      if ( TLcdEarthTileSetElevationProvider.isElevationTileSet( tileSet ) ) {
        return true;
      }
    }
    return false;
  }
}

/*
 * Keeps a sorted set of elevation assets for a terrain elevation tile set and answers that tile
 * set's elevation queries from them. Each constructor installs one AssetElevationProvider into the
 * wrapped tile set. For every tile, setElementsToDelegate refills that provider with the
 * AssetValue of each selected asset, which holds the decoded model and the elevation provider
 * built by createTerrainElevationProvider, clipped where the asset asks for it. A query tries the
 * assets in turn and returns the first elevation that is not NaN. A failure in one asset's
 * provider is wrapped with that asset's value, so handleException can report it against the right
 * element.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.TLcdEarthClippedRasterAsset;
import com.luciad.earth.model.ILcdEarthModelDecoderFactory;
import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.terrain.TLcdEarthTerrainElevationTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthTileSetElevationProvider;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.earth.metadata.EarthAssetComparator;
import com.luciad.internal.earth.tileset.util.ALinEarthElementBasedTileSet;
import com.luciad.internal.earth.tileset.util.ILinEarthAssetCache;
import com.luciad.internal.earth.util.TLinEarthHeightProviderToElevationProviderAdapter;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinInterpolatingTerrainElevationProvider;
import com.luciad.internal.format.raster.TLinRasterUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.logging.ILcdLogger;

import java.io.IOException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class TLinEarthTerrainElevationAssetTileSet<E extends ILcdEarthAsset> extends ALinEarthElementBasedTileSet<E> {

  /**
   * The tile set returned by getDelegateTileSet, exposed through getTerrainElevationTileSet.
   */
  private final ILcdEarthTileSet delegateTileSet;
  /**
   * Supplies the pixel density of each level that is handed to the height provider factory.
   */
  private final ILcdEarthRasterTileSetCoverage elevationCoverage;
  /**
   * A single provider shared by all tiles; its asset list is replaced on every
   * setElementsToDelegate call.
   */
  private final AssetElevationProvider elevationProvider;

  /**
   * createElementValue uses this factory to decode each asset's model.
   */
  private ILcdEarthModelDecoderFactory modelDecoderFactory;
  /**
   * When set, this factory takes precedence in applyClip over the clipped asset's own clip
   * decoder.
   */
  private ILcdEarthModelDecoderFactory clipModelDecoderFactory;
  /**
   * When set, createTerrainElevationProvider builds providers only through this factory and does
   * not try the other model kinds.
   */
  private ILcdModelHeightProviderFactory modelHeightProviderFactory;

  public TLinEarthTerrainElevationAssetTileSet(TLcdEarthTerrainElevationTileSet aTerrainElevationTileSet,
                                               ILcdGeoReference aTileSetReference,
                                               ILinEarthAssetCache<E, Object> aCache, ILcdLogger aLogger) {
    super(aTerrainElevationTileSet, aTileSetReference, aCache, aLogger);
    elevationProvider = new AssetElevationProvider(aTileSetReference);
    delegateTileSet = getDelegateTileSet();
    elevationCoverage = aTerrainElevationTileSet.getElevationTileSetCoverage();

    // From here on, the wrapped tile set asks this object's provider for elevations.
    aTerrainElevationTileSet.setElevationProvider(elevationProvider);
  }

  public TLinEarthTerrainElevationAssetTileSet(TLinEarthHeightTileSet aTerrainElevationTileSet,
                                               ILcdGeoReference aTileSetReference,
                                               ILinEarthAssetCache<E, Object> aCache, ILcdLogger aLogger) {
    super(aTerrainElevationTileSet, aTileSetReference, aCache, aLogger);
    elevationProvider = new AssetElevationProvider(aTileSetReference);
    delegateTileSet = getDelegateTileSet();
    elevationCoverage = aTerrainElevationTileSet.getElevationTileSetCoverage();

    aTerrainElevationTileSet.setElevationProvider(elevationProvider);
  }

  public void setModelDecoderFactory(ILcdEarthModelDecoderFactory aModelDecoderFactory) {
    modelDecoderFactory = aModelDecoderFactory;
  }

  public ILcdEarthModelDecoderFactory getModelDecoderFactory() {
    return modelDecoderFactory;
  }

  public ILcdEarthModelDecoderFactory getClipModelDecoderFactory() {
    return clipModelDecoderFactory;
  }

  public void setClipModelDecoderFactory(ILcdEarthModelDecoderFactory aClipModelDecoderFactory) {
    clipModelDecoderFactory = aClipModelDecoderFactory;
  }

  public void setModelHeightProviderFactory(ILcdModelHeightProviderFactory aModelHeightProviderFactory) {
    modelHeightProviderFactory = aModelHeightProviderFactory;
  }

  public ILcdModelHeightProviderFactory getModelHeightProviderFactory() {
    return modelHeightProviderFactory;
  }

  public ILcdEarthTileSet getTerrainElevationTileSet() {
    return delegateTileSet;
  }

  @Override
  public boolean canAddElement(E aAsset) {
    // On top of the base checks, only assets whose coverage type is ELEVATION are accepted.
    return super.canAddElement(aAsset) &&
           aAsset.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION;
  }

  @Override
  protected Comparator<E> getElementComparator() {
    // Sets the order of the sorted set passed to setElementsToDelegate. Because addAssetValue
    // inserts at the front, queries try the assets in the reverse of this order.
    return new EarthAssetComparator<>();
  }

  @Override
  protected void handleException(E aElement, int aLevel, long aX, long aY, Exception aException, Set<E> aBlacklist) throws IOException {
    // Errors raised during an elevation lookup arrive wrapped with the asset value that failed.
    // Unwrapping them reports the original cause against that asset's element instead of aElement.
    if (aException instanceof ElevationProviderException) {
      ElevationProviderException elevationProviderException = (ElevationProviderException) aException;
      AssetValue assetValue = elevationProviderException.getAssetValue();
      super.handleException(getElement(assetValue), aLevel, aX, aY, elevationProviderException.getCause(), aBlacklist);
    } else {
      super.handleException(aElement, aLevel, aX, aY, aException, aBlacklist);
    }
  }

  @Override
  protected void setElementsToDelegate(SortedSet<E> aElements, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) throws IOException {
    // The previous tile's assets are cleared first. Elements whose value is null, meaning no model
    // was decoded, are skipped.
    elevationProvider.removeAll();
    for (E element : aElements) {
      AssetValue value = (AssetValue) getElementValue(element);
      if (value != null) {
        elevationProvider.addAssetValue(value);
      }
    }
  }

  @Override
  protected Object createElementValue(E aAsset) throws IOException {
    ILcdModel model = createModel(aAsset, modelDecoderFactory);
    // A null model yields a null value, which setElementsToDelegate ignores and
    // disposeElementValue skips.
    if (model == null) {
      return null;
    }
    return new AssetValue(aAsset, model, createTerrainElevationProvider(aAsset, model));
  }

  /**
   * Method that creates a terrain elevation provider from an asset and a model. Subclasses can optionally override this method, and add specific
   * handling of the model and asset(s).
   * <p/>
   * This implementation first looks for a {@link #getModelHeightProviderFactory() ILcdModelHeightProviderFactory}, then for models supported
   * by {@link TLinInterpolatingTerrainElevationProvider}, and then for nested tile sets.
   *
   * @param aAsset the asset that should be represented through the elevation provider.
   * @param aModel the model that can be used to obtain the actual elevation information.
   * @return an elevation provider for the given elevation asset and model.
   */
  protected ALcdEarthTerrainElevationProvider createTerrainElevationProvider(ILcdEarthAsset aAsset, ILcdModel aModel) throws IOException {
    ALcdEarthTerrainElevationProvider elevationProvider = null;
    // When a factory is set, the other model kinds below are not tried. If the factory returns
    // null for any level, the method ends in the exception further down.
    if (modelHeightProviderFactory != null) {
      // Create one height provider per level.
      Map<String, Object> requiredProperties = new HashMap<>();
      ILcdGeoReference geoReference = getGeoReference();
      requiredProperties.put("geoReference", geoReference);
      Map<String, Object> optionalProperties = new HashMap<>();
      optionalProperties.put("interpolateData", true);
      if (aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
        requiredProperties.put("tileSetReference", aModel.getModelReference());
      }

      // One height provider is made per level of the tile set, each given that level's pixel
      // density through the pixelDensity optional property.
      ILcdHeightProvider[] heightProviders = new ILcdHeightProvider[getLevelCount()];
      double[] pixelDensities = new double[getLevelCount()];

      for (int l = 0; l < heightProviders.length; l++) {
        double pixelDensity = elevationCoverage.getPixelDensity(l);
        pixelDensities[l] = pixelDensity;
        HashMap<String, Object> op = new HashMap<>(optionalProperties);
        op.put("pixelDensity", pixelDensity);
        // Each call gets its own copies of both property maps, so changes made during one level's
        // call do not reach the next level.
        heightProviders[l] = modelHeightProviderFactory.createHeightProvider(aModel,
                                                                             new HashMap<>(requiredProperties),
                                                                             op);
        // A single missing level discards the whole array, so no adapter is built.
        if (heightProviders[l] == null) {
          heightProviders = null;
          break;
        }
      }

      if (heightProviders != null) {
        elevationProvider = new TLinEarthHeightProviderToElevationProviderAdapter(heightProviders, pixelDensities, geoReference);
      }
    } else {

      // Without a factory, a model the interpolating provider supports is used directly. Otherwise
      // the first element of an earth model is used as a nested tile set; an empty model yields no
      // provider.
      if (TLinInterpolatingTerrainElevationProvider.isSupportedElevationModel(aModel)) {
        // Use the model directly as elevation database.
        elevationProvider = new TLinInterpolatingTerrainElevationProvider(aModel);
      } else if (aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor) {
        // Nested tile set. Delegate the elevation provider to that tile set.
        Enumeration elems = aModel.elements();
        if (elems.hasMoreElements()) {
          ILcdEarthTileSet ts = (ILcdEarthTileSet) elems.nextElement();
          elevationProvider = new TLcdEarthTileSetElevationProvider(ts, (ILcdGeoReference) aModel.getModelReference());
        }
      }
    }

    // Reached when no branch produced a provider.
    if (elevationProvider == null) {
      throw new IllegalArgumentException("Cannot create elevation provider for [" + aAsset + "]");
    }

    // Clipping wraps whichever provider was built, so it applies to all three kinds.
    if (aAsset instanceof TLcdEarthClippedRasterAsset) {
      TLcdEarthClippedRasterAsset clippedAsset = (TLcdEarthClippedRasterAsset) aAsset;
      elevationProvider = applyClip(elevationProvider, clippedAsset.getClipSource(), clippedAsset.getClipModelDecoder());
    }

    return elevationProvider;
  }

  private ALcdEarthTerrainElevationProvider applyClip(ALcdEarthTerrainElevationProvider aElevationProvider, String aClipSourceName,
                                                      ILcdModelDecoder aClipModelDecoder) throws IOException {
    // An asset without a clip source is returned unclipped.
    if (aClipSourceName == null) {
      return aElevationProvider;
    }
    ILcdModelDecoder clipModelDecoder;
    if (clipModelDecoderFactory != null) {
      clipModelDecoder = clipModelDecoderFactory.createModelDecoder(aClipSourceName, null);
    } else {
      clipModelDecoder = aClipModelDecoder;
    }
    if (clipModelDecoder == null) {
      throw new IllegalArgumentException("No model decoder for: " + aClipSourceName);
    }
    if (fLogger.isDebugEnabled()) {
      fLogger.debug("Decoding [" + aClipSourceName + "]");
    }
    ILcdModel clipModel;
    // Decoding holds the decoder's monitor, so concurrent element creations that share one decoder
    // decode one at a time.
    synchronized (clipModelDecoder) {
      clipModel = clipModelDecoder.decode(aClipSourceName);
    }
    // An empty clip model leaves the provider unclipped.
    if (clipModel.elements().hasMoreElements()) {
      return applyClipModel(aElevationProvider, clipModel);
    } else {
      return aElevationProvider;
    }
  }

  private ALcdEarthTerrainElevationProvider applyClipModel(ALcdEarthTerrainElevationProvider aElevationProvider,
                                                           ILcdModel aClipModel) throws IOException {
    // The clipping model is built in the provider's preferred reference and combined with that
    // provider in a clipped provider.
    TLinEarthClippingModel clippingModel = new TLinEarthClippingModel(aClipModel, aElevationProvider.getPreferredReference());
    return new TLinEarthClippedTerrainElevationProvider(aElevationProvider, clippingModel);
  }

  @Override
  protected void disposeElementValue(ILcdEarthAsset aAsset, Object aElementValue) {
    // Dispose elevation model and element
    if (aElementValue != null) {
      // Null values come from assets that had no model and hold nothing to release.
      ILcdModel model = ((AssetValue) aElementValue).getModel();
      TLinRasterUtil.disposeModelAndElements(model);
    }
  }

  /**
   * Elevation provider handed to the wrapped tile set. It holds the assets of the most recent
   * setElementsToDelegate call and reuses two scratch points on every query.
   */
  static class AssetElevationProvider extends ALcdEarthTerrainElevationProvider {

    private LinkedList<AssetValue> assetValues = new LinkedList<>();
    private ILcdGeoReference tileSetReference;
    private final ILcd3DEditablePoint tileSetPoint;
    private final TLcdXYZPoint reprojectedPoint = new TLcdXYZPoint();

    public AssetElevationProvider(ILcdGeoReference aTileSetReference) {
      tileSetReference = aTileSetReference;
      tileSetPoint = TLinEarthTileSetUtil.create3DPoint(aTileSetReference);
    }

    public void removeAll() {
      assetValues.clear();
    }

    public void addAssetValue(AssetValue aElevationProvider) {
      // Inserted at the front, so the asset added last is tried first.
      assetValues.addFirst(aElevationProvider);
    }

    @Override
    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference) {
      // A resolution of 0 selects each asset provider's two-argument query below.
      return retrieveElevationAt(aPoint, aPointReference, 0);
    }

    @Override
    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference, double aDesiredResolution) {
      // Position of the (potentially converted) point.
      boolean testTmpPoint = true;
      // The point is first expressed in the tile set reference so it can be tested against each
      // asset's bounds. If the transformation fails, the bounds test is dropped and every asset is
      // tried.
      if (TLinReferenceUtil.equalForTransformation(aPointReference, tileSetReference)) {
        tileSetPoint.move3D(aPoint);
      } else {
        try {
          TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(aPointReference, tileSetReference);
          g2g.sourcePoint2destinationSFCT(aPoint, tileSetPoint);
        } catch (TLcdOutOfBoundsException e) {
          testTmpPoint = false;
        }
      }

      for (AssetValue assetValue : assetValues) {
        if (!testTmpPoint || assetValue.getAsset().getBounds().contains2D(tileSetPoint)) {
          ALcdEarthTerrainElevationProvider elevationProvider = assetValue.getElevationProvider();
          double elevation;
          try {
            ILcdGeoReference epReference = elevationProvider.getPreferredReference();
            // If the asset's provider prefers another reference, the original point is reprojected
            // into it and queried without the desired resolution. A point outside that reference
            // counts as NaN, so the next asset is tried.
            if (epReference != null && !TLinReferenceUtil.equalForTransformation(epReference, aPointReference)) {
              TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(aPointReference, epReference);
              try {
                g2g.sourcePoint2destinationSFCT(aPoint, reprojectedPoint);
                elevation = elevationProvider.retrieveElevationAt(reprojectedPoint, epReference);
              } catch (TLcdOutOfBoundsException e) {
                //There was an error with the geopoint calculation -> reg. invalid elevation
                elevation = Double.NaN;
              }
            } else if (aDesiredResolution > 0) {
              // The desired resolution is passed on only when it is positive.
              elevation = elevationProvider.retrieveElevationAt(aPoint, aPointReference, aDesiredResolution);
            } else {
              elevation = elevationProvider.retrieveElevationAt(aPoint, aPointReference);
            }
          } catch (Exception e) {
            // Any failure is wrapped with this asset's value so handleException can report it
            // against the right element.
            throw new ElevationProviderException(e, assetValue);
          }
          // NaN means no data here, so the first real value wins: with assets A then B, B is
          // consulted only where A gives NaN.
          if (!Double.isNaN(elevation)) {
            return elevation;
          }
        }
      }
      // Reached when no tried asset had a value at this point.
      return Double.NaN;
    }

    @Override
    public ILcdGeoReference getPreferredReference() {
      return tileSetReference;
    }
  }

  /**
   * The value createElementValue builds for each asset, read back through getElementValue. It
   * pairs the decoded model, which disposal releases, with the provider used for queries.
   */
  protected static class AssetValue {
    private final ILcdEarthAsset asset;
    private final ILcdModel model;
    private final ALcdEarthTerrainElevationProvider elevationProvider;

    public AssetValue(ILcdEarthAsset aAsset, ILcdModel aModel, ALcdEarthTerrainElevationProvider aElevationProvider) {
      asset = aAsset;
      model = aModel;
      elevationProvider = aElevationProvider;
    }

    public ILcdEarthAsset getAsset() {
      return asset;
    }

    public ILcdModel getModel() {
      return model;
    }

    public ALcdEarthTerrainElevationProvider getElevationProvider() {
      return elevationProvider;
    }
  }

  /**
   * Unchecked, so it can leave retrieveElevationAt, which declares no checked exceptions; it
   * carries the failing asset's value.
   */
  protected static class ElevationProviderException extends RuntimeException {

    private final AssetValue assetValue;

    public ElevationProviderException(Exception aCause, AssetValue aAssetValue) {
      // The message uses the model descriptor's source name, so the asset's model must have a
      // descriptor.
      super("Error while retrieving elevation for " + aAssetValue.getModel().getModelDescriptor().getSourceName(), aCause);
      assetValue = aAssetValue;
    }

    public AssetValue getAssetValue() {
      return assetValue;
    }

    @Override
    public Exception getCause() {
      // Narrowed to Exception so handleException can pass it to the base method. The constructor
      // only accepts an Exception cause, so the cast holds.
      return (Exception) super.getCause();
    }

  }

}

/*
 * Serves multi-valued data (several parameter values per point) from a set of assets through one
 * delegate TLinEarthMultivaluedTileSet. Each asset is decoded into a model and wrapped in a
 * multivalued provider, clipped when the asset names a clip source, and cached as an AssetValue.
 * Before a tile is handled, setElementsToDelegate rebuilds the single shared
 * LayeredMultivaluedProvider from the sorted assets, and the delegate samples through it. If one
 * asset's provider throws while sampling, the layered provider wraps the error with that asset's
 * value, and handleException unwraps it so blame falls on that asset alone.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.TLcdEarthClippedRasterAsset;
import com.luciad.earth.model.ILcdEarthModelDecoderFactory;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.ILcdEarthMultivaluedProviderFactory;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.internal.earth.metadata.EarthAssetComparator;
import com.luciad.internal.earth.tileset.util.ALinEarthElementBasedTileSet;
import com.luciad.internal.earth.tileset.util.ILinEarthAssetCache;
import com.luciad.internal.format.raster.TLinRasterUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Tile set for multi-valued data that combines the multi-valued providers of its assets
 * into one provider for the delegate tile set.
 */
public class TLinEarthAssetMultivaluedTileSet<E extends ILcdEarthAsset> extends ALinEarthElementBasedTileSet<E> {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthAssetMultivaluedTileSet.class);

  private final List<TLcdEarthMultivaluedDataParameter> parameters;
  private final ILcdEarthModelDecoderFactory modelDecoderFactory;
  private final ILcdEarthMultivaluedProviderFactory multivaluedProviderFactory;

  private final TLinEarthMultivaluedTileSet terrainMultivaluedTileSet;
  private final LayeredMultivaluedProvider layeredProvider;

  public TLinEarthAssetMultivaluedTileSet(
      ILcdBounds aBounds, int aLevels,
      long aLevel0RowCount, long aLevel0ColCount, int aTileWidth, int aTileHeight,
      ILcdGeoReference aTileSetReference,
      List<TLcdEarthMultivaluedDataParameter> aParameters,
      ILcdEarthModelDecoderFactory aModelDecoderFactory,
      ILcdEarthMultivaluedProviderFactory aMultivaluedProviderFactory,
      ILinEarthAssetCache<E, Object> aAssetCache) {
    // The layered provider has to be built inline because the super call must come first; the
    // constructor reads it back from the delegate afterwards.
    super(
        new TLinEarthMultivaluedTileSet(
            aLevels, aLevel0RowCount, aLevel0ColCount, aBounds, aTileSetReference, aTileWidth, aTileHeight,
            new LayeredMultivaluedProvider(aParameters)
        ),
        aTileSetReference, aAssetCache, sLogger);
    parameters = aParameters;
    modelDecoderFactory = aModelDecoderFactory;
    multivaluedProviderFactory = aMultivaluedProviderFactory;

    // Recovers the delegate and its provider created in the super call, because they could not be
    // kept in fields before super returned.
    terrainMultivaluedTileSet = (TLinEarthMultivaluedTileSet) super.getDelegateTileSet();
    layeredProvider = (LayeredMultivaluedProvider) terrainMultivaluedTileSet.getMultiValueProvider();
  }

  public TLinEarthMultivaluedTileSet getTerrainMultivaluedTileSet() {
    return terrainMultivaluedTileSet;
  }

  public ILcdEarthModelDecoderFactory getModelDecoderFactory() {
    return modelDecoderFactory;
  }

  public ILcdEarthMultivaluedProviderFactory getMultivaluedProviderFactory() {
    return multivaluedProviderFactory;
  }

  @Override
  public boolean canAddElement(E aAsset) {
    // Accepts an asset only if the base checks pass and its coverage type is MULTIVALUED, so other
    // coverage types never reach this tile set.
    return super.canAddElement(aAsset) &&
           aAsset.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED;
  }

  @Override
  protected Comparator<E> getElementComparator() {
    return new EarthAssetComparator<E>();
  }

  @Override
  protected void handleException(E aElement, int aLevel, long aX, long aY, Exception aException,
                                 Set<E> aBlacklist) throws IOException {
    // favor errors from single multivalued providers over the entire process,
    // which makes sure we don't accidentally blacklist elements because their
    // combined provider misbehaves.
    if (aException instanceof MultivaluedProviderException) {
      MultivaluedProviderException multivaluedProviderException = (MultivaluedProviderException) aException;
      AssetValue assetValue = multivaluedProviderException.getAssetValue();
      // Maps the failing AssetValue back to its asset and reports the original cause against it,
      // instead of against aElement, the asset the tile was requested for.
      super.handleException(getElement(assetValue), aLevel, aX, aY, multivaluedProviderException.getCause(), aBlacklist);
    } else {
      super.handleException(aElement, aLevel, aX, aY, aException, aBlacklist);
    }
  }

  @Override
  protected void setElementsToDelegate(SortedSet<E> aElements, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) throws IOException {
    // Clears the previous tile's layers; without this, the assets of every earlier tile would keep
    // accumulating in the shared provider.
    layeredProvider.removeAll();

    // aElements are sorted, so the first asset has the lowest priority.
    for (E element : aElements) {
      // The value is null when no model could be created for the asset; such an asset is skipped
      // and adds no layer.
      AssetValue value = (AssetValue) getElementValue(element);
      if (value != null) {
        // Prepending reverses the order: sorted assets A (lowest), B, C (highest) give the list
        // [C, B, A], so the highest priority is sampled first.
        layeredProvider.prependAssetValue(value);
      }
    }
  }

  @Override
  protected Object createElementValue(E aAsset) throws IOException {
    // A null model means the asset produces no value, and setElementsToDelegate later skips it.
    ILcdModel model = createModel(aAsset, modelDecoderFactory);
    if (model == null) {
      return null;
    }
    return new AssetValue(model, createAssetProvider(aAsset, model));
  }

  private ILcdEarthMultivaluedProvider createAssetProvider(E aAsset, ILcdModel aModel) throws IOException {
    // The factory gets the tile set's geo reference and the parameter list under the keys
    // "geoReference" and "parameters".
    Map<String, Object> aProperties = new HashMap<String, Object>();
    ILcdGeoReference geoReference = getGeoReference();
    aProperties.put("geoReference", geoReference);
    aProperties.put("parameters", parameters);

    ILcdEarthMultivaluedProvider multivaluedProvider = multivaluedProviderFactory.createMultivaluedProvider(aModel, aProperties);
    if (multivaluedProvider == null) {
      // A factory that cannot handle the model makes value creation fail with this exception
      // instead of caching a null provider.
      throw new IllegalArgumentException("Cannot create multi-valued provider for [" + aAsset + "]");
    }

    // Only clipped raster assets are wrapped; every other asset uses the provider as the factory
    // built it.
    if (aAsset instanceof TLcdEarthClippedRasterAsset) {
      TLcdEarthClippedRasterAsset clippedAsset = (TLcdEarthClippedRasterAsset) aAsset;
      multivaluedProvider = clipMultivaluedProvider(multivaluedProvider, clippedAsset.getClipSource(), clippedAsset.getClipModelDecoder(), geoReference);
    }
    return multivaluedProvider;
  }

  private ILcdEarthMultivaluedProvider clipMultivaluedProvider(ILcdEarthMultivaluedProvider aMultivaluedProvider,
                                                               String aClipSourceName,
                           ILcdModelDecoder aClipModelDecoder,
                           ILcdGeoReference aGeoReference) throws IOException {
    // A clipped asset without a clip source is used unclipped.
    if (aClipSourceName == null) {
      return aMultivaluedProvider;
    }
    if (aClipModelDecoder == null) {
      throw new IllegalArgumentException("Cannot decode [" + aClipSourceName + "]: no model decoder");
    }
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Decoding [" + aClipSourceName + "]");
    }

    ILcdModel clipModel;
    // Decoding locks on the decoder instance, so two value creations sharing one decoder never
    // decode with it at the same time.
    synchronized (aClipModelDecoder) {
      clipModel = aClipModelDecoder.decode(aClipSourceName);
    }
    // A clip model with no elements leaves the provider unwrapped, since there are no shapes to
    // clip with.
    if (clipModel.elements().hasMoreElements()) {
      return new ClippedMultivaluedProvider(aMultivaluedProvider, new TLinEarthClippingModel(clipModel, aGeoReference));
    }
    return aMultivaluedProvider;
  }

  @Override
  protected void disposeElementValue(E aAsset, Object aElementValue) {
    // Null values belong to assets whose model could not be created, so there is no model to
    // dispose.
    if (aElementValue != null) {
      ILcdModel model = ((AssetValue) aElementValue).getModel();
      TLinRasterUtil.disposeModelAndElements(model);
    }
  }

  /**
   * Processes multi-valued parameters in the natural order of the given assets, first-come-first-serve.
   * Combines the asset-providers into 1 provider to which the tileset delegates.
   */
  private static class LayeredMultivaluedProvider implements ILcdEarthMultivaluedProvider {

    /**
     * Ordered from highest to lowest priority, because setElementsToDelegate prepends each asset.
     */
    private final LinkedList<AssetValue> assetValues;
    private final List<TLcdEarthMultivaluedDataParameter> parameters;
    /**
     * One buffer whose length is the parameter count, reused for every asset's sample instead of
     * allocating per call.
     */
    private final double[] scratchValues;

    public LayeredMultivaluedProvider(List<TLcdEarthMultivaluedDataParameter> aParameters) {
      assetValues = new LinkedList<AssetValue>();
      parameters = aParameters;
      scratchValues = new double[parameters.size()];
    }

    public void removeAll() {
      assetValues.clear();
    }

    public void prependAssetValue(AssetValue aAssetValue) {
      assetValues.addFirst(aAssetValue);
    }

    @Override
    public List<TLcdEarthMultivaluedDataParameter> getParameters() {
      return parameters;
    }

    @Override
    public void retrieveValuesSFCT(ILcdPoint aPoint, double[] aValues) {
      // NaN marks a slot as not yet filled; with no asset values, every slot stays NaN.
      Arrays.fill(aValues, Double.NaN);

      // loop over all asset-values to sample: later entries in the list have lower priority.
      // so we set NaN values using earlier entries in the list.
      double[] temp = scratchValues;
      // Example with two parameters: the first asset yields [5, NaN], so aValues becomes [5, NaN]
      // and the loop continues; the second yields [7, 3], which fills only slot 1, giving [5, 3],
      // and the loop returns.
      for (AssetValue assetValue : assetValues) {
        ILcdEarthMultivaluedProvider multivaluedProvider = assetValue.getMultivaluedProvider();

        // Reset for each asset and cleared whenever a slot is still NaN after merging, so the loop
        // stops at the first asset that completes all slots.
        boolean valuesOk = true;
        try {
          // this code calls arbitrary code, which may be badly-behaved and throw exceptions.
          multivaluedProvider.retrieveValuesSFCT(aPoint, temp);
        } catch (Exception e) {
          // this means we can blacklist the asset.
          throw new MultivaluedProviderException(e, assetValue);
        }
        // Only NaN slots take the new sample, so a value from a higher-priority asset is never
        // overwritten by a lower one.
        for (int i = 0; i < aValues.length; i++) {
          if (Double.isNaN(aValues[i])) {
            aValues[i] = temp[i];
            if (Double.isNaN(temp[i])) {
              valuesOk = false;
            }
          }
        }

        if (valuesOk) {
          return;
        }
      }
    }

    @Override
    public ILcdBounds getBounds() {
      // The combined provider reports no bounds, so callers must not ask it for any.
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Blacklists the _single_ asset that causes an exception,
   * not the asset that was the first one used to draw the tile.
   */
  protected static class MultivaluedProviderException extends RuntimeException {

    /**
     * Identifies the single asset whose provider threw, so handleException can blame that asset
     * alone.
     */
    private final AssetValue assetValue;

    public MultivaluedProviderException(Exception aCause, AssetValue aAssetValue) {
      super("Error while retrieving values", aCause);
      assetValue = aAssetValue;
    }

    public AssetValue getAssetValue() {
      return assetValue;
    }

    @Override
    public Exception getCause() {
      // The cast holds because the only constructor takes an Exception as its cause.
      return (Exception) super.getCause();
    }
  }

  /**
   * The value of an asset: it caches the created multivalued provider
   * and the model that was used to create it, such that the model can be disposed
   * when the asset is removed from the cache.
   */
  private static class AssetValue {
    /**
     * Held next to the provider so disposeElementValue can dispose the model when the cached value
     * is dropped.
     */
    private final ILcdModel model;
    private final ILcdEarthMultivaluedProvider multivaluedProvider;

    public AssetValue(ILcdModel aModel, ILcdEarthMultivaluedProvider aMultivaluedProvider) {
      model = aModel;
      multivaluedProvider = aMultivaluedProvider;
    }

    public ILcdModel getModel() {
      return model;
    }

    public ILcdEarthMultivaluedProvider getMultivaluedProvider() {
      return multivaluedProvider;
    }
  }
}

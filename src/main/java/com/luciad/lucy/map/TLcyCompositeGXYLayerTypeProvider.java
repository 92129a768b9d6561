package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.Collection;

/**
 * This {@link com.luciad.lucy.map.ILcyGXYLayerTypeProvider} returns the first non-zero layer type returned by one of its providers.<br>
 * @see ILcyGXYLayerTypeProvider
 */
public class TLcyCompositeGXYLayerTypeProvider
    extends TLcyGenericComposite<ILcyGXYLayerTypeProvider>
    implements ILcyGXYLayerTypeProvider {

  /** My logger **/
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCompositeGXYLayerTypeProvider.class.getName());

  /**
   * Constructs a TLcyCompositeGXYLayerTypeProvider.
   */
  public TLcyCompositeGXYLayerTypeProvider() {
  }

  /**
   * Construct a TLcyCompositeGXYLayerTypeProvider for the specified ILcyLucyEnv.
   * @param aLucyEnv is the ILcyLucyEnv to compose my layer type providers.
   */
  public TLcyCompositeGXYLayerTypeProvider(ILcyLucyEnv aLucyEnv) {
    // The interface class lets the base composite collect providers of this type from the Lucy
    // environment.
    super(aLucyEnv, ILcyGXYLayerTypeProvider.class);
  }

  /**
   * Adds a ILcyGXYLayerTypeProvider to the list of chained layer type providers.
   * @param aGXYLayerTypeProvider the ILcyGXYLayerTypeProvider.
   */
  public void addGXYLayerTypeProvider (ILcyGXYLayerTypeProvider aGXYLayerTypeProvider) {
    add(aGXYLayerTypeProvider);
  }

  /**
   * Remove the specified layer type provider.
   * @param aGXYLayerTypeProvider the ILcyGXYLayerTypeProvider to remove.
   */
  public void removeGXYLayerTypeProvider (ILcyGXYLayerTypeProvider aGXYLayerTypeProvider) {
    remove(aGXYLayerTypeProvider);
  }

  /**
   * Returns the number of chained layer type providers.
   * @return the number of chained layer type providers.
   */
  public int getGXYLayerTypeProviderCount() {
    return getList().size();
  }

  /**
   * Return the specified layer type provider.
   * @param aIndex is the index of the layer type provider to return.
   * @return a layer type provider.
   */
  public ILcyGXYLayerTypeProvider getGXYLayerTypeProvider(int aIndex) {
    return getList().get(aIndex);
  }

  /**
   * Return the layer type of the given layer.
   * @see ILcyGXYLayerTypeProvider#getGXYLayerType(ILcdGXYLayer)
   */
  public int getGXYLayerType (ILcdGXYLayer aGXYLayer) {
    // The label is read only when tracing is on; otherwise the placeholder is passed along, and it
    // is only ever used in log messages.
    String layer_label = "no label available";
    if (sLogger.isTraceEnabled()) {
      if (aGXYLayer != null) {
        layer_label = aGXYLayer.getLabel();
      }
      sLogger.trace("getGXYLayerType: layer[" + layer_label + "] ...");
    }
    return findLayerType(getList(), aGXYLayer, layer_label);
  }

  /**
   * Find the layer type of a ILcdGXYLayer.
   *
   * @param aCollection a collection of ILcyGXYLayerTypeProvider.
   * @param aGXYLayer the ILcdGXYLayer to search the layer type of.
   * @param aLayerLabel the label of the layer.
   *
   * @return the layer type of the layer. Is 0 if not found.
   */
  private int findLayerType(Collection<ILcyGXYLayerTypeProvider> aCollection, ILcdGXYLayer aGXYLayer, String aLayerLabel) {
    for (ILcyGXYLayerTypeProvider layerTypeProvider : aCollection) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("getGXYLayerType: layer[" + aLayerLabel + "]:" +
                      " trying[" + layerTypeProvider + "] ...");
      }
      // Zero is treated as "unknown type", so a provider returning 0 defers to the next one. The
      // first non-zero value wins, in list order.
      int type = layerTypeProvider.getGXYLayerType(aGXYLayer);
      if (type != 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("getGXYLayerType: layer[" + aLayerLabel + "]:" +
                        " found[" + layerTypeProvider + "] ...");
        }
        return type;
      }
    }
    // Zero is returned when no provider knows the layer, including when the list is empty.
    return 0;
  }
}

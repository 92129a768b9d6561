package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.manager.ILcdGXYAsynchronousPaintHintProvider;
import com.luciad.view.gxy.asynchronous.manager.TLcdGXYAsynchronousPaintHint;

import java.util.Collection;

/**
 * Asynchronous paint hint provider implementation,
 * dispatching the call to components contained in this composite.
 */
public class TLcyCompositeAsynchronousPaintHintProvider extends TLcyGenericComposite<ILcyAsynchronousPaintHintProvider> implements
                                                                                                                       ILcyAsynchronousPaintHintProvider,
                                                                                                                       ILcdGXYAsynchronousPaintHintProvider {

  /**
   * Used only for trace output while looking up hints.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCompositeAsynchronousPaintHintProvider.class.getName());

  public TLcyCompositeAsynchronousPaintHintProvider() {
  }

  /**
   * This constructor passes the provider type to the generic composite along with the Lucy
   * environment.
   */
  public TLcyCompositeAsynchronousPaintHintProvider(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcyAsynchronousPaintHintProvider.class);
  }

  /**
   * Adds an asynchronous paint hint provider to this composite.
   *
   * @param aPaintHintProvider an asynchronous paint hint provider
   */
  public void addAsynchronousPaintHintProvider(ILcyAsynchronousPaintHintProvider aPaintHintProvider) {
    add(aPaintHintProvider);
  }

  /**
   * Removes the given asynchronous paint hint provider from this composite.
   *
   * @param aGXYLayerTypeProvider an asynchronous paint hint provider
   */
  public void removeAsynchronousPaintHintProvider(ILcyAsynchronousPaintHintProvider aGXYLayerTypeProvider) {
    remove(aGXYLayerTypeProvider);
  }

  /**
   * Returns the number of asynchronous paint hint providers in this composite.
   *
   * @return the number of asynchronous paint hint providers in this composite
   */
  public int getAsynchronousPaintHintProviderCount() {
    return getList().size();
  }

  /**
   * Returns the asynchronous paint hint provider at the specified position in this composite.
   *
   * @param aIndex the paint hint provider index
   * @return the asynchronous paint hint provider at the specified position in this composite.
   */
  public ILcyAsynchronousPaintHintProvider getAsynchronousPaintHintProvider(int aIndex) {
    return getList().get(aIndex);
  }

  // Implementation of ILcyAsynchronousPaintHintProvider.

  /**
   * Returns the paint hint that applies to the given layer.
   * The paint hint is obtained by the first ILcyAsynchronousPaintHintProvider
   * in this composite that is able to obtain the hint for this layer.
   *
   * @param aLayer the layer
   * @return the paint hint or null when no paint hint applies
   */
  @Override
  public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
    // The label is read only when tracing is on, and a null layer gets a placeholder label
    // instead.
    String layer_label = "no label available";
    if (sLogger.isTraceEnabled()) {
      if (aLayer != null) {
        layer_label = aLayer.getLabel();
      }
      sLogger.trace("getAsynchronousPaintHint: layer[" + layer_label + "] ...");
    }
    // The lookup goes through every provider in the composite's list order, so the order providers
    // were added decides which hint wins.
    return findAsynchronousPaintHint(getList(), aLayer, layer_label);
  }

  private TLcyAsynchronousPaintHint findAsynchronousPaintHint(Collection<ILcyAsynchronousPaintHintProvider> aCollection,
                                                              ILcdLayer aLayer, String aLayerLabel) {
    // The first non-null hint ends the search, and later providers are not asked.
    for (ILcyAsynchronousPaintHintProvider asynchronousPaintHintProvider : aCollection) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("getAsynchronousPaintHint: layer[" + aLayerLabel + "]: trying[" + asynchronousPaintHintProvider + "] ...");
      }

      TLcyAsynchronousPaintHint hint = asynchronousPaintHintProvider.getAsynchronousPaintHint(aLayer);
      if (hint != null) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("getAsynchronousPaintHint: layer[" + aLayerLabel + "]: found[" + asynchronousPaintHintProvider + "] ...");
        }
        return hint;
      }
    }
    // Null means no provider in the composite handles this layer, including when the composite is
    // empty.
    return null;
  }

  // Implementation of ILcdGXYAsynchronousPaintHintProvider.

  public TLcdGXYAsynchronousPaintHint getPaintHint(ILcdGXYAsynchronousLayerWrapper aLayer) {
    // A GXY asynchronous wrapper is itself passed in as the layer, so providers see the wrapper
    // rather than the layer it wraps.
    return getAsynchronousPaintHint(aLayer);
  }
}

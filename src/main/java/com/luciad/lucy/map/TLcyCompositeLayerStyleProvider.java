package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.view.ILcdLayer;

import java.util.List;

/**
 * Composite implementation for <code>ILcyLayerStyleProvider</code>. It allows a collection of
 * <code>ILcyLayerStyleProvider</code> to be treated as if they are one.
 */
public class TLcyCompositeLayerStyleProvider extends TLcyGenericComposite<ILcyLayerStyleProvider> implements ILcyLayerStyleProvider {

  /**
   * Constructs a TLcyCompositeLayerStyleProvider.
   */
  public TLcyCompositeLayerStyleProvider() {
  }  

  /**
   * Constructs a TLcyCompositeLayerStyleProvider with a given ILcyLucyEnv.
   * @param aLucyEnv an ILcyLucyEnv.
   */
  public TLcyCompositeLayerStyleProvider(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcyLayerStyleProvider.class);
  }

  /**
   * Adds a <code>ILcyLayerStyleProvider</code> to be part of the <code>TLcyCompositeLayerStyleProvider</code>.
   * @param aLayerStyleProvider a <code>ILcyLayerStyleProvider</code>
   * @see ILcyLayerStyleProvider
   */
  public void addLayerStyleProvider (ILcyLayerStyleProvider aLayerStyleProvider) {
    add(aLayerStyleProvider);
  }

  /**
   * Removes a <code>ILcyLayerStyleProvider</code> from the <code>TLcyCompositeLayerStyleProvider</code>.
   * @param aLayerStyleProvider a <code>ILcyLayerStyleProvider</code>
   * @see ILcyLayerStyleProvider
   */
  public void removeLayerStyleProvider (ILcyLayerStyleProvider aLayerStyleProvider) {
    remove(aLayerStyleProvider);
  }

  /**
   * {@inheritDoc}
   */
  public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    // The first provider, in list order, that can get a style supplies it; later providers are not
    // asked. Null is returned when none can.
    List<ILcyLayerStyleProvider> allStyleProviders = getList();
    for (ILcyLayerStyleProvider layerStyleProvider : allStyleProviders) {
      if (layerStyleProvider.canGetStyle(aLayer)) {
        return layerStyleProvider.getStyle(aLayer);
      }
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean canGetStyle(ILcdLayer aLayer) {
    //Iterate all ILcyLayerStyleProvider and check if they can return a style
    List<ILcyLayerStyleProvider> allStyleProviders = getList();
    for (ILcyLayerStyleProvider layerStyleProvider : allStyleProviders) {
      if (layerStyleProvider.canGetStyle(aLayer)) {
        return true;
      }
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    //Iterate all ILcyLayerStyleProvider. Get the first we can apply style with
    boolean found = false;
    List<ILcyLayerStyleProvider> allStyleProviders = getList();
    // Only the first provider that can apply the style applies it; the found flag stops the loop
    // after that. If none can, the layer is left unchanged without any error.
    for (int i = 0; i < allStyleProviders.size() && !found; i++) {
      ILcyLayerStyleProvider layerStyleProvider = allStyleProviders.get(i);
      if (layerStyleProvider.canApplyStyle(aLayerStyle, aLayerSFCT)) {
        layerStyleProvider.applyStyle(aLayerStyle, aLayerSFCT);
        found = true;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    //Iterates all ILcyLayerStyleProvider and check if they can apply a ILcyLayerStyle
    List<ILcyLayerStyleProvider> allStyleProviders = getList();
    for (ILcyLayerStyleProvider layerStyleProvider : allStyleProviders) {
      if (layerStyleProvider.canApplyStyle(aLayerStyle, aLayerSFCT)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the number of aggregated layer-style providers.
   * @return the number of aggregated layer-style providers.
   */
  public int getLayerStyleProviderCount() {
    return getList().size();
  }

  /**
   * Returns a specific aggregated layer-style provider.
   * @param aIndex the index of the layer-style provider to return.
   * @return a specific aggregated layer-style provider.
   */
  public ILcyLayerStyleProvider getLayerStyleProvider(int aIndex) {
    return getList().get(aIndex);
  }
}

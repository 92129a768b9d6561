package com.luciad.internal.lucy.addons.lightspeedadapter;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.view.ILcdLayer;

/**
 * A layer style provider that extracts an underlying layer from a layer and uses the style of that underlying layer.
 * <p/>
 * All styling operations are applied to the layer returned by {@link #unpackLayer(com.luciad.view.ILcdLayer)}, using a
 * {@link com.luciad.lucy.map.TLcyCompositeLayerStyleProvider}.
 */
public abstract class LayerUnpackingStyleProvider implements ILcyLayerStyleProvider {
  private final ILcyLucyEnv fLucyEnv;

  /**
   * A null environment is rejected here, because every styling call below uses it.
   */
  protected LayerUnpackingStyleProvider(ILcyLucyEnv aLucyEnv) {
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");
    fLucyEnv = aLucyEnv;
  }

  /**
   * Tries to unpack the given layer.
   *
   * @param aLayer a layer from which an underlying (sub-)layer should be extracted
   * @return the layer to use for styling, or <code>null</code> if the layer cannot be styled
   */
  protected abstract ILcdLayer unpackLayer(ILcdLayer aLayer);

  /**
   * Every operation unpacks first. A null unpacked layer means the layer cannot be styled, so the
   * operation does nothing and returns false or null.
   */
  @Override
  public boolean canGetStyle(ILcdLayer aLayer) {
    ILcdLayer unpackedLayer = unpackLayer(aLayer);
    if (unpackedLayer != null) {
      return new TLcyCompositeLayerStyleProvider(fLucyEnv).canGetStyle(unpackedLayer);
    }
    else {
      return false;
    }
  }

  @Override
  public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    ILcdLayer unpackedLayer = unpackLayer(aLayer);
    if (unpackedLayer != null) {
      return new TLcyCompositeLayerStyleProvider(fLucyEnv).getStyle(unpackedLayer);
    }
    else {
      return null;
    }
  }

  @Override
  public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    ILcdLayer unpackedLayer = unpackLayer(aLayerSFCT);
    if (unpackedLayer != null) {
      new TLcyCompositeLayerStyleProvider(fLucyEnv).applyStyle(aLayerStyle, unpackedLayer);
    }
  }

  @Override
  public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    ILcdLayer unpackedLayer = unpackLayer(aLayerSFCT);
    if (unpackedLayer != null) {
      return new TLcyCompositeLayerStyleProvider(fLucyEnv).canApplyStyle(aLayerStyle, unpackedLayer);
    }
    else {
      return false;
    }
  }
}

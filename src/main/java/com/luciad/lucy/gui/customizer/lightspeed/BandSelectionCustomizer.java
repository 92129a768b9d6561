/*
 * Supplies image-processing style panels for band selection, backed by a codec that handles both
 * public and private keys and does not use the full prefix. The base acceptance check is narrowed
 * so that arrays pass only when they hold exactly one element.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.ImageProcessingStylePanel;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.ImageProcessingStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer customizer} for the {@link ILspBandSelectionStyle band selection style}.
 */
class BandSelectionCustomizer extends StyleContextCustomizerPanelFactory {
  protected BandSelectionCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, createCodec(aLucyEnv));
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new ImageProcessingStylePanel(TLcyLang.getString("Band selection"), getLucyEnv());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // The base check runs first and can only be narrowed here. For example, a two-element array
    // that the base accepts still yields false, while a non-array object keeps the base result.
    boolean canCreate = super.canCreateCustomizerPanel(aObject);
    if (canCreate && aObject != null && aObject.getClass().isArray()) {
      return ((Object[]) aObject).length == 1;
    } else {
      return canCreate;
    }
  }

  /**
   * This method is static so the constructor can call it inside its super(...) call, before the
   * instance exists. Each call configures a fresh codec.
   */
  private static ImageProcessingStyleCodec createCodec(ILcyLucyEnv aLucyEnv) {
    ImageProcessingStyleCodec codec = new ImageProcessingStyleCodec(aLucyEnv);
    codec.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }
}

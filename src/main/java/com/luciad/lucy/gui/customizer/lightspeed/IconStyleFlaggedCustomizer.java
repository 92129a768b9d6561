package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.ParameterizedIconStyleCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * <p>
 * {@link ILcyCustomizer} for customizing icon styles. Only a single style context is accepted.
 * <p>
 * See {@link IconStyleNoFlagCustomizer} for the variant that creates its codec and panel with the flag disabled.
 */
final class IconStyleFlaggedCustomizer extends StyleContextCustomizerPanelFactory {

  /**
   * Passing true selects the flagged variant. The panel below must be built with the same value as
   * the codec.
   */
  public IconStyleFlaggedCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ParameterizedIconStyleCustomizer.createCodec(true));
  }

  /**
   * Only a single context is accepted. An array of length 1 is unwrapped, and any other length,
   * including 0, returns false.
   */
  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    if (aObject != null && aObject.getClass().isArray()) {
      int length = ((Object[]) aObject).length;
      if (length != 1) {
        return false;
      }
      aObject = ((Object[]) aObject)[0];
    }
    return super.canCreateCustomizerPanelSingleObject(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // The true here must match the flag passed to createCodec in the constructor.
    return new ParameterizedIconStyleCustomizer(TLcyLang.getString("Icon style"), getLucyEnv(), true);
  }
}

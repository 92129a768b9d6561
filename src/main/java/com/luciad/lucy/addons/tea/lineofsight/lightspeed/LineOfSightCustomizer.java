package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.labels.LOSCoverageStyleCustomizer;
import com.luciad.internal.lucy.style.codec.LOSCoverageStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;

/**
 * Customizer of the style of line-of-sight coverages; the panel and the base class each get their
 * own settings instance.
 */
class LineOfSightCustomizer extends StyleContextCustomizerPanelFactory {
   LineOfSightCustomizer(com.luciad.lucy.ILcyLucyEnv lucyEnv) {
      super(lucyEnv, createSettings());
   }

   @Override
   public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object object) {
      return new LOSCoverageStyleCustomizer(com.luciad.lucy.util.language.TLcyLang.getString("Line-of-sight"), createSettings(), this.getLucyEnv());
   }

   private static LOSCoverageStyleCodec createSettings() {
      LOSCoverageStyleCodec settings = new LOSCoverageStyleCodec();
      // Settings include both public and private keys, without the full prefix of each style.
      settings.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
      settings.setUseFullPrefix(false);
      return settings;
   }
}

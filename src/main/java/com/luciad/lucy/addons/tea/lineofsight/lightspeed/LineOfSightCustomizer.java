package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.internal.lucy.gui.labels.ay;
import com.luciad.internal.lucy.style.codec.A;

/**
 * Customizer for line-of-sight objects; the panel and the base class each get their own settings
 * instance.
 */
class LineOfSightCustomizer extends com.luciad.internal.lucy.gui.a.a.b {
   LineOfSightCustomizer(com.luciad.lucy.ILcyLucyEnv lucyEnv) {
      super(lucyEnv, createSettings());
   }

   @Override
   public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object object) {
      return new ay(com.luciad.lucy.util.language.TLcyLang.getString("Line-of-sight"), createSettings(), this.getLucyEnv());
   }

   private static A createSettings() {
      A settings = new A();
      // Settings include both public and private keys, and lL is set to false.
      settings.a(com.luciad.internal.lucy.k.a.c.b.PUBLIC_AND_PRIVATE_KEYS);
      settings.lL(false);
      return settings;
   }
}

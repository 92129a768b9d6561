/*
 * Customizer panel factory that offers a PinLineStyleEditor, titled with the localized "Pin style"
 * string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.labels.PinLineStyleEditor;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class PinStyleFactory extends DomainObjectWrapper {

  PinStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The option keys come from PinLineStyleEditor.createPinKeys.
    super(aLucyEnv, PinLineStyleEditor.createPinKeys());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new PinLineStyleEditor(Language.getString("Pin style"), getLucyEnv());
  }
}

/*
 * Creates icon symbol panels for icon styles whose icon is a TLcdSymbol. It uses the panel class's
 * own codec and narrows the base single-object acceptance with a check on the icon's type.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.IconSymbolCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.style.TLspIconStyle;

/**
 * {@link ILcyCustomizer} for customizing LightSpeed icon styles whose icon is a {@link TLcdSymbol}.
 *
 * @see ILspStyle
 * @see ILcyLspStyleCodec
 */
class IconSymbolStyleCustomizer extends StyleContextCustomizerPanelFactory {

  IconSymbolStyleCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, IconSymbolCustomizer.createStyleCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // The panel is created without looking at the argument, so the symbol restriction is enforced
    // only in the acceptance check.
    return new IconSymbolCustomizer(TLcyLang.getString("Icon style"), getLucyEnv());
  }

  @Override
  protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
    // The casts run only after the base check passes, and they assume the accepted object is a
    // customizable style context wrapping a TLspIconStyle. The result is true only when that
    // style's icon is a TLcdSymbol; any other icon type, or a base rejection, gives false.
    if (super.canCreateCustomizerPanelSingleObject(aObject)) {
      return ((TLspIconStyle) ((TLcyLspCustomizableStyleContext) aObject).getStyle().getStyle()).getIcon() instanceof TLcdSymbol;
    } else {
      return false;
    }
  }
}

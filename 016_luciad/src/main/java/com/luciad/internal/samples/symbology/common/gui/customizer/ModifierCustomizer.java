/*
 * Edits one symbol modifier that is identified only by its name, so the same customizer can serve
 * symbols whose Modifier objects differ. Each updateFromSymbol call resolves the Modifier with
 * that name among the new symbol's modifiers and stores it before handing over to the superclass.
 * The value accessors and hasValue then work through that stored modifier.
 */
package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;

import java.util.Collection;

/**
 * Customizer allowing the customization of the given
 * {@link com.luciad.internal.samples.symbology.common.util.SymbolUtil.Modifier}.
 */
class ModifierCustomizer extends NamedPropertyCustomizer {

  private final String modifierName;
  /**
   * Re-resolved on every update; it stays null when there is no symbol or no modifier with this
   * name.
   */
  private SymbolUtil.Modifier modifier;

  public ModifierCustomizer(final boolean aFireModelChange, ILcdStringTranslator aStringTranslator, SymbolUtil.Modifier aModifier) {
    this(aFireModelChange, aStringTranslator, aModifier.getName());
  }

  protected ModifierCustomizer(final boolean aFireModelChange, ILcdStringTranslator aStringTranslator, String aName) {
    super(aName, aFireModelChange, aStringTranslator);
    modifierName = aName;
    setHint(null);
  }

  @Override
  public void updateFromSymbol(CommonSymbology aMilitarySymbology, ILcdModel aModel, Object aSymbol) {
    SymbolUtil.Modifier found = null;
    if (aSymbol != null) {
      Collection<SymbolUtil.Modifier> modifiers = SymbolUtil.getModifiers(aSymbol);
      // The loop does not stop at the first match, so if several modifiers share the name, the
      // last one wins.
      for (SymbolUtil.Modifier m : modifiers) {
        if (m.getName().equals(modifierName)) {
          found = m;
        }
      }
    }
    // Assigned before the superclass update so that any value reads made during that update see
    // this symbol's modifier.
    modifier = found;
    super.updateFromSymbol(aMilitarySymbology, aModel, aSymbol);
  }

  @Override
  protected void setModifierValue(Object aSymbol, String aValue) {
    SymbolUtil.setModifierValue(aSymbol, modifier, aValue);
  }

  @Override
  protected String getModifierValue(Object aSymbol) {
    return SymbolUtil.getModifierValue(aSymbol, modifier);
  }

  @Override
  protected boolean hasValue(Object aSymbol) {
    Collection<SymbolUtil.Modifier> modifiers = SymbolUtil.getModifiers(aSymbol);
    // True only when a modifier was resolved and this symbol's modifier collection contains it by
    // equals.
    return modifier != null && modifiers.contains(modifier);
  }
}

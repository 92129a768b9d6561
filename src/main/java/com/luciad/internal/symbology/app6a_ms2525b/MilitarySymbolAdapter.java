/*
 * Wraps an MS2525 coded object so that its country, status, affiliation and order-of-battle
 * modifiers can be read and changed, and renders preview icons for it. Every getter builds a fresh
 * MilitarySymbol from the object's current code, so reads follow any later code change. Setters go
 * through setModifier, which rebuilds the symbol, applies the value and writes the new code back;
 * it does this only when the object is editable. All icons come from one static icon provider
 * whose single static default style is changed in place on each call, so size, flags and colors
 * set by one call remain for the next.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Defines an adapter for MS2525 coded symbols.
 *
 */
public final class MilitarySymbolAdapter {

  private final ILcdMS2525bCoded codedSymbol;
  /**
   * Holds the same object as codedSymbol when it is editable, otherwise null; in the null case
   * every setter does nothing and reports false.
   */
  private final ILcdEditableMS2525bCoded editableSymbol;
  private final MS2525bStandardProvider symbolModel;

  public MilitarySymbolAdapter(ILcdMS2525bCoded object) {
    codedSymbol = object;
    editableSymbol = object instanceof ILcdEditableMS2525bCoded ? (ILcdEditableMS2525bCoded) object : null;
    // The standard provider is resolved once, from the standard the object reports at
    // construction.
    symbolModel = MS2525bStandardProvider.getInstance(object.getMS2525Standard());
  }

  /**
   * Only MIL-STD-2525d is rejected; any other value, null included, counts as supported.
   */
  public static boolean isSupported(ELcdMS2525Standard aStandard) {
    return ELcdMS2525Standard.MIL_STD_2525d != aStandard;
  }

  /**
   * Reads the argument's code, not the wrapped object's.
   */
  public String getCode(ILcdMS2525bCoded object) {
    return object.getMS2525Code();
  }

  private MilitarySymbol createSymbol() {
    return new MilitarySymbol(symbolModel, codedSymbol.getMS2525Code());
  }

  /**
   * Parses the current code, applies the value and stores the resulting code even when setValue
   * reports no change; the returned flag is setValue's result.
   */
  private boolean setModifier(String modifier, String value) {
    if (editableSymbol != null) {
      MilitarySymbol symbol = createSymbol();
      boolean changed = symbol.setValue(modifier, value);
      editableSymbol.setMS2525Code(symbol.getCode());
      return changed;
    } else {
      return false;
    }
  }

  public String getCountry() {
    return createSymbol().getValue(ILinModifier.MODIFIER_KEY_COUNTRY);
  }

  public Collection<String> getPossibleCountries() {
    return createSymbol().getPossibleValues(ILinModifier.MODIFIER_KEY_COUNTRY);
  }

  public void setCountry(String countryDisplayName) {
    setModifier(ILinModifier.MODIFIER_KEY_COUNTRY, countryDisplayName);
  }

  public Collection<String> getPossibleStatusValues() {
    return createSymbol().getPossibleValues(ILinModifier.MODIFIER_KEY_STATUS);
  }

  public String getStatusValue() {
    return createSymbol().getValue(ILinModifier.MODIFIER_KEY_STATUS);
  }

  public boolean setStatusValue(String statusValue) {
    return setModifier(ILinModifier.MODIFIER_KEY_STATUS, statusValue);
  }

  /**
   * Whether order of battle applies comes from the symbology node for the current code, not from
   * the symbol's modifier values.
   */
  public boolean hasOrderOfBattle() {
    return SymbologyNode.fromCoded(codedSymbol).isDisplayExtraIcons();
  }

  public String getOrderOfBattleValue() {
    return createSymbol().getValue(ModifierRegistry.StandardModifier.orderOfBattle.name());
  }

  public Collection<String> getPossibleOrderOfBattleValues() {
    return createSymbol().getPossibleValues(ModifierRegistry.StandardModifier.orderOfBattle.name());
  }

  public boolean setOrderOfBattleValue(String displayName) {
    return setModifier(ModifierRegistry.StandardModifier.orderOfBattle.name(), displayName);
  }

  /**
   * Static, so one provider and one style serve every adapter and every thread.
   */
  private static TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
  private static ILcdMS2525bStyle defaultStyle = new TLcdDefaultMS2525bStyle(Color.black,
                                                                             Color.red,
                                                                             1,
                                                                             0,
                                                                             true, true, true, null,
                                                                             Color.black,
                                                                             null, Color.black, false, false, false, false, 0,
                                                                             64);

  static {
    // Installing the shared style as the provider default means that later in-place edits to
    // defaultStyle change how every icon is drawn.
    iconProvider.setDefaultStyle(defaultStyle);
  }

  /**
   * True only when the wrapped object's current code resolves to a node in its own standard.
   */
  private boolean hasNode() {
    return TLcdMS2525bNode.get(codedSymbol.getMS2525Code(), codedSymbol.getMS2525Standard()) != null;
  }

  /**
   * The node check looks at the wrapped symbol, while the icon is drawn from the argument's code
   * and standard; the result is null when no node is found.
   */
  public ILcdIcon getIcon(ILcdMS2525bCoded object, int aSize) {
    if (hasNode()) {
      // A new editable object is created with a fixed starting code and then given the argument's
      // code, so the provider always draws an editable object of a known type.
      TLcdEditableMS2525bObject dummyObject = new TLcdEditableMS2525bObject(
          "SUPP--------BEA",
          object.getMS2525Standard()
      );
      dummyObject.setMS2525Code(object.getMS2525Code());
      // The argument's style overwrites parts of the shared default style before drawing.
      if (object instanceof ILcdMS2525bStyled) {
        ILcdMS2525bStyled styled = (ILcdMS2525bStyled) object;
        copyStyle(styled.getMS2525bStyle(), defaultStyle);
      }
      return createIcon(dummyObject, aSize);
    } else {
      return null;
    }
  }

  private static ILcdIcon createIcon(ILcdMS2525bCoded object, int aSize) {
    // The requested size stays on the shared style after this call.
    defaultStyle.setSizeSymbol(aSize);
    if (object instanceof ILcdMS2525bStyled) {
      ILcdMS2525bStyled styled = (ILcdMS2525bStyled) object;
      copyStyle(styled.getMS2525bStyle(), defaultStyle);
    }
    return iconProvider.getIcon(object);
  }

  /**
   * Copies only the fill, frame and icon flags, the affiliation colors and the main color; every
   * other setting of the target keeps its previous value.
   */
  private static void copyStyle(ILcdMS2525bStyle aStyle, ILcdMS2525bStyle aTargetStyle) {
    aTargetStyle.setSymbolFillEnabled(aStyle.isSymbolFillEnabled());
    aTargetStyle.setSymbolFrameEnabled(aStyle.isSymbolFrameEnabled());
    aTargetStyle.setSymbolIconEnabled(aStyle.isSymbolIconEnabled());
    // Affiliation colors are copied for indices 0 through 15.
    for (int i = 0; i < 16; i++) {
      aTargetStyle.setAffiliationColor(i, aStyle.getAffiliationColor(i));
    }
    aTargetStyle.setColor(aStyle.getColor());
  }

  /**
   * Returns the possible affiliation values for the given standard
   *
   * @param aStandard the symbology standard
   * @return the possible affiliation values for the given standard
   */
  public static Collection<String> getAffiliationValues(ELcdMS2525Standard aStandard) {
    if (isSupported(aStandard)) {
      // The values come from the affiliation modifier of the symbology's root node, not from any
      // particular symbol.
      SymbologyNode root = SymbologyNode.getRoot(CommonSymbology.fromStandard(aStandard));
      return root.getModifierWithDefault(ILinModifier.MODIFIER_KEY_AFFILIATION).getPossibleValues();
    } else {
      // Reached only for MIL-STD-2525d.
      throw new IllegalArgumentException("Unsupported symbology: " + aStandard);
    }
  }

  /**
   * Returns the possible affiliation values for the symbol
   *
   * @return the possible affiliation values for the symbol
   */
  public Collection<String> getPossibleAffiliationValues() {
    return createSymbol().getPossibleValues(ILinModifier.MODIFIER_KEY_AFFILIATION);
  }

  /**
   * Gets the affiliation value of the symbol
   *
   * @return the affiliation value of the symbol
   */
  public String getAffiliationValue() {
    return createSymbol().getValue(ILinModifier.MODIFIER_KEY_AFFILIATION);
  }

  /**
   * Sets the affiliation value of the symbol
   *
   * @param aAffiliationValue the affiliation value to set
   */
  public void setAffiliationValue(String aAffiliationValue) {
    setModifier(ILinModifier.MODIFIER_KEY_AFFILIATION, aAffiliationValue);
  }

  /**
   * Wraps a MS 2525 coded generation B symbol
   *
   * @param object the MS 2525  generation B symbol to be wrapped
   * @return the wrapped symbol
   */
  public static MilitarySymbolAdapter wrap(ILcdMS2525bCoded object) {
    // Equivalent to calling the constructor directly.
    return new MilitarySymbolAdapter(object);
  }

  /**
   * Returns the names of the text modifiers of the symbol.
   *
   * @return the list with modifier names.
   */
  public Collection<String> getModifierNames() {
    // Text modifiers are listed as keys; each key is looked up in the common symbology and
    // replaced by its name, and the original order is kept.
    List<String> modifiers = createSymbol().getTextModifiers();
    List<String> modifierNames = new ArrayList<>();
    for (String modifierKey : modifiers) {
      String name = ModifierRegistry2.getModifier(modifierKey, symbolModel.getCommonSymbology()).getName();
      modifierNames.add(name);
    }
    return modifierNames;
  }

}

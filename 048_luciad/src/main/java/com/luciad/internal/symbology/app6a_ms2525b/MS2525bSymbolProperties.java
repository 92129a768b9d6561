/*
 * Wraps one MIL-STD-2525 coded object and reads or writes its country, status, order of battle and
 * affiliation modifiers. Each call parses the object's current code into a fresh MilitarySymbol.
 * Writes go back to the object as a whole new code, and only when the object is editable. Icons
 * are rendered through one static icon provider and one static default style, which each call
 * mutates with the requested size and the source object's style. Static helpers report supported
 * standards and a standard's affiliation values.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierCatalog;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbolModifier;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

import java.awt.Color;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Utility class for getting/setting MIL-STD-2525b specific properties.
 */
public final class MS2525bSymbolProperties {
  // Check if the given symbology standard is supported by this library.

  public static boolean isSupportedStandard(ELcdMS2525Standard aStandard) {
    // True for 2525b, 2525c and 2525d only; any other value, including null, gives false.
    return ELcdMS2525Standard.MIL_STD_2525b == aStandard || ELcdMS2525Standard.MIL_STD_2525c == aStandard || ELcdMS2525Standard.MIL_STD_2525d == aStandard;
  }

  public String getCodeOf(ILcdMS2525bCoded aObject) {
    return aObject.getMS2525Code();
  }


  private final ILcdMS2525bCoded coded;
  private final ILcdEditableMS2525bCoded editableCoded;

  private final CommonSymbology symbology;

  public MS2525bSymbolProperties(ILcdMS2525bCoded aObject) {
    coded = aObject;
    // Null for read-only objects, which makes every setter a no-op that returns false.
    editableCoded = aObject instanceof ILcdEditableMS2525bCoded ? (ILcdEditableMS2525bCoded) aObject : null;
    // The symbology is derived once here from the object's standard; later calls use this value.
    symbology = CommonSymbology.fromStandard(aObject.getMS2525Standard());
  }

  private MilitarySymbol createSymbol() {
    // Built anew from the current code on each call, so reads reflect any change made to the
    // object since the last call.
    return new MilitarySymbol(symbology, coded.getMS2525Code());
  }

  private boolean setModifier(String aModifier, String aValue) {
    if (editableCoded != null) {
      MilitarySymbol symbol = createSymbol();
      // The symbol is changed first, then its rebuilt code is written back. The write-back happens
      // even when no modifier value changed.
      boolean changed = symbol.setModifierValue(aModifier, aValue);
      editableCoded.setMS2525Code(symbol.getCode());
      return changed;
    }
    return false;
  }

  // Country information, can only be changed on editable objects

  public String getCountry() {
    return createSymbol().getModifierValue(ILinModifier.MODIFIER_KEY_COUNTRY);
  }

  public Collection<String> getPossibleCountries() {
    return createSymbol().getSymbolDefinition().getModifier(ILinModifier.MODIFIER_KEY_COUNTRY);
  }

  public void setCountry(String aCountryDisplayName) {
    setModifier(ILinModifier.MODIFIER_KEY_COUNTRY, aCountryDisplayName);
  }

  // Status information

  public Collection<String> getPossibleStatusValues() {
    return createSymbol().getSymbolDefinition().getModifier(ILinModifier.MODIFIER_KEY_STATUS);
  }

  public String getStatusValue() {
    return createSymbol().getModifierValue(ILinModifier.MODIFIER_KEY_STATUS);
  }

  public boolean setStatusValue(String aStatusValue) {
    return setModifier(ILinModifier.MODIFIER_KEY_STATUS, aStatusValue);
  }

  public boolean hasNodeTree() {
    // Asks the symbology node for this code whether it displays extra icons, and reports that as
    // whether a node tree exists.
    return SymbologyNode.fromCodedObject(coded).isDisplayExtraIcons();
  }

  // Order of Battle

  public String getOrderOfBattleValue() {
    return createSymbol().getModifierValue(App6aModifiers.Modifier.orderOfBattle.name());
  }

  public Collection<String> getPossibleOrderOfBattleValues() {
    return createSymbol().getSymbolDefinition().getModifier(App6aModifiers.Modifier.orderOfBattle.name());
  }

  public boolean setOrderOfBattleValue(String aDisplayName) {
    return setModifier(App6aModifiers.Modifier.orderOfBattle.name(), aDisplayName);
  }

  // Icons

  private static final TLcdMilitarySymbolStyle defaultStyle = new TLcdMilitarySymbolStyle(
      Color.BLACK, Color.RED, 1, 0, true, true, true, null, Color.BLACK,
      null, Color.BLACK, false, false, false, false, 0, 64);

  /**
   * True when a MIL-STD-2525 node exists for the wrapped object's code and standard.
   */
  private boolean isKnownCode() {
    return TLcdMS2525bNode.get(coded.getMS2525Code(), coded.getMS2525Standard()) != null;
  }

  public ILcdIcon createIcon(ILcdMS2525bCoded aObject, int aSize) {
    // Unknown codes yield no icon rather than a fallback image.
    if (!isKnownCode()) {
      return null;
    }
    // Renders from a new editable object that holds aObject's code and standard, not from aObject
    // itself. It starts with the standard's default code, which is then replaced by the real one.
    TLcdEditableMS2525bObject dummyObject = new TLcdEditableMS2525bObject(
        TLcdEditableMS2525bObject.getDefaultMS2525Code(aObject.getMS2525Standard()),
        aObject.getMS2525Standard());
    dummyObject.setMS2525Code(aObject.getMS2525Code());

    // The new object carries no style of its own, so a styled source's flags and colors are copied
    // into the shared default style here. They remain there for later calls.
    if (aObject instanceof ILcdStyledMilitarySymbol styled) {
      copyStyle(styled.getMilitarySymbolStyle(), defaultStyle);
    }
    return iconFor(dummyObject, aSize);
  }

  private static final TLcdMS2525bObjectIconProvider iconProvider;

  static {
    // Static initializers run in textual order, so defaultStyle is already built when it is
    // installed here as the provider's default.
    iconProvider = new TLcdMS2525bObjectIconProvider();
    iconProvider.setDefaultMilitarySymbolStyle(defaultStyle);
  }

  private static ILcdIcon iconFor(ILcdMS2525bCoded aObject, int aSize) {
    // The shared style keeps this size until the next call sets another.
    defaultStyle.setSizeSymbol(aSize);
    if (aObject instanceof ILcdStyledMilitarySymbol styled) {
      TLcdMilitarySymbolStyle style = styled.getMilitarySymbolStyle();
      copyStyle(style, defaultStyle);
    }
    return iconProvider.getIcon(aObject);
  }

  /**
   * The second argument is the target. Only the fill, frame and icon flags, the main color and
   * affiliation colors 0 to 15 are overwritten; size and every other property keep their values.
   */
  private static void copyStyle(TLcdMilitarySymbolStyle aStyle, TLcdMilitarySymbolStyle aStyleSFCT) {
    aStyleSFCT.setSymbolFillEnabled(aStyle.isSymbolFillEnabled());
    aStyleSFCT.setSymbolFrameEnabled(aStyle.isSymbolFrameEnabled());
    aStyleSFCT.setSymbolIconEnabled(aStyle.isSymbolIconEnabled());
    for (int i = 0; i < 16; i++) {
      aStyleSFCT.setAffiliationColor(i, aStyle.getAffiliationColor(i));
    }
    aStyleSFCT.setColor(aStyle.getColor());
  }

  public static Collection<String> getPossibleAffiliationValuesFor(ELcdMS2525Standard aStandard) {
    if (isSupportedStandard(aStandard)) {
      SymbologyNode root = SymbologyNode.getRoot(CommonSymbology.fromStandard(aStandard));
      // Values come from the standard's root node, whereas getPossibleAffiliationValues reads them
      // from the wrapped symbol's own definition.
      return ((SymbolModifier) root.getModifiers().get(ILinModifier.MODIFIER_KEY_AFFILIATION)).getPossibleValues();
    } else {
      throw new IllegalArgumentException("Unsupported symbology: " + aStandard);
    }
  }

  public Collection<String> getPossibleAffiliationValues() {
    return createSymbol().getSymbolDefinition().getModifier(ILinModifier.MODIFIER_KEY_AFFILIATION);
  }

  public String getAffiliationValue() {
    return createSymbol().getModifierValue(ILinModifier.MODIFIER_KEY_AFFILIATION);
  }

  public void setAffiliationValue(String aAffiliationValue) {
    setModifier(ILinModifier.MODIFIER_KEY_AFFILIATION, aAffiliationValue);
  }

  // Creation

  public static MS2525bSymbolProperties of(ILcdMS2525bCoded aObject) {
    // Same as the constructor; kept for call sites that prefer a factory.
    return new MS2525bSymbolProperties(aObject);
  }

  public Collection<String> getModifierNames() {
    // Each of the symbol definition's other modifiers is mapped by key to its catalog entry. The
    // returned names therefore come from the catalog, in the definition's order.
    ModifierCatalog modifiers = MilitarySymbolConverter.fromStandard(symbology).getModifiers();
    return createSymbol()
        .getSymbolDefinition()
        .getOtherModifiers()
        .stream()
        .map(modifier -> modifiers.getByKey(modifier.getKey()).getName())
        .collect(Collectors.toList());
  }
}

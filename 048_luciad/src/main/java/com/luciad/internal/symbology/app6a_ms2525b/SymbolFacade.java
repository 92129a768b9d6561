package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.APP6AIconLoader;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6cModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierCatalog;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbolModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

import java.awt.Color;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Facade to convert between the code of an APP-6 coded object and readable modifier values.
 * <p/>
 * Only for internal use.
 */
public final class SymbolFacade {
  private final ILcdAPP6ACoded codedObject;
  private final ILcdEditableAPP6ACoded editableObject;
  private final CommonSymbology symbology;

  /**
   * Non-editable objects leave editableObject null, and then every setter does nothing. The
   * symbology is fixed here from the object's standard at construction.
   */
  private SymbolFacade(ILcdAPP6ACoded aObject) {
    this.codedObject = aObject;
    this.editableObject = aObject instanceof ILcdEditableAPP6ACoded ? (ILcdEditableAPP6ACoded) aObject : null;
    symbology = CommonSymbology.fromStandard(aObject.getAPP6Standard());
  }

  /**
   * Reads the code of the argument, not of the facade's own object.
   */
  public String getCode(ILcdAPP6ACoded aObject) {
    return aObject.getAPP6ACode();
  }

  /**
   * A new symbol is parsed from the current code on every call, so getters always reflect the
   * latest code, including edits made outside the facade.
   */
  private MilitarySymbol createSymbol() {
    return new MilitarySymbol(symbology, codedObject.getAPP6ACode());
  }

  /**
   * Parses the current code, applies the one modifier, and writes back the whole code. The code is
   * written back even when changed is false.
   */
  private boolean setModifier(String aModifier, String aValue) {
    if (editableObject != null) {
      MilitarySymbol symbol = createSymbol();
      boolean changed = symbol.setModifierValue(aModifier, aValue);
      editableObject.setAPP6ACode(symbol.getCode());
      return changed;
    } else {
      return false;
    }
  }

  /**
   * Returns the text representation of the country name in the current symbol as defined through
   * the modifier set.
   *
   * @see #getPossibleCountries()
   * @see #setCountry(String)
   */
  public String getCountry() {
    return createSymbol().getModifierValue("country");
  }

  /**
   * Returns the list of available country values for this symbol as defined through the modifier
   * set.
   */
  public Collection<String> getPossibleCountries() {
    return createSymbol().getSymbolDefinition().getModifier("country");
  }

  /**
   * Attempts to set the text representation of the country name. Only an editable object gets
   * its code updated.
   *
   * @see #getCountry()
   * @see #getPossibleCountries()
   */
  public void setCountry(String aCountryDisplayName) {
    // The result is discarded, so callers cannot tell whether the country was applied.
    setModifier("country", aCountryDisplayName);
  }

  /**
   * Returns the list of possible status values as defined through the modifier set.
   *
   * @see #getStatusValue()
   * @see #setStatusValue(String)
   */
  public Collection<String> getPossibleStatusValues() {
    return createSymbol().getSymbolDefinition().getModifier("status");
  }

  /**
   * Get the current status value.
   *
   * @see #getPossibleStatusValues()
   * @see #setStatusValue(String)
   */
  public String getStatusValue() {
    return createSymbol().getModifierValue("status");
  }

  /**
   * Attempts to set the text representation of the status value. Only an editable object gets
   * its code updated.
   * <p/>
   * Returns <code>false</code> if the object is not editable or the value did not change.
   *
   * @see #getStatusValue()
   * @see #getPossibleStatusValues()
   */
  public boolean setStatusValue(String aStatusValue) {
    return setModifier("status", aStatusValue);
  }

  /**
   * Returns whether the node of this symbol displays extra (headquarters) icons.
   */
  public boolean isHeadquarters() {
    return SymbologyNode.fromCodedObject(codedObject).isDisplayExtraIcons();
  }

  /**
   * Returns the text representation of the order of battle value in the current symbol as defined
   * through the modifier set.
   *
   * @see #getPossibleOrderOfBattleValues()
   * @see #setOrderOfBattleValue(String)
   */
  public String getOrderOfBattleValue() {
    return createSymbol().getModifierValue(APP6AIconLoader.APP6ATextModifier.orderOfBattle.name());
  }

  /**
   * Returns the list of available order of battle values for this symbol as defined through the
   * modifier set.
   */
  public Collection<String> getPossibleOrderOfBattleValues() {
    return createSymbol().getSymbolDefinition().getModifier(APP6AIconLoader.APP6ATextModifier.orderOfBattle.name());
  }

  /**
   * Attempts to set the text representation of the order of battle value. Only an editable
   * object gets its code updated.
   * <p/>
   * Returns <code>false</code> if the object is not editable or the value did not change.
   *
   * @see #getOrderOfBattleValue()
   * @see #getPossibleOrderOfBattleValues()
   */
  public boolean setOrderOfBattleValue(String aDisplayName) {
    return setModifier(APP6AIconLoader.APP6ATextModifier.orderOfBattle.name(), aDisplayName);
  }

  //optional functions to create icons

  private static final TLcdAPP6AObjectIconProvider iconProvider;
  /**
   * Both the provider and the style are static and shared by all facades. Size and style settings
   * copied in by one createIcon call stay in place for the next call.
   */
  private static final TLcdMilitarySymbolStyle symbolStyle;

  static {
    // The style is registered as the provider's default once, at class load.
    iconProvider = new TLcdAPP6AObjectIconProvider();
    symbolStyle = new TLcdMilitarySymbolStyle(
        Color.BLACK, Color.RED, 1, 0, true,
        true, true, null, Color.BLACK,
        null, Color.BLACK, false, false, false, false, 0, 64
    );
    //set the shared default symbol style
    iconProvider.setDefaultMilitarySymbolStyle(symbolStyle);
  }

  /**
   * Checks the facade's own object, not the argument passed to createIcon.
   */
  private boolean hasNode() {
    return TLcdAPP6ANode.get(codedObject.getAPP6ACode(), codedObject.getAPP6Standard()) != null;
  }

  /**
   * Returns an icon for the given object. Returns null if the code of this facade's object has
   * no node defined.
   */
  public ILcdIcon createIcon(ILcdAPP6ACoded aObject, int aSize) {
    //if we have no node defined for this code, then return null
    if (!hasNode()) {
      // Returns null when the facade's object has no node, even if the argument's code has one.
      return null;
    }
    //the icon is created for an editable copy of the object
    TLcdEditableAPP6AObject dummyObject = new TLcdEditableAPP6AObject(
        TLcdEditableAPP6AObject.getDefaultAPP6Code(aObject.getAPP6Standard()),
        aObject.getAPP6Standard()
    );
    // The copy starts from the standard's default code and then takes the argument's code, so the
    // icon does not depend on the argument's own class.
    dummyObject.setAPP6ACode(aObject.getAPP6ACode());

    // The argument's style is copied here because getIcon only sees the copy.
    if (aObject instanceof ILcdStyledMilitarySymbol) {
      TLcdMilitarySymbolStyle style = ((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle();
      copyStyle(style, symbolStyle);
    }

    return getIcon(dummyObject, aSize);
  }

  private static ILcdIcon getIcon(ILcdAPP6ACoded aObject, int aSize) {
    // The size is set before copying the style; copyStyle does not touch the size, so the size
    // survives.
    symbolStyle.setSizeSymbol(aSize);

    if (aObject instanceof ILcdStyledMilitarySymbol) {
      TLcdMilitarySymbolStyle style = ((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle();
      copyStyle(style, symbolStyle);
    }
    return iconProvider.getIcon(aObject);
  }

  /**
   * Overwrites the second style with the fill, frame and icon flags, affiliation colours 0 to 15,
   * and the colour of the first. All other properties are left unchanged.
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

  /**
   * Returns the list of possible affiliation values as defined through the modifier set.
   *
   * @see #getAffiliationValue()
   * @see #setAffiliationValue(String)
   */
  public static Collection<String> getAffiliations(ELcdAPP6Standard aStandard) {
    SymbologyNode root = SymbologyNode.getRoot(CommonSymbology.fromStandard(aStandard));
    // Throws ClassCastException if the root's affiliation modifier is not a SymbolModifier.
    return ((SymbolModifier) root.getModifiers().get("affiliation")).getPossibleValues();
  }

  /**
   * Returns the list of possible affiliation values for this symbol.
   */
  public Collection<String> getPossibleAffiliationValues() {
    return createSymbol().getSymbolDefinition().getModifier("affiliation");
  }

  /**
   * Get the current affiliation value.
   *
   * @see #getAffiliations(ELcdAPP6Standard)
   * @see #setAffiliationValue(String)
   */
  public String getAffiliationValue() {
    return createSymbol().getModifierValue("affiliation");
  }

  /**
   * Attempts to set the text representation of the affiliation value. Only an editable object
   * gets its code updated.
   *
   * @see #getAffiliationValue()
   * @see #getAffiliations(ELcdAPP6Standard)
   */
  public void setAffiliationValue(String aAffiliationValue) {
    // The result is discarded, so callers cannot tell whether the affiliation was applied.
    setModifier("affiliation", aAffiliationValue);
  }

  /**
   * Construction method for this facade, based on the provided coded object.
   */
  public static SymbolFacade of(ILcdAPP6ACoded aObject) {
    // Creates a new facade on each call; nothing is cached.
    return new SymbolFacade(aObject);
  }

  /**
   * Returns the value of the APP-6D standard identity 2 modifier.
   */
  public String getStandardIdentity() {
    // Always reads the standardIdentity2 modifier, whatever the object's standard.
    return createSymbol().getModifierValue(App6cModifiers.App6cTextModifier.standardIdentity2.name());
  }

  /**
   * Returns the names of the other modifiers used to interpret the symbol.
   */
  public Collection<String> getModifierNames() {
    ModifierCatalog modifiers = MilitarySymbolConverter.fromStandard(symbology).getModifiers();
    // Modifier keys are mapped to their names through the catalog of the facade's symbology.
    return createSymbol().getSymbolDefinition().getOtherModifiers().stream()
                             .map(modifier -> modifiers.getModifierFromKey(modifier.getKey()).getName())
                             .collect(Collectors.toList());
  }

}

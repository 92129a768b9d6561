package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.Ms2525bModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wrapper for ILcdAPP6ACoded with display friendly methods.
 */
public final class App6AttributeEditor {

  /**
   * The wrapped object. Every getter reparses its current code, so returned values reflect changes
   * made elsewhere.
   */
  private final ILcdAPP6ACoded codedObject;
  /**
   * Null when the wrapped object is not editable. Setters then change nothing and report false.
   */
  private final ILcdEditableAPP6ACoded editableObject;
  private final APP6AStandardSymbology symbology;

  private App6AttributeEditor( ILcdAPP6ACoded aObject ) {
    codedObject = aObject;
    editableObject = aObject instanceof ILcdEditableAPP6ACoded ? (ILcdEditableAPP6ACoded) aObject : null;
    // The symbology is chosen from the object's standard once, at construction.
    symbology = APP6AStandardSymbology.getInstance( aObject.getAPP6Standard() );
  }

  /**
   * Return the code of the given object.
   *
   * @return The code of the given object.
   */
  public String codeOf( ILcdAPP6ACoded aObject ) {
    // Reads the argument, not the wrapped object.
    return aObject.getAPP6ACode();
  }

  private MilitarySymbol createSymbol() {
    return new MilitarySymbol( symbology, codedObject.getAPP6ACode() );
  }

  /**
   * Builds a symbol from the current code, applies the modifier and writes the resulting code
   * back, even when the value did not change. Returns false for objects that are not editable.
   */
  private boolean setModifier( String aModifier, String aValue ) {
    if ( editableObject != null ) {
      MilitarySymbol symbol = createSymbol();
      boolean changed = symbol.setValue( aModifier, aValue );
      editableObject.setAPP6ACode( symbol.getCode() );
      return changed;
    } else {
      return false;
    }
  }

  /**
   * Returns the display name of the country of unit or equipment identified by the APP6 object.
   */
  public String getCountry() {
    return createSymbol().getValue( "country" );
  }

  /**
   * Returns a collection containing the display names of all the possible countries.
   */
  public Collection<String> getPossibleCountries() {
    return createSymbol().getPossibleValues( "country" );
  }

  /**
   * Sets the country or organization of the unit or equipment.
   *
   * @param aCountryDisplayName the display name of the country to set
   */
  public void setCountry( String aCountryDisplayName ) {
    setModifier( "country", aCountryDisplayName );
  }

  /**
   * Returns the possible display names of the current status (such as 'present') of the unit or equipment identified by this APP6 object.
   *
   * @return the possible display names of status
   */
  public Collection<String> getPossibleStatusValues() {
    return createSymbol().getPossibleValues( "status" );
  }

  /**
   * Returns the display name of the current status (such as 'present') of the unit or equipment identified by this APP6 object.
   *
   * @return the display name of status
   */
  public String getStatusValue() {
    return createSymbol().getValue( "status" );
  }

  /**
   * Sets the display name of the current status (such as 'present') of the unit or equipment identified by this APP6 object.
   *
   * @param aStatusValue the display name of status
   * @return <code>true</code> if the value changed, <code>false</code> otherwise.
   */
  public boolean setStatusValue( String aStatusValue ) {
    return setModifier( "status", aStatusValue );
  }

  /**
   * Returns <code>true</code> if extra icons may be added to this symbol, <code>false</code> otherwise.
   *
   * @return <code>true</code> if extra icons may be added to this symbol, <code>false</code> otherwise.
   */
  public boolean isEditable() {
    // Reflects whether the node allows extra icons, not whether the object accepts edits;
    // editableObject decides the latter.
    return SymbologyNode.fromCoded( codedObject ).isDisplayExtraIcons();
  }

  /**
   * Returns the display name of the order of battle identified by this APP6 object.
   */
  public String getOrderOfBattleValue() {
    return createSymbol().getValue( App6aModifiers.App6aModifier.orderOfBattle.name() );
  }

  /**
   * Returns the possible order of battle values as a collection of display Names.
   */
  public Collection<String> getPossibleOrderOfBattleValues() {
    return createSymbol().getPossibleValues( App6aModifiers.App6aModifier.orderOfBattle.name() );
  }

  /**
   * Sets the order of battle of the unit or equipment identified by this APP6 object.
   *
   * @param aDisplayName the display name of order of battle
   */
  public boolean setOrderOfBattleValue( String aDisplayName ) {
    return setModifier( App6aModifiers.App6aModifier.orderOfBattle.name(), aDisplayName );
  }

  /**
   * Shared by all editors. The provider receives this style object once in the static block.
   * createIcon and renderIcon then modify it in place, so size, colors and flags from one call
   * remain for the next.
   */
  private static TLcdAPP6AObjectIconProvider iconProvider = new TLcdAPP6AObjectIconProvider();
  private static ILcdAPP6AStyle defaultStyle = new TLcdDefaultAPP6AStyle( Color.black, Color.red,
                                                                 1, 0, true, true, true, null,
                                                                 Color.black, null,
                                                                 Color.black, false,
                                                                 false, false, false, 0, 64
  );

  static {
    // Registers the shared style once, when the class is loaded.
    iconProvider.setDefaultStyle( defaultStyle );
  }

  /**
   * Returns <code>true</code> if the {@link #codedObject} has an associated symbol whose icon can be rendered.
   *
   * @return <code>true</code> if the {@link #codedObject} has an associated symbol whose icon can be rendered.
   */
  private boolean hasSymbolDefinition() {
    // Checks the wrapped object's code and standard, not those of the object passed to createIcon.
    return TLcdAPP6ANode.get( codedObject.getAPP6ACode(), codedObject.getAPP6Standard() ) != null;
  }

  /**
   * Creates an icon for the given <code>ILcdAPP6ACoded</code>.
   *
   * @param aObject The <code>ILcdAPP6ACoded</code> to create an icon for.
   * @param aSize   The required icon size.
   * @return An icon for the given <code>ILcdAPP6ACoded</code>.
   */
  public ILcdIcon createIcon( ILcdAPP6ACoded aObject, int aSize ) {
    // Returns null when the wrapped object's code and standard match no node.
    if ( !hasSymbolDefinition() ) {
      return null;
    }

    // Render a temporary editable object that carries the code of the given object.
    TLcdEditableAPP6AObject dummyObject = new TLcdEditableAPP6AObject( TLcdEditableAPP6AObject.getDefaultAPP6Code( aObject.getAPP6Standard() ), aObject.getAPP6Standard() );
    // The temporary object is built with the standard's default code and then switched to the code
    // to render. Rendering therefore uses that code without changing the given object.
    dummyObject.setAPP6ACode( aObject.getAPP6ACode() );

    // Copy the style of the given object into the shared default style
    if ( aObject instanceof ILcdAPP6AStyled ) {
      ILcdAPP6AStyled styled = (ILcdAPP6AStyled) aObject;
      // Overwrites the flags and colors of the shared style. Without a styled object, the values
      // from the previous call stay in place.
      copyStyle( styled.getAPP6AStyle(), defaultStyle );
    }
    return renderIcon( dummyObject, aSize );

  }

  private static ILcdIcon renderIcon( ILcdAPP6ACoded aObject, int aSize ) {
    // Set on the shared style before rendering, and it remains there for later calls.
    defaultStyle.setSizeSymbol( aSize );
    if ( aObject instanceof ILcdAPP6AStyled ) {
      ILcdAPP6AStyled styled = (ILcdAPP6AStyled) aObject;
      copyStyle( styled.getAPP6AStyle(), defaultStyle );
    }

    return iconProvider.getIcon( aObject );
  }


  /**
   * Copies only the fill, frame and icon flags, affiliation colors 0 to 15 and the main color into
   * aStyleSFCT. Size and all other settings are left as they were.
   */
  private static void copyStyle( ILcdAPP6AStyle aStyle, ILcdAPP6AStyle aStyleSFCT ) {
    aStyleSFCT.setSymbolFillEnabled( aStyle.isSymbolFillEnabled() );
    aStyleSFCT.setSymbolFrameEnabled( aStyle.isSymbolFrameEnabled() );
    aStyleSFCT.setSymbolIconEnabled( aStyle.isSymbolIconEnabled() );
    for ( int i = 0; i < 16; i++ ) {
      aStyleSFCT.setAffiliationColor( i, aStyle.getAffiliationColor( i ) );
    }
    aStyleSFCT.setColor( aStyle.getColor() );
  }

  /**
   * Values come from the root node of the standard's symbology, so they do not depend on any
   * particular code.
   */
  public static Collection<String> getPossibleAffiliations( ELcdAPP6Standard aStandard ) {
    SymbologyNode root = SymbologyNode.getRoot( CommonSymbology.fromStandard( aStandard ) );
    return root.getModifierWithDefault( "affiliation" ).getPossibleValues();
  }

  /**
   * Returns all possible values for the affiliation.
   *
   * @return all possible values for the affiliation.
   */
  public Collection<String> getPossibleAffiliationValues() {
    return createSymbol().getPossibleValues( "affiliation" );
  }

  /**
   * Returns the current value for the affiliation.
   *
   * @return the current value for the affiliation.
   */
  public String getAffiliationValue() {
    return createSymbol().getValue( "affiliation" );
  }

  /**
   * Sets the value for the affiliation.
   *
   * @param aAffiliationValue The new affiliation.
   */
  public void setAffiliationValue( String aAffiliationValue ) {
    setModifier( "affiliation", aAffiliationValue );
  }

  /**
   * Get the {@link App6AttributeEditor} for the given object.
   *
   * @param aObject the {@link ILcdAPP6ACoded object} to get the {@link App6AttributeEditor} for.
   * @return the {@link App6AttributeEditor} for the given object.
   */
  public static App6AttributeEditor of( ILcdAPP6ACoded aObject ) {
    return new App6AttributeEditor( aObject );
  }

  /**
   * Returns the standard identity of the symbol.
   *
   * @return the identity of the symbol. i.e. friend/enemy.
   */
  public String getStandardIdentity() {
    return createSymbol().getValue( Ms2525bModifiers.Ms2525bModifier.standardIdentity2.name() );
  }

  /**
   * Returns the display names of the text modifiers of the symbol.
   *
   * @return the display names of the text modifiers of the symbol.
   */
  public Collection<String> getModifierNames() {
    // The order follows the symbol's text modifiers. Each key is mapped to its display name for
    // this symbology.
    List<String> modifiers = createSymbol().getTextModifiers();
    List<String> modifierNames = new ArrayList<String>();
    for ( String modifierKey : modifiers ) {
      String name = ModifierRegistry2.getModifier( modifierKey, symbology.getCommonSymbology() ).getName();
      modifierNames.add( name );
    }
    return modifierNames;
  }

}

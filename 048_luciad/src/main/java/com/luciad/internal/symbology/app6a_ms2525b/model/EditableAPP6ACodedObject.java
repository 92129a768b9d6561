/*
 * Makes an APP-6 coded symbol editable on top of AbstractMilitarySymbol, which keeps the code and
 * the symbology. The symbology's standard decides the behaviour. For APP_6A and APP_6B, the text
 * modifier count and keys come from a static list built from APP6ATextModifier; other standards
 * defer to the superclass. Code changes replace the code and the symbology together.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ADataTypes;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An editable APP-6 coded object.
 */
public class EditableAPP6ACodedObject extends AbstractMilitarySymbol implements ILcdEditableAPP6ACoded {

  /**
   * Holds the getName() of each APP6ATextModifier whose isTextModifier is true, in values() order,
   * filled once by the static block.
   */
  private static final String[] textModifierKeys;

  static {
    List<APP6ATextModifier> textModifiers = Arrays.stream(APP6ATextModifier.values())
                                                  .filter(APP6ATextModifier::isTextModifier)
                                                  .collect(Collectors.toList());

    textModifierKeys = new String[textModifiers.size()];
    for (int i = 0; i < textModifiers.size(); i++) {
      textModifierKeys[i] = textModifiers.get(i).getName();
    }
  }

  /**
   * Passed to the superclass as the default modifier keys; the order-of-battle entry uses the
   * constant's name().
   */
  private static final String[] defaultModifierKeys = new String[]{"affiliation", "status", "country", APP6ATextModifier.orderOfBattle.name()};

  public EditableAPP6ACodedObject(ELcdAPP6Standard aStandard, String aCode) {
    super(CommonSymbology.fromStandard(aStandard), aCode, defaultModifierKeys);
  }

  @Override
  public int getTextModifierCount() {
    // For APP-6A and APP-6B, use the text modifiers of the APP-6A modifier enumeration.
    // For other standards, use the behavior of the super class.
    return getAPP6Standard() == ELcdAPP6Standard.APP_6A || getAPP6Standard() == ELcdAPP6Standard.APP_6B ?
           textModifierKeys.length : super.getTextModifierCount();
  }

  @Override
  public String getTextModifierKey(int aIndex) {
    return getAPP6Standard() == ELcdAPP6Standard.APP_6A || getAPP6Standard() == ELcdAPP6Standard.APP_6B ?
           textModifierKeys[aIndex] :
           super.getTextModifierKey(aIndex);
  }

  @Override
  protected TLcdDataType getFeatureDataType() {
    return TLcdAPP6ADataTypes.APP6AObjectType;
  }

  @Override
  protected TLcdDataType getSidcDataType() {
    return TLcdAPP6ADataTypes.APP6ACodedType;
  }

  @Override
  public void setAPP6ACode(String aCode) {
    // Keeps the current APP-6 standard; only the code changes.
    setCodeForStandard(aCode, getAPP6Standard());
  }

  @Override
  public String getAPP6ACode() {
    return getCode();
  }

  @Override
  public ELcdAPP6Standard getAPP6Standard() {
    // Assumes the symbology's standard is an ELcdAPP6Standard; any other type fails the cast with
    // ClassCastException.
    return (ELcdAPP6Standard) getSymbology().getStandard();
  }

  /**
   * Sets the code and the standard in one call, so a switch such as APP_6A to APP_6B also changes
   * which text modifier keys are reported.
   */
  public void setCodeForStandard(String aCode, ELcdAPP6Standard aAPP6Standard) {
    setCodeAndSymbology(aCode, CommonSymbology.fromStandard(aAPP6Standard));
  }
}

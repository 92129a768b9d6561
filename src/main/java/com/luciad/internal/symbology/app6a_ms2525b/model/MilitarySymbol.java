package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6ANodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2.ModifierMetaData;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2.ModifierType;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.util.ILcdCloneable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p>Represents a military symbol of the APP-6A or MS2525b symbology: a SIDC code together with
 * the values of its text modifiers.</p>
 * <p>Coded modifiers are stored in the code, text modifiers are stored in a Map. The available
 * {@link ILinModifier} depend on the node of the symbology that matches the code.</p>
 * @see ILinModifier
 */
public class MilitarySymbol implements ILcdCloneable, Serializable {

  private final MilitarySymbology symbology;
  /**
   * Keys of all the used {@link ILinModifier}.
   */
  private final List<String> modifiers;
  /**
   * Keys of coded modifiers.
   */
  private final List<String> codedModifiers;
  /**
   * Keys of text modifiers.
   */
  private final List<String> textModifiers;

  /**
   * Military symbology code for this symbol.
   */
  private String code;
  /**
   * Stores the values of all text modifiers. The key is the modifier key.
   */
  private Map<String, String> textModifierValues;

  private static final String UNDEFINED_VALUE = "Undefined";

  public MilitarySymbol(MilitarySymbology aSymbology, String aCode) {
    this(aSymbology, aCode, new HashMap<>());
  }

  /**
   * Any symbol that is not ILcdMS2525bCoded is cast to ILcdAPP6ACoded, so other types fail with
   * ClassCastException.
   */
  static public MilitarySymbol fromSymbol(Object aSymbol) {
      CommonSymbology symbology = CommonSymbology.forSymbol(aSymbol);
      if (aSymbol instanceof ILcdMS2525bCoded) {
        Map<String, String> textModifiers = new HashMap<>();
        ILcdMS2525bCoded symbol = (ILcdMS2525bCoded) aSymbol;
        // Null text values are skipped so the map only holds set modifiers; keys are converted to
        // this symbology's modifier keys.
        for (int i = 0; i < symbol.getTextModifierCount(); i++) {
          String value = symbol.getTextModifierValue(i);
          if (value != null) {
            // Convert the key to the modifier key of this symbology.
            String key = ModifierRegistry2.findModifierByName(symbol.getTextModifierKey(i), symbology).getKey();
            textModifiers.put(key, symbol.getTextModifierValue(i));
          }
        }
        return new MilitarySymbol(MilitarySymbology.fromCommon(symbology),
                                  symbol.getMS2525Code(),
                                  textModifiers);
      } else {
        Map<String, String> textModifiers = new HashMap<>();
        ILcdAPP6ACoded symbol = (ILcdAPP6ACoded) aSymbol;
        for (int i = 0; i < symbol.getTextModifierCount(); i++) {
          String value = symbol.getTextModifierValue(i);
          if (value != null) {
            // Convert the key to the modifier key of this symbology.
            String key = ModifierRegistry2.findModifierByName(symbol.getTextModifierKey(i), symbology).getKey();
            textModifiers.put(key, value);
          }
        }
        return new MilitarySymbol(MilitarySymbology.fromCommon(symbology),
                                  symbol.getAPP6ACode(),
                                  textModifiers);
      }
  }

  /**
   * Creates a MilitarySymbol for the given code with text modifiers.
   * @param aSymbology an instance specific for the used MS2525b or APP-6A standard
   * @param aCode the SIDC code
   * @param aTextModifiers a map containing all text modifiers
   */
  private MilitarySymbol(MilitarySymbology aSymbology, String aCode, Map<String, String> aTextModifiers) {
    aSymbology.getSidcRepresentation().validateSidc(aCode);

    symbology = aSymbology;
    // A 15 character code is masked onto a template with 'U' at index 1, so the stored code gets
    // that character while all other positions come from the given code; node lookup below still
    // uses the unmasked code.
    code = aCode.length() == 15 ? maskCode("-U-------------", aCode, aSymbology) : aCode;
    textModifierValues = aTextModifiers;

    // The node is looked up with the code as given, not the masked one, so an unknown code fails
    // here even though the code field was already set.
    SymbologyNode node = lookupNode(aCode, aSymbology);
    if (node == null) {
      throw new IllegalArgumentException("Unsupported symbol code:" + aCode);
    }

    modifiers = new ArrayList<>();
    textModifiers = new ArrayList<>();
    codedModifiers = new ArrayList<>();

    // Check all modifiers
    for (ILinModifier modifier : ModifierRegistry2.getModifiers(symbology.getCommonSymbology())) {
      String modifierKey = modifier.getKey();
      if (node.hasModifier(modifierKey)) {
        if (isCoded(modifierKey)) {
          // Dynamic coded modifiers are left out of both lists because their value comes from a
          // value handler, not from the code.
          if (!hasDynamicValue(modifierKey)) {
            codedModifiers.add(modifierKey);
            // Add coded attributes that are not dynamic.
            modifiers.add(modifierKey);
          }
        } else {
          textModifiers.add(modifierKey);
          modifiers.add(modifierKey);
        }

        // Sanitising runs for every modifier the node has, including dynamic ones, so setValue may
        // go through a value handler here.
        Collection<String> possibleValues = node.getPossibleValues(modifierKey);

        // Sanitise the values.
        String value = getValue(modifierKey);
        // If a modifier has possible values, make sure the value is part of it.
        if (value != null && possibleValues != null && possibleValues.size() > 0 && !possibleValues.contains(value)) {
          // Fall back to the first of the possible values.
          setValue(modifierKey, possibleValues.iterator().next());
        }
      }
    }
  }

  /**
   * Returns the {@link SymbologyNode} node of the model associated with the specified {@code aCode}.
   * @param aCode a MS2525B or APP6A code
   * @param aMilitarySymbology the {@link MilitarySymbology} for the model
   * @return the node for the code, or {@code null} if the standard has no node for it
   */
  public static SymbologyNode lookupNode(String aCode, MilitarySymbology aMilitarySymbology) {
    if (aMilitarySymbology.getStandard() instanceof ELcdMS2525Standard) {
      TLcdMS2525bNode node = TLcdMS2525bNode.get(aCode, (ELcdMS2525Standard) aMilitarySymbology.getStandard());
      return node == null ? null : MS2525bNodeFactory.getAccessor().getNodeModel(node);
    } else {
      TLcdAPP6ANode node = TLcdAPP6ANode.get(aCode, (ELcdAPP6Standard) aMilitarySymbology.getStandard());
      return node == null ? null : APP6ANodeFactory.getAccessor().getNodeModel(node);
    }
  }

  /**
   * Returns the available coded modifiers for this symbol in a list.
   * @return the available coded modifiers for this symbol in a list
   */
  public List<String> getCodedModifiers() {
    return codedModifiers;
  }

  /**
   * Returns the available ILinModifier keys in a list.
   * @return the available ILinModifier keys in a list
   */
  public List<String> getModifiers() {
    return modifiers;
  }

  /**
   * Returns the available text modifiers for this symbol in a list.
   * @return the available text modifiers for this symbol in a list
   */
  public List<String> getTextModifiers() {
    return textModifiers;
  }

  /**
   * Returns a list with all possible values for this modifier.
   * @param aModifier a modifier of this symbol
   * @return a list with all values for the modifier
   */
  public Collection<String> getPossibleValues(String aModifier) {
    // Looks up the node from the current code each call, so results follow code changes made by
    // setValue.
    SymbologyNode node = lookupNode(code, symbology);
    if (!node.hasModifier(aModifier)) {
      if (isCoded(aModifier)) {
        // If the node does not know the coded modifier, return at least its default value.
        String value = getDefaultValue(aModifier);
        // A coded modifier unknown to the node yields a single default value, or an empty list
        // when there is no default.
        return value == null ? Collections.emptyList() : Collections.singletonList(value);
      } else {
        return Collections.emptyList();
      }
    } else {
      return node.getPossibleValues(aModifier);
    }
  }

  /**
   * Indicates whether the value of this modifier is dynamic (automatically calculated) or static.
   * @return {@code true} if this modifier is dynamic, {@code false} if this modifier is static.
   */
  private boolean hasDynamicValue(String aModifierKey) {
    SymbologyNode node = lookupNode(code, symbology);
    ModifierMetaData modifier = node.getModifierWithDefault(aModifierKey);
    if (modifier == null) {
      return false;
    }
    return modifier.hasModifierMapping();
  }

  /**
   * Indicates whether this modifier is coded.
   * @return {@code true} if this modifier is coded, {@code false} if this modifier is not.
   */
  private boolean isCoded(String aModifierKey) {
    SymbologyNode node = lookupNode(code, symbology);
    ModifierMetaData modifier = node.getModifierWithDefault(aModifierKey);
    if (modifier == null) {
      return false;
    }
    return modifier.getType() == ModifierType.STRING_SIDC;
  }

  /**
   * Returns the code for a modifier value.
   *
   * @param aModifierKey ILinModifier key
   * @param aModifierValue Modifier value
   * @return Coded string for the ILinModifier value.
   * Returns null when modifier has an unsupported value.
   */
  public String codeForValue(String aModifierKey, String aModifierValue) {
    // A null metadata result makes this throw NullPointerException; callers must pass a modifier
    // known to the node.
    ModifierMetaData modifier = getModifierWithDefault(aModifierKey);
    return modifier.getCodeForValue(aModifierValue);
  }

  /**
   * Returns the ILinModifier value for a code of the modifier.
   *
   * @param aModifierKey          ILinModifier key
   * @param aModifierCode code for the ILinModifier key
   * @return An ILinModifier value
   */
  public String valueForCode(String aModifierKey, String aModifierCode) {
    ModifierMetaData modifier = getModifierWithDefault(aModifierKey);
    return modifier.getValueForCode(aModifierCode);
  }

  /**
   * Returns the default value for this modifier.
   * @param aModifierKey the modifier
   * @return the default value
   */
  public String getDefaultValue(String aModifierKey) {
    ModifierMetaData m = getModifierWithDefault(aModifierKey);
    return m.getDefaultValue();
  }

  private int getCodePosition(String aModifierKey) {
    ModifierMetaData m = getModifierWithDefault(aModifierKey);
    return m.getPosition2();
  }

  private int getCodeLength(String aModifierKey) {
    ModifierMetaData m = getModifierWithDefault(aModifierKey);
    return m.getLength();
  }

  /**
   * Returns the meta data of the given modifier from the node of this symbol.
   *
   * @param aModifier a ILinModifier.* key
   * @return the modifier defined for this symbol
   */
  public ModifierMetaData getModifierWithDefault(String aModifier) {
    SymbologyNode node = lookupNode(code, symbology);
    return node.getModifierWithDefault(aModifier);
  }

  /**
   * Returns a copy of this symbol with a different code. A 15 character code is applied as a mask
   * to the code of this symbol.
   *
   * @param aCode A SIDC code
   * @return A copy of the symbol with a different code.
   */
  public MilitarySymbol withCode(String aCode) {
    // A 15 character code is treated as a mask over this symbol's code; other lengths replace the
    // code outright.
    String code = aCode.length() == 15 ? maskCode(this.code, aCode, symbology) : aCode;
    MilitarySymbol newSymbol = new MilitarySymbol(symbology, code, new HashMap<>(textModifierValues));
    return newSymbol;
  }

  /**
   * Masks a SIDC code with modifiers.
   * @param aCode A base code.
   * @param aMask The mask.
   * @param aSymbology The symbology context.
   * @return A correct SIDC code.
   */
  private static String maskCode(String aCode, String aMask, MilitarySymbology aSymbology) {
    // The 15 character padding is '\0', so mask positions padded that way become '-' before being
    // applied.
    aMask = aMask.replace('\0', '-'); // normalize mask to use -'s instead of \0 chars.
    return SidcCodec.applyCodeMask(aCode, aMask, aSymbology.getStandard() instanceof ELcdMS2525Standard);
  }

  public MilitarySymbology getSymbology() {
    return symbology;
  }

  public String getCode() {
    return code;
  }

  /**
   * Returns the ILinModifier value by ILinModifier key.
   * @param aModifier modifier
   * @return value of the modifier of this symbol
   */
  public String getValue(String aModifier) {
    ModifierMetaData modifier = getModifierWithDefault(aModifier);
    // Dynamic modifiers are actually calculated.
    if (modifier != null && modifier.hasModifierMapping()) {
      // Dynamic values must be fetched from the value handler.
      return modifier.getModifierMapping().getValue(modifier, this);
    } else if (isCoded(aModifier)) {
      // Static coded modifiers are actually coded.
      int index = getCodePosition(aModifier);
      int length = getCodeLength(aModifier);
      // The code slice is read from the stored code; position and length come from the modifier
      // metadata of the current node.
      String symbolPart = code.substring(index, index + length);
      // Non-standard coding (an MS2525 code starting with 'W') ignores the code and reports the
      // default value.
      if (isStandardCoding()) {
        return valueForCode(aModifier, symbolPart);
      } else {
        return getDefaultValue(aModifier);
      }
    } else {
      return textModifierValues.get(aModifier);
    }
  }

  /**
   * Returns whether the code of this SymbolModel was created with standard coding.
   * @return whether the code of this SymbolModel was created with standard coding
   */
  public boolean isStandardCoding() {
    // Only MS2525 codes starting with 'W' count as non-standard; every APP-6A code is standard.
    return symbology.getStandard() instanceof ELcdAPP6Standard || !isWCode(code);
  }

  private static boolean isWCode(String aCode) {
    return aCode.charAt(0) == 'W';
  }

  /**
   * Sets the value for this modifier. This is the actual value not the code.
   * @param aModifier ILinModifier
   * @param aValue the value to set for the modifier
   * @return {@code true} when the value of the modifier was changed, {@code false} otherwise.
   */
  public boolean setValue(String aModifier, String aValue) {
    ModifierMetaData modifier = getModifierWithDefault(aModifier);

    // Dynamic modifiers are set through their value handler.
    if (modifier != null && modifier.hasModifierMapping()) {
      return modifier.getModifierMapping().matchesValue(modifier, this, aValue);
    } else if (isCoded(aModifier)) {
      // Coded modifiers need to be replaced with the correct part of the code.
      if (!isStandardCoding()) {
        return false;
      }

      String codeValue = codeForValue(aModifier, aValue);
      if (codeValue == null) {
        throw new IllegalArgumentException("Unsupported value '" + aValue + "' for modifier '" + aModifier + "'");
      }
      int length = getCodeLength(aModifier);
      int index = getCodePosition(aModifier);
      String oldCode = code.substring(index, index + length);
      // Splices the new code part in place, e.g. code "SFGP----------", index 1, length 1, value
      // code "H" gives "SHGP----------".
      code = code.substring(0, index) + codeValue + code.substring(index + length);
      // Reports a change by comparing code parts, so a different value mapping to the same code
      // counts as unchanged.
      return !oldCode.equals(codeValue);
    } else {
      // Everything else is actually stored as a text modifier.
      if (modifier != null) {
        int length = modifier.getLength();
        // Text values are trimmed and cut to the metadata length; an empty value is stored as
        // null.
        aValue = truncate(aValue, length);
      }

      String oldValue = textModifierValues.put(aModifier, aValue);
      // Storing null still keeps the key in the map; the return compares old and new values,
      // null-safe.
      return !Objects.equals(oldValue, aValue);
    }
  }

  /**
   * Trims the text and cuts it off at the maximum length.
   * @param aText the input text.
   * @param aMaxLength maximum length of the string
   * @return the truncated text, or {@code null} for {@code null} or empty text
   */
  private String truncate(String aText, int aMaxLength) {
    String result = aText == null ? null : aText.trim();
    // The empty check uses the untrimmed text, so an all-space input becomes "" rather than null.
    if (aText == null || aText.length() == 0) {
      result = null;
    } else {
      // Cuts at the maximum length, e.g. "  ABCDEF " with length 4 gives "ABCD".
      int len = result.length() > aMaxLength ? aMaxLength : result.length();
      result = result.substring(0, len);
    }
    return result;
  }

  /**
   * Returns a String representation of this Symbol with key properties for easier debugging.
   * @return this Symbol in String representation
   */
  @Override
  public String toString() {
    return "MilitarySymbol{" + this.symbology + " " + code + ", " + textModifierValues + '}';
  }

  public MilitarySymbol copy() {
    try {
      // The shallow clone shares the symbology and the modifier key lists; only the text value map
      // is copied.
      MilitarySymbol copy = (MilitarySymbol) super.clone();
      copy.textModifierValues = new HashMap<>(textModifierValues);
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Masks the given SIDC code with the given modifier and value. All positions are set to the
   * wildcard, except the code positions of the modifier, which get the code of the value.
   * @param aSIDCCode The SIDC code, which indicates which character positions to mask.
   *                  This code may have other values.
   * @param aSymbology The symbology type.
   * @param aModifier The modifier to set.
   * @param aValue The modifier value to set.
   * @return The masked SIDC code.
   */
  public static String maskWithValue(String aSIDCCode, CommonSymbology aSymbology, String aModifier, String aValue) {
    MilitarySymbology militarySymbology = MilitarySymbology.fromCommon(aSymbology);
    // Building a symbol validates the code and throws if the standard has no node for it.
    MilitarySymbol symbol = new MilitarySymbol(militarySymbology, aSIDCCode);

    int codePosition = symbol.getCodePosition(aModifier);
    int codeLength = symbol.getCodeLength(aModifier);
    // The result length comes from the representation, which is 20 for digit codes even when the
    // input has 30 digits.
    int length = militarySymbology.getSidcRepresentation().getSidcLength();
    char[] result = new char[length];
    // Every position starts as '*', the mask character, so only the modifier's own positions are
    // fixed.
    Arrays.fill(result, '*');

    String sidcCode = symbol.codeForValue(aModifier, aValue);
    // A null from codeForValue (unsupported value) makes this throw NullPointerException before
    // the length check.
    if (sidcCode.length() != codeLength) {
      throw new IllegalArgumentException("Code length should be equal to " + codeLength);
    }

    for (int i = 0; i < codeLength; i++) {
      result[codePosition + i] = sidcCode.charAt(i);
    }

    return new String(result);
  }

  /**
   * Convenience function to handle range modifier values generically where parsing is not required.
   * @param aDefaultValue default if no sub-values are defined.
   * @param aValues at least two values
   * @return the values joined with spaces, or the default value when the result is empty.
   */
  public static String joinValues(String aDefaultValue, String... aValues) {
    if (aValues.length < 2) {
      throw new IllegalArgumentException(
          "Expected number of values is larger than or equal to 2, but was " + aValues.length);
    }
    StringBuilder result = new StringBuilder();
    // "Undefined" parts are removed, e.g. ("X", "Undefined", "5") gives "X  5" after trimming the
    // ends; inner spaces stay.
    result.append(aValues[0].replace(UNDEFINED_VALUE, ""));
    for (int i = 1; i < aValues.length; i++) {
      result.append(" ");
      result.append(aValues[i].replace(UNDEFINED_VALUE, ""));
    }

    String stringResult = result.toString();
    stringResult = stringResult.trim();

    // The default is used only when every part is empty or "Undefined"; a null default leaves "".
    if (stringResult.length() == 0 && aDefaultValue != null) {
      stringResult = aDefaultValue;
    }

    return stringResult;
  }

  @Override
  public Object clone() {
    // Delegates to copy so the clone gets its own text value map.
    return copy();
  }
}

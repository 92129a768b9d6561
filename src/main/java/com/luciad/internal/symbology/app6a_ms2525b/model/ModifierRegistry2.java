/*
 * Resolves modifier definitions for the supported symbology standards and keeps, per instance,
 * each modifier's metadata by key. The static lookups all branch the same way: a MIL-STD-2525
 * standard uses ModifierRegistry, APP-6C uses Ms2525bModifiers, any other APP-6 standard uses
 * App6aModifiers, and anything else throws IllegalArgumentException. ModifierMetaData describes
 * one modifier's values, SIDC codes, length and position. It may take its length and position from
 * a ModifierMapping, which combines two other modifiers either by concatenating their codes or by
 * using whichever one holds a value.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.internal.samples.symbology.common.CommonSymbology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModifierRegistry2 {

  /**
   * For APP-6C this returns the echelonOld key of Ms2525bModifiers rather than an App6aModifiers
   * echelon key.
   */
  public static String getEchelonKey(CommonSymbology aSymbology) {
    if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
      return ModifierRegistry.StandardModifier.echelon.getKey();
    } else if (aSymbology.getStandard() instanceof ELcdAPP6Standard) {
      if (aSymbology.getStandard() == ELcdAPP6Standard.APP_6C) {
        return Ms2525bModifiers.Ms2525bModifier.echelonOld.getKey();
      } else {
        return App6aModifiers.App6aModifier.echelon.getKey();
      }
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aSymbology.getStandard());
    }
  }

  // Marker stored for modifiers that have been explicitly reset.
  private static final ModifierMetaData EMPTY_MODIFIER = new ModifierMetaData("Empty", null, null, null, null,
                                                                              null, null, -1, -1, null, null);

  /**
   * Keeps insertion order, and putting a key again keeps its original slot. A key never stored
   * gives null from lookupModifier, while a reset key gives the shared EMPTY_MODIFIER marker.
   */
  private final Map<String, ModifierMetaData> modifiersByKey = new LinkedHashMap<String, ModifierMetaData>();

  /**
   * Arrays.asList over values() gives a fixed-size list, so callers cannot add or remove entries.
   */
  public static Collection<ILinModifier> getModifiers(CommonSymbology aSymbology) {
    if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
      return Arrays.asList(ModifierRegistry.StandardModifier.values());
    } else if (aSymbology.getStandard() instanceof ELcdAPP6Standard) {
      if (aSymbology.getStandard() == ELcdAPP6Standard.APP_6C) {
        return Arrays.asList(Ms2525bModifiers.Ms2525bModifier.values());
      } else {
        return Arrays.asList(App6aModifiers.App6aModifier.values());
      }
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aSymbology.getStandard());
    }
  }

  /**
   * Returns a new list, in getModifiers order, holding only the modifiers whose isTextModifier is
   * false; it may be empty.
   */
  public static Collection<ILinModifier> getEditableModifiers(CommonSymbology aSymbology) {
    Collection<ILinModifier> mods = getModifiers(aSymbology);
    Collection<ILinModifier> editableMods = new ArrayList<ILinModifier>();
    for (ILinModifier mod : mods) {
      if (!mod.isTextModifier()) {
        editableMods.add(mod);
      }
    }
    return editableMods;
  }

  public static ILinModifier getModifier(String aModifierKey, CommonSymbology aSymbology) {
    if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
      return ModifierRegistry.getModifierByKey(aModifierKey);
    } else if (aSymbology.getStandard() instanceof ELcdAPP6Standard) {
      if (aSymbology.getStandard() == ELcdAPP6Standard.APP_6C) {
        return Ms2525bModifiers.getModifierByKey(aModifierKey);
      } else {
        return App6aModifiers.getModifierByKey(aModifierKey);
      }
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aSymbology.getStandard());
    }
  }

  /**
   * APP6C's symbology is searched only when APP6B's finds nothing, so a name known to both
   * resolves to the APP6B one; the method never returns null but throws when neither knows the
   * name.
   */
  public static ILinModifier findAnyModifier(String aModifierName) {
    ILinModifier modifier = findModifierByName(aModifierName, CommonSymbology.APP6B);
    if (modifier == null) {
      modifier = findModifierByName(aModifierName, CommonSymbology.APP6C);
    }
    if (modifier == null) {
      throw new IllegalArgumentException("Unknown modifier: " + aModifierName);
    }
    return modifier;
  }

  public static ILinModifier findModifierByName(String aModifierName, CommonSymbology aSymbology) {
    if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
      return ModifierRegistry.getModifierByName(aModifierName);
    } else if (aSymbology.getStandard() instanceof ELcdAPP6Standard) {
      if (aSymbology.getStandard() == ELcdAPP6Standard.APP_6C) {
        return Ms2525bModifiers.getModifierByName(aModifierName);
      } else {
        return App6aModifiers.getModifierByName(aModifierName);
      }
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aSymbology.getStandard());
    }
  }

  // modifier handling

  public void resetModifier(String aModifierKey) {
    // The key stores the marker instead of being removed, so a reset modifier stays distinct from
    // one that was never set.
    modifiersByKey.put(aModifierKey, EMPTY_MODIFIER);
  }

  public boolean isModifierEmpty(String aModifierKey) {
    // Compares by identity, because equals matches any metadata whose key is "Empty". A key that
    // was never stored gives false.
    return modifiersByKey.get(aModifierKey) == EMPTY_MODIFIER;
  }

  public void putModifier(String aModifierKey, ModifierMetaData aModifier) {
    modifiersByKey.put(aModifierKey, aModifier);
  }

  public ModifierMetaData lookupModifier(String aModifierKey) {
    return modifiersByKey.get(aModifierKey);
  }

  /**
   * Pairs each kind with the matching text type of the MS2525b and APP6A editable objects.
   * STRING_SIDC maps to STRING_ENUM in both, and it is the only kind for which ModifierMetaData
   * builds value-to-code maps.
   */
  public enum ModifierType {
    STRING_ANY(TLcdEditableMS2525bObject.TextModifierType.STRING_ANY, TLcdEditableAPP6AObject.TextModifierType.STRING_ANY),
    STRING_POSITIVE_INTEGER(TLcdEditableMS2525bObject.TextModifierType.STRING_POSITIVE_INTEGER, TLcdEditableAPP6AObject.TextModifierType.STRING_POSITIVE_INTEGER),
    STRING_BOOLEAN(TLcdEditableMS2525bObject.TextModifierType.STRING_BOOLEAN, TLcdEditableAPP6AObject.TextModifierType.STRING_BOOLEAN),
    STRING_ENUM(TLcdEditableMS2525bObject.TextModifierType.STRING_ENUM, TLcdEditableAPP6AObject.TextModifierType.STRING_ENUM),
    STRING_DATE_TIME(TLcdEditableMS2525bObject.TextModifierType.STRING_DATE_TIME, TLcdEditableAPP6AObject.TextModifierType.STRING_DATE_TIME),
    STRING_SIDC(TLcdEditableMS2525bObject.TextModifierType.STRING_ENUM, TLcdEditableAPP6AObject.TextModifierType.STRING_ENUM);

    private final TLcdEditableMS2525bObject.TextModifierType ms2525Type;
    private final TLcdEditableAPP6AObject.TextModifierType app6Type;

    ModifierType(TLcdEditableMS2525bObject.TextModifierType aMS2525Type, TLcdEditableAPP6AObject.TextModifierType aAPP6Type) {
      ms2525Type = aMS2525Type;
      app6Type = aAPP6Type;
    }

    public TLcdEditableMS2525bObject.TextModifierType getMs2525Type() {
      return ms2525Type;
    }

    public TLcdEditableAPP6AObject.TextModifierType getApp6Type() {
      return app6Type;
    }
  }

  public interface ModifierMapping {
    List<String> getValidValues(String aDefaultValue);
    List<String> getCodes();
    int getLength();
    int getPosition();
    String getValue(ModifierMetaData aModifier, MilitarySymbol aMilitarySymbol);
    boolean matchesValue(ModifierMetaData aModifier, MilitarySymbol aMilitarySymbol, String aValue);
    ModifierMetaData getModifierAt(int aIndex);
  }

  public static class ConcatenatedModifierMapping implements ModifierMapping {
    private final ModifierMetaData firstModifier;
    private final ModifierMetaData secondModifier;

    /**
     * List order matters: element 0 supplies the leading part of every combined code and element 1
     * the trailing part.
     */
    public ConcatenatedModifierMapping(List<ModifierMetaData> aMappedModifiers) {
      if (aMappedModifiers.size() != 2) {
        throw new IllegalArgumentException("Only 2 mapped modifiers are supported");
      }
      firstModifier = aMappedModifiers.get(0);
      secondModifier = aMappedModifiers.get(1);
    }

    @Override
    public List<String> getValidValues(String aDefaultValue) {
      // Builds the cross product with the first modifier as the outer loop: [A, B] and [x, y] give
      // join(A,x), join(A,y), join(B,x), join(B,y), each made by MilitarySymbol.joinValues with
      // the given default.
      return combineValues(aDefaultValue, firstModifier.getPossibleValues(), secondModifier.getPossibleValues());
    }

    @Override
    public List<String> getCodes() {
      // The same cross product on SIDC codes uses plain concatenation, so [1, 2] and [A] give [1A,
      // 2A].
      List<String> sidcCodes = new ArrayList<String>();
      for (String firstCode : firstModifier.getSidcCodes()) {
        for (String secondCode : secondModifier.getSidcCodes()) {
          sidcCodes.add(firstCode + secondCode);
        }
      }
      return sidcCodes;
    }

    @Override
    public int getLength() {
      // The combined code spans both parts, so lengths 1 and 2 give 3; a part whose length is -1
      // counts as DEFAULT_LENGTH.
      return firstModifier.getLength() + secondModifier.getLength();
    }

    @Override
    public int getPosition() {
      return firstModifier.getPosition2();
    }

    @Override
    public String getValue(ModifierMetaData aModifier, MilitarySymbol aMilitarySymbol) {
      // Joins both parts' current values using the default stored for the combined modifier's key,
      // not the default of either part.
      String value0 = aMilitarySymbol.getValue(firstModifier.getKey());
      String value1 = aMilitarySymbol.getValue(secondModifier.getKey());
      String defaultValue = aMilitarySymbol.getDefaultValue(aModifier.getKey());
      return MilitarySymbol.joinValues(defaultValue, value0, value1);
    }

    private static List<String> combineValues(String aDefaultValue, Collection<String> aValues1,
                                       Collection<String> aValues2) {
      List<String> concatenatedValues = new ArrayList<String>();
      for (String firstValue : aValues1) {
        for (String secondValue : aValues2) {
          String echelonValue = MilitarySymbol.joinValues(aDefaultValue, firstValue, secondValue);
          concatenatedValues.add(echelonValue);
        }
      }
      return concatenatedValues;
    }

    @Override
    public boolean matchesValue(ModifierMetaData aModifier, MilitarySymbol aMilitarySymbol, String aValue) {
      // Turns the combined value into its full code and splits it at the first part's length: with
      // length0 = 1, the code "AB" gives "A" for the first modifier and "B" for the second. The
      // code must be at least length0 characters long, or substring throws.
      String code = aMilitarySymbol.codeForValue(aModifier.getKey(), aValue);
      int length0 = firstModifier.getLength();
      String result0 = aMilitarySymbol.valueForCode(firstModifier.getKey(), code.substring(0, length0));
      code = code.substring(length0, code.length());
      String result1 = aMilitarySymbol.valueForCode(secondModifier.getKey(), code);
      boolean result = aMilitarySymbol.setValue(firstModifier.getKey(), result0);
      // The compound &= still runs the second setValue after the first fails, so both writes are
      // always attempted; the result is true only when both succeed.
      result &= aMilitarySymbol.setValue(secondModifier.getKey(), result1);
      return result;
    }

    @Override
    public ModifierMetaData getModifierAt(int aIndex) {
      if (aIndex != 0 && aIndex != 1) {
        throw new IllegalArgumentException("Incorrect modifier index: " + aIndex);
      }
      return aIndex == 0 ? firstModifier : secondModifier;
    }
  }

  /**
   * Treats the two modifiers as alternatives: a value or code belongs to the union if either part
   * has it.
   */
  public static class UnionModifierMapping implements ModifierMapping {
    private final ModifierMetaData firstModifier;
    private final ModifierMetaData secondModifier;

    public UnionModifierMapping(List<ModifierMetaData> aMappedModifiers) {
      if (aMappedModifiers.size() != 2) {
        throw new IllegalArgumentException("Only 2 mapped modifiers are supported");
      }
      firstModifier = aMappedModifiers.get(0);
      secondModifier = aMappedModifiers.get(1);
    }

    @Override
    public List<String> getValidValues(String aDefaultValue) {
      // Copies the first part's values into a new list, then appends each value of the second part
      // not already present, so [A, B] and [B, C] give [A, B, C].
      List<String> result = new ArrayList<String>(firstModifier.getPossibleValues());
      for (String value : secondModifier.getPossibleValues()) {
        if (!result.contains(value)) {
          result.add(value);
        }
      }
      return result;
    }

    @Override
    public List<String> getCodes() {
      List<String> codes = new ArrayList<String>();
      codes.addAll(firstModifier.getSidcCodes());
      for (String code : secondModifier.getSidcCodes()) {
        if (!codes.contains(code)) {
          codes.add(code);
        }
      }
      return codes;
    }

    @Override
    public int getLength() {
      // Length and position come from the first modifier only.
      return firstModifier.getLength();
    }

    @Override
    public int getPosition() {
      return firstModifier.getPosition2();
    }

    @Override
    public String getValue(ModifierMetaData aModifier, MilitarySymbol aMilitarySymbol) {
      // Prefers the first part's value, and throws when neither part holds a non-null value.
      String value = aMilitarySymbol.getValue(firstModifier.getKey());
      if (value != null) {
        return value;
      }
      value = aMilitarySymbol.getValue(secondModifier.getKey());
      if (value != null) {
        return value;
      }
      throw new IllegalArgumentException("Could not get mapped modifier value");
    }

    @Override
    public boolean matchesValue(ModifierMetaData aModifier, MilitarySymbol aMilitarySymbol, String aValue) {
      // setValue is attempted only on a part whose possible values contain aValue. If the first
      // part lists the value but refuses it, the second part is tried before the method returns
      // false.
      if (firstModifier.getPossibleValues().contains(aValue) && aMilitarySymbol.setValue(firstModifier.getKey(), aValue)) {
        return true;
      }
      if (secondModifier.getPossibleValues().contains(aValue) && aMilitarySymbol.setValue(secondModifier.getKey(), aValue)) {
        return true;
      }
      return false;
    }

    @Override
    public ModifierMetaData getModifierAt(int aIndex) {
      if (aIndex != 0 && aIndex != 1) {
        throw new IllegalArgumentException("Incorrect modifier index: " + aIndex);
      }
      return aIndex == 0 ? firstModifier : secondModifier;
    }
  }

  public static class ModifierMetaData {
    private static final int DEFAULT_LENGTH = 42;
    private final String key;
    private final CommonSymbology standard;
    private final ModifierType type;
    private final List<String> possibleValues;
    private final String defaultValue;
    private final Map<String, String> displayNames;
    private final int length;
    private final int position;
    private final List<String> sidcCodes;
    private final Map<String, String> valueToCode;
    private final Map<String, String> codeToValue;
    private final ModifierMapping modifierMapping;
    private final Map<String, TLinPropertyTree> additionalData;

    ModifierMetaData(String aKey,
                     CommonSymbology aStandard,
                     ModifierType aType,
                     List<String> aPossibleValues,
                     String aDefaultValue,
                     Map<String, String> aDisplayNames,
                     List<String> aSIDCCodes,
                     int aLength,
                     int aPosition,
                     ModifierMapping aModifierMapping,
                     Map<String, TLinPropertyTree> aAdditionalData) {
      key = aKey;
      standard = aStandard;
      type = aType;
      possibleValues = aPossibleValues;
      defaultValue = aDefaultValue;
      displayNames = aDisplayNames;
      // With a mapping, aLength and aPosition are ignored, so the mapping must already hold both
      // of its modifiers when this runs.
      if (aModifierMapping != null) {
        length = aModifierMapping.getLength();
        position = aModifierMapping.getPosition();
      } else {
        length = aLength;
        position = aPosition;
      }
      sidcCodes = aSIDCCodes;
      // Only STRING_SIDC metadata that has codes gets lookup maps, and aPossibleValues must then
      // be non-null and the same size as the code list.
      if (aType == ModifierType.STRING_SIDC &&
          aSIDCCodes != null) {
        if(aPossibleValues.size() != aSIDCCodes.size()) {
          throw new IllegalArgumentException("The amount of SIDC codes (" + aSIDCCodes.size() + ") should be equal to the amount of possible values ("+aPossibleValues.size()+")");
        }
        valueToCode = new LinkedHashMap<String, String>();
        codeToValue = new LinkedHashMap<String, String>();
        // Pairs values and codes by index, so [Team, Squad] with [A, B] give Team->A and B->Squad.
        // A duplicate value or code overwrites the earlier entry in the map it keys, so the later
        // pair wins there.
        for (int i = 0; i < aPossibleValues.size(); i++) {
          String value = aPossibleValues.get(i);
          String code = aSIDCCodes.get(i);
          valueToCode.put(value, code);
          codeToValue.put(code, value);
        }
      } else {
        // These are shared empty maps, so getValueForCode and getCodeForValue return null for
        // every non-SIDC modifier.
        valueToCode = Collections.emptyMap();
        codeToValue = Collections.emptyMap();
      }
      modifierMapping = aModifierMapping;
      additionalData = aAdditionalData;
    }

    public CommonSymbology getStandard() {
      return standard;
    }

    public String getKey() {
      return key;
    }

    public ModifierType getType() {
      return type;
    }

    public List<String> getPossibleValues() {
      return possibleValues;
    }

    public String getDisplayName() {
      // Looks the modifier up through the static getModifier for this metadata's standard, and
      // falls back to the raw key when that returns null.
      ILinModifier modifier = getModifier(key, getStandard());
      return modifier != null ? modifier.getDisplayName() : key;
    }

    public String getDisplayName(String aValue) {
      // With a displayNames map, any value asked for must be in it or IllegalStateException is
      // thrown; without a map, each value is its own display name.
      if (displayNames != null) {
        String displayName = displayNames.get(aValue);
        if (displayName == null) {
          throw new IllegalStateException("Unknown value for " + key + " modifier");
        }
        return displayName;
      } else {
        return aValue;
      }
    }

    List<String> getSidcCodes() {
      return sidcCodes;
    }

    public String getValueForCode(String aCode) {
      return codeToValue.get(aCode);
    }

    public String getCodeForValue(String aValue) {
      return valueToCode.get(aValue);
    }

    public String getDefaultValue() {
      return defaultValue;
    }

    public int getPosition2() {
      return position;
    }

    public int getLength() {
      // -1 marks an unset length and is reported as DEFAULT_LENGTH; getPosition2 has no such
      // default and may return -1.
      return length == -1 ? DEFAULT_LENGTH : length;
    }

    public boolean hasModifierMapping() {
      return modifierMapping != null;
    }

    public ModifierMapping getModifierMapping() {
      return modifierMapping;
    }

    public TLinPropertyTree getAdditionalData(String aKey) {
      return additionalData == null ? null : additionalData.get(aKey);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ModifierMetaData that = (ModifierMetaData) o;

      // Identity is the key alone, so metadata from different standards with the same key are
      // equal; comparing with getClass instead of instanceof keeps subclasses unequal.
      return key.equals(that.key);
    }

    @Override
    public int hashCode() {
      return key.hashCode();
    }

    @Override
    public String toString() {
      // Calls getDisplayName, so building this string performs a modifier lookup; the value count
      // is left out when possibleValues is null.
      String result = standard + " modifier [" + getDisplayName() + "]";
      if (possibleValues != null) {
        result += " - " + possibleValues.size() + " values";
      }
      return result;
    }
  }
}

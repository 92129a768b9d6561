/*
 * Models the editable modifiers of a military symbol and how each one reads and writes its value
 * on a MilitarySymbol. SectorModifier maps user-facing values to fixed-width slices of the symbol
 * code through lookup maps. TextModifier stores trimmed strings in the symbol's text modifier map.
 * MergedModifier and MappedEchelonMetaData combine other modifiers of a SymbologyNode, which they
 * fetch on first use rather than in the constructor. Every redefine returns a new modifier for a
 * node and leaves the current one unchanged, and equality and hashing use only the key and the
 * runtime class.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Represents a modifier of a military symbol
 */
public abstract class SymbolModifier {
  /**
   * Placeholder for an unset part of a combined echelon value; joinValues strips it from each part
   * and falls back to it when the joined text is blank.
   */
  private static final String UNDEFINED_VALUE = "Undefined";
  /**
   * Default maximum length of text modifiers that have no length defined.
   */
  private static final int DEFAULT_LENGTH = 42;

  private final String key;
  private final CommonSymbology standard;
  private final ModifierType type;
  private final boolean enabled;
  private final TLinPropertyTree additionalData;

  SymbolModifier(String aKey, CommonSymbology aStandard, ModifierType aType, TLinPropertyTree aAdditionalData, boolean aEnabled) {
    enabled = aEnabled;
    // A null key, standard or type throws NullPointerException; additional data may be null, and
    // getAdditionalDataOrEmpty turns that into an empty tree.
    Objects.requireNonNull(aKey);
    Objects.requireNonNull(aStandard);
    Objects.requireNonNull(aType, aStandard + " " + aKey + " modifier should have a type");

    key = aKey;
    standard = aStandard;
    type = aType;
    additionalData = aAdditionalData;
  }

  /**
   * @return Returns {@code true} if the SIDC modifier is enabled.
   * Disabled modifiers are always returned as having their default value regardless of the current symbol code they are part of.
   */
  public boolean isEnabled() {
    return enabled;
  }

  public abstract boolean setValue(MilitarySymbol aSymbol, String aValue);

  public abstract String getValue(MilitarySymbol aSymbol);

  public abstract boolean isComposite();

  /**
   * Each implementation builds and returns a new modifier for the given node and tree instead of
   * changing this one.
   */
  public abstract SymbolModifier redefine(SymbologyNode aNode, TLinPropertyTree aModifierTree);

  public CommonSymbology getStandard() {
    return standard;
  }

  public String getKey() {
    return key;
  }

  public ModifierType getType() {
    return type;
  }

  public TLinPropertyTree getAdditionalData() {
    return additionalData;
  }

  public abstract List<String> getPossibleValues();

  /**
   * Returns the length of the current modifier. Depends on modifier type and it's definition
   *
   * @return Returns current modifier length
   */
  public abstract int getLength();

  public String getDisplayName(){
    // Looks the key up in the catalog of the standard's converter on every call; a key the catalog
    // lacks falls back to the raw key.
    ModifierCatalog symbologyModifiers = MilitarySymbolConverter.fromStandard(getStandard()).getModifiers();
    ILinModifier modifier = symbologyModifiers.getModifierFromKey(key);
    return modifier != null ? modifier.getDisplayName() : key;
  }

  public abstract String getDisplayName(String aValue);

  public TLinPropertyTree getAdditionalDataOrEmpty() {
    return additionalData == null ? TLinPropertyTree.EMPTY_TREE : additionalData;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SymbolModifier that = (SymbolModifier) o;
    // Standard, enabled flag and values are ignored, so a redefined copy equals the modifier it
    // came from when the class is the same.
    return key.equals(that.key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    String result = standard + " modifier [" + getDisplayName() + "]";
    // For the composite modifiers this call runs their lazy initialization.
    if (getPossibleValues() != null) {
      result = result + " - " + getPossibleValues().size() + " values";
    }
    // Reads the field rather than isEnabled(); both composite modifiers pass true for it, so they
    // never get the DISABLED prefix.
    return !enabled ? "[DISABLED] " + result : result;
  }

  /**
   * @return Returns default value or {@code null} if a modifier can not have it's default value.
   */
  public abstract String getDefaultValue();

  /**
   * Pairs each modifier kind with the matching text modifier type of the MS2525b and APP-6A
   * editable objects.
   */
  public enum ModifierType {
    STRING_ANY(TLcdEditableMS2525bObject.TextModifierType.STRING_ANY, TLcdEditableAPP6AObject.TextModifierType.STRING_ANY),
    STRING_POSITIVE_INTEGER(TLcdEditableMS2525bObject.TextModifierType.STRING_POSITIVE_INTEGER, TLcdEditableAPP6AObject.TextModifierType.STRING_POSITIVE_INTEGER),
    STRING_DOUBLE(TLcdEditableMS2525bObject.TextModifierType.STRING_DOUBLE, TLcdEditableAPP6AObject.TextModifierType.STRING_DOUBLE),
    STRING_BOOLEAN(TLcdEditableMS2525bObject.TextModifierType.STRING_BOOLEAN, TLcdEditableAPP6AObject.TextModifierType.STRING_BOOLEAN),
    STRING_ENUM(TLcdEditableMS2525bObject.TextModifierType.STRING_ENUM, TLcdEditableAPP6AObject.TextModifierType.STRING_ENUM),
    STRING_DATE_TIME(TLcdEditableMS2525bObject.TextModifierType.STRING_DATE_TIME, TLcdEditableAPP6AObject.TextModifierType.STRING_DATE_TIME),
    /**
     * STRING_SIDC has no type of its own in either library and maps to STRING_ENUM in both, since
     * a code sector is chosen from a list of values.
     */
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

  /**
   * Modifier which edits a section of a SIDC
   */
  public static class SectorModifier extends SymbolModifier {
    /**
     * For string enumerations in HMI possibleValues represent a list of values what is being shown to the user
     * SIDC has it's internal representation: some displayed values in HMI can be mapped to the same SIDC representation
     */
    private final List<String> possibleValues;
    /**
     * valueToCode and codeToValue come from the same two lists; if two values share a code,
     * codeToValue keeps the value listed last, e.g. values [A, B] with codes [X, X] give X to B.
     */
    private final Map<String, String> valueToCode;
    private final Map<String, String> codeToValue;
    private final Map<String, String> valueToDisplayName;
    private final int length;
    /**
     * Zero-based start index of this sector in the code; length is its character count.
     */
    private final int position;
    private final String defaultValue;

    public SectorModifier(String aKey, CommonSymbology aStandard, int aLength, int aPosition,
                          List<String> aPossibleValues,
                          List<String> aSIDCCodes,
                          List<String> aDisplayNames,
                          TLinPropertyTree aAdditionalData,
                          boolean aEnabled) {
      // Builds the three lookup maps by index, so the i-th possible value goes with the i-th code
      // and the i-th display name.
      this(aKey, aStandard, aLength, aPosition,
           aPossibleValues, mapValues(aPossibleValues, aSIDCCodes), mapValues(aSIDCCodes, aPossibleValues), mapValues(aPossibleValues, aDisplayNames),
           aAdditionalData, aEnabled);
    }

    private SectorModifier(String aKey, CommonSymbology aStandard, int aLength, int aPosition,
                           List<String> aPossibleValues,
                           Map<String, String> aValueToCode,
                           Map<String, String> aCodeToValue,
                           Map<String, String> aValueToDisplayName,
                           TLinPropertyTree aAdditionalData,
                           boolean aEnabled) {
      super(aKey, aStandard, ModifierType.STRING_SIDC, aAdditionalData, aEnabled);

      valueToCode = aValueToCode;
      codeToValue = aCodeToValue;
      valueToDisplayName = aValueToDisplayName;
      Objects.requireNonNull(aPossibleValues);
      possibleValues = aPossibleValues;
      // The first possible value is the default; an empty list makes get(0) throw
      // IndexOutOfBoundsException.
      defaultValue = possibleValues.get(0);
      length = aLength;
      position = aPosition;
    }

    /**
     * The assert runs only with assertions enabled; otherwise a shorter mapped list throws
     * IndexOutOfBoundsException and extra mapped entries are ignored. A repeated key keeps its
     * last pair.
     */
    private static Map<String, String> mapValues(List<String> aPossibleValues, List<String> aMappedValues) {
      Map<String, String> value2Code = new HashMap<>();
      assert aPossibleValues.size() == aMappedValues.size();
      for (int i = 0; i < aPossibleValues.size(); i++) {
        String value = aPossibleValues.get(i);
        String code = aMappedValues.get(i);
        value2Code.put(value, code);
      }
      return value2Code;
    }

    @Override
    public boolean setValue(MilitarySymbol aSymbol, String aValue) {
      // A disabled modifier leaves the code untouched and reports no change.
      if (!isEnabled()) {
        return false;
      }
      String previousSIDC = aSymbol.getCode();
      String newSIDC = withValue(previousSIDC, aValue);

      aSymbol.setCode(newSIDC);
      // True only when the code changed, so setting the value already encoded returns false.
      return !newSIDC.equals(previousSIDC);
    }

    @Override
    public String getValue(MilitarySymbol aSymbol) {
      if (!isEnabled()) {
        return defaultValue;
      }
      int currentPosition = position;
      // Maps the slice from position to position plus length back to a value, e.g. position 1 and
      // length 1 on code ABCD reads B; a slice with no known value returns null.
      return codeToValue.get(aSymbol.getCode().substring(currentPosition, currentPosition + getLength()));
    }

    @Override
    public boolean isComposite() {
      return false;
    }

    /**
     * Null disables the modifier, an empty tree enables it, possibleValues replaces the value list
     * and extraAffiliation only enables; any other tree throws. Length, position and additional
     * data always carry over.
     */
    public SymbolModifier.SectorModifier createRedefinedModifier(SymbologyNode aNode, TLinPropertyTree aModifierTree) {
      if (aModifierTree == null) {
        // Modifier is disabled
        return new SymbolModifier.SectorModifier(getKey(), getStandard(), getLength(), position,
                                                 possibleValues, valueToCode, codeToValue, valueToDisplayName,
                                                 getAdditionalData(), false);
      } else if (aModifierTree.isEmpty()) {
        // Modifier only need to be enabled
        return new SymbolModifier.SectorModifier(getKey(), getStandard(), getLength(), position,
                                                 possibleValues, valueToCode, codeToValue, valueToDisplayName,
                                                 getAdditionalData(), true);
      } else if (aModifierTree.hasKey("possibleValues")) {
        List<String> values = aModifierTree.getStrings("possibleValues");
        List<String> SIDCCodes = aModifierTree.getStrings("codeMasks");

        // Without codeMasks the old maps stay, so each new value must already be a key of them to
        // be set or named; with codeMasks new maps are built in which each value is also its own
        // display name.
        if (SIDCCodes.isEmpty()) {
          // Values remain the same, only enums list is redefined
          return new SymbolModifier.SectorModifier(getKey(), getStandard(), getLength(), position,
                                                   values,
                                                   valueToCode, codeToValue, valueToDisplayName,
                                                   getAdditionalData(), true);
        } else {
          // both SIDC codes and a symbology for them are redefined
          return new SymbolModifier.SectorModifier(getKey(), getStandard(), getLength(), position,
                                                   values,
                                                   SIDCCodes, values,
                                                   getAdditionalData(), true);
        }
      } else if (aModifierTree.hasKey("extraAffiliation")) {
        // Only "Extra Affiliation" flag is redefined
        return new SymbolModifier.SectorModifier(getKey(), getStandard(), getLength(), position,
                                                 possibleValues, valueToCode, codeToValue, valueToDisplayName,
                                                 getAdditionalData(), true);
      }
      throw new IllegalArgumentException(aNode + ": unsupported " + getKey() + " redefinition ");
    }

    @Override
    public List<String> getPossibleValues() {
      // A disabled modifier offers only its default value.
      return !isEnabled() || possibleValues.isEmpty()
             ? Collections.singletonList(defaultValue)
             : possibleValues;
    }

    /**
     * Returns a code of the standard's length filled with '*' except for this sector, e.g. length
     * 4, position 1 and code XY give *XY*. A value with no code makes the length check throw
     * NullPointerException.
     */
    public String buildSidc(String aValue) {
      int length = getLength();
      int sidcLength = MilitarySymbolConverter.fromStandard(getStandard()).getSIDCFormat().getSidcLength();

      char[] characters = new char[sidcLength];
      Arrays.fill(characters, '*');

      String code = valueToCode.get(aValue);
      if (code.length() != length) {
        throw new IllegalArgumentException("Code length should be equal to " + length);
      }
      for (int i = 0; i < length; i++) {
        characters[position + i] = code.charAt(i);
      }
      return new String(characters);
    }

    private String withValue(String aSIDC, String aValue) {
      String newCodeValue = valueToCode.get(aValue);
      // Rejects unknown values here rather than splicing a null code into the string.
      if (newCodeValue == null) {
        throw new IllegalArgumentException("Unsupported value '" + aValue + "' for modifier '" + this + "'");
      }
      return replaceCode(aSIDC, newCodeValue);
    }

    /**
     * The code is expected to have exactly getLength() characters; a code of another length
     * changes the length of the whole result.
     */
    private String replaceCode(String aSIDC, String aCode) {
      int currentPosition = position;
      return aSIDC.substring(0, currentPosition) +
             aCode +
             aSIDC.substring(currentPosition + getLength());
    }

    @Override
    public int getLength() {
      return length;
    }

    public int getPosition() {
      return position;
    }

    @Override
    public String getDisplayName(String aValue) {
      String displayName = valueToDisplayName.get(aValue);
      // Unlike TextModifier, an unknown value throws instead of falling back to the value itself.
      if (displayName == null) {
        throw new IllegalStateException("Unknown value " + aValue + " for " + getKey() + " modifier");
      }
      return displayName;
    }

    @Override
    public String getDefaultValue() {
      return defaultValue;
    }

    @Override
    public SymbolModifier redefine(SymbologyNode aNode, TLinPropertyTree aModifierTree) {
      return createRedefinedModifier(aNode, aModifierTree);
    }
  }

  /**
   * Modifier which edits symbol text.
   */
  public static class TextModifier extends SymbolModifier {
    /**
     * Only offered to callers for enum and boolean types, see getPossibleValues.
     */
    private final List<String> possibleValues;
    private final Map<String, String> valueToDisplayName;
    private final int length;

    public TextModifier(String aKey, CommonSymbology aStandard, int aLength, ModifierType aType,
                        List<String> aPossibleValues,
                        List<String> aDisplayNames,
                        TLinPropertyTree aAdditionalData) {
      // A text modifier built through this constructor is always enabled.
      this(aKey, aStandard, aLength, aType,
           aPossibleValues, SectorModifier.mapValues(aPossibleValues, aDisplayNames),
           aAdditionalData, true);
    }

    private TextModifier(String aKey, CommonSymbology aStandard, int aLength, ModifierType aType,
                         List<String> aPossibleValues,
                         Map<String, String> aValueToDisplayName,
                         TLinPropertyTree aAdditionalData,
                         boolean aEnabled) {
      super(aKey, aStandard, aType, aAdditionalData, aEnabled);


      valueToDisplayName = aValueToDisplayName;
      Objects.requireNonNull(aPossibleValues);
      possibleValues = aPossibleValues;
      length = aLength;
    }

    @Override
    public boolean setValue(MilitarySymbol aSymbol, String aValue) {
      // Stores the trimmed, length-capped text; null or empty input puts null under the key.
      aValue = trimValue(aValue, getLength());
      String previousValue = aSymbol.getTextModifiers().put(getKey(), aValue);
      // Compares with the value the map held before, so writing the same text again returns false.
      return !Objects.equals(previousValue, aValue);
    }

    /**
     * Removes surrounding whitespace and cuts to aMaxLength, e.g. '  abcdef ' with a maximum of 4
     * gives abcd. Text made only of whitespace becomes an empty string, not null.
     */
    private String trimValue(String aText, int aMaxLength) {
      if (aText == null || aText.length() == 0) {
        return null;
      } else {
        String result = aText.trim();
        int max = result.length() > aMaxLength ? aMaxLength : result.length();
        return result.substring(0, max);
      }
    }

    @Override
    public String getValue(MilitarySymbol aSymbol) {
      assert aSymbol.getTextModifiers() != null;
      return aSymbol.getTextModifiers().get(getKey());
    }

    @Override
    public boolean isComposite() {
      return false;
    }

    /**
     * Follows the same cases as SectorModifier except extraAffiliation; new possibleValues keep
     * the old display-name map, and values missing from it are shown as they are.
     */
    public SymbolModifier.TextModifier createRedefinedModifier(SymbologyNode aNode, TLinPropertyTree aModifierTree) {
      if (aModifierTree == null) {
        // Modifier is disabled
        return new SymbolModifier.TextModifier(getKey(), getStandard(), getLength(), getType(),
                                               possibleValues,
                                               valueToDisplayName,
                                               getAdditionalData(), false);
      } else if (aModifierTree.isEmpty()) {
        // Modifier only need to be enabled
        return new SymbolModifier.TextModifier(getKey(), getStandard(), getLength(), getType(),
                                               possibleValues,
                                               valueToDisplayName,
                                               getAdditionalData(), true);

      } else if (aModifierTree.hasKey("possibleValues")) {
        List<String> values = aModifierTree.getStrings("possibleValues");
        return new SymbolModifier.TextModifier(getKey(), getStandard(), getLength(), getType(),
                                               values,
                                               valueToDisplayName,
                                               getAdditionalData(), true);
      } else {
        throw new IllegalArgumentException(aNode + ": unsupported " + getKey() + " modifier redefinition");
      }
    }

    @Override
    public List<String> getPossibleValues() {
      // Free-text types return an empty list even when possible values were given.
      return getType() == ModifierType.STRING_ENUM || getType() == ModifierType.STRING_BOOLEAN
             ? possibleValues
             : Collections.emptyList();
    }

    @Override
    public int getLength() {
      // A length of -1 marks an undefined length and becomes DEFAULT_LENGTH.
      return length == -1 ? DEFAULT_LENGTH : length;
    }

    @Override
    public String getDisplayName(String aValue) {
      return valueToDisplayName.getOrDefault(aValue, aValue);
    }

    @Override
    public String getDefaultValue() {
      // Text modifiers have no default value.
      return null;
    }

    @Override
    public SymbolModifier redefine(SymbologyNode aNode, TLinPropertyTree aModifierTree) {
      return createRedefinedModifier(aNode, aModifierTree);
    }
  }

  /**
   * Merged modifier combines a few SIDC section modifiers of the node into one list of values.
   */
  public static class MergedModifier extends SymbolModifier {
    /**
     * Keys of sector modifiers on the node whose values are concatenated into one list.
     */
    private final List<String> modifierKeys;
    private final SymbologyNode node;
    /**
     * Built on first use from the node's modifiers and reused by every overridden method
     * afterwards.
     */
    private SymbolModifier.SectorModifier delegate;
    private boolean initialized = false;

    public MergedModifier(String aKey, SymbologyNode aNode, List<String> aModifiers, TLinPropertyTree aAdditionalData) {
      super(aKey, aNode.getStandard(), ModifierType.STRING_SIDC, aAdditionalData, true);

      node = aNode;
      modifierKeys = aModifiers;
      // An empty key list is rejected because initialize takes length and position from the first
      // key.
      if (aModifiers.size() < 1) {
        throw new IllegalArgumentException("At least 1 mapped modifier should be defined");
      }
    }

    /**
     * Concatenates values, display names and codes of each mapped sector modifier in key order,
     * e.g. A with [x, y] and B with [z] give [x, y, z]. The result uses the first modifier's
     * position and length and is enabled when any mapped modifier is. Each key must name a
     * SectorModifier in the node's map, or the lookup or cast throws.
     */
    private void initialize() {
      if (initialized) {
        return;
      }
      List<String> values = new ArrayList<>();
      List<String> names = new ArrayList<>();
      List<String> codes = new ArrayList<>();

      Map<String, SymbolModifier> modifiers = node.getModifiersIfReady();
      int length = modifiers.get(modifierKeys.get(0)).getLength();
      int position = ((SectorModifier) modifiers.get(modifierKeys.get(0))).position;
      boolean enabled = false;
      for (String modifierKey : modifierKeys) {
        SectorModifier modifier = (SectorModifier) modifiers.get(modifierKey);
        enabled |= modifier.isEnabled();
        // A disabled mapped modifier yields only its default value, so it adds a single entry.
        for (String v : modifier.getPossibleValues()) {
          values.add(v);

          names.add(modifier.getDisplayName(v));
          // Reads the code map directly; a value that appears in two mapped modifiers keeps the
          // code of the later one in the combined maps.
          codes.add(modifier.valueToCode.get(v));
        }
      }
      delegate = new SectorModifier(getKey(), getStandard(), length, position,
                                    values, codes, names,
                                    getAdditionalData(), enabled);
      initialized = true;
    }

    /**
     * Replaces the base flag, always true here, with the delegate's flag.
     */
    @Override
    public boolean isEnabled() {
      initialize();
      return delegate.isEnabled();
    }

    @Override
    public boolean isComposite() {
      return true;
    }

    @Override
    public String getValue(MilitarySymbol aMilitarySymbol) {
      initialize();
      return delegate.getValue(aMilitarySymbol);
    }

    @Override
    public boolean setValue(MilitarySymbol aSymbol, String aValue) {
      initialize();
      return delegate.setValue(aSymbol, aValue);
    }

    /**
     * The tree is ignored, even when null, so enabling follows only the mapped modifiers of the
     * new node.
     */
    public MergedModifier createRedefinedModifier(SymbologyNode aNode, TLinPropertyTree aModifierTree) {
      // Keeps the same mapped modifier keys, resolved against the new node
      return new MergedModifier(getKey(), aNode, modifierKeys, getAdditionalData());
    }

    @Override
    public List<String> getPossibleValues() {
      initialize();
      return delegate.getPossibleValues();
    }

    /**
     * All mapped modifiers should have same length
     *
     * @return Returns length of a modifier
     */
    @Override
    public int getLength() {
      initialize();
      return delegate.getLength();
    }

    @Override
    public String getDisplayName(String aValue) {
      initialize();
      return delegate.getDisplayName(aValue);
    }

    @Override
    public String getDefaultValue() {
      initialize();
      return delegate.getDefaultValue();
    }

    @Override
    public SymbolModifier redefine(SymbologyNode aNode, TLinPropertyTree aModifierTree) {
      return createRedefinedModifier(aNode, aModifierTree);
    }
  }

  /**
   * Composite modifier whose values combine the values of 2 mapped modifiers.
   */
  public static class MappedEchelonMetaData extends SymbolModifier {
    private final List<String> modifierKeys;
    private final SymbologyNode node;
    private List<SymbolModifier> modifiers;
    private List<String> combinedValues;
    /**
     * Maps each combined value back to the pair of values it was built from; filled once by
     * initialize.
     */
    private Map<String, String[]> valueToValues = new HashMap<>();
    private boolean anyModifierEnabled;
    private String defaultValue;
    private boolean initialized = false;


    MappedEchelonMetaData(String aKey, TLinPropertyTree aAdditionalData, List<String> aModifiers, SymbologyNode aNode) {
      super(aKey, aNode.getStandard(), ModifierType.STRING_SIDC, aAdditionalData, true);

      node = aNode;
      // Values are combined and split in exactly two parts, so any other count is rejected at
      // construction.
      if (aModifiers.size() != 2) {
        throw new IllegalArgumentException("Only 2 mapped modifiers are supported");
      }
      modifierKeys = aModifiers;
    }

    private void initialize() {
      if (initialized) {
        return;
      }
      // A key missing from the node's map gives a null entry, which fails on the calls that
      // follow.
      modifiers = modifierKeys.stream().map(m -> node.getModifiersIfReady().get(m)).collect(Collectors.toList());
      // Forms every pairing with the first modifier's values outermost, e.g. [a, b] and [c] give
      // ['a c', 'b c'].
      combinedValues = combineValues(modifiers.get(0).getPossibleValues(), modifiers.get(1).getPossibleValues(), valueToValues);
      // The first pairing is the default, so an empty value list on either side makes get(0)
      // throw.
      defaultValue = combinedValues.get(0);
      anyModifierEnabled = modifiers.get(0).isEnabled() || modifiers.get(1).isEnabled();
      initialized = true;
    }

    private List<String> combineValues(Collection<String> aValues1,
                                       Collection<String> aValues2,
                                       Map<String, String[]> aValueToValues) {
      List<String> result = new ArrayList<>();
      for (String value1 : aValues1) {
        for (String value2 : aValues2) {
          String echelonValue = joinValues(value1, value2);
          result.add(echelonValue);
          // Pairs that join to the same text keep only the last pair here, while the result list
          // holds that text twice.
          aValueToValues.put(echelonValue, new String[]{value1, value2});
        }
      }
      return result;
    }

    /**
     * Removes every occurrence of Undefined from each part, joins with single spaces and trims;
     * blank text becomes Undefined. Example: Undefined and Team give Team, while Undefined and
     * Undefined give Undefined.
     */
    private String joinValues(String... aValues) {
      if (aValues.length < 2) {
        throw new IllegalArgumentException(
          "Expected number of values is larger than or equal to 2, but was " + aValues.length
        );
      }
      StringBuilder builder = new StringBuilder();
      builder.append(aValues[0].replace(UNDEFINED_VALUE, ""));
      for (int i = 1; i < aValues.length; i++) {
        builder.append(" ");
        builder.append(aValues[i].replace(UNDEFINED_VALUE, ""));
      }
      String result = builder.toString();
      result = result.trim();
      if (result.length() == 0) {
        result = UNDEFINED_VALUE;
      }
      return result;
    }

    @Override
    public boolean isEnabled() {
      initialize();
      return anyModifierEnabled;
    }

    @Override
    public List<String> getPossibleValues() {
      initialize();
      return combinedValues;
    }

    @Override
    public int getLength() {
      initialize();
      // The combined width is the sum of both mapped modifiers' lengths.
      return modifiers.get(0).getLength() + modifiers.get(1).getLength();
    }

    @Override
    public String getDisplayName(String aValue) {
      initialize();
      // Only values from getPossibleValues have an entry; any other value leaves values null.
      String[] values = valueToValues.get(aValue);
      return joinValues(values[0] == null ? UNDEFINED_VALUE : modifiers.get(0).getDisplayName(values[0]),
                        values[1] == null ? UNDEFINED_VALUE : modifiers.get(1).getDisplayName(values[1]));
    }

    @Override
    public String getDefaultValue() {
      initialize();
      return defaultValue;
    }

    @Override
    public String getValue(MilitarySymbol aMilitarySymbol) {
      initialize();
      String value0 = modifiers.get(0).getValue(aMilitarySymbol);
      String value1 = modifiers.get(1).getValue(aMilitarySymbol);

      // A null part, such as an unset text modifier, counts as Undefined, so the result is built
      // the same way as the entries of combinedValues.
      return joinValues(value0 == null ? UNDEFINED_VALUE : value0,
                        value1 == null ? UNDEFINED_VALUE : value1);
    }

    @Override
    public boolean isComposite() {
      return true;
    }

    public List<SymbolModifier> getMappedModifiers() {
      initialize();
      return modifiers;
    }

    @Override
    public boolean setValue(MilitarySymbol aSymbol, String aValue) {
      initialize();
      String[] values = valueToValues.get(aValue);
      // Both parts are always written, since &= evaluates its right side; the result is true only
      // when both setValue calls report a change.
      boolean result = modifiers.get(0).setValue(aSymbol, values[0]);
      result &= modifiers.get(1).setValue(aSymbol, values[1]);
      return result;
    }

    @Override
    public SymbolModifier redefine(SymbologyNode aNode, TLinPropertyTree aModifierTree) {
      // The tree is ignored, and the same two keys are resolved against the new node.
      return new MappedEchelonMetaData(getKey(), getAdditionalData(), modifierKeys, aNode);
    }
  }
}

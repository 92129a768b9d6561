/*
 * Describes one piece of a label and turns it into text for a symbol. getText builds the piece's
 * identifier: the modifier name, with an index suffix for split and clone pieces. getLabel looks
 * up the modifier value on an MS2525b or APP-6A coded object, applies the special rules for the
 * reinforced/reduced, location and hostile modifiers, and for split pieces cuts out one
 * ":"-separated value. The factory methods fix the combination of name, fixed string, split,
 * clone, index and default assignment for each piece.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

/**
 * <p>
 * Represents a label modifier field and all information necessary to generate the
 * label text that corresponds to it.
 * </p>
 * <p>
 * A label modifier field can be a fixed string, a simple text modifier that is added in place,
 * or one value of a multi-value text modifier whose values are separated by ":". In the latter case
 * it indicates the index of the value that needs to be used, and whether all values after that index
 * are used as well.
 * </p>
 * <p>
 * The reinforced/reduced field is shown as one of three symbols: +, -, or ±.
 * </p>
 */
class LabelModifier {
  private final String modifierName;
  /**
   * When true, getLabel extracts the value at index from a ":"-separated modifier value.
   */
  private final boolean split;
  /**
   * Clone pieces use the whole value; their index shows only in getText.
   */
  private final boolean clone;
  private final int index;
  /**
   * For split pieces, keeps the value at index together with everything after it, instead of that
   * single value.
   */
  private final boolean allAfterIndex;
  private final String fixedString;
  /**
   * Whether location and hostile modifiers may get a computed default when the object has no
   * value; false only for ofModifierNoDefault.
   */
  private final boolean assignDefaultValue;

  public static LabelModifier ofModifier(String aModifierName) {
    return new LabelModifier(aModifierName, null, true);
  }

  public static LabelModifier ofModifierNoDefault(String aModifierName) {
    return new LabelModifier(aModifierName, null, false);
  }

  public static LabelModifier ofSplitFrom(String aModifierName, int aIndex, boolean aAllAfterIndex) {
    return new LabelModifier(aModifierName, true, false, aIndex, aAllAfterIndex, null, true);
  }

  public static LabelModifier ofFixed(String aFixedString) {
    return new LabelModifier(null, aFixedString, true);
  }

  public static LabelModifier ofClone(String aModifierName, int aIndex) {
    return new LabelModifier(aModifierName, false, true, aIndex, false, null, true);
  }

  private LabelModifier(String aModifierName, String aFixedString, boolean aAssignDefaultValue) {
    this(aModifierName, false, false, 0, false, aFixedString, aAssignDefaultValue);
  }

  private LabelModifier(String aModifierName, boolean aIsSplit, boolean aIsClone, int aIndex, boolean aAllAfterIndex, String aFixedString, boolean aAssignDefaultValue) {
    modifierName = aModifierName;
    split = aIsSplit;
    clone = aIsClone;
    index = aIndex;
    allAfterIndex = aAllAfterIndex;
    fixedString = aFixedString;
    assignDefaultValue = aAssignDefaultValue;
  }

  public String getText() {
    String result = fixedString;
    if (modifierName != null) {
      // For example, ofSplitFrom("Name", 2, false) gives "Name[2]" and ofModifier("Name") gives
      // "Name".
      String nextID = modifierName + (!split && !clone ? "" : "[" + index + "]");
      if (result == null) {
        result = nextID;
      }
      else {
        result = result + nextID;
      }
    }
    return result;
  }

  public String getLabel(Object aObject, ILinMilitarySymbolStyle aStyle) {
    // Fixed pieces have no modifier name, so they return the fixed string unchanged.
    String result = fixedString;
    if (modifierName != null) {
      // Null when the style disables this label, so a disabled modifier contributes no value.
      String nextLabel = lookupModifierValue(aObject, aStyle, modifierName);
      nextLabel = applyModifierRule(aObject, aStyle, modifierName, nextLabel, assignDefaultValue);
      if (nextLabel != null && split) {
        int separatorIndex = nextLabel.indexOf(":");
        // Each step drops everything up to and including the next ":". For "a:b:c" with index 1
        // this leaves "b:c". With fewer separators than the index, or a value ending in ":", the
        // result becomes null.
        for (int currentIndex = index; currentIndex > 0 && nextLabel != null; currentIndex--) {
          if (separatorIndex >= 0) {
            nextLabel = nextLabel.length() > separatorIndex + 1 ? nextLabel.substring(separatorIndex + 1) : null;
          }
          else {
            nextLabel = null;
          }
          if (nextLabel != null) {
            separatorIndex = nextLabel.indexOf(":");
          }
        }
        // Without allAfterIndex the text is cut at the next ":", so "b:c" becomes "b"; with it,
        // "b:c" stays.
        if (nextLabel != null && !allAfterIndex) {
          separatorIndex = nextLabel.indexOf(":");
          if (separatorIndex >= 0) {
            nextLabel = nextLabel.substring(0, separatorIndex);
          }
        }
      }
      if (result == null) {
        result = nextLabel;
      }
      else {
        result = result + nextLabel;
      }
    }
    return result;
  }

  private static String lookupModifierValue(Object aObject, ILinMilitarySymbolStyle aStyle, String aKey) {
    String result = null;
    // Return the modifier value only when enabled in the painter style
    if (aStyle.isLabelEnabled(aKey)) {
      // An object that is both kinds is read as MS2525b; any other object yields null.
      if (aObject instanceof ILcdMS2525bCoded) {
        result = ((ILcdMS2525bCoded) aObject).getTextModifierValue(aKey);
      }
      else if (aObject instanceof ILcdAPP6ACoded) {
        result = ((ILcdAPP6ACoded) aObject).getTextModifierValue(aKey);
      }
    }

    return result;
  }

  private static String applyModifierRule(Object aObject, ILinMilitarySymbolStyle aStyle, String aKey, String aValue, boolean aAssignDefaultValue) {
    if ("ReinforcedOrReduced".equals(aKey) || "ReinforcedOrReduced".equals(aKey)) {
      // Matching ignores case: "true" or "R" gives "+", "D" gives "-", "RD" gives "±", and
      // anything else, including no value, gives null so nothing is shown.
      if ("true".equalsIgnoreCase(aValue) || "R".equalsIgnoreCase(aValue)) {
        return "+";
      }
      else if ("D".equalsIgnoreCase(aValue)) {
        return "-";
      }
      else if ("RD".equalsIgnoreCase(aValue)) {
        return "\u00B1"; // plusminus
      }
      else {
        return null;
      }
    }
    else if ("LocationLabel".equals(aKey) || "LocationLabel".equals(aKey)) {
      // The default is the symbol's focus point formatted as text, filled in only when no value
      // was given and defaults are allowed.
      if (aValue == null && aAssignDefaultValue && aStyle.isLabelEnabled("LocationLabel")) {
        aValue = TLinSymbologyPainterUtility.locationToString(TLinSymbologyPainterUtility.getFocusPoint(aObject));
      }
      return aValue;
    }
    else if ("Hostile".equals(aKey) || "Hostile".equals(aKey)) {
      // Non-hostile symbols never show this modifier, even when a value is set; hostile ones
      // without a value get "ENY" when defaults are allowed.
      boolean hostile = MilitarySymbolUtil.isHostile(aObject);
      if (hostile) {
        if (aValue == null && aAssignDefaultValue && aStyle.isLabelEnabled("Hostile")) {
          aValue = "ENY";
        }
      }
      else {
        aValue = null;
      }
      return aValue;
    }
    return aValue;
  }
}

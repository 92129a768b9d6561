package com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Internal parser utility for parsing MilStd and App6A text modifiers.
 */
public class TLinTextModifierParser {

  /**
   * Every delimiter here must also be listed in specialCharacters, or parsePlainText would copy it
   * as literal text.
   */
  private static final String modifierDelimiter = "@";
  private static final String NEWLINE = "\n";

  private static final String conditionStart = "[";
  private static final String conditionEnd = "]";
  private static final String conditionSeparator = "|";

  /**
   * parsePlainText stops at the earliest of these strings. A lone "]" or "|" outside a condition
   * is never consumed by any step, so parseLabels rejects it.
   */
  private static final String[] specialCharacters = new String[] {
      modifierDelimiter,
      NEWLINE,
      conditionStart,
      conditionSeparator,
      conditionEnd
  };

  /**
   * Mapping between GXY modifier names and LSP modifier names.
   */
  private static final HashMap<String, String> mil2525bModifierNames = new HashMap<String, String>();
  /**
   * Same as the MilStd table except for quantityOfEquipment and typeOfEquipment, which replace
   * quantity and typeLabel.
   */
  private static final HashMap<String, String> app6aModifierNames = new HashMap<String, String>();
  /**
   * Looked up before the symbology tables, so these names apply to both standards and take
   * precedence.
   */
  private static final HashMap<String, String> geometryModifierNames = new HashMap<String, String>();


  static {
    mil2525bModifierNames.put("uniqueDesignation", "UniqueDesignation");
    mil2525bModifierNames.put("higherFormation", "HigherFormation");
    mil2525bModifierNames.put("dateTimeGroup", "DateTimeGroup");
    mil2525bModifierNames.put("staffComments", "StaffComments");
    mil2525bModifierNames.put("additionalInformation", "AdditionalInformation");
    mil2525bModifierNames.put("quantity", "Quantity");
    mil2525bModifierNames.put("reinforcedOrReduced", "ReinforcedOrReduced");
    mil2525bModifierNames.put("evaluationRating", "EvaluationRating");
    mil2525bModifierNames.put("combatEffectiveness", "CombatEffectiveness");
    mil2525bModifierNames.put("signatureEquipment", "SignatureEquipment");
    mil2525bModifierNames.put("iFFSIF", "IFFSIF");
    mil2525bModifierNames.put("movementDirection", "Movement direction");
    mil2525bModifierNames.put("typeLabel", "TypeLabel");
    mil2525bModifierNames.put("altitudeDepth", "AltitudeDepth");
    mil2525bModifierNames.put("speedLabel", "SpeedLabel");
    mil2525bModifierNames.put("effectiveTime", "Effective time");
    mil2525bModifierNames.put("locationLabel", "LocationLabel");
    mil2525bModifierNames.put("hostile", "Hostile");

    app6aModifierNames.put("uniqueDesignation", "UniqueDesignation");
    app6aModifierNames.put("higherFormation", "HigherFormation");
    app6aModifierNames.put("dateTimeGroup", "DateTimeGroup");
    app6aModifierNames.put("staffComments", "StaffComments");
    app6aModifierNames.put("additionalInformation", "AdditionalInformation");
    app6aModifierNames.put("quantityOfEquipment", "QuantityOfEquipment");
    app6aModifierNames.put("reinforcedOrReduced", "ReinforcedOrReduced");
    app6aModifierNames.put("evaluationRating", "EvaluationRating");
    app6aModifierNames.put("combatEffectiveness", "CombatEffectiveness");
    app6aModifierNames.put("signatureEquipment", "SignatureEquipment");
    app6aModifierNames.put("iFFSIF", "IFFSIF");
    app6aModifierNames.put("movementDirection", "Movement direction");
    app6aModifierNames.put("typeOfEquipment", "TypeOfEquipment");
    app6aModifierNames.put("altitudeDepth", "AltitudeDepth");
    app6aModifierNames.put("speedLabel", "SpeedLabel");
    app6aModifierNames.put("effectiveTime", "Effective time");
    app6aModifierNames.put("locationLabel", "LocationLabel");
    app6aModifierNames.put("hostile", "Hostile");

    // Adding extra modifiers to obtain the width of a geometry
    geometryModifierNames.put("Width", "Width");
    // Adding extra modifiers to obtain the arc end or start angle of a geometry
    geometryModifierNames.put("StartAngle", "StartAngle");
    geometryModifierNames.put("EndAngle", "EndAngle");
  }

  /**
   * Static utility; not meant to be instantiated.
   */
  private TLinTextModifierParser() {
  }

  /**
   * Splits a text into labels, replacing modifier references and conditional parts with their values.
   * @param aStyleTarget the object this style refers to
   * @param aGeometry the geometry of the feature
   * @param aText the text to parse
   * @param aCodedObject the object containing the MilStd coding information
   * @param aStyle the feature style
   * @return an array of text labels with any modifiers replaced with their actual value.
   */
  public static String[] parseLabels(Object aStyleTarget, ILcdShape aGeometry, String aText, Object aCodedObject, ILinSymbologyStyle aStyle) {
    // Each StringBuilder is one output label. Steps always append to the last one, and a newline
    // starts a new one.
    ArrayList<StringBuilder> labels = new ArrayList<StringBuilder>();
    labels.add(new StringBuilder());

    int pos = 0;
    while (pos < aText.length()) {
      int oldPos = pos;
      //The order of the following methods is important because some of them eat newlines
      pos = parsePlainText(labels, aText, pos);
      pos = parseConditionalLabel(aStyleTarget, aGeometry, labels, aText, pos, aCodedObject, aStyle);
      pos = parseModifierReference(aStyleTarget, aGeometry, labels, aText, pos, aCodedObject, aStyle);
      pos = parseNewline(labels, aText, pos);
      // Each step returns its input position when the construct does not start there. If none
      // advanced, the loop would never end.
      if (oldPos == pos) {
        throw new IllegalArgumentException("Unknown construct at position " + pos + " in " + aText);
      }
    }

    // Empty text, or text whose modifiers all resolve to nothing, gives an empty array. Text "\n"
    // still gives two empty labels.
    if (labels.size() == 1 && labels.get(0).length() == 0) {
      return new String[0];
    }
    String[] result = new String[labels.size()];
    for (int i = 0; i < labels.size(); i++) {
      result[i] = labels.get(i).toString();
    }
    return result;
  }

  /**
   * Does the label replacement for the conditional labels
   * @param aStyleTarget the object this style refers to
   * @param aGeometry the geometry of the feature
   * @param aLabels the currently parsed labels (new elements can be added to this list in case of newlines)
   * @param aText the complete text
   * @param aPos the position of the modifier in aText
   * @param aCodedObject the class storing the actual coded information
   * @param aStyle the feature style
   * @return aPos plus the number of characters this replaces
   */
  private static int parseConditionalLabel(Object aStyleTarget, ILcdShape aGeometry, ArrayList<StringBuilder> aLabels, String aText, int aPos, Object aCodedObject, ILinSymbologyStyle aStyle) {
    if (aText.startsWith(conditionStart, aPos)) {
      // Syntax is "[mod1,mod2|content]". The content is shown only if at least one listed modifier
      // has a non-empty value.
      int conditionSeparatorIndex = aText.indexOf(conditionSeparator, aPos + 1);
      if (conditionSeparatorIndex == -1) {
        throw new IllegalArgumentException("No condition separator " + conditionSeparator + "found for " + conditionStart + "  at position " + aPos + " in line:\n" + aText);
      }

      String[] modifiers = aText.substring(aPos + 1, conditionSeparatorIndex).split(",");

      boolean showLabel = false;
      for (String modifier : modifiers) {
        String[] modifierValue = new String[]{null};
        // Each name is wrapped in delimiters and resolved from position 0, so "a:1" in the list
        // uses the same sub-selection as "@a:1@".
        resolveModifierValue(aStyleTarget, aGeometry, modifierDelimiter + modifier + modifierDelimiter, aCodedObject, aStyle, 0, modifierValue);
        if (modifierValue[0] != null && !modifierValue[0].isEmpty()) {
          showLabel = true;
        }
      }
      int conditionEndIndex = aText.indexOf(conditionEnd, conditionSeparatorIndex + 1);
      if (conditionEndIndex == -1) {
        throw new IllegalArgumentException("No condition end " + conditionEnd + " found for " + conditionStart + " at position " + aPos + " in line:\n" + aText);
      }
      if (showLabel) {
        String content = aText.substring(conditionSeparatorIndex + 1, conditionEndIndex);
        // The content is parsed recursively. Its first label continues the current one, and each
        // further label starts a new entry.
        String[] parsedContent = parseLabels(aStyleTarget, aGeometry, content, aCodedObject, aStyle);
        for (int i = 0; i < parsedContent.length; i++) {
          if (i != 0) {
            aLabels.add(new StringBuilder());
          }
          aLabels.get(aLabels.size() - 1).append(parsedContent[i]);
        }
      }
      // The condition is skipped up to and including the first "]" after the separator, whether or
      // not it was shown.
      return conditionEndIndex + 1;
    } else {
      return aPos;
    }
  }

  /**
   * Replaces a modifier reference with its actual value.
   * Supports a further modifier reference (after the ":") to select one value from the list.
   * @param aStyleTarget the object this style refers to
   * @param aGeometry the geometry of the feature
   * @param aLabels the currently parsed labels
   * @param aText the complete text
   * @param aPos the position of the modifier in aText
   * @param aCodedObject the class storing the actual coded information
   * @param aStyle the feature style
   * @return aPos plus the number of characters this replaces
   */
  private static int parseModifierReference(Object aStyleTarget, ILcdShape aGeometry, ArrayList<StringBuilder> aLabels, String aText, int aPos, Object aCodedObject, ILinSymbologyStyle aStyle) {
    if (aText.startsWith(modifierDelimiter, aPos)) {
      String[] modifierValue = new String[]{null};
      int endIndex = resolveModifierValue(aStyleTarget, aGeometry, aText, aCodedObject, aStyle, aPos, modifierValue);
      // A null value appends nothing, but the reference is still consumed.
      if (modifierValue[0] != null) {
        aLabels.get(aLabels.size() - 1).append(modifierValue[0]);
      }
      return endIndex;
    } else {
      return aPos;
    }
  }

  /**
   * Maps a modifier name used in GXY styles to the corresponding LSP modifier name.
   * @param aGXYModifierName the name used in GXY files
   * @param aCoded the object containing the coded information
   * @return the LSP name of the modifier
   */
  private static String toLspModifierName(String aGXYModifierName, Object aCoded) {
    String lspModifierName = geometryModifierNames.get(aGXYModifierName);
    if (lspModifierName != null) {
      return lspModifierName;
    }

    // Any coded object that is not MilStd 2525b, null included, uses the APP6A names.
    if (aCoded instanceof ILcdMS2525bCoded) {
      lspModifierName = mil2525bModifierNames.get(aGXYModifierName);
    } else {
      lspModifierName = app6aModifierNames.get(aGXYModifierName);
    }

    if (lspModifierName != null) {
      return lspModifierName;
    } else {
      // Unknown names fail the whole parse instead of rendering empty.
      throw new IllegalArgumentException("Did not find modifier " + aGXYModifierName);
    }
  }


  /**
   * Resolves the value of a modifier and stores it in aModifierValueSFCT
   * @param aStyleTarget the object this style refers to
   * @param aGeometry the geometry of the feature
   * @param aText the text to parse
   * @param aCodedObject the class storing the actual coded information
   * @param aStyle the feature style
   * @param aPos the position in the aText String
   * @param aModifierValueSFCT the values will be stored in here, this must be at least one-length array
   * @return the position after the parsed modifier, which is aPos plus the length of the modifier.
   */
  private static int resolveModifierValue(Object aStyleTarget, ILcdShape aGeometry, String aText, Object aCodedObject, ILinSymbologyStyle aStyle, int aPos, String[] aModifierValueSFCT) {
    int fromIndex = aPos + modifierDelimiter.length();
    int subSelectorIndex = aText.indexOf(":", fromIndex);
    int endIndex = aText.indexOf(modifierDelimiter, fromIndex);
    if (endIndex == -1) {
      throw new IllegalArgumentException("No modifier delimiter " + modifierDelimiter + " for modifier at position " + aPos + " in line:\n" + aText);
    }
    // A colon after the closing delimiter belongs to later text, not to this modifier.
    boolean subSelection = subSelectorIndex != -1 && subSelectorIndex < endIndex;
    String modifier = subSelection ? aText.substring(fromIndex, subSelectorIndex) : aText.substring(fromIndex, endIndex);

    modifier = toLspModifierName(modifier, aCodedObject);

    // Names are compared ignoring case, but the lookup in toLspModifierName is exact.
    if ("Width".equalsIgnoreCase(modifier)) {
      DecimalFormat decimalFormat = new DecimalFormat();
      decimalFormat.setMaximumFractionDigits(2);
      Double width = getWidthValue(aStyleTarget, aGeometry);
      if (width == null) {
        throw new IllegalArgumentException("Width is not defined for geometry " + aGeometry);
      }
      // The output depends on the default locale. For example, 1234.567 may become "1,234.57m".
      aModifierValueSFCT[0] = decimalFormat.format(width) + "m";
    } else if ("StartAngle".equalsIgnoreCase(modifier)) {
      DecimalFormat decimalFormat = new DecimalFormat();
      decimalFormat.setMaximumFractionDigits(0);
      if (aGeometry instanceof ILcdArc) {
        // Computes 90 degrees minus the arc angle, normalized to [0,360)
        aModifierValueSFCT[0] = decimalFormat.format((810 - ((ILcdArc) aGeometry).getStartAngle()) % 360L);
      } else if (aGeometry instanceof ILcdArcBand) {
        // 810 is 2*360 + 90. A start angle of 30 gives (810 - 30) % 360 = 60. The result stays in
        // [0,360) only while the angle is at most 810.
        aModifierValueSFCT[0] = decimalFormat.format((810 - ((ILcdArcBand) aGeometry).getStartAngle()) % 360L);
      } else if (aGeometry instanceof ILcdSurface && ((ILcdSurface) aGeometry).getExteriorRing() instanceof ILcdArcBand) {
        aModifierValueSFCT[0] = decimalFormat.format((810 - ((ILcdArcBand) ((ILcdSurface) aGeometry).getExteriorRing()).getStartAngle()) % 360L);
      } else {
        // Non-arc geometry gives no value. A condition then treats it as absent, and a reference
        // appends nothing.
        aModifierValueSFCT[0] = null;
      }
    } else if ("EndAngle".equalsIgnoreCase(modifier)) {
      DecimalFormat decimalFormat = new DecimalFormat();
      decimalFormat.setMaximumFractionDigits(0);
      if (aGeometry instanceof ILcdArc) {
        ILcdArc geometry = (ILcdArc) aGeometry;
        // Computes 90 degrees minus the arc end angle, normalized to [0,360)
        aModifierValueSFCT[0] = decimalFormat.format(((810 - (geometry.getStartAngle() + geometry.getArcAngle())) % 360L));
      } else if (aGeometry instanceof ILcdArcBand) {
        ILcdArcBand geometry = (ILcdArcBand) aGeometry;
        // For example, a start of 30 and an arc of 45 give (810 - 75) % 360 = 15.
        aModifierValueSFCT[0] = decimalFormat.format((810 - (geometry.getStartAngle() + geometry.getArcAngle())) % 360L);
      } else if (aGeometry instanceof ILcdSurface && ((ILcdSurface) aGeometry).getExteriorRing() instanceof ILcdArcBand) {
        ILcdArcBand arcBand = ((ILcdArcBand) ((ILcdSurface) aGeometry).getExteriorRing());
        aModifierValueSFCT[0] = decimalFormat.format((810 - (arcBand.getStartAngle() + arcBand.getArcAngle())) % 360L);
      } else {
        aModifierValueSFCT[0] = null;
      }
    } else {
      aModifierValueSFCT[0] = TLinSymbologyPainterUtility.getTextModifierValue(aCodedObject, aStyle, modifier);
    }

    if (aModifierValueSFCT[0] != null && subSelection) {
      // "@mod:1@" on the value "a:b:c" yields "b". A non-numeric index throws
      // NumberFormatException. A negative index is not caught by the length check below.
      int modifierSubSelector = Integer.valueOf(aText.substring(subSelectorIndex + 1, endIndex));
      String[] modifierParts = aModifierValueSFCT[0].split(":");
      if (modifierSubSelector < modifierParts.length) {
        aModifierValueSFCT[0] = modifierParts[modifierSubSelector];
      } else {
        // An index past the last part gives no value rather than an error.
        aModifierValueSFCT[0] = null;
      }
    }

    // Points just past the closing delimiter.
    return endIndex + modifierDelimiter.length();
  }


  /**
   * Returns the width of an object in meters or null
   * @param aStyleTarget the object this style refers to
   * @param aGeometry the geometry of the feature
   * @return the width of an object in meters or null
   */
  private static Double getWidthValue(Object aStyleTarget, ILcdShape aGeometry) {
    // The style target is checked before the geometry, so its width wins when both define one.
    if (aStyleTarget instanceof ILcdMS2525bShape || aStyleTarget instanceof ILcdAPP6AShape) {
      return TLinSymbologyPainterUtility.getWidth(aStyleTarget);
    } else if (aStyleTarget instanceof ILcdGeoBuffer) {
      // ILcdGeoBuffer widths are doubled, while TLcdLonLatBuffer widths are used as is.
      return ((ILcdGeoBuffer) aStyleTarget).getWidth()*2;
    } else if (aStyleTarget instanceof TLcdLonLatBuffer) {
      return ((TLcdLonLatBuffer) aStyleTarget).getWidth();
    } else if (aGeometry instanceof ILcdGeoBuffer) {
      return ((ILcdGeoBuffer) aGeometry).getWidth()*2;
    } else if (aGeometry instanceof TLcdLonLatBuffer) {
      return ((TLcdLonLatBuffer) aGeometry).getWidth();
    } else {
      // A null result makes the Width modifier throw in resolveModifierValue.
      return null;
    }
  }


  /**
   * Parses an explicit newline in the text.
   * @param aLabels the currently parsed labels (new entries are created for text labels)
   * @param aText the complete text
   * @param aPos the position of the newline in aText
   * @return aPos plus the number of characters this replaces
   */
  private static int parseNewline(ArrayList<StringBuilder> aLabels, String aText, int aPos) {
    if (aText.startsWith(NEWLINE, aPos)) {
      aLabels.add(new StringBuilder());
      return aPos + NEWLINE.length();
    } else {
      return aPos;
    }
  }

  /**
   * Parses plain text without modifiers and conditions.
   * @param aLabels the text label
   * @param aText the complete text
   * @param aPos the position in aText
   * @return aPos plus the number of characters this replaces
   */
  private static int parsePlainText(ArrayList<StringBuilder> aLabels, String aText, int aPos) {
    int minSpecialPos = aText.length();
    for (String special : specialCharacters) {
      if (aText.startsWith(special, aPos)) {
        // Returning unchanged lets the next step handle the special character.
        return aPos;
      }
      int specialPos = aText.indexOf(special, aPos);
      if (specialPos != -1) {
        minSpecialPos = Math.min(specialPos, minSpecialPos);
      }
    }
    // No special character left means the rest of the text is appended.
    aLabels.get(aLabels.size() - 1).append(aText.substring(aPos, minSpecialPos));
    return minSpecialPos;
  }
}

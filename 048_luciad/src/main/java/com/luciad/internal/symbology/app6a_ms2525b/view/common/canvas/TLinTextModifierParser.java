/*
 * Turns a label template into an array of label lines. Tokens of the form @name@ are replaced by
 * modifier values of a coded military symbol, and a block [a,b|content] keeps its content only
 * when at least one named modifier has a non-empty value. parseLabels moves a cursor through the
 * text and, on each round, tries plain text, a conditional block, a modifier token and a newline
 * in that fixed order. Each helper returns the cursor unchanged when its construct does not start
 * there. The helpers all append to the last StringBuilder of a shared list, and a newline starts a
 * new one.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas;

import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinSingleGeometryPainter;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * <p>Parser of MIL-STD-2525 (B) and APP-6 (A) style text modifiers.
 * </p>
 */
public class TLinTextModifierParser {

  private static final String MODIFIER_DELIMITER = "@";
  private static final String LINE_SEPARATOR = "\n";
  private static final String CONDITION_OPEN = "[";
  private static final String CONDITION_CLOSE = "]";
  private static final String CONDITION_SEPARATOR = "|";

  /**
   * parsePlainText stops at the nearest of these, so none of them can appear as literal text in a
   * template.
   */
  private static final String[] SPECIAL_TOKENS = {MODIFIER_DELIMITER, LINE_SEPARATOR, CONDITION_OPEN, CONDITION_SEPARATOR, CONDITION_CLOSE};

  /**
   * resolveModifierName passes these names through unchanged instead of looking them up by JSON
   * key, and evaluateModifier computes their values from the geometry.
   */
  private static final HashSet<String> GEOMETRY_MODIFIERS = new HashSet<String>();

  static {
    GEOMETRY_MODIFIERS.add("Width");
    GEOMETRY_MODIFIERS.add("StartAngle");
    GEOMETRY_MODIFIERS.add("EndAngle");
  }

  private TLinTextModifierParser() {
  }

  /**
   * Unwraps the public style into its internal delegate and parses with that.
   */
  public static String[] parseLabels(Object aStyleTarget, Object aGeometry, String aText, Object aCodedObject, TLcdMilitarySymbolStyle aStyle) {
    ILinMilitarySymbolStyle style = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aStyle);
    return parseLabels(aStyleTarget, aGeometry, aText, aCodedObject, style);
  }

  /**
   * Returns one string per template line, or an empty array when every line came out empty, as
   * happens when all tokens resolve to null and there is no literal text. Throws
   * IllegalArgumentException on an unknown construct or a missing "|", "]" or closing "@".
   */
  public static String[] parseLabels(Object aStyleTarget, Object aGeometry, String aText, Object aCodedObject, ILinMilitarySymbolStyle aStyle) {
    ArrayList<StringBuilder> labels = new ArrayList<StringBuilder>();
    // Starts with one label so that every helper can always append to the last element.
    labels.add(new StringBuilder());

    int pos = 0;
    while (pos < aText.length()) {
      int oldPos = pos;
      pos = parsePlainText(labels, aText, pos);
      pos = parseConditionalBlock(aStyleTarget, aGeometry, labels, aText, pos, aCodedObject, aStyle);
      pos = parseModifierToken(aStyleTarget, aGeometry, labels, aText, pos, aCodedObject, aStyle);
      pos = parseNewline(labels, aText, pos);
      // No helper advanced the cursor, which happens for a stray "]" or "|" outside a block
      // because parsePlainText also stops there. Without this check the loop would never end.
      if (oldPos == pos) {
        throw new IllegalArgumentException("Unknown construct at position " + pos + " in " + aText);
      }
    }
    // Only an all-empty result collapses, so "a\n" yields ["a", ""] rather than an empty array.
    if (areLabelsEmpty(labels)) {
      return new String[0];
    }
    String[] result = new String[labels.size()];
    for (int i = 0; i < labels.size(); i++) {
      result[i] = labels.get(i).toString();
    }
    return result;
  }

  private static boolean areLabelsEmpty(List<StringBuilder> aLabels) {
    for (StringBuilder label : aLabels) {
      if (label.length() > 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Condition names lie between "[" and the first "|", and the content runs to the first "]" after
   * that. Brackets are not balanced, so a nested block ends at the inner "]".
   */
  private static int parseConditionalBlock(Object aStyleTarget, Object aGeometry, ArrayList<StringBuilder> aLabels, String aText,
                                           int aPos, Object aCodedObject, ILinMilitarySymbolStyle aStyle) {
    if (aText.startsWith(CONDITION_OPEN, aPos)) {
      int conditionSeparatorIndex = aText.indexOf(CONDITION_SEPARATOR, aPos + 1);
      if (conditionSeparatorIndex == -1) {
        throw new IllegalArgumentException("No condition separator " + CONDITION_SEPARATOR + "found for " + CONDITION_OPEN + "  at position " + aPos
                                           + " in line:\n" + aText);
      }
      // Each comma-separated name is wrapped in delimiters so that evaluateModifier can read it at
      // position 0. A name may therefore carry a ":n" sub-selector.
      String[] modifiers = aText.substring(aPos + 1, conditionSeparatorIndex).split(",");
      boolean showLabel = false;
      for (String modifier : modifiers) {
        String[] modifierValue = new String[]{null};
        evaluateModifier(aStyleTarget, aGeometry, MODIFIER_DELIMITER + modifier + MODIFIER_DELIMITER, aCodedObject, aStyle, 0, modifierValue);
        // A single non-empty value is enough to show the block.
        if (modifierValue[0] != null && !modifierValue[0].isEmpty()) {
          showLabel = true;
        }
      }
      int conditionEndIndex = aText.indexOf(CONDITION_CLOSE, conditionSeparatorIndex + 1);
      if (conditionEndIndex == -1) {
        throw new IllegalArgumentException("No condition end " + CONDITION_CLOSE + " found for " + CONDITION_OPEN + " at position " + aPos
                                           + " in line:\n" + aText);
      }
      // When no condition holds, the whole content is skipped, including any newlines inside it.
      if (showLabel) {
        String content = aText.substring(conditionSeparatorIndex + 1, conditionEndIndex);
        String[] parsedContent = parseLabels(aStyleTarget, aGeometry, content, aCodedObject, aStyle);
        // The first parsed line continues the current label, and each further line starts a new
        // one. For example, with current label "X" and content yielding ["a","b"], the labels
        // become "Xa" and "b".
        for (int i = 0; i < parsedContent.length; i++) {
          if (i != 0) {
            aLabels.add(new StringBuilder());
          }
          aLabels.get(aLabels.size() - 1).append(parsedContent[i]);
        }
      }
      aPos = conditionEndIndex + 1;
    }
    return aPos;
  }

  private static int parseModifierToken(Object aStyleTarget, Object aGeometry, ArrayList<StringBuilder> aLabels, String aText, int aPos,
                                        Object aCodedObject, ILinMilitarySymbolStyle aStyle) {
    if (aText.startsWith(MODIFIER_DELIMITER, aPos)) {
      String[] modifierValue = new String[]{null};
      aPos = evaluateModifier(aStyleTarget, aGeometry, aText, aCodedObject, aStyle, aPos, modifierValue);
      // A null value appends nothing, but the cursor still moves past the token.
      if (modifierValue[0] != null) {
        aLabels.get(aLabels.size() - 1).append(modifierValue[0]);
      }
    }
    return aPos;
  }

  /**
   * Maps a JSON key to the modifier name of the coded object's standard, skipping the lookup for
   * geometry modifiers.
   */
  private static String resolveModifierName(String aJsonKey, Object aCoded) {
    if (GEOMETRY_MODIFIERS.contains(aJsonKey)) {
      return aJsonKey;
    } else {
      return MilitarySymbolConverter.fromStandard(Symbology.getStandard(aCoded)).getModifiers().getByJsonKey(aJsonKey).getName();
    }
  }

  /**
   * Reads the token whose opening delimiter is at aPos and writes its value, or null, into
   * aModifierValue[0]. Returns the position just past the closing delimiter.
   */
  private static int evaluateModifier(Object aStyleTarget, Object aGeometry, String aText, Object aCodedObject,
                                      ILinMilitarySymbolStyle aStyle, int aPos, String[] aModifierValue) {
    int fromIndex = aPos + MODIFIER_DELIMITER.length();
    int subSelectorIndex = aText.indexOf(":", fromIndex);
    int endIndex = aText.indexOf(MODIFIER_DELIMITER, fromIndex);
    if (endIndex == -1) {
      throw new IllegalArgumentException(aCodedObject + ": no modifier delimiter " + MODIFIER_DELIMITER + " for modifier at position " + aPos +
                                         " in line:\n" + aText);
    }
    // A colon counts as a sub-selector only when it falls inside this token. A colon after the
    // closing delimiter belongs to later text.
    boolean subSelection = subSelectorIndex != -1 && subSelectorIndex < endIndex;
    String modifier = subSelection ? aText.substring(fromIndex, subSelectorIndex) : aText.substring(fromIndex, endIndex);
    modifier = resolveModifierName(modifier, aCodedObject);

    // The default format keeps up to two fraction digits and adds an "m" suffix, so 12.5 becomes
    // "12.5m". The style's distance format replaces it when set.
    if ("Width".equalsIgnoreCase(modifier)) {
      DecimalFormat decimalFormat = new DecimalFormat();
      decimalFormat.setPositiveSuffix("m");
      decimalFormat.setNegativeSuffix("m");
      decimalFormat.setMaximumFractionDigits(2);
      Format distanceFormat = aStyle.getDistanceFormat() == null ? decimalFormat : aStyle.getDistanceFormat();
      Double width = computeWidth(aStyleTarget, aGeometry);
      // A missing width is an error, whereas a missing angle only yields null.
      if (width == null) {
        throw new IllegalArgumentException(aCodedObject + ": width is not defined for geometry " + aGeometry);
      }
      aModifierValue[0] = distanceFormat.format(width);
    } else if ("StartAngle".equalsIgnoreCase(modifier)) {
      DecimalFormat decimalFormat = new DecimalFormat();
      decimalFormat.setMaximumFractionDigits(0);
      Format angleFormat = aStyle.getAngleFormat() == null ? decimalFormat : aStyle.getAngleFormat();
      // (810 - a) % 360 equals 90 - a mapped into 0..360 for a up to 810. A start angle of 0 gives
      // 90, and 90 gives 0.
      if (aGeometry instanceof ILcdArc) {
        aModifierValue[0] = angleFormat.format((810.0 - ((ILcdArc) aGeometry).getStartAngle()) % 360);
      } else if (aGeometry instanceof ILcdArcBand) {
        aModifierValue[0] = angleFormat.format((810.0 - ((ILcdArcBand) aGeometry).getStartAngle()) % 360);
      } else if (aGeometry instanceof ILcdSurface && ((ILcdSurface) aGeometry).getExteriorRing() instanceof ILcdArcBand) {
        aModifierValue[0] = angleFormat.format((810.0 - ((ILcdArcBand) ((ILcdSurface) aGeometry).getExteriorRing()).getStartAngle()) % 360);
      } else {
        // Geometries other than arcs give no value, so the token prints nothing and a condition on
        // it is false.
        aModifierValue[0] = null;
      }
    } else if ("EndAngle".equalsIgnoreCase(modifier)) {
      DecimalFormat decimalFormat = new DecimalFormat();
      decimalFormat.setMaximumFractionDigits(0);
      Format angleFormat = aStyle.getAngleFormat() == null ? decimalFormat : aStyle.getAngleFormat();
      if (aGeometry instanceof ILcdArc) {
        ILcdArc geometry = (ILcdArc) aGeometry;
        // The end angle is start plus arc angle with the same conversion. Start 0 and arc 90 give
        // (810 - 90) % 360 = 0.
        aModifierValue[0] = angleFormat.format((810.0 - (geometry.getStartAngle() + geometry.getArcAngle())) % 360);
      } else if (aGeometry instanceof ILcdArcBand) {
        ILcdArcBand geometry = (ILcdArcBand) aGeometry;
        aModifierValue[0] = angleFormat.format((810.0 - (geometry.getStartAngle() + geometry.getArcAngle())) % 360);
      } else if (aGeometry instanceof ILcdSurface && ((ILcdSurface) aGeometry).getExteriorRing() instanceof ILcdArcBand) {
        ILcdArcBand arcBand = (ILcdArcBand) ((ILcdSurface) aGeometry).getExteriorRing();
        aModifierValue[0] = angleFormat.format((810.0 - (arcBand.getStartAngle() + arcBand.getArcAngle())) % 360);

      } else {
        aModifierValue[0] = null;
      }
    } else {
      // Every other modifier is read from the coded object through the painter utility.
      aModifierValue[0] = TLinSymbologyPainterUtility.getTextModifierValue(aCodedObject, aStyle, modifier);
    }
    // "@A:1@" with value "x:y:z" gives "y", and an index past the last part gives null. A
    // non-numeric selector makes Integer.parseInt throw NumberFormatException.
    if (aModifierValue[0] != null && subSelection) {
      int modifierSubSelector = Integer.parseInt(aText.substring(subSelectorIndex + 1, endIndex));
      String[] modifierParts = aModifierValue[0].split(":");
      if (modifierSubSelector < modifierParts.length) {
        aModifierValue[0] = modifierParts[modifierSubSelector];
      } else {
        aModifierValue[0] = null;
      }
    }
    aPos = endIndex + MODIFIER_DELIMITER.length();
    return aPos;
  }

  /**
   * For military symbol shapes, the shape width is used, and it is doubled and scaled by
   * widthFactor when the styler geometry type is BUFFER, so width 100 with factor 1.5 gives 300.
   * Otherwise a buffer width is doubled, checking the style target before the geometry, and null
   * is returned when none applies.
   */
  private static Double computeWidth(Object aStyleTarget, Object aGeometry) {
    if (aStyleTarget instanceof ILcdMS2525bShape || aStyleTarget instanceof ILcdAPP6AShape) {
      //  ILcdMS2525bShape / ILcdAPP6AShape-specific widths
      SymbologyNode symbolNode = SymbologyNode.fromCodedObject(aStyleTarget);
      // A missing "geometry" tree falls back to the empty tree, which leaves the type null and the
      // width unscaled.
      TLinPropertyTree geometry = symbolNode.getStylerTree().getTree("geometry", TLinPropertyTree.EMPTY_TREE);
      TLinSingleGeometryPainter.GeometryType geometryType = geometry.getEnum(TLinSingleGeometryPainter.GeometryType.class,
                                                                             "type", null);
      double width = TLinSymbologyPainterUtility.getShapeWidth(aStyleTarget);
      if (geometryType == TLinSingleGeometryPainter.GeometryType.BUFFER) {
        width = width * geometry.getDouble("widthFactor", 1) * 2;
      }
      return width;
    } else {
      if (aStyleTarget instanceof ILcdGeoBuffer) {
        return ((ILcdGeoBuffer) aStyleTarget).getWidth() * 2;
      }else
      if (aStyleTarget instanceof TLcdLonLatBuffer) {
        return ((TLcdLonLatBuffer) aStyleTarget).getWidth() * 2;
      }else
      if (aGeometry instanceof ILcdGeoBuffer) {
        return ((ILcdGeoBuffer) aGeometry).getWidth() * 2;
      }else
      if (aGeometry instanceof TLcdLonLatBuffer) {
        return ((TLcdLonLatBuffer) aGeometry).getWidth() * 2;
      }
    }
    return null;
  }

  /**
   * Consumes the separator and opens a new, empty label that later helpers append to.
   */
  private static int parseNewline(ArrayList<StringBuilder> aLabels, String aText, int aPos) {
    if (aText.startsWith(LINE_SEPARATOR, aPos)) {
      aLabels.add(new StringBuilder());
      aPos += LINE_SEPARATOR.length();
    }
    return aPos;
  }

  /**
   * Copies text from aPos up to the nearest special token or the end. For example, "ab@X@" from 0
   * appends "ab" and returns 2, and it returns aPos unchanged when a token starts there.
   */
  private static int parsePlainText(ArrayList<StringBuilder> aLabels, String aText, int aPos) {
    int minSpecialPos = aText.length();
    for (String special : SPECIAL_TOKENS) {
      if (aText.startsWith(special, aPos)) {
        return aPos;
      }
      int specialPos = aText.indexOf(special, aPos);
      if (specialPos != -1) {
        minSpecialPos = Math.min(specialPos, minSpecialPos);
      }
    }
    aLabels.get(aLabels.size() - 1).append(aText, aPos, minSpecialPos);
    return minSpecialPos;
  }
}

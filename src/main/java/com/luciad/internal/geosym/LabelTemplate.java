/*
 * Describes how to build a label from a feature: an expression resolved through SymbolResolver, an
 * optional integer-keyed lookup table, a prefix and a suffix, and fixed layout values. toLabel
 * produces a new LabelInfo on every call.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.AttributeSource;

import java.awt.Color;
import java.util.Map;

/**
 * Internal class used for text labels.
 */
public class LabelTemplate {

  private String expression;
  private String prefix;
  private String suffix;
  private int horizontalOffset;
  private int verticalOffset;
  private Color color;
  private int verticalAlign;
  private int size;
  private int horizontalAlign;
  private int direction;
  private int numericLookup;
  /**
   * Optional; when null, toLabel skips the code-to-text replacement.
   */
  private Map<Integer, String> lookupTable;

  public LabelTemplate(String expression,
                       int horizontalOffset,
                       int verticalOffset,
                       int size,
                       int horizontalAlign,
                       Color color,
                       int verticalAlign,
                       int direction,
                       String prefix,
                       String suffix,
                       int numericLookup,
                       Map<Integer, String> lookupTable) {
    this.expression = expression;
    this.horizontalOffset = horizontalOffset;
    this.verticalOffset = verticalOffset;
    this.size = size;
    this.horizontalAlign = horizontalAlign;
    this.color = color;
    this.verticalAlign = verticalAlign;
    this.direction = direction;
    this.prefix = prefix;
    this.suffix = suffix;
    this.numericLookup = numericLookup;
    this.lookupTable = lookupTable;
  }

  /**
   * A null resolution becomes the empty string. When a lookup table is present and the value
   * parses as an integer that has an entry, the entry replaces it: value 3 with table {3=Bridge}
   * gives prefix + Bridge + suffix. Non-numeric values and missing keys keep the resolved text.
   */
  public LabelInfo toLabel(AttributeSource source, SymbolSettings settings) {
    Object resolved = SymbolResolver.lookupSymbol(expression, source, settings);
    String value = resolved == null ? "" : resolved.toString();

    if (lookupTable != null) {
      try {
        int key = Integer.parseInt(value);
        String tableValue = lookupTable.get(key);
        if (tableValue != null) {
          value = tableValue;
        }
      } catch (NumberFormatException e) {
        // ignore
      }
    }

    return LabelInfo.create(prefix + value + suffix, horizontalOffset, verticalOffset, size,
                                horizontalAlign, color, verticalAlign, direction);
  }

  public String getExpression() {
    return expression;
  }
}

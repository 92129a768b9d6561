/*
 * Holds the drawing data of one symbol rule: a symbol code for each geometry kind, label
 * templates, draw order, category and label text, and reports for each SymbolType whether a code
 * exists and what it is.
 */
package com.luciad.internal.geosym;

import java.util.List;

public class SymbolDefinition {
  private String pointSymbol;
  private String lineSymbol;
  private String areaSymbol;
  private List<LabelTemplate> parts;
  private int drawOrder;
  private int category;
  private String labelText;

  /**
   * Arguments come in a different order than the fields: the sixth argument is the label text and
   * the seventh is the category.
   */
  public SymbolDefinition(String point, String line, String area, List<LabelTemplate> parts, int drawOrder, String labelText, int category) {
    this.pointSymbol = point;
    this.lineSymbol = line;
    this.areaSymbol = area;
    this.parts = parts;
    this.drawOrder = drawOrder;
    this.category = category;
    this.labelText = labelText;
  }

  public String getPointSymbol() {
    return pointSymbol;
  }

  public String getLineSymbol() {
    return lineSymbol;
  }

  public String getAreaSymbol() {
    return areaSymbol;
  }

  public int getDrawOrder() {
    return drawOrder;
  }

  public String getLabelText() {
    return labelText;
  }

  public int getCategory() {
    return category;
  }

  public List<LabelTemplate> getParts() {
    return parts;
  }

  /**
   * LABEL reaches the default branch and throws IllegalArgumentException; label data is read
   * through getParts instead.
   */
  public String getSymbol(SymbolType forType) {
    switch (forType) {
      case POINT:
        return pointSymbol;
      case LINE:
        return lineSymbol;
      case AREA:
        return areaSymbol;
      default:
        throw new IllegalArgumentException("Unsupported symbol type");
    }
  }

  /**
   * A null code means there is no symbol of that kind, and LABEL counts only when at least one
   * template exists.
   */
  public boolean hasSymbol(SymbolType forType) {
    switch (forType) {
      case POINT:
        return pointSymbol != null;
      case LINE:
        return lineSymbol != null;
      case AREA:
        return areaSymbol != null;
      case LABEL:
        return parts != null && !parts.isEmpty();
      default:
        throw new IllegalArgumentException("Unsupported symbol type");
    }
  }

}

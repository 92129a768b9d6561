/*
 * Holds one collected shape with its style and four strategies that paint it later: a text styler,
 * a style contributor, an element painter and a shape provider. Only the graphic is required,
 * while the style and each strategy may be null. getStyle wraps the style in Optional, so callers
 * must handle its absence. The properties map starts empty and is the only mutable state, which
 * lets strategies attach data to a symbol.
 */
package com.luciad.internal.symbology.styled;

import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.common.view.canvas.CanvasGraphic;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class StyledSymbol<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption> {

  private final CanvasGraphic<CodedType, GeometryType> symbol;
  private final SymbologyStyleType style;
  private final TextStyler<CodedType, GeometryType, SymbologyStyleType> styler;
  private final StyleContributor<CodedType, GeometryType, SymbologyStyleType> painter;
  private final ElementPainter<CodedType, GeometryType, SymbologyStyleType> batchPainter;
  private final ShapeProvider<CodedType, GeometryType, SymbologyStyleType> shapeProvider;
  private final Map<String, Object> properties = new HashMap<>();

  public StyledSymbol(
      CanvasGraphic<CodedType, GeometryType> aSymbol,
      SymbologyStyleType aStyle,
      TextStyler<CodedType, GeometryType, SymbologyStyleType> aStyler,
      StyleContributor<CodedType, GeometryType, SymbologyStyleType> aPainter,
      ElementPainter<CodedType, GeometryType, SymbologyStyleType> aBatchPainter,
      ShapeProvider<CodedType, GeometryType, SymbologyStyleType> aShapeProvider) {
    // A null graphic fails at once with this message, whereas the other arguments are stored
    // without checks.
    symbol = Objects.requireNonNull(aSymbol, "Symbol cannot be null.");
    style = aStyle;
    styler = aStyler;
    painter = aPainter;
    batchPainter = aBatchPainter;
    shapeProvider = aShapeProvider;
  }

  public CanvasGraphic<CodedType, GeometryType> getSymbol() {
    return symbol;
  }

  /**
   * The Optional is built on each call, and it is empty when drawShape found no style.
   */
  public Optional<SymbologyStyleType> getStyle() {
    return Optional.ofNullable(style);
  }

  public TextStyler<CodedType, GeometryType, SymbologyStyleType> getStyler() {
    return styler;
  }

  public StyleContributor<CodedType, GeometryType, SymbologyStyleType> getPainter() {
    return painter;
  }

  public ElementPainter<CodedType, GeometryType, SymbologyStyleType> getBatchPainter() {
    return batchPainter;
  }

  public ShapeProvider<CodedType, GeometryType, SymbologyStyleType> getShapeProvider() {
    return shapeProvider;
  }

  /**
   * The map itself is returned, not a copy, so a change made through one caller is seen by every
   * holder of this symbol.
   */
  public Map<String, Object> getProperties() {
    return properties;
  }

  @Override
  public String toString() {
    return "Styled[" + symbol + "]";
  }
}

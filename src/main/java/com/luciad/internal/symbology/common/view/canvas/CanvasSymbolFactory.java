/*
 * Declares a factory that is generic in the symbol type T. Primitives such as dots, boxes, bars,
 * bands, arrows, polylines, labels and icons are created from sizes, colors, fonts and stroke
 * settings. Existing symbols can then be combined, stacked or transformed into new T values. The
 * two varargs defaults only adapt arrays to the list-based combine and stack methods.
 */
package com.luciad.internal.symbology.common.view.canvas;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;

/**
 * Factory for creating 2D canvas-based symbols, and for combining and transforming these symbols.
 */
public interface CanvasSymbolFactory<T> {

  /**
   * Creates a dot with the given size.
   */
  T createDot(double size);

  T createRoundedBox(double width, double height, double cornerSize, double cornerRotation, double edgeStroke, Color edgeColor, boolean dashedLine, double dashLength, Color dashColor);

  T createLine(double left, double top, double right, double bottom, Color fillColor, double edgeStroke, Color edgeColor);

  T createHatchedBox(double left, double top, double right, double bottom, Color fillColor, Color hatchColor, double hatchSteps, double hatchAngle, Color edgeColor);

  T createBar(double left, double top, double right, double bottom, Color fillColor, double edgeStroke, Color edgeColor);

  T createOutlinedShape(double left, double top, double right, double bottom, double curvedEdges, double edgeOffset, Color fillColor, boolean dashedLine, double dashLength, Color dashColor);

  T createArrow(double left, double top, double right, double bottom, Color fillColor, double edgeStroke, Color edgeColor);

  /**
   * The head's shape is chosen by an ArrowStyle constant, and the remaining arguments set its
   * size, angle, fill and edge.
   */
  T createArrowHead(ArrowStyle type, double length, boolean relative, double angle, Color fillColor, double edgeStroke, double headCornerSize, Color edgeColor);

  T createTailedArrow(ArrowStyle type, double angle, double tailWidth, double tailLength, boolean relative, double edgeStroke, Color fillColor, double edgeWidth, Color edgeColor);

  T createPolygonSymbol(double left, double top, double right, double bottom, double cornerSize, double sideStroke, Color fillColor, double edgeStroke, Color edgeColor);

  T createFilledBand(double left, double top, double right, double bottom, double sweep, Color fillColor, double edgeStroke, Color edgeColor);

  T createPolyline(double[] x, double[] y, boolean outlined, double dashLength, Color dashColor, double edgeStroke, Color edgeColor);

  T createLabel(String text, boolean bold, boolean italic, double textSize, Font font, Color fillColor, double edgeStroke, Color edgeColor);

  T createMultiLineLabel(String[] text, boolean bold, boolean italic, double textSize, Font font, Color fillColor, double edgeStroke, Color edgeColor);

  /**
   * Creates a symbol that draws the given icon.
   */
  T createIcon(ILcdIcon icon);

  /**
   * Combines one or more symbols without any transformation.
   */
  default T combineArray(T... symbols) {
    // Arrays.asList gives a fixed-size list view over the same array, so combine receives the
    // symbols in argument order; a call with no arguments passes an empty list.
    return combine(Arrays.asList(symbols));
  }

  /**
   * Combines one or more symbols without any transformation.
   */
  T combine(List<T> symbols);

  default T stackArray(T... symbols) {
    // Same varargs adapter as combineArray, but forwards to stack instead of combine.
    return stack(Arrays.asList(symbols));
  }

  T stack(List<T> symbol);

  /**
   * Each transformation takes a symbol and returns a symbol of the same type, so calls can be
   * nested, such as rotate(angle, translate(left, top, s)).
   */
  T withShadow(T symbol);

  T translate(double left, double top, T symbol);

  T scale(T symbol, double scale);

  T rotate(double angle, T symbol);

  T flipHorizontal(T symbol);

  T flipVertical(T symbol);

}

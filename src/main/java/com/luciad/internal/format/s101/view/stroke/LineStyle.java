package com.luciad.internal.format.s101.view.stroke;

import com.luciad.internal.format.s101.view.geometry.LineCap;
import com.luciad.internal.format.s101.view.geometry.LineJoin;
import com.luciad.internal.format.s101.view.geometry.LineSpec;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Line style used to draw line objects, areas, and point objects.
 */
public class LineStyle extends LabelBase {

  /**
   * The line style definition: interval length, dashes and symbols.
   */
  private final LineSpec lineSpec;

  /**
   * The width of the line in pixels.
   */
  private final double width;

  /**
   * The color used to style the line.
   */
  private final Color color;

  /**
   * Specifies how the line ends.
   */
  private final LineCap cap;

  /**
   * Specifies how the line should be joined when forming a sharp angle.
   */
  private final LineJoin join;

  /**
   * Offset in pixels of the entire line.
   */
  private final double offset;

  /**
   * Decorations to draw at the start of the line.
   */
  private final List<DashSegment> startDecorations = new ArrayList<>();

  /**
   * Decorations to draw at the end of the line.
   */
  private final List<DashSegment> endDecorations = new ArrayList<>();

  /**
   * Amount of distance (in pixels) traveled along the line to begin rendering the dash pattern.
   */
  private final double phase;

  public LineStyle(LineSpec lineSpec,
                   double width,
                   Color color,
                   LineCap cap,
                   LineJoin join,
                   double offset) {
    // Uses no decorations and a phase of 0, so the dash pattern starts at the start of the line.
    this(lineSpec, width, color, cap, join, offset, Collections.emptyList(), Collections.emptyList(), 0);
  }

  /**
   * The decoration lists may hold any DashSegment kind: gaps, line pieces or symbol elements.
   */
  public LineStyle(LineSpec lineSpec,
                   double width,
                   Color color,
                   LineCap cap,
                   LineJoin join,
                   double offset,
                   List<DashSegment> startDecorations,
                   List<DashSegment> endDecorations,
                   double phase) {
    this.lineSpec = lineSpec;
    this.width = width;
    this.color = color;
    this.cap = cap;
    this.join = join;
    this.offset = offset;
    // Copies the given lists, so later changes to the caller's lists do not affect this style. A
    // null list throws NullPointerException.
    this.startDecorations.addAll(startDecorations);
    this.endDecorations.addAll(endDecorations);
    this.phase = phase;
  }

  /**
   * The line style definition: interval length, dashes and symbols.
   *
   * @return The line style definition.
   */
  public LineSpec getLineSpec() {
    return lineSpec;
  }

  /**
   * The width of the line in pixel.
   *
   * @return The width of the line in pixel.
   */
  public double getWidth() {
    return width;
  }

  /**
   * The color used to style the line.
   *
   * @return The color used to style the line.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Specifies how the line ends.
   *
   * @return Specifies how the line ends.
   */
  public LineCap getCap() {
    return cap;
  }

  /**
   * Specifies how the line should join when forming a sharp angle.
   *
   * @return Specifies how the line should join when forming a sharp angle.
   */
  public LineJoin getJoin() {
    return join;
  }

  /**
   * Offset in pixels of the entire line.
   *
   * @return Offset in pixels of the entire line.
   */
  public double getOffset() {
    return offset;
  }

  /**
   * Decorations to draw at the start of the line.
   */
  public List<DashSegment> getStartDecorations() {
    // Returns the internal list, so changes made by the caller alter this style.
    return startDecorations;
  }

  /**
   * Decorations to draw at the end of the line.
   */
  public List<DashSegment> getEndDecorations() {
    // Returns the internal list, so changes made by the caller alter this style.
    return endDecorations;
  }

  /**
   * Amount of distance (in pixels) traveled along the line to begin rendering the dash pattern.
   */
  public double getPhase() {
    return phase;
  }

}

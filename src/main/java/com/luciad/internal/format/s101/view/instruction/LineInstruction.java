/*
 * Draws line features from line-style arguments. Each argument yields one line spec from the
 * style's own line styles, or all matching specs from the catalogue, and each spec is rendered
 * separately. Width and offset are converted from millimetres to pixels and the colour comes from
 * the spec's token. When the spec has dashes, symbols or a non-zero interval, the LineStyle
 * carries a repeating pattern built from dash and symbol segments. When the rule set holds a
 * result geometry that is not valid, the line is drawn as a PathIcon at the shape's focus point
 * instead of along the shape.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.UnitConversion;
import com.luciad.internal.format.s101.view.portrayal.PortrayalCatalogAccess;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbol;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbolCache;
import com.luciad.internal.format.s101.view.geometry.DashSegment;
import com.luciad.internal.format.s101.view.geometry.Geometry;
import com.luciad.internal.format.s101.view.geometry.LineCap;
import com.luciad.internal.format.s101.view.geometry.LineJoin;
import com.luciad.internal.format.s101.view.geometry.LineSpec;
import com.luciad.internal.format.s101.view.geometry.PointSymbol;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.internal.format.s101.view.stroke.DashGapSegment;
import com.luciad.internal.format.s101.view.stroke.DashLineSegment;
import com.luciad.internal.format.s101.view.stroke.IconRotations;
import com.luciad.internal.format.s101.view.stroke.IconStyle;
import com.luciad.internal.format.s101.view.stroke.LineStyle;
import com.luciad.internal.format.s101.view.stroke.StrokeFactory;
import com.luciad.internal.format.s101.view.stroke.SymbolElement;
import com.luciad.internal.format.s101.view.symbol.PathIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LineInstruction extends Instruction {

  private static final String LINE_INSTRUCTION           = "LineInstruction";
  private static final String LINE_INSTRUCTION_UNSUPPRESSED = "LineInstructionUnsuppressed";

  private final PortrayalCatalogAccess symbolSource;
  private final SvgSymbolCache symbolFactory;
  /**
   * Built from the symbol cache; used only when a line is drawn as a PathIcon.
   */
  private final StrokeFactory textFactory;
  private final boolean suppressed;

  public LineInstruction(PortrayalCatalogAccess symbolSource, SvgSymbolCache symbolFactory) {
    // The two-argument form uses suppressed=true and so answers to "LineInstruction".
    this(symbolSource, symbolFactory, true);
  }

  public LineInstruction(PortrayalCatalogAccess symbolSource, SvgSymbolCache symbolFactory, boolean suppressed) {
    // The flag picks the key this instance answers to.
    super(suppressed ? LINE_INSTRUCTION : LINE_INSTRUCTION_UNSUPPRESSED);
    this.symbolSource = symbolSource;
    this.symbolFactory = symbolFactory;
    this.textFactory = new StrokeFactory(symbolFactory);
    this.suppressed = suppressed;
  }

  @Override
  protected void render(String[] arguments, ILcdShape shape, StyleAttributes style, RenderContext context, Renderer collector) {
    // Each spec produces its own render call. No arguments, or arguments that resolve to nothing,
    // draw nothing.
    List<LineSpec> lineSpecs = collectSegments(arguments, style);
    for (LineSpec lineSpec : lineSpecs) {
      double width = UnitConversion.millimetresToPixels(lineSpec.getWidth());
      Color color = symbolSource.getColor(
          lineSpec.getToken(),
          context.getCatalogue(),
          lineSpec.getTransparency()
      );
      LineCap cap = lineSpec.getCap();
      LineJoin join = lineSpec.getJoin();
      double offset = UnitConversion.millimetresToPixels(lineSpec.getOffset());

      double intervalLength = lineSpec.getIntervalLength();
      final LineStyle lineStyle;
      // The plain style is used only for an interval length of 0 with no symbols and no dashes.
      // Otherwise a repeating pattern is built.
      if (intervalLength == 0.0 && lineSpec.getSymbols().isEmpty() && lineSpec.getDashes().isEmpty()) {
        lineStyle = new LineStyle(lineSpec, width, color, cap, join, offset);
      } else {
        // Both builders sort the spec's dash and symbol lists in place, so a spec taken from the
        // style or the catalogue stays reordered after this call.
        List<com.luciad.internal.format.s101.view.stroke.DashSegment> dashes = buildDashPattern(lineSpec.getDashes(), intervalLength);
        List<com.luciad.internal.format.s101.view.stroke.DashSegment> textElements = buildSymbolPlacements(lineSpec.getSymbols(), context, intervalLength);
        // The pattern is as long as the longest of the dash pattern, the symbol pattern and the
        // converted interval length.
        double patternLength = Math.max(Math.max(totalLength(dashes), totalLength(textElements)), UnitConversion.millimetresToPixels(intervalLength));
        lineStyle = new LineStyle(lineSpec, width, color, cap, join, offset, dashes, textElements, patternLength);
      }

      Geometry geometry = style.getRules().getResult();
      // In this branch the path icon is anchored at the shape's focus point, rotated by 0 in the
      // geometry's CRS. The returned point, not the shape, is what gets rendered.
      if (geometry != null && !geometry.isValid()) {
        PathIcon icon = new PathIcon(
            geometry,
            lineStyle,
            textFactory
        );
        IconStyle textStyle = new IconStyle(icon);
        ILcdPoint point = IconRotations.applyRotation(
            shape.getFocusPoint(),
            0.0,
            geometry.getCrs(),
            textStyle
        );
        collector.render(
            context.getFeature(),
            point,
            textStyle,
            style.getRuleContext()
        );
      } else {
        collector.render(
            context.getFeature(),
            shape,
            lineStyle,
            style.getRuleContext()
        );
      }
    }
  }

  /**
   * A line spec among the style's line styles takes precedence. Otherwise the catalogue may supply
   * several styles for one argument.
   */
  private List<LineSpec> collectSegments(String[] arguments, StyleAttributes style) {
    List<LineSpec> specs = new ArrayList<>();
    // Output follows argument order, and one argument can add several catalogue specs.
    for (String argument : arguments) {
      LineSpec spec = style.getLineStyles()
                           .getEntry(argument);
      if (spec != null) {
        specs.add(spec);
      } else {
        specs.addAll(
            symbolSource.loadLineStyles(argument)
        );
      }
    }
    return specs;
  }

  /**
   * Sorts the given list in place by each dash's real start. A negative length means the dash
   * extends backwards from its start position.
   */
  private static List<com.luciad.internal.format.s101.view.stroke.DashSegment> buildDashPattern(
      List<DashSegment> source,
      double patternLength
  ) {
    // Sort key example: a dash with start 5 and length -3 sorts at 2, its real start.
    source.sort(
        Comparator.comparing(
            dash -> dash.getLength() > 0 ? dash.getStart() : dash.getStart() + dash.getLength()
        )
    );

    List<com.luciad.internal.format.s101.view.stroke.DashSegment> dashPattern = new ArrayList<>();

    // pos is the end of the last emitted dash in source units; the remainder after the loop is
    // measured from it.
    double pos = 0;
    for (DashSegment dash : source) {
      // The cut-off tests the raw start position, so a backward dash is dropped once its end point
      // reaches patternLength.
      if (dash.getStart() >= patternLength) {
        break;
      }
      double start = dash.getStart();
      double length = dash.getLength();
      // Normalises a backward dash. Example: start 5 with length -3 becomes start 2 with length 3.
      if (length < 0) {
        start += length;
        length = -length;
      }
      // Clips a dash that runs past patternLength. Example (source units): with patternLength 10,
      // a dash start=2 with length 3 gives a line of 2, then a gap of 3, and pos=5.
      if (start + length > patternLength) {
        length = patternLength - start;
      }
      // A dash that starts before pos overlaps the previous one, so no leading spacing segment is
      // emitted and it follows directly.
      if (pos < start) {
        dashPattern.add(
            new DashLineSegment(UnitConversion.millimetresToPixels(start - pos))
        );
      }
      dashPattern.add(
          new DashGapSegment(UnitConversion.millimetresToPixels(length))
      );
      pos = start + length;
    }

    // The trailing remainder is added only when it is at least one pixel, and never to an empty
    // pattern.
    double extra = UnitConversion.millimetresToPixels(patternLength - pos);
    if (!dashPattern.isEmpty() && extra >= 1.0) {
      dashPattern.add(new DashLineSegment(extra));
    }

    return dashPattern;
  }

  /**
   * Sorts the symbols in place by their position along the pattern.
   */
  private List<com.luciad.internal.format.s101.view.stroke.DashSegment> buildSymbolPlacements(List<PointSymbol> source, RenderContext context, double patternLength) {
    source.sort(
        Comparator.comparing(PointSymbol::getPosition)
    );
    List<com.luciad.internal.format.s101.view.stroke.DashSegment> textElements = new ArrayList<>();

    // pos is the previous symbol's position in millimetres. extra is the width of the previous
    // symbol to the right of its hotspot, in pixels.
    double pos = 0;
    double extra = 0;
    for (PointSymbol textSpec : source) {
      SvgSymbol textSymbol = symbolFactory.getSymbol(
          textSpec.getReference(),
          context.getCatalogue()
      );
      Point hotspot = new Point();
      // Fills hotspot with the symbol's anchor point, which sets where the symbol sits relative to
      // its position along the line.
      textSymbol.anchorPointSFCT(hotspot);

      // Gap example: 40 px between positions, previous icon 20 wide with hotspot x 5 (extra 15),
      // current hotspot x 8, gives 40-15-8=17. The result is negative when symbols are closer than
      // their widths.
      double gap = UnitConversion.millimetresToPixels(textSpec.getPosition() - pos) - extra - hotspot.getX();
      textElements.add(new DashLineSegment(gap));
      // Vertical shift of the hotspot relative to the icon centre. Example: height 20 with hotspot
      // y 4 gives -6.
      textElements.add(new SymbolElement(textSymbol, hotspot.getY() - (textSymbol.getIconHeight() / 2.0)));

      pos = textSpec.getPosition();
      extra = textSymbol.getIconWidth() - hotspot.getX();
    }

    // Trailing spacing up to the pattern length. Example: 50 px remaining with extra 15 gives a
    // segment of 35; it is dropped when below one pixel.
    extra = UnitConversion.millimetresToPixels(patternLength - pos) - extra;
    if (!textElements.isEmpty() && extra >= 1.0) {
      textElements.add(new DashLineSegment(extra));
    }

    return textElements;
  }

  /**
   * Sums the pixel lengths of spacing and dash segments and the icon width of symbol elements;
   * negative gaps shorten the total.
   */
  private static double totalLength(List<com.luciad.internal.format.s101.view.stroke.DashSegment> dashSegments) {
    double length = 0;
    for (com.luciad.internal.format.s101.view.stroke.DashSegment element : dashSegments) {
      if (element instanceof DashGapSegment) {
        length += ((DashGapSegment) element).getLength();
      }
      if (element instanceof DashLineSegment) {
        length += ((DashLineSegment) element).getLength();
      }
      if (element instanceof SymbolElement el) {
        length += el.getSymbol().getIconWidth();
      }
    }
    return length;
  }

}

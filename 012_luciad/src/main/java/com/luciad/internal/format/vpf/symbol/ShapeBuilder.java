/*
 * Turns the drawing callbacks of a CGM symbol visit into one Lightspeed complex stroke line style.
 * Calls such as addSegment, advance, addCircle and addSymbol extend the current stroke element;
 * beginSegment and build flush it, either into the repeated drawn segments or into weighted
 * decorations, and each flush also records a plain fill shape that becomes the fallback outline.
 * Widths, offsets and lengths are multiplied by a scale derived from the symbol width, and a
 * colour and line width set before a flush are consumed by it.
 */
package com.luciad.internal.format.vpf.symbol;

import com.luciad.internal.format.cgm.symbol.CGMSymbol;
import com.luciad.internal.format.cgm.symbol.CGMSymbolVisitor;
import com.luciad.internal.icon.IconConversion;
import com.luciad.view.lightspeed.style.ComplexStrokeLineStyle;
import com.luciad.view.lightspeed.style.ComplexStrokeLineStyleBuilder;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.StrokeQuality;
import com.luciad.view.lightspeed.style.stroke.StrokeElement;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ShapeBuilder extends CGMSymbolVisitor<List<LineStyle>> {

  /**
   * Package-visible so addSymbol can load nested symbols through the same cache.
   */
  final SymbolProvider owner;
  /**
   * The first four characters of the symbol name parsed as an integer; addSymbol compares it
   * against 1516 and 764.
   */
  private final int justification;

  private ArrayList<StrokeElement> segments;
  private ArrayList<StrokeElement> fills;
  /**
   * Non-drawn segments, each mapped to the weight passed as its decoration position in build.
   */
  private HashMap<StrokeElement, Double> weights;
  private Color fillColor;
  private Color symbolColor;
  /**
   * -1 marks an unset width; flushCurrent requires a real width before it records a fill.
   */
  private double lineWidth;
  private double weight;
  private double offset;
  private boolean drawing;
  /**
   * Part of a negative offset moved out of advance, added back as an extra advance when the
   * segment is flushed.
   */
  private double overshoot;
  /**
   * Running length of the current segment, used by flushCurrent to pad the stroke around its
   * offset.
   */
  private double length;
  private int layer;
  private float alpha = 1.0f;
  /**
   * The width converted from millimetres to inches; every pixel value except weight is multiplied
   * by it.
   */
  private final double scale;
  private StrokeElement current;

  public ShapeBuilder(SymbolProvider owner, String name, double width, int layer, float alpha) {
    this.owner = owner;
    this.fillColor = null;
    this.symbolColor = null;
    this.lineWidth = -1d;
    this.weight = 0d;
    this.offset = 0d;
    this.drawing = true;
    this.overshoot = 0d;
    this.length = 0d;
    this.segments = new ArrayList<StrokeElement>();
    this.fills = new ArrayList<StrokeElement>();
    this.weights = new HashMap<StrokeElement, Double>();
    this.current = null;
    // the first 4 characters of the filename represent
    // how the symbol is justified wrt the path
    this.justification = Integer.parseInt(name.substring(0, 4));
    // the scale (line_length) is specified in mm
    this.scale = SymbolProvider.mmToInches(width);
    // the layer for the shapes
    this.layer = layer;
    this.alpha = alpha;
  }

  /**
   * Ends the current segment. A drawn segment is repeated along the line, wrapped in gaps when it
   * has a positive offset; length 10 and offset 3 give gap 3, the stroke, gap 7, with margins 7 on
   * both sides. A non-drawn segment is kept with its weight. Either way a fill shape is added and
   * fillColor and lineWidth are reset; symbolColor stays set.
   */
  private void flushCurrent() {
    if (overshoot > 0d) {
      // Divided by scale because advance multiplies by scale again.
      advance(overshoot / scale);
    }
    if (current != null) {
      if (drawing) {
        // repeat the current stroke along the line
        StrokeElement e = StrokeElement.repeat(1d, current);
        if (offset > 0d) {
          // surround the stroke with gaps for the offset
          StrokeElement dst = StrokeElement.group(StrokeElement.append(new StrokeElement[]{StrokeElement.gap(offset),
              e, StrokeElement.gap(length - offset)}));
          e = StrokeElement.withMargins(length - offset, length - offset, dst);
        }
        segments.add(e);
      } else {
        // keep the weight of this particular line
        weights.put(current, weight);
      }
      // define line width
      if ((fillColor != null || symbolColor != null) && lineWidth != -1) {
        StrokeElement fill = StrokeElement.newShape().lineColor(fillColor != null ? fillColor : symbolColor).lineWidth(lineWidth).relativeLength(1d).build();
        fills.add(fill);
        fillColor = null;
        lineWidth = -1d;
      } else {
        // Reached when a segment exists but neither colour is set or the width is still -1.
        throw new IllegalStateException("Color and/or width was not set");
      }
    }
    current = null;
  }

  @Override
  public void beginSegment(boolean draw) {
    flushCurrent(); // otherwise current shape will be lost
    drawing = draw;

    // reset shaping related fields
    weight = 0d;
    offset = 0d;
    overshoot = 0d;
    length = 0d;
  }

  /**
   * Returns null when no drawn segment exists, even if decorations were recorded. Drawn segments
   * form the regular stroke and fills form the fallback; the white tint only carries the alpha.
   */
  @Override
  public List<LineStyle> build() {
    flushCurrent();

    if (!segments.isEmpty()) {
      // create the line
      StrokeElement line = StrokeElement.combine(segments.toArray(new StrokeElement[segments.size()]));
      StrokeElement outline = StrokeElement.combine(fills.toArray(new StrokeElement[fills.size()]));

      ComplexStrokeLineStyleBuilder builder = ComplexStrokeLineStyle.newBuilder().quality(StrokeQuality.PREFERRED).regular(line).fallback(outline).tint(new Color(1f, 1f, 1f, alpha));
      Iterator<Map.Entry<StrokeElement, Double>> i = weights.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry<StrokeElement, Double> e = i.next();
        builder.decoration(e.getValue(), StrokeElement.asDecoration(e.getKey()));
      }
      builder.zOrder(layer);
      ComplexStrokeLineStyle shape = builder.build();
      segments = new ArrayList<StrokeElement>();
      weights = new HashMap<StrokeElement, Double>();
      return Collections.singletonList((LineStyle) shape);
    } else {
      return null;
    }
  }

  @Override
  public void setFillColor(Color color) {
    fillColor = color;
  }

  @Override
  public void setLineWidth(double pixels) {
    lineWidth = pixels * scale;
  }

  @Override
  public void setOffset(double pixels) {
    offset = pixels * scale;
  }

  /**
   * Stored as given, without the scale applied to widths and offsets.
   */
  @Override
  public void setWeight(double pixels) {
    weight = pixels;
  }

  /**
   * Each new polyline is combined with whatever the current segment already holds, using the
   * colour and width set at this point.
   */
  @Override
  public void addSegment(double pixels) {
    // create the path
    StrokeElement path = StrokeElement.newPolyline().relativeSpan(1d).segmentLength(pixels * scale).width(lineWidth).color(fillColor).build();
    if (current != null) {
      current = StrokeElement.combine(new StrokeElement[]{current, path});
    } else {
      current = path;
    }
  }

  /**
   * Adds a gap of the scaled length. A pending negative offset is folded in here: offset -2 with
   * advance 5 yields a gap of 3 and an overshoot of 2 added at the next flush.
   */
  @Override
  public void advance(double pixels) {
    double length = pixels * scale;

    // handle negative offsets - shift them to the advance here
    if (offset < 0d) {
      length += offset;
      overshoot = -offset;
      offset = 0d;
    }

    this.length += length;
    StrokeElement dst = StrokeElement.gap(Math.abs(length));

    // handle backward direction
    if (length < 0d) {
      current = StrokeElement.withMargins(0d, Math.abs(length), current);
      dst = StrokeElement.withMargins(Math.abs(length), 0d, dst);
    }

    if (current != null) {
      current = StrokeElement.group(StrokeElement.append(new StrokeElement[]{current, dst}));
    } else {
      current = dst;
    }
  }

  /**
   * Adds a shape whose length is the scaled circumference and whose size is the scaled thickness
   * in both directions; its length also counts towards the segment length.
   */
  @Override
  public void addCircle(double circumference, double thickness) {
    double c = circumference * scale;
    length += c;

    StrokeElement circle = StrokeElement.newShape().length(c).size(thickness * scale, thickness * scale)
        .lineWidth(lineWidth).lineColor(fillColor).build();
    if (current != null) {
      current = StrokeElement.append(new StrokeElement[]{current, circle});
    } else {
      current = circle;
    }
  }

  /**
   * Loads the named symbol, sizes it to the rounded scaled length and centres it vertically on the
   * baseline. For icon height 10 and anchor y 3 the centring offset is 2, so with shift 0 and no
   * justification change the vertical offset is -2. Its colour, or default colour, becomes the
   * symbol colour used for the fill.
   */
  @Override
  public void addSymbol(String resource, double pixels, double shift) {
    final int length = (int) (pixels * scale + 0.5);
    this.length += length;

    CGMSymbol cgm = owner.loadSymbol(resource);
    symbolColor = cgm.getIconColor();
    if (symbolColor == null) {
      symbolColor = cgm.getDefaultColor();
    }
    cgm.setIconLength(length);

    // anchor point of the symbol
    Point chp = new Point();
    cgm.anchorPointSFCT(chp);

    // align the center of the symbol with the baseline
    int offset = (cgm.getIconHeight() / 2) - chp.y;

    // shift the baseline by half the line width, depending on the justification
    double baseLine = shift * scale;
    if (justification == 1516) {
      baseLine -= lineWidth / 2d;
    } else if (justification == 764) { // 0764
      baseLine += lineWidth / 2d;
    }

    StrokeElement symbol = StrokeElement.icon(IconConversion.toIcon(cgm)).verticalOffset(baseLine - offset).build();

    if (current != null) {
      current = StrokeElement.append(new StrokeElement[]{current, symbol});
    } else {
      current = symbol;
    }
  }

  /**
   * Delegates to build, so calling it flushes the pending segment as well.
   */
  @Override
  public Object getResult() {
    return build();
  }
}

/*
 * Builds AWT strokes for line styles and caches them by LineSpec. createStroke asks
 * PatternGeometry for the pattern's dash pieces. With none, it uses a BasicStroke that carries the
 * elementary dash array. Otherwise each piece's shape and length is scaled into a ComplexStroke,
 * with a dash-free BasicStroke for the gaps. Either stroke is wrapped in an OffsetStroke when the
 * style's offset is nonzero.
 */
package com.luciad.internal.format.s101.view.stroke;

import com.luciad.internal.format.s101.view.UnitConversion;
import com.luciad.internal.format.s101.view.geometry.LineCap;
import com.luciad.internal.format.s101.view.geometry.LineJoin;
import com.luciad.internal.format.s101.view.geometry.LineSpec;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbolCache;
import com.luciad.util.TLcdPair;
import com.luciad.view.graphics.ComplexStroke;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates a {@link Stroke} for a given {@link LineStyle}. The created strokes are cached per line pattern and reused.
 */
public class StrokeFactory {
  
  /**
   * Keyed only by the LineSpec, so a later style with an equal spec gets the stroke first built
   * for that spec.
   */
  private final Map<LineSpec, Stroke> strokeCache = new HashMap<>();
  private final PatternGeometry geometry;

  public StrokeFactory(SvgSymbolCache symbolManager) {
    this.geometry = new PatternGeometry(symbolManager);
  }

  public Stroke createStroke(LineStyle lineStyle) {
    return strokeCache.computeIfAbsent(lineStyle.getLineSpec(), e -> {
      double offset = lineStyle.getOffset();
      List<TLcdPair<Shape, Double>> dashes = geometry.dashSegments(lineStyle.getLineSpec());
      // Empty when the spec's path, clipped to one interval, is under 0.001 wide.
      if (dashes.isEmpty()) {
        // Fall back on a plain stroke with the elementary dash pattern (cap style etc are observed)
        BasicStroke basicStroke = basicStroke(lineStyle, true);
        return withOffset(basicStroke, offset);
      }

      // This stroke has no dash array; it is only used by the ComplexStroke between the pattern
      // pieces.
      BasicStroke gapDrawingStroke = basicStroke(lineStyle, false);
      
      // Shapes and lengths get the same factor, so each piece still fits its advance length, e.g.
      // a 2.5 piece advances 2.5 * strokeScale.
      double strokeScale = UnitConversion.millimetresToPixels(10);
      Shape[] shapes = new Shape[dashes.size()];
      double[] lengths = new double[dashes.size()];
      for (int i = 0; i < dashes.size(); i++) {
        shapes[i] = AffineTransform.getScaleInstance(strokeScale, strokeScale)
                                   .createTransformedShape(dashes.get(i).getKey());
        lengths[i] = dashes.get(i).getValue() * strokeScale; 
      }

      ComplexStroke dashing = new ComplexStroke(shapes, lengths, true, gapDrawingStroke, 1, null);
      return withOffset(dashing, offset);
    });
  }

  private static BasicStroke basicStroke(LineStyle lineStyle, boolean drawDashes) {
    float lineWidth = (float) lineStyle.getWidth();
    LineCap cap = lineStyle.getCap();
    LineJoin join = lineStyle.getJoin();
    // Gap and line segments both add their length in list order, so BasicStroke reads them as
    // alternating on and off lengths; any other segment type leaves a 0 entry.
    List<DashSegment> elementaryDashes = lineStyle.getStartDecorations();
    
    // Convert the S101 line cap to java.awt.BasicStroke cap
    int c;
    switch (cap) {
      case Butt:
        c = BasicStroke.CAP_BUTT;
        break;
      case Round:
        c = BasicStroke.CAP_ROUND;
        break;
      case Square:
        c = BasicStroke.CAP_SQUARE;
        break;
      default:
        throw new IncompatibleClassChangeError(); 
    }

    // Convert the S101 line join to java.awt.BasicStroke join
    int j;
    switch (join) {
      case Miter:
        j = BasicStroke.JOIN_MITER;
        break;
      case Round:
        j = BasicStroke.JOIN_ROUND;
        break;
      case Bevel:
        j = BasicStroke.JOIN_BEVEL;
        break;
      default:
        throw new IncompatibleClassChangeError();
    }

    // Used by BasicStroke only for miter joins.
    final float miterLimit = 10;

    // Lengths of the elementary dash segments
    float[] dashes = new float[elementaryDashes.size()];
    for (int i = 0; i < elementaryDashes.size(); i++) {
      DashSegment dashSegment = elementaryDashes.get(i);
      if (dashSegment instanceof DashGapSegment) {
        double length = ((DashGapSegment) dashSegment).getLength();
        dashes[i] = (float) length;
      } else if (dashSegment instanceof DashLineSegment) {
        double length = ((DashLineSegment) dashSegment).getLength();
        dashes[i] = (float) length;
      }
    }
    
    // A null dash array draws a solid line, as it does for the gap stroke and for styles with no
    // elementary dashes.
    return new BasicStroke(lineWidth, c, j, miterLimit,
                           (drawDashes && dashes.length > 0) ? dashes : null, 0);
  }

  private static Stroke withOffset(Stroke stroke, double offset) {
    // Only an offset of exactly 0 skips the wrapper; negative offsets shift to the other side of
    // the path.
    return offset != 0 ? new OffsetStroke(stroke, offset) : stroke;
  }
}

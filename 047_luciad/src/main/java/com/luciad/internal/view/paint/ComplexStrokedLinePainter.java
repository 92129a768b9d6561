package com.luciad.internal.view.paint;

import com.luciad.internal.view.paint.pattern.CompositePattern;
import com.luciad.internal.view.paint.pattern.OverlayStrokePattern;
import com.luciad.internal.view.paint.pattern.Pattern2;
import com.luciad.internal.view.paint.pattern.PatternBaseSupport;
import com.luciad.internal.view.paint.pattern.RenderMode;
import com.luciad.internal.view.paint.pattern.SymbolPattern;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.HorizontalAlignment;
import com.luciad.view.graphics.LabelGeometry;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Helper class for decorating path-shaped Graphics with a
 * <code>ComplexStrokedLineStyle</code>.
 */
public class ComplexStrokedLinePainter {

  // Avoid small arrow heads
  private static final double MIN_ARROW_SCALE = 30;
  /**
   * Bit in the flags argument that selects RenderMode.HALO instead of RenderMode.REGULAR for every
   * pattern and decoration drawn.
   */
  public static final int HALO_FLAG = 0x10000000;

  private ComplexStrokedLinePainter() {
    throw new IllegalStateException("Static class, not to be instantiated");
  }

  /**
   * Draws a set of polylines to the Graphics2D as specified by the <code>ComplexStrokedLineStyle</code>
   *
   * @param g Graphics to draw with
   * @param polylines <code>LabelGeometry</code> the geometry to be drawn
   * @param style <code>ComplexStrokedLineStyle</code> describing the line style to be painted
   * @param flags painter hints
   */
  public static void drawPolylines(Graphics2D g, LabelGeometry polylines, ComplexStrokedLineStyle style, int flags) {
    openPaths(polylines).forEach(decorationConsumer(g, style, flags));
  }

  /**
   * Draws a set of closed polylines to the Graphics2D as specified by the <code>ComplexStrokedLineStyle</code>
   *
   * @param g Graphics to draw with
   * @param polylines <code>LabelGeometry</code> the geometry to be drawn
   * @param style <code>ComplexStrokedLineStyle</code> describing the line style to be painted
   * @param flags painter hints
   */
  public static void drawClosedPolylines(Graphics2D g, LabelGeometry polylines, ComplexStrokedLineStyle style, int flags) {
    createPathStream(polylines, true).forEach(decorationConsumer(g, style, flags));
  }

  /**
   * Draws a polyline ellipse outline to the Graphics2D as specified by the specified <code>ComplexStrokedLineStyle</code>.
   * The ellipse is an open polyline, with no linking between the start and end point.
   *
   * @param g Graphics to draw with
   * @param poly <code>EllipseShape</code> the geometry to be drawn
   * @param style <code>ComplexStrokedLineStyle</code> describing the line style to be painted
   * @param flags painter hints
   */
  public static void drawShape(Graphics2D g, ILcdPointList poly, ComplexStrokedLineStyle style, int flags) {
    decorationConsumer(g, style, flags).accept(toPath(poly, false));
  }

  /**
   * Draws a polyline ellipse outline to the Graphics2D as specified by the specified <code>ComplexStrokedLineStyle</code>
   * The ellipse is a closed polyline, with an additional line between the start and end point.
   *
   * @param g Graphics to draw with
   * @param poly <code>EllipseShape</code> the geometry to be drawn
   * @param style <code>ComplexStrokedLineStyle</code> describing the line style to be painted
   * @param flags painter hints
   */
  public static void drawClosedShape(Graphics2D g, ILcdPointList poly, ComplexStrokedLineStyle style, int flags) {
    decorationConsumer(g, style, flags).accept(toPath(poly, true));
  }

  /**
   * Returns a stream of the open polylines described by a LabelGeometry. The paths are only
   * created when consumed.
   *
   * @param polylines <code>LabelGeometry</code> the geometry to be drawn
   */
  public static Stream<PatternCursor> openPaths(LabelGeometry polylines) {
    return createPathStream(polylines, false);
  }

  private static Stream<PatternCursor> createPathStream(LabelGeometry polylines, boolean closed) {
    return StreamSupport.stream(
        Spliterators.spliteratorUnknownSize(new PolylineIterator(polylines, closed), Spliterator.ORDERED), false);
  }

  /**
   * The parameter receives the full flags value, not just the halo bit. Pure stroke control is set
   * again before each path, so it also applies to paths drawn after other code has changed the
   * hint.
   */
  private static Consumer<PatternCursor> decorationConsumer(Graphics2D g, ComplexStrokedLineStyle style, int halo) {
    return path -> {
      g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      drawStrokedPath(g, path, style, halo);
    };
  }

  /**
   * Transforms the <code>EllipseShape</code> geometry to a <code>PatternCursor</code> representing the contours of the
   * polygon, optionally closing the polygon if <code>linkEnds</code> is <code>true</code>.
   */
  private static PatternCursor toPath(ILcdPointList polygonShape, boolean linkEnds) {
    // With linkEnds one extra point is reserved for a copy of point 0. For example, 4 ellipse
    // points closed give 10 doubles, and the last pair equals the first.
    double[] coordinates = new double[(polygonShape.getPointCount() + (linkEnds ? 1 : 0)) * 2];
    for (int i = 0; i < polygonShape.getPointCount(); i++) {
      coordinates[2 * i] = polygonShape.getPoint(i).getX();
      coordinates[2 * i + 1] = polygonShape.getPoint(i).getY();
    }

    if (linkEnds) {
      coordinates[coordinates.length - 2] = polygonShape.getPoint(0).getX();
      coordinates[coordinates.length - 1] = polygonShape.getPoint(0).getY();
    }
    return new PatternCursor(coordinates, 0, coordinates.length);
  }

  /**
   * Paths shorter than 1 draw nothing, not even decorations. The cursor is shared: the pattern
   * pass advances it, and each decoration rewinds it.
   */
  private static void drawStrokedPath(Graphics2D gr, PatternCursor path, ComplexStrokedLineStyle pattern, int halo) {
    // When there is no primary pattern the secondary one is used for both roles. The style
    // constructor never leaves the secondary pattern null.
    Pattern2 pat = pattern.getPrimaryPattern() != null ? pattern.getPrimaryPattern() : pattern.getSecondaryPattern();
    Pattern2 unstrokedPat = pattern.getSecondaryPattern();
    double length = path.getLength();
    if (length < 1) {
      return;
    }

    // Sorted ascending by position; visibleIntervals depends on that order to build the gaps
    // between decorations.
    List<Decoration> decorations = sortDecorations(pattern.getDecorations());

    RenderMode mode = (halo & HALO_FLAG) != 0 ? RenderMode.HALO : RenderMode.REGULAR;

    if ((halo & 0x00000020) != 0) {
      // Drawing outline as part of a polygon, use outline pattern
      drawPatternIntervals(path, gr, mode, decorations, pattern.getOutlinePattern(), unstrokedPat);
    } else {
      drawPatternIntervals(path, gr, mode, decorations, pat, unstrokedPat);
    }

    // An edge arrow is a decoration that sticks out past the path: at position 1 aligned LEFT, or
    // at position 0 aligned RIGHT. Edge arrows need a path of at least MIN_ARROW_SCALE. Any other
    // decoration is skipped when it is longer than the path. Here && binds tighter than ||.
    for (Decoration dec : decorations) {
      boolean edgeArrow = (dec.getPosition() == 1 && dec.getAlignment() == HorizontalAlignment.LEFT) || (dec.getPosition() == 0 && dec.getAlignment() == HorizontalAlignment.RIGHT);
      if (edgeArrow && length < MIN_ARROW_SCALE || !edgeArrow && dec.lengthAt(length) > length) {
        continue;
      }

      // The pattern pass left the cursor further along, so every decoration is placed from the
      // path start.
      path.rewind();

      // The cursor only moves for positions in (0, 1]; otherwise drawDecoration handles placement
      // at the start. Example: position 0.5, CENTER, a 20 long pattern on a 100 long path gives
      // 0.5 - 10/100 = 0.4.
      if (dec.relativePosition(length) > 0 && dec.relativePosition(length) <= 1) {
        path.moveToRelative(dec.relativePosition(length));
      }

      drawDecoration(path, gr, mode, dec, pat, unstrokedPat);
    }
  }

  /**
   * Works on a copy, so the style's own list keeps its order. List.sort is stable, so decorations
   * with equal positions keep their input order.
   */
  private static List<Decoration> sortDecorations(List<Decoration> decorations) {
    List<Decoration> copy = new ArrayList<>(decorations);
    Comparator<Decoration> comparator = Comparator.comparingDouble(Decoration::getPosition);
    copy.sort(comparator);
    return copy;
  }

  /**
   * visibleIntervals also sets each decoration's hidden flag, which drawDecoration reads later.
   * That is why this pass must run before the decoration loop.
   */
  private static void drawPatternIntervals(PatternCursor path, Graphics2D gr, RenderMode mode, List<Decoration> decorations, Pattern2 pat, Pattern2 unstrokedPat) {
    List<double[]> patternIntervals = visibleIntervals(path, decorations);
    pat.setParent(unstrokedPat);
    for (int i = 0; i < patternIntervals.size(); i++) {
      double[] interval = patternIntervals.get(i);
      double currentOffset = path.getOffset();
      // The cursor only moves forward. An interval starting behind the current offset is drawn
      // from where the cursor already is.
      if (currentOffset < interval[0]) {
        double distance = interval[0] - currentOffset;
        path.advance(distance);
      }
      // Passes the interval's end offset, not its length.
      drawPatternInterval(path, gr, mode, pat, unstrokedPat, interval[1]);
    }
  }

  private static void drawPatternInterval(PatternCursor path, Graphics2D gr, RenderMode mode, Pattern2 pat, Pattern2 unstrokedPat, double interval) {
    // Written as !(interval > 0) so that NaN is rejected as well as zero and negative values.
    if (path.isAtEnd() || !(interval > 0)) {
      return;
    }

    // The pattern segments are painted first and the secondary pattern second, over the same
    // range.
    PatternPainter.paintSegments(path, gr, mode, pat, interval);
    PatternPainter.paintAll(path, gr, mode, unstrokedPat, interval);
  }

  /**
   * Returns the parts of the path not covered by a visible decoration. For example, with length
   * 100 and decorations over [10,20] and [50,60], the result is [0,10], [20,50], [60,100]. Hidden
   * decorations leave no gap, and touching intervals add no empty one.
   */
  private static List<double[]> visibleIntervals(PatternCursor path, List<Decoration> decorations) {
    double length = path.getLength();
    List<double[]> result = new ArrayList<>();
    double lastOffset = 0;
    for (Decoration dec : decorations) {
      double[] interval = decorationInterval(path, dec);
      boolean hidden = interval == null;
      dec.setHidden(hidden);
      if (hidden) {
        continue;
      }
      if (interval[0] != lastOffset) {
        result.add(new double[]{lastOffset, interval[0]});
      }
      lastOffset = interval[1];
    }

    if (lastOffset < length) {
      result.add(new double[]{lastOffset, length});
    }

    return result;
  }

  /**
   * Returns null, meaning hidden, when the decoration does not fit in the path. A wrapped
   * decoration only covers the span found between its leading and trailing symbols.
   */
  private static double[] decorationInterval(PatternCursor path, Decoration decoration) {
    double patternLength = path.getLength();
    double length = decoration.lengthAt(patternLength);
    if (length > patternLength || path.getOffset() + length > patternLength) {
      return null;
    } else if (!decoration.isWrapped()) {
      return new double[]{decoration.offsetAt(patternLength), decoration.offsetAt(patternLength) + length};
    }

    double[] boundingRect = patternInterval(path, decoration.getPattern());
    if (boundingRect[0] >= length || boundingRect[0] >= boundingRect[1]) {
      return null;
    } else {
      return new double[]{decoration.offsetAt(patternLength) + boundingRect[0], decoration.offsetAt(patternLength) + boundingRect[1]};
    }
  }

  /**
   * start becomes the end of the leading run of symbols and end the start of the trailing run,
   * both relative to the decoration's offset. The one-element arrays are output slots for the
   * accumulators.
   */
  private static double[] patternInterval(PatternCursor path, Pattern2 pattern) {
    double patternLength = path.getLength();
    double boundsLength = pattern.scaledLength(patternLength);
    double[] start = {0.0};
    double[] end = {boundsLength};
    accumulateForward(start[0], pattern, start, patternLength);
    if (start[0] < boundsLength) {
      accumulateBackward(end[0], pattern, end, patternLength);
    }

    return new double[]{start[0], end[0]};
  }

  /**
   * Returns true only when the pattern is a symbol, directly or through a wrapper. Sequence
   * children advance the offset by their scaled length, and the scan stops at the first child that
   * is not a symbol. Overlay children share one offset and are all visited. A composite itself
   * returns false.
   */
  private static boolean accumulateForward(double offset, Pattern2 pattern, double[] interval, double patternLength) {
    if (pattern instanceof SymbolPattern) {
      double endPoint = offset + pattern.scaledLength(patternLength);
      if (endPoint > interval[0]) {
        interval[0] = endPoint;
      }
      return true;
    } else if (pattern instanceof PatternBaseSupport) {
      return accumulateForward(offset, ((PatternBaseSupport) pattern).getInner(), interval, patternLength);
    } else if (pattern instanceof CompositePattern) {
      if (pattern instanceof OverlayStrokePattern) {
        for (int i = 0; i < ((CompositePattern) pattern).getPatterns().size(); i++) {
          accumulateForward(offset, (Pattern2) ((CompositePattern) pattern).getPatterns().get(i), interval, patternLength);
        }
      } else {
        for (int i = 0; i < ((CompositePattern) pattern).getPatterns().size(); i++) {
          if (!accumulateForward(offset, (Pattern2) ((CompositePattern) pattern).getPatterns().get(i), interval, patternLength)) {
            return false;
          }
          offset += ((Pattern2) ((CompositePattern) pattern).getPatterns().get(i)).scaledLength(patternLength);
        }
      }
    }

    return false;
  }

  /**
   * The mirror of accumulateForward: children are walked from last to first, and the offset moves
   * toward the start.
   */
  private static boolean accumulateBackward(double offset, Pattern2 pattern, double[] interval, double patternLength) {
    if (pattern instanceof SymbolPattern) {
      double startPoint = offset - pattern.scaledLength(patternLength);
      if (startPoint < interval[0]) {
        interval[0] = startPoint;
      }

      return true;
    } else if (pattern instanceof PatternBaseSupport) {
      return accumulateBackward(offset, ((PatternBaseSupport) pattern).getInner(), interval, patternLength);
    } else if (pattern instanceof CompositePattern) {
      if (pattern instanceof OverlayStrokePattern) {
        for (int i = ((OverlayStrokePattern) pattern).getPatterns().size() - 1; i >= 0; i--) {
          accumulateBackward(offset, (Pattern2) ((OverlayStrokePattern) pattern).getPatterns().get(i), interval, patternLength);
        }
      } else {
        for (int i = ((CompositePattern) pattern).getPatterns().size() - 1; i >= 0; i--) {
          if (!accumulateBackward(offset, (Pattern2) ((CompositePattern) pattern).getPatterns().get(i), interval, patternLength)) {
            return false;
          }
          offset -= ((Pattern2) ((CompositePattern) pattern).getPatterns().get(i)).scaledLength(patternLength);
        }
      }
    }

    return false;
  }

  /**
   * Scaled patterns are parented straight to the secondary pattern. Others chain decoration to
   * line pattern to secondary. Hidden wrapped decorations keep their current parent.
   */
  private static void drawDecoration(PatternCursor path, Graphics2D gr, RenderMode mode, Decoration decoration, Pattern2 pat, Pattern2 unstrokedPat) {
    if (decoration.isTrailing()) {
      decoration.getPattern().setParent(unstrokedPat);
    } else if (decoration.isWrapped() && decoration.isHidden()) {
      // nothing to do for hidden wrapped decorations
    } else {
      pat.setParent(unstrokedPat);
      decoration.getPattern().setParent(pat);
    }
    double length = path.getLength();
    // At position 0 with CENTER or RIGHT alignment, the pattern begins before the path start. It
    // is painted backward from the start so only the part on the path shows.
    if (decoration.getPosition() == 0 && decoration.alignmentOffset(length) < 0) {
      // clipping at start
      decoration.getPattern().paintBackward(gr, mode, path, decoration.alignmentOffset(length));

    } else if (decoration.getPosition() == 1 && decoration.offsetAt(length) >= 0) {
      // clipping at end.
      double start = path.startFromEnd(-decoration.alignmentOffset(length));
      // The cursor is moved to the path end so the pattern is painted rotated back from there.
      path.advance(path.getRemaining());
      decoration.getPattern().paintRotated(gr, mode, path, start, decoration.alignmentOffset(length));

    } else {
      decoration.getPattern().paintNext(gr, mode, path);
    }
  }
}

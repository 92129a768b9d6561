package com.luciad.internal.format.s101.view.stroke;

import com.luciad.format.s101.display.DisplayMode;
import com.luciad.internal.format.s101.view.geometry.LineSpec;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbolCache;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdPair;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.ShapeNode;

/**
 * Acquires symbols as {@link Shape}, and pre-calculates paths for {@link LineSpec}s.
 * <p>
 * The paths are calculated once and can then be transformed using affine transforms
 * (see {@link com.luciad.internal.format.s101.view.UnitConversion#millimetresToPixels})
 * to other scales without the need to recalculate.
 */
public class PatternGeometry {
  
  private final SvgSymbolCache provider;
  /**
   * Keyed by symbol reference; filled lazily by symbolShape and never cleared, so every shape is
   * stroked once for the day palette.
   */
  private final Map<String, Shape> shapeCache = new HashMap<>();

  public PatternGeometry(SvgSymbolCache provider) {
    this.provider = provider;
  }

  /**
   * Walks the node tree depth first and appends each shape node's stroked outline without
   * connecting it to the previous one; null children lists are skipped.
   */
  private void appendStrokedShapes(GraphicsNode node, BasicStroke stroke, GeneralPath append) {
    if (node instanceof ShapeNode shapeNode) {
      Shape shape = stroke.createStrokedShape(shapeNode.getShape());
      append.append(shape, false);
    }
    if (node instanceof CompositeGraphicsNode) {
      List<GraphicsNode> children = ((CompositeGraphicsNode) node).getChildren();
      if (children != null) {
        for (GraphicsNode child : children) {
          appendStrokedShapes(child, stroke, append);
        }
      }
    }
  }

  /**
   * Strokes the outlines of all shapes in a {@link GraphicsNode} into a single {@link Shape} containing only fills.
   */
  public synchronized Shape strokeOutline(GraphicsNode node) {
    GeneralPath path = new GeneralPath();
    // Outline width in the symbol's own units; the stroked result holds only fills, so scaling it
    // later scales the outline width too.
    float singlePixelWidth = 0.32f;
    appendStrokedShapes(node, new BasicStroke(singlePixelWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL), path);
    return path;
  }

  private Shape symbolShape(String reference) {
    // Only the geometry is kept, so the palette used here has no effect on colours at draw time.
    return shapeCache.computeIfAbsent(reference, s -> strokeOutline(provider.getSymbol(s, DisplayMode.DAY).getRoot()));
  }

  private final Map<LineSpec, GeneralPath> pathCache = new HashMap<>();

  /**
   * Calculate and return the path for the given {@link LineSpec}: a rectangle for each dash
   * and the stroked outline of each symbol at its position.
   */
  public synchronized GeneralPath linePath(LineSpec e) {
    // The cached path is returned as is, so callers must not modify it or later calls for the same
    // pattern see the change.
    return pathCache.computeIfAbsent(e, pattern -> {

      GeneralPath path = new GeneralPath();
      
      // Lines
      pattern.getDashes()
             .forEach(segment -> {
               double startD = segment.getStart();
               double endD = startD + segment.getLength();
               // A negative dash length gives an end before the start; swapping keeps the
               // rectangle width non-negative.
               if (startD > endD) {
                 double tempD = startD;
                 startD = endD;
                 endD = tempD;
               }
               // The dash is centred on the line axis: a width of 0.4 spans y from -0.2 to 0.2.
               Shape resultingLinePart = new Rectangle2D.Double(startD, -e.getWidth() / 2.0, endD - startD, e.getWidth());
               path.append(resultingLinePart, false);
             });

      // Symbols
      pattern.getSymbols()
             .forEach(symbol -> {
               Shape shape = symbolShape(symbol.getReference());
               // Symbols are placed along the x axis only; their vertical placement comes from the
               // symbol shape itself.
               shape = AffineTransform.getTranslateInstance(symbol.getPosition(), 0).createTransformedShape(shape);
               path.append(shape, false);
             });

      return path;
    });
  }

  /**
   * Returns the x positions that split the pattern into separately drawn pieces, one halfway
   * inside each empty stretch between dashes and symbols.
   */
  private List<Double> gapPositions(LineSpec pattern) {
    // Record the horizontal extent of every dash and every symbol
    List<TLcdInterval> dashIntervals = new ArrayList<>();
    
    pattern.getDashes()
           .forEach(segment -> {
             double startD = segment.getStart();
             double endD = startD + segment.getLength();
             dashIntervals.add(new TLcdInterval(Math.min(startD, endD), Math.max(startD, endD)));
           });
    pattern.getSymbols()
           .forEach(symbol -> {
             Rectangle2D bounds = symbolShape(symbol.getReference()).getBounds2D();
             double symbolOffset = symbol.getPosition();
             // A symbol's extent is its stroked bounds shifted by its position, so its outline
             // width counts towards overlap.
             dashIntervals.add(new TLcdInterval(symbolOffset + bounds.getMinX(), symbolOffset + bounds.getMaxX()));
           });
    dashIntervals.sort(Comparator.comparingDouble(TLcdInterval::getMin));

    // Merge overlapping intervals
    ArrayList<TLcdInterval> resultingIntervals = new ArrayList<>();
    for (TLcdInterval di : dashIntervals) {
      // Intervals that only touch, where max equals the next min, are merged rather than split.
      if (resultingIntervals.isEmpty() || resultingIntervals.get(resultingIntervals.size() - 1).getMax() < di.getMin()) {
        // this dash is non-overlapping with the previous
        resultingIntervals.add(di);
      } else {
        TLcdInterval merged = resultingIntervals.get(resultingIntervals.size() - 1);
        double endD = Math.max(merged.getMax(), di.getMax());
        resultingIntervals.set(resultingIntervals.size() - 1, new TLcdInterval(merged.getMin(), endD));
      }
    }

    // Split positions halfway between consecutive intervals
    List<Double> gaps = new ArrayList<>();
    for (int i = 0; i < resultingIntervals.size() - 1; i++) {
      // For merged intervals [0,2] and [5,6] the split lies at 3.5, so the gap is shared between
      // both pieces.
      gaps.add((resultingIntervals.get(i).getMax() + resultingIntervals.get(i + 1).getMin()) / 2);
    }
    return gaps;
  }
  
  /**
   * Clips a given shape to the given range in the horizontal direction.
   * @param shape The shape to clip.
   * @param startX The minimum X coordinate for clipping.
   * @param endX The maximum X coordinate for clipping.
   * @return The clipped shape.
   */
  private Shape clipToRange(Shape shape, double startX, double endX) {
    // Get the bounding box of the shape
    Rectangle2D bounds = shape.getBounds2D();
    // The 1-unit margin above and below keeps the clip from cutting any of the shape vertically.
    double startY = bounds.getMinY() - 1;  // Extend beyond the shape
    double height = bounds.getHeight() + 2;  // Cover the full height of the shape

    // Create a rectangle for clipping that spans from startX to endX
    Rectangle2D.Double clipRect = new Rectangle2D.Double(startX, startY, endX - startX, height);

    // Create an Area from the original shape and intersect it with the clipping rectangle
    Area area = new Area(shape);
    area.intersect(new Area(clipRect));

    return area;
  }
  
  /**
   * Provides a list of dash segments defined by a {@link LineSpec}.
   * Each dash segment is represented as a pair, where the first element is the shape of the dash,
   * moved to start at x = 0, and the second element is the length of the segment.
   *
   * @param pattern The line pattern.
   * @return A list of dash segments, each represented as a pair mapping a shape to its length.
   */
  public synchronized List<TLcdPair<Shape, Double>> dashSegments(LineSpec pattern) {
    // Get the shape for the line, clipped to the interval length.
    Shape lineShape = clipToRange(linePath(pattern), 0, pattern.getIntervalLength());
    
    // If the line shape has (almost) no horizontal extent, there is nothing to draw
    if (lineShape.getBounds2D().getWidth() < 0.001) {
      // An empty list makes StrokeFactory fall back to a plain BasicStroke.
      return Collections.emptyList();
    }
    
    // Find the split positions between dashes for the line pattern
    List<Double> gaps = gapPositions(pattern);

    // Add 0 and the interval length so that the positions bound all segments
    gaps.add(0, 0d); // Add the starting position 0
    // With splits [3.5] and interval length 8 the pieces are 0–3.5 and 3.5–8, so the lengths
    // always add up to the interval length.
    gaps.add(pattern.getIntervalLength()); // Add the end of the interval
    List<TLcdPair<Shape, Double>> result = new ArrayList<>();
    
    // Iterate over pairs of positions
    for (int i = 0; i < gaps.size() - 1; i++) {
      Double from = gaps.get(i);
      Double to = gaps.get(i + 1);
      
      // Isolate the dash shape between 'from' and 'to' along the line
      Shape clipped = clipToRange(lineShape, from, to);
      
      // Move the dash shape so that it starts at x = 0
      Shape translatedBack = AffineTransform.getTranslateInstance(-from, 0).createTransformedShape(clipped);
      
      // Create a pair with the translated dash shape and its length
      result.add(new TLcdPair<>(translatedBack, to - from));
    }
    
    return result;
  }
}

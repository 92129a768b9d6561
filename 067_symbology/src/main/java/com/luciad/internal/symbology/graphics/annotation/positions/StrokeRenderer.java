/*
 * Converts Stroke definitions into drawing output in two forms: Canvas nodes, and LineRenderStyle
 * objects with a 16-bit dash pattern. renderStroke dispatches on line style to solid or dashed,
 * single or parallel builders. Each builder scales widths, offsets and lengths by SymbologyScale.
 * Dashed strokes are built from up to three offset and dash-length phases composed together.
 * createLineObjects orders strokes widest first, gives each a layer from a start index, and
 * returns null when any stroke cannot be a plain line style.
 */
package com.luciad.internal.symbology.graphics.annotation.positions;

import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.symbology.mgcp.LineStyle;
import com.luciad.internal.symbology.mgcp.Stroke;
import com.luciad.view.lightspeed.style.DashPattern;
import com.luciad.view.lightspeed.style.LineRenderStyle;
import com.luciad.view.lightspeed.style.RenderStyle;
import com.luciad.view.lightspeed.style.VectorWorkspaceFoundry;

import java.awt.Color;
import java.util.Comparator;
import java.util.List;

/**
 * Util class to map stroke objects to specific rendering instructions so they can actually be drawn
 */
public class StrokeRenderer {

  public static <T> T renderStroke(Canvas<T> aCanvas, Stroke aStroke, double aExtent) {
    // A parallel extent of 0.0 makes each builder fall back to the stroke's own single or parallel
    // extent.
    return renderStyled(aCanvas, aStroke, aExtent, 0.0);
  }

  private static <T> T renderStyled(Canvas<T> aCanvas, Stroke aStroke, double aExtent, double aParallelExtend) {
    // Dashed styles ignore aExtent and place each phase at the stroke's own offsets. Any other
    // line style throws.
    switch (aStroke.getLineStyle()) {
    case SOLIDSINGLE:
      return renderSolidSingle(aCanvas, aStroke, aExtent, aParallelExtend);
    case SOLIDPARALLEL:
      return renderSolidParallel(aCanvas, aStroke, aExtent, aParallelExtend);
    case DASHEDSINGLE:
      return renderDashedSingle(aCanvas, aStroke);
    case DASHEDPARALLEL:
      return renderDashedParallel(aCanvas, aStroke, aParallelExtend);
    default:
      throw new RuntimeException("Unexpected line style: " + aStroke.getLineStyle());
    }
  }

  /**
   * Renders a simple line using the L00000 stroke's color and width
   *
   * @param aCanvas The canvas to render to.
   * @param aBottomOffset The offset from top to bottom
   * @param <T> The type of node
   * @return A node representation of a simple line
   */
  private static <T> T renderSimpleLine(Canvas<T> aCanvas, double aBottomOffset) {
    // Color and width always come from Stroke.L00000, with the width scaled, and the anchor
    // follows the same rule as in createSegment.
    Color color = Stroke.L00000.getPaint().getColor();
    return aCanvas.line(aBottomOffset,
                        aBottomOffset > 0 ? 0.0 : 1.0,
                        0.0,
                        0.0,
                        Stroke.L00000.getWidth() * SymbologyScale.getScale(),
                        color,
                        false,
                        0.0,
                        Color.WHITE);
  }

  private static <T> T renderSolidSingle(Canvas<T> aCanvas, Stroke aStroke, double aExtent, double aParallelExtend) {
    double scale = SymbologyScale.getScale();
    // A nonzero aParallelExtend replaces the single extent as the length, and aExtent becomes the
    // bottom offset. With scale 2, single extent 3 and extent 1.5, the length is 6 and the offset
    // is 3.
    double length = aParallelExtend == 0.0 ? aStroke.getSingleExtent() * scale : aParallelExtend * scale;
    return createSegment(aCanvas, aStroke.getWidth() * scale, aStroke.getPaint().getColor(), aExtent * scale, length);
  }

  private static <T> T renderSolidParallel(Canvas<T> aCanvas, Stroke aStroke, double aExtent, double aParallelExtend) {
    // The same override rule applies to the parallel extent, which createParallelSegments splits
    // into two half-lengths.
    double parallelExtent = aParallelExtend == 0.0 ? aStroke.getParallelExtent() * SymbologyScale.getScale() : aParallelExtend * SymbologyScale.getScale();
    return createParallelSegments(aCanvas, aStroke.getWidth() * SymbologyScale.getScale(), parallelExtent,
                                  aStroke.getPaint().getColor(), aExtent * SymbologyScale.getScale());
  }

  private static <T> T renderDashedSingle(Canvas<T> aCanvas, Stroke aStroke) {
    // Each phase is a segment at offsetN composed with a dash pattern of dashLengthN; all phases
    // share width, color and single extent.
    T part1 = aCanvas.composeAll(createSegment(aCanvas, aStroke.getWidth() * SymbologyScale.getScale(), aStroke.getPaint().getColor(),
                                               aStroke.getOffset1() * SymbologyScale.getScale(), aStroke.getSingleExtent() * SymbologyScale.getScale()),
                                 aCanvas.dashPattern(aStroke.getDashLength1() * SymbologyScale.getScale()));
    // A zero second offset ends the stroke after one phase, and a zero third offset ends it after
    // two.
    if (aStroke.getOffset2() == 0) {
      return part1;
    } else {
      T part2 = aCanvas.composeAll(createSegment(aCanvas, aStroke.getWidth() * SymbologyScale.getScale(), aStroke.getPaint().getColor(),
                                                 aStroke.getOffset2() * SymbologyScale.getScale(), aStroke.getSingleExtent() * SymbologyScale.getScale()),
                                   aCanvas.dashPattern(aStroke.getDashLength2() * SymbologyScale.getScale()));
      if (aStroke.getOffset3() == 0) {
        return aCanvas.composeAll(part1, part2);
      } else {
        T part3 = aCanvas.composeAll(createSegment(aCanvas, aStroke.getWidth() * SymbologyScale.getScale(), aStroke.getPaint().getColor(),
                                                   aStroke.getOffset3() * SymbologyScale.getScale(), aStroke.getSingleExtent() * SymbologyScale.getScale()),
                                     aCanvas.dashPattern(aStroke.getDashLength3() * SymbologyScale.getScale()));
        return aCanvas.composeAll(part1, part2, part3);
      }
    }
  }

  private static <T> T renderDashedParallel(Canvas<T> aCanvas, Stroke aStroke, double aParallextExtent) {
    // The override is chosen before scaling, so the scale is applied once where the value is used.
    double parallelExtent = aParallextExtent == 0.0 ? aStroke.getParallelExtent() : aParallextExtent;
    T part1 = aCanvas.composeAll(createParallelSegments(aCanvas, aStroke.getWidth() * SymbologyScale.getScale(), parallelExtent * SymbologyScale.getScale(),
                                                        aStroke.getPaint().getColor(), aStroke.getOffset1() * SymbologyScale.getScale()),
                                 aCanvas.dashPattern(aStroke.getDashLength1() * SymbologyScale.getScale()));
    // Here the phase count depends on the dash lengths: a zero second dash length gives one phase,
    // and a zero third gives two.
    if (aStroke.getDashLength2() == 0) {
      return part1;
    } else {
      T part2 = aCanvas.composeAll(createParallelSegments(aCanvas, aStroke.getWidth() * SymbologyScale.getScale(), parallelExtent * SymbologyScale.getScale(),
                                                          aStroke.getPaint().getColor(), aStroke.getOffset2() * SymbologyScale.getScale()),
                                   aCanvas.dashPattern(aStroke.getDashLength2() * SymbologyScale.getScale()));
      if (aStroke.getDashLength3() == 0) {
        return aCanvas.composeAll(part1, part2);
      } else {
        T part3 = aCanvas.composeAll(createParallelSegments(aCanvas, aStroke.getWidth() * SymbologyScale.getScale(), parallelExtent * SymbologyScale.getScale(),
                                                            aStroke.getPaint().getColor(), aStroke.getOffset3() * SymbologyScale.getScale()),
                                     aCanvas.dashPattern(aStroke.getDashLength3() * SymbologyScale.getScale()));
        return aCanvas.composeAll(part1, part2, part3);
      }
    }
  }

  private static <T> T createSegment(Canvas<T> aCanvas, double aWidth, Color aColor, double aBottomOffset, double aLength) {
    // The second argument is 0.0 for a positive bottom offset and 1.0 for zero or negative, so
    // offset 3 gives 0.0 and offset 0 gives 1.0.
    return aCanvas.line(aBottomOffset,
                        aBottomOffset > 0.0 ? 0.0 : 1.0,
                        aWidth,
                        aLength,
                        aColor,
                        0.0,
                        Color.WHITE);
  }

  private static <T> T createParallelSegments(Canvas<T> aCanvas, double aWidth, double aParallelExtent, Color aColor, double aBottomOffset) {
    double anchorY = aBottomOffset > 0.0 ? 0.0 : 1.0;
    // The two lines differ only in the sign of their length, so a parallel extent of 4 gives
    // lengths +2 and -2.
    return aCanvas.composePair(aCanvas.line(aBottomOffset, anchorY, aWidth, +aParallelExtent / 2.0, aColor, 0.0, Color.WHITE),
                               aCanvas.line(aBottomOffset, anchorY, aWidth, -aParallelExtent / 2.0, aColor, 0.0, Color.WHITE));
  }

  public static RenderStyle[] createLineObjects(List<Stroke> aStrokes, int aStartIndex, VectorWorkspaceFoundry aVectorWorkspaceFoundry) {
    RenderStyle[] lineObjects = new RenderStyle[aStrokes.size()];
    // List.sort reorders the caller's list in place, so it must be mutable. Each layer is
    // aStartIndex plus the stroke's position in width-descending order.
    aStrokes.sort(Comparator.comparing(Stroke::getWidth).reversed());
    for (int i = 0; i < aStrokes.size(); i++) {
      lineObjects[i] = createLineObject(aStrokes.get(i), aStartIndex + i, aVectorWorkspaceFoundry);
      // A single stroke that cannot become a line style discards the whole array.
      if (lineObjects[i] == null) {
        return null;
      }
    }
    return lineObjects;
  }

  private static RenderStyle createLineObject(Stroke stroke, int layer, VectorWorkspaceFoundry aVectorWorkspaceFoundry) {
    // Only strokes with zero single extent, and for parallel styles also zero parallel extent,
    // become line styles; any other stroke returns null.
    if (stroke.getSingleExtent() != 0.0) {
      return null;
    }

    if (stroke.getLineStyle() == LineStyle.DASHEDPARALLEL || stroke.getLineStyle() == LineStyle.SOLIDPARALLEL) {
      if (stroke.getParallelExtent() != 0.0) {
        return null;
      }
    }

    // All 16 bits set with factor 10; this is kept for solid styles and for dashed styles whose
    // extent is not positive.
    DashPattern dashMask = new DashPattern((short) 0xFFFF, 10);

    if (stroke.getLineStyle() == LineStyle.DASHEDSINGLE || stroke.getLineStyle() == LineStyle.DASHEDPARALLEL) {
      if (stroke.getExtent() > 0) {
        // Scaled values are multiplied by 10 and truncated to ints for the gcd, so offset 0.4 at
        // scale 1 gives 4.
        int dashOffset1 = (int) (stroke.getOffset1() * SymbologyScale.getScale() * 10.0);
        int dashLength1 = (int) (stroke.getDashLength1() * SymbologyScale.getScale() * 10.0);
        int dashOffset2 = (int) (stroke.getOffset2() * SymbologyScale.getScale() * 10.0);
        int dashLength2 = (int) (stroke.getDashLength2() * SymbologyScale.getScale() * 10.0);
        int dashOffset3 = (int) (stroke.getOffset3() * SymbologyScale.getScale() * 10.0);
        int dashLength3 = (int) (stroke.getDashLength3() * SymbologyScale.getScale() * 10.0);

        int gcd1 = gcd(dashOffset1, dashLength1);
        int gcd2 = gcd(dashOffset2, dashLength2);
        int gcd3 = gcd(dashOffset3, dashLength3);
        // Empty phases contribute gcd 0, which leaves the others unchanged: offset 4, dash length
        // 4 and four zeros give gcd 4.
        int gcd = gcd(gcd(gcd1, gcd2), gcd3);
        // All six values zero give gcd 0, which would divide by zero below.
        if (gcd == 0) {
          return null;
        }
        // The total length is counted in gcd-sized units; in the example (4 + 4) / 4 gives 2.
        int segsum = (dashOffset1 + dashLength1 + dashOffset2
                      + dashLength2 + dashOffset3 + dashLength3) / gcd;
        if (segsum > 160) {
          return null;
        }

        // the number of segments is divided over a range of 16bits
        double s = 16d / segsum;
        int pos = 0;
        short pattern = 0;
        short mask;

        // xxxxfff..
        int startdash1 = pos;
        // Bits count from the most significant end; offset phases set bits and dash-length phases
        // clear them, each spanning its units times s, truncated. With s = 16 / 2 = 8, bits 0 to 8
        // are set and bits 8 to 16 are cleared, giving 0xFF00.
        int enddash1 = startdash1 + (int) (dashOffset1 / (double) gcd * s);
        mask = updateDashMask(pattern, startdash1, enddash1, 1);
        pattern |= mask;

        // ......ggg
        pos = enddash1;
        int startsp1 = pos;
        int endsp1 = startsp1 + (int) (dashLength1 / (double) gcd * s);
        mask = updateDashMask(pattern, startsp1, endsp1, 0);
        pattern &= mask;

        // ......fff
        pos = endsp1;
        int startdash2 = pos;
        int enddash2 = startdash2 + (int) (dashOffset2 / (double) gcd * s);
        mask = updateDashMask(pattern, startdash2, enddash2, 1);
        pattern |= mask;

        // ......ggg
        pos = enddash2;
        int startsp2 = pos;
        int endsp2 = startsp2 + (int) (dashLength2 / (double) gcd * s);
        mask = updateDashMask(pattern, startsp2, endsp2, 0);
        pattern &= mask;

        // ......fff
        pos = endsp2;
        int startdash3 = pos;
        int enddash3 = startdash3 + (int) (dashOffset3 / (double) gcd * s);
        mask = updateDashMask(pattern, startdash3, enddash3, 1);
        pattern |= mask;

        // ......ggg
        pos = enddash3;
        int startsp3 = pos;
        // Because each span is truncated, the phases can end before bit 16; bits past the last
        // phase stay 0.
        int endsp3 = startsp3 + (int) (dashLength3 / (double) gcd * s);
        mask = updateDashMask(pattern, startsp3, endsp3, 0);
        pattern &= mask;

        // The factor is gcd times s, at least 1; the example gives 4 * 8 = 32.
        dashMask = new DashPattern(pattern, Math.max(1, (int) (gcd * s)));
      }
    }

    return LineRenderStyle.newBuilder()
            .color(stroke.getPaint().getColor())
            .width(stroke.getWidth() * SymbologyScale.getScale())
            .layer(layer)
            .vectorWorkspaceFoundry(aVectorWorkspaceFoundry)
            .dashPattern(dashMask).build();
  }

  private static short updateDashMask(short mask, int startSp2, int endSp2, int b) {
    // Shifting on a short widened to int: the right/left pair keeps only the top endSp2 bits,
    // the left/right pair on the short masked to 16 bits trims the high bits above startSp2.
    short tmp = (short) (0xFFFF >> (16 - endSp2));
    // For example, start 0 and end 8 keep 0xFF00, start 8 and end 16 keep 0x00FF, and start equals
    // end 16 keeps 0.
    tmp = (short) (tmp << (16 - endSp2));
    tmp = (short) ((tmp & 0xFFFF) << startSp2);
    tmp = (short) ((tmp & 0xFFFF) >> startSp2);

    // for a gap (b == 0) the tmp bits are cleared from the pattern, for a dash they are set
    if (b == 0) {
      short and = (short) (tmp ^ 0xFFFF);
      return (short) (mask & and);
    } else {
      return (short) (mask | tmp);
    }
  }

  /**
   * Euclid's method after putting the larger value first; gcd(x, 0) is x and gcd(0, 0) is 0.
   */
  private static int gcd(int aA, int aB) {
    int a = aA;
    int b = aB;
    if (b > a) {
      int c = b;
      b = a;
      a = c;
    }

    if (b == 0) {
      return a;
    }
    return gcd(b, a % b);
  }
}

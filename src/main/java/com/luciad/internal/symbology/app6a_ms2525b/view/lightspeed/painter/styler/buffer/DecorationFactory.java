/*
 * Turns a decoration property tree into a BufferDecorations holding a start end, a stop end, an
 * optional body and a list of contour decorations. Each part is read from its own named subtree,
 * and a missing subtree falls back to the empty tree, so every builder gets a non-null argument.
 * End decorations default to the plain line, while body and contour entries default to nothing.
 * Any type that a slot does not support is rejected with IllegalArgumentException.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates buffer decorations based on tlin properties.
 */
public class DecorationFactory {

  private DecorationFactory() {
  }

  /**
   * The contour list is filled in a fixed order: lastsegment first, then mid, then top, bottom and
   * axis labels, each array in its own order. BufferDecorations receives them in that order.
   */
  public static BufferDecorations createDecoration(TLinPropertyTree aDecoration, SymbologyCanvas aCanvas, Object bufferStrokeStyle, Object bufferFillStyle) {
    LineEndDecoration start = createEndDecoration(aDecoration.getTree("start", TLinPropertyTree.EMPTY_TREE), aCanvas, bufferStrokeStyle, bufferFillStyle);
    LineEndDecoration stop = createEndDecoration(aDecoration.getTree("end", TLinPropertyTree.EMPTY_TREE), aCanvas, bufferStrokeStyle, bufferFillStyle);
    BodyDecoration body = createBodyDecoration(aDecoration.getTree("body", TLinPropertyTree.EMPTY_TREE), aCanvas, bufferStrokeStyle, bufferFillStyle);

    List<ContourDecoration> segmentDecorations = new ArrayList<>(1);
    // The segment index -1 goes with the "lastsegment" entry and is passed unchanged to the
    // perpendicular or text decoration.
    ContourDecoration segmentDecoration = createSegmentDecoration(aDecoration.getTree("lastsegment", TLinPropertyTree.EMPTY_TREE), -1, aCanvas, bufferStrokeStyle, bufferFillStyle);
    if (segmentDecoration != null) {
      segmentDecorations.add(segmentDecoration);
    }

    ContourDecoration midDecoration = createMidDecoration(aDecoration.getTree("mid", TLinPropertyTree.EMPTY_TREE), aCanvas, bufferStrokeStyle, bufferFillStyle);
    if (midDecoration != null) {
      segmentDecorations.add(midDecoration);
    }

    addPositionDecorations(aDecoration.getTree("top", TLinPropertyTree.EMPTY_TREE), PositionedDecoration.Placement.TOP, aCanvas, segmentDecorations);
    addPositionDecorations(aDecoration.getTree("bottom", TLinPropertyTree.EMPTY_TREE), PositionedDecoration.Placement.BOTTOM, aCanvas, segmentDecorations);
    addPositionDecorations(aDecoration.getTree("axis", TLinPropertyTree.EMPTY_TREE), PositionedDecoration.Placement.AXIS, aCanvas, segmentDecorations);

    return new BufferDecorations(start, stop, body, segmentDecorations);
  }

  /**
   * Accepts one decoration tree or an array of them. A null or empty tree adds nothing, and so
   * does any array element that yields no decoration. Label decorations get no buffer stroke or
   * fill.
   */
  private static void addPositionDecorations(TLinPropertyTree aTree, PositionedDecoration.Placement aPosition, SymbologyCanvas aCanvas, List<ContourDecoration> aDecorations) {
    if (aTree != null && !aTree.isEmpty()) {
      if (aTree.isArray()) {
        for (TLinPropertyTree decorationTree : aTree.subTrees()) {
          ContourDecoration decoration = createLabelDecoration(decorationTree, aCanvas, null, null, aPosition);
          if (decoration != null) {
            aDecorations.add(decoration);
          }
        }
      } else {
        ContourDecoration decoration = createLabelDecoration(aTree, aCanvas, null, null, aPosition);
        if (decoration != null) {
          aDecorations.add(decoration);
        }
      }
    }
  }

  /**
   * Creates the decoration for a line end.
   */
  private static LineEndDecoration createEndDecoration(TLinPropertyTree aTree, SymbologyCanvas aCanvas, Object bufferStrokeStyle, Object bufferFillStyle) {
    // A missing "type" means STRAIGHT, so an absent start or end still gets the plain line; only
    // an explicit NONE yields null.
    LineEndDecorationType type = aTree.getEnum(LineEndDecorationType.class, "type", LineEndDecorationType.STRAIGHT);
    Object leftAntenna = aCanvas.createStroke(aTree.getTree("leftantenna", TLinPropertyTree.EMPTY_TREE));
    Object rightAntenna = aCanvas.createStroke(aTree.getTree("rightantenna", TLinPropertyTree.EMPTY_TREE));
    switch (type) {
      case ARROW:
        return new ArrowHead(0.7, 2, ArrowHead.ArrowType.PLAIN, aCanvas);
      case DOUBLE_ARROW:
        return new ArrowHead(0.7, 1.5, ArrowHead.ArrowType.DOUBLE, aCanvas);
      case REVERSE_ARROW:
        // The negative length factor makes ReverseArrowDecoration reserve no end length and draw a
        // head one width long and two widths high.
        return new ReverseArrowDecoration(-1, 2);
      case COUNTERATTACK_BY_FIRE:
        return CounterattackByFireDecoration.create(aTree, aCanvas, bufferStrokeStyle);
      case AXIS_OF_ADVANCE_FOR_FEINT:
        return SecondaryArrowTip.create(aTree, aCanvas);
      case ADVANCE_TO_CONTACT:
        // Only this type uses the antenna strokes built above.
        return new ArrowHead(0.7, 1.5, ArrowHead.ArrowType.WITH_ANTENNAS, aCanvas, leftAntenna, rightAntenna);
      case NONE:
        return null;
      case STRAIGHT:
      default:
        return getDefaultDecoration();
    }
  }

  private static BodyDecoration createBodyDecoration(TLinPropertyTree aTree, SymbologyCanvas aCanvas, Object bufferStrokeStyle, Object bufferFillStyle) {
    // A missing type means no body decoration, so null is returned.
    BodyDecorationType type = aTree.getEnum(BodyDecorationType.class, "type", BodyDecorationType.NONE);

    switch (type) {
      case DENTED:
        return DentedDecoration.create(aTree);
      case CROSSOVER:
        return CrossoverDecoration.create(aTree);
      case ROTARY_WING:
        return RotaryWingDecoration.create(aTree, aCanvas, bufferStrokeStyle);
      case NONE:
        return null;
      default:
        throw new IllegalArgumentException("Unknown decoration type: " + type);
    }
  }

  private static ContourDecoration createMidDecoration(TLinPropertyTree aTree, SymbologyCanvas aCanvas, Object bufferStrokeStyle, Object bufferFillStyle) {
    // Checked before getEnum, which has no default here, so an absent "mid" subtree never reaches
    // the type lookup.
    if (aTree.isEmpty()) {
      return null;
    }

    SegmentDecorationType type = aTree.getEnum(SegmentDecorationType.class, "type");

    switch (type) {
      // AXIS_LINE is the only type accepted in the middle slot; any other type throws.
      case AXIS_LINE:
        return AxisDecoration.create(aTree, bufferStrokeStyle, aCanvas);
      case ORTHOGONAL_LINE:
      case TEXT:
      default:
        throw new IllegalArgumentException("Unknown mid decoration type: " + type);
    }
  }

  private static ContourDecoration createLabelDecoration(TLinPropertyTree aTree, SymbologyCanvas aCanvas, Object bufferStrokeStyle, Object bufferFillStyle, PositionedDecoration.Placement aPosition) {
    // Empty label entries yield null and are skipped by addPositionDecorations; only TEXT is
    // accepted, placed at aPosition.
    if (aTree.isEmpty()) {
      return null;
    }

    SegmentDecorationType type = aTree.getEnum(SegmentDecorationType.class, "type");

    switch (type) {
      case TEXT:
        return PositionedDecoration.create(aTree, aCanvas, aPosition);
      case ORTHOGONAL_LINE:
      case AXIS_LINE:
      default:
        throw new IllegalArgumentException("Unsupported decoration type: " + type + " for position " + aPosition);
    }
  }

  private static ContourDecoration createSegmentDecoration(TLinPropertyTree aTree, int aSegment, SymbologyCanvas aCanvas, Object bufferStrokeStyle, Object bufferFillStyle) {
    if (aTree.isEmpty()) {
      return null;
    }

    SegmentDecorationType type = aTree.getEnum(SegmentDecorationType.class, "type");

    switch (type) {
      case ORTHOGONAL_LINE:
        // ORTHOGONAL_LINE and TEXT both receive the segment index; AXIS_LINE is valid only as a
        // mid decoration.
        return PerpendicularDecoration.create(aTree, aSegment, aCanvas);
      case TEXT:
        return TextDecoration.create(aTree, aSegment, aCanvas);
      case AXIS_LINE:
      default:
        throw new IllegalArgumentException("Unknown segment decoration type: " + type);
    }
  }

  /**
   * Values of an end tree's "type" property, as looked up by getEnum.
   */
  private enum LineEndDecorationType {
    NONE,
    STRAIGHT,
    REVERSE_ARROW,
    ARROW,
    COUNTERATTACK_BY_FIRE,
    DOUBLE_ARROW,
    AXIS_OF_ADVANCE_FOR_FEINT,
    ADVANCE_TO_CONTACT
  }

  private enum BodyDecorationType {
    NONE,
    DENTED,
    CROSSOVER,
    ROTARY_WING
  }

  /**
   * Types shared by the lastsegment, mid and positioned entries, each of which accepts a different
   * subset.
   */
  private enum SegmentDecorationType {
    ORTHOGONAL_LINE,
    AXIS_LINE,
    TEXT
  }

  /**
   * Default decoration used when no decoration is specified.
   */
  public static LineEndDecoration getDefaultDecoration() {
    // A shared singleton, so every plain end is the same instance.
    return PlainLineDecoration.getInstance();
  }
}

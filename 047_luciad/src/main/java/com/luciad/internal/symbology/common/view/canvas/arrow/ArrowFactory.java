/*
 * Builds an ArrowDefinition from a PropertyTree. It reads the subtrees "start", "end", "body",
 * "lastsegment" and "mid" and the lists "top", "bottom" and "axis", and a switch on each "type"
 * value turns them into shapes or painters. A missing subtree is replaced by PropertyTree.EMPTY
 * and falls back to a default: the straight shape for start and end, no body, and no decoration.
 * Unknown body or decoration types raise IllegalArgumentException, while unknown arrow types fall
 * back to the straight shape.
 */
package com.luciad.internal.symbology.common.view.canvas.arrow;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.view.canvas.ShapeCanvas;

import java.util.ArrayList;
import java.util.List;

public final class ArrowFactory {

  private ArrowFactory() {
  }

  public static ArrowDefinition createArrow(PropertyTree properties, ShapeCanvas painter, Object domainObject, Object codedValue) {
    properties.getBooleanOrDefault("checkArrowDirectionFlag", false);
    // Start and end are built from separate subtrees, so each end can have its own shape; type
    // NONE makes that end null.
    ArrowShape start = createShape(properties.getTreeOrDefault("start", PropertyTree.EMPTY), painter, domainObject, codedValue);
    ArrowShape end = createShape(properties.getTreeOrDefault("end", PropertyTree.EMPTY), painter, domainObject, codedValue);
    BodyPainter body = createBody(properties.getTreeOrDefault("body", PropertyTree.EMPTY), painter, domainObject, codedValue);

    // The list order follows the adds below: last-segment first, then mid, then every top, bottom
    // and axis entry.
    List<DecorationPainter> decorations = new ArrayList<>(1);
    // -1 selects the last segment; SegmentDecoration turns it into pointCount - 2, e.g. index 3
    // for five points.
    DecorationPainter last = createSegmentDecoration(properties.getTreeOrDefault("lastsegment", PropertyTree.EMPTY), -1, painter, domainObject, codedValue);
    if (last != null) {
      decorations.add(last);
    }
    DecorationPainter mid = createMidDecoration(properties.getTreeOrDefault("mid", PropertyTree.EMPTY), painter, domainObject, codedValue);
    if (mid != null) {
      decorations.add(mid);
    }
    // Each list element makes one positioned decoration. Empty elements are skipped and an
    // unsupported type throws.
    addDecorations(properties.getTreeList("top"), DecorationPosition.TOP, painter, decorations);
    addDecorations(properties.getTreeList("bottom"), DecorationPosition.BOTTOM, painter, decorations);
    addDecorations(properties.getTreeList("axis"), DecorationPosition.AXIS, painter, decorations);

    return new ArrowDefinition(start, end, body, decorations);
  }

  private static void addDecorations(List<PropertyTree> decorations, DecorationPosition placement, ShapeCanvas painter, List<DecorationPainter> targetList) {
    for (PropertyTree position : decorations) {
      // Positioned decorations receive no domain object or coded value.
      DecorationPainter decoration = createPositionDecoration(position, painter, null, null, placement);
      if (decoration != null) {
        targetList.add(decoration);
      }
    }
  }

  private static ArrowShape createShape(PropertyTree tree, ShapeCanvas painter, Object domainObject, Object codedValue) {
    // Without a "type" key the shape is STRAIGHT, so an empty tree yields the shared straight
    // shape.
    ArrowType type = tree.getEnumOrDefault(ArrowType.class, "type", ArrowType.STRAIGHT);
    // Both antenna graphics are created for every type but are passed on only for
    // ADVANCE_TO_CONTACT.
    Object leftAntenna = painter.createGraphic(tree.getTreeOrDefault("leftantenna", PropertyTree.EMPTY));
    Object rightAntenna = painter.createGraphic(tree.getTreeOrDefault("rightantenna", PropertyTree.EMPTY));
    switch (type) {
      case NONE:
        return null;
      case STRAIGHT:
        return getDefaultShape();
      case ARROW:
        // 0.7 is the length factor and 2 the gap factor, so scaleLength(10) returns 7.
        return new DoubleArrowShape(0.7, 2, ArrowStyle.PLAIN, painter);
      case COUNTERATTACK_BY_FIRE:
        return ArrowHeadDecoration.create(tree, painter, domainObject);
      case DOUBLE_ARROW:
        return new DoubleArrowShape(0.7, 1.5, ArrowStyle.DOUBLE, painter);
      case ADVANCE_TO_CONTACT:
        return new DoubleArrowShape(0.7, 1.5, ArrowStyle.WITH_ANTENNAS, painter, leftAntenna, rightAntenna);
      case AXIS_OF_ADVANCE_FOR_FEINT:
        return SecondArrowShape.create(tree, painter);
      case REVERSE_ARROW:
        return new CurveTailDecoration(-1, 2);
      default:
        return getDefaultShape();
    }
  }

  private static BodyPainter createBody(PropertyTree tree, ShapeCanvas painter, Object domainObject, Object codedValue) {
    // Defaults to NONE, so a missing "body" subtree gives a null body rather than
    // EmptyBodyPainter.
    DecorationType type = tree.getEnumOrDefault(DecorationType.class, "type", DecorationType.NONE);
    switch (type) {
      case NONE:
        return null;
      case CROSSOVER:
        return LengthProportionalCurve.create(tree, painter);
      case DENTED:
        return DentedCurve.create(tree, painter.getGeometryUtil());
      case ROTARY_WING:
        return OpenArrowDecoration.create(tree, painter, domainObject);
      default:
        throw new IllegalArgumentException("Unknown decoration type: " + type);
    }
  }

  private static DecorationPainter createMidDecoration(PropertyTree tree, ShapeCanvas painter, Object domainObject, Object codedValue) {
    // An empty tree means no mid decoration; otherwise only AXIS_LINE is accepted.
    if (tree.isEmpty()) {
      return null;
    }

    DecorationKind type = tree.getEnum(DecorationKind.class, "type");
    switch (type) {
      case AXIS_LINE:
        return TextDecoration.create(tree, domainObject, painter);
      default:
        throw new IllegalArgumentException("Unknown mid decoration type: " + type);
    }
  }

  private static DecorationPainter createPositionDecoration(PropertyTree tree, ShapeCanvas painter, Object domainObject, Object codedValue, DecorationPosition position) {
    if (tree.isEmpty()) {
      return null;
    }

    // TEXT and MODIFIER build the same painter; the kind only decides which trees are accepted.
    DecorationKind type = tree.getEnum(DecorationKind.class, "type");
    switch (type) {
      case TEXT:
      case MODIFIER:
        return PositionedDecoration.create(tree, painter, position);
      default:
        throw new IllegalArgumentException("Unsupported decoration type: " + type + " for position " + position);
    }
  }

  private static DecorationPainter createSegmentDecoration(PropertyTree tree, int normalizedIndex, ShapeCanvas painter, Object domainObject, Object codedValue) {
    if (tree.isEmpty()) {
      return null;
    }

    DecorationKind type = tree.getEnum(DecorationKind.class, "type");
    switch (type) {
      case ORTHOGONAL_LINE:
        return SegmentDecoration.create(tree, normalizedIndex, painter);
      case TEXT:
        return TextLabelDecoration.create(tree, normalizedIndex, painter);
      default:
        throw new IllegalArgumentException("Unknown segment decoration type: " + type);
    }
  }

  /**
   * Returns one shared instance, so every straight start or end is the same object.
   */
  public static ArrowShape getDefaultShape() {
    return StraightArrowShape.getInstance();
  }
}

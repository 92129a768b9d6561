/*
 * Applies a boolean operation to two shapes directly. Each shape is converted, loaded into an edge
 * list tagged 0 (subject) or 1 (clip), and labeled by EdgeCounter.runOverlay. The lists then go to
 * PolygonBooleanOperation, whose chains are turned back into a shape.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.merge.geom.GeoPredicates;
import com.luciad.shape.ILcdShape;

class SimpleOperator
    extends OperatorBase {

  private PolygonBooleanOperation kernel = new PolygonBooleanOperation();

  public SimpleOperator(GeoPredicates helper) {
    super(helper);
  }

  @Override
  public ILcdShape apply(ILcdShape subjectShape, ILcdShape clipShape, Operation type) {

    EdgeList subjectSegments = new EdgeList();
    EdgeList clipSegments = new EdgeList();

    subjectShape = convert(subjectShape);
    clipShape = convert(clipShape);

    BoundaryConverter.addGeometry(subjectShape, 0, getConverter(), subjectSegments);
    BoundaryConverter.addGeometry(clipShape, 1, getConverter(), clipSegments);

    EdgeCounter.runOverlay(getHelper(), getConverter(), subjectSegments, clipSegments);
    return applyChains(subjectSegments, clipSegments, type);
  }

  /**
   * Expects edge lists already labeled by runOverlay; ComplexOperator calls it after running its
   * own overlay.
   */
  ILcdShape applyChains(EdgeList subjectSegments, EdgeList clipSegments, Operation type) {
    return BoundaryConverter.toGeometry(kernel.booleanOperation(subjectSegments, clipSegments, type), this.getConverter());
  }

  @Override
  public boolean isSimple(ILcdShape... shapes) {
    // Unlike in ComplexOperator, a nested shape list is checked as a whole, not leaf by leaf.
    for (int i = 0; i < shapes.length; i++) {
      if (!isSupported(shapes[i])) return false;
    }
    return true;
  }
}

/*
 * Combines shapes that may be nested shape lists. apply flattens each input into leaf shapes,
 * converts each leaf, and first unions the leaves within each input. The pieces are then loaded
 * into edge lists tagged 0 for the subject and 1 for the clip, labeled by EdgeCounter.runOverlay,
 * and the chains are handed to the wrapped SimpleOperator for the result. The converter's scale is
 * shared state: mergeAreas overrides it and restores it before every return.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.merge.geom.GeoPredicates;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdShape;

import java.util.ArrayList;
import java.util.List;

class ComplexOperator
    extends OperatorBase {

  /**
   * Built with the same helper; it does the pairwise unions inside mergeAreas and the final
   * boolean step in apply.
   */
  private SimpleOperator areaOverlay;

  public ComplexOperator(GeoPredicates helper) {
    super(helper);
    areaOverlay = new SimpleOperator(helper);
  }

  /**
   * Unions polygons and complex polygons together first, in list order, then unions each remaining
   * shape into the first polygonal piece still in the results. If the input has no polygonal
   * shape, the other shapes come back unchanged; if a step leaves no polygonal piece, the results
   * gathered so far are returned at once.
   */
  private ArrayList<ILcdShape> mergeAreas(List<ILcdShape> shapes) {

    double scale = getConverter().getScale();
    // use a fixed scale while merging areas
    getConverter().setScale(1.0e-10);

    ArrayList<ILcdShape> arcs = new ArrayList<ILcdShape>();
    ArrayList<ILcdShape> ellipses = new ArrayList<ILcdShape>();

    for (int i = 0; i < shapes.size(); i++) {
      if (shapes.get(i) instanceof ILcdPolygon || shapes.get(i) instanceof ILcdComplexPolygon) {
        arcs.add(shapes.get(i));
      } else {
        ellipses.add(shapes.get(i));
      }
    }

    // Restores the caller's scale on this early exit, as on the other exits.
    if (arcs.size() == 0) {
      getConverter().setScale(scale);
      return ellipses;
    }

    ILcdShape chunk = arcs.get(0);
    for (int i = 1; i < arcs.size(); i++) {
      chunk = areaOverlay.apply(chunk, arcs.get(i), Operation.UNION);
    }

    ArrayList<ILcdShape> results = flatten(chunk);

    for (int i = 0; i < ellipses.size(); i++) {
      ILcdShape arcSingleton = null;
      for (int j = 0; j < results.size(); j++) {
        if (results.get(j) instanceof ILcdPolygon || results.get(j) instanceof ILcdComplexPolygon) {
          // Takes the piece out so that the union below replaces it instead of leaving a
          // duplicate.
          arcSingleton = results.remove(j);
          break;
        }
      }
      if (arcSingleton == null) {
        getConverter().setScale(scale);
        return results;
      } else {
        results.addAll(flatten(areaOverlay.apply(arcSingleton, ellipses.get(i), Operation.UNION)));
      }
    }

    this.getConverter().setScale(scale);

    return results;
  }

  @Override
  public ILcdShape apply(ILcdShape subjectShape, ILcdShape clipShape, Operation type) {
    EdgeList subjectSegments = new EdgeList();
    EdgeList clipSegments = new EdgeList();

    List<ILcdShape> subjectList = flatten(subjectShape);
    List<ILcdShape> clipList = flatten(clipShape);

    for (int i = 0; i < subjectList.size(); i++) {
      subjectList.set(i, convert(subjectList.get(i)));
    }

    for (int i = 0; i < clipList.size(); i++) {
      clipList.set(i, convert(clipList.get(i)));
    }

    subjectList = mergeAreas(subjectList);
    clipList = mergeAreas(clipList);

    for (int i = 0; i < subjectList.size(); i++) {
      ILcdShape o = subjectList.get(i);
      BoundaryConverter.addGeometry(o, 0, getConverter(), subjectSegments);
    }

    for (int i = 0; i < clipList.size(); i++) {
      ILcdShape o = clipList.get(i);
      BoundaryConverter.addGeometry(o, 1, getConverter(), clipSegments);
    }

    EdgeCounter.runOverlay(getHelper(), getConverter(), subjectSegments, clipSegments);
    return areaOverlay.applyChains(subjectSegments, clipSegments, type);
  }

  /**
   * Unpacks nested shape lists depth-first with an explicit stack. The leaves of a list are added
   * before any nested list is opened, so [A, [B, C], D] gives A, D, B, C. A shape that is not a
   * list comes back as a one-element list.
   */
  private static ArrayList<ILcdShape> flatten(ILcdShape g) {
    ArrayList<ILcdShape> results = new ArrayList<ILcdShape>();

    if (g instanceof ILcdShapeList) {
      ArrayList<ILcdShapeList> stack = new ArrayList<ILcdShapeList>();
      stack.add((ILcdShapeList) g);

      while (stack.size() > 0) {
        ILcdShapeList multi = stack.remove(stack.size() - 1);
        for (int i = 0; i < multi.getShapeCount(); i++) {
          if (multi.getShape(i) instanceof ILcdShapeList) {
            stack.add((ILcdShapeList) multi.getShape(i));
          } else {
            results.add(multi.getShape(i));
          }
        }
      }
    } else {
      results.add(g);
    }
    return results;
  }

  @Override
  public boolean isSimple(ILcdShape... shapes) {

    // An empty argument list returns true; one unsupported leaf in any nested list returns false.
    for (int i = 0; i < shapes.length; i++) {
      ArrayList<ILcdShape> flat = flatten(shapes[i]);
      for (int j = 0; j < flat.size(); j++) {
        if (!isSupported(flat.get(j))) {
          return false;
        }
      }
    }
    return true;
  }
}

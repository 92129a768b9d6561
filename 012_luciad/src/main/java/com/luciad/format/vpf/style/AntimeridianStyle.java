/*
 * Post-processes the style targets of a wrapped provider so they can be drawn as split shapes.
 * getStyleTargetsSFCT gathers the inner targets into a scratch list, reduces each to one
 * point-list shape and passes it to shiftAcrossDateLine, which splits it with a ShapeSplitter. In
 * a geodetic reference, a shape whose bounds fall outside -180..180 is first translated so its
 * eastern edge sits just west of 180, then split, and the pieces are translated back by the same
 * amount.
 */
package com.luciad.format.vpf.style;

import com.luciad.internal.util.ShapeSplitter;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.PointListShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.EditablePointList;
import com.luciad.shape.shape2D.EditablePolyline;
import com.luciad.shape.shape2D.EditableShape2D;
import com.luciad.shape.shape2D.PointList;
import com.luciad.shape.shape2D.ReadOnlyShapeList;
import com.luciad.shape.shape2D.ShapeList2D;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps another style target provider and returns its shapes split by the splitter.
 * In geodetic references, shapes that cross the date line are shifted before splitting
 * and shifted back afterwards.
 */
class AntimeridianStyle extends StyleTargetProvider {
  /**
   * Keeps the shifted eastern edge strictly below 180, so the translated bounds no longer meet the
   * xmax > 180 test in crossesDateLine.
   */
  private static double epsilon = 1e-12;
  private final StyleTargetProvider inner;
  private ShapeSplitter splitter;

  /**
   * Creates a new shape adjusting style.
   *
   * @param aInner the provider whose style targets are adjusted.
   */
  public AntimeridianStyle(StyleTargetProvider aInner) {
    inner = aInner;
    splitter = new ShapeSplitter();
  }

  /**
   * Targets that are neither shape lists nor point-list shapes are dropped, and an empty shape
   * list contributes nothing; for a shape list only its first shape is used.
   */
  public void getStyleTargetsSFCT(Object aObject, ViewContext aContext, List<Object> aStyleTargets) {
    ArrayList modifiedStyleTargets = new ArrayList();
    inner.getStyleTargetsSFCT(aObject, aContext, modifiedStyleTargets);
    for (int i = 0; i < modifiedStyleTargets.size(); i++) {
      Object modifiedTarget = modifiedStyleTargets.get(i);
      PointListShape point = null;
      if (modifiedTarget instanceof ILcdShapeList) {
        ILcdShapeList shape = (ILcdShapeList) modifiedTarget;
        point = shape.getShapeCount() > 0 ? shape.getShape(0) : null;
      } else if (modifiedTarget instanceof PointListShape) {
        point = (PointListShape) modifiedTarget;
      }
      if (point != null){
        aStyleTargets.add(shiftAcrossDateLine(aContext.getModelReference(), point));
      }
    }
  }

  private ILcdShapeList shiftAcrossDateLine(ILcdModelReference aModelRef, PointListShape point) {
    ShapeList2D splitShape = new ShapeList2D();
    // Only shapes in geodetic references are shifted before splitting
    if(!(aModelRef instanceof ILcdGeodeticReference)) {
      splitter.split(point, splitShape);
      return splitShape;
    }
    ILcdBounds bounds = point.getBounds();
    boolean crosses = crossesDateLine(bounds);
    if(!crosses) {
      splitter.split(point, splitShape);
      return splitShape;
    }
    EditablePolyline ch = new EditablePolyline(new EditablePointList((PointList) point, true));
    // Shift amount and sign
    double delta = 0;
    if (crosses) {
      // Example: bounds starting at 170 with width 20 end at 190, so delta is -10 minus epsilon
      // and the shifted shape spans 160 to just under 180; bounds starting at -190 with width 20
      // end at -170, so delta is about 350.
      delta = 180 - (bounds.getLocation().getX() + bounds.getWidth() + epsilon);
    }
    ((EditableShape2D) ch).translate2D(delta, 0);
    splitter.split(ch,  splitShape);
    // Translating by -delta returns the pieces to their original longitudes; this path wraps the
    // result read-only, unlike the two early returns.
    splitShape.translate2D(-delta, 0);
    return new ReadOnlyShapeList(splitShape);
  }

  /**
   * True when the west edge lies outside -180..180 or the east edge passes 180; null bounds count
   * as not crossing, and an east edge exactly at 180 does not count either.
   */
  private static boolean crossesDateLine(ILcdBounds bounds) {
    if(bounds == null) {
      return false;
    }
    double xmin = bounds.getLocation().getX();
    if(xmin < -180 || xmin > 180) {
      return true;
    }
    double xmax = xmin + bounds.getWidth();
    if(xmax > 180) {
      return true;
    }
    return false;
  }
}

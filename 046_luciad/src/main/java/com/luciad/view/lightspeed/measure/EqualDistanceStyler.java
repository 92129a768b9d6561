/*
 * Styles measurement handles by delegating to one of the tool's two handle stylers. It then adds
 * circle geometry around measurement points, but only in geodetic mode with equal-distance circles
 * switched on. The focus flag chooses both the handle styler and which circles are built: around
 * the neighbors of the focused point, or around the second-to-last point. Circle styles come from
 * the controller's circle styler and are gathered at most once per style call. Style change events
 * from q sources are passed on with the same three values.
 */
package com.luciad.view.lightspeed.measure;

import com.luciad.internal.view.e.d.d.G;
import com.luciad.internal.view.e.d.d.H;
import com.luciad.internal.view.e.d.d.I;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.L;
import com.luciad.shape.ad;
import com.luciad.shape.shape2D.S;
import com.luciad.view.lightspeed.measure.d;
import com.luciad.view.lightspeed.style.composite.B;
import com.luciad.view.lightspeed.style.composite.q;
import com.luciad.view.lightspeed.style.composite.s;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Styles the measurement handles and, for geodetic measurements, adds equal distance circles.
 */
class EqualDistanceStyler extends com.luciad.view.lightspeed.style.styler.ALspStyler implements q {
  /**
   * This flag is fixed at construction; MeasureTool builds one instance with false and one with
   * true.
   */
  private boolean focus = false;
  final MeasureTool measureTool;
  public EqualDistanceStyler(MeasureTool ruler, boolean focus) {
    this.measureTool = ruler;
    super();
    this.focus = focus;
  }

  /**
   * Only enabled styles are kept. The list is appended to, so callers check that it is empty first
   * to avoid adding the same styles twice.
   */
  private void collectStyles(ArrayList<com.luciad.view.lightspeed.k.e> aStyles ) {
    for (s paintStyle : measureTool.measureController.getCircleStyler().getStyles()) {
      if (paintStyle.isEnabled()) {
        aStyles.add(paintStyle.cru());
      }
    }
  }

  @Override
  public void style(Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aStyleBuilder, TLspContext aLayerViewRef) {
    if (focus) {
      measureTool.focusHandleStyler.style(aObjects, aStyleBuilder, aLayerViewRef);
    } else {
      measureTool.handleStyler.style(aObjects, aStyleBuilder, aLayerViewRef);
    }

    // The list is filled on first need and reused for every later object in this call, so a call
    // that makes no circles never reads the circle styler.
    ArrayList<com.luciad.view.lightspeed.k.e> styles = new ArrayList<>();
    for (Object object : aObjects) {
      // The mode and the circle flag are read again for each object, so changing them takes effect
      // on the next styling pass.
      if (object instanceof G && measureTool.measureController.getMeasureMode() == d.MEASURE_GEODETIC && measureTool.measureController.isDisplayEqualDistanceCircles()) {
        E geometry = (E) ((G) object).getGeometry();
        Measurement measurement = (Measurement) ((G) object).getGeometry();
        com.luciad.model.ILcdModel model = measureTool.measureController.getModel();
        if (focus) {
          int index = ((I) object).getIndex();
          try (com.luciad.util.b.c modelScope = com.luciad.util.b.b.mi(model)) {
            ad circleShapes = new ad();
            // A circle around the previous point needs an index of at least 1, and one around the
            // next point needs a following point. For 3 points, index 0 gives one circle, index 1
            // gives two and index 2 gives one.
            if (index >= 1 && index < geometry.getPointCount()) {
              circleShapes.f(createCircleShape(geometry, measurement, index, true));
            }
            if (index < geometry.getPointCount() - 1) {
              circleShapes.f(createCircleShape(geometry, measurement, index, false));
            }
            // Nothing is submitted when neither circle applied.
            if (circleShapes.aB() > 0 ) {
              if (styles.isEmpty()) {
                collectStyles(styles);
              }
              aStyleBuilder.object(object).geometry(circleShapes).styles(styles).submit();
            }
          }
        } else {
          // Unfocused styling adds a circle only for H objects with at least two points. The
          // circle is centered on the second-to-last point, and its radius is the length of the
          // last segment.
          if (object instanceof H) {
            try (com.luciad.util.b.c modelScope = com.luciad.util.b.b.mi(model)) {
              if (geometry.getPointCount() >= 2) {
                L circleShape = createCircleShape(geometry, measurement, geometry.getPointCount() - 1, true);
                if (styles.isEmpty()) {
                  collectStyles(styles);
                }
                aStyleBuilder.object(object).geometry(circleShape).styles(styles).submit();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Centers the shape on the neighbor of aIndex, the point before it if aPrevious and otherwise
   * the one after. The radius is the length of the segment joining the two: for aIndex 2 with
   * aPrevious, the center is point 1 and the radius comes from segment 1. The value from o is
   * scaled by 180/PI and subtracted from 90, so a result of PI/2 gives an orientation of 0. A
   * segment index past the list gives a radius of 0 rather than an exception.
   */
  private L createCircleShape(E aGeometry, Measurement measurement, int aIndex, boolean aPrevious) {
    com.luciad.geodesy.f ellipsoid = com.luciad.internal.view.e.d.d.a.LpP.dqM().getEllipsoid();
    ILcdPoint p1 = aGeometry.getPoint(aPrevious ? aIndex - 1 : aIndex + 1);
    double orientation = 90.0 - (ellipsoid.o(p1, aGeometry.getPoint(aIndex)) * (180./Math.PI));
    int segmentIndex = aPrevious ? aIndex - 1 : aIndex;
    List<Segment> segments = measurement.getSegments();
    double radius = segmentIndex >= segments.size() ? 0 : segments.get(segmentIndex).getLength();
    return new S(p1, radius, radius, orientation, ellipsoid);
  }

  @Override
  public void styleChanged(B aEvent) {
    // Re-fires the event's three values from this styler, so its own listeners hear about changes
    // in the q source.
    fireStyleChangeEvent(aEvent.fHh(), aEvent.fHi(), aEvent.fHj());
  }
}

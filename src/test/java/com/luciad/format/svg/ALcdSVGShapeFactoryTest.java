/*
 * Checks how TLcdSVGUnStyledXYShapeFactory.createPath turns the d attribute of an SVG path into a
 * point list, for a zero-radius arc, for implicit linetos and for an arc whose radii must be
 * scaled up.
 */
package com.luciad.format.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.shape.ILcdPointList;
import org.junit.jupiter.api.Test;
import org.xml.sax.helpers.AttributesImpl;

class ALcdSVGShapeFactoryTest {

  @Test
  void arcWithZeroRadiusIsOnlyAStraightLine() {
    AttributesImpl attributes = new AttributesImpl();
    // An arc with a zero radius is drawn as a straight line to its end point, so only the start
    // and the end (10, 0) remain.
    attributes.addAttribute("", "d", "d", "CDATA", "M 0 0 A 0 5 0 0 1 10 0");

    ILcdPointList path = (ILcdPointList) new TLcdSVGUnStyledXYShapeFactory().createPath(attributes);

    assertEquals(2, path.getPointCount());
    assertEquals(10, path.getPoint(1).getX());
    assertEquals(0, path.getPoint(1).getY());
  }

  @Test
  void pairsAfterMoveToAreLineTos() {
    AttributesImpl attributes = new AttributesImpl();
    // Coordinate pairs after the first pair of a moveto count as linetos, which gives three
    // points.
    attributes.addAttribute("", "d", "d", "CDATA", "M 0 0 10 0 10 10");

    ILcdPointList path = (ILcdPointList) new TLcdSVGUnStyledXYShapeFactory().createPath(attributes);

    assertEquals(3, path.getPointCount());
    assertEquals(10, path.getPoint(2).getX());
    assertEquals(10, path.getPoint(2).getY());
  }

  @Test
  void halfEllipseArcHasNoNaNPoints() {
    AttributesImpl attributes = new AttributesImpl();
    // From (0, 0) to (1, 5) the half chord is (0.5, 2.5), and 0.25 / 1 + 6.25 / 4 = 1.8125 exceeds
    // 1. The radii are too small, so SVG scales them up until the chord is a diameter, which gives
    // half an ellipse.
    attributes.addAttribute("", "d", "d", "CDATA", "M 0 0 A 1 2 0 0 1 1 5");

    ILcdPointList path = (ILcdPointList) new TLcdSVGUnStyledXYShapeFactory().createPath(attributes);

    for (int i = 0; i < path.getPointCount(); i++) {
      assertFalse(Double.isNaN(path.getPoint(i).getX()) || Double.isNaN(path.getPoint(i).getY()));
    }
  }
}

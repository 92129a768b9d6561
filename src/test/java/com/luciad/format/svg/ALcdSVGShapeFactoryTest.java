package com.luciad.format.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdPointList;
import org.junit.jupiter.api.Test;
import org.xml.sax.helpers.AttributesImpl;

class ALcdSVGShapeFactoryTest {

  @Test
  void arcWithZeroRadiusIsOnlyAStraightLine() {
    AttributesImpl attributes = new AttributesImpl();
    attributes.addAttribute("", "d", "d", "CDATA", "M 0 0 A 0 5 0 0 1 10 0");

    ILcdPointList path = (ILcdPointList) new TLcdSVGUnStyledXYShapeFactory().createPath(attributes);

    assertEquals(2, path.getPointCount());
    assertEquals(10, path.getPoint(1).getX());
    assertEquals(0, path.getPoint(1).getY());
  }

  @Test
  void pairsAfterMoveToAreLineTos() {
    AttributesImpl attributes = new AttributesImpl();
    attributes.addAttribute("", "d", "d", "CDATA", "M 0 0 10 0 10 10");

    ILcdPointList path = (ILcdPointList) new TLcdSVGUnStyledXYShapeFactory().createPath(attributes);

    assertEquals(3, path.getPointCount());
    assertEquals(10, path.getPoint(2).getX());
    assertEquals(10, path.getPoint(2).getY());
  }
}

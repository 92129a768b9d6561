/*
 * Checks two helpers of SafetyContourUtils: the list of SAFCON symbol names that spells a contour
 * value, and the filter that picks coverage areas out of a model.
 */
package com.luciad.internal.format.s52;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.format.s57.TLcdS57Face;
import com.luciad.format.s57.TLcdS57FeatureObject;
import com.luciad.format.s57.TLcdS57Identifier;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The SAFCON symbols that label a safety contour spell the contour value of the edge.
 */
class SafetyContourUtilsTest {

  @Test
  void safetyContourLabelsShowTheTenthsOfTheContourValue() {
    TLcdS57Edge edge = new TLcdS57Edge(1);
    edge.setValueOfDepthContour(2.3f);
    // Each expected name ends in the digit it shows: 2.3 gives 2 and 3, and 13.7 gives 1, 3 and 7,
    // so one more whole digit adds one more name.
    assertEquals(List.of("SAFCON02", "SAFCON63"), SafetyContourUtils.getSafconSymbols(edge.getValueOfDepthContour()));
    edge.setValueOfDepthContour(13.7f);
    assertEquals(List.of("SAFCON21", "SAFCON13", "SAFCON57"), SafetyContourUtils.getSafconSymbols(edge.getValueOfDepthContour()));
  }

  @Test
  void anAreaOfClass302WithoutAttribute18IsNoCoverageArea() {
    TLcdS57FeatureObject coverage = new TLcdS57FeatureObject();
    // The object has class 302 but is given no attribute 18, and its area has no faces.
    coverage.setIdentifier(new TLcdS57Identifier(302, null));
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.addElement(new TLcdS57Area(coverage, new TLcdS57Face[0]), ILcdModel.NO_EVENT);
    // getCoverageAreas must leave this area out, so the result is an empty list rather than a list
    // holding it.
    assertEquals(List.of(), SafetyContourUtils.getCoverageAreas(model));
  }
}

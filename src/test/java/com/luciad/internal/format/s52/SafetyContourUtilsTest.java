package com.luciad.internal.format.s52;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.s57.TLcdS57Edge;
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
    assertEquals(List.of("SAFCON02", "SAFCON63"), SafetyContourUtils.getSafconSymbols(edge.getValueOfDepthContour()));
    edge.setValueOfDepthContour(13.7f);
    assertEquals(List.of("SAFCON21", "SAFCON13", "SAFCON57"), SafetyContourUtils.getSafconSymbols(edge.getValueOfDepthContour()));
  }
}

/*
 * Checks that CompositeCurveConnector.connect does not throw when its ConnectorProvider returns
 * null for the single line held by a composite curve.
 */
package com.luciad.shape.connection;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.luciad.shape.CompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import org.junit.jupiter.api.Test;

class CompositeCurveConnectorTest {

  @Test
  void subCurveWithoutConnectorIsSkipped() {
    TLcdXYLine line = new TLcdXYLine(new TLcdXYPoint(0, 0), new TLcdXYPoint(1, 0));
    CompositeCurve composite = new CompositeCurve();
    composite.getCurves().add(line);
    // This provider never supplies a connector, and its clone returns the same instance because it
    // holds no state.
    ConnectorProvider none = new ConnectorProvider() {
      public Connector createConnector(ILcdCurve a1, ILcdCurve a2, ILcdCurve a3) {
        return null;
      }

      public Object clone() {
        return this;
      }
    };
    assertDoesNotThrow(() -> new CompositeCurveConnector(none).connect(line, composite, line, null));
  }
}

/*
 * Builds an E57 model descriptor for a point type that has Height and Intensity properties, with
 * an intensity interval of 100 to 300, and wraps it in a LIDARStyler with a yellow default plot
 * style. The helper point makes a data object with a given intensity, and color evaluates the
 * styler's current colour expression for that object. Each assertion reads one evaluated colour
 * after the style type is switched.
 */
package com.luciad.lucy.addons.e57.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.e57.TLcdE57ModelDescriptor;
import com.luciad.internal.samples.lightspeed.lidar.LIDARStyler;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyler;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.ViewFunctionEvaluator;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdInterval;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import java.awt.Color;
import java.time.Instant;
import java.util.Collections;
import org.junit.jupiter.api.Test;

/**
 * The job of TLcyLspE57FormatAddOn past its format: its layer factory (behind the licence check of
 * TLspLIDARLayerBuilder) styles an E57 model's points with a LIDARStyler over the model's descriptor. By
 * intensity the points get a gray scale over the descriptor's intensity range; classification, which E57
 * points lack, keeps the default style.
 */
class LspE57StylingTest {

  @Test
  void intensityGivesAGrayScaleOverTheRangeOfTheScan() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("E57");
    TLcdDataTypeBuilder pointBuilder = modelBuilder.typeBuilder("Point");
    pointBuilder.addProperty("Height", TLcdCoreDataTypes.FLOAT_TYPE);
    pointBuilder.addProperty("Intensity", TLcdCoreDataTypes.INTEGER_TYPE);
    TLcdDataType pointType = modelBuilder.createDataModel().getDeclaredType("Point");
    // The map from the Intensity property to its interval supplies the range the styler scales
    // over, 100 to 300.
    TLcdE57ModelDescriptor descriptor = new TLcdE57ModelDescriptor("scan.e57", "scan", "{F1}", 3, Instant.now(), pointType,
                                                                   Collections.singletonMap(pointType.getProperty("Intensity"), new TLcdInterval(100, 300)));
    TLspPlotStyle defaultStyle = TLspPlotStyle.newBuilder().modulationColor(Color.YELLOW).build();
    LIDARStyler styler = new LIDARStyler(descriptor, defaultStyle);

    styler.setStyleType(LidarStyler.INTENSITY);
    assertEquals(Color.BLACK, color(styler, point(pointType, 100)));
    // (200 - 100) / (300 - 100) = 0.5, and 0.5 of 255 rounds to 128, giving middle gray.
    assertEquals(new Color(128, 128, 128), color(styler, point(pointType, 200)));
    assertEquals(Color.WHITE, color(styler, point(pointType, 300)));
    // 5000 lies above the interval, and the colour stops at white instead of going past it.
    assertEquals(Color.WHITE, color(styler, point(pointType, 5000)));

    styler.setStyleType(LidarStyler.CLASSIFICATION);
    // The point type has no classification property, so that style type is not supported and
    // getStyle returns the very default style object.
    assertFalse(styler.isSupported(LidarStyler.CLASSIFICATION));
    assertSame(defaultStyle, styler.getStyle());
    assertEquals(Color.YELLOW, color(styler, point(pointType, 200)));
  }

  /**
   * Height is always 2, so only the intensity differs between points.
   */
  private static TLcdDataObject point(TLcdDataType aType, int aIntensity) {
    TLcdDataObject point = new TLcdDataObject(aType);
    point.setValue("Height", 2f);
    point.setValue("Intensity", aIntensity);
    return point;
  }

  private static Color color(LidarStyler aStyler, Object aPoint) {
    // The evaluator is given the data object and a fixed geometry at (1, 2, 2).
    ViewFunctionEvaluator evaluator = new ViewFunctionEvaluator(aPoint, new TLcdXYZPoint(1, 2, 2)) {
      @Override
      public <T> void painterAttribute(TLinPainterAttribute aAttribute) {
        // painterAttribute is overridden to push that geometry onto the evaluator's stack, so any
        // painter attribute the expression reads resolves to the fixed point.
        fStack.push(fGeometry);
      }
    };
    return evaluator.evaluate(aStyler.getStyle().getColor());
  }
}

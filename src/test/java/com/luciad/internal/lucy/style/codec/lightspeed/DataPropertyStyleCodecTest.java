/*
 * A mix colour expression built from a data property and a colour map must survive conversion to
 * JSON and back. The property must be found again by name, and the colour map must return with the
 * same gradient flag, level count, levels and colours. A data type with one double property is
 * built first, and decoding and extraction both receive that type.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdPair;
import com.luciad.util.expression.ILcdExpression;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class DataPropertyStyleCodecTest {

  @Test
  @SuppressWarnings("unchecked")
  void colorMapExpressionSurvivesTheJsonRoundTrip() {
    // The model needs a name; the string only identifies this test's model.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://test/DataPropertyStyleCodecTest");
    builder.typeBuilder("T").addProperty("value", TLcdCoreDataTypes.DOUBLE_TYPE);
    TLcdDataType type = builder.createDataModel().getDeclaredType("T");
    TLcdDataProperty property = type.getProperty("value");
    // The levels are uneven and one is fractional (40.5), so the level check would catch respacing
    // or rounding to whole numbers.
    TLcdColorMap colorMap = new TLcdColorMap(new TLcdInterval(0, 100), new double[]{10, 40.5, 90},
                                             new Color[]{Color.RED, Color.GREEN, Color.BLUE});

    String json = ExpressionJsonCodec.toJson(DataPropertyStyleCodec.createMixColorExpression(property, colorMap));
    // fromJson returns an untyped expression, and the cast to a Color expression is what the
    // unchecked suppression covers.
    ILcdExpression<Color> decoded = (ILcdExpression<Color>) ExpressionJsonCodec.fromJson(json, type);
    TLcdPair<TLcdDataProperty, TLcdColorMap> result = DataPropertyStyleCodec.extractColorMap(decoded, type);

    TLcdColorMap restored = result.getValue();
    assertEquals("value", result.getKey().getName());
    assertEquals(colorMap.isGradient(), restored.isGradient());
    assertEquals(3, restored.getLevelCount());
    for (int i = 0; i < 3; i++) {
      // Levels may differ by up to 1e-5 to allow floating point loss in the text form, while
      // colours must match exactly.
      assertEquals(colorMap.getLevel(i), restored.getLevel(i), 1e-5);
      assertEquals(colorMap.getColor(i), restored.getColor(i));
    }
  }
}

/*
 * A line style's fractional width of 2.5 must be encoded to string properties and decoded onto
 * another context, coming back within 1e-6.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import org.junit.jupiter.api.Test;

class LineStyleCodecTest {

  @Test
  void fractionalWidthSurvivesSaveAndRestore() {
    LineStyleCodec codec = new LineStyleCodec();
    // The key mode is set before encoding. Decode uses the same codec and so reads with the same
    // mode.
    codec.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    TLcyStringProperties properties = new TLcyStringProperties();
    codec.encode(context(2.5), "", properties);

    // The target starts at width 1, so only a real restore yields 2.5.
    TLcyLspCustomizableStyleContext restored = context(1);
    codec.decode("", properties, restored);

    assertEquals(2.5, ((TLspLineStyle) restored.getStyle().getStyle()).getWidth(), 1e-6);
  }

  /**
   * Builds a customizable style context around a line style of the given width, with the other
   * context arguments null.
   */
  private static TLcyLspCustomizableStyleContext context(double aWidth) {
    return new TLcyLspCustomizableStyleContext(new TLspCustomizableStyle(TLspLineStyle.newBuilder().width(aWidth).build()), null, null, null);
  }
}

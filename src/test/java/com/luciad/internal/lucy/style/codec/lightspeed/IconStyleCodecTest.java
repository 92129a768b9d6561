/*
 * An icon style's fractional world size of 12.7 must be encoded to string properties and decoded
 * onto another context, coming back within 1e-6.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import org.junit.jupiter.api.Test;

class IconStyleCodecTest {

  @Test
  void fractionalWorldSizeSurvivesSaveAndRestore() {
    IconStyleCodec codec = new IconStyleCodec();
    // The key mode is set before encoding. Decode runs on the same codec and so reads with the
    // same mode.
    codec.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    TLcyStringProperties properties = new TLcyStringProperties();
    codec.encode(context(12.7), "", properties);

    // The target starts at world size 1, so only a real restore yields 12.7.
    TLcyLspCustomizableStyleContext restored = context(1);
    codec.decode("", properties, restored);

    assertEquals(12.7, ((TLspIconStyle) restored.getStyle().getStyle()).getWorldSize(), 1e-6);
  }

  /**
   * Builds a customizable style context around an icon style of the given world size, with the
   * remaining context arguments null.
   */
  private static TLcyLspCustomizableStyleContext context(double aWorldSize) {
    return new TLcyLspCustomizableStyleContext(new TLspCustomizableStyle(TLspIconStyle.newBuilder().worldSize(aWorldSize).build()), null, null, null);
  }
}

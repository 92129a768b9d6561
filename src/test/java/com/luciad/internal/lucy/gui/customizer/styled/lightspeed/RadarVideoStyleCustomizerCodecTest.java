package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.internal.lucy.style.codec.lightspeed.RadarVideoStyleCodec;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import java.awt.Color;
import org.junit.jupiter.api.Test;

/**
 * The radar video style customizer add-on: the codec its customizer edits through writes a radar
 * style to the keys the customizer's widgets name, and reading them back gives the same style,
 * with the afterglow duration of the active mode taken from its own internal key.
 */
class RadarVideoStyleCustomizerCodecTest {

  @Test
  void radarStyleRoundTripsThroughTheCustomizersKeys() {
    TLspRadarVideoStyle style = TLspRadarVideoStyle.newBuilder()
                                                   .blipColor(Color.YELLOW)
                                                   .blipAfterglowColor(new Color(120, 90, 0))
                                                   .backgroundColor(Color.BLACK)
                                                   .blipAfterglowMode(TLspRadarVideoStyle.AfterglowMode.RELATIVE)
                                                   .blipAfterglow(4)
                                                   .amplitudeThreshold(0.25)
                                                   .intensity(3)
                                                   .build();
    RadarVideoStyleCodec codec = RadarVideoStyleCustomizer.createCodec();
    TLcyStringProperties properties = new TLcyStringProperties();
    codec.encode(new TLcyLspCustomizableStyleContext(new TLspCustomizableStyle(style, false), null, null, null), "", properties);

    assertEquals("RELATIVE", properties.getString("radarVideoStyle.blipAfterglowMode", null));
    assertEquals(4.0, properties.getDouble("radarVideoStyle.blipAfterglowDurationRelative.internal", -1), 0);
    assertEquals(10.0, properties.getDouble("radarVideoStyle.blipAfterglowDurationAbsolute.internal", -1), 0);
    assertEquals(Color.YELLOW, properties.getColor("radarVideoStyle.blipColor", null));

    // The customizer's relative slider moves its own key; the public duration is overruled by it.
    properties.putDouble("radarVideoStyle.blipAfterglowDurationRelative.internal", 6);
    TLspCustomizableStyle target = new TLspCustomizableStyle(TLspRadarVideoStyle.newBuilder().build(), true);
    codec.decode("", properties, new TLcyLspCustomizableStyleContext(target, null, null, null));

    assertEquals(style.asBuilder().blipAfterglow(6).build(), target.getStyle());
    assertFalse(target.isEnabled());
  }
}

/*
 * Encodes a radar video style through the customizer's codec and checks the key values written. A
 * changed relative-afterglow internal key is then decoded into another style, and the decoded
 * afterglow and enabled flag are checked. A second test loads a style into the factory-made panel,
 * moves the intensity slider to its maximum and applies it.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.gui.customizer.lightspeed.RadarVideoStyleCustomizerFactory;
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
 * with the afterglow duration of the active mode taken from its own internal key; the panel that
 * the add-on's factory makes shows a style's values and applies a moved slider to the style.
 */
class RadarVideoStyleCustomizerCodecTest {

  @Test
  void radarStyleRoundTripsThroughTheCustomizersKeys() {
    // The relative mode with afterglow 4 is what selects the relative internal key below.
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
    // The style is wrapped as disabled, and the decode below must carry that flag over.
    codec.encode(new TLcyLspCustomizableStyleContext(new TLspCustomizableStyle(style, false), null, null, null), "", properties);

    assertEquals("RELATIVE", properties.getString("radarVideoStyle.blipAfterglowMode", null));
    assertEquals(4.0, properties.getDouble("radarVideoStyle.blipAfterglowDurationRelative.internal", -1), 0);
    // The inactive absolute key is written too, with 10, even though the style sets no absolute
    // afterglow.
    assertEquals(10.0, properties.getDouble("radarVideoStyle.blipAfterglowDurationAbsolute.internal", -1), 0);
    // Colors are stored under their own keys and read back as Color values.
    assertEquals(Color.YELLOW, properties.getColor("radarVideoStyle.blipColor", null));

    // The customizer's relative slider moves its own key; the public duration is overruled by it.
    properties.putDouble("radarVideoStyle.blipAfterglowDurationRelative.internal", 6);
    // The target starts enabled and with default values, so every asserted value must come from
    // decoding.
    TLspCustomizableStyle target = new TLspCustomizableStyle(TLspRadarVideoStyle.newBuilder().build(), true);
    codec.decode("", properties, new TLcyLspCustomizableStyleContext(target, null, null, null));

    // The decoded style equals the original with only the afterglow changed to the slider's 6.
    assertEquals(style.asBuilder().blipAfterglow(6).build(), target.getStyle());
    // false comes from the encoded style and replaces the target's true.
    assertFalse(target.isEnabled());
  }

  @Test
  void panelShowsTheStyleAndAppliesAMovedSlider() {
    // The absolute mode with afterglow 7 is what the absolute slider must show.
    TLspCustomizableStyle style = new TLspCustomizableStyle(TLspRadarVideoStyle.newBuilder().intensity(2).amplitudeThreshold(0.5)
        .blipAfterglowMode(TLspRadarVideoStyle.AfterglowMode.ABSOLUTE).blipAfterglow(7).build());
    // The factory and the panel are both created with null arguments.
    RadarVideoStyleCustomizer panel = (RadarVideoStyleCustomizer) new RadarVideoStyleCustomizerFactory(null).createCustomizerPanel(null);
    panel.setObject(new TLcyLspCustomizableStyleContext(style, null, null, null));
    assertEquals(2, panel.intensitySlider.getPropertyValue(), 0.01);
    assertEquals(0.5, panel.thresholdSlider.getPropertyValue(), 0.01);
    assertEquals(7, panel.absoluteAfterglowSlider.getPropertyValue(), 0.1);

    // Only the intensity slider moves, so every other value in the style must stay as it was.
    panel.intensitySlider.setValue(panel.intensitySlider.getMaximum());
    // applyChanges reports true after applying the moved slider to the style.
    assertTrue(panel.applyChanges());
    // The slider's maximum maps to intensity 8, while the absolute afterglow stays at 7.
    assertEquals(8, ((TLspRadarVideoStyle) style.getStyle()).getIntensity(), 0.01);
    assertEquals(7, ((TLspRadarVideoStyle) style.getStyle()).getBlipAfterglow(), 0.1);
  }
}

/*
 * Encodes the S-52 display settings wrapped in one S52DisplayLayerStyle and decodes them into a
 * second style that wraps other settings. The restored values end up in the second settings
 * object, and the second style fires change events so its layer restyles. The layer argument is
 * null throughout, so the codec works from the style alone.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed S-57 add-on saves the style of an S-52 layer, its display settings, and applies a
 * saved style to another layer's settings, which then tell the layer to restyle.
 */
class S52LayerStyleCodecTest {

  @Test
  void layerStyleCarriesTheDisplaySettingsOfTheLayer() throws Exception {
    // Three values are set on the source settings, and each is checked on the target after decode.
    TLcdS52DisplaySettings settings = new TLcdS52DisplaySettings();
    settings.setColorType(ILcdS52Symbology.DUSK_COLORS);
    settings.setSafetyContour(8);
    settings.setDisplayText(true);
    S52LayerStyleCodec codec = new S52LayerStyleCodec();
    S52DisplayLayerStyle style = new S52DisplayLayerStyle(settings);
    // canEncode accepts this style with a null layer, so the style alone decides whether it can be
    // encoded.
    assertTrue(codec.canEncode(null, style));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    codec.encode(null, style, out);

    TLcdS52DisplaySettings otherSettings = new TLcdS52DisplaySettings();
    S52DisplayLayerStyle otherStyle = new S52DisplayLayerStyle(otherSettings);
    AtomicInteger changes = new AtomicInteger();
    // The counter is registered before decode, so it counts only the events the decode causes.
    otherStyle.addChangeListener(aEvent -> changes.incrementAndGet());
    assertTrue(codec.canDecode(null, otherStyle));
    // Decode writes into otherSettings through otherStyle, which is why the assertions read the
    // settings object and not the style.
    codec.decode(null, otherStyle, new ByteArrayInputStream(out.toByteArray()));
    assertEquals(ILcdS52Symbology.DUSK_COLORS, otherSettings.getColorType());
    assertEquals(8, otherSettings.getSafetyContour());
    assertTrue(otherSettings.isDisplayText());
    // Only one or more events are required, so the number of events per decode is left open.
    assertTrue(changes.get() > 0);
  }
}

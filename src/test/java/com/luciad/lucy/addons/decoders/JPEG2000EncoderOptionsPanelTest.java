/*
 * Binds the options panel to a fresh JPEG 2000 encoder, types a tile height into its combo box and
 * applies it, then checks that the encoder got that height and that its tile width was set to
 * match.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import org.junit.jupiter.api.Test;

/**
 * The JPEG 2000 encoder options panel: a tile size typed while both sizes show the whole image is
 * kept, and the width follows it.
 */
class JPEG2000EncoderOptionsPanelTest {

  @Test
  void typedTileHeightIsKeptAndCopiedToTheWidth() {
    TLcdJPEG2000ModelEncoder encoder = new TLcdJPEG2000ModelEncoder();
    JPEG2000EncoderOptionsPanel panel = new JPEG2000EncoderOptionsPanel();
    panel.setObject(new TLcyModelEncoderContext(encoder));

    // Only the height box is touched; the width assertion below depends on the panel copying the
    // value across.
    panel.getTileHeightBox().setSelectedItem("300");
    // Typed values reach the encoder only when applyChanges runs.
    panel.applyChanges();

    assertEquals(300, encoder.getTileHeight());
    assertEquals(300, encoder.getTileWidth());
  }
}

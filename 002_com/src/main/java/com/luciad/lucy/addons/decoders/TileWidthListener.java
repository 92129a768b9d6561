/*
 * Commits the tile width combo into the panel settings while keeping width and height coupled,
 * with index 0 meaning tiling is off.
 */
package com.luciad.lucy.addons.decoders;

import java.text.ParseException;

class TileWidthListener extends OptionListener {

  TileWidthListener(JPEG2000EncoderPanel aJPEG2000EncoderPanel) {
    super(aJPEG2000EncoderPanel);
  }

  /**
   * Mirrors TileHeightListener. Index 0 disables both dimensions, and enabling width also enables
   * height with the same value.
   */
  @Override
  public void commitValue() throws ParseException {
    if (owner.updating) {
      return;
    }

    if (owner.tileWidthCombo.getSelectedIndex() == 0) {
      if (owner.getTileHeightCombo().getSelectedIndex() != 0) {
        owner.getTileHeightCombo().setSelectedIndex(0);
      }
      // Zero is stored to mean "off", and applyTo later passes that 0 to the encoder.
      owner.settings.setTileWidth(0);

    } else {
      owner.settings.setTileWidth(owner.getSelectedInt(owner.tileWidthCombo));

      // Set the tile height as well when it was disabled
      if (owner.getTileHeightCombo().getSelectedIndex() == 0) {
        // For example, with height off and width set to 256, the height combo also selects 256.
        owner.getTileHeightCombo().setSelectedItem(owner.settings.getTileWidth());
      }
    }
  }

  @Override
  public void restore() {
    // Each dimension comes from the settings if set, else from the encoder. For example, a stored
    // width of 256 with height 0 selects index 0, because a width is shown only when both are
    // positive.
    int h = owner.settings != null && owner.settings.getTileHeight() != null ? owner.settings.getTileHeight() : owner.encoder.getTileHeight();
    int w = owner.settings != null && owner.settings.getTileWidth() != null ? owner.settings.getTileWidth() : owner.encoder.getTileWidth();
    if ((h > 0) && (w > 0)) {
      owner.tileWidthCombo.setSelectedItem(w);
    } else {
      owner.tileWidthCombo.setSelectedIndex(0);
    }

  }

}

package com.luciad.lucy.addons.decoders;

import java.text.ParseException;

class TileHeightListener extends OptionListener {
  TileHeightListener(JPEG2000EncoderPanel aJPEG2000EncoderPanel ) {
    super( aJPEG2000EncoderPanel );
  }

  /**
   * Index 0 disables tiling. Width and height are kept both disabled or both enabled, and when one
   * is enabled the other takes the same value.
   */
  @Override
  public void commitValue() throws ParseException {
    // Skips changes made while the panel fills its combos.
    if( owner.updating ) return;

    if ( owner.tileHeightCombo.getSelectedIndex() == 0 ) {
      if ( owner.getTileWidthCombo().getSelectedIndex() != 0) {
        owner.getTileWidthCombo().setSelectedIndex(0);
      }
      owner.settings.setTileHeight( 0 );
    } else {
      owner.settings.setTileHeight( owner.getSelectedInt(owner.tileHeightCombo) );
      // Set the tile width as well when it was disabled
      if ( owner.getTileWidthCombo().getSelectedIndex() == 0) {
        // If the width listener reacts to this change, it finds height already enabled, so the two
        // combos don't keep updating each other.
        owner.getTileWidthCombo().setSelectedItem( owner.settings.getTileHeight());
      }
    }
  }

  @Override
  public void restore() {
    // The combo shows a tile size only when both dimensions are positive, and index 0 otherwise.
    int h = owner.settings != null && owner.settings.getTileHeight() != null ? owner.settings.getTileHeight() : owner.encoder.getTileHeight();
    int w = owner.settings != null && owner.settings.getTileWidth() != null ? owner.settings.getTileWidth() : owner.encoder.getTileWidth();
    if ((h > 0) && (w > 0)) {
      owner.tileHeightCombo.setSelectedItem( h );
    } else {
      owner.tileHeightCombo.setSelectedIndex( 0 );
    }
  }
}

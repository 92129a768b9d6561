/*
 * Copies the tile height in pixels from its combo box into the pending options, accepting list
 * items and typed text.
 */
package com.luciad.internal.lucy.addons.s52settings;

import java.text.ParseException;

class TileHeightListener extends ApplyOnChangeListener {

  /**
   * @param aOwner the customizer panel this gets listeners for
   */
  TileHeightListener(GeoTiffOptionsPanel aOwner) {
    super(aOwner);
  }

  public void applyValue() throws ParseException {
    Object item = owner.tileHeightBox.getSelectedItem();
    // The offered sizes 128, 256 and 512 arrive as Integer.
    if (item instanceof Integer) {
      owner.options.setTileHeight((Integer) item);
    } else if (item instanceof String) {
      Integer count;
      try {
        count = Integer.valueOf((String) item);
      } catch (NumberFormatException e) {
        // Typed text such as "256px" fails here, and the ParseException makes the caller restore
        // the box.
        throw new ParseException("Number format Exception", -1);
      }
      owner.options.setTileHeight(count);
    } else {
      throw new ParseException("Not a valid item", -1);
    }
  }

  public void restore() {
    // Reverts to the pending height, or to the encoder's height when none is pending.
    owner.tileHeightBox.setSelectedItem(owner.options.getTileHeight() != null ? owner.options.getTileHeight() : owner.encoder.getTileHeight());
  }
}

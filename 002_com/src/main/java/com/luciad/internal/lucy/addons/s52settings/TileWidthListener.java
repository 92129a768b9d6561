/*
 * Copies the tile width in pixels from its combo box into the pending options and parses typed
 * text as an integer.
 */
package com.luciad.internal.lucy.addons.s52settings;

import java.text.ParseException;

class TileWidthListener extends ApplyOnChangeListener {

  /**
   * @param aOwner the customizer panel this gets listeners for
   */
  TileWidthListener(GeoTiffOptionsPanel aOwner) {
    super(aOwner);
  }

  public void applyValue() throws ParseException {
    Object item = owner.tileWidthBox.getSelectedItem();
    // Values picked from the list are Integer and need no parsing.
    if (item instanceof Integer) {
      owner.options.setTileWidth((Integer) item);
    } else if (item instanceof String) {
      Integer count;
      try {
        count = Integer.valueOf((String) item);
      } catch (NumberFormatException e) {
        // Non-numeric text becomes a ParseException, which makes the caller call restore.
        throw new ParseException("Number format Exception", -1);
      }
      owner.options.setTileWidth(count);
    } else {
      throw new ParseException("Not a valid item", -1);
    }
  }

  public void restore() {
    // Reselects the pending width, falling back to the encoder's width when the user has set none.
    owner.tileWidthBox.setSelectedItem(owner.options.getTileWidth() != null ? owner.options.getTileWidth() : owner.encoder.getTileWidth());
  }
}

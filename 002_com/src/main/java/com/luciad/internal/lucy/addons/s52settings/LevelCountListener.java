/*
 * Copies the level count from its combo box into the pending options and accepts both list items
 * and typed text.
 */
package com.luciad.internal.lucy.addons.s52settings;

import java.text.ParseException;

class LevelCountListener extends ApplyOnChangeListener {
  /**
   * @param aOwner the customizer panel this gets listeners for
   */
  LevelCountListener(GeoTiffOptionsPanel aOwner) {
    super(aOwner);
  }

  public void applyValue() throws ParseException {
    Object item = owner.levelCountBox.getSelectedItem();
    // List items arrive as Integer, and so does the editor's "Keep original" text, as 0.
    if (item instanceof Integer) {
      owner.options.setLevelCount((Integer) item);
    } else if (item instanceof String) {
      Integer count;
      try {
        count = Integer.valueOf((String) item);
      } catch (NumberFormatException e) {
        // A ParseException makes the caller call restore, so typed "abc" reverts to the previous
        // value.
        throw new ParseException("Number format Exception", -1);
      }
      owner.options.setLevelCount(count);
    } else {
      throw new ParseException("Not a valid item", -1);
    }
  }

  public void restore() {
    // Falls back to the encoder's count when the user has set none.
    owner.levelCountBox.setSelectedItem(owner.options.getLevelCount() != null ?
                                        owner.options.getLevelCount() :
                                        owner.encoder.getLevelCount());
  }
}

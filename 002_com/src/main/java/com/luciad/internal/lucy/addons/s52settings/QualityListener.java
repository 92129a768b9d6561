/*
 * Copies the JPEG quality from its combo box into the pending options and parses typed text as a
 * float.
 */
package com.luciad.internal.lucy.addons.s52settings;

import java.text.ParseException;

class QualityListener extends ApplyOnChangeListener {

  /**
   * @param aOwner the customizer panel this gets listeners for
   */
  QualityListener(GeoTiffOptionsPanel aOwner) {
    super(aOwner);
  }

  public void applyValue() throws ParseException {
    Object item = owner.qualityBox.getSelectedItem();
    // Items picked from the list are already Float.
    if (item instanceof Float) {
      owner.options.setQuality((Float) item);
    } else if (item instanceof String) {
      Float value;
      try {
        value = Float.valueOf((String) item);
      } catch (NumberFormatException e) {
        // Text such as "high" fails to parse, and the resulting ParseException makes the caller
        // call restore.
        throw new ParseException("Number format Exception", -1);
      }
      owner.options.setQuality(value);
    } else {
      throw new ParseException("Not a valid item", -1);
    }
  }

  public void restore() {
    // Reselects the pending quality, or the encoder's quality when none has been entered.
    owner.qualityBox.setSelectedItem(owner.options.getQuality() != null ? owner.options.getQuality() : owner.encoder.getQuality());
  }
}

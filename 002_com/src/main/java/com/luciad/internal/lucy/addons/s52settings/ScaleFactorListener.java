/*
 * Copies the scale factor between levels from its combo box into the pending options, whether the
 * value was picked or typed.
 */
package com.luciad.internal.lucy.addons.s52settings;

import java.text.ParseException;

class ScaleFactorListener extends ApplyOnChangeListener {
  /**
   * @param aOwner the customizer panel this gets listeners for
   */
  ScaleFactorListener(GeoTiffOptionsPanel aOwner) {
    super(aOwner);
  }

  public void applyValue() throws ParseException {
    Object item = owner.scaleFactorBox.getSelectedItem();
    // Picked items are Double; typed text such as "0.3" arrives as a String and is parsed below.
    if (item instanceof Double) {
      owner.options.setScaleFactor((Double) item);
    } else if (item instanceof String) {
      Double factor;
      try {
        factor = Double.valueOf((String) item);
      } catch (NumberFormatException e) {
        // The ParseException tells the caller to restore the box instead of storing a value.
        throw new ParseException("Number format Exception", -1);
      }
      owner.options.setScaleFactor(factor);
    } else {
      throw new ParseException("Not a valid item", -1);
    }
  }

  public void restore() {
    // Shows the pending factor if one is set, otherwise the encoder's own value.
    owner.scaleFactorBox.setSelectedItem(owner.options.getScaleFactor() != null ? owner.options.getScaleFactor() : owner.encoder.getScaleFactor());
  }
}

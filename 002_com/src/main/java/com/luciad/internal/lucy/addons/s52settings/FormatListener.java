/*
 * Records the chosen TIFF variant as the big-TIFF flag in the pending options.
 */
package com.luciad.internal.lucy.addons.s52settings;

import java.text.ParseException;

class FormatListener extends ApplyOnChangeListener {

  /**
   * @param aOwner the customizer panel this gets listeners for
   */
  FormatListener(GeoTiffOptionsPanel aOwner) {
    super(aOwner);
  }

  public void applyValue() throws ParseException {
    int index = owner.formatBox.getSelectedIndex();
    // Row 0 is plain TIFF; any other index, including -1 when nothing is selected, sets big TIFF.
    owner.options.setBigTiff(index != 0);
  }

  public void restore() {
    // An unset flag reselects plain TIFF.
    owner.formatBox.setSelectedIndex(owner.options.isBigTiff() != null && owner.options.isBigTiff() ? 1 : 0);
  }
}

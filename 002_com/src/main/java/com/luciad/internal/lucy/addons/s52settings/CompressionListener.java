/*
 * Copies the chosen compression from the combo box into the pending options and updates the
 * quality box to match.
 */
package com.luciad.internal.lucy.addons.s52settings;

class CompressionListener extends ApplyOnChangeListener {

  /**
   * @param aOwner the customizer panel this gets listeners for
   */
  CompressionListener(GeoTiffOptionsPanel aOwner) {
    super(aOwner);
  }

  public void applyValue() {
    int index = owner.compressionBox.getSelectedIndex();
    // For example, row 1 maps to code 7, which enables the quality box.
    int compression = owner.indexToCompression(index);
    owner.options.setCompression(compression);
    owner.updateQualityEnabled(compression);
  }

  public void restore() {
  }
}

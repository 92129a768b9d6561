/*
 * Commits the quality-layers combo selection, converted by the panel's getSelectedInt, into the
 * settings. restore shows the stored value or, when none is set, the encoder's own quality layer
 * count.
 */
package com.luciad.lucy.addons.decoders;

import java.text.ParseException;

class QualityLayersListener extends OptionListener {

  QualityLayersListener(JPEG2000EncoderPanel aJPEG2000EncoderPanel) {
    super(aJPEG2000EncoderPanel);
  }

  @Override
  public void commitValue() throws ParseException {
    owner.settings.setQualityLayers(owner.getSelectedInt(owner.qualityLayersCombo));
  }

  @Override
  public void restore() {
    Integer num = owner.settings != null && owner.settings.getQualityLayers() != null ? owner.settings.getQualityLayers() : Integer.valueOf(owner.encoder.getQualityLayers());
    owner.qualityLayersCombo.setSelectedItem(num);
  }
}

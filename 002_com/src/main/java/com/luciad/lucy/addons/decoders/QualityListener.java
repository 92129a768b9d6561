/*
 * Commits the quality combo selection as the encoder ratio in the panel settings, and restore puts
 * back the stored or encoder value after a bad entry.
 */
package com.luciad.lucy.addons.decoders;

import java.text.ParseException;

class QualityListener extends OptionListener {

  QualityListener(JPEG2000EncoderPanel aJPEG2000EncoderPanel) {
    super(aJPEG2000EncoderPanel);
  }

  @Override
  public void commitValue() throws ParseException {
    // A Float item is stored as is. A typed String is parsed, e.g. "10" becomes 10.0f. Anything
    // else, including null or "abc", throws ParseException, so OptionListener calls restore.
    Object item = owner.qualityCombo.getSelectedItem();

    if (item instanceof Float) {
      Float num = (Float) item;
      owner.settings.setRatio(num);
    } else if (item instanceof String) {
      Float num;
      try {
        num = Float.valueOf((String) item);
      } catch (NumberFormatException e) {
        throw new ParseException("Number format Exception", -1);
      }
      owner.settings.setRatio(num);
    } else {
      throw new ParseException("Not a valid item", -1);
    }
  }

  @Override
  public void restore() {
    // Uses the stored ratio if one is set, otherwise the encoder's current ratio.
    Float num = owner.settings != null && owner.settings.getRatio() != null ? owner.settings.getRatio() : Float.valueOf(owner.encoder.getRatio());
    owner.qualityCombo.setSelectedItem(num);
  }

}

/*
 * Links the compression combo to the panel's pending settings, where combo index 1 means lossless
 * and index 0 lossy.
 */
package com.luciad.lucy.addons.decoders;

import java.text.ParseException;

class CompressionListener extends OptionListener {
  final JPEG2000EncoderPanel owner;
  CompressionListener ( JPEG2000EncoderPanel anOwner ){
    super( anOwner );
    owner = anOwner;
  }

  @Override
  public void applyToEncoder() throws ParseException {
    boolean isLossless = owner.compressionCombo.getSelectedIndex() == 1;
    owner.settings.setLossless(isLossless);
    owner.setLosslessMode(isLossless);
  }

  @Override
  public void restore() {
    // Restoring prefers a lossless flag already stored in settings and falls back to the encoder's
    // current mode when settings or its flag is null.
    boolean isLossless = owner.settings == null || owner.settings.getLossless() == null ? owner.encoder.isLossless() : owner.settings.getLossless();
    owner.compressionCombo.setSelectedIndex( isLossless ? 1 : 0);
  }
}

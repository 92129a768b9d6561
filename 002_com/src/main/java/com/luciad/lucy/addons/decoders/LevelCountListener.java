/*
 * Links the DWT level combo to pending settings: applying stores the item parsed by
 * getSelectedInt, and restoring prefers a stored level count over the encoder's current one.
 */
package com.luciad.lucy.addons.decoders;

import java.text.ParseException;

class LevelCountListener extends OptionListener {
  final JPEG2000EncoderPanel owner;
  LevelCountListener ( JPEG2000EncoderPanel anOwner ) {
    super( anOwner );
    owner = anOwner;
  }

  @Override
  public void applyToEncoder() throws ParseException {
    owner.settings.setLevelCount( owner.getSelectedInt( owner.dwtLevelsCombo ) );
  }

  @Override
  public void restore() {
    Integer levels = owner.settings == null || owner.settings.getLevelCount() == null ? owner.encoder.getLevelCount() : owner.settings.getLevelCount();
    owner.dwtLevelsCombo.setSelectedItem( levels );
  }
}

/*
 * Reuses the airport record decoding for section H and marks each aerodrome as a heliport.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;

/**
 * Decodes the heliport records (section H, subsection A in column 13), with the fields of the
 * airport records.
 */
public class TLcdARINCHeliportHandler extends TLcdARINCAerodromeHandler {

  @Override
  char getSectionCode() {
    return 'H';
  }

  @Override
  TLcdAerodromeType getAerodromeType() {
    return TLcdAerodromeType.HELIPORT;
  }
}

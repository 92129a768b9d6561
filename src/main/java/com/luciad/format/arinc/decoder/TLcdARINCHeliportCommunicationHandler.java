/*
 * Decodes heliport communication records by changing only the section code. Both the record filter
 * and the fallback lookup then use H. This places a service without a position at a heliport,
 * which must be in the aerodrome model set.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.format.arinc.model.communication.TLcdARINCHeliportCommunicationModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the heliport communication records (section H, subsection V in column 13), with the fields
 * of the airport communication records; a service without a position is placed at its heliport.
 */
public class TLcdARINCHeliportCommunicationHandler extends TLcdARINCAirportCommunicationHandler {

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCHeliportCommunicationModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  char getSectionCode() {
    return 'H';
  }
}

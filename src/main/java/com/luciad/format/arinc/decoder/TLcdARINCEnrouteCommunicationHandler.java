/*
 * Decodes enroute communication records through the airport communication logic, but with their
 * own column offsets. It places a service without a position at its remote facility navaid. Any
 * reference kind that findPoint handles can resolve here.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.format.arinc.model.communication.TLcdARINCEnrouteCommunicationModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the enroute communication records (section E, subsection V): FIR or radio identifier
 * (columns 7-10), communication type (26-28), frequency in kHz (29-35), position (41-59), the remote
 * facility navaid (73-76, its ICAO code 77-78, section and subsection 79-80) and call sign (94-123).
 * A service without a position of its own is placed at its remote facility, from the navaid models
 * set.
 */
public class TLcdARINCEnrouteCommunicationHandler extends TLcdARINCAirportCommunicationHandler {

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCEnrouteCommunicationModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    if (!isPrimaryRecord(aRecord, 'E', 5, 'V', 38)) {
      return;
    }
    // The ICAO code feature stays empty. The fallback lookup takes the remote facility's section
    // and subsection from index 78 and 79 (columns 79-80).
    addService(aRecord, read(aRecord, 6, 4), "", 25, 28, 40, 49,
               findPoint(aRecord[78], aRecord[79], read(aRecord, 72, 4), read(aRecord, 76, 2), ""));
  }
}

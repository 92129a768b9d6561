/*
 * Turns each primary airport communication record into a point feature holding the service type,
 * frequency and call sign. handleRecord reads the airport and ICAO code, then hands the record's
 * column offsets to addService. A service without its own position is placed at the aerodrome that
 * findPoint resolves. The enroute and heliport handlers reuse addService with their own offsets or
 * section code.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.format.arinc.model.communication.TLcdARINCAirportCommunicationModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdPoint;

/**
 * Decodes the airport communication records (section P, subsection V in column 13): airport
 * (columns 7-10), ICAO code (11-12), communication type such as TWR (14-16), frequency in kHz
 * (17-23), position (31-49) and call sign (94-123). A service without a position of its own is
 * placed at its aerodrome, from the aerodrome model set.
 */
public class TLcdARINCAirportCommunicationHandler extends ALcdARINCReferencingHandler {

  static final String[] FEATURE_NAMES = {"Identifier", "ICAO Code", "Communication Type", "Frequency", "Call Sign"};
  static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, Double.class, String.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCAirportCommunicationModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    if (!isPrimaryRecord(aRecord, getSectionCode(), 12, 'V', 25)) {
      return;
    }
    String identifier = read(aRecord, 6, 4);
    String icaoCode = read(aRecord, 10, 2);
    // Subsection 'A' sends the lookup to the aerodrome model, with the same section as the record.
    // The airport argument is empty because aerodromes match on the ICAO code. The lookup runs
    // even when the record has its own position.
    addService(aRecord, identifier, icaoCode, 13, 16, 30, 39, findPoint(getSectionCode(), 'A', identifier, icaoCode, ""));
  }

  char getSectionCode() {
    return 'P';
  }

  /**
   * Adds a service with the type (3 characters) and frequency (7 digits, kHz) at the given columns,
   * at the position at aLatitudeStart and aLongitudeStart, else at aDefaultLocation; a service with
   * neither is left out.
   */
  void addService(char[] aRecord, String aIdentifier, String aICAOCode, int aTypeStart, int aFrequencyStart, int aLatitudeStart, int aLongitudeStart,
                  ILcdPoint aDefaultLocation) {
    // Three cases: an own position wins; otherwise the default location is used; with neither, the
    // service is dropped.
    double lat = readLatitude(aRecord, aLatitudeStart);
    double lon = readLongitude(aRecord, aLongitudeStart);
    if ((Double.isNaN(lat) || Double.isNaN(lon)) && aDefaultLocation == null) {
      return;
    }
    TLcdAISPoint service = new TLcdAISPoint(FEATURE_NAMES.length);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      // A service placed at its default location takes that point's height. A service with its own
      // position gets height 0.
      service.move3D(aDefaultLocation.getX(), aDefaultLocation.getY(), aDefaultLocation.getZ());
    } else {
      service.move3D(lon, lat, 0);
    }
    service.setFeature(0, aIdentifier);
    service.setFeature(1, aICAOCode);
    service.setFeature(2, read(aRecord, aTypeStart, 3));
    // A scale of 1 keeps the seven digits as kHz, so 0118100 gives 118100.
    service.setFeature(3, readNumber(aRecord, aFrequencyStart, 7, 1));
    // The call sign is always read from columns 94-123, whatever offsets the caller passes.
    service.setFeature(4, read(aRecord, 93, 30));
    addElement(service);
  }
}

/*
 * Describes the controlled airspace records to the shared airspace handler. The constructor passes
 * the layout, readIdentity keys the records, and setFeatures fills the features of each airspace.
 * The type letter maps to an airspace type, and the two limits are read with their unit
 * indicators.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.airspace.type.TLcdAirspaceClass;
import com.luciad.ais.model.airspace.type.TLcdAirspaceType;
import com.luciad.format.arinc.model.airspace.TLcdARINCControlledAirspaceModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the controlled airspace records (section U, subsection C): ICAO code (columns 7-8),
 * airspace type (9: C control area, M terminal area, Z control zone, A, K or T a class airspace),
 * airspace center (10-14), classification (17), multiple code (20), sequence number (21-24), boundary
 * (31-78), lower and upper limits with their unit indicators (82-93) and name (94-123).
 */
public class TLcdARINCControlledAirspaceHandler extends ALcdARINCAirspaceHandler {

  public TLcdARINCControlledAirspaceHandler() {
    // The arguments match the layout of the class comment: subsection C, the sequence number from
    // index 20 (column 21) up to index 24, and the boundary from index 30 (column 31).
    super('C', 20, 24, 30);
  }

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCControlledAirspaceModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  protected String readIdentity(char[] aRecord) {
    // Joins columns 7-15 (ICAO code, type and center) with the multiple code of column 20. Two
    // airspaces around one center with different multiple codes thus get different identities.
    return read(aRecord, 6, 9) + '/' + aRecord[19];
  }

  @Override
  protected void setFeatures(TLcdFeaturedAirspace aAirspace, char[] aRecord) {
    aAirspace.setFeature(0, read(aRecord, 9, 5));
    aAirspace.setFeature(1, read(aRecord, 6, 2));
    // Any type letter not listed becomes OTHER.
    aAirspace.setFeature(2, switch (aRecord[8]) {
      case 'C' -> TLcdAirspaceType.CTA;
      case 'M' -> TLcdAirspaceType.TMA;
      case 'Z' -> TLcdAirspaceType.CTR;
      case 'A', 'K', 'T' -> TLcdAirspaceType.CLASS;
      default -> TLcdAirspaceType.OTHER;
    });
    aAirspace.setFeature(3, TLcdAirspaceClass.fromCode(read(aRecord, 16, 1)));
    aAirspace.setFeature(4, read(aRecord, 93, 30));
    // The lower limit is five characters from index 81, with its unit indicator at index 86
    // (column 87). The upper limit is read from index 87, with its indicator at index 92.
    aAirspace.setFeature(5, readLimit(aRecord, 81));
    aAirspace.setFeature(6, readLimitReference(aRecord, 81, aRecord[86]));
    aAirspace.setFeature(7, readLimit(aRecord, 87));
    aAirspace.setFeature(8, readLimitReference(aRecord, 87, aRecord[92]));
  }
}

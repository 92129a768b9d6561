/*
 * Supplies the restrictive-airspace specifics to ALcdARINCAirspaceHandler: the model descriptor,
 * the identity string of a record and the features set on an airspace. The constructor passes the
 * fixed subsection letter and offsets to the superclass. This class only reads fixed columns of
 * the record it is given.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.airspace.type.TLcdAirspaceType;
import com.luciad.format.arinc.model.airspace.TLcdARINCRestrictiveAirspaceModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the restrictive airspace records (section U, subsection R): ICAO code (columns 7-8),
 * restrictive type (9: R restricted, P prohibited, D danger), designation (10-19), multiple code
 * (20), sequence number (21-24), boundary (31-78), lower and upper limits with their unit indicators
 * (82-93) and name (94-123).
 */
public class TLcdARINCRestrictiveAirspaceHandler extends ALcdARINCAirspaceHandler {

  public TLcdARINCRestrictiveAirspaceHandler() {
    super('R', 20, 24, 30);
  }

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCRestrictiveAirspaceModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  protected String readIdentity(char[] aRecord) {
    // The identity is columns 7-19 (ICAO code, type and designation) plus the multiple code in
    // column 20. As a result, two airspaces that share a designation but have multiple codes A and
    // B get different identities.
    return read(aRecord, 6, 13) + '/' + aRecord[19];
  }

  @Override
  protected void setFeatures(TLcdFeaturedAirspace aAirspace, char[] aRecord) {
    // Feature 0 holds the designation alone (columns 10-19), not the full identity.
    aAirspace.setFeature(0, read(aRecord, 9, 10));
    aAirspace.setFeature(1, read(aRecord, 6, 2));
    // Any type letter other than R, P or D becomes OTHER.
    aAirspace.setFeature(2, switch (aRecord[8]) {
      case 'R' -> TLcdAirspaceType.RESTRICTED;
      case 'P' -> TLcdAirspaceType.PROHIBITED;
      case 'D' -> TLcdAirspaceType.DANGER;
      default -> TLcdAirspaceType.OTHER;
    });
    aAirspace.setFeature(4, read(aRecord, 93, 30));
    // The lower limit starts at column 82, and its unit indicator is column 87. The upper limit
    // starts at column 88, with its indicator in column 93.
    aAirspace.setFeature(5, readLimit(aRecord, 81));
    aAirspace.setFeature(6, readLimitReference(aRecord, 81, aRecord[86]));
    aAirspace.setFeature(7, readLimit(aRecord, 87));
    aAirspace.setFeature(8, readLimitReference(aRecord, 87, aRecord[92]));
  }
}

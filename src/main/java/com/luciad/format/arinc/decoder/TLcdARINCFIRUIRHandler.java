/*
 * Describes FIR and UIR records to the shared airspace handler. Records are keyed by identifier
 * and indicator. setFeatures reads the limits from the FIR or UIR columns, depending on that
 * indicator.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.airspace.type.TLcdAirspaceType;
import com.luciad.ais.model.util.TLcdAltitudeReference;
import com.luciad.format.arinc.model.airspace.TLcdARINCFIRUIRModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the FIR and UIR records (section U, subsection F): identifier (columns 7-10), indicator
 * (15: F FIR, U UIR, B both), sequence number (16-19), boundary (33-80), FIR upper limit (81-85), UIR
 * lower and upper limits (86-95) and name (99-123). The lower limit of a FIR is the ground.
 */
public class TLcdARINCFIRUIRHandler extends ALcdARINCAirspaceHandler {

  public TLcdARINCFIRUIRHandler() {
    // Subsection F, the sequence number from index 15 (column 16) up to index 19, and the boundary
    // from index 32 (column 33).
    super('F', 15, 19, 32);
  }

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCFIRUIRModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  protected String readIdentity(char[] aRecord) {
    // The indicator at column 15 keeps the FIR and the UIR of one identifier apart.
    return read(aRecord, 6, 4) + '/' + aRecord[14];
  }

  @Override
  protected void setFeatures(TLcdFeaturedAirspace aAirspace, char[] aRecord) {
    // Only U counts as UIR. B is decoded as a FIR with the FIR columns.
    boolean uir = aRecord[14] == 'U';
    aAirspace.setFeature(0, read(aRecord, 6, 4));
    aAirspace.setFeature(2, uir ? TLcdAirspaceType.UIR : TLcdAirspaceType.FIR);
    aAirspace.setFeature(4, read(aRecord, 98, 25));
    // A FIR's lower limit is 0 with reference HEI. A UIR reads its lower limit from index 85
    // (column 86) and its upper limit from index 90.
    aAirspace.setFeature(5, uir ? readLimit(aRecord, 85) : 0.0);
    aAirspace.setFeature(6, uir ? readLimitReference(aRecord, 85, ' ') : TLcdAltitudeReference.HEI);
    aAirspace.setFeature(7, readLimit(aRecord, uir ? 90 : 80));
    aAirspace.setFeature(8, readLimitReference(aRecord, uir ? 90 : 80, ' '));
  }
}

/*
 * Reuses the DME record parsing of TLcdARINCDMEHandler and changes only three hooks: the model
 * descriptor, the navaid class letters that are accepted and the point type that is created.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.TLcdAISPoint;
import com.luciad.ais.model.navaid.TLcdFeaturedTACAN;
import com.luciad.format.arinc.model.navaid.TLcdARINCTACANModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Decodes the TACAN navaids (navaid class T, or M for a military TACAN) of the VHF navaid records,
 * with the fields of the DME records.
 */
public class TLcdARINCTACANHandler extends TLcdARINCDMEHandler {

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCTACANModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  boolean acceptsNavaidClass(char aClassLetter) {
    // Only T and M pass; this handler skips a record with any other class letter.
    return aClassLetter == 'T' || aClassLetter == 'M';
  }

  @Override
  TLcdAISPoint createNavaid() {
    return new TLcdFeaturedTACAN(FEATURE_NAMES.length);
  }
}

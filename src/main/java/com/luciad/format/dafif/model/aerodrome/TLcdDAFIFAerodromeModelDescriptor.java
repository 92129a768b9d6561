package com.luciad.format.dafif.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes a DAFIF model of aerodromes (DAFIF file ARPT): the features of its objects, and through
 * {@link #getCommunicationDescriptor()} those of the communication frequencies among them.
 */
public class TLcdDAFIFAerodromeModelDescriptor extends TLcdAerodromeModelDescriptor {

  private final ILcdFeaturedDescriptor fCommunicationDescriptor;

  public TLcdDAFIFAerodromeModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses,
                                      ILcdFeaturedDescriptor aCommunicationDescriptor) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fCommunicationDescriptor = aCommunicationDescriptor;
  }

  public ILcdFeaturedDescriptor getCommunicationDescriptor() {
    return fCommunicationDescriptor;
  }
}

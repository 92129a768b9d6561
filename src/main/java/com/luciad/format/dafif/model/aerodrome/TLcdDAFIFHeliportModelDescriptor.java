package com.luciad.format.dafif.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdHeliportModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes a DAFIF model of heliports (DAFIF file HLPT): the features of its objects, and through
 * {@link #getCommunicationDescriptor()} those of the communication frequencies among them.
 */
public class TLcdDAFIFHeliportModelDescriptor extends TLcdHeliportModelDescriptor {

  private final ILcdFeaturedDescriptor fCommunicationDescriptor;

  public TLcdDAFIFHeliportModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses,
                                      ILcdFeaturedDescriptor aCommunicationDescriptor) {
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fCommunicationDescriptor = aCommunicationDescriptor;
  }

  public ILcdFeaturedDescriptor getCommunicationDescriptor() {
    return fCommunicationDescriptor;
  }
}

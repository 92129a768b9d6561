/*
 * Model descriptor for DAFIF aerodrome models. It extends the AIS aerodrome descriptor with two
 * values fixed at construction: the data type of the model's elements and a second featured
 * descriptor for communication frequencies.
 */
package com.luciad.format.dafif.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes a DAFIF model of aerodromes (DAFIF file ARPT): the features of its objects, and through
 * {@link #getCommunicationDescriptor()} those of the communication frequencies among them.
 */
public class TLcdDAFIFAerodromeModelDescriptor extends TLcdAerodromeModelDescriptor implements DAFIFTypedModelDescriptor {

  private final ILcdFeaturedDescriptor fCommunicationDescriptor;
  private final TLcdDataType fDataType;

  public TLcdDAFIFAerodromeModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses,
                                      ILcdFeaturedDescriptor aCommunicationDescriptor, TLcdDataType aDataType) {
    // The superclass always receives "DAFIF" as its second argument, whatever source is described.
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fCommunicationDescriptor = aCommunicationDescriptor;
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }

  /**
   * Returned exactly as passed to the constructor, without a check or a copy.
   */
  public ILcdFeaturedDescriptor getCommunicationDescriptor() {
    return fCommunicationDescriptor;
  }
}

/*
 * Model descriptor for DAFIF heliport models. It extends the AIS heliport descriptor with two
 * values fixed at construction: the data type of its elements and a separate featured descriptor
 * for communication frequencies.
 */
package com.luciad.format.dafif.model.aerodrome;

import com.luciad.ais.model.aerodrome.TLcdHeliportModelDescriptor;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dafif.DAFIFTypedModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Describes a DAFIF model of heliports (DAFIF file HLPT): the features of its objects, and through
 * {@link #getCommunicationDescriptor()} those of the communication frequencies among them.
 */
public class TLcdDAFIFHeliportModelDescriptor extends TLcdHeliportModelDescriptor implements DAFIFTypedModelDescriptor {

  private final ILcdFeaturedDescriptor fCommunicationDescriptor;
  private final TLcdDataType fDataType;

  public TLcdDAFIFHeliportModelDescriptor(String aSourceName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses,
                                      ILcdFeaturedDescriptor aCommunicationDescriptor, TLcdDataType aDataType) {
    // The superclass always receives "DAFIF" as its second argument.
    super(aSourceName, "DAFIF", aDisplayName, aFeatureNames, aFeatureClasses);
    fCommunicationDescriptor = aCommunicationDescriptor;
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }

  /**
   * Returned as passed to the constructor, without a check or a copy.
   */
  public ILcdFeaturedDescriptor getCommunicationDescriptor() {
    return fCommunicationDescriptor;
  }
}

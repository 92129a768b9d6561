package com.luciad.reference;

import com.luciad.model.ILcdModelReference;

import java.util.Properties;

/**
 * A factory to create ILcdModelReference from properties.
 * All work is delegated to <code>TLcdModelReferenceFactory</code>.
 *
 * @see TLcdModelReferenceFactory
 */
public class TLcdModelRefFactory {
  /**
   * Returns a model reference based on the parameters.
   *
   * @param aPrefix     the prefix for the properties.
   * @param aProperties the parameters (along with the given prefix) describing the desired model reference.
   * @return the model reference based on the parameters.
   * @throws IllegalArgumentException if the parameters cannot be converted into a model reference.
   */
  public static ILcdModelReference createModelReference(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    // Pure delegation: the result, and any IllegalArgumentException, come straight from
    // TLcdModelReferenceFactory, so both classes accept the same property keys.
    return TLcdModelReferenceFactory.createModelReference(aPrefix, aProperties);
  }

  /**
   * Writes the current model reference.
   *
   * @param aModelReference the model reference to write to the properties.
   * @param aPrefix         the prefix for the properties.
   * @param aPropertiesSFCT a set of properties representing the <code>aModelReference</code> and the specified prefix.
   * @throws IllegalArgumentException when <code>aModelReference</code> cannot be written to the properties.
   */
  public static void writePropertiesSFCT(ILcdModelReference aModelReference, String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    // Delegates in the same way, so the output matches that of
    // TLcdModelReferenceFactory.writePropertiesSFCT.
    TLcdModelReferenceFactory.writePropertiesSFCT(aModelReference, aPrefix, aPropertiesSFCT);
  }
}

package com.luciad.format.mif;

import com.luciad.model.ILcdModelReference;

/**
 * <p>MIF model reference provider.</p>
 */
public class MifModelReferenceProvider extends MifModelReferenceFactory {

  public MifModelReferenceProvider() { }

  /**
   * Returns a MIF model reference for the given source.
   *
   * @param pSource a string representing the source of the model.
   *
   * @return a MIF model reference for the given source.
   *
   * @throws IllegalArgumentException If the identifier is invalid.
   */
  public ILcdModelReference getModelReference(String pSource) throws IllegalArgumentException {
    // Delegates to the inherited factory method, so an invalid source surfaces as its
    // IllegalArgumentException.
    return createModelReference(pSource);
  }

}

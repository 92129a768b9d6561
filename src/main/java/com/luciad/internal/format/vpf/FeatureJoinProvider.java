package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;

/**
 * Interface for mapping a feature to an associated VPFTable ("Join" some data to a given feature )
 */
public interface FeatureJoinProvider {

  /**
   * Builds the int-to-int operation used to join data to features of the given class.
   */
  public BinaryIntOperation create( TLcdVPFFeatureClass targetFeatureClass );

}

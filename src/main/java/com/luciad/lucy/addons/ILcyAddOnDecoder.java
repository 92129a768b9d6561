package com.luciad.lucy.addons;

import java.io.IOException;

/**
 * Interface intended to be implemented by component building add-ons.
 */
@Deprecated
public interface ILcyAddOnDecoder {
  /**
   * @param aConfigSourceName name of the add-on configuration source.
   *
   * @return true when this decoder is able to create an ALcyAddOn from the specified aConfigSourceName.
   */
  boolean canDecodeAddOn(String aConfigSourceName);

  /**
   * Restore the ALcyAddOn from the configuration file whose name is aConfigSourceName.
   *
   * @param aConfigSourceName name of the add-on configuration file
   */
  ALcyAddOn decodeAddOn(String aConfigSourceName) throws IOException;
}

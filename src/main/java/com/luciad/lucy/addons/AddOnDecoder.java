package com.luciad.lucy.addons;

import java.io.IOException;

/**
 * Implementers of this interface are able to decode a given name, typically the name of a configuration file of the
 * add-on, into an instance of an {@link ALcyAddOn}.
 */
@Deprecated
public interface AddOnDecoder {
  /**
   * Implementations should return <code>true</code> if the given configuration source name can be decoded
   * by this <code>AddOnDecoder</code>.
   *
   * @param configSourceName The configuration source name, which typically is the name of a configuration file
   *                         for the add-on decoded here.
   * @return <code>true</code> if this decoder decodes the given <code>configSourceName</code>, <code>false</code>
   * otherwise.
   */
  boolean canDecode( String configSourceName);

  /**
   * Decodes an add-on associated with a given configuration source name, which typically is the name of a
   * configuration file for the add-on decoded here.
   *
   * @param configSourceName The name from which the add-on should be decoded.
   * @return The resulting add-on instance.
   * @throws java.io.IOException If the add-on cannot be decoded from the given name.
   */
  ALcyAddOn decode( String configSourceName) throws IOException;

}

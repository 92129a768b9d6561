package com.luciad.lucy.util.properties.codec;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;

/**
 * Interface of an object that can decode certain node data from a source.
 */
public interface ILcyPropertiesDecoder {

  /**
   * Returns whether this codec can decode data from the given source.
   *
   * @param aSourceName the filename of the source
   * @return true if this codec can decode data from the file, false otherwise.
   */
  boolean canDecodeSource(String aSourceName);

  /**
   * Decodes data from the source into a new properties object.
   *
   * @param aSourceName the source from which to extract necessary information.
   * @return A new properties object, decoded using the source.
   * @throws IOException if the decode cannot be completed.
   */
  ALcyProperties decode(String aSourceName) throws IOException;

  /**
   * Decodes data from the source into the given node.
   *
   * @param aSourceName    the source from which to extract necessary information.
   * @param aPropertiesSFCT The node in which to store all data.
   * @param aOverwrite     iff true, a property that has been read from an earlier spot will be overwritten
   *                       with values from the {@code aSourceName}. Otherwise, the earlier value will be kept.
   * @throws IOException if the decode cannot be completed.
   */
  void decodeSFCT(String aSourceName, ALcyProperties aPropertiesSFCT, boolean aOverwrite) throws IOException;
}

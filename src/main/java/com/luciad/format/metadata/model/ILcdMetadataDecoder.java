package com.luciad.format.metadata.model;

import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;

import java.io.IOException;

/**
 * Decodes the ISO 19115 metadata of a data source, next to (or instead of) its model.
 */
public interface ILcdMetadataDecoder {

  /**
   * Returns whether this decoder can decode the metadata of the given source.
   */
  boolean canDecodeMetadata(String aSourceName);

  /**
   * Decodes the metadata of the given source.
   *
   * @throws IOException when the source cannot be read
   */
  TLcdISO19115Metadata decodeMetadata(String aSourceName) throws IOException;
}

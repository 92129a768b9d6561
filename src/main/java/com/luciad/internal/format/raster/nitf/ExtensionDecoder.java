/*
 * Extension handler contract: accepts selects a tagged record, and decode parses it into fields of
 * a NITFReferencer.
 */
package com.luciad.internal.format.raster.nitf;

import com.luciad.internal.format.raster.nitf.struct.TaggedRecord;

import java.io.IOException;

public interface ExtensionDecoder {

  boolean accepts(TaggedRecord aTaggedRecordExtension);

  void decode(TaggedRecord aTaggedRecordExtension, NITFReferencer aNITFReferencer) throws IOException;
}

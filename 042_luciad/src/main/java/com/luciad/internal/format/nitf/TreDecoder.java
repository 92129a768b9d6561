/*
 * Selects tagged records by tag and writes their decoded results into the shared ModelBuilder.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.format.nitf.file.TaggedRecord;

import java.io.IOException;

public interface TreDecoder {

  boolean matches(TaggedRecord record);

  void decode(TaggedRecord record, ModelBuilder builder) throws IOException;

}

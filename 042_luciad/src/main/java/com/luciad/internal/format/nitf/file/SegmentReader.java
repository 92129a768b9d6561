/*
 * Callback that SegmentHandle.read invokes with the source and with the handle itself to build one
 * typed segment.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

@FunctionalInterface
interface SegmentReader<T extends NitfSegment> {
  T apply(NitfSegmentSource source, SegmentHandle<T> header) throws IOException;
}

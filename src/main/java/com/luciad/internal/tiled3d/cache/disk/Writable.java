/*
 * An object that can serialize itself into an output stream.
 */
package com.luciad.internal.tiled3d.cache.disk;

import java.io.IOException;
import java.io.OutputStream;

public interface Writable {

  void encode(OutputStream pOutputStream) throws IOException;

}

/*
 * Decodes an Output object from a stream, given a separately supplied header of type Input.
 */
package com.luciad.internal.tiled3d.cache.disk;

import java.io.IOException;
import java.io.InputStream;

public interface ObjectReader<Output, Input> {

  Output decode(InputStream pInputStream, Input pHeader) throws IOException;

}

/*
 * Serves a tile from a local link. When a sibling file named after the tile path plus "_lcd_link"
 * exists, TLinOSGBTo3DTilesEncoder.readLinkedTile assembles the tile with the shared stream
 * factory, and the result is returned as an in-memory stream. Otherwise it returns null.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

class LocalLinkStreamProvider implements TileStreamProvider {

  private final ILcdInputStreamFactory streamFactory;

  public LocalLinkStreamProvider(ILcdInputStreamFactory streamFactory) {
    this.streamFactory = streamFactory;
  }

  @Override
  public InputStream openStream(String file, boolean glb) throws IOException {
    // A null Path from toPath is treated like a missing link file.
    Path linkPath = IoUtils.toPath(file + "_lcd_link");
    if (linkPath != null && Files.exists(linkPath)) {
      ByteArrayOutputStream outputStream = TLinOSGBTo3DTilesEncoder.readLinkedTile(file, streamFactory);
      return new ByteArrayInputStream(outputStream.toByteArray());
    } else {
      return null;
    }
  }
}

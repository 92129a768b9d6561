/*
 * Service-registered decoder for Luciad point cloud stores, forwarding both the source check and
 * decoding to a TLinPointCloudModelDecoder set up for visualization.
 */
package com.luciad.format.tiled3d.lpc;

import com.luciad.internal.format.tiled3d.pointcloud.TLinPointCloudModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * An {@link ILcdModelDecoder} that decodes models of Luciad point cloud format
 */
@com.luciad.util.service.LcdService(
        service = ILcdModelDecoder.class,
        priority = 20000
)
public final class TLcdPointCloudModelDecoder implements ILcdModelDecoder {

  /**
   * Name of the store directory; the OGC 3D Tiles decoder looks for LuciadPC/tilestore.lpc beside
   * a tileset.
   */
  public static final String FOLDER_NAME = "LuciadPC";

  /**
   * One delegate per decoder instance, created when the decoder is constructed.
   */
  private final TLinPointCloudModelDecoder delegate = TLinPointCloudModelDecoder.forVisualization();

  @Override
  public String getDisplayName() {
    return "Luciad point cloud";
  }

  @Override
  public boolean canDecodeSource(String a_source) {
    return delegate.canDecodeSource(a_source);
  }

  @Override
  public ILcdModel decode(String a_source) throws IOException {
    return delegate.decode(a_source);
  }
}

package com.luciad.internal.fusion.core.util;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;

/**
 * {@link ILcdEarthTileDataCodec} with a version property.
 */
public interface ILinVersionedTileDataCodec extends ILcdEarthTileDataCodec {

  /**
   * Compared with requested versions in TLinFusionTileDataCodecUtil.findOneCodec, which treats the
   * text before the first dot as the major version.
   */
  String getVersion();

}

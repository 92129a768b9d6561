package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.Ogc3DTilesVersion;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusSource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CancellationException;

/**
 * Encodes a {@code Model} to OGC 3D Tiles.
 */
public interface ILin3DTileToOGC3DTilesEncoder extends OutputStreamFactoryAware, StatusSource {
  /**
   * Checks whether the encoder can encode the given model data.
   *
   * @param aModel The model to encode.
   * @return {@code true} if the model can be encoded, {@code false} otherwise.
   */
  boolean canEncode(ILcdModel aModel);

  /**
   * Encodes the {@code Model} into OGC 3D Tiles format and stores the result in a directory at the path indicated by the
   * given output path.
   *
   * @param aModel      The model to encode.
   * @param mOutputPath The path where the content is to be written.
   * @throws java.io.IOException when a problem occurs with the encoding.
   * @throws java.util.concurrent.CancellationException when the encoding was interrupted
   */
  void encode(ILcdModel aModel, Path mOutputPath) throws IOException, CancellationException;

  /**
   * Stops the encoding.
   */
  void stop();

  /**
   * Sets the desired compression for the content files that will be created by this encoder.
   *
   * @param aCompressionType The {@code CompressionType} to be used by the encoder.
   */
  void setCompression(CompressionType aCompressionType);

  /**
   *
   * @param aOption The {@code ContentFormat} to be used by the encoder.
   */
  void setOption(ContentFormat aOption);

  /**
   * Sets the version of the 3D Tiles specification (see {@link Ogc3DTilesVersion}).
   *
   * @param version the version to be used when encoding models.
   */
  void setVersion(Ogc3DTilesVersion version);
}

package com.luciad.format.ecrg;

import com.luciad.descriptor.FormatDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;

/**
 * Model descriptor for single-level ECRG raster models. It holds the metadata found in the
 * Table of Contents of the ECRG media.
 *
 * @see TLcdECRGModelDecoder
 */
public class SingleLevelDescriptor extends RasterModelDescriptor implements FormatDescriptor {

  /**
   * Shared with MultiLevelDescriptor so both descriptor kinds report the same format name.
   */
  static final String FORMAT_NAME = "ECRG";

  private final MediaMetadata metadata;

  /**
   * Creates a new model descriptor with the given source name, name and media metadata.
   *
   * @param source    The source name that was passed to the model decoder.
   * @param typeName  The name of the model.
   * @param metadata  A MediaMetadata instance
   */
  public SingleLevelDescriptor(String source, String typeName, MediaMetadata metadata) {
    // The metadata is kept by reference; later changes to it are visible through this descriptor.
    super(source, typeName, FORMAT_NAME);
    this.metadata = metadata;
  }

  /**
   * Returns a MediaMetadata instance containing various metadata found in the Table of Contents (TOC.xml) of
   * ECRG media.
   *
   * @return A MediaMetadata
   */
  public MediaMetadata getMetadata() {
    return metadata;
  }
}

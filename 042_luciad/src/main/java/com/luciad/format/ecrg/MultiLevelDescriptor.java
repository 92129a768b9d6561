package com.luciad.format.ecrg;

import com.luciad.descriptor.FormatDescriptor;
import com.luciad.format.raster.MultilevelRasterModelDescriptor;

/**
 * Model descriptor for multilevel ECRG raster models. It holds the metadata found in the
 * Table of Contents of the ECRG media.
 *
 * @see TLcdECRGModelDecoder
 */
public class MultiLevelDescriptor extends MultilevelRasterModelDescriptor implements FormatDescriptor {

  /**
   * Holds a single-level descriptor only to carry the metadata; it is not registered as a level.
   */
  private final SingleLevelDescriptor levelDescriptor;

  /**
   * Creates a new model descriptor with the given source name, name and media metadata.
   *
   * @param source    The source name that was passed to the model decoder.
   * @param typeName  The name of the model.
   * @param metadata  A MediaMetadata instance
   */
  public MultiLevelDescriptor(String source, String typeName, MediaMetadata metadata) {
    // Source and type name are passed to both this and the nested descriptor, so both report the
    // same values.
    super(source, typeName, SingleLevelDescriptor.FORMAT_NAME);
    levelDescriptor = new SingleLevelDescriptor(source, typeName, metadata);
  }

  public MediaMetadata getMetadata() {
    return levelDescriptor.getMetadata();
  }

}

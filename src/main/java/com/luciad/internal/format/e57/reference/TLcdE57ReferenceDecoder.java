/*
 * Decodes model references for E57 point-cloud data through a priority-based base decoder, given a
 * search order and a default reference. Two sources are supplied: a reference embedded in an
 * already-read E57 header, and an external reference file read by a delegate decoder. Each source
 * returns an empty Optional when it finds nothing usable.
 */
package com.luciad.internal.format.e57.reference;

import com.luciad.internal.format.e57.lidar.E57LidarModelReferences;
import com.luciad.internal.format.e57.reader.E57Header;
import com.luciad.internal.reference.ALinPriorityModelReferenceDecoder;
import com.luciad.internal.reference.SearchOrder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.util.Collection;
import java.util.Optional;

public class TLcdE57ReferenceDecoder extends ALinPriorityModelReferenceDecoder<ModelReferenceHolder> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdE57ReferenceDecoder.class);

  private final E57Header e57Structure;
  /**
   * Used only by decodeExternal, to read a separate reference file by name.
   */
  private final ILcdModelReferenceDecoder modelReferenceDecoder;

  public TLcdE57ReferenceDecoder(SearchOrder aContext, E57Header aInputStream, ILcdModelReference aDefaultModelReference, ILcdModelReferenceDecoder aModelReferenceDecoder) {
    super(aContext, aDefaultModelReference);
    // The header is kept as given. Every decodeEmbedded call reads its reference from this
    // same header, whatever file name is passed.
    e57Structure = aInputStream;
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  @Override
  protected ModelReferenceHolder createReference(ILcdModelReference aModelReference) {
    // Wraps a bare reference into the holder type the base class works with.
    return new ModelReferenceHolder(aModelReference);
  }

  @Override
  protected Optional<ModelReferenceHolder> decodeEmbedded(String aFile, Collection<? super Throwable> aErrors) {
    ILcdModelReference reference = E57LidarModelReferences.readModelReference(e57Structure);
    // A null from the header reader means no embedded reference; nothing is added to aErrors in
    // that case.
    if (reference == null) {
      return Optional.empty();
    }

    // The guard skips building the message string when debug logging is off.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Decoded model reference = [" + reference + "] from the data file [" + aFile + "].");
    }

    return Optional.of(new ModelReferenceHolder(reference));
  }

  @Override
  protected Optional<ModelReferenceHolder> decodeExternal(String aFile, Collection<? super Throwable> aErrors) {
    ModelReferenceHolder result = null;
    try {
      result = modelReferenceDecoder.decodeReferenceChecked(aFile);
    } catch (IOException exception) {
      // The read failure is recorded rather than thrown, so it ends as an empty result below.
      aErrors.add(exception);
    }
    // Both a null holder and a holder without a reference count as not found.
    if (result == null || result.getModelReference() == null) {
      return Optional.empty();
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Decoded model reference = [" + result.getModelReference() + "] from the model reference file.");
    }

    return Optional.of(result);
  }
}

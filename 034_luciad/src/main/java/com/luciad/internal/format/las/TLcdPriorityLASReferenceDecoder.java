/*
 * Decodes the model reference of a LAS source in one of two ways. From the data file,
 * LasGeoReferenceParser resolves it from the file's variable length records and the two check
 * flags. From a separate model reference file, ModelReferenceFiles decodes it with the fallback
 * decoder and stream factory. Either way, a missing reference gives an empty Optional and a found
 * one is wrapped in a ModelReferenceResult.
 */
package com.luciad.internal.format.las;

import com.luciad.format.las.VariableLengthRecord;
import com.luciad.internal.model.ModelReferenceFiles;
import com.luciad.internal.reference.ALinPriorityModelReferenceDecoder;
import com.luciad.internal.reference.LinPriorities;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceResult;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.Optional;

public class TLcdPriorityLASReferenceDecoder extends ALinPriorityModelReferenceDecoder<ModelReferenceResult> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdPriorityLASReferenceDecoder.class);
  /**
   * Variable length records of the LAS file, searched for a georeference when decoding the data
   * file.
   */
  private final Collection<VariableLengthRecord> records;
  /**
   * Both check flags are passed unchanged to LasGeoReferenceParser.resolveReference.
   */
  private final boolean checkHeader;
  private final boolean checkPoints;

  /**
   * Used only when decoding a separate model reference file, not the data file itself.
   */
  private final ILcdModelReferenceDecoder fallbackDecoder;
  private final ILcdInputStreamFactory streamFactory;

  public TLcdPriorityLASReferenceDecoder(LinPriorities aLinPriorities,
                                         ILcdModelReference aBaseModelReference,
                                         Collection<VariableLengthRecord> aVlrs,
                                         boolean aCheckHeader,
                                         boolean aCheckPoints,
                                         ILcdModelReferenceDecoder aFallbackDecoder,
                                         ILcdInputStreamFactory aStreamFactory) {
    super(aLinPriorities, aBaseModelReference);

    records = aVlrs;
    checkHeader = aCheckHeader;
    checkPoints = aCheckPoints;

    fallbackDecoder = aFallbackDecoder;
    streamFactory = aStreamFactory;
  }

  @Override
  protected ModelReferenceResult createModel(ILcdModelReference aModelReference) {
    return new ModelReferenceResult(aModelReference);
  }

  @Override
  public Optional<ModelReferenceResult> decodeDataFile(String aSourceName, Collection<? super Throwable> aErrors) {
    // A null reference means none could be resolved; the result is empty and aErrors is left
    // untouched.
    ILcdModelReference modRef = LasGeoReferenceParser.resolveReference(aSourceName, records, checkHeader, checkPoints);
    if (modRef == null) {
      return Optional.empty();
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Decoded model reference = [" + modRef + "] from the data file [" + aSourceName + "].");
    }
    return Optional.of(new ModelReferenceResult(modRef));
  }

  @Override
  public Optional<ModelReferenceResult> decodeModelReferenceFile(String aSourceName, Collection<? super Throwable> aErrors) {
    // Starts as null so that an IOException leaves it null, giving an empty result while the
    // exception is kept in aErrors.
    ModelReferenceResult referencedData = null;
    try {
      referencedData = ModelReferenceFiles.decode(aSourceName, fallbackDecoder, null, streamFactory, LOGGER);
    } catch (IOException e) {
      aErrors.add(e);
    }
    // A decoded result that carries no model reference is also treated as not found.
    if (referencedData != null && referencedData.getModelReference() != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Decoded model reference = [" + referencedData.getModelReference() + "] from the model reference file.");
      }
      return Optional.of(referencedData);
    } else {
      return Optional.empty();
    }
  }
}

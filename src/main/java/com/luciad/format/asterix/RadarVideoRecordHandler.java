/*
 * Decodes radar video record blocks into one TLcdRadar held by a vector model. createModel and
 * createFilteredModel build that model with the radar as its element. Each decode call passes
 * through processRecordBlock to decodeRecordBlock, which tracks the data source identifier,
 * resetting the radar when it changes, and then either stores a text summary (message type 1) or
 * unpacks video cells (message type 2) and adds them to the radar. Cells are read from packed
 * big-endian bits, inflated first when compressed, into an array the model reuses, and are thinned
 * by a static radial downsample factor that all handlers share.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.format.asterix.feature.AsterixFeatured;
import com.luciad.internal.realtime.radar.TLinRadarAccessor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.realtime.radarvideo.TLcdRadar;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Handler class for a simple event model (ILcdModel), which contains a
 * TLcdRadar object, into which the radar video records are stored (see
 * TLcdASTERIXRadarVideoModelDescriptor).
 */
class RadarVideoRecordHandler extends ModelInterpreter {

  private static final int SPEED_OF_LIGHT = 299792458;
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(RadarVideoRecordHandler.class.getName());
  // Down sample factor in the radial direction, so fewer radar cells are added to the radar
  private static int radialDownsample = TLinSystemProperty.getInt("com.luciad.format.asterix.radarRadialDownsample", 1, LOGGER).getValue();
  private static final int RECORD_BLOCK_OFFSET = 29; // offset of the video cell data in a record block

  private static final String DATA_SOURCE_ID_PROPERTY = "DataSourceIdentifier";
  private static final String SYSTEM_AREA_CODE_PROPERTY = "SystemAreaCode";
  private static final String SYSTEM_IDENTIFICATION_CODE_PROPERTY = "SystemIdentificationCode";

  private final ALcdASTERIXUserApplicationProfile profile;
  /**
   * Item indices handed to profile.getFeatureValue to pick fields out of a record.
   */
  private static final int MESSAGE_TYPE_ITEM =1;
  private static final int RECORD_INDEX_ITEM =2;
  private static final int SUMMARY_ITEM =3;
  private static final int VIDEO_HEADER_ITEM =4;
  private static final int ALT_VIDEO_HEADER_ITEM =5;
  private static final int RESOLUTION_ITEM =6;
  private static final int COUNTER_ITEM =7;
  private static final int FIELD_INDEX_8 =8;
  private static final int FIELD_INDEX_9 =9;
  private static final int FIELD_INDEX_10 =10;
  private static final int TIMESTAMP_ITEM =11;

  protected RadarVideoRecordHandler(ALcdASTERIXUserApplicationProfile profile) {
    super("RadarVideo");
    this.profile = profile;
  }

  /**
   * Decodes the given record bytes into the radar of the model.
   *
   * @param model the <code>ILcdModel</code> to which the record should be added.
   * @param record_bytes the encoded record.
   * @return <code>Long.MIN_VALUE</code>, the timestamp is not used.
   */
  @Override
  long decodeRecord(ILcdModel model, byte[] record_bytes, long aDummy, int anotherDummy, int yetAnotherDummy, FeatureSettings fs, int fireEventMode) {
    // Both decode entry points behave the same; the timestamp, record number and pid arguments are
    // not used.
    return processRecordBlock(model, record_bytes, fs, fireEventMode);
  }

  /**
   * Decodes the given record bytes into the radar of the model.
   *
   * @param model the <code>ILcdModel</code> to which the record should be added.
   * @param record_bytes the encoded record.
   * @return <code>Long.MIN_VALUE</code>, the timestamp is not used.
   */
  @Override
  long decodeRecordWithEvents(ILcdModel model, byte[] record_bytes, long aDummy, int anotherDummy, int yetAnotherDummy, FeatureSettings fs, int fireEventMode) {
    return processRecordBlock(model, record_bytes, fs, fireEventMode);
  }

  /**
   * Adds a record block to the model and signals that the radar changed.
   */
  private long processRecordBlock(ILcdModel model, byte[] recordBytes, FeatureSettings fs, int fireEventMode) {
    // The cast only succeeds for models built by createFilteredModel, since RadarVideoModel is
    // private to this class.
    RadarVideoModel radarModel = (RadarVideoModel) model;
    decodeRecordBlock(radarModel, recordBytes, fs, fireEventMode);
    // The change event for the radar fires after every block, even when the block was ignored for
    // its ID or message type.
    model.elementChanged(radarModel.radar, fireEventMode);
    return Long.MIN_VALUE; // this decoder ignores the timestamp
  }

  /**
   * Adds a radar video record block to the model.
   */
  private void decodeRecordBlock(RadarVideoModel model, byte[] recordBytes, FeatureSettings fs, int fireEventMode) {
    TLcdRadar radar = model.radar;
    String id = profile.getSourceIdString(recordBytes, fs);
    if (id != null) {
      // The ID is parsed as a decimal number and kept to 16 bits, the high byte being the SAC and
      // the low byte the SIC; for example "2561" is 0x0A01, giving SAC 10 and SIC 1.
      int idValue = (Integer.parseInt(id) & 0xFFFF);
      ILcdDataObject idDataObject = (ILcdDataObject) radar.getValue(DATA_SOURCE_ID_PROPERTY);
      int sac = (idValue >> 8) & 0xFF;
      int sic = (idValue & 0x00FF);

      if (idDataObject == null) {
        idDataObject = createDataSourceIdentifier(sac, sic);
        radar.setValue(DATA_SOURCE_ID_PROPERTY, idDataObject);
      } else {
        // Reset the radar as soon as there's a data source ID change
        ILcdDataObject dataSourceIdentifier = (ILcdDataObject) radar.getValue(DATA_SOURCE_ID_PROPERTY);
        int previousSac = (Integer) dataSourceIdentifier.getValue(SYSTEM_AREA_CODE_PROPERTY);
        int previousSic = (Integer) dataSourceIdentifier.getValue(SYSTEM_IDENTIFICATION_CODE_PROPERTY);
        // When a different source appears, the cells gathered from the previous source are dropped
        // before the new identifier is stored.
        if (previousSic != sic || previousSac != sac) {
          TLinRadarAccessor.getInternalRadar(radar).reset();
          radar.setValue(DATA_SOURCE_ID_PROPERTY, createDataSourceIdentifier(sac, sic));
        }
      }

      Integer messageType = profile.asInt(profile.getFeatureValue(MESSAGE_TYPE_ITEM, recordBytes, fs));

      // Type 2 carries video cells; type 1 carries a summary text; any other type leaves the radar
      // unchanged apart from the identifier.
      if (messageType == 2) {
        decodeVideoHeader(recordBytes, model, fs);
        // The reference is looked up again after every video block, using the combined 16-bit
        // SAC/SIC value.
        applyModelReference(model, idValue, fireEventMode);
      } else if (messageType == 1) {
        String videoSummary = buildVideoSummary(recordBytes, fs);
        radar.setValue(RadarVideoDataTypes.summaryProperty, videoSummary);
      } else {
        LOGGER.warn("addRecordBlock: Ignoring data block because the message type is unsupported!", this);
      }
    } else {
      LOGGER.warn("addRecordBlock: Ignoring data block because ID is null!", this);
    }
  }

  private ILcdDataObject createDataSourceIdentifier(int sac, int sic) {
    ILcdDataObject idDataObject;
    idDataObject = RadarVideoDataTypes.dataSourceIdentifierType.newInstance();
    idDataObject.setValue("SystemAreaCode", sac);
    idDataObject.setValue("SystemIdentificationCode", sic);
    return idDataObject;
  }

  private void applyModelReference(RadarVideoModel model, int sacSic, int fireEventMode) {
    TLcdASTERIXRadarVideoModelDescriptor descriptor = ((TLcdASTERIXRadarVideoModelDescriptor) model.getModelDescriptor());
    ALcdASTERIXReferenceProvider provider = descriptor.getReferenceProvider();
    ILcdModelReference reference = provider.getModelReference(sacSic, descriptor, model.radar);
    model.setModelReference(reference);
    // A new reference affects how every element is placed, so all elements are flagged as changed
    // rather than only the radar.
    model.allElementsChanged(fireEventMode);
  }

  /**
   * Returns a model holding the radar into which the video records are decoded.
   */
  @Override
  ILcdModel createModel(TLcdASTERIXDataSource source,
                        ALcdASTERIXCategory category,
                        ALcdASTERIXTransformationProvider transformationProvider,
                        ALcdASTERIXScalingFactorProvider scalingFactorProvider,
                        ALcdASTERIXReferenceProvider referenceProvider,
                        ALcdASTERIXUserApplicationProfile profile) {
    // Filtered and unfiltered models are the same, so callers get a RadarVideoModel either way.
    return createFilteredModel(source, category, transformationProvider, scalingFactorProvider, referenceProvider, profile);
  }

  @Override
  ILcdModel createFilteredModel(TLcdASTERIXDataSource source,
                                ALcdASTERIXCategory category,
                                ALcdASTERIXTransformationProvider transformationProvider,
                                ALcdASTERIXScalingFactorProvider scalingFactorProvider,
                                ALcdASTERIXReferenceProvider referenceProvider,
                                ALcdASTERIXUserApplicationProfile profile) {

    TLcdASTERIXRadarVideoModelDescriptor descriptor = new TLcdASTERIXRadarVideoModelDescriptor(
            source,
            "ASTERIX",
            profile.getDisplayName() + "-Radar",
            category,
            profile,
            referenceProvider);

    return new RadarVideoModel(descriptor, new TLcdRadar(RadarVideoDataTypes.radarVideoType)) {
    };
  }
  private String buildVideoSummary(byte[] recordBytes, FeatureSettings fs) {
    AsterixFeatured summaryFeature = (AsterixFeatured) profile.getFeatureValue(SUMMARY_ITEM, recordBytes, fs);
    // Each sub-feature of the summary item holds one character in its first feature; they are
    // appended in order to form the text.
    int charCount = summaryFeature.getFeatureCount();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < charCount; i++) {
      ILcdFeatured featured = (ILcdFeatured) summaryFeature.getFeature(i);
      builder.append(featured.getFeature(0));
    }
    return builder.toString();
  }

  private void decodeVideoHeader(byte[] recordBytes, RadarVideoModel model, FeatureSettings fs) {
    TLcdRadar radar = model.radar;
    int msgIndex = profile.asInt(profile.getFeatureValue(RECORD_INDEX_ITEM, recordBytes, fs));
    AsterixFeatured videoHeaderField = (AsterixFeatured) profile.getFeatureValue(VIDEO_HEADER_ITEM, recordBytes, fs);
    // When the primary video header item is absent, the alternative header item supplies the same
    // four fields.
    videoHeaderField = videoHeaderField == null ? (AsterixFeatured) profile.getFeatureValue(ALT_VIDEO_HEADER_ITEM, recordBytes, fs) : videoHeaderField;
    double startAz = profile.asDouble(videoHeaderField.getFeature(0));
    double endAz = profile.asDouble(videoHeaderField.getFeature(1));
    int startRange = profile.asInt(videoHeaderField.getFeature(2));
    double cellDuration = profile.asDouble(videoHeaderField.getFeature(3));
    AsterixFeatured resolutionField = (AsterixFeatured) profile.getFeatureValue(RESOLUTION_ITEM, recordBytes, fs);
    int compression = profile.asInt(resolutionField.getFeature(0));
    int resolution = profile.asInt(resolutionField.getFeature(1));
    // The resolution code is turned into a cell width in bits; see toSignificantBits.
    int significantBits = toSignificantBits(resolution);
    AsterixFeatured counterField = (AsterixFeatured) profile.getFeatureValue(COUNTER_ITEM, recordBytes, fs);
    int validCells = profile.asInt(counterField.getFeature(1));
    double timeStamp = profile.asDouble(profile.getFeatureValue(TIMESTAMP_ITEM, recordBytes, fs));
    // The record time is given in seconds and stored in milliseconds, for example 3.5 becomes
    // 3500; a NaN time falls back to the current wall-clock time.
    long timeStampMs = Double.isNaN(timeStamp) ? System.currentTimeMillis() : (long) (timeStamp * 1000); // Sec converted to millisec
    // Uncompressed cells follow the 29-byte header inside the record itself; compressed cells are
    // inflated into the model's 65536-byte buffer, so that buffer's size is the upper bound.
    int availableBytes = compression == 0 ? Math.max(0, recordBytes.length - RECORD_BLOCK_OFFSET) : model.decompressionBuffer.length;
    // The product is computed in long so a large cell count cannot overflow. Example: a 200-byte
    // uncompressed record leaves 171 bytes, which is 1368 bits, so at most 171 cells of 8 bits
    // pass.
    if (validCells < 0 || (significantBits > 0 && (long) validCells * significantBits > (long) availableBytes * 8)) {
      throw new IllegalArgumentException("Video cell count exceeds the record block size.");
    }

    // Down sample
    validCells = validCells / radialDownsample;
    startRange = startRange / radialDownsample;
    // Each kept cell now spans the duration of the raw cells it replaces.
    cellDuration*= radialDownsample;
    // The array only grows, so it may be longer than validCells; addRecord is told the valid count
    // explicitly.
    if (model.cellValues == null || validCells > model.cellValues.length) {
      model.cellValues = new int[validCells];
    }
    if (compression == 0) {
      unpackCells(significantBits, model.cellValues, RECORD_BLOCK_OFFSET, recordBytes, validCells * radialDownsample);
    } else {
      byte[] byteValues = inflateBlock(recordBytes, RECORD_BLOCK_OFFSET, model.decompressionBuffer);
      unpackCells(significantBits, model.cellValues, 0, byteValues, validCells * radialDownsample);
    }
    TLinRadarAccessor.getInternalRadar(radar).addRecord(
        msgIndex,
        timeStampMs,
        startAz,
        endAz,
        startRange,
        cellDuration * SPEED_OF_LIGHT / 2 ,
        significantBits,
        model.cellValues,
        validCells,
        1);
  }

  /**
   * Widths other than 1, 2, 4, 8, 16 and 32 match no case, leaving cellValues with whatever it
   * held before.
   */
  private void unpackCells(int significantBits, int[] cellValues, int offset, byte[] packedBytes, int validCells) {
    switch (significantBits) {
      case 1:
        unpack1Bit(cellValues, offset, packedBytes, validCells);
        break;
      case 2:
        unpack2Bit(cellValues, offset, packedBytes, validCells);
        break;
      case 4:
        unpack4Bit(cellValues, offset, packedBytes, validCells);
        break;
      case 8:
        unpack8Bit(cellValues, offset, packedBytes, validCells);
        break;
      case 16:
        unpack16Bit(cellValues, offset, packedBytes, validCells);
        break;
      case 32:
        unpack32Bit(cellValues, offset, packedBytes, validCells);
        break;
      default:
        break;
    }
  }

  private void unpack1Bit(int[] cellValues, int offset, byte[] packedBytes, int validCells) {
    int index = 0;
    // Cells are packed most significant bit first: cell c lives in byte c/8 at bit 7 - c%8, so
    // cell 10 is bit 5 of the second byte.
    for (int c = 0; c < validCells; c += radialDownsample) {
      cellValues[index++] = (packedBytes[offset + c / 8] >> (7 - c % 8)) & 1;
    }
  }

  private void unpack2Bit(int[] cellValues, int offset, byte[] packedBytes, int validCells) {
    int index = 0;
    for (int c = 0; c < validCells; c += radialDownsample) {
      // Four cells per byte, first cell in the top two bits; cell 5 is in byte 1, shifted right by
      // 4 and masked with 3.
      cellValues[index++] = (packedBytes[offset + c / 4] >> (6 - 2 * (c % 4))) & 3;
    }
  }

  private void unpack4Bit(int[] cellValues, int offset, byte[] packedBytes, int validCells) {
    int index = 0;
    for (int c = 0; c < validCells; c += radialDownsample) {
      // Even cells take the high nibble and odd cells the low nibble; cell 3 is the low nibble of
      // byte 1.
      cellValues[index++] = (packedBytes[offset + c / 2] >> (4 - 4 * (c % 2))) & 15;
    }
  }

  private void unpack8Bit(int[] cellValues, int offset, byte[] packedBytes, int validCells) {
    int index = 0;
    // The loop runs over byte positions, so the offset is added to the bound and the stride is the
    // downsample factor.
    for (int i = offset; i < offset + validCells; i += radialDownsample) {
      cellValues[index++] = packedBytes[i] & 0xFF;
    }
  }

  private void unpack16Bit(int[] cellValues, int offset, byte[] packedBytes, int validCells) {
    int index = 0;
    for (int i = offset; i < offset + ((validCells) * 2); i += 2 * radialDownsample) {
      // Big-endian pairs; the final mask drops the sign extension that the first byte's shift
      // brings in, keeping values in 0 to 65535.
      cellValues[index++] = ((packedBytes[i] << 8) | ((packedBytes[i + 1] & 0xFF))) & 0xFFFF;
    }
  }

  public static void unpack32Bit(int[] cellValues, int offset, byte[] packedBytes, int validCells) {
    int index = 0;
    for (int i = offset; i < offset + ((validCells) * 4); i += 4 * radialDownsample) {
      // Big-endian quadruples; the first byte's sign lands in the top bit, so values above
      // 0x7FFFFFFF come out negative.
      cellValues[index++] = packedBytes[i] << 24 | (packedBytes[i + 1] & 0xFF) << 16 | (packedBytes[i + 2] & 0xFF) << 8 | packedBytes[i + 3] & 0xFF;
    }
  }

  private byte[] inflateBlock(byte[] packedBytes, int offset, byte[] decompressionBuffer) {
    Inflater decompresser = new Inflater();
    try {
      decompresser.setInput(packedBytes, offset, packedBytes.length - offset);
      // A single inflate call fills at most the buffer; output beyond its 65536 bytes is left
      // unread.
      decompresser.inflate(decompressionBuffer);
      // If the stream has not reached its end after that call the block is rejected, which also
      // happens when the input ends early.
      if (!decompresser.finished()) {
        throw new IllegalArgumentException("Decompressed record block too large.");
      }
      return decompressionBuffer;
    } catch (DataFormatException ex) {
      throw new IllegalArgumentException(
          "Could not decompress record block.");
    } finally {
      // Releases the inflater's native resources whether decoding succeeded or threw.
      decompresser.end();
    }
  }

  /**
   * Codes 1 to 6 map to widths 1, 2, 4, 8, 16 and 32 bits; any other code is returned unchanged
   * and is then used as the width in the size check.
   */
  private int toSignificantBits(int i) {
    switch (i) {
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 4;
      case 4:
        return 8;
      case 5:
        return 16;
      case 6:
        return 32;
      default:
        return i;
    }
  }

  /**
   * The factor is static, so setting it changes every handler and applies from the next decoded
   * record onward.
   */
  static void setDownsampleFactor(int p) {
    radialDownsample = p;
  }

  /**
   * A model holding a radar as an element.
   */
  private static class RadarVideoModel extends TLcdVectorModel {

    private final TLcdRadar radar;
    /**
     * Allocated once per model and overwritten by each compressed block.
     */
    private byte[] decompressionBuffer = new byte[65536];
    // Re-use cellValues array.
    private int[] cellValues = null;

    public RadarVideoModel(TLcdASTERIXRadarVideoModelDescriptor modelDescriptor, TLcdRadar radar) {
      // The first reference is requested with SAC/SIC 0 because no record has been read yet;
      // applyModelReference replaces it after the first video block.
      super(modelDescriptor.getReferenceProvider().getModelReference(0, modelDescriptor, radar), modelDescriptor);
      this.radar = radar;
      // The radar is the model's only element, and every decoded block updates it in place.
      addElement(this.radar, 0);
    }
  }
}

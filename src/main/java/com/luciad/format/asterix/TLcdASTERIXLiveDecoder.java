/*
 * Decodes a live ASTERIX byte stream into the models of a container. addCategoryModel runs first:
 * it creates one model per record interpreter of each UAP, fills the shared model cache and
 * settings map, and stores the data source that decoding later passes on. Decoding then takes one
 * of two paths. decodeStream reads blocks until the stream ends. Otherwise prepareStream wraps the
 * stream once, and the caller polls blockAvailable before each decodeBlockSFCT, so no call waits
 * on the network. Both paths share the history length, the per-category warning flags and the
 * block time bounds across calls.
 */
package com.luciad.format.asterix;

import com.luciad.internal.model.TLinModelUtil;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Decodes a live ASTERIX stream into the models of a container, either on the thread that reads
 * the stream ({@link #decodeStream}) or block by block as the blocks arrive ({@link #prepareStream},
 * {@link #blockAvailable}, {@link #decodeBlockSFCT}). The models of the categories are made up
 * front ({@link #addCategoryModel}) and keep the history of their tracks for the history length.
 */
final class TLcdASTERIXLiveDecoder extends ALcdASTERIXDecoder {

  /**
   * A data block starts with its category (one byte) and its length (two bytes, the header
   * included).
   */
  private static final int BLOCK_HEADER_LENGTH = 3;

  /**
   * With the default of Integer.MAX_VALUE, history is kept for as long as the stream runs, unless
   * setHistoryLength is called.
   */
  private int historyLength = Integer.MAX_VALUE;
  /**
   * This is stored only by addCategoryModel, so that method must run before either decoding path,
   * or null is passed to readDataBlock.
   */
  private TLcdASTERIXDataSource dataSource;
  private BufferedInputStream inputStream;
  private AsterixStreamReader blockStream;
  private ModelCache modelCache;
  private Map<ALcdASTERIXUserApplicationProfile, FeatureSettings> featureSettings;
  /**
   * These flags live as long as the decoder and are passed to every readDataBlock call, so their
   * state carries from one block to the next.
   */
  private final boolean[] warnForCategory = newWarnFlags();
  /**
   * This array is passed by reference to every block read, so its bounds carry across blocks and
   * across both decoding paths.
   */
  private final long[] blockTimeBounds = {Long.MIN_VALUE, Long.MAX_VALUE};

  /**
   * @param aHistoryLength the length of the history of the tracks, in seconds
   */
  void setHistoryLength(int aHistoryLength) {
    historyLength = aHistoryLength;
  }

  /**
   * Adds to the container a model for each record interpreter of each UAP of the category, so the
   * container holds the category's models before any data arrives.
   */
  void addCategoryModel(ILcdModelContainer aModelList,
                        ALcdASTERIXCategory aCategory,
                        ModelCache aModelCacheSFCT,
                        Map<ALcdASTERIXUserApplicationProfile, FeatureSettings> aFeatureSettingsSFCT,
                        TLcdASTERIXDataSource aDataSource) {
    dataSource = aDataSource;
    for (int i = 0; i < aCategory.getUAPCount(); i++) {
      ALcdASTERIXUserApplicationProfile uap = aCategory.getUAP(i);
      // A UAP with no settings of its own gets no entry, so lookups in the map for that UAP find
      // nothing.
      FeatureSettings settings = uap.createSettings();
      if (settings != null) {
        aFeatureSettingsSFCT.put(uap, settings);
      }
      for (ModelInterpreter interpreter : uap.getRecordItems()) {
        ILcdModel model = interpreter.createFilteredModel(aDataSource, aCategory, getTransformationProvider(),
                                                          getScalingFactorProvider(), getReferenceProvider(), uap);
        if (model instanceof ALcdModel) {
          ((ALcdModel) model).setModelMetadataFunction(TLinModelUtil.createModelMetadataFunction(
              "application/octet-stream", ((ALcdASTERIXModelDescriptor) model.getModelDescriptor()).getDataCategory()));
        }
        aModelCacheSFCT.putModel(uap, interpreter, model);
        // Adding under the container's write lock keeps readers that hold its lock from seeing the
        // model list while it changes.
        try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(aModelList)) {
          aModelList.addModel(model);
        }
      }
    }
  }

  /**
   * Decodes the stream until it ends, each record firing its model changes at once.
   */
  void decodeStream(InputStream aInputStream,
                    long aTimeOffset,
                    ILcdModelContainer aModelList,
                    ModelCache aModelCache,
                    Map<ALcdASTERIXUserApplicationProfile, FeatureSettings> aFeatureSettings) throws IOException {
    reset();
    AsterixStreamReader stream = new AsterixStreamReader(aInputStream, aTimeOffset);
    while (stream.hasNextBlock()) {
      // Fire mode 0 makes each record's model changes fire at once, on this reading thread.
      readDataBlock(stream, aModelList, dataSource, true, historyLength, 0, aFeatureSettings, aModelCache, warnForCategory, blockTimeBounds);
    }
  }

  /**
   * Prepares the stream for {@link #decodeBlockSFCT}.
   */
  void prepareStream(InputStream aInputStream,
                     ModelCache aModelCache,
                     Map<ALcdASTERIXUserApplicationProfile, FeatureSettings> aFeatureSettings) {
    reset();
    // The 64 KiB buffer is what lets blockAvailable mark and reset over the header without losing
    // bytes the block reader still needs.
    inputStream = new BufferedInputStream(aInputStream, 64 * 1024);
    // Unlike decodeStream, this path gives the reader -1L as its time offset instead of a value
    // from the caller.
    blockStream = new AsterixStreamReader(inputStream, -1L);
    modelCache = aModelCache;
    featureSettings = aFeatureSettings;
  }

  /**
   * @return whether the prepared stream holds a whole data block, so that decoding it does not
   * wait for the stream
   */
  boolean blockAvailable() throws IOException {
    // Only bytes that can be read without blocking are counted, so a block that is still arriving
    // reports false instead of stalling the caller.
    int available = inputStream.available();
    if (available < BLOCK_HEADER_LENGTH) {
      return false;
    }
    byte[] header = new byte[BLOCK_HEADER_LENGTH];
    // Mark and reset put the header back in the buffer, so the block reader still sees the whole
    // block.
    inputStream.mark(BLOCK_HEADER_LENGTH);
    int read = inputStream.read(header);
    inputStream.reset();
    // The length is big-endian over bytes 1 and 2. For example, 0x01 and 0x2C give 256 + 44 = 300,
    // so 300 bytes, the header included, must be available.
    int blockLength = (header[1] & 0xFF) << 8 | (header[2] & 0xFF);
    return read == BLOCK_HEADER_LENGTH && available >= blockLength;
  }

  /**
   * Decodes the next data block of the prepared stream into the models of the container.
   *
   * @param aFireEventMode the mode in which the models fire their changes: 0 at once, 1 collected
   *                       for the caller to fire
   * @throws EOFException when the stream has ended
   */
  void decodeBlockSFCT(int aFireEventMode, ILcdModelContainer aModelList) throws IOException {
    // Each call decodes exactly one block. Once the stream has ended, every further call throws
    // instead of returning quietly.
    if (!blockStream.hasNextBlock()) {
      throw new EOFException("End of the ASTERIX stream");
    }
    readDataBlock(blockStream, aModelList, dataSource, true, historyLength, aFireEventMode, featureSettings, modelCache,
                  warnForCategory, blockTimeBounds);
  }
}

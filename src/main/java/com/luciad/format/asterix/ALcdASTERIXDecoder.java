package com.luciad.format.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class ALcdASTERIXDecoder {

  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdASTERIXDecoder.class.getName());
  /**
   * Indexed directly by the unsigned category byte, so it needs 256 slots, one for each value from
   * 0 to 255.
   */
  ALcdASTERIXCategory[] categoriesByNumber = new ALcdASTERIXCategory[256];
  private ALcdASTERIXTransformationProvider transformationProvider = new GridTransformationProvider();
  private GlobalFeatureSettings scalingHolder = new GlobalFeatureSettings(new ScalingFactorProvider());

  private ALcdASTERIXCategory[] categories;
  private ILcdASTERIXRecordFilter recordFilter = new AcceptAllRecordFilter();
  private AsterixDataObject recordTracker = null;
  private int recordCount = 0;
  private ALcdASTERIXReferenceProvider referenceProvider = new TLcdASTERIXReferenceProvider();


  static {
    TLcdOutOfBoundsException.internal(new byte[]{
        -117, -9, 89, 109, -30, 115, 77, 27, -83, 69, -115
    });
  }

  ALcdASTERIXDecoder() {
    // Each category number may occur only once, because setCategories rejects duplicates.
    setCategories(
        new ALcdASTERIXCategory[] {
            new TLcdASTERIXCategory1(),
            new TLcdASTERIXCategory8(),
            new TLcdASTERIXCategory10(),
            new TLcdASTERIXCategory11(),
            new TLcdASTERIXCategory21(),
            new TLcdASTERIXCategory30(),
            new TLcdASTERIXCategory34(),
            new TLcdASTERIXCategory48(),
            new TLcdASTERIXCategory62(),
            new TLcdASTERIXCategory240(),
            new TLcdASTERIXCategory244()
        }
    );
  }

  /**
   * Turns the ASTERIX file decoding tracing on and off. When you are encountering a problem during
   * ASTERIX file decoding you can turn this tracing on, to see which of the data blocks encoded
   * in the file is causing this problem.
   *
   * @param aClassTraceOn whether to trace the decoding driver class.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Indicates whether the decoding tracing is turned on.
   *
   * @return {@code true} when the tracing is on, {@code false} otherwise.
   * @see #setClassTraceOn(boolean)
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the transformation that transforms track data items to world coordinates.
   *
   * @return the transformation that transforms track data items to world coordinates.
   */
  public ALcdASTERIXTransformationProvider getTransformationProvider() {
    return transformationProvider;
  }

  /**
   * Sets a new transformation to transform track data items to world coordinates.
   *
   * @param aTransformationProvider the transformation that transforms track data items to world
   *                                coordinates. Must not be null.
   */
  public void setTransformationProvider(ALcdASTERIXTransformationProvider aTransformationProvider) {
    transformationProvider = Objects.requireNonNull(aTransformationProvider, "ALcdASTERIXTransformationProvider must not be null");
  }

  /**
   * Returns the scaling factor provider used to calculate scaling.
   *
   * @return the scaling factor provider used to calculate scaling.
   */
  public ALcdASTERIXScalingFactorProvider getScalingFactorProvider() {
    return scalingHolder.getScalingFactorProvider();
  }

  /**
   * Sets a new scaling factor provider used to calculate scaling.
   *
   * @param aScalingFactorProvider; the scaling factor provider used to calculate scaling. Must not
   *                                be null.
   */
  public void setScalingFactorProvider(ALcdASTERIXScalingFactorProvider aScalingFactorProvider) {
    Objects.requireNonNull(aScalingFactorProvider, "ALcdASTERIXScalingFactorProvider must not be null");
    scalingHolder.setScalingFactorProvider(aScalingFactorProvider);
  }

  /**
   * Returns the reference provider, which provides a reference to an external model used during the
   * transformation step.
   *
   * @return the reference provider
   */
  public ALcdASTERIXReferenceProvider getReferenceProvider() {
    return referenceProvider;
  }

  /**
   * Sets a new reference provider which provides a reference to an external model used during the
   * transformation step.
   *
   * @param aReferenceProvider the reference provider. May be {@code null}.
   */
  public void setReferenceProvider(ALcdASTERIXReferenceProvider aReferenceProvider) {
    referenceProvider = aReferenceProvider;
  }

  /**
   * Gets the categories available for decoding.
   *
   * @return the categories available for decoding.
   */
  public ALcdASTERIXCategory[] getCategories() {
    // The array given to setCategories is stored as passed. Only this getter hands out a copy.
    return Arrays.copyOf(categories, categories.length);
  }

  /**
   * Sets the categories available for decoding. The decoder will recognize data blocks of the set categories.
   *
   * @param aCategories The ASTERIX categories available for decoding.
   */
  public void setCategories(ALcdASTERIXCategory[] aCategories) {
    categories = aCategories;
    // Rebuilt from scratch so categories from an earlier call no longer match. A category number
    // outside 0..255 makes the store throw.
    categoriesByNumber = new ALcdASTERIXCategory[256];
    for (int i = 0; i < aCategories.length; i++) {
      ALcdASTERIXCategory category = aCategories[i];
      int catNumber = category.getCategoryNumber();
      if (categoriesByNumber[catNumber] != null) {
        throw new IllegalArgumentException("The passed in categories array must not contain two versions of the same category. Multiple versions of category " + catNumber + " were specified: " + categoriesByNumber[catNumber] + " and " + category);
      }
      categoriesByNumber[catNumber] = category;
    }
  }

  /**
   * Returns the record filter, used to determine if a specific record needs to be decoded.
   *
   * @return the record filter.
   */
  public ILcdASTERIXRecordFilter getRecordFilter() {
    return recordFilter;
  }


  /**
   * Sets a record filter, used to determine if a specific record needs to be decoded.
   *
   * @param aRecordFilter the new record filter. Must not be null.
   */
  public void setRecordFilter(ILcdASTERIXRecordFilter aRecordFilter) {
    recordFilter = Objects.requireNonNull(aRecordFilter, "The ASTERIX record filter must not be null");
  }

  /**
   * Return a new byte array which is a subset of the given array.
   *
   * @param aBlock    the source byte array
   * @param aByteCount the length of the resulting byte array
   * @param aOffset       the offset in the source byte array at which the copying begins
   * @return the resulting byte array
   */
  static byte[] copyBytes(byte[] aBlock, int aByteCount, int aOffset) {
    // When the whole array is requested, the same array is returned rather than a copy. For
    // example, a 40-byte block with offset 0 and count 40 returns the block itself, while offset
    // 10 and count 20 returns a new 20-byte array.
    if ((aOffset == 0) && (aByteCount == aBlock.length)) {
      return aBlock;
    }
    byte[] record = new byte[aByteCount];
    System.arraycopy(aBlock, aOffset, record, 0, aByteCount);
    return record;
  }

  /**
   * Returns an array filled with <code>true</code> values.
   *
   * @return the array
   */
  static boolean[] newWarnFlags() {
    // There is one flag per category number. All start true so that the first block of each
    // unsupported category is logged once.
    boolean[] warn = new boolean[256];
    Arrays.fill(warn, true);
    return warn;
  }

  /**
   * A new record tracker is created here. The tracker starts out null, so reset must run before
   * readDataBlock filters any record.
   */
  void reset() {
    recordCount = 0;
    for (int i = 0; i < categoriesByNumber.length; i++) {
      ALcdASTERIXCategory category = categoriesByNumber[i];
      if (category != null) {
        category.reset();
      }
    }
    recordTracker = new AsterixDataObject();
  }

  /**
   * Reads a data block from the given stream and add the new record to the model.
   *
   * @param aStream                   the stream to read the data block from
   * @param aModelList                the container to which newly created models are added
   * @param aSourceName               the model source name
   * @param aLiveDecoder              whether this decoder should be optimized for live decoding
   * @param aHistoryLength            the number of history points to keep
   * @param aFireEventMode            the fire event mode
   * @param aAllFeatureSettings       lookup table in which this method will store the {@link FeatureSettings}
   *                                  that must be used for each {@link ALcdASTERIXUserApplicationProfile} in the stream
   * @param aCreatedModels            lookup table in which this method will store the {@link ILcdModel}s that must be used
   *                                  for each {@link ModelInterpreter} in the stream
   * @param aWarnForCategory          flags indicating whether this method should log a warning when it encounters a data
   *                                  block with a certain category
   * @param aBlockTimeBoundsSFCT      long array in which this method  will the store the time in seconds for the first and
   *                                  last record that was stored.
   *
   */
  @SuppressWarnings("squid:S2095") // SonarQube doesn't detect that the lock is closed in the try-with-resources block.
  void readDataBlock(
      BlockStream aStream,
      ILcdModelContainer aModelList,
      TLcdASTERIXDataSource aSourceName,
      boolean aLiveDecoder,
      int aHistoryLength,
      int aFireEventMode,
      Map<ALcdASTERIXUserApplicationProfile, FeatureSettings> aAllFeatureSettings,
      ModelCache aCreatedModels,
      boolean[] aWarnForCategory,
      long[] aBlockTimeBoundsSFCT) throws IOException {
    // The category, bytes and time below all describe the block that was just read.
    aStream.readNextBlock();

    int category_number = aStream.getCategory();
    byte[] block = aStream.getBlockBytes();
    long aTimeStamp = aStream.getBlockTime();

    ALcdASTERIXCategory category = categoriesByNumber[category_number];
    // The whole block is skipped. The flag is cleared in the caller's array, so later blocks of
    // this category stay silent.
    if (category == null) {
      if (aWarnForCategory[category_number]) {
        sLogger.trace("ASTERIX category " + category_number + " is not supported. Only known category blocks are read.");
        aWarnForCategory[category_number] = false;
      }
      return;
    }

    int uap_index;
    ALcdASTERIXUserApplicationProfile uap;
    FeatureSettings aUAPFeatureSettings;
    int offset = 0;
    int byteCount;
    ModelInterpreter interpreter;
    ILcdModel model;
    // A block holds consecutive records. Each pass decodes one record and advances the offset by
    // its length.
    while (offset < block.length) {
      uap_index = category.findUapIndex(block, offset);
      // Without a valid UAP the record length is unknown, so the rest of the block is abandoned.
      if (uap_index < 0 || uap_index >= category.getUAPCount()) {
        sLogger.trace("readDataBlock: the UAP index read from the record [" + uap_index + "] does not match any of the [" + category.getUAPCount() + "] UAPs of category [" + category_number + "]");
        return;
      }
      uap = category.getUAP(uap_index);
      // Settings are cached per UAP and cleared before reuse so values from the previous record do
      // not carry over. When createSettings returns null nothing is cached, and it is called again
      // for the next record.
      aUAPFeatureSettings = aAllFeatureSettings.get(uap);
      if (aUAPFeatureSettings == null) {
        aUAPFeatureSettings = uap.createSettings();
        if (aUAPFeatureSettings != null) {
          aAllFeatureSettings.put(uap, aUAPFeatureSettings);
        }
      }
      else {
        aUAPFeatureSettings.clear();
      }
      byteCount = uap.getRecordLength(block, offset);
      // The length must be positive, otherwise the offset would never advance, and it must fit in
      // the remaining bytes. Otherwise the rest of the block is dropped.
      if (byteCount > 0 && byteCount <= block.length - offset) {
        // For a block that is exactly one record, this is the block array itself.
        byte[] record = copyBytes(block, byteCount, offset);
        interpreter = uap.getRecordItem(record, 0, aUAPFeatureSettings);
        // Models are keyed by the (UAP, interpreter) pair. A new model only enters the cache and
        // the container once one of its records passes the filter. Until then it is created again
        // for each record.
        model = aCreatedModels.getModel(uap, interpreter);
        boolean newModel;
        if (model != null) {
          newModel = false;
        } else {
          newModel = true;
          if (aLiveDecoder) {
            model = interpreter.createFilteredModel(
                aSourceName,
                category,
                getTransformationProvider(),
                getScalingFactorProvider(),
                getReferenceProvider(),
                uap
            );
          } else {
            model = interpreter.createModel(
                aSourceName,
                category,
                getTransformationProvider(),
                getScalingFactorProvider(),
                getReferenceProvider(),
                uap
            );
          }
          if (model instanceof ALcdModel) {
            // Assumes that every model returned by an interpreter carries an
            // ALcdASTERIXModelDescriptor.
            TLcdModelMetadata.DataCategory dataCategory = ((ALcdASTERIXModelDescriptor) model.getModelDescriptor()).getDataCategory();
            ((ALcdModel) model).setModelMetadataFunction(TLinModelUtil.createModelMetadataFunction("application/octet-stream", dataCategory));
          } else {
            sLogger.warn("The ALcdASTERIXModelInterpreter returned a model of type: " + model.getClass() + ". Could not set the metadata " +
                         "function of this model, because it is not an instance of ALcdModel.");
          }
        }

        if (model != null) {
          // This runs for every record with a model, including records that the filter rejects
          // below.
          uap.onBytesProcessed(scalingHolder, aUAPFeatureSettings, record, model);

          // Category 240 radar video records bypass the record filter
          TLcdDataType trackModelElementDataType = TLcdASTERIXDataTypes.getTrackModelElementDataType(uap);
          @SuppressWarnings("squid:S1125") // The boolean equality is made explicit to improve code readability.
          boolean bypassFilters = TLcdASTERIXDataTypes.Category240RadarVideoType.equals(trackModelElementDataType) == true;
          // The tracker is refilled for each record, so a filter must not keep the object it
          // receives.
          if (!bypassFilters && !recordFilter.accept(recordTracker.setRecord(record, aUAPFeatureSettings, uap, model))) { // Skip everything else
            if (sLogger.isTraceEnabled()) {
              String id = uap.getSourceIdString(record, aUAPFeatureSettings);
              if (id != null) {
                sLogger.trace("readDataBlock: record filter refused a data record. Category ["
                              + category_number + "], record id [" + id + "]");
              } else {
                sLogger.trace("readDataBlock: record filter refused a data record. Category ["
                              + category_number + "]");
              }
            }
          } else {
            if (newModel) {
              aCreatedModels.putModel(uap, interpreter, model);
              if (aLiveDecoder) {
                // In live mode, other threads may read the container and the models, so changes
                // happen under write locks.
                try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(aModelList)) {
                  aModelList.addModel(model);
                }
              } else {
                aModelList.addModel(model);
              }
            }
            long recordTime;
            if (aLiveDecoder) {
              try (TLcdLockUtil.Lock writeLock = TLcdLockUtil.writeLock(model)) {
                // Every fire event mode other than 2 is passed on as 1.
                recordTime = uap.processRecordKeepingHistory(model, record, aTimeStamp, recordCount, aHistoryLength, aUAPFeatureSettings, (aFireEventMode != 2 ? 1 : 2));
              }
              if (aFireEventMode == 0) {
                // Collected changes are fired only for mode 0, and only after the write lock has
                // been released.
                model.fireCollectedModelChanges();
              }
            } else {
              recordTime = uap.processRecord(model, record, aTimeStamp, recordCount, aHistoryLength, aUAPFeatureSettings, aFireEventMode);
            }
            // The time of this record becomes the reference time for the records that follow in
            // the stream.
            aStream.setReferenceTime(recordTime);
            // The first record of a block sets both bounds and later records move only the end. If
            // the first record is filtered out, index 0 keeps its earlier value.
            if (offset == 0) {
              aBlockTimeBoundsSFCT[0] = recordTime;
              aBlockTimeBoundsSFCT[1] = recordTime;
            } else {
              aBlockTimeBoundsSFCT[1] = recordTime;
            }
            // Only records that pass the filter are counted.
            recordCount++;
            if (recordCount < 0) {
              // This happens when more than 2^31 records are processed
              throw new IllegalStateException("Overflow");  //NON-NLS
            }
          }
        }
        offset += byteCount;
      } else {
        sLogger.trace("readDataBlock: the record byte count read from the UAP [" + byteCount + "] does not fit the available bytes in the record [" + (block.length - offset) + "]");
        return;
      }
    }
  }

  /**
   * Cache class for linking UAPs to their decoded models.
   * A model is stored for each ({@link ALcdASTERIXUserApplicationProfile}, {@link ModelInterpreter}) pair.
   *
   */
  static final class ModelCache {

    /**
     * The reusable key avoids allocating a pair for each lookup. Because get mutates it, putModel
     * must store a fresh pair instead.
     */
    Pair<ALcdASTERIXUserApplicationProfile, ModelInterpreter> reusableKey = new Pair<>();
    Map<Pair<ALcdASTERIXUserApplicationProfile, ModelInterpreter>, ILcdModel> models = new HashMap<>();

    public ILcdModel getModel(ALcdASTERIXUserApplicationProfile aUAP, ModelInterpreter aModelInterpreter) {
      return models.get(reusableKey.set(aUAP, aModelInterpreter));
    }

    public void putModel(ALcdASTERIXUserApplicationProfile aUAP, ModelInterpreter aModelInterpreter, ILcdModel aModel) {
      models.put(new Pair<>(aUAP, aModelInterpreter), aModel);
    }

    @SuppressWarnings("squid:S1206") // equals and hashCode override the ones in Object
    private static final class Pair<One, Two> {

      private One first;
      private Two second;

      public Pair(One aOne, Two aTwo) {
        first = aOne;
        second = aTwo;
      }

      public Pair() {
        this(null, null);
      }

      public Pair<One, Two> set(One aOne, Two aTwo) {
        first = aOne;
        second = aTwo;
        return this;
      }

      @Override
      public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;

        Pair<?, ?> pair = (Pair<?, ?>) aO;

        if (!Objects.equals(first, pair.first)) return false;
        return Objects.equals(second, pair.second);
      }

      @Override
      public int hashCode() {
        // A null component hashes to 0, which matches Objects.equals treating two nulls as equal.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
      }
    }
  }
}

package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.TLinASTERIXDecoderUtil;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.service.LcdService;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * The TLcdASTERIXModelDecoder can read in ASTERIX data.
 *
 * <p>Supported sources are ASTERIX ({@code .asterix}, {@code .ast}), ASTERIX final ({@code .astfin})
 * and PCAP ({@code .pcap}) files, optionally compressed as {@code .gz} or {@code .zip}.
 * Live sources are not supported; use {@link TLcdASTERIXLiveModelDecoder} for those.</p>
 *
 * <p>When decoding multiple sources at once, it is required that these sources have the same format
 * and are in the correct order. This order will be verified during decoding.</p>
 *
 * <p>Use {@link #setInputStreamFactory(ILcdInputStreamFactory)} to set the
 * {@link com.luciad.io.ILcdInputStreamFactory input stream factory} and {@link #getInputStreamFactory()} to get the
 * current one.</p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdASTERIXModelDecoder extends ALcdASTERIXDecoder implements ILcdInputStreamFactoryCapable, ILcdDataSourceModelDecoder {

  public static final int UNKNOWN_FORMAT = -1;
  public static final int ASTERIX_FORMAT = 0;
  public static final int ASTERIX_FINAL_FORMAT = 1;
  public static final int PCAP_FORMAT = 2;

  private static final String ASTERIX_EXTENSION = ".asterix";
  private static final String AST_EXTENSION = ".ast";
  private static final String ASTFIN_EXTENSION = ".astfin";
  private static final String PCAP_EXTENSION = ".pcap";

  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  /**
   * -1 is the default offset passed to the block readers for the first source, and for later
   * sources whose predecessor gave no end time.
   */
  private long timeOffset = -1L;

  public TLcdASTERIXModelDecoder() {
  }

  /**
   * Sets the input stream factory that is used to open the sources.
   *
   * @param aInputStreamFactory the new factory to set to acquire inputstreams
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Retrieves the current input stream factory that is used to open the sources.
   *
   * @return A current input stream factory
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return this.inputStreamFactory;
  }

  /**
   * Returns the time offset to be applied when decoding ASTERIX data.
   * It is used for the first source, and for following sources when the end time of the previous source is unknown.
   * @return the time offset
   */
  public long getTimeOffset() {
    return this.timeOffset;
  }

  /**
   * Sets the time offset used when decoding data.
   * @param aTimeOffset the new time offset
   */
  public void setTimeOffset(long aTimeOffset) {
    this.timeOffset = aTimeOffset;
  }

  public String getDisplayName() {
    return "ASTERIX";
  }

  protected int retrieveFormat(String aSourceName) {
    return determineFormat(aSourceName);
  }

  /**
   * Determines the format of an ASTERIX file from its name.
   *
   * @param aSourceName the source file name
   * @return the format of the file, which is one of {@link #ASTERIX_FORMAT},
   * {@link #PCAP_FORMAT}, {@link #ASTERIX_FINAL_FORMAT} or {@link #UNKNOWN_FORMAT}.
   */
  public static int determineFormat(String aSourceName) {
    String sourceName;
    // Strips one compression suffix before checking the extension; for example, "track.ast.gz"
    // becomes "track.ast" and is read as ASTERIX_FORMAT.
    if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".gz")) {
      sourceName = aSourceName.substring(0, aSourceName.length() - 3);
    } else if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".zip")) {
      sourceName = aSourceName.substring(0, aSourceName.length() - 4);
    }  else {
      sourceName = aSourceName;
    }
    if (TLcdStringUtil.endsWithIgnoreCase(sourceName, ASTERIX_EXTENSION)
        || TLcdStringUtil.endsWithIgnoreCase(sourceName, AST_EXTENSION)) {
      return ASTERIX_FORMAT;
    } else if (TLcdStringUtil.endsWithIgnoreCase(sourceName, ASTFIN_EXTENSION)) {
      return ASTERIX_FINAL_FORMAT;
    } else if (TLcdStringUtil.endsWithIgnoreCase(sourceName, PCAP_EXTENSION)) {
      return PCAP_FORMAT;
    }

    return UNKNOWN_FORMAT;
  }

  public boolean canDecodeSource(String aSourceName) {
    // A live URI ending in a known extension is still refused here and left to the live decoder.
    return retrieveFormat(aSourceName) != UNKNOWN_FORMAT && !TLcdASTERIXLiveModelDecoder.isLiveSourceName(aSourceName);
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    if (aDataSource instanceof TLcdASTERIXDataSource) {
      TLcdASTERIXDataSource dataSource = (TLcdASTERIXDataSource) aDataSource;
      for (String sourceName : dataSource.getSourceNames()) {
        if(!canDecodeSource(sourceName)) {
          return false;
        }
      }
      return true;
    }
    return ILcdDataSourceModelDecoder.super.canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    if (aDataSource instanceof TLcdASTERIXDataSource) {
      return decodeNonLiveSources((TLcdASTERIXDataSource) aDataSource);
    } else {
      return ILcdDataSourceModelDecoder.super.decodeSource(aDataSource);
    }
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    return decodeSource(new TLcdASTERIXDataSource(Collections.singletonList(aSourceName)));
  }

  private ILcdModel decodeNonLiveSources(TLcdASTERIXDataSource aDataSource) throws IOException {
    List<String> aSourceNames = aDataSource.getSourceNames();
    boolean liveStreams = aSourceNames.stream().anyMatch(TLinASTERIXDecoderUtil::isLiveSourceName);
    if (liveStreams) {
      throw new IOException("This decoder cannot decode live source names. Use TLcdASTERIXLiveModelDecoder for that.");
    }

    return decodeSourceList(aDataSource);
  }

  private ILcdModel decodeSourceList(TLcdASTERIXDataSource aDataSource) throws IOException {
    List<String> aSourceNames = aDataSource.getSourceNames();
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    String displayName;
    if (aSourceNames.size() > 1) {
      displayName = "ASTERIX";
    } else {
      // Only a single source gets a name based on its file; several sources share the generic
      // "ASTERIX".
      displayName = TLcdModelDescriptor.sourceNameToDisplayName(aSourceNames.get(0));
    }

    // first register the model descriptor on the "general" level,
    // that is, before decoding per case.
    TLcdModelList model_list = new TLcdModelList(new TLcdASTERIXModelListDescriptor(aDataSource, displayName));
    boolean[] warnArraySFCT = newWarnFlags();
    HashMap<ALcdASTERIXUserApplicationProfile, FeatureSettings> all_feature_settings_SFCT = new HashMap<>();
    ModelCache model_cache_SFCT = new ModelCache();
    // Decoder state is reset before and after decoding, so one call's leftovers never leak into
    // the next.
    reset();

    BufferedInputStream buf_in = null;
    try {
      int previous_format = UNKNOWN_FORMAT;
      long previous_source_start_time = Long.MIN_VALUE;
      long previous_source_end_time = Long.MAX_VALUE;
      String previous_source_name = null;
      for (ListIterator<String> li = aSourceNames.listIterator(); li.hasNext(); ) {
        int i = li.nextIndex();
        String source_name = li.next();
        // Only the current stream is held in buf_in, so the finally block closes just the one left
        // open by an exception.
        buf_in = new BufferedInputStream(inputStreamFactory.createInputStream(source_name), 64 * 1024);

        int format = retrieveFormat(source_name);
        // All sources must share the format of the first one; a mismatch aborts the whole decode.
        if (i > 0 && format != previous_format) {
          throw new IOException("Files of different formats should not be decoded together. " +
                                 "Source '" + source_name + "' is in a different format than the previous source '" + previous_source_name + "'.");
        }

        BlockStream data_block_stream;
        if (format == ASTERIX_FINAL_FORMAT) {
          // Each source continues the time line of the previous one: its end time is the base
          // offset, and timeOffset is used only when no end time is known yet.
          data_block_stream = new AstFinBlockReader(buf_in, (previous_source_end_time != Long.MAX_VALUE) ? previous_source_end_time : this.timeOffset);
        } else if (format == PCAP_FORMAT) {
          data_block_stream = PcapAsterixReader.open(buf_in);
        } else {
          data_block_stream = new AsterixStreamReader(buf_in, (previous_source_end_time != Long.MAX_VALUE) ? previous_source_end_time : this.timeOffset);
        }

        // Decode blocks until the start time of this source is known.
        long[] block_time_bounds = {Long.MIN_VALUE, Long.MAX_VALUE};
        long current_source_start_time = Long.MIN_VALUE;
        long current_source_end_time = Long.MAX_VALUE;
        // Decodes blocks one at a time until one gives a start time, so the order check below can
        // run before the rest of the source is read.
        while (data_block_stream.hasNextBlock() && current_source_start_time == Long.MIN_VALUE) {
          readDataBlock(data_block_stream, model_list, aDataSource, false, Integer.MAX_VALUE, 2, all_feature_settings_SFCT, model_cache_SFCT, warnArraySFCT, block_time_bounds);

          current_source_start_time = block_time_bounds[0];
          current_source_end_time = block_time_bounds[1];

          // reset the bounds
          block_time_bounds[0] = Long.MIN_VALUE;
          block_time_bounds[1] = Long.MAX_VALUE;
        }
        
        // The order is only checked when both sources have a known start time; sources without
        // timed blocks are never checked.
        if (previous_source_start_time != Long.MIN_VALUE && current_source_start_time != Long.MIN_VALUE) {
          checkSourceOrder(aDataSource, previous_source_start_time, previous_source_end_time, previous_source_name, i, source_name, current_source_start_time);
        }
        
        // decode remaining blocks
        while (data_block_stream.hasNextBlock()) {
          readDataBlock(data_block_stream, model_list, aDataSource, false, Integer.MAX_VALUE, 2, all_feature_settings_SFCT, model_cache_SFCT, warnArraySFCT, block_time_bounds);

          // The last block that reports an end time sets the source end; blocks without one leave
          // the earlier value in place.
          if (block_time_bounds[1] != Long.MAX_VALUE) {
            current_source_end_time = block_time_bounds[1];
          }
          // reset the bounds
          block_time_bounds[0] = Long.MIN_VALUE;
          block_time_bounds[1] = Long.MAX_VALUE;
        }

        buf_in.close();
        buf_in = null;

        // A source without times keeps the previous source's bounds, so the next source is
        // compared with the last source that had times.
        if (current_source_start_time != Long.MIN_VALUE) {
          previous_source_start_time = current_source_start_time;
        }
        if (current_source_end_time != Long.MAX_VALUE) {
          previous_source_end_time = current_source_end_time;
        }
        previous_format = format;
        previous_source_name = source_name;
      }

    } catch (EOFException e) {
      // A truncated last block ends decoding with a warning, and the models decoded so far are
      // still returned.
      sLogger.warn("decode: Unexpected end of file, ignoring last (partial) data block.");
      sLogger.warn("Exception", e);
    } finally {
      try {
        reset();
        if (buf_in != null) {
          buf_in.close();
        }

      } catch (IOException e) {
        // Ignored
      }
    }

    return performance_logger.finish(model_list);
  }

  private void checkSourceOrder(TLcdASTERIXDataSource aDataSource, long aPreviousSourceStartTime, long aPreviousSourceEndTime, String aPreviousSourceName, int aI, String aASourceName, long aCurrentSourceStartTime) throws IOException {
    // Starting earlier than the previous source is an error, while the overlap and gap checks
    // below only log.
    if (aCurrentSourceStartTime < aPreviousSourceStartTime) {
      throw new IOException("Source " + (aI + 1) + " of " + aDataSource.getSourceNames().size() + " ('" + aASourceName + "') " +
                            "starts earlier than the previous source ('" + aPreviousSourceName + "'). " +
                            "Did you specify the sources to decode in the wrong order ?");
    }
    if (aCurrentSourceStartTime < aPreviousSourceEndTime) {
      // Times are milliseconds; for example, a previous end of 5000 and a current start of 3500
      // logs an overlap of 1.5 seconds.
      sLogger.info("Source " + (aI + 1) + " ('" + aASourceName + "') and " +
              "source " + aI + " ('" + aPreviousSourceName + "') overlap for " +
              ((aPreviousSourceEndTime - aCurrentSourceStartTime) / 1000.) + " seconds"
      );
    }
    // The gap limit is 10 × 60 × 1000 = 600000 ms, that is ten minutes after the previous end.
    if (aCurrentSourceStartTime > aPreviousSourceEndTime + 10 * 60 * 1000L) {
      sLogger.info("Source " + (aI + 1) + " ('" + aASourceName + "') and " +
              "source " + aI + " ('" + aPreviousSourceName + "') are more than 10 minutes apart"
      );
    }
  }

}

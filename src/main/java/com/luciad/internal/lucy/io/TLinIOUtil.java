package com.luciad.internal.lucy.io;

import com.luciad.internal.lucy.gui.ReadingInputStreamFactory;
import com.luciad.internal.lucy.gui.WritingOutputStreamFactory;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that create stream factories bound to a Lucy environment.
 */
public class TLinIOUtil {

  /**
   * Creates a default input stream factory that is used internally in Lucy. It makes use
   * of the input stream factories registered in the ILcyLucyEnv. If none are registered, or
   * they fail to create a stream for the source, a default input stream factory is used.
   *
   * @param aLucyEnv ILcyLucyEnv instance
   * @return <code>ILcdInputStreamFactory</code> instance
   */
  public static ILcdInputStreamFactory createDefaultInputStreamFactory(ILcyLucyEnv aLucyEnv) {
    return new FallbackInputStreamFactory(aLucyEnv);
  }

  /**
   * Creates an input stream factory that is used internally in Lucy for status file imports.
   *
   * @param aLucyEnv ILcyLucyEnv instance
   * @return <code>ILcdInputStreamFactory</code> instance
   */
  public static ILcdInputStreamFactory createStatusInputStreamFactory(ILcyLucyEnv aLucyEnv) {
    // An empty array adds no exclusions, so the factory keeps just its own excluded sources.
    return createStatusInputStreamFactory(aLucyEnv, new String[0]);
  }

  /**
   * Creates an input stream factory that is used internally in Lucy for status file imports,
   * excluding the given sources in addition to the factory's own excluded sources.
   *
   * @param aLucyEnv       ILcyLucyEnv instance
   * @param aExcludedFiles additional sources to exclude.
   * @return <code>ILcdInputStreamFactory</code> instance
   */
  public static ILcdInputStreamFactory createStatusInputStreamFactory(ILcyLucyEnv aLucyEnv, String[] aExcludedFiles) {
    ReadingInputStreamFactory result = new ReadingInputStreamFactory(aLucyEnv);
    // The list is rebuilt only when extra sources are given: the factory's own exclusions come
    // first, then the extras, with duplicates kept. aExcludedFiles must not be null.
    if (aExcludedFiles.length > 0) {
      List<String> excludedSources = new ArrayList<>();
      excludedSources.addAll(Arrays.asList(result.getExcludedSources()));
      excludedSources.addAll(Arrays.asList(aExcludedFiles));
      result.setExcludedSources(excludedSources.toArray(new String[excludedSources.size()]));
    }
    return result;
  }

  /**
   * Creates a default non-interactive output stream factory. It makes use of the output
   * stream factories registered in the ILcyLucyEnv. If none are registered, a file output
   * stream is created.
   *
   * @param aLucyEnv ILcyLucyEnv instance
   * @return <code>ILcdOutputStreamFactory</code> instance
   */
  public static ILcdOutputStreamFactory createFileOutputStreamFactory(ILcyLucyEnv aLucyEnv) {
    // Unlike the input factory, an IOException from the registered output factories is not retried
    // with a file stream.
    return new FallbackOutputStreamFactory(aLucyEnv);
  }

  /**
   * Returns an output stream factory for status output.
   *
   * @param aLucyEnv ILcyLucyEnv instance
   * @return ILcdOutputStreamFactory instance
   */
  public static ILcdOutputStreamFactory createStatusOutputStreamFactory(ILcyLucyEnv aLucyEnv) {
    return new WritingOutputStreamFactory(aLucyEnv);
  }
}

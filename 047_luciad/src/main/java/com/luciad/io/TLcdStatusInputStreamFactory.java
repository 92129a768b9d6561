package com.luciad.io;

import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * <p>
 * <code>TLcdStatusInputStreamFactory</code> uses internally any other <code>ILcdInputStreamFactory</code>, but
 * decorates the returned <code>InputStream</code>s with <code>StatusInputStream</code>s.
 * The <code>StatusInputStream</code>s notify the listeners registered with this stream factory about their progress.
 * The progress is reported in relation to the size of the source file.
 * </p>
 * <p>
 * Exceptions when the size of the source can not be determined are not reported.
 * Sources can be excluded from progress reporting by setting the array of excluded sources.
 * See <code>setExcludedSources</code>
 * </p>
 * @see com.luciad.io.StatusInputStream
 * @see com.luciad.io.TLcdInputStreamFactory
 */
public class TLcdStatusInputStreamFactory implements ILcdInputStreamFactory, StatusSource {

  /**
   * Raw type; only StatusListener instances are added, which the unchecked cast in
   * createInputStream relies on. Copy-on-write lets listeners change while a stream is being
   * created.
   */
  private final List listeners = new CopyOnWriteArrayList<>();
  private final ILcdInputStreamFactory factory;
  /**
   * Always applied before the user excludes, so names ending in ".tif" or ".tiff" (any case) never
   * get progress reporting, even with an empty excluded array.
   */
  private final List<String> builtInExcludes = Collections.singletonList(".*.tiff?");
  /**
   * Never null: the setter rejects null, so isExcluded can iterate without a check.
   */
  private String[] excludedSources = new String[0];
  private Format startBusyFormat;
  private Format progressFormat;
  private Format endBusyFormat;
  /**
   * Stored and exposed only; createInputStream does not read it, so clearing it does not stop
   * streams from being decorated.
   */
  private boolean enabled = true;

  /**
   * Creates a progress reporting input stream factory that wraps around a default <code>TLcdInputStreamFactory</code>
   * and uses a default busy message format.
   */
  public TLcdStatusInputStreamFactory() {
    this(new TLcdInputStreamFactory());
  }

  /**
   * Creates a progress reporting input stream factory that wraps around the given input stream factory.
   *
   * @param aInputStreamFactory the input stream factory around which to wrap.
   */
  public TLcdStatusInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Argument 0 is the source name and argument 1 the progress fraction, so "Reading [{0}] ...
    // {1}" gives e.g. "Reading [a.shp] ... 45%".
    this(aInputStreamFactory, "Reading [{0}] ... {1}");
  }

  /**
   * Creates a progress reporting input stream factory that wraps around the given input stream factory.
   *
   * @param aInputStreamFactory the input stream factory around which to wrap.
   * @param aBusyMessageFormat  the message format pattern to use to report on stream progress.
   *                            Argument 1 of the pattern is formatted as a percentage.
   */
  public TLcdStatusInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory, String aBusyMessageFormat) {
    this(aInputStreamFactory, createBusyMessageFormat(aBusyMessageFormat));
  }

  /**
   * Index 1 is the second format element in pattern order; a pattern with fewer than two elements
   * makes setFormat throw.
   */
  private static MessageFormat createBusyMessageFormat(String aBusyMessageFormatPattern) {
    MessageFormat format = new MessageFormat(aBusyMessageFormatPattern);
    // The percent format multiplies by 100, so the progress argument is expected as a fraction
    // (0.45 prints as 45%).
    format.setFormat(1, NumberFormat.getPercentInstance());
    return format;
  }

  /**
   * Creates a progress reporting input stream factory that wraps around the given input stream factory.
   *
   * @param aInputStreamFactory the input stream factory around which to wrap.
   * @param aBusyMessageFormat  the message format to report on stream progress.
   */
  public TLcdStatusInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory, Format aBusyMessageFormat) {
    // The same Format instance serves start, progress and end messages.
    this(aInputStreamFactory, aBusyMessageFormat, aBusyMessageFormat, aBusyMessageFormat);
  }

  /**
   * Creates a progress reporting input stream factory that wraps around the given input stream factory.
   *
   * @param aInputStreamFactory       the input stream factory around which to wrap.
   * @param aStartBusyMessageFormat   the message format to report on stream progress for the start busy message.
   * @param aProgressMessageFormat    the message format to report on stream progress for the progress messages.
   * @param aEndBusyMessageFormat     the message format to report on stream progress for the end busy message.
   */
  public TLcdStatusInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory,
                                      Format aStartBusyMessageFormat,
                                      Format aProgressMessageFormat,
                                      Format aEndBusyMessageFormat) {
    // All four arguments are checked up front so a half-built factory never escapes.
    if (aInputStreamFactory == null) {
      throw new NullPointerException("aInputStreamFactory cannot be null");
    }
    if (aStartBusyMessageFormat == null) {
      throw new NullPointerException("aStartBusyMessageFormat cannot be null");
    }
    if (aProgressMessageFormat == null) {
      throw new NullPointerException("aProgressMessageFormat cannot be null");
    }
    if (aEndBusyMessageFormat == null) {
      throw new NullPointerException("aEndBusyMessageFormat cannot be null");
    }

    factory = aInputStreamFactory;
    startBusyFormat = aStartBusyMessageFormat;
    progressFormat = aProgressMessageFormat;
    endBusyFormat = aEndBusyMessageFormat;
  }

  public void addListener(StatusListener aListener) {
    listeners.add(aListener);
  }

  public void removeListener(StatusListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addStatusListener(StatusListener aListener) {
    addListener(aListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeStatusListener(StatusListener aListener) {
  removeListener(aListener);
  }

  /**
   * Returns the regular expressions of the source names (e.g. filenames or hostnames) for which no progress is reported.
   * They are matched case-insensitively against the argument of the <code>createInputStream()</code> call.
   */
  public String[] getExcludedSources() {
    // Returns the live array, not a copy; edits to it change later exclusion checks.
    return excludedSources;
  }

  /**
   * Sets the regular expressions of the source names (e.g. filenames or hostnames) for which no progress is reported.
   * They are matched case-insensitively against the argument of the <code>createInputStream()</code> call.
   *
   * @param aExcludedSources Array of regular expressions of source names that need to be excluded from progress reporting
   */
  public void setExcludedSources(String[] aExcludedSources) {
    if (aExcludedSources == null) {
      throw new NullPointerException("aExcludedSources cannot be null. Use empty array instead.");
    }

    // The array is kept as given, not copied; later changes by the caller take effect.
    excludedSources = aExcludedSources;
  }

  /**
   * Returns the enabled flag.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the enabled flag.
   */
  public void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  /**
   * Patterns are compiled on every call; matches() requires the whole source name to match, not a
   * substring.
   */
  private boolean isExcluded(String aSourceName) {
    for (String builtInExclude : builtInExcludes) {
      if (Pattern.compile(builtInExclude, Pattern.CASE_INSENSITIVE).matcher(aSourceName).matches()) {
        return true;
      }
    }

    for (int i = 0, ila = excludedSources.length; i < ila; i++) {
      if (Pattern.compile(excludedSources[i], Pattern.CASE_INSENSITIVE).matcher(aSourceName).matches()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public InputStream createInputStream(String aSourceName) throws IOException {
    // Checked before opening so the delegate factory never sees a null name.
    if (aSourceName == null) {
      throw new NullPointerException("null is not allowed as source name");
    }

    // first always open the original stream
    InputStream inputStream = factory.createInputStream(aSourceName);

    // Exclusion is tested after opening so an excluded name still fails with the delegate's
    // IOException if it cannot be opened.
    if (isExcluded(aSourceName)) {
      return inputStream;
    }

    // try to detect the size of the file, from the filesystem,
    // or alternatively: use the size reported by the original input stream
    long length;

    // A local regular file gives an exact size; anything else falls back to available(), which may
    // be only what can be read without blocking.
    Path path = ResourceLocator.toPath(aSourceName);
    if (path != null && Files.isRegularFile(path)) {
      length = Files.size(path);
    } else {
      try {
        // available() is an int, so for non-file sources the length is at most about 2 GB.
        length = inputStream.available();
      } catch (IOException e) {
        // Length 0 is passed on when even available() fails; the stream is still wrapped.
        length = 0;
      }
    }

    StatusInputStream statusInputStream = new StatusInputStream(inputStream, length, startBusyFormat, progressFormat, endBusyFormat, aSourceName);

    // Listeners are copied onto the stream at creation time; listeners added later do not see
    // streams already created.
    for (StatusListener listener : (List<StatusListener>) listeners) {
      statusInputStream.addStatusListener(listener);
    }
    return statusInputStream;
  }
}

package com.luciad.io;

import com.luciad.util.StatusListener;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * A utility that wraps the stream creation performed by a given factory
 * to provide per-file tracing of the progression of its write operations.
 * <p>
 * It does use a StatusListener to detect the time frame during which the stream is open
 * and to report progression of data written.
 * <p>
 * If you have a library performing several independent write operations for one main
 * incoming call, you may take advantage of providing a good user feedback not only for
 * an arbitrary simple long progression but also the details of the current file written.
 */
public class ProgressOutputStreamFactory implements OutputStreamFactory {

  /**
   * Listeners are copied into each stream when it is created, so adding or removing one later does
   * not affect streams already open.
   */
  private final ArrayList listeners = new ArrayList();
  private final OutputStreamFactory streamFactory;
  /**
   * Empty by default, so every destination is wrapped.
   */
  private String[] excludedDestinations = new String[]{
  };
  private Format startFormat;
  private Format progressFormat;
  private Format endFormat;
  private boolean enabled = true;

  /**
   * Constructs a ProgressOutputStreamFactory.
   */
  public ProgressOutputStreamFactory() {
    this(new FileOutputStreamFactory());
  }

  /**
   * Constructs a ProgressOutputStreamFactory with a specific OutputStreamFactory. The default
   * end user message will have "Writing [destination] ... X KB" pattern
   */
  public ProgressOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    // {0} receives the destination name and {1} the kilobytes written.
    this(aOutputStreamFactory, "Writing [{0}] ... {1}");
  }

  /**
   * Constructs a ProgressOutputStreamFactory with a specific OutputStreamFactory. The default
   * end user message will have the given pattern in a MessageFormat with ###,###,###,###KB
   * for number format for the second field.
   * <p>
   * The message could be something as "Writing [{0}] ... {1}" where automatically {0} would
   * be replaced by destination name and {1} by the data written.
   */
  public ProgressOutputStreamFactory(OutputStreamFactory aOutputStreamFactory, String aCommonMessagePattern) {
    this(aOutputStreamFactory, createMessageFormat(aCommonMessagePattern));
  }

  /**
   * Creates a MessageFormat
   *
   * @return the MessageFormat for the messages
   */
  private static MessageFormat createMessageFormat(String aPattern) {
    MessageFormat lMessageFormat = new MessageFormat(aPattern);
    // setFormat takes the index of the format element in pattern order, so this number format
    // applies to the second placeholder that appears in the pattern. A pattern with fewer than two
    // placeholders makes this throw. With this format, 2048.0 prints as '2,048KB'.
    lMessageFormat.setFormat(1, new DecimalFormat("###,###,###,###KB"));
    return lMessageFormat;
  }

  /**
   * Constructs a ProgressOutputStreamFactory with a specific OutputStreamFactory and a specific MessageFormat for all messages.
   * <p>
   * Thus you have to carefully craft the pattern of MessageFormat
   */
  public ProgressOutputStreamFactory(OutputStreamFactory aOutputStreamFactory, Format aCommonMessageFormat) {
    // One Format instance serves the start, progress and end messages.
    this(aOutputStreamFactory, aCommonMessageFormat, aCommonMessageFormat, aCommonMessageFormat);
  }

  /**
   * Constructs a ProgressOutputStreamFactory with a specific OutputStreamFactory and specific MessageFormat for all messages.
   * <p>
   * Thus you have to carefully craft the pattern of MessageFormat
   *
   * @param aOutputStreamFactory the OutputStreamFactory
   * @param aStartBusyMessageFormat the end user message for starting first notification
   * @param aProgressMessageFormat the end user message for subsequent notifications
   * @param aEndBusyMessageFormat the end user message for final notification
   */
  public ProgressOutputStreamFactory(OutputStreamFactory aOutputStreamFactory, Format aStartBusyMessageFormat, Format aProgressMessageFormat, Format aEndBusyMessageFormat) {
    if (aOutputStreamFactory == null) {
      throw new NullPointerException("aOutputStreamFactory cannot be null");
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

    streamFactory = aOutputStreamFactory;
    startFormat = aStartBusyMessageFormat;
    progressFormat = aProgressMessageFormat;
    endFormat = aEndBusyMessageFormat;
  }

  /**
   * Adds a StatusListener.
   *
   * @param aListener the listener
   */
  public void addStatusListener(StatusListener aListener) {
    listeners.add(aListener);
  }

  /**
   * Removes a StatusListener.
   *
   * @param aListener the listener
   */
  public void removeStatusListener(StatusListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * Returns the destination patterns for which the status reporting should be skipped purposely.
   *
   * @return the destination patterns
   */
  public String[] getExcludedDestinations() {
    return excludedDestinations;
  }

  /**
   * Sets the destination patterns for which the status reporting should be skipped purposely
   * i.e. the aDestination value provided to createOutputStream(String aDestination) that matches one of the provided
   * case insensitive regular expressions will disable the status reporting.
   *
   * @param aExcludedDestinations the destination patterns
   */
  public void setExcludedDestinations(String[] aExcludedDestinations) {
    // An empty array is the way to exclude nothing.
    if (aExcludedDestinations == null) {
      throw new NullPointerException("aExcludedDestinations cannot be null. Use empty array instead.");
    }
    excludedDestinations = aExcludedDestinations;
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
  public void setEnabled(boolean aEnable) {
    enabled = aEnable;
  }

  private boolean isExcluded(String aDestination) {
    for (int i = 0; i < excludedDestinations.length; i++) {
      // matches() needs the whole destination to match, so 'tmp' does not exclude 'out/tmp/a';
      // '.*tmp.*' does. Patterns are compiled on every call, and an invalid one throws a runtime
      // exception that createOutputStream turns into an IOException.
      if (Pattern.compile(excludedDestinations[i], Pattern.CASE_INSENSITIVE).matcher(aDestination).matches()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns an OutputStream where the client can write data.
   *
   * @param aDestination the name of the stream to create
   * @return an OutputStream
   * @throws IOException The OutputStream cannot be created
   */
  @Override
  public OutputStream createOutputStream(String aDestination) throws IOException {
    try {
      // do not wrap destinations on the excluded list
      OutputStream lOutputStream = streamFactory.createOutputStream(aDestination);
      // The underlying stream is always created first; excluded destinations get it back
      // unwrapped.
      if (!enabled || isExcluded(aDestination)) {
        return lOutputStream;
      }

      ProgressOutputStream lProgressOutputStream = new ProgressOutputStream(lOutputStream, startFormat, progressFormat, endFormat, aDestination);
      // Listeners are attached before start() so the start event reaches them.
      for (int i = 0; i < listeners.size(); i++) {
        lProgressOutputStream.addStatusListener((StatusListener) listeners.get(i));
      }
      lProgressOutputStream.start();
      return lProgressOutputStream;
    } catch (RuntimeException e) {
      // Runtime failures from the factory, the patterns or message formatting surface as
      // IOException.
      throw new IOException(e);
    }
  }
}

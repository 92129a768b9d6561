package com.luciad.io;

import com.luciad.util.ILcdStatusListener;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Default implementation of the ILcdOutputStreamFactory interface that creates
 * status output streams to wrap basic output streams. These wrapper streams
 * notify the registered ILcdStatusListener listeners of the status of the output
 * stream, so the user can be notified of the status of the data transfer.
 */
public class TLcdStatusOutputStreamFactory implements ILcdOutputStreamFactory {

  private final ArrayList statusListeners = new ArrayList();
  private final ILcdOutputStreamFactory outputStreamFactory;
  private String[] excludedDestinations = new String[0];
  private Format startBusyMessageFormat;
  private Format progressMessageFormat;
  private Format endBusyMessageFormat;
  private boolean blockingHint = true;

  /**
   * Creates a TLcdStatusOutputStreamFactory instance with a default
   * TLcdFileOutputStreamFactory instance as the wrapped output stream factory. The busy
   * message format messages have the following format:
   * <p>
   * "Writing [{destination}] ... {progress}"
   *
   * @see #setExcludedDestinations
   */
  public TLcdStatusOutputStreamFactory() {
    this(new TLcdFileOutputStreamFactory());
  }

  /**
   * Creates a TLcdStatusOutputStreamFactory instance with the specified output stream
   * factory used to create the wrapped output streams. The busy message format messages
   * have the following format: "Writing [{destination}] ... {progress}"
   *
   * @param aOutputStreamFactory The output stream factory for the wrapped output streams.
   * @see #setExcludedDestinations
   */
  public TLcdStatusOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    this(aOutputStreamFactory, "Writing [{0}] ... {1}");
  }

  /**
   * Creates a TLcdStatusOutputStreamFactory instance with the specified output stream
   * factory used to create the wrapped output streams, and the message format used for
   * the busy and progress messages in the status action events. Argument 1 of the
   * message is formatted as a number of kilobytes.
   *
   * @param aOutputStreamFactory The output stream factory for the wrapped output streams.
   * @param aMessage             The format of the messages in the ILcdStatusEvent instances.
   * @see #setExcludedDestinations
   */
  public TLcdStatusOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory,
                                       String aMessage) {
    this(aOutputStreamFactory, createMessageFormat(aMessage));
  }

  // Method that creates a MessageFormat object with a specific modifier for argument 1.

  private static MessageFormat createMessageFormat(String aMessage) {
    MessageFormat mf = new MessageFormat(aMessage);
    // "K" and "B" are not pattern characters, so "KB" is a literal suffix. No division is done:
    // 1234567 formats as "1,234,567KB", with grouping separators from the default locale. The same
    // pattern-order rule applies: this targets the second placeholder written.
    mf.setFormat(1, new DecimalFormat("###,###,###,###KB"));
    return mf;
  }

  /**
   * Creates a TLcdStatusOutputStreamFactory instance with the specified output stream
   * factory used to create the wrapped output streams, and the message format used for
   * the start and end busy status event messages and the progress messages.
   * <p>
   * The values passed to this message format are: <ol> <li>The destination name</li>
   * <li>The number of bytes written since the last progress event</li> </ol>
   *
   * @param aOutputStreamFactory The output stream factory for the wrapped output streams.
   * @param aMessageFormat       The format of the messages in the ILcdStatusEvent instances.
   * @see #setExcludedDestinations
   */
  public TLcdStatusOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory,
                                       Format aMessageFormat) {
    this(aOutputStreamFactory, aMessageFormat, aMessageFormat, aMessageFormat);
  }

  /**
   * Creates a TLcdStatusOutputStreamFactory instance with the specified output stream
   * factory used to create the wrapped output streams, and the specified formats for the
   * start and end busy messages and the progress message in the ILcdStatusEvent
   * instances.
   * <p>
   * The values passed to these message formats are: <ol> <li>The destination name</li>
   * <li>The number of bytes written since the last progress event</li> </ol>
   *
   * @param aOutputStreamFactory      The output stream factory for the wrapped output streams.
   * @param aStartBusyMessageFormat   the format for the start busy action status
   *                                  messages.
   * @param aProgressMessageFormat    the format for the progress action status
   *                                  messages.
   * @param aEndBusyMessageFormat     the format for the end busy action status
   *                                  messages.
   * @throws NullPointerException when any of the supplied instances is null.
   * @see #setExcludedDestinations
   */
  public TLcdStatusOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory,
                                       Format aStartBusyMessageFormat,
                                       Format aProgressMessageFormat,
                                       Format aEndBusyMessageFormat) {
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

    outputStreamFactory = aOutputStreamFactory;
    startBusyMessageFormat = aStartBusyMessageFormat;
    progressMessageFormat = aProgressMessageFormat;
    endBusyMessageFormat = aEndBusyMessageFormat;
  }

  /**
   * Adds an ILcdStatusListener instance. It will be used to inform the user of the
   * status of the wrapped output stream created by this factory.
   *
   * @see #removeStatusEventListener
   */
  public void addStatusEventListener(ILcdStatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  /**
   * Removes an ILcdStatusListener instance.
   *
   * @see #addStatusEventListener
   */
  public void removeStatusEventListener(ILcdStatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  /**
   * Returns the destination names to be excluded from the created output streams.
   *
   * @see #setExcludedDestinations
   */
  public String[] getExcludedDestinations() {
    return excludedDestinations;
  }

  /**
   * Sets the destination names that will be excluded from the created output streams. An
   * output stream for a destination with a name contained in the set of excluded
   * destinations is not wrapped in a status output stream, so no status information will be
   * sent for the basic output stream.
   * <p>
   * Each exclusion is defined as a case-insensitive regular expression that has to match
   * the whole destination name.
   * <p>
   * The default value is an empty array.
   *
   * @param aExcludedDestinations The excluded destinations
   * @throws java.lang.NullPointerException when aExcludedDestinations is null
   */
  public void setExcludedDestinations(String[] aExcludedDestinations) {
    if (aExcludedDestinations == null) {
      throw new NullPointerException("aExcludedDestinations cannot be null. Use empty array instead.");
    }
    // Stored and returned without copying, so later changes to the array's elements change the
    // exclusions.
    excludedDestinations = aExcludedDestinations;
  }

  /**
   * Returns the blocking hint
   *
   * @return the blocking hint
   */
  public boolean isBlockingHint() {
    return blockingHint;
  }

  /**
   * Sets the blocking hint. true indicates the busy action status event sent to the
   * ILcdStatusListener listeners is of a blocking type.
   */
  public void setBlockingHint(boolean aBlockingHint) {
    blockingHint = aBlockingHint;
  }

  // Auxiliary method that tests if a given destination should be excluded from wrapping.

  private boolean isExcludedDestination(String aDestination) {
    for (int i = 0; i < excludedDestinations.length; i++) {
      // Compiled on every call, so an invalid expression raises PatternSyntaxException only when a
      // stream is created. The whole name must match, ignoring case: ".*\.tmp" excludes "OUT.TMP"
      // but not "out.tmp.1".
      Pattern pattern = Pattern.compile(excludedDestinations[i], Pattern.CASE_INSENSITIVE);
      if (pattern.matcher(aDestination).matches()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates an OutputStream that can be used for writing to the specified aDestinationName.
   * <p>
   * The implementation delegates the createOutputStream method to the underlying
   * ILcdOutputStreamFactory instance.
   * <p>
   * If the destination name is excluded, (see isExcludedDestination), the basic
   * output stream is returned.
   * <p>
   * If not, it is wrapped in a status output stream with the initial settings of this
   * status output stream factory, and the status output stream is started.
   *
   * @param aDestinationName The name of the destination for which this method returns an
   *                         output stream.
   * @return An output stream instance for aDestinationName, possibly wrapped in a status
   *         output stream.
   * @throws java.io.IOException when creating the basic output stream causes an
   *                             IOException.
   * @see #isExcludedDestination
   * @see ILcdOutputStreamFactory#createOutputStream(String)
   */
  @Override
  public OutputStream createOutputStream(String aDestinationName) throws IOException {
    OutputStream out = outputStreamFactory.createOutputStream(aDestinationName);
    // The destination is opened before the exclusion test. Excluded destinations still get a real
    // stream, and creation errors still propagate.
    if (isExcludedDestination(aDestinationName)) {
      return out;
    }
    // The formats and the blocking hint in effect at this moment are handed to the stream. Later
    // setter calls only affect streams created afterwards.
    StatusOutputStream sout = new StatusOutputStream(
        out,
        startBusyMessageFormat,
        progressMessageFormat,
        endBusyMessageFormat,
        aDestinationName,
        blockingHint);
    // Listeners are copied onto the stream now. Listeners added to the factory later never reach a
    // stream already returned.
    for (int i = 0; i < statusListeners.size(); i++) {
      sout.addStatusEventListener((ILcdStatusListener) statusListeners.get(i));
    }
    // Listeners are attached before start() so that they are registered when the stream is
    // started, before the caller writes any bytes.
    sout.start();
    return sout;
  }
}

package com.luciad.io;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;

import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Implementation of the ILcdInputStreamFactory interface that delegates the
 * creation of input streams to an underlying ILcdInputStreamFactory instance, and wraps
 * the created input streams in a status input stream that can notify the registered
 * ILcdStatusListener listeners of the status of the input stream.
 * <p>
 * The ILcdStatusListener listeners can also be used to notify the user of what is
 * happening.
 */
public class TLcdStatusInputStreamFactory implements ILcdInputStreamFactory, ILcdStatusSource {

  /**
   * Copy-on-write lets listeners be added or removed while createInputStream is iterating.
   * Listeners are copied onto each stream when it is made, so a change here reaches only streams
   * created later.
   */
  private final List statusListeners = new CopyOnWriteArrayList();
  private final ILcdInputStreamFactory inputStreamFactory;
  private String[] excludedSources = new String[0];
  private Format startBusyMessageFormat;
  private Format progressMessageFormat;
  private Format endBusyMessageFormat;
  private boolean blockingHint = true;

  /**
   * Creates a TLcdStatusInputStreamFactory instance with a default
   * TLcdInputStreamFactory instance as the wrapped input stream factory. The busy message
   * format messages have the following format: "Reading [{source}] ... {progress}", where
   * the progress is formatted as a percentage.
   *
   * @see #setExcludedSources
   */
  public TLcdStatusInputStreamFactory() {
    this(new TLcdInputStreamFactory());
  }

  /**
   * Creates a TLcdStatusInputStreamFactory instance with the specified input stream
   * factory used to create the wrapped input streams. The busy message format messages
   * have the following format: "Reading [{source}] ... {progress}", where the progress
   * is formatted as a percentage.
   *
   * @param aInputStreamFactory The input stream factory for the wrapped input streams.
   * @see #setExcludedSources
   */
  public TLcdStatusInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this(aInputStreamFactory, "Reading [{0}] ... {1}");
  }

  /**
   * Creates a TLcdStatusInputStreamFactory instance with the specified input stream
   * factory used to create the wrapped input streams, and the message format used for
   * the busy and progress messages in the status event listeners. Argument 1 of the
   * message is formatted as a percentage.
   *
   * @param aInputStreamFactory The input stream factory for the wrapped input streams.
   * @param aMessage            The format of the messages in the ILcdStatusEvent instances.
   * @see #setExcludedSources
   */
  public TLcdStatusInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory,
                                      String aMessage) {
    this(aInputStreamFactory, createMessageFormat(aMessage));
  }

  // Method that creates a MessageFormat object with a percent format for argument 1.

  private static MessageFormat createMessageFormat(String aMessage) {
    MessageFormat mf = new MessageFormat(aMessage);
    // setFormat counts format elements in the order they appear in the pattern, not by argument
    // number. It works on {1} only when {1} is the second placeholder written. A pattern with
    // fewer than two placeholders throws ArrayIndexOutOfBoundsException. With the default pattern,
    // a progress of 0.25 shows as "25%" in the default locale.
    mf.setFormat(1, NumberFormat.getPercentInstance());
    return mf;
  }

  /**
   * Creates a TLcdStatusInputStreamFactory instance with the specified input stream
   * factory used to create the wrapped input streams, and the message format used for
   * the start and end busy status event messages and the progress messages.
   *
   * @param aInputStreamFactory The input stream factory for the wrapped input streams.
   * @param aMessageFormat      The format of the messages in the ILcdStatusEvent instances.
   * @see #setExcludedSources
   */
  public TLcdStatusInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory,
                                      Format aMessageFormat) {
    this(aInputStreamFactory, aMessageFormat, aMessageFormat, aMessageFormat);
  }

  /**
   * Creates a TLcdStatusInputStreamFactory instance with the specified input stream
   * factory used to create the wrapped input streams, and the specified formats for the
   * start and end busy messages and the progress message in the ILcdStatusEvent
   * instances. The values passed to these message formats are: <ol> <li>The source name</li>
   * <li>The relative progress (from 0 to 1)</li> </ol>
   *
   * @param aInputStreamFactory       The input stream factory for the wrapped input streams.
   * @param aStartBusyMessageFormat   The format for the start busy action status messages.
   * @param aProgressMessageFormat    The format for the progress action status messages.
   * @param aEndBusyMessageFormat     The format for the end busy action status messages.
   * @throws NullPointerException When any of the supplied instances is null.
   * @see #setExcludedSources
   */
  public TLcdStatusInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory,
                                      Format aStartBusyMessageFormat,
                                      Format aProgressMessageFormat,
                                      Format aEndBusyMessageFormat) {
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
    inputStreamFactory = aInputStreamFactory;
    startBusyMessageFormat = aStartBusyMessageFormat;
    progressMessageFormat = aProgressMessageFormat;
    endBusyMessageFormat = aEndBusyMessageFormat;
  }

  /**
   * Adds an ILcdStatusListener instance to the wrapped input streams created by
   * this input stream factory.
   *
   * @see #removeStatusEventListener
   */
  public void addStatusEventListener(ILcdStatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  /**
   * Removes an ILcdStatusListener instance from the wrapped input streams created
   * by this input stream factory.
   *
   * @see #addStatusEventListener
   */
  public void removeStatusEventListener(ILcdStatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  /**
   * Adds a status listener to notify of the status of the created input streams.
   *
   * @param aListener the status listener to be added
   */
  @Override
  public void addStatusListener(ILcdStatusListener aListener){
    addStatusEventListener( aListener );
  }

  /**
   * Removes a status listener to notify of the status of the created input streams.
   *
   * @param aListener the status listener to be removed
   */
  @Override
  public void removeStatusListener(ILcdStatusListener aListener){
    removeStatusEventListener( aListener );
  }

  /**
   * Returns the source names to be excluded from the created input streams.
   *
   * @see #setExcludedSources
   */
  public String[] getExcludedSources() {
    return excludedSources;
  }

  /**
   * Sets the source names that will be excluded from the created input streams. An input
   * stream for a source with a name contained in the set of excluded sources is not
   * wrapped in a status input stream, so no status information will be sent for the
   * basic input stream.
   * <p>
   * Each exclusion is defined as a case-insensitive regular expression that has to match
   * the whole source name.
   *
   * @param aExcludedSources The sources to be excluded; the default value is
   *                         an empty array.
   * @throws java.lang.NullPointerException when aExcludedSources is
   *                                        null.
   */
  public void setExcludedSources(String[] aExcludedSources) {
    if (aExcludedSources == null) {
      throw new NullPointerException("aExcludedSources cannot be null. Use empty array instead.");
    }
    // The array is kept as given and returned as-is by the getter, so later changes to its
    // elements affect which sources are excluded.
    excludedSources = aExcludedSources;
  }

  /**
   * Returns the blocking hint of the actual StatusInputStreamFactory. The true value
   * indicates the busy action status event sent to the ILcdStatusListener listeners is
   * of a blocking type.
   *
   * @see #setBlockingHint
   */
  public boolean isBlockingHint() {
    return blockingHint;
  }

  /**
   * Sets the blocking hint of the actual StatusInputStreamFactory. The blocking hint
   * true value indicates the busy action status event sent to the ILcdStatusListener
   * listeners is of a blocking type.
   *
   * @see #isBlockingHint
   */
  public void setBlockingHint(boolean aBlockingHint) {
    blockingHint = aBlockingHint;
  }

  // Auxiliary method that tests if a given source should be excluded from wrapping.

  private boolean isExcludedSource(String aSource) {
    for (int i = 0; i < excludedSources.length; i++) {
      // Patterns are compiled on every call, so an invalid expression fails with
      // PatternSyntaxException here rather than in setExcludedSources. matches() needs the whole
      // name: ".*\.shp" excludes "C:/data/A.SHP" but not "a.shp.bak".
      Pattern pattern = Pattern.compile(excludedSources[i], Pattern.CASE_INSENSITIVE);
      if (pattern.matcher(aSource).matches()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates an InputStream that can be used for reading the data at the specified
   * location aSourceName. The implementation delegates the createInputStream method to
   * the underlying ILcdInputStreamFactory instance. If the source is not excluded (see
   * isExcludedSource), the basic input stream is wrapped in a status input stream with
   * the initial settings of this status input stream factory.
   *
   * @param aSourceName The name of the source for which this method returns an
   *                    input stream.
   * @return An input stream instance for aSourceName, possibly wrapped in a status input
   *         stream.
   * @throws java.io.IOException       when creating the basic input stream
   *                                   causes an IOException.
   * @throws NullPointerException when the source name is null
   * @see #isExcludedSource
   * @see ILcdInputStreamFactory#createInputStream
   */
  @Override
  public InputStream createInputStream(String aSourceName) throws IOException {
    // Checked here so that null is rejected with this message whatever the wrapped factory would
    // do with it.
    if (aSourceName == null) {
      throw new NullPointerException("null is not allowed as source name");
    }
    // The source is opened before the exclusion test, so excluded sources are still opened and
    // their errors still propagate. Exclusion only skips the status wrapper.
    InputStream in = inputStreamFactory.createInputStream(aSourceName);
    if (isExcludedSource(aSourceName)) {
      return in;
    }
    // The formats and the blocking hint in effect now are handed to the stream. Later setter calls
    // do not affect streams already returned.
    StatusInputStream sin = new StatusInputStream(in, startBusyMessageFormat, progressMessageFormat, endBusyMessageFormat, aSourceName, blockingHint);
    for (Object listener : statusListeners) {
      sin.addStatusEventListener((ILcdStatusListener) listener);
    }
    return sin;
  }
}

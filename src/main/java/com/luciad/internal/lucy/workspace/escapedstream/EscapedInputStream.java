package com.luciad.internal.lucy.workspace.escapedstream;

import com.luciad.util.ILcdLogListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This reader reads an escaped stream. It recognizes begin- and end markers
 * and handles the special escape scenarios.
 * <p/>
 * A part can be opened specifying the UID. The read class for that kind of data
 * can then read the object. If the stream is not closed correctly the
 * underlying stream might be positioned at the wrong place which might have
 * unpredicted results.
 */
public class EscapedInputStream extends FilterInputStream {

  private ILcdLogListener logListener;

  /**
   *
   * @param aIn the stream to read from
   * @param aEscapePattern The pattern starting a control character
   * @param aLogListener Log listener
   * @param aCallBack Implementation which reads the actual parts
   */
  public EscapedInputStream(InputStream aIn, byte[] aEscapePattern, ILcdLogListener aLogListener, final PartCallback aCallBack) {
    // The callback is set afterwards because the part reader needs a reference to the detecting
    // stream built here.
    super(new EscapeDetectingInputStream(aIn, aEscapePattern, null));
    logListener = aLogListener;
    escapedInput().setCallback(new AbstractPartReader(escapedInput(), aLogListener) {
      @Override
      protected void readPart(String aUID, InputStream aInputStream) throws IOException {
        aCallBack.readPart(aUID, aInputStream);
      }
    });
  }

  private EscapeDetectingInputStream escapedInput() {
    return (EscapeDetectingInputStream) in;
  }

  /**
   * If an attempt is made to open a certain stream for which this client cannot
   * handle the uid, this method will fail.
   *
   * @return An inputstream which is positioned at the begin of the queried
   * data part.
   */
  public InputStream openPart(String aUID) throws IOException {
    // Clears the end flag left by a previous part; without it every read of the new part would
    // return -1 at once.
    escapedInput().clearEndOfPart();
    PartInputStream input_stream = new PartInputStream(escapedInput(), logListener);
    // Parts have to be opened in the order they were written; a UID mismatch means the stream is
    // not where the caller expects.
    if (!aUID.equals(input_stream.getUID())) {
      throw new IOException("Requested inputstream uid[" + aUID + "] does not match "
                            + "actual input stream uid[" + input_stream.getUID() + "]");
    }
    return input_stream;
  }

  /**
   * The call back instance gets notified when a new part begins, so that it
   * can read that part.
   */
  public interface PartCallback {

    public void readPart(String aUID, InputStream input) throws IOException;

  }
}

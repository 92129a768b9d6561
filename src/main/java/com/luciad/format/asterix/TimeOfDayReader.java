package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.io.StreamDataReader;
import com.luciad.io.TLcdInputStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads and interprets time information from some CAT data streams.
 */
class TimeOfDayReader {

  private static final int HEADER_LENGTH = 8;
  private static final byte[] FOOTER = {(byte) 0xA5, (byte) 0xA5, (byte) 0xA5, (byte) 0xA5};

  private static final int TEN_HOURS_MILLIS = (10 * 60 * 60 * 1000);

  private Calendar calendar;
  private long previousTimestamp = -1;
  private long currentTimestamp = -1;
  private byte[] headerBytes = new byte[3];
  private byte[] footerBytes = new byte[4]; // last 4 bytes of footer are 0xA5A5A5A5
  private int recordLength = -1;

  /**
   * The calendar starts at midnight UTC on the day of aTimeOffset, or on the current day when
   * aTimeOffset is -1. Timestamps are then added as offsets into that day.
   */
  public TimeOfDayReader(long aTimeOffset) {
    calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    if (aTimeOffset != -1) {
      calendar.setTimeInMillis(aTimeOffset);
    }
    calendar.set(calendar.get(Calendar.YEAR),
                 calendar.get(Calendar.MONTH),
                 calendar.get(Calendar.DAY_OF_MONTH),
                 0,
                 0,
                 0);
    calendar.set(Calendar.MILLISECOND, 0);
  }

  public void readRecord(InputStream aStream) throws IOException {
    // The record length is followed by 3 header bytes and the timestamp.
    recordLength = StreamDataReader.readUnsignedShort(aStream);
    TLcdInputStreamUtil.readFully(aStream, headerBytes, 0, headerBytes.length);
    // three-byte time stamp, multiplied by 10 to get milliseconds
    currentTimestamp = StreamDataReader.readUnsignedLong(aStream, 3) * 10;

    if (previousTimestamp != -1) {
      // a drop of more than ten hours means midnight has passed:
      // one day needs to be added to the calendar
      if (isWrapAround(previousTimestamp, currentTimestamp)) {
        calendar.add(Calendar.DAY_OF_YEAR, 1);
      }
      // Only the change since the previous record is added, so the calendar accumulates. For
      // example, going from 86,399,000 to 1,000 adds one day and then -86,398,000, a net gain of
      // 2,000 ms. Smaller backward steps are applied as negative changes.
      int difference = (int) (currentTimestamp - previousTimestamp);
      calendar.add(Calendar.MILLISECOND, difference);
    } else {
      calendar.add(Calendar.MILLISECOND, (int) currentTimestamp);
    }
    previousTimestamp = currentTimestamp;
  }

  public void readFooter(InputStream aStream) throws IOException {
    TLcdInputStreamUtil.readFully(aStream, footerBytes, 0, footerBytes.length);
    //check if the footer was read correct
    if (!Arrays.equals(footerBytes, FOOTER)) {
      throw new IOException("Footer does not match expected footer: file corrupt.");
    }
  }

  public long getTimeInMillis() {
    return calendar.getTimeInMillis();
  }

  /**
   * The record length counts the 8 header bytes and the 4 footer bytes. For example, a length of
   * 100 gives 88 data bytes.
   */
  public int getDataLength() {
    return recordLength - HEADER_LENGTH - FOOTER.length;
  }

  private static boolean isWrapAround(long aPreviousTimeStamp,
                                      long aCurrentTimeStamp) {
    // threshold check
    return (aPreviousTimeStamp - aCurrentTimeStamp) > TEN_HOURS_MILLIS;
  }
}

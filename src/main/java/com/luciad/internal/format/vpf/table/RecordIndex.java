/*
 * Reads a table's index file, which starts with an integer record count, then 4 skipped bytes,
 * then two integers per record. It keeps every integer in one flat array, so record n uses slots
 * 2(n-1) and 2(n-1)+1. Record numbers are 1-based. toIndexFileName derives the index file's name
 * from the table name.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfDataReader;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class RecordIndex {
  private static final int INITIAL_CAPACITY = 4096;

  private int[] offsets;

  /**
   * Replaces the last letter with X or x, keeping its case, and keeps a trailing dot. For example
   * "edg" becomes "edx" and "EDG." becomes "EDX.". The name must be long enough to have that
   * letter.
   */
  public static String toIndexFileName(String aSource) {
    if (aSource.endsWith(".")) {
      if (Character.isUpperCase(aSource.charAt(aSource.length() - 2))) {
        return aSource.substring(0, aSource.length() - 2) + "X.";
      } else {
        return aSource.substring(0, aSource.length() - 2) + "x.";
      }
    } else {
      if (Character.isUpperCase(aSource.charAt(aSource.length() - 1))) {
        return aSource.substring(0, aSource.length() - 1) + "X";
      } else {
        return aSource.substring(0, aSource.length() - 1) + "x";
      }
    }
  }

  /**
   * Opens the index file only to read its first integer, and closes it whether or not the read
   * succeeds.
   */
  public static int readRecordCount(String aTableSource, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    InputStream stream = aInputStreamFactory.createInputStream(toIndexFileName(aTableSource));
    VpfDataReader reader = new VpfDataReader(stream);
    try {
      int count = reader.readInteger();
      if (count < 0) {
        throw new IOException("Invalid record count in index file " + toIndexFileName(aTableSource) + ": " + count);
      }
      return count;
    } finally {
      reader.close();
    }
  }

  public RecordIndex(String aSource, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    VpfDataReader reader = new VpfDataReader(aInputStreamFactory.createInputStream(aSource));
    try {
      int entries_count = reader.readInteger();
      // The upper bound keeps entries_count * 2 from overflowing an int.
      if (entries_count < 0 || entries_count > Integer.MAX_VALUE / 2) {
        throw new IOException("Invalid record count in index file " + aSource + ": " + entries_count);
      }
      reader.skip(4);
      int length = entries_count * 2;
      // grow the array while reading, so its size follows the data actually present
      int[] values = new int[Math.min(length, INITIAL_CAPACITY)];
      for (int i = 0; i < length; i++) {
        if (i == values.length) {
          // Capacity doubles but is capped at length, computed in long so the doubling cannot
          // overflow. With length 10000 it goes 4096, then 8192, then 10000.
          values = Arrays.copyOf(values, (int) Math.min((long) length, values.length * 2L));
        }
        values[i] = reader.readInteger();
      }
      offsets = values;
    } finally {
      reader.close();
    }
  }

  public int getStartOffset(int recordNumber) {
    // Record 1 reads slot 0, and getEndOffset reads slot 1.
    return offsets[(recordNumber - 1) * 2];
  }

  public int getEndOffset(int recordNumber) {
    return offsets[(recordNumber - 1) * 2 + 1];
  }

  public int getRecordCount() {
    // Two integers per record, so this is the count read from the header.
    return offsets.length / 2;
  }
}

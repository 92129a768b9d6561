/*
 * Reads the group 12 time-stamped sets into private jagged arrays. For each group it reads a
 * 3-character tag and a 4-character count, then for each item a 12-character time and a value
 * whose width the owning registry gives for that tag. createValues returns them in the order of
 * the five fields of row 12, and every entry is null before the first read.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class TimeStampSets extends ReaderBackedSection {
  private Integer groupCount;
  private String[] tags;
  private Integer[] itemCounts;
  private Long[][] times;
  private Object[][] values3;
  final SensorModelFields table;

  TimeStampSets(SensorModelFields table) {
    super(table);
    this.table = table;
  }

  @Override
  protected Object[] createValues() {
    return new Object[]{
        groupCount,
        tags,
        itemCounts,
        times,
        values3
    };
  }

  @Override
  public void read(NitfSegmentSource source) throws IOException {
    groupCount = source.readInt(2);
    tags = new String[groupCount];
    itemCounts = new Integer[groupCount];
    times = new Long[groupCount][];
    values3 = new Object[groupCount][];
    for (int i = 0; i < groupCount; i++) {
      tags[i] = source.readString(3);
      itemCounts[i] = source.readInt(4);
      times[i] = new Long[itemCounts[i]];
      values3[i] = new Object[itemCounts[i]];
      for (int j = 0; j < itemCounts[i]; j++) {
        // Each item spans 12 characters plus the tag's size, so a size of 7 with 3 items gives
        // 3*(12+7) = 57 characters after the group header.
        times[i][j] = source.readLong(12);
        values3[i][j] = source.readString(valueSize(tags[i]));
      }
    }
  }

  private int valueSize(String tag) throws IOException {
    // A negative size is rejected here with an IOException naming the tag, before any value
    // characters are read.
    int size = table.getIntValue(tag);
    if (size < 0) {
      throw new IOException("Invalid value size " + size + " for parameter " + tag);
    }
    return size;
  }
}

/*
 * Reads the group 13 pixel-referenced sets: a 2-character group count, then for each group a
 * 3-character tag and a 4-character item count, then that many row, column and value entries, kept
 * in jagged arrays indexed by group and then item. The value width is not in the stream. It comes
 * from the owning SensorModelFields through the tag, so the registry must already resolve every
 * tag to a non-negative size.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class PixelReferenceSets extends ReaderBackedSection {
  public Integer groupCount;
  public String[] tags;
  public Integer[] itemCounts;
  public Integer[][] rows;
  public Integer[][] columns;
  public Object[][] values2;
  final SensorModelFields table;

  PixelReferenceSets(SensorModelFields table) {
    super(table);
    this.table = table;
  }

  @Override
  protected Object[] createValues() {
    return new Object[]{
        groupCount,
        tags,
        itemCounts,
        rows,
        columns,
        values2
    };
  }

  @Override
  public void read(NitfSegmentSource source) throws IOException {
    groupCount = source.readInt(2);
    tags = new String[groupCount];
    itemCounts = new Integer[groupCount];
    rows = new Integer[groupCount][];
    columns = new Integer[groupCount][];
    values2 = new Object[groupCount][];

    for (int i = 0; i < groupCount; i++) {
      tags[i] = source.readString(3);
      itemCounts[i] = source.readInt(4);
      rows[i] = new Integer[itemCounts[i]];
      columns[i] = new Integer[itemCounts[i]];
      values2[i] = new Object[itemCounts[i]];
      for (int j = 0; j < itemCounts[i]; j++) {
        rows[i][j] = source.readInt(8);
        columns[i][j] = source.readInt(8);
        // With a tag size of 5 and an item count of 2, a group spans 3+4+2*(8+8+5) = 49
        // characters.
        values2[i][j] = source.readString(valueSize(tags[i]));
      }
    }
  }

  private int valueSize(String tag) throws IOException {
    // A negative size stops the read with an IOException that names the tag, instead of being
    // passed on to readString.
    int size = table.getIntValue(tag);
    if (size < 0) {
      throw new IOException("Invalid value size " + size + " for parameter " + tag);
    }
    return size;
  }
}

/*
 * Values from a record leader: the total record length, the base address of the field area, the
 * derived directory entry count, and the widths of the tag, length and position parts of each
 * entry.
 */
package com.luciad.internal.format.iso8211;

class Leader {

  int recordLength;
  int baseAddress;
  int entryCount;
  int tagLength;
  int lengthFieldWidth;
  int positionFieldWidth;

  public Leader(int recordLength,
                int baseAddress,
                int entryCount,
                int tagLength,
                int lengthFieldWidth,
                int positionFieldWidth) {
    this.recordLength = recordLength;
    this.baseAddress = baseAddress;
    this.entryCount = entryCount;
    this.tagLength = tagLength;
    this.lengthFieldWidth = lengthFieldWidth;
    this.positionFieldWidth = positionFieldWidth;
  }

}

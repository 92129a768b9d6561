/*
 * Parses groups of band records and merges them into flat per-band arrays. The running band total
 * and the arrays are then exposed to sequential value reads, with two null slots after the total.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;
import java.util.Arrays;

class ImageBandTable extends ReaderBackedSection {
  public Integer bandCount;
  public Integer[] firstValues;
  public Integer[] secondValues;
  public Double[] minValues;
  public Double[] maxValues;
  public Double[] scaleValues;
  public Double[] offsetValues;


  final NitfFieldTable reader;

  ImageBandTable(NitfFieldTable reader) {
    super(reader);
    this.reader = reader;
  }

  @Override
  protected Object[] createValues() {
    return new Object[]{bandCount, null, null, firstValues, secondValues, minValues, maxValues, scaleValues, offsetValues};
  }

  @Override
  public void read(NitfSegmentSource in) throws IOException{
    // With zero groups the total and all arrays stay null.
    int numberOfBands = in.readInt(2);
    for (int i = 0; i < numberOfBands; i++) {
      String bandsext = in.readString(25);
      int bandCount = in.readInt(3);
      // The field holds the running total across groups, while the local count is this group's.
      // The first group starts fresh arrays and later groups grow them with Arrays.copyOf.
      int offset = i == 0 ? 0 : this.bandCount;
      this.bandCount = offset + bandCount;
      firstValues = i == 0 ? new Integer[bandCount] : Arrays.copyOf(firstValues, this.bandCount);
      secondValues = i == 0 ? new Integer[bandCount] : Arrays.copyOf(secondValues, this.bandCount);
      maxValues = i == 0 ? new Double[bandCount] : Arrays.copyOf(maxValues, this.bandCount);
      minValues = i == 0 ? new Double[bandCount] : Arrays.copyOf(minValues, this.bandCount);
      scaleValues = i == 0 ? new Double[bandCount] : Arrays.copyOf(scaleValues, this.bandCount);
      offsetValues = i == 0 ? new Double[bandCount] : Arrays.copyOf(offsetValues, this.bandCount);
      // Example: groups of 3 and 2 bands give arrays of length 3, then 5, and the second group's
      // bands are written at indices 3 and 4.
      for (int j = 0; j < bandCount; j++) {
        firstValues[offset + j] = in.readInt(8);
        secondValues[offset + j] = in.readInt(8);
        // Blank numeric fields become NaN through the default value.
        minValues[offset + j] = in.readDoubleOrDefault(10, Double.NaN);
        maxValues[offset + j] = in.readDoubleOrDefault(11, Double.NaN);
        scaleValues[offset + j] = in.readDoubleOrDefault(6, Double.NaN);
        offsetValues[offset + j] = in.readDoubleOrDefault(8, Double.NaN);
      }
    }
  }
}

package com.luciad.internal.format.nitf;

import java.io.IOException;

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
    int numberOfBands = in.readInt(2);
    for (int i = 0; i < numberOfBands; i++) {
      String bandsext = in.readString(25);
      int bandCount = in.readInt(3);
      this.bandCount = bandCount;
      firstValues = new Integer[bandCount];
      secondValues = new Integer[bandCount];
      maxValues = new Double[bandCount];
      minValues = new Double[bandCount];
      scaleValues = new Double[bandCount];
      offsetValues = new Double[bandCount];
      for (int j = 0; j < bandCount; j++) {
        firstValues[j] = in.readInt(8);
        secondValues[j] = in.readInt(8);
        minValues[j] = in.readDoubleOrDefault(10, Double.NaN);
        maxValues[j] = in.readDoubleOrDefault(11, Double.NaN);
        scaleValues[j] = in.readDoubleOrDefault(6, Double.NaN);
        offsetValues[j] = in.readDoubleOrDefault(8, Double.NaN);
      }
    }
  }
}

package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;

import java.io.IOException;

/**
 * Band subheader information.
 */
public final class BandSubheader extends NitfStructure {

  // region Record components
  public final String representation;                // IREPBAND[n]: Need By: C; Image Representation for band n

  public final String subcategory;                   // ISUBCAT[n]: Need By: C; Image Subcategory for band n

  public final String filterCondition;               // IFC[n]: Need By: Y; Image Filter Condition

  public final String filterCode;                    // IMFLT[n]: Need By: C; Standard Image Filter Code

  public final int lutCount;                         // NLUTS[n]: Need By: Y; Number LUTs for Band n

  public final int lutEntries;                       // NELUT[n]: Need By: C; Number LUT Entries for Band n

  public final byte[][] lookupTables;                // LUT[n][m]: Need By: C; LUT for Band n Entry m
  // endregion

  private static ImageBandBuilder readState(NitfDataInputStream aInput) throws IOException {
    // Fixed widths of 2, 6, 1, 3 and 1. The 5-digit NELUT field is present only when NLUTS is
    // nonzero; otherwise it is not read and lutEntries is 0.
    ImageBandBuilder builder = new ImageBandBuilder();

    builder.offset = aInput.getPosition();

    builder.representation = aInput.readString(2);                               // IREPBAND
    builder.subcategory = aInput.readString(6);                                  // ISUBCAT

    builder.filterCondition = aInput.readString(1);                              // IFCm
    builder.filterCode = aInput.readString(3);                                   // IMFLTm

    // A single digit, so at most 9 tables.
    builder.lutCount = aInput.readInteger(1);                                    // NLUTSm
    builder.lutEntries = builder.lutCount == 0 ? 0 : aInput.readInteger(5);      // NELUTm

    // Stays null when either count is 0, so callers must check for null.
    builder.lookupTables = null;
    if (builder.lutCount != 0 && builder.lutEntries != 0) {
      // Tables are stored back to back, all entries of the first table before the second, and
      // indexed [table][entry]. Example: 3 tables of 256 entries consume 768 bytes.
      builder.lookupTables = new byte[builder.lutCount][builder.lutEntries];
      for (int band_index=0; band_index<builder.lutCount; band_index++)
        for (int color_index=0; color_index<builder.lutEntries; color_index++)
          builder.lookupTables[band_index][color_index] = aInput.readByte();    // LUTm,n
    }

    builder.length = aInput.getPosition() - builder.offset;

    return builder;
  }

  // region Implementation
  BandSubheader(NitfDataInputStream aInput) throws IOException {
    this(readState(aInput));
  }

  protected static class ImageBandBuilder extends MutableState {
    public String  representation;
    public String  subcategory;
    public String  filterCondition;
    public String  filterCode;
    public int     lutCount;
    public int     lutEntries;
    public byte[][] lookupTables;
  }

  private BandSubheader(ImageBandBuilder aMutableState) {
    super(aMutableState);

    this.representation = aMutableState.representation;
    this.subcategory = aMutableState.subcategory;
    this.filterCondition = aMutableState.filterCondition;
    this.filterCode = aMutableState.filterCode;
    this.lutCount = aMutableState.lutCount;
    this.lutEntries = aMutableState.lutEntries;
    this.lookupTables = aMutableState.lookupTables;
  }
  // endregion
}

package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A tagged record of the NITF format: a 6-character tag, a 5-digit length and that many bytes of data.
 */
public final class TaggedRecord extends NitfStructure {

  public final String tag;
  public final int length;
  public final byte[] data;

  private static MutableState read(NitfDataInputStream aInput) throws IOException {
    MutableState state = new MutableState();

    state.offset = aInput.getPosition();
    state.tag = aInput.readString(6);
    state.length = aInput.readInteger(5);
    // The length field has 5 digits, so the array holds at most 99999 bytes.
    state.data = new byte[state.length];
    aInput.readFully(state.data, 0, state.length);
    // The size covers the 11 header bytes plus the data.
    ((NitfStructure.MutableState) state).length = aInput.getPosition() - state.offset;

    return state;
  }

  TaggedRecord(NitfDataInputStream aInput) throws IOException {
    this(read(aInput));
  }

  /**
   * Creates a reader for the record data for further processing.
   *
   * @return The record data.
   */
  public NitfDataInputStream getDataReader() {
    // Each call returns a new reader that starts at the first data byte.
    return new NitfDataInputStream(new ByteArrayInputStream(data));
  }

  static TaggedRecord[] readAll(NitfDataInputStream aInput) throws IOException {
    List<TaggedRecord> tre = new ArrayList<TaggedRecord>();
    int length = aInput.readInteger(5);
    // A length of 0 means no records follow, and an empty array is returned.
    if (length > 0) {
      // The end is measured from just after the length field, so the 3-digit field counts toward
      // the length.
      long end = aInput.getPosition() + length;
      // A 3-digit field precedes the records; its value is not used.
      aInput.readInteger(3);
      // Records are read until the end is reached or passed. A record that runs past the end is
      // still read in full, and nothing checks that the end is met exactly.
      while (aInput.getPosition() < end) {
        tre.add(new TaggedRecord(aInput));
      }
    }
    return tre.toArray(new TaggedRecord[tre.size()]);
  }

  // Helpers.

  protected static class MutableState extends NitfStructure.MutableState {
    public String tag;
    public int length;
    public byte[] data;
  }

  private TaggedRecord(MutableState aMutableState) {
    super(aMutableState);
    this.tag = aMutableState.tag;
    this.length = aMutableState.length;
    this.data = aMutableState.data;
  }
}

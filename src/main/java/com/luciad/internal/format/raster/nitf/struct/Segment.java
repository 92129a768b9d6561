/*
 * Holds a NITF segment's name, version, type, subtype and value as final strings, copied once from
 * a MutableState that a subclass fills in before it calls the constructor.
 */
package com.luciad.internal.format.raster.nitf.struct;

/**
 * Base class for segments of the NITF format.
 */
public abstract class Segment extends NitfElement {

  public final String name;
  public final String version;
  public final String type;
  public final String subtype;
  public final String value;

  // Helpers.

  protected static class MutableState extends NitfElement.MutableState {
    public String name;
    public String version;
    public String type;
    public String subtype;
    public String value;
  }

  /**
   * Values set on the state after this constructor runs do not reach the segment.
   */
  protected Segment(MutableState aMutableState) {
    super(aMutableState);
    this.name = aMutableState.name;
    this.version = aMutableState.version;
    this.type = aMutableState.type;
    this.subtype = aMutableState.subtype;
    this.value = aMutableState.value;
  }
}

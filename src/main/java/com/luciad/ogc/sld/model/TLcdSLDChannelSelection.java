/*
 * Immutable choice between two modes, fixed by which constructor is called. The three-channel form
 * leaves gray null, the one-channel form leaves red, green and blue null, and isGray tells which
 * getters hold values.
 */
package com.luciad.ogc.sld.model;

/**
 * The channel selection of a raster symbolizer: either three source channels shown as red, green
 * and blue, or one source channel shown as gray.
 */
public class TLcdSLDChannelSelection {

  private final String fRedChannel;
  private final String fGreenChannel;
  private final String fBlueChannel;
  private final String fGrayChannel;

  /**
   * Creates a selection that shows the three given source channels as red, green and blue.
   */
  public TLcdSLDChannelSelection(String aRedChannel, String aGreenChannel, String aBlueChannel) {
    fRedChannel = aRedChannel;
    fGreenChannel = aGreenChannel;
    fBlueChannel = aBlueChannel;
    fGrayChannel = null;
  }

  /**
   * Creates a selection that shows the given source channel as gray.
   */
  public TLcdSLDChannelSelection(String aGrayChannel) {
    fRedChannel = null;
    fGreenChannel = null;
    fBlueChannel = null;
    fGrayChannel = aGrayChannel;
  }

  /**
   * Returns whether one channel is shown as gray (otherwise three are shown as red, green, blue).
   */
  public boolean isGray() {
    // The mode rests only on the gray channel being non-null. Passing null to the one-channel
    // constructor therefore gives a selection that reports three-channel mode with all channels
    // null.
    return fGrayChannel != null;
  }

  public String getRedChannel() {
    return fRedChannel;
  }

  public String getGreenChannel() {
    return fGreenChannel;
  }

  public String getBlueChannel() {
    return fBlueChannel;
  }

  public String getGrayChannel() {
    return fGrayChannel;
  }
}

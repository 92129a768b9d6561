/*
 * Shared tag numbers and scaling constants for the binary icon stream that IconWriter produces.
 */
package com.luciad.internal.view;

/**
 * Tags and constants of the binary icon format.
 */
public final class BinaryIconFormat {

  /**
   * Tags 0-5 start an element record and TAG_STYLE_END closes its style block. Tags 10-14 open
   * optional style sections and 15-22 mark path segment entries, so no two tags share a number.
   */
  public static final int TAG_POINT = 0;
  public static final int TAG_POLYLINE = 1;
  public static final int TAG_POLYGON = 2;
  public static final int TAG_RECTANGLE = 3;
  public static final int TAG_TEXT = 4;
  public static final int TAG_GROUP = 5;
  public static final int TAG_STYLE_END = 6; // packaged up all the style stuff

  public static final int TAG_SHAPE_RECT = 10;
  public static final int TAG_DASH = 11;
  public static final int TAG_LINE_COLOR = 12;
  public static final int TAG_FILL_COLOR = 13;
  public static final int TAG_TRANSFORM = 14;

  public static final int TAG_END = 15;
  public static final int TAG_LINE = 16;
  public static final int TAG_CUBIC = 17;
  public static final int TAG_SEGMENTS_END = 18;

  public static final int TAG_CLOSED = 19;
  public static final int TAG_MOVE = 20;
  public static final int TAG_ARC = 21;
  public static final int TAG_QUAD = 22;


  /**
   * Coordinates are multiplied by this before being stored as 16-bit shorts, which gives steps of
   * 1/50 and a range of about -655 to 655.
   */
  public static final double SCALE_FACTOR = 50.0;
  public static final double MAX_COORDINATE = 1000.0;

}

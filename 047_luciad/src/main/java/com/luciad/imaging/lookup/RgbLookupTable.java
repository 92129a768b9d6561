package com.luciad.imaging.lookup;

/**
 * A <i>channel</i> lookup table, which adjusts the values
 * of the source channels.
 * <p>
 * The lookup table consists of three 1D lookup tables, one for each
 * source channel.
 * </p>
 * <pre>
 * {@code
 *     +-----+                                                   +-----+
 *     | R   | ---> LookupTable(1D, 1 Component, Byte, Linear) ---> R'  |
 *     |     |                                                   |     |
 *     | G   | ---> LookupTable(1D, 1 Component, Byte, Linear) ---> G'  |
 *     |     |                                                   |     |
 *     | B   | ---> LookupTable(1D, 1 Component, Byte, Linear) ---> B'  |
 *     +-----+                                                   +-----+
 * }
 * </pre>
 */
public class RgbLookupTable extends ColorLookupTableBase {

  /**
   * Each table is validated to be 1D with 1 component. The three may differ in size.
   */
  private final LookupTable redTable;
  private final LookupTable greenTable;
  private final LookupTable blueTable;

  /**
   * Creates a new channel lookup table.
   *
   * @param redTable the lookup table for the red component. Must take a level from the red component
   *                 and yield a level for the resulting red component.
   * @param greenTable the lookup table for the green component. Must take a level from the green component
   *                 and yield a level for the resulting green component.
   * @param blueTable the lookup table for the blue component. Must take a level from the blue component
   *                 and yield a level for the resulting blue component.
   */
  public RgbLookupTable(LookupTable redTable, LookupTable greenTable, LookupTable blueTable) {
    // Channels are checked red, green, blue, so the first bad one is reported. No field is
    // assigned unless all three pass.
    checkTable("Red", redTable);
    checkTable("Green", greenTable);
    checkTable("Blue", blueTable);

    this.redTable = redTable;
    this.greenTable = greenTable;
    this.blueTable = blueTable;
  }

  /**
   * Null is checked before the shape, since the shape checks dereference the table.
   */
  private static void checkTable(String textName, LookupTable table) {
    if (table == null) {
      throw new NullPointerException(textName + " lookup table");
    }
    if (table.getDimensionCount() != 1) {
      throw new IllegalArgumentException(textName + " lookup table must have 1 dimension but got " + table.getDimensionCount());
    }
    if (table.getComponentCount() != 1) {
      throw new IllegalArgumentException(textName + " lookup table should have 1 component but got " + table.getComponentCount());
    }
  }

  /**
   * Returns the lookup table for the red component.
   *
   * @return the lookup table for the red component.
   */
  public LookupTable getRedTable() {
    return redTable;
  }

  /**
   * Returns the lookup table for the green component.
   *
   * @return the lookup table for the green component.
   */
  public LookupTable getGreenTable() {
    return greenTable;
  }

  /**
   * Returns the lookup table for the blue component.
   *
   * @return the lookup table for the blue component.
   */
  public LookupTable getBlueTable() {
    return blueTable;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RgbLookupTable)) {
      return false;
    }

    RgbLookupTable that = (RgbLookupTable) o;

    // Delegates to LookupTable.equals, which also compares the data buffers. The order of the
    // channel checks does not change the result.
    if (!blueTable.equals(that.blueTable)) {
      return false;
    }
    if (!greenTable.equals(that.greenTable)) {
      return false;
    }
    if (!redTable.equals(that.redTable)) {
      return false;
    }

    return true;
  }


  @Override
  public int hashCode() {
    // Same three tables as equals, so equal objects hash alike. Red is weighted by 31*31, green by
    // 31 and blue by 1, so swapping channels usually changes the hash.
    int result = redTable.hashCode();
    result = 31 * result + greenTable.hashCode();
    result = 31 * result + blueTable.hashCode();
    return result;
  }

  /**
   * Creates a new builder for a RGB lookup table.
   *
   * @return a new builder.
   */
  public static RgbLookupTableBuilder<?> newBuilder() {
    return new RgbLookupTableBuilder<>();
  }
}

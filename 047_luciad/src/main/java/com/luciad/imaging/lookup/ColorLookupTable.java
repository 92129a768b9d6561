package com.luciad.imaging.lookup;

/**
 * A <i>color</i> 3D lookup table, used to map a three-component color to a four-component (RGBA) color.
 * <p>
 * The table is a three-dimensional grid in which each entry holds four components.
 * </p>
 */
public class ColorLookupTable extends ColorLookupTableBase {

  private final LookupTable lookupTable;
  private final AlphaMode alphaMode;

  /**
   * Creates a new color lookup table.
   *
   * @param lookupTable the underlying lookup table, with 3 dimensions and 4 components.
   * @param alphaMode how the alpha channel of each table entry is interpreted.
   */
  public ColorLookupTable(LookupTable lookupTable, AlphaMode alphaMode) {
    // The null check must come first, because the shape checks below call methods on the table.
    if (lookupTable == null) {
      throw new NullPointerException("LookupTable");
    }
    // These checks pin the shape to a 3D grid of RGBA entries. The builder always passes 3
    // dimensions and 4 components.
    if (lookupTable.getDimensionCount() != 3) {
      throw new IllegalArgumentException("Lookup table should have 3 dimensions but got " + lookupTable.getDimensionCount());
    }
    if (lookupTable.getComponentCount() != 4) {
      throw new IllegalArgumentException("Lookup table should have 4 components but got " + lookupTable.getComponentCount());
    }
    if (alphaMode == null) {
      throw new NullPointerException("AlphaMode");
    }
    
    this.alphaMode = alphaMode;
    this.lookupTable = lookupTable;
  }

  /**
   * Returns how the alpha channel of each table entry is interpreted.
   *
   * @return how the alpha channel of each table entry is interpreted.
   */
  public AlphaMode getAlphaMode() {
    return alphaMode;
  }

  /**
   * Returns the underlying lookup table.
   *
   * @return the underlying lookup table.
   */
  public LookupTable getLookupTable() {
    return lookupTable;
  }

  @Override
  public String toString() {
    return "TLcdColorLookupTable{" +
           "LookupTable=" + lookupTable +
           ", AlphaMode=" + alphaMode +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ColorLookupTable))
      return false;

    ColorLookupTable lookupTable1 = (ColorLookupTable) o;

    // Enum constants are singletons, so comparing the alpha mode by identity is enough.
    if (alphaMode != lookupTable1.alphaMode)
      return false;
    if (!lookupTable.equals(lookupTable1.lookupTable))
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal tables always hash alike.
    int result = lookupTable.hashCode();
    result = 31 * result + alphaMode.hashCode();
    return result;
  }

  /**
   * Creates a new builder for a color lookup table.
   *
   * @return a new builder.
   */
  public static ColorLookupTableBuilder<?> newBuilder() {
    return new ColorLookupTableBuilder<>();
  }
}

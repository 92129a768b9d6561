/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

/**
 * A table per band that maps sample values (from the offset on) to new ones.
 */
public class LookupTableJAI {

  private final int[][] table;
  private final int offset;
  private final int dataType;

  public LookupTableJAI(byte[] aTable) {
    this(new byte[][]{aTable});
  }

  public LookupTableJAI(byte[][] aTables) {
    table = new int[aTables.length][];
    for (int band = 0; band < aTables.length; band++) {
      table[band] = new int[aTables[band].length];
      for (int i = 0; i < aTables[band].length; i++) {
        table[band][i] = aTables[band][i] & 0xff;
      }
    }
    offset = 0;
    dataType = java.awt.image.DataBuffer.TYPE_BYTE;
  }

  public LookupTableJAI(int[] aTable) {
    this(new int[][]{aTable}, 0);
  }

  public LookupTableJAI(int[][] aTables, int aOffset) {
    table = aTables;
    offset = aOffset;
    dataType = java.awt.image.DataBuffer.TYPE_INT;
  }

  public int getNumBands() {
    return table.length;
  }

  public int getOffset() {
    return offset;
  }

  /**
   * The java.awt.image.DataBuffer data type of the table's values.
   */
  public int getDataType() {
    return dataType;
  }

  public int lookup(int aBand, int aValue) {
    // The band is clamped to the last table and the value to the table's range, while JAI indexes
    // directly, so an out-of-range band or value throws there.
    int[] bandTable = table[Math.min(aBand, table.length - 1)];
    int index = Math.max(0, Math.min(bandTable.length - 1, aValue - offset));
    return bandTable[index];
  }
}

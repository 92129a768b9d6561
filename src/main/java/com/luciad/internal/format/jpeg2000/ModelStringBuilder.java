/*
 * Accumulates a comma-separated model string of data-bin entries and inserts a bracketed
 * code-stream marker whenever the code stream changes. Callers read the result with toModelString
 * and clear it with reset.
 */
package com.luciad.internal.format.jpeg2000;

class ModelStringBuilder {

  private long lastBinId = -1;
  private final StringBuilder buffer = new StringBuilder();

  public void appendNegated(int classIndex, long codeStream, long binId) {
    appendEntry(classIndex, codeStream, binId, true);
  }

  public void appendRecord(int classIndex, long codeStream, long binId) {
    appendEntry(classIndex, codeStream, binId, false);
  }

  private void appendEntry(int classIndex, long codeStream, long binId, boolean negated) {
    if (buffer.length() != 0) {
      buffer.append(',');
    }
    // lastBinId holds the last code stream written, so consecutive entries for the same stream
    // share one marker. For example, appendRecord(0,0,5), then appendNegated(2,0,7), then
    // appendRecord(1,1,2) give "[0],P5,-T7,[1],H2".
    if (lastBinId != codeStream) {
      buffer.append('[').append(codeStream).append(']').append(',');
      lastBinId = codeStream;
    }
    if (negated) {
      buffer.append('-');
    }
    // Class index 3 is written as Hm with no bin id.
    if (classIndex == 3) {
      buffer.append("Hm");
    } else {
      buffer.append(binClassCode(classIndex)).append(binId);
    }
  }

  /**
   * Returns the ModelString value for the current requests.
   *
   * @return the model string, or <code>null</code> when this did not add any requests
   */
  public String toModelString() {
    if (buffer.length() == 0) {
      return null;
    }

    return buffer.toString();
  }

  private char binClassCode(int dataBinClass) {
    switch (dataBinClass) {
      case 0:
        return 'P';
      case 1:
        return 'H';
      case 2:
        return 'T';
      case 4:
        return 'M';
      default:
        // Any index other than 0, 1, 2 or 4 throws here; index 3 never reaches this method.
        throw new IllegalStateException("Invalid data bin class " + dataBinClass);
    }
  }

  public void reset() {
    buffer.setLength(0);
    // Clearing lastBinId makes the next entry start with a code-stream marker again.
    lastBinId = -1;
  }
}

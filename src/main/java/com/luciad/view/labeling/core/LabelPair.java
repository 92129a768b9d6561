package com.luciad.view.labeling.core;

/**
 * A pair of two collected label info instances. This class is used to track directed edges between collected
 * label info instances, for example during dependency resolution.
 * <p/>
 */
class LabelPair {

  private CollectedLabel first;
  private CollectedLabel second;

  /**
   * Constructs a directed pair between the given parameters.
   * @param first starting node of the pair.
   * @param second ending node of the pair.
   */
  public LabelPair(CollectedLabel first, CollectedLabel second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Ordered pair: (a, b) differs from (b, a). Null members throw on equals.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LabelPair labelPair = (LabelPair) o;

    return first.equals(labelPair.first) && second.equals(labelPair.second);
  }

  /**
   * Order sensitive; example: hashes 3 and 5 give 31*3+5 = 98.
   */
  public int hashCode() {
    int result;
    result = first.hashCode();
    result = 31 * result + second.hashCode();
    return result;
  }
}

package com.luciad.internal.relate2;

/**
 * Extension of the Position class that provides storage for a label integer to identify certain positions
 */
public class LabeledPosition extends Position {

  /**
   * Not part of equals or compareTo, so positions that differ only in label count as equal.
   */
  public int fLabel;

  public LabeledPosition(int aLabel, int aRow, int aColumn) {
    super(aRow, aColumn);
    fLabel = aLabel;
  }
}

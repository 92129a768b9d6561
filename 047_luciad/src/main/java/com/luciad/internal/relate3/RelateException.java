package com.luciad.internal.relate3;

import com.luciad.internal.relate.IntersectionMatrix;

/**
 * Thrown when computing the intersection matrix fails; carries the matrix as far as it was
 * computed.
 */
public class RelateException extends Exception {
  IntersectionMatrix partialMatrix;
  final RelateOperation operation;

  public RelateException(RelateOperation op, String reason,
      IntersectionMatrix partialMatrix) {
    super(reason);
    this.operation = op;
    this.partialMatrix = partialMatrix;
  }

  /**
   * Returns the matrix as it stood when the failure occurred, so its cells may be incomplete.
   */
  public IntersectionMatrix getPartialMatrix() {
    return partialMatrix;
  }
}

/*
 * Holds the root node passed in; GroupingPartitioner may pass null for empty input.
 */
package com.luciad.internal.bim.partition;

class SimplePartitionResult implements PartitionResult {
  private PartitionNode root;

  public SimplePartitionResult(PartitionNode root) {
    this.root = root;
  }

  @Override
  public PartitionNode getRoot() {
    return this.root;
  }
}

/*
 * Wraps the root node of the tree a Partitioner produces.
 */
package com.luciad.internal.bim.partition;

public interface PartitionResult {
  PartitionNode getRoot();
}

package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.model.element.BimElement;
import com.luciad.shape.Box;

import java.util.List;

/**
 * Partitioners take input <code>BimElement</code>s and divide them up into partitions.
 */
public interface Partitioner {

  /**
   * Takes the input <code>BimElement</code>s and the bounds of these
   * <code>BimElement</code>s and subdivides them.
   *
   * @param bounds  The bounds containing all <code>BimElement</code>s being
   *                subdivided.
   * @param content The <code>BimElement</code>s to be subdivided.
   * @return The different subdivided groups.
   */
  PartitionResult partition(List<BimElement> content, Box bounds, SplitContext context);
}

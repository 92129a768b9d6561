package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.List;

/**
 * Partitioners take input <code>BimGeometry</code>s and divide them up into partitions.
 */
public interface Partitioner {

  /**
   * Takes the input <code>BimGeometry</code>s and the bounds of these
   * <code>BimGeometry</code>s and subdivides them.
   *
   * @param bounds  The bounds containing all <code>BimGeometry</code>s being
   *                subdivided.
   * @param content The <code>BimGeometry</code>s to be subdivided.
   * @return The different subdivided groups.
   */
  PartitionResult partition(List<BimGeometry> content, TLcdXYZBounds bounds, SplitContext context);
}

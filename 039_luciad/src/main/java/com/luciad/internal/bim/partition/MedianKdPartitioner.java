package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A kD tree partitioner that cycles through the X, Y and Z axes and splits in the median,
 * or, when balanced, where the cumulative weight reaches half of the total size.
 */
public class MedianKdPartitioner implements Partitioner {


  /**
   * The comparators for the X, Y and Z axes, used in turn for each depth.
   */
  private static final Comparator<BimGeometry>[] comparators = new Comparator[]{
      new XComparator(),
      new YComparator(),
      new ZComparator(),
  };

  /**
   * Defaults to the weighted split; false splits at the plain middle index.
   */
  private boolean balanced = true;

  /**
   * Creates a new instance of the {@link MedianKdPartitioner}
   *
   * @return The newly created instance.
   */
  public static MedianKdPartitioner create() {
    return new MedianKdPartitioner();
  }

  public MedianKdPartitioner setBalanced(boolean balanced) {
    this.balanced = balanced;
    return this;
  }

  @Override
  public PartitionResult partition(List<BimGeometry> content, TLcdXYZBounds bounds, SplitContext context) {
    // Only the minimum corner is kept; ties on the current axis are ordered by distance to it.
    TLcdXYZPoint start = new TLcdXYZPoint(bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getLocation().getZ());
    return new SimplePartitionResult(split(content, start, context, 0));
  }

  private PartitionNode split(List<BimGeometry> input, ILcdPoint start, SplitContext context, int depth) {
    // When there is only 1 thing to split, we cannot split further.

    if (input.size() == 1) {
      return new LeafPartitionNode(input);
    }
    if (!context.isSplittable(input)) {
      return new LeafPartitionNode(input);
    }

    // Sorting reorders the caller's list in place; depth picks the axis, 0 to 2 for X, Y, Z.
    input.sort(comparators[depth].thenComparing(new CenterDistanceComparator(start)));
    // An empty input reaches this point and gives median 0, so both halves stay empty and the
    // recursion does not end.
    int median = input.size() / 2;
    if (balanced) {
      // Split where the cumulative weight reaches half of the total size.
      median = 1;
      // The total uses getSize while the running sum uses the context weight, so the two agree
      // only with a size weight function.
      int totalWeight = input.stream().mapToInt(BimGeometry::getSize).sum();
      int cumulativeWeight = 0;
      for (BimGeometry element : input) {
        cumulativeWeight += context.weightOf(element);
        // Integer division: a total of 7 gives a threshold of 3.
        if (cumulativeWeight >= totalWeight / 2) {
          break;
        }
        median++;
      }
      // Clamping the median to one below the size keeps the right half non-empty when the threshold
      // is never reached.
      if (median >= input.size()) {
        median = input.size() - 1;
      }
    }
    // Copies of the sublists are passed on because each recursive call sorts its own list.
    PartitionNode left = split(new ArrayList<>(input.subList(0, median)), start, context, (depth + 1) % 3);
    PartitionNode right = split(new ArrayList<>(input.subList(median, input.size())), start, context, (depth + 1) % 3);
    return new BranchPartitionNode(Arrays.asList(left, right));
  }
}

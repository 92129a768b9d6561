package com.luciad.model.cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Applies a {@link GridClusterStrategy} to create initial groups, and then uses a {@link PairwiseMergeStrategy}
 * to merge nearby groups. Groups that are too large for the cluster distance are split up again.
 */
class CompositeClusterStrategy implements ClusterStrategy {

  /**
   * Together these ratios scale half the distance into the allowed radius range: 0.333 of the half
   * distance at the low end, 1.5 times it at the high end.
   */
  private static final double LOW_THRESHOLD_RATIO = 0.333;
  private static final double HIGH_THRESHOLD_RATIO = 1.5;
  private static final int PARTITION_MIN_POINTS = 2;
  private static final int SATURATION_POINT_COUNT = 50;

  private final ClusterStrategy gridStrategy = new GridClusterStrategy();
  private final ClusterStrategy mergeStrategy = new PairwiseMergeStrategy();

  @Override
  public Collection<ClusterGroup> cluster(Collection<ClusterElement> points, Collection<ClusterGroup> initialGroups, ClusterContext context) {
    List<ClusterGroup> groups = new ArrayList<>();
    for (ClusterGroup clusterGroup : initialGroups) {
      // Empty groups are dropped from the initial groups.
      if (clusterGroup.getPointCount() == 0) {
        continue;
      }
      //check if the group is too big, if so release all elements and cluster them again.
      if (isLargeGroup(clusterGroup, context.getDistance())) {
        List<ClusterElement> elements = new ArrayList<>(clusterGroup.getElements());
        // Undo the grouping of the elements, and re-group the elements using the grid strategy.
        for (ClusterElement element : elements) {
          element.setGroup(null);
        }
        groups.addAll(clusterWithGrid(elements, Collections.<ClusterGroup>emptyList(), context));
      } else {
        groups.add(clusterGroup);
      }
    }

    //cluster all points with the remaining groups, then drop the groups that are too small
    Collection<ClusterGroup> singleton = clusterWithGrid(points, groups, context);
    // The minimum point count is applied only after merging, so small grid groups can still grow
    // by merging.
    return keepLargeGroups(singleton, context.getMinPointCount());
  }

  private Collection<ClusterGroup> clusterWithGrid(Collection<ClusterElement> points, List<ClusterGroup> initialGroups, ClusterContext parameters) {
    //cluster on a fine grid first (1/20 of the distance, at least 2 points per group)
    ClusterContext gridContext = new ClusterContext(parameters.getDistance() / 20.0, PARTITION_MIN_POINTS, parameters);
    Collection<ClusterGroup> grid = gridStrategy.cluster(points, initialGroups, gridContext);
    return mergeStrategy.cluster(points, grid, parameters);//cluster point distribution
  }

  static boolean isLargeGroup(ClusterGroup group, double distance) {
    //the allowed radius grows from the low to the high threshold with the square root of the point count, up to the saturation count
    final double lowThreshold = distance * 0.5 * LOW_THRESHOLD_RATIO;
    final double highThreshold = lowThreshold + (distance * 0.5 * HIGH_THRESHOLD_RATIO - lowThreshold) *
                                                Math.sqrt((Math.min(SATURATION_POINT_COUNT, (group.getPointCount() - PARTITION_MIN_POINTS))) / (double) SATURATION_POINT_COUNT);
    final double radius = group.getRadius();

    return radius > highThreshold;
  }

  private static List<ClusterGroup> keepLargeGroups(Collection<ClusterGroup> groups, int minPoint) {
    List<ClusterGroup> largeGroups = new ArrayList<>();
    for (ClusterGroup group : groups) {
      if (group.getElements().size() < minPoint) {
        //too few elements: release them
        for (ClusterElement node : group.getElements()) {
          node.setGroup(null);
        }
      } else {
        largeGroups.add(group);
      }
    }
    return largeGroups;
  }
}

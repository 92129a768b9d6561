package com.luciad.model.cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This strategy compares all clusters and merges nearby ones iteratively until a pass no longer merges any groups.
 */
class PairwiseMergeStrategy implements ClusterStrategy {

  @Override
  public Collection<ClusterGroup> cluster(Collection<ClusterElement> elements, Collection<ClusterGroup> groups, ClusterContext context) {
    // Initialize collection with all the given groups + singletons of points without group
    Collection<ClusterGroup> initialGroups = initialGroups(elements, groups);

    // Create grid for efficient radial search
    ClusterGrid grid = new ClusterGrid(initialGroups);

    //Continue until we didn't merge any groups in one pass
    Collection<ClusterGroup> mergedGroups = initialGroups;
    // Starting at -1 guarantees at least one pass. The loop stops on a pass that leaves the group
    // count unchanged, which means nothing was merged.
    int previousCount = -1;
    while (mergedGroups.size() != previousCount) {
      previousCount = mergedGroups.size();
      mergedGroups = mergePass(mergedGroups, grid, context.getDistance());
    }
    // The groups are rebuilt from their elements, so the caller gets fresh group objects instead
    // of the ones mutated during merging.
    return copyGroups(mergedGroups);
  }

  private static List<ClusterGroup> initialGroups(Collection<ClusterElement> elements, Collection<ClusterGroup> initialGroups) {
    List<ClusterGroup> groups = new ArrayList<>(initialGroups);
    // Add a singleton group for all elements without group
    for (ClusterElement element : elements) {
      if (element.getGroup() == null) {
        ClusterGroup singleton = new ClusterGroup();
        singleton.addElement(element);
        groups.add(singleton);
      }
    }
    return groups;
  }

  private static Collection<ClusterGroup> mergePass(Collection<ClusterGroup> groups, ClusterCell grid, double distance) {
    double[] actualDistance = new double[]{0.0};
    // The search radius is half the cluster distance; a distance of 40 searches for neighbours
    // within 20.
    double allowedDistance = 0.5 * distance;
    double allowedDistanceSq = allowedDistance * allowedDistance;

    Set<ClusterGroup> result = new LinkedHashSet<>(); // set, to avoid duplicate entries
    for (ClusterGroup group : groups) {
      // Groups absorbed earlier in this pass are still in the input collection and must be
      // skipped.
      if (group.getMergedInto() != null) {
        continue; // Group was already merged away
      }
      // Find nearest neighbor to given group
      ClusterGroup other = grid.findNearest(group, allowedDistance, allowedDistanceSq, actualDistance);
      if (other == null) {
        // Could not find any other group within the given radius
        result.add(group);
      } else if (shouldMerge(group, other, grid, actualDistance[0], distance)) {
        // Merge other into group, so group represents both groups
        mergeInto(group, other, grid, result);
      } else {
        // Don't merge
        result.add(group);
      }
    }
    return result;
  }

  private static void mergeInto(ClusterGroup group, ClusterGroup other, ClusterCell grid, Set<ClusterGroup> result) {
    // Remove both groups from the grid
    grid.remove(other);
    grid.remove(group);

    // Absorb the other group, so the given group will represent both
    group.absorb(other);
    result.remove(other);

    // Put the updated group back into the grid, and add it to the result
    grid.add(group);
    result.add(group);
  }

  private static boolean shouldMerge(ClusterGroup group, ClusterGroup other, ClusterCell grid, double distance, double distance1) {
    // Coincident groups always merge, even when the merge would exceed the size limit.
    if (distance == 0.0) {
      return true; // Groups are already on top of each other
    }

    // Don't merge when the grid has another group within 95% of the found distance of the other group.
    double overlapTestDistance = distance * 0.95;
    // A third group almost as close as the neighbour makes the choice ambiguous, so no merge
    // happens.
    if (grid.containsWithin(other, overlapTestDistance, overlapTestDistance * overlapTestDistance)) {
      return false;
    }

    // Test whether the merged group will be too big. Do this by adding all points to a temporary group, and then check whether that group is "too big"
    ClusterGroup temp = new ClusterGroup();
    temp.absorb(group);
    temp.absorb(other);
    // The size limit uses 90% of the cluster distance, which is stricter than the check
    // CompositeClusterStrategy applies to whole groups.
    boolean isLargeGroup = CompositeClusterStrategy.isLargeGroup(temp, distance1 * 0.9);
    // The temporary group is released again so the real groups keep their own elements.
    temp.release(group);
    temp.release(other);

    return !isLargeGroup;
  }

  private static Collection<ClusterGroup> copyGroups(Collection<ClusterGroup> result) {
    List<ClusterGroup> resultList = new ArrayList<>();
    for (ClusterGroup toCopy : result) {
      ClusterGroup groupCopy = new ClusterGroup();
      for (ClusterElement element : toCopy.getElements()) {
        groupCopy.addElement(element);
      }
      resultList.add(groupCopy);
    }
    return resultList;
  }
}

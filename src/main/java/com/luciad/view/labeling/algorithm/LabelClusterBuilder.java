package com.luciad.view.labeling.algorithm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Groups labels that are linked through the dependency provider into clusters.
 */
class LabelClusterBuilder {

  private ILcdCollectedLabelInfoDependencyProvider dependencyProvider;

  /**
   * Creates a new {@code LabelClusterBuilder} containing the specified
   * {@code ILcdCollectedLabelInfoDependencyProvider}.
   * @param aLabelDependencyProvider the label dependency provider to be used for this builder,
   *                                 or {@code null} to indicate no label dependency handling.
   */
  public LabelClusterBuilder(ILcdCollectedLabelInfoDependencyProvider aLabelDependencyProvider) {
    dependencyProvider = aLabelDependencyProvider;
  }

  /**
   * Calculates the label cluster as linked by its inter-label dependencies.
   * @param aLabel The label to calculate the cluster of.
   * @param aLabelInfoList a list containing all labels to be placed.
   * @return a list of labels that form a cluster. (It doesn't imply that the list is in any specific order.)
   */
  public List<TLcdCollectedLabelInfo> findCluster(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelInfoList) {
    // Without a dependency provider, the cluster is always just aLabel.
    Set<TLcdCollectedLabelInfo> cluster = new HashSet<TLcdCollectedLabelInfo>();
    cluster.add(aLabel);
    if (dependencyProvider != null) {
      LabelPath path = new LabelPath();
      path.push(aLabel);
      expandCluster(path, cluster, aLabelInfoList);
    }
    return new ArrayList<TLcdCollectedLabelInfo>(cluster);
  }

  /**
   * Depth-first walk along dependency edges. Reaching a label already in the cluster adds the
   * whole current path, because every label on it leads to that member. Branches that never reach
   * the cluster add nothing. Each push uses an edge not yet on the path, so cycles end and the
   * depth is bounded by the number of distinct edges.
   */
  private void expandCluster(LabelPath aPath, Set<TLcdCollectedLabelInfo> aCluster, TLcdCollectedLabelInfoList aLabelInfoList) {
    TLcdCollectedLabelInfo currentLabel = aPath.peek();

    List<TLcdCollectedLabelInfo> depending_labels = new ArrayList<TLcdCollectedLabelInfo>();
    dependencyProvider.getDependingLabels(currentLabel, aLabelInfoList, depending_labels);

    for (TLcdCollectedLabelInfo depending_label : depending_labels) {
      // The membership test comes before the edge test, so a cycle back to a cluster member closes
      // the path instead of being skipped.
      if (aCluster.contains(depending_label)) {
        //Everything on the path belongs to the cluster now.
        for (Iterator<TLcdCollectedLabelInfo> pathNodes = aPath.iterator(); pathNodes.hasNext(); ) {
          TLcdCollectedLabelInfo pathNode = pathNodes.next();
          aCluster.add(pathNode);
        }
      } else if (!aPath.hasEdge(currentLabel, depending_label)) {
        aPath.push(depending_label);
        expandCluster(aPath, aCluster, aLabelInfoList);
      }
    }
    // This undoes the push made by the caller. For the first call, findCluster pushed aLabel, so
    // the path ends empty.
    aPath.pop();
  }

  /**
   * Represents a path in the graph, used during cluster allocation.
   */
  private final static class LabelPath {
    private List<TLcdCollectedLabelInfo> labels = new ArrayList<TLcdCollectedLabelInfo>();
    private Set<TLcdCollectedLabelInfo> labelSet = new HashSet<TLcdCollectedLabelInfo>();
    private Set<LabelEdge> edges = new HashSet<LabelEdge>();

    /**
     * Pushes a label on the path.
     */
    public void push(TLcdCollectedLabelInfo aLabel) {
      TLcdCollectedLabelInfo previous = peek();
      if (previous != null) {
        LabelEdge edge = new LabelEdge(previous, aLabel);
        edges.add(edge);
      }
      labels.add(aLabel);
      labelSet.add(aLabel);
    }

    /**
     * Checks if a label is in this path.
     */
    public boolean isOnPath(TLcdCollectedLabelInfo aLabel) {
      return labelSet.contains(aLabel);
    }

    /**
     * Checks if this path contains a certain edge.
     */
    public boolean hasEdge(TLcdCollectedLabelInfo aLabel1, TLcdCollectedLabelInfo aLabel2) {
      // Edges are directed: (A, B) does not match (B, A).
      LabelEdge edge = new LabelEdge(aLabel1, aLabel2);
      return edges.contains(edge);
    }

    /**
     * Pops a label from the path.
     */
    public TLcdCollectedLabelInfo pop() {
      if (labels.size() > 0) {
        TLcdCollectedLabelInfo removedLabel = labels.remove(labels.size() - 1);
        labelSet.remove(removedLabel);
        TLcdCollectedLabelInfo lastLabel = peek();
        if (lastLabel != null) {
          // This removes exactly the edge that push added for removedLabel.
          LabelEdge edge = new LabelEdge(lastLabel, removedLabel);
          edges.remove(edge);
        }
        return removedLabel;
      } else {
        return null;
      }
    }

    /**
     * Returns the most recently added label from the path.
     */
    public TLcdCollectedLabelInfo peek() {
      if (labels.size() > 0) {
        return labels.get(labels.size() - 1);
      } else {
        return null;
      }
    }

    private static class LabelEdge {
      private TLcdCollectedLabelInfo node1;
      private TLcdCollectedLabelInfo node2;

      public LabelEdge(TLcdCollectedLabelInfo aNode1, TLcdCollectedLabelInfo aNode2) {
        node1 = aNode1;
        node2 = aNode2;
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }

        LabelEdge edge = (LabelEdge) o;

        // Both nodes are compared with equals, so neither may be null.
        return node1.equals(edge.node1) && node2.equals(edge.node2);
      }

      @Override
      public int hashCode() {
        int result = node1.hashCode();
        result = 31 * result + node2.hashCode();
        return result;
      }
    }

    public Iterator<TLcdCollectedLabelInfo> iterator() {
      return labels.iterator();
    }
  }
}

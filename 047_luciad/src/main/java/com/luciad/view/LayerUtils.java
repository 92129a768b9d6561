package com.luciad.view;

import com.luciad.model.ModelTrees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

/**
 * This class provides a small collection of convenient methods
 * for finding layers in a layer tree.
 * <p>
 * To find out where a layer is located in the layer tree, use <code>findParent</code>.
 * <p>
 * You can get the path from any root node to any child node with <code>getPathIncludingLayer</code>.
 * <p>
 * When retrieving the layers via one of the methods <code>getLayers</code> or <code>collectLayers</code>,
 * the layers are always found in the order in which they appear in the layer tree.
 */
public class LayerUtils {

  private LayerUtils() {
  }

  /**
   * Collects the layers in <code>group</code> and all its subgroups, the groups themselves included,
   * in the order in which they appear in the layer tree.
   *
   * @param group         the element from which to collect the layers.
   * @return the layers in <code>group</code> in the correct order.
   */
  public static List<ILcdLayer> getLayers(LayerGroup group) {
    return collectLayers(group, true);
  }

  /**
   * Collect the layers from a layer group in the order they are found in the layer tree.
   *
   * @param group         a group to search for layers
   * @param includeGroups true to include <code>group</code> itself, false otherwise; nested groups are always included.
   * @return the list with layers.
   */
  public static List<ILcdLayer> collectLayers(LayerGroup group, boolean includeGroups) {
    if (group == null) {
      throw new NullPointerException("Cannot find the layers of a null node");
    }

    ArrayList<ILcdLayer> layers = new ArrayList<ILcdLayer>();
    return collectLayersInto(group, includeGroups, layers);
  }

  private static List<ILcdLayer> collectLayersInto(LayerGroup group, boolean includeGroups, ArrayList<ILcdLayer> list) {
    // A group flagged addedAfterChildren comes after its descendants in the output, otherwise
    // before them, giving post-order or pre-order.
    boolean addedAfterChildren = group.isAddedAfterChildren();

    if (includeGroups && !addedAfterChildren) {
      list.add(group);
    }

    // Nested groups are always listed, whatever includeGroups says; that flag only controls the
    // group passed in at the top.
    for (Enumeration enumeration = group.layers(); enumeration.hasMoreElements(); ) {
      Object subnode = enumeration.nextElement();
      if (subnode instanceof LayerGroup) {
        collectLayersInto((LayerGroup) subnode, true, list);
      }
      else {
        list.add((ILcdLayer) subnode);
      }
    }

    if (includeGroups && addedAfterChildren) {
      list.add(group);
    }

    return list;
  }

  /**
   * Returns the number of layers in a layer.
   * If the argument is not a LayerGroup, then 1 is returned, else the number of
   * layers in that group and all its subgroups, the groups included.
   *
   * @param layer the element for which to determine the number of layers.
   * @return the number of layers in the layer.
   */
  public static int getLayerCount(ILcdLayer layer) {
    if (layer instanceof LayerGroup) {
      // Counts the group itself too, so an empty group gives 1, the same as a plain layer.
      return getLayers(((LayerGroup) layer)).size();
    }
    else {
      return 1;
    }
  }

  /**
   * Return the path from the specified start node to the destination layer specified.
   * The path doesn't contain the destination layer.
   *
   * @param startNode the start node for the search.
   * @param layer     the layer for which we search a path.
   * @return the path from <code>startNode</code> to <code>layer</code> and not including <code>layer</code>;
   *         or <code>null</code> if <code>layer</code> could not be found in <code>startNode</code>.
   * @throws NullPointerException     if the <code>startNode</code> or <code>layer</code> is <code>null</code>.
   * @throws IllegalArgumentException if <code>startNode</code> == <code>layer</code>.
   */
  public static List<LayerGroup> getPath(LayerGroup startNode, ILcdLayer layer) {
    if (startNode == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    }
    else if (layer == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    }
    else if (layer == startNode) {
      throw new IllegalArgumentException("The node [" + startNode.getLabel() + "] and the layer [" + layer.getLabel() + "] must be different");
    }
    else if (!isInSubtree(layer, startNode)) {
      return null;
    }

    List<LayerGroup> path = new ArrayList<LayerGroup>();
    LayerGroup parentNode = findParent(layer, startNode);
    // Climbs one parent at a time, each step searching again from startNode, so the cost grows
    // with depth times tree size.
    while (parentNode != null) {
      path.add(parentNode);
      parentNode = findParent(parentNode, startNode);
    }
    // Parents were collected from nearest to farthest; reversing gives root-first order, with
    // startNode at index 0.
    Collections.reverse(path);
    return path;
  }

  /**
   * Return the path from the specified start node to the destination layer specified.
   * The path is the list including the specified start node, the path part retrieved via {@link #getPath(LayerGroup, Layer)},
   * and the destination layer.
   *
   * @param startNode the start node for the search.
   * @param layer     the layer for which we search a path.
   * @return the path from <code>startNode</code> to <code>layer</code>, including <code>layer</code>;
   *         or <code>null</code> if <code>layer</code> could not be found in <code>startNode</code>.
   * @throws NullPointerException if the <code>startNode</code> or <code>layer</code> is <code>null</code>.
   */
  public static List<ILcdLayer> getPathIncludingLayer(LayerGroup startNode, ILcdLayer layer) {
    if (startNode == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    }
    else if (layer == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    }
    else if (layer == startNode) {
      ArrayList<ILcdLayer> path = new ArrayList<ILcdLayer>(1);
      path.add(startNode);
      return path;
    }
    else {
      List<LayerGroup> longPath = getPath(startNode, layer);
      if (longPath == null) {
        return null;
      }

      List<ILcdLayer> fullPath = new ArrayList<ILcdLayer>(longPath);
      fullPath.add(layer);
      return fullPath;
    }
  }

  /**
   * Determine the deepest layer group that two paths have in common.
   * To do so, the paths from the root to both nodes are followed until they
   * differ. The last common node is returned.
   *
   * @param node1 the first layer for which to find the place in the tree.
   * @param root1 the root node for <code>node1</code>.
   * @param node2 the second layer for which to find the place in the tree.
   * @param root2 the root node for <code>node2</code>.
   * @return <code>null</code> if <code>root1</code> is not equal to <code>root2</code>,
   *         or if <code>node1</code> or <code>node2</code> does not occur in
   *         <code>root1</code> resp. <code>root2</code>;
   *         or the deepest group that both paths have in common otherwise.
   */
  public static LayerGroup findCommonAncestor(ILcdLayer node1, LayerGroup root1, ILcdLayer node2, LayerGroup root2) {
    if (root1 != root2) {
      return null;
    }

    List<LayerGroup> path1 = getPath(root1, node1);
    List<LayerGroup> path2 = getPath(root2, node2);
    if (path1 == null || path2 == null) {
      return null;
    }

    ListIterator<LayerGroup> i1 = path1.listIterator();
    ListIterator<LayerGroup> i2 = path2.listIterator();
    // Both paths begin at the same root, so the first pair always matches and the result is never
    // null once both paths exist.
    LayerGroup commonSubtree = root1;
    while (i1.hasNext() && i2.hasNext()) {
      LayerGroup n1 = i1.next();
      LayerGroup n2 = i2.next();
      if (n1 != n2) {
        return commonSubtree;
      }
      else {
        commonSubtree = n1;
      }
    }
    return commonSubtree;
  }

  /**
   * Determine the index of the sub tree containing a certain layer.
   *
   * @param root  the node to search the index within.
   * @param child the node to search a sub-tree id for
   * @return the index of the sub-tree containing <code>child</code>;
   *         or -1 if <code>child</code> equals <code>root</code>
   *         or if <code>child</code> is not present in the <code>root</code>.
   * @throws NullPointerException if the <code>root</code> or <code>child</code> is <code>null</code>.
   */
  public static int getSubTreeIndex(LayerGroup root, ILcdLayer child) {
    if (root == null) {
      throw new NullPointerException("The ancestor node must not be null when searching for the sub tree index");
    }
    else if (child == null) {
      throw new NullPointerException("The layer must not be null");
    }
    else if (root == child) {
      return -1;
    }

    List<ILcdLayer> path = getPathIncludingLayer(root, child);
    if (path != null) {
      // Index 0 is root itself, so index 1 is the direct child of root on the way to child; the
      // path has at least two entries because root != child.
      ILcdLayer subtree = path.get(1);
      return root.indexOf(subtree);
    }
    else {
      return -1;
    }
  }

  /**
   * Find the parent node of a given layer for an assumed root of the layers
   * tree. The search algorithm uses a depth first traversal algorithm.
   * In the best case, the root and the parent node of the given node
   * are equal. In the worst case, the given layer is a leaf node and
   * the whole tree for the given root has to be traversed.
   *
   * @param nodeToFind the layer for which to find the parent node.
   * @param root       the root node of the search.
   * @return <code>null</code> if <code>root</code> equals <code>nodeToFind</code>;
   *         or the parent of <code>nodeToFind</code> occurring in the tree with node <code>root</code>
   *         as root; or <code>null</code> if <code>nodeToFind</code> is not part of the tree with
   *         node <code>root</code> as root.
   * @throws NullPointerException if the <code>root</code> or <code>nodeToFind</code> is <code>null</code>.
   */
  public static LayerGroup findParent(ILcdLayer nodeToFind, LayerGroup root) {
    if (nodeToFind == null) {
      throw new NullPointerException("Cannot retrieve the parent of layer[null]");
    }
    else if (root == null) {
      throw new NullPointerException("The root node must not be null while retrieving parent of layer[" + nodeToFind.getLabel() + "]");
    }

    if (nodeToFind == root) {
      return null;
    }

    // Checks direct children first, so a shallow match is found without descending into subgroups.
    if (root.containsLayer(nodeToFind)) {
      return root;
    }
    else {
      for (Enumeration enumeration = root.layers(); enumeration.hasMoreElements(); ) {
        ILcdLayer node = (ILcdLayer) enumeration.nextElement();
        if (node instanceof LayerGroup) {
          LayerGroup parentNode = findParent(nodeToFind, (LayerGroup) node);
          if (parentNode != null) {
            return parentNode;
          }
        }
      }
    }

    return null;
  }

  /**
   * Returns true when the layer is a layer group with an empty Model.
   *
   * @param layer the layer to check.
   * @return <code>true</code> when layer is an empty layer group, <code>false</code> otherwise.
   */
  public static boolean isEmptyGroup(ILcdLayer layer) {
    return layer instanceof LayerGroup && ModelTrees.isEmptyModel(layer.getModel());
  }

  /**
   * Checks if a layer exists in a subtree.
   *
   * @param elementToSearch a potential child.
   * @param subTree         a potential parent.
   * @return true if the layer is found in the subtree.
   */
  public static boolean isInSubtree(ILcdLayer elementToSearch, ILcdLayer subTree) {
    boolean res = elementToSearch == subTree;

    if (subTree instanceof LayerGroup) {
      if (!res) {
        // The !res condition stops the loop at the first match; the subtree's own root counts as
        // contained.
        for (Enumeration enumeration = ((LayerGroup) subTree).layers(); enumeration.hasMoreElements() && !res; ) {
          Object node = enumeration.nextElement();
          res = isInSubtree(elementToSearch, (ILcdLayer) node);
        }
      }
    }

    return res;
  }
}

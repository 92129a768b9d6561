package com.luciad.view;

import com.luciad.model.TLcdModelTreeNodeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

/**
 * This class contains utility methods that apply to {@link ILcdLayer} and {@link
 * ILcdLayerTreeNode} structures.
 *
 * @see ILcdLayer
 * @see ILcdLayerTreeNode
 * @see ILcdLayered
 */
public class TLcdLayerTreeNodeUtil {

  /**
   * Retrieves the merged list of all layers of a given layer tree node. This also
   * includes the layers of the layer tree node itself and all its children.
   * <p/>
   * This method provides a flat view that masks the hierarchical structure of the layer tree.
   *
   * @param aNode the layer tree node from which to get all layers
   *
   * @return the resulting list.
   *
   * @throws NullPointerException if the given layer tree node is <code>null</code>
   */
  public static List<ILcdLayer> getLayers(ILcdLayerTreeNode aNode) {
    // Includes the node itself. For a root R holding a leaf A and a node N that holds B, the
    // result is [R, A, N, B].
    return getLayers(aNode, true);
  }

  /**
   * Retrieves the merged list of all layers of a given layer tree node and its
   * children. Whether or not to include the given node is a separate parameter.
   * <p/>
   * This method provides a flat view that masks the hierarchical structure of the layer tree.
   *
   * @param aNode        the layer tree node from which to get all layers
   * @param aIncludeNode true if the node has to be included, false otherwise.
   *
   * @return the resulting list.
   *
   * @throws NullPointerException if the given layer tree node is <code>null</code>
   */
  public static List<ILcdLayer> getLayers(ILcdLayerTreeNode aNode,
                                          boolean aIncludeNode) {
    if (aNode == null) {
      throw new NullPointerException("Cannot find the layers of a null node");
    }

    ArrayList<ILcdLayer> result = new ArrayList<ILcdLayer>();
    return collectLayers(aNode, aIncludeNode, result);
  }

  /**
   * Private helper method to recursively extract all of the layers from the layer tree node. This
   * list will still contain the {@link ILcdLayerTreeNode}-instances. See {@link
   * #getLayers(ILcdLayerTreeNode, boolean)}
   *
   * @param aNode        the layer tree node from which to get all layers
   * @param aIncludeNode true if the layer tree node itself has to be in the resulting list,
   *                     false if not.
   * @param aResult      the list that will contain all layers after this method call
   *
   * @return the <code>aResult</code>-list that will contain all layers after this method call
   *
   * @see #getLayers(ILcdLayerTreeNode, boolean)
   */
  private static List<ILcdLayer> collectLayers(ILcdLayerTreeNode aNode,
                                               boolean aIncludeNode,
                                               ArrayList<ILcdLayer> aResult) {
    // a node that paints on top of its children is added after them
    boolean paintOnTopHint = aNode.isPaintOnTopOfChildrenHint();

    if (aIncludeNode && !paintOnTopHint) {
      aResult.add(aNode);
    }
    // Children come in layers() order, and nested tree nodes are flattened depth-first, always
    // including the nested node. If N in [R, A, N(B)] has the paint-on-top hint, the result
    // becomes [R, A, B, N].
    Enumeration layers = aNode.layers();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (layer instanceof ILcdLayerTreeNode) {
        collectLayers((ILcdLayerTreeNode) layer, true, aResult);
      }
      else {
        aResult.add(layer);
      }
    }
    if (aIncludeNode && paintOnTopHint) {
      aResult.add(aNode);
    }

    return aResult;
  }

  /**
   * Utility method that returns the number of layers in the tree of the given aLayer. If the
   * given layer does not implement {@link ILcdLayerTreeNode}, 1 is returned. If it
   * does, this
   * method returns the number of layers in its tree, the node itself included.
   *
   * @param aLayer the layer for which you wish to know the number of layers
   *
   * @return 1 if the layer cannot contain other layers, otherwise the number of layers in its tree.
   */
  public static int getLayerCount(ILcdLayer aLayer) {
    // The count includes the node and every nested layer, so a node with two leaf children gives
    // 3. A null argument is not a tree node, so it also gives 1.
    if (aLayer instanceof ILcdLayerTreeNode) {
      return getLayers((ILcdLayerTreeNode) aLayer).size();
    }
    return 1;
  }

  /**
   * Retrieves the path of {@link ILcdLayerTreeNode}-objects from the given start node down to the
   * direct parent of the other given layer.
   * <p>The list starts with the start node and ends with the direct parent of the layer.</p>
   *
   * @param aFrom The layer tree node serving as the start of the search
   * @param aTo   the layer for which to retrieve its parent
   *
   * @return the path of {@link ILcdLayerTreeNode}-objects between the given start node and the
   * other given layer, or <code>null</code> if the layer is not in the tree of the start node.
   *
   * @throws NullPointerException     if the given <code>aFrom</code> or <code>aTo</code> is
   *                                  null.
   * @throws IllegalArgumentException if the given layers are the same.
   */
  public static List<ILcdLayerTreeNode> getPathToParent(ILcdLayerTreeNode aFrom,
                                                        ILcdLayer aTo) {
    if (aFrom == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    }
    if (aTo == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    }
    // A node has no parent within its own tree, so this case is rejected instead of being answered
    // with an empty path.
    if (aTo == aFrom) {
      throw new IllegalArgumentException("The node [" + aFrom.getLabel()
                                         + "] and the layer [" + aTo.getLabel() + "] must be different");
    }

    // Checked first so that the upward walk below only runs for layers that really are in the
    // tree.
    if (!containsLayerInTree(aTo, aFrom)) {
      return null;
    }

    List<ILcdLayerTreeNode> result = new ArrayList<ILcdLayerTreeNode>();
    // Walks up one level per step, and each getParent call searches again from aFrom. The walk
    // stops at aFrom itself, for which getParent returns null, so aFrom is always the last element
    // added.
    ILcdLayerTreeNode parent = getParent(aTo, aFrom);
    while (parent != null) {
      result.add(parent);
      parent = getParent(parent, aFrom);
    }

    // The list was built bottom-up. For R > N > B it is [N, R] and becomes [R, N].
    Collections.reverse(result);
    return result;
  }

  /**
   * Retrieves the path of layers from the given start node to the other given layer, both
   * included.
   * <p>If both are the same, the list only contains the start node.</p>
   *
   * @param aFrom The layer tree node serving as the start of the search
   * @param aTo   the layer at the end of the path
   *
   * @return the path of layers between the given start node and the other given layer, or
   * <code>null</code> if the layer is not in the tree of the start node.
   *
   * @throws NullPointerException     if the given <code>aFrom</code> or <code>aTo</code> is
   *                                  null.
   */
  public static List<ILcdLayer> getPath(ILcdLayerTreeNode aFrom,
                                        ILcdLayer aTo) {
    if (aFrom == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    }
    if (aTo == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    }
    // Handled here because getPathToParent rejects identical arguments.
    if (aTo == aFrom) {
      ArrayList<ILcdLayer> result = new ArrayList<ILcdLayer>(1);
      result.add(aFrom);
      return result;
    }

    List<ILcdLayerTreeNode> parentPath = getPathToParent(aFrom, aTo);
    if (parentPath == null) {
      return null;
    }
    // The parent path [R, N] plus B gives [R, N, B].
    List<ILcdLayer> result = new ArrayList<ILcdLayer>(parentPath);
    result.add(aTo);
    return result;
  }

  /**
   * For the given layers from their respective root nodes, this method finds the common parent and
   * returns it.
   *
   * @param aFirstLayer        find the common ancestor of this layer and the second layer
   * @param aFirstRootNode     the layer tree that contains the first layer
   * @param aSecondLayer       find the common ancestor of this layer and the first layer
   * @param aSecondRootNode    the layer tree that contains the second layer
   *
   * @return the closest parent layer of both layers, or null if this parent has not been found
   *         (for instance if the root nodes differ or a layer is not in its tree)
   */
  public static ILcdLayerTreeNode getFirstCommonAncestor(ILcdLayer aFirstLayer,
                                                         ILcdLayerTreeNode aFirstRootNode,
                                                         ILcdLayer aSecondLayer,
                                                         ILcdLayerTreeNode aSecondRootNode) {
    // No ancestor if layers are not in same rootNode
    if (aFirstRootNode != aSecondRootNode) {
      return null;
    }

    // Create path from the rootnode down to the layers, not including the layers
    List<ILcdLayerTreeNode> firstPathToRoot = getPathToParent(aFirstRootNode, aFirstLayer);
    // Both calls throw NullPointerException for null arguments. This also happens when both roots
    // are null, because they then compare equal. They throw IllegalArgumentException when a layer
    // is the root itself.
    List<ILcdLayerTreeNode> secondPathToRoot = getPathToParent(aSecondRootNode, aSecondLayer);

    if ((firstPathToRoot != null) && (secondPathToRoot != null)) {
      // Iterate paths to find common parent.
      ListIterator<ILcdLayerTreeNode> firstPathIterator = firstPathToRoot.listIterator();
      ListIterator<ILcdLayerTreeNode> secondPathIterator = secondPathToRoot.listIterator();

      // Both paths start at the root, so the root is the fallback answer. For [R, N, M] and [R, N,
      // P] the result is N. For a layer N and its child B, the paths [R] and [R, N] give R, not N.
      // The same layer passed twice gives its direct parent.
      ILcdLayerTreeNode result = aFirstRootNode;
      while (firstPathIterator.hasNext() && secondPathIterator.hasNext()) {
        ILcdLayerTreeNode node = firstPathIterator.next();
        // The paths diverge here
        if (node != secondPathIterator.next()) {
          // Return the previous node
          return result;
        }
        result = node;
      }
      return result;
    }
    else {
      // One of both layers is not in the tree
      return null;
    }
  }

  /**
   * Returns the index of the layer in the given aAncestorNode or its children that indicates the
   * root of the sub tree which contains the aLayer. Returns -1 if the layer is not inside the tree
   * rooted at aAncestorNode or is aAncestorNode itself.
   *
   * @param aAncestorNode the tree in which to look for the layer.
   * @param aLayer        the layer to search for.
   *
   * @return The index of the layer in the given aAncestorNode into which the aLayer fits, or -1 if
   * aLayer is not inside the tree rooted at aAncestorNode or is aAncestorNode itself.
   *
   * @throws NullPointerException when the given aAncestorNode or the aLayer is <code>null</code>.
   */
  public static int findSubTreeIndex(ILcdLayerTreeNode aAncestorNode,
                                     ILcdLayer aLayer) {
    if (aAncestorNode == null) {
      throw new NullPointerException("The " +
                                     "ancestor node must not be null when searching for the sub tree index");
    }
    if (aLayer == null) {
      throw new NullPointerException("The layer must not be null");
    }

    // Guards the get(1) below, because for this case getPath returns only [aAncestorNode].
    if (aAncestorNode == aLayer) {
      return -1;
    }

    List<ILcdLayer> path = getPath(aAncestorNode, aLayer);
    if (path == null) {
      return -1;
    }

    // path.get(0) is aAncestorNode itself, so get(1) is its direct child on the way down. For [R,
    // N, B] this is the index of N in R.
    int direct_index = aAncestorNode.indexOf(path.get(1));
    return direct_index;
  }

  /**
   * Returns the parent layer tree node of the given layer.
   *
   * @param aLayer    the layer for which the parent layer tree node must be found.
   * @param aRootNode the root node in which the layer is set
   *
   * @return the parent of the layer, or <code>null</code> if aLayer is aRootNode or is not set in
   * aRootNode
   *
   * @throws NullPointerException if the given layer or root node is <code>null</code>
   */
  public static ILcdLayerTreeNode getParent(ILcdLayer aLayer,
                                            ILcdLayerTreeNode aRootNode) {
    if (aLayer == null) {
      throw new NullPointerException("Cannot retrieve the parent of layer[null]");
    }
    if (aRootNode == null) {
      throw new NullPointerException("The root node must not be " +
                                     "null while retrieving parent of layer[" + aLayer.getLabel() + "]");
    }

    // The root has no parent inside its own tree. This null also ends the upward walk in
    // getPathToParent.
    if (aLayer == aRootNode) {
      return null;
    }

    // A hit here makes this node the answer before any child is searched.
    if (aRootNode.containsLayer(aLayer)) {
      return aRootNode;
    }

    // Depth-first over the child tree nodes; the first subtree that yields a parent wins.
    Enumeration layerList = aRootNode.layers();
    while (layerList.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layerList.nextElement();
      if (layer instanceof ILcdLayerTreeNode) {
        ILcdLayerTreeNode result = getParent(aLayer, (ILcdLayerTreeNode) layer);
        if (result != null) {
          return result;
        }
      }
    }

    return null;
  }

  /**
   * Checks whether the given aLayer is empty or not.
   *
   * @param aLayer the layer to test.
   *
   * @return <code>true</code> if aLayer is empty, <code>false</code> otherwise.
   */
  public static boolean isEmptyNode(ILcdLayer aLayer) {
    // Only tree nodes count: a plain layer is never reported as empty, whatever its model holds.
    if (aLayer instanceof ILcdLayerTreeNode && TLcdModelTreeNodeUtil.isEmptyModel(aLayer.getModel())) {
      return true;
    }

    return false;
  }

  /**
   * Checks whether the given aRootNode or its children contain the given aLayer or not.
   *
   * @param aLayer    the layer to look for.
   * @param aRootNode the layer to inspect.
   *
   * @return <code>true</code> if the aRootNode is aLayer or its children contain aLayer,
   * <code>false</code> otherwise.
   */
  public static boolean containsLayerInTree(ILcdLayer aLayer,
                                            ILcdLayer aRootNode) {
    // Identity comparison, not equals. A root that is not a tree node only matches itself.
    boolean result = aLayer == aRootNode;
    if ((aRootNode instanceof ILcdLayerTreeNode) && !result) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aRootNode;
      Enumeration layers = node.layers();
      // The loop stops as soon as one subtree contains the layer.
      while (layers.hasMoreElements() && !result) {
        ILcdLayer layer = (ILcdLayer) layers.nextElement();
        result = containsLayerInTree(aLayer, layer);
      }
    }
    return result;
  }
}

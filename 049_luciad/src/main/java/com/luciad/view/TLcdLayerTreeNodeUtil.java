package com.luciad.view;

import com.luciad.model.TLcdModelTreeNodeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

/**
 * This Utility class provides a set of functions related to an <code>ILcdLayerTreeNode</code> structure.
 */
public class TLcdLayerTreeNodeUtil {

  private TLcdLayerTreeNodeUtil() {
  }

  /**
   * Returns all ordered layers of the given ILcdLayerTreeNode including nested layer tree nodes.
   * The root tree node itself is included as well.
   * The layer tree nodes will be added at the position where they would have been encountered if the
   * hierarchy was parsed in depth, i.e. before their children.
   * <br>The exception to this rule is if the
   * {@link ILcdLayerTreeNode#isPaintOnTopOfChildrenHint()}<code></code> property for a node is true.
   * That node will then be added after its children instead.
   *
   * @param aNode The node to collect the layers of
   * @return An ordered list of layers
   */
  public static List<ILcdLayer> getLayers(ILcdLayerTreeNode aNode) {
    return getLayers(aNode, true);
  }

  /**
   * Returns all ordered layers of the given ILcdLayerTreeNode.
   * The {@link ILcdLayerTreeNode#isPaintOnTopOfChildrenHint()}<code></code>
   * flag is also taken into account, as in {@link #getLayers(ILcdLayerTreeNode)}.
   *
   * @param aNode        The node to collect the layers of
   * @param aIncludeNode if this tree node must be included in the result set. If so, it is added before its children,
   *                     or after them if its <code>paintOnTopOfChildren</code> flag is <code>true</code>
   * @return An ordered list of layers
   */
  public static List<ILcdLayer> getLayers(ILcdLayerTreeNode aNode, boolean aIncludeNode) {
    if (aNode == null) {
      throw new NullPointerException("Cannot find the layers of a null node");
    }
    ArrayList<ILcdLayer> result = new ArrayList<ILcdLayer>();
    return collectLayers(aNode, aIncludeNode, result);
  }

  /**
   * The result list is filled in place and returned, so recursive calls share a single list and
   * keep depth-first order.
   */
  private static List<ILcdLayer> collectLayers(ILcdLayerTreeNode aNode, boolean aIncludeNode, ArrayList<ILcdLayer> aResultSFCT) {
    boolean paintOnTopHint = aNode.isPaintOnTopOfChildrenHint();

    if (aIncludeNode && !paintOnTopHint) {
      aResultSFCT.add(aNode);
    }
    Enumeration layers = aNode.layers();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (layer instanceof ILcdLayerTreeNode) {
        // Nested tree nodes are always included, so only the top-level node can be left out
        // through aIncludeNode.
        collectLayers((ILcdLayerTreeNode) layer, true, aResultSFCT);
      }
      else {
        aResultSFCT.add(layer);
      }
    }
    // With the hint set, the node comes after its whole subtree. For example, a node N with
    // children A and B yields A, B, N instead of N, A, B.
    if (aIncludeNode && paintOnTopHint) {
      aResultSFCT.add(aNode);
    }
    return aResultSFCT;
  }

  /**
   * Returns the total number of layers in the given layer
   *
   * @param aLayer The layer or layer tree node for which the total number of layers needs to be computed.
   * @return the total number of layers in the given layer
   */
  public static int getLayerCount(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdLayerTreeNode) {
      // The count includes the tree node itself plus all nested layers and nodes; a plain layer
      // counts as 1.
      return getLayers((ILcdLayerTreeNode) aLayer).size();
    }
    return 1;
  }

  /**
   * Returns the path to the layer, including the start node but excluding the layer.
   * If the layer doesn't exist in the tree, null will be returned.
   *
   * @param aFrom  The node from where to search for the path.
   * @param aTo    The layer for which the path needs to be located
   * @return The path excluding the layer for which the path needs to be found
   */
  public static List<ILcdLayerTreeNode> getPathToParent(ILcdLayerTreeNode aFrom, ILcdLayer aTo) {
    if (aFrom == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    }
    if (aTo == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    }
    if (aTo == aFrom) {
      throw new IllegalArgumentException(
          "The node [" + aFrom.getLabel() + "] and the layer [" + aTo.getLabel() + "] must be different");
    }
    //Start with a boolean containment test
    if (!containsLayerInTree(aTo, aFrom)) {
      return null;
    }
    List<ILcdLayerTreeNode> result = new ArrayList<ILcdLayerTreeNode>();
    ILcdLayerTreeNode parent = getParent(aTo, aFrom);

    // Walks upward from the direct parent; getParent returns null once it reaches aFrom, which
    // ends the loop after aFrom has been added.
    while (parent != null) {
      result.add(parent);
      parent = getParent(parent, aFrom);
    }
    // The nodes were collected from the layer upward, so the list is reversed to run from aFrom
    // down to the direct parent.
    Collections.reverse(result);
    return result;
  }

  /**
   * Returns the path to the layer, inclusive the start node and the layer.
   * If the layer doesn't exist in the tree, null will be returned.
   *
   * @param aFrom  The node from where to search for the path.
   * @param aTo    The layer for which the path needs to be located
   * @return The path inclusive the layer for which the path needs to be found
   */
  public static List<ILcdLayer> getPath(ILcdLayerTreeNode aFrom, ILcdLayer aTo) {
    if (aFrom == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    }
    if (aTo == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    }
    if (aTo == aFrom) {
      ArrayList<ILcdLayer> result = new ArrayList<ILcdLayer>(1);
      result.add(aFrom);
      return result;
    }
    List<ILcdLayerTreeNode> pathToParent = getPathToParent(aFrom, aTo);
    if (pathToParent == null) {
      return null;
    }
    List<ILcdLayer> result = new ArrayList<ILcdLayer>(pathToParent);
    result.add(aTo);
    return result;
  }

  /**
   * Returns the first common ancestor for the two layers.
   *
   * @param aFirstLayer  The first layer or node
   * @param aFirstRootNode  The top level root node from which the tree needs to be evaluated
   * @param aSecondLayer The second layer or node
   * @param aSecondRootNode  The top level root node from which the tree needs to be evaluated
   * @return The ancestor that is common in the paths for both layers. The first common ancestor is returned.
   */
  public static ILcdLayerTreeNode getFirstCommonAncestor(ILcdLayer aFirstLayer, ILcdLayerTreeNode aFirstRootNode, ILcdLayer aSecondLayer, ILcdLayerTreeNode aSecondRootNode) {
    // Paths are only compared within one tree; if either layer is missing from the tree, the
    // result is null.
    if (aFirstRootNode != aSecondRootNode) {
      // The root nodes do not match, return null.
      return null;
    }
    List<ILcdLayerTreeNode> firstPathToRoot = getPathToParent(aFirstRootNode, aFirstLayer);
    List<ILcdLayerTreeNode> secondPathToRoot = getPathToParent(aSecondRootNode, aSecondLayer);
    if (firstPathToRoot != null && secondPathToRoot != null) {
      ListIterator<ILcdLayerTreeNode> firstPathIterator = firstPathToRoot.listIterator();
      ListIterator<ILcdLayerTreeNode> secondPathIterator = secondPathToRoot.listIterator();
      ILcdLayerTreeNode result = aFirstRootNode;
      // Both paths start at the root; the last position where they still agree is the deepest
      // shared ancestor. For example, paths R,A,B and R,A,C give A.
      while (firstPathIterator.hasNext() && secondPathIterator.hasNext()) {
        ILcdLayerTreeNode node = firstPathIterator.next();
        if (node != secondPathIterator.next()) {
          return result;
        }
        result = node;
      }
      return result;
    }
    return null;
  }

  /**
   * Returns the index of the subtree containing the given layer. The -1 value is returned when the
   * given layer is not in the <code>rootNode</code>, or when it is the root node itself.
   *
   * @param aAncestorNode the ancestor tree node
   * @param aLayer        The layer or node to find within the given sub tree
   * @return the index of the subtree containing the given layer or -1 if the layer is not in the subtree
   */
  public static int findSubTreeIndex(ILcdLayerTreeNode aAncestorNode, ILcdLayer aLayer) {
    if (aAncestorNode == null) {
      throw new NullPointerException("The ancestor node must not be null when searching for the sub tree index");
    }
    if (aLayer == null) {
      throw new NullPointerException("The layer must not be null");
    }
    if (aAncestorNode == aLayer) {
      return -1;
    }
    List<ILcdLayer> path = getPath(aAncestorNode, aLayer);
    if (path != null) {
      // Element 0 of the path is the ancestor itself, so element 1 is its direct child that holds
      // the layer.
      return aAncestorNode.indexOf(path.get(1));
    }
    return -1;
  }

  /**
   * Returns the direct parent of a certain <code>ILcdLayer</code> in a hierarchy.
   *
   * @param aLayer    the <code>ILcdLayer</code> whose parent is to be found (not <code>null</code>)
   * @param aRootNode the root <code>ILcdLayerTreeNode</code> indicating the hierarchy (not <code>null</code>)
   * @return the direct parent <code>ILcdLayerTreeNode</code> or <code>null</code> if the layer is not present in the hierarchy or if it is the hierarchy root itself
   * @throws NullPointerException if aLayer or aRootNode is <code>null</code>
   */
  public static ILcdLayerTreeNode getParent(ILcdLayer aLayer, ILcdLayerTreeNode aRootNode) {
    if (aLayer == null) {
      throw new NullPointerException("Cannot retrieve the parent of layer[null]");
    }
    if (aRootNode == null) {
      throw new NullPointerException("The root node must not be null while retrieving parent of layer[" + aLayer.getLabel() + "]");
    }
    if (aLayer == aRootNode) {
      return null;
    }
    // Checks direct children first, then searches the subtrees depth-first; the first tree node
    // that directly contains the layer is returned.
    if (aRootNode.containsLayer(aLayer)) {
      return aRootNode;
    }
    else {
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
    }
    return null;
  }

  /**
   * This static method determines if a given node can be regarded as an empty node.
   * <p/>
   * "An empty node" in this context refers to a layer tree node whose model is regarded as empty
   * by {@link TLcdModelTreeNodeUtil#isEmptyModel}.
   *
   * @param aLayer the node to check
   * @return <code>true</code> if the node is empty, <code>false</code> otherwise.
   */
  public static boolean isEmptyNode(ILcdLayer aLayer) {
    // A plain layer is never considered empty, whatever its model holds.
    return (aLayer instanceof ILcdLayerTreeNode &&
            TLcdModelTreeNodeUtil.isEmptyModel(aLayer.getModel()));
  }

  // Returns true if aLayer is aRootNode itself or is found anywhere below it
  public static boolean containsLayerInTree(ILcdLayer aLayer, ILcdLayer aRootNode) {
    boolean result = aLayer == aRootNode;
    if (aRootNode instanceof ILcdLayerTreeNode && !result) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aRootNode;
      Enumeration layers = node.layers();
      ILcdLayer layer;
      // The loop stops as soon as a match is found, so the rest of the subtree is not searched.
      while (layers.hasMoreElements() && !result) {
        layer = (ILcdLayer) layers.nextElement();
        result = containsLayerInTree(aLayer, layer);
      }
    }
    return result;
  }

}

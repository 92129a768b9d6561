package com.luciad.model;

import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

/**
 * Utility methods for model trees.
 * All code in this class operates on {@link ModelContainer}s as the nodes in a tree structure,
 * while the {@link Model}s are the leaves of this tree.
 */
public class ModelTrees {
  /**
   * Holds static helpers only and is never instantiated.
   */
  private ModelTrees() {
  }

  /**
   * Returns a newly created {@link List} containing the set of all {@link Model}s
   * that are in the subtree belonging to the specified {@link ModelContainer}.  For the purpose of this method, the
   * starting node itself is also considered to be a "leaf" model, so it is included in the result.
   *
   * @param aNode a specific node of the tree for which all leaf models need to be collected.
   *
   * @return a {@link List} containing all models contained within the subtree of the model container. The container itself
   * is also included.
   */
  public static List<ILcdModel> getLeafModels(ModelContainer aNode) {
    return getLeafModels(aNode, true);
  }

  /**
   * Returns a newly created {@link List} containing the set of all {@link Model}s
   * that are in the subtree belonging to the specified {@link ModelContainer}.
   * To include the {@code ModelContainer} itself, use {@link ModelTrees#getLeafModels(ModelContainer)} instead.
   *
   * @param aNode a specific node of the tree for which all leaf models need to be collected.
   * @param aIncludeNode whether the node itself is added to the result.
   *
   * @return a {@link List} containing all models contained within the subtree of the model container, and also the container itself if {@code aIncludeNode} is true.
   */
  public static List<ILcdModel> getLeafModels(ModelContainer aNode, boolean aIncludeNode) {
    if (aNode == null) {
      throw new NullPointerException("Cannot find the models of a null node");
    }
    return collectLeafModels(aNode, aIncludeNode, new ArrayList<ILcdModel>());
  }

  //Collects all models that are in the subtree of aNode, and adds them to the end of aModels
  private static List<ILcdModel> collectLeafModels(ModelContainer aNode, boolean aIncludeNode, ArrayList<ILcdModel> aModels) {
    if (aIncludeNode) {
      // A nested container is added before its children, giving a pre-order list.
      aModels.add(aNode);
    }

    Enumeration e = aNode.models();
    while (e.hasMoreElements()) {
      ILcdModel child = (ILcdModel) e.nextElement();

      //if it's a ModelContainer, dive deeper
      if (child instanceof ModelContainer) {
        // Nested containers are always included, even when the top node is not.
        collectLeafModels((ModelContainer) child, true, aModels);
      }
      //add the model to the collection of models, nodes that are not a ModelContainer are treated as models and are not dived into.
      else {
        aModels.add(child);
      }
    }

    return aModels;
  }

  /**
   * Returns the amount of "leaf"-models within the subtree of the given {@link Model}.
   *
   * @param aModel the model for which the leaf models are to be counted.
   *
   * @return the amount of "leaf"-models within the subtree of the model.
   */
  public static int getLeafModelCount(ILcdModel aModel) {
    if (aModel instanceof ModelContainer) {
      // A container counts itself, so an empty container yields 1, and each nested container adds
      // 1 as well.
      return getLeafModels((ModelContainer) aModel).size();
    } else {
      return 1;
    }
  }

  /**
   * Returns the path of {@link ModelContainer}s inside the subtree of the given {@code aNode},
   * containing the given {@link Model} {@code aModel}.
   * The resulting list starts with the direct parent of the model found in {@code aNode} and ends with the direct parent node of {@code aModel}.
   * If {@code aNode} does not contain {@code aModel}, this method returns {@code null}.
   *
   * @param aNode  The node to start at, this node must not be equal to {@code aModel}.
   * @param aModel A model that is somewhere in the subtree of the specified node.
   *
   * @return A path of {@link ModelContainer}s, or {@code null} when {@code aNode} does not contain {@code aModel}.
   */
  public static List<ModelContainer> getNodePath(ModelContainer aNode, ILcdModel aModel) {
    if (aNode == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    }
    if (aModel == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    }
    if (aModel == aNode) {
      throw new IllegalArgumentException("The node [" + aNode + "] and the layer [" + aModel + "] must be different");
    }

    // Checking membership first guarantees the parent walk below reaches aNode rather than ending
    // early.
    if (!isInSubtree(aModel, aNode)) {
      return null;
    }

    List<ModelContainer> path = new ArrayList<ModelContainer>();
    ModelContainer currentNode = findContainingNode(aModel, aNode);
    while (currentNode != null) {
      path.add(currentNode);
      // Each step moves one level up until the direct parent of the current node is aNode, whose
      // own lookup returns null.
      currentNode = findContainingNode(currentNode, aNode);
    }

    // Collected bottom-up, then reversed so the list runs from the node nearest aNode down to
    // aModel's parent. For the tree A > B > m with aNode A the result is [B]; for a direct child
    // it is [].
    Collections.reverse(path);
    return path;
  }

  /**
   * Returns the full path of {@link Model}s inside the subtree of the given {@code aNode} to the given {@link Model} {@code aModel}.
   * The resulting list ends with {@code aModel}.
   * If the given {@code aNode} is {@code aModel}, this method returns a list containing a single element:  {@code aNode}
   * If {@code aNode} does not contain {@code aModel}, this method returns {@code null}.
   *
   * @param aNode  The node to start at.  If this node is equal to {@code aModel}, this method returns a list containing only {@code aNode}.
   * @param aModel A {@link Model} that is somewhere in the subtree of the specified node.
   *
   * @return A path of {@link Model}s ending with {@code aModel}, or {@code null} when {@code aNode} does not contain {@code aModel}.
   */
  public static List<ILcdModel> getModelPath(ModelContainer aNode, ILcdModel aModel) {
    if (aNode == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    }
    if (aModel == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    }
    // This case is handled here because getNodePath rejects aModel equal to aNode.
    if (aModel == aNode) {
      ArrayList<ILcdModel> singleton = new ArrayList<ILcdModel>(1);
      singleton.add(aNode);
      return singleton;
    }

    List<ModelContainer> parentPath = getNodePath(aNode, aModel);
    if (parentPath == null) {
      return null;
    }

    // The path from getNodePath excludes aNode itself, so for A > B > m this gives [B, m].
    List<ILcdModel> path = new ArrayList<ILcdModel>(parentPath);
    path.add(aModel);
    return path;
  }

  /**
   * Finds the {@link ModelContainer} in the subtree of the given node, the node itself included, having the specified {@link Model} as a direct child, or {@code null} if the model could not be found.
   *
   * @param aModel the model to be found.
   * @param aNode  the {@link ModelContainer} within which the model is being searched.
   *
   * @return a {@link ModelContainer} that has the specified model as a direct child, or {@code null} if the model could not be found.
   */
  public static ModelContainer findContainingNode(ILcdModel aModel, ModelContainer aNode) {
    if (aModel == null || aNode == null) {
      throw new NullPointerException("Nor the model, nor the root node may be null");
    }

    // The direct children are checked before recursing, so the shallowest match wins.
    if (hasDirectChild(aModel, aNode)) {
      return aNode;
    }

    //Search for the model in the subtrees of all children nodes.
    for (Enumeration layerCursor = aNode.models(); layerCursor.hasMoreElements(); ) {
      ILcdModel child = (ILcdModel) layerCursor.nextElement();
      if (child instanceof ModelContainer) {
        ModelContainer containingNode = findContainingNode(aModel, (ModelContainer) child);
        if (containingNode != null) {
          return containingNode;
        }
      }
    }

    return null;
  }

  /**
   * Checks whether the given {@code aLayer} is somewhere in the given {@code aNode}'s subtree.
   *
   * @param aLayer The {@link Model} to be tested.
   * @param aNode  The node of the subtree to be tested.  If this matches {@code aLayer}, also true is returned.
   *
   * @return true if {@code aLayer} is part of the subtree of {@code aNode}, including when {@code aLayer} equals {@code aNode}
   */
  public static boolean isInSubtree(ILcdModel aLayer, ILcdModel aNode) {

    // Comparison is by identity, and a non-container node matches only itself.
    boolean result = (aLayer == aNode);
    if ((aNode instanceof ModelContainer) && !result) {
      // The loop stops at the first subtree that contains aLayer.
      for (Enumeration layerCursor = ((ModelContainer) aNode).models(); layerCursor.hasMoreElements() && !result; ) {
        result = result || isInSubtree(aLayer, ((ILcdModel) layerCursor.nextElement()));
      }
    }
    return result;
  }

  /**
   * Tests whether the given {@link ModelContainer} has a direct child with the specified model.
   *
   * @param aModel The {@link Model} to be found (identity is tested, not equality)
   * @param aNode  The {@link ModelContainer} under which the model should be a direct child
   *
   * @return true iff there is object {@code x} in aNode.models() where {@code aModel == x}
   */
  public static boolean hasDirectChild(ILcdModel aModel, ModelContainer aNode) {
    for (Enumeration models = aNode.models(); models.hasMoreElements(); ) {
      if (aModel == (ILcdModel) models.nextElement()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finds the lowest common ancestor {@link ModelContainer} of the {@link Model}s given.
   * <p/>
   * Both subtrees must be the same node, otherwise {@code null} is returned. The node paths of both models
   * are followed from the subtree root down to where they diverge; the last shared node is returned.
   * If the one layer is equal to the other, this method returns the parent node of that layer, not the layer itself.
   *
   * @param aLayer1        The first layer to be found
   * @param aLayer1Subtree The {@link ModelContainer} subtree through which {@code aLayer1} can be reached.
   * @param aLayer2        The second layer to be found
   * @param aLayer2Subtree The {@link ModelContainer} subtree through which {@code aLayer2} can be reached.
   *
   * @return The lowest common parent in both subtrees or null when there is no such common parent (for ex. when trees differ or one is not in its subtree).
   */
  public static ModelContainer getLowestCommonNode(ILcdModel aLayer1, ModelContainer aLayer1Subtree, ILcdModel aLayer2, ModelContainer aLayer2Subtree) {
    // Subtrees are compared by identity, so equal but different containers give null.
    if (aLayer1Subtree != aLayer2Subtree) {
      return null;
    }

    List<ModelContainer> path1 = getNodePath(aLayer1Subtree, aLayer1);
    List<ModelContainer> path2 = getNodePath(aLayer2Subtree, aLayer2);

    if (path1 == null || path2 == null) {
      return null;
    }

    ListIterator<ModelContainer> it1 = path1.listIterator();
    ListIterator<ModelContainer> it2 = path2.listIterator();
    // Starts at the root, so when the paths diverge at the first entry the root is the answer.
    ModelContainer aLastAnchestor = aLayer1Subtree;

    while (it1.hasNext() && it2.hasNext()) {
      ModelContainer aParent = it1.next();
      if (aParent != it2.next()) {
        return aLastAnchestor;
      }
      aLastAnchestor = aParent;
    }

    // When one path is a prefix of the other, the deepest shared node is returned; for equal
    // layers that is the layer's parent.
    return aLastAnchestor;
  }

  /**
   * Checks whether the given {@code Model} is an empty model or not.
   * <p/>
   * If the argument is not a {@link ModelContainer}, this method always returns {@code false}.
   * <p/>
   * If the argument is a {@code ModelContainer}, this method calls {@link ModelContainer#isEmpty()} with an acquired resource (see {@link com.luciad.util.lifecycle.ResourceTracker#acquire(Object)}).
   *
   * @param aModel The Model to check for empty.
   *
   * @return true if the container is not null and empty, false otherwise.
   *
   * @see ModelContainer#isEmpty()
   */
  public static boolean isEmptyModel(ILcdModel aModel) {
    //check if it's a container
    if (aModel instanceof ModelContainer) {
      //Hold a resource on the model while calling 'isEmpty()'
      try (Releasable tCloseable = ResourceTracker.acquire(aModel)) {
        // The resource stays acquired only for this call and is released by try-with-resources,
        // even if isEmpty throws.
        return ((ModelContainer) aModel).isEmpty();
      }
    }
    //if it's not a ModelContainer it can't be an empty ModelContainer.
    return false;
  }
}

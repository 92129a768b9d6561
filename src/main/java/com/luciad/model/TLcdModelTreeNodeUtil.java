package com.luciad.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

/**
 * Helper class that does commonly used operations on {@link ILcdModelTreeNode ILcdModelTreeNodes}.
 */
public class TLcdModelTreeNodeUtil {

  private TLcdModelTreeNodeUtil() {
  }

  /**
   * Utility method that returns all models in the given {@code ILcdModelTreeNode}.
   * @param aNode The {@code ILcdModelTreeNode} to get the models from.
   * @return A List of models that are contained in the given {@code ILcdModelTreeNode}.
   */
  public static List<ILcdModel> getModels(ILcdModelTreeNode aNode) {
    return getModels(aNode, true);
  }

  /**
   * Utility method that returns all models in the given {@code ILcdModelTreeNode}.
   * If you don't want to include the input node in the result, you can set the {@code aIncludeNode} flag to {@code false}.
   * @param aNode The {@code ILcdModelTreeNode} to get the models from.
   * @return A List of models that are contained in the given {@code ILcdModelTreeNode}.
   */
  public static List<ILcdModel> getModels(ILcdModelTreeNode aNode, boolean aIncludeNode) {
    if (aNode == null) {
      throw new NullPointerException("Cannot find the models of a null node");
    }
    ArrayList<ILcdModel> result = new ArrayList<ILcdModel>();
    return collectModels(aNode, aIncludeNode, result);
  }

  /**
   * Recursive utility method. This method collects all models during the recursive iteration.
   * @param aNode The {@code ILcdModelTreeNode} to get the models from.
   * @param aResult Input/Output - the {@code List} of models that will be returned.
   * @return A {@code List} of models as given by the parameter {@code aResult}.
   */
  private static List<ILcdModel> collectModels(ILcdModelTreeNode aNode, boolean aIncludeNode, ArrayList<ILcdModel> aResult) {
    if(aIncludeNode) {
      // The start node is added before its children, so the result is in pre-order: every node
      // precedes its descendants.
      aResult.add(aNode);
    }

    for (Enumeration models = aNode.models(); models.hasMoreElements();) {
      ILcdModel model = (ILcdModel) models.nextElement();

      if (model instanceof ILcdModelTreeNode) {
        // Nested nodes are always included, whatever aIncludeNode was for the top call.
        collectModels((ILcdModelTreeNode) model, true, aResult);
      } else {
        aResult.add(model);
      }
    }

    return aResult;
  }

  /**
   * Counts a tree node together with all its descendants, nested nodes included; a plain model
   * counts as 1.
   */
  public static int getModelCount(ILcdModel aModel) {
    if (aModel instanceof ILcdModelTreeNode) {
      return getModels((ILcdModelTreeNode)aModel).size();
    } else {
      return 1;
    }
  }

  /**
   * Returns the path to the parent of the given {@code ILcdModel}, starting from the given {@code ILcdModelTreeNode} root.
   * @param aFrom The {@code ILcdModelTreeNode} at which search has to be started.
   * @param aTo The {@code ILcdModel} for the path search.
   * @return The path from the input node to the direct parent of the given model, in order from the input node downwards.
   * {@code null} if the model is not contained in the tree.
   */
  public static List<ILcdModelTreeNode> getPathToParent(ILcdModelTreeNode aFrom, ILcdModel aTo) {
    if (aFrom == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    } else if (aTo == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    } else if (aTo == aFrom) {
      throw new IllegalArgumentException("The node [" + aFrom + "] and the layer [" + aTo + "] must be different");
    } else if(!containsModelInTree(aTo, aFrom)) {
      return null;
    }

    List<ILcdModelTreeNode> result = new ArrayList<ILcdModelTreeNode>();
    // Walks upward one parent at a time until the root, whose parent under itself is null; the
    // root is therefore the last entry before reversing.
    for (ILcdModelTreeNode parent = getParent(aTo, aFrom); parent != null; parent = getParent(parent, aFrom)) {
      result.add(parent);
    }
    // Reversed so the list runs from the root down to the direct parent, e.g. [root, a, b] for a
    // model inside b.
    Collections.reverse(result);
    return result;
  }

  /**
   * Returns the path from the given {@code ILcdModelTreeNode} to the given {@code ILcdModel}.
   * @param aFrom The {@code ILcdModelTreeNode} at which the path search will be based.
   * @param aTo The {@code ILcdModel} to search for.
   * @return The path from the input node to the given model, the model included. {@code null} if the model
   * is not contained in the tree.
   */
  public static List<ILcdModel> getPath(ILcdModelTreeNode aFrom, ILcdModel aTo) {
    if (aFrom == null) {
      throw new NullPointerException("The start node must not be null when retrieving the path");
    } else if (aTo == null) {
      throw new NullPointerException("The path of a null node cannot be found");
    } else if(aTo == aFrom) {
      // A root asked for its own path gets a one-element list instead of the exception
      // getPathToParent would throw.
      ArrayList<ILcdModel> result = new ArrayList<ILcdModel>(1);
      result.add(aFrom);
      return result;
    }

    List<ILcdModelTreeNode> parentPath = getPathToParent(aFrom, aTo);
    if(parentPath == null) {
      return null;
    }

    List<ILcdModel> result = new ArrayList<ILcdModel>(parentPath);
    result.add(aTo);
    return result;
  }

  /**
   * Returns the parent of the given {@code ILcdModel} in the tree under the given root node.
   * @param aModel The {@code ILcdModel} from which the parent is required.
   * @param aRootNode The {@code ILcdModelTreeNode} root.
   * @return The closest parent which contains the given input model. {@code null} if the model doesn't have any parent.
   */
  public static ILcdModelTreeNode getParent(ILcdModel aModel, ILcdModelTreeNode aRootNode) {
    if (aModel == null || aRootNode == null) {
      throw new NullPointerException("Nor the model, nor the root node may be null");
    } else if (containsModel(aModel, aRootNode)) {
      return aRootNode;
    }

    for (Enumeration models = aRootNode.models(); models.hasMoreElements();) {
      ILcdModel model = (ILcdModel) models.nextElement();
      // Depth-first: the first subtree containing the model wins, which matters only if a model
      // occurs in more than one place.
      if (model instanceof ILcdModelTreeNode) {
        ILcdModelTreeNode result = getParent(aModel, (ILcdModelTreeNode) model);
        if (result != null) {
          return result;
        }
      }
    }

    return null;
  }

  /**
   * Returns whether the given model can be found in the given {@code ILcdModelTreeNode} root.
   * @param aModel The {@code ILcdModel} to be searched for.
   * @param aRootNode The {@code ILcdModelTreeNode} root to search.
   * @return {@code True} if the input model has been found in the given root. {@code False} otherwise.
   */
  public static boolean containsModelInTree(ILcdModel aModel, ILcdModel aRootNode) {
    // Identity comparison: a model equal by equals() but not the same instance is not found.
    boolean result = aModel == aRootNode;
    if (aRootNode instanceof ILcdModelTreeNode && !result) {
      ILcdModelTreeNode node  = (ILcdModelTreeNode) aRootNode;
      for (Enumeration models = node.models(); models.hasMoreElements() && !result;) {
        ILcdModel model = (ILcdModel) models.nextElement();
        result = containsModelInTree(aModel, model);
      }
    }
    return result;
  }

  /**
   * Returns whether the given {@code ILcdModelTreeNode} contains the given {@code ILcdModel}.
   * @param aModel The {@code ILcdModel} to be searched for.
   * @param aNode The {@code ILcdModelTreeNode} to search.
   * @return True if the node contains the input model, false otherwise.
   */
  public static boolean containsModel(ILcdModel aModel, ILcdModelTreeNode aNode) {
    // Only direct children are searched, not deeper levels.
    for (Enumeration enumeration = aNode.models(); enumeration.hasMoreElements();) {
      ILcdModel model = (ILcdModel) enumeration.nextElement();
      if (aModel == model) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finds the first common ancestor of the two given {@code ILcdModel}s in a tree.
   * @param aFirstModel The first {@code ILcdModel} to be searched.
   * @param aFirstRootNode The root in which the first model is contained.
   * @param aSecondModel The second {@code ILcdModel} to be searched.
   * @param aSecondRootNode The root in which the second model is contained.
   * @return The {@code ILcdModelTreeNode} that is the first common ancestor of the two given models, or {@code null} if they do not share a single ancestor.
   */
  public static ILcdModelTreeNode getFirstCommonAncestor(ILcdModel aFirstModel, ILcdModelTreeNode aFirstRootNode, ILcdModel aSecondModel, ILcdModelTreeNode aSecondRootNode) {
    // Ancestors are only looked for when both models share the same root instance.
    if(aFirstRootNode != aSecondRootNode) {
      return null;
    }

    List<ILcdModelTreeNode> firstPathToRoot = TLcdModelTreeNodeUtil.getPathToParent(aFirstRootNode, aFirstModel);
    List<ILcdModelTreeNode> secondPathToRoot = TLcdModelTreeNodeUtil.getPathToParent(aSecondRootNode, aSecondModel);
    if(firstPathToRoot == null || secondPathToRoot == null) {
      return null;
    }

    ListIterator<ILcdModelTreeNode> firstPathIterator = firstPathToRoot.listIterator();
    ListIterator<ILcdModelTreeNode> secondPathIterator = secondPathToRoot.listIterator();
    // Starts at the root because both paths begin there; the loop moves it down while the paths
    // agree.
    ILcdModelTreeNode result = aFirstRootNode;
    while (firstPathIterator.hasNext() && secondPathIterator.hasNext()) {
      ILcdModelTreeNode node = firstPathIterator.next();
      // The first node where the paths differ ends the search; the previous shared node is the
      // answer.
      if (node != secondPathIterator.next()) {
        return result;
      } else {
        result = node;
      }
    }

    return result;
  }

  /**
   * Utility method that checks whether the given model is an empty {@code ILcdModelTreeNode}.
   * @param aModel The {@code ILcdModel} to be tested.
   * @return Whether the given {@code ILcdModel} is an empty {@code ILcdModelTreeNode}.
   */
  public static boolean isEmptyModel(ILcdModel aModel) {
    // Plain models are never reported empty here, even if they hold no elements.
    return aModel instanceof ILcdModelTreeNode &&
           ((ILcdModelTreeNode)aModel).isEmpty();
  }
}

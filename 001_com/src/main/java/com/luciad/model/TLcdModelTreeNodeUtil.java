package com.luciad.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Utility methods for model tree nodes, i.e. instances of {@code ILcdModelTreeNode}.
 */
public class TLcdModelTreeNodeUtil {

  /**
   * Returns all models within the given {@code aNode}, including the {@code aNode} itself.
   * If the container of {@code aNode} is empty, the result will only contain {@code aNode}.
   * <p/>
   * This method never returns {@code null}.
   *
   * @param aNode the root node to inspect for child objects
   *
   * @return a {@link java.util.List} of model objects, including {@code aNode},
   *         that can be found within the given {@code node}
   */
  public static List<ILcdModel> getModels(ILcdModelTreeNode aNode) {
    return getModels(aNode, true);
  }

  /**
   * Returns all models within the given {@code aNode}.
   * <p/>
   * This method never returns {@code null}.
   *
   * @param aNode        the root node to inspect for child objects
   * @param aIncludeNode whether or not {@code node} should be a part of the
   *                     result if it itself is a model
   *
   * @return a {@link java.util.List} of model objects
   *         that can be found within the given {@code node}
   */
  public static List<ILcdModel> getModels(ILcdModelTreeNode aNode, boolean aIncludeNode) {
    if (aNode == null) {
      throw new NullPointerException("Cannot find the models of a null node");
    }
    ArrayList<ILcdModel> result = new ArrayList<ILcdModel>();
    // One result list is shared through the whole recursion, so models are added in depth-first
    // order.
    return collectModels(aNode, aIncludeNode, result);
  }

  private static List<ILcdModel> collectModels(ILcdModelTreeNode aNode, boolean aIncludeNode, ArrayList<ILcdModel> aResultSFCT) {
    if (aIncludeNode) {
      aResultSFCT.add(aNode);
    }
    Enumeration models = aNode.models();
    while (models.hasMoreElements()) {
      ILcdModel model = (ILcdModel) models.nextElement();

      if (model instanceof ILcdModelTreeNode) {
        // Nested nodes are always included themselves, even when aIncludeNode is false for the
        // root.
        collectModels((ILcdModelTreeNode) model, true, aResultSFCT);
      } else {
        aResultSFCT.add(model);
      }
    }
    return aResultSFCT;
  }

  /**
   * Returns {@code true} if the given {@code aModel} is an empty {@link ILcdModelTreeNode}.
   *
   * @param aModel the model to check for emptiness
   *
   * @return {@code true} if {@code aModel} is an empty instance of {@code ILcdModelTreeNode},
   *         {@code false} otherwise
   */
  public static boolean isEmptyModel(ILcdModel aModel) {
    // A model that is not a tree node is never counted as empty.
    return aModel instanceof ILcdModelTreeNode &&
           ((ILcdModelTreeNode) aModel).isEmpty();
  }
}

/*
 * Tracks which source each DAFIF model came from, and reuses decoded sources while a workspace is
 * read. register fills the weak source map. findRoot, getSource and findPath serve encoding, while
 * getModel and resolve serve decoding. getModel decodes a source on its first request with the
 * decoder given to setDecoder. The cache of decoded sources is cleared on workspace manager events
 * with ID 1, so a later read decodes afresh.
 */
package com.luciad.lucy.addons.dafif2;

import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers the DAFIF models decoded, with their source, so that the workspace codecs can encode a
 * model (or a model inside it) as its source and place, and decode it again: a source is decoded
 * once while a workspace is read.
 */
class DafifModelMemory {

  /**
   * The source of each model decoded; weak keys, so a model that is no longer used is forgotten.
   */
  private final Map<ILcdModel, String> fSources = new WeakHashMap<>();
  /**
   * The models decoded while the workspace is read, per source; emptied once it is read.
   */
  private final Map<String, ILcdModel> fDecoded = new HashMap<>();
  /**
   * Must be set before getModel is asked for a source it has not decoded yet.
   */
  private ILcdModelDecoder fDecoder;

  DafifModelMemory(TLcyWorkspaceManager aWorkspaceManager) {
    // Event ID 1: the workspace is read (or written).
    aWorkspaceManager.addWorkspaceManagerListener(aEvent -> {
      if (aEvent.getID() == 1) {
        fDecoded.clear();
      }
    });
  }

  void setDecoder(ILcdModelDecoder aDecoder) {
    fDecoder = aDecoder;
  }

  /**
   * Remembers aModel as decoded from aSource.
   */
  void register(String aSource, ILcdModel aModel) {
    fSources.put(aModel, aSource);
  }

  /**
   * @return the model decoded from aSource, decoding it when no model of it is remembered
   */
  ILcdModel getModel(String aSource) throws IOException {
    ILcdModel model = fDecoded.get(aSource);
    if (model == null) {
      // Only the first request for a source decodes it; later requests before the cache is cleared
      // get the same model instance, so entries of one source share one model tree.
      model = fDecoder.decode(aSource);
      fDecoded.put(aSource, model);
    }
    return model;
  }

  /**
   * @return the decoded model that is or holds aModel, or null
   */
  ILcdModel findRoot(ILcdModel aModel) {
    // Roots are tried in the map's iteration order and the first one that holds aModel wins; each
    // call searches all remembered roots and their nested models.
    for (ILcdModel root : fSources.keySet()) {
      if (findPath(root, aModel) != null) {
        return root;
      }
    }
    return null;
  }

  /**
   * @return the source that the decoded model aRoot was decoded from
   */
  String getSource(ILcdModel aRoot) {
    return fSources.get(aRoot);
  }

  /**
   * @return the indices of the models to take, from aRoot down, to reach aModel; empty for aRoot
   *         itself, null when aRoot does not hold it
   */
  static int[] findPath(ILcdModel aRoot, ILcdModel aModel) {
    // Identity comparison: an equal but distinct model is not matched.
    if (aRoot == aModel) {
      return new int[0];
    }
    // Only containers are searched further; any other model that is not aModel ends its branch
    // with null.
    if (aRoot instanceof ILcdModelContainer container) {
      for (int i = 0; i < container.modelCount(); i++) {
        int[] path = findPath(container.getModel(i), aModel);
        if (path != null) {
          // The child's index is put in front of the path found below it: if child 2 holds aModel
          // at [0], the result is [2, 0].
          int[] result = new int[path.length + 1];
          result[0] = i;
          System.arraycopy(path, 0, result, 1, path.length);
          return result;
        }
      }
    }
    return null;
  }

  /**
   * @return the model that aPath leads to from aRoot, or null when it leads nowhere
   */
  static ILcdModel resolve(ILcdModel aRoot, int[] aPath) {
    ILcdModel model = aRoot;
    for (int index : aPath) {
      // An index that is negative or too large, or applied to a model that is not a container,
      // makes resolution return null instead of throwing.
      if (!(model instanceof ILcdModelContainer container) || index < 0 || index >= container.modelCount()) {
        return null;
      }
      model = container.getModel(index);
    }
    return model;
  }
}

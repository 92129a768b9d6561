package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Aside from the API of {@link ModelListMemory}, it can answer the question "How many indices are present at the given depth for the given model?"
 */
public class IndexedModelDecoder extends ModelListMemory<String, ILcdModelDecoder, List<Integer>> {

  /**
   * Maps a source name plus a parent index path (null for the top level) to the largest valid
   * child index under that parent.
   */
  private final Map<ModelPath<String, List<Integer>>, Integer> maxIndices = new HashMap<ModelPath<String, List<Integer>>, Integer>();

  public IndexedModelDecoder(TLcyWorkspaceManager aWorkspaceManager) {
    super(aWorkspaceManager);
  }

  @Override
  protected List<Integer> computeChildIdentifier(ILcdModel aSubModel, ILcdModelContainer aModelContainer, int aModelInContainerIndex, List<Integer> aParentIdentificationOrNull, String aSourceName) {
    // Remember the highest sub-model index known for this parent
    maxIndices.put(new ModelPath<String, List<Integer>>(aSourceName, aParentIdentificationOrNull), aModelContainer.modelCount() - 1);
    return appendIndex(aParentIdentificationOrNull, aModelInContainerIndex);
  }

  /**
   * {@inheritDoc}
   * <br/>Additionally, if a certain index isn't available, null will be returned instead of the requested model.
   */
  ILcdModel decodeModelAt(String aSourceName, String aTopLevelModelUUID, List<Integer> aOriginalIndices) throws IOException {
    if (aOriginalIndices == null || aOriginalIndices.isEmpty()) {
      throw new IllegalArgumentException("Can not retrieve model for source[" + aSourceName + "] and indices[" + aOriginalIndices + "]");
    }
    // Checks each level's prefix path; for indices [2,0,5], level 0 looks up the null parent,
    // level 1 looks up [2], and level 2 looks up [2,0].
    for (int i = 0; i < aOriginalIndices.size(); i++) {
      // The top level must use a null key, not an empty list, to match how indexSubModel stores
      // it.
      List<Integer> indexList = null;
      for (int j = 0; j < i; j++) {
        if (indexList == null) {
          indexList = new ArrayList<Integer>();
        }
        indexList.add(aOriginalIndices.get(j));
      }
      Integer max_index = maxIndices.get(new ModelPath<String, List<Integer>>(aSourceName, indexList));
      // A level with no recorded maximum is not rejected here; the decision is left to
      // super.decodeModel.
      if (max_index != null && aOriginalIndices.get(i) > max_index) {
        return null;
      }
    }
    return super.findModelByIndices(aSourceName, aTopLevelModelUUID, aOriginalIndices);
  }

  @Override
  protected ILcdModel loadModel(String aSourceName) throws IOException {
    return getModelDecoder().decode(aSourceName);
  }
}

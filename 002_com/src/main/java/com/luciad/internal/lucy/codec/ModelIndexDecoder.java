/*
 * Model cache that decodes sources by their header string. For each header and parent index path,
 * it remembers the last valid child index seen in a container. Lookups for an index past that
 * bound fail fast with null, before the decoded tree is searched.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ModelContainer;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelIndexDecoder
    extends ModelSourceCache {

  /**
   * The key is the header plus the parent index path; the value is the container's model count
   * minus one.
   */
  private final Map<ModelPath<String, List<Integer>>, Integer> indexCache = new HashMap<ModelPath<String, List<Integer>>, Integer>();

  public ModelIndexDecoder(TLcyWorkspaceManager aCodecRegistry) {
    super(aCodecRegistry);
  }

  protected List<Integer> recordIndex(ILcdModel aDecodedModel, ModelContainer aParentSet, int aSetIndex, List<Integer> aParentIndices, String aHeader) {
    int parentSize = aParentSet.modelCount();
    ModelPath<String, List<Integer>> key = new ModelPath<String, List<Integer>>(aHeader, aParentIndices);
    // A container holding 4 models stores 3 as its bound; an empty one stores -1.
    indexCache.put(key, parentSize - 1);
    return appendIndex(aParentIndices, aSetIndex);
  }

  ILcdModel findModel(String aHeader, String aSourceHint, List<Integer> aIndices) throws IOException {
    if (aIndices == null || aIndices.isEmpty()) {
      throw new IllegalArgumentException("Can not retrieve model for source[" + aHeader + "] and indices[" + aIndices + "]");
    }

    // Every prefix of the path is checked. For indices [2, 7], index 2 is tested against the bound
    // stored under a null key (the top level), then 7 against the bound stored under [2].
    for (int i = 0; i < aIndices.size(); i++) {
      List<Integer> key = null;
      for (int j = 0; j < i; j++) {
        if (key == null) {
          key = new ArrayList<Integer>();
        }
        key.add(aIndices.get(j));
      }
      Integer goalIndex = indexCache.get(new ModelPath<String, List<Integer>>(aHeader, key));
      if (goalIndex != null) {
        if (aIndices.get(i) > goalIndex) {
          // We already know the model will not be found
          return null;
        }
      }
    }
    // No known bound was exceeded, so the full path search runs.
    return super.findModelByPath(aHeader, aSourceHint, aIndices);
  }

  protected ILcdModel decodeSource(String aHeader) throws IOException {
    return getDecoder().decode(aHeader);
  }

  @Override
  protected ILcdModel decodeModel(Object aHeader) throws IOException {
    return decodeSource((String) aHeader);
  }

  @Override
  ILcdModel findModelByPath(Object aSourceHint, String aHeader, List aModelPath) throws IOException {
    return findModel((String) aSourceHint, aHeader, aModelPath);
  }

  @Override
  protected Object computeInfo(ILcdModel aDecodedModel, ModelContainer aParentSet, int aSetIndex, Object aIndex, Object aHeader) {
    return recordIndex(aDecodedModel, aParentSet, aSetIndex, (List<Integer>) aIndex, (String) aHeader);
  }

}

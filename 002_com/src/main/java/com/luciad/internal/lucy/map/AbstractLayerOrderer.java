package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.CompositeModelContentTypeResolver;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayerOrderer;
import com.luciad.view.LayerOrdering;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * Abstract implementation of the <code>LayerOrderer</code> interface that orders the layers of the root tree by a
 * sort key built from the layer base key, the model content type and, optionally, the layer order key.
 * Subclasses implement the <code>getLayerBaseKey(Layer)</code> method.
 */
public abstract class AbstractLayerOrderer
    implements LayerOrderer
{

  private LayerGroup rootTree;
  private ILcyModelContentTypeProvider contentTypeResolver;
  private Comparator<ChildPosition> comparator;
  /**
   * getSortKey only adds to this cache, so once a layer has a key this class does not recompute
   * it.
   */
  private ChildPositionMap cache;
  private boolean useBitFlags;

  protected AbstractLayerOrderer(LayerGroup aRootTree, ILcyLucyEnv aLucyEnv, boolean aDefaultUseBitFlags) {
    this(aRootTree, aLucyEnv, new ChildPositionComparator(), new ChildPositionMap(), aDefaultUseBitFlags);
  }

  protected AbstractLayerOrderer(LayerGroup aRootTree, ILcyLucyEnv aLucyEnv, Comparator<ChildPosition> aComparator, ChildPositionMap aCache, boolean aDefaultUseBitFlags) {
    rootTree = aRootTree;
    contentTypeResolver = new CompositeModelContentTypeResolver(aLucyEnv);
    comparator = aComparator;
    cache = aCache;
    useBitFlags = aDefaultUseBitFlags;
  }

  protected LayerGroup getRootTree() {
    return rootTree;
  }

  protected boolean isUseBitFlags() {
    return useBitFlags;
  }

  protected ChildPositionMap getCache() {
    return cache;
  }

  protected Comparator<ChildPosition> getComparator() {
    return comparator;
  }

  /**
   * Returns the index at which the given layer should be inserted in the target group,
   * starting from the default key.
   */
  public int getInitialLayerIndex(ILcdLayer aLayer, LayerGroup aTarget) {
    // The default key is the base key for null with depth 8. isDefaultKey recognises exactly this
    // pair, and findInsertIndex then uses the layer's own sort key instead.
    ChildPosition insertKey = new ChildPosition(getLayerBaseKey(null), 8, 0);
    return findInsertIndex(aLayer, aTarget, insertKey);
  }

  /**
   * Returns the index of where the given layer with the given key should be inserted
   * in the target group list.
   * @param aLayer the layer to insert
   * @param aTarget the target of the insertion
   * @param aInsertKey the key to which the layer will be compared. If it is the default key
   *        (see <code>isDefaultKey</code>), the sort key of the layer itself is used.
   * @return the index at which aLayer should be inserted in aTarget.
   */
  protected int findInsertIndex(ILcdLayer aLayer, LayerGroup aTarget, ChildPosition aInsertKey) {
    int size = aTarget.getChildCount();
    int lastIndex = size - 1;
    if (size == 0) {
      return 0;
    } else if (!aTarget.equals(rootTree)) {
      // in the context of a target group, a new layer is always added to the end
      return lastIndex;
    } else {
      // target is the root tree
      int index = lastIndex;
      if (isDefaultKey(aInsertKey.getPosition(), aInsertKey.getDepth())) {
        // get the default sortKey
        aInsertKey = getSortKey(aLayer);
      }
      // A layer already in the root keeps its current index as the candidate. Otherwise the
      // candidate is the end (size).
      int insertIndex = rootTree.contains(aLayer) ? rootTree.indexOf(aLayer) : size;

      // first check whether the inserted layer would be in the correct position if it were
      // at its insertIndex, by comparing with its neighbours.
      int index1 = Math.max(insertIndex - 1, 0);
      int index2 = Math.min(insertIndex + 1, size - 1);
      ChildPosition key1 = getSortKey(rootTree.getChild(index1));
      ChildPosition key2 = getSortKey(rootTree.getChild(index2));
      int comp1 = comparator.compare(aInsertKey, key1);
      int comp2 = comparator.compare(aInsertKey, key2);

      // The candidate is kept if its key is at least the left neighbour's key and at most the
      // right one's. An appended candidate only needs the left check.
      if (comp1 >= 0 && (comp2 <= 0 || (insertIndex == size))) {
        return insertIndex;
      } else {
        // check the index by comparing with the key of the layer at this index
        for (int i = size - 1; i >= 0; --i) { // traverse the list in reverse order
          if (i != insertIndex) {
            ChildPosition key = getSortKey(aTarget.getChild(i));
            int comp = comparator.compare(aInsertKey, key);
            if (comp < 0) {
              index = i;
            } else if (comp == 0) {
              // insertKey == key
              // add on top
              index = Math.min(i + 1, size - 1);
              break;
            }
          }
        }
      }
      return index;
    }
  }

  /**
   * Checks whether the specified values denote a default comparator key.
   */
  protected boolean isDefaultKey(int aBinFlag, int aLevel) {
    // True only for the base key of null together with level 8.
    return (aBinFlag == getLayerBaseKey(null)) && (aLevel == 8);
  }

  /**
   * Returns the sort key of the specified Layer, computing and caching it when needed.
   */
  protected ChildPosition getSortKey(ILcdLayer aLayer) {
    ChildPosition key = cache.getState(aLayer);
    if (key == null) {
      // key was not cached yet
      int contentType = getContentType(aLayer);
      int level = getLayerBaseKey(aLayer);
      // The order part is 0 unless bit flags are enabled.
      int order = useBitFlags ? LayerOrdering.getOrderKey(aLayer) : 0;
      key = new ChildPosition(level, contentType, order);
      cache.putState(aLayer, key);
    }
    return key;
  }

  /**
   * Computes content type of model.
   * @param aLayer the layer for which to retrieve the content type.
   * @return the content type of the given layer
   */
  protected int getContentType(ILcdLayer aLayer) {
    int contentType;
    if (aLayer instanceof LayerGroup) {
      contentType = contentTypeResolver.getModelContentType(aLayer.getModel());
      // A group whose own model resolves to 8 takes its children's type: one common type gives
      // that type, while mixed types or any child of type 2 give 2. For example, 3,3 gives 3 and
      // 3,5 gives 2. A group with no children keeps 8.
      if (contentType == 8) {
        int subType = Integer.MIN_VALUE;
        for (Enumeration childs = ((LayerGroup) aLayer).layers(); childs.hasMoreElements(); ) {
          contentType = getContentType((ILcdLayer) childs.nextElement());
          if (subType == Integer.MIN_VALUE) {
            subType = contentType;
          }
          if (contentType != subType || contentType == 2) {
            // mixed content type of layergroup
            contentType = 2;
            break;
          }
        }
      }
    } else {
      contentType = contentTypeResolver.getModelContentType(aLayer.getModel());
    }
    return contentType;
  }

  /**
   * Returns the base key of the given layer, used to build the sort key of a layer.
   * Called with null to obtain the default base key.
   */
  protected abstract int getLayerBaseKey(ILcdLayer aLayer);

}

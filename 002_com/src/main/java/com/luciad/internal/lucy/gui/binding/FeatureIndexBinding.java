package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.List;

import javax.swing.tree.TreeModel;

/**
 * Visual binding for feature selection.
 */
public class FeatureIndexBinding extends AbstractTreePropertyPanel {
  /**
   * A null source means no tree model and no property access; every override checks it.
   */
  private ILcdFeaturedDescriptor source;
  private int[] selectedIndices;

  /**
   * Constructor.
   *
   * @param aEnv Lucy environment, not {@code null}.
   * @param aProperties properties linked to this panel, not {@code null}.
   * @param aKeyPrefix prefix used to define the relation with the properties, not {@code null}.
   * @param aSource feature model to bind.
   * @param aSelectedIndices indices selected when the properties contain none.
   */
  public FeatureIndexBinding(ILcyLucyEnv aEnv, ALcyProperties aProperties, String aKeyPrefix, ILcdFeaturedDescriptor aSource,
                             int[] aSelectedIndices) {
    super(aEnv, aProperties, aKeyPrefix);
    source = aSource;
    selectedIndices = aSelectedIndices;
  }

  @Override
  protected void onTreeCreated() {
    if (source != null) {
      int[] features = this.getProperties().getIntArray(getStorageKeys()[0], selectedIndices);
      getTree().clearSelectedNodes();
      // Stored indices are not checked against the feature count of source.
      for (Integer i : features) {
        FeatureNode node = new FeatureNode(source, i);
        getTree().setNodeSelected(node, true);
      }
    }
  }

  @Override
  protected void refreshSelection() {
    if (source != null) {
      List selectedIndices = getTree().getSelectedNodes();
      int[] indices = new int[selectedIndices.size()];
      // Order follows the tree selection; an entry that is not a FeatureNode leaves 0 in the
      // array.
      for (int i = 0, l = selectedIndices.size(); i < l; i++) {
        if (selectedIndices.get(i) instanceof FeatureNode) {
          indices[i] = ((FeatureNode) selectedIndices.get(i)).fIndex;
        }
      }
      getProperties().c(getStorageKeys()[0], indices);
    }
  }

  @Override
  protected TreeModel createTreeModel() {
    // A null source gives a null model.
    return source != null ? new FeatureTreeModel(source) : null;
  }

  /**
   * Sets a new source dataset to bind.
   *
   * @param aSource feature source to bind.
   */
  public void setSource(ILcdFeaturedDescriptor aSource) {
    // Editing is switched off while the source and model are swapped; finally restores it even
    // when a step throws.
    boolean edits = isEditable();
    try {
      setEditable(false);
      source = aSource;
      setModel(createTreeModel());
      onTreeCreated();
    } finally {
      setEditable(edits);
    }
  }
}

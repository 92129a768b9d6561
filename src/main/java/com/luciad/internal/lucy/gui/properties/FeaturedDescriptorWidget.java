/*
 * Shows each feature of a featured descriptor as a leaf under a single root object in a tree, and
 * keeps the tree's selection in step with one int-array property that holds the indices of the
 * selected features. applyPropertiesToTree turns stored indices into FeatureNode elements to
 * select, and applyTreeToProperties turns the selected nodes back into indices.
 * setFeaturedDescriptor swaps the model and re-reads the property while listeners are switched
 * off. With a null descriptor no model is built, and both apply methods do nothing.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Widget to display an {@link ILcdFeaturedDescriptor}.
 */
public class FeaturedDescriptorWidget extends AbstractTreeProperties {

  private ILcdFeaturedDescriptor featuredDescriptor;
  /**
   * Used when the property has not been set; for example, {1, 3} selects features 1 and 3 on first
   * display.
   */
  private int[] defaultIndices;

  /**
   * Creates a widget containing all features for the supplied featured descriptor.
   *
   * @param aLucyEnv            The {@link ILcyLucyEnv} instance
   * @param aProperties         The {@link ALcyProperties} instance.
   * @param aPropertyName       The property name. The value is an array of indices of the selected features.
   * @param aFeaturedDescriptor The {@link ILcdFeaturedDescriptor} to display.
   * @param aDefaultValue       The default value for the property.
   */
  public FeaturedDescriptorWidget(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName,
                                  ILcdFeaturedDescriptor aFeaturedDescriptor, int[] aDefaultValue) {
    super(aLucyEnv, aProperties, aPropertyName);
    featuredDescriptor = aFeaturedDescriptor;
    defaultIndices = aDefaultValue;
  }

  @Override
  protected void applyPropertiesToTree() {
    if (featuredDescriptor != null) {
      // The selected-features property is the only entry of getPropertyNames, so index 0 is its
      // name.
      int[] indices = getProperties().getIntArray(getPropertyNames()[0], defaultIndices);
      getTree().clearSelection();
      for (int index : indices) {
        // A fresh node is enough, because FeatureNode equality depends only on the index, so it
        // matches the node the model handed to the tree.
        FeatureNode element = new FeatureNode(featuredDescriptor, index);
        getTree().setSelected(element, true);
      }
    }
  }

  @Override
  protected void applyTreeToProperties() {
    if (featuredDescriptor != null) {
      List<Object> selection = getTree().getSelectedObjects();
      // The array has one slot per selected object, in selection order; for example, selecting
      // features 4 and 1 in that order stores {4, 1}.
      int[] indices = new int[selection.size()];
      int selectionSize = selection.size();
      for (int i = 0; i < selectionSize; i++) {
        Object object = selection.get(i);
        if (object instanceof FeatureNode) {
          FeatureNode element = (FeatureNode) object;
          indices[i] = element.fIndex;
        }
      }
      getProperties().putIntArray(getPropertyNames()[0], indices);
    }
  }

  @Override
  protected TreeModel createTreeModel() {
    return featuredDescriptor != null ? new FeatureTreeModel(featuredDescriptor) : null;
  }

  /**
   * Changes the {@link ILcdFeaturedDescriptor}.
   */
  public void setFeaturedDescriptor(ILcdFeaturedDescriptor aFeaturedDescriptor) {
    // The previous listener state is saved and restored in the finally block, so nesting this call
    // inside another disabled section does not switch listeners back on too early.
    boolean active = areListenersEnabled();
    try {
      setListenersEnabled(false);
      featuredDescriptor = aFeaturedDescriptor;
      // The model must be replaced before the property is re-applied, since the selection refers
      // to nodes of the new descriptor.
      setTreeModel(createTreeModel());
      applyPropertiesToTree();
    } finally {
      setListenersEnabled(active);
    }
  }

  /**
   * A two-level model: a private sentinel root whose children are built on demand, one per feature
   * index, with no deeper levels.
   */
  private static class FeatureTreeModel implements TreeModel {
    private ILcdFeaturedDescriptor descriptor;
    /**
     * A copy-on-write list lets listeners be added or removed while an event is being delivered
     * without disturbing the iteration.
     */
    private CopyOnWriteArrayList<TreeModelListener> listeners = new CopyOnWriteArrayList<>();
    private Object rootNode = new Object();

    private FeatureTreeModel(ILcdFeaturedDescriptor aDescriptor) {
      descriptor = aDescriptor;
    }

    @Override
    public Object getRoot() {
      return rootNode;
    }

    @Override
    public Object getChild(Object parent, int index) {
      if (parent == rootNode) {
        return new FeatureNode(descriptor, index);
      }
      return null;
    }

    @Override
    public int getChildCount(Object parent) {
      if (parent == rootNode) {
        return descriptor.getFeatureCount();
      }
      return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
      // Every node except the root is a leaf, which keeps the tree flat.
      return node != rootNode;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
      for (Iterator<TreeModelListener> it = listeners.iterator(); it.hasNext(); ) {
        TreeModelListener treeModelListener = it.next();
        treeModelListener.treeNodesChanged(new TreeModelEvent(this,
                                                              path.getParentPath(),
                                                              new int[]{
                                                                getIndexOfChild(path
                                                                                  .getParentPath()
                                                                                  .getLastPathComponent(),
                                                                                path.getLastPathComponent())
                                                              },
                                                              new Object[]{path.getLastPathComponent()}));
      }
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
      if ((parent == rootNode) && (child instanceof FeatureNode)) {
        // The child's position equals its feature index, matching getChild; any other pair gives
        // -1.
        return ((FeatureNode) child).fIndex;
      }
      return -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
      listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
      listeners.remove(l);
    }
  }

  /**
   * Tree element for one feature: toString supplies the display text, while equals and hashCode
   * use the index alone.
   */
  private static class FeatureNode {
    private String featureName;
    private int fIndex;

    public FeatureNode(ILcdFeaturedDescriptor aDescriptor, int aIndex) {
      featureName = aDescriptor.getFeatureName(aIndex);
      fIndex = aIndex;
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof FeatureNode && fIndex == ((FeatureNode) obj).fIndex;
    }

    @Override
    public int hashCode() {
      return fIndex;
    }

    @Override
    public String toString() {
      return featureName;
    }
  }
}

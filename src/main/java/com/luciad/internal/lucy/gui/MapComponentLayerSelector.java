/*
 * Builds a panel on first use: a combo box of map components above a scroll pane holding a JTree
 * of the chosen component's layers. Choosing a map rebuilds the tree and resets the selected
 * layers to empty. Selecting nodes collects their layers and publishes them through a
 * PropertyChangeSupport as "selectedLayers". getMapComponents2 and createLayerTree are hooks a
 * subclass can override. Both run during the first getComponent call, which selectMapComponent and
 * getSelectedMapComponent also trigger.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel to choose layers of a map component: a combo box offers the map components, and a tree
 * shows the layers of the chosen one. Changes of the chosen layers are published as the bound
 * property "selectedLayers" (a List of ILcdLayer).
 */
public class MapComponentLayerSelector {

  public static final String SELECTED_LAYERS_PROPERTY = "selectedLayers";

  private final ILcyLucyEnv fLucyEnv;
  private final String fTitle;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * These four fields stay null until getComponent builds the panel; methods that use them call
   * getComponent first.
   */
  private JPanel fComponent;
  private JComboBox<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> fMapComboBox;
  private JScrollPane fTreeScrollPane;
  private JTree fTree;
  /**
   * Never null, and always an unmodifiable copy; it starts as the shared empty list.
   */
  private List<ILcdLayer> fSelectedLayers = Collections.emptyList();

  /**
   * @param aLucyEnv the Lucy back-end, which holds the map components
   * @param aTitle   the text shown before the map components
   */
  public MapComponentLayerSelector(ILcyLucyEnv aLucyEnv, String aTitle) {
    fLucyEnv = aLucyEnv;
    fTitle = aTitle;
  }

  /**
   * @return the panel holding the map component chooser and the layer tree. It is created on the
   * first call, so that subclasses can supply the map components and trees.
   */
  public JComponent getComponent() {
    if (fComponent == null) {
      createComponent();
    }
    return fComponent;
  }

  private void createComponent() {
    fMapComboBox = new JComboBox<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>();
    // The combo is filled before its action listener is attached, so adding items does not run
    // updateTree. The call at the end of this method builds the first tree instead.
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : getMapComponents2(fLucyEnv)) {
      fMapComboBox.addItem(mapComponent);
    }
    fMapComboBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> aList, Object aValue, int aIndex, boolean aSelected, boolean aHasFocus) {
        // Shows the map name instead of the component's toString; other values, such as null for
        // an empty combo, pass through unchanged.
        Object text = aValue instanceof ILcyGenericMapComponent ? ((ILcyGenericMapComponent) aValue).getMapName() : aValue;
        return super.getListCellRendererComponent(aList, text, aIndex, aSelected, aHasFocus);
      }
    });
    // Every action event rebuilds the tree, which also clears the selected layers.
    fMapComboBox.addActionListener(e -> updateTree());

    JPanel north = new JPanel(new BorderLayout(5, 0));
    north.add(new JLabel(fTitle), BorderLayout.WEST);
    north.add(fMapComboBox, BorderLayout.CENTER);

    fTreeScrollPane = new JScrollPane();
    fTreeScrollPane.setPreferredSize(new Dimension(300, 250));

    fComponent = new JPanel(new BorderLayout(0, 5));
    fComponent.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    fComponent.add(north, BorderLayout.NORTH);
    fComponent.add(fTreeScrollPane, BorderLayout.CENTER);
    // Builds the tree for the initially selected item. With no map components the selection is
    // null and the scroll pane stays empty. No event fires here: the old and new selections are
    // both empty lists, which are equal, and PropertyChangeSupport skips equal values.
    updateTree();
  }

  private void updateTree() {
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = getSelectedMapComponent();
    // A null tree leaves the scroll pane empty.
    fTree = mapComponent != null ? createLayerTree(mapComponent) : null;
    fTreeScrollPane.setViewportView(fTree);
    setSelectedLayers(Collections.<ILcdLayer>emptyList());
  }

  /**
   * @return the map components offered by this panel: by default all map components of the
   * Lucy back-end.
   */
  protected List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getMapComponents2(ILcyLucyEnv aLucyEnv) {
    // Read only once, when the panel is built, so map components added later do not appear in the
    // combo.
    return aLucyEnv.getCombinedMapManager().getMapComponents();
  }

  /**
   * Creates the tree that shows the layers of the given map component. Selecting layers in the
   * tree updates the selected layers of this panel.
   */
  protected JTree createLayerTree(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // The root holds the map name but is hidden. For a tree-layered view, the layers of its root
    // node become the top-level rows. A view that is neither tree-layered nor layered gives an
    // empty tree.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(aMapComponent.getMapName());
    ILcdView view = aMapComponent.getMainView();
    if (view instanceof ILcdTreeLayered) {
      addChildren(((ILcdTreeLayered) view).getRootNode(), root);
    } else if (view instanceof ILcdLayered) {
      addChildren((ILcdLayered) view, root);
    }
    final JTree tree = new JTree(new DefaultTreeModel(root));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded,
                                                    boolean aLeaf, int aRow, boolean aHasFocus) {
        Object userObject = ((DefaultMutableTreeNode) aValue).getUserObject();
        Object text = userObject instanceof ILcdLayer ? ((ILcdLayer) userObject).getLabel() : userObject;
        return super.getTreeCellRendererComponent(aTree, text, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
      }
    });
    // getRowCount grows as rows expand, so the loop also reaches rows revealed by earlier
    // expansions and ends with every node expanded.
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
    // Each selection change rebuilds the list from all selected paths. Nodes whose user object is
    // not a layer are skipped.
    tree.addTreeSelectionListener(e -> {
      List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
      TreePath[] paths = tree.getSelectionPaths();
      if (paths != null) {
        for (TreePath path : paths) {
          Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
          if (userObject instanceof ILcdLayer) {
            layers.add((ILcdLayer) userObject);
          }
        }
      }
      setSelectedLayers(layers);
    });
    return tree;
  }

  /**
   * Adds the layers of the given layered to the tree node, top-most layer first, as a layer
   * control shows them.
   */
  private static void addChildren(ILcdLayered aLayered, DefaultMutableTreeNode aTreeNode) {
    // Walks from the last index down to 0, so layers [a, b, c] become children c, b, a. Nested
    // layer tree nodes recurse in the same order.
    for (int i = aLayered.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = aLayered.getLayer(i);
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(layer);
      aTreeNode.add(child);
      if (layer instanceof ILcdLayerTreeNode) {
        addChildren((ILcdLayerTreeNode) layer, child);
      }
    }
  }

  /**
   * Chooses the given map component, when this panel offers it.
   */
  public void selectMapComponent(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // The combo ignores a component it does not hold, so such a call leaves both the selection and
    // the tree unchanged.
    getComponent();
    fMapComboBox.setSelectedItem(aMapComponent);
  }

  @SuppressWarnings("unchecked")
  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getSelectedMapComponent() {
    getComponent();
    return (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>) fMapComboBox.getSelectedItem();
  }

  /**
   * @return the layers chosen in the tree.
   */
  public List<ILcdLayer> getSelectedLayers() {
    return fSelectedLayers;
  }

  private void setSelectedLayers(List<ILcdLayer> aLayers) {
    List<ILcdLayer> old = fSelectedLayers;
    // The list is copied and wrapped, so neither callers nor later changes to aLayers can alter
    // it. An event fires only when the new list differs from the old one.
    fSelectedLayers = Collections.unmodifiableList(new ArrayList<ILcdLayer>(aLayers));
    fPropertyChangeSupport.firePropertyChange(SELECTED_LAYERS_PROPERTY, old, fSelectedLayers);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }
}

/*
 * Keeps a layer tree and a map component's selected layers in sync in both directions. Tree
 * selection events push layers to the map, and the map's selectedLayersAsList events are turned
 * into tree paths. A flag stops each update from bouncing back to its source. A tree model
 * listener selects newly inserted layers when asked to and re-applies the map selection after
 * structure changes. A mouse listener opens the popup menu on the tree.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Panel that shows the layers of a map component in a tree (a layer list or a layer tree). The
 * selection of the tree and the selected layers of the map component follow each other, a layer
 * that is added to the tree can be selected at once, and the popup menu is shown on the tree.
 *
 * @param <S> the type of the view of the map component
 * @param <T> the type of the layers of the map component
 */
public class GenericMapLayerControl<S extends ILcdView, T extends ILcdLayer> extends JPanel {

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<S, T> mapComponent;
  /**
   * When true, the first inserted layer of each tree insertion event becomes the selection.
   */
  private final boolean selectNewLayer;
  private final JTree tree;
  private ILcyPopupMenu popupMenu;
  /**
   * Set while one side of the selection is updated from the other, so the change does not come
   * back.
   */
  private boolean updatingSelection = false;

  public GenericMapLayerControl(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<S, T> aMapComponent, boolean aSelectNewLayer,
                                JTree aTree, ILcyPopupMenu aPopupMenu, String aName) {
    super(new BorderLayout());
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    selectNewLayer = aSelectNewLayer;
    tree = aTree;
    popupMenu = aPopupMenu;
    setName(aName);
    setOpaque(false);
    add(new JScrollPane(tree), BorderLayout.CENTER);

    tree.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent aEvent) {
        treeSelectionChanged();
      }
    });
    tree.getModel().addTreeModelListener(new NewLayerSelector());
    tree.addMouseListener(new PopupMenuTrigger());
    mapComponent.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("selectedLayersAsList".equals(aEvent.getPropertyName())) {
          mapSelectionChanged();
        }
      }
    });
    // Applies the map's current selection to the tree once at construction, before any change
    // event arrives.
    mapSelectionChanged();
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  public JTree getTree() {
    return tree;
  }

  public boolean isSelectNewLayer() {
    return selectNewLayer;
  }

  public ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * Sets the popup menu that is shown on the tree; null shows none.
   */
  public void setPopupMenu(ILcyPopupMenu aPopupMenu) {
    ILcyPopupMenu old = popupMenu;
    popupMenu = aPopupMenu;
    firePropertyChange("popupMenu", old, aPopupMenu);
  }

  @SuppressWarnings("unchecked")
  private void treeSelectionChanged() {
    if (updatingSelection) {
      return;
    }
    List<T> layers = new ArrayList<T>();
    // getSelectionPaths returns null when nothing is selected; that gives an empty list, which
    // clears the map selection.
    TreePath[] paths = tree.getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        Object node = path.getLastPathComponent();
        // The root node is the view or its root layer node, not a layer of the list.
        if (node instanceof ILcdLayer && path.getPathCount() > 1) {
          // Unchecked cast: any ILcdLayer node is taken to be of the map component's layer type.
          layers.add((T) node);
        }
      }
    }
    // If setSelectedLayersAsList fires selectedLayersAsList, the flag makes mapSelectionChanged
    // return at once instead of selecting in the tree again.
    updatingSelection = true;
    try {
      mapComponent.setSelectedLayersAsList(layers);
    } finally {
      // Cleared in finally even if the map throws, so later changes still sync.
      updatingSelection = false;
    }
  }

  private void mapSelectionChanged() {
    if (updatingSelection) {
      return;
    }
    // A null list is treated like an empty one.
    List<T> selected = mapComponent.getSelectedLayersAsList();
    List<TreePath> paths = new ArrayList<TreePath>();
    if (selected != null) {
      for (T layer : selected) {
        TreePath path = findPath(new TreePath(tree.getModel().getRoot()), layer);
        // Selected layers that are not found in the tree are left out of the tree selection.
        if (path != null) {
          paths.add(path);
        }
      }
    }
    updatingSelection = true;
    try {
      // An empty array clears the tree selection, and the flag keeps the resulting tree event from
      // being sent back to the map.
      tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
    } finally {
      updatingSelection = false;
    }
  }

  /**
   * Depth-first search of the node in the tree model, below the given path.
   */
  private TreePath findPath(TreePath aParentPath, Object aNode) {
    // Nodes are compared by identity, and the first match in depth-first order wins. For root,
    // group and layer, the result is the path [root, group, layer]. Each call may visit every
    // node, so a selection of n layers can cost n walks of the tree.
    Object parent = aParentPath.getLastPathComponent();
    if (parent == aNode) {
      return aParentPath;
    }
    int count = tree.getModel().getChildCount(parent);
    for (int i = 0; i < count; i++) {
      TreePath found = findPath(aParentPath.pathByAddingChild(tree.getModel().getChild(parent, i)), aNode);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Selects a layer that is inserted in the tree model, when new layers are to be selected.
   */
  private class NewLayerSelector implements TreeModelListener {
    @Override
    public void treeNodesInserted(TreeModelEvent aEvent) {
      Object[] children = aEvent.getChildren();
      // Only the first inserted child is looked at, and only when it is a layer, so a batch of
      // inserted layers selects just the first one.
      if (!selectNewLayer || children == null || children.length == 0 || !(children[0] instanceof ILcdLayer)) {
        return;
      }
      TreePath path = aEvent.getTreePath().pathByAddingChild(children[0]);
      // This selection goes through treeSelectionChanged, so the map's selected layers follow it.
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
    }

    @Override
    public void treeNodesChanged(TreeModelEvent aEvent) {
      // a changed node keeps its place in the selection
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent aEvent) {
      // the tree drops removed nodes from its selection itself
    }

    @Override
    public void treeStructureChanged(TreeModelEvent aEvent) {
      // Re-applies the map's selection to the rebuilt nodes.
      mapSelectionChanged();
    }
  }

  /**
   * Shows the popup menu on the tree; a click on a layer that is not selected selects it first.
   */
  private class PopupMenuTrigger extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent aEvent) {
      // Both press and release are checked because platforms differ in which of the two is the
      // popup trigger.
      showPopup(aEvent);
    }

    @Override
    public void mouseReleased(MouseEvent aEvent) {
      showPopup(aEvent);
    }

    private void showPopup(MouseEvent aEvent) {
      if (!aEvent.isPopupTrigger() || popupMenu == null) {
        return;
      }
      TreePath path = tree.getPathForLocation(aEvent.getX(), aEvent.getY());
      // A popup click on an unselected layer replaces the selection with that layer. A popup click
      // inside a multiple selection keeps the selection, and a click on empty space leaves it
      // unchanged.
      if (path != null && !tree.isPathSelected(path)) {
        tree.setSelectionPath(path);
      }
      // Shown at the mouse location, relative to the tree.
      popupMenu.show(tree, aEvent.getX(), aEvent.getY());
    }
  }
}

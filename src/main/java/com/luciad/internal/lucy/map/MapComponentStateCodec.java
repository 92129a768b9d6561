/*
 * Saves and restores which layer nodes are expanded in the layer tree of a map component's
 * "layerTreeControl". Encoding walks the JTree from its root, keeps the expanded layer tree nodes
 * that the workspace codec can reference, and stores their references under one key. Decoding
 * turns the references back into nodes on the calling thread. It then finds each node by identity
 * in the tree model and expands it later on the event dispatch thread.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.ILcdLayerTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Stores and restores which layer tree nodes are expanded in the layer tree control (the
 * {@link GenericMapLayerControl} named "layerTreeControl") of a map component.
 */
public final class MapComponentStateCodec {

  private static final String LAYER_TREE_CONTROL_NAME = "layerTreeControl";
  private static final String EXPANDED_LAYERS_KEY = "expandedLayers";

  private MapComponentStateCodec() {
  }

  /**
   * Writes references to the expanded layer tree nodes of the layer tree control of the map
   * component; nothing is written when it has no such control or no node is expanded.
   */
  public static void encodeState(ILcyGenericMapComponent aMapComponent, ALcyProperties aPropertiesSFCT, ALcyWorkspaceCodec aWSCodec) throws IOException {
    JTree tree = findLayerTree(aMapComponent);
    if (tree == null) {
      return;
    }
    List<Object> expanded = new ArrayList<Object>();
    // The references are stored in depth-first pre-order of the tree, so parent nodes come before
    // their children.
    collectExpandedNodes(tree, new TreePath(tree.getModel().getRoot()), expanded);
    List<String> references = new ArrayList<String>();
    for (Object node : expanded) {
      // Nodes the codec cannot reference, or that encode to null, are left out without any
      // warning, and their expansion is not restored.
      if (aWSCodec.canEncodeReference(node)) {
        String reference = aWSCodec.encodeReference(node);
        if (reference != null) {
          references.add(reference);
        }
      }
    }
    // Nothing is written when no reference is left, so decodeState then reads null and does
    // nothing.
    if (!references.isEmpty()) {
      aPropertiesSFCT.putStringArray(EXPANDED_LAYERS_KEY, references.toArray(new String[references.size()]));
    }
  }

  /**
   * Expands the layer tree nodes stored by {@link #encodeState} in the layer tree control of the
   * map component.
   */
  public static void decodeState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // The tree is looked up even when nothing was stored, and decoding stops when either is
    // missing.
    String[] references = aProperties.getStringArray(EXPANDED_LAYERS_KEY, null);
    final JTree tree = findLayerTree(aMapComponent);
    if (references == null || tree == null) {
      return;
    }
    final List<Object> nodes = new ArrayList<Object>();
    for (String reference : references) {
      try {
        Object node = aWSCodec.decodeReference(reference);
        if (node != null) {
          nodes.add(node);
        }
      } catch (TLcyWorkspaceAbortedException e) {
        throw e;
      } catch (IOException e) {
        aWSCodec.getLogListener().warn(MapComponentStateCodec.class, "Cannot restore expanded layer node[" + reference + "]: " + e.getMessage());
      }
    }
    // Expansion is deferred to the event dispatch thread, where the layer nodes decoded above can
    // already be in the tree model. A node that cannot be found there at that time is skipped.
    TLcdAWTUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        for (Object node : nodes) {
          TreePath path = findPath(tree.getModel(), new TreePath(tree.getModel().getRoot()), node);
          if (path != null) {
            tree.expandPath(path);
          }
        }
      }
    });
  }

  private static JTree findLayerTree(ILcyGenericMapComponent aMapComponent) {
    List<GenericMapLayerControl> controls = new ArrayList<GenericMapLayerControl>();
    // The layer control component is searched before the map component, so a matching control
    // found there is used first.
    collectLayerControls(aMapComponent.getLayerControlComponent(), controls);
    collectLayerControls(aMapComponent.getComponent(), controls);
    for (GenericMapLayerControl control : controls) {
      // The first control with the right name and a tree wins; controls with other names are
      // ignored.
      if (LAYER_TREE_CONTROL_NAME.equals(control.getName()) && control.getTree() != null) {
        return control.getTree();
      }
    }
    return null;
  }

  private static void collectLayerControls(Component aComponent, List<GenericMapLayerControl> aControlsSFCT) {
    // The search does not go into a GenericMapLayerControl it has found, so controls nested inside
    // one are not collected.
    if (aComponent instanceof GenericMapLayerControl) {
      aControlsSFCT.add((GenericMapLayerControl) aComponent);
    } else if (aComponent instanceof Container) {
      for (Component child : ((Container) aComponent).getComponents()) {
        collectLayerControls(child, aControlsSFCT);
      }
    }
  }

  private static void collectExpandedNodes(JTree aTree, TreePath aPath, List<Object> aNodesSFCT) {
    Object node = aPath.getLastPathComponent();
    // The root itself is always shown expanded; only the layer nodes below it count.
    if (aPath.getPathCount() > 1 && node instanceof ILcdLayerTreeNode && aTree.isExpanded(aPath)) {
      aNodesSFCT.add(node);
    }
    TreeModel model = aTree.getModel();
    // All children are visited whether or not their parent is expanded, so an expanded node under
    // a collapsed parent is still recorded.
    for (int i = 0; i < model.getChildCount(node); i++) {
      collectExpandedNodes(aTree, aPath.pathByAddingChild(model.getChild(node, i)), aNodesSFCT);
    }
  }

  private static TreePath findPath(TreeModel aModel, TreePath aPath, Object aNode) {
    Object node = aPath.getLastPathComponent();
    // Nodes are compared by identity, and the first match in a depth-first search is returned, or
    // null when the node is not in the model.
    if (node == aNode) {
      return aPath;
    }
    for (int i = 0; i < aModel.getChildCount(node); i++) {
      TreePath found = findPath(aModel, aPath.pathByAddingChild(aModel.getChild(node, i)), aNode);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}

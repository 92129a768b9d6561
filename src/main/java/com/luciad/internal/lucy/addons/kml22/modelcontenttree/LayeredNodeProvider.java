/*
 * Serves a Swing TreeModel that is built lazily from the layered. The children of a node are
 * created on first request and cached per parent node, and lookups depend on
 * TLcyKML22TreeModelObject equality. Layer events clear the cache and become tree events, while
 * each KML layer's dynamic model gets a container listener that drops all non-root entries and
 * signals a structure change below that layer's node. Layer listeners are attached when the root's
 * children are built and removed once their layer no longer appears.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.model.feature.TLcdKML22NetworkLink;
import com.luciad.lucy.addons.kml22.TLcyKML22TreeModelObject;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the KML contents of a layered view, in painting order: below the root (the layered),
 * one node per layer of a renderable KML model, holding its dynamic model; below a dynamic model the
 * dynamic models of its containers and network links and the features of its container. Every node
 * below the root is a {@link TLcyKML22TreeModelObject}.
 */
public class LayeredNodeProvider implements TreeModel {

  private final ILcdLayered fLayered;
  private final List<TreeModelListener> fListeners = new CopyOnWriteArrayList<>();
  /**
   * Cache of child lists keyed by parent node; it is cleared or pruned whenever the layered or a
   * KML container changes.
   */
  private final Map<Object, List<Object>> fChildren = new HashMap<>();
  /**
   * One container listener per KML layer, kept so that it can be removed when the layer leaves the
   * tree.
   */
  private final Map<ILcdLayer, ILcdModelContainerListener> fLayerListeners = new HashMap<>();

  public LayeredNodeProvider(ILcdLayered aLayered) {
    fLayered = aLayered;
    aLayered.addLayeredListener((ILcdLayeredListener) this::layeredStateChanged);
  }

  @Override
  public Object getRoot() {
    return fLayered;
  }

  @Override
  public Object getChild(Object aParent, int aIndex) {
    return children(aParent).get(aIndex);
  }

  @Override
  public int getChildCount(Object aParent) {
    return children(aParent).size();
  }

  @Override
  public boolean isLeaf(Object aNode) {
    // Only the root and dynamic-model nodes can have children; features and any other objects are
    // leaves.
    return aNode != fLayered && !(((TLcyKML22TreeModelObject) aNode).getTreeModelObject() instanceof TLcdKML22DynamicModel);
  }

  @Override
  public int getIndexOfChild(Object aParent, Object aChild) {
    return aParent == null || aChild == null ? -1 : children(aParent).indexOf(aChild);
  }

  @Override
  public void valueForPathChanged(TreePath aPath, Object aNewValue) {
    throw new IllegalArgumentException("The KML contents tree cannot be edited");
  }

  @Override
  public void addTreeModelListener(TreeModelListener aListener) {
    fListeners.add(aListener);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener aListener) {
    fListeners.remove(aListener);
  }

  private List<Object> children(Object aParent) {
    // Builds the list on the first request and reuses it until a change clears the cache.
    return fChildren.computeIfAbsent(aParent, this::createChildren);
  }

  private List<Object> createChildren(Object aParent) {
    List<Object> children = new ArrayList<>();
    if (aParent == fLayered) {
      for (int i = 0; i < fLayered.layerCount(); i++) {
        ILcdLayer layer = fLayered.getLayer(i);
        // Only layers with a renderable KML model appear, and their node holds the delegate
        // dynamic model rather than the layer's own model.
        if (layer.getModel() instanceof TLcdKML22RenderableModel) {
          TLcdKML22DynamicModel model = ((TLcdKML22RenderableModel) layer.getModel()).getDelegateModel();
          // Attached once per layer, the first time the root's children are built after the layer
          // appears.
          fLayerListeners.computeIfAbsent(layer, aLayer -> listenTo(aLayer, model));
          children.add(new TLcyKML22TreeModelObject(view(), layer, model));
        }
      }
      return children;
    }
    TLcyKML22TreeModelObject parent = (TLcyKML22TreeModelObject) aParent;
    if (parent.getTreeModelObject() instanceof TLcdKML22DynamicModel) {
      TLcdKML22DynamicModel model = (TLcdKML22DynamicModel) parent.getTreeModelObject();
      for (int i = 0; i < model.modelCount(); i++) {
        children.add(new TLcyKML22TreeModelObject(view(), parent.getLayer(), model.getModel(i)));
      }
      ILcdModelTreeNode container = model.getKMLModel();
      for (Enumeration<?> elements = container.elements(); elements.hasMoreElements(); ) {
        Object element = elements.nextElement();
        // Network link elements are skipped here, so they are not listed as plain features.
        if (!(element instanceof TLcdKML22NetworkLink)) {
          children.add(new TLcyKML22TreeModelObject(view(), parent.getLayer(), element));
        }
      }
    }
    return children;
  }

  private ILcdView view() {
    return fLayered instanceof ILcdView ? (ILcdView) fLayered : null;
  }

  /**
   * Redraws the subtree of a layer when the containers of its dynamic model change (a network link
   * has loaded its document).
   */
  private ILcdModelContainerListener listenTo(ILcdLayer aLayer, TLcdKML22DynamicModel aModel) {
    // Equal to the node the root lists for this layer, so it can end the path of the structure
    // event.
    TLcyKML22TreeModelObject node = new TLcyKML22TreeModelObject(view(), aLayer, aModel);
    ILcdModelContainerListener listener = aEvent -> containerChanged(node);
    aModel.addHierarchyModelContainerListener(listener);
    return listener;
  }

  private void containerChanged(TLcyKML22TreeModelObject aLayerNode) {
    // Drops every cached list except the root's, so all nested content is rebuilt on the next
    // request while the root's layer list stays.
    fChildren.keySet().removeIf(aNode -> aNode != fLayered);
    TreeModelEvent event = new TreeModelEvent(this, new Object[]{fLayered, aLayerNode});
    for (TreeModelListener listener : fListeners) {
      listener.treeStructureChanged(event);
    }
  }

  /**
   * Drops the cached children and tells the listeners: a removed KML layer as a removal of its node,
   * any other change of the KML layers as a new structure below the root.
   */
  private void layeredStateChanged(TLcdLayeredEvent aEvent) {
    // The root's list before the change, or an empty list if it was never requested.
    List<Object> before = fChildren.containsKey(fLayered) ? fChildren.get(fLayered) : Collections.emptyList();
    fChildren.clear();
    // Rebuilding the root's list here also attaches listeners to newly added KML layers.
    List<Object> after = children(fLayered);
    for (ILcdLayer layer : new ArrayList<>(fLayerListeners.keySet())) {
      // A layer that is no longer in the root's list loses its container listener, and its entry
      // is removed in the same step.
      if (!after.contains(new TLcyKML22TreeModelObject(view(), layer, ((TLcdKML22RenderableModel) layer.getModel()).getDelegateModel()))) {
        ((TLcdKML22RenderableModel) layer.getModel()).getDelegateModel().removeHierarchyModelContainerListener(fLayerListeners.remove(layer));
      }
    }
    int removed = -1;
    // Finds the former index of the removed layer, only for LAYER_REMOVED events; if several
    // match, the last one wins.
    for (int i = 0; i < before.size() && aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED; i++) {
      removed = ((TLcyKML22TreeModelObject) before.get(i)).getLayer() == aEvent.getLayer() ? i : removed;
    }
    Object[] root = {fLayered};
    for (TreeModelListener listener : fListeners) {
      // A found removal is reported as one removed node with the old child count. Otherwise, a
      // change in the root's list becomes a structure change, and an unchanged list sends nothing.
      if (removed >= 0) {
        listener.treeNodesRemoved(new ChildCountTreeModelEvent(this, root, new int[]{removed}, new Object[]{before.get(removed)}, before.size()));
      } else if (!before.equals(after)) {
        listener.treeStructureChanged(new TreeModelEvent(this, root));
      }
    }
  }
}

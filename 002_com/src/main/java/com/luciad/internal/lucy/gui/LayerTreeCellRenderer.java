package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.map.action.MapLayerButtonPanelAction;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;

/**
 * Cell renderer of the layers of a map layer control. The check box shows the visibility of the
 * layer and changes it through the visibility action of the layer control (so the change can be
 * undone); it is disabled for layers that one of the layer filters rejects. Optionally the label
 * shows the path of the layer in the layer tree, e.g. "Group/Sub group/Layer".
 */
public class LayerTreeCellRenderer extends TLcdLayerTreeNodeCellRenderer {

  private static final String PATH_SEPARATOR = "/";

  private final ILcdGXYView view;
  private final boolean showPathToRoot;
  private final MapLayerButtonPanelAction visibilityAction;
  private final List<ILcdFilter<ILcdGXYLayer>> layerFilters = new ArrayList<ILcdFilter<ILcdGXYLayer>>();

  /**
   * @param aView             the view whose layers are rendered
   * @param aShowPathToRoot   whether the label shows the path of the layer in the layer tree
   * @param aVisibilityAction the action that changes the visibility of layers, null to change it
   *                          directly
   */
  public LayerTreeCellRenderer(ILcdGXYView aView, boolean aShowPathToRoot, MapLayerButtonPanelAction aVisibilityAction) {
    super(aView);
    view = aView;
    showPathToRoot = aShowPathToRoot;
    visibilityAction = aVisibilityAction;
  }

  /**
   * Adds a filter: the check box is enabled only for layers that every filter accepts.
   */
  public void addLayerFilter(ILcdFilter<ILcdGXYLayer> aLayerFilter) {
    layerFilters.add(aLayerFilter);
  }

  public void removeLayerFilter(ILcdFilter<ILcdGXYLayer> aLayerFilter) {
    layerFilters.remove(aLayerFilter);
  }

  private boolean isAccepted(ILcdLayer aLayer) {
    if (!(aLayer instanceof ILcdGXYLayer)) {
      return layerFilters.isEmpty();
    }
    for (ILcdFilter<ILcdGXYLayer> filter : layerFilters) {
      if (!filter.accept((ILcdGXYLayer) aLayer)) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected void updateLayerFromRenderer(ILcdLayer aLayer) {
    if (visibilityAction != null && aLayer instanceof ILcdGXYLayer && !TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)) {
      visibilityAction.setLayers(Collections.singletonList((ILcdGXYLayer) aLayer));
      visibilityAction.setActive(getCheckBox().isSelected());
    } else {
      super.updateLayerFromRenderer(aLayer);
    }
  }

  @Override
  protected void updateRendererFromLayer(JTree aTree, ILcdLayer aLayer, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow,
                                         boolean aHasFocus) {
    super.updateRendererFromLayer(aTree, aLayer, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
    getCheckBox().setEnabled(isAccepted(aLayer));
    if (showPathToRoot) {
      getLabel().setText(createPathLabel(aLayer));
    }
  }

  /**
   * Returns the labels of the layer tree nodes above the layer (the root excluded) and of the layer
   * itself, separated by "/".
   */
  private String createPathLabel(ILcdLayer aLayer) {
    ILcdLayerTreeNode root = view.getRootNode();
    StringBuilder label = new StringBuilder(aLayer.getLabel());
    ILcdLayerTreeNode parent = TLcdLayerTreeNodeUtil.getParent(aLayer, root);
    while (parent != null && parent != root) {
      label.insert(0, parent.getLabel() + PATH_SEPARATOR);
      parent = TLcdLayerTreeNodeUtil.getParent(parent, root);
    }
    return label.toString();
  }
}

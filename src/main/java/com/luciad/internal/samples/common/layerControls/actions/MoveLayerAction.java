package com.luciad.internal.samples.common.layerControls.actions;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves the layers this action works on within their parent: one position up or down, or to the
 * top or bottom. The command is one of "Top", "Bottom", "Up" and "Down" (matched by prefix).
 * A higher index in a layered is painted on top, so "Up" raises the index of a layer.
 */
public class MoveLayerAction extends AbstractLayerTreeAction {

  public static final String MOVE_TOP = "Top";
  public static final String MOVE_BOTTOM = "Bottom";
  public static final String MOVE_UP = "Up";
  public static final String MOVE_DOWN = "Down";

  private final String fMoveCommand;

  /**
   * The parent of each layer of this action, found when the layers are set.
   */
  private final Map<ILcdLayer, ILcdLayered> fParents = new HashMap<ILcdLayer, ILcdLayered>();

  public MoveLayerAction(ILcdLayered aLayered, String aMoveCommand) {
    super(aLayered);
    fMoveCommand = aMoveCommand;
    setName(aMoveCommand);
    setShortDescription("Move layer " + aMoveCommand);
    if (aMoveCommand.startsWith(MOVE_UP)) {
      setIcon(new TLcdGUIIcon((short) 71));
    } else if (aMoveCommand.startsWith(MOVE_DOWN)) {
      setIcon(new TLcdGUIIcon((short) 73));
    }
  }

  public String getMoveCommand() {
    return fMoveCommand;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    ILcdLayerTreeNode rootNode = getRootNode();
    ArrayList<ILcdLayer> layers = new ArrayList<ILcdLayer>();
    for (ILcdLayer layer : getLayers()) {
      if (isUpward() ? canMoveUp(rootNode, layer) : canMoveDown(rootNode, layer)) {
        layers.add(layer);
      }
    }
    // Upward moves start with the top-most layer, downward moves with the bottom-most one, so
    // that the moved layers keep their relative order. Moves to the top or bottom go the other
    // way round: the last layer moved ends up at the extreme position.
    Collections.sort(layers, new Comparator<ILcdLayer>() {
      @Override
      public int compare(ILcdLayer aLayer1, ILcdLayer aLayer2) {
        return Integer.compare(indexOf(aLayer1), indexOf(aLayer2));
      }
    });
    boolean topFirst = fMoveCommand.startsWith(MOVE_UP) || fMoveCommand.startsWith(MOVE_BOTTOM);
    if (topFirst) {
      Collections.reverse(layers);
    }
    moveLayers(layers, rootNode);
    resetState();
    setEnabled(!getLayers().isEmpty() && isEnabledFor(getLayers()));
  }

  /**
   * Moves the given layers, sorted in the order in which they should be moved.
   *
   * @param aSortedLayers the layers to move
   * @param aRootNode     the root node of the layered, or <code>null</code> if it is no layer tree
   */
  protected void moveLayers(ArrayList<ILcdLayer> aSortedLayers, ILcdLayerTreeNode aRootNode) {
    for (ILcdLayer layer : aSortedLayers) {
      ILcdLayered parent = getParent(aRootNode, layer);
      if (parent == null) {
        continue;
      }
      int index = parent.indexOf(layer);
      int newIndex;
      if (fMoveCommand.startsWith(MOVE_TOP)) {
        newIndex = parent.layerCount() - 1;
      } else if (fMoveCommand.startsWith(MOVE_BOTTOM)) {
        newIndex = 0;
      } else if (fMoveCommand.startsWith(MOVE_UP)) {
        newIndex = index + 1;
      } else {
        newIndex = index - 1;
      }
      if (newIndex != index && newIndex >= 0 && newIndex < parent.layerCount()) {
        parent.moveLayerAt(newIndex, layer);
      }
    }
  }

  protected boolean canMoveUp(ILcdLayerTreeNode aRootNode, ILcdLayer aLayer) {
    ILcdLayered parent = getParent(aRootNode, aLayer);
    return parent != null && parent.indexOf(aLayer) < parent.layerCount() - 1;
  }

  protected boolean canMoveDown(ILcdLayerTreeNode aRootNode, ILcdLayer aLayer) {
    ILcdLayered parent = getParent(aRootNode, aLayer);
    return parent != null && parent.indexOf(aLayer) > 0;
  }

  /**
   * Forgets the parents found for the layers, as a move may have changed them.
   */
  protected void resetState() {
    fParents.clear();
  }

  @Override
  protected void layersChanged() {
    fParents.clear();
    super.layersChanged();
  }

  @Override
  protected boolean isEnabledFor(List<ILcdLayer> aLayers) {
    ILcdLayerTreeNode rootNode = getRootNode();
    for (ILcdLayer layer : aLayers) {
      if (isUpward() ? canMoveUp(rootNode, layer) : canMoveDown(rootNode, layer)) {
        return true;
      }
    }
    return false;
  }

  private boolean isUpward() {
    return fMoveCommand.startsWith(MOVE_UP) || fMoveCommand.startsWith(MOVE_TOP);
  }

  private int indexOf(ILcdLayer aLayer) {
    ILcdLayered parent = getParent(getRootNode(), aLayer);
    return parent == null ? -1 : parent.indexOf(aLayer);
  }

  /**
   * @return the node (or, for a flat layered, the layered) that holds the layer, or
   * <code>null</code> if the layer is not held.
   */
  private ILcdLayered getParent(ILcdLayerTreeNode aRootNode, ILcdLayer aLayer) {
    ILcdLayered parent = fParents.get(aLayer);
    if (parent == null) {
      if (aRootNode != null) {
        parent = TLcdLayerTreeNodeUtil.getParent(aLayer, aRootNode);
      } else if (getLayered() != null && getLayered().containsLayer(aLayer)) {
        parent = getLayered();
      }
      if (parent != null) {
        fParents.put(aLayer, parent);
      }
    }
    return parent;
  }
}

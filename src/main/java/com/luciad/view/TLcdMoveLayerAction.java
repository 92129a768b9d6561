package com.luciad.view;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

/**
 * This action modifies the layer order in a layered.
 * Possible commands:
 * <ul>
 * <li>Top : the layer is moved to the top position
 * <li>Bottom : the layer is moved to the bottom position
 * <li>Up : the layer is moved one position up
 * <li>Down : the layer is moved one position down
 * </ul>
 */
public class TLcdMoveLayerAction extends ALcdAction implements ILcdAction {

  /**
   * setTraceOn replaces this shared static logger, so it affects every instance of this action.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMoveLayerAction.class.getName());

  public static final String MOVE_TOP = "Top";
  public static final String MOVE_BOTTOM = "Bottom";
  public static final String MOVE_UP = "Up";
  public static final String MOVE_DOWN = "Down";

  // input
  private ILcdLayered layered;
  private ILcdLayer[] layers;
  private String moveCommand;

  /**
   * Maps each layer to its parent tree node; it is only filled when the layered is an
   * ILcdTreeLayered, and it must be rebuilt whenever layers or layered change.
   */
  private HashMap<ILcdLayer, ILcdLayerTreeNode> parentMap = new HashMap<ILcdLayer, ILcdLayerTreeNode>();

  /**
   * Constructs an empty action.
   */
  public TLcdMoveLayerAction() {
  }

  /**
   * Constructs an action that moves the given layer in the given layered.
   * @param aLayered the layered containing the layer
   */
  public TLcdMoveLayerAction(ILcdLayered aLayered, ILcdLayer aLayer, String aMoveCommand) {
    this(aLayered, new ILcdLayer[] { aLayer }, aMoveCommand);
  }


  /**
   * Constructs an action that moves the given layers in the given layered.
   */
  public TLcdMoveLayerAction(ILcdLayered aLayered, ILcdLayer[] aLayers, String aMoveCommand) {
    this.layers = aLayers;
    this.moveCommand = aMoveCommand;
    this.layered = aLayered;
    setName(aMoveCommand);
    setShortDescription("Move layer " + aMoveCommand);
    setLongDescription("Move layer " + aMoveCommand);
    // Commands are matched by prefix, so any string starting with "Up" or "Down" gets that icon.
    if (moveCommand.startsWith(MOVE_UP)) {
      setIcon(new TLcdGUIIcon((short) 71));
    } else if (moveCommand.startsWith(MOVE_DOWN)) {
      setIcon(new TLcdGUIIcon((short) 73));
    }
    updateParentMap();
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public String getMoveCommand() {
    return moveCommand;
  }

  /**
   * Does not recompute the enabled state; it is only recomputed by setLayers and setLayered.
   */
  public void setMoveCommand(String aMoveCommand) {
    this.moveCommand = aMoveCommand;
  }

  /**
   * Sets the second argument of the action: the layer to move.
   */
  public void setLayer(ILcdLayer aLayer) {
    setLayers(new ILcdLayer[] { aLayer });
  }

  /**
   * Sets the second argument of the action: the layers to move.
   */
  public void setLayers(ILcdLayer[] aLayers) {
    this.layers = aLayers;
    updateParentMap();
    setEnabled(canMove());
  }

  public ILcdLayer getLayer() {
    if (layers != null && layers.length > 0)
      return layers[0];
    else
      return null;
  }

  public ILcdLayer[] getLayers() {
    return layers;
  }

  public void setLayered(ILcdLayered aLayered) {
    layered = aLayered;
    updateParentMap();
    setEnabled(canMove());
  }


  public ILcdLayered getLayered() {
    return layered;
  }

  public void actionPerformed(ActionEvent ae) {

    if (layers == null || layers.length == 0) {
      throw new NullPointerException("At least one ILcdLayer must be set");
    }
    if (layered == null) {
      throw new NullPointerException("An ILcdLayered must be set");
    }
    if (moveCommand == null) {
      throw new NullPointerException("A MoveCommand must be set");
    }
    // Order matters when several layers move: Top and Down process layers from the lowest index
    // upward, Up and Bottom from the highest down, so each move shifts only layers that have
    // already been processed.
    ILcdLayer[] temp_layers = getOrderedLayers(moveCommand.startsWith(MOVE_TOP) || moveCommand.startsWith(MOVE_DOWN));
    for (ILcdLayer layer : temp_layers) {
      if (layered instanceof ILcdTreeLayered) {
        // The parent can be null if the layer was not found under the root, which throws here.
        ILcdLayerTreeNode parent = parentMap.get(layer);
        if (moveCommand.startsWith(MOVE_TOP)) {
          parent.moveLayerAt(parent.layerCount() - 1, layer);
        }
        else if (moveCommand.startsWith(MOVE_UP)) {
          parent.moveLayerAt(parent.indexOf(layer) + 1, layer);
        }
        else if (moveCommand.startsWith(MOVE_DOWN)) {
          parent.moveLayerAt(parent.indexOf(layer) - 1, layer);
        }
        else if (moveCommand.startsWith(MOVE_BOTTOM)) {
          parent.moveLayerAt(0, layer);
        }
      }
      else {
        if (moveCommand.startsWith(MOVE_TOP)) {
          layered.moveLayerAt(layered.layerCount() - 1, layer);
        }
        else if (moveCommand.startsWith(MOVE_UP)) {
          layered.moveLayerAt(layered.indexOf(layer) + 1, layer);
        }
        else if (moveCommand.startsWith(MOVE_DOWN)) {
          layered.moveLayerAt(layered.indexOf(layer) - 1, layer);
        }
        else if (moveCommand.startsWith(MOVE_BOTTOM)) {
          layered.moveLayerAt(0, layer);
        }
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.debug("actionPerformed[" + moveCommand + "]");
    }
  }

  /**
   * Returns a layer array that is ordered by index.
   *
   * @param aAscendingOrder <code>true</code> in case ILcdLayer objects need to be ordered by
   *                        ascending index.
   * @return a sorted ILcdLayer array.
   */
  private ILcdLayer[] getOrderedLayers(boolean aAscendingOrder) {
    // Tree layereds sort within each parent; flat layereds sort by global index.
    return layered instanceof ILcdTreeLayered ? sortLayersByParent(aAscendingOrder) : sortLayersByIndex(aAscendingOrder);
  }

  /**
   * Sorts the layers on their index in the layered.
   *
   * @param aAscendingOrder <code>true</code> in case ILcdLayer objects need to be ordered by
   *                        ascending index, <code>false</code> in case of
   *                        descending order.
   * @return The sorted ILcdLayer array.
   */
  private ILcdLayer[] sortLayersByIndex(final boolean aAscendingOrder) {
    // The layers are sorted on a copy, so the caller's array keeps its order.
    ILcdLayer[] result = layers.clone();
    Arrays.sort(result, new Comparator() {
      private int compareByIndex(ILcdLayer o1, ILcdLayer o2) {
        int index1  = layered.indexOf(o1);
        int index2 = layered.indexOf(o2);
        int order = 0;
        if (index1 < index2) {
          order = -1;
        } else if (index2 < index1) {
          order = 1;
        }
        // Negating the comparison reverses the order; for example, indices 1 and 3 compare as -1
        // ascending and as 1 descending.
        return aAscendingOrder ? order : -1 * order;
      }

      public int compare(Object o1, Object o2) {
        return compareByIndex((ILcdLayer) o1, (ILcdLayer) o2);
      }
    });
    return result;
  }

  /**
   * Returns a layer array that is ordered by parent index.
   *
   * @param aAscendingOrder <code>true</code> in case ILcdLayer objects need to be ordered by
   *                        ascending parent ILcdLayerTreeNode index, <code>false</code> in case of
   *                        descending order.
   * @return a sorted ILcdLayer array.
   */
  private ILcdLayer[] sortLayersByParent(final boolean aAscendingOrder) {
    HashMap<ILcdLayerTreeNode, ArrayList<ILcdLayer>> parentListMap = new HashMap<ILcdLayerTreeNode,
        ArrayList<ILcdLayer>>();
    for (ILcdLayer layer : layers) {
      ILcdLayerTreeNode parentNode = parentMap.get(layer);
      if (parentListMap.containsKey(parentNode)) {
        parentListMap.get(parentNode).add(layer);
      } else {
        ArrayList<ILcdLayer> list = new ArrayList<ILcdLayer>();
        list.add(layer);
        parentListMap.put(parentNode, list);
      }
    }
    // HashMap key order is unspecified, so layers are sorted within each parent but the order of
    // the parent groups is arbitrary.
    Set<ILcdLayerTreeNode> parents = parentListMap.keySet();
    ArrayList<ILcdLayer> result = new ArrayList<ILcdLayer>();
    ILcdLayer[] emptyLayerArray = new ILcdLayer[0];
    for (final ILcdLayerTreeNode parent : parents) {
      ArrayList<ILcdLayer> list = parentListMap.get(parent);
      ILcdLayer[] layers = list.toArray(emptyLayerArray);
      Arrays.sort(layers, new Comparator() {
        private int compareByParentIndex(ILcdLayer o1, ILcdLayer o2) {
          int index1  = parent.indexOf(o1);
          int index2 = parent.indexOf(o2);
          int order = 0;
          if (index1 < index2) {
            order = -1;
          } else if (index2 < index1) {
            order = 1;
          }
          return aAscendingOrder ? order : -1 * order;
        }

        public int compare(Object o1, Object o2) {
          return compareByParentIndex((ILcdLayer) o1, (ILcdLayer) o2);
        }
      });
      result.addAll(Arrays.asList(layers));
    }
    return result.toArray(emptyLayerArray);
  }

  /**
   * Requires a non-null moveCommand. Top and Up count as moving up; every other command is checked
   * as moving down.
   */
  private boolean canMove() {
    boolean top_or_up = moveCommand.startsWith(MOVE_TOP) || moveCommand.startsWith(MOVE_UP);
    return top_or_up ? canMoveUp() : canMoveDown();
  }

  private boolean canMoveUp() {
    if (layers == null || layers.length == 0 || layered == null) {
      return false;
    }
    boolean result = true;
    if (layered instanceof ILcdTreeLayered) {
      for (int i = 0; i < layers.length && result; i++) {
        ILcdLayer layer = layers[i];
        ILcdLayerTreeNode parent = parentMap.get(layer);
        // Moving up is allowed only when every selected layer is below the top of its parent.
        result = parent != null && parent.indexOf(layer) < parent.layerCount() - 1;
      }
    }
    else {
      // maxindex is the top position; for example, with 4 layers a layer can move up only from
      // index 0 to 2.
      for (int i = 0, maxindex = layered.layerCount() - 1; i < layers.length && result; i++) {
        ILcdLayer layer = layers[i];
        // indexOf throws if a selected layer is not in the layered.
        result = layered.indexOf(layer) < maxindex;
      }
    }
    return result;
  }

  private boolean canMoveDown() {
   if (layers == null || layers.length == 0 || layered == null) {
      return false;
    }
    boolean result = true;
    if (layered instanceof ILcdTreeLayered) {
      for (int i = 0; i < layers.length && result; i++) {
        ILcdLayer layer = layers[i];
        ILcdLayerTreeNode parent = parentMap.get(layer);
        result = parent != null && parent.indexOf(layer) > 0;
      }
    }
    else {
      for (int i = 0; i < layers.length && result; i++) {
        ILcdLayer layer = layers[i];
        result = layered.indexOf(layer) > 0;
      }
    }
    return result;
  }

  private void updateParentMap() {
    parentMap.clear();
    if (layers != null && layered != null) {
      if (layered instanceof ILcdTreeLayered) {
        ILcdTreeLayered treeLayered = (ILcdTreeLayered) layered;
        ILcdLayerTreeNode rootNode = treeLayered.getRootNode();
        for (ILcdLayer layer : layers) {
          // Looks up each layer's parent once so that actions and checks do not search the tree
          // again.
          ILcdLayerTreeNode parent = TLcdLayerTreeNodeUtil.getParent(layer, rootNode);
          parentMap.put(layer, parent);
        }
      }
    }
  }
}

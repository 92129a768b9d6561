package com.luciad.view;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.BaseAction;
import com.luciad.gui.Icons;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * <code>MoveLayerAction</code> changes the order of layers in their
 * {@link Layered}.
 */
public class MoveLayerAction extends BaseAction implements ILcdAction {

  /**
   * Static, so setTraceOn on any instance replaces the logger for all instances.
   */
  private static Logger sLogger = LoggerFactory.getLogger(MoveLayerAction.class.getName());

  /** Indicates that layers should be moved to the last position. */
  public static final String TOP_COMMAND = "Top";
  /** Indicates that layers should be moved to the first position. */
  public static final String BOTTOM_COMMAND = "Bottom";
  /** Indicates that layers should be moved one position towards the end of the sequence. */
  public static final String UP_COMMAND = "Up";
  /** Indicates that layers should be moved one position towards the beginning of the sequence. */
  public static final String DOWN_COMMAND = "Down";

  /**
   * Package-private so LayerOrderComparator can read it during sorting.
   */
  ILcdLayered layered;
  private ILcdLayer[] layers;
  private String moveCommand;
  /**
   * Parent group of each layer. Filled only when layered is a ViewLayerContainer and left empty
   * otherwise.
   */
  private HashMap<ILcdLayer, LayerGroup> treeIndexByLayer = new HashMap<ILcdLayer, LayerGroup>();

  public MoveLayerAction() {
    super();
  }

  /**
   * Create a new action. Set the name of the action to the
   * <code>moveCommand</code> text and set the tooltips to a message
   * indicating that the action moves <code>layer</code> in the current
   * <code>layered</code> based on the <code>moveCommand</code>.
   * @param layered the parent
   * @param layer the layer to move
   * @param moveCommand the command
   */
  public MoveLayerAction(ILcdLayered layered,
                         ILcdLayer layer,
                         String moveCommand) {
    this(layered, new ILcdLayer[] { layer }, moveCommand);
  }

  /**
   * Creates a new action. If a tree view is passed, the action deals with
   * tree branches and the layers indexes within the branches.
   * @param layered the parent
   * @param layers the layers to move
   * @param moveCommand the command
   */
  public MoveLayerAction(ILcdLayered layered,
                         ILcdLayer[] layers,
                         String moveCommand) {
    this.layers = layers;
    this.moveCommand = moveCommand;
    this.layered = layered;
    this.setName(moveCommand);
    this.setShortDescription("Move layer " + moveCommand);
    this.setLongDescription("Move layer " + moveCommand);

    // Chosen by prefix; Top and Bottom get no icon.
    if (this.moveCommand.startsWith(UP_COMMAND)) {
      this.setIcon(Icons.getIconFromUri("move_up"));
    } else if (this.moveCommand.startsWith(DOWN_COMMAND)) {
      this.setIcon(Icons.getIconFromUri("move_down"));
    }

    // Must run after layers and layered are assigned, because the index is built from both.
    rebuildTreeIndex();
  }

  @Override
  public void setTraceOn(boolean on) {
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public String getMoveCommand() {
    return moveCommand;
  }

  public void setMoveCommand(String moveCommand) {
    // The enabled state is not recomputed here. It is next updated by setLayers or setLayered.
    this.moveCommand = moveCommand;
  }

  public void setLayer(ILcdLayer layer) {
    setLayers(new ILcdLayer[]{layer});
  }

  public void setLayers(ILcdLayer[] layers) {
    this.layers = layers;
    rebuildTreeIndex();
    // canMove reads moveCommand, so the command must be set before this on an action built with
    // the no-argument constructor.
    setEnabled(canMove());
  }

  public ILcdLayer getLayer() {
    // Throws NullPointerException if layers was never set.
    if (layers.length > 0) {
      return layers[0];
    }
    return null;
  }

  public ILcdLayer[] getLayers() {
    return layers;
  }

  public void setLayered(ILcdLayered layered) {
    this.layered = layered;
    rebuildTreeIndex();
    this.setEnabled(canMove());
  }

  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * Sets the order of all layers or layer trees specified at construction time
   * within its layered or layer tree. Takes the content of the
   * <code>moveCommand</code> into account.
   * @param event the associated event (not used).
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    if (layers == null || layers.length == 0) {
      throw new NullPointerException("At least one ILcdLayer must be set");
    }

    if (layered == null) {
      throw new NullPointerException("An ILcdLayered must be set");
    }

    if (moveCommand == null) {
      throw new NullPointerException("A MoveCommand must be set");
    }

    // Top and Down move the lowest layer first, Up and Bottom the highest first, so the moved
    // layers keep their relative order. Example: Down on layers at 1 and 2 moves 1 to 0, then 2 to
    // 1.
    boolean top_or_down = moveCommand.startsWith(TOP_COMMAND) || moveCommand.startsWith(DOWN_COMMAND);

    ILcdLayer[] sorted_layers = getSortedLayers(top_or_down);

    for (ILcdLayer layer : sorted_layers) {
      if (layered instanceof ViewLayerContainer) {
        // Parent as recorded when layers or layered were last set.
        LayerGroup tree = treeIndexByLayer.get(layer);

        if (moveCommand.startsWith(TOP_COMMAND)) {
          // Index getLayerCount() - 1 is the last position, which is the top.
          tree.insertLayer(tree.getLayerCount() - 1, layer);
        } else if (moveCommand.startsWith(UP_COMMAND)) {
          int idx = tree.indexOfLayer(layer);
          tree.insertLayer(idx + 1, layer);
        } else if (moveCommand.startsWith(DOWN_COMMAND)) {
          int idx = tree.indexOfLayer(layer);
          tree.insertLayer(idx - 1, layer);
        } else if (moveCommand.startsWith(BOTTOM_COMMAND)) {
          tree.insertLayer(0, layer);
        }
      } else {
        if (moveCommand.startsWith(TOP_COMMAND)) {
          layered.insertLayer(layered.getLayerCount() - 1, layer);
        } else if (moveCommand.startsWith(UP_COMMAND)) {
          int idx = layered.indexOfLayer(layer);
          layered.insertLayer(idx + 1, layer);
        } else if (moveCommand.startsWith(DOWN_COMMAND)) {
          int idx = layered.indexOfLayer(layer);
          layered.insertLayer(idx - 1, layer);
        } else if (moveCommand.startsWith(BOTTOM_COMMAND)) {
          layered.insertLayer(0, layer);
        }
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("actionPerformed[" + moveCommand + "]");
    }
  }

  /**
   * Tree containers order layers per parent group; other containers order the whole layered.
   */
  private ILcdLayer[] getSortedLayers(boolean ascending) {
    return layered instanceof ViewLayerContainer
           ? sortTreeLayers(ascending)
           : sortFlatLayers(ascending);
  }

  /**
   * Sort the layers from down to top.
   * @param ascending when true the layers are sorted from down to top
   */
  private ILcdLayer[] sortFlatLayers(boolean ascending) {
    // use simple LayerOrderComparator to compare two layers position
    ILcdLayer[] sorted_layers = layers.clone();
    Arrays.sort(sorted_layers, new LayerOrderComparator(this, ascending));
    return sorted_layers;
  }

  /**
   * Sort the layers from down to top.
   * @param ascending when true the layers are sorted from down to top
   */
  private ILcdLayer[] sortTreeLayers(boolean ascending) {
    HashMap<LayerGroup, ArrayList<ILcdLayer>> tree_layers;
    { // group layers by parent
      // Each layer moves only within its own parent, so ordering only matters inside one group.
      tree_layers = new HashMap<LayerGroup, ArrayList<ILcdLayer>>();
      for (ILcdLayer layer : layers) {
        LayerGroup tree = treeIndexByLayer.get(layer);
        if (tree_layers.containsKey(tree)) {
          ArrayList<ILcdLayer> al = tree_layers.get(tree);
          al.add(layer);
        } else {
          ArrayList<ILcdLayer> al = new ArrayList<ILcdLayer>();
          al.add(layer);
          tree_layers.put(tree, al);
        }
      }
    }
    // HashMap order, so only the order within each group is defined, not the order between groups.
    Set<LayerGroup> trees = tree_layers.keySet();
    ArrayList<ILcdLayer> sorted_tree_layers = new ArrayList<ILcdLayer>();
    // Used only as the type argument for toArray.
    ILcdLayer[] lt_empty = new ILcdLayer[0];

    // sort the layers based on their positions within a tree
    for (LayerGroup tree : trees) {
      ILcdLayer[] at_j = tree_layers.get(tree).toArray(lt_empty);
      // use TreeLayerOrderComparator to compare two layers position in a given tree
      Arrays.sort(at_j, new TreeLayerOrderComparator(this, tree, ascending));
      sorted_tree_layers.addAll(Arrays.asList(at_j));
    }

    return sorted_tree_layers.toArray(lt_empty);
  }


  /**
   * Returns whether all layers can be moved in the direction of the move command.
   *
   * @return true iff all layers can be moved.
   */
  private boolean canMove() {
    // Any command that does not start with Top or Up is checked as Down or Bottom.
    if (moveCommand.startsWith(TOP_COMMAND) || moveCommand.startsWith(UP_COMMAND)) {
      return canMoveUp();
    } else { // it's DOWN_COMMAND or BOTTOM_COMMAND
      return canMoveDown();
    }
  }

  /**
   * Returns false if one of the layers is the last one in the layer
   * container.
   *
   * @return true iff no layer is the last one in the layer
   * container.
   */
  private boolean canMoveUp() {
    if (layers == null || layers.length == 0 || layered == null) {
      return false;
    }

    boolean result = true;

    if (layered instanceof ViewLayerContainer) {
      for (int i = 0; i < layers.length && result; i++) {
        ILcdLayer layer = layers[i];
        LayerGroup tree = treeIndexByLayer.get(layer);
        // A layer with no recorded parent, or already last in its group, disables the move.
        result = tree != null && tree.indexOfLayer(layer) < tree.getLayerCount() - 1;
      }
    } else {
      // Flat containers compare against the last index of the whole layered.
      int last_idx = layered.getLayerCount() - 1;
      for (int i = 0; i < layers.length && result; i++) {
        ILcdLayer layer = layers[i];
        result = layered.indexOfLayer(layer) < last_idx;
      }
    }

    return result;
  }

  /**
   * Returns false if one of the layers is the first in the layer
   * container.
   *
   * @return true iff no layer is the first one in the layer
   * container.
   */
  private boolean canMoveDown() {
    if (layers == null || layers.length == 0 || layered == null) {
      return false;
    }

    boolean result = true;
    if (layered instanceof ViewLayerContainer) {
      for (int i = 0; i < layers.length && result; i++) {
        ILcdLayer layer = layers[i];
        LayerGroup tree = treeIndexByLayer.get(layer);
        result = tree != null && tree.indexOfLayer(layer) > 0;
      }
    } else {
      for (int i = 0; i < layers.length && result; i++) {
        ILcdLayer layer = layers[i];
        result = layered.indexOfLayer(layer) > 0;
      }
    }
    return result;
  }

  /**
   * Rebuild the index of tree branches.
   */
  private void rebuildTreeIndex() {
    // Cleared first so parents from earlier layers or containers do not survive.
    treeIndexByLayer.clear();

    // Until both are set, the index stays empty.
    if (layers == null || layered == null) return;

    if (layered instanceof ViewLayerContainer) {
      LayerGroup root = ((ViewLayerContainer) layered).getModel();

      for (ILcdLayer layer : layers) {
        LayerGroup tree = LayerUtils.findParent(layer, root);
        treeIndexByLayer.put(layer, tree);
      }
    }
  }
}

package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdIconSW;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of coded units. It shows the symbol selected in a CodedUnitModel.
 * When another symbol is selected in the tree, the corresponding symbol is
 * set as being the selected coded unit in the CodedUnitModel.
 */
class SymbolTree extends JTree {

  private TreeUpdateListener fModelListener = new TreeUpdateListener();
  private CodedUnitModel fSymbolId;
  private ChangeListener fSymbolStateListener = new SymbolStateListener();
  private SelectionListener fSelectionListener = new SelectionListener();

  public SymbolTree(CodedUnitModel aCodedUnitModel, SymbolNode aTreeRoot, ILcdIcon aOpenIcon, ILcdIcon aClosedIcon, ILcdIcon aLeafIcon) {
    super(aTreeRoot);

    if (aCodedUnitModel==null) {
      throw new IllegalArgumentException();
    }

    fSymbolId = aCodedUnitModel;
    fSymbolId.addChangeListener( fSymbolStateListener );
    setExpandsSelectedPaths(true);
    addPropertyChangeListener(new ModelChangeListener());

    // Initialize the nodes' images.
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    if (aOpenIcon!=null) renderer.setOpenIcon(new TLcdIconSW(aOpenIcon));
    if (aClosedIcon!=null) renderer.setClosedIcon(new TLcdIconSW(aClosedIcon));
    if (aLeafIcon!=null) renderer.setLeafIcon(new TLcdIconSW(aLeafIcon));
    setCellRenderer(renderer);

    // The listeners to this tree's changes.
    getModel().addTreeModelListener(fModelListener);
    getSelectionModel().addTreeSelectionListener(fSelectionListener);

    setRootVisible(false);
  }

  /*
   * Set the tree selection path to the node corresponding to the coded unit
   */
  private void updateSelection() {
    if (fSymbolId==null) {
      setSelectionPath(null);
    }
    else {
      // Seven characters: position 2, then positions 4 to 9; position 3 is skipped.
      char[] id = new char[] {fSymbolId.getCharAt(2), fSymbolId.getCharAt(4), fSymbolId.getCharAt(5), fSymbolId.getCharAt(6), fSymbolId.getCharAt(7), fSymbolId.getCharAt(8), fSymbolId.getCharAt(9)};
      for (int i = 0; i<id.length; i++) {
        id[i] = Character.toLowerCase(id[i]); // The coded unit can contain uppercase letters, as the symbol hierarchy is not case sensitive
      }
      int id_index = 0;
      boolean stuck = false;

      // A temporary parent wraps the real root so the loop can also test the root's own characters
      // as the first level.
      SymbolNode node = new SymbolNode(null, "Root", new char[0]);
      node.addChild((SymbolNode)getModel().getRoot());
      TreePath path = null;

      while (id_index<id.length && !stuck) {
        int child_count = node.getChildCount();
        stuck = true; // If we enter the "for" loop but none of the children match the symbol's characters
        for (int i=0; i<child_count && stuck; i++) {
          SymbolNode child = (SymbolNode)node.getChildAt(i);
          char[] chars = child.getCharacters();
          boolean match = true;
          for (int j=0; j<chars.length; j++) {
            // Assumes a node's characters fit in the remaining id; a node longer than what is left
            // throws ArrayIndexOutOfBoundsException.
            if (Character.toLowerCase(chars[j])!=id[id_index+j]) {
              match = false;
              break;
            }
          }
          if (match) {
            stuck = false;
            node = child;
            if (path==null) {
              path = new TreePath(child);
            }
            else {
              path = path.pathByAddingChild(child);
            }
            id_index += chars.length;
          }
        }
      }

      // Detached while selecting so that setting the path programmatically does not write back
      // into the coded unit.
      getSelectionModel().removeTreeSelectionListener(fSelectionListener);
      if (path!=null) {
        setSelectionPath(path);
      }
      else {
        // No match at any level clears the selection.
        clearSelection();
      }
      getSelectionModel().addTreeSelectionListener(fSelectionListener);

      if (path!=null) {
        expandPath(path);
        scrollPathToVisible(path);
      }
    }
  }

  /**
   * Sets the JTree model.
   * The method throws an <code>IllegalArgumentException</code> if the root
   * of the model is not an instance of <code>SymbolNode</code>.
   */
  public void setModel(TreeModel aModel) {
    // Rejects models whose root is not a SymbolNode, because updateSelection and symbolIdFromPath
    // cast every node to SymbolNode.
    if (!(aModel.getRoot() instanceof SymbolNode)) {
      throw new IllegalArgumentException("Only models containing TLcdSymbolNode objects are accepted");
    }
    super.setModel(aModel);
  }

  private class TreeUpdateListener implements TreeModelListener {
    public void treeNodesChanged(TreeModelEvent aE) {
      updateSelection();
    }

    public void treeNodesInserted(TreeModelEvent aE) {
      updateSelection();
    }

    public void treeNodesRemoved(TreeModelEvent aE) {
      updateSelection();
    }

    public void treeStructureChanged(TreeModelEvent aE) {
      updateSelection();
    }
  }

  /*
   * This listener updates the tree model listener when the tree model has been modified
   */
  private class ModelChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      // Moves the tree model listener from the old model to the new one, so only the current model
      // triggers selection updates.
      if (aPropertyChangeEvent.getPropertyName().equals("model")) {
        ((TreeModel)aPropertyChangeEvent.getOldValue()).removeTreeModelListener(fModelListener);
        ((TreeModel)aPropertyChangeEvent.getNewValue()).addTreeModelListener(fModelListener);
        updateSelection();
      }
    }
  }

  // PRIVATE INNER CLASS: Listens to the underlying coded unit
  private class SymbolStateListener implements ChangeListener {
    public void stateChanged(ChangeEvent aChangeEvent) {
      updateSelection();
    }
  }

  // PRIVATE INNER CLASS: Listens to the tree component
  private class SelectionListener implements TreeSelectionListener {
    /**
     * Writes the selected path into the coded unit; its own listener is removed meanwhile so the
     * change does not trigger updateSelection again.
     */
    public void valueChanged(TreeSelectionEvent aE) {
      TreePath path = aE.getPath();
      String symbolID = symbolIdFromPath(path);
      fSymbolId.removeChangeListener(fSymbolStateListener);
      try {
        fSymbolId.setTo(symbolID);
      }
      catch (PropertyVetoException ex) {
        // A vetoed value restores the selection matching the current coded unit.
        updateSelection(); // Reset the selection
      }
      fSymbolId.addChangeListener(fSymbolStateListener);
    }
  }

  // Converts a TreePath into a String containing the corresponding symbol ID
  private String symbolIdFromPath(TreePath aPath) {
    // Zero-filled; positions not covered by the path stay as character 0, meaning incomplete.
    char[] newIdValues = new char[7];
    for (int i=0; i<newIdValues.length; i++) {
      newIdValues[i] = 0; // We add a null character where the symbol ID is incomplete
    }
    int pathCount = aPath.getPathCount();
    int offset = 0;
    for (int i=0; i<pathCount; i++) {
      SymbolNode node = (SymbolNode)aPath.getPathComponent(i);
      char[] chars = node.getCharacters();
      // Throws if the path's characters exceed seven in total.
      System.arraycopy(chars, 0, newIdValues, offset, chars.length);
      offset+=chars.length;
    }
    StringBuffer buffer = new StringBuffer( fSymbolId.toString() );
    // Copies the seven characters back to positions 2 and 4 to 9, the same mapping updateSelection
    // reads.
    buffer.setCharAt(2, newIdValues[0]);
    buffer.setCharAt(4, newIdValues[1]);
    buffer.setCharAt(5, newIdValues[2]);
    buffer.setCharAt(6, newIdValues[3]);
    buffer.setCharAt(7, newIdValues[4]);
    buffer.setCharAt(8, newIdValues[5]);
    buffer.setCharAt(9, newIdValues[6]);
    String symbolID = buffer.toString();
    return symbolID;
  }
}

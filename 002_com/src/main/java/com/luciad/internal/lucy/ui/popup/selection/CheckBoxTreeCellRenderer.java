/*
 * Renders each tree node as a checkbox next to a label that a standard tree renderer draws. The
 * checkbox is ticked when the node's value is in the selection model's selection. The renderer
 * listens to the model, and each selection change restarts a 20 ms one-shot timer whose firing
 * repaints the whole tree, so a burst of changes causes a single repaint. The tree reference is
 * captured on the first render call, and repaint requests made before then are dropped. A checkbox
 * action writes its state back to the model for the most recently rendered value.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * A <code>JPanel</code> that contains a checkbox and a label to render each <code>Object</code> in a
 * tree. The checkbox shows whether the object is part of the selection, and toggling it updates
 * the selection model.
 */
class CheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer {

  JCheckBox checkBox;
  /**
   * The node value passed to the latest render call; the checkbox action listener applies the
   * check state to this value.
   */
  Object value;
  /**
   * Set once, from the first render call, and then used by the timer's repaint action.
   */
  JTree tree;
  private static final int REFRESH_DELAY = 20;
  private DefaultTreeCellRenderer delegate = new DefaultTreeCellRenderer();
  private LabelSelectionModel selectionModel;
  private Timer timer;

  /**
   * Constructor.
   * @param model the selection model that holds the checked objects
   */
  CheckBoxTreeCellRenderer(LabelSelectionModel model) {
    // Clearing the folder and leaf icons leaves only the label text beside the checkbox.
    delegate.setClosedIcon(null);
    delegate.setLeafIcon(null);
    delegate.setOpenIcon(null);

    selectionModel = model;
    selectionModel.addPropertyChangeListener(new CellRendererRefresher(this));

    setOpaque(false);
    setFocusable(false);

    checkBox = new JCheckBox("");
    checkBox.setOpaque(false);
    checkBox.setBorderPaintedFlat(true);
    checkBox.setMargin(new Insets(1, 0, 1, 2));
    checkBox.setFocusable(false);
    CheckBoxActionListener cl = new CheckBoxActionListener(this);
    checkBox.removeActionListener(cl);
    checkBox.addActionListener(cl);

    setLayout(new BorderLayout());
    add(checkBox, BorderLayout.WEST);
    add(delegate, BorderLayout.CENTER);
  }

  final void applyCheckState(Object obValue) {
    selectionModel.setSelected(obValue, checkBox
                        .isSelected());
  }

  /**
   * Coalesces repaints: the first call creates the timer and every call restarts it, so the tree
   * repaints 20 ms after the last change in a burst.
   */
  final void scheduleRepaint() {
    // ignore events before the tree is known
    if (tree != null) {
      if (timer == null) {
        startTimer();
      }

      timer.restart();
    }
  }

  /**
   * Returns this same panel for every node after setting up the delegate label and the checkbox
   * for the given value; the tree paints it and then reuses it for the next row.
   */
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    // save tree reference for timer
    if (this.tree == null) {
      this.tree = tree;
    }

    delegate.getTreeCellRendererComponent(tree, value,
                                          selected, expanded, leaf, row, hasFocus);

    this.value = value;
    updateRenderer(tree, value, selected, expanded, leaf, row, hasFocus);

    // Lays the panel out again, because the label text, and so its width, differs from node to
    // node.
    invalidate();

    return this;
  }

  private void updateRenderer(JTree tree,
                              Object value,
                              boolean selected,
                              boolean expanded,
                              boolean leaf,
                              int row,
                              boolean hasFocus) {
    // The checkbox is ticked exactly when the value is in the model's current selection list,
    // which contains tests with equals.
    boolean visible = selectionModel.getSelection().contains(value);

    checkBox.setSelected(visible);
    checkBox.setEnabled(true);
    checkBox.setVisible(true);

    // The value must not be null here, because toString is called on it.
    delegate.setText(value.toString());

    //normalize
    delegate.setBackgroundNonSelectionColor(new Color(0,
                                                 0, 0, 0));
  }

  /**
   * Creates a non-repeating timer that fires once, REFRESH_DELAY ms after it is started or
   * restarted, and runs the tree repaint action.
   */
  private void startTimer() {
    // start a one-shot timer for tree repaints
    if (timer == null) {
      timer = new Timer(REFRESH_DELAY, new TreeRepaintAction(this));
      timer.setRepeats(false);
      timer.start();
    }
  }


}

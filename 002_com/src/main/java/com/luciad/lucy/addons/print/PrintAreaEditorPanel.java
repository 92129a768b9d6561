/*
 * Customizer panel for print area shapes that wraps a panel editing the shape's PrintLayoutView.
 * Updating passes the layout view to the wrapped panel, applying wraps the wrapped panel's apply
 * in an undoable edit of the print settings, and ChangesPendingListener marks this panel as having
 * pending changes whenever the wrapped panel reports them.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintOptionUndoableEdit;
import com.luciad.internal.lucy.gui.ComponentLabels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;

class PrintAreaEditorPanel extends com.luciad.lucy.gui.customizer.AbstractCustomizerPanel {
  private com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizerPanel;
  private PropertyChangeListener pendingListener = new ChangesPendingListener(this);

  public PrintAreaEditorPanel(com.luciad.lucy.gui.customizer.ILcyCustomizerPanel aCustomizerPanel) {
    super(new PrintAreaObjectFilter(), com.luciad.lucy.util.language.Language.getString("Print Area"));

    customizerPanel = aCustomizerPanel;
    customizerPanel.addPropertyChangeListener(pendingListener);

    this.setLayout(new BorderLayout());
    this.add((Component)customizerPanel, BorderLayout.NORTH);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aIsEditable) {
    // Without a domain object context there is nothing to show, so the wrapped panel keeps its
    // previous object and editability is left unchanged.
    if (getDomainObjectContext() != null) {
      customizerPanel.setObject(
          ((com.luciad.internal.lucy.addons.print.PrintAreaShape) getDomainObjectContext().getDomainObject())
              .getPrintAddOn()
      );
      ComponentLabels.setEditable(this, aIsEditable);
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    // The edit captures the print settings of the shape's layout view just before and just after
    // the wrapped panel applies, so undoing restores the state from before this call.
    PrintOptionUndoableEdit lEdit = new PrintOptionUndoableEdit(
        com.luciad.lucy.util.language.Language.getString("Edit Print Properties"),
        getDomainObjectContext().getDomainObject(),
        getDomainObjectContext().getLayer(),
        ((com.luciad.internal.lucy.addons.print.PrintAreaShape) getDomainObjectContext().getDomainObject()).getPrintAddOn().getPrintSettings()
    );
    // Capture undostate
    lEdit.captureUndoState();
    // Apply changes
    customizerPanel.applyChanges();
    // Capture redostate
    lEdit.captureRedoState();
    // fire edit
    if (lEdit.canUndo()) {
      fireUndoableHappened(lEdit);
    } else {
      // An edit that reports it cannot be undone is discarded with die() instead of being fired to
      // undo listeners.
      lEdit.die();
    }

    return true;
  }

  @Override
  public void cancelChanges() {
    // The wrapped panel is reset first, then the base class handling runs for this panel.
    customizerPanel.cancelChanges();
    super.cancelChanges();
  }
}

package com.luciad.internal.samples.lucy.widgets.progress;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.common.gui.CountBadge;
import com.luciad.internal.samples.lucy.progress.ProgressEntry;
import com.luciad.internal.samples.lucy.progress.ProgressState;
import com.luciad.lucy.gui.ToolBarHost;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Compact panel that holds only the summary row. The per-entry rows live in rowsPanel, which is
 * handed to the count badge. rows is keyed by entry name, so two entries with the same name share
 * one row.
 */
class ProgressPanel extends JPanel {

  final JProgressBar progressBar;
  final ToolBarHost actionBar;
  final JComponent row;
  final CountBadge countBadge;
  private final JPanel rowsPanel = new JPanel();
  final Map<String, ProgressRow> rows = new HashMap<>();
  final ProgressAction owner;

  /**
   * Runs while ProgressAction initializes its fields, so owner.application is still null here.
   */
  ProgressPanel(ProgressAction aOwner) {
    owner = aOwner;
    progressBar = aOwner.createProgressBar();
    actionBar = ProgressAction.createActionBar();

    ProgressAction.initProgressBarRange(progressBar);

    // Panel to contain all progress rows.
    rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.PAGE_AXIS));

    // A badge showing the number of progress transactions (shown when more than 1 progress transactions are active)
    countBadge = new CountBadge(rowsPanel);
    countBadge.setVisible(false);

    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    setAlignmentY(Component.CENTER_ALIGNMENT);

    // The visible row.
    row = aOwner.createProgressRow(progressBar, actionBar, countBadge);
    add(row);

    setOpaque(false);
    setRowsVisible(false);
  }

  private void setRowsVisible(boolean aVisible) {
    row.setVisible(aVisible);
  }

  @Override
  public Dimension getPreferredSize() {
    // The size follows the summary row alone, so the per-entry rows never affect this panel's
    // layout. Minimum and maximum are the same, so a toolbar cannot stretch or squeeze it.
    return row.getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  void updateModel(ProgressState aState) {
    List<ProgressEntry> entries = aState.getEntries();
    setRowsVisible(!entries.isEmpty());

    // Names still in this set after the loop belong to entries that have left the state.
    Set<String> oldKeys = new HashSet<>(rows.keySet());
    for (ProgressEntry entry : entries) {
      String name = entry.getName();
      oldKeys.remove(name);

      ProgressRow row = rows.get(name);
      if (row != null) {
        //This may update the cancel action.
        row.updateProgress(entry);
      } else {
        // A new entry gets its own cancel action and styled bar before its first update.
        CancelAction cancelAction = new CancelAction(name, owner.application);
        owner.configureActionIcon(cancelAction);
        JProgressBar progressBar = owner.createStyledProgressBar();
        row = new ProgressRow(progressBar, cancelAction);
        row.updateProgress(entry);

        rows.put(name, row);

        this.rowsPanel.add(row);
      }
    }

    // Remove progress tasks that are finished.
    for (String name : oldKeys) {
      ProgressRow removed = rows.remove(name);
      rowsPanel.remove(removed);
    }

    // Minimal UI panel only needs to be shown if more than 1 progress entry needs to be shown.
    if (entries.size() > 1) {
      // With several entries the summary bar cannot show one percentage. updateProgressBar clears
      // indeterminate once a single entry remains.
      progressBar.setIndeterminate(true);
      countBadge.setVisible(true);
      countBadge.setText(Integer.toString(entries.size()));
    } else {
      countBadge.setVisible(false);
    }

    // Single progress also gets the percentage.
    // Also, the cancel button is shown next to the toolbar.
    CancelAction cancelAction = null;
    if (entries.size() == 1) {
      ProgressEntry entry = entries.get(0);

      ProgressAction.updateProgressBar(entry.getProgress(), progressBar);

      // Take the cancel action from the progress row.
      // The loop above stored a row for this name, so the lookup finds one. The row and the
      // summary bar share this cancel action.
      cancelAction = rows.get(entry.getName()).getCancelAction();
    }
    // Clear the bar when it still holds the action of an entry that has since finished. With zero
    // or several entries it is emptied, so the next single entry inserts its cancel action again.
    while (actionBar.getActionBarItemCount() > 0 && (ILcdAction) actionBar.getActionBarItem(0) != cancelAction) {
      actionBar.removeAction((ILcdAction) actionBar.getActionBarItem(0));
    }
    // Insert only when the action bar was cleared before.
    if (cancelAction != null && actionBar.getActionBarItemCount() == 0) {
      actionBar.insertAction(cancelAction, null);
    }
    rowsPanel.revalidate();
    rowsPanel.repaint();
    revalidate();
    repaint();

    // Packing lets the window resize to the changed rows. Skipped while the window is not showing.
    Window window = TLcdAWTUtil.findParentWindow(rowsPanel);
    if (window != null && window.isShowing()) {
      window.revalidate();
      window.repaint();
      window.pack();
    }
  }
}

/*
 * Shows the global progress state as a toolbar component rather than a clickable action. A
 * ProgressSource built from the application pushes each ProgressState to the shared ProgressPanel.
 * The panel builds its summary row and its per-entry rows through the protected factory methods
 * here. The static helpers give the summary bar and each row's bar the same 0 to 100 range and the
 * same value mapping.
 */
package com.luciad.internal.samples.lucy.widgets.progress;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.BaseAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.SizedIcon;
import com.luciad.internal.samples.common.gui.CountBadge;
import com.luciad.internal.samples.lucy.progress.ProgressSource;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.ILcyActionBar;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

/**
 * Shows the global progress state as a progress bar and a progress message.
 * Also supports canceling the current operation.
 */
public class ProgressAction extends BaseAction implements ILcyCustomizableRepresentationAction {

  /**
   * Initialized with this before the constructor body runs, so ProgressPanel calls
   * createProgressBar and createProgressRow while progressSource and application are still null;
   * overrides must not use them.
   */
  final ProgressPanel panel = new ProgressPanel(this);
  private final ProgressSource progressSource;
  final ILcyLucyEnv application;

  public ProgressAction(ILcyLucyEnv aApplication) {
    super();
    this.progressSource = new ProgressSource(aApplication);
    this.application = aApplication;

    // From here on, each progress update rebuilds the panel's rows through updateModel.
    progressSource.addListener(panel::updateModel);
  }

  @Override
  public final Component customizeRepresentation(Component aComponent, ILcdAction aAction, ILcyActionBar aActionBar) {
    // Returns the one shared panel, whatever component or bar is passed; a Swing component has a
    // single parent, so adding it to another bar moves it there.
    return panel;
  }

  @Override
  public final void actionPerformed(ActionEvent aEvent) {
    throw new UnsupportedOperationException("This action shows progress, but doesn't perform anything.");
  }

  protected JProgressBar createProgressBar() {
    JProgressBar progressBar = new JProgressBar();
    progressBar.setStringPainted(false);
    return progressBar;
  }

  protected JComponent createProgressRow(JProgressBar aProgressBar, ToolBarHost aActionBar, CountBadge aCountBadge) {
    JPanel row = new JPanel();
    row.setBorder(BorderFactory.createEmptyBorder());
    row.getInsets().set(0, 0, 0, 0);
    row.setLayout(new BoxLayout(row, BoxLayout.LINE_AXIS));
    row.setAlignmentY(Component.CENTER_ALIGNMENT);
    row.setOpaque(false);
    row.add(Box.createHorizontalGlue());
    row.add(aProgressBar);
    row.add(aActionBar.getComponent());
    row.add(createButtonToolBar(aCountBadge));

    Font font = aCountBadge.getFont();
    // Shrinks the badge text by three points, for example from 12 to 9.
    aCountBadge.setFont(font.deriveFont(font.getSize() - 3f));

    return row;
  }

  protected void configureActionIcon(ILcdAction aCancelAction) {
    aCancelAction.putValue(Action.SMALL_ICON, new SizedIcon(TLcdIconFactory.create("cancel_changes"), 12, 12));
  }

  protected JProgressBar createStyledProgressBar() {
    // Used for the per-entry rows, while createProgressBar builds the summary bar.
    JProgressBar progressBar = new StyledProgressBar(this);
    progressBar.setStringPainted(false);
    return progressBar;
  }

  static ToolBarHost createActionBar() {
    JToolBar toolBar = createToolBar();
    ToolBarHost actionBar = new ToolBarHost(toolBar);
    actionBar.setAutoHide(true);
    return actionBar;
  }

  private static JToolBar createToolBar() {
    JToolBar progressToolBar = new JToolBar();
    progressToolBar.setFloatable(false);
    progressToolBar.setOpaque(false);
    progressToolBar.setBorder(BorderFactory.createEmptyBorder());
    return progressToolBar;
  }

  /**
   * The count badge is a button, so it gets its own borderless toolbar, like the action bar.
   */
  protected static JComponent createButtonToolBar(AbstractButton aButton) {
    JToolBar panel = createToolBar();
    panel.add(aButton);
    return panel;
  }

  static void initProgressBarRange(JProgressBar aProgressBar) {
    aProgressBar.setMinimum(0);
    aProgressBar.setMaximum(100);
  }

  static void updateProgressBar(double aProgress, JProgressBar aProgressBar) {
    if (Double.isNaN(aProgress)) {
      aProgressBar.setIndeterminate(true);
      aProgressBar.setValue(0);
    } else {
      aProgressBar.setIndeterminate(false);
      // Progress is a fraction: 0.375 gives 37.5, truncated to 37 within the 0 to 100 range; NaN
      // above means unknown progress and shows an indeterminate bar.
      aProgressBar.setValue((int) (100 * aProgress));
    }
  }
}

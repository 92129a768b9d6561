package com.luciad.internal.samples.decoder.filter;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.decoder.ui.filter.dialog.DisplaySettingsDialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Convenience action that fires up the new depth filter dialog.
 */
final class FilterAction extends AbstractAction {
  final DepthFilterPanel owner;
  JDialog filterDialog;

  public FilterAction(DepthFilterPanel owner) {
    super(null, new TLcdSWIcon(TLcdIconFactory.create("filter")));
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event source must be a Component, otherwise the cast fails.
    Window ancestor = SwingUtilities.getWindowAncestor((Component) e.getSource());

    // activate the custom filter ...
    owner.model.getDisplaySettings().setCustomFilterEnabled(true);

    // if no filter values are set yet, use the default depth values
    if (null == owner.model.getDisplaySettings().getCustomFilterValues()) {
      int[] depthValues = DecoderContext.getInstance().getDepthSource().getDepthValues();
      owner.model.getDisplaySettings().setCustomFilterValues(depthValues);
    }


    // Entering custom filter mode disables the buttons tied to CustomFilterButtonUpdater until the
    // dialog closes.
    owner.model.setCustomFilterMode(true);

    // ... and popup the dialog and listen for close actions
    this.filterDialog = DisplaySettingsDialog.create(owner.model.getDisplaySettings(), ancestor);
    // Disabling the action prevents a second dialog while this one is open; the close listener
    // enables it again.
    setEnabled(false);
    // If the panel leaves its window hierarchy, the ancestor listener disposes of the open dialog.
    owner.addAncestorListener(new FilterAncestorListener(this));
    this.filterDialog.addWindowListener(new FilterDialogCloseListener(this));
  }
}

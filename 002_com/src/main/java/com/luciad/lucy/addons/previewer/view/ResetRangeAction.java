/*
 * Menu action that widens the preview add-on's range back to the add-on's full begin and end
 * dates.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.BaseAction;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;

/**
 * Reset the time range of the "preview add-on" (not of the models).
 */
class ResetRangeAction extends BaseAction {

  final PreviewAddOnPanel panel;

  public ResetRangeAction(PreviewAddOnPanel pPanel) {
    super(Language.getString("Reset time range"));
    panel = pPanel;
    setShortDescription(Language.getString("Reset previewer time range to its full extent"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Needs an add-on on the panel; the panel inserts this action only after its add-on check, so
    // the add-on is set whenever the action exists.
    panel.fPreviewAddOn.setRangeBeginDate(panel.fPreviewAddOn.getBeginDate());
    panel.fPreviewAddOn.setRangeEndDate(panel.fPreviewAddOn.getEndDate());
  }
}

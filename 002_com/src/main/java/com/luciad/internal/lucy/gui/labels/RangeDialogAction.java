/*
 * Action that opens a dialog for typing the minimum and maximum of the filter range of the item
 * selected in the owner's filterPropertyCombo. The fields start at the filter slider's minimum and
 * maximum. The defaults button resets the item's current range to its limit range; OK stores the
 * typed range after ordering and clamping it. In both cases the owner applies the range and
 * updates its slider; any other dialog result changes nothing.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.TLcdInterval;
import com.luciad.gui.BaseAction;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.language.Language;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.lucy.util.FormattedValueField;
import com.luciad.internal.samples.lucy.editor.DoubleFieldModel;
import com.luciad.util.ILcdInterval;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

class RangeDialogAction extends BaseAction {
  final String dialogTitle;
  final AbstractColorStylePanel owner;

  RangeDialogAction(AbstractColorStylePanel owner, String actionText, String dialogTitle) {
    this.owner = owner;
    this.dialogTitle = dialogTitle;
    super(actionText);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    JPanel panel = new JPanel();
    DoubleFieldModel model = new DoubleFieldModel();
    // Both fields share one DoubleFieldModel, and their starting values come from the slider
    // bounds, not from the stored range.
    FormattedValueField minimumEditor = new FormattedValueField(model, Double.valueOf(owner.filterRangeSlider.getMinimum()), owner.lucyEnv);
    FormattedValueField maximumEditor = new FormattedValueField(model, Double.valueOf(owner.filterRangeSlider.getMaximum()), owner.lucyEnv);
    FormBuilder.create().
      row().addLabeledEditor(new JLabel(Language.getString("Minimum value")), minimumEditor).endRow().
      row().addLabeledEditor(new JLabel(Language.getString("Maximum value")), maximumEditor).endRow().
      populate(panel);

    String okText = Language.getString("OK");
    String defaultsText = Language.getString(Language.getString("Reset to defaults"));

    // Result 0 is the defaults button and 1 is OK, following the order of the options array; OK is
    // the default choice.
    int result = FileDialogs.getInstance(owner.lucyEnv).showOptionDialog(owner,
      panel, dialogTitle, new String[]{defaultsText, okText}, okText);
    if (result == 0) {
      //Reset to default
      String currentlySelectedItem = (String) owner.filterPropertyCombo.getSelectedItem();
      final RangeHolder rangeHolder = owner.filterRanges.get(currentlySelectedItem);
      // Items without a stored range are left unchanged.
      if (rangeHolder != null) {
        // Reset uses the limit range, not initialRange. A new ILcdInterval is built instead of
        // sharing limitRange.
        rangeHolder.currentRange = new TLcdInterval(rangeHolder.limitRange.getMin(), rangeHolder.limitRange.getMax());
        owner.applyFilterRange(currentlySelectedItem);
        owner.updateFilterSlider();
      }
    } else if (result == 1) { //when clicking ok
      String currentlySelectedItem = (String) owner.filterPropertyCombo.getSelectedItem();
      final RangeHolder rangeHolder = owner.filterRanges.get(currentlySelectedItem);
      if (rangeHolder != null) {
        Double minimumValue = (Double) minimumEditor.getValue();
        Double maximumValue = (Double) maximumEditor.getValue();
        // An empty field falls back to the matching bound of the limit range.
        if (minimumValue == null) {
          minimumValue = rangeHolder.limitRange.getMin();
        }
        if (maximumValue == null) {
          maximumValue = rangeHolder.limitRange.getMax();
        }

        // Reversed inputs are reordered, then clamped to the limit range. E.g. with limit 0..100,
        // entering 150 and -20 gives -20..150, which clamps to 0..100.
        double lowerBound = Math.min(minimumValue, maximumValue);
        double upperBound = Math.max(minimumValue, maximumValue);
        lowerBound = Math.max(lowerBound, rangeHolder.limitRange.getMin());
        upperBound = Math.min(upperBound, rangeHolder.limitRange.getMax());
        rangeHolder.currentRange = new TLcdInterval(lowerBound, upperBound);
        owner.applyFilterRange(currentlySelectedItem);
        owner.updateFilterSlider();
      }

    }
  }
}

package com.luciad.internal.lucy.addons.print;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.luciad.lucy.util.PropertyMap;

/**
 * Listens to a PropertyMap. The panel and label are held only weakly, so being registered does not
 * keep them alive. The listener removes itself once either one is gone.
 */
class ClassificationLabelUpdater implements PropertyChangeListener {

  private final WeakReference<JPanel> _panelRef;
  private final WeakReference<JLabel> _labelRef;

  /**
   * Creates the instance.
   * The two given components are only weakly referenced by this instance.
   * @param aClassificationPanel the panel, visibility and border color: to be updated
   * @param aPrintHeaderLabel the label, text and foreground color: to be updated
   */
  ClassificationLabelUpdater(final JPanel aClassificationPanel, final JLabel aPrintHeaderLabel) {
    _panelRef = new WeakReference<>(aClassificationPanel);
    _labelRef = new WeakReference<>(aPrintHeaderLabel);
  }

  /**
   * Updates the components upon changes related to the classification.
   * @param aValueChangeEvent value change event
   */
  @Override
  public void propertyChange(final PropertyChangeEvent aValueChangeEvent) {
    final JLabel classificationLabel = _labelRef.get();
    final JPanel classificationPanel = _panelRef.get();
    // The event source must be the PropertyMap this listener was added to, or the cast fails.
    final PropertyMap printPreferences = (PropertyMap) aValueChangeEvent.getSource();

    // Removal happens on the first event after collection, not when the components are collected.
    if (classificationLabel == null || classificationPanel == null) {
      // one of the components was garbage collected
      // stop listening to events.
      printPreferences.removePropertyChangeListener(this);
      return;
    }

    // The prefix also matches per-classification keys such as "...classification.x.textColor" and
    // "...classification.x.displayName".
    if (aValueChangeEvent.getPropertyName().startsWith("TLcyPrintAddOn.previewOptions.classification") ||
        aValueChangeEvent.getPropertyName().equals("TLcyPrintAddOn.previewOptions.classificationSelected")) {
      updateClassification(classificationPanel, classificationLabel, printPreferences);
    }
  }

  void updateClassification(final JPanel aClassificationPanel, final JLabel aPrintHeaderLabel, final PropertyMap aPreferences) {
    String selectedClassification = aPreferences.getString("TLcyPrintAddOn.previewOptions.classification", null);
    // The panel is shown only when a classification is set and its selected flag is true. A
    // missing flag counts as false.
    boolean printClassification = selectedClassification != null && aPreferences.getBoolean("TLcyPrintAddOn.previewOptions.classificationSelected", false);

    // Update visibility
    aClassificationPanel.setVisible(printClassification);

    // With no classification, the panel is hidden, but the label text, color and border keep their
    // previous values.
    if (selectedClassification == null) {
      return;
    }

    // Load classification label text and color. If the text color is not defined, default to black.
    Color textColor = aPreferences.getColor("TLcyPrintAddOn.previewOptions.classification." + selectedClassification + ".textColor", Color.BLACK);

    // Keys are built from the selected value. For "x", this reads
    // "...classification.x.displayName" and falls back to "x" itself.
    String classificationDisplayName = aPreferences.getString(
            "TLcyPrintAddOn.previewOptions.classification." + selectedClassification + ".displayName",
            selectedClassification
    );

    aPrintHeaderLabel.setText(classificationDisplayName);
    aPrintHeaderLabel.setForeground(textColor);
    // The border uses the text color and is 2 pixels wide.
    aClassificationPanel.setBorder(BorderFactory.createLineBorder(textColor, 2));
  }
}

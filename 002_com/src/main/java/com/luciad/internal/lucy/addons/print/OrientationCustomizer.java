/*
 * Shows a portrait/landscape radio pair for the PrintViewBase being customized. setObject moves
 * the OrientationChangeListener from the old print object to the new one, so outside changes
 * refresh the buttons through updateControlsFromFormat. User clicks reach OrientationItemListener,
 * which marks changes pending. applyChangesImpl then reads the page format from the object's
 * properties, sets the chosen orientation and stores the format back.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.lucy.util.PropertySet;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.print.PageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Customizer that allows configuration of the print orientation of a PrintView.
 */
public class OrientationCustomizer extends AbstractCustomizerPanel {

  private JRadioButton portraitButton = new JRadioButton(Language.getString("Portrait"));
  private JRadioButton landscapeButton = new JRadioButton(Language.getString("Landscape"));

  /**
   * Both listeners are fields so the same instances can be removed later; a new instance would not
   * match the registered one.
   */
  private OrientationChangeListener changeListener = new OrientationChangeListener(this);
  private OrientationItemListener itemListener = new OrientationItemListener(this);

  public OrientationCustomizer() {
    super(PrintUtils.defaultSettings, Language.getString("Orientation settings"));
    // The group makes the two buttons mutually exclusive.
    ButtonGroup orientationGroup = new ButtonGroup();
    orientationGroup.add(portraitButton);
    orientationGroup.add(landscapeButton);

    JPanel orientationPanel = new JPanel(new GridLayout(2, 1));
    orientationPanel.add(portraitButton);
    orientationPanel.add(landscapeButton);

    setLayout(new BorderLayout());
    add(orientationPanel, BorderLayout.NORTH);
  }

  public void setObject(Object pObject) {
    // Detaches from the current object before super.setObject replaces it, otherwise the old
    // object would keep refreshing this panel.
    if (getPrintObject() != null) {
      getPrintObject().removeChangeListener(changeListener);
    }
    super.setObject(pObject);
    if (getPrintObject() != null) {
      getPrintObject().addChangeListener(changeListener);
    }
  }

  protected boolean applyChangesImpl() {
    if (getPrintObject() != null) {
      PropertySet properties = getPrintObject().getProperties();
      PageFormat pageFormat = PrintUtils.getPageFormat(properties);
      // With neither button selected the orientation falls back to portrait.
      pageFormat.setOrientation(portraitButton.isSelected() ? PageFormat.PORTRAIT : landscapeButton.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
      PrintUtils.storePageFormat(properties, pageFormat);
    }
    // Reports success even when no print object is set.
    return true;
  }

  protected void updateCustomizerPanelFromObject() {
    if (getPrintObject() != null) {
      updateControlsFromFormat(getPrintObject().getProperties());
    }
  }

  private PrintViewBase getPrintObject() {
    return (PrintViewBase) getObject();
  }

  final void updateControlsFromFormat(PropertySet pProperties) {
    PageFormat pageFormat = PrintUtils.getPageFormat(pProperties);
    // Item listeners are removed while the buttons are set from the model, so syncing does not
    // mark changes pending; they are re-added afterwards.
    portraitButton.removeItemListener(itemListener);
    landscapeButton.removeItemListener(itemListener);
    portraitButton.setSelected(pageFormat.getOrientation() == PageFormat.PORTRAIT);
    landscapeButton.setSelected(pageFormat.getOrientation() == PageFormat.LANDSCAPE);
    portraitButton.addItemListener(itemListener);
    landscapeButton.addItemListener(itemListener);
  }
}

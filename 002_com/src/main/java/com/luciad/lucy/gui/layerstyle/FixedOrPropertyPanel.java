/*
 * Shows a fixed-style customizer and its property-based counterpart stacked under two grouped
 * toggle buttons, "Fixed" and "Property based". Button actions go to a VisibilityToggleListener.
 * Changes to any style in either list go to a FixedOrPropertyListener, which calls
 * selectDefaultMode. The style listeners are attached in the constructor and detached when
 * setObject receives null.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.samples.common.ToggleButtonFactory;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.style.setting.StyleSetting;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

class FixedOrPropertyPanel extends CompositeCustomizerPanel {
  final ILcyCustomizerPanel firstPanel;
  final ILcyCustomizerPanel secondPanel;
  final List<StyleSetting> firstStyles;
  final List<StyleSetting> secondStyles;

  final AbstractButton fixedButton = ToggleButtonFactory.createToggleButton(Language.getString("Fixed"));
  final AbstractButton propertyButton = ToggleButtonFactory.createToggleButton(Language.getString("Property based"));

  /**
   * FixedOrPropertyListener re-selects the mode on style changes only while this is true.
   */
  boolean reactToChanges = true;

  private final PropertyChangeListener styleListener = new FixedOrPropertyListener(this);
  /**
   * Saved, cleared and restored by FixedOrPropertyListener around each re-selection.
   */
  boolean updating = true;
  /**
   * Field initializers run before the constructor body, so this listener exists when
   * layoutControls attaches it to the buttons.
   */
  private final ActionListener actionListener = new VisibilityToggleListener(this);

  FixedOrPropertyPanel(ILcyCustomizerPanel aPrimaryPanel, ILcyCustomizerPanel aSecondaryPanel, List<StyleSetting> aPrimaryStyles, List<StyleSetting> aSecondaryStyles) {
    // set up the content
    firstPanel = aPrimaryPanel;
    secondPanel = aSecondaryPanel;
    firstStyles = aPrimaryStyles;
    secondStyles = aSecondaryStyles;

    // layout it all
    this.layoutControls();
    this.addCustomizerPanel(aPrimaryPanel, false);
    this.addCustomizerPanel(aSecondaryPanel, false);

    // add listeners
    Stream.concat(aPrimaryStyles.stream(), aSecondaryStyles.stream())
        .forEach(s -> s.addPropertyChangeListener(styleListener));

    // The initial mode is chosen after the style listeners are attached; the click also fires the
    // action listener.
    this.selectDefaultMode();
  }

  private void layoutControls() {
    ButtonGroup aModeButtonGroup = new ButtonGroup();
    // Both mode buttons use a font 2 points smaller than their default.
    fixedButton.setFont(fixedButton.getFont().deriveFont((float) (fixedButton.getFont().getSize() - 2)));
    propertyButton.setFont(propertyButton.getFont().deriveFont((float) (propertyButton.getFont().getSize() - 2)));
    fixedButton.addActionListener(actionListener);
    propertyButton.addActionListener(actionListener);
    aModeButtonGroup.add(fixedButton);
    aModeButtonGroup.add(propertyButton);

    JPanel aModeButtonPanel = FeatureStylePanel.createButtonRow(fixedButton, propertyButton);
    FormBuilder.create()
               .row().addComponent(aModeButtonPanel).endRow()
               .row().addComponent((Component) this.firstPanel).endRow()
               .row().addComponent((Component) this.secondPanel).endRow()
               .populate(this);
  }

  /**
   * Property mode wins as soon as any second style is enabled. doClick fires the action listeners
   * even when that button is already selected.
   */
  final void selectDefaultMode() {
    if (this.secondStyles.stream().anyMatch(StyleSetting::isEnabled)) {
      this.propertyButton.doClick();
    } else {
      this.fixedButton.doClick();
    }
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // A null object detaches this panel's listener from every style, so the styles no longer call
    // back into it.
    if (aObject == null) {
      Stream.concat(this.firstStyles.stream(), this.secondStyles.stream())
          .forEach(s -> s.removePropertyChangeListener(styleListener));
    }
  }
}

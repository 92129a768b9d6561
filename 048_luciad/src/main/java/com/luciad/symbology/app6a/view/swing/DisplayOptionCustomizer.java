/*
 * Shows three check boxes that switch a military symbol's frame, fill and icon on or off, and
 * keeps them in step with the object being edited. setObject accepts only objects that are both
 * APP6A-coded and styled symbols, and update then loads and enables the boxes only for
 * headquarters symbols, otherwise disabling and clearing them. The parent customizer's "APP6ACode"
 * and "APP6AStyle" events re-run update, and its "selectionOk" false disables the panel. A click
 * writes the flag into the symbol's style and fires "APP6AStyle" while this panel is unregistered
 * from the parent.
 */
package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.SymbolFacade;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.util.ILcdStringTranslator;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * A {@link Customizer} implementation for the style of an {@link ILcdAPP6ACoded} object.
 */
class DisplayOptionCustomizer extends JPanel implements Customizer, PropertyChangeListener {

  private JCheckBox frameCheckBox;
  private JCheckBox fillCheckBox;
  private JCheckBox iconCheckBox;
  /**
   * Null whenever the last setObject argument was not both an ILcdAPP6ACoded and an
   * ILcdStyledMilitarySymbol.
   */
  private ILcdStyledMilitarySymbol symbol = null;
  private Customizer parentCustomizer = null;
  /**
   * False after an unsupported setObject argument or a "selectionOk" false event; update then
   * keeps the boxes disabled and unchecked.
   */
  private boolean active = true;

  /**
   * Create a new {@code DisplayOptionCustomizer}.
   *
   * @param parentCustomizer The {@code Customizer} in which this subcustomizer is placed
   * @param stringTranslator The {@code ILcdStringTranslator} used to translate the style values
   */
  public DisplayOptionCustomizer(Customizer parentCustomizer, ILcdStringTranslator stringTranslator) {
    this.parentCustomizer = parentCustomizer;
    this.setLayout(new GridLayout(1, 3));
    frameCheckBox = new JCheckBox(stringTranslator.translate("Frame"), true);
    fillCheckBox = new JCheckBox(stringTranslator.translate("Fill"), true);
    iconCheckBox = new JCheckBox(stringTranslator.translate("Icon"), true);
    this.add(frameCheckBox);
    this.add(fillCheckBox);
    this.add(iconCheckBox);
    this.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
    // One shared listener tells the boxes apart by the action commands set below, which must match
    // the strings tested in actionPerformed.
    StyleCheckBoxListener listener = new StyleCheckBoxListener();
    frameCheckBox.setActionCommand("frame");      // NOI18N
    fillCheckBox.setActionCommand("fill");        // NOI18N
    iconCheckBox.setActionCommand("icon");        // NOI18N
    frameCheckBox.addActionListener(listener);
    fillCheckBox.addActionListener(listener);
    iconCheckBox.addActionListener(listener);
    // Registering here lets the parent's code, style and selection events reach propertyChange.
    if (parentCustomizer != null) {
      parentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * Enabling a Swing panel does not change its children, so each check box is switched explicitly.
   */
  @Override
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    frameCheckBox.setEnabled(b);
    fillCheckBox.setEnabled(b);
    iconCheckBox.setEnabled(b);
  }

  @Override
  public void setObject(Object o) {
    // Both types are required because update casts the symbol to ILcdAPP6ACoded and the listener
    // reads its style.
    if (o instanceof ILcdAPP6ACoded && o instanceof ILcdStyledMilitarySymbol) {
      this.symbol = (ILcdStyledMilitarySymbol) o;
      this.active = true;
    } else {
      this.symbol = null;
      this.active = false;
    }
    update();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("APP6ACode") || evt.getPropertyName().equals("APP6AStyle")) {
      update();
    } else if (evt.getPropertyName().equals("selectionOk")) {
      // A true value only restores active without calling update, so the boxes stay disabled until
      // the next code or style event or setObject.
      if (evt.getNewValue().equals(Boolean.FALSE)) {
        active = false;
        this.setEnabled(false);
        frameCheckBox.setSelected(false);
        fillCheckBox.setSelected(false);
        iconCheckBox.setSelected(false);
      } else {
        active = true;
      }
    }
  }


  private class StyleCheckBoxListener implements ActionListener {

    StyleCheckBoxListener() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Each branch copies the clicked box's current state into the matching style flag.
      if (e.getActionCommand().equals("frame")) {        // NOI18N
        symbol.getMilitarySymbolStyle().setSymbolFrameEnabled(frameCheckBox.isSelected());
      } else if (e.getActionCommand().equals("fill")) {    // NOI18N
        symbol.getMilitarySymbolStyle().setSymbolFillEnabled(fillCheckBox.isSelected());
      } else if (e.getActionCommand().equals("icon")) {    // NOI18N
        symbol.getMilitarySymbolStyle().setSymbolIconEnabled(iconCheckBox.isSelected());
      }
      if (e.getActionCommand().equals("frame") || e.getActionCommand().equals("fill") || e.getActionCommand().equals("icon")) { // NOI18N
        if (parentCustomizer != null) {
          // While the event is fired this panel is not registered with the parent, so any event
          // the parent sends in response is not received here.
          parentCustomizer.removePropertyChangeListener(DisplayOptionCustomizer.this);
        }
        // With a null old value the event is fired even though the symbol object itself is
        // unchanged.
        firePropertyChange("APP6AStyle", null, symbol);            // NOI18N
        if (parentCustomizer != null) {
          parentCustomizer.addPropertyChangeListener(DisplayOptionCustomizer.this);
        }
      }
    }

  }

  /**
   * Reads the style flags into the boxes only when a supported symbol is set and active is true.
   */
  private void update() {
    if (symbol != null && active) {
      ILcdAPP6ACoded coded = (ILcdAPP6ACoded) symbol;
      // Only headquarters symbols get editable boxes; any other symbol falls through to the
      // disabled, all-unchecked state.
      if (SymbolFacade.of(coded).isHeadquarters()) {
        setEnabled(true);
        frameCheckBox.setSelected(symbol.getMilitarySymbolStyle().isSymbolFrameEnabled());
        fillCheckBox.setSelected(symbol.getMilitarySymbolStyle().isSymbolFillEnabled());
        iconCheckBox.setSelected(symbol.getMilitarySymbolStyle().isSymbolIconEnabled());
        return;
      }
    }

    setEnabled(false);
    frameCheckBox.setSelected(false);
    fillCheckBox.setSelected(false);
    iconCheckBox.setSelected(false);
  }

}

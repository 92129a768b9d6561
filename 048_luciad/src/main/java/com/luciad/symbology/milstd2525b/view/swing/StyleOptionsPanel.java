/*
 * Shows three check boxes that switch the frame, fill and icon of a styled MS2525 symbol's style
 * on or off. update() makes the boxes mirror the symbol's style; it runs on setObject and on
 * "MS2525bCode" or "MS2525bStyle" events from the parent customizer. A user click writes one flag
 * into the style and fires "MS2525bStyle", with the panel detached from the parent for the
 * duration.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MS2525bSymbolProperties;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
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
 * Panel to control visibility of frame, fill and icon of an MS2525 symbol.
 *
 */
class StyleOptionsPanel extends JPanel implements Customizer, PropertyChangeListener {

  private JCheckBox frameCheckBox;
  private JCheckBox fillCheckBox;
  private JCheckBox iconCheckBox;
  private ILcdStyledMilitarySymbol styledSymbol = null;
  private Customizer parentCustomizer = null;
  /**
   * Cleared by setObject with an unsuitable object or by a selectionOk event of FALSE; while it is
   * false, update() keeps every box disabled and unchecked.
   */
  private boolean selectionEnabled = true;

  public StyleOptionsPanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    super(new GridLayout(1, 1));
    parentCustomizer = aParentCustomizer;
    setLayout(new GridLayout(1, 3));
    // All boxes start checked; update() overwrites them once an object is set.
    frameCheckBox = new JCheckBox(aStringTranslator.translate("Frame"), true);
    fillCheckBox = new JCheckBox(aStringTranslator.translate("Fill"), true);
    iconCheckBox = new JCheckBox(aStringTranslator.translate("Icon"), true);

    this.add(frameCheckBox);
    this.add(fillCheckBox);
    this.add(iconCheckBox);

    setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5)));

    StyleActionListener listener = new StyleActionListener();

    // The action commands let one shared listener tell which box was clicked.
    frameCheckBox.setActionCommand("frame");
    fillCheckBox.setActionCommand("fill");
    iconCheckBox.setActionCommand("icon");

    frameCheckBox.addActionListener(listener);
    fillCheckBox.addActionListener(listener);
    iconCheckBox.addActionListener(listener);

    // Parent events reach update() through propertyChange.
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    frameCheckBox.setEnabled(aEnabled);
    fillCheckBox.setEnabled(aEnabled);
    iconCheckBox.setEnabled(aEnabled);
  }

  @Override
  public void setObject(Object aObject) {
    if ((aObject instanceof ILcdMS2525bCoded) && (aObject instanceof ILcdStyledMilitarySymbol)) {
      styledSymbol = (ILcdStyledMilitarySymbol) aObject;
      selectionEnabled = true;
    } else {
      styledSymbol = null;
      selectionEnabled = false;
    }
    update();
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // A code or style change elsewhere can change both whether styling applies and the flag
    // values, so everything is read again.
    if (aEvent.getPropertyName().equals("MS2525bCode") ||
        aEvent.getPropertyName().equals("MS2525bStyle")) {
      update();
    } else if (aEvent.getPropertyName().equals("selectionOk")) {
      // FALSE disables and unchecks all three boxes at once. Any other value only allows selection
      // again and leaves the boxes as they are until the next update().
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        selectionEnabled = false;
        setEnabled(false);
        frameCheckBox.setSelected(false);
        fillCheckBox.setSelected(false);
        iconCheckBox.setSelected(false);
      } else {
        selectionEnabled = true;
      }
    }
  }

  /**
   * Sends the clicked box's checked state to the matching style setter; for example, unchecking
   * Fill calls setSymbolFillEnabled(false).
   */
  private class StyleActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent aActionEvent) {
      if (aActionEvent.getActionCommand().equals("frame")) {
        styledSymbol.getMilitarySymbolStyle().setSymbolFrameEnabled(frameCheckBox.isSelected());
      } else if (aActionEvent.getActionCommand().equals("fill")) {
        styledSymbol.getMilitarySymbolStyle().setSymbolFillEnabled(fillCheckBox.isSelected());
      } else if (aActionEvent.getActionCommand().equals("icon")) {
        styledSymbol.getMilitarySymbolStyle().setSymbolIconEnabled(iconCheckBox.isSelected());
      }

      // Only the three known commands produce an event. The parent listener is removed around
      // firePropertyChange, so that if the parent relays the change, this panel does not react to
      // its own edit.
      if (aActionEvent.getActionCommand().equals("frame") || aActionEvent.getActionCommand().equals("fill") || aActionEvent.getActionCommand().equals("icon")) {
        if (parentCustomizer != null) {
          parentCustomizer.removePropertyChangeListener(StyleOptionsPanel.this);
        }

        StyleOptionsPanel.this.firePropertyChange("MS2525bStyle", null, styledSymbol);

        if (parentCustomizer != null) {
          parentCustomizer.addPropertyChangeListener(StyleOptionsPanel.this);
        }
      }
    }
  }

  /**
   * Enables the boxes and copies the style flags only when three things hold: a symbol is set,
   * selection is allowed, and its MS2525bSymbolProperties report a node tree. In every other case
   * the boxes end up disabled and unchecked.
   */
  private void update() {
    if (styledSymbol != null && selectionEnabled) {
      ILcdMS2525bCoded coded = (ILcdMS2525bCoded) styledSymbol;
      MS2525bSymbolProperties type = MS2525bSymbolProperties.of(coded);
      if (type.hasNodeTree()) {
        setEnabled(true);

        frameCheckBox.setSelected(styledSymbol.getMilitarySymbolStyle().isSymbolFrameEnabled());
        fillCheckBox.setSelected(styledSymbol.getMilitarySymbolStyle().isSymbolFillEnabled());
        iconCheckBox.setSelected(styledSymbol.getMilitarySymbolStyle().isSymbolIconEnabled());
        return;
      }
    }

    setEnabled(false);
    frameCheckBox.setSelected(false);
    fillCheckBox.setSelected(false);
    iconCheckBox.setSelected(false);
  }
}

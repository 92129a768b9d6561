/*
 * Mirrors three on/off flags of a symbol's APP6A style (frame, fill and icon) in check boxes and
 * writes user toggles back to that style. setObject accepts only objects that are both
 * ILcdAPP6AStyled and ILcdAPP6ACoded. update enables the boxes and copies the flags when
 * App6AttributeEditor reports the symbol editable; otherwise it disables and clears them. The
 * parent customizer's "APP6ACode" and "APP6AStyle" events rerun update, and "selectionOk" gates
 * it. A toggle fires "APP6AStyle" from this panel while it is unregistered from the parent.
 */
package com.luciad.symbology.app6a.view.swing;

import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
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
 * Allows to modify the style of a <code>ILcdAPP6AStyled</code> object.
 */
class StylePanel extends JPanel
    implements Customizer, PropertyChangeListener {

  // GUI elements
  private JCheckBox frameCheckBox;
  private JCheckBox fillCheckBox;
  private JCheckBox iconCheckBox;
  // Selected object
  private ILcdAPP6AStyled styledObject = null;
  // The panel that links to the parent customizer
  private Customizer parentCustomizer = null;
  // Is style component enabled?
  private boolean selectionEnabled = true;

  /**
   * Constructs a new <code>StylePanel</code> instance.
   *
   * @param aParentCustomizer The parent customizer of this panel, may be <code>null</code>.
   */
  public StylePanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    parentCustomizer = aParentCustomizer;

    // Layout
    setLayout(new GridLayout(1, 3));

    // Initialization of GUI elements
    frameCheckBox = new JCheckBox(aStringTranslator.translate("Frame"), true);
    fillCheckBox = new JCheckBox(aStringTranslator.translate("Fill"), true);
    iconCheckBox = new JCheckBox(aStringTranslator.translate("Icon"), true);
    add(frameCheckBox);
    add(fillCheckBox);
    add(iconCheckBox);

    setBorder(new CompoundBorder(
        BorderFactory.createEtchedBorder(),
        new EmptyBorder(5, 5, 5, 5)));

    // Interaction
    CheckBoxListener listener = new CheckBoxListener();
    // Each box carries its own action command, so one shared listener can tell which style flag to
    // change.
    frameCheckBox.setActionCommand("frame");
    fillCheckBox.setActionCommand("fill");
    iconCheckBox.setActionCommand("icon");
    frameCheckBox.addActionListener(listener);
    fillCheckBox.addActionListener(listener);
    iconCheckBox.addActionListener(listener);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }


  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    frameCheckBox.setEnabled(aEnabled);
    fillCheckBox.setEnabled(aEnabled);
    iconCheckBox.setEnabled(aEnabled);
  }

  public void setObject(Object aObject) {
    // Both interfaces are needed: the style comes from ILcdAPP6AStyled, while update casts to
    // ILcdAPP6ACoded to ask whether the symbol is editable.
    if ((aObject instanceof ILcdAPP6AStyled) && (aObject instanceof ILcdAPP6ACoded)) {
      styledObject = (ILcdAPP6AStyled) aObject;
      selectionEnabled = true;
    } else {
      styledObject = null;
      selectionEnabled = false;
    }
    update();
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if (aEvent.getPropertyName().equals("APP6ACode") ||
        aEvent.getPropertyName().equals("APP6AStyle")) {
      update();
    } else if (aEvent.getPropertyName().equals("selectionOk")) {
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        selectionEnabled = false;
        setEnabled(false);
        frameCheckBox.setSelected(false);
        fillCheckBox.setSelected(false);
        iconCheckBox.setSelected(false);
      } else {
        // Any other value only lifts the gate; the boxes stay disabled until the next update, from
        // setObject or an "APP6ACode" or "APP6AStyle" event.
        selectionEnabled = true;
      }
    }
  }

  private void update() {
    if ((styledObject != null) && selectionEnabled) {
      ILcdAPP6ACoded symbol = (ILcdAPP6ACoded) styledObject;
      if (com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor.of(symbol).isEditable()) {
        setEnabled(true);
        frameCheckBox.setSelected(styledObject.getAPP6AStyle().isSymbolFrameEnabled());
        fillCheckBox.setSelected(styledObject.getAPP6AStyle().isSymbolFillEnabled());
        iconCheckBox.setSelected(styledObject.getAPP6AStyle().isSymbolIconEnabled());
        return;
      }
    }
    // Reached without a symbol, while selection is gated off, or for a non-editable symbol; all
    // three boxes then show unchecked.
    setEnabled(false);
    frameCheckBox.setSelected(false);
    fillCheckBox.setSelected(false);
    iconCheckBox.setSelected(false);
  }

  private class CheckBoxListener implements ActionListener {

    public void actionPerformed(ActionEvent aActionEvent) {
      // Each box writes only its own flag, using the box's state after the click.
      if (aActionEvent.getActionCommand().equals("frame")) {
        styledObject.getAPP6AStyle().setSymbolFrameEnabled(frameCheckBox.isSelected());
      } else if (aActionEvent.getActionCommand().equals("fill")) {
        styledObject.getAPP6AStyle().setSymbolFillEnabled(fillCheckBox.isSelected());
      } else if (aActionEvent.getActionCommand().equals("icon")) {
        styledObject.getAPP6AStyle().setSymbolIconEnabled(iconCheckBox.isSelected());
      }

      // Notify the listeners
      if (aActionEvent.getActionCommand().equals("frame") ||
          aActionEvent.getActionCommand().equals("fill") ||
          aActionEvent.getActionCommand().equals("icon")) {
        if (parentCustomizer != null) {
          // While this panel is unregistered, a parent that passes the event on cannot make update
          // rerun on this panel's own change; the panel is re-registered afterwards.
          parentCustomizer.removePropertyChangeListener(StylePanel.this);
        }

        // The null old value means the event is never dropped as unchanged, even when the same
        // object is passed again.
        firePropertyChange("APP6AStyle", null, styledObject);

        if (parentCustomizer != null) {
          parentCustomizer.addPropertyChangeListener(StylePanel.this);
        }
      }
    }
  }

}

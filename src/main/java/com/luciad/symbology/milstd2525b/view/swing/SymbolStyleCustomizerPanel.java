/*
 * Shows three check boxes that switch the frame, fill and icon of a symbol's MS2525b style on or
 * off. setObject accepts only objects that are both ILcdMS2525bStyled and ILcdMS2525bCoded. update
 * enables the boxes and copies the style's three flags into them only when the adapter reports
 * that the symbol has an order of battle; otherwise it disables and clears all three. The parent
 * customizer's "MS2525bCode" and "MS2525bStyle" events rerun update, and a false "selectionOk"
 * disables and clears the boxes. Clicking a box writes its state into the style and fires
 * "MS2525bStyle" while detached from the parent.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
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
 * This class provides a panel with check boxes to switch on/off the frame, fill
 * and icon of a symbol.
 */

class SymbolStyleCustomizerPanel extends JPanel implements Customizer, PropertyChangeListener {

  private JCheckBox frameCheckBox;
  private JCheckBox fillCheckBox;
  private JCheckBox iconCheckBox;

  /**
   * When non-null, this object also implements ILcdMS2525bCoded, because setObject checks both
   * interfaces; update's cast relies on that.
   */
  private ILcdMS2525bStyled styledSymbol = null;
  private Customizer parentCustomizer = null;
  private boolean selectionOk = true;

  /**
   * Create a panel with 3 check boxes, select one to enable the corresponding
   * graph.
   *
   * @param parentCustomizer The customizer containing this panel.
   * @param stringTranslator The translator for all labels
   */
  public SymbolStyleCustomizerPanel(Customizer parentCustomizer, ILcdStringTranslator stringTranslator) {
    super(new GridLayout(1, 1));
    this.parentCustomizer = parentCustomizer;
    // Replaces the 1x1 grid given to super with one row of three cells, one per check box.
    this.setLayout(new GridLayout(1, 3));

    // The boxes start checked; the first update overwrites their state from the style or clears
    // them.
    frameCheckBox = new JCheckBox(stringTranslator.translate("Frame"), true);
    fillCheckBox = new JCheckBox(stringTranslator.translate("Fill"), true);
    iconCheckBox = new JCheckBox(stringTranslator.translate("Icon"), true);

    this.add(frameCheckBox);
    this.add(fillCheckBox);
    this.add(iconCheckBox);

    setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5)));

    StyleCheckBoxListener listener = new StyleCheckBoxListener();
    // One listener serves all three boxes and tells them apart by these exact command strings.
    frameCheckBox.setActionCommand("frame");
    fillCheckBox.setActionCommand("fill");
    iconCheckBox.setActionCommand("icon");
    frameCheckBox.addActionListener(listener);
    fillCheckBox.addActionListener(listener);
    iconCheckBox.addActionListener(listener);

    if (parentCustomizer != null) {
      parentCustomizer.addPropertyChangeListener(this);
    }
  }

  @Override
  public void setEnabled(boolean state) {
    super.setEnabled(state);
    frameCheckBox.setEnabled(state);
    fillCheckBox.setEnabled(state);
    iconCheckBox.setEnabled(state);
  }

  @Override
  public void setObject(Object object) {
    if (object instanceof ILcdMS2525bStyled && object instanceof ILcdMS2525bCoded) {
      styledSymbol = (ILcdMS2525bStyled) object;
      selectionOk = true;
    } else {
      styledSymbol = null;
      selectionOk = false;
    }
    update();
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName().equals("MS2525bCode") ||
        e.getPropertyName().equals("MS2525bStyle")) {
      update();
    } else if (e.getPropertyName().equals("selectionOk")) {
      // Unlike update's early path, a false selection also clears the boxes, so no stale style
      // shows.
      if (e.getNewValue().equals(Boolean.FALSE)) {
        selectionOk = false;
        setEnabled(false);
        frameCheckBox.setSelected(false);
        fillCheckBox.setSelected(false);
        iconCheckBox.setSelected(false);
      } else {
        // Only the flag is restored; the boxes stay disabled and cleared until update runs again.
        selectionOk = true;
      }
    }
  }

  private void update() {
    if (styledSymbol != null && selectionOk) {
      ILcdMS2525bCoded coded = (ILcdMS2525bCoded) styledSymbol;
      MilitarySymbolAdapter symbolAdapter = MilitarySymbolAdapter.wrap(coded);
      // Symbols without an order of battle, like null or rejected objects, fall through to the
      // disable-and-clear steps below.
      boolean canHaveOrderOfBattle = symbolAdapter.hasOrderOfBattle();
      if (canHaveOrderOfBattle) {
        setEnabled(true);
        // The flags are read from the style on each call, so a style changed elsewhere shows after
        // the next "MS2525bStyle" event.
        frameCheckBox.setSelected(styledSymbol.getMS2525bStyle().isSymbolFrameEnabled());
        fillCheckBox.setSelected(styledSymbol.getMS2525bStyle().isSymbolFillEnabled());
        iconCheckBox.setSelected(styledSymbol.getMS2525bStyle().isSymbolIconEnabled());
        return;
      }
    }

    setEnabled(false);
    frameCheckBox.setSelected(false);
    fillCheckBox.setSelected(false);
    iconCheckBox.setSelected(false);
  }


  private class StyleCheckBoxListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
      // Each command writes only its own box's flag, using the box's new selected state.
      if (actionEvent.getActionCommand().equals("frame")) {
        styledSymbol.getMS2525bStyle().setSymbolFrameEnabled(frameCheckBox.isSelected());
      } else if (actionEvent.getActionCommand().equals("fill")) {
        styledSymbol.getMS2525bStyle().setSymbolFillEnabled(fillCheckBox.isSelected());
      } else if (actionEvent.getActionCommand().equals("icon")) {
        styledSymbol.getMS2525bStyle().setSymbolIconEnabled(iconCheckBox.isSelected());
      }
      // The event is fired only for the three known commands; any other command changes nothing
      // and stays silent.
      if (actionEvent.getActionCommand().equals("frame") ||
          actionEvent.getActionCommand().equals("fill") ||
          actionEvent.getActionCommand().equals("icon")) {
        if (parentCustomizer != null) {
          // Detached so that an event the parent relays back during firePropertyChange does not
          // rerun update on this panel.
          parentCustomizer.removePropertyChangeListener(SymbolStyleCustomizerPanel.this);
        }
        // The old value is null, so the event is delivered even though the same style object is
        // passed each time.
        firePropertyChange("MS2525bStyle", null, styledSymbol);
        if (parentCustomizer != null) {
          parentCustomizer.addPropertyChangeListener(SymbolStyleCustomizerPanel.this);
        }
      }
    }
  }

}

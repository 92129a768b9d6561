/*
 * Shows the current symbol's code one character per bordered cell, in a row of 15 or 20 cells.
 * setObject and the parent's "APP6ACode" and "selectionOk" events all end in update(). update()
 * asks SymbolFacade for the code, or falls back to a dashed placeholder when there is no symbol or
 * no selection. It then puts the panel that fits the code's length in the centre of this
 * component.
 */
package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.SymbolFacade;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.util.ILcdStringTranslator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Customizer showing an APP-6 code in a grid of cells.
 * The code matches the selected APP-6 code of a given customizer.
 * This customizer is normally used in combination with another APP-6 Customizer.
 *
 */
class InformationCustomizer extends JPanel implements Customizer, PropertyChangeListener {
  private Border border = BorderFactory.createLineBorder(Color.gray);
  private Font font = new Font("Arial", Font.BOLD, 12);
  /**
   * Fifteen characters long, so an empty state always shows the fifteen-cell row.
   */
  private String placeholder = "---------------";
  private String displayedCode = null;
  private ILcdAPP6ACoded symbol = null;
  /**
   * Cleared by setObject with a non-coded object or by a "selectionOk" event whose value is FALSE,
   * and set again otherwise.
   */
  private boolean hasSelection = true;
  private ILcdStringTranslator stringTranslator;

  private final JPanel fifteenCellPanel;
  private final JPanel twentyCellPanel;

  private final CharacterLabel[] fifteenCells;
  private final CharacterLabel[] twentyCells;

  public InformationCustomizer(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    super(new BorderLayout());
    displayedCode = placeholder;
    this.stringTranslator = aStringTranslator;

    fifteenCells = new CharacterLabel[15];
    fifteenCellPanel = new JPanel(new GridLayout(1, 15, 1, 0));
    for (int i = 0; i < 15; i++) {
      // The constructor never calls update(), so neither panel is added until the first setObject
      // or parent event.
      fifteenCells[i] = new CharacterLabel(" ");
      fifteenCellPanel.add(fifteenCells[i]);
    }

    twentyCells = new CharacterLabel[20];
    twentyCellPanel = new JPanel(new GridLayout(1, 20, 1, 0));
    for (int i = 0; i < 20; i++) {
      twentyCells[i] = new CharacterLabel(" ");
      twentyCellPanel.add(twentyCells[i]);
    }

    // Caps the height at 32 pixels so the row does not stretch vertically in a box layout.
    setMaximumSize(new Dimension(1000, 32));
    Border bord = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5));
    setBorder(bord);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  public void setObject(Object aObject) {
    if (aObject instanceof ILcdAPP6ACoded) {
      symbol = (ILcdAPP6ACoded) aObject;
      hasSelection = true;
      update();
    } else {
      symbol = null;
      hasSelection = false;
      update();
    }
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("APP6ACode".equals(aEvent.getPropertyName())) {
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) {
      // Any new value other than Boolean.FALSE counts as a valid selection.
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        hasSelection = false;
      } else {
        hasSelection = true;
      }
      update();
    }
  }

  private void update() {
    // Update the code to display.
    if (symbol != null && hasSelection) {
      displayedCode = SymbolFacade.of(symbol).getCode(symbol);
    } else {
      displayedCode = placeholder;
    }

    // The else branch reads exactly 20 characters, so a code whose length is not 15 must have at
    // least 20.
    if (displayedCode.length() == 15) {
      // Removing first keeps only one panel in CENTER; removing a panel that is not a child leaves
      // the container unchanged.
      remove(twentyCellPanel);
      add(fifteenCellPanel, BorderLayout.CENTER);
      for (int i = 0; i < 15; i++) {
        fifteenCells[i].setText(String.valueOf(displayedCode.charAt(i)));
      }
    } else {
      remove(fifteenCellPanel);
      add(twentyCellPanel, BorderLayout.CENTER);
      for (int i = 0; i < 20; i++) {
        twentyCells[i].setText(String.valueOf(displayedCode.charAt(i)));
      }
    }

    // The panels were swapped, so the component is refreshed and marked for a new layout.
    updateUI();
    invalidate();
  }

  // *****************************************************************************************************************
  // Inner classes.
  // *****************************************************************************************************************

  /**
   * Single character label class used to display an APP-6 symbol code in a grid of cells.
   */
  private class CharacterLabel extends JLabel {
    public CharacterLabel(String aText) {
      super(aText);
      setForeground(Color.black);
      setBorder(border);
      setFont(font);
      setHorizontalAlignment(CENTER);
    }

    /**
     * Fixed cell size: a 15-cell row prefers 15×14 + 14 one-pixel gaps = 224 pixels of width.
     */
    public Dimension getPreferredSize() {
      return new Dimension(14, 20);
    }
  }
}

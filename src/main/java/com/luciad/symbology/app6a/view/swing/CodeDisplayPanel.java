/*
 * Shows the symbol code of the current object one character per bordered cell, in a row of 15 or
 * 20 cells. The code is re-read whenever setObject is called or the parent customizer reports an
 * "APP6ACode" or "selectionOk" change. Each refresh goes through update, which gets the code from
 * App6AttributeEditor or falls back to the dash placeholder. It then swaps the row whose length
 * matches into the centre of the panel and fills its cells. Both rows are built once in the
 * constructor and reused, so no labels are created after construction.
 */
package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor;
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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * A panel that shows the code of an APP-6A object.
 */
class CodeDisplayPanel extends JPanel implements Customizer, PropertyChangeListener {
  // The border painted around each cell.
  private Border cellBorder = BorderFactory.createLineBorder(Color.gray);
  /**
   * Field initializers run before the constructor body, so this font and the cell border already
   * exist when the constructor builds the cell labels.
   */
  private Font fCellFont = new Font("Arial", Font.BOLD, 12);

  private String fCurrentCode;
  /**
   * Shown whenever there is no coded object or the selection is not valid.
   */
  private String fEmptyCode = "---------------"; //No I18N

  private ILcdStringTranslator fStringTranslator;

  private ILcdAPP6ACoded fCodedObject = null;
  /**
   * Cleared by setObject on a non-coded object or by a "selectionOk" event with FALSE; while it is
   * false, update shows the placeholder even if an object is still held.
   */
  private boolean fSelectionValid = true;

  private final CharacterLabel[] fCells15;
  private final CharacterLabel[] fCells20;
  private final JPanel fCells15Panel;
  private final JPanel fCells20Panel;

  /**
   * Create a code display panel.
   * @param aParentCustomizer parent panel, used to transmit notifications from the ILcdAPP6ACoded object to this panel
   * @param aStringTranslator the ILcdStringTranslator to use
   */
  public CodeDisplayPanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    super(new BorderLayout());
    // The cells themselves show spaces until the first update, because the constructor does not
    // call update.
    fCurrentCode = fEmptyCode;

    // Fields.
    fStringTranslator = aStringTranslator;
    fCells15 = new CharacterLabel[15];
    // One row of 15 columns with a 1-pixel gap between cells.
    fCells15Panel = new JPanel(new GridLayout(1, 15, 1, 0));
    for (int i = 0; i < 15; i++) {
      fCells15[i] = new CharacterLabel(" "); //No I18N
      fCells15Panel.add(fCells15[i]);
    }
    fCells20 = new CharacterLabel[20];
    fCells20Panel = new JPanel(new GridLayout(1, 20, 1, 0));
    for (int i = 0; i < 20; i++) {
      fCells20[i] = new CharacterLabel(" "); //No I18N
      fCells20Panel.add(fCells20[i]);
    }

    // Layout.
    // Some cosmetic enhancements.
    setMaximumSize(new Dimension(1000, 32));
    Border border = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5));
    setBorder(border);

    // Without a parent the panel refreshes only through setObject.
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * Specifies the input code to show.
   * @param aCodedObject the code to show
   */
  public void setObject(Object aCodedObject) {
    if (aCodedObject instanceof ILcdAPP6ACoded) {
      fCodedObject = (ILcdAPP6ACoded) aCodedObject;
      fSelectionValid = true;
      update();
    } else {
      fCodedObject = null;
      fSelectionValid = false;
      update();
    }
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    // The code is read again from the object already held, so edits made by sibling panels show up
    // here.
    if ("APP6ACode".equals(aEvent.getPropertyName())) { //No I18N
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) { //No I18N
      //if the newly selected object is not an APP6A symbol, clear the code
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        fSelectionValid = false;
      } else {
        fSelectionValid = true;
      }
      update();
    }
  }

  private void update() {
    if (fCodedObject == null || !fSelectionValid) {
      fCurrentCode = fEmptyCode;
    } else {
      // The editor is looked up for this object and asked for its code.
      fCurrentCode = App6AttributeEditor.of(fCodedObject).codeOf(fCodedObject);
    }

    // A 15-character code uses the 15-cell row; any other length fills the 20-cell row from the
    // first 20 characters. Removing the row that is not shown has no effect.
    if (fCurrentCode.length() == 15) {
      remove(fCells20Panel);
      add(fCells15Panel, BorderLayout.CENTER);
      for (int i = 0; i < 15; i++) {
        fCells15[i].setText(String.valueOf(fCurrentCode.charAt(i)));
      }
    } else {
      remove(fCells15Panel);
      add(fCells20Panel, BorderLayout.CENTER);
      for (int i = 0; i < 20; i++) {
        fCells20[i].setText(String.valueOf(fCurrentCode.charAt(i)));
      }
    }
    // Swapping a child changes the layout, so the panel is refreshed and marked invalid to force a
    // new layout pass.
    updateUI();
    invalidate();
  }

  private class CharacterLabel extends JLabel {

    public CharacterLabel(String aText) {
      super(aText);
      setForeground(Color.black);
      setBorder(cellBorder);
      setFont(fCellFont);
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Dimension getPreferredSize() {
      // Every cell asks for 14 by 20 pixels, so 15 cells plus 14 one-pixel gaps need 224 pixels of
      // width.
      return new Dimension(14, 20);
    }
  }
}

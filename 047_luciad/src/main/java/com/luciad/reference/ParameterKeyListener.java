/*
 * Commits typed grid parameters from ParametersPanel's text fields to the customizer's reference.
 * One instance serves all five fields and picks the target by event source. Enter or Tab parses
 * the text, calls the matching setter and fires a change. A parse failure or a rejecting setter
 * puts the previous value back in the field. Any other key except Escape grays the text to mark an
 * uncommitted edit, and a commit restores the default color.
 */
package com.luciad.reference;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ParameterKeyListener extends KeyAdapter {
  final ParametersPanel panel;

  ParameterKeyListener(ParametersPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void keyReleased(KeyEvent e) {
    try {
      // Handled on key release, so the field's text already includes the last typed character.
      if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {   //commit the modification
        if (e.getSource() == panel.fieldFalseEasting) {
          // Read first because it is both the event's old value and the text restored on failure.
          double old = panel.owner.reference.getFalseEasting();
          try {
            // Example: text "abc" makes parseDouble throw NumberFormatException, and the field
            // goes back to Double.toString(old), such as "500000.0".
            double n = Double.parseDouble(panel.fieldFalseEasting.getText());
            // The setter runs before the event, so listeners and the editor's clone see the new
            // value. Restrictive setters such as TLcdUTMGrid's throw here; a false northing of 5
            // is rejected and the field reverts.
            panel.owner.reference.setFalseEasting(n);
            panel.owner.fireReferenceChange("FalseEasting", old, n);
          } catch (Exception e2) {
            panel.fieldFalseEasting.setText(Double.toString(old));
          }
          // Color is reset whether the commit succeeded or reverted.
          panel.fieldFalseEasting.setForeground(panel.defaultForeground);
        } else if (e.getSource() == panel.fieldFalseNorthing) {
          double old = panel.owner.reference.getFalseNorthing();
          try {
            double n = Double.parseDouble(panel.fieldFalseNorthing.getText());
            panel.owner.reference.setFalseNorthing(n);
            panel.owner.fireReferenceChange("FalseNorthing", old, n);
          } catch (Exception e2) {
            panel.fieldFalseNorthing.setText(Double.toString(old));
          }
          panel.fieldFalseNorthing.setForeground(panel.defaultForeground);
        } else if (e.getSource() == panel.fieldScale) {
          double old = panel.owner.reference.getScale();
          try {
            double n = Double.parseDouble(panel.fieldScale.getText());
            panel.owner.reference.setScale(n);
            panel.owner.fireReferenceChange("Scale", old, n);
          } catch (Exception e2) {
            panel.fieldScale.setText(Double.toString(old));
          }
          panel.fieldScale.setForeground(panel.defaultForeground);
        } else if (e.getSource() == panel.fieldUnitOfMeasure) {
          double old = panel.owner.reference.getUnitOfMeasure();
          try {
            double n = Double.parseDouble(panel.fieldUnitOfMeasure.getText());
            panel.owner.reference.setUnitOfMeasure(n);
            // Event name "UOM", unlike the bean property name "unit of measure".
            panel.owner.fireReferenceChange("UOM", old, n);
          } catch (Exception e2) {
            panel.fieldUnitOfMeasure.setText(Double.toString(old));
          }
          panel.fieldUnitOfMeasure.setForeground(panel.defaultForeground);
        } else if (e.getSource() == panel.fieldRotation) {
          double old = panel.owner.reference.getRotation();
          try {
            double n = Double.parseDouble(panel.fieldRotation.getText());
            panel.owner.reference.setRotation(n);
            panel.owner.fireReferenceChange("Rotation", old, n);
          } catch (Exception e2) {
            panel.fieldRotation.setText(Double.toString(old));
          }
          panel.fieldRotation.setForeground(panel.defaultForeground);
        }
      } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
      {
        //escape leaves the field unchanged
      } else {
        ((TextField) e.getSource()).setForeground(Color.gray);
      }
    } catch (IllegalArgumentException ex) {   //the value was rejected, the edit is ignored
    }
  }
}

package com.luciad.lucy.addons.decoders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

/**
 * This listener tries to commit the edited value when the editor loses focus, or when Enter has been hit.
 * If it fails then it restores the old value.
 */
abstract class CommitOnLeaveListener implements ActionListener, FocusListener {
  private final DecodersPanel owner;

  CommitOnLeaveListener(DecodersPanel aOwner) {
    owner = aOwner;
  }

  /**
   * Applies the edited value.
   * 
   * @throws ParseException
   *           if the value cannot be applied.
   */
  public abstract void applyEdit() throws ParseException;

  /**
   * Restores the current value of the property to the edit field.
   */
  public abstract void restore();

  /**
   * Commit changes on action performed (Enter).
   */
  public void actionPerformed(ActionEvent e) {
    // Enter and focus loss both go through the same commit path.
    commitEdit();
  }

  /**
   * Does nothing when the focus is gained.
   */
  public void focusGained(FocusEvent e) {
  }

  /**
   * Commit changes on focus lost.
   */
  public void focusLost(FocusEvent e) {
    commitEdit();
  }

  /*
   * Tries to commit the edit, unless the panel is updating. On failure, we restore the old value.
   */
  private void commitEdit() {
    // Commits only while the panel is not updating, so programmatic refreshes of the fields do not
    // count as user edits.
    try {
      if (!owner.updating) {
        // Changes are flagged as pending only after applyEdit succeeds. A ParseException skips the
        // flag and puts the current property value back in the field.
        applyEdit();
        owner.setChangesPending(true);
      }
    } catch (ParseException pe) {
      restore();
    }
  }
}

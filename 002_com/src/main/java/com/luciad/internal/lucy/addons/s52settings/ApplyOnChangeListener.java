package com.luciad.internal.lucy.addons.s52settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

/**
 * A listener for changes in the GeoTIFF panel
 */
abstract class ApplyOnChangeListener implements ActionListener, FocusListener {

  final GeoTiffOptionsPanel owner;

  /**
   * @param aOwner the customizer panel this gets listeners for
   */
  ApplyOnChangeListener(GeoTiffOptionsPanel aOwner) {
    owner = aOwner;
  }

  public void actionPerformed(ActionEvent e) {
    // One edit can fire both an action event and a focus loss; committing twice just stores the
    // same value again.
    commit();
  }

  public void focusGained(FocusEvent e) {
  }

  public void focusLost(FocusEvent e) {
    commit();
  }

  /**
   * Events during a programmatic reload are ignored, so loading never marks changes pending.
   * Unparsable input is rolled back through restore and is not marked pending either.
   */
  private void commit() {
    try {
      if (!owner.updatingFromObject) {
        applyValue();
        owner.setChangesPending(true);
      }
    } catch (ParseException e) {
      restore();
    }
  }

  /**
   * Applies the changes made by the user to the configuration object.
   *
   * @throws ParseException when the user input is not parsable
   */
  public abstract void applyValue() throws ParseException;

  /**
   * Called when a {@link ParseException} occurs: we can reset the value in the fields.
   */
  public abstract void restore();
}

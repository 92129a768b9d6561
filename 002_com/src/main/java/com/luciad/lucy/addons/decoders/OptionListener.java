/*
 * Base for the JPEG 2000 panel's option listeners: an action event or a focus loss commits the
 * widget's value into the panel's settings and marks changes pending. Commits are skipped while
 * the panel's updating flag is set, so programmatic refreshes do not count as edits. A
 * ParseException from commitValue calls restore, which puts back the stored value.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

abstract class OptionListener implements ActionListener, FocusListener {
  public abstract void commitValue() throws ParseException;
  public abstract void restore();

  OptionListener( JPEG2000EncoderPanel aJPEG2000EncoderPanel ) {
    owner = aJPEG2000EncoderPanel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // A change of selection was made; commit it.
    commitEdit();
  }

  @Override
  public void focusGained(FocusEvent event) {
  }

  @Override
  public void focusLost(FocusEvent event) {
    // Commit any pending edit when the component loses focus.
    commitEdit();
  }

  private void commitEdit() {
    try {
      if (!owner.updating) {
        commitValue();
        owner.setChangesPending(true);
      }
    } catch (ParseException e) {
      restore();
    }
  }

  final JPEG2000EncoderPanel owner;
}

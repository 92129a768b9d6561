/*
 * Routes change events from the authentication dialog's fields to its updateChangeState, so the
 * pending-changes flag follows each edit. Every handler that reacts only triggers that recompute;
 * key presses, typed keys and focus gains do nothing.
 */
package com.luciad.internal.lucy.auth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class DialogListener implements ActionListener, FocusListener, KeyListener, PropertyChangeListener, ListDataListener {
  final AuthenticationDialog dialog;

  DialogListener( AuthenticationDialog aDialog ) {
    dialog = aDialog;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    dialog.updateChangeState();
  }

  @Override
  public void intervalAdded( ListDataEvent e ) {
    dialog.updateChangeState();
  }

  @Override
  public void intervalRemoved( ListDataEvent e ) {
    dialog.updateChangeState();
  }

  @Override
  public void contentsChanged( ListDataEvent e ) {
    dialog.updateChangeState();
  }

  @Override
  public void keyTyped( KeyEvent e ) {
  }

  @Override
  public void keyPressed( KeyEvent e ) {
  }

  /**
   * Only the key release reacts, so one keystroke triggers one recompute.
   */
  @Override
  public void keyReleased( KeyEvent e ) {
    dialog.updateChangeState();
  }

  @Override
  public void focusGained( FocusEvent e ) {
  }

  @Override
  public void focusLost( FocusEvent e ) {
    dialog.updateChangeState();
  }

  /**
   * Registered for the username field's "value" property.
   */
  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    dialog.updateChangeState();
  }
}

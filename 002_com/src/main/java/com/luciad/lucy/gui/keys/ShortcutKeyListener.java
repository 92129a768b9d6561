/*
 * Listens for keys and ends the handler's busy wait when a pressed or released key matches one of
 * the handler's key strokes.
 */
package com.luciad.lucy.gui.keys;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.util.Arrays;

import javax.swing.KeyStroke;

class ShortcutKeyListener extends MouseAdapter implements KeyListener {
  final BusyCursorHandler handler;

  ShortcutKeyListener(BusyCursorHandler handler) {
    this.handler = handler;
  }

  @Override
  public void keyTyped(KeyEvent keyEvent) {
  }

  @Override
  public void keyPressed(KeyEvent keyEvent) {
    handleKey(keyEvent);
  }

  @Override
  public void keyReleased(KeyEvent keyEvent) {
    handleKey(keyEvent);
  }

  private void handleKey(KeyEvent keyEvent) {
    // getKeyStrokeForEvent marks released keys as release strokes, so a release matches only if
    // such a stroke is listed; typed events are ignored.
    if (Arrays.asList(handler.keyStrokes).contains(KeyStroke.getKeyStrokeForEvent(keyEvent))) {
      handler.endWait();
    }
  }
}

/*
 * Wraps a key stroke in its own identity object and keeps the stroke for later removal.
 */
package com.luciad.view.lightspeed;

import javax.swing.KeyStroke;

class KeyStrokeBinding {
  final KeyStroke stroke;

  KeyStrokeBinding(KeyStroke aStroke) {
    stroke = aStroke;
  }
}

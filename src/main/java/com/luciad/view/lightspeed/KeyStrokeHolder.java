/*
 * Wraps one Swing KeyStroke in a final field.
 */
package com.luciad.view.lightspeed;

import javax.swing.KeyStroke;

class KeyStrokeHolder {
  final KeyStroke keyStroke;

  KeyStrokeHolder(KeyStroke keyStroke) {
    this.keyStroke = keyStroke;
  }
}

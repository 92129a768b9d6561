/*
 * Picks the platform's shortcut modifier, Meta on macOS and Control elsewhere, as an event test, a
 * modifier mask and a lowercase name, all decided by the same macOS check.
 */
package com.luciad.internal.samples.common;

import com.luciad.util.TLcdSystemPropertiesUtil;

import java.awt.event.InputEvent;

public class ModifierKeys {

  public static boolean isShortcutDown( InputEvent e ) {
    if ( TLcdSystemPropertiesUtil.isMacOS() ) {
      return e.isMetaDown();
    } else {
      return e.isControlDown();
    }
  }

  public static int getShortcutMask() {
    if ( TLcdSystemPropertiesUtil.isMacOS() ) {
      // These are extended modifier masks, so compare them with InputEvent.getModifiersEx rather
      // than getModifiers.
      return InputEvent.META_DOWN_MASK;
    } else {
      return InputEvent.CTRL_DOWN_MASK;
    }
  }

  public static String getShortcutName() {
    if ( TLcdSystemPropertiesUtil.isMacOS() ) {
      return "meta";
    } else {
      return "ctrl";
    }
  }
}

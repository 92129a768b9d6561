package com.luciad.internal.samples.common;

import com.luciad.util.Platform;

import java.awt.event.InputEvent;

public class ModifierKeys {

  public static boolean isShortcutDown( InputEvent e ) {
    // On macOS the shortcut key is Command (meta); everywhere else it is Control.
    if ( Platform.isMacOS() ) {
      return e.isMetaDown();
    } else {
      return e.isControlDown();
    }
  }

  public static int getShortcutMask() {
    if ( Platform.isMacOS() ) {
      // These are extended *_DOWN_MASK modifiers, not the older *_MASK constants.
      return InputEvent.META_DOWN_MASK;
    } else {
      return InputEvent.CTRL_DOWN_MASK;
    }
  }

  public static String getShortcutName() {
    if ( Platform.isMacOS() ) {
      return "meta";
    } else {
      return "ctrl";
    }
  }
}

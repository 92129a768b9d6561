package com.luciad.internal.samples.common;

import com.luciad.util.TLcdSystemPropertiesUtil;

import java.awt.event.InputEvent;

/**
 * Helper class containing utility methods related to modifier keys.
 */
public class ModifierKeys {
  /**
   * Returns whenever the platform modifier was pressed during the given input event.
   * <p/>
   * On Windows and Unix, this is the ctrl key, and on Mac this is the command key.
   * @param aInputEvent the input event
   * @return <code>true</code> when the platform modifier was pressed
   */
  public static boolean isPlatformModifierDown(InputEvent aInputEvent) {
    final boolean isPlatformModifierPressed;
    // Must pick the same key as getPlatformModifierMask, so event checks and key bindings agree.
    if (TLcdSystemPropertiesUtil.isMacOS()) {
      isPlatformModifierPressed = aInputEvent.isMetaDown();
    } else {
      isPlatformModifierPressed = aInputEvent.isControlDown();
    }
    
    return isPlatformModifierPressed;
  }

  /**
   * Returns the canonical input event constant for the default platform modifier.
   *
   * On Windows and Unix, this is the ctrl key, and on Mac this is the command key.
   * @return the canonical input event constant for the default platform modifier
   */
  public static int getPlatformModifierMask() {
    // Returns the extended *_DOWN_MASK constants, which match InputEvent.getModifiersEx and not
    // the older *_MASK values.
    if (TLcdSystemPropertiesUtil.isMacOS()) {
      return InputEvent.META_DOWN_MASK;
    } else {
      return InputEvent.CTRL_DOWN_MASK;
    }
  }

  /**
   * Returns the name of the default platform modifier, as used in key stroke descriptions.
   *
   * On Windows and Unix, this is the ctrl key, and on Mac this is the command (meta) key.
   * @return "meta" on Mac, "ctrl" elsewhere
   */
  public static String getShortcutName() {
    if (TLcdSystemPropertiesUtil.isMacOS()) {
      return "meta";
    } else {
      return "ctrl";
    }
  }

}

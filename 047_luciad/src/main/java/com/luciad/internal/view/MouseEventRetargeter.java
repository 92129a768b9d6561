package com.luciad.internal.view;

import com.luciad.internal.samples.common.ButtonStyles;
import com.luciad.util.Platform;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuDragMouseEvent;

/**
 * The <code>MouseEventRetargeter</code> converts mouse events to a new origin.
 */
public class MouseEventRetargeter {
  static private Logger sLogger = LoggerFactory.getLogger(MouseEventRetargeter.class.getName());

  /**
   * Evaluated once when the class loads. Ctrl-click detection is active only where
   * Platform.isPlatformGroup2() returned true.
   */
  private static final boolean ctrlClickEnabled = Platform.isPlatformGroup2();

  /**
   * On other platforms this returns false without looking at the event. Otherwise anEvent must be
   * a MouseEvent or the cast throws.
   */
  public static boolean isCtrlLeftClick(AWTEvent anEvent) {
    return ctrlClickEnabled
           && SwingUtilities.isLeftMouseButton((MouseEvent) anEvent)
           && (((InputEvent) anEvent).getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
  }

  private MouseEventRetargeter() {
  }

  /**
   * Re-expresses the event in aDestination's coordinate space.
   */
  static public MouseEvent convertEvent(Component aSource, MouseEvent anEvent, Component aDestination) {
    MouseEvent converted = SwingUtilities.convertMouseEvent(aSource, anEvent, aDestination);
    // If the converted event lost the original's subclass, it is rebuilt from the converted
    // position plus the original's subclass fields. This keeps scroll type, amount and rotation
    // for wheel listeners.
    if (anEvent instanceof MouseWheelEvent &&
        !(converted instanceof MouseWheelEvent)) {
      MouseWheelEvent originalMouseWheelEvent = (MouseWheelEvent) anEvent;
      converted = new MouseWheelEvent(converted.getComponent(), converted.getID(), converted.getWhen(), converted
          .getModifiers(), converted.getX(), converted.getY(), converted.getClickCount(), converted.isPopupTrigger(),
                                      originalMouseWheelEvent.getScrollType(),
                                      originalMouseWheelEvent.getScrollAmount(),
                                      originalMouseWheelEvent.getWheelRotation());
    } else if (anEvent instanceof MenuDragMouseEvent
               && !(converted instanceof MenuDragMouseEvent)) {
      // Carries over the menu path and MenuSelectionManager that a plain MouseEvent would drop.
      MenuDragMouseEvent originalEvent = (MenuDragMouseEvent) anEvent;
      converted = new MenuDragMouseEvent(converted.getComponent(), converted.getID(), converted.getWhen(),
                                         converted.getModifiers(), converted.getX(), converted.getY(),
                                         converted.getClickCount(), converted.isPopupTrigger(),
                                         originalEvent.getPath(), originalEvent.getMenuSelectionManager());
    }
    return converted;
  }

  /**
   * Delegates to ButtonStyles.
   *
   * @param aButton The button to change.
   */
  public static void makeSquare(AbstractButton aButton) {
    ButtonStyles.makeSquare(aButton);
  }

  /**
   * Creates an array of <code>KeyStroke</code> instances.
   *
   * @param aKeys        A String consisting of multiple characters. Each one of which you
   *                     would like a <code>KeyStroke</code> for.
   * @param aKeyCodeInfo A two dimensional <code>int</code> array, that contains a set of key codes. Each element in
   *                     the array contains key codes combination. Each entry consists of 1 or 2 elements: the first
   *                     element is key code and the optional second element is the modifier.
   * @return an array of <code>KeyStroke</code> instances.
   */
  public static KeyStroke[] createKeyStrokes(String aKeys, int[][] aKeyCodeInfo) {
    // Null arguments are treated as empty, so the result is never null. With both null it is an
    // empty array.
    if (aKeys == null) {
      aKeys = "";
    }
    if (aKeyCodeInfo == null) {
      aKeyCodeInfo = new int[0][0];
    }
    // All key-code strokes come first, then one stroke per character. Example: 2 key-code entries
    // and "ab" give 4 strokes, with 'a' at index 2.
    KeyStroke[] result = new KeyStroke[aKeyCodeInfo.length + aKeys.length()];
    // First loop for key codes With/without modifiers
    for (int i = 0; i < aKeyCodeInfo.length; ++i) {
      switch (aKeyCodeInfo[i].length) {
      case 2:
        result[i] = KeyStroke.getKeyStroke(aKeyCodeInfo[i][0], aKeyCodeInfo[i][1]);
        break;
      case 1:
        result[i] = KeyStroke.getKeyStroke(aKeyCodeInfo[i][0], 0);
        break;
      // Entries with zero or more than two elements only log a warning. Their slot stays null, so
      // the returned array can hold nulls.
      default:
        sLogger.warn("Empty keycode.");
        break;
      }
    }
    // Second loop for key strokes
    for (int j = 0; j < aKeys.length(); ++j) {
      result[j + aKeyCodeInfo.length] = KeyStroke.getKeyStroke(aKeys.charAt(j));
    }
    return result;
  }
}

package com.luciad.internal.view;

import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuDragMouseEvent;

public class TLinSwingUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinSwingUtil.class.getName());

  /**
   * Read once at class load; the platform check is not repeated per event.
   */
  private static final boolean runningOnMacOS = TLcdSystemPropertiesUtil.isMacOS();

  /**
   * On Mac, "two-button mouse emulation" is implemented by pressing &lt;Ctrl> + &lt;LMB>.
   * However, AWT reports the event as if it were a <code>BUTTON1</code> event only.
   * <p/>
   * This method detects such an "emulated right button" event.
   * @param aObject The event.
   * @return True if the current event is an emulated right mouse button event on Mac.
   */
  public static boolean isEmulatedRightMouseButton(AWTEvent aObject) {
    // Casts without checking, so a non-mouse event throws ClassCastException on Mac; on other
    // platforms the check stops before the cast.
    return
        runningOnMacOS
            && SwingUtilities.isLeftMouseButton((MouseEvent) aObject)
            && (((InputEvent) aObject).getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
  }

  private TLinSwingUtil() {
  }

  /**
   * <p>Calls SwingUtilities.convertMouseEvent, then checks if the source event and
   * converted event are both instances of the same subclass.
   * <p>If they are not, a new MouseEvent of the appropriate subclass is created.</p>
   */
  public static MouseEvent convertMouseEvent(Component aSource, MouseEvent aSourceEvent, Component aDestination) {
    MouseEvent converted = SwingUtilities.convertMouseEvent(aSource, aSourceEvent, aDestination);

    // The subclass is rebuilt by hand because the converted event may lose wheel or menu-drag
    // data; the source keeps the subclass-specific fields.
    if ((aSourceEvent instanceof MouseWheelEvent) && !(converted instanceof MouseWheelEvent)) {
      MouseWheelEvent source_mw_event = (MouseWheelEvent) aSourceEvent;
      converted = new MouseWheelEvent(converted.getComponent(), converted.getID(), converted.getWhen(),
          converted.getModifiers(), converted.getX(), converted.getY(),
          converted.getClickCount(), converted.isPopupTrigger(),
          source_mw_event.getScrollType(), source_mw_event.getScrollAmount(),
          source_mw_event.getWheelRotation());
    } else if ((aSourceEvent instanceof MenuDragMouseEvent) && !(converted instanceof MenuDragMouseEvent)) {
      MenuDragMouseEvent source_md_event = (MenuDragMouseEvent) aSourceEvent;
      converted = new MenuDragMouseEvent(converted.getComponent(), converted.getID(), converted.getWhen(),
          converted.getModifiers(), converted.getX(), converted.getY(),
          converted.getClickCount(), converted.isPopupTrigger(),
          source_md_event.getPath(), source_md_event.getMenuSelectionManager());
    }
    return converted;
  }

  /**
   * Accumulate a List of keystrokes from the given parameters
   * @param aCharacter A string of keystrokes
   * @param aKeyCodes A list of other keystrokes in the form of virtual keycodes, optionally followed by modifiers.
   * @return A KeyStroke array of the specified parameters
   */
  public static KeyStroke[] getKeyStrokes(String aCharacter, int[][] aKeyCodes) {
    if (aCharacter == null) aCharacter = "";
    if (aKeyCodes == null) aKeyCodes = new int[][]{};
    // Key-code strokes fill the first slots and characters the rest, in argument order.
    KeyStroke[] strokes = new KeyStroke[aKeyCodes.length + aCharacter.length()];
    for (int i = 0; i < aKeyCodes.length; i++) {
      switch (aKeyCodes[i].length) {
      case 1:
        strokes[i] = KeyStroke.getKeyStroke(aKeyCodes[i][0], 0);
        break;
      case 2:
        strokes[i] = KeyStroke.getKeyStroke(aKeyCodes[i][0], aKeyCodes[i][1]);
        break;
      // Entries that are not length 1 or 2 leave a null slot in the returned array.
      default:
        sLogger.warn("Empty keycode.");
      }
    }
    for (int i = 0; i < aCharacter.length(); i++) {
      strokes[i + aKeyCodes.length] = KeyStroke.getKeyStroke(aCharacter.charAt(i));
    }
    return strokes;
  }

}

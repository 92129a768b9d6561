package com.luciad.lucy.gui.keys;

import com.luciad.internal.samples.common.KeyStrokeUtil;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows a busy cursor for blocking tasks
 *
 */
public class BusyCursorHandler implements StatusListener {

  private static final int INITIAL_COUNT = 0;

  private static final KeyStroke[] CANCEL_KEY_STROKES = new KeyStroke[]{
      KeyStroke.getKeyStroke(KeyStrokeUtil.getShortcutModifier()+" C"),
      KeyStroke.getKeyStroke( "ESCAPE" ), // NON-NLS
  };

  ShortcutKeyListener listener = new ShortcutKeyListener((this));

  JFrame frame;
  Cursor waitCursor;
  /**
   * Blocking actions started but not yet stopped. The count never drops below 0.
   */
  int busyCount;
  Cursor previousCursor;
  private Timer delayTimer;

  KeyStroke[] keyStrokes = CANCEL_KEY_STROKES;

  /**
   * Creates a busyhandler that shows a wait cursor.
   * @param aFrame the main frame
   */
  public BusyCursorHandler(JFrame aFrame) {
    this(aFrame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /**
   * Creates a busyhandler that shows a specific cursor.
   * @param aFrame the main frame
   * @param aWaitCursor the cursor to show
   */
  public BusyCursorHandler(JFrame aFrame, Cursor aWaitCursor) {
    this(aFrame, aWaitCursor, INITIAL_COUNT);
  }

  /**
   * Creates a busyhandler that shows a specific cursor after a specific delay.
   * This is useful to avoid a flickering busy cursor for tasks that complete immediately.
   * @param aFrame the main frame
   * @param aWaitCursor the cursor to show
   * @param aShowDelay the initial delay before showing the busy cursor,
   * in milliseconds. If zero or less, the cursor is shown immediately, upon the first blocking action that starts.
   */
  public BusyCursorHandler(JFrame aFrame, Cursor aWaitCursor, int aShowDelay) {
    frame = aFrame;
    waitCursor = aWaitCursor;
    busyCount = INITIAL_COUNT;
    // With a positive delay, the cursor only appears if a blocking action is still running when
    // the timer fires.
    if (aShowDelay > 0) {
      delayTimer = new Timer(aShowDelay, new DelayedShowListener(this));
      delayTimer.setRepeats(false);
    }
  }

  /**
   * Key strokes for actions that can cancel the blocking action.
   * Default values are the platform shortcut modifier with C, and ESCAPE.
   */
  public KeyStroke[] getKeyStrokes() {
    return keyStrokes;
  }

  /**
   * Sets the keystrokes that cancel the blocking action.
   */
  public void setKeyStrokes(KeyStroke[] aKeyStrokes) {
    // Null is rejected; an empty array is accepted.
    if (aKeyStrokes == null) throw new IllegalArgumentException("Key strokes array must not be null");
    keyStrokes = aKeyStrokes;
  }

  /**
   * Decrements the busy count and hides the busy cursor.
   */
  public void endWait() {
    // Hides the cursor even if other blocking actions are still counted, unlike a stop event.
    busyCount--;
    if (busyCount < 0) {
      busyCount = 0;
    }
    hideGlassPane();
  }

  final void showGlassPane() {
    SwingUtilities.invokeLater(new ShowGlassPaneTask(this));
  }

  private void hideGlassPane() {
    SwingUtilities.invokeLater(new HideGlassPaneTask(this));
  }

  /**
   * Synchronized on this handler. DelayedShowListener locks the same object before reading
   * busyCount.
   */
  public synchronized void statusChanged(StatusEvent aEvent) {
    // ID 1 starts an action, ID 2 stops it
    if (aEvent.getID() == 1 && aEvent.isBlocking()) {
      if (busyCount == 0) {
        // Cleared so a hide that runs before any show leaves the cursor unchanged.
        previousCursor = null;
        if (delayTimer == null) {
          showGlassPane();
        } else {
          delayTimer.start();
        }
      }
      // Only the first of nested actions shows the cursor. After two starts and one stop, the
      // count is 1 and the cursor stays.
      busyCount++;
    } else if (aEvent.getID() == 2 && aEvent.isBlocking()) {
      busyCount--;
      // An unmatched stop clamps the count to 0 instead of going negative.
      if (busyCount < 0) {
        busyCount = 0;
      }
      if (busyCount == 0) {
        hideGlassPane();
      }
    }
  }

}

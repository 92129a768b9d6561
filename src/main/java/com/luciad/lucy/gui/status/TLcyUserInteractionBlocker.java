package com.luciad.lucy.gui.status;

import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class listens to blocking {@link TLcdStatusEvent}s that start or end a task and shows a
 * glasspane with a blocking cursor that intercepts the user input.
 */

public class TLcyUserInteractionBlocker implements ILcdStatusListener {

  /**
   * With 0 no delay timer is created and blocking starts immediately.
   */
  private static final int DEFAULT_DELAY = 0; // start blocking time in milliseconds
  /**
   * Defaults: C with the platform shortcut modifier, and ESC.
   */
  private static final KeyStroke[] defaultStopKeyStrokes = {KeyStroke.getKeyStroke(ModifierKeys.getShortcutName() + " C"), KeyStroke.getKeyStroke("ESCAPE")};

  private BlockingInputListener inputBlocker = new BlockingInputListener();

  private JFrame targetFrame;
  private Cursor blockingCursor;

  private int blockCount;
  private Cursor savedCursor;

  private Timer delayTimer;

  private KeyStroke[] activeStopKeyStrokes = defaultStopKeyStrokes;

  /**
   * Creates a new progress block for the specified frame using the wait cursor.
   *
   * @param aTargetFrame the frame for which we will hide the user interaction
   */
  public TLcyUserInteractionBlocker(JFrame aTargetFrame) {
    this(aTargetFrame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /**
   * Creates a new progress block for the specified frame and cursor.
   *
   * @param aTargetFrame the frame for which we will hide the user interaction
   * @param aCursor      The cursor to show during the blocking operation.
   *                     If <code>null</code> the default cursor will be used.
   */
  public TLcyUserInteractionBlocker(JFrame aTargetFrame, Cursor aCursor) {
    this(aTargetFrame, aCursor, DEFAULT_DELAY);
  }

  /**
   * Creates a new progress block for the specified frame and cursor.
   *
   * @param aTargetFrame the frame for which we will hide the user interaction
   * @param aCursor      The cursor to show during the blocking operation.
   *                     If <code>null</code> the default cursor will be used.
   * @param aDelay       start blocking time in milliseconds
   */
  public TLcyUserInteractionBlocker(JFrame aTargetFrame, Cursor aCursor, int aDelay) {
    targetFrame = aTargetFrame;
    blockingCursor = aCursor;
    blockCount = 0;

    // Setup the Timer which will block user interaction requests,
    // if all requests are not cancelled during DELAY milliseconds.
    if (aDelay > 0) {
      // Runs on the event dispatch thread; it locks this object to read blockCount consistently
      // with statusChanged.
      delayTimer = new Timer(aDelay, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          synchronized (TLcyUserInteractionBlocker.this) {
            // If every blocking task ended before the delay expired, the glass pane is never
            // shown.
            if (blockCount > 0) {
              // activate if still necessary after delay time
              installGlassPane();
            }
          }
        }
      });
      delayTimer.setRepeats(false);
    }
  }

  /**
   * Returns the key-strokes that can be used to stop the user interaction blocking. The default
   * value contains <code>C</code> with the platform shortcut modifier and <code>ESC</code>.
   *
   * @return the key-strokes that can be used to end the user interaction blocking.
   */
  public KeyStroke[] getStopBlockingKeyStrokes() {
    return activeStopKeyStrokes;
  }

  /**
   * Sets the key-strokes that can be used to stop the user interaction blocking.
   *
   * @param aStopBlockingKeyStrokes the key-strokes that can be used to end the user interaction
   *                                blocking. Must not be <code>null</code>.
   */
  public void setStopBlockingKeyStrokes(KeyStroke[] aStopBlockingKeyStrokes) {
    if (aStopBlockingKeyStrokes == null) {
      throw new IllegalArgumentException("Key strokes array must not be null");
    }
    activeStopKeyStrokes = aStopBlockingKeyStrokes;
  }


  /**
   * Stop the progress block.
   */
  public void stopBlocking() {
    // Ends every nesting level at once, so the next blocking start installs the glass pane again.
    synchronized (this) {
      blockCount = 0;
    }
    removeGlassPane();
  }


  private void installGlassPane() {
    // This code needs to be executed in the Swing thread!
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Component glass_pane = targetFrame.getRootPane().getGlassPane();
        glass_pane.addKeyListener(inputBlocker);
        glass_pane.addMouseListener(inputBlocker);
        // Keeps the glass pane's cursor from before blocking so removeGlassPane can restore it.
        savedCursor = glass_pane.getCursor();

        glass_pane.setCursor(blockingCursor);
        glass_pane.setVisible(true);
        glass_pane.requestFocus();
      }
    });
  }

  private void removeGlassPane() {
    // This code needs to be executed in the Swing thread!
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Component glassPane = targetFrame.getRootPane().getGlassPane();
        glassPane.removeKeyListener(inputBlocker);
        glassPane.removeMouseListener(inputBlocker);

        glassPane.setVisible(false);

        // A null savedCursor means the pane was never installed in this round, so the cursor is
        // left alone.
        if (savedCursor != null) {
          glassPane.setCursor(savedCursor);
        }
      }
    });
  }

  /**
   * Only events flagged as blocking hints count; START_BUSY opens a nesting level and END_BUSY closes one.
   */
  public synchronized void statusChanged(TLcdStatusEvent event) {
    if (event.getID() == TLcdStatusEvent.START_BUSY && event.isBlockingHint()) {
      // Only the first of nested blocking starts installs the pane or starts the delay.
      if (blockCount == 0) {
        // Cleared so that a removal before the delayed install does not restore an outdated
        // cursor.
        savedCursor = null;
        if (delayTimer == null) {
          installGlassPane();
        } else {
          delayTimer.start();
        }
      }
      blockCount++;
    } else if (event.getID() == TLcdStatusEvent.END_BUSY && event.isBlockingHint()) {
      blockCount--;
      if (blockCount < 0) {
        blockCount = 0;
      }
      // The pane is removed only once every nested blocking task has ended.
      if (blockCount == 0) {
        removeGlassPane();
      }
    }
  }

  private class BlockingInputListener extends MouseAdapter implements KeyListener {

    public void keyPressed(KeyEvent aKeyEvent) {
      checkStopKey(aKeyEvent);
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Checked on both press and release, so a matching stroke of either kind ends blocking.
     */
    public void keyReleased(KeyEvent aKeyEvent) {
      checkStopKey(aKeyEvent);
    }

    private void checkStopKey(KeyEvent aKeyEvent) {
      // KeyStroke equality covers key code, modifiers and press/release type, so a stop stroke
      // matches only the exact event kind it describes.
      if (Arrays.asList(activeStopKeyStrokes).contains(KeyStroke.getKeyStrokeForEvent(aKeyEvent))) {
        stopBlocking();
      }
    }
  }
}

package com.luciad.gui;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.MessageFormat;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class implements a basic <tt>ILcdUndoableListener</tt>.
 * It will construct a history of all <tt>ILcdUndoable</tt>s fired and keep
 * track of these for an undo or redo later.<br>
 * Discarding these <tt>ILcdUndoable</tt>s will be done for you as well.
 */
public class TLcdUndoManager implements ILcdUndoableListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdUndoManager.class.getName());
  /**
   * The maximum number of significant undoables kept. Non-significant ones are not counted, and a
   * negative limit disables trimming.
   */
  private int limit;
  private Stack<ILcdUndoable> undoStack;
  private Stack<ILcdUndoable> redoStack;
  /**
   * Allows fireStateChanged to iterate without holding the manager's lock while listeners are
   * added or removed.
   */
  private CopyOnWriteArrayList<ILcdChangeListener> listeners;

  /**
   * Creates an instance.
   */
  public TLcdUndoManager() {
    this(10);
  }

  /**
   * Creates an instance.
   * @param aLimit the number of undoables to keep track of
   */
  public TLcdUndoManager(int aLimit) {
    undoStack = new Stack<ILcdUndoable>();
    redoStack = new Stack<ILcdUndoable>();
    listeners = new CopyOnWriteArrayList<ILcdChangeListener>();
    limit = aLimit;
  }

  private void fireStateChanged() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("State has changed");
    }
    TLcdChangeEvent change_event = null;
    for (ILcdChangeListener listener : listeners) {
      // The event is created only if at least one listener exists.
      if (change_event == null) {
        change_event = new TLcdChangeEvent(this);
      }
      listener.stateChanged(change_event);
    }
  } // fireStateChanged

  /**
   * Use <tt>addUndoable(ILcdUndoable)</tt> to let the undo manager listen to undoables.
   * @param aEvent the new undoable event
   */
  @Override
  public void undoableHappened(TLcdUndoableEvent aEvent) {
    addUndoable(aEvent.getUndoable());
  } // undoableHappened

  /**
   * Returns the current undoable.
   * <p/>
   * The current undoable is the undoable that will be undone when the <tt>undo()</tt> method is called
   * without adding undoable events using <tt>addUndoable(ILcdUndoable)</tt> yet.
   * @return The current undoable, or <tt>null</tt> if no <tt>ILcdUndoables</tt> can be undone.
   */
  public synchronized ILcdUndoable getCurrentUndo() {
    // Skips non-significant undoables on top and returns the newest significant one.
    for (int i = undoStack.size() - 1; i >= 0; i--) {
      ILcdUndoable undoable = (ILcdUndoable) undoStack.elementAt(i);
      if (undoable.isSignificant()) {
        return undoable;
      }
    }
    return null;
  }

  /**
   * See <tt>ILcdUndoable.undo()</tt>.
   * @see ILcdUndoable#undo()
   */
  public void undo() {
    synchronized (this) {
      if (undoStack.empty()) {
        throw new TLcdCannotUndoRedoException("No undoables left to undo");
      }

      boolean significant;
      // Undoes until one significant undoable has been undone or the stack is empty. For example,
      // with stack [A, b, c], c on top and only A significant, undo() undoes c, b and then A.
      do {
        ILcdUndoable undoable = (ILcdUndoable) undoStack.pop();
        significant = undoable.isSignificant();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(MessageFormat.format("Undoing \"{0}\" - [{1}]", undoable.getDisplayName(), undoable.getClass().getName()));
        }
        try {
          undoable.undo();
        } catch (TLcdCannotUndoRedoException aException) {
          // The failing undoable goes back on the undo stack. The ones already undone in this loop
          // stay on the redo stack.
          undoStack.push(undoable);
          throw aException;
        }
        redoStack.push(undoable);
      } while (!undoStack.empty() && !significant);
    }

    // Listeners are notified outside the lock.
    fireStateChanged();

  } // undo

  /**
   * Adds to the front of the undoStack.
   * @param aUndoable the new undo to add.
   */
  public void addUndoable(ILcdUndoable aUndoable) {
    // An undoable that cannot be undone is rejected before any state changes.
    if (aUndoable.canUndo()) {
      synchronized (this) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(MessageFormat.format("Adding undoable: \"{0}\" - [{1}]", aUndoable.getDisplayName(), aUndoable.getClass().getName()));
        }

        boolean already_consumed = false;
        // Try adding it to the previous undoable
        ILcdUndoable curr_undo = getCurrentUndo();

        if (curr_undo != null) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Trying to add undoable to previous undoable");
          }
          // The current significant undoable may absorb the new one. The undo stack is then left
          // untouched.
          already_consumed = curr_undo.addUndoable(aUndoable);
        }
        if (!already_consumed) {

          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Undoable was not absorbed by previous undoable, adding it as a single undoable");
          }

          undoStack.push(aUndoable);

          if (sLogger.isTraceEnabled() && redoStack.size() != 0) {
            sLogger.trace("Throwing away remaining redoables");
          }
          // A new separate undoable makes the redo history obsolete.
          UndoableUtil.disposeAll(redoStack);
          trimHistory();
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Undoable was absorbed by previous undoable");
          }
          // The absorbed change also makes the redo history obsolete.
          UndoableUtil.disposeAll(redoStack);
        }
      }
      fireStateChanged();
    } else {
      throw new IllegalArgumentException("canUndo() returned false for undoable[" + aUndoable + "]. Can only add undoables that can actually be undone");
    }
  } // addUndoable

  /**
   * Forgets all encountered undoables so far.
   */
  public void discardAll() {
    synchronized (this) {
      // The discarded undoables are disposed as well
      UndoableUtil.disposeAll(undoStack);
      UndoableUtil.disposeAll(redoStack);
    }
    fireStateChanged();
  } // discardAll

  /**
   * Trims down the history to the amount set by the limit.
   */
  private void trimHistory() {

    // For example, with limit 2 and stack [B, c, D, E] where c is non-significant, B is removed
    // first, and then c, because it now heads the stack.
    if (limit >= 0) {
      int num_significants = countSignificant(undoStack);

      if (sLogger.isTraceEnabled()) {
        if (num_significants > limit) {
          sLogger.trace("Throwing away extraneous undoables as limit is reached. Limit == " + limit);
        }
      }

      // To keep things to the limit...
      while (num_significants > limit) {
        // Remove the oldest undoable, if it's significant, decrement the significant counter
        ILcdUndoable undoable = (ILcdUndoable) undoStack.elementAt(0);
        if (undoable.isSignificant()) {
          num_significants--;
        }

        // Kill the undoable
        undoable.die();
        undoStack.removeElementAt(0);
      }

      // After all this, there is probably something left
      // on top of a group of non-significants
      // Maybe we need to throw away a few more
      if (num_significants > 0 && !undoStack.empty()) {
        ILcdUndoable undoable = undoStack.elementAt(0);
        while (!undoable.isSignificant()) {

          // Kill the undoable
          undoable.die();
          undoStack.removeElementAt(0);

          undoable = undoStack.elementAt(0);
        }
      }
    }
  } // trimHistory

  /**
   * Counts the significant undoables.
   * @param aUndoables the vector of undoables to count
   * @return the number of significants undoables
   */
  private int countSignificant(Vector aUndoables) {
    int num = 0;
    for (int i = 0; i < aUndoables.size(); i++) {
      ILcdUndoable undoable = (ILcdUndoable) aUndoables.elementAt(i);
      if (undoable.isSignificant()) {
        num++;
      }
    }
    return num;
  }
}; // class TLcdUndoManager

package com.luciad.gui;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.MessageFormat;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A <code>TLcdUndoManager</code> can handle <code>ILcdUndoable</code>
 * objects and provides a means for undoing or redoing their consequences.
 */
public class TLcdUndoManager
    implements ILcdUndoableListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdUndoManager.class.getName());

  /**
   * Makes <code>TLcdUndoManager</code> class output logging messages.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the logger stored in the static field.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Makes this <code>TLcdUndoManager</code> instance output logging messages.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // The wrapped logger is stored in the static field shared by all instances.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether this <code>TLcdUndoManager</code> instance outputs logging messages.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // default limit
  private static final int defaultLimit = 10;


  // maximum number of significant undoables kept; negative means unlimited
  private int limit;

  /**
   * The top of undoStack is the most recent undoable. The top of redoStack is the next one to
   * redo.
   */
  private Stack<ILcdUndoable> undoStack = new Stack<ILcdUndoable>();
  private Stack<ILcdUndoable> redoStack = new Stack<ILcdUndoable>();
  /**
   * Copy-on-write, so fireStateChanged can iterate outside the lock while listeners are added or
   * removed.
   */
  private CopyOnWriteArrayList<ILcdChangeListener> changeListeners = new CopyOnWriteArrayList<ILcdChangeListener>();

  /**
   * Constructs a TLcdUndoManager with the default limit of 10 undoable
   * elements.
   */
  public TLcdUndoManager() {
    this( defaultLimit );
  }

  /**
   * Constructs a TLcdUndoManager with the specified limit of undoable elements.
   * @param aLimit the maximum number of elements that can be added to this
   * manager.
   */
  public TLcdUndoManager( int aLimit ) {
    // A negative limit means unlimited. A limit of 0 keeps no significant undoables.
    limit = aLimit;
  }

  /**
   * Registers a state change listener which will be notified whenever the
   * manager's undo or redo state changes.
   * @param aChangeListener the listener to add
   * @see com.luciad.util.ILcdChangeListener
   * @see #removeChangeListener(ILcdChangeListener)
   */
  public synchronized void addChangeListener( ILcdChangeListener aChangeListener
  ) {
    changeListeners.add( aChangeListener );
  }

  /**
   * Deregisters a status change listener previously registered with
   * <code>addChangeListener</code>.
   */
  public synchronized void removeChangeListener( ILcdChangeListener aChangeListener
  ) {
    changeListeners.remove( aChangeListener );
  }

  /**
   * Deregisters a state change listener previously registered with
   * <code>addChangeListener</code>. If the listener was not first
   * registered, nothing will happen.
   * @param aChangeListener the state change listener to be removed
   * @see #removeChangeListener(ILcdChangeListener)
   */
  public void removeStatusListener( ILcdChangeListener aChangeListener ) {
    removeChangeListener( aChangeListener );
  }

  /**
   * Called when a state change occurred. To be called by the undo manager when
   * the undo state changes (for example by addUndoable, undo or redo).
   */
  private void fireStateChanged() {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "State has changed" );
    }

    // A change event is created if one is necessary.
    TLcdChangeEvent change_event = null;

    // Propagate the change event to all listeners
    for ( ILcdChangeListener listener : changeListeners ) {
      // One event is created lazily and shared by all listeners. No event is created when there
      // are no listeners.
      if ( change_event == null ) change_event = new TLcdChangeEvent( this );

      listener.stateChanged( change_event );
    }
  }

  /**
   * Called when an undoable supported by this undo manager has happened and
   * thus should be stored.
   * @see ILcdUndoableListener
   */
  public void undoableHappened( TLcdUndoableEvent aEvent ) {
    addUndoable( aEvent.getUndoable() );
  }

  /**
   * Returns the first <em>significant</em> undoable on the stack that will
   * be undone if an undo is performed on this undo manager, or
   * <code>null</code>.
   * @return An {@link ILcdUndoable} that represents the actual
   * action that will be undone by this undo manager when <code>undo()</code> is
   * executed, or <code>null</code> if there are no undo actions remaining.
   * @see #getCurrentRedo()
   * @see #undo()
   */
  public synchronized ILcdUndoable getCurrentUndo() {
    // Go down the list of undoables, and find the first one that is
    // significant.
    for ( int i = undoStack.size() - 1; i >= 0; i-- ) {
      ILcdUndoable undoable = undoStack.elementAt( i );
      // Insignificant undoables above the significant one are skipped. For example, stack [S1, I1,
      // I2] with I2 on top returns S1.
      if ( undoable.isSignificant() ) return undoable;
    }
    // All undoables are insignificant or there are no undoables left
    return null;
  }

  /**
   * Returns the first <em>significant</em> undoable on the stack that will be
   * redone if a redo is performed on this undo manager, or <code>null</code>.
   * @return An {@link ILcdUndoable}
   * that represents the action that will be redone by this undo manager when <code>redo()</code>
   * is executed, or <code>null</code> if there are no redo actions remaining.
   * @see #getCurrentUndo()
   * @see #redo()
   */
  public synchronized ILcdUndoable getCurrentRedo() {
    // Go down the list of redoables, and find the first one that is
    // significant.
    for ( int i = redoStack.size() - 1; i >= 0; i-- ) {
      ILcdUndoable redoable = redoStack.elementAt( i );
      if ( redoable.isSignificant() ) return redoable;
    }
    // All undoables are insignificant or there are no undoables left
    return null;
  }

  /**
   * Takes the undo action on the top of the queue and undoes it, putting it in
   * the redo queue thus making it available for subsequent <code>redo()</code>
   * operations.
   *
   * Insignificant undoables on top of the stack are undone until a significant
   * one has been undone.
   *
   * If the undo fails, the undoable is put back on the undo stack and the
   * exception is rethrown. All previous succeeded undoables will still be
   * available for redo.
   * @throws TLcdCannotUndoRedoException when this undo action cannot be undone,
   * for example a not undoable user action.
   * @throws TLcdCannotUndoRedoException when there are no undoables remaining
   * to be undone.
   * @see #redo()
   */
  public void undo() {
    synchronized ( this ) {
      // Checked first because pop on an empty Stack throws EmptyStackException.
      if ( undoStack.empty() ) {
        throw new TLcdCannotUndoRedoException( "No undoables left to undo" );
      }
      boolean significant;
      // Pops until one significant undoable is undone or the stack is empty. For example, [S1, I1,
      // I2] undoes I2, I1, then S1, leaving S1 on top of the redo stack.
      do {
        ILcdUndoable undoable = undoStack.pop();
        significant = undoable.isSignificant();
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( MessageFormat.format( "Undoing \"{0}\" - [{1}]", undoable.getDisplayName(), undoable.getClass().getName() ) );
        }
        try {
          undoable.undo();
        } catch ( TLcdCannotUndoRedoException e ) {
          // The failing undoable goes back on the undo stack. Undoables undone earlier in this
          // call stay on the redo stack.
          undoStack.push( undoable );
          throw e;
        }
        // insert undone undoable into the redo stack, such that it is the first
        // one that appears
        redoStack.push( undoable );
      } while ( !undoStack.empty() && !significant );
    }
    // Listeners are notified only after the lock is released.
    fireStateChanged();
  }

  /**
   * Processes the redo action on top of the stack by executing it and putting
   * it in the stack of undoables, thus making it available for subsequent
   * <code>undo()</code> operations.
   *
   * If the redo fails, the redoable is put back on the redo stack and the
   * exception is rethrown.
   * @throws TLcdCannotUndoRedoException when this redo action cannot be redone,
   * for example a not undoable user action.
   * @throws TLcdCannotUndoRedoException when there are no redo actions
   * remaining.
   * @see #undo()
   */
  public void redo() {
    synchronized ( this ) {
      if ( redoStack.empty() ) {
        throw new TLcdCannotUndoRedoException( "No undoables left to redo" );
      }
      // insert redone undoable into the undo stack, such that it is the first
      // one that appears
      do {
        // Redo starts at the top, normally a significant undoable. It continues while the next one
        // is insignificant, so [I2, I1, S1] with S1 on top restores undo order [S1, I1, I2].
        ILcdUndoable redoable = redoStack.pop();
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( MessageFormat.format( "Redoing \"{0}\" - [{1}]", redoable.getDisplayName(), redoable.getClass().getName() ) );
        }
        try {
          redoable.redo();
        } catch ( TLcdCannotUndoRedoException e ) {
          redoStack.push( redoable );
          throw e;
        }
        undoStack.push( redoable );
      } while ( !redoStack.empty() && !redoStack.peek().isSignificant() );
    }
    fireStateChanged();
  }

  /**
   * Adds an {@link ILcdUndoable} to the stack and removes all available redo
   * actions.
   */
  public void addUndoable( ILcdUndoable aUndoable ) {
    // Undoables that cannot be undone are rejected, and nothing is stored.
    if ( aUndoable.canUndo() ) {
      synchronized ( this ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( MessageFormat.format( "Adding undoable: \"{0}\" - [{1}]", aUndoable.getDisplayName(), aUndoable.getClass().getName() ) );
        }
        // If there is already a previous undoable, and that undoable accepts
        // the new undoable, we should let that undoable absorb the new one.
        ILcdUndoable current_undo = getCurrentUndo();
        boolean already_consumed = false;
        if ( current_undo != null ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "Trying to add undoable to previous undoable" );
          }
          // If absorbed, the new undoable is not pushed.
          already_consumed = current_undo.addUndoable( aUndoable );
        }
        if ( !already_consumed ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "Undoable was not absorbed by previous undoable, adding it as a single undoable" );
          }
          undoStack.push( aUndoable );

          // Dispose all available redo actions
          if ( sLogger.isTraceEnabled() && redoStack.size() != 0 ) {
            sLogger.trace( "Throwing away remaining redoables" );
          }
          // A new undoable starts a new history branch, so the remaining redoables no longer
          // apply.
          UndoableDisposer.disposeAll( redoStack );

          // Trimming is needed only here, when the stack has grown.
          trimToLimit();
        } else {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "Undoable was absorbed by previous undoable" );
          }
          // The absorbed change also makes the redo history obsolete.
          UndoableDisposer.disposeAll( redoStack );
        }
      }
      // Listeners are notified even when the undoable was absorbed.
      fireStateChanged();
    } else {
      throw new IllegalArgumentException( "canUndo() returned false for undoable[" + aUndoable + "]. Can only add undoables that can actually be undone" );
    }
  }

  /**
   * Discards all (undo and redo) undoables from the TLcdUndoManager; they are
   * disposed.
   *
   */
  public void discardAll() {
    synchronized ( this ) {
      // Both stacks are handed to the disposer under the lock. Listeners are notified afterwards.
      UndoableDisposer.disposeAll( undoStack );
      UndoableDisposer.disposeAll( redoStack );
    }
    fireStateChanged();
  }

  /**
   * Sets the number of undoables that should be remembered for undo and redo
   * operations. -1 means that no boundary is imposed on the number of undoables
   * remembered. Too old undoables will be removed (along with possible
   * insignificant ones subsequent to that undoable) when this property is lower
   * then the current number of undoables.
   * @see #getLimit()
   */
  public synchronized void setLimit( int aLimit ) {
    limit = aLimit;
    // Lowering the limit trims immediately. Raising it does not bring back trimmed undoables.
    trimToLimit();
  }

  /**
   * Returns the number of undoables that should be saved.
   *
   * @return an <code>int</code> containing the upper boundary of the number of
   * undoables that will be saved in this manager, or -1 if unlimited.
   * @see #setLimit(int)
   */
  public int getLimit() {
    return limit;
  }

  /**
   * This private method should guarantee that we don't exceed {@link #limit}
   * significant undoables. It is called after addUndoable and setLimit, the
   * only methods that can make the undo stack exceed the limit. It doesn't need
   * to be done after redo/undo, since these only move undoables between the
   * undo and redo stacks without adding new ones.
   */
  private void trimToLimit() {
    // only if limit is not unlimited (-1)
    if ( limit >= 0 ) {
      // number of significants currently in undo array
      int num_significants = countSignificant( undoStack );
      if ( sLogger.isTraceEnabled() && num_significants > limit ) {
        sLogger.trace( "Throwing away extraneous undoables as limit is reached. Limit == " + limit );
      }
      // All undoables too old and subsequent insignificants are removed
      // until reaching the limit.
      //
      while ( num_significants > limit ) {
        // The oldest undoables are removed from the bottom. For example, with limit 2, [S1, I1,
        // S2, S3] loses S1, then I1 is dropped below, leaving [S2, S3].
        ILcdUndoable undoable = undoStack.elementAt( 0 );
        if ( undoable.isSignificant() ) {
          num_significants--;
        }
        // Each removed undoable is told to die before it leaves the stack.
        undoable.die();
        undoStack.removeElementAt( 0 );
      } // while

      // After having removed the old undoables, guarantee that the oldest
      // remaining undoable is significant when significants are left.
      //
      if ( num_significants > 0 && !undoStack.empty() ) {
        // num_significants > 0 guarantees a significant undoable remains, so this loop stops
        // before the stack empties. With limit 0, insignificant undoables are left in place.
        ILcdUndoable undoable = undoStack.elementAt( 0 );
        while ( !undoable.isSignificant() ) {
          undoable.die();
          undoStack.removeElementAt( 0 );
          undoable = undoStack.elementAt( 0 );
        } // while
      }

    }
  }

  /**
   * Takes a Vector because Stack extends Vector.
   */
  private int countSignificant( Vector aUndoables ) {
    int num = 0;
    for ( int i = 0; i < aUndoables.size(); i++ ) {
      ILcdUndoable undoable = ( ILcdUndoable ) aUndoables.elementAt( i );
      if ( undoable.isSignificant() ) {
        num++;
      }
    } // for
    return num;
  }
}

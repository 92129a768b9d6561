package com.luciad.gui;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <code>UndoManager</code> manages a list of undoables and redoables, for undoing (and redoing)
 * commands.
 */
public class UndoManager
    implements ILcdUndoableListener
{
	private static Logger sLogger = LoggerFactory.getLogger( UndoManager.class.getName() );

	public static void setClassTraceOn( boolean trace ) {
		// sLogger is static, so this switches tracing for every UndoManager.
		sLogger = LogConfig.withTraceAll( sLogger, trace );
	}

	public void setTraceOn( boolean trace ) {
		// This assigns the shared static logger, so the change also affects the other instances.
		sLogger = LogConfig.withTracedObject( sLogger, this, trace );
	}

	public boolean isTraceOn() {
		return sLogger.isTraceEnabled();
	}

	private Stack<ILcdUndoable> undoables;
	/**
	 * The limit counts significant undoables only. Any negative limit disables trimming, not just
	 * -1.
	 */
	private static final int DEFAULT_LIMIT = 10;

	private int limit;

	private Stack<ILcdUndoable> redoables;

	private CopyOnWriteArrayList<ChangeListener2> changeListeners;

	/**
	 * Constructs a new UndoManager, using a default limit for the number
	 * of undoable operations to keep track of.
	 */
	public UndoManager() {
		this( DEFAULT_LIMIT );
	}

	/**
	 * Constructs a new UndoManager, using the given history limit
	 * for the number of undoables to track.
	 * @param aLimit the maximum number of undoables to track. Use -1 to limit the number
	 * of undoables to infinite.
	 */
	public UndoManager( int aLimit ) {
		changeListeners = new CopyOnWriteArrayList<ChangeListener2>();
		undoables = new Stack<ILcdUndoable>();
		redoables = new Stack<ILcdUndoable>();
		limit = aLimit;
	}

	/**
	 * Adds a change listener.
	 * <p/>
	 * The listener is notified with a {@link ChangeEvent2} whenever the undo or redo
	 * state of this manager changes.
	 *
	 * @param aChangeListener the listener to add.
	 */
	public synchronized void addChangeListener( ChangeListener2 aChangeListener ) {
		// CopyOnWriteArrayList lets listeners be added or removed while fireStateChanged iterates
		// over them.
		changeListeners.add( aChangeListener );
	}

	/**
	 * Removes a previously-added change listener.
	 *
	 * @param aChangeListener the listener to be removed.
	 */
	public synchronized void removeChangeListener( ChangeListener2 aChangeListener ) {
		changeListeners.remove( aChangeListener );
	}

	/**
	 * Alias for <code>removeChangeListener</code>.
	 *
	 * @param aListener the listener to unsubscribe from this <code>UndoManager</code>.
	 */
	public void unsubscribe( ChangeListener2 aListener ) {
		removeChangeListener( aListener );
	}

	/**
	 * Notifies all change listeners that the state of the UndoManager has changed,
	 * i.e. after adding, undoing or redoing undoables, or clearing the manager.
	 */
	private void fireStateChanged() {
		if ( sLogger.isTraceEnabled() ) sLogger.trace( "State has changed" );
		// The event is created only when there is at least one listener, and that one event is
		// shared by all listeners.
		ChangeEvent2 e = null;
		for ( final ChangeListener2 listener : changeListeners ) {
			if ( e == null ) {
				e = new ChangeEvent2( this );
			}
			listener.stateChanged( e );
		}
	}

	/**
	 * Behavior for dealing with incoming undoables from the component.
	 *
	 * @param aEvent the event that was fired.
	 */
	@Override
	public void undoableHappened(TLcdUndoableEvent aEvent) {
		addUndoable(aEvent.getUndoable());
	}

	/**
	 * Retrieves the last significant Undoable.
	 *
	 * @return The last Undoable marked significant in the list of undoables,
	 *         or a null if no significant Undoable was found
	 */
	public synchronized ILcdUndoable getLastSignificantUndoable() {
		// Scans from the top of the stack, skipping non-significant undoables that were pushed
		// after the last significant one.
		for ( int i = undoables.size() -1; i >= 0; --i ) {
			ILcdUndoable u = undoables.elementAt( i );
			if ( u.isSignificant() ) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Retrieves the last significant redoable.
	 *
	 * @return The last <code>Undoable</code> marked significant
	 *         in the list of redoables, or a null if no significant
	 *         Undoable was found
	 */
	public synchronized ILcdUndoable getLastSignificantRedoable() {
		for ( int i = redoables.size() -1; i >= 0; --i ) {
			ILcdUndoable u = redoables.elementAt( i );
			if ( u.isSignificant() ) {
				return u;
			}
		}
		return null;
	}


	/**
	 * Behavior for handling the UNDO command.
	 * <p/>
	 * If the <code>UndoManager</code> has undos left, undoables are undone up to and
	 * including the last significant one.
	 *
	 * @exception UndoRedoException if there is nothing to undo or undoing fails
	 */
	public void undo() {
		synchronized( this ) {
			// Fails fast on an empty stack, before any state change or notification.
			if (undoables.empty()) {
				throw new TLcdCannotUndoRedoException( "No undoables left to undo" );
			}

			//undo until a significant undoable has been undone
			ILcdUndoable undoable;
			boolean significant;
			// Pops and undoes until one significant undoable has been undone or the stack is
			// empty. With [S1, n1, n2] (top last), the pops are n2, n1 and S1, and all three move
			// to the redo stack.
			do {
				undoable = undoables.pop();
				significant = undoable.isSignificant();

				if ( sLogger.isTraceEnabled() ) {
					sLogger.trace( MessageFormat.format( "Undoing \"{0}\" - [{1}]",
														 undoable.getDisplayName(),
														 undoable.getClass().getName() ) );
				}

				try{
					undoable.undo();
				}
				catch ( TLcdCannotUndoRedoException ex ) {
					// The failing undoable goes back on the undo stack. Entries undone earlier in
					// this loop stay on the redo stack, and no state change is fired.
					undoables.push( undoable );
					throw ex;
				}
				redoables.push( undoable );
			}
			while ( !undoables.empty() && !significant );
		}
		// Fired outside the lock, so listeners can call back into this manager without holding its
		// monitor.
		fireStateChanged();
	}

	/**
	 * Behavior for handling the {@link #redo} command.
	 *
	 * @exception UndoRedoException if there is nothing to redo or redoing fails
	 */
	public void redo() {
		synchronized( this ) {
			if ( redoables.empty() ) {
				throw new TLcdCannotUndoRedoException( "No undoables left to redo" );
			}

			ILcdUndoable redoable;
			// The first pop is unconditional. After that, non-significant entries on top are
			// redone until a significant one is on top. This replays a significant undoable
			// together with the non-significant ones undone with it.
			do {
				redoable = redoables.pop();
				if ( sLogger.isTraceEnabled() ) {
					sLogger.trace( MessageFormat.format( "Redoing \"{0}\" - [{1}]",
														 redoable.getDisplayName(),
														 redoable.getClass().getName() ) );
				}

				try {
					redoable.redo();
				}
				catch ( TLcdCannotUndoRedoException ex ) {
					// The failing redoable goes back on the redo stack and the exception
					// propagates without a notification.
					redoables.push( redoable );
					throw ex;
				}
				undoables.push( redoable );
			}
			while ( !redoables.empty() && !( (ILcdUndoable) redoables.peek() ).isSignificant() );
		}
		fireStateChanged();
	}

	/**
	 * Adds a command to the <code>UndoManager</code>.
	 * <p/>
	 * First tries to let the last significant Undoable absorb the given Undoable.
	 * If that fails, the undoable is added as an extra Undoable to the list of undoables,
	 * all remaining redoables are thrown away and the list is trimmed to the limit.
	 *
	 * @param aUndoable the Undoable to add to the manager
	 * @exception IllegalArgumentException if aUndoable cannot be undone
	 */
	public void addUndoable(ILcdUndoable aUndoable) {
		// Checked before taking the lock. A rejected undoable changes nothing and fires nothing.
		if (!aUndoable.canUndo()) {
			throw new IllegalArgumentException("canUndo() returned false for undoable[" + aUndoable + "]. Can only add undoables that can actually be undone");
		}

		synchronized (this) {
			if ( sLogger.isTraceEnabled() ) sLogger.trace( MessageFormat.format( "Adding undoable: \"{0}\" - [{1}]", aUndoable.getDisplayName(), aUndoable.getClass().getName() ) );
			ILcdUndoable lastUndoable = getLastSignificantUndoable();
			boolean undoableAdded = false;

			//we can try to add it to the last undoable in the queue
			if (lastUndoable != null) {
				if ( sLogger.isTraceEnabled() ) sLogger.trace("Trying to add undoable to previous undoable");
				// When the last significant undoable absorbs the new one, the stacks are
				// untouched, so the redo history is kept.
				undoableAdded = lastUndoable.addUndoable(aUndoable);
			}

			//add undoable as a separate entry
			if (!undoableAdded) {
				if ( sLogger.isTraceEnabled() ) sLogger.trace( "Undoable was not absorbed by previous undoable, adding it as a single undoable" );
				undoables.push(aUndoable);

				if ( sLogger.isTraceEnabled() && redoables.size() != 0 ) sLogger.trace( "Throwing away remaining redoables" );
				//all remaining redoables are trashed
				CollectionUtil.discardAll(redoables);
				trimUndoables();
			} else {
				if ( sLogger.isTraceEnabled() ) sLogger.trace( "Undoable was absorbed by previous undoable" );
			}
		}
		// Fired whether the undoable was absorbed or pushed.
		fireStateChanged();
	}

	/**
	 * Empties the <code>UndoManager</code> of all <code>Undoable</code>
	 * items contained in the undoables and redoables lists.
	 */
	public void clear() {
		synchronized ( this ) {
		   //clear undoables
			CollectionUtil.discardAll(undoables);

			//clear redoables
			CollectionUtil.discardAll(redoables);
		}
		fireStateChanged();
	}

	/**
	 * Sets the maximum number of undoable commands to be tracked.
	 *
	 * @param aLimit the maximum number of undoable commands to be tracked. use -1
	 * to have an infinite undo history.
	 */
	public synchronized void setLimit(int aLimit) {
		limit = aLimit;
		// Applies a lowered limit immediately to the existing history.
		trimUndoables();
	}

	/**
	 * Gets the maximum number of undoable commands to be tracked.
	 * @return limit of undoables.
	 */
	public int getLimit() {
	  return limit;
	}

	/**
	 * For internal use only.
	 * <p/>
	 * Checks the number of undoables contained in the list of undoables.
	 * If the <code>limit</code> property is reached, throw away the extraneous
	 * undoables that are stored. A negative limit means no trimming.
	 * <p/>
	 * The <code>limit</code> property is checked against the
	 * number of <code>Undoable</code> significant items contained
	 * in the list.
	 */
	private void trimUndoables() {
		if (limit < 0) {
		    return;
		}

		// Trimming removes the oldest entries (index 0 is the bottom of the stack) and calls die()
		// on each one.
		int nrOfSignificantUndoables = countSignificant(undoables);
	   if ( sLogger.isTraceEnabled() && nrOfSignificantUndoables > limit ) sLogger.trace( "Throwing away extraneous undoables as limit is reached. Limit == " + limit );

		// With limit 2 and [n0, S1, n2, S3, S4], this removes n0 and S1, leaving [n2, S3, S4].
		while( nrOfSignificantUndoables > limit ) {
			ILcdUndoable u = (ILcdUndoable) undoables.elementAt( 0 );
			if ( u.isSignificant() ) {
				nrOfSignificantUndoables--;
			}
			u.die();
			undoables.removeElementAt( 0 );

		}
		 //all undoables starting from the oldest possible significant undoable are retained
		if ( nrOfSignificantUndoables > 0 && !undoables.empty() ) {
			ILcdUndoable u = (ILcdUndoable) undoables.elementAt( 0 );
			while ( !u.isSignificant() ) {
				u.die();
				undoables.removeElementAt( 0 );
				u = (ILcdUndoable) undoables.elementAt( 0 );
			}
		}
	}

	private int countSignificant( Vector aVector ) {
		int ret = 0;
		for ( int i = 0; i < aVector.size(); i++ ) {
			// Every element is cast, so the vector must hold only Undoable instances.
			if ( ( (ILcdUndoable) aVector.elementAt( i ) ).isSignificant() ) {
				ret++;
			}
		}
		return ret;
	}
}

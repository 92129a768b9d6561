package com.luciad.gui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Allows code to fire {@link Undoable} events without directly depending on the {@link UndoManager} class.
 */
public class UndoableEventSource
    implements UndoableSource
{
	private final CopyOnWriteArrayList<ILcdUndoableListener> undoableListeners;
	private final Object                                 source;
	private final ILcdUndoableListener forwarder;

	/**
	 * Create an <code>UndoableEventSource</code>
	 * @param aSource an object that is the source of Undoable events.
	 */
	public UndoableEventSource( Object aSource ) {
		undoableListeners = new CopyOnWriteArrayList<ILcdUndoableListener>();
		source = aSource;
		// Created once, so getUndoableListener always returns the same instance and it can be
		// removed later.
		forwarder = new ForwardingUndoableListener( this );
	}

	/**
	 * Adds a {@link UndoableListener} to the list
	 * of listeners interested in Undoable events.
	 *
	 * @param aListener       the listener to be added
	 */
	@Override
	public void addUndoableListener(ILcdUndoableListener aListener) {
		undoableListeners.add(aListener);
	}

	/**
	 * Removes a listener from the undoable listener list.
	 *
	 * @param aListener       the listener to be removed
	 */
	@Override
	public void removeUndoableListener(ILcdUndoableListener aListener) {
		undoableListeners.remove(aListener);
	}

	/**
	 * For internal use. Dispatches an incoming undoable.
	 * @param aUndoable the undoable to dispatch.
	 * @param aDisposeIfUnhandled "die"s the undoable when no undoable listeners are subscribed.
	 */
	final void dispatchUndoable(ILcdUndoable aUndoable, boolean aDisposeIfUnhandled) {
		// With no listeners, an undoable fired directly is disposed through die(). Forwarded
		// undoables pass false and are left alone.
		if (undoableListeners.isEmpty()) {
			
			//we have no listeners registered, doesn't make sense to fire events
			if (aDisposeIfUnhandled) {
				aUndoable.die();
			}

			return;
		}

		// The event carries this object's source, not the source of any incoming event, and one
		// event is shared by all listeners.
		final TLcdUndoableEvent event = new TLcdUndoableEvent( source, aUndoable );

		// Iterates over a copy-on-write snapshot, so listeners added or removed during dispatch do
		// not affect this round.
		for ( final ILcdUndoableListener undoableListener : undoableListeners ) {
			undoableListener.undoableHappened( event );
		}
	}

	/**
	 * Fires the given Undoable to all registered listeners, wrapped in an
	 * {@link UndoableEvent} with this object's source. If no listeners are
	 * registered, the undoable is disposed.
	 *
	 * @param aUndoable the undoable that just happened, to be fired to the listeners.
	 */
	public void fireUndoableHappened( ILcdUndoable aUndoable ) {
		dispatchUndoable( aUndoable, true );
	}

	/**
	 * Returns a listener that forwards the undoables it receives to the
	 * listeners of this source.
	 * @return the forwarding undoable listener.
	 */
	public final ILcdUndoableListener getUndoableListener() {
		// Registering this listener on another source makes that source's undoables reach this
		// source's listeners, with this source as the event source.
		return forwarder;
	}

}

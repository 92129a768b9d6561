package com.luciad.gui;

/**
 * Simple <code>UndoableListener</code> that will forward all undoables back to the
 * <code>UndoableEventSource</code> that owns it.
 */
class ForwardingUndoableListener implements ILcdUndoableListener {

	final UndoableEventSource owner;

	/**
	 * Constructor.
	 * @param aOwner the owner of this listener.
	 */
	ForwardingUndoableListener( UndoableEventSource aOwner ) {
		owner = aOwner;
	}

	/**
	 * For internal use. Dispatches an incoming undoable.
	 * @param aEvent the event that was fired.
	 */
	@Override
	public void undoableHappened( TLcdUndoableEvent aEvent ) {
		// false: a forwarded undoable is never disposed here, even when the owner has no
		// listeners. Only the undoable is passed on; the incoming event's source is dropped.
		owner.dispatchUndoable( aEvent.getUndoable(), false );
	}
}

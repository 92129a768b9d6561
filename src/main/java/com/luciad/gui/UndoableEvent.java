package com.luciad.gui;

import java.util.EventObject;

/**
 * Represents an event that indicates some object has been modified as described in the
 * <code>Undoable</code> that was sent as part of this event.
 *
 */
public class UndoableEvent extends EventObject {

	private ILcdUndoable undoable;

	/**
	 * Constructs a new UndoableEvent
	 * @param aSource The source of the UndoableEvent.
	 * @param aUndoable The Undoable that took place.
	 */
	public UndoableEvent(Object aSource, ILcdUndoable aUndoable) {
		super(aSource);
		// Stored without a null check. getUndoable returns exactly this instance.
		undoable = aUndoable;
	}

	/**
	 * Retrieves the Undoable.
	 *
	 * @return the undoable specified at creation
	 */
	public ILcdUndoable getUndoable() {
		return undoable;
	}

	/**
	 * Retrieves a String representation
	 * @return the string representing the undoable
	 */
	@Override
	public String toString() {
		// Formats the contained undoable with its own toString.
		return "TLcdUndoableEvent{Undoable="+undoable+"}";
	}
}

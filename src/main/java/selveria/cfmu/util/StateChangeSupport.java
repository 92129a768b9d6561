package selveria.cfmu.util;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * This class implements the listener related methods of the IStateMachine, so they can be reused and do not have to be implemented into each derived class.
 * This class support the medthodes to manage the state change listeners.
 * This class provides method for derived classes for firing a state change event.
 */

public class StateChangeSupport {
		
	public StateChangeSupport(IStateMachine aSource) {
		fSource = aSource;
	}
	
	/**
	 * See {@link IStateMachine#addStateMachineListener(StateMachineListener)}
	 */
	public void addStateMachineListener(StateMachineListener aStateMachineListener) {
		// The list is created on the first add.
		if (fListenerList == null) {
			fListenerList = new EventListenerList();
		}
		fListenerList.add(StateMachineListener.class, aStateMachineListener);
	}
	
	/**
	 * See {@link IStateMachine#removeStateMachineListener(StateMachineListener)}
	 */
	public void removeStateMachineListener(StateMachineListener aStateMachineListener) {
		if (fListenerList == null) {
			return;
		}
		fListenerList.remove(StateMachineListener.class, aStateMachineListener); 
	}
	
	/**
	 * Returns true if there is a least one state listener in the support; otherwise false.
	 */
	public boolean hasListeners() {
		if (fListenerList != null && fListenerList.getListenerCount() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the a array of state listeners currently in the support or null if none was ever added.
	 */
	public EventListener[] getListeners() {
		// Returns null, not an empty array, when no listener was ever added.
		if (fListenerList == null) {
			return null;
		}
		return fListenerList.getListeners(StateMachineListener.class);
	}
	
	/**
	 * Removes all state listeners in the support.
	 */
	public void removeAllListeners() {
		EventListener[] list = getListeners();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				// Removes from a snapshot of the listeners, so the list is not modified while it
				// is being iterated.
				fListenerList.remove(StateMachineListener.class, (StateMachineListener) list[i]); 
			}
		}
	}

	/**
	 * Notifies all listeners that have registered interest for 
	 * notification on this event type. The event instance 
	 * is lazily created using the parameters passed into 
	 * the fire method. 
	 * @param aOldState the previous state
	 * @param aNewState the new, current state.
	 * @see EventListenerList
	 */
	public void fireStateChanged(IState aOldState, IState aNewState) {
		// Returns at once when there are no listeners, so no event is built.
		if (hasListeners()) {
			if (fFiringCachedEvent) {
				fireStateChanged(new StateChangedEvent(fSource, aOldState, aNewState));
				return;
			}
			// Lazily create the event:
			if (fStateChangedEventCache == null) {
				// A single event instance is reused for every notification. A listener that keeps
				// the event will see its states change on the next fire, and a nested fire
				// uses its own event while the outer one is still being delivered.
				fStateChangedEventCache = new StateChangedEvent(fSource, aOldState, aNewState);
			}
			fStateChangedEventCache.setNewState(aNewState);
			fStateChangedEventCache.setOldState(aOldState);
			fFiringCachedEvent = true;
			try {
				fireStateChanged(fStateChangedEventCache);
			} finally {
				fFiringCachedEvent = false;
			}
		}
	}
	
	/**
	 * Notifies all listeners that have registered interest for 
	 * notification on this event type, passing them the given event.
	 * @param aEvent pre created state event instance.
	 * @see EventListenerList
	 */
	public void fireStateChanged( StateChangedEvent aEvent ) {
		if (hasListeners()) {
			// Listeners are called on a snapshot array, so adding or removing listeners during
			// delivery does not affect the current pass.
			EventListener[] listeners = getListeners();
			if (listeners == null || listeners.length <=0) {
				return;
			}
			for( int i = 0; i < listeners.length; i++ ) {
				StateMachineListener listener = (StateMachineListener)listeners[i];
				listener.stateChanged(aEvent);
			}
		}
	}
	
	/** Listeners for model's properties */
	private EventListenerList fListenerList;
	private IStateMachine fSource;
	private StateChangedEvent fStateChangedEventCache;
	private boolean fFiringCachedEvent;
}

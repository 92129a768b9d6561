/*
 * Change event carrying the previous and the new state; its setters are package-private so
 * StateChangeSupport can reuse one instance across notifications, so a listener that keeps the
 * event can see its states change later.
 */
package selveria.cfmu.util;

import javax.swing.event.ChangeEvent;

public class StateChangedEvent extends ChangeEvent {

	private static final long serialVersionUID = 1L;

	public StateChangedEvent(Object aSource, IState aOldState, IState aNewState) {
		super(aSource);
		fOldState = aOldState;
		fNewState = aNewState;
	}

	public IState getNewState() {
		return fNewState;
	}

	void setNewState(IState aState) {
		fNewState = aState;
	}

	public IState getOldState() {
		return fOldState;
	}
	
	void setOldState(IState aState) {
		fOldState = aState;
	}
	
	public String toString() {
		return "StateChangedEvent[SRC: " + source + ", OLD: " + fOldState + ", NEW: " + fNewState + "]";
	}
	
	protected IState fNewState;
	protected IState fOldState;

}

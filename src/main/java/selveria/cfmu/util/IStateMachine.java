package selveria.cfmu.util;

/**
 * Something that has a current state and notifies listeners whenever that state changes.
 */
public interface IStateMachine {

	/**
	 * Returns the current state. 
	 * @return current state.
	 */
	IState getCurrentState();

	/**
	 * Adds the state machine listener.
	 * @param aStateMachineListener the listener to be added.
	 */
	void addStateMachineListener(StateMachineListener aStateMachineListener);

	/**
	 * Removes the state machine listener.
	 * @param aStateMachineListener the listener to be removed.
	 */
	void removeStateMachineListener(StateMachineListener aStateMachineListener);

}

package selveria.cfmu.util;

import java.util.EventListener;

public interface StateMachineListener extends EventListener {

	/**
	 * StateChanged events are sent by IStateMachines whenever the state of the StateChanged wants to signal the state has change.
	 * @param aEvent the state change event, containing the IState representing the new state.
	 */
	void stateChanged(StateChangedEvent aEvent);

}

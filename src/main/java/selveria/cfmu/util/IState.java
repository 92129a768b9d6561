package selveria.cfmu.util;

/**
 * A state that carries an id and a type; compound states use the type as the key of a member.
 */
public interface IState {

	/**
	 * Returns the id of this state. Ids are numbers incremented in sequence starting from 0. 
	 * @return the id of this state.
	 */
	int getId();
	
	/**
	 * Returns the type of this state. 
	 * @return the type of this state.
	 */
	Object getType();

}

package selveria.cfmu.util;

/**
 * A state made of member states, each stored under its type.
 */
public interface ICompoundState extends IState {

	/**
	 * Adds the aState member state to this compound state. 
	 */
	void addMemberState(IState aState);

	/**
	 * Finds if the aState is member state of this compound state. 
	 * @return true if aState is member state of this compound state.
	 */
	boolean containsMemberState(IState aState);

	/**
	 * Removes the aState member state from this compound state. 
	 */
	void removeMemberState(IState aState);

	/**
	 * Returns the last added member state to this compound state. 
	 */
	IState getLastAddedMemberState();
	

}

/*
 * Holds its member states in itself as a Hashtable keyed by each member's type, so adding a second
 * state of the same type replaces the first; its ids come from a static counter separate from
 * SimpleState's.
 */
package selveria.cfmu.util;

import java.util.Hashtable;

public class CompoundState extends Hashtable implements ICompoundState {
	private static final long serialVersionUID = 1L;

	private static int sCounter = 0;
	 
	public CompoundState() {
		this(null);
	}

	public CompoundState(Object aType) {
		this(sCounter++, aType);
	}

	private CompoundState(int aId, Object aType) {
		fId = aId;
		fType = aType == null ? "" + aId : aType;
	}

	public void addMemberState(IState aState) {
		put(aState.getType(), aState);
		fLastAddedState = aState;
	}

	public boolean containsMemberState(IState aState) {
		IState state = (IState)get(aState.getType());
		// This is an identity check, so another state with the same type gives false.
		return state != null && state == aState? true : false;
	}

	public void removeMemberState(IState aState) {
		remove(aState.getType());
	}

	public int getId() {
		return fId;
	}

	public Object getType() {
		return fType;
	}
	
	public IState getLastAddedMemberState() {
		return fLastAddedState;
	}

	private int fId = -1;
	private Object fType;
	private IState fLastAddedState;

}

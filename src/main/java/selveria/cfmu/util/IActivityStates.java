/*
 * Both states share one type, so a CompoundState holds at most one of them.
 */
package selveria.cfmu.util;

public interface IActivityStates {

	public static final String ACTIVITY_MODE = "activity_mode";
	static final IState ACTIVE = new SimpleState(ACTIVITY_MODE);
	static final IState NOTACTIVE = new SimpleState(ACTIVITY_MODE);

}

package selveria.cfmu.map.controller.action;

import selveria.cfmu.util.OperationVetoException;

/**
 * Contract for actions run with an argument array; the constants are bit flags combined to
 * describe when an action is enabled.
 */
public interface IBusinessAction {
	/**
	 * singleSelection constant, used to specify that the enabling depends on the selection mode.
	 */
	public static final int SINGLE_SELECTION = 0x0001;

	public static final int MULTI_SELECTION = 0x0002;

	/**
	 * geoboundedSelection constant, used to specify that the enabling depends on the objects to be treated having a geometry.
	 */

	public static final int GEOBOUNDED = 0x0010;

	/**
	 * importSelection constant, used to specify that the enabling depends on the objects to be treated using the Import function
	 * of the application.
	 */
	public static final int IMPORT = 0x0100;

	public static final int EDITION = 0x1000;

	/**
	 * ALL is the OR of every flag above: 0x0001 | 0x0002 | 0x0010 | 0x0100 | 0x1000 = 0x1113.
	 */
	public static final int ALL = 0x1113;

	/**
	 * Performs coded action.
	 * 
	 * @param arguments
	 */
	public abstract Object perform(Object[] arguments) throws OperationVetoException;
}

/*
 * Plain IState whose id comes from a static counter unless one is given; a null type becomes the
 * id as text, so id 3 gets type "3".
 */
package selveria.cfmu.util;

public class SimpleState implements IState {

	private static int sCounter = 0;
	
	public SimpleState() {
		this(null);
	}

	public SimpleState(Object aType) {
		this(sCounter++, aType);
	}

	public SimpleState(int aId, Object aType) {
		fId = aId;
		fType = aType == null ? "" + aId : aType;
	}

	public int getId() {
		return fId;
	}

	public Object getType() {
		return fType;
	}

	public String toString() {
		return "SimpleState[" + fId + ", " + fType.getClass() + "]";
	}

	private int fId = -1;
	private Object fType;

}

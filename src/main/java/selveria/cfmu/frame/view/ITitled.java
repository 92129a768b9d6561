package selveria.cfmu.frame.view;

/**
 * This interface is for giving a title to a frame.
 * 
 */
public interface ITitled {

	/** Returns the display name.
	 *  
	 * @return the display name
	 */
	public abstract String getDisplayName();

}

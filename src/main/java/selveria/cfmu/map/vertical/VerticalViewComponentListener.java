package selveria.cfmu.map.vertical;

/**
 * Callback for frames that close.
 */
public interface VerticalViewComponentListener {

	/**
	 * The given frame has been closed.
	 * 
	 * @param frameName
	 */
	void frameClosed(String frameName);
}

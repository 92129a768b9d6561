package selveria.cfmu.map.view.gxyview.painter.label;

/**
 * A label painter implementing this interface allows its labels to be moved in the view,
 * relative to a reference position.
 * 
 */
public interface LabelMovable {

	/**
	 * Move the label to a user defined position relatively to the original reference position.
	 * 
	 * @param aObject
	 *            The domain object the label is associated with.
	 * @param aDeltaX
	 *            The moving on X axes relative to the original reference position.
	 * @param aDeltaY
	 *            The moving on Y axes relative to the original reference position.
	 * @param aReferencePosition
	 *            The original reference position related to which the label is moved.
	 */
	void moveLabel(Object aObject, int aDeltaX, int aDeltaY, int aReferencePosition);

	/**
	 * Clear all current label moves.
	 */
	void clearLabelMoves();

}

package selveria.cfmu.swingsupport.table;

/**
 * Holds the structures needed by other code to manipulate the GeneralTableModel class.
 *
 */
public interface IGeneralTableModel extends DynamicListModel, SortableTableModel
{
	/**
	 * Set the editable attribute on the GeneralTableModel instance
	 */
	public abstract void setEditable(boolean aEditable);

	/**
	 * Get the editable attribute on the GeneralTableModel instance
	 */
	public abstract boolean isEditable();

}

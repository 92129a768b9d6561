/*
 * Callbacks notified when a table's filters change and when its filtered data changes.
 */
package selveria.cfmu.util.table;

public interface FilterTableListener
	{
	void filterUpdated();
	void filteredDataChanged();
	}

package selveria.cfmu.util.table;

import java.util.List;

import javax.swing.table.TableModel;

/***************************************************************************
    
	This interface is to be implemented by a CFMU like Table data model.
	It extends the #javax.swing.table.TableModel interface and provides
	a mechanism for appending/adding user controleld filters on the table.

 ***************************************************************************/
public interface FilterTableModel extends TableModel
	{
	// filter support
	public void filter();
	/**
	 * Filters are held per column, in a list whose order can be set by index.
	 */
	public void addFilter(int aColumn, TableFilter aFilter);
	public void addFilter(int aColumn, int aIndex, TableFilter aFilter);
	public void removeFilter(int aColumn, TableFilter aFilter);
	public void removeFilter(int aColumn, int aIndex);
	public void removeAllFilter();
	public List<TableFilter> getFilterList(int aColumn);
	public int getFilterCount();
	public String[] getFilterString();

	/**
	 * Private filters are kept apart from the user filters.
	 */
	public void addPrivateFilter(int aColumn, TableFilter aFilter);
	public void addPrivateFilter(int aColumn, int aIndex,	TableFilter aFilter);
	public void removePrivateFilter(int aColumn, TableFilter aFilter);
	public void removeAllPrivateFilter();
		
	// ---- filter listener	
	public void addFilterListener(FilterTableListener aFtl);
	public void removeFilterListener(FilterTableListener aFtl);	
	public void fireFilterUpdated();
	public void fireFilteredDataChanged();
	
	// filter utility
	public int getTotalRowCount();
	/**
	 * These convert a row index between the filtered and unfiltered views.
	 */
	public int convertToFiltered(int aRow);
	public int convertToNotFiltered(int aRow);	
	}

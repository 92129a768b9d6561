package selveria.cfmu.swingsupport.table;

import selveria.cfmu.swingsupport.ChmiTable;
import selveria.cfmu.util.table.FilterTableListener;
import selveria.cfmu.util.table.FilterTableModel;
import selveria.cfmu.util.table.TableFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This is the base class for the table model, which can create a table model for the use of a swing JTable. This is the main table model object
 * running in the CHMI system. You don't need to design your own table model, but to provide some adapters for the class. Adapters can map table model
 * to an array of JavaBeans objects, or just implement a TableModelToRowObjectAdapter -> TableModel translation interface. the class provide extra
 * facility from a normal TableModel, like sorting and filtering
 * 
 */
public class GeneralTableModel extends TableMap implements IGeneralTableModel, IGetFieldTableModel, FilterTableListener, FilterTableModel,
		PropertyChangeListener
{
	private static final long serialVersionUID = 1L;

	// the pure table model
	private TableModel originalTableModel;
	
	// sortable version of the table model
	private DefaultSortableTableModel sortableTableModel;

	// filterable version of the table model
	private DefaultFilterTableModel filterTableModel;
	
	// sortable flag
	private boolean sortable = false;
	
	// filterable flag
	private boolean filterable = false;
	
	// table UI association
	private JTable table;
	
	// listSelectionModel
	private ListSelectionModel listSelectionModel;

	// originalFilters
	private Map<Integer, List<TableFilter>> originalFilters = null;
	
	/**
	 * create a table model wrapping the original model, without table UI.
	 */
	
	public GeneralTableModel(TableModel originalTableModel)
	{
		this(originalTableModel,null);
	}

	/**
	 * create a table model by the original model and the table UI.
	 * @param originalTableModel
	 * @param table
	 */
	public GeneralTableModel(TableModel originalTableModel, JTable table)
	{
		super();
		this.originalTableModel = originalTableModel;
		this.table = table;
		// Builds the filter and sort layers over the original model, so the table argument must be
		// set first: a newly created filter model receives it as its parent table UI.
		createTableModelDelegate();
	}

	/**
	 * set the table UI and rebuild the table model delegate.
	 */
	public void setParentTableUI(JTable table){
	    this.table = table;
	    // Runs after the table is stored, but only a filter model created in this call gets the
	    // new table; an existing filter model keeps the one it was given earlier.
	    createTableModelDelegate();
	}
	
	public GeneralTableModel()
	{
		super();
		setOriginalTableModel(new RowTableModel());
	}

	public GeneralTableModel(String[] fieldNames)
	{
		super();
		setOriginalTableModel(new RowTableModel(fieldNames));
	}

	public GeneralTableModel(int numRows, String[] fieldNames)
	{
		super();
		setOriginalTableModel(new RowTableModel(numRows, fieldNames));
	}

	public GeneralTableModel(Object[] data, String[] fieldNames)
	{
		super();
		setOriginalTableModel(new RowTableModel(data, fieldNames));
	}

	public GeneralTableModel(String[] fieldNames, Object columnNames[])
	{
		super();
		setOriginalTableModel(new RowTableModel(fieldNames, columnNames));
	}

	public GeneralTableModel(int numRows, String[] fieldNames, Object columnNames[])
	{
		super();
		setOriginalTableModel(new RowTableModel(numRows, fieldNames, columnNames));
	}

	public GeneralTableModel(int numRows, Object columnNames[], TableModelToRowObjectAdapter aRowModel)
	{
		super();
		setOriginalTableModel(new RowTableModel(numRows, columnNames, aRowModel));
	}

	public GeneralTableModel(Object[] data, Object columnNames[], TableModelToRowObjectAdapter aRowModel)
	{
		super();
		setOriginalTableModel(new RowTableModel(data, columnNames, aRowModel));
	}
	
	public GeneralTableModel(Object data[], String aFieldNames[], Object columnNames[])
	{
		super();
		setOriginalTableModel(new RowTableModel(data, aFieldNames, columnNames));
	}

	
	/**
	 * Return the original table model, without any mapping, which is encapsulated by this class
	 * @return
	 */
	public TableModel getOriginalTableModel()
	{
		return originalTableModel;
	}

	public void setValueAt(Object pValue, int pRow, int pColumn)
    {
		// Selection is captured as original-model indices before the edit, because the edit may
		// re-sort or re-filter rows and move the selected view rows.
		int[] selectedIndex = saveSelection();
	    super.setValueAt(pValue,pRow,pColumn);
	    restoreSelection(selectedIndex);
    }

	/**
	 * Set a new original model to the table
	 * @param originalTableModel
	 */
	public void setOriginalTableModel(TableModel originalTableModel)
	{
		this.originalTableModel = originalTableModel;
		createTableModelDelegate();
	}

	/**
	 * Get the sortable version of a table model.
	 * @return sorted version of the underlying table model
	 */
	public DefaultSortableTableModel getSortableTableModel()
	{
		return sortableTableModel;
	}

	/**
	 * set the sortable table model; the sortable flag is on if it is not null.
	 * @param sortableTableModel
	 */
	public void setSortableTableModel(DefaultSortableTableModel sortableTableModel)
	{
		this.sortableTableModel = sortableTableModel;
		// The flag follows the argument, so passing null switches sorting off and the rebuild
		// below then drops the sort layer.
		sortable = sortableTableModel != null;
		createTableModelDelegate();
	}

	/**
	 * Get filterable version of the table model
	 * @return filterable version of the underlying table model
	 */
	public DefaultFilterTableModel getFilterTableModel()
	{
		return filterTableModel;
	}

	/**
	 * Set the filterable table model; the filterable flag is on if it is not null.
	 * @param filterTableModel
	 */
	public void setFilterTableModel(DefaultFilterTableModel filterTableModel)
	{
		this.filterTableModel = filterTableModel;
		// Passing null switches filtering off; the rebuild then leaves no filter layer.
		filterable = filterTableModel != null;
		createTableModelDelegate();
	}

	/**
	 * convert a row index from the current table model to the original table model
	 * @param row
	 * @return
	 */
	public int getOriginalIndex(int row){
	    // View to original runs in the reverse order of the stack: the sort mapping is undone
	    // first, then the filter mapping, because sorting sits on top of filtering.
	    int originalIndex = row;
	    if (isSortable()) {
	        originalIndex = sortableTableModel.convertToUnsorted(originalIndex);
	    }
	    if (isFilterable()) {
	        originalIndex = filterTableModel.convertToNotFiltered(originalIndex);
	    }
	    return originalIndex;
	}
	
	/**
	 * Convert the row index from original model coordinate to the current row coordinate
	 * @param row
	 * @return
	 */
	public int getRowIndexFromModel(int row){
	    // Original to view applies the layers bottom-up, filter first and then sort, the inverse
	    // of getOriginalIndex.
	    int index = row;
	    if (isFilterable()) {
	        index = filterTableModel.convertToFiltered(index);
	    }
	    if (isSortable()) {
	        index = sortableTableModel.convertToSorted(index);
	    }
	    return index;
	}
	
	
	/**
	 * create the table model delegate by checking the flags.
	 */
	private void createTableModelDelegate()
	{
		// if we have no original table model
		if (originalTableModel == null)
		{
			return;
		}

		// The delegate chain is always original, then filter, then sort, and the outermost layer
		// is handed to TableMap; both index conversion methods depend on this order.
		TableModel tmpTableModel = originalTableModel;

		// if the user want the filterable
		if (isFilterable())
		{
		    // if the filterTable model is not already build 
		    if (filterTableModel==null){
		        // we create a new one
		        filterTableModel = new DefaultFilterTableModel(tmpTableModel);
		        filterTableModel.setParentTableUI(table);
		    } else { 
		        // we set the model on the present one.
		        filterTableModel.setModel(tmpTableModel);
		    }
		    // Adds this model as a listener on every rebuild, including when the filter model is
		    // reused, so repeated rebuilds may register it more than once.
		    filterTableModel.addFilterListener(this);
			tmpTableModel = filterTableModel;
			
		}else if (filterTableModel!=null){
		    // Turning filtering off detaches the listener and clears the filters before the layer
		    // is dropped, so a later rebuild creates a fresh filter model with no filters.
		    filterTableModel.removeFilterListener(this);
		    filterTableModel.removeAllFilter();
		    filterTableModel = null;
		}

		// if the user want the sortable
		if (isSortable())
		{
		    if (sortableTableModel==null){
		        sortableTableModel = new DefaultSortableTableModel(tmpTableModel);
		    } else {
		        sortableTableModel.setModel(tmpTableModel);
		    }
			tmpTableModel = sortableTableModel;
		}else if (sortableTableModel!=null){
		    // Turning sorting off discards the sort layer, and any sort order with it.
		    sortableTableModel = null;
		}
		super.setModel(tmpTableModel);
	}

	// save the actual filter list
	public void saveUndoFilterList(){
		// The map is replaced even when there is no filter layer, so a later restoreFilter sees an
		// empty map rather than older filters.
		originalFilters = new HashMap<Integer,List<TableFilter>>();
		if (filterTableModel == null) {
			return;
		}
		for (int i=0;i<filterTableModel.getColumnCount();i++){
			List<TableFilter> filterList = filterTableModel.getFilterList(i);
			if (filterList!=null){
				// Each column's list is copied, so filters added or removed afterwards do not
				// change the saved state.
				originalFilters.put(new Integer(i), new ArrayList<TableFilter>(filterList));
			}
		}
	}
	/**
	 * Saves the indices of the selected rows, so they may be restored later.
	 * 
	 * Subclasses should override this method and save whatever data they will need to restore the selection.
	 * 
	 * Subclasses SHOULD implement this method by saving the original indices of the selected objects, but they may do this as they seem fit
	 */
	protected int[] saveSelection()
	{
	    // The selection model is cloned here so that restoreAnchorage can put the anchor back
	    // after rows are reselected.
	    saveSelectionModel();
		int[] index = null;
		// Returns null when there is no table, no rows or no selection; restoreSelection then does
		// nothing.
		if (table != null && table.getRowCount()>0 && table.getSelectedRowCount()>0)
		{
		    if (table instanceof ChmiTable){
				int[] selection = table.getSelectedRows();
				index = new int[selection.length];
				for (int i=0;i<index.length;i++){
					// On a ChmiTable, view rows are stored as original-model indices so they stay
					// valid after sorting or filtering changes the view order.
					index[i] = ((ChmiTable)table).getOriginalIndex(selection[i]);
				}
			}else{
		    index = table.getSelectedRows();
			}
		}
		return index;
	}

	/**
	 * Restore the selection state from the indices saved by saveSelection,
	 * converting them back to the current row coordinate, and restore the anchor.
	 * 
	 * @param index
	 */
	protected void restoreSelection(int[] index)
	{
	    int[] newSelection=index;
		// A null index array skips the whole restore, including the anchor.
		if (table != null && table.getRowCount()>0 && index!=null)
		{
			if ((table instanceof ChmiTable) && index.length>0){
				newSelection= new int[index.length];
				for (int i=0;i<index.length;i++){
					newSelection[i] = ((ChmiTable)table).getRowIndexFromModel(index[i]);
				}
			}

			// The whole current selection is cleared before the saved rows are reselected.
			if (table.getRowCount()>0) {
				table.clearSelection();
			}
			
			for (int element : newSelection)
			{
				table.addRowSelectionInterval(element, element);
			}
			// Expects saveSelection to have run first on the same table; the anchor comes from the
			// selection model it cloned.
			restoreAnchorage();
		}
	}

	// save state the actual selection model
	private void saveSelectionModel() {
	    Object clonedModel = null;
	    ListSelectionModel savedModel = null;
	    if (table != null && table.getSelectionModel() instanceof DefaultListSelectionModel){
	        try {
	            // Only a DefaultListSelectionModel can be cloned; with any other selection model
	            // the saved model becomes null.
	            clonedModel = ((DefaultListSelectionModel)table.getSelectionModel()).clone();
	        } catch (CloneNotSupportedException e) {
	            Logger.getLogger(GeneralTableModel.class).error("",e);
	        }
	        catch (NullPointerException npe) {
	            Logger.getLogger(GeneralTableModel.class).error("",npe);
	        }
	    }
	    if (clonedModel != null) {
	        savedModel = (ListSelectionModel)clonedModel;
	    }
	    this.listSelectionModel=savedModel;
	}
	
	// restore state of the selection model
	private void restoreAnchorage(){
	    //we get the actual selection model
	    ListSelectionModel actual = table.getSelectionModel();
	    //we change the anchorage
	    if (listSelectionModel != null) {
	        actual.setAnchorSelectionIndex(listSelectionModel.getAnchorSelectionIndex());
	    }
	}
	
	public void restoreFilter(){
		int[] selectedIndex = saveSelection();
		// Reapplies the filters captured by saveUndoFilterList and keeps the selection on the same
		// original rows.
		filterTableModel.setFilterList(originalFilters);
		filterTableModel.filter();
		restoreSelection(selectedIndex);
	}

	public boolean isFilterable()
	{
		return filterable;
	}

	public boolean isSortable()
	{
		return sortable;
	}

	public void setFilterable(boolean filterable)
	{
		this.filterable = filterable;
		createTableModelDelegate();
	}
	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
		createTableModelDelegate();
	}	

	public void filterUpdated() {
		if (isFilterable()) {
			if (table!=null) table.getTableHeader().repaint();
		}
	}

	public void filteredDataChanged() {
	}

	public void sort()
	{
		if (isSortable())
		{
			// save the selection by saving the unsorted rows indexes.
			int[] selectedIndex = saveSelection();
			// rebuild the order
			sortableTableModel.tableChanged(null);
			// Passing a null event to tableChanged makes the sort layer recompute the order from
			// the current data.
			restoreSelection(selectedIndex);			
		}
	}
	
	public boolean isSorted(){
	    return isSortable() && sortableTableModel!=null && sortableTableModel.isSorted();
	}

	public void setComparator(int column, @SuppressWarnings("rawtypes") Comparator<? extends Object> comparator)
	{
		if (!isSortable()) throw new IllegalStateException("The table is not sortable");
		sortableTableModel.setComparator(column, comparator);
	}

	/**
	 * Sort the default model defined with the sortable table model. 
	 */
	public void setSortingOrder(int column, int sortingOrder)
	{
		if (isSortable())
		{
			int[] selectedIndex = saveSelection();
			sortableTableModel.setSortingOrder(column, sortingOrder);
			restoreSelection(selectedIndex);
			if (table!=null && table.getTableHeader()!=null){
			    table.getTableHeader().resizeAndRepaint();
			}
			
		}
	}

	public void setSortingOrder(int column)
	{
		// Uses sorting order 1 for the column.
		setSortingOrder(column, 1);
	}

	public int getTotalSortedColumn()
	{
		if (isSortable())
		{
			return sortableTableModel.getTotalSortedColumn();
		}
		return 0;
	}
	
	public int getSortingOrder(int column)
	{
		if (isSortable())
		{
			return sortableTableModel.getSortingOrder(column);
		}
		return 0;
	}

	/**
	 * Return the sorting column index versus a base Column index
	 */
	public int getSortingColumnIndex(int column)
	{
		if (isSortable())
		{
			return sortableTableModel.getSortingColumnIndex(column);
		}
		return -1;
	}

	/**
	 * Restore the original row order, keeping the selection.
	 */

	public void restoreOriginalOrder()
	{
		if (isSortable()) {
			int[] selectedIndex = saveSelection();
			sortableTableModel.restoreOriginalOrder();
			restoreSelection(selectedIndex);
		}
	}

	public int convertToUnsorted(int row)
	{
		if (isSortable())
		{
			return sortableTableModel.convertToUnsorted(row);
		}
		// Returns 0, not the row unchanged, when sorting is off.
		return 0;
	}

	public int convertToSorted(int row)
	{
		if (isSortable())
		{
			return sortableTableModel.convertToSorted(row);
		}
		return 0;
	}

	public int convertToNotFiltered(int row)
	{
		// Returns 0, not the row unchanged, when filtering is off.
		return isFilterable() ? filterTableModel.convertToNotFiltered(row) : 0;
	}

	public int convertToFiltered(int row)
	{
		return isFilterable() ? filterTableModel.convertToFiltered(row) :	0;
	}

	public void addFilterListener(FilterTableListener listener)
	{
		if (isFilterable())
		{
			filterTableModel.addFilterListener(listener);
		}
	}

	public void removeFilterListener(FilterTableListener listener)
	{
		if (isFilterable())
		{
			filterTableModel.removeFilterListener(listener);
		}
	}

	public void filter()
	{
		if (isFilterable())
		{
			// save the selection by saving the unfiltered rows indexes
			int[] selectedIndex = saveSelection();
			filterTableModel.filter();
			restoreSelection(selectedIndex);			
		}
	}
	
	public int getFilterCount()
	{
		return filterTableModel.getFilterCount();
	}

	public int getTotalRowCount() {
		if (isFilterable()) {
			return filterTableModel.getTotalRowCount();
		}
		// Without a filter layer, every row is visible, so the view row count is the total.
		return getRowCount();
	}

	public String[] getFilterString()
	{
		if (isFilterable())
		{
			return filterTableModel.getFilterString();
		}
		return null;
	}

	public List<TableFilter> getFilterList(int column)
	{
		if (isFilterable())
		{
			return filterTableModel.getFilterList(column);
		}
		return null;
	}

	public void addFilter(int column, TableFilter filter)
	{
		if (isFilterable())
		{
			filterTableModel.addFilter(column, filter);
		}
	}

	public void addFilter(int column, int index, TableFilter filter)
	{
		if (isFilterable())
		{
			filterTableModel.addFilter(column, index, filter);
		}
	}
	
	public void addPrivateFilter(int column, TableFilter filter)
	{
		if (isFilterable())
		{
			filterTableModel.addPrivateFilter(column, filter);
		}
	}

	public void addPrivateFilter(int column, int index, TableFilter filter)
	{
		if (isFilterable())
		{
			filterTableModel.addPrivateFilter(column, index, filter);
		}
	}

	public void removeFilter(int column, TableFilter filter)
	{
		if (isFilterable())
		{
			filterTableModel.removeFilter(column, filter);
		}
	}
	
	public void removePrivateFilter(int column, TableFilter filter)
	{
		if (isFilterable())
		{
			filterTableModel.removePrivateFilter(column, filter);
		}
	}
	
	public void removeFilter(int column, int index)
	{
		if (isFilterable())
		{
			filterTableModel.removeFilter(column, index);
		}
	}

	public void removeAllFilter()
	{
		if (isFilterable())
		{
			filterTableModel.removeAllFilter();
		}
	}
	
	public void removeAllPrivateFilter()
	{
		if (isFilterable())
		{
			filterTableModel.removeAllPrivateFilter();
		}
	}

	public void fireFilterUpdated()
	{
		if (isFilterable())
		{
			filterTableModel.fireFilterUpdated();
		}
	}

	public void fireFilteredDataChanged()
	{
		if (isFilterable())
		{
			filterTableModel.fireFilteredDataChanged();
		}
	}

	public boolean isEditable()
	{
		if (originalTableModel instanceof RowTableModel) {
			return ((RowTableModel)originalTableModel).isEditable();
		} else if (originalTableModel instanceof IGeneralTableModel) {
			return ((IGeneralTableModel)originalTableModel).isEditable();
		}
		return false;
	}

	public void setEditable(boolean aEditable)
	{
		if (originalTableModel instanceof RowTableModel) {
			((RowTableModel)originalTableModel).setEditable(aEditable);
		} else if (originalTableModel instanceof IGeneralTableModel) {
			((IGeneralTableModel)originalTableModel).setEditable(aEditable);
		}
	}

	public Object getAField(Object fromObject, String fieldName)
	{
		if (originalTableModel instanceof RowTableModel) {
			return ((RowTableModel)originalTableModel).getAField(fromObject, fieldName);
		}
		return null;
	}

	public String getFieldName(int column)
	{
		if (originalTableModel instanceof RowTableModel) {
			return ((RowTableModel)originalTableModel).getFieldName(column);
		}
		return null;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (originalTableModel instanceof RowTableModel) {
			((RowTableModel)originalTableModel).propertyChange(evt);
		}
	}

	public Object[] toArray()
	{
		if (originalTableModel instanceof RowTableModel) {
			return ((RowTableModel)originalTableModel).toArray();
		}
		return null;
	}

	public Object[] toArray(Object[] template)
	{
		if (originalTableModel instanceof RowTableModel) {
			return ((RowTableModel)originalTableModel).toArray(template);
		}
		return null;
	}

	public void add(Object aValue)
	{
		if (originalTableModel instanceof RowTableModel) {
			((RowTableModel)originalTableModel).add(aValue);
		}
	}

	public Object get(int index)
	{
		if (originalTableModel instanceof RowTableModel) {
			return ((RowTableModel) originalTableModel).get(getOriginalIndex(index));
		}
		return null;
	}

	public int getSize()
	{
		if (originalTableModel instanceof RowTableModel) {
			return ((RowTableModel)originalTableModel).getSize();
		}
		return 0;
	}

	public void insert(int index, Object aValue) {
		if (originalTableModel instanceof RowTableModel) {
			// An index equal to the size appends; any smaller index is first mapped from view
			// coordinates to the original row.
			if (index==getSize()){
				add(aValue);
			}else if (index > getSize()){
				throw new IndexOutOfBoundsException();
			}else {
			    ((RowTableModel)originalTableModel).insert(getOriginalIndex(index), aValue);
			}
		}
	}
	
	public void remove(int index) {
		if (originalTableModel instanceof RowTableModel) {
			((RowTableModel)originalTableModel).remove(getOriginalIndex(index));
		}
	}

	public void remove(int rows[])
	{
		if (originalTableModel instanceof RowTableModel) {
		    
			int[] originalRowIndexes = new int[rows.length];
			int[] decendingIndexes = new int[rows.length];
			
			for (int i=0; i<rows.length; i++) {
				originalRowIndexes[i] = getOriginalIndex(rows[i]);
			}
			// Original indices are sorted and passed in descending order, so removing one row
			// never shifts the rows still waiting to be removed. For example, view rows {0,2}
			// mapping to original {5,1} become {5,1}.
			Arrays.sort(originalRowIndexes);
			
			for (int i=originalRowIndexes.length-1; i>=0; i--) {
				decendingIndexes[originalRowIndexes.length-1-i] = originalRowIndexes[i];
			}			
			
			((RowTableModel)originalTableModel).remove(decendingIndexes);
		}
	}

	public Object getElem(int index) throws IndexOutOfBoundsException
	{
		if (originalTableModel instanceof RowTableModel) {
			return ((RowTableModel)originalTableModel).getElem(getOriginalIndex(index));
	}
		return null;
	}

	public void removeAll()
	{
		if (originalTableModel instanceof RowTableModel) {
			((RowTableModel)originalTableModel).removeAll();
		}
	}

	public void replaceAll(Object[] aNewData)
	{	
		if (originalTableModel instanceof RowTableModel) {
	            ((RowTableModel)originalTableModel).replaceAll(aNewData);
		}
	}

	public void set(int index, Object aValue)
	{
		if (originalTableModel instanceof RowTableModel) {
			((RowTableModel)originalTableModel).set(getOriginalIndex(index), aValue);
		}
	}

	/**
	 * Adapter class to facilitate the construction of a row model from row objects.
	 */
	public interface TableModelToRowObjectAdapter
	{
		public Object getValueAt(Object rowObject, int columnIndex);
	
		public void setValueAt(Object aValue, Object rowObject, int columnIndex);
	
		public String retrievePropertyName(int columnIndex);
	}

	/**
	 * Signals that something calls the table model at the wrong time, just meaning for this table version
	 *
	 */
	public static class MethodCallException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
	
		public MethodCallException(String aMessage)
		{
			super(aMessage);
		}
	
	}

	/**
	 * Signals an invalid table row.
	 */
	public static class InvalidTableRowException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
	
		public InvalidTableRowException(String aMessage)
		{
			super(aMessage);
		}
	}

}

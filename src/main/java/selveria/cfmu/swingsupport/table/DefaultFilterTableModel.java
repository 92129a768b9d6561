package selveria.cfmu.swingsupport.table;

import selveria.cfmu.util.table.FilterTableListener;
import selveria.cfmu.util.table.FilterTableModel;
import selveria.cfmu.util.table.TableFilter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class allows table rows to be filtered.
 * 
 * <p>Example of use:</p>
 * <pre>
 * 
 * // table is a JTable
 * DefaultFilterTableModel ftm = new DefaultFilterTableModel(table.getModel());
 * 
 * // define a few filters for the time_1 column (#1)
 * ftm.addFilter(1, new GreaterThanOrEqualTableFilter(new Integer(1000)));
 * ftm.addFilter(1, new LessThanOrEqualTableFilter(new Integer(5000)));
 * 
 * // define one filter for the time_2 column (#4)
 * ftm.addFilter(4, new LessThanOrEqualTableFilter(new Integer(5000)));
 * 
 * </pre>
 * 
 * The filtered table will display all the rows of the original table matching all the filters
 * associated with each column (and-ed) for all columns (also and-ed).
 * 
 * i.e. the filters: 
 * 
 * [column#1: (filter 1 and filter 2), column#3: filter 3] 
 * 
 * means match the following test:
 * <code>
 * [(value in column#1 (filter 1) and value in column#1 (filter2)) and value in column#3 (filter 3)]
 * </code>
 *  
 *
 */
public class DefaultFilterTableModel extends TableMap implements FilterTableModel {
    
    /**
     * The serial version ID. 
     */
    private static final long serialVersionUID = 2807115341837425861L;
    
    /**
     * The filter table listeners.
     */
    private List<FilterTableListener> filterTableListenerList;
    
    /**
     * The map of the table filters (key = (Integer)column# ; value = List<TableFilter> filters for that column.
     */
    private Map<Integer, List<TableFilter>> filterList;

    /**
     * The map of the PRIVATE table filters (these filters will be added internally only i.e. not accessible externally)
     */
    private Map<Integer, List<TableFilter>> privateFilterList;
    
    /**
     * The values of the filtered table <->'s original table index
     */
    private List<Integer> filteredIndex;
    
    /**
     * The table view being used. Used to filter using the cell values based on the cell renderer.
     */
    private JTable viewingJTable;
    
    /**
     * No arg constructor
     */
    public DefaultFilterTableModel() {
        super();
        filterList = new HashMap<Integer, List<TableFilter>>();
        privateFilterList = new HashMap<Integer, List<TableFilter>>();
        filterTableListenerList = new ArrayList<FilterTableListener>();
    }
    
    /**
     * The constructor
     * @param pTableModel the table model to decorate
     */
    public DefaultFilterTableModel(TableModel pTableModel) {
        this();
        setModel(pTableModel);
    }

    /**
     * 
     * @see TableMap#recycle()
     */
    public void recycle() {
        super.recycle();
        filterTableListenerList.clear();
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#addFilterListener(
     * selveria.cfmu.util.table.FilterTableListener)
     */
    public void addFilterListener(FilterTableListener pFilterTableListener) {
        // Duplicate registration is ignored, so each listener is notified once per event.
        if(!filterTableListenerList.contains(pFilterTableListener)) {
            filterTableListenerList.add(pFilterTableListener);
        }
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#removeFilterListener(
     * selveria.cfmu.util.table.FilterTableListener)
     */
    public void removeFilterListener(FilterTableListener pFilterTableListener) {
        filterTableListenerList.remove(pFilterTableListener);
    }

    /**
     * Convert the provided filtered index to its non filtered mapping index.
     *
     * @see selveria.cfmu.util.table.FilterTableModel#convertToNotFiltered(int)
     */
    public int convertToNotFiltered(int pRow) {
        // Rows beyond the filtered range are returned unchanged rather than rejected.
        if(pRow < filteredIndex.size()) {
            Integer i = filteredIndex.get(pRow);
            return i.intValue();
        }
        
        return pRow;
    }

    /**
     * Convert the provided non filtered index to its filtered mapping index.
     *
     * @see selveria.cfmu.util.table.FilterTableModel#convertToFiltered(int)
     */
    public int convertToFiltered(int pRow) {
        // A row that is filtered out, or not found, maps to 0, which cannot be told apart from a
        // real match on the first row.
        int ret = 0;
        
        for(int i=0; i<filteredIndex.size(); i++) {
            Integer ind = filteredIndex.get(i);
            
            if(ind.intValue() == pRow) {
                ret = i;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Set the table viewing this table model.
     * @param pParentComponent the parent JTable view
     */
    public void setParentTableUI(JTable pParentComponent) {
        this.viewingJTable = pParentComponent;
    }

    /**
     * The table changed so we apply the filter once more on the new table data.
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent pEvent) {
        // When the model changed, we recompute the filtering 
        // process and we extract all rows corresponding to the filters  
        filter();
    }

    /**
     * @see selveria.cfmu.util.table.FilterTableModel#filter()
     */
    public void filter() {
        // super.getRowCount gives the unfiltered count, because this class overrides getRowCount
        // to return the filtered size.
        int originalRowCount = super.getRowCount();
        Integer currentUnfilteredIndex = null;

        // merge both maps
        Map<Integer, List> allFilters = new HashMap<Integer, List>();
        allFilters.putAll(filterList);
        for (Map.Entry<Integer, List<TableFilter>> entry : privateFilterList.entrySet()) {
            List<TableFilter> merged = new ArrayList<TableFilter>(entry.getValue());
            if (filterList.get(entry.getKey()) != null) {
                merged.addAll(filterList.get(entry.getKey()));
            }
            allFilters.put(entry.getKey(), merged);
        }
        
        // The mapping is rebuilt from scratch each time, so the cost is rows times filters for
        // every change.
        filteredIndex.clear();

        // iterate through all original table's row
        for(int row=0; row<originalRowCount; row++) {
            currentUnfilteredIndex = new Integer(row);
            if(acceptRow(row, allFilters)) {
                filteredIndex.add(currentUnfilteredIndex);
            }
        }

        // Listeners are notified only after filteredIndex is complete, so no view reads a
        // half-built mapping.
        fireTableDataChanged();
    }

    /**
     * Check if the provided row number matches the filters provided
     *
     * @param pRow The row.
     * @param pMergedFilters The filter list.
     *
     * @return True if the row matched else false.
     */
    private boolean acceptRow(int pRow, Map<Integer, List> pMergedFilters) {
        Iterator filterKeyIterator = pMergedFilters.keySet().iterator();
        List tableFilterList = null;
        Integer key = null;
        TableFilter tableFilter = null;
        Object someCellValue = null;
        Object originalValue = null;
        int i = 0;

        while(filterKeyIterator.hasNext()) {
            originalValue = null;
            key = (Integer)filterKeyIterator.next();
            int columnIndex = key.intValue();
            tableFilterList = pMergedFilters.get(key);

            // The raw value is read from the wrapped model with the unfiltered row index.
            someCellValue = super.getValueAt(pRow, columnIndex);

            // if we have a table view to pick the renderer, use it to extract the string value
            // from the component, if not apply filter on the table model value.
            int viewColumn = (viewingJTable != null) ? viewingJTable.convertColumnIndexToView(columnIndex) : -1;
            if(viewColumn > -1) {
                // The unfiltered row index is passed to the view's renderer lookup, so
                // row-dependent renderers may not match the displayed row.
                TableCellRenderer cellRenderingObject = viewingJTable.getCellRenderer(pRow, viewColumn);

                if(cellRenderingObject != null) {
                    Component oneComponent = null;
                    oneComponent = cellRenderingObject.getTableCellRendererComponent(viewingJTable, someCellValue,
                                false, false, pRow, viewColumn);

                    // we use this for all Swing component, but it would not work for Chmi Cell renderer that
                    // relies on the value to create render the String!! Needs to be dealt with at some point.
                     
                    if(oneComponent instanceof JLabel) {
                        originalValue = ((JLabel)oneComponent).getText();
                    } else if(oneComponent instanceof JTextField) {
                        originalValue = ((JTextField)oneComponent).getText();
                    }
                    
                    cellRenderingObject = null;
                }
            }

            // Renderers that are neither JLabel nor JTextField, or return null text, fall back to
            // the model value.
            if(originalValue == null) {
                originalValue = someCellValue;
            }
            
            /* all the filters for that column can be "and-ed"*/
            for(i=0; i<tableFilterList.size(); i++) {
                tableFilter = (TableFilter)tableFilterList.get(i);

                // Filters within a column and across columns are all combined with AND, so the
                // first rejection ends the check; a row with no filters is always accepted.
                if(!tableFilter.accept(originalValue)) {
                    return false; // if not false here, it would include un-matching rows.
                }
            }
        }

        return true;
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#getTotalRowCount()
     */
    public int getTotalRowCount() {
        return super.getRowCount();
    }

    /**
     * @see selveria.cfmu.util.table.FilterTableModel#getFilterCount()
     */
    public int getFilterCount() {
        // Counts columns that have filters, not individual filters; a column left with an empty
        // list after removals is still counted.
        return privateFilterList.size() + filterList.size();
    }
    
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#getFilterString()
     */
    public String[] getFilterString( ) {
        // Only public filters appear in the result; private filters are never shown. Columns
        // without filters stay null.
        int numColumns = super.getColumnCount( );
        String[] filterStrings = new String[numColumns];
        
        for(int col = 0 ; col < numColumns ; col++) {
            Integer columnIndex = new Integer(col);
            if (filterList.get(columnIndex) != null)
            {
                List columnFilterList = (List)filterList.get( columnIndex );
                StringBuffer aFilterString = new StringBuffer( );
                for(int i=0; i<columnFilterList.size( ); i++) {
                    TableFilter tableFilter = (TableFilter)columnFilterList.get( i );
                    
                    if(i > 0) {
                        // For example, two filters on a column give "f1 and f2", where each part
                        // comes from the filter's own getFilterString.
                        aFilterString.append( " and " );
                    }
                    aFilterString.append( tableFilter.getFilterString( ) );
                }
                filterStrings[col] = aFilterString.toString( );
            }
        }
        return filterStrings;
    }
    
    /**
     * @see TableMap#setModel(javax.swing.table.TableModel)
     */
    public void setModel(TableModel pModel) {
        super.setModel(pModel);
        // 10 is only the initial list capacity used when there is no model.
        int size = 10;
        
        if (pModel != null){
            size = pModel.getRowCount( );
        }
        // filteredIndex must exist before filter() runs; both constructors reach this method
        // through setModel.
        filteredIndex = new ArrayList<Integer>( size );
        filter();
    }

    /**
     * Replace the map of the public filters.
     *
     * @param pFilterList the new filters (key = column, value = filters for that column)
     */
    public void setFilterList(Map<Integer, List<TableFilter>> pFilterList) {
    	// The given map is kept by reference, so later changes to it affect filtering. Only filter
    	// listeners are notified and the rows are not recomputed here.
    	this.filterList = pFilterList;
        fireFilterUpdated();    
    }

    /**
     * When the data have been updated but the list of filters remains also updated
     * 
     *
     */
    public void dataChanged()
    {
    	filter();
    	// filter() already fires a data change, so listeners receive two events.
    	fireTableDataChanged();
    }
    
    /**
     * Return the map of the public filters.
     *
     * @return the filters (key = column, value = filters for that column)
     */
    public Map<Integer, List<TableFilter>> getFilterList() {
        return filterList;
    }

    /**
     * @see selveria.cfmu.util.table.FilterTableModel#getFilterList(int)
     */
    public List<TableFilter> getFilterList(int pXVal) {
        List<TableFilter> ret = null;
        
        Integer xVal = new Integer(pXVal);
        if (filterList.get(xVal) != null) {
            // The live list is returned, so callers can change the filters without any
            // notification.
            List<TableFilter> columnFilterList = (List)filterList.get( xVal );
            ret = columnFilterList;
        }
        
        return ret;
    }
    

    /**
     * @see selveria.cfmu.util.table.FilterTableModel#addFilter(
     * int, selveria.cfmu.util.table.TableFilter)
     */
    public void addFilter(int pXVal, TableFilter pTableFilter) {
        this.addFilterToList(filterList, pXVal, -1, pTableFilter);
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#addPrivateFilter(int, selveria.cfmu.util.table.TableFilter)
     *
     * @param pXVal the column id
     * @param pTableFilter the table filter
     */
    public void addPrivateFilter(int pXVal, TableFilter pTableFilter) {
        this.addFilterToList(privateFilterList, pXVal, -1, pTableFilter);
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#addFilter(
     * int, int, selveria.cfmu.util.table.TableFilter)
     */
    public void addFilter(int pXVal, int pIndex, TableFilter pTableFilter) {
        this.addFilterToList(filterList, pXVal, pIndex, pTableFilter);
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#addPrivateFilter(int, int, selveria.cfmu.util.table.TableFilter)
     *
     * @param pXVal The column.
     * @param pIndex The index position.
     * @param pTableFilter The table filter.
     */
    public void addPrivateFilter(int pXVal, int pIndex, TableFilter pTableFilter) {
        this.addFilterToList(privateFilterList, pXVal, pIndex, pTableFilter);
    }

    /**
     * Add a filter into a provided list of filters (the original or the private list)
     * @param pFilterList the list to be updated
     *
     * @param pXVal The column.
     * @param pIndex The index position.
     * @param pTableFilter The table filter.
     */
    private void addFilterToList(Map<Integer, List<TableFilter>> pFilterList, int pXVal, int pIndex,
                    TableFilter pTableFilter) {
        List<TableFilter> finalFilterList;
        Integer xVal = new Integer(pXVal);
        
        if (pFilterList.get(xVal) == null) {
            finalFilterList = new ArrayList<TableFilter>();
            pFilterList.put(xVal, finalFilterList);
        } else {
            finalFilterList = pFilterList.get(xVal);
        }
        
        if (pIndex > -1) {
            // A non-negative index replaces the filter at that position; an index equal to the
            // size appends, and a larger one throws IndexOutOfBoundsException from add.
            if (pIndex < finalFilterList.size()) {
                finalFilterList.remove(pIndex);
            }
            
            finalFilterList.add(pIndex, pTableFilter);
        } else {
            finalFilterList.add(pTableFilter);
        }
        
        // Only filter listeners are told; rows are not re-filtered until filter() is called.
        fireFilterUpdated();    
    }

    /**
     * @see selveria.cfmu.util.table.FilterTableModel#removeFilter(
     * int, selveria.cfmu.util.table.TableFilter)
     */
    public void removeFilter(int pXVal, TableFilter pTableFilter) {
        this.removeFilterFromList(filterList, pXVal, pTableFilter);
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#removePrivateFilter(int, selveria.cfmu.util.table.TableFilter)
     *
     * @param pXVal The column.
     * @param pTableFilter The table filters.
     */
    public void removePrivateFilter(int pXVal, TableFilter pTableFilter) {
        this.removeFilterFromList(privateFilterList, pXVal, pTableFilter);
    }
    
    /**
     * @param pFilterList list to be modified
     *
     * @param pXVal The column.
     * @param pTableFilter The table filters.
     */
    public void removeFilterFromList(Map<Integer, List<TableFilter>> pFilterList,
                                        int pXVal, TableFilter pTableFilter) {
        List<TableFilter> columnFilterList;
        Integer xVal = new Integer(pXVal);
        if (pFilterList.get(xVal) != null) {
            columnFilterList = (List)pFilterList.get(xVal);
            if (columnFilterList != null) {
                // The list is kept even when it becomes empty, so the column still counts in
                // getFilterCount and produces an empty filter string.
                columnFilterList.remove(pTableFilter);
            }
        }    
        fireFilterUpdated();    
    }

    /**
     * @see selveria.cfmu.util.table.FilterTableModel#removeFilter(int, int)
     */
    public void removeFilter(int pXVal, int pIndex)
    {
        ArrayList columnFilterList;
        Integer xVal = new Integer(pXVal);
        boolean filterRemoved = false;
        
        if (filterList.get(xVal) != null) {
            // The cast relies on addFilterToList creating ArrayLists; a map installed through
            // setFilterList with another List type would throw ClassCastException here.
            columnFilterList = (ArrayList)filterList.get(xVal);
            // A negative index is not guarded and makes remove throw.
            if ((columnFilterList != null) && (pIndex < columnFilterList.size())) {
                columnFilterList.remove(pIndex);
                filterRemoved = true;
            }
        }    
        
        if (filterRemoved)
        {
        	fireFilterUpdated();
        }

    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#removeAllFilter()
     */
    public void removeAllFilter() {
        filterList.clear();
        fireFilterUpdated();
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#removeAllPrivateFilter()
     */
    public void removeAllPrivateFilter() {
        privateFilterList.clear();
        // The table event fires before the private filters are applied again, so the rows still
        // reflect the old filters until filter() runs.
        fireTableDataChanged();
        fireFilterUpdated();
    }
    
    /**
     * @see selveria.cfmu.util.table.FilterTableModel#fireFilterUpdated()
     */
    public void fireFilterUpdated() {
        for (int i=0; i<filterTableListenerList.size( ); i++) {
            FilterTableListener filterTableListener = filterTableListenerList.get( i );
            
            filterTableListener.filterUpdated( );
        }
    }

    /**
     * @see selveria.cfmu.util.table.FilterTableModel#fireFilteredDataChanged()
     */
    public void fireFilteredDataChanged() {
        for (int i=0; i<filterTableListenerList.size( ); i++) {
            FilterTableListener filterTableListener = filterTableListenerList.get( i );

            filterTableListener.filteredDataChanged( );
        }
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        
        String[] filterString = getFilterString();
        
        for(int i=0; i<filterString.length; i++) {
            if(filterString[i] != null) {
                buf.append(filterString[i]);
            }
            
            if(i < (filterString.length - 1)) {
                // Column strings are joined with " or " even though the columns are combined with
                // AND, and empty columns still add a separator.
                buf.append(" or ");
            }
        }
        
        return buf.toString();
    }
    // TableModel interface methods
    // including the actual table index
    
    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int aRow, int aColumn) {
        // aRow is a filtered row index and must be below getRowCount.
        return super.getValueAt(filteredIndex.get(aRow).intValue(), aColumn);
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int aRow, int aColumn) {
        super.setValueAt(aValue, filteredIndex.get(aRow).intValue(), aColumn);
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return filteredIndex.size();
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column) {
        return super.isCellEditable(filteredIndex.get(row).intValue(), column);
    }
}

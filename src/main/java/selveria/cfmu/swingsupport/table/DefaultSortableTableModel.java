package selveria.cfmu.swingsupport.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * This class is a 'face to' TableMap and maps each row of the actual table to one row of the sorted table.
 *
 * <p>
 * Example of use:
 * </p>
 * 
 * <pre>
 *
 *   AbstractTableModel myDataModel = new MyDataModel();
 *
 *   DefaultSortableTableModel sorter = new DefaultSortableTableModel(myDataModel);
 *
 *   JTable table = new JTable(sorter);
 *
 * </pre>
 *
 */
public class DefaultSortableTableModel extends TableMap implements SortableTableModel {

    /**
     * The serial version ID.
     */
    private static final long serialVersionUID = -2062196544510865108L;

    /**
     * Map from the sorted row index to the original row index (sorted row index) <-> (unsorted row index).
     */
    private int[] mIndexes;

    /**
     * Map from the original row index (unsorted) to the sorted row index (unsorted row index) <-> (sorted row index).
     */
    private int[] mReverseIndexes;

    /**
     * The sorting columns in order of priority: the first entry is the primary sort key.
     */
    private List<Integer> mSortingColumns;

    /**
     * Describes the type of sorting used by column. 0 : no sorting, 1 : ascending order, 2 : descending order.
     */
    private int[] columnSorting;

    /**
     * columnComparators.
     */
    private Object[] columnComparators;

    /**
     * sortingNeeded.
     */
    private boolean sortingNeeded;

    /**
     * No arg constructor.
     */
    public DefaultSortableTableModel() {
        this(null);
    }

    /**
     * The constructor.
     *
     * @param pModel table model
     */
    public DefaultSortableTableModel(TableModel pModel) {
        // Empty arrays keep the length checks in doRefresh and checkModel valid before any model
        // is set.
        mIndexes = new int[0]; // for consistency
        mReverseIndexes = new int[0]; // for consistency
        mSortingColumns = new ArrayList<Integer>();
        columnSorting = new int[0];
        columnComparators = new Object[0];
        sortingNeeded = false;

        if (pModel != null) {
            columnSorting = new int[pModel.getColumnCount()];
            columnComparators = new Object[pModel.getColumnCount()];

            setModel(pModel);
        }
    }

    /**
     * @see SortableTableModel#restoreOriginalOrder()
     */
    public void restoreOriginalOrder() {
            /* remove all of the sorted columns */
            mSortingColumns.clear();
            // The arrays are reset but the comparators are kept; clearing mIndexes forces
            // reallocation to the identity order.
            columnSorting = new int[getModel().getColumnCount()];            
    
            mIndexes = new int[0];
    
            markDirty();            
    }
    
    /**
     * @see SortableTableModel#getTotalSortedColumn()
     */
    public int getTotalSortedColumn() {
        return (mSortingColumns != null) ? mSortingColumns.size() : 0;
    }

    /**
     * Use to force the remberin data to be either sorted either not sorted.
     */
    private void markDirty() {
        sortingNeeded = true;

        refresh();
        
        fireTableDataChanged();
    }
    
    /**
     * Force the table to refresh its value.
     */
    private void refresh() {
        // allocate the mappings, only if needed.
        doRefresh();
    }

    /**
     * Cause re-sorting.
     */
    private void doRefresh() {
        if (!sortingNeeded) {
            return;
        }

        int size = 0;
        if (getModel() != null) {
            size = getModel().getRowCount();
        }
        
        // The index arrays are rebuilt only when the row count changes; otherwise sorting
        // continues from the current order.
        if (size != mIndexes.length) {
            reallocateIndexes();
        }

        sort();

        sortingNeeded = false;
    }

    /**
     * Set the model for this <code>TableSorter</code>.
     *
     * @see TableMap#setModel(javax.swing.table.TableModel)
     */
    public void setModel(TableModel pModel) {
        // The arrays only grow, keeping their values; keeping longer arrays lets existing
        // comparators stay in place when the new model has fewer columns.
        if ((pModel != null) && (columnSorting.length < pModel.getColumnCount())) {
            columnSorting = Arrays.copyOf(columnSorting, pModel.getColumnCount());
            columnComparators = Arrays.copyOf(columnComparators, pModel.getColumnCount());
        }
        if (pModel != null) {
            for (int i = mSortingColumns.size() - 1; i >= 0; i--) {
                if (mSortingColumns.get(i).intValue() >= pModel.getColumnCount()) {
                    columnSorting[mSortingColumns.remove(i).intValue()] = 0;
                }
            }
        }
        
        super.setModel(pModel);
        
        markDirty();
    }
    
    /**
     * Set the sorting order for the specified column.
     *
     * @param pColumn the column index
     * @param pSortingOrder the sorting order
     */
    public void setSortingOrder(int pColumn, int pSortingOrder) {
        Integer column = new Integer(pColumn);

        if ((pColumn > -1) && (pColumn < columnSorting.length)) {
            // A column is added to the priority list on its first call and stays there until it is
            // set to 0, which removes it from the list.
            if (mSortingColumns.indexOf(column) == -1) {
                mSortingColumns.add(column);
            }

            // unknown sorting orders fall back to 0 (no sorting)
            columnSorting[pColumn] = (
                    (pSortingOrder == 0)
                    || (pSortingOrder == 2)
                    || (pSortingOrder == 1)) ? pSortingOrder
                        : 0;
            if (columnSorting[pColumn] == 0) {
                mSortingColumns.remove(column);
            }

            markDirty();
        }
    }

    /**
     * Return the sorting order for the specified column.
     * @param pColumn the column index
     *
     * @return the sorting order for the specified column
     */
    public int getSortingOrder(int pColumn) {
        // A negative column index is not checked and throws.
        return ((columnSorting != null) && (pColumn < columnSorting.length)) ? columnSorting[pColumn] : 0;
    }

    /**
     * Return the position of the specified column.
     *
     * @param pColumn The column.
     * @return the position of the specified column
     */
    public int getSortingColumnIndex(int pColumn) {
        int ret = -1;
        
        for (int i = 0; i < this.mSortingColumns.size(); i++) {
            if (mSortingColumns.get(i).intValue() == pColumn) {
                ret = i;
                break;
            }
        }
        
        return ret;
    }

    /**
     * Set a comparator for a column.
     *
     * @param pColumn the column index
     * @param pComparator the comparator
     */
    public void setComparator(int pColumn, Comparator<? extends Object> pComparator) {
        // There is no range check, so a column outside the array throws
        // ArrayIndexOutOfBoundsException.
        columnComparators[pColumn] = pComparator;
        
        markDirty();
    }

    /**
     * Mark data as dirty once table changed.
     *
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent pEvent) {
        markDirty();
    }

    /**
     * Get the valueAt the rows column taking into account the sorting mapping index.
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     *
     * @return the value as a object
     */
    public Object getValueAt(int pRow, int pColumn) {
        // mIndexes is refreshed only through markDirty; a model change that was not announced can
        // leave it stale or too short.
        return getModel().getValueAt(mIndexes[pRow], pColumn);
    }

    /**
     * Set a value.
     *
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     *
     * @throws RuntimeException if the model has not be 'sort-refresh' by a call on markDirty
     *
     */
    public void setValueAt(Object pValue, int pRow, int pColumn) {
        checkModel();
        getModel().setValueAt(pValue, mIndexes[pRow], pColumn);
    }

    /**
     * Establish initial indexes and reverse indexes.
     */
    private void reallocateIndexes() {
        int rowCount = (getModel() == null) ? 0 : getModel().getRowCount();

        mIndexes = new int[rowCount];
        mReverseIndexes = new int[rowCount];

        // 1 to 1 relation at the beginning..
        for (int row = 0; row < rowCount; row++) {
            mIndexes[row] = row;
            mReverseIndexes[row] = row;
        }
    }

    /**
     * Check he model has changed.
     *
     * @throws RuntimeException if the model has not be 'sort-refresh' by a call on markDirty
     */
    private void checkModel() {
        int size = 0;
        
        if (getModel() != null) {
            size = getModel().getRowCount();
        }
        
        if (mIndexes.length != size) {
            throw new RuntimeException("TableSorter not informed of a change in the model.");
        }
    }

    /**
     * Re-sort all the table's data.
     */
    private void sort() {
    	// shuttlesort uses the clone and mIndexes alternately as source and target, so the result
    	// ends in mIndexes and is stable starting from the current order.
    	shuttlesort(mIndexes.clone(), mIndexes, 0, mIndexes.length);
    	
        // re/determine the mapping from the 'unsorted' table to the sorted table
        for (int i = 0; i < mIndexes.length; i++) {
            // For example, mIndexes {2,0,1} gives mReverseIndexes {1,2,0}.
            mReverseIndexes[mIndexes[i]] = i;
        }
    }

    /**
     * Sorts the array of row indexes from lo to hi (stable merge sort).
     *
     * @param pFrom the array to be sorted 
     * @param pTo organize it into this array
     * @param pLow starting row
     * @param pHigh ending row
     */
    public void shuttlesort(int[] pFrom, int[] pTo, int pLow, int pHigh) {
        // A range with fewer than two elements is already sorted, so the recursion stops here.
        if (pHigh - pLow < 2) {
            return;
        }
        
        int middle = (pLow + pHigh) / 2;
        
        // The arrays are swapped on each recursion level, so each half ends up sorted in pFrom
        // before the merge.
        shuttlesort(pTo, pFrom, pLow, middle);
        shuttlesort(pTo, pFrom, middle, pHigh);

        int p = pLow;
        int q = middle;

        // this is a cheap test designed to improve performance.  When comparing arrays that are
        // almost sorted, we can save time if we just check to see if the last element of the first
        // half is less than the first element of the second half.  If so, we can just copy the 
        // arrays over without bothering to check each element
        if (pHigh - pLow >= 4 && compare(pFrom[middle - 1], pFrom[middle]) <= 0) {
            for (int i = pLow; i < pHigh; i++) {
                pTo[i] = pFrom[i];
            }

            return;
        }
        
        // a normal (boring) merge operation.
        for (int i = pLow; i < pHigh; i++) {
            // On equal keys the left element is taken first, which keeps the sort stable.
            if (q < pHigh && (p >= middle || compare(pFrom[p], pFrom[q]) > 0)) {
                pTo[i] = pFrom[q++];
            } else {
                pTo[i] = pFrom[p++];
            }
        }
    }

    /**
     * Sort 2 override rows.
     *
     * @param pRow1 first row
     * @param pRow2 second row
     *
     * @return the sorting order
     */
    private int compare(int pRow1, int pRow2) {
        int result = 0;
        int level;
        Integer column;

        for (level = 0; level < mSortingColumns.size(); level++) {
            column = mSortingColumns.get(level);
            result = compareRowsByColumn(pRow1, pRow2, column.intValue());

            if (result != 0) {
                // according to the sorting order requested (1 = ascending)...
                return (columnSorting[column.intValue()] == 1 
                        ? result : -result);
            }
        }

        return 0;
    }

    /**
     * Compare 2 rows at a specified column position.
     *
     * @param pRow1 first row
     * @param pRow2 second row
     * @param pColumn column position
     *
     * @return the sort position: -1, 0, or 1
     */
    @SuppressWarnings("unchecked")
    protected int compareRowsByColumn(int pRow1, int pRow2, int pColumn) {
        TableModel data = getModel();
        Object o1 = data.getValueAt(pRow1, pColumn);
        Object o2 = data.getValueAt(pRow2, pColumn);
        Comparator<Object> comparator = null;

        // sort nulls below others
        if (o1 == null && o2 == null) {
            return 0;
        }

        // Nulls sort first in ascending order, and last in descending order.
        if (o1 == null) { // Define null less than everything.
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        // if there is a comparator for a column, then use it.
        
        if (columnComparators[pColumn] != null) {
            comparator = (Comparator<Object>)columnComparators[pColumn];
            return comparator.compare(o1, o2);
        }

        if (o1 instanceof Comparable) {
            // Mixed value types in one column can make compareTo throw ClassCastException.
            return ((Comparable)o1).compareTo(o2);
        } else {
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Determine if the TableSorter is sorted (needs sorting).
     * @param pColumn the column position
     * @return true if the table is sorted
     */
    public boolean isSorted(int pColumn) {
        return (mSortingColumns.indexOf(new Integer(pColumn)) != -1);
    }

    /**
     * isSorted.
     *
     * @return boolean.
     */
    public boolean isSorted() {
        return (mSortingColumns.size() > 0);
    }

    /**
     * Convert the row index to the unsorted index position.
     * @param pRow the row
     * @return The new corresponding unsorted positiono.
     */
    public int convertToUnsorted(int pRow) {
        if (mIndexes.length > 0 && pRow < mIndexes.length) {
            return mIndexes[pRow];
        }
        // A row out of range maps to 0 rather than failing.
        return 0;
    }

    /**
     * @param pRow row to convert to the sorted index
     * @return row of the sorted index
     */
    public int convertToSorted(int pRow) {
        return mReverseIndexes[pRow];
    }
}

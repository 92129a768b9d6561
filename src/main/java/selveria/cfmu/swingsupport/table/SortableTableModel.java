package selveria.cfmu.swingsupport.table;

import javax.swing.table.TableModel;

/**
 * This class is intended to be implemented by each TableModel
 * that offers sorting on columns. Most, if not all the methods
 * just define a contract, whereas the implementing class may re-use ie the
 * {@link SortingModel} to help to implement this behaviour.
 */
public interface SortableTableModel extends TableModel
{
    /** Constant for no sorting order on that column */
    public static final int NOT_SORTED = 0;
    /** Constant for ascending order */
    public static final int ASCENDING = 1;
    /** Constant for descending order */
    public static final int DESCENDING = 2;

    /**
     * Allows us to check if the model is in a sorted state or not. It is
     * "sorted" as long as at least one column is sorted.
     *
     * @return true if table model is sorted.
     */
    public boolean isSorted();

    /**
     * Sets the order to NOT_SORTED, ASCENDING or DESCENDING in which the provided
     * column will be sorted.
     *
     * @param column the table model column to be sorted.
     * @param order ASCENDING or DESCENDING - (one of : NOT_SORTED, ASCENDING or DESCENDING).
     * @exception IllegalArgumentException indicates that the given column is not valid
     */
    public void setSortingOrder(int column, int order);

    /**
     * Gets the order (NOT_SORTED, ASCENDING or DESCENDING) in which the provided
     * column is sorted.
     *
     * @param column the table model column starting at 0
     * @return one of the constants NOT_SORTED, ASCENDING or DESCENDING
     * @exception IllegalArgumentException indicates that the given column is not valid
     */
    public int getSortingOrder(int column);

    /**
     * Returns the total column that the table model is sorted on.
     * Use method {@link #getSortingColumnIndex(int)} to get the model column
     * itself (starting at 0) to determine the order, you have to call
     * {@link #getSortingOrder(int)} with that index.
     *
     * @return the total column that the table model is sorted on
     * @see #getSortingOrder(int)
     */
    public int getTotalSortedColumn();

    /**
     * Returns the index of the sorted column determined by the given "logical certainty" (starting at 0!).
     *
     * @param sortPosition the "logical certainty" of the sorted column (starting at 0!)
     * @return the column to where we did sort on (starting at 0)
     * @exception IllegalArgumentException indicates that the given column is not valid
     */
    public int getSortingColumnIndex(int sortPosition);

    /**
     * Restores the original loaded table's order and clears all sorting.
     */
    public void restoreOriginalOrder();

    /**
     * Returns the index in the model for a visual row number.
     *
     * @param sortedRow a row in the visible table (including applied sorting, filtering etc)
     * @return the position in the model that corresponds to the visual row number.
     */
    public int convertToUnsorted(int sortedRow);

    /**
     * Returns the index in the view (it means including, filtering, sorting etc.) for an
     * index in the model.
     *
     * @param unsortedRow a row index in the model
     * @return position where the model entry takes place in the view (including sorting, filtering etc, starting at 0)
     */
    public int convertToSorted(int unsortedRow);

}

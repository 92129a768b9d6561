package selveria.cfmu.swingsupport.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * TableModel based on java.util.Vector, with support for:
 * <br>- elements of class java.lang.Object<br>- field access (through calls to public methods) of elements<br>
 * <p/>
 * Each column is bound to a property of the row objects, read through its get...() or is...() method
 * and written through its set...() method.
 * <p/>
 * Rows that define the methods<br>
 * public void addPropertyChangeListener(PropertyChangeListener listener);<br>
 * public void removePropertyChangeListener(PropertyChangeListener listener);
 * <br>
 * are listened to as soon as they are added to the table.
 */

public class RowTableModel
    extends AbstractTableModel implements IGeneralTableModel, IGetFieldTableModel, PropertyChangeListener {

    /**
     * Kept fixed so that serialized instances of this model stay readable.
     */
    private static final long serialVersionUID = -7762951114889953506L;
    private static final Logger LOG = Logger.getLogger(RowTableModel.class);
    private Vector<Object> dataVector;  // vector that holds the data.
    private int fNrColumns = 0; // number of columns of the table.
    private Vector<Object> fColumnNames;
    /**
     * Shared by all instances and filled lazily by the first init call; it holds the parameter
     * types used to find addPropertyChangeListener and removePropertyChangeListener on the rows.
     */
    private static Class[] propertyChangeListenerClasses = null;
    private GeneralTableModel.TableModelToRowObjectAdapter fRowModel;
    private boolean fEditable = false;

    /**
     * Creates a RowTableModel without any field for the elements of the table.
     */
    public RowTableModel() {
        this(new String[0]);
    }

    /**
     * @param aFieldNames    describes what properties to show and the order in which to show them
     */
    public RowTableModel(String[] aFieldNames) {
        this(0, aFieldNames);
    }

    public RowTableModel(int aNrRows, String[] aFieldNames) {
        this(aNrRows, aFieldNames, new Object[0]);
    }


    public RowTableModel(Object[] aArrayOfData, String[] aFieldNames) {
        this(aArrayOfData, aFieldNames, new Object[0]);
    }

    public RowTableModel(String[] aFieldNames, Object[] aColumnTitles) {
        this(new Object[0], aFieldNames, aColumnTitles);
    }

    /**
     * Here aNrRows is only the starting capacity of the data vector, not a number of rows: the
     * model still starts with zero rows.
     */
    public RowTableModel(int aNrRows, String[] aFieldNames, Object[] aColumnTitles) {
        this(aFieldNames, aColumnTitles);
        // This replaces the empty vector that the delegated constructor built, so the capacity
        // hint takes effect.
        dataVector = new Vector<Object>(aNrRows);
    }

    public RowTableModel(int aNrRows, Object[] aColumnTitles, GeneralTableModel.TableModelToRowObjectAdapter aRowModel) {
        // With null field names, aRowModel must not be null, and its property names decide which
        // value each column shows.
        init(null, null, aColumnTitles, aRowModel);
        dataVector = new Vector<Object>(aNrRows);
    }

    public RowTableModel(Object[] aArrayOfData, Object[] aColumnTitles, GeneralTableModel.TableModelToRowObjectAdapter aRowModel) {
        init(aArrayOfData, null, aColumnTitles, aRowModel);
    }

    /**
     * @param aFieldNames   describes what properties to show and the order in which to show them
     */
    public RowTableModel(Object[] aArrayOfData, String[] aFieldNames, Object[] aColumnTitles) {
        init(aArrayOfData, aFieldNames, aColumnTitles, null);
    }

    /**
     * no actions by default
     */
    public void restoreOriginalOrder() {}

    public String getFieldName(int aIndex) {
        return fRowModel.retrievePropertyName(aIndex);
    }

    /**
     * Exactly one way of reaching row properties must be given: either field names, which build a
     * default RowModel, or an adapter. aColumnTitles must not be null on either path.
     */
    protected void init(Object[] aArrayOfData,
                        String[] aFieldNames,
                        Object[] aColumnTitles,
                        GeneralTableModel.TableModelToRowObjectAdapter aRowModel) {
        // Reflection lookups below pass this array, so it must be filled before any row is added
        // through add().
        if (propertyChangeListenerClasses == null) {
            // parameter types used to look up the add/removePropertyChangeListener methods of the rows
            try {
                propertyChangeListenerClasses = new Class[]{Class.forName("java.beans.PropertyChangeListener")};
            }
            catch (ClassNotFoundException e) {
                throw new Error("Exception thrown while looking for class java.beans.PropertyChangeListener\n" + e.toString());
            }
        }
        int zCol, zRow;
        // On the adapter path the column count comes from the titles, so the adapter must answer
        // for every index below aColumnTitles.length.
        if (aFieldNames == null) {
            if (aRowModel == null) {
                throw new IllegalArgumentException("aFieldNames and aRowModel are not allowed to be both null!");
            }
            fRowModel = aRowModel;
            fNrColumns = aColumnTitles.length;

            fColumnNames = new Vector<Object>(fNrColumns);

            for (zCol = 0; zCol < fNrColumns; zCol++) {
                fColumnNames.add(aColumnTitles[zCol]);
            }
        }
        else {
            Vector<String> zFieldName = new Vector<String>(aFieldNames.length);
            for (zRow = 0; zRow < aFieldNames.length; zRow++) {
                zFieldName.add(aFieldNames[zRow]);
            }

            fRowModel = initRowModel(zFieldName);

            // On the field-name path the column count comes from the field names. Extra titles are
            // dropped, and missing ones are padded with null so that getColumnName falls back to
            // the default "A", "B", ... names. For example, 3 fields with 1 title give columns
            // "title", "B", "C".
            fNrColumns = aFieldNames.length;
            fColumnNames = new Vector<Object>(aFieldNames.length);
            for (zRow = 0; zRow < aFieldNames.length && zRow < aColumnTitles.length; zRow++) {
                fColumnNames.add(aColumnTitles[zRow]);
            }
            for (; zRow < aFieldNames.length; zRow++) {
                fColumnNames.add(null);
            }
        }
        // Null array entries are skipped, so the row count can be smaller than
        // aArrayOfData.length.
        if (aArrayOfData == null || aArrayOfData.length == 0) {
            dataVector = new Vector<Object>(0);
        }
        else {
            dataVector = new Vector<Object>(aArrayOfData.length);
            for (zRow = 0; zRow < aArrayOfData.length; zRow++) {
                if (aArrayOfData[zRow] != null) {
                    // This goes through add() so that every initial row is checked by
                    // isAcceptableRow and listened to, just like rows added later.
                    add(aArrayOfData[zRow]);
                }
            }
        }
    }

    /**
     * <br>this method removes all registrations and adds all elements from the array of data.
     *
     * @param aNewData
     */
    public void replaceAll(Object[] aNewData) {
        // No delete event is fired here. The caller sees only the single insert event below, which
        // covers every new row.
        removeAll(false);
        if (aNewData != null) {
            for (int i = 0; i < aNewData.length; i++) {
                // Rows are checked and listened to one by one. If a later row is refused, the rows
                // before it are already stored.
                if (!isAcceptableRow(aNewData[i])) {
                    throw new InvalidParameterException("object newRow must implement Model or define methods " +
                                                        "addPropertyChangeListener and removePropertyChangeListener");
                }
                startListeningToRow(aNewData[i]);

                dataVector.add(aNewData[i]);
            }
            fireTableRowsInserted(0, dataVector.size() - 1);
        }
    }

    /**
     *
     * @param aEditable true if all the cells in the table can be edited
     */
    public void setEditable(boolean aEditable) {
        fEditable = aEditable;
    }

    /**
     *
     * @return true if all the cells in the table can be edited
     */
    public boolean isEditable() {
        return fEditable;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return fEditable;
    }

    /**
     * Retrieves a field value by calling fromObject.get&lt;Field&gt;() or fromObject.is&lt;Field&gt;()
     *
     * @param fromObject from what object to get the field.
     * @param field      name of the field to get.
     * @return the value for the field, null if no accessible getter exists, or the exception message
     *         if the getter throws.
     */
    public Object getAField(Object fromObject, String field)
        throws InvalidParameterException {
        Method methodGetField;
        String methodNameGetField;
        // The getter name is built JavaBeans style: "name" becomes getName(), and isName() is
        // tried if that is missing. An empty field name throws StringIndexOutOfBoundsException
        // here.
        methodNameGetField = "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
        try {
            // getMethod finds only public methods, so a non-public getter counts as missing and
            // gives null.
            methodGetField = fromObject.getClass().getMethod(methodNameGetField, (Class[])null);
        }
        catch (NoSuchMethodException e) {
            try {
                methodNameGetField = "is" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
                methodGetField = fromObject.getClass().getMethod(methodNameGetField, (Class[])null);
            }
            catch (NoSuchMethodException f) {
                return null;
            }
        }

        try {
            return methodGetField.invoke(fromObject, (Object[])null);
        }
        catch (IllegalAccessException e) {
            return null;
        }
        catch (InvocationTargetException e) {
            // If the getter throws, the message of the wrapping exception is returned as the cell
            // value instead of being thrown, unlike RowModel.getValueAt.
            return e.getMessage();
        }
    }

    /**
     * return the element at position index in this Vector.
     *
     * @param index int the position from which to get the element.
     * @return Object element at position index
     * @throws IndexOutOfBoundsException - if the index is out of range (index < 0 || index >= size()).
     */
    public Object getElem(int index) throws IndexOutOfBoundsException {
        return dataVector.get(index);
    }

    /**
     * Returns the class of the first non-null value in the specified column,
     * or Object.class if there is none.
     *
     * @param columnIndex the index of the column
     * @return the class of the first non-null value in the column
     *
     */
    public Class<?> getColumnClass(int columnIndex) {
        Class out = null;
        // With no rows there is no value to inspect, so the column is reported as plain Object.
        if (dataVector == null || dataVector.isEmpty()) {
            // getColumnClass can be called by the JTable before any
            // object is added to the data of the table, so simply return
            // Object.class in that case.
            out = Object.class;
        }
        else {
            int row = 0;
            // Rows are scanned until a getter returns non-null. A column that is null in every row
            // calls a getter on each row every time it is asked.
            while (row < dataVector.size() && out == null) {
                Object obj = getValueAt(row++, columnIndex);
                if (obj != null) {
                    out = obj.getClass();
                }
            }

            if (out == null) {
                out = Object.class; // default class if all values are null...
            }
        }
        return out;
    }

    /**
     * tests if this object is acceptable to form a row in the table. By default, this method always
     * returns true. But subclasses could refuse to accept certain elements depending on what they
     * expect in the table. if this method returns false, then it is not allowed to add this row in
     * the model.
     *
     * @param object the object to test
     * @return true if it is acceptable to add the object in the table.
     */
    protected boolean isAcceptableRow(Object object) {
        return (true);
    }

    /**
     * starts listening to the changes in the object row
     *
     * @param row the Object to start listening to. It is only listened to if it defines the method
     *                <p/>
     *                    public void addPropertyChangeListener(PropertyChangeListener listener);
     */
    protected void startListeningToRow(Object row) throws InvalidParameterException {
        Method listening;
        try {
            // The lookup needs a public method taking exactly PropertyChangeListener. A row
            // without it is kept in the table but cell updates for it are never fired
            // automatically.
            listening = row.getClass().getMethod("addPropertyChangeListener", propertyChangeListenerClasses);
        }
        catch (NoSuchMethodException e) {
            // ignore the missing method
            return;
        }

        try {
            // The model itself is registered, so the rows' events arrive in propertyChange.
            listening.invoke(row, this);
        }
        catch (IllegalAccessException e) {
            throw new InvalidParameterException("Cannot start to listen to object row due to:\n" + e.toString());
        }
        catch (InvocationTargetException e) {
            throw new InvalidParameterException("Cannot start to listen to object row due to:\n" + e.toString());
        }
    }

    /**
     * Stops listening to the changes of the object row.
     *
     * @param row the Object to stop listening to. Nothing is done unless it defines the method
     *                <p/>
     *                    public void removePropertyChangeListener(PropertyChangeListener listener);
     */
    protected void stopListeningToRow(Object row) throws InvalidParameterException {
        Method stopListening;
        try {
            // Rows that never had addPropertyChangeListener also lack this method in general, and
            // are skipped silently.
            stopListening = row.getClass().getMethod("removePropertyChangeListener", propertyChangeListenerClasses);
        }
        catch (NoSuchMethodException e) {
            // ignore the missing method
            return;
        }
        try {
            stopListening.invoke(row, this);
        }
        catch (IllegalAccessException e) {
            throw new InvalidParameterException("Cannot stop to listen to object row due to:\n" + e.toString());
        }
        catch (InvocationTargetException e) {
            throw new InvalidParameterException("Cannot stop to listen to object row due to:\n" + e.toString());
        }
    }

    public int getRowCount() {
        return dataVector.size();
    }

    public int getColumnCount() {
        return (fNrColumns);
    }


    /**
     * Returns the name of the column with number "column". If <code>column</code> does not
     * correspond to any column, then throws an <code>IndexOutOfBoundsException</code>.
     * If no title was given for the column, the default name of AbstractTableModel is returned.
     *
     * @param column int index of the column to obtain the name.
     * @return String name of the column with number "column".
     * @throws IndexOutOfBoundsException if <code>column</code> does not correspond
     *                                   to any column in the table model. as determined by getColumnCount().
     */
    public String getColumnName(int column) throws IndexOutOfBoundsException {
        // Bounds are checked against fNrColumns, not fColumnNames, although both have the same
        // length after init.
        if (column < 0 || column >= fNrColumns) {
            throw new IndexOutOfBoundsException("Cannot return column " + column + " with column number of " + fNrColumns);
        }
        else if (fColumnNames.get(column) != null) {
            return (fColumnNames.get(column).toString());
        }
        return super.getColumnName(column);
    }


    /**
     * returns the object that is contained in row 'rowIndex' of the vector, at column 'columnIndex' of the table.
     * it then calls the get...() method on that object for the field describe at column 'columnIndex'
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws IndexOutOfBoundsException, GeneralTableModel.MethodCallException {
        // Out-of-range indexes throw here, while setValueAt ignores them silently.
        if (rowIndex < 0 || rowIndex >= dataVector.size() || columnIndex < 0 || columnIndex >= fNrColumns) {
            throw new IndexOutOfBoundsException();
        }
        return fRowModel.getValueAt(getElem(rowIndex), columnIndex);
    }

    /**
     * sets the value of the object that is contained in row 'rowIndex' of the vector, at column 'columnIndex' of the table.
     * it calls the set...() method on that object for the field describe at column 'columnIndex'
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) throws IndexOutOfBoundsException, GeneralTableModel.MethodCallException {
        // Ignoring bad indexes lets a late edit on a row that was removed meanwhile be dropped
        // without an error.
        if (rowIndex < 0 || rowIndex >= dataVector.size() || columnIndex < 0 || columnIndex >= fNrColumns) {
            // out of range indexes are ignored
            return;
        }
        fRowModel.setValueAt(getElem(rowIndex), aValue, columnIndex);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public int getSize() {
        return (getRowCount());
    }

    /**
     * The order of steps matters: the row is listened to before it is stored, so a listening
     * failure leaves the data unchanged.
     */
    public void add(Object newRow) throws InvalidParameterException {

        if (!isAcceptableRow(newRow)) {
            throw new InvalidParameterException("object newRow must implement Model or define methods " +
                                                "addPropertyChangeListener and removePropertyChangeListener");
        }
        startListeningToRow(newRow);

        dataVector.add(newRow);
        // A single-row insert event at the new last index.
        fireTableRowsInserted(dataVector.size() - 1, dataVector.size() - 1);
    }

    protected GeneralTableModel.TableModelToRowObjectAdapter initRowModel(Vector aFieldNames) {
        return new RowModel(aFieldNames);
    }

    /**
     * Inserts an element into the Data at row "row".
     *
     * @param row
     * @param newRow the Object to insert
     *
     * @throws IndexOutOfBoundsException - if the index is out of
     *                                   range (index < 0 || index >= size()).
     * @throws InvalidParameterException if the object cannot be inserted in the model due to some reason
     */
    public void insert(int row, Object newRow)
        throws
        IndexOutOfBoundsException, InvalidParameterException {

        // Only existing positions are accepted: row == size() is refused, so appending must use
        // add().
        if (row < 0 || row >= dataVector.size()) {
            throw new IndexOutOfBoundsException("Cannot insert row " + row + " with data vector of " + dataVector.size());
        }

        if (!isAcceptableRow(newRow)) {
            throw new InvalidParameterException("object newRow must implement Model or define methods " +
                                                "addPropertyChangeListener and removePropertyChangeListener");
        }

        startListeningToRow(newRow);
        dataVector.add(row, newRow);
        fireTableRowsInserted(row, row);
    }

    /**
     * Sets an element to replace another element at row 'row', and stops listening to the old element.
     * <p/>
     * If the newRow is not acceptable ,then an InvalidParameterException is thrown.
     * If the old row cannot be stopped listening to, then an InvalidTableRowException is thrown.
     *
     * @param row    position at which to set the object
     * @param newRow Object to set at this position.
     *
     * @throws IndexOutOfBoundsException - if the index is out of range (index < 0 || index >= size()).
     * @throws InvalidParameterException if newRow is not acceptable
     */
    public void set(int row, Object newRow)
        throws
        IndexOutOfBoundsException, InvalidParameterException, GeneralTableModel.InvalidTableRowException {
        Object oldRow;

        if (row < 0 || row >= dataVector.size()) {
            throw new IndexOutOfBoundsException("Cannot set row " + row + " with data vector of " + dataVector.size());
        }

        if (!isAcceptableRow(newRow)) {
            throw new InvalidParameterException("object newRow must implement Model or define methods " +
                                                "addPropertyChangeListener and removePropertyChangeListener");
        }

        // store the old row to be freed later on
        oldRow = get(row);
        // insert the new row
        startListeningToRow(newRow);
        dataVector.set(row, newRow);
        // stop listening to the old row
        try {
            stopListeningToRow(oldRow);
        }
        catch (InvalidParameterException e) {

            throw new GeneralTableModel.InvalidTableRowException("While setting the row[" + row + "] " +
                                               "to the new value [" + newRow + "] : [" + e.getMessage() + "]");
        }
        fireTableRowsUpdated(row, row);
    }

    /**
     * this method allows to return objects that were inserted in the RowTableModel through the RowTableModel.
     *
     * @param index
     *
     * @return Object
     *
     * @throws IndexOutOfBoundsException if the index is out of range (index < 0 || index >= size()).
     */
    public Object get(int index)
        throws IndexOutOfBoundsException {
        return getElem(index);
    }

    /**
     * returns an array of objects corresponding to the content of the table.
     *
     * @return Object[] - the array of objects inserted in the table
     */
    public Object[] toArray() {
        // there is no sort here!
        Object[] result = new Object[dataVector.size()];

        for (int i = 0; i < dataVector.size(); i++) {
            result[i] = dataVector.get(i);
        }

        return result;
    }

    /**
     * Returns an array containing all of the elements in this Table whose
     * runtime type is that of the specified array. If the elements fit in the specified
     * array, it is returned therein. Otherwise, a new array is allocated
     * with the runtime type of the specified array and the size of this Table.
     * <p/>
     * If the elements fit in the specified array with room to spare
     * (i.e., the array has more elements than this Table), the element in
     * the array immediately following the end of the elements is set to
     * null. Like the toArray() method, this method acts as bridge between array-based and collection-based
     * APIs.
     * <p/>
     * Suppose l is a Table known to contain only strings.
     * The following code can be used to dump the elements into a previously
     * allocated String array:
     * <p/>
     * String[] x = new String[maxSize];
     * x = (String[])l.toArray(x);
     * <p/>
     * Note that toArray(new Object[0]) is identical in function to
     * toArray().
     *
     * @param template - the array into which the elements of this Table are to
     *                 be stored, if it is big enough; otherwise, a new array of the same
     *                 runtime type is allocated for this purpose.
     *
     * @return Object[] an array containing the elements of this Table.
     *
     * @throws ArrayStoreException  if the runtime type of template is not a supertype
     *                              of the runtime type of every element in this Table.
     * @throws NullPointerException if the specified array is null.
     */
    public Object[] toArray(Object[] template) {
        Object[] result;

        // This follows Collection.toArray(T[]) semantics: the template is reused when it is large
        // enough, otherwise a new array of its component type is made.
        if (template.length >= dataVector.size()) {
            result = template;
        }
        else {
            result = (Object[])Array.newInstance(template.getClass().getComponentType(), dataVector.size());
        }

        // Copy Collection to array without sorting
        // ----------------------------------------
        for (int i = 0; i < dataVector.size(); ) {
            // try/catch ArrayStoreException
            // -----------------------------
            try {
                // The index is advanced inside the call. A store of the wrong type raises
                // ArrayStoreException directly from the array.
                result[i] = get(i++);
            }
            catch (ClassCastException e) {
                throw new ArrayStoreException();
            }
        }

        // One null marks the end of the copied rows when the template had spare room; slots after
        // it are left as they were.
        if (result.length > dataVector.size()) {
            result[dataVector.size()] = null;
        }

        return result;
    }

    public void remove(int index) throws IndexOutOfBoundsException, GeneralTableModel.InvalidTableRowException {
        if (index < 0 || index >= dataVector.size()) {
            throw new IndexOutOfBoundsException("Cannot return row " + index + " with data vector of " + dataVector.size());
        }
        try {
            stopListeningToRow(get(index));
        }
        catch (InvalidParameterException e) {
            throw new GeneralTableModel.InvalidTableRowException("While removing row [" + index + "] [" + e.getMessage() + "]");
        }
        dataVector.remove(index);
        fireTableRowsDeleted(index, index);
    }

    /**
     * Indexes are applied one after another against the shrinking table. For example, {1, 2} on
     * rows a,b,c,d removes b, then d (not c). Pass indexes in descending order to remove the
     * original rows.
     */
    public void remove(int[] index) throws IndexOutOfBoundsException, GeneralTableModel.InvalidTableRowException {
        if (index != null) {
            for (int i = 0; i < index.length; i++) {
                remove(index[i]);
            }
        }
    }

    public void removeAll() throws GeneralTableModel.InvalidTableRowException {
        removeAll(true);
    }

    public void removeAll(boolean fireEvent) throws GeneralTableModel.InvalidTableRowException {
        // Every row is released before the data is cleared. If one release fails, the exception
        // propagates and no row is removed.
        for (int i = this.getRowCount() - 1; i >= 0; i--) {
            stopListeningToRow(get(i));
        }
        // The last index is taken before clearing, because the event must describe the rows that
        // existed.
        final int rowCount = this.getRowCount() - 1;
        dataVector.clear();
        if (fireEvent) {
            fireTableRowsDeleted(0, rowCount);
        }
    }

    /**
     * Fires a cell update for each row that is the source of the event, in each column
     * bound to the changed property.
     *
     * @param evt The property change event
     */

    public void propertyChange(PropertyChangeEvent evt) {
        // Cost is columns times rows for each event. Rows are matched by identity, so equal but
        // distinct objects are not updated.
        for (int column = 0; column < fNrColumns; column++) {
            // The event's property name is compared with equals, so an event with a null property
            // name throws NullPointerException here.
            if (evt.getPropertyName().equals(fRowModel.retrievePropertyName(column))) {
                // Figure out what row this is ...
                for (int row = 0; row < dataVector.size(); row++) {
                    if (evt.getSource() == get(row)) {
                        this.fireTableCellUpdated(row, column);
                    }
                }
            }
        }
    }

    /**
     * Reads the value straight from the row at its storage index, bypassing the index check of
     * getValueAt.
     */
    private Object getStraightValueAt(int row, int column) {
        return fRowModel.getValueAt(getElem(row), column);
    }

    public void setSortingOrder(boolean mode) {
    }

    @Override
    public int getTotalSortedColumn() { return -1; }

    @Override
    public int getSortingOrder(int column) {
        // This model never sorts. The sorting methods report "unsorted" (-1 or false) and ignore
        // the requested changes.
        return -1;
    }

    @Override
    public void setSortingOrder(int column, int order) {
    }

    @Override
    public int getSortingColumnIndex(int column) {
        return -1;
    }

    public boolean getSortingOrder() { return false; }
    
    public void setSortingOrder(int sortedColumn) {
    }

    public void sortByAdditionalColumn(int pColumn) {
        
    }

    public boolean isSorted(int pColumn) {
        return false;
    }

    @Override
    public boolean isSorted() {
        return false;
    }

    @Override
    public int convertToUnsorted(int row) {
        return -1;
    }

    @Override
    public int convertToSorted(int row) {
        return -1;
    }

    private class RowModel
        implements GeneralTableModel.TableModelToRowObjectAdapter {

        private ColumnFormatter fColumnFormatter;

        public RowModel(Vector aFieldNames) {
            fColumnFormatter = initColumnFormatter(aFieldNames);
        }

        protected ColumnFormatter initColumnFormatter(Vector aFieldNames) {
            return new ColumnFormatter(aFieldNames);
        }

        /**
         * Unlike getAField, a throwing or inaccessible getter becomes a MethodCallException. A
         * missing getter still gives null.
         */
        public Object getValueAt(Object aRow, int aColumnIndex) throws GeneralTableModel.MethodCallException, IndexOutOfBoundsException {
            String zFieldName = fColumnFormatter.retrievePropertyName(aColumnIndex);
            try {
                Method methodGetField;
                String methodNameGetField;
                methodNameGetField = "get" + Character.toUpperCase(zFieldName.charAt(0)) + zFieldName.substring(1);
                try {
                    methodGetField = aRow.getClass().getMethod(methodNameGetField, (Class[])null);
                }
                catch (NoSuchMethodException e) {
                    try {
                        methodNameGetField = "is" + Character.toUpperCase(zFieldName.charAt(0)) + zFieldName.substring(1);
                        methodGetField = aRow.getClass().getMethod(methodNameGetField, (Class[])null);
                    }
                    catch (NoSuchMethodException f) {
                        return null;
                    }
                }

                try {
                    return methodGetField.invoke(aRow, (Object[])null);
                }
                catch (IllegalAccessException e) {
                    throw new GeneralTableModel.MethodCallException("While getting value [" + methodGetField + "]  from [" + aRow + "]  : [" + e.getMessage() + "]");
                }
                catch (InvocationTargetException e) {
                    throw new GeneralTableModel.MethodCallException("While getting value [" + zFieldName + "]  from [" + aRow + "]  : [" + e.getMessage() + "]");
                }
            }
            catch (InvalidParameterException e) {
                throw new GeneralTableModel.MethodCallException("While getting values from row[" + aRow + "] " +
                                              "on index [" + zFieldName + "] : [" + e.getMessage() + "]");
            }
        }

        public String retrievePropertyName(int aIndex) {
            return fColumnFormatter.retrievePropertyName(aIndex);
        }

        public void setValueAt(Object aRow, Object aValue, int aColumnIndex)
            throws IndexOutOfBoundsException, GeneralTableModel.MethodCallException {
            String fieldName = fColumnFormatter.retrievePropertyName(aColumnIndex);

            Method methodSetField;
            String methodNameSetField;
            // The setter is found by the exact runtime class of aValue. A setter that takes a
            // primitive or a supertype is not found, for example setCount(int) with an Integer
            // value, and a null aValue throws NullPointerException.
            methodNameSetField = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
            try {
                methodSetField = aRow.getClass().getMethod(methodNameSetField, aValue.getClass());

            }
            catch (NoSuchMethodException noMethodException) {
                throw new GeneralTableModel.MethodCallException("While setting value of [" + fieldName + "]  from [" + aRow + "]  " +
                                              "to[" + aValue + "] of class [" + aValue.getClass() + "]: " +
                                              "[" + noMethodException.getMessage() + "]");
            }
            try {
                methodSetField.invoke(aRow, aValue);
            }
            catch (IllegalAccessException e) {
                throw new GeneralTableModel.MethodCallException("While setting value of [" + fieldName + "]  from [" + aRow + "]  " +
                                              "to[" + aValue + "]: [" + e.getMessage() + "]");
            }
            catch (InvocationTargetException e) {
                throw new GeneralTableModel.MethodCallException("While setting value of [" + fieldName + "]  from [" + aRow + "]  " +
                                              "to[" + aValue + "]: [" + e.getMessage() + "]");
            }

        }

        protected class ColumnFormatter {
            private Vector fFieldNames;

            public ColumnFormatter(Vector aFieldNames) {
                fFieldNames = aFieldNames;
            }

            public String retrievePropertyName(int aIndex) {
                // Field names are turned into text with toString, so the vector may hold any
                // objects. An index outside the list throws ArrayIndexOutOfBoundsException.
                return (fFieldNames.get(aIndex).toString());
            }
        }
    }

    class MyDefaultSortableTableModel extends DefaultSortableTableModel {

        private static final long serialVersionUID = 215023431737146322L;

        public MyDefaultSortableTableModel(TableModel pModel) {
            super(pModel);
        }
           
        /**
         * Values are compared through getStraightValueAt, so row indexes refer to the unsorted
         * storage order.
         */
        protected int compareRowsByColumn(int pRowInUnsortedTable1, int pRowInUnsortedTable2, int pColumnInUnsortedTable) {
            Object o1 = getStraightValueAt(pRowInUnsortedTable1, pColumnInUnsortedTable);
            Object o2 = getStraightValueAt(pRowInUnsortedTable2, pColumnInUnsortedTable);

            // Nulls sort before any other value
            if (o1 == null && o2 == null) {
                return 0;
            }
            else if (o1 == null) {
                return -1;
            }
            else if (o2 == null) {
                return 1;
            }
            else if (o1 instanceof Comparable) {
                // o2 is passed without a type check. Mixed value types in one column can make
                // compareTo throw ClassCastException.
                return ((Comparable)o1).compareTo(o2);
            }
            else if (o1 instanceof Boolean) {

                Boolean b1 = (Boolean)o1;
                Boolean b2 = (Boolean)o2;
                if (b2.equals(b1)) {
                    return 0;
                }
                else if (b1.booleanValue()) {
                    return 1;
                }
                else if (b2.booleanValue()) {
                    return -1;
                }
                else {
                    return 0;
                }
            }
            else {
                // Values that are not Comparable fall back to comparing their text forms.
                return o1.toString().compareTo(String.valueOf(o2));
            }
        }
    }
}

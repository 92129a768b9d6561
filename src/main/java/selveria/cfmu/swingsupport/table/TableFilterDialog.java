package selveria.cfmu.swingsupport.table;

import selveria.cfmu.chmi.view.WindowUtil;
import selveria.cfmu.swingsupport.ChmiTable;
import selveria.cfmu.util.table.BlankTableFilter;
import selveria.cfmu.util.table.EqualTableFilter;
import selveria.cfmu.util.table.FilterTableModel;
import selveria.cfmu.util.table.NotEmptyTableFilter;
import selveria.cfmu.util.table.TableFilter;
import selveria.cfmu.util.table.TableFilterList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * The <CODE>TableFilterDialog</CODE> is a modal dialog which supports the capability of adding and removing filter to some specific table
 * columns. The <CODE>TableFilterDialog</CODE> is the front-end to the <CODE>TableFilter</CODE> implemented classes.
 * Each <CODE>TableFilter</CODE> is associated to a <CODE>FilterTableModel</CODE> by using
 * <CODE>FilterTableModel</CODE>'s addFilter method.
 */
public final class TableFilterDialog extends JDialog  {

    private static final long serialVersionUID = 448342465853438841L;
    private static final String[] COLUMN_NAMES = {"Column", "Operator", "Value"};
    private static final Class<?>[] COLUMN_TYPES = {String.class, TableFilter.class, String.class};

    private final JTable filterTable = new ChmiTable();
    private TableModel filterDialogTableModel;
    private FilterTableModel filterTableModel;

    private GeneralTableModel chmiDefaultTableModel;

    private final JTextField stringTextField = new JTextField();
    private final DefaultCellEditor comboBoxEditor = new DefaultCellEditor(new JComboBox());

    private boolean dirty = false;
    private boolean cancelPressed;
    private boolean applyPressed;

    private final BorderLayout pnlCenterborderLayout = new BorderLayout();
    private final JPanel pnlCenter = new JPanel();
    private final JPanel pnlSouth = new JPanel();
    private final JPanel pnlSnp = new JPanel();
    private final JPanel pnlSnpFlow = new JPanel();
    private final JPanel pnlCentCheck = new JPanel();
    private final JPanel pnlPnpGrid = new JPanel();
    private final JPanel pnlBottomSouth = new JPanel();
    private final JButton btnApplyETC = new JButton();
    private final JButton btnOK = new JButton();
    private final JButton btnCancel = new JButton();
    private final JButton btnClear = new JButton();
    private final GridLayout gridLayout2 = new GridLayout();
    private final BorderLayout sBorderLayout = new BorderLayout();
    private final JScrollPane jScrollPane1 = new JScrollPane();
    private final JCheckBox chkMatchCase = new JCheckBox();
    private final JCheckBox chkShowFilter = new JCheckBox();

    /**
     * Constructor.
     * @param frame the parent frame.
     * @param chmiDefaultTableModel the table model.
     */
    public TableFilterDialog(Frame frame, GeneralTableModel chmiDefaultTableModel ) {
        super(frame, "Filter table", true );
        this.chmiDefaultTableModel = chmiDefaultTableModel;
        // Delegate some tasks to a this internal FilterTableModel
        this.filterTableModel = chmiDefaultTableModel.getFilterTableModel();
        this.filterDialogTableModel = new FilterDialogTableModel( this.filterTableModel );
        this.filterTable.setModel(filterDialogTableModel);
        // Save the filter layout state, so we can do an undo.
        // That means if the user does some change but at the end does not like it and hits the Cancel button,
        // then we want to restore the old filter configuration.
        this.chmiDefaultTableModel.saveUndoFilterList();
        buildUI();
        pack();
        // The explicit size overrides the packed size; pack still runs first so the components are
        // laid out before centring.
        setSize(400, 300);
        WindowUtil.centerOnScreen(this);
    }

    /**
     * Builds the UI.
     */
    private void buildUI() {
        // Set cell editor and cell renderer to the TableFilter column.
        filterTable.setDefaultEditor(TableFilter.class, comboBoxEditor);
        DefaultCellEditor stringEditor = new DefaultCellEditor( stringTextField );
        filterTable.setDefaultEditor(String.class, stringEditor);
        initFiltersComboBox();
        this.pnlSnp.setLayout(pnlCenterborderLayout);
        this.pnlSouth.setLayout(sBorderLayout);
        configureApplyButton();
        configureSaveButton();
        configureCancelButton();
        configureClearButton();
        configureMatchCaseCheckBox();
        configureShowFilterCheckBox();
        pnlBottomSouth.setLayout(gridLayout2);
        gridLayout2.setHgap(5);
        pnlCenter.setBorder(new TitledBorder("Select filter criteria"));
        pnlCenter.setLayout(new GridLayout());
        pnlSnpFlow.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlPnpGrid.setLayout(new GridLayout());
        jScrollPane1.setBorder(null);
        getContentPane().add(pnlSnp);
        pnlSnp.add(pnlCenter, "Center");
        pnlCenter.add(jScrollPane1, null);
        jScrollPane1.getViewport().add(filterTable, null);
        filterTable.getTableHeader().setReorderingAllowed(false);
        pnlSnp.add(pnlSouth, "South");
        pnlSouth.add(pnlBottomSouth, "East");
        pnlBottomSouth.add(btnCancel, null);
        pnlBottomSouth.add(btnApplyETC, null);
        pnlBottomSouth.add(btnOK, null);
        pnlSouth.add(pnlSnpFlow, "North");
        pnlSnpFlow.add(pnlCentCheck, null);
        pnlCentCheck.add(chkMatchCase, null);
        pnlCentCheck.add(chkShowFilter, null);
        pnlSouth.add(pnlPnpGrid, "West");
        pnlPnpGrid.add(btnClear, null);
        btnOK.setDefaultCapable(true);
        getRootPane().setDefaultButton(btnOK);
        // Apply and Save start disabled and are enabled only by an edit, a Clear or a Match case
        // change.
        this.btnApplyETC.setEnabled(false);
        this.btnOK.setEnabled(false);
        // Typing into the value editor counts as a change before the edit is committed, so the
        // buttons light up while the user is still typing.
        stringTextField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                markCellAsDirty();
            }
        });
    }

    private void initFiltersComboBox() {
        JComboBox cb = (JComboBox) comboBoxEditor.getComponent();
        // Committing on every combo selection stores the operator at once, so the value column's
        // editable state and the Apply and Save buttons follow without another click.
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboBoxEditor.stopCellEditing();
            }
        });
        // Set ComboBox's data content. The combo consists of table filter definition.
        Iterator<TableFilter> it = TableFilterList.getInstance().getTableFilterIterator();
        while (it.hasNext()) {
            TableFilter tableFilter = it.next();
            cb.addItem(tableFilter);
        }

        // Initialise the Match case check box from the first existing filter.
        TableFilter myTableFilter = null;
        // The check box has a single state, so it takes the case setting of the first filter found
        // in any column; with no filters it stays unchecked.
        for(int i=0; i < filterTableModel.getColumnCount(); i++) {
            List<TableFilter> columnTableFilter = filterTableModel.getFilterList(i);
            if(columnTableFilter != null) {
                for(int j=0; j < columnTableFilter.size(); j++) {
                    // we only take the first filter which is usefull
                    myTableFilter = columnTableFilter.get(j);
                    if(myTableFilter != null) {
                        chkMatchCase.setSelected( myTableFilter.isCaseSensitive() );
                        break;
                    }
                }
                // Leaves the outer column loop once a filter has been found in an inner list.
                if(myTableFilter != null)
                    break;
            }
        }
    }

    private void configureApplyButton() {
        btnApplyETC.setMnemonic('A');
        btnApplyETC.setText("Apply");
        btnApplyETC.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                TableFilterDialog.this.btnApply_actionPerformed(e);
            }
        });
    }

    private void configureClearButton() {
        btnClear.setMnemonic('L');
        btnClear.setText("Clear");
        btnClear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                TableFilterDialog.this.btnClear_actionPerformed(e);
            }
        });
    }

    private void configureCancelButton() {
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                TableFilterDialog.this.btnCancel_actionPerformed(e);
            }
        });
    }

    private void configureSaveButton() {
        btnOK.setMnemonic('S');
        btnOK.setText("Save");
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                TableFilterDialog.this.btnSave_actionPerformed(e);
            }
        });
    }

    private void configureShowFilterCheckBox() {
        chkShowFilter.setMnemonic('f');
        chkShowFilter.setText("Show filter");
        chkShowFilter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                TableFilterDialog.this.chkShowFilter_actionPerformed(e);
            }
        });
    }

    private void configureMatchCaseCheckBox() {
        chkMatchCase.setMnemonic('M');
        chkMatchCase.setText("Match case");
        chkMatchCase.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                TableFilterDialog.this.chkMatchCase_actionPerformed(e);
            }
        });
    }

    /**
     * This method is triggered when the Save button is pressed.
     * @param e
     */
    private void btnSave_actionPerformed(ActionEvent e) {
        // Save the filter layout by appliying the filter to the underlying table model.
        btnApply_actionPerformed(null);
        // Save applies the filters and closes the dialog, so closing after Save never restores the
        // snapshot.
        dispose();
    }

    /**
     * This method is triggered when the Apply button is pressed.
     * @param e
     */
    private void btnApply_actionPerformed(ActionEvent e) {
        this.applyPressed = true;
        // A pending cell edit must be committed first, or the last typed value would not reach the
        // filter before filter() runs.
        stopCellEditing();
        // Filter the table model data with the new filters.
        filterTableModel.filter();
        // filter() recomputes the rows; the two fire calls then tell listeners that the filter set
        // and the visible data have changed.
        filterTableModel.fireFilterUpdated();
        filterTableModel.fireFilteredDataChanged();

        // Mark the dialog as dirty so that Cancel restores the saved filter.
        dirty = true;
        btnApplyETC.setEnabled(false);
    }

    /**
     * This method is triggered when the Cancel button is pressed.
     * @param e
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        stopCellEditing();
        // Undo the filtering using the filterList
        if(dirty) {
            // Restore the filter saved when the dialog was opened.
            chmiDefaultTableModel.restoreFilter();
            filterTableModel.fireFilterUpdated();
            filterTableModel.fireFilteredDataChanged();
        }
        cancelPressed = true;
        dispose();
    }

    /**
     * This method is triggered when the Clear button is pressed.
     * @param e
     */
    private void btnClear_actionPerformed(ActionEvent e) {
        stopCellEditing();
        // Delete the current filter list. Therefore method "removeAllFilter" is used from interface "FilterTableModel"
        filterTableModel.removeAllFilter();
        // The dialog model sends no events of its own, so the table is refreshed by hand after the
        // filters are cleared.
        filterTable.tableChanged(null);
        markCellAsDirty();
    }

    //
    // Implemented the possibility to check this boolean for ALL filters!
    //
    private void chkMatchCase_actionPerformed(ActionEvent e) {
        stopCellEditing();
        // for all columns check if we do have a filter, if yes, then set the boolean for case sensitive!
        for(int i=0; i < filterTableModel.getColumnCount(); i++) {
            List<TableFilter> columnTableFilter = filterTableModel.getFilterList(i);
            if(columnTableFilter != null) {
                for(int j=0; j < columnTableFilter.size(); j++) {
                    TableFilter tableFilter = columnTableFilter.get(j);
                    tableFilter.setCaseSensitive(chkMatchCase.isSelected());
                }
            }
        }
        btnApplyETC.setEnabled(true);
        btnOK.setEnabled(true);
        // This also sets dirty indirectly only by enabling the buttons, so Cancel restores the
        // snapshot only if something else set dirty.
        btnClear.setEnabled(true);
    }

    /**
     * This method is triggered when the "Show filter" checkbox is pressed. If the
     * checkbox is selected then the table is replaced by a filtered version of the table model
     * which shows only the rows with an operator set. If not selected the model is replaced by the original
     * version.
     * @param e
     */
    private void chkShowFilter_actionPerformed(ActionEvent e) {
        stopCellEditing();
        if( chkShowFilter.isSelected() ) {
            // The dialog's own rows are filtered with a fresh model that keeps only rows whose
            // operator cell is not empty; unchecking switches back to the unfiltered model.
            DefaultFilterTableModel filterTableModel = new DefaultFilterTableModel(filterDialogTableModel);
            filterTableModel.addFilter( 1, new NotEmptyTableFilter() );
            filterTable.setModel(filterTableModel);
            // The filtered view is a snapshot, so operators added while it is shown do not add
            // rows until the box is toggled again.
            filterTableModel.filter();
        }
        else {
            filterTable.setModel(filterDialogTableModel);
        }
    }

    /**
     * Marks the cell as dirty.
     */
    private void markCellAsDirty() {
        // Any edit makes Cancel restore the snapshot, even if nothing was applied yet.
        dirty = true;
        btnApplyETC.setEnabled(true);
        btnOK.setEnabled(true);
    }

    /**
     * Stops the active cell edition if any.
     */
    private void stopCellEditing() {
        TableCellEditor cellEditor = filterTable.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
    }

    /**
     * Returns true if the Apply button has been pressed. False otherwise.
     * @return true if the Apply button has been pressed. False otherwise.
     */
    public boolean isApplyPressed(){
        return applyPressed;
    }

    /**
     * Returns true if the cancel button has been pressed. Else false.
     */
    public boolean isCancel(){
        return cancelPressed;
    }

    /**
     * Presents the wrapped FilterTableModel transposed: each of its columns becomes one row here,
     * with the column name, its first filter and that filter's parameter as the three dialog
     * columns.
     */
    private class FilterDialogTableModel implements TableModel {

        // Underlying filter table model.
        private FilterTableModel internalFilterTableModel;

        /**
         * The unique TM constructor. The class encapsulates a FilterTableModel.
         */
        public FilterDialogTableModel(FilterTableModel filterTableModel) {
            this.internalFilterTableModel = filterTableModel;
        }

        public int getColumnCount(){
            return COLUMN_NAMES.length;
        }

        public String getColumnName(int column) {
            return COLUMN_NAMES[column];
        }

        public Class<?> getColumnClass(int column) {
            return COLUMN_TYPES[column];
        }

        /**
         * Returns the count of column of the filter table model.
         * @return the count of column of the filter table model.
         */
        public int getRowCount() {
            // Row count equals the wrapped model's column count, so row i of this dialog always
            // edits the filters of model column i.
            return internalFilterTableModel.getColumnCount();
        }

        /**
         * Returns true if the TableFilter column or the parameter column is editable. Else false.
         * @param rowIndex the row index of the cell.
         * @param columnIndex the column index of the cell.
         * @return true if the TableFilter column or the parameter column is editable. Else false.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0 : return false;

                case 1 : return true;

                case 2 : {
                    // Parameter column is editable when the operator
                    // indicates that a parameter is expected.
                    String operatorName = getValueAt(rowIndex, 1).toString().toLowerCase();
                    return (operatorName.indexOf("empty") == -1);
                }

                default:return false;
            }

        }

        /**
         * Returns the value at a specified column. The value handled returned is related to the columnIndex given as parameter.
         * @param rowIndex the row index.
         * @param columnIndex the column index.
         * @return the value at a specified column. The value handled returned is related to the columnIndex given as parameter.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;

            switch (columnIndex) {
                    // returns the column name
                    case 0: {
                        value = internalFilterTableModel.getColumnName(rowIndex);
                        break;
                    }

                    // returns the TableFilter object
                    case 1: {
                        // Only the first filter of a column is shown; any further filters in the
                        // list are kept but never appear in this dialog.
                        List<TableFilter> filterList = internalFilterTableModel.getFilterList(rowIndex);
                        if( filterList == null || filterList.size() == 0 ) {
                            value = "";
                        }
                        else {
                            value = filterList.get(0);
                        }
                        break;
                    }

                    // the user input value
                    case 2: {
                        List<TableFilter> filterList = internalFilterTableModel.getFilterList(rowIndex);
                        if( filterList == null || filterList.size() == 0 ) {
                            value = "";
                        }
                        else {
                            TableFilter filter = filterList.get(0);
                            // A filter with a null parameter would throw here, so every filter
                            // placed at index 0 is expected to carry a parameter.
                            value = filter.getParam().toString();
                        }
                        break;
                    }

                    default:
                        throw new IllegalArgumentException("table column does not exist: "+columnIndex);
            }
            return value;
        }

        /**
         * Updates the table model cell which has been changed.
         * @param aValue the new cell value.
         * @param rowIndex the row index.
         * @param columnIndex the column index.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {

                case 1 : {
                    TableFilter newFilter = null;
                    TableFilter tableFilter = (TableFilter)aValue;
                    // The combo box holds one shared instance per filter kind, so it is cloned;
                    // otherwise every column choosing the same operator would share one parameter
                    // and column name.
                    newFilter = (TableFilter)tableFilter.clone();
                    // Choosing the blank entry removes the column's first filter instead of
                    // storing a filter that matches nothing.
                    if(newFilter == null || newFilter instanceof BlankTableFilter) {
                        internalFilterTableModel.removeFilter(rowIndex, 0);
                    }
                    else {
                        // The value already typed for this row is carried over to the new
                        // operator, so changing the operator keeps the parameter.
                        newFilter.setParam(getValueAt(rowIndex, 2));
                        // update column name
                        newFilter.setColumnName(getValueAt(rowIndex, 0).toString());
                        newFilter.setCaseSensitive( chkMatchCase.isSelected() );
                        internalFilterTableModel.addFilter(rowIndex, 0, newFilter);
                    }
                    break;
                }

                // the user input value
                case 2: {
                    TableFilter filter = null;
                    try {
                        // Typing a value for a column with no operator yet creates an equality
                        // filter on the fly, so the value is not lost.
                        Object o = getValueAt(rowIndex, 1);
                        if ( o instanceof TableFilter ) {
                            filter = (TableFilter)o;
                        }
                        else {
                            // Create an EqualTableFilter filter by default.
                            filter = new EqualTableFilter();
                            internalFilterTableModel.addFilter(rowIndex, 0, filter);
                        }
                    }
                    catch (RuntimeException ex) {
                        Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: ", ex);
                    }

                    // If looking up the operator threw, filter is still null here and this line
                    // throws anyway; the catch above only logs the first failure.
                    filter.setParam(aValue);
                    internalFilterTableModel.fireFilterUpdated();


                    break;
                }
            }
            markCellAsDirty();
        }
        /**
         * Listeners are dropped, so the table is refreshed by hand through
         * filterTable.tableChanged rather than by events from this model.
         */
        public void addTableModelListener(TableModelListener l) {
        }
        public void removeTableModelListener(TableModelListener l) {
        }
    }
}

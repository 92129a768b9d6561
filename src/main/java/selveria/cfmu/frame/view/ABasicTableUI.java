package selveria.cfmu.frame.view;

import selveria.cfmu.frame.controller.IServicesResource;
import selveria.cfmu.frame.model.IDataModel;
import selveria.cfmu.frame.model.ModelDataEvent;
import selveria.cfmu.swingsupport.ChmiTable;
import selveria.cfmu.util.IState;
import selveria.cfmu.util.OperationVetoException;
import selveria.cfmu.util.SimpleState;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Superclass for all UIs featuring at least one table.
 */
public abstract class ABasicTableUI extends ABasicPanelUI {

	private static final long serialVersionUID = 4226132497129143242L;

	protected static final String TABLE_SELECTION_STATE_TYPE = "tableSelectionState";

	/**
	 * The three selection states share one type string and differ only by object identity, so they
	 * must be compared as instances, not by type.
	 */
	public static final IState TABLE_NO_SELECTION = new SimpleState(TABLE_SELECTION_STATE_TYPE);

	public static final IState TABLE_MONO_SELECTION = new SimpleState(TABLE_SELECTION_STATE_TYPE);

	public static final IState TABLE_MULTI_SELECTION = new SimpleState(TABLE_SELECTION_STATE_TYPE);

	private ITableModelFactory fTableModelFactory;

	// The scroll pane embedding the table
	private JScrollPane fScrollPane;

	protected JTable fTable;

	private int[] fColumnWidths = null;

	private boolean fAllowSorting = true;

	private TableSelectionListener fTableSelectionListener = null;

	private TablePopertyChangelistener fTablePopertyChangelistener = null;

	/**
	 * Create a new basic Table UI.
	 */
	public ABasicTableUI(final IDataModel aDataModel, final IResourceManager aResourceManager) {
		// Without a services resource, sorting stays on and no column widths are applied.
		this(aDataModel, aResourceManager, null);
	}

	/**
	 * Create a new basic Table UI.
	 */
	public ABasicTableUI(final IDataModel aDataModel, final IResourceManager aResourceManager,
			final IServicesResource aServicesResource) {
		this(aDataModel, aResourceManager, aServicesResource, true);
	}

	/**
	 * Create a new basic Table UI.
	 */
	public ABasicTableUI(final IDataModel aDataModel, final IResourceManager aResourceManager,
			final IServicesResource aServicesResource, boolean aAllowSorting) {
		this(aDataModel, aResourceManager, aServicesResource, aAllowSorting, null);
	}

	/**
	 * Create a new basic Table UI.
	 */
	public ABasicTableUI(final IDataModel aDataModel, final IResourceManager aResourceManager,
			final IServicesResource aServicesResource, boolean aAllowSorting, int[] aColumnWidths) {
		fAllowSorting = aAllowSorting;
		fColumnWidths = aColumnWidths;
		// Fields are set before init so that buildUI, reached through init, already sees the
		// sorting flag and column widths.
		init(aDataModel, aResourceManager, aServicesResource);
	}

	protected ABasicTableUI() {
		super();
	}

	/**
	 * @return the embedded table
	 */
	public JTable getTable() {
		return fTable;
	}

	protected void setTable(JTable table) {
		fTable = table;
	}

	public void setTableModelFactory(ITableModelFactory aTableModelFactory) {
		fTableModelFactory = aTableModelFactory;
	}

	public ITableModelFactory getTableModelFactory() {
		return fTableModelFactory;
	}

	/**
	 * Reaction to model data changed.
	 * <p>
	 * Can be overloaded to add more behaviour.
	 */
	public void modelDataChange(ModelDataEvent evt) {
		// Type 0 means a new data model: the table model is rebuilt. Type 1 means the same model
		// changed: only a refresh happens. Other types are ignored.
		if (evt.getType() == 0) {
			TableModel table_model = retrieveTableModel(getModel());
			setTableModel(table_model);
			updateCurrentState(NEW_DATAMODEL);
		}
		else if(evt.getType() == 1) {
			refresh();
			updateCurrentState(DATAMODEL_CHANGED);
		}
	}
	
	/**
	 * Complete on-going cell editing on the table.
	 */
	public void stopCellEditing() {
		JTable table = getTable();
		if (table.isEditing()) {
			int row = table.getEditingRow();
			int column = table.getEditingColumn();
			// The row and column are read before stopping the editor, because stopping can change
			// what the table reports as editing.
			table.getCellEditor(row, column).stopCellEditing();
			try {
				// Selecting the edited row can fail when stopping the edit removed or moved rows;
				// the selection then falls back to the first row, or to none on an empty table.
				table.addRowSelectionInterval(row, row);
			}
			catch(IllegalArgumentException illEx) {
				if (table.getRowCount() > 0) {
					table.setRowSelectionInterval(0, 0);
				}
			}
		}
	}

	/**
	 * Set the preferred column widths of this TableUI.
	 */
	protected void setColumnWidths(int[] aColumnWidths) {
		fColumnWidths = aColumnWidths;
	}

	protected int[] getColumnWidths() {
		return fColumnWidths;
	}

	/**
	 * Set the specified TableModel as model of this view's table.
	 */
	protected void setTableModel(TableModel aTableModel) {
		if (getTable() != null && aTableModel != null) {
			setTableModel(aTableModel, getTable());
		}
	}

	/**
	 * Associate a TableModel with a JTable.
	 */
	protected void setTableModel(TableModel tableModel, JTable jTable) {
		// Null models are not filtered here; only a null table is rejected.
		if (jTable == null) throw new IllegalArgumentException("Can not set a TableModel on a null.");
		//
		// Set the table model
		//
		jTable.setModel(tableModel);
		//
		// Re-apply the column width
		//
		if (fColumnWidths != null) {
			// Setting a model rebuilds the columns from it, so the stored widths must be applied
			// again after every model change.
			loadColumnWidths(fColumnWidths, jTable);
		}
		// The selection listener is only created here; it is attached to the selection model in
		// initTable, or by the property listener when the selection model is replaced.
		if (fTableSelectionListener == null) {
			fTableSelectionListener = new TableSelectionListener();
		}
		if (fTablePopertyChangelistener == null) {
			fTablePopertyChangelistener = new TablePopertyChangelistener();
		}
		// The same property listener instance is added on every call, so calling this repeatedly
		// on one table registers it several times.
		jTable.addPropertyChangeListener(fTablePopertyChangelistener);
	}


	/**
	 * Configure a Table with a new TableModel.
	 */
	protected void configureTableModel(TableModel aTableModel, JTable aTableSFCT) {
		if (aTableSFCT != null) {
			//
			// Re-apply the previous column width
			//
			if (fColumnWidths != null) {
				loadColumnWidths(fColumnWidths, aTableSFCT);
			}
			if (fTableSelectionListener == null) {
				fTableSelectionListener = new TableSelectionListener();
				// The selection listener is attached only when it is first created, so a second
				// table configured later does not receive it.
				aTableSFCT.getSelectionModel().addListSelectionListener(fTableSelectionListener);
			}
			if (fTablePopertyChangelistener == null) {
				fTablePopertyChangelistener = new TablePopertyChangelistener();
			}
			aTableSFCT.addPropertyChangeListener(fTablePopertyChangelistener);
		}
	}

	/**
	 * Get the model of the view's table.
	 */
	protected TableModel getTableModel() {
		if (getTable() != null) {
			return getTable().getModel();
		}
		return null;
	}

	/**
	 * Returns the scroll pane containing the table
	 */
	public JScrollPane getScrollPane() {
		return fScrollPane;
	}

	protected JComponent buildUI() {
		// Focus is removed from the scroll bars so their key bindings do not take keystrokes meant
		// for the table.
		setScrollPane(new JScrollPane());

		// Disable ScrollBar's shortcuts
		fScrollPane.getVerticalScrollBar().setFocusable(false);
		fScrollPane.getHorizontalScrollBar().setFocusable(false);
		// initTable uses getModel(), so the data model must already be set before buildUI runs.
		fTable = initTable();
		fScrollPane.setViewportView(getTable());
		return fScrollPane;
	}

	protected JTable createTable() {
		return new ChmiTable();
	}

	/**
	 * Create the default view's table.
	 */
	protected JTable initTable() {
		TableModel table_model = retrieveTableModel(getModel());
		JTable table = createTable();
		// Set the table model and adapted column sizes.
		setTableModel(table_model, table);
		// Three pixels between columns and two between rows.
		table.setIntercellSpacing(new Dimension(3, 2));
		if (fColumnWidths != null) {
			loadColumnWidths(fColumnWidths, table);
		}
		table.setSurrendersFocusOnKeystroke(true);
		((ChmiTable) table).setSortable(fAllowSorting);
		// This relies on setTableModel above having created the selection listener.
		table.getSelectionModel().addListSelectionListener(fTableSelectionListener);
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// isMetaDown is true for a right-button press. The clicked cell becomes selected
				// before focus moves, so a popup acts on that row. A press outside any row gives
				// -1, which makes setRowSelectionInterval throw.
				if (e.isMetaDown()) {
					int row = getTable().rowAtPoint(new Point(e.getX(), e.getY()));
					int col = getTable().columnAtPoint(new Point(e.getX(), e.getY()));
					if (!getTable().isRowSelected(row)) {
						getTable().setRowSelectionInterval(row, row);
					}
					if (!getTable().isColumnSelected(col)) {
						getTable().setColumnSelectionInterval(col, col);
					}
					getTable().requestFocusInWindow();
				}
			}
		};
		table.addMouseListener(mouseAdapter);
		return table;
	}

	/**
	 * Set preferred column width from defined table column size.
	 */
	protected void loadColumnWidths(int[] aColumnWidths, JTable aTable) {
		if (aColumnWidths != null && aTable != null && aTable.getModel() != null) {
			TableColumnModel colModel = aTable.getColumnModel();
			if (colModel != null) {
				// Widths are applied only when their count matches the column count exactly. For
				// example, 4 widths on a 5-column model are all skipped and only logged.
				if (aColumnWidths.length == colModel.getColumnCount()) {
					for (int i = 0; i < colModel.getColumnCount(); i++) {
						colModel.getColumn(i).setPreferredWidth(aColumnWidths[i]);
						// Both the preferred and the current width are set, so the width takes
						// effect at once instead of at the next layout.
						colModel.getColumn(i).setWidth(aColumnWidths[i]);
					}
				}
				else {
					fLog.error("Can't apply preferred size to tablecolumns as the number of sizes differs from the actual number of columns");
				}
			}
		}
	}

	/**
	 * Retrieve the table model from the data model.
	 */
	protected TableModel retrieveTableModel(IDataModel aDataModel) {
		// A subclass that implements the factory itself takes precedence over a factory set with
		// setTableModelFactory. Without either, the table gets an empty DefaultTableModel.
		if (this instanceof ITableModelFactory) {
			return ((ITableModelFactory) this).createTableModel(aDataModel);
		}
		else if (fTableModelFactory != null) {
			return fTableModelFactory.createTableModel(aDataModel);
		}
		return new DefaultTableModel();
	}

	/**
	 * Return true if dynamic ordering of table elements is allowed by the User.
	 */
	protected boolean isSortingAllowed() {
		return fAllowSorting;
	}

	/**
	 * Specify if table is sorted dynamically when User hit header.
	 */
	protected void setSortingAllowed(boolean allowSorting) {
		fAllowSorting = allowSorting;
	}

	protected void setScrollPane(JScrollPane scrollPane) {
		fScrollPane = scrollPane;
	}

	/**
	 * Class used to manage selection of the table.
	 * <p>
	 * Fire updateCurrentState() with a TABLE_NO_SELECTION,
	 * TABLE_MONO_SELECTION or TABLE_MULTI_SELECTION.
	 */
	class TableSelectionListener implements ListSelectionListener {
		/**
		 * Detect any changes on the list selected.
		 */
		public void valueChanged(ListSelectionEvent e) {
			// Intermediate events during a drag are skipped; the state is updated once the
			// selection settles.
			if (!e.getValueIsAdjusting()) {
				if (ABasicTableUI.this.getTable().getSelectedRowCount() == 0) {
					updateCurrentState(TABLE_NO_SELECTION);
				}
				else if (ABasicTableUI.this.getTable().getSelectedRowCount() == 1) {
					updateCurrentState(TABLE_MONO_SELECTION);
				}
				else if (ABasicTableUI.this.getTable().getSelectedRowCount() > 1) {
					updateCurrentState(TABLE_MULTI_SELECTION);
				}
			}
		}
	}

	/**
	 * Listen for change in selection model of the table
	 */
	class TablePopertyChangelistener implements PropertyChangeListener {
		/**
		 * Detect table selection property change
		 */
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			if (propertyChangeEvent.getPropertyName().equals("selectionModel")) {
				ListSelectionModel newSelectionModel = (ListSelectionModel) propertyChangeEvent.getNewValue();
				ListSelectionModel oldSelectionModel = (ListSelectionModel) propertyChangeEvent.getOldValue();
				// remove the listener on the old selection model and add it
				// to the new selection model
				newSelectionModel.addListSelectionListener(fTableSelectionListener);
				oldSelectionModel.removeListSelectionListener(fTableSelectionListener);
			}
		}
	}

	/**
	 * Dispose the content of this view.
	 */
	public void dispose() throws OperationVetoException {
		if (getTable() != null) {
			// Listeners are removed before the table reference is dropped, so the detached table
			// no longer calls back into this view.
			getTable().getSelectionModel().removeListSelectionListener(fTableSelectionListener);
			getTable().removePropertyChangeListener(fTablePopertyChangelistener);
			fTable = null;
		}
		if (fScrollPane != null) {
			fScrollPane.setViewportView(null);
			setScrollPane(null);
		}
		fTableModelFactory = null;
		fTableSelectionListener = null;
		fTablePopertyChangelistener = null;
		fColumnWidths = null;
		super.dispose();
	}

	public TableModel createTableModel(IDataModel aDataModel, JTable table) {
		// Subclasses that use this two-argument form must override it; the base version always
		// throws.
		throw new IllegalStateException("This method should be overriden!");
	}

}

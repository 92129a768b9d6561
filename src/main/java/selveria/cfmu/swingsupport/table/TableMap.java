/*
 * Delegating table model: it registers itself as a listener of the wrapped model and refires each
 * change event unchanged, so a table bound to it redraws when the source changes. Row and column
 * counts are 0 while no model is set; the other accessors expect a model to be present.
 */
package selveria.cfmu.swingsupport.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that wraps another one and passes every call and change event on to it; sorting
 * and filtering models extend it and remap the rows.
 */
public class TableMap extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    private TableModel model;

    public TableModel getModel() {
        return model;
    }

    /**
     * Moves the listener from the old model to the new one, so events from a replaced model stop
     * arriving here.
     */
    public void setModel(TableModel aModel) {
        if (model != null) {
            model.removeTableModelListener(this);
        }
        model = aModel;
        if (model != null) {
            model.addTableModelListener(this);
        }
    }

    /**
     * Lets go of the wrapped model.
     */
    public void recycle() {
        setModel(null);
    }

    public Object getValueAt(int aRow, int aColumn) {
        return model.getValueAt(aRow, aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn) {
        model.setValueAt(aValue, aRow, aColumn);
    }

    public int getRowCount() {
        return model == null ? 0 : model.getRowCount();
    }

    public int getColumnCount() {
        return model == null ? 0 : model.getColumnCount();
    }

    public String getColumnName(int aColumn) {
        return model.getColumnName(aColumn);
    }

    public Class<?> getColumnClass(int aColumn) {
        return model.getColumnClass(aColumn);
    }

    public boolean isCellEditable(int aRow, int aColumn) {
        return model.isCellEditable(aRow, aColumn);
    }

    /**
     * Passes the source event on as it is, with the source's row indices; a subclass that remaps
     * rows receives those indices here.
     */
    public void tableChanged(TableModelEvent aEvent) {
        fireTableChanged(aEvent);
    }
}

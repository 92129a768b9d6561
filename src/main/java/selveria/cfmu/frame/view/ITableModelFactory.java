package selveria.cfmu.frame.view;

import selveria.cfmu.frame.model.IDataModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 *
 * Factory creating table models from a data model.
 *
 */
public interface ITableModelFactory {


    /**
     * Builds a table model from the data model alone; the overload below also receives the target
     * table.
     */
    public abstract TableModel createTableModel(IDataModel aModel);

    public abstract TableModel createTableModel(IDataModel aModel, JTable aTable);



}

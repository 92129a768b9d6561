/*
 * Contract for list models that map a column to a field name and read that named field from a row
 * object.
 */
package selveria.cfmu.swingsupport.table;

public interface IGetFieldTableModel extends DynamicListModel {
    public abstract String getFieldName(int aCol);
    public abstract Object getAField(Object fromObject, String fieldName);
}

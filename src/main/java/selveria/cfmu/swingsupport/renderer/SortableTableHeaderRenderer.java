package selveria.cfmu.swingsupport.renderer;

import selveria.cfmu.chmi.view.SortArrowIcon;
import selveria.cfmu.swingsupport.ChmiTable;
import selveria.cfmu.swingsupport.table.SortableTableModel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class implements the TableCellRenderer interface and is responsible for
 * drawing the headers of the SortableTableModels
 * 
 * 
 */
public class SortableTableHeaderRenderer extends JLabel implements
        TableCellRenderer {
    /**
     * The serialized ID.
     */
    private static final long serialVersionUID = -1605905356830128088L;

    /**
     * Constructor for a SortableTableHeaderRenderer
     */
    public SortableTableHeaderRenderer() {
        super();
        // Places the text to the right of the sort arrow icon, so the arrow appears on the left of
        // the header label.
        setHorizontalTextPosition(SwingConstants.RIGHT);

    }

    /**
     * Return the component to use to render the cell at row,column. SortableTableHeaderRenderer always returns
     * itself.
     * 
     * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable pTable,
            Object pValue, boolean pIsSelected, boolean pHasFocus, int pRow,
            int pColumn) {

        setFont(pTable.getFont());

        // The border is read from the look and feel on every call, so a changed look and feel is
        // picked up without recreating the renderer.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));

        setText(pValue == null ? "" : pValue.toString());
        setForeground(pTable.getTableHeader().getForeground());
        setFont(pTable.getFont());

        // retrieve the SortableTableModel
        TableModel lTableModel = pTable instanceof ChmiTable ? ((ChmiTable) pTable)
                .getChmiTableModel()
                : pTable.getModel();

        // if the TableModel is indeed sortable...
        if (lTableModel instanceof SortableTableModel) {
            SortableTableModel lSortedModel = (SortableTableModel) lTableModel;
            // Sorting state is kept per model column, so the view index must be converted first;
            // otherwise reordered columns would show the arrow on the wrong header.
            int lModelIndex = pTable.convertColumnIndexToModel(pColumn);
            if (lSortedModel.getSortingOrder(lModelIndex) != 0) {
                // sorting order 1 (ascending) gets arrow type 2, otherwise arrow type 1
                if (lSortedModel.getSortingOrder(lModelIndex) == 1) {
                    // The second argument is the column's position in the sort priority list, so
                    // the arrow can reflect primary versus secondary keys.
                    setIcon(new SortArrowIcon(
                            2, lSortedModel.getSortingColumnIndex(lModelIndex)));
                } else {
                    setIcon(new SortArrowIcon(
                            1, lSortedModel.getSortingColumnIndex(lModelIndex)));
                }
            } else {
                // The icon must be cleared explicitly because this single label is reused for
                // every header cell and would otherwise keep the previous column's arrow.
                setIcon(null);
            }
        } else {// or not ...
            setIcon(null);
        }

        // ... return itself
        return this;
    }
}

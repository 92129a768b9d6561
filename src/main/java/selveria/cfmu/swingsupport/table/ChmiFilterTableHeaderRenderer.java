package selveria.cfmu.swingsupport.table;

import selveria.cfmu.swingsupport.ChmiTable;
import selveria.cfmu.util.table.FilterTableModel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Header renderer that shows filtered columns in italic, with the filter text as tooltip.
 */
public class ChmiFilterTableHeaderRenderer implements TableCellRenderer {
    private static final Logger LOG = Logger.getLogger(ChmiFilterTableHeaderRenderer.class);

    private TableCellRenderer delegateTableCellRenderer;

    /**
     * Constructor to create with default renderer.
     */
    public ChmiFilterTableHeaderRenderer() {
        this.delegateTableCellRenderer = new DefaultTableCellRenderer();
        LOG.debug("********* Creating ChmiFilterTableHeaderRenderer");
    }

    /**
     * Constructor to create with provided renderer.
     *
     * @param pRenderer The renderer.
     */
    public ChmiFilterTableHeaderRenderer(TableCellRenderer pRenderer) {
        this.delegateTableCellRenderer = pRenderer;
    }

    /**
     * Get the original table cell renderer.
     *
     * @return The table coll renderer.
     */
    public TableCellRenderer getOriginalTableCellRenderer() {
        return this.delegateTableCellRenderer;
    }

    /**
     * Get the table cell renderer component of the provided JTable component.
     *
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component ret = null;
        FilterTableModel ftm = null;
        // ChmiTable models are reached through getChmiTableModel; only a FilterTableModel there
        // enables the italic marking below.
        TableModel tableModel = (table instanceof ChmiTable) ? ((ChmiTable)table).getChmiTableModel() 
                : table.getModel();
        JTableHeader tableHeader = null;

        // The delegate produces the component first; this renderer only adjusts its font and
        // tooltip afterwards.
        ret = delegateTableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Mark in italic the columns having filters
        if(tableModel instanceof FilterTableModel) {
            ftm = (FilterTableModel)tableModel;
            if(ftm.getFilterString() != null && ftm.getFilterString().length > 0) {
                // Indexed by the model column of the given view column; an entry is null for a
                // column without public filters.
                String filterText = ftm.getFilterString()[table.convertColumnIndexToModel(column)];

                tableHeader = table.getTableHeader();

                if( (filterText != null) && (filterText.trim().length() > 0)) {
                    // The font is derived from the header font on each call rather than from the
                    // component, so the style does not accumulate across reused renderer
                    // components.
                    if(tableHeader.getFont().getStyle() != Font.ITALIC) { // filter defined
                        ret.setFont(tableHeader.getFont().deriveFont(Font.ITALIC));
                    }

                    // set the filter text as the tooltip
                    ((JComponent)ret).setToolTipText(filterText);
                } else {
                    if(tableHeader.getFont().getStyle() != Font.PLAIN) { // filter not defined
                        ret.setFont(tableHeader.getFont().deriveFont(Font.PLAIN));
                    }

                    // remove the current tooltip message
                    ((JComponent)ret).setToolTipText(null);
                }
            }
        }
        return ret;
    }

}

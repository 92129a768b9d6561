/*
 * Adds a tool tip to the default text renderer and sets it on every render call, because the same
 * component is reused for every cell.
 */
package selveria.cfmu.map.view.legend.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell as text and shows the same text as tool tip, so that a cut-off value can be read.
 */
public class ToolTipTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aSelected,
                                                   boolean aHasFocus, int aRow, int aColumn) {
        Component component = super.getTableCellRendererComponent(aTable, aValue, aSelected, aHasFocus, aRow, aColumn);
        // A null value clears the tool tip, so the tip from the previously rendered cell does not
        // carry over.
        setToolTipText(aValue == null ? null : aValue.toString());
        return component;
    }
}

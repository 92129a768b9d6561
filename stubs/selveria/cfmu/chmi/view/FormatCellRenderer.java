package selveria.cfmu.chmi.view;

import java.text.Format;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stand-in for the air-traffic host's FormatCellRenderer: only the members the map plug-in calls.
 */
public class FormatCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Format format;

    /** Renders table cells as text written by aFormat. */
    public FormatCellRenderer(Format aFormat) {
        format = aFormat;
    }

    @Override
    protected void setValue(Object aValue) {
        setText(aValue == null ? "" : format.format(aValue));
    }
}

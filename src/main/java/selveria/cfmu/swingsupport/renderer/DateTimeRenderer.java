package selveria.cfmu.swingsupport.renderer;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.view.FormatCellRenderer;

/**
 * Default renderer for DateTime values. Default format is dd/MM/yyyy HH:mm:ss
 */
public class DateTimeRenderer extends FormatCellRenderer {

    /**
     * The serialized id.
     */
    private static final long serialVersionUID = 6628965730997662335L;

    /**
     * The default constructor, will use the DateTimeFormat("dd/MM/yyyy HH:mm:ss").
     */
    public DateTimeRenderer() {
        // Delegates to the DateTimeFormat constructor so that all three constructors end up
        // configuring the superclass the same way.
        this(new DateTimeFormat("dd/MM/yyyy HH:mm:ss"));
    }

    /**
     * The constructor with an associated DateTimeFormat.
     * @param pDateTimeFormat
     *            the date time format.
     */
    public DateTimeRenderer(DateTimeFormat pDateTimeFormat) {
        super(pDateTimeFormat);
    }

    /**
     * The constructor with an associated pattern to create a new DateTimeFormat.
     * @param pPattern the input pattern
     */
    public DateTimeRenderer(String pPattern) {
        // The pattern is handed to DateTimeFormat as is; an invalid pattern fails there, not here.
        this(new DateTimeFormat(pPattern));
    }
}

package selveria.cfmu.chmi.desktop.action;

import javax.swing.AbstractAction;

/**
 * Stand-in for the air-traffic host's print action of a desktop frame (subclasses do the printing): only the members the map plug-in calls.
 */
public abstract class ChmiPrintAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected ChmiPrintAction() {
        super("Print");
    }
}

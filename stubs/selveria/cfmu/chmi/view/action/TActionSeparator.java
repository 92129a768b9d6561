package selveria.cfmu.chmi.view.action;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Stand-in for the air-traffic host's separator entry among menu and toolbar actions: only the members the map plug-in calls.
 */
public class TActionSeparator extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** A separator does nothing when performed. */
    @Override
    public void actionPerformed(ActionEvent aEvent) {
    }
}

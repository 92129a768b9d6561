/*
 * Builds one menu action whose "Sub Actions" value holds a list of zoom actions: a
 * SetTypeZoomAction and a SetTypeDefaultZoomAction for a null type first, then one such pair for
 * each row returned by TypeUtil.getAllExtendedEnvTypes, using that row's first element. The parent
 * action's own actionPerformed is empty; it carries only the menu placement values and the list.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.frame.view.ACfmuAction;
import selveria.cfmu.map.util.TypeUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SetTypeZoomActionManager {

    private AbstractAction item;

    /**
     * Create the sub menu for zoom factors
     */
    public SetTypeZoomActionManager(ILcdGXYView view) {
        // Only the first element of each row is used, so every row must have at least one element
        // or the loop throws ArrayIndexOutOfBoundsException.
        Enum[][] types = TypeUtil.getAllExtendedEnvTypes();
        item = new AbstractAction("Set Zoom") {

            private static final long serialVersionUID = -2748747690631976461L;

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        item.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        item.putValue("Desktop Menu", DesktopMenu.ACTION);

        List<Action> subactions = new ArrayList<Action>();
        // The null-typed pair goes in first; with two type rows the list holds six actions in the
        // order null, row 0, row 1, each as zoom then default zoom.
        ACfmuAction action = new SetTypeZoomAction((Enum) null, view);
        subactions.add(action);
        action = new SetTypeDefaultZoomAction((Enum) null);
        subactions.add(action);
        for (int i = 0; i < types.length; i++) {
            action = new SetTypeZoomAction(types[i][0], view);
            subactions.add(action);
            action = new SetTypeDefaultZoomAction(types[i][0]);
            subactions.add(action);
        }

        item.putValue("Sub Actions", subactions);
    }

    public AbstractAction getZoomActionGroup() {
        return item;
    }

}

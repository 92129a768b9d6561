package selveria.cfmu.map.view;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Action holding a list of sub actions under the "Sub Actions" key.
 */
public class MapActionContainer extends AbstractAction {

    /**
     * Fixed serial version so serialized instances keep matching when the class changes.
     */
    private static final long serialVersionUID = 2355850946039726769L;

    public MapActionContainer(String aName, Icon aIcon) {
        // Starts with an empty list; sub actions can be added later through add.
        this(aName, aIcon, new Action[0]);
    }

    /**
     * Creates a new MapActionContainer object.
     *
     * @param aName
     * @param aIcon
     * @param aActions
     */
    public MapActionContainer(String aName, Icon aIcon, Action[] aActions) {

        super(aName, aIcon);

        // The array is copied into a mutable list so that add can grow it; the caller's array is
        // never changed.
        List<Action> subactions = new ArrayList<Action>();

        for (Action action : aActions) {
            subactions.add(action);
        }

        // The "Sub Actions" key must stay the same string used in add, or the cast there fails.
        putValue("Sub Actions", subactions);
    }

    public void doAction() {

    }

    /**
     * Does nothing when triggered; it only groups its sub actions.
     */
    @Override
    public void actionPerformed(ActionEvent e) { }

    /**
     * Always returns false.
     */
    public boolean isActive() {
        return false;
    }

    /**
     * An action container is always allowed.
     */
    public boolean isAllowed() {
        return true;
    }

    /**
     * Adds a new sub action.
     * 
     * @param action
     */
    public void add(Action action) {
        ((List<Action>) getValue("Sub Actions")).add(action);
    }
}

package selveria.cfmu.map.controller.popup.selection;

import selveria.cfmu.map.controller.popup.selection.visitor.SelectionVisitor;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Selection of a single sub type containing selections.
 */
public class SubTypeSelection {

    private Map groups; // The group selections.
    private Enum subType; // The sub type.
    private Selection defaultSelection; // The default selection.

    /**
     * Constructs a <code>SubTypeSelection</code> with the given sub type.
     *
     * @param aSubType the sub type.
     */
    public SubTypeSelection(Enum aSubType) {

        subType = aSubType;
        // Groups are sorted by group name, and a null name cannot be used as a key here, which is
        // why the null check comes first.
        groups = new TreeMap();
        defaultSelection = new Selection(null);
    }

    /**
     * Accepts a <code>SelectionVisitor</code>.
     *
     * @param aSelectionVisitor the <code>SelectionVisitor</code>
     */
    public void accept(SelectionVisitor aSelectionVisitor) {

        aSelectionVisitor.visit(this);
    }

    /**
     * Returns the sub type.
     *
     * @return the sub type.
     */
    public Enum getSubType() {

        return subType;
    }

    /**
     * Adds an element which has a group name.
     *
     * @param aObject    the object to add.
     * @param aGroupName the group name.
     */
    public void addElement(Object aObject, String aGroupName) {

        Selection selection;
        // Elements with no group name go to the default selection, which getSelections() never
        // returns.
        if (aGroupName == null) {
            selection = defaultSelection;
        }
        else {
            selection = (Selection) groups.get(aGroupName);
            if (selection == null) {
                selection = new Selection(aGroupName);
                groups.put(aGroupName, selection);
            }
        }

        selection.addElement(aObject);

    }

    /**
     * Returns the default selection.
     *
     * @return the default selection.
     */
    public Selection getDefaultSelection() {

        return defaultSelection;
    }

    /**
     * Returns the selections.
     *
     * @return the selections.
     */
    public Iterator getSelections() {

        // Only the named groups are returned, in group name order.
        return groups.values().iterator();
    }
}

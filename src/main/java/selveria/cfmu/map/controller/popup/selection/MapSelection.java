package selveria.cfmu.map.controller.popup.selection;

import selveria.cfmu.map.controller.popup.selection.visitor.SelectionVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains a hierarchical selection of objects that were selected in
 * the map.
 */
public class MapSelection {

    /**
     * The list containing the <code>LayeredSelection</code>s to be reported.
     */
    private List layeredSelections;

    /**
     * Constructs a <code>MapSelection</code>.
     */
    public MapSelection() {

        // Layered selections keep insertion order, and adding the same one twice lists it twice.
        layeredSelections = new ArrayList();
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
     * Adds a <code>LayeredSelection</code>
     *
     * @param aLayeredSelection the <code>LayeredSelection</code> to be added.
     */
    public void addLayeredSelection(LayeredSelection aLayeredSelection) {

        // Nulls and duplicates are not filtered here.
        layeredSelections.add(aLayeredSelection);
    }

    /**
     * Returns all <code>LayeredSelection</code>s for this
     * <code>MapSelection</code>.
     *
     * @return all <code>LayeredSelection</code>s for this
     *         <code>MapSelection</code>.
     */
    public Iterator getLayeredSelections() {

        return layeredSelections.iterator();
    }
}

package selveria.cfmu.map.controller.popup.selection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selection containing (selected) elements.
 */
public class Selection {

    /**
     * A null description marks the ungrouped default selection of a SubTypeSelection.
     */
    private String description; // The description for the elements.
    private List<Object> elements; // The (selected) elements.

    /**
     * Constructs a <code>Selection</code> with the given description.
     *
     * @param description the (group) description.
     */
    public Selection(String description) {

        this.description = description;
        // Elements keep insertion order; duplicates and nulls are stored as given.
        elements = new ArrayList<Object>();
    }

    /**
     * Adds an element.
     *
     * @param object the element to add.
     */
    public void addElement(Object object) {

        elements.add(object);
    }

    /**
     * Returns the elements.
     *
     * @return the elements.
     */
    public Iterator<Object> getElements() {

        return elements.iterator();
    }

    /**
     * Returns the nr of elements.
     *
     * @return the nr of elements.
     */
    public int getSize() {

        return elements.size();
    }

    /**
     * Returns the group description.
     *
     * @return the group description.
     */
    public String getDescription() {

        return description;
    }

}

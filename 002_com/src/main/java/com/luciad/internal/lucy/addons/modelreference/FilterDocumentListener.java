package com.luciad.internal.lucy.addons.modelreference;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>Listens to the changes made in the filter text field.</p>
 */
class FilterDocumentListener implements DocumentListener {
    /**
     * Where setFilterText is applied; the owner passes its grid or geodetic selector.
     */
    MilitarySymbolModelProvider filterTarget;
    /**
     * Needed to read the shared filter text field.
     */
    final ReferenceSelectionPanel owner;
    /**
     * Creates a listener for the given <code>DocumentEvent</code>.
     *
     * @param aOwner The <code>ReferenceSelectionPanel</code> containing the document.
     * @param aFilterTarget a reference to the object to be filtered.
     */
    public FilterDocumentListener(ReferenceSelectionPanel aOwner, MilitarySymbolModelProvider aFilterTarget) {
        owner = aOwner;
        filterTarget = aFilterTarget;
    }

    /**
     * Gives notification that an attribute or set of attributes changed.
     * @param e the event
     */
    public void changedUpdate(DocumentEvent e) {
        // Events from any other document are ignored; this listener only reacts to the owner's
        // filter field.
        if (e.getDocument().equals(owner.filterField.getDocument())) {
            updateFilter();
        }
    }

    /**
     * Gives notification that there was an insert into the document.
     * @param e the event
     */
    public void insertUpdate(DocumentEvent e) {
        if (e.getDocument().equals(owner.filterField.getDocument())) {
            updateFilter();
        }
    }

    /**
     * Gives notification that a portion of the document has been removed.
     * @param e the event
     */
    public void removeUpdate(DocumentEvent e) {
        if (e.getDocument().equals(owner.filterField.getDocument())) {
            updateFilter();
        }
    }

    /**
     * Updates the filter according to the new filter text and updates the box.
     */
    void updateFilter() {
        // Also called directly when the active type changes, so a newly shown list gets the
        // existing text.
        filterTarget.setFilterText(owner.filterField.getText());
    }
}

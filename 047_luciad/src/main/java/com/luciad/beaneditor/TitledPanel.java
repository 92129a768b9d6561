/*
 * Lays out a vertical stack of property editors for an AbstractBeanCustomizer, which supplies
 * display names, editability and the components. Each added item either becomes its own component,
 * bordered with its label when titling is on, or becomes a labeled row in one shared
 * PropertyScrollPane. That pane is created on first need and added below whatever is already in
 * the panel. The titled flag also decides whether the shared pane gets a border.
 */
package com.luciad.beaneditor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * @deprecated
 * Helper panel. Creates the visual presentation for a group of
 * properties.
 */
@Deprecated
class TitledPanel extends JPanel {

    // associated properties controller
    AbstractBeanCustomizer provider;

    // sub-panel that looks like a property sheet
    PropertyScrollPane group;

    private boolean titled = true;

    // constructor
    public TitledPanel(AbstractBeanCustomizer h ) {
	provider = h;
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
    }

    public void addItem(String name) {
	addItemWithFlag(name, null, true);
    }

    public void addLabeledItem(String name, String label) {
	addItemWithFlag(name, label, true);
    }

    public void addUntitledItem(String name, boolean execMethods) {
	addItemWithFlag(name, null, execMethods);
    }

    public void addItemWithFlag(String name, String label,  boolean execMethods) {
	Component c;

	if (label == null)
	    label = provider.getPropertyDisplayName(name);

	// Only a custom-editable property with execMethods true gets its own slot; all others,
	// including custom-editable ones when execMethods is false, go into the shared pane.
	if (execMethods && provider.isCustomEditable(name)) {
	    c = provider.getPropertyComponent(name, execMethods);
	    if (isTitled()) {
		// The cast is guarded because only a JComponent can take a Swing border; any other
		// component is added without one.
		try {
		    ((JComponent) c).setBorder(BorderFactory.createTitledBorder
				(formatTitle(label)));
		}
		catch (java.lang.ClassCastException x) {}
	    }
	    add(c);
	}
	else {
	    // The pane is created once and reused, so later rows land in the same property sheet.
	    if (group == null) {
		ensureGroup();
	    }
	    group.addRow(label, provider.getPropertyComponent(name, execMethods));
	}
    }

    public void addItems(String[] names) {
	for (int i=0; i<names.length; i++) {
	    addItem(names[i]);
	}
    }

    public void setTitle(String title) {
	if (title != null) {
	    setBorder(BorderFactory.createTitledBorder(formatTitle(title)));
	}
    }

    public void ensureGroup() {
	createGroup(null);
    }

    public void createGroup(String title) {
	group = new PropertyScrollPane();
	add(group);
	if (isTitled()) {
	    title = formatTitle(title);
	    group.setBorder(BorderFactory.createTitledBorder(title));
	}
    }

    /**
     * Pads with one space on each side, e.g. "Size" becomes " Size "; null becomes " No Title ".
     */
    private String formatTitle(String title) {
	if (title == null)
	    title = "No Title";
	if (!title.startsWith(" "))
	    title = " " + title;
	if (!title.endsWith(" "))
	    title = title + " ";
	return title;
    }

    public boolean isTitled() {
	return titled;
    }

    public void setTitled(boolean b) {
	titled = b;
    }
}

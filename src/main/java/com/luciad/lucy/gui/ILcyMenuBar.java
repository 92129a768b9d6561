package com.luciad.lucy.gui;

/**
 * An <code>ILcyMenuBar</code> can be used to display actions on a graphical user interface menu bar.
 * Clients who need to display actions on a user interface should not add these actions to the user
 * interface directly (via a <code>JMenu</code> using <code>addMenu(...)</code>, for
 * example), but they should add the actions to this <code>ILcyMenuBar</code> instead. An action
 * bar can be made visible on a user interface through the <code>getComponent()</code> method.
 *
 * @see TLcyActionBarManager
 */
public interface ILcyMenuBar extends ILcyActionBar {
}

package com.luciad.lucy.gui.customizer;

/**
 * Provides the facilities to create an <code>ObjectEditor</code> for a certain
 * object.  Implementations typically use the class of the object to decide whether
 * an object editor is available or not.  Note that methods defined in this interface should be
 * able to deal with <code>null</code> arguments.
 * <p></p>
 *
 */
public interface CustomizerPanelProvider {

  /**
   * Indicates whether <code>createCustomizerPanel</code> can create an editor for
   * the given object that allows the end-user to edit its contents.
   *
   * @param aObjectToEdit the object for which, a customizing panel <code>may</code> be created
   * @return <code>true</code> when the <code>CustomizerPanelProvider</code> can provide a
   *         <code>ObjectEditor</code> for the given object who's <code>canSetObject()</code> would
   *         return <code>true,</code> <code>false</code> when not.
   * @see #createCustomizerPanel
   */
  boolean canCreateCustomizerPanel(Object aObjectToEdit);

  /**
   * <p>Creates an <code>ObjectEditor</code> for the given object when supported.</p>
   *
   * @param aObjectToEdit the object for which, a customizing panel <code>may</code> be created
   * @return the <code>ObjectEditor</code> for the given object or <code>null</code> when there is none
   */
  ObjectEditor createCustomizerPanel(Object aObjectToEdit);
}

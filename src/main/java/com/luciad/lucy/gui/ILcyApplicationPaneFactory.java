package com.luciad.lucy.gui;

/**
 * Factory that tries to create an {@link ILcyApplicationPane} of the default specification, or, in case
 * it is needed, of a custom specification.
 */

public interface ILcyApplicationPaneFactory {
  /**
   * General indication of which project pane is needed: A map pane.
   */
  public static final int MAP_PANE = 0;

  /**
   * General indication of which project pane is needed: A pane which has a left and right side.
   */
  public static final int HORIZONTAL_PANE = 1;

  /**
   * General indication of which project pane is needed: A pane which has a top and bottom side.
   */
  public static final int VERTICAL_PANE = 2;

  /**
   * General indication of which project pane is needed: An alternative pane which has a top and bottom side.
   */
  public static final int VERTICAL_PANE2 = 3;

  /**
   * <p>Create an application pane of the default specification.</p>
   * <p>Depending on the implementation this <code>ILcyApplicationPane</code>
   * can be added to, for example, a workspace as a Dockable, or it can be added to
   * a JFrame or JDialog. This <code>ILcyApplicationPane</code> needs an owner
   * which listens to events from this pane (e.g., to notify this <code>ILcyApplicationPane</code>
   * when it has been disposed &mdash; this will happen when the <code>ILcyApplicationPane</code> is
   * closed by the user).</p>
   *
   * @param aOwner the owner of the returned application pane.
   * @return a default application pane.
   */
  ILcyApplicationPane createApplicationPane( ILcyApplicationPaneOwner aOwner );

  /**
   * <p>Create an application pane of the specified type.</p>
   * <p>Depending on its type, implementation, and the environment
   * a Lucy application is running in, this <code>ILcyApplicationPane</code> can be added to,
   * for example, a workspace as a Dockable, or it can be added to
   * a JFrame or JDialog. This <code>ILcyApplicationPane</code> needs an owner
   * which listens to events from this pane (e.g., to notify this <code>ILcyApplicationPane</code>
   * when it has been disposed &mdash; this will happen when the <code>ILcyApplicationPane</code> is
   * closed by the user).</p>
   *
   * @param aPaneType The type of the application pane.
   * @param aOwner    the owner of the returned application pane.
   * @return an application pane
   */
  ILcyApplicationPane createApplicationPane( int aPaneType,
                                             ILcyApplicationPaneOwner aOwner );

}

package com.luciad.lucy.gui;

/**
 * Interface to be implemented by a factory for application panes.
 */
public interface PaneFactory {

  /**
   * Location value for <code>createApplicationPane(int, ApplicationPaneInfo)</code>.
   */
  public static final int TYPE_0 = 0;

  /**
   * Location value for <code>createApplicationPane(int, ApplicationPaneInfo)</code>.
   */
  public static final int TYPE_1 = 1;

  /**
   * Location value for <code>createApplicationPane(int, ApplicationPaneInfo)</code>.
   */
  public static final int TYPE_2 = 2;

  /**
   * Location value for <code>createApplicationPane(int, ApplicationPaneInfo)</code>.
   */
  public static final int TYPE_3 = 3;

  /**
   * Constructs an instance of an <code>ApplicationPane</code>.
   * @param info the info representing the properties of this <code>ApplicationPane</code>.
   * @return a new instance of an <code>ApplicationPane</code>.
   */
  public ApplicationPane createApplicationPane(com.luciad.lucy.gui.ILcyApplicationPaneOwner info);

  /**
   * Constructs an instance of an <code>ApplicationPane</code> at the given location.
   * <p/>
   * The location should match one of the location constants defined in this interface.
   * @param location the location of the pane that needs to be created
   * @param applicationPaneInfo the info representing the properties of the pane.
   */
  public ApplicationPane createApplicationPane(int location, com.luciad.lucy.gui.ILcyApplicationPaneOwner applicationPaneInfo);

}

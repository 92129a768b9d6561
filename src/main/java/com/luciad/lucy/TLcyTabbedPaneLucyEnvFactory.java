package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.gui.TabApplicationPaneFactory;
import com.luciad.internal.lucy.gui.TabApplicationPaneManager;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.TLcyMenuBar;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

/**
 * <P>A Tabbed Pane Lucy Env factory allows to lay out Lucy in multiple containers and tabbed panes.
 * </P>
 */
public class TLcyTabbedPaneLucyEnvFactory {

  /**
   * This factory does the core environment setup. This class only adds the tab layout around it.
   */
  private TLcyLucyEnvFactory envFactory;

  public TLcyTabbedPaneLucyEnvFactory() {

    this.envFactory = new TLcyLucyEnvFactory();
  }

  /**
   * Frames are registered only when the environment is a LucyEnvImpl. For any other implementation
   * this does nothing. Null entries are skipped, which matters because the single-container arrays
   * are often all null.
   */
  private void addParentFrames( Component[] aComponents, ILcyLucyEnv aLucyEnv ) {
    if ( aLucyEnv instanceof LucyEnvImpl ) {
      LucyEnvImpl t_lucy_env = (LucyEnvImpl) aLucyEnv;
      for ( int i = 0; i < aComponents.length; i++ ) {
        Component component = aComponents[ i ];
        if ( component != null ) {
          Frame parentFrame = TLcdAWTUtil.findParentFrame( component );
          t_lucy_env.addTopLevelComponent( parentFrame );
        }
      }
    }
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the provided tabbed pane container component.</P>
   *
   * @param aApplicationPaneContainerArray the tabbed pane components to layout Lucy in
   * @param aMainMenuBar                   the Lucy main menu bar
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */

  public ILcyLucyEnv createLucyEnv( JTabbedPane[] aApplicationPaneContainerArray, JMenuBar aMainMenuBar ) {
    return createLucyEnv( aApplicationPaneContainerArray, aMainMenuBar, true );
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the provided tabbed pane container component.</P>
   *
   * @param aApplicationPaneContainerArray the tabbed pane components to layout Lucy in
   * @param aMainMenuBar                   the Lucy main menu bar
   * @param aMergeMenuBars                 true to copy the actions currently in the {@code aMainMenuBar} into the Lucy main menu bar,
   *                                       false to put only the Lucy main menu bar in {@code aMainMenuBar}.
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */

  public ILcyLucyEnv createLucyEnv( JTabbedPane[] aApplicationPaneContainerArray, JMenuBar aMainMenuBar, boolean aMergeMenuBars ) {
    // The help manager is connected only after the environment exists, because it is obtained from
    // that environment.
    TLcyMenuBar main_menu_bar = new TLcyMenuBar(aMainMenuBar);
    ILcyLucyEnv lucy_env = createLucyEnv(aApplicationPaneContainerArray, main_menu_bar, aMergeMenuBars);
    main_menu_bar.setHelpManager( lucy_env.getHelpManager() );
    return lucy_env;
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the provided tabbed pane container component.</P>
   *
   * @param aApplicationPaneContainerArray the tabbed pane components to layout Lucy in
   * @param aMainMenuBar                   the Lucy main menu bar
   * @param aMergeMenuBars                 true to copy the actions currently in the {@code aMainMenuBar} into the main menu bar constructed by Lucy; false to put only the content of the
   *                                       latter in {@code aMainMenuBar}.
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */

  public ILcyLucyEnv createLucyEnv( JTabbedPane[] aApplicationPaneContainerArray, ILcyMenuBar aMainMenuBar, boolean aMergeMenuBars ) {
    // Only the array references are checked. Null elements inside the array are passed on.
    if(aApplicationPaneContainerArray==null||aMainMenuBar==null){
      throw new NullPointerException("Arguments must not be null");
    }
    // Every slot is left null, so each position is served by the caller's tabbed pane at the same
    // index.
    Container[] single_containers = new Container[aApplicationPaneContainerArray.length];
    return createLucyEnvWithTabs(single_containers, aApplicationPaneContainerArray, aMainMenuBar, aMergeMenuBars );
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the provided tabbed pane container component.</P>
   *
   * @param aSingleMapContainer            container with the map component, which is not wrapped inside a tabbedpane.
   * @param aApplicationPaneContainerArray the tabbed pane components to layout Lucy in
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */
  public ILcyLucyEnv createLucyEnv( Container aSingleMapContainer, JTabbedPane[] aApplicationPaneContainerArray ) {
    // A fresh, empty menu bar is created, so only Lucy's own menu content ends up in it.
    return createLucyEnv( aSingleMapContainer, aApplicationPaneContainerArray, new JMenuBar() );
  }
  
  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the provided tabbed pane container component.</P>
   *
   * @param aSingleMapContainer            container with the map component, which is not wrapped inside a tabbedpane.
   * @param aApplicationPaneContainerArray the tabbed pane components to layout Lucy in
   * @param aMainMenuBar                   the Lucy main menu bar
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */
  public ILcyLucyEnv createLucyEnv( Container aSingleMapContainer, JTabbedPane[] aApplicationPaneContainerArray, JMenuBar aMainMenuBar ) {
    return createLucyEnv( aSingleMapContainer, aApplicationPaneContainerArray, aMainMenuBar, true );
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the provided tabbed pane container component,
   * and allows configuring whether to merge the primary {@link javax.swing.JMenuBar JMenuBar}.</P>
   *
   * @param aSingleMapContainer            container with the map component, which is not wrapped inside a tabbedpane.
   * @param aApplicationPaneContainerArray the tabbed pane components to layout Lucy in
   * @param aMainMenuBar                   the Lucy main menu bar
   * @param aMergeMenuBars                 true to copy the actions currently in the {@code aMainMenuBar} into the main menu bar constructed by Lucy; false to put only the content of the
   *                                       latter in {@code aMainMenuBar}.
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */
  public ILcyLucyEnv createLucyEnv( Container aSingleMapContainer, JTabbedPane[] aApplicationPaneContainerArray, JMenuBar aMainMenuBar, boolean aMergeMenuBars ) {
    TLcyMenuBar main_menu_bar = new TLcyMenuBar(aMainMenuBar);
    ILcyLucyEnv lucy_env = createLucyEnv(aSingleMapContainer, aApplicationPaneContainerArray, main_menu_bar, aMergeMenuBars);
    main_menu_bar.setHelpManager( lucy_env.getHelpManager() );
    return lucy_env;
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the provided tabbed pane container component,
   * and allows configuring whether to merge the primary {@link javax.swing.JMenuBar JMenuBar}.</P>
   *
   * @param aSingleMapContainer            container with the map component, which is not wrapped inside a tabbedpane.
   * @param aApplicationPaneContainerArray the tabbed pane components to layout Lucy in
   * @param aMainMenuBar                   the Lucy main menu bar
   * @param aMergeMenuBars                 true to copy the actions currently in the {@code aMainMenuBar} into the main menu bar constructed by Lucy; false to put only the content of the
   *                                       latter in {@code aMainMenuBar}.
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */
  public ILcyLucyEnv createLucyEnv( Container aSingleMapContainer, JTabbedPane[] aApplicationPaneContainerArray, ILcyMenuBar aMainMenuBar, boolean aMergeMenuBars ) {
    // Both the map container and the menu bar are mandatory here, unlike the tabbed panes'
    // elements.
    if(aSingleMapContainer==null||aApplicationPaneContainerArray==null||aMainMenuBar==null){
      throw new NullPointerException("Arguments must not be null");
    }
    // The two arrays are parallel and one longer than the input. Index 0 holds the map container,
    // and the caller's panes shift up by one. With two tabbed panes the single containers are
    // [map, null, null] and the tabbed panes are [new bottom pane, tp0, tp1].
    Container[] single_containers = new Container[aApplicationPaneContainerArray.length + 1];
    JTabbedPane[] multi_containers = new JTabbedPane[aApplicationPaneContainerArray.length + 1];
    single_containers[ 0 ] = aSingleMapContainer;
    // The map container gets its own fallback pane with tabs at the bottom. It is created here, so
    // the caller has no reference to it.
    multi_containers[ 0 ] = new JTabbedPane( JTabbedPane.BOTTOM );
    for ( int index = 0; index < aApplicationPaneContainerArray.length; index++ ) {
      single_containers[ index + 1 ] = null;
      multi_containers[ index + 1 ] = aApplicationPaneContainerArray[ index ];
    }
    return createLucyEnvWithTabs(single_containers, multi_containers, aMainMenuBar, aMergeMenuBars );
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the Lucy Components you provide.
   * Containers that are tabbed panes are used as tabbed panes; any other container is used
   * as a single application pane container, with a new tabbed pane as fallback.</P>
   *
   * @param aContainers  the containers to layout Lucy in
   * @param aMainMenuBar the Lucy main menu bar
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */

  public ILcyLucyEnv createLucyEnv( Container[] aContainers, JMenuBar aMainMenuBar ) {
    return createLucyEnv( aContainers, aMainMenuBar, true );
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the Lucy Components you provide.
   * Containers that are tabbed panes are used as tabbed panes; any other container is used
   * as a single application pane container, with a new tabbed pane as fallback.</P>
   *
   * @param aContainers    the containers to layout Lucy in
   * @param aMainMenuBar   the Lucy main menu bar
   * @param aMergeMenuBars true to copy the actions currently in the {@code aMainMenuBar} into the main menu bar constructed by Lucy; false to put only the content of the
   *                       latter in {@code aMainMenuBar}.
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */

  public ILcyLucyEnv createLucyEnv( Container[] aContainers, JMenuBar aMainMenuBar, boolean aMergeMenuBars ) {
    TLcyMenuBar main_menu_bar = new TLcyMenuBar(aMainMenuBar);
    ILcyLucyEnv lucy_env = createLucyEnv(aContainers, main_menu_bar, aMergeMenuBars );
    main_menu_bar.setHelpManager( lucy_env.getHelpManager() );
    return lucy_env;
  }

  /**
   * <P>This factory method creates and returns a fully configured Lucy environment with the Lucy Components you provide.
   * Containers that are tabbed panes are used as tabbed panes; any other container is used
   * as a single application pane container, with a new tabbed pane as fallback.</P>
   *
   * @param aContainers    the containers to layout Lucy in
   * @param aMainMenuBar   the Lucy main menu bar
   * @param aMergeMenuBars true to copy the actions currently in the {@code aMainMenuBar} into the main menu bar constructed by Lucy; false to put only the content of the
   *                       latter in {@code aMainMenuBar}.
   * @return a new initialized {@link ILcyLucyEnv Lucy environment}
   */

  public ILcyLucyEnv createLucyEnv( Container[] aContainers, ILcyMenuBar aMainMenuBar, boolean aMergeMenuBars ) {
    if(aContainers==null||aMainMenuBar==null){
      throw new NullPointerException("Arguments must not be null");
    }
    Container[] single_containers = new Container[aContainers.length];
    JTabbedPane[] multi_containers = new JTabbedPane[aContainers.length];
    for ( int index = 0; index < aContainers.length; index++ ) {
      // A tabbed pane fills only the tabbed slot. Any other container, null included, fills the
      // single slot and is paired with a new default tabbed pane. For example, [panel, tabs] gives
      // single [panel, null] and tabbed [new pane, tabs].
      if ( aContainers[ index ] instanceof JTabbedPane ) {
        single_containers[ index ] = null;
        multi_containers[ index ] = (JTabbedPane) aContainers[ index ];
      } else {
        single_containers[ index ] = aContainers[ index ];
        multi_containers[ index ] = new JTabbedPane();
      }
    }
    return createLucyEnvWithTabs(single_containers, multi_containers, aMainMenuBar, aMergeMenuBars );
  }

  /**
   * Create a Lucy-env with multiple containers to lay out Lucy in.
   *
   * @param aSingleApplicationPaneContainers The containers to lay out Lucy in.
   * @param aFallbackTabbedPanes             The tabbed panes to fall back on.
   * @param aMainMenuBar                     The menu bar that will be updated to match Lucy
   * @param aMergeMenuBars                   Indicates whether Lucy should add to the existing menu bar, or replace its contents.
   * @return a new {@link ILcyLucyEnv Lucy environment}
   */
  ILcyLucyEnv createLucyEnvWithTabs( Container[] aSingleApplicationPaneContainers, JTabbedPane[] aFallbackTabbedPanes, ILcyMenuBar aMainMenuBar, boolean aMergeMenuBars ) {
    // aFallbackTabbedPanes is not checked. Every caller here builds it with the same length as
    // aSingleApplicationPaneContainers, and the manager receives both as a parallel pair.
    if(aSingleApplicationPaneContainers==null||aMainMenuBar==null){
      throw new NullPointerException("Arguments must not be null");
    }
    TabApplicationPaneManager manager = new TabApplicationPaneManager( aSingleApplicationPaneContainers, aFallbackTabbedPanes );

    TabApplicationPaneFactory app_pane_factory = new TabApplicationPaneFactory( manager );
    // The pane factory must exist before the environment, and the manager needs the environment.
    // For this reason the manager gets it afterwards through setLucyEnv.
    ILcyLucyEnv lucy_env = envFactory.createLucyEnv( app_pane_factory, aMainMenuBar, aMergeMenuBars );

    manager.setLucyEnv( lucy_env );

    // This runs after setLucyEnv, so the delegate is created from a manager that already knows its
    // environment.
    ALcyWorkspaceCodecDelegate codec = manager.createWorkspaceCodecDelegate();
    lucy_env.getWorkspaceManager().addWorkspaceCodecDelegate( codec );

    // The frames holding both the single containers and the tabbed panes are registered as
    // top-level components of the environment.
    addParentFrames( aSingleApplicationPaneContainers, lucy_env );
    addParentFrames( aFallbackTabbedPanes, lucy_env );

    return lucy_env;
  }
}

package com.luciad.lucy;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyMenuBar;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.util.ILcdLogListener;

import javax.swing.JMenuBar;

/**
 * <p>
 * Factory for Lucy environment objects.
 * </p>
 */
public class TLcyLucyEnvFactory {

  /**
   * Creates and returns a fully configured Lucy environment.
   *
   * @param aApplicationPaneFactory a factory for creating and disposing of application document panes.
   * @param aMainMenuBar the main menu bar
   * @return a new Lucy environment
   */
  public static ILcyLucyEnv createLucyEnv( ILcyApplicationPaneFactory aApplicationPaneFactory, JMenuBar aMainMenuBar ) {
    // The static convenience form always merges, passing true for aMergeMenuBars.
    return new TLcyLucyEnvFactory().createLucyEnv( aApplicationPaneFactory, aMainMenuBar, true );
  }

  /**
   * Creates and returns a fully configured Lucy environment.
   *
   * @param aApplicationPaneFactory a factory for creating and disposing of application document panes.
   * @param aMainMenuBar the main menu bar
   * @param aMergeMenuBars true to copy the actions currently in the {@code aMainMenuBar} into the main menu bar constructed by Lucy; false to put only the content of the
   *                       latter in {@code aMainMenuBar}.
   * @return a new Lucy environment
   */
  public ILcyLucyEnv createLucyEnv( ILcyApplicationPaneFactory aApplicationPaneFactory, JMenuBar aMainMenuBar, boolean aMergeMenuBars ) {
    // Wraps the Swing menu bar so that Lucy's action bar mediation can target it.
    TLcyMenuBar main_menu_bar = new TLcyMenuBar(aMainMenuBar);
    ILcyLucyEnv lucy_env = createLucyEnv( aApplicationPaneFactory, main_menu_bar, aMergeMenuBars );
    // This must come after the environment is built, because the help manager is taken from the
    // new environment.
    main_menu_bar.setHelpManager( lucy_env.getHelpManager() );
    return lucy_env;
  }

  /**
   * Creates and returns a fully configured Lucy environment.
   *
   * @param aApplicationPaneFactory a factory for creating and disposing of application document panes.
   * @param aMainMenuBar the main menu bar
   * @return a new Lucy environment
   */
  public static ILcyLucyEnv createLucyEnv(ILcyApplicationPaneFactory aApplicationPaneFactory, ILcyMenuBar aMainMenuBar) {
    return new TLcyLucyEnvFactory().createLucyEnv( aApplicationPaneFactory, aMainMenuBar, true );
  }

  /**
   * Creates and returns a fully configured Lucy environment.
   *
   * @param aApplicationPaneFactory a factory for creating and disposing of application document panes.
   * @param aMainMenuBar the main menu bar
   * @param aMergeMenuBars true to copy the actions currently in the {@code aMainMenuBar} into the main menu bar constructed by Lucy; false to put only the content of the
   *                       latter in {@code aMainMenuBar}.
   * @return a new Lucy environment
   */
  public ILcyLucyEnv createLucyEnv(ILcyApplicationPaneFactory aApplicationPaneFactory, ILcyMenuBar aMainMenuBar, boolean aMergeMenuBars) {
    LucyEnvImpl lucy_env = new LucyEnvImpl(aApplicationPaneFactory, aMainMenuBar);
    TLcyDataFormatManager dataFormatManager = lucy_env.getDataFormatManager();

    // An overriding factory may return null, and then no "all known" entry is added to the
    // composite group.
    ALcyFileTypeDescriptor all_known = createAllKnownFileTypeDescriptor( lucy_env );
    if (all_known != null) {
      dataFormatManager.getCompositeFileTypeDescriptorGroup().addFileTypeDescriptor( all_known );
    }

    // Each chooser and listener hook is called with an environment that is still being configured,
    // so overrides should not expect it to be complete.
    dataFormatManager.setHandlerChooser( createHandlerChooser( lucy_env ) );
    dataFormatManager.setLogListener( createLogListener( lucy_env ) );
    dataFormatManager.setMapComponentChooser( createMapComponentChooser( lucy_env ) );

    TLcyActionBarManager actionBarManager = lucy_env.getUserInterfaceManager().getActionBarManager();

    // Both branches mediate the "menuBar" action bar with the given menu bar in both directions.
    // They differ only in whether the source includes the active contexts or only the null
    // context.
    if ( aMergeMenuBars ) {
      TLcyActionBarMediatorBuilder.newInstance( actionBarManager )
          .sourceActionBarIncludingActiveContexts( "menuBar" )
          .targetActionBar( aMainMenuBar )
          .bidirectional()
          .mediate();
    } else {
      TLcyActionBarMediatorBuilder.newInstance( actionBarManager )
          .sourceActionBar( "menuBar", null )
          .targetActionBar( aMainMenuBar )
          .bidirectional()
          .mediate();
    }

    return lucy_env;
  }

  /**
   * Creates a file type descriptor which corresponds to all the formats understood by this Lucy environment.
   * By default, implementations return an {@link AllKnownFilesDescriptor AllKnownFilesDescriptor}.
   */
  protected ALcyFileTypeDescriptor createAllKnownFileTypeDescriptor( ILcyLucyEnv aLucyEnv ) {
    return new AllKnownFilesDescriptor( aLucyEnv );
  }

  /**
   * Creates a handler chooser for the given environment. By default, implementations return
   * a {@link DataFormatChooser}.
   *
   * @param aLucyEnv the environment with which the new handler chooser should be associated
   *
   * @return a chooser
   */
  protected TLcyDataFormatManager.ALcyHandlerChooser createHandlerChooser( ILcyLucyEnv aLucyEnv ) {
    return new DataFormatChooser( aLucyEnv );
  }

  /**
   * Creates a map component chooser for the given environment. By default, implementations return
   * a {@link LucyMapComponentChooser}.
   *
   * @param aLucyEnv the environment with which the new chooser should be associated
   *
   * @return a chooser
   */
  protected TLcyDataFormatManager.ALcyMapComponentChooser createMapComponentChooser( ILcyLucyEnv aLucyEnv ) {
    return new LucyMapComponentChooser( aLucyEnv );
  }

  /*
  * Creates and returns the log listener that reports data loading problems.
  */
  private ILcdLogListener createLogListener(ILcyLucyEnv aLucyEnv) {
    return new DataLoadErrorDialog( aLucyEnv );
  }
}

package com.luciad.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;

import java.awt.Component;
import java.util.ArrayList;

/**
 * <code>TLcyUserInterfaceManager</code> gives access to the ui parts of Lucy, such as
 * the {@link com.luciad.lucy.gui.ILcyApplicationPaneFactory}, the main menu bar and the top level components.
 */
public class TLcyUserInterfaceManager {

  /**
   * Holds Components in insertion order, which sets the index used by getTopLevelComponent.
   * addTopLevelComponent keeps out nulls and duplicates.
   */
  private final ArrayList topLevelComponents = new ArrayList();
  private final TLcyCompositeCustomizerPanelFactory compositeCustomizerPanelFactory;
  private final ILcyApplicationPaneFactory applicationPaneFactory;
  private final TLcyApplicationPaneManager applicationPaneManager = new TLcyApplicationPaneManager();
  private final TLcyActionBarManager actionBarManager;
  private ILcyMenuBar mainMenuBar;
  private final ILcyLucyEnv lucyEnv;

  private TLcyCompositeDropTargetListener compositeDropTargetListener = new TLcyCompositeDropTargetListener();

  /**
   * Arguments are stored without null checks. The customizer panel factory and action bar manager
   * are created here, one per manager.
   */
  public TLcyUserInterfaceManager( ILcyLucyEnv aLucyEnv, ILcyApplicationPaneFactory aApplicationPaneFactory, ILcyMenuBar aMainMenuBar ) {
    lucyEnv = aLucyEnv;
    compositeCustomizerPanelFactory = new TLcyCompositeCustomizerPanelFactory( aLucyEnv );
    applicationPaneFactory = aApplicationPaneFactory;
    mainMenuBar = aMainMenuBar;
    actionBarManager = new TLcyActionBarManager();
  }

  public ILcyApplicationPaneFactory getApplicationPaneFactory() {
    return applicationPaneFactory;
  }

  /**
   * Returns the currently installed main menu bar.
   * @return The currently installed main menu bar.
   */
  public ILcyMenuBar getMainMenuBar() {
    return mainMenuBar;
  }


  @Deprecated
  public TLcyCompositeCustomizerPanelFactory getCompositeCustomizerPanelFactory() {
    return compositeCustomizerPanelFactory;
  }

  /**
   * Add a custom top level component to the application. Null or already added
   * components are ignored.
   * @param aTopLevelComponent a custom top level component.
   */
  public void addTopLevelComponent( Component aTopLevelComponent ) {
    if ( aTopLevelComponent != null ) {
      // contains compares with equals, so a component equal to one already added is also skipped.
      if ( !topLevelComponents.contains( aTopLevelComponent ) ) {
        topLevelComponents.add( aTopLevelComponent );
      }
    }
  }

  /**
   * Remove a custom top level component from the application.
   * @param aTopLevelComponent a custom top level component.
   */
  public void removeTopLevelComponent( Component aTopLevelComponent ) {
    // Removing null or a component that was never added leaves the list unchanged.
    topLevelComponents.remove( aTopLevelComponent );
  }

  /**
   * Returns the amount of top level components.
   * @return the amount of top level components
   */
  public int getTopLevelComponentCount() {
    return topLevelComponents.size();
  }

  /**
   * Valid indices are 0 to getTopLevelComponentCount() - 1. Anything else throws
   * IllegalArgumentException instead of IndexOutOfBoundsException.
   */
  public Component getTopLevelComponent( int aIndex ) {
    if ( aIndex >= 0 && aIndex < topLevelComponents.size() ) {
      return (Component) topLevelComponents.get( aIndex );
    }
    else {
      throw new IllegalArgumentException( "Index of top level component is invalid. " );
    }
  }

  public TLcyCompositeDropTargetListener getCompositeDropTargetListener() {
    return compositeDropTargetListener;
  }

  public TLcyApplicationPaneManager getApplicationPaneManager() {
    return applicationPaneManager;
  }

  public TLcyActionBarManager getActionBarManager() {
    return actionBarManager;
  }

}

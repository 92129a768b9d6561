package com.luciad.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ALcyMapComponentFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

/**
 * ILcdAction that starts a new map component each time the
 * action is triggered.
 */
public class TLcyStartNewMapComponentAction extends ALcdAction {
  /**
   * The logger is not final because the deprecated trace setters replace it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyStartNewMapComponentAction.class.getName() );

  private ALcyMapComponentFactory mapComponentFactory;
  private ILcyLucyEnv fLucyEnv;

  /**
   * The default application pane type is 0.
   */
  private int applicationPaneType = 0;
  private Dimension initialAppSize = null;
  private ILcyMapManager mapManager;
  private boolean listenToStatusChanges=false;

  /**
   * Calls {@link com.luciad.internal.util.logging.TLinFilteredLogger#setClassTraceOn(com.luciad.util.logging.ILcdLogger, boolean)}
   * with the logger for this class.
   *
   * @param aClassTraceOn If {@code true}, the debug-level is turned on.
   * @deprecated Use {@link com.luciad.util.logging.TLcdLoggerFactory#getLogger(Class)} instead.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The filtered logger replaces the logger for every instance, not just this one.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Returns whether trace logging is enabled for the logger of this class.
   *
   * @return {@code true} if trace logging is enabled; {@code false} otherwise.
   * @deprecated Use {@link com.luciad.util.logging.TLcdLoggerFactory#getLogger(Class)} instead.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Calls {@code TLinFilteredLogger.setTraceOn} with the logger for this class.
   *
   * @param aTraceOn Indicates whether or not debug messages should
   *                be shown.
   * @deprecated Use {@link com.luciad.util.logging.TLcdLoggerFactory#getLogger(Class)} instead.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although this is an instance method, it reassigns the static logger, so it affects all
    // instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public TLcyStartNewMapComponentAction() {
    putValue( "SmallIcon", new TLcdSWIcon( TLcdIconFactory.create( "globe" ) ) );
    putValue( "Name", TLcyLang.getString( "New Map" ) ); // NOI18N
    putValue( "ShortDescription", TLcyLang.getString( "New Map" ) ); // NOI18N
  }

  /**
   * Returns the initial size for the new application pane.
   *
   * @return the initial size for the new application pane.
   *         <code>null</code> if not set.
   */
  public Dimension getInitialAppSize() {
    return initialAppSize;
  }

  /**
   * Sets the initial size for the new application pane. Not required.
   *
   * @param aAppSize an initial size for the application pane.
   */
  public void setInitialAppSize(Dimension aAppSize) {
    initialAppSize = aAppSize;
  }

  /**
   * @return The application pane type used when creating a new application pane.
   * By default this is 0.
   */
  public int getApplicationPaneType() {
    return applicationPaneType;
  }

  /**
   * Sets the application pane type used when creating a new application pane.
   *
   * @param aApplicationPaneType The type to set.
   */
  public void setApplicationPaneType(int aApplicationPaneType) {
    applicationPaneType = aApplicationPaneType;
  }

  /**
   * Returns whether status changes are listened to for new map components.
   *
   * @return whether status changes are listened to.
   * @see #setListenToStatusChanges(boolean)
   */
  public boolean isListenToStatusChanges() {
    return listenToStatusChanges;
  }

  /**
   * Sets whether status changes are listened to for new map components.
   * Default this is set to false.
   *
   * @param aListenToStatusChanges <code>true</code> if status changes should be listened to.
   */
  public void setListenToStatusChanges(boolean aListenToStatusChanges) {
    listenToStatusChanges = aListenToStatusChanges;
  }

  /**
   * Sets the <code>ILcyLucyEnv</code> that is responsible for providing the new
   * map component with the information it requires.
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the <code>ILcyLucyEnv</code> that is responsible for providing the new
   * map component with the information it requires.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the <code>ILcyMapManager</code> to which new map components are added,
   * or <code>null</code> if not set.
   */
  public ILcyMapManager getMapManager() {
    return mapManager;
  }

  /**
   * Sets the <code>ILcyMapManager</code> to which new map components are added.
   * If not set, the map manager of the <code>ILcyLucyEnv</code> is used.
   */
  public void setMapManager(ILcyMapManager aMapManager) {
    mapManager = aMapManager;
  }

  /**
   * Returns the <code>ALcyMapComponentFactory</code> that will create the
   * map components when this action is triggered.
   *
   * @return The map component factory.
   */
  public ALcyMapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  /**
   * Sets the <code>ALcyMapComponentFactory</code> that will create the
   * map components when this action is triggered.
   *
   * @param aMapComponentFactory the new <code>ALcyMapComponentFactory</code>.
   */
  public void setMapComponentFactory(ALcyMapComponentFactory aMapComponentFactory) {
    mapComponentFactory = aMapComponentFactory;
  }

  /**
   * Helper method that resolves the map manager to use for the new
   * map component.
   *
   * @return The map manager to use for a new map component;
   *         {@code null} when no map manager can be found.
   */
  private ILcyMapManager resolveMapManager() {
    ILcyMapManager map_manager = getMapManager();
    if (map_manager != null) {
      return map_manager;
    }
    // When no map manager was set explicitly, the one from the Lucy back-end is used; this assumes
    // a back-end is set.
    return getLucyEnv().getMapManager();
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    createAndAddMapComponent();
  }

  /**
   * Creates a new map component via the {@link #mapComponentFactory map component factory}
   * and adds it to this action's {@link #resolveMapManager map manager}.
   * @return The newly created map component, or <code>null</code> if no <code>ILcyLucyEnv</code> is set.
   */
  public ILcyMapComponent createAndAddMapComponent(){
    // Without a back-end nothing is created; an error is logged and null is returned.
    if (fLucyEnv != null) {
      if (mapComponentFactory == null) {
        // A default factory is created lazily on first use and then kept, so a later setLucyEnv
        // does not replace it.
        mapComponentFactory = new TLcyMapComponentFactory(getLucyEnv());
      }

      ILcyMapManager map_manager = resolveMapManager();

      ILcyMapComponent map = mapComponentFactory.createMapComponent();
      // The component is placed in an application pane before it is registered with the map
      // manager.
      ApplicationPaneUtil.showMapInNewPane(fLucyEnv, map_manager, map, getApplicationPaneType(), getInitialAppSize(), listenToStatusChanges, false);
      // This assumes the resolved map manager is not null.
      map_manager.addMapComponent( map );
      return map;
    } else {
      sLogger.error("actionPerformed: not ILcyLucyEnv set");
    }
    return null;
  }

}

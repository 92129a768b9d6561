package com.luciad.lucy.map.actions;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.util.logging.TraceLoggers;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.MapComponentFactory;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.Logging;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An action that opens a new map.
 * <p/>
 * You can overwrite how the new map is created by using {@link #setMapComponentFactory setMapComponentFactory}.
 *
 */
public class NewMapAction extends ALcdAction {

  /**
   * Not final, because the deprecated trace setters replace this logger for all instances.
   */
  private static Logger sLogger = Logging.getLogger(NewMapAction.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = TraceLoggers.withTrace(sLogger, aTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although called on an instance, this replaces the static logger and so affects every
    // NewMapAction.
    sLogger = TraceLoggers.withTrace(sLogger, this, aTraceOn);
  }

  /**
   * Returns if trace logging is enabled.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private Dimension fSize;
  /**
   * Passed unchanged to createMapWindow; 0 unless set.
   */
  private int flags = 0;
  private boolean autoFit = false;
  private ILcyLucyEnv fLucyEnv;
  private ILcyMapManager mapManager;
  private MapComponentFactory mapComponentFactory;

  public NewMapAction() {
    putValue(Action.SMALL_ICON, new TLcdSWIcon(TLcdIconFactory.create("globe")));
    putValue(Action.NAME, Language.getString("New Map"));
    putValue(Action.SHORT_DESCRIPTION, Language.getString("New Map"));
  }

  public Dimension getSize() {
    return fSize;
  }

  public void setSize(Dimension aSize) {
    fSize = aSize;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int aFlags) {
    flags = aFlags;
  }

  /**
   * Returns whether to fit bounds after the map window is created.
   */
  public boolean isAutoFit() {
    return autoFit;
  }
  /**
   * Sets whether to fit bounds after the map window is created.
   */
  public void setAutoFit(boolean aAutoFit) {
    autoFit = aAutoFit;
  }

  public void setLucyEnv(ILcyLucyEnv fLucyEnv) {
    this.fLucyEnv = fLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Gets the map manager that will be used to register the new map.
   *
   * @return the map manager that will be used to register the map
   */
  public ILcyMapManager getMapManager() {
    return mapManager;
  }

  /**
   * Sets the map manager that will be used to register the new map.
   *
   * @param mapManager the map manager
   */
  public void setMapManager(ILcyMapManager mapManager) {
    this.mapManager = mapManager;
  }

  public MapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  /**
   * Sets a new factory to create map components.
   * @param aFactory A new factory.
   */
  public void setMapComponentFactory(MapComponentFactory aFactory) {
    mapComponentFactory = aFactory;
  }

  private ILcyMapManager resolveMapManager() {
    ILcyMapManager manager = getMapManager();
    // A map manager set on this action takes precedence; otherwise the back-end's manager is used,
    // which requires a Lucy back-end to be set.
    return (manager != null) ? manager : getLucyEnv().getMapManager();
  }

  /**
   * Creates a new map component, see {@link #createMapComponent()}.
   *
   * @param aEvent ignored.
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    createMapComponent();
  }

  /**
   * Creates a map component with the configured factory, or with a {@code TLcyMapComponentFactory}
   * if none was set, creates a map window for it and registers it with the map manager.
   *
   * @return the new map component, or {@code null} if no Lucy back-end was set
   */
  public ILcyMapComponent createMapComponent() {
    // Without a back-end nothing is created and null is returned, so callers of createMapComponent
    // must handle null.
    if (fLucyEnv != null) {
      if (mapComponentFactory == null) {
        // The default factory is created lazily once and stored, so later calls reuse it unless
        // setMapComponentFactory replaces it.
        mapComponentFactory = new TLcyMapComponentFactory(getLucyEnv());
      }

      final ILcyMapManager mapLayers = resolveMapManager();
      final ILcyMapComponent mapComponent = mapComponentFactory.createMapComponent();

      // create window
      MapComponentUtil.createMapWindow(fLucyEnv, mapLayers, mapComponent, getFlags(), getSize(), autoFit, false);
      mapLayers.addMapComponent(mapComponent);

      return mapComponent;
    } else {
      sLogger.error("actionPerformed: not ILcyLucyEnv set");
      return null;
    }
  }
}

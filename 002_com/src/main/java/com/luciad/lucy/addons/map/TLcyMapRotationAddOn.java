/*
 * Supplies a compass used to rotate maps. The constructor sets up one CompassPane as a transparent
 * 120 by 120 compass, and every CompassIconAction that createCompassIcon inserts into a map shares
 * it. The public style setters change that pane and then invalidate every map's main view.
 * plugInto loads the configuration, registers a RotationLayerListener, creates and plugs in the
 * MapRotationTool that handles map components and the application pane, and registers a workspace
 * codec delegate plus a listener that deactivates the pane. The tool exists only after plugInto,
 * which is why several methods test it for null.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.CompassPane;
import com.luciad.internal.lucy.gui.ComponentTreeDumper;
import com.luciad.internal.lucy.util.config.ConfigSources;
import com.luciad.internal.util.logging.TraceLoggerSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.MapActionUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.util.logging.TraceLogger;
import com.luciad.util.logging.TraceLoggerFactory;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Add-on that provides a compass for rotating map components.
 */
public class TLcyMapRotationAddOn extends ALcyAddOn {

  /**
   * Not final because setClassTraceOn swaps in a new logger.
   */
  private static TraceLogger logger = TraceLoggerFactory.getLogger(TLcyMapRotationAddOn.class.getName());

  public static final TLcyGroupDescriptor rotationGroup = new TLcyGroupDescriptor("MapRotationGroup");

  /**
   * Shared by all compass icons, so one style change shows on every map at once.
   */
  private CompassPane compassPane;
  private ILcyLucyEnv lucyEnv;
  private MapRotationTool applicationPaneTool;
  private ALcyProperties configSource;

  private static final String fullKeyPrefix = "com.luciad.lucy.addons.map.TLcyMapRotationAddOn.";
  private static final String shortKeyPrefix = "TLcyMapRotationAddOn.";

  boolean enabled = true;

  public TLcyMapRotationAddOn() {
    super();
    this.compassPane = new CompassPane();
    // Initialize the settings for the compass pane.
    this.compassPane.setBackgroundVisible(false);
    this.compassPane.setOpaque(false);
    this.compassPane.setCompassSize(new Dimension(120, 120));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    this.lucyEnv = aLucyEnv;
    this.configSource = ConfigSources.loadConfigSource(getConfigSourceName());

    aLucyEnv.getMapManager().addMapLayersListener(new RotationLayerListener(this), true);

    applicationPaneTool = new MapRotationTool(configSource, fullKeyPrefix, shortKeyPrefix);
    // continuousRepaint is false when the key is absent, and it is set on the tool before the tool
    // is plugged in.
    boolean continuousRepaint = configSource.getBoolean(shortKeyPrefix + "continuousRepaint", false);
    applicationPaneTool.setContinuousRepaint(continuousRepaint);
    applicationPaneTool.plugInto(aLucyEnv);

    RotationCodecDelegate codecDelegate = new RotationCodecDelegate(fullKeyPrefix + "codecDelegate", shortKeyPrefix, this, aLucyEnv);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(codecDelegate);
    // On workspace status zero, as selected by WorkspaceStatusListener.onStatusZero, the
    // application pane is switched off through a ComponentTreeDumper.wrapInvokeAndWait wrapper.
    aLucyEnv.getWorkspaceManager().addWorkspaceListener(WorkspaceStatusListener.onStatusZero(ComponentTreeDumper.wrapInvokeAndWait(
        () -> applicationPaneTool.setApplicationPaneActive(false)
    )));
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The tool is null if plugInto never ran, and then there is nothing to unplug.
    if (applicationPaneTool != null) {
      applicationPaneTool.unplugFrom(aLucyEnv);
    }
  }

  /**
   * Unlike getMapComponents this has no null check, so calling it before plugInto throws
   * NullPointerException.
   */
  public boolean isApplicationPaneActive() {
    return applicationPaneTool.isApplicationPaneActive();
  }

  /**
   * Also needs plugInto to have run first, for the same reason.
   */
  public void setApplicationPaneActive(boolean aActive) {
    applicationPaneTool.setApplicationPaneActive(aActive);
  }

  void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  /**
   * Return a menu action for a <code>MapComponent</code> to show or hide the compass icon.
   *
   * @param aMapComp The map component to show or hide the compass icon.
   * @return An action to show or hide the compass icon.
   */
  CompassIconAction createCompassIcon(ILcyMapComponent aMapComp) {
    // Each icon action receives the shared pane, so styling applies to the icons on every map. The
    // action is inserted into the map's action bar context with this add-on's config source and is
    // also returned.
    CompassIconAction compassIcon = new CompassIconAction(this.compassPane, this.lucyEnv, aMapComp);
    compassIcon.putValue("LuciadMapActionID", shortKeyPrefix + "compassIconInMapActiveSettable");
    MapActionUtil.insertAction(compassIcon, aMapComp, lucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);
    return compassIcon;
  }

  public ILcyMapComponent[] getMapComponents() {
    // Null before plugInto, since the tool does not exist yet.
    if (applicationPaneTool != null) {
      return applicationPaneTool.getMapComponents();
    } else {
      return null;
    }
  }

  /**
   * @param aMapComponentArray the map components to rotate.
   */
  public void setMapComponents(ILcyMapComponent[] aMapComponentArray) {
    // Before plugInto the array is dropped, leaving only a log line when trace logging is on.
    if (applicationPaneTool != null) {
      applicationPaneTool.setMapComponents(aMapComponentArray);
    } else if (logger.isTraceEnabled()) {
      logger.trace(" setMapComponentArray(): fApplicationPaneTool is null! ");
    }
  }

  // The following methods delegate their work to the compass pane and repaint the maps.

  public Dimension getSize() {
    return this.compassPane.getSize();
  }

  public void setSize(Dimension aSize) {
    this.compassPane.setCompassSize(aSize);
    repaintMaps();
  }

  public boolean isBackgroundVisible() {
    return this.compassPane.isBackgroundVisible();
  }

  public void setBackgroundVisible(boolean aShow) {
    this.compassPane.setBackgroundVisible(aShow);
    repaintMaps();
  }

  public boolean isBorderVisible() {
    return this.compassPane.isBorderVisible();
  }

  public void setBorderVisible(boolean aShow) {
    this.compassPane.setBorderVisible(aShow);
    repaintMaps();
  }

  public boolean isOpaque() {
    return this.compassPane.isOpaque();
  }

  public void setOpaque(boolean aOpaque) {
    this.compassPane.setOpaque(aOpaque);
    repaintMaps();
  }

  public Color getBorderColor() {
    return this.compassPane.getBorderColor();
  }

  public void setBorderColor(Color aColor) {
    this.compassPane.setBorderColor(aColor);
    repaintMaps();
  }

  public Color getFillColor() {
    return this.compassPane.getFillColor();
  }

  public void setFillColor(Color aColor) {
    this.compassPane.setFillColor(aColor);
    repaintMaps();
  }

  public Color getNorthColor() {
    return this.compassPane.getNorthColor();
  }

  public void setNorthColor(Color aColor) {
    this.compassPane.setNorthColor(aColor);
    repaintMaps();
  }

  public Color getTickColor() {
    return this.compassPane.getTickColor();
  }

  public void setTickColor(Color aColor) {
    this.compassPane.setTickColor(aColor);
    repaintMaps();
  }

  public Color getTextColor() {
    return this.compassPane.getTextColor();
  }

  public void setTextColor(Color aColor) {
    this.compassPane.setTextColor(aColor);
    repaintMaps();
  }

  public Color getLineColor() {
    return this.compassPane.getLineColor();
  }

  public void setLineColor(Color aColor) {
    this.compassPane.setLineColor(aColor);
    repaintMaps();
  }

  private void repaintMaps() {
    // Before plugInto lucyEnv is null and the style setters only change the pane. Afterwards each
    // map component from index 0 to getMapComponentCount() - 1 has its main view invalidated, with
    // this add-on as source.
    if (lucyEnv != null) {
      ILcyMapManager mapLayers = lucyEnv.getMapManager();
      for (int i = 0; i < mapLayers.getMapComponentCount(); ++i) {
        mapLayers.getMapComponent(i).getMainView().invalidate(true, this, "Compass icon changed");
      }
    }
  }

  MapRotationTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  /**
   * @return <code>true</code> if trace logging is enabled for this class, false otherwise.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return logger.isTraceEnabled();
  }

  /**
   * Enables or disables trace logging for this class.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    // Replaces the shared static logger, so the setting applies to all instances of the add-on.
    logger = TraceLoggerSupport.withTraceEnabled(logger, aTraceOn);
  }

}

/*
 * Adds map rotation to GXY maps: a configurable rotation tool plus a compass icon in the action
 * bars of each map. A single CompassIcon, 120 by 120, transparent and without an arrow, is shared
 * by every MapRotationIndicator. Because of this, each appearance setter changes the compass on
 * all maps at once and then invalidates every map's GXY view. plugInto must run before the
 * tool-related methods are used, since it reads the configuration, creates and plugs in the
 * MapRotationTool, registers the workspace codec delegate, and deactivates the tool's pane
 * whenever workspace decoding starts.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.CompassIcon;
import com.luciad.internal.lucy.gui.ComponentTreeUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Dimension;

/**
 * ALcyAddOn defining the properties for map rotation and compass drawing
 * on a map as well as the tool to interact with the map.
 */
public class TLcyMapRotationAddOn extends ALcyAddOn {

  /**
   * Not final, because setClassTraceOn replaces the logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMapRotationAddOn.class.getName());

  /**
   * GroupDescriptor for Actions
   */
  public static final TLcyGroupDescriptor MAP_ROTATION_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("MapRotationGroup");

  private ILcyLucyEnv fLucyEnv;

  // whether a compass icon is added to newly added map components
  private boolean fListenerEnabled = true;

  // compass
  private CompassIcon fCompassIcon = new CompassIcon();

  //tool to interact with a map
  private MapRotationTool fApplicationPaneTool;

  // the properties
  private ALcyProperties fProperties;

  private static final String UID_PREFIX = "com.luciad.lucy.addons.map.TLcyMapRotationAddOn.";
  private static final String PREFIX = "TLcyMapRotationAddOn.";


  /**
   * Constructs a TLcyMapRotationAddOn.
   */
  public TLcyMapRotationAddOn() {
    // Defaults for the shared compass. Properties restored later through the setters override them
    // for every map.
    fCompassIcon.setDisplayArrow(false);
    fCompassIcon.setOpaque(false);
    fCompassIcon.setSize(new Dimension(120,120));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // the properties
    fProperties = LcyPropertyUtils.readConfigFile( getConfigSourceName());

    // Each map component added while fListenerEnabled is true gets a compass indicator in its
    // configured action bars.
    aLucyEnv.getMapManager().addMapManagerListener(new ILcyMapManagerListener() {
      public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
        // event id 0: map component added
        if ((aMapManagerEvent.getId() == 0) && fListenerEnabled) {
          addCompassIcon(aMapManagerEvent.getMapComponent());
        }
      }
    }, true);

    // the tool to interact with the map
    fApplicationPaneTool = new MapRotationTool(fProperties, UID_PREFIX, PREFIX);
    // Continuous repaint stays off when the property is absent.
    fApplicationPaneTool.setContinuousRepaint(fProperties.getBoolean( PREFIX+"continuousRepaint", false));

    fApplicationPaneTool.plugInto(aLucyEnv);


    RotationCodecDelegate rotation_codec_delegate = new RotationCodecDelegate(UID_PREFIX+ "codecDelegate", PREFIX, this,aLucyEnv);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(rotation_codec_delegate);
    // When a workspace starts decoding, the rotation pane is deactivated through an invokeAndWait
    // wrapper.
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(
        ILcyWorkspaceManagerListener.onDecodingStarted(
            ComponentTreeUtil.wrapInvokeAndWait(() -> fApplicationPaneTool.setApplicationPaneActive(false))
        )
    );
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Guard for an add-on whose plugInto never ran.
    if (fApplicationPaneTool != null) {
      fApplicationPaneTool.unplugFrom(aLucyEnv);
    }
  }

  /**
   * Returns the active state of the map rotation tool.
   * @return the active state of the map rotation tool
   */
  public boolean isApplicationPaneActive() {
    // Throws NullPointerException if called before plugInto, because the tool is only created
    // there.
    return fApplicationPaneTool.isApplicationPaneActive();
  }

  /**
   * Sets the active state of the map rotation tool.
   * @param aActive the new active state
   */
  public void setApplicationPaneActive(boolean aActive) {
    fApplicationPaneTool.setApplicationPaneActive(aActive);
  }


  /**
   * Affects only map components added later. Maps that already have a compass keep it.
   */
  void setListenerEnabled(boolean aListenerEnabled) {
    fListenerEnabled = aListenerEnabled;
  }


  /**
   * Each call creates a new indicator around the shared compass icon. The indicator is returned so
   * the caller can keep using it.
   */
  MapRotationIndicator addCompassIcon(ILcyMapComponent aMapComponent) {
    MapRotationIndicator map_rotation_indicator = new MapRotationIndicator(fCompassIcon, fLucyEnv, aMapComponent);
    map_rotation_indicator.putValue("LuciadMapActionID", PREFIX + "compassIconInMapActiveSettable");
    TLcyActionBarUtil.insertInConfiguredActionBars(
        map_rotation_indicator,
        aMapComponent,
        fLucyEnv.getUserInterfaceManager().getActionBarManager(),
        fProperties
    );
    return map_rotation_indicator;
  }

  /**
   * Returns the map components of the map rotation tool.
   * @return the map components of the map rotation tool, or <code>null</code> when the tool is not created yet
   */
  public ILcyMapComponent[] getMapComponentArray() {
    if (fApplicationPaneTool != null) {
      return fApplicationPaneTool.getMapComponentArray();
    }

    return null;
  }

  public void setMapComponentArray(ILcyMapComponent[] aMapComponentArray) {
    if (fApplicationPaneTool != null) {
      fApplicationPaneTool.setMapComponentArray(aMapComponentArray);
    } else {
      if(sLogger.isTraceEnabled()){
        sLogger.trace(" setMapComponentArray(): fApplicationPaneTool is null! " );
      }
    }
  }


  public Dimension getSize() {
    return fCompassIcon.getSize();
  }

  /**
   * Like the other appearance setters, this changes the shared icon and then repaints every map.
   */
  public void setSize(Dimension aSize) {
    fCompassIcon.setSize(aSize);
    repaintMapViews();
  }

  public boolean isDisplayArrow() {
    return fCompassIcon.isDisplayArrow();
  }

  public void setDisplayArrow(boolean aDisplayArrow) {
    fCompassIcon.setDisplayArrow(aDisplayArrow);
    repaintMapViews();
  }

  public boolean is4SideArrow() {
    return fCompassIcon.is4SideArrow();
  }

  public void set4SideArrow(boolean a4SideArrow) {
    fCompassIcon.set4SideArrow(a4SideArrow);
    repaintMapViews();
  }

  public boolean isOpaque() {
    return fCompassIcon.isOpaque();
  }

  public void setOpaque(boolean aOpaque) {
    fCompassIcon.setOpaque(aOpaque);
    repaintMapViews();
  }

  public Color getCompassFillColor() {
    return fCompassIcon.getCompassFillColor();
  }

  public void setCompassFillColor(Color aCompassFillColor) {
    fCompassIcon.setCompassFillColor(aCompassFillColor);
    repaintMapViews();
  }

  public Color getArrowColor() {
    return fCompassIcon.getArrowColor();
  }

  public void setArrowColor(Color aArrowColor) {
    fCompassIcon.setArrowColor(aArrowColor);
    repaintMapViews();
  }

  public Color getArrowColorShadow() {
    return fCompassIcon.getArrowColorShadow();
  }

  public void setArrowColorShadow(Color aArrowColorShadow) {
    fCompassIcon.setArrowColorShadow(aArrowColorShadow);
    repaintMapViews();
  }


  public Color getNorthArrowColor() {
    return fCompassIcon.getNorthArrowColor();
  }

  public void setNorthArrowColor(Color aArrowColor) {
    fCompassIcon.setNorthArrowColor(aArrowColor);
    repaintMapViews();
  }

  public Color getNorthArrowColorShadow() {
    return fCompassIcon.getNorthArrowColorShadow();
  }

  public void setNorthArrowColorShadow(Color aArrowColorShadow) {
    fCompassIcon.setNorthArrowColorShadow(aArrowColorShadow);
    repaintMapViews();
  }


  public Color getLineColor() {
    return fCompassIcon.getLineColor();
  }

  public void setLineColor(Color aLineColor) {
    fCompassIcon.setLineColor(aLineColor);
    repaintMapViews();
  }

  /**
   * Does nothing before plugInto, because fLucyEnv is still null then. Walks the map manager by
   * index and invalidates each map's main GXY view.
   */
  private void repaintMapViews() {
    if (fLucyEnv != null) {
      ILcyMapManager mapManager = fLucyEnv.getMapManager();
      for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
        ILcdGXYView gxy_view = mapManager.getMapComponent(i).getMainGXYView();
        gxy_view.invalidate(true, this, "Compass icon changed");
      }
    }
  }

  MapRotationTool getApplicationPaneTool() {
    return fApplicationPaneTool;
  }


  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Swaps in a logger whose trace output follows aClassTraceOn, which also changes what
    // isClassTraceOn reports.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

}

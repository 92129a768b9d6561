package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.aX;
import com.luciad.internal.lucy.addons.tea.ai;
import com.luciad.internal.lucy.addons.tea.al;
import com.luciad.internal.lucy.addons.tea.az;
import com.luciad.internal.lucy.addons.tea.bC;
import com.luciad.internal.lucy.addons.tea.bD;
import com.luciad.internal.lucy.format.TLcyEmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.X;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.awt.Component;

/**
 * A contour plug-in to enable Lucy to draw contours.
 */
public class TLcyContourAddOn extends ALcyPanelAndFormatAddOn<Component> {

  //contour addon
  static final String contourLongPrefix = "com.luciad.lucy.addons.tea.contour.";
  static final String contourShortPrefix = "TLcyContourAddOn.";

  static final String guiPrefix = contourShortPrefix + "gui.";
  static final String layerPrefix = contourShortPrefix + "layer.tea.";

  static final String guiListPrefix = guiPrefix + "list.";
  static final String layerListPrefix = layerPrefix + "list.";
  /**
   * Key derived from the list prefix; the same prefix is registered as a dependency in
   * createPropertyHandler.
   */
  public static final String layerListKey = al.JP(layerListPrefix);

  public static final String guiListKey = al.JQ(guiListPrefix);

  /** Resource key for the quality setting. */
  public static final String qualityKey = layerPrefix + "quality";
  /** Default value for the quality setting. */
  public static final double defaultInterval = 1000.0;

  /** Resource key for the quality setting values. */
  public static final String qualityItemsKey = guiPrefix + "quality.items";
  /** Default values for the quality setting values. */
  public static final double[] qualityItems = az.GGo;
  /** Resource key for the quality setting descriptions. */
  public static final String qualityDescriptionsKey = guiPrefix + "quality.descriptions";
  /** Default values for the quality setting descriptions. */
  public static final String[] qualityDescriptions = az.GGp;

  /** Resource key for the color map setting. */
  public static final String colorMapKey = layerPrefix + "colorMap";
  /** Value for the color map. */
  public static final ap defaultColorMap = bD.GKv;
  /** Resource key for the unknown color setting. */
  public static final String colorUnknownKey = layerPrefix + "colorUnknown";
  /** Value for the unknown color. */
  public static final Color defaultUnknownColor = bD.GKz;

  /** Resource key for the linked layer setting. */
  public static final String linkedLayerKey = guiPrefix + "linkedLayer";
  /** Default value for the linked view. */
  public static final com.luciad.view.gxy.ILcdGXYLayer defaultLinkedView = null;

  /** Resource key for the auto-update mode. */
  public static final String autoUpdateKey = layerPrefix + "autoUpdate";
  /** Default value for the auto-update mode. */
  public static final boolean defaultAutoUpdate = false;


  public static final String outputFormatKey = layerPrefix + "outputFormat";
  public static final String complexPolygonFormat = "complexPolygon";
  public static final String polylineFormat = "polyline";
  /**
   * New contour layers use polygon output by default, which the ASCII encoder refuses; polyline
   * output must be chosen to export.
   */
  public static final String defaultOutputFormat = complexPolygonFormat;
  //contour manager used to manage properties of the contour models.
  private ContourManager contourManager;

  private ContourPropertyListener propertyListener;

  public TLcyContourAddOn() {
    super(contourLongPrefix, contourShortPrefix);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Verify the TEA component
    d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.TEA});
    // Loading a terrain class early makes a missing terrain library fail here instead of during
    // later use.
    preloadTerrainClasses();

    super.plugInto(aLucyEnv);

    // Create and register a property listener.
    propertyListener = new ContourPropertyListener(this);
    // The listener is added after super.plugInto so the add-on is fully set up when the first
    // property change arrives.
    aLucyEnv.addPropertyChangeListener(propertyListener);

    //       Create the contour manager used to manage properties of the contour models.
    contourManager = createContourManager();
  }

  /**
   * Makes sure the terrain classes are loaded by referencing one of them.
   */
  private void preloadTerrainClasses() {
    ALcdTerrainElevationProvider.class.getName();
  }


  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The listener is removed after the parent unplugs, using the instance kept at plug-in time;
    // clearing the field lets a later plugInto register a new one.
    super.unplugFrom(aLucyEnv);
    aLucyEnv.removePropertyChangeListener(propertyListener);
    propertyListener = null;
  }

  /**
   * Returns the contour manager belonging to this add-on.
   *
   * @return the contour manager
   */
  public ContourManager getContourManager() {
    return contourManager;
  }

  /**
   * Returns a new contour manager for this add-on.
   */
  protected ContourManager createContourManager() {
    return new ContourManager(getLucyEnv());
  }

  @Override
  protected com.luciad.lucy.gui.s<Component> createGUIFactory() {
    return super.createGUIFactory();
  }

  @Override
  com.luciad.lucy.gui.s<Component> createDefaultGUIFactory() {
    return new TLcyContourGUIFactory(getLucyEnv());
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new ContourBaseFormat(getLucyEnv(), contourLongPrefix,
                                 contourShortPrefix,
                                 layerPrefix,
                                 getPreferencesTool(), this,
                                 getPropertyHandler());
  }

  @Override
  public final ALcyFormat createFormatWrapper(ALcyFormat aFormatContext) {
    X lucyFormat = new X(aFormatContext, false,
                                                             false);
    TLcyEmbedInWorkspaceFormatWrapper embedFormat = new TLcyEmbedInWorkspaceFormatWrapper(lucyFormat);
    // Whether data is embedded in the workspace is read from preferences, and defaults to false.
    embedFormat.kH(getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    return aX.a(embedFormat, true);
  }

  @Override
  protected com.luciad.lucy.gui.l createPanel() {
    return new ContourPanel(
        getPreferencesTool(),
        contourLongPrefix,
        contourShortPrefix,
        this
    );
  }

  @Override
  com.luciad.internal.lucy.util.d.a.a createPropertyHandler() {
    // Registers the properties whose changes must be followed: the color map, the layer list and
    // the linked layer.
    com.luciad.internal.lucy.util.d.a.b dependencyBuilder = new com.luciad.internal.lucy.util.d.a.b();
    dependencyBuilder.a(new bC(colorMapKey));
    dependencyBuilder.a(new ai(layerListPrefix));
    dependencyBuilder.a(new com.luciad.internal.lucy.util.d.a.d(linkedLayerKey));
    return dependencyBuilder;
  }
}

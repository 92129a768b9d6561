package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.ShapeListCodec;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.addons.tea.ColorMapCodec;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.format.EmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.internal.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.internal.lucy.util.properties.codec.LinkedLayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.TLcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class TLcyContourAddOn extends ALcyPanelAndFormatAddOn<Component> {

  static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.tea.contour.";
  /**
   * Keys are built by concatenation, so LAYER_LIST_PREFIX is "TLcyContourAddOn.layer.tea.list."
   * and GUI_LIST_PREFIX is "TLcyContourAddOn.gui.list."; renaming a prefix changes every property
   * key derived from it.
   */
  static final String SHORT_PREFIX = "TLcyContourAddOn.";

  static final String GUI_PREFIX = SHORT_PREFIX + "gui.";
  static final String LAYER_PREFIX = SHORT_PREFIX + "layer.tea.";

  static final String GUI_LIST_PREFIX = GUI_PREFIX + "list.";
  static final String LAYER_LIST_PREFIX = LAYER_PREFIX + "list.";

  /**
   * The key used to store the list of shapes in a property file
   */
  public static final String SHAPE_LIST_KEY = ShapeListProperties.getShapeListKey(LAYER_LIST_PREFIX);

  /**
   * The key used to store the selected shape in a property file.
   */
  public static final String SELECTED_SHAPE_KEY = ShapeListProperties.getSelectedShapeKey(GUI_LIST_PREFIX);

  /**
   * The key for the max quality
   */
  public static final String QUALITY_KEY = SHORT_PREFIX + "layer.tea.quality";

  /**
   * The default value for the max quality
   */
  public static final double QUALITY_VALUE_DEFAULT = 1000.0;

  /**
   * The key for the list of quality items
   */
  public static final String QUALITY_ITEMS_KEY = SHORT_PREFIX + "gui.quality.items";

  /**
   * The default value for the list of quality items
   */
  public static final double[] QUALITY_ITEMS_VALUE_DEFAULT = TeaSettings.QUALITY_ITEMS_VALUE_DEFAULT;

  /**
   * The key used for the list of quality descriptions
   */
  public static final String QUALITY_DESCRIPTIONS_KEY = SHORT_PREFIX + "gui.quality.descriptions";

  /**
   * The default value used for the list of quality descriptions
   */
  public static final String[] QUALITY_DESCRIPTIONS_VALUE_DEFAULT = TeaSettings.QUALITY_DESCRIPTIONS_VALUE_DEFAULT;

  /**
   * The key used to specify the color map for the contour lines
   */
  public static final String COLOR_MAP_KEY = SHORT_PREFIX + "layer.tea.colorMap";

  /**
   * The default value for the color map used for the contour lines
   */
  public static final TLcdColorMap COLOR_MAP_VALUE_DEFAULT = TeaColorMaps.DEFAULT_ALTITUDE_COLOR_MAP;

  /**
   * The key used to specify the color of unknown altitude
   */
  public static final String COLOR_UNKNOWN_KEY = SHORT_PREFIX + "layer.tea.colorUnknown";
  
  /**
   * The default value used for the color of unknown altitude.
   */
  public static final Color COLOR_UNKNOWN_VALUE_DEFAULT = TeaColorMaps.DEFAULT_ALTITUDE_UNKNOWN_COLOR;

  /**
   * The key for the value of the linked layer used under the hood.
   */
  public static final String LINKED_LAYER_KEY = SHORT_PREFIX + "gui.linkedLayer";

  /**
   * The default value of the linked layer.
   */
  public static final ILcdGXYLayer LINKED_LAYER_VALUE_DEFAULT = null;
  
  /**
   * The key used to specify whether the shape is automatically updated when the properties of the layer
   * are changed.
   */
  public static final String AUTO_UPDATE_KEY = SHORT_PREFIX + "layer.tea.autoUpdate";

  /**
   * The default value used to specify whether the shape is automatically updated when the properties of the layer
   * are changed.
   */
  public static final boolean AUTO_UPDATE_VALUE_DEFAULT = false;

  /**
   * The output format key
   */
  public static final String OUTPUT_FORMAT_KEY = SHORT_PREFIX + "layer.tea.outputFormat";

  /**
   * Possible value for the output format key, result will be a complex polygon.
   */
  public static final String OUTPUT_FORMAT_VALUE_COMPLEX_POLYGON = "complexPolygon";

  /**
   * Possible value for the output format key, result will be a polyline.
   */
  public static final String OUTPUT_FORMAT_VALUE_POLYLINE = "polyline";

  /**
   * The default value for the output format key
   */
  public static final String OUTPUT_FORMAT_VALUE_DEFAULT = OUTPUT_FORMAT_VALUE_COMPLEX_POLYGON; 

  private TLcyContourBackEnd contourBackEnd;
  private UnitChangeListener unitChangeListener;

  public TLcyContourAddOn() {
    super(PACKAGE_PREFIX, SHORT_PREFIX);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes first so that it happens before anything is registered with the
    // environment.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{
        TLinAddOnLicenseUtil.Module.TEA,
    });
    // The class literal makes the JVM load ALcdTerrainElevationProvider here, so a missing terrain
    // library fails with NoClassDefFoundError before super.plugInto registers anything.
    ensureTerrainClassLoaded();
    super.plugInto(aLucyEnv);
    // The listener is kept in a field so that unplugFrom can remove this same instance.
    unitChangeListener = new UnitChangeListener();
    aLucyEnv.addPropertyChangeListener(unitChangeListener);
    // The back end is created last, so getContourBackEnd returns null until plugInto has run.
    contourBackEnd = createContourBackEnd();
  }

  /**
   * Makes sure ALcdTerrainElevationProvider is loaded before the add-on is plugged in.
   */
  private void ensureTerrainClassLoaded() {
    String ignore = ALcdTerrainElevationProvider.class.getName();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // Removal needs the instance that plugInto registered, so the field is cleared only after this
    // call.
    aLucyEnv.removePropertyChangeListener(unitChangeListener);
    unitChangeListener = null;
  }

  public TLcyContourBackEnd getContourBackEnd() {
    return contourBackEnd;
  }

  /**
   * Hook for supplying a custom back end. It is called at the end of plugInto.
   */
  protected TLcyContourBackEnd createContourBackEnd() {
    return new TLcyContourBackEnd(getLucyEnv());
  }

  @Override
  protected ALcyGUIFactory<Component> createGUIFactory() {
    return super.createGUIFactory();
  }

  @Override
  ALcyGUIFactory<Component> createDefaultGUIFactory() {
    return new TLcyContourGUIFactory(getLucyEnv());
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new ContourAddOnFactories(getLucyEnv(), PACKAGE_PREFIX, SHORT_PREFIX, LAYER_PREFIX, getPreferencesTool(), this, getPropertiesCodec());
  }

  @Override
  public final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Wrappers nest from the inside out: the mutable file wrapper, then workspace embedding, then
    // styling as the outermost layer.
    ALcyFormat format = new TLcyMutableFileFormatWrapper(aBaseFormat, false, false);
    EmbedInWorkspaceFormatWrapper embedFormat = new EmbedInWorkspaceFormatWrapper(format);
    // With the prefix given to the constructor, this reads "TLcyContourAddOn.saveDataInWorkspace".
    // A missing preference means the data is not embedded. The value is read once, so later
    // preference changes do not reach a wrapper that already exists.
    embedFormat.setEmbedInWorkspace(getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    return StyledFormatBase.wrapFormat(embedFormat, true);
  }

  @Override
  protected ALcyApplicationPaneTool createApplicationPaneTool() {
    return new ContourAddOnPlugIn(getPreferencesTool(), PACKAGE_PREFIX, SHORT_PREFIX, this);
  }

  @Override
  WorkspacePropertyConverter createPropertiesCodec() {
    // Color maps, shape lists and linked layers need dedicated codecs to go into and come out of
    // workspaces. The shape list codec uses LAYER_LIST_PREFIX, the same prefix SHAPE_LIST_KEY is
    // built from.
    PropertiesCodec converter = new PropertiesCodec();
    converter.addConverter(new ColorMapCodec(COLOR_MAP_KEY));
    converter.addConverter(new ShapeListCodec(LAYER_LIST_PREFIX));
    converter.addConverter(new LinkedLayerCodec(LINKED_LAYER_KEY));
    return converter;
  }

  /**
   * Registered on the Lucy environment from plugInto until unplugFrom.
   */
  private class UnitChangeListener implements PropertyChangeListener {

    /**
     * Either the default altitude unit or the default altitude format has changed, invalidate all contour layers.
     *
     * @param evt PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("defaultUserAltitudeUnit".equals(evt.getPropertyName()) ||
          "defaultAltitudeFormat".equals(evt.getPropertyName())
          ) {
        try {
          //collect the contour layers..
          List<ILcdGXYLayer> layersToBeUpdated = new ArrayList<ILcdGXYLayer>();
          for (int i = 0, mapComponentCount = getLucyEnv().getMapManager().getMapComponentCount(); i < mapComponentCount; i++) {
            ILcyMapComponent mapComponent = getLucyEnv().getMapManager().getMapComponent(i);
            for (Enumeration layersEnum = mapComponent.getMainGXYView().layers(); layersEnum.hasMoreElements(); ) {
              Object nextElement = layersEnum.nextElement();
              // Only layers whose model descriptor is a ContourModelDescriptor, as created by
              // TLcyContourBackEnd, are affected. Non-GXY elements are skipped.
              if (nextElement instanceof ILcdGXYLayer && ((ILcdGXYLayer) nextElement).getModel().getModelDescriptor() instanceof ContourModelDescriptor) {
                layersToBeUpdated.add((ILcdGXYLayer) nextElement);
              }
            }
          }

          for (ILcdGXYLayer foundLayer : layersToBeUpdated) {
            // Invalidate the layer so it gets repainted
            getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(foundLayer, new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                ((TLcdLayer) aSafeGXYLayer).invalidate();
              }
            });
          }
        } catch (InterruptedException e) {
          // propertyChange cannot throw checked exceptions, so an interruption is rethrown
          // unchecked. Layers after the interrupted one stay uninvalidated.
          throw new RuntimeException("Layer invalidation was cancelled", e);
        }
      }
    }
  }

}

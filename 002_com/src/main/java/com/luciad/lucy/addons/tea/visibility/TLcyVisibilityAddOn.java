/*
 * Sets up a Lucy add-on for terrain visibility analysis. It derives its preference and layer keys
 * from a chain of string prefixes. On plug-in it checks that the TEA module is available, loads
 * the terrain elevation provider class, runs the superclass plug-in and then builds the visibility
 * model. Formats are wrapped three times: a base wrapper, then a workspace-embedding wrapper, then
 * a model-factory wrapper. Linked layers are chosen by a composite of four filters.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.ModelFactoryWrapper;
import com.luciad.internal.lucy.addons.tea.LayerPrefixFilter;
import com.luciad.internal.lucy.addons.tea.PrefixKeys;
import com.luciad.internal.lucy.addons.tea.QualityConstants;
import com.luciad.internal.lucy.addons.tea.ColorConstants;
import com.luciad.internal.lucy.format.TLcyEmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.RequiredFeatures;
import com.luciad.internal.lucy.util.LucyModule;
import com.luciad.internal.lucy.util.layers.filter.CompositeLayerFilter;
import com.luciad.internal.lucy.util.layers.filter.LayerFilter;
import com.luciad.internal.lucy.util.layers.filter.PropertyLayerFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.BaseFormatWrapper;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.SettingsPanel;
import com.luciad.tea.ALcdTerrainElevationProvider;

import java.awt.Color;
import java.awt.Component;

/**
 * Lucy add-on for visibility analysis &amp; computation.
 */
public class TLcyVisibilityAddOn extends ALcyPanelAndFormatAddOn<Component> {
  static final String packagePrefix = "com.luciad.lucy.addons.tea.visibility.";
  static final String shortPrefix = "TLcyVisibilityAddOn.";
  static final String guiPrefix = shortPrefix + "gui.";
  /**
   * The prefixes chain together: shortPrefix plus "layer.tea." gives
   * "TLcyVisibilityAddOn.layer.tea.", so layerFromPrefix below becomes
   * "TLcyVisibilityAddOn.layer.tea.from.".
   */
  static final String layerPrefix = shortPrefix + "layer.tea.";

  static final String guiFromPrefix = guiPrefix + "from.";
  static final String layerFromPrefix = layerPrefix + "from.";
  static final String guiToPrefix = guiPrefix + "to.";
  static final String layerToPrefix = layerPrefix + "to.";
  /**
   * This gives "TLcyVisibilityAddOn.layer.tea.propagation.", which VisibilityProperties uses to
   * build both the function list key and the selected function key.
   */
  static final String propagationPrefix = layerPrefix + "propagation.";

  public static final String layerFromKey = PrefixKeys.layerKey(layerFromPrefix);
  public static final String guiFromKey = PrefixKeys.guiKey(guiFromPrefix);

  public static final String layerToKey = PrefixKeys.layerKey(layerToPrefix);
  public static final String guiToKey = PrefixKeys.guiKey(guiToPrefix);

  public static final String propagationKey = VisibilityProperties.functionListKey(propagationPrefix);
  public static final String[] propagationKeys = VisibilityProperties.getFunctionTypes();
  public static final String propagationDescriptionKey = VisibilityProperties.selectedFunctionKey(propagationPrefix);
  public static final String propagationDescriptions = VisibilityProperties.getDefaultFunction();

  /**
   * This resolves to "TLcyVisibilityAddOn.layer.tea.quality".
   */
  public static final String qualityKey = layerPrefix + "quality";
  public static final double qualityThreshold = 1000.0;
  public static final String qualityItemsKey = guiPrefix + "quality.items";
  public static final double[] qualityValues = QualityConstants.DEFAULT_QUALITY_VALUES;

  public static final String qualityDescriptionsKey = guiPrefix + "quality.descriptions";
  public static final String[] qualityDescriptions = QualityConstants.DEFAULT_QUALITY_DESCRIPTIONS;

  public static final String colorUnknownKey = layerPrefix + "colorUnknown";
  public static final Color colorUnknown = ColorConstants.COLOR_UNKNOWN;

  public static final String colorVisibleKey = layerPrefix + "colorVisible";
  public static final Color colorVisible = ColorConstants.COLOR_VISIBLE;

  public static final String colorInvisibleKey = layerPrefix + "colorInvisible";
  public static final Color colorInvisible = ColorConstants.COLOR_INVISIBLE;

  public static final String outputFormatKey = layerPrefix + "outputFormat";
  public static final String rasterFormat = "raster";
  public static final String rasterKey = layerPrefix + "raster";
  public static final String vectorKey = layerPrefix + "vector";

  /**
   * This resolves to "TLcyVisibilityAddOn.gui.linkedLayer", the property that
   * createLinkedLayerFilter filters on.
   */
  public static final String linkedLayerKey = guiPrefix + "linkedLayer";
  public static final com.luciad.view.gxy.LinkedLayer defaultView = null;

  public static final String autoUpdateKey = layerPrefix + "autoUpdate";
  /**
   * Automatic update is off unless configured otherwise.
   */
  public static final boolean autoUpdateDefault = false;

  /**
   * This is null until plugInto has finished, so getVisibilityModel returns null before then.
   */
  private VisibilityModel visibilityModel;

  public TLcyVisibilityAddOn() {
    super(packagePrefix, shortPrefix);
  }

  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    // The TEA check runs before any other plug-in step.
    RequiredFeatures.checkAvailable(new LucyModule[]{LucyModule.TEA});
    // Naming the class literal makes the JVM load ALcdTerrainElevationProvider before the
    // superclass plug-in runs.
    ensureTerrainClassLoaded();

    super.plugInto(lucyEnv);

    // The model is created last, after super.plugInto, and reads the environment through
    // getLucyEnv.
    visibilityModel = createVisibilityModel();
  }

  private void ensureTerrainClassLoaded() {
    // makes sure the terrain class is loaded
    ALcdTerrainElevationProvider.class.getName();
  }

  public VisibilityModel getVisibilityModel() {
    return visibilityModel;
  }

  /**
   * Subclasses can override this to supply their own model. It is called once per plugInto.
   */
  protected VisibilityModel createVisibilityModel() {
    return new VisibilityModel(this.getLucyEnv());
  }

  @Override
  protected ALcyGUIFactory<Component> createGUIFactory() {
    // This adds no behaviour; the superclass factory is returned unchanged.
    return super.createGUIFactory();
  }

  @Override
  ALcyGUIFactory<Component> createVisibilityGuiFactory() {
    return new TLcyVisibilityGUIFactory(this.getLucyEnv());
  }

  @Override
  protected FormatContext createBaseFormat() {
    // The format receives all three prefixes, the preferences tool, this add-on and the format
    // settings.
    return new VisibilityFormat(this.getLucyEnv(), packagePrefix, shortPrefix, layerPrefix, this.getPreferencesTool(), this, this.getFormatSettings());
  }

  @Override
  public final FormatContext createFormatWrapper(FormatContext format) {
    // The base wrapper is the innermost layer of the wrapping chain that the following lines
    // build.
    BaseFormatWrapper baseWrapper = new BaseFormatWrapper(format, false, false);
    TLcyEmbedInWorkspaceFormatWrapper wrapper = new TLcyEmbedInWorkspaceFormatWrapper(baseWrapper);
    //The default value of saveDataInWorkspace is false, it is only true when configured so
    wrapper.setSaveDataInWorkspace(getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    // The model-factory wrapper is the outermost layer, around the workspace wrapper, which in
    // turn wraps the base wrapper.
    return ModelFactoryWrapper.wrap(wrapper, true);
  }

  @Override
  protected SettingsPanel createSettingsPanel() {
    return new VisibilitySettingsPanel(this.getPreferencesTool(), packagePrefix, shortPrefix, this);
  }

  @Override
  LayerFilter createLinkedLayerFilter() {
    // The composite combines prefix filters for the from and to layer prefixes, a property filter
    // on linkedLayerKey and a LinkedLayerFilter. How their results combine is decided by
    // CompositeLayerFilter.
    CompositeLayerFilter filterBuilder = new CompositeLayerFilter();
    filterBuilder.add(new LayerPrefixFilter(layerFromPrefix));
    filterBuilder.add(new LayerPrefixFilter(layerToPrefix));
    filterBuilder.add(new PropertyLayerFilter(linkedLayerKey));
    filterBuilder.add(new LinkedLayerFilter());
    return filterBuilder;
  }
}

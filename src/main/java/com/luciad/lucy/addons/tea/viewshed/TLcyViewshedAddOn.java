/*
 * Plugs the viewshed feature into a Lucy environment: after a TEA license check, it runs the
 * shared panel-and-format plug-in, which builds the property codec, preferences, format, GUI
 * factory and application pane tool. It then creates the back end and an EyepointLinkManager. The
 * constants define the property keys that the panel, format and codecs share, all built from the
 * "TLcyViewshedAddOn." prefix. createPropertyCodec assembles the workspace converters that rewrite
 * properties before encoding and after decoding. The nested codecs read the current eyepoint and
 * area lists from the very properties they convert.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ColorMapCodec;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.DomainContextCodec;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.codec.LinkedLayerCodec;
import com.luciad.internal.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Add-on that adds a viewshed panel.
 * With this panel, the user can compute the viewshed from different eyepoints.
 */
public class TLcyViewshedAddOn extends ALcyPanelAndFormatAddOn<Component> {

  static final String LONG_PREFIX = "com.luciad.lucy.addons.tea.viewshed.";
  static final String SHORT_PREFIX = "TLcyViewshedAddOn.";
  static final String GUI_PREFIX = SHORT_PREFIX + "gui.";
  static final String LAYER_PREFIX = SHORT_PREFIX + "layer.tea.";
  static final String VIEWSHED_GUI_PREFIX = GUI_PREFIX + "viewshed.";
  /**
   * Same value as VIEWSHED_LAYER_PREFIX, "TLcyViewshedAddOn.layer.tea.viewshed."; the codecs use
   * this name for eyepoint list and context keys.
   */
  static final String VIEWSHED_LAYER_KEY_PREFIX = LAYER_PREFIX + "viewshed.";
  static final String AREA_LAYER_KEY = LAYER_PREFIX + "area";
  static final String AREA_LAYER_PREFIX = LAYER_PREFIX + "area.";
  static final String VIEWSHED_LAYER_PREFIX = LAYER_PREFIX + "viewshed.";
  static final String DEFAULT_VALUES_PREFIX = VIEWSHED_LAYER_PREFIX + "defaultValues.";


  /**
   * The keys used by the viewshed add-on panel.
   */
  public static final String EYEPOINT_LIST_KEY = ShapeListProperties.getShapeListKey(VIEWSHED_LAYER_PREFIX);
  public static final String SELECTED_EYEPOINT_KEY = ShapeListProperties.getSelectedShapeKey(VIEWSHED_GUI_PREFIX);
  public static final String AREA_BOUNDS_LIST_KEY = ShapeListProperties.getShapeListKey(AREA_LAYER_PREFIX);
  /**
   * Built from AREA_LAYER_KEY, "TLcyViewshedAddOn.layer.tea.area" with no trailing dot, whereas
   * AREA_BOUNDS_LIST_KEY is built from AREA_LAYER_PREFIX with the dot.
   */
  public static final String SELECTED_AREA_BOUNDS_KEY = ShapeListProperties.getSelectedShapeKey(AREA_LAYER_KEY);
  public static final String LINKED_LAYER_KEY = GUI_PREFIX + "linkedLayer";
  public static final ILcdGXYLayer LINKED_LAYER_VALUE_DEFAULT = null;
  public static final String QUALITY_KEY = LAYER_PREFIX + "quality";
  public static final double QUALITY_VALUE_DEFAULT = 1000.0;
  public static final String QUALITY_ITEMS_KEY = GUI_PREFIX + "quality.items";
  public static final double[] QUALITY_ITEMS_VALUE_DEFAULT = TeaSettings.QUALITY_ITEMS_VALUE_DEFAULT;
  public static final String QUALITY_DESCRIPTIONS_KEY = GUI_PREFIX + "quality.descriptions";
  public static final String[] QUALITY_DESCRIPTIONS_VALUE_DEFAULT = TeaSettings.QUALITY_DESCRIPTIONS_VALUE_DEFAULT;
  public static final String AUTO_UPDATE_KEY = LAYER_PREFIX + "autoUpdate";
  public static final boolean AUTO_UPDATE_VALUE_DEFAULT = false;

  /**
   * The back-end of this add-on
   */
  private TLcyViewshedBackEnd viewshedBackEnd;

  public TLcyViewshedAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
  }

  /**
   * Checks the license, plugs in the format, GUI factory and application pane tool,
   * and creates a back-end for the Viewshed panel.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes before the base plug-in, so nothing is registered with the
    // environment until the TEA option has been checked.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA});
    ensureTerrainElevationSupport();
    // The base plug-in creates the property codec, preferences, format, GUI factory and pane tool
    // in that order. The back end is created only afterwards, so getViewshedBackEnd returns null
    // until plugInto has finished.
    super.plugInto(aLucyEnv);
    viewshedBackEnd = createViewshedBackEnd();

    // The instance is not stored; it is built on the composite workspace preferences that the base
    // plug-in has just set up.
    new EyepointLinkManager(getPreferencesTool().getCompositeWorkspacePreferences());
  }

  private void ensureTerrainElevationSupport() {
    // Refers to the terrain elevation provider class so that it is loaded.
    ALcdTerrainElevationProvider.class.getName();
  }

  public TLcyViewshedBackEnd getViewshedBackEnd() {
    return viewshedBackEnd;
  }

  /**
   * Factory method for the <code>TLcyViewshedBackEnd</code> creation.
   *
   * @return a new <code>TLcyViewshedBackEnd</code> instance.
   */
  protected TLcyViewshedBackEnd createViewshedBackEnd() {
    return new TLcyViewshedBackEnd(getLucyEnv());
  }

  /**
   * Factory solely to create an ALcyFormat.
   *
   * @return a new <code>ViewshedFormat</code> instance.
   */
  @Override
  protected ALcyFormat createBaseFormat() {
    // Receives the property codec created at the start of the base plug-in and this add-on, so the
    // format shares the same keys and converters as the panel.
    return new ViewshedFormat(getLucyEnv(), LONG_PREFIX, SHORT_PREFIX, LAYER_PREFIX, getPreferencesTool(), this, getPropertyCodec());
  }

  @Override
  public final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Every base format is wrapped the same way; the method is final, so subclasses cannot change
    // the wrapping.
    return StyledFormatBase.wrapFormat(aBaseFormat, true);
  }

  @Override
  protected ALcyGUIFactory<Component> createGUIFactory() {
    // Delegates unchanged. A factory configured under "TLcyViewshedAddOn.GUIFactory" is used when
    // present, and createDefaultGUIFactory is used otherwise.
    return super.createGUIFactory();
  }

  @Override
  ALcyGUIFactory<Component> createDefaultGUIFactory() {
    return new TLcyViewshedGUIFactory(getLucyEnv());
  }

  /**
   * Creates the <code>ViewshedApplicationPaneTool</code>.
   *
   * @return a new <code>ViewshedApplicationPaneTool</code> instance
   */
  @Override
  protected ALcyApplicationPaneTool createApplicationPaneTool() {
    return new ViewshedApplicationPaneTool(getPreferencesTool(), LONG_PREFIX, SHORT_PREFIX, this);
  }

  @Override
  WorkspacePropertyConverter createPropertyCodec() {
    // Converters are added in this order: linked layer, the color map at
    // "TLcyViewshedAddOn.layer.tea.viewshed.normal.colorMap", eyepoints, areas, the default
    // altitude type, and model references at "TLcyViewshedAddOn.layer.tea.models".
    PropertiesCodec converter = new PropertiesCodec();
    converter.addConverter(new LinkedLayerCodec(LINKED_LAYER_KEY));
    converter.addConverter(new ColorMapCodec(VIEWSHED_LAYER_PREFIX + "normal.colorMap"));
    converter.addConverter(new EyepointCodec());
    converter.addConverter(new AreaBoundsCodec());
    converter.addConverter(new SelectedEyepointCodec());

    converter.addConverter(new ModelReferenceCodec(LAYER_PREFIX + "models"));
    return converter;
  }

  /**
   * For each name in the eyepoint list, converts that eyepoint's altitude-type property and its
   * domain-object context property.
   */
  private static class EyepointCodec implements WorkspacePropertyConverter {

    /**
     * Both delegate codecs are reused, and their key is reset before every call, so each
     * conversion acts on the current eyepoint's keys.
     */
    private AltitudeModePropertyConverter eyepointKeyCodec = new AltitudeModePropertyConverter("");
    private DomainContextCodec eyepointValueCodec = new DomainContextCodec("", true);

    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      String[] eyepoint_list = ShapeListProperties.getShapeList(aPropertiesSFCT, VIEWSHED_LAYER_KEY_PREFIX, null);
      if (eyepoint_list != null) {
        for (String viewshedEyeList : eyepoint_list) {
          eyepointKeyCodec.setKey(ViewshedProperties.altitudeTypeKey(VIEWSHED_LAYER_KEY_PREFIX, viewshedEyeList));
          eyepointKeyCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);

          eyepointValueCodec.setKey(ShapeListProperties.getDomainObjectContextKey(VIEWSHED_LAYER_KEY_PREFIX, viewshedEyeList));
          eyepointValueCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
        }
        // Without a workspace codec, the list key itself is removed from the properties, but only
        // after every listed eyepoint's entries have been converted.
        if (aWSCodec == null) {
          // Remove the eyepoint list from the properties.
          aPropertiesSFCT.remove(ShapeListProperties.getShapeListKey(VIEWSHED_LAYER_KEY_PREFIX));
        }
      }
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // Decoding restores no list; it converts only the entries of eyepoints already named in the
      // decoded list, and does nothing when the list is absent.
      String[] eyepoint_list = ShapeListProperties.getShapeList(aPropertiesSFCT, VIEWSHED_LAYER_KEY_PREFIX, null);
      if (eyepoint_list != null) {
        for (String eyepoint : eyepoint_list) {
          eyepointKeyCodec.setKey(ViewshedProperties.altitudeTypeKey(VIEWSHED_LAYER_KEY_PREFIX, eyepoint));
          eyepointKeyCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);

          eyepointValueCodec.setKey(ShapeListProperties.getDomainObjectContextKey(VIEWSHED_LAYER_KEY_PREFIX, eyepoint));
          eyepointValueCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
        }
      }
    }
  }

  private static class AreaBoundsCodec implements WorkspacePropertyConverter {

    private DomainContextCodec areaValueCodec = new DomainContextCodec("", true);

    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // Mirrors EyepointCodec for area bounds, but converts only the domain-object context key of
      // each area.
      String[] area_list = ShapeListProperties.getShapeList(aPropertiesSFCT, AREA_LAYER_PREFIX, null);
      if (area_list != null) {
        for (String area : area_list) {
          areaValueCodec.setKey(ShapeListProperties.getDomainObjectContextKey(AREA_LAYER_PREFIX, area));
          areaValueCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
        }
        // As for eyepoints, the area list key is dropped only when no workspace codec is given.
        if (aWSCodec == null) {
          // Remove the area list from the properties.
          aPropertiesSFCT.remove(ShapeListProperties.getShapeListKey(AREA_LAYER_PREFIX));
        }
      }
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      String[] area_list = ShapeListProperties.getShapeList(aPropertiesSFCT, AREA_LAYER_PREFIX, null);
      if (area_list != null) {
        for (String area : area_list) {
          areaValueCodec.setKey(ShapeListProperties.getDomainObjectContextKey(AREA_LAYER_PREFIX, area));
          areaValueCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
        }
      }
    }
  }

  /**
   * Converts one fixed key, the default altitude type, regardless of the eyepoint or area lists.
   */
  private static class SelectedEyepointCodec implements WorkspacePropertyConverter {

    private AltitudeModePropertyConverter selectedEyepointCodec = new AltitudeModePropertyConverter("");

    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      selectedEyepointCodec.setKey(ViewshedProperties.defaultAltitudeTypeKey());
      selectedEyepointCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
      selectedEyepointCodec.setKey(ViewshedProperties.defaultAltitudeTypeKey());
      selectedEyepointCodec.convertAfterDecode(aCodec, aProperties);
    }

  }

  private static class ModelReferenceCodec implements WorkspacePropertyConverter {

    /**
     * The logger is named after WorkspacePropertyConverter, not after this class.
     */
    private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(WorkspacePropertyConverter.class.getName());

    private String key;

    private ModelReferenceCodec(String aKey) {
      key = aKey;
    }

    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec,
                                    ALcyProperties aPropertiesSFCT) {
      // The empty-array default covers a missing key, and the null check covers a stored null
      // value.
      ILcdModel[] models = (ILcdModel[]) aPropertiesSFCT.get(key, new ILcdModel[0], ILcdModel[].class);
      // There are three cases. With models and a codec, the array is replaced by references.
      // Without a codec, the key is removed. With a codec but no models, the property is left
      // unchanged.
      if (models != null && models.length > 0 && aWSCodec != null) {
        List<String> modelReferences = new ArrayList<String>();
        // Use the codec to get the reference corresponding to a particular model.
        for (ILcdModel model : models) {
          // Models the codec cannot reference are skipped silently, and IOExceptions only log a
          // warning. For example, three models, one unencodable and one failing, leave a
          // one-element array.
          if (aWSCodec.canEncodeReference(model)) {
            try {
              modelReferences.add(aWSCodec.encodeReference(model));
            } catch (IOException e) {
              LOGGER.warn("Cannot encode reference to model " + model);
            }
          }
        }
        // Overwrites the model array under the same key with a String array, so after encoding
        // this key holds references instead of models.
        aPropertiesSFCT.putStringArray(key, modelReferences.toArray(new String[modelReferences.size()]));
      } else if (aWSCodec == null) {
        aPropertiesSFCT.remove(key);
      }
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec,
                                   ALcyProperties aPropertiesSFCT) {
      // A missing or empty array leaves the properties untouched; without a codec, the reference
      // strings also stay as they are.
      String[] stringArray = aPropertiesSFCT.getStringArray(key, new String[0]);
      if (stringArray.length > 0) {
        if (aWSCodec != null) {
          List<ILcdModel> models = new ArrayList<ILcdModel>();
          // Use the codec to resolve the model for a certain reference.
          for (String reference : stringArray) {
            try {
              // References that decode to null or throw IOException are logged and dropped, so the
              // restored model array can be shorter than the reference array.
              ILcdModel model = (ILcdModel) aWSCodec.decodeReference(reference);
              if (model != null) {
                models.add(model);
              } else {
                LOGGER.warn("Restored model from reference " + reference + " is null");
              }
            } catch (IOException e) {
              LOGGER.warn("Could not restore model from reference " + reference);
            }
          }
          // Puts the decoded models back under the same key, undoing the String-array form written
          // by convertBeforeEncode.
          aPropertiesSFCT.put(key, models.toArray(new ILcdModel[models.size()]));
        }
      }
    }
  }
}

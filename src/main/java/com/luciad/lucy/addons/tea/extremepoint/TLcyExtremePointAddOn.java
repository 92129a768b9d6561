package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointCodec;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointIcons;
import com.luciad.internal.lucy.format.EmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.TLcdExtremePointFinder;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;

/**
 * Use this add-on to add extreme point support to Lucy.
 */
public class TLcyExtremePointAddOn extends ALcyPanelAndFormatAddOn<Component> {
  /**
   * The package prefix is the full name of the package that this add-on resides in, followed by a dot ".".
   */
  static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.tea.extremepoint.";

  /**
   * Keys are built from this short prefix, so LAYER_PREFIX is "TLcyExtremePointAddOn.layer.tea."
   * and GUI_PREFIX is "TLcyExtremePointAddOn.gui.".
   */
  static final String PREFIX = "TLcyExtremePointAddOn.";
  static final String GUI_PREFIX = PREFIX + "gui.";
  static final String LAYER_PREFIX = PREFIX + "layer.tea.";

  /**
   * The gui list prefix is a concatenation of the GUI prefix and "list.".
   */
  final static String GUI_LIST_PREFIX = GUI_PREFIX + "list.";

  /**
   * The layer list prefix is a concatenation of the LAYER prefix and "list.".
   */
  final static String LAYER_LIST_PREFIX = LAYER_PREFIX + "list.";

  /**
   * The key to access the shape list property of the data.
   */
  public final static String SHAPE_LIST_KEY = ShapeListProperties.getShapeListKey( LAYER_LIST_PREFIX );
  /**
   * The key to access the selected shape.
   */
  public static final String SELECTED_SHAPE_KEY = ShapeListProperties.getSelectedShapeKey( GUI_LIST_PREFIX );

  /**
   * The key to access the extreme point mode.
   */
  public final static String EXTREME_POINT_MODE_KEY = LAYER_PREFIX + "extremePointMode";
  /**
   * Default search mode used when EXTREME_POINT_MODE_KEY has no value.
   */
  public static final TLcdExtremePointFinder.Type EXTREME_POINT_MODE_VALUE_DEFAULT = TLcdExtremePointFinder.Type.HIGHEST_POINTS;

  /**
   * The key to access the requested number of extreme points.
   */
  public final static String EXTREME_POINT_COUNT_KEY = LAYER_PREFIX + "extremePointCount";
  /**
   * Default number of extreme points requested from the finder.
   */
  public static final int EXTREME_POINT_COUNT_VALUE_DEFAULT = 50;

  /**
   * The key to access the quality of the tea calculation.
   */
  public final static String QUALITY_KEY = LAYER_PREFIX + "quality";

  /**
   * The default quality of the tea calculation.
   */
  public static final double QUALITY_VALUE_DEFAULT = 1000.;

  /**
   * The items in combo boxes that allow selection of quality.
   */
  public final static String QUALITY_ITEMS_KEY = GUI_PREFIX + "quality.items";

  /**
   * The default items of the quality combo box.
   */
  public static final double[] QUALITY_ITEMS_VALUE_DEFAULT = TeaSettings.QUALITY_ITEMS_VALUE_DEFAULT;

  /**
   * The descriptions of the items in the combo box that allows selection of quality.
   */
  public static final String QUALITY_DESCRIPTIONS_KEY = GUI_PREFIX + "quality.descriptions";

  /**
   * The default descriptions for the items of the quality combo box.
   */
  public static final String[] QUALITY_DESCRIPTIONS_VALUE_DEFAULT = TeaSettings.QUALITY_DESCRIPTIONS_VALUE_DEFAULT;

  /**
   * The key to access the minimum value separation.
   */
  public final static String SEPARATION_HEIGHT_KEY = LAYER_PREFIX + "separationHeight";

  /**
   * The default value for the value separation.
   */
  public final static double SEPARATION_HEIGHT_VALUE_DEFAULT = 200.0;

  /**
   * The key to access the minimum distance separation.
   */
  public final static String SEPARATION_DISTANCE_KEY = LAYER_PREFIX + "separationDistance";

  /**
   * The default value for the separation distance.
   */
  public final static double SEPARATION_DISTANCE_VALUE_DEFAULT = 5000;

  /**
   * The key that is used to refer to a linked layer.
   */
  public static final String LINKED_LAYER_KEY = GUI_PREFIX + "linkedLayer";
  /**
   * By default no layer is linked.
   */
  public static final ILcdGXYLayer LINKED_LAYER_VALUE_DEFAULT = null;

  /**
   * The key that is used to refer to a preference auto update.
   */
  public static final String AUTO_UPDATE_KEY = LAYER_PREFIX + "autoUpdate";
  /**
   * By default results are not recalculated automatically.
   */
  public static final boolean AUTO_UPDATE_VALUE_DEFAULT = false;

  private TLcyExtremePointBackEnd extremePointBackEnd;


  public TLcyExtremePointAddOn() {
    super( PACKAGE_PREFIX, PREFIX );
  }


  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // The license check runs before anything is plugged in, so a missing TEA option stops plugInto
    // before any state is created.
    TLinAddOnLicenseUtil.checkLicenseOptions(
        new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA}
    );
    // Referencing a terrain class makes the terrain module check happen before the add-on plugs
    // in.
    requireTerrainModule();
    super.plugInto( aLucyEnv );

    // icon
    ExtremePointIcons.setTriangleIcon( TLcyExtremePointAddOn.this.getPreferences().getString( "TLcyExtremePointAddOn.extremeMinimumIcon", null) );
    // Icon paths are read after super.plugInto because the preferences only exist once the
    // preferences tool has been created; a missing key passes null to the icon setter.
    ExtremePointIcons.setPointIcon( TLcyExtremePointAddOn.this.getPreferences().getString( "TLcyExtremePointAddOn.extremeMaximumIcon", null) );
    ExtremePointIcons.setCompositeIcon( TLcyExtremePointAddOn.this.getPreferences().getString( "TLcyExtremePointAddOn.layerIcon", null) );

    // initialize the back-end
    extremePointBackEnd = createExtremePointBackEnd();

  }

  /**
   * Only the class reference matters here; the returned name is discarded.
   */
  private void requireTerrainModule() {
    // reference terrain lucy extension classes to trigger feature check
    ALcdTerrainElevationProvider.class.getName();
  }

  /**
   * No extra cleanup is done here; the back-end created in plugInto stays referenced after
   * unplugging.
   */
  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    super.unplugFrom( aLucyEnv );
  }

  /**
   * Runs at the end of plugInto, so getLucyEnv() already returns the plugged-in environment.
   */
  protected TLcyExtremePointBackEnd createExtremePointBackEnd() {
    return new TLcyExtremePointBackEnd( TLcyExtremePointAddOn.this.getLucyEnv() );
  }

  /**
   * Returns the back-end of the extreme point add-on.
   *
   * @return the back-end of the extreme point add-on
   */
  public TLcyExtremePointBackEnd getExtremePointBackEnd() {
    // Returns null until plugInto has completed.
    return extremePointBackEnd;
  }

  @Override
  protected ALcyGUIFactory<Component> createGUIFactory() {
    return super.createGUIFactory();
  }

  @Override
  ALcyGUIFactory<Component> createDefaultGUIFactory() {
    return new TLcyExtremePointGUIFactory( getLucyEnv() );
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new ExtremePointFormat(
        getLucyEnv(),
        PACKAGE_PREFIX,
        PREFIX,
        LAYER_PREFIX,
        getPreferencesTool(),
        this,
        getPropertyCodec()
    );
  }

  @Override
  public final ALcyFormat createFormatWrapper( ALcyFormat aBaseFormat ) {
    // The base format is wrapped as a mutable file format first, then optionally embedded in the
    // workspace, and finally wrapped by the TEA format utility; the order determines which wrapper
    // sits outermost.
    ALcyFormat format = new TLcyMutableFileFormatWrapper( aBaseFormat, false, false );

    // Optionally embed the data in the workspace, depending on the preferences.
    EmbedInWorkspaceFormatWrapper embed_format = new EmbedInWorkspaceFormatWrapper( format );
    // The key is getShortPrefix() + "saveDataInWorkspace", which here is
    // "TLcyExtremePointAddOn.saveDataInWorkspace"; it defaults to false, so data is not embedded
    // unless configured.
    embed_format.setEmbedInWorkspace( getPreferences().getBoolean( getShortPrefix() + "saveDataInWorkspace", false ) );
    return StyledFormatBase.wrapFormat( embed_format, false );
  }

  /**
   * Create the application pane tool to be used with this add-on.
   *
   * @return the application tool to be used with this add-on
   */
  @Override
  protected ALcyApplicationPaneTool createApplicationPaneTool() {
    return new ExtremePointApplicationPaneTool( getPreferencesTool(), PACKAGE_PREFIX, PREFIX, this );
  }

  @Override
  WorkspacePropertyConverter createPropertyCodec() {
    // The codec is given the list prefix, linked-layer key and mode key so it can convert those
    // workspace properties.
    return new ExtremePointCodec( LAYER_LIST_PREFIX, LINKED_LAYER_KEY, EXTREME_POINT_MODE_KEY );
  }
}

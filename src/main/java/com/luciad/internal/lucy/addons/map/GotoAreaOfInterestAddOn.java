/*
 * Static helpers that manage areas of interest for map components. They read indexed area entries
 * from configuration into a model and attach a filter, selection listener and model listener to
 * the area layer. They put one menu item per area plus show-all, fit and new-area entries in the
 * map's menu bar, and write areas and menu placement back to properties. installMenuItems fixes
 * the call order: the filter must be installed before the menu methods run, because those methods
 * look the filter up and dereference it. The model listener keeps menu items in step as areas are
 * added, removed or renamed.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.action.FitAoiToLayerAction;
import com.luciad.internal.lucy.map.action.FitAoiToViewAction;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.MenuItemPropertiesWriter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.ALcyCompositeFilter;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.lucy.util.TLcyModelObjectFilter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.text.TLcdScaleFormat;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

public class GotoAreaOfInterestAddOn {

  /**
   * Key segment for the action entries, such as aPrefix +
   * "TLcyGotoAreaOfInterestAddOn.showAllActiveSettable". It also starts the per-map base prefix
   * built in updateMenuBarProperties.
   */
  public static final String PREFIX = "TLcyGotoAreaOfInterestAddOn"; //NOI18N
  // Property Keys
  private static final String AREA_KEY_PREFIX = "goto_area.area_"; //NOI18N
  /**
   * Joins an indexed area prefix to its field key, so area 1's longitude is read from
   * "goto_area.area_1.lon".
   */
  private static final String SEPARATOR = "."; //NOI18N
  private static final String LON_KEY = "lon"; //NOI18N
  private static final String LAT_KEY = "lat"; //NOI18N
  private static final String WIDTH_KEY = "width"; //NOI18N
  private static final String HEIGHT_KEY = "height"; //NOI18N
  private static final String NAME_KEY = "name"; //NOI18N
  private static final String DESCRIPTION_KEY = "description"; //NOI18N
  private static final String SCALE_KEY = "scale"; //NOI18N
  private static final String FIT_TO_VIEW_ACTION_KEY = "fitAreaOfInterestToViewAction"; //NOI18N
  private static final String FIT_TO_LAYER_ACTION_KEY = "fitAreaOfInterestToGXYLayerAction"; //NOI18N
  private static final String SHOW_ALL_ACTIVE_SETTABLE_KEY = "showAllActiveSettable"; //NOI18N
  private static final String NEW_AREA_ACTION_KEY = "newAreaOfInterestAction"; //NOI18N
  private static final String MAP_KEY = "map"; //NOI18N
  private static final String NEW_AREA_MENU_ITEM_KEY = "newArea.menuBar.item";
  private static final String NEW_AREA_MENU_GROUPS_KEY = "newArea.menuBar.groups";
  private static final String NEW_MENU_ITEM_KEY = "new.menuBar.item"; //NOI18N
  private static final String NEW_MENU_GROUPS_KEY = "new.menuBar.groups"; //NOI18N
  private static final String MENU_BAR_KEY = "menuBar"; //NOI18N
  private static final String NEW = "new"; //NOI18N

  /**
   * Translated once, when the class is initialised. Used as the sub menu path for the show-all,
   * new-area, fit-to-view and fit-to-layer entries.
   */
  private static final String[] SUB_MENU_NAMES = new String[]{
          TLcyLang.getString("Map"),
          TLcyLang.getString("Area of Interest")
  };

  /**
   * Should not be instantiated
   */
  private GotoAreaOfInterestAddOn() {
  }

  /**
   * Returns the model-object filter only when the layer's filter is a composite holding exactly
   * one of them. Otherwise it returns null: when the filter is not composite, holds none, or holds
   * several. Example: filters [A, M, B] give count 1 and index 1, so M is returned; [M, M] gives
   * count 2 and null.
   */
  private static TLcyModelObjectFilter findModelObjectFilter(TLcyAreaOfInterestLayer aLayer) {
    ILcdFilter layer_filter = aLayer.getFilter();
    if (layer_filter instanceof ALcyCompositeFilter) {
      ALcyCompositeFilter composite_filter = (ALcyCompositeFilter) layer_filter;
      int count = 0;
      int index = 0;
      for (int filter_index = 0; filter_index < composite_filter.getFilterCount(); ++filter_index) {
        ILcdFilter filter = composite_filter.getFilter(filter_index);
        if (filter instanceof TLcyModelObjectFilter) {
          count += 1;
          // Keeps the last matching position; it is only used when exactly one match was found.
          index = filter_index;
        }
      }
      if (count == 1) {
        return (TLcyModelObjectFilter) composite_filter.getFilter(index);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Loads the areas of interest from the configuration.
   *
   * @param aModel         the model to which the areas are added.
   * @param aConfiguration the configuration containing the areas, "goto_area.area_1.lon", "goto_area.area_1.lat", ...
   * @param aLucyEnv       the <code>ILcyLucyEnv</code>
   */
  public static void loadAreasOfInterest(ILcdModel aModel, ALcyProperties aConfiguration, ILcyLucyEnv aLucyEnv) {
    //lock the model while loading
    try (TLcdLockUtil.Lock unlocker = TLcdLockUtil.writeLock(aModel)) {
      // clear model
      aModel.removeAllElements(1);

      // The factory reads the environment's default scale format once and reuses it for every area
      // in this load.
      AreaOfInterestFactory factory = new AreaOfInterestFactory(aLucyEnv);

      // Indices are tried from 1 upward, and the loop stops at the first index with no lon key.
      // Entries 1, 2 and 4 therefore load only 1 and 2. An entry skipped because insert is off
      // does not stop the loop.
      for (int index = 0; isAreaOfInterestDefined(aConfiguration, AREA_KEY_PREFIX + (index + 1) + SEPARATOR); index++) {
        String property_key = AREA_KEY_PREFIX + (index + 1) + SEPARATOR;
        // Only entries whose insert flag is not false become model elements.
        if (isInsertEnabled(aConfiguration, property_key)) {
          AreaOfInterest area_of_interest = factory.createAreaOfInterest(aConfiguration, property_key);
          aModel.addElement(area_of_interest, 1);
        }
      }
    }
    // Model changes collected while the write lock was held are fired here, after the try block
    // has released the lock.
    aModel.fireCollectedModelChanges();
  }

  /**
   * Only the lon key marks an entry as present; lat, width and height are first checked when the
   * factory parses them.
   */
  private static boolean isAreaOfInterestDefined(ALcyProperties aConfiguration, String aPropertyKey) {
    return aConfiguration.getString(aPropertyKey + LON_KEY, null) != null;
  }

  /**
   * The insert flag defaults to true, so an entry is left out only when it explicitly says false.
   */
  private static boolean isInsertEnabled(ALcyProperties aConfiguration, String aPropertyKey) {
    return aConfiguration.getBoolean(aPropertyKey + "insert", true);
  }


  /**
   * Installs the area of interest menu items and actions in the menu bar of the given map component.
   *
   * @param aConfiguration the configuration with additional info on the areas of interest
   */
  public static void installMenuItems(ILcyMapComponent aMapComponent, ALcyProperties aConfiguration, ILcyLucyEnv aLucyEnv, String aPrefix) {
    // A map component without a menu bar gets nothing, not even the filter or the listeners.
    if (!aMapComponent.isMenuBarCapable()) {
      return;
    }
    // Must run first: it installs the model-object filter that the following calls fetch through
    // findModelObjectFilter and dereference. Unless the layer already carries such a filter,
    // calling them earlier would fail with a NullPointerException.
    installSelectionListener(aMapComponent, aConfiguration, aLucyEnv);
    addAreaOfInterestMenus(aMapComponent, aPrefix, aConfiguration, aLucyEnv);
    addShowAllAction(aMapComponent, aConfiguration, aPrefix, aLucyEnv);
    addFitToViewAction(aMapComponent, aConfiguration, aPrefix, aLucyEnv);
    addFitToLayerAction(aMapComponent, aConfiguration, aPrefix, aLucyEnv);
    addNewAreaOfInterestAction(aMapComponent, aConfiguration, aPrefix, aLucyEnv);
  }


  /**
   * Installs the model-object filter and a model listener that keeps the menu items updated. It
   * also adds a selection listener: the first element the event reports as selected becomes the
   * active area, and the layer is repainted. Model elements are cast to ILcd2DEditableBounds for
   * this.
   */
  public static void installSelectionListener(ILcyMapComponent aMapComponent, final ALcyProperties aConfiguration, final ILcyLucyEnv aLucyEnv) {
    final TLcyAreaOfInterestLayer area_of_interest_layer = aMapComponent.getAreaOfInterestLayer();
    ILcdModel model = area_of_interest_layer.getModel();
    installFilter(aLucyEnv, area_of_interest_layer, aMapComponent.getMainGXYView());
    model.addModelListener(new AreaOfInterestModelListener(aMapComponent, aConfiguration, aLucyEnv));
    area_of_interest_layer.addSelectionListener(new ILcdSelectionListener() {
      @Override
      public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
        Enumeration enumeration = aEvent.elements();
        while (enumeration.hasMoreElements()) {
          Object element = enumeration.nextElement();

          if (aEvent.retrieveChange(element)) {
            area_of_interest_layer.setActiveAreaOfInterest((ILcd2DEditableBounds) element);
            aMapComponent.getMainGXYView().invalidateGXYLayer(area_of_interest_layer, true, this, "Active AOI changed through view selection");
            // Only one element can become active, so the scan stops at the first selected one.
            break;
          }
        }
      }
    });
  }

  /**
   * Reuses the layer's existing single model-object filter when there is one. Otherwise it creates
   * a filter over the layer's model and wraps it in a new AND composite, which replaces whatever
   * filter the layer had. The model must be integer indexed or an IllegalArgumentException is
   * thrown. Only a newly created filter gets the listener that repaints the layer when the filter
   * changes.
   */
  public static TLcyModelObjectFilter installFilter(ILcyLucyEnv aLucyEnv, TLcyAreaOfInterestLayer aAreaOfInterestLayer, ILcdGXYView aView) {
    ILcdModel model = aAreaOfInterestLayer.getModel();
    TLcyModelObjectFilter filter = findModelObjectFilter(aAreaOfInterestLayer);
    if (filter == null) {
      if (!(model instanceof ILcdIntegerIndexedModel)) {
        throw new IllegalArgumentException("Layer model is not an integer indexed model");
      }
      filter = new TLcyModelObjectFilter((ILcdIntegerIndexedModel) model);
      filter.addChangeListener(new FilterChangeListener(aView, aAreaOfInterestLayer));
      TLcyCompositeAndFilter and_filter = new TLcyCompositeAndFilter();
      and_filter.addFilter(filter);
      aAreaOfInterestLayer.setFilter(and_filter);
    }
    return filter;
  }


  /**
   * Adds one menu item per model element, in model order, casting each element to AreaOfInterest.
   * Element k uses the key prefix aPrefix + "goto_area.area_" + (k + 1), with no trailing
   * separator. For example, aPrefix "P." and k = 0 give "P.goto_area.area_1".
   */
  public static void addAreaOfInterestMenus(ILcyMapComponent aMapComponent, String aPrefix, ALcyProperties aConfiguration, ILcyLucyEnv aLucyEnv) {

    ILcdIntegerIndexedModel aoi_model = (ILcdIntegerIndexedModel) aMapComponent.getAreaOfInterestLayer().getModel();
    TLcyModelObjectFilter filter = findModelObjectFilter(aMapComponent.getAreaOfInterestLayer());
    filter.accept(new Object());
    int model_size = aoi_model.size();
    for (int aoi_index = 0; aoi_index < model_size; ++aoi_index) {
      addAreaOfInterestMenu((AreaOfInterest) aoi_model.elementAt(aoi_index), filter, aMapComponent, aPrefix + AREA_KEY_PREFIX + (aoi_index + 1), aConfiguration, aLucyEnv);
    }
  }

  /**
   * Creates the show-all settable in the inactive state, then places it in the bars configured
   * under aPrefix + "TLcyGotoAreaOfInterestAddOn.showAllActiveSettable", with SUB_MENU_NAMES as
   * the sub menu path.
   */
  public static void addShowAllAction(ILcyMapComponent aMapComponent, ALcyProperties aConfiguration, String aPrefix, ILcyLucyEnv aLucyEnv) {
    TLcyAreaOfInterestLayer aoi_layer = aMapComponent.getAreaOfInterestLayer();
    TLcyModelObjectFilter filter = findModelObjectFilter(aoi_layer);
    filter.accept(new Object());
    ShowAllActiveSettable show_all_active_settable = new ShowAllActiveSettable(aoi_layer, aMapComponent.getMainGXYView(), filter);
    show_all_active_settable.setActive(false);
    ActionBarConfigs.insertActiveSettableInConfiguredBarsWithSubMenus(show_all_active_settable, aConfiguration,
                                                                   aPrefix + PREFIX + SEPARATOR + SHOW_ALL_ACTIVE_SETTABLE_KEY,
                                                                   ".menuBar.", SUB_MENU_NAMES,
                                                                   aMapComponent.getMenuBar(),
                                                                   aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Inserts the new-area action with undo support, then reads back the menus and groups where its
   * wrapper ended up. From these it derives the menu path and groups to store on the action, which
   * the configuration can override.
   */
  public static void addNewAreaOfInterestAction(final ILcyMapComponent aMapComponent, final ALcyProperties aConfiguration, String aPrefix, ILcyLucyEnv aLucyEnv) {
    TLcyModelObjectFilter filter = findModelObjectFilter(aMapComponent.getAreaOfInterestLayer());
    filter.accept(new Object());
    NewAreaOfInterestAction new_action = new NewAreaOfInterestAction(aMapComponent.getMainGXYView(), filter, aMapComponent);
    new_action.addUndoableListener(aLucyEnv.getUndoManager());
    ActionBarConfigs.insertActionInConfiguredBarsWithSubMenus(new_action, aConfiguration,
                                                           aPrefix + PREFIX + SEPARATOR + NEW_AREA_ACTION_KEY,
                                                           ".menuBar.", SUB_MENU_NAMES,
                                                           aMapComponent.getMenuBar(),
                                                           aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager());

    // Placement is read from the wrapper because that is the object the menu bar actually holds.
    ILcdAction wrapper = ActionBarConfigs.findWrapperAction(new_action, aMapComponent.getMenuBar());
    String[] default_menus = aMapComponent.getMenuBar().retrieveMenus(wrapper);
    TLcyGroupDescriptor[] default_groups = aMapComponent.getMenuBar().retrieveMenuGroupDescriptors(wrapper);

    // When the wrapper has no menus or no groups, the action gets no stored path or groups.
    if (default_menus != null && default_groups != null) {
      // Appends a "{0}" level to the default path. For example, ["Map", "Area of Interest"]
      // becomes ["Map", "Area of Interest", "{0}"].
      String[] menus_with_item = new String[default_menus.length + 1];
      System.arraycopy(default_menus, 0, menus_with_item, 0, default_menus.length);
      // The last sub menu is a placeholder
      menus_with_item[menus_with_item.length - 1] = "{0}";

      // One entry per sub menu group, plus a final entry for the group of the item itself, so n
      // groups give n + 1 strings.
      String[] groups_stringlist = new String[default_groups.length + 1];
      for (int group_index = 0; group_index < default_groups.length; group_index++) {
        TLcyGroupDescriptor group = default_groups[group_index];
        groups_stringlist[group_index] = group.toString();
      }
      groups_stringlist[groups_stringlist.length - 1] = aMapComponent.getMenuBar().retrieveGroupDescriptor(wrapper).toString();

      // Configured values under aPrefix + "goto_area.area_new.menuBar.item" and "...groups" take
      // precedence over the derived defaults. updateMenuBarProperties writes these same keys back.
      new_action.putValue(NEW_AREA_MENU_ITEM_KEY, aConfiguration.getStringArray(aPrefix + AREA_KEY_PREFIX + NEW_MENU_ITEM_KEY, menus_with_item));
      new_action.putValue(NEW_AREA_MENU_GROUPS_KEY, aConfiguration.getStringArray(aPrefix + AREA_KEY_PREFIX + NEW_MENU_GROUPS_KEY, groups_stringlist));
    }
  }

  /**
   * Builds the fit-to-view action for the main view and the area layer, without an icon and with
   * undo support. It is placed under the key ending in "fitAreaOfInterestToViewAction".
   */
  public static void addFitToViewAction(ILcyMapComponent aMapComponent, ALcyProperties aConfiguration, String aPrefix, ILcyLucyEnv aLucyEnv) {
    FitAoiToViewAction fit_action = new FitAoiToViewAction();
    fit_action.setGXYView(aMapComponent.getMainGXYView());
    fit_action.setAreaOfInterestLayer(aMapComponent.getAreaOfInterestLayer());
    fit_action.setIcon(null);
    fit_action.addUndoableListener(aLucyEnv.getUndoManager());
    ActionBarConfigs.insertActionInConfiguredBarsWithSubMenus(fit_action, aConfiguration,
                                                           aPrefix + PREFIX + SEPARATOR + FIT_TO_VIEW_ACTION_KEY,
                                                           ".menuBar.", SUB_MENU_NAMES,
                                                           aMapComponent.getMenuBar(),
                                                           aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Builds the fit-to-layer action for the map component with undo support. It is placed under the
   * key ending in "fitAreaOfInterestToGXYLayerAction".
   */
  public static void addFitToLayerAction(ILcyMapComponent aMapComponent, ALcyProperties aConfiguration, String aPrefix, ILcyLucyEnv aLucyEnv) {
    FitAoiToLayerAction action = new FitAoiToLayerAction(aMapComponent);
    action.addUndoableListener(aLucyEnv.getUndoManager());
    ActionBarConfigs.insertActionInConfiguredBarsWithSubMenus(action, aConfiguration,
                                                           aPrefix + PREFIX + SEPARATOR + FIT_TO_LAYER_ACTION_KEY,
                                                           ".menuBar.", SUB_MENU_NAMES,
                                                           aMapComponent.getMenuBar(),
                                                           aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Creates the menu item of one area and sets its name from a MessageFormat pattern. It registers
   * the item and pattern so the model listener can rename or remove the item later. The flag is
   * read from aPrefix + "scaleAtCenterOfMap" and defaults to true.
   */
  public static void addAreaOfInterestMenu(final AreaOfInterest aAreaOfInterest, final TLcyModelObjectFilter aFilter, ILcyMapComponent aMapComponent, final String aPrefix, final ALcyProperties aConfiguration, ILcyLucyEnv aLucyEnv) {
    String[] sub_menus = new String[]{
            TLcyLang.getString("Map"),
            TLcyLang.getString("Area of Interest")
    };

    boolean scaleAtCenterOfView = aConfiguration.getBoolean(aPrefix + "scaleAtCenterOfMap", true);
    AreaOfInterestActiveSettable active_settable = new AreaOfInterestActiveSettable(aMapComponent.getAreaOfInterestLayer(), aMapComponent.getMainGXYView(), aAreaOfInterest, aFilter, aLucyEnv, scaleAtCenterOfView);
    // Fitting and filter updates stay off while the item is inserted and are switched back on
    // right after. Any state change the insertion makes therefore happens with both off.
    active_settable.setFitEnabled(false);
    active_settable.setFilterUpdateEnabled(false);

    ActionBarConfigs.insertActiveSettableInConfiguredBarsDeactivate(active_settable, aConfiguration, aPrefix, ".menuBar.", sub_menus, false,
                                                                 aMapComponent.getMenuBar(),
                                                                 aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager());
    active_settable.setFitEnabled(true);
    active_settable.setFilterUpdateEnabled(true);

    // Finds the right active settable given a potential wrapper
    Collection wrappers = ActionBarConfigs.findActiveSettableWrappers(active_settable, aConfiguration, aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager());
    // At most one wrapper is allowed. With exactly one, its Name is used as the pattern; with
    // none, the settable's own Name is used.
    if (wrappers.size() > 1) {
      throw new IllegalArgumentException("Area of interest cannot be configured to be in other action bars than the regular menuBar");
    }
    ILcyActiveSettable wrapper = active_settable;
    if (wrappers.size() == 1) {
      wrapper = (ILcyActiveSettable) wrappers.iterator().next();
    }

    //Prepare a formatter for dynamic naming of the menu entries
    MessageFormat message_format = new MessageFormat((String) wrapper.getValue("Name"));
    Object[] name_object_array = new Object[]{
            aAreaOfInterest.getFeature(0)
    };
    active_settable.putValue("Name", message_format.format(name_object_array));
    active_settable.putValue("messageFormat", message_format);
    // Registration lets the model listener find this item and its pattern again from the area
    // alone.
    AreaOfInterestMenuItems.register(aAreaOfInterest, active_settable, message_format);
  }

  /**
   * Builds a vector model with the area descriptor and a geodetic reference. It holds one area
   * from lon -20, lat -20, 40 wide and 40 high, so it spans -20 to 20 on both axes. Feature 0 is
   * the name, 1 the description and 2 the scale; the scale is null, meaning no scale is set.
   */
  public static ILcdModel createDefaultModel() {
    TLcdVectorModel model = new TLcdVectorModel();
    initModelDescriptor(model);
    AreaOfInterest default_aoi = new AreaOfInterest(-20.0, -20.0, 40.0, 40.0);
    default_aoi.setFeature(0, TLcyLang.getString("Area of Interest"));
    default_aoi.setFeature(1, TLcyLang.getString("Default Area of Interest"));
    default_aoi.setFeature(2, null);
    model.addElement(default_aoi, 2);
    return model;
  }

  /**
   * Areas in this model are expressed in longitude and latitude.
   */
  public static void initModelDescriptor(TLcdVectorModel aModel) {
    aModel.setModelDescriptor(new AreaOfInterestModelDescriptor());
    aModel.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
  }

  /**
   * Describes the area model: type name "AreaOfInterest", feature names and types from
   * AreaOfInterest, and the data model AreaOfInterest.DATA_MODEL. Element types are that data
   * model's declared types; getModelTypes returns null.
   */
  public static class AreaOfInterestModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor {
    public AreaOfInterestModelDescriptor() {
      super(
              "", // NOI18N
              "AreaOfInterest", // NOI18N
              TLcyAreaOfInterestLayer.MODEL_DISPLAY_NAME,
              AreaOfInterest.FEATURE_NAMES,
              AreaOfInterest.FEATURE_TYPES);
    }

    @Override
    public TLcdDataModel getDataModel() {
      return AreaOfInterest.DATA_MODEL;
    }

    @Override
    public Set<TLcdDataType> getModelElementTypes() {
      return getDataModel().getDeclaredTypes();
    }

    @Override
    public Set<TLcdDataType> getModelTypes() {
      return null;
    }
  }

  /**
   * Writes one area under "goto_area.area_" + aIndex + "." with no outer prefix. aIndex is used as
   * given, so callers pass 1-based numbers to match the loader. Name and description are cast to
   * String, and the scale feature to Number.
   */
  public static void storeAreaOfInterest(AreaOfInterest aAreaOfInterest, int aIndex, ALcyProperties aProperties) {
    String indexed_prefix = AREA_KEY_PREFIX + aIndex;
    aProperties.putString(indexed_prefix + SEPARATOR + NAME_KEY, (String) aAreaOfInterest.getFeature(0));
    aProperties.putString(indexed_prefix + SEPARATOR + DESCRIPTION_KEY, (String) aAreaOfInterest.getFeature(1));
    Object scale_feature = aAreaOfInterest.getFeature(2);
    // The scale key is written only when the area has a scale. It is formatted by a scale format
    // built from the locale's number format with '/' as separator.
    if (scale_feature != null) {
      TLcdScaleFormat scaleFormat = new TLcdScaleFormat(NumberFormat.getNumberInstance(), '/');
      String scale = scaleFormat.format(((Number) scale_feature).doubleValue());
      aProperties.putString(indexed_prefix + SEPARATOR + SCALE_KEY, scale);
    }
    // Coordinates and sizes are written with String.valueOf, which Double.parseDouble in the
    // factory reads back.
    aProperties.putString(indexed_prefix + SEPARATOR + LON_KEY, String.valueOf(aAreaOfInterest.getLocation().getX()));
    aProperties.putString(indexed_prefix + SEPARATOR + LAT_KEY, String.valueOf(aAreaOfInterest.getLocation().getY()));
    aProperties.putString(indexed_prefix + SEPARATOR + WIDTH_KEY, String.valueOf(aAreaOfInterest.getWidth()));
    aProperties.putString(indexed_prefix + SEPARATOR + HEIGHT_KEY, String.valueOf(aAreaOfInterest.getHeight()));
  }

  /**
   * Writes the current menu placement under the base prefix "TLcyGotoAreaOfInterestAddOn.map" +
   * index + ".", for example "TLcyGotoAreaOfInterestAddOn.map0." for map 0. Each area is written
   * at its current model position plus one, so the entries are renumbered to the model order. The
   * show-all, fit-to-view and new-area entries follow, and items not found in the menu bar are
   * skipped.
   */
  public static void updateMenuBarProperties(ILcdIntegerIndexedModel aModel,
                                             ALcyProperties aConfiguration,
                                             ILcyMapComponent aMapComponent,
                                             int aMapComponentIndex) {
    ILcyMenuBar menu_bar = aMapComponent.getMenuBar();
    String base_prefix = PREFIX + "." + MAP_KEY + aMapComponentIndex + ".";

    for (int model_index = 0; model_index < aModel.size(); model_index++) {
      ILcyActiveSettable menu_item = findActiveSettableFor(menu_bar, aModel.elementAt(model_index));
      if (menu_item != null) {
        // Properties are written for the wrapper, since that is what the menu bar holds.
        menu_item = ActionBarConfigs.findWrapperActiveSettable(menu_item, menu_bar);
        MenuItemPropertiesWriter.writeMenuItemProperties(menu_bar, menu_item, aConfiguration, base_prefix + AREA_KEY_PREFIX + (model_index + 1) + SEPARATOR);
      }
    }

    ILcyActiveSettable show_all_as = findShowAllAction(menu_bar);
    String prefix = base_prefix + PREFIX + SEPARATOR;
    if (show_all_as != null) {
      show_all_as = ActionBarConfigs.findWrapperActiveSettable(show_all_as, menu_bar);
      MenuItemPropertiesWriter.writeMenuItemProperties(menu_bar, show_all_as, aConfiguration, prefix + SHOW_ALL_ACTIVE_SETTABLE_KEY + SEPARATOR);
    }
    ILcdAction fit_to_view_as = findFitToViewAction(menu_bar);
    if (fit_to_view_as != null) {
      fit_to_view_as = ActionBarConfigs.findWrapperAction(fit_to_view_as, menu_bar);
      MenuItemPropertiesWriter.writeActionProperties(menu_bar, fit_to_view_as, aConfiguration, prefix + FIT_TO_VIEW_ACTION_KEY + SEPARATOR);
    }

    ILcdAction new_action = findNewAreaOfInterestAction(menu_bar);
    if (new_action != null) {
      new_action = ActionBarConfigs.findWrapperAction(new_action, menu_bar);
      MenuItemPropertiesWriter.writeActionProperties(menu_bar, new_action, aConfiguration, prefix + NEW_AREA_ACTION_KEY + SEPARATOR);
      // The menu and group arrays stored on the new-area action are copied to the keys that
      // addNewAreaOfInterestAction reads back.
      String[] menu_stringlist = (String[]) new_action.getValue(NEW_AREA_MENU_ITEM_KEY);
      String[] group_stringlist = (String[]) new_action.getValue(NEW_AREA_MENU_GROUPS_KEY);
      aConfiguration.putStringArray(base_prefix + AREA_KEY_PREFIX + NEW_MENU_ITEM_KEY, menu_stringlist);
      aConfiguration.putStringArray(base_prefix + AREA_KEY_PREFIX + NEW_MENU_GROUPS_KEY, group_stringlist);
    }
  }

  /**
   * Looks up the new-area action in the menu bar by its class.
   */
  private static NewAreaOfInterestAction findNewAreaOfInterestAction(ILcyMenuBar aMenuBar) {
    return ActionBarConfigs.findActionItem(NewAreaOfInterestAction.class, aMenuBar);
  }

  /**
   * Looks up the show-all settable in the menu bar by its class.
   */
  private static ShowAllActiveSettable findShowAllAction(ILcyMenuBar aMenuBar) {
    return ActionBarConfigs.findActionItem(ShowAllActiveSettable.class, aMenuBar);
  }

  /**
   * Looks up the fit-to-view action in the menu bar by its class.
   */
  private static FitAoiToViewAction findFitToViewAction(ILcyMenuBar aMenuBar) {
    return ActionBarConfigs.findActionItem(FitAoiToViewAction.class, aMenuBar);
  }

  /**
   * Finds the area menu item whose area is the same object as the given one, comparing references.
   * It returns null when nothing matches or the menu bar has no items, because the loop body then
   * never runs.
   */
  private static ILcyActiveSettable findActiveSettableFor(ILcyMenuBar aMenuBar, Object aAreaOfInterest) {
    int item_count = aMenuBar.getActionBarItemCount();
    for (int item_index = 0; item_index < item_count; ++item_index) {
      Collection actions = ActionBarConfigs.findActionItems(AreaOfInterestActiveSettable.class, aMenuBar);
      Iterator items = actions.iterator();
      while (items.hasNext()) {
        AreaOfInterestActiveSettable as = (AreaOfInterestActiveSettable) items.next();
        if (as.getAreaOfInterest() == aAreaOfInterest) {
          return as;
        }
      }
    }
    return null;
  }

  /**
   * Reacts to area model changes for one map component. The component is handed to
   * modelChangedImpl by the weak listener base class instead of being held in a field here. The
   * configuration and environment are kept so menu items for new areas can be built.
   */
  private static class AreaOfInterestModelListener extends ALcdWeakModelListener<ILcyMapComponent> {
    private ILcdModel model;
    private final ALcyProperties configuration;
    private final ILcyLucyEnv fLucyEnv;

    public AreaOfInterestModelListener(ILcyMapComponent aMapComponent, ALcyProperties aConfiguration, ILcyLucyEnv aLucyEnv) {
      super(aMapComponent);
      this.configuration = aConfiguration;
      this.fLucyEnv = aLucyEnv;
      this.model = aMapComponent.getAreaOfInterestLayer().getModel();
    }

    @Override
    protected void modelChangedImpl(final ILcyMapComponent aMapComponent, TLcdModelChangedEvent aEvent) {
      // Each element in the event is handled on its own; elements that are not areas are ignored.
      for (Enumeration event_elements = aEvent.elements(); event_elements.hasMoreElements(); ) {
        Object aoi = event_elements.nextElement();

        if (aoi instanceof AreaOfInterest) {
          final AreaOfInterest current_aoi = (AreaOfInterest) aoi;
          // Looked up before the switch; it is null for an area that has no registered menu item
          // yet.
          ILcyActiveSettable active_settable = AreaOfInterestMenuItems.getMenuItem(current_aoi);

          switch (aEvent.retrieveChange(current_aoi)) {
            case 2:
              // A new area's item uses the prefix "goto_area.area_new" with no map prefix, so its
              // configuration keys are the same for every map.
              addAreaOfInterestMenu(
                      current_aoi,
                      findModelObjectFilter(aMapComponent.getAreaOfInterestLayer()),
                      aMapComponent,
                      AREA_KEY_PREFIX + NEW,
                      configuration, fLucyEnv);
              break;
            case 3:
              // If the active area of interest was removed, the first remaining one becomes active
              if (aMapComponent.getAreaOfInterestLayer().getActiveAreaOfInterest() == current_aoi) {
                if (aMapComponent.getAreaOfInterestLayer().getModel().elements().hasMoreElements()) {
                  // The new active area is chosen later on the AWT thread. It is element 0 as the
                  // model stands when the task runs; only the check that the model is not empty
                  // happens now.
                  TLcdAWTUtil.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                      Object first_model_object = ((ILcdIntegerIndexedModel) aMapComponent.getAreaOfInterestLayer().getModel()).elementAt(0);
                      aMapComponent.getAreaOfInterestLayer().setActiveAreaOfInterest((ILcd2DEditableBounds) first_model_object);
                      TLcyModelObjectFilter filter = findModelObjectFilter(aMapComponent.getAreaOfInterestLayer());
                      // The filter is told to accept the new active area.
                      filter.changeFilter(first_model_object, true);
                      aMapComponent.getMainGXYView().invalidateGXYLayer(aMapComponent.getAreaOfInterestLayer(), true, this, "Active AOI was removed");
                    }
                  });
                }
              }
              // The removed area's menu item is taken out of the menu bar.
              if (active_settable != null) {
                updateMenuItem(active_settable, aMapComponent);
              }
              break;
            case 1:
              if (active_settable != null) {
                // Rebuilds the name from the area's current name feature with the pattern
                // registered when the item was made.
                MessageFormat format = AreaOfInterestMenuItems.getFormat(current_aoi);
                setMenuItemName(active_settable, format.format(new Object[]{
                        current_aoi.getFeature(0)
                }));
              }
              break;
          }
        }
      }
    }

    /**
     * Removes the item from the menu bar with the call that matches its type; ILcdAction is
     * checked first. Items of neither type are left alone.
     */
    private void updateMenuItem(Object aMenuItem, ILcyMapComponent aMapComponent) {
      if (aMenuItem instanceof ILcdAction) {
        ILcdAction action = (ILcdAction) aMenuItem;
        ActionBarConfigs.removeActionFromBar(action, aMapComponent.getMenuBar());
      } else if (aMenuItem instanceof ILcyActiveSettable) {
        ILcyActiveSettable as = (ILcyActiveSettable) aMenuItem;
        ActionBarConfigs.removeActiveSettableFromBar(as, aMapComponent.getMenuBar());
      }
    }

    /**
     * Sets the "Name" value through whichever of the two interfaces the item implements;
     * ILcdAction is checked first.
     */
    private void setMenuItemName(Object aMenuItem, String aName) {
      if (aMenuItem instanceof ILcdAction) {
        ILcdAction action = (ILcdAction) aMenuItem;
        action.putValue("Name", aName); // NOI18N
      } else if (aMenuItem instanceof ILcyActiveSettable) {
        ILcyActiveSettable as = (ILcyActiveSettable) aMenuItem;
        as.putValue("Name", aName); // NOI18N
      }
    }
  }

  /**
   * This class creates <code>AreaOfInterest</code>s.
   */
  static class AreaOfInterestFactory {
    /**
     * The environment's default scale format, used to parse each area's scale string.
     */
    private Format scale_format;
    private ILcyLucyEnv fLucyEnv;

    public AreaOfInterestFactory(ILcyLucyEnv aLucyEnv) {
      this.fLucyEnv = aLucyEnv;
      this.scale_format = aLucyEnv.getDefaultScaleFormat();
    }

    /**
     * Creates and returns an <code>AreaOfInterest</code> from the configuration. It reads the following entries, each
     * prefixed with the given property key:
     * <ul>
     * <li>lon: the longitude of the location of the area</li>
     * <li>lat: the latitude of the location of the area</li>
     * <li>width: the longitude width of the area</li>
     * <li>height: the latitude height of the area</li>
     * <li>name: the name of the area</li>
     * <li>description: the description of the area</li>
     * <li>scale: the scale to apply when zooming to the area</li>
     * </ul>
     */
    public AreaOfInterest createAreaOfInterest(ALcyProperties aConfiguration, String aPropertyKey) {
      // A missing width, height or lat key makes parseDouble throw a NullPointerException, and a
      // non-numeric value a NumberFormatException. Either one ends the load.
      double area_lon = Double.parseDouble(aConfiguration.getString(aPropertyKey + LON_KEY, null));
      double area_lat = Double.parseDouble(aConfiguration.getString(aPropertyKey + LAT_KEY, null));
      double area_width = Double.parseDouble(aConfiguration.getString(aPropertyKey + WIDTH_KEY, null));
      double area_height = Double.parseDouble(aConfiguration.getString(aPropertyKey + HEIGHT_KEY, null));
      String name = aConfiguration.getString(aPropertyKey + NAME_KEY, null);
      String description = aConfiguration.getString(aPropertyKey + DESCRIPTION_KEY, null);
      String scale_string = aConfiguration.getString(aPropertyKey + SCALE_KEY, null);
      Double scale_double = null;
      // A scale string that cannot be parsed is ignored, and the area is created without a scale.
      try {
        scale_double = (Double) scale_format.parseObject(scale_string);
      } catch (ParseException parse_exception) {
      }
      ScaleSetting scale = null;
      if (scale_double != null) {
        scale = new ScaleSetting(scale_double, fLucyEnv);
      }
      AreaOfInterest area_of_interest = new AreaOfInterest(area_lon, area_lat, area_width, area_height);
      // The configured name and description pass through TLcyLang, so they act as translation
      // keys.
      area_of_interest.setFeature(0, TLcyLang.getString(name));
      area_of_interest.setFeature(1, TLcyLang.getString(description));
      area_of_interest.setFeature(2, scale);
      return area_of_interest;
    }
  }

  /**
   * Repaints the given layer in the given view whenever the filter it listens to changes.
   */
  private static class FilterChangeListener implements ILcdChangeListener {
    private final ILcdGXYView view;
    private final ILcdGXYLayer layer;

    public FilterChangeListener(ILcdGXYView aView, ILcdGXYLayer aGXYLayer) {
      view = aView;
      layer = aGXYLayer;
    }

    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      // Any filter change can change which areas are shown, so the whole layer is invalidated.
      view.invalidateGXYLayer(layer, true, this, "Filter changed");
    }
  }

}

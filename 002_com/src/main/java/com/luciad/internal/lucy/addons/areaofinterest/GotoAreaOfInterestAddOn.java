package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.internal.lucy.map.action.bm;
import com.luciad.internal.lucy.map.action.bo;
import com.luciad.internal.lucy.util.X;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.aU;
import com.luciad.lucy.util.e_2;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;

/**
 * Utility class with methods to configure the Goto Area of Interest Add-on.
 * The Goto Area of Interest Add-on enables you to define areas in the map and to quickly navigate to them.
 * These areas can be saved in the session:
 * Upon session restore, a map action is created for each of these areas.
 * These map actions appear as menu items in the Map | Area of Interest menu.
 *
 * The action states of the map with index i are saved under the "TLcyGotoAreaOfInterestAddOn.map&lt;i&gt;." prefix.
 *
 * In the session, the properties are saved with the "goto_area." prefix.
 * Each area of interest has a consecutive number.
 * The fourth area of interest can be found under the "goto_area.area_4" prefix.
 *
 * For each area, several properties are stored: name, description, scale, longitude, latitude, width, height and insert.
 * These properties are stored to the session as:
 * <ul>
 * <li>goto_area.area_4.name: the name of the area of interest;</li>
 * <li>goto_area.area_4.description: the description of the area of interest;</li>
 * <li>goto_area.area_4.scale: the scale value as set by the user;</li>
 * <li>goto_area.area_4.lon: the longitude of the area location;</li>
 * <li>goto_area.area_4.lat: the latitude of the area location;</li>
 * <li>goto_area.area_4.width: the width of the rectangle;</li>
 * <li>goto_area.area_4.height: the height of the rectangle;</li>
 * <li>goto_area.area_4.insert: indicates whether or not the area will be present upon session restore.</li>
 * </ul>
 */
public class GotoAreaOfInterestAddOn {
  public static final String GOTO_ADD_ON_NAME = "TLcyGotoAreaOfInterestAddOn";

  private static final String AREA_KEY_PREFIX = "goto_area.area_";
  private static final String KEY_SEPARATOR = ".";

  private static final String LON_KEY = "lon";
  private static final String LAT_KEY = "lat";
  private static final String WIDTH_KEY = "width";
  private static final String HEIGHT_KEY = "height";
  private static final String NAME_KEY = "name";
  private static final String DESCRIPTION_KEY = "description";
  private static final String SCALE_KEY = "scale";
  private static final String FIT_VIEW_ACTION_KEY = "fitAreaOfInterestToViewAction";
  private static final String FIT_LAYER_ACTION_KEY = "fitAreaOfInterestToGXYLayerAction";
  private static final String SHOW_ALL_ACTION_KEY = "showAllActiveSettable";
  private static final String NEW_AREA_ACTION_KEY = "newAreaOfInterestAction";
  private static final String MAP_KEY = "map";

  private static final String NEW_AREA_MENU_ITEM_KEY = "newArea.menuBar.item";
  private static final String NEW_AREA_MENU_GROUPS_KEY = "newArea.menuBar.groups";

  private static final String NEW_MENU_ITEM_KEY = "new.menuBar.item";
  private static final String NEW_MENU_GROUPS_KEY = "new.menuBar.groups";
  private static final String MENU_BAR_KEY = "menuBar";
  private static final String NEW_KEY = "new";

  private static final String[] MENU_PATH = {
          TLcyLang.getString("Map"),
          TLcyLang.getString("Area of Interest"),
  };

  private GotoAreaOfInterestAddOn() {
  }

  /**
   * Find the index filter installed on the given layer.
   *
   * @return the index filter, or null if not found
   */
  private static com.luciad.lucy.util.h findIndexFilter(com.luciad.lucy.map.TLcyAreaOfInterestLayer aLayer) {
    // Index filters are looked for only inside an a_2 filter; any other filter on the layer yields
    // null.
    if (aLayer.getFilter() instanceof com.luciad.lucy.util.a_2) {
      com.luciad.lucy.util.a_2 filterable = (com.luciad.lucy.util.a_2) aLayer.getFilter();

      int matches = 0;
      int lastMatchingFilterIndex = 0;
      for (int i = 0; i < filterable.getFilterCount(); i++) {
        if (filterable.getFilter(i) instanceof com.luciad.lucy.util.h) {
          matches++;
          lastMatchingFilterIndex = i;
        }
      }

      // Zero or several h filters both yield null. restoreAreas, addShowAllAction and
      // addNewAreaAction use the result without a null check, so getOrCreateIndexFilter must have
      // run first.
      if (matches == 1) {
        return (com.luciad.lucy.util.h) filterable.getFilter(lastMatchingFilterIndex);
      } else {
        // if there is not exactly one index filter, we cannot continue...
        return null;
      }
    }
    return null;
  }

  /**
   * Replaces the areas in the given model by the areas defined in the given properties.
   *
   * @param aContext   the model.
   * @param aWSProperties the properties
   * @param aEnv       environment
   */
  public static void saveModelAreas(com.luciad.model.ILcdModel aContext, com.luciad.lucy.util.properties.ALcyProperties aWSProperties, com.luciad.lucy.ILcyLucyEnv aEnv) {
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock a = com.luciad.util.concurrent.TLcdLockUtil.writeLock(aContext)) {
      // Existing elements are removed first, so the model ends up holding only the areas read
      // below.
      aContext.removeAllElements(1);
      DescriptorParser lDescriptorParser = new DescriptorParser(aEnv);

      int lIndex = 0;
      while (true) {
        // Areas are numbered from 1: index 0 reads "goto_area.area_1.".
        String lKeyPrefix = AREA_KEY_PREFIX + (lIndex + 1) + KEY_SEPARATOR;
        // The scan stops at the first number without a "lon" key. With area_1, area_2 and area_4
        // present, area_4 is never read.
        if (hasAreaEntry(aWSProperties, lKeyPrefix)) {
          // An area whose insert flag is false is skipped but still uses up its number. A missing
          // insert key counts as true.
          if (isAreaInserted(aWSProperties, lKeyPrefix)) {
            aContext.addElement(lDescriptorParser.readOverview(aWSProperties, lKeyPrefix), 1);
          }
          lIndex++;
        } else {
          break;
        }
      }
    }
    // make sure changes take effect.
    aContext.fireCollectedModelChanges();
  }

  private static boolean hasAreaEntry(com.luciad.lucy.util.properties.ALcyProperties aWSProperties, String aKeyPrefix) {
    return aWSProperties.getString(aKeyPrefix + LON_KEY, null) != null;
  }

  private static boolean isAreaInserted(com.luciad.lucy.util.properties.ALcyProperties aWSProperties, String aKeyPrefix) {
    return aWSProperties.getBoolean(aKeyPrefix + "insert", true);
  }

  /**
   * Installs the Goto menu and the area of interest actions.
   * This method registers the action to show all areas of interest, the
   * fit actions and the action to create a new area of interest.
   *
   * @param aMapComponent the map component
   * @param aWSProperties the properties used at startup to configure the actions.
   * @param aEnv environment
   * @param aMapKeyPrefix key prefix for the properties
   */
  public static void installActions(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.util.properties.ALcyProperties aWSProperties, com.luciad.lucy.ILcyLucyEnv aEnv, String aMapKeyPrefix) {
    // Nothing is installed when dOK() is false. installAddOn must run before the other steps,
    // because they look up the index filter it creates and do not check it for null.
    if (!aMapComponent.dOK()) {
      return;
    }

    // first, install the gotoAreaOfInterestAddOn.
    installAddOn(aMapComponent, aWSProperties, aEnv);

    // restore all saved areas of interests. This adds new menu entries to the Map-Area of Interest menu for each area.
    restoreAreas(aMapComponent, aMapKeyPrefix, aWSProperties, aEnv);

    // add menu action: Show all areas of interest
    addShowAllAction(aMapComponent, aWSProperties, aMapKeyPrefix, aEnv);

    // add menu action: Fit view on bounding box of active area of interest.
    addFitViewAction(aMapComponent, aWSProperties, aMapKeyPrefix, aEnv);

    // add menu action: Fit area of interest to layer
    addFitLayerAction(aMapComponent, aWSProperties, aMapKeyPrefix, aEnv);

    // add menu action: Add new AOI option
    addNewAreaAction(aMapComponent, aWSProperties, aMapKeyPrefix, aEnv);
  }

  /**
   * Installs the AOI system for a map. This includes installing filters, selection listeners, model listeners etc.
   *
   * @param aMapComponent the map component
   * @param aWSProperties the properties which were read
   * @param aEnv the environment
   */
  public static void installAddOn(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.util.properties.ALcyProperties aWSProperties, com.luciad.lucy.ILcyLucyEnv aEnv) {
    com.luciad.lucy.map.TLcyAreaOfInterestLayer aoiLayer = aMapComponent.getAreaOfInterestLayer();
    com.luciad.model.ILcdModel model = aoiLayer.getModel();
    // Makes sure the layer has one index filter before listeners are attached; every later
    // findIndexFilter call depends on it.
    getOrCreateIndexFilter(aEnv, aoiLayer, aMapComponent.getMainGXYView());

    // listen to model changes
    SymbolStyleSettings settings = new SymbolStyleSettings(aMapComponent, aWSProperties, aEnv);
    model.addModelListener(settings);

    // create active selection listener
    AreaOfInterestSelectionListener areaOfInterestSelector = new AreaOfInterestSelectionListener(aoiLayer,
                                                                                                 aMapComponent);
    aoiLayer.addSelectionListener(areaOfInterestSelector);
  }

  /**
   * Searches for, and if necessary creates the index filter of the given layer.
   * @param aEnv the environment
   * @param aLayer the area of interest layer
   * @param aView the view
   * @return the filter, either found or created.
   */
  public static com.luciad.lucy.util.h getOrCreateIndexFilter(com.luciad.lucy.ILcyLucyEnv aEnv, com.luciad.lucy.map.TLcyAreaOfInterestLayer aLayer, ILcdGXYView aView) {
    com.luciad.model.ILcdModel model = aLayer.getModel();

    com.luciad.lucy.util.h indexFilter = findIndexFilter(aLayer);
    // A new filter replaces the layer's whole filter with an e_2 holding only the index filter, so
    // any filter set earlier is dropped.
    if (indexFilter == null) {
      if (model instanceof com.luciad.model.ILcdIntegerIndexedModel) {
        indexFilter = new com.luciad.lucy.util.h((com.luciad.model.ILcdIntegerIndexedModel) model);
        FilterChangeListener filterChangeListener = new FilterChangeListener(aView, aLayer);
        indexFilter.addChangeListener(filterChangeListener);

        e_2 filterSource = new e_2();
        filterSource.addFilter(indexFilter);
        aLayer.setFilter(filterSource);
      } else {
        // Only an l model can back the index filter; any other model fails here.
        throw new IllegalArgumentException("Layer model is not an integer indexed model");
      }
    }
    return indexFilter;
  }

  /**
   * Restores all areas registered for the given model.
   * For each area an action is created, and registered in the "Map - Area of Interest" menu.
   * @param aMapComponent the map component
   * @param aMapKeyPrefix the key prefix for the map.
   * @param aWSProperties the properties which were read
   * @param aEnv the environment
   */
  public static void restoreAreas(com.luciad.lucy.map.ILcyMapComponent aMapComponent, String aMapKeyPrefix, com.luciad.lucy.util.properties.ALcyProperties aWSProperties, com.luciad.lucy.ILcyLucyEnv aEnv) {
    com.luciad.model.ILcdIntegerIndexedModel areaModel = (com.luciad.model.ILcdIntegerIndexedModel) aMapComponent.getAreaOfInterestLayer().getModel();
    com.luciad.lucy.util.h indexFilter = findIndexFilter(aMapComponent.getAreaOfInterestLayer());
    indexFilter.accept(new Object());

    try (com.luciad.util.concurrent.TLcdLockUtil.Lock a = com.luciad.util.concurrent.TLcdLockUtil.readLock(areaModel)) {
      // Action keys are numbered from 1 to match saveModelAreas: element 0 uses aMapKeyPrefix +
      // "goto_area.area_1".
      for (int i = 0, modelCount = areaModel.size(); i < modelCount; i++) {
        addAreaAction((AreaOfInterest) areaModel.elementAt(i), indexFilter, aMapComponent, aMapKeyPrefix + AREA_KEY_PREFIX + (i + 1), aWSProperties, aEnv);
      }
    }
  }

  /**
   * Registers an action to toggle between showing only the active area of interest, or all areas,
   * and places an item in the menu.
   *
   * @param aMapComponent the map component
   * @param aWSProperties the properties which were read
   * @param aMapKeyPrefix the key prefix for the map
   * @param aEnv the environment
   */
  public static void addShowAllAction(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.util.properties.ALcyProperties aWSProperties, String aMapKeyPrefix, com.luciad.lucy.ILcyLucyEnv aEnv) {
    com.luciad.lucy.map.TLcyAreaOfInterestLayer aoiLayer = aMapComponent.getAreaOfInterestLayer();
    com.luciad.lucy.util.h filter = findIndexFilter(aoiLayer);
    filter.accept(new Object());
    AoiFilterToggle showAllAction = new AoiFilterToggle(aoiLayer, aMapComponent.getMainGXYView(), filter);
    // The toggle starts inactive before X.a registers it.
    showAllAction.setActive(false);

    X.a(showAllAction, aWSProperties, aMapKeyPrefix + GOTO_ADD_ON_NAME + "." + SHOW_ALL_ACTION_KEY, KEY_SEPARATOR + MENU_BAR_KEY + KEY_SEPARATOR,
        MENU_PATH, aMapComponent.getMenuBar(), aMapComponent, aEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Registers an action to create a new area of interest, and an item in the menu.
   * @param aMapComponent the map component
   * @param aWSProperties the properties which were read
   * @param aMapKeyPrefix the key prefix for restoring properties with respect to the map
   * @param aEnv the environment
   */
  public static void addNewAreaAction(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.util.properties.ALcyProperties aWSProperties, String aMapKeyPrefix, com.luciad.lucy.ILcyLucyEnv aEnv) {
    com.luciad.lucy.util.h indexFilter = findIndexFilter(aMapComponent.getAreaOfInterestLayer());
    indexFilter.accept(new Object());

    NewAreaOfInterestAction newAction = new NewAreaOfInterestAction(
        aMapComponent.getMainGXYView(),
        indexFilter,
        aMapComponent);
    newAction.addUndoableListener(aEnv.getUndoManager());
    X.a(newAction, aWSProperties, aMapKeyPrefix + GOTO_ADD_ON_NAME + "." + NEW_AREA_ACTION_KEY, KEY_SEPARATOR + MENU_BAR_KEY + KEY_SEPARATOR,
        MENU_PATH, aMapComponent.getMenuBar(), aMapComponent, aEnv.getUserInterfaceManager().getActionBarManager());

    // derive the menu path and groups for newly created areas from the menu item of the new-area action
    com.luciad.gui.ILcdAction newAreaMenu = X.a(newAction, aMapComponent.getMenuBar());
    String[] menuContainingNew = aMapComponent.getMenuBar().retrieveMenus(newAreaMenu);
    aU[] newAreaMenuGroups = aMapComponent.getMenuBar().retrieveMenuGroupDescriptors(newAreaMenu);
    // If either lookup returns null, the two menu values are not set on the action.
    if (menuContainingNew != null && newAreaMenuGroups != null) {
      // The path for new areas is the new-area item's path plus a "{0}" element. For example,
      // {"Map", "Area of Interest"} becomes {"Map", "Area of Interest", "{0}"}.
      String[] newMenuArray = new String[menuContainingNew.length + 1];
      System.arraycopy(menuContainingNew, 0, newMenuArray, 0, menuContainingNew.length);
      newMenuArray[newMenuArray.length - 1] = "{0}";
      // Groups get one extra entry, the group of the new-area item itself, so they stay the same
      // length as newMenuArray.
      String[] newGroupsArray = new String[newAreaMenuGroups.length + 1];
      for (int i = 0; i < newAreaMenuGroups.length; i++) {
        newGroupsArray[i] = newAreaMenuGroups[i].toString();
      }
      newGroupsArray[newGroupsArray.length - 1] = aMapComponent.getMenuBar().retrieveGroupDescriptor(newAreaMenu).toString();
      newAction.putValue(NEW_AREA_MENU_ITEM_KEY, aWSProperties.getStringArray(aMapKeyPrefix + AREA_KEY_PREFIX + NEW_MENU_ITEM_KEY, newMenuArray));
      newAction.putValue(NEW_AREA_MENU_GROUPS_KEY, aWSProperties.getStringArray(aMapKeyPrefix + AREA_KEY_PREFIX + NEW_MENU_GROUPS_KEY, newGroupsArray));
    }
  }

  /**
   * Adds an action which fits the view on the active area of interest.
   * @param aMapComponent the map component
   * @param aWSProperties the properties which were read
   * @param aMapKeyPrefix the map key prefix
   * @param aEnv the environment
   */
  public static void addFitViewAction(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.util.properties.ALcyProperties aWSProperties, String aMapKeyPrefix, com.luciad.lucy.ILcyLucyEnv aEnv) {
    bo fitAreaOfInterestToViewAction = new bo();
    fitAreaOfInterestToViewAction.setGXYView(aMapComponent.getMainGXYView());
    fitAreaOfInterestToViewAction.b(aMapComponent.getAreaOfInterestLayer());
    fitAreaOfInterestToViewAction.setIcon(null);
    fitAreaOfInterestToViewAction.addUndoableListener(aEnv.getUndoManager());
    X.a(fitAreaOfInterestToViewAction,
        aWSProperties,
        aMapKeyPrefix + GOTO_ADD_ON_NAME + KEY_SEPARATOR + FIT_VIEW_ACTION_KEY,
        KEY_SEPARATOR + MENU_BAR_KEY + KEY_SEPARATOR, MENU_PATH, aMapComponent.getMenuBar(), aMapComponent, aEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Adds the action which fits the area of interest to a layer, and places an item in the menu.
   * @param aMapComponent the map component
   * @param aWSProperties the properties which were read
   * @param aMapKeyPrefix the map key prefix
   * @param aEnv the environment
   */
  public static void addFitLayerAction(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.util.properties.ALcyProperties aWSProperties, String aMapKeyPrefix, com.luciad.lucy.ILcyLucyEnv aEnv) {
    bm fitAreaOfInterestToLayerAction = new bm(aMapComponent);
    fitAreaOfInterestToLayerAction.addUndoableListener(aEnv.getUndoManager());
    X.a(fitAreaOfInterestToLayerAction,
        aWSProperties,
        aMapKeyPrefix + GOTO_ADD_ON_NAME + KEY_SEPARATOR + FIT_LAYER_ACTION_KEY,
        KEY_SEPARATOR + MENU_BAR_KEY + KEY_SEPARATOR,
        MENU_PATH, aMapComponent.getMenuBar(), aMapComponent, aEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Creates an overview action for the given area of interest,
   * and places an item in the "Map-Area of Interest" menu.
   * The action is configured from the properties starting with the given preference name.
   *
   * @param aOverview the area of interest
   * @param aFilter the index filter of the area of interest layer
   * @param aMapComponent the map component
   * @param aPrefName preference base name.
   * @param aProperties the properties
   * @param aEnv the environment
   */
  public static void addAreaAction(AreaOfInterest aOverview, com.luciad.lucy.util.h aFilter, com.luciad.lucy.map.ILcyMapComponent aMapComponent, String aPrefName, com.luciad.lucy.util.properties.ALcyProperties aProperties, com.luciad.lucy.ILcyLucyEnv aEnv) {
    // create overview action, place in menu
    String[] menuBarPath = new String[] { TLcyLang.getString("Map"), TLcyLang.getString("Area of Interest"), };
    // Defaults to true when the property is absent.
    boolean centerOnMap = aProperties.getBoolean(aPrefName + "scaleAtCenterOfMap", true);

    OverviewActivator overviewAction = new OverviewActivator(aMapComponent.getAreaOfInterestLayer(), aMapComponent.getMainGXYView(), aOverview, aFilter, aEnv, centerOnMap);
    // Activation neither updates nor selects while X.a registers the action; both flags are set
    // back to true right after that call.
    overviewAction.setUpdateOnActivate(false);
    overviewAction.setSelectOnActivate(false);

    X.a(overviewAction, aProperties, aPrefName, KEY_SEPARATOR + MENU_BAR_KEY + KEY_SEPARATOR, menuBarPath, false, aMapComponent.getMenuBar(), aMapComponent, aEnv.getUserInterfaceManager().getActionBarManager());
    overviewAction.setUpdateOnActivate(true);
    overviewAction.setSelectOnActivate(true);

    Collection restoredButtons = X.a(
        overviewAction,
        aProperties,
        aMapComponent,
        aEnv.getUserInterfaceManager().getActionBarManager());
    // The action may be restored into at most one bar; more than one is rejected.
    if (restoredButtons.size() > 1) {
      throw new IllegalArgumentException("Area of interest cannot be configured to be in other action bars than the regular menuBar");
    }

    // always still use the passed on active settable for the name and message.
    com.luciad.lucy.gui.C restoredButton = overviewAction;
    if (restoredButtons.size() == 1) {
      restoredButton = (com.luciad.lucy.gui.C) (restoredButtons.iterator().next());
    }

    // update message format
    MessageFormat shortDescriptionFormat = new MessageFormat((String) restoredButton.getValue("Name"));
    overviewAction.putValue("Name", shortDescriptionFormat.format(new Object[] {
            aOverview.getFeature(AreaOfInterest.NAME_FEATURE)
    }));
    // The format is kept on the action under "messageFormat" and, below, in
    // AreaOfInterestWindowRegistry.
    overviewAction.putValue("messageFormat", shortDescriptionFormat);

    // register the mapping between area of interest and action
    AreaOfInterestWindowRegistry.register(aOverview, overviewAction, shortDescriptionFormat);
  }

  public static com.luciad.model.ILcdModel createDefaultModel() {
    TLcdVectorModel model = new TLcdVectorModel();
    initModelDescriptor(model);

    // The default area spans -20 to 20 on both axes, in the geodetic reference set by
    // initModelDescriptor.
    AreaOfInterest defaultAoi = new AreaOfInterest(-20.0, -20.0, 40.0, 40.0);
    defaultAoi.setFeature(0, TLcyLang.getString("Area of Interest"));
    defaultAoi.setFeature(1, TLcyLang.getString("Default Area of Interest"));
    // No scale, so paintInView only fits the bounds.
    defaultAoi.setFeature(2, null);
    model.addElement(defaultAoi, 2);
    return model;
  }

  public static void initModelDescriptor(TLcdVectorModel bDataModel) {
    AreaOfInterestModelDescriptor mdsc = new AreaOfInterestModelDescriptor();
    bDataModel.setModelDescriptor(mdsc);

    // Set a model reference to the data model.
    bDataModel.setModelReference(new TLcdGeodeticReference(new com.luciad.geodesy.TLcdGeodeticDatum()));
  }

  /**
   * Saves the given overview to the properties
   * @param aOverview the overview to save
   * @param aIndex the index to store it to
   * @param aProperties the properties
   */
  public static void saveArea(AreaOfInterest aOverview, int aIndex, com.luciad.lucy.util.properties.ALcyProperties aProperties) {
    // aIndex is used as given. saveModelAreas reads from area_1 upward and stops at the first gap,
    // so indices must start at 1 and be consecutive to be read back.
    String keyPrefix = AREA_KEY_PREFIX + aIndex; // NOI18N
    aProperties.putString(keyPrefix + KEY_SEPARATOR + NAME_KEY, (String) aOverview.getFeature(AreaOfInterest.NAME_FEATURE));
    aProperties.putString(keyPrefix + KEY_SEPARATOR + DESCRIPTION_KEY, (String) aOverview.getFeature(AreaOfInterest.DESCRIPTION_FEATURE));
    Object scale = aOverview.getFeature(AreaOfInterest.SCALE_FEATURE);
    // A null scale writes no "scale" key.
    if (scale != null) {
      com.luciad.l.k formatter = new com.luciad.l.k(NumberFormat.getNumberInstance(), '/');
      scale = formatter.format(Double.valueOf(((Number) scale).doubleValue()));
      aProperties.putString(keyPrefix + KEY_SEPARATOR + SCALE_KEY, (String) scale);
    }
    // Location and size are written as plain double strings, e.g. "-20.0".
    aProperties.putString(keyPrefix + KEY_SEPARATOR + LON_KEY, String.valueOf(aOverview.getLocation().getX()));
    aProperties.putString(keyPrefix + KEY_SEPARATOR + LAT_KEY, String.valueOf(aOverview.getLocation().getY()));
    aProperties.putString(keyPrefix + KEY_SEPARATOR + WIDTH_KEY, String.valueOf(aOverview.getWidth()));
    aProperties.putString(keyPrefix + KEY_SEPARATOR + HEIGHT_KEY, String.valueOf(aOverview.getHeight()));
  }

  public static void saveActionStates(com.luciad.model.ILcdIntegerIndexedModel aModel, com.luciad.lucy.util.properties.ALcyProperties aProperties, com.luciad.lucy.map.ILcyMapComponent aMapComponent, int aMapIndex) {
    ILcyMenuBar actionHost = aMapComponent.getMenuBar();
    // For map index 0 the prefix is "TLcyGotoAreaOfInterestAddOn.map0.".
    String keyPrefix = GOTO_ADD_ON_NAME + KEY_SEPARATOR + MAP_KEY + aMapIndex + KEY_SEPARATOR;

    // save all areas menu items
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock a = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
      for (int i = 0; i < aModel.size(); i++) {
        // Elements without a matching action are skipped, but numbering still follows the element
        // position plus one.
        com.luciad.lucy.gui.C action = findActionForElement(actionHost, aModel.elementAt(i));
        if (action != null) {
          // save menu bar settings.
          com.luciad.internal.lucy.util.z.a(
              actionHost,
              X.a(action, actionHost),
              aProperties,
              keyPrefix + AREA_KEY_PREFIX + (i + 1) + KEY_SEPARATOR);
        }

      }
    }

    // save show all areas action menu item
    AoiFilterToggle showAllAction = findShowAllAction(actionHost);
    // Keys for the fixed actions repeat the add-on name, e.g.
    // "TLcyGotoAreaOfInterestAddOn.map0.TLcyGotoAreaOfInterestAddOn.showAllActiveSettable.".
    String actionKeyPrefix = keyPrefix + GOTO_ADD_ON_NAME + KEY_SEPARATOR;
    if (showAllAction != null) {
      // save menu bar settings.
      com.luciad.internal.lucy.util.z.a(
          actionHost,
          X.a(showAllAction, actionHost),
          aProperties,
          actionKeyPrefix + SHOW_ALL_ACTION_KEY + KEY_SEPARATOR);
    }

    // save fit view action
    bo fitViewAction = findFitViewAction(actionHost);
    if (fitViewAction != null) {
      // save menu bar settings.
      com.luciad.internal.lucy.util.z.a(
          actionHost,
          X.a(fitViewAction, actionHost),
          aProperties,
          actionKeyPrefix + FIT_VIEW_ACTION_KEY + KEY_SEPARATOR);
    }

    // save new area action
    NewAreaOfInterestAction newAreaAction = findNewAreaAction(actionHost);
    if (newAreaAction != null) {
      // save menu bar settings.
      com.luciad.gui.ILcdAction itemInActionBar = X.a(newAreaAction, actionHost);
      com.luciad.internal.lucy.util.z.a(
          actionHost,
          itemInActionBar,
          aProperties,
          actionKeyPrefix + NEW_AREA_ACTION_KEY + KEY_SEPARATOR);
      String[] menuItems = (String[]) itemInActionBar.getValue(NEW_AREA_MENU_ITEM_KEY);
      String[] menuGroups = (String[]) itemInActionBar.getValue(NEW_AREA_MENU_GROUPS_KEY);
      aProperties.putStringArray(keyPrefix + AREA_KEY_PREFIX + NEW_MENU_ITEM_KEY, menuItems);
      aProperties.putStringArray(keyPrefix + AREA_KEY_PREFIX + NEW_MENU_GROUPS_KEY, menuGroups);
    }
  }

  private static NewAreaOfInterestAction findNewAreaAction(ILcyMenuBar aActionHost) {
    return (NewAreaOfInterestAction) X.a(NewAreaOfInterestAction.class, aActionHost);
  }

  private static AoiFilterToggle findShowAllAction(ILcyMenuBar aActionHost) {
    return (AoiFilterToggle) X.a(AoiFilterToggle.class, aActionHost);
  }

  private static bo findFitViewAction(ILcyMenuBar aActionHost) {
    return (bo) X.a(bo.class, aActionHost);
  }

  /**
   * Returns null when no OverviewActivator refers to aElement.
   */
  private static com.luciad.lucy.gui.C findActionForElement(ILcyMenuBar aActionHost, Object aElement) {
    int count = aActionHost.getActionBarItemCount();
    for (int i = 0; i < count; i++) {
      Collection overviewActions = X.b(OverviewActivator.class, aActionHost);
      Iterator iter = overviewActions.iterator();
      while (iter.hasNext()) {
        OverviewActivator activator = (OverviewActivator) iter.next();
        // Matched by reference to the element, not by equals.
        if (activator.getOverviewItem() == aElement) {
          return activator;
        }
      }
    }
    return null;
  }

}

package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.config.ConfigLoader;
import com.luciad.internal.util.logging.TraceSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ActionInserter;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  An <code>ALcyAddOn</code> that assigns predefined colors to the layers of map components, based on configured styles.<p>
 *  This <code>ALcyAddOn</code> has an ID stored in TLcyGroupDescriptor <code>mapColorGroup</code> ("MapColorGroup").
 *  For each style <code>{style_id}</code> an action group is added to every map component.
 *
 *  The configuration for this <code>ALcyAddOn</code> is read from the source returned by the
 *  {@link #getConfigSourceName() getConfigSourceName} method when
 *  {@link #plugInto(com.luciad.lucy.ILcyLucyEnv) plugging} this add on into Lucy.
 *  A <code>$</code> in a style or layer name is replaced by a space.
 *  <p>
 *
 *  The following is an example configuration-file
 *
 *  <pre>
 *  mapColors.names=Depth,Surface
 *
 *  mapColors.Depth.layerNames=Model
 *  mapColors.Depth.Model.filled=true       # Model layer filled with the fillColor
 *  mapColors.Depth.Model.outlined=true     # Model layer outlined with the outlineColor
 *  mapColors.Depth.Model.fillColor=0,0,255 # blue filling color used for Model layer
 *  mapColors.Depth.Model.outlineColor=255,0,0  # red outline color used for Model layer
 *  mapColors.Depth.backgroundColor=0,0,255    # blue background color used for this style
 *
 *  mapColors.Surface.layerNames=Model
 *  mapColors.Surface.Model.filled=true
 *  mapColors.Surface.Model.outlined=true
 *  mapColors.Surface.Model.fillColor=255,0,0
 *  mapColors.Surface.Model.outlineColor=0,192,0
 *  mapColors.Surface.backgroundColor=255,0,0
 *  </pre>
 *  */
@Deprecated
public class TLcyMapColorAddOn extends ALcyAddOn {

  @Deprecated
  public static void setClassTraceOn(boolean _trace) {
    logger = TraceSupport.setClassTrace(logger, _trace);
  }

  @Deprecated
  public void setTraceOn(boolean _trace) {
    logger = TraceSupport.setInstanceTrace(logger, this, _trace);
  }

  @Deprecated
  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  private static Logger logger =
      LoggerFactory.getLogger(TLcyMapColorAddOn.class.getName());

  public static final TLcyGroupDescriptor mapColorGroup = new TLcyGroupDescriptor("MapColorGroup");

  private static final String mapColorsPrefix = "mapColors.";
  private Hashtable colorStyles; // associates String (coloring style) to ArrayList of ColorStyle
  private ILcyLucyEnv lucyEnv;
  private ALcyProperties configSource;

  public TLcyMapColorAddOn() {
    colorStyles = new Hashtable();
  }

  @Override
  public void plugInto(ILcyLucyEnv env) {
    lucyEnv = env;

    configSource = ConfigLoader.load(getConfigSourceName());
    // Without a "mapColors.names" key no styles are read, no actions are added to map components
    // and no listeners or callbacks are registered.
    String styleNames = configSource.getString(mapColorsPrefix + "names", null);

    if (styleNames != null) {
      ArrayList styleNamesList = new ArrayList();
      // Empty tokens are skipped, so "Depth,,Surface" yields two style names; surrounding spaces
      // are kept as part of the name.
      StringTokenizer st = new StringTokenizer(styleNames, ",", false);
      while (st.hasMoreTokens()) {
        styleNamesList.add(st.nextToken());
      }

      //STYLE LOOP
      for (int i = 0; i < styleNamesList.size(); i++) {
        ArrayList colorStyleList = new ArrayList();

        String currentStyleName = (String) styleNamesList.get(i);

        // A style without a layerNames key is treated as having no layers.
        String s = configSource.getString(mapColorsPrefix + currentStyleName + ".layerNames", null);
        //LAYER NAMES LOOP
        ArrayList layerNamesList = new ArrayList();
        StringTokenizer st2 = new StringTokenizer(s != null ? s : "", ",");
        while (st2.hasMoreTokens()) {
          layerNamesList.add(st2.nextToken());
        }

        // The background color is read once per style and shared by every layer entry of that
        // style.
        String backgroundColorString = configSource.getString(
            mapColorsPrefix + currentStyleName + ".backgroundColor", null);
        for (int j = 0; j < layerNamesList.size(); j++) {

          String currentLayerName = (String) layerNamesList.get(j);

          String fillColor = configSource.getString(mapColorsPrefix + currentStyleName + "." + currentLayerName
              + ".fillColor", null);
          String filled = configSource.getString(mapColorsPrefix + currentStyleName + "." + currentLayerName
              + ".filled", null);
          String outlined = configSource.getString(mapColorsPrefix + currentStyleName + "." + currentLayerName
              + ".outlined", null);

          String outlineColor = configSource.getString(mapColorsPrefix + currentStyleName + "." + currentLayerName
              + ".outlineColor", null);

          // A failure while building one layer entry is logged and only that layer is left out;
          // the style is still registered with its remaining layers.
          try {
            // A missing filled or outlined key gives a null string and a NullPointerException
            // here, which the catch below turns into a logged error.
            ColorStyle aStyle = new ColorStyle(decodeName(currentStyleName),
                parseColor(backgroundColorString, ".backgroundColor"),
                parseColor(fillColor, ".fillColor"),
                parseColor(outlineColor, ".outlineColor"),
                (filled.equalsIgnoreCase("true")), (outlined.equalsIgnoreCase("true")),
                decodeName(currentLayerName));
            colorStyleList.add(aStyle);
          } catch (Exception e) {
            logger.error("initialize: creating style for[" + currentStyleName + "]" +
                " background[" + backgroundColorString + "]" +
                " outline[" + outlineColor + "]" +
                " fill[" + fillColor + "]" +
                ": " + e, e);
          }
        }
        // The raw, undecoded style name is the key, so a style whose layers all failed still maps
        // to an empty list.
        colorStyles.put(currentStyleName, colorStyleList);
      }
      // now add actions to all map components
      ILcyMapManager mapLayers = env.getMapManager();
      initMapLayers(mapLayers);
      com.luciad.internal.lucy.util.AddOnUtil.whenAddOnPlugged(TLcyMapOverviewAddOn.class.getName(),
                                         env,
                                         new MapOverviewCallback(this));
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv env) {
  }

  final void initMapLayers(ILcyMapManager mapLayers) {
    for (int i = 0; i < mapLayers.getMapComponentCount(); i++) {
      // create for each map the actions
      ILcyMapComponent mapComp = mapLayers.getMapComponent(i);
      addColorActionsToMapComponent(mapComp);
    }

    // Registered after the existing components are handled, so components added later also receive
    // the color actions.
    mapLayers.addMapLayersListener(new MapLayersListener(this));
  }

  /**
   * Each style becomes one action group with one action per layer; the group of the style named
   * "default", compared without regard to case, is run once after all groups are inserted.
   */
  final void addColorActionsToMapComponent(ILcyMapComponent mapComp) {
    com.luciad.view.gxy.ILcdGXYView view = mapComp.getMainView();

    // Hashtable key order is unspecified, so the order of the groups in the menu need not follow
    // the configured order of names.
    Enumeration en = colorStyles.keys();
    ActionGroup defaultAction = null;

    // This path is computed but not passed to the inserter below.
    String[] path = { Language.getString("Map"), Language.getString("Colors")};

    while (en.hasMoreElements()) {
      String currentStyleName = (String) en.nextElement();
      ArrayList colorStylesList = (ArrayList) colorStyles.get(currentStyleName);
      ActionGroup actionGroup = new ActionGroup();
      ColorStyle colorStyle = null;
      for (int j = 0; j < colorStylesList.size(); j++) {
        colorStyle = (ColorStyle) colorStylesList.get(j);

        ColorAction cAction = new ColorAction(this.lucyEnv, colorStyle.name,
                                  colorStyle.backgroundColor,
                                  colorStyle.fillColor,
                                  colorStyle.outlineColor,
                                  colorStyle.filled,
                                  colorStyle.outlined, view,
                                  colorStyle.layerName);
        actionGroup.addAction(cAction);
        logger.trace(() -> "addColorActionsToMapComponent[" + cAction.getName() + "] ...");

        // the default style is only applied when not decoding
        if (!lucyEnv.getCodecManager().isDecoding()) {
          if (cAction.getName().equalsIgnoreCase("default")) {
            defaultAction = actionGroup;
          }
        }
      }

      // A style with an empty layer list leaves colorStyle null and no group is inserted for it.
      if (colorStyle != null) {
        // The ID uses the decoded name of the last layer entry, so a "$" in the configured style
        // name appears as a space in the ID.
        actionGroup.putValue("LuciadMapActionID", "mapColors." + colorStyle.name);
        ActionInserter.insertMapAction(actionGroup, mapComp,
                                  lucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);
      }
    }
    if (defaultAction != null) {
      // Runs at most one default action: when several styles hold a "default" action, the last one
      // enumerated wins.
      defaultAction.actionPerformed(null);
    }
  }


  /**
   * Every "$" becomes a space, e.g. "Deep$Water" becomes "Deep Water", because names in
   * comma-separated configuration values are written without spaces.
   */
  private String decodeName(String encodedName) {
    String decodedName;
    decodedName = encodedName.replace('$', ' ');
    return decodedName;
  }

  /**
   * Expects exactly three comma-separated integers, such as "0,192,0"; any other token count
   * leaves the result at Color.red.
   */
  private Color parseColor(String colorString, String propertyName) {
    // A null value is logged but not returned early; the StringTokenizer below then throws, and
    // the caller handles that.
    if (colorString == null) {
      logger.error("createColorFromString: color[" + colorString + "] property[" + propertyName + "]");
    }
    Color color = Color.red;

    StringTokenizer st = new StringTokenizer(colorString, ",", false);
    if (st.countTokens() == 3) {
      try {
        // Components outside 0 to 255 make the Color constructor throw IllegalArgumentException,
        // which is not caught here.
        color = new Color(Integer.parseInt(st.nextToken()),
                          Integer.parseInt(st.nextToken()),
                          Integer.parseInt(st.nextToken()));
      } catch (NumberFormatException nfe) {
        // Non-numeric components, as in "0,x,255", also leave the result at Color.red.
        logger.error("Error while converting String value to Color value: wrong format");
        logger.error(nfe.getMessage(), nfe);
      }
    }
    return color;
  }
}

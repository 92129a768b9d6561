/*
 * Lucy add-on that supplies the viewshed layer format, panel, GUI factory and property
 * definitions, and owns the viewshed computer that ViewshedModel looks up by add-on class.
 * plugInto first passes the TEA constant to an internal utility and loads the terrain elevation
 * provider class. It then runs the superclass plug-in and only afterwards creates the computer and
 * a ViewshedLayerSet from the preferences. The format and panel factories receive this add-on and
 * its preferences tool, so they can reach the computer and the shared settings.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.aX;
import com.luciad.internal.lucy.addons.tea.al;
import com.luciad.internal.lucy.addons.tea.az;
import com.luciad.internal.lucy.addons.tea.bC;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.tea.ALcdTerrainElevationProvider;

import java.awt.Component;

/**
 * Add-on that provides viewshed layers and a panel to manage them.
 */
public class TLcyViewshedAddOn extends ALcyPanelAndFormatAddOn<Component> {
  static final String PACKAGE_NAME = "com.luciad.lucy.addons.tea.viewshed.";
  static final String PROPERTY_PREFIX = "TLcyViewshedAddOn.";
  static final String GUI_PREFIX = PROPERTY_PREFIX + "gui.";

  /**
   * Prefixes nest. LAYER_PREFIX expands to "TLcyViewshedAddOn.layer.tea.", and both
   * LAYER_VIEWSHED_PREFIX and VIEWSHED_PREFIX expand to "TLcyViewshedAddOn.layer.tea.viewshed.".
   * Eye point settings and viewshed settings therefore share one key namespace.
   */
  static final String LAYER_PREFIX = PROPERTY_PREFIX + "layer.tea.";

  static final String GUI_VIEWSHED_PREFIX = GUI_PREFIX + "viewshed.";
  static final String LAYER_VIEWSHED_PREFIX = LAYER_PREFIX + "viewshed.";

  static final String LAYER_AREA_KEY = LAYER_PREFIX + "area";
  static final String LAYER_AREA_PREFIX = LAYER_PREFIX + "area.";
  static final String VIEWSHED_PREFIX = LAYER_PREFIX + "viewshed.";

  /**
   * Lies inside the viewshed namespace: "TLcyViewshedAddOn.layer.tea.viewshed.defaultValues.".
   */
  static final String DEFAULT_VALUES_PREFIX = LAYER_VIEWSHED_PREFIX + "defaultValues.";
  static public final String VIEWSHED_KEYS = al.JP( LAYER_VIEWSHED_PREFIX );
  static public final String GUI_VIEWSHED_KEYS = al.JQ( GUI_VIEWSHED_PREFIX );
  static public final String AREA_KEYS = al.JP( LAYER_AREA_PREFIX );
  static public final String AREA_KEY = al.JQ( LAYER_AREA_KEY );
  static public final String LINKED_LAYER_KEY = GUI_PREFIX + "linkedLayer";
  static public final com.luciad.view.gxy.ILcdGXYLayer NULL_VIEW = null;
  static public final String QUALITY_KEY = LAYER_PREFIX + "quality";
  /**
   * ViewshedModel falls back to this value when QUALITY_KEY is absent from a model's properties.
   */
  static public final double DEFAULT_QUALITY = 1000.0;
  static public final String QUALITY_ITEMS_KEY = GUI_PREFIX + "quality.items";
  static public final double[] QUALITY_ITEMS = az.GGo;
  static public final String QUALITY_DESCRIPTIONS_KEY = GUI_PREFIX + "quality.descriptions";
  static public final String[] QUALITY_DESCRIPTIONS = az.GGp;
  static public final String AUTO_UPDATE_KEY =  LAYER_PREFIX + "autoUpdate";
  static public final boolean DEFAULT_AUTO_UPDATE = false;

  /**
   * Null until plugInto has run past super.plugInto, so getViewshedComputer returns null on an
   * add-on that is not plugged in.
   */
  private Identity viewshedComputer;

  public TLcyViewshedAddOn() {
    super( PACKAGE_NAME, PROPERTY_PREFIX );
  }

  public void plugInto( com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    d_2.a( new com.luciad.internal.lucy.util.e[]{ com.luciad.internal.lucy.util.e.TEA } );
    initTerrainProvider();
    super.plugInto( aLucyEnv );
    // Created only after the superclass has plugged in, so createViewshedComputer can rely on
    // getLucyEnv.
    viewshedComputer = createViewshedComputer();

    new ViewshedLayerSet( getPreferencesTool().fLs() );
  }

  private void initTerrainProvider() {
    ALcdTerrainElevationProvider.class.getName(); // Forces loading of the terrain elevation provider class
  }

  /**
   * Returns the viewshed computer.
   *
   * @return the viewshed computer.
   */
  public Identity getViewshedComputer() {
    return viewshedComputer;
  }

  /**
   * Called once from plugInto; override it to supply a different computer.
   */
  protected Identity createViewshedComputer() {
    return new Identity( getLucyEnv() );
  }   

  protected com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    return new ViewshedLayerType( getLucyEnv(), PACKAGE_NAME, PROPERTY_PREFIX, LAYER_PREFIX, getPreferencesTool(), this, getPropertyDefinitions() );
  }

  public final com.luciad.lucy.format.ALcyFormat createFormatWrapper( com.luciad.lucy.format.ALcyFormat aFormatContext ) {
    com.luciad.lucy.format.ALcyFormat lResult = aX.a( aFormatContext, true );

    return lResult;
  }

  protected com.luciad.lucy.gui.s<Component> createGUIFactory() {
    return super.createGUIFactory();
  }

  @Override
  com.luciad.lucy.gui.s<Component> createViewshedGUIFactory() {
    return new TLcyViewshedGUIFactory( getLucyEnv() );
  }

  @Override
  protected com.luciad.lucy.gui.l createPanel() {
    return new ViewshedPluginAddOn( getPreferencesTool(), PACKAGE_NAME, PROPERTY_PREFIX, this );
  }

  @Override
  com.luciad.internal.lucy.util.d.a.a createPropertyDefinitions() {
    com.luciad.internal.lucy.util.d.a.b lResultSet = new com.luciad.internal.lucy.util.d.a.b();

    // One definition per persisted setting: linked layer, normal colour map, eye points, areas,
    // viewshed settings, and the models list. The models list uses the LAYER_PREFIX + "models" key
    // that ViewshedModel reads and writes.
    lResultSet.a( new com.luciad.internal.lucy.util.d.a.d( LINKED_LAYER_KEY ) );
    lResultSet.a( new bC( LAYER_VIEWSHED_PREFIX + "normal.colorMap" ) );
    lResultSet.a( new EyePointPropertyDefinition() );
    lResultSet.a( new AreaPropertyDefinition() );
    lResultSet.a( new ViewshedSettingsPropertyDefinition() );
    lResultSet.a( new SinglePointWrapper( LAYER_PREFIX + "models" ) );
    return lResultSet;
  }

}

/*
 * Decides whether a symbology format bar can be shown for a view, and builds one from the format,
 * symbology, favorites, toolbar IDs and properties supplied at construction. A view qualifies only
 * if it is a GXY view that the Lucy combined map manager resolves to a map component.
 * createFormatBar relies on canCreateFormatBar having accepted the view first. Every bar created
 * here gets its own controller model and new-layer action, but all of them share this factory's
 * symbology and favorites instances.
 */
package com.luciad.internal.samples.lucy.symbology.gxy;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Factory for {@link SymbologyFormatBar} instances.
 * <p/>
 * Format bars can only be created for GXY views that belong to a Lucy map component.
 * <p/>
 * The given format is used for the layers that are created on the map, and the
 * <code>Symbology</code> is used to create new graphic objects when placed on the map.
 */
public abstract class SymbologyFormatBarFactory extends ALcyFormatBarFactory {

  /**
   * These values are stored once and passed unchanged to every format bar this factory creates.
   */
  private final ALcyFormat symbologyFormat;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ILcyLucyEnv lucyEnv;
  private final String toolBarID;
  private final String favoritesToolbarID;
  private final String searchToolbarID;

  private final CommonSymbology symbology;
  private final com.luciad.internal.samples.symbology.common.util.SymbologyFavorites favorites;

  protected SymbologyFormatBarFactory( ALcyFormat symbologyFormat,
                                       ALcyProperties properties,
                                       String propertiesPrefix,
                                       ILcyLucyEnv lucyEnv,
                                       String toolBarID,
                                       String favoritesToolbarID,
                                       String searchToolbarID,
                                       CommonSymbology symbology,
                                       com.luciad.internal.samples.symbology.common.util.SymbologyFavorites favorites ) {
    this.symbologyFormat = symbologyFormat;
    this.properties = properties;
    this.propertiesPrefix = propertiesPrefix;
    this.lucyEnv = lucyEnv;
    this.toolBarID = toolBarID;
    this.favoritesToolbarID = favoritesToolbarID;
    this.searchToolbarID = searchToolbarID;
    this.symbology = symbology;
    this.favorites = favorites;
  }

  /**
   * Returns null when no map component known to the combined map manager holds the view. A
   * component that is found is cast to ILcyMapComponent.
   */
  private ILcyMapComponent toMapComponent( ILcdGXYView view ) {
    return (ILcyMapComponent) lucyEnv.getCombinedMapManager().findMapComponent( view );
  }

  @Override
  public boolean canCreateFormatBar( ILcdView view, ILcdLayer layer ) {
    // Because the check short-circuits, the GXY cast only runs after the instanceof test has
    // passed.
    return view instanceof ILcdGXYView && toMapComponent( (ILcdGXYView) view ) != null;
  }

  @Override
  public ALcyFormatBar createFormatBar( ILcdView view, ILcdLayer layer ) {
    // The layer argument is ignored. As a precondition, canCreateFormatBar must have accepted the
    // view, otherwise this cast throws ClassCastException or a null map reaches the format bar
    // constructor.
    ILcyMapComponent map = toMapComponent( (ILcdGXYView) view );
    return new SymbologyFormatBar( symbologyFormat, map, toolBarID, favoritesToolbarID, searchToolbarID, symbology, favorites, properties, propertiesPrefix, lucyEnv );
  }

}

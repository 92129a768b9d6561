package com.luciad.internal.samples.lucy.symbology.lightspeed;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

/**
 * Factory for {@link SymbologyFormatBar} instances: the Lightspeed counterpart of the GXY
 * symbology format bar factory.
 * <p/>
 * Format bars can only be created for Lightspeed views that belong to a Lucy map component.
 * <p/>
 * The given (GXY) format makes the models of the layers that are created on the map, and the
 * <code>CommonSymbology</code> is used to create new symbols when placed on the map.
 */
public class SymbologyFormatBarFactory extends ALcyFormatBarFactory {

  private final ALcyFormat symbologyFormat;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ILcyLucyEnv lucyEnv;
  private final String toolBarID;
  private final String favoritesToolbarID;
  private final String searchToolbarID;
  private final CommonSymbology symbology;
  private final SymbologyFavorites favorites;

  public SymbologyFormatBarFactory(ALcyFormat symbologyFormat,
                                   ALcyProperties properties,
                                   String propertiesPrefix,
                                   ILcyLucyEnv lucyEnv,
                                   String toolBarID,
                                   String favoritesToolbarID,
                                   String searchToolbarID,
                                   CommonSymbology symbology,
                                   SymbologyFavorites favorites) {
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

  private ILcyLspMapComponent toMapComponent(ILspView view) {
    return lucyEnv.getCombinedMapManager().findMapComponent(view) instanceof ILcyLspMapComponent map ? map : null;
  }

  @Override
  public boolean canCreateFormatBar(ILcdView view, ILcdLayer layer) {
    return view instanceof ILspView && toMapComponent((ILspView) view) != null;
  }

  @Override
  public ALcyFormatBar createFormatBar(ILcdView view, ILcdLayer layer) {
    return new SymbologyFormatBar(symbologyFormat, toMapComponent((ILspView) view), toolBarID, favoritesToolbarID, searchToolbarID,
                                  symbology, favorites, properties, propertiesPrefix, lucyEnv);
  }
}

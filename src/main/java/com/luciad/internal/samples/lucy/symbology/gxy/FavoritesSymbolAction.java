package com.luciad.internal.samples.lucy.symbology.gxy;

import com.luciad.internal.samples.lucy.formatbar.AbstractFormatBar;
import com.luciad.internal.samples.lucy.symbology.common.AbstractFavoritesSymbolAction;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Lucy action that starts the creation of a coded graphic symbol on the map,
 * chosen from a list of favorites.
 * The given <code>Symbology</code> is used to create the graphic objects and
 * the <code>SymbolFavorites</code> provide the favorites.
 */

class FavoritesSymbolAction extends AbstractFavoritesSymbolAction {

  private final CreateControllerModel controllerModel;
  private final CommonSymbology symbology;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Typed as AbstractFormatBar, so any format bar that supplies a layer can drive this action.
   */
  private final AbstractFormatBar formatBar;

  /**
   * Creates a new action for creating favorite objects.
   *
   * @param controllerModel  the controller model to use for creating objects on the map
   * @param symbology        the symbology to use
   * @param formatBar        the format bar displaying the symbol chooser
   * @param favorites        the favorites
   * @param properties       the properties for this action
   * @param propertiesPrefix the prefix used for the action in the Lucy properties file
   * @param lucyEnv          the Lucy environment
   */
  public FavoritesSymbolAction(CreateControllerModel controllerModel,
                               CommonSymbology symbology,
                               AbstractFormatBar formatBar,
                               SymbologyFavorites favorites,
                               ALcyProperties properties,
                               String propertiesPrefix,
                               ILcyLucyEnv lucyEnv) {
    // Properties and prefix go to the parent together with the favorites, and are also kept here
    // for activating the controller.
    super(symbology,
          favorites,
          properties,
          propertiesPrefix);
    this.controllerModel = controllerModel;
    this.formatBar = formatBar;
    this.symbology = symbology;
    this.properties = properties;
    this.propertiesPrefix = propertiesPrefix;
    this.lucyEnv = lucyEnv;
  }

  @Override
  protected void symbolSelected(String sidc) {
    // The cast assumes the format bar's layer is a GXY layer. Any other layer type throws
    // ClassCastException before the controller is activated.
    controllerModel.setCurrentLayer((ILcdGXYLayer) formatBar.getLayer());

    // select runs once per created object, so every placement gets a new symbol.
    CreateControllerModel.CodedSelector codedSelector = new CreateControllerModel.CodedSelector() {
      @Override
      public Object select( ILcdGXYContext context ) {
        Object symbol = com.luciad.internal.samples.symbology.common.util.SymbolUtil.createSymbol( symbology, true );
        // The string comes from the favorites list, so it is applied with applyFavoriteSIDC
        // instead of the applySIDC used by CreateSymbolAction.
        com.luciad.internal.samples.symbology.common.util.SymbolUtil.applyFavoriteSIDC( symbol, sidc );
        return symbol;
      }
    };

    CreateControllerActivator.activate( controllerModel, codedSelector, true, properties, propertiesPrefix, lucyEnv );
  }

}

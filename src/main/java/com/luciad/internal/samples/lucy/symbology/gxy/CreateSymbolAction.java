package com.luciad.internal.samples.lucy.symbology.gxy;

import com.luciad.internal.samples.lucy.symbology.common.AbstractCreateSymbolAction;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Lucy action that starts the creation of a coded graphic symbol on the map.
 * The given <code>Symbology</code> is used to create the graphic objects, which
 * receive the selected symbol code.
 */
class CreateSymbolAction extends AbstractCreateSymbolAction {

  private final CreateControllerModel controllerModel;
  private final CommonSymbology symbology;
  private final SymbologyFormatBar formatBar;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Creates a new action for creating graphic objects, initialized with the given
   * parameters.
   *
   * @param controllerModel the controller model to use for creating objects on the map
   * @param symbology       the symbology to use
   * @param formatBar       the format bar displaying the symbol chooser
   * @param properties      the properties for this action
   * @param propertiesPrefix the prefix used for the action in the Lucy properties file
   * @param lucyEnv         the Lucy environment
   */
  public CreateSymbolAction(CreateControllerModel controllerModel,
                            CommonSymbology symbology,
                            SymbologyFormatBar formatBar,
                            ALcyProperties properties,
                            String propertiesPrefix,
                            ILcyLucyEnv lucyEnv) {
    super(symbology);
    this.controllerModel = controllerModel;
    this.symbology = symbology;
    this.formatBar = formatBar;
    this.properties = properties;
    this.propertiesPrefix = propertiesPrefix;
    this.lucyEnv = lucyEnv;
  }

  @Override
  protected void symbolSelected(String sidc) {
    // The cast assumes the format bar's layer is a GXY layer. Any other layer type throws
    // ClassCastException before the controller is activated.
    ILcdGXYLayer layer = (ILcdGXYLayer) formatBar.getLayer();
    controllerModel.setCurrentLayer(layer);

    // The controller model calls select once for every object it creates. Each placement therefore
    // gets a new symbol that carries the chosen code, and no instance is shared between
    // placements.
    CreateControllerModel.CodedSelector codedSelector = new CreateControllerModel.CodedSelector() {
      @Override
      public Object select( ILcdGXYContext context ) {
        // The code is read from the sidc captured when the symbol was selected, not from the
        // chooser's state at placement time.
        Object symbol = com.luciad.internal.samples.symbology.common.util.SymbolUtil.createSymbol( symbology, true );
        com.luciad.internal.samples.symbology.common.util.SymbolUtil.applySIDC( symbol, sidc );
        return symbol;
      }
    };

    CreateControllerActivator.activate( controllerModel, codedSelector, true, properties, propertiesPrefix, lucyEnv );
  }

}

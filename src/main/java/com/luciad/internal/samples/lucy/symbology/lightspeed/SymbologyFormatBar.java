package com.luciad.internal.samples.lucy.symbology.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.lucy.symbology.common.AbstractCreateSymbolAction;
import com.luciad.internal.samples.lucy.symbology.common.AbstractFavoritesSymbolAction;
import com.luciad.internal.samples.lucy.symbology.common.AbstractSymbologyFormatBar;
import com.luciad.internal.samples.lucy.symbology.common.SymbolChooserPopupAction;
import com.luciad.internal.samples.lucy.symbology.common.SymbolCreationSupport;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateControllerActiveSettable;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.controller.ALcyLspCreateControllerModel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.function.BiConsumer;

/**
 * Format bar for Lightspeed views working with a <code>CommonSymbology</code>: the Lightspeed
 * counterpart of the GXY symbology format bar.
 * <p/>
 * A new layer action, a symbol chooser popup action, a favorites action and a create object action
 * are added to the configured action bars of the map component. Choosing a symbol activates a
 * create controller on the map that places it in the format bar's layer (or in a new layer).
 */
public class SymbologyFormatBar extends AbstractSymbologyFormatBar<ILspView> {

  public static final String NEW_LAYER_ACTION_ID = "newLayerAction";
  public static final String SYMBOL_CHOOSER_POPUP_ACTION_ID = "symbolChooserPopupAction";
  public static final String FAVORITES_ACTION_ID = "favoritesAction";
  public static final String CREATE_OBJECT_ACTION_ID = "createObjectAction";

  private final ILcyLspMapComponent mapComponent;
  private final CommonSymbology symbology;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ILcyLucyEnv lucyEnv;
  private final TLcyLspCreateLayerAction newLayerAction;
  private final SymbolChooserPopupAction symbolChooserAction;

  public SymbologyFormatBar(ALcyFormat symbologyFormat,
                            ILcyLspMapComponent mapComponent,
                            String toolBarID,
                            String favoritesToolbarID,
                            String searchToolbarID,
                            CommonSymbology symbology,
                            SymbologyFavorites favorites,
                            ALcyProperties properties,
                            String propertiesPrefix,
                            ILcyLucyEnv lucyEnv) {
    super(mapComponent, toolBarID, properties, propertiesPrefix, lucyEnv);
    this.mapComponent = mapComponent;
    this.symbology = symbology;
    this.properties = properties;
    this.propertiesPrefix = propertiesPrefix;
    this.lucyEnv = lucyEnv;

    // New layers get a model of the symbology format, like the GXY format bar's new layer action.
    newLayerAction = new TLcyLspCreateLayerAction(lucyEnv, mapComponent);
    if (symbologyFormat.getDefaultModelDescriptorFactories().length > 0) {
      newLayerAction.setDefaultModelDescriptorFactory(symbologyFormat.getDefaultModelDescriptorFactories()[0]);
    }
    newLayerAction.addUndoableListener(lucyEnv.getUndoManager());
    insert(newLayerAction, NEW_LAYER_ACTION_ID);

    symbolChooserAction = new SymbolChooserPopupAction(mapComponent, properties, propertiesPrefix, favoritesToolbarID, searchToolbarID, lucyEnv);
    insert(symbolChooserAction, SYMBOL_CHOOSER_POPUP_ACTION_ID);
    insert(new AbstractFavoritesSymbolAction(symbology, favorites, properties, propertiesPrefix) {
      @Override
      protected void symbolSelected(String sidc) {
        placeSymbol(sidc, SymbolUtil::applyFavoriteSIDC);
      }
    }, FAVORITES_ACTION_ID);
    insert(new AbstractCreateSymbolAction(symbology) {
      @Override
      protected void symbolSelected(String sidc) {
        placeSymbol(sidc, SymbolUtil::applySIDC);
      }
    }, CREATE_OBJECT_ACTION_ID);
  }

  private void insert(ILcdAction action, String actionID) {
    action.putValue("LuciadMapActionID", propertiesPrefix + actionID);
    TLcyActionBarUtil.insertInConfiguredActionBars(action, mapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  /**
   * Activates a create controller on the map that places symbols with the given code in the format
   * bar's layer, and closes the symbol chooser.
   */
  private void placeSymbol(String sidc, BiConsumer<Object, String> sidcApplier) {
    CreateControllerModel model = new CreateControllerModel(sidc, sidcApplier);
    model.setCurrentLayer(getLayer() instanceof ILspInteractivePaintableLayer layer ? layer : null);
    TLcyLspCreateControllerActiveSettable activeSettable = TLcyLspCreateControllerActiveSettable.createMouseControllerActiveSettable(model, mapComponent, lucyEnv);
    activeSettable.getCreateController().setName(TLcyLang.getString(properties.getString(propertiesPrefix + "createController.name", "Create symbol")));
    activeSettable.getCreateController().addUndoableListener(lucyEnv.getUndoManager());
    activeSettable.setActive(true);
    symbolChooserAction.closePopup();
  }

  /**
   * Creates a new symbol of the symbology with the chosen code for each placement.
   */
  private final class CreateControllerModel extends ALcyLspCreateControllerModel {

    private final String sidc;
    private final BiConsumer<Object, String> sidcApplier;

    CreateControllerModel(String sidc, BiConsumer<Object, String> sidcApplier) {
      super(mapComponent, newLayerAction);
      this.sidc = sidc;
      this.sidcApplier = sidcApplier;
    }

    @Override
    public Object create(ILspView view, ILspLayer layer) {
      Object symbol = SymbolUtil.createSymbol(symbology, true);
      sidcApplier.accept(symbol, sidc);
      SymbolCreationSupport.beginCreation(symbol, lucyEnv, mapComponent);
      return symbol;
    }

    @Override
    public void canceled(TLspEditContext editContext) {
      super.canceled(editContext);
      SymbolCreationSupport.endCreation(lucyEnv, mapComponent);
    }

    @Override
    public void finished(TLspEditContext editContext) {
      super.finished(editContext);
      SymbolCreationSupport.endCreation(lucyEnv, mapComponent);
    }
  }
}

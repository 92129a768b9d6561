/*
 * Builds the symbology format bar for a GXY map. On construction it creates one create-controller
 * model together with a new-layer action, then adds a symbol chooser popup, a favorites action and
 * a create object action to the action bars configured in the properties. The favorites and create
 * object actions both drive that same controller model, and they close the chooser popup once a
 * symbol has been picked.
 */
package com.luciad.internal.samples.lucy.symbology.gxy;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.lucy.symbology.common.AbstractSymbologyFormatBar;
import com.luciad.internal.samples.lucy.symbology.common.SymbolChooserPopupAction;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Format bar for GXY views working with a <code>Symbology</code>.
 * <p/>
 * A symbol chooser popup action, a new layer action, a favorites action and a
 * create object action are added to the configured action bars.
 * <p/>
 * Typically, these format bars are created via a {@link SymbologyFormatBarFactory}.
 */
public class SymbologyFormatBar extends AbstractSymbologyFormatBar<ILcdGXYView> {

  /**
   * Each action ID is appended to propertiesPrefix to form that action's LuciadMapActionID, so a
   * prefix of "symbology." gives the favorites action the ID "symbology.favoritesAction".
   */
  public static final String SYMBOL_CHOOSER_POPUP_ACTION_ID = "symbolChooserPopupAction";
  public static final String FAVORITES_ACTION_ID = "favoritesAction";
  public static final String CREATE_OBJECT_ACTION_ID = "createObjectAction";

  /**
   * One controller model is shared by the favorites and create object actions, and each symbol
   * selection first points it at this bar's layer.
   */
  private final CreateControllerModel controllerModel;
  private final CommonSymbology symbology;

  private final String favoritesToolbarID;
  private final String searchToolbarID;
  private final com.luciad.internal.samples.symbology.common.util.SymbologyFavorites favorites;
  private final ALcyFormat symbologyFormat;
  private final ALcyProperties properties;
  private final ILcyLucyEnv lucyEnv;
  private final String propertiesPrefix;
  /**
   * Kept as a field so the favorites and create object actions can close its popup after a symbol
   * is chosen.
   */
  private final SymbolChooserPopupAction symbolChooserAction;

  public SymbologyFormatBar( ALcyFormat symbologyFormat,
                             ILcyMapComponent mapComponent,
                             String toolBarID,
                             String favoritesToolbarID,
                             String searchToolbarID,
                             CommonSymbology symbology,
                             com.luciad.internal.samples.symbology.common.util.SymbologyFavorites favorites,
                             ALcyProperties properties,
                             String propertiesPrefix,
                             ILcyLucyEnv lucyEnv ) {

    super( (ILcyGenericMapComponent) mapComponent, toolBarID, properties, propertiesPrefix, lucyEnv);
    this.symbologyFormat = symbologyFormat;
    this.favoritesToolbarID = favoritesToolbarID;
    this.searchToolbarID = searchToolbarID;
    this.favorites = favorites;
    this.properties = properties;
    this.propertiesPrefix = propertiesPrefix;
    this.lucyEnv = lucyEnv;

    // This must run after symbologyFormat, properties, propertiesPrefix and lucyEnv are assigned
    // above, because createControllerModel reads those fields. Symbology is passed as an argument
    // because its field is only set on the next line.
    controllerModel = createControllerModel( mapComponent, symbology );
    this.symbology = symbology;
    symbolChooserAction = new SymbolChooserPopupAction( (ILcyGenericMapComponent) mapComponent, this.properties, this.propertiesPrefix, this.favoritesToolbarID, this.searchToolbarID, this.lucyEnv );
    symbolChooserAction.putValue( "LuciadMapActionID", this.propertiesPrefix + SYMBOL_CHOOSER_POPUP_ACTION_ID );
    TLcyActionBarUtil.insertInConfiguredActionBars( symbolChooserAction, mapComponent, this.lucyEnv.getUserInterfaceManager().getActionBarManager(), this.properties );

    // Both add methods read controllerModel, symbology and symbolChooserAction, so they have to be
    // called after those three fields are assigned.
    addFavoritesAction( mapComponent );
    addCreateObjectAction( mapComponent );
  }

  private CreateControllerModel createControllerModel( ILcyMapComponent mapComponent, CommonSymbology symbology ) {
    // The undo manager and the action bar manager come from the format's Lucy environment, while
    // the controller model receives the environment given to the constructor.
    ILcyLucyEnv lucyEnv = symbologyFormat.getLucyEnv();
    TLcyCreateGXYLayerAction newLayerAction = new TLcyCreateGXYLayerAction( symbologyFormat, mapComponent );
    // Registering the undo manager lets layer creation through this action be undone.
    newLayerAction.addUndoableListener( lucyEnv.getUndoManager() );
    newLayerAction.putValue( "LuciadMapActionID", propertiesPrefix + "newLayerAction" );
    TLcyActionBarUtil.insertInConfiguredActionBars( newLayerAction, mapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), properties );
    // The new-layer action is handed to the controller model so that newly created objects can get
    // a layer on the map.
    return new CreateControllerModel( newLayerAction, mapComponent, symbology, this.lucyEnv );
  }

  private void addFavoritesAction( ILcyMapComponent mapComponent ) {
    // This anonymous subclass runs the normal selection, which sets the controller model's layer
    // and activates it, and then closes the symbol chooser popup.
    FavoritesSymbolAction action = new FavoritesSymbolAction( controllerModel, symbology, this, favorites, properties, propertiesPrefix, lucyEnv ) {
      @Override
      protected void symbolSelected( String sidc ) {
        super.symbolSelected( sidc );
        symbolChooserAction.closePopup();
      }
    };
    action.putValue( "LuciadMapActionID", propertiesPrefix + FAVORITES_ACTION_ID );
    TLcyActionBarUtil.insertInConfiguredActionBars( action, mapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), properties );
  }

  private void addCreateObjectAction( ILcyMapComponent mapComponent ) {
    // Same pattern as the favorites action: it creates through the shared controller model first
    // and closes the popup afterwards.
    ILcyCustomizableRepresentationAction action = new CreateSymbolAction( controllerModel, symbology, this, properties, propertiesPrefix, lucyEnv ) {
      @Override
      protected void symbolSelected( String sidc ) {
        super.symbolSelected( sidc );
        symbolChooserAction.closePopup();
      }
    };
    action.putValue( "LuciadMapActionID", propertiesPrefix + CREATE_OBJECT_ACTION_ID );
    // The cast is needed because the variable is declared with the customizable representation
    // type, while the insertion expects an ILcdAction.
    TLcyActionBarUtil.insertInConfiguredActionBars( (ILcdAction)action, mapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), properties );
  }

}

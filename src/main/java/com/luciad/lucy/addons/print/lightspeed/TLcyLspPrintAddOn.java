package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintAction;
import com.luciad.internal.lucy.addons.print.PageSetupAction;
import com.luciad.internal.lucy.addons.print.PrintPropertiesFactory;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.print.ALcyPrintPreviewFactory;
import com.luciad.lucy.addons.print.ALcyPrintableMapComponentFactory;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Hashtable;

/**
 * LightSpeed AddOn to add printing and print preview support to Lucy components
 * backed by the LightSpeed views.
 */
public class TLcyLspPrintAddOn extends ALcyPreferencesAddOn {

  /**
   * Shared with this package; the preference keys below and the factories' preferences are built
   * from it.
   */
  static final String PREFIX = "TLcyPrintAddOn.lightspeed.";
  private static final String PRINTABLE_COMPONENT_FACTORY_KEY = PREFIX + "printableComponentFactory";
  private static final String PRINT_PREVIEW_FACTORY_KEY = PREFIX + "printPreviewFactory";

  private Hashtable<ILcyLspMapComponent, TLcyProperties> propertiesByComponent = new Hashtable<ILcyLspMapComponent, TLcyProperties>();
  private ALcyPrintableMapComponentFactory<ILcyLspMapComponent> printableComponentFactory;
  private ALcyPrintPreviewFactory<TLcyLspPrintContext> printPreviewFactory;

  private MapManagerListener mapManagerListener = new MapManagerListener();

  public TLcyLspPrintAddOn() {
    // The short prefix is taken from TLcyPrintAddOn, not from this class.
    super(ALcyTool.getLongPrefix(TLcyLspPrintAddOn.class),ALcyTool.getShortPrefix(TLcyPrintAddOn.class));
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // The license check runs before the preferences are read and before any listener is
    // registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIGHTSPEED});
    super.plugInto( aLucyEnv );

    // If no extension is configured and this yields null, the built-in factory below is used.
    // setLucyEnv is applied to whichever factory results.
    printableComponentFactory = (ALcyPrintableMapComponentFactory<ILcyLspMapComponent>) LcyPropertyUtils.instantiateExtension(getPreferences(), PRINTABLE_COMPONENT_FACTORY_KEY, ALcyPrintableMapComponentFactory.class, null, printableComponentFactory);
    if (printableComponentFactory == null) {
      printableComponentFactory = new TLcyLspPrintableMapComponentFactory();
    }
    printableComponentFactory.setLucyEnv( getLucyEnv() );

    printPreviewFactory = (ALcyPrintPreviewFactory<TLcyLspPrintContext>) LcyPropertyUtils.instantiateExtension(getPreferences(), PRINT_PREVIEW_FACTORY_KEY, ALcyPrintPreviewFactory.class, null, printPreviewFactory);
    if (printPreviewFactory == null) {
      printPreviewFactory = new TLcyLspPrintPreviewFactory();
    }
    printPreviewFactory.setLucyEnv(getLucyEnv());

    TLcyLspMapManager service = getLucyEnv().getService(TLcyLspMapManager.class);
    TLinCheck.checkNotNull(service,"No TLcyLspMapManager available on the Lucy services. Did you forget to load the TLcyLspMapAddOn?");
    // Registered last, because adding actions for a map component needs both factories to be in
    // place already.
    service.addMapManagerListener( mapManagerListener, true );
  }

  /**
   * Returns the ALcyPrintableMapComponentFactory used to create printable map components.
   * @return a ALcyPrintableMapComponentFactory
   */
  public ALcyPrintableMapComponentFactory<ILcyLspMapComponent> getPrintableComponentFactory() {
    return printableComponentFactory;
  }

  /**
   * Sets the ALcyPrintableMapComponentFactory used to create printable map components.
   * The factory instance can also be set in the TLcyLspPrintAddOn using the following preferences key:
   * TLcyPrintAddOn.lightspeed.printableComponentFactory= String(fully qualified classname)
   * @param aPrintableComponentFactory a ALcyPrintableMapComponentFactory
   */
  public void setPrintableComponentFactory( ALcyPrintableMapComponentFactory<ILcyLspMapComponent> aPrintableComponentFactory ) {
    printableComponentFactory = aPrintableComponentFactory;
  }

  /**
   * Returns the ALcyPrintPreviewFactory used to create printable page components.
   * @return a ALcyPrintPreviewFactory
   */
  public ALcyPrintPreviewFactory<TLcyLspPrintContext> getPrintPreviewFactory() {
    return printPreviewFactory;
  }

  /**
   * Sets the ALcyPrintPreviewFactory used to create printable page components.
   * The factory instance can also be set in the TLcyLspPrintAddOn using the following preferences key:
   * TLcyPrintAddOn.lightspeed.printPreviewFactory= String(fully qualified classname)
   * @param aPrintPreviewFactory a ALcyPrintPreviewFactory
   */
  public void setPrintPreviewFactory( ALcyPrintPreviewFactory<TLcyLspPrintContext> aPrintPreviewFactory ) {
    printPreviewFactory = aPrintPreviewFactory;
  }

  /**
   * Returns the printing properties for a given map component. If the map component is not managed
   * by the TLcyLspMapManager, null is returned.
   * @param aMapComponent the map component whose printing properties should be retrieved.
   * @return the printing properties for the map component.
   */
  public TLcyProperties getProperties( ILcyLspMapComponent aMapComponent ) {
    TLcyLspMapManager mapManager = getLucyEnv().getService(TLcyLspMapManager.class);
    TLinCheck.checkNotNull(mapManager,"No TLcyLspMapManager available on the Lucy services. Did you forget to load the TLcyLspMapAddOn ?");
    // Properties are only handed out for components the manager currently lists. They are created
    // on first request and cached until the component is removed.
    for( int i=0; i<mapManager.getMapComponentCount(); i++){
      if(mapManager.getMapComponent( i ) == aMapComponent){
        TLcyProperties properties = propertiesByComponent.get( aMapComponent );
        if(properties==null){
          properties = createDefaultProperties( aMapComponent );
          propertiesByComponent.put( aMapComponent, properties );
        }
        return properties;
      }
    }
    return null;
  }

  protected TLcyProperties createDefaultProperties( ILcyLspMapComponent aMapComponent ) {
    return PrintPropertiesFactory.createPrintProperties(getPreferences(),getLucyEnv());
  }

  /**
   * Performs a quick print on the specified map component, using a copy of the given printing
   * properties. This method must be called on the event dispatch thread.
   * @param aProperties the printing properties to use.
   * @param aMapComponent the map component to print.
   */
  public void performQuickPrint( TLcyProperties aProperties, ILcyLspMapComponent aMapComponent ) {
    // Fails fast when called from any other thread.
    TLinCheck.checkTrue( EventQueue.isDispatchThread(), "This method should be called on the EDT." );
    // The action reads this separate map, so entries it adds or replaces never reach aProperties.
    final TLcyProperties copy = new TLcyProperties();
    copy.putAll( aProperties );
    // false selects the same variant that is registered as the toolbar quick-print action; true is
    // the menu-bar print dialog action.
    PrintAction quickPrintAction = new LspPrintAction(getLucyEnv(), this, aMapComponent, getPrintableComponentFactory(), false){
      @Override
      protected TLcyProperties getPrintProperties() {
        return copy;
      }
    };
    // The action is run synchronously, with the map's Swing component as the event source.
    quickPrintAction.actionPerformed( new ActionEvent( aMapComponent.getComponent(), ActionEvent.ACTION_PERFORMED, "Perform quick print" ) );
  }

  private void onMapComponentAdded( ILcyLspMapComponent aMapComponent ) {
    insertPageSetupAction( aMapComponent );
    insertPrintPreviewAction( aMapComponent );
    insertPrintActions( aMapComponent );
  }

  private void onMapComponentRemoved( ILcyLspMapComponent aMapComponent ) {
    // Dropping the cache entry releases the component, and a component added again later gets
    // freshly created properties.
    propertiesByComponent.remove( aMapComponent );
  }

  private void insertPageSetupAction( final ILcyLspMapComponent aMapComponent ) {
    PageSetupAction show_print_dialog_action = new PageSetupAction() {
      @Override
      protected TLcyProperties getPrintProperties() {
        // The properties are looked up on each use, so this returns null once the component is no
        // longer managed.
        return TLcyLspPrintAddOn.this.getProperties( aMapComponent );
      }
    };
    show_print_dialog_action.putValue( "LuciadMapActionID", "TLcyPrintAddOn.showPageSetupDialogAction" );
    TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(),getPreferences());
  }

  private void insertPrintPreviewAction( ILcyLspMapComponent aMapComponent ) {
    LspPrintPreview show_print_dialog_action = new LspPrintPreview( getLucyEnv(), this, aMapComponent, getPrintableComponentFactory(), getPrintPreviewFactory());
    show_print_dialog_action.putValue( "LuciadMapActionID", "TLcyPrintAddOn.showPrintPreviewDialogAction" );
    // Of the actions added here, only the preview action reports undoable edits to the undo
    // manager.
    show_print_dialog_action.addUndoableListener( getLucyEnv().getUndoManager() );
    TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(),getPreferences() );
  }

  private void insertPrintActions( ILcyLspMapComponent aMapComponent ) {
    PrintAction show_print_dialog_action_menubar = new LspPrintAction( getLucyEnv(), this, aMapComponent, getPrintableComponentFactory(), true );
    show_print_dialog_action_menubar.putValue( "LuciadMapActionID", "TLcyPrintAddOn.showPrintDialogAction" );
    TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action_menubar, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(),getPreferences());

    PrintAction show_print_dialog_action_toolbar = new LspPrintAction( getLucyEnv(), this, aMapComponent, getPrintableComponentFactory(), false );
    show_print_dialog_action_toolbar.putValue( "LuciadMapActionID", "TLcyPrintAddOn.quickPrintAction" );
    TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action_toolbar,aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(),getPreferences());
  }

  /**
   * Returns a Printable instance which can be used to decorate the page that contains the map.
   * The default implementation returns <code>null</code>.
   * @param aPrintContext the LcyPrintContext containing information about the print/print preview
   * @return a PageDecorator or null if no decorator is required.
   */
  public Printable createPageDecorator(TLcyLspPrintContext aPrintContext) {
    return null;
  }

  /**
   * Factory method to allow extending applications to decorate the Pageable instance created by the print view.
   * The default implementation simply returns aViewPageable.
   * @param aViewPageable the Pageable that was created by the print view
   * @param aPrintContext the LcyPrintContext containing information about the print/print preview
   * @return a Pageable instance
   */
  public Pageable createPrintPageable( Pageable aViewPageable,TLcyLspPrintContext aPrintContext) {
    return aViewPageable;
  }

  private class MapManagerListener implements ILcyGenericMapManagerListener<ILspView, ILspLayer> {

    @Override
    public void mapManagerChanged( TLcyGenericMapManagerEvent<? extends ILspView, ? extends ILspLayer> aMapManagerEvent ) {
        switch(aMapManagerEvent.getId()){
             // map component added
             case 0 : onMapComponentAdded( (ILcyLspMapComponent) aMapManagerEvent.getMapComponent() ); break ;
             // map component removed
             case 1 : onMapComponentRemoved( (ILcyLspMapComponent) aMapManagerEvent.getMapComponent() ); break ;
             // All other event ids are ignored.
             default : break ;
        }
      }
    }
  }

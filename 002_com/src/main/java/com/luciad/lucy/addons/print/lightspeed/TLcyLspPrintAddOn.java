/*
 * Adds printing to each Lightspeed map. plugInto sets up a printable component factory and a print
 * preview factory, then registers a listener with the LightspeedMapManager. For each map component
 * added, the listener's callback configures page setup, print preview, print and quick print
 * actions with the action bar manager. On removal, it drops that component's cached print
 * properties. Print properties are created lazily per map component from the add-on preferences
 * and shared by that map's actions. plugInto must run before the getters and actions are used,
 * because they rely on getLucyEnv, getPreferences and the factories it sets.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintOptionsLoader;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.print.AbstractPrintPreviewFactory;
import com.luciad.lucy.addons.print.PrintableComponentFactory;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.lightspeed.LightspeedMapManager;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.PropertyMap;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Hashtable;

public class TLcyLspPrintAddOn extends ALcyPreferencesAddOn {
  /**
   * Prefix of the preference keys for the Lightspeed print configuration.
   */
  static final String KEY_PREFIX = "TLcyPrintAddOn.lightspeed.";
  private static final String PRINTABLE_COMPONENT_FACTORY_KEY = KEY_PREFIX + "printableComponentFactory";
  private static final String PRINT_PREVIEW_FACTORY_KEY = KEY_PREFIX + "printPreviewFactory";

  /**
   * Print properties per map component, filled by getProperties and cleared by
   * onMapComponentRemoved; Hashtable synchronizes each access.
   */
  private Hashtable<MapComponent, PropertyMap> propertiesCache = new Hashtable<MapComponent, PropertyMap>();
  private PrintableComponentFactory<MapComponent> printableComponentFactory;
  private AbstractPrintPreviewFactory<LspPrintPage> printPreviewFactory;
  private LspMapManagerListener mapManagerListener = new LspMapManagerListener( this );

  public TLcyLspPrintAddOn() {
    // The long prefix comes from this class, while the short prefix is taken from TLcyPrintAddOn,
    // matching the TLcyPrintAddOn start of KEY_PREFIX.
    super( AbstractLucyTool.getLongPrefix( TLcyLspPrintAddOn.class ),
           AbstractLucyTool.getShortPrefix( TLcyPrintAddOn.class ) );
  }

  @Override
  public void plugInto( ILcyLucyEnv lucyEnv ) {
    // Product validation runs before super.plugInto, so nothing of this add-on is set up ahead of
    // it.
    ValidationUtil.validate( new ProductId[]{ ProductId.LIGHTSPEED } );

    super.plugInto( lucyEnv );
    //noinspection unchecked
    printableComponentFactory = (PrintableComponentFactory<MapComponent>) ConfigUtil.createExtension( getPreferences(),
                                                                                                      PRINTABLE_COMPONENT_FACTORY_KEY,
                                                                                                      PrintableComponentFactory.class,
                                                                                                      null,
                                                                                                      printableComponentFactory );
    // When the preferences configure no factory, the built-in LspPrintableComponentFactory is
    // used. Either way the factory receives the Lucy environment, which is available only after
    // super.plugInto.
    if ( printableComponentFactory == null ) {
      printableComponentFactory = new LspPrintableComponentFactory();
    }
    printableComponentFactory.setLucyEnv( getLucyEnv() );

    printPreviewFactory = (AbstractPrintPreviewFactory<LspPrintPage>) ConfigUtil.createExtension( getPreferences(),
                                                                                                  PRINT_PREVIEW_FACTORY_KEY,
                                                                                                  AbstractPrintPreviewFactory.class,
                                                                                                  null,
                                                                                                  printPreviewFactory );
    // Same fallback for the preview factory, with TLcyLspPrintPreviewFactory as the built-in
    // choice.
    if ( printPreviewFactory == null ) {
      printPreviewFactory = new TLcyLspPrintPreviewFactory();
    }
    printPreviewFactory.setLucyEnv( getLucyEnv() );

    LightspeedMapManager mapManager = getLucyEnv().getService( LightspeedMapManager.class );
//    TLcyLspMapAddOn: required
    Preconditions.checkPresent( mapManager, "No TLcyLspMapManager available on the Lucy services. Did you forget to load the TLcyLspMapAddOn?" );
    // The listener turns map additions and removals into onMapComponentAdded and
    // onMapComponentRemoved calls.
    mapManager.addListener( mapManagerListener, true );
  }

  /**
   * Returns the printable component factory. The printable component factory is
   * used to create a printable component for a given map component.
   *
   * @return The printable component factory.
   */
  public PrintableComponentFactory<MapComponent> getPrintableComponentFactory() {
    return printableComponentFactory;
  }

  /**
   * Sets the printable component factory. The printable component factory is
   * used to create a printable component for a given map component.
   *
   * @param printableComponentFactory The printable component factory.
   */
  public void setPrintableComponentFactory( PrintableComponentFactory<MapComponent> printableComponentFactory ) {
    // Actions already added keep the factory they were given when they were created; only later
    // actions see the new one.
    this.printableComponentFactory = printableComponentFactory;
  }

  /**
   * Returns the print preview factory.
   *
   * @return The print preview factory.
   */
  public AbstractPrintPreviewFactory<LspPrintPage> getPrintPreviewFactory() {
    return printPreviewFactory;
  }

  /**
   * Sets the print preview factory.
   *
   * @param printPreviewFactory The print preview factory.
   */
  public void setPrintPreviewFactory( AbstractPrintPreviewFactory<LspPrintPage> printPreviewFactory ) {
    // Only print preview actions created after this call receive the new factory.
    this.printPreviewFactory = printPreviewFactory;
  }

  /**
   * Returns the properties for the print actions on the given map component.
   *
   * @param mapComponent The map component.
   *
   * @return The properties, or null if the map component is not known to the map manager.
   */
  public PropertyMap getProperties( MapComponent mapComponent ) {
    LightspeedMapManager mapManager = getLucyEnv().getService( LightspeedMapManager.class );
//    TLcyLspMapAddOn: required
    Preconditions.checkPresent( mapManager, "No TLcyLspMapManager available on the Lucy services. Did you forget to load the TLcyLspMapAddOn ?" );
    // Identity search over the managed maps. For example, with three maps and the component at
    // index 2, the loop finds it on the third pass, creates default properties the first time, and
    // returns the cached map on later calls. A component the manager does not list gets null, and
    // nothing is cached for it.
    for ( int i = 0; i < mapManager.getMapCount(); i++ ) {
      if ( mapManager.getMap( i ) == mapComponent ) {
        PropertyMap properties = propertiesCache.get( mapComponent );
        if ( properties == null ) {
          properties = createDefaultProperties( mapComponent );
          propertiesCache.put( mapComponent, properties );
        }
        return properties;
      }
    }
    return null;
  }

  /**
   * Default properties ignore the map component and are built from the add-on preferences and the
   * Lucy environment.
   */
  protected PropertyMap createDefaultProperties( MapComponent mapComponent ) {
    return PrintOptionsLoader.createPrintOptions( getPreferences(), getLucyEnv() );
  }

  public void performQuickPrint( PropertyMap properties, MapComponent mapComponent ) {
    // Must be called on the event dispatch thread, because the print action is run directly in
    // this call.
    Preconditions.checkTrue( EventQueue.isDispatchThread(), "This method should be called on the EDT." );
    // Copying into a new map keeps entries the session puts into its settings out of the caller's
    // map.
    PropertyMap settings = new PropertyMap();
    settings.putAll( properties );
    // The dialog flag is false, and the add-on is passed both as the owner and as the session's
    // print add-on.
    QuickPrintAction printAction = new QuickPrintAction( this, getLucyEnv(), this, mapComponent, getPrintableComponentFactory(), false, settings );
    printAction.actionPerformed( new ActionEvent( mapComponent.getComponent(), ActionEvent.ACTION_FIRST, "Perform quick print" ) );
  }

  /**
   * Called from the map manager listener; each map gets its own instances of the four actions.
   */
  final void onMapComponentAdded( MapComponent mapComponent ) {
    addPageSetupAction( mapComponent );
    addPrintPreviewAction( mapComponent );
    addPrintActions( mapComponent );
  }

  final void onMapComponentRemoved( MapComponent mapComponent ) {
    // Dropping the entry means a map that is added again later gets fresh default properties.
    propertiesCache.remove( mapComponent );
  }

  private void addPageSetupAction( MapComponent mapComponent ) {
    LspPageSetupAction action = new LspPageSetupAction( this, mapComponent );
    action.putValue( "LuciadMapActionID", "TLcyPrintAddOn.showPageSetupDialogAction" );
    ActionBarUtil.configureAction( action, mapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences() );
  }

  private void addPrintPreviewAction( MapComponent mapComponent ) {
    LspPrintSessionForView action = new LspPrintSessionForView( getLucyEnv(), this, mapComponent, getPrintableComponentFactory(), getPrintPreviewFactory() );
    action.putValue( "LuciadMapActionID", "TLcyPrintAddOn.showPrintPreviewDialogAction" );
    // Connects the preview action to the Lucy undo manager.
    action.addUndoableListener( getLucyEnv().getUndoManager() );
    ActionBarUtil.configureAction( action, mapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences() );
  }

  private void addPrintActions( MapComponent mapComponent ) {
    // The two print sessions differ only in the useDialog flag and their action id.
    LspPrintSession printAction = new LspPrintSession( getLucyEnv(), this, mapComponent, getPrintableComponentFactory(), true );
    printAction.putValue( "LuciadMapActionID", "TLcyPrintAddOn.showPrintDialogAction" );
    ActionBarUtil.configureAction( printAction, mapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences() );

    LspPrintSession quickPrintAction = new LspPrintSession( getLucyEnv(), this, mapComponent, getPrintableComponentFactory(), false );
    quickPrintAction.putValue( "LuciadMapActionID", "TLcyPrintAddOn.quickPrintAction" );
    ActionBarUtil.configureAction( quickPrintAction, mapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences() );
  }

  public Printable createPageDecorator( LspPrintPage printPage ) {
    // Returns no decorator; LightspeedPrintHelper takes its page decorator from PrintUtils
    // instead.
    return null;
  }

  public Pageable createPrintPageable( Pageable pageable, LspPrintPage printPage ) {
    // Returns the given pageable unchanged.
    return pageable;
  }
}

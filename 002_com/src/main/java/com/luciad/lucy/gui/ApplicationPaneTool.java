package com.luciad.lucy.gui;

import com.luciad.internal.lucy.gui.ApplicationPaneFactory2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.function.Supplier;

import javax.swing.JPanel;

/**
 * Extension of {@link AbstractLucyTool} that shows its GUI within an {@link ApplicationPane}.
 * <p/>
 * Once {@link #plugInto(ILcyLucyEnv) plugged} into Lucy, an active settable is added to the action bar
 * that opens and closes the {@link ApplicationPane}.
 * <p/>
 * Sub classes provide the content of the pane through {@link #createContent()}, and can react to the
 * disposal of the pane through {@link #applicationPaneDisposing()}.
 */
public abstract class ApplicationPaneTool extends AbstractLucyTool {

  private static final Logger LOGGER2 = LoggerFactory.getLogger( ApplicationPaneTool.class.getName() );

  /**
   * Property keys are built from these parts, e.g. "calculator." + "applicationPane." +
   * "activeSettable." gives "calculator.applicationPane.activeSettable.".
   */
  private static final String APPLICATION_PANE_KEY = "applicationPane.";
  private static final String ACTIVE_SETTABLE_KEY = "activeSettable.";
  private static final String APP_TITLE_KEY = "appTitle";
  private static final String CONTENT_KEY = "content";

  private final ALcyProperties properties;

  /**
   * Must be unique within one ILcyLucyEnv; plugInto registers it with LongPrefixRegistry.
   */
  final String longPrefix;
  final String shortPrefix;

  ApplicationPane applicationPane;

  /**
   * Opens and closes the application pane.
   */
  ApplicationPaneActiveSettable activeSettable;
  private ApplicationPaneCodecDelegate codecDelegate;
  private ApplicationPaneLifecycle paneOwner;


  /**
   * True if the application pane was active right after this tool was {@link #plugInto(ILcyLucyEnv) plugged} into Lucy.
   */
  boolean activeOnPlug;

  /**
   * The same panel is handed to every pane; setContent replaces its single child.
   */
  private final Container contentHolder = new JPanel( new BorderLayout() );
  Component content;

  /**
   * Creates a new application pane tool whose prefixes are derived from the given class.
   *
   * @param aProperties The file to get the resources from.
   * @param aBundleClass The class from which the prefixes are derived.
   * @throws NullPointerException  in case the given properties object is null
   * @deprecated use {@link #ApplicationPaneTool(ALcyProperties, String, String)} instead
   */
  @Deprecated
  public ApplicationPaneTool( ALcyProperties aProperties, Class aBundleClass ) {
    this( aProperties,
        getLongPrefix( aBundleClass ),
        getShortPrefix( aBundleClass ) );
  }

  /**
   * The short prefix is used to tell what is the "name" of the tool, while the long prefix is used to make
   * it unique across workspaces.
   * The properties are expected to contain a key that starts with [short-prefix]applicationPane.activeSettable.
   * and the key [short-prefix]applicationPane.appTitle.
   *
   * @param aProperties The file to get the resources from.
   * @param aLongPrefix The prefix to make the tool unique over multiple workspaces (e.g. "com.sample.").
   * @param aShortPrefix The prefix to identify the tool within the workspace (e.g. "calculator.")
   * @throws NullPointerException  in case the given properties object is null
   * @throws IllegalArgumentException  in case the aLongPrefix or aShortPrefix does not end with a .
   */
  public ApplicationPaneTool( ALcyProperties aProperties, String aLongPrefix, String aShortPrefix ) {
    // The prefixes are checked after this; see checkPrefix.
    if ( aProperties == null ) {
      throw new NullPointerException( "Given preferences are null" );
    }
    checkPrefix( aLongPrefix );
    checkPrefix( aShortPrefix );

    properties = aProperties;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  /**
   * All dots are dropped, e.g. short prefix "my.tool." gives "ALcyApplicationPaneTool[mytool]".
   */
  @Override
  public String toString() {
    // drop the dots
    return "ALcyApplicationPaneTool[" + shortPrefix.replace( ".", "" ) + "]";
  }

  private void checkPrefix( String aPrefix ) {
    // A null prefix throws NullPointerException, and an empty one throws
    // StringIndexOutOfBoundsException. "calculator" without the trailing dot throws
    // IllegalArgumentException.
    if ( aPrefix.charAt( aPrefix.length() - 1 ) != '.' ) {
      throw new IllegalArgumentException( "Prefix[" + aPrefix + "] is invalid, it must end with . (dot)" );
    }
  }

  public ALcyProperties getProperties() {
    return properties;
  }

  public String getLongPrefix() {
    return longPrefix;
  }

  public String getShortPrefix() {
    return shortPrefix;
  }

  /**
   * @return the current application pane.
   */
  public ApplicationPane getApplicationPane() {
    assertPlugged();
    return applicationPane;
  }

  /**
   * Sets the application pane field and informs listeners.
   */
  final void setApplicationPane( ApplicationPane aApplicationPane ) {
    ApplicationPane oldValue = applicationPane;
    this.applicationPane = aApplicationPane;
    // Listeners receive the "applicationPane" property with the previous and new pane.
    firePropertyChange( "applicationPane", oldValue, applicationPane );
  }

  /**
   * @return true if the application pane is currently open.
   */
  public boolean isApplicationPaneActive() {
    assertPlugged();
    return activeSettable.isActive();
  }

  /**
   * Opens or closes the application pane based on the given argument.
   *
   * @param aIsPaneActive the new value of {@link #isApplicationPaneActive()}
   */
  public void setApplicationPaneActive( boolean aIsPaneActive ) {
    assertPlugged();
    activeSettable.setActive( aIsPaneActive );
  }

  @Override
  public void plugInto( ILcyLucyEnv aEnv ) {
    super.plugInto( aEnv );

    // Throws IllegalStateException when another plugged tool already uses this long prefix.
    // super.plugInto has run by then.
    LongPrefixRegistry.getInstance( aEnv ).registerLongPrefix( longPrefix );

    // Missing keys only cause warnings; plugging continues.
    checkProperties();

    // Created and put on the action bar from the properties before any listener is added.
    activeSettable = new ApplicationPaneActiveSettable( this );
    ActionBarUtil.configureSettable( activeSettable, null, aEnv.getUserInterfaceManager().getActionBarManager(), getProperties() );
    activeSettable.addPropertyChangeListener( new ApplicationPaneActiveForwarder( this ) );
    // do this after activeSettable has been configured
    activeOnPlug = activeSettable.isActive();

    // The same object is registered as codec and as status listener; unplugFrom removes both.
    codecDelegate = new ApplicationPaneCodecDelegate( this );
    aEnv.getWorkspaceManager().addWorkspaceDelegateCodec( codecDelegate );
    aEnv.getWorkspaceManager().addWorkspaceManagerListener( codecDelegate );

    paneOwner = new ApplicationPaneLifecycle( this );
    aEnv.getWorkspaceManager().addApplicationPaneLifecycle( paneOwner );
  }

  private void checkProperties() {
    // E.g. short prefix "calculator." checks for any key starting with
    // "calculator.applicationPane.activeSettable.".
    String actionbarKey = shortPrefix + APPLICATION_PANE_KEY + ACTIVE_SETTABLE_KEY;
    if ( !hasKeyWithPrefix( actionbarKey ) ) {
      LOGGER2.warn( "Given properties[" + getProperties() + "] must contain key to specify menu item, e.g. " + actionbarKey + "menuBar.item=File,MyPanel", this );
    }

    String appTitleKey = shortPrefix + APPLICATION_PANE_KEY + APP_TITLE_KEY;
    if ( !getProperties().containsKey( appTitleKey ) ) {
      LOGGER2.warn( "Given properties[" + getProperties() + "] must contain key to specify title of pane, e.g. " + appTitleKey + "=MyTitle", this );
    }
  }

  private boolean hasKeyWithPrefix( String prefix ) {
    // Every key is cast to String.
    Iterator itr = getProperties().keys();
    while ( itr.hasNext() ) {
      String current = (String) itr.next();
      if ( current.startsWith( prefix ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aEnv ) {
    super.unplugFrom( aEnv );

    // Frees the long prefix, so another tool may plug with it.
    LongPrefixRegistry.getInstance( aEnv ).unregisterLongPrefix( longPrefix );

    ActionBarUtil.removeSettable( activeSettable, null, aEnv.getUserInterfaceManager().getActionBarManager(), getProperties() );
    // After unplugging, the settable is gone, so methods that use it need a new plugInto first.
    activeSettable = null;

    aEnv.getWorkspaceManager().removeWorkspaceDelegateCodec( codecDelegate );
    aEnv.getWorkspaceManager().removeWorkspaceManagerListener( codecDelegate );
    codecDelegate = null;

    aEnv.getWorkspaceManager().removeApplicationPaneLifecycle( paneOwner );
    paneOwner = null;
  }

  /**
   * Sub classes should implement this method to create the {@link ApplicationPane}'s content.
   *
   * @return the content of this pane
   */
  protected abstract Component createContent();

  /**
   * The application pane will get disposed.
   */
  protected void applicationPaneDisposing() {

  }

  /**
   * Creates a new application pane.
   *
   * @return a new application pane
   */
  protected ApplicationPane createApplicationPane() {
    ApplicationPaneOwner owner = new ApplicationPaneOwner( this );
    // A new content component is created for every new pane, and the previous one is removed from
    // the holder.
    setContent( createContent() );
    return ApplicationPaneFactory2.create( contentHolder, getProperties(), getShortPrefix(), getLucyEnv(), owner );
  }

  private void setContent( Component aContent ) {
    content = aContent;
    contentHolder.removeAll();
    contentHolder.add( aContent, BorderLayout.CENTER );
  }

  /**
   * Creates a new {@link ApplicationPaneTool} which shows the given {@link Component}.
   *
   * @param aProperties The file to get the resources from.
   * @param aLongPrefix The prefix to make the tool unique over multiple workspaces (e.g. "com.sample.").
   * @param aShortPrefix The prefix to identify the tool within the workspace (e.g. "calculator.")
   * @param aComponentSupplier A factory that creates the component that should appear within the application pane.
   * @return a new ApplicationPaneTool that opens the given component in an ApplicationPane.
   */
  public final static ApplicationPaneTool create( ALcyProperties aProperties,
                                                  String aLongPrefix,
                                                  String aShortPrefix,
                                                  Supplier<? extends Component> aComponentSupplier ) {
    // The supplier is called once for every pane opened.
    return new SupplierApplicationPaneTool( aProperties, aLongPrefix, aShortPrefix, aComponentSupplier );
  }

}

package com.luciad.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ApplicationPaneBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Properties;
import java.util.function.Supplier;

/**
 * This class is a <code>ALcyTool</code> having a LuciadMap compatible <code>MenuItem/CheckBoxMenuItem</code> to activate/deactivate an
 * application pane. The contents of the pane are determined by the subclass.
 * <p>
 * <b>Properties</b><br>
 * The key for the menu item should contain the short prefix and must be notated as follows : <code>{SHORT prefix}applicationPane.activeSettable.menuBar.item</code><br>
 * The key for the title should contain the short prefix and must be notated as follows : <code>{SHORT prefix}applicationPane.appTitle</code><br>
 * An example of these lines in a properties file : <code>
 * MyTool.applicationPane.activeSettable.menuBar.item=File,Example
 * MyTool.applicationPane.appTitle=Example Application
 * </code>
 */
public abstract class ALcyApplicationPaneTool extends ALcyTool {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyApplicationPaneTool.class.getName());
  // The prefix of a key in the properties corresponding to the <code>applicationPane</code> property
  private static final String applicationPanePrefix = "applicationPane.";
  // The prefix of a key in the properties corresponding to the <code>PaneActiveSettable</code>
  private static final String activeSettablePrefix = "activeSettable.";
  private static final String APP_TITLE = "appTitle";

  private final ALcyProperties properties;
  private final String longPrefix;
  private final String shortPrefix;
  private ILcyApplicationPane applicationPane;
  private PaneActiveSettable activeSettable;
  private PaneCodecDelegate codecDelegate;
  private PaneObjectCodec objectCodec;
  private boolean wasActive;

  /**
   * Creates a new ALcyApplicationPaneTool.
   * @param aProperties   the configured properties.
   * @param aContext      the enclosing Class, used for creating the long and short prefix.
   * @deprecated use instead {@link #ALcyApplicationPaneTool(ALcyProperties, String, String)}
   */
  @Deprecated
  public ALcyApplicationPaneTool(ALcyProperties aProperties, Class aContext) {
    // Both prefixes are derived from aContext and pass the same trailing-dot check as the other
    // constructor.
    this(aProperties, getLongPrefix(aContext), getShortPrefix(aContext));
  }

  /**
   * Creates a new ALcyApplicationPaneTool.
   * @param aProperties   the configured properties.
   * @param aLongPrefix   the long prefix to use.
   * @param aShortPrefix  the short prefix to use.
   */
  public ALcyApplicationPaneTool(ALcyProperties aProperties, String aLongPrefix, String aShortPrefix) {
    super();
    if (aProperties == null) {
      throw new NullPointerException("Given preferences are null");
    }

    // The prefixes are concatenated directly with key parts, for example "MyTool." +
    // "applicationPane." + "appTitle", so they must end in a dot.
    checkPrefix(aLongPrefix);
    checkPrefix(aShortPrefix);

    properties = aProperties;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  /**
   * A null prefix throws NullPointerException, and an empty one throws
   * StringIndexOutOfBoundsException before the dot check runs.
   */
  private void checkPrefix(String aLongPrefix) {
    if (aLongPrefix.charAt(aLongPrefix.length() - 1) != '.') {
      throw new IllegalArgumentException("Prefix[" + aLongPrefix + "] is invalid, it must end with . (dot)");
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
   * Returns the <code>Application</code> which is activated/deactivated through an <code>ILcyActiveSettable<code>.
   * @return the <code>Application</code> which is activated/deactivated through an <code>ILcyActiveSettable<code>
   */
  public ILcyApplicationPane getApplicationPane() {
    // A null result means no pane is open; isActive relies on this.
    assertPlugged();
    return applicationPane;
  }

  /**
   * Sets the <code>ILcyApplicationPane</code> and fires a <code>PropertyChangeEvent</code>.
   * @param aApplicationPane the <code>ILcyApplicationPane</code> that will replace <code>applicationPane</code>
   */
  private void setApplicationPane(ILcyApplicationPane aApplicationPane) {
    ILcyApplicationPane old = applicationPane;
    applicationPane = aApplicationPane;
    // Fired on the tool. PaneActiveSettable.isActive reads the field directly, so this assignment
    // is what switches the active state.
    firePropertyChange("applicationPane", old, aApplicationPane);
  }

  /**
   * Returns the active state of pane.
   * @return the active state of pane.
   */
  public boolean isApplicationPaneActive() {
    assertPlugged();
    return activeSettable.isActive();
  }

  /**
   * Activates/deactivates the application pane.
   * @param aApplicationPaneActive the flag to activate/deactivate.
   */
  public void setApplicationPaneActive(boolean aApplicationPaneActive) {
    assertPlugged();
    activeSettable.setActive(aApplicationPaneActive);
  }

  /**
   * {@inheritDoc}
   * <p>Registers an <code>ILcyActiveSettable<code> at the lucy ActionBarManager.
   * Subclasses can override this method, however the implementations should always call {@link ALcyApplicationPaneTool#plugInto}.
   * </p>
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    LongPrefixRegistry.forEnv(aLucyEnv).register(longPrefix);

    // Checks whether the properties for lucy are correctly specified.
    checkConfiguration();

    // Created only when plugged in, so the getters and setters guarded by assertPlugged need a
    // plugged tool.
    activeSettable = new PaneActiveSettable();
    TLcyActionBarUtil.insertInConfiguredActionBars(
        activeSettable,
        null,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getProperties()
    );

    // Re-publishes the settable's "active" changes as "applicationPaneActive" on the tool.
    activeSettable.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("active".equals(evt.getPropertyName())) {
          firePropertyChange(
              "applicationPaneActive",
              evt.getOldValue(),
              evt.getNewValue()
          );
        }
      }
    });

    // Store the current pane's active status.
    wasActive = activeSettable.isActive();

    // Registered both as codec delegate and as manager listener; unplugFrom removes both
    // registrations.
    codecDelegate = new PaneCodecDelegate();
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(codecDelegate);
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(codecDelegate);

    objectCodec = new PaneObjectCodec();
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(objectCodec);
  }

  /**
   * Checks the configured properties to see if the lucy part is configured correctly.
   * Logs a warning if the configuration is incomplete.
   */
  private void checkConfiguration() {
    // We make sure that there's also an action bar configuration available to trigger the application pane.
    String itemKey =
        shortPrefix +
            applicationPanePrefix +
            activeSettablePrefix;

    // Any key with this prefix counts, for example
    // "MyTool.applicationPane.activeSettable.menuBar.item". A missing key only logs a warning.
    boolean found = hasItemKey(itemKey);
    if (!found) {
      LOGGER.warn("Given properties[" + getProperties() + "] must contain key to specify menu item, e.g. " + itemKey + "menuBar.item=File,MyPanel",
                  this);
    }

    // We make sure that there's a title configured.
    String titleKey = shortPrefix + applicationPanePrefix + APP_TITLE;
    if (!getProperties().containsKey(titleKey)) {
      LOGGER.warn("Given properties[" + getProperties() + "] must contain key to specify title of pane, e.g. " + titleKey + "=MyTitle",
                  this);
    }
  }

  /**
   * Returns <code>true</code> when one of the keys of the given properties starts with the given prefix.
   * @param aItemKeyPrefix the given prefix
   * @return <code>true</code> if itemKey is found, otherwise <code>false</code>
   */
  private boolean hasItemKey(String aItemKeyPrefix) {
    Iterator<String> keys = getProperties().keys();
    while (keys.hasNext()) {
      String s = keys.next();
      if (s.startsWith(aItemKeyPrefix)) {
        return true;
      }
    }

    return false;
  }

  /**
   * {@inheritDoc}
   * <p>Unregister the previously registered <code>ILcyActiveSettable</code> from the lucy ActionBarManager.
   * Subclasses can override this method, however the implementations should always call {@link ALcyApplicationPaneTool#unplugFrom}.
   * </p>
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // After this method activeSettable, codecDelegate and objectCodec are null, so they must not
    // be touched until the tool is plugged in again.
    super.unplugFrom(aLucyEnv);
    LongPrefixRegistry.forEnv(aLucyEnv).unregister(longPrefix);

    TLcyActionBarUtil.removeFromConfiguredActionBars(
        activeSettable,
        null,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getProperties()
    );
    activeSettable = null;

    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate(codecDelegate);
    aLucyEnv.getWorkspaceManager().removeWorkspaceManagerListener(codecDelegate);
    codecDelegate = null;

    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(objectCodec);
    objectCodec = null;
  }

  /**
   * Creates content to be injected into the application pane.
   * @return  the content to be injected into the application pane.
   */
  protected abstract Component createContent();

  /**
   * Invoked when the application pane is being disposed.
   * Implementations must do their cleanup here.
   */
  protected void applicationPaneDisposing() {
  }

  /**
   * Creates an application pane instance
   * @return the pane instance that was created.
   */
  protected ILcyApplicationPane createApplicationPane() {
    ILcyApplicationPaneOwner app_pane_owner = new PaneOwner();

    // createContent runs once for every pane created, that is, on every activation.
    return ApplicationPaneBuilder.createApplicationPane(
        createContent(),
        getProperties(),
        getShortPrefix(),
        getLucyEnv(),
        app_pane_owner
    );
  }

  private class PaneOwner implements ILcyApplicationPaneOwner {

    /**
     * The null guard makes a repeated dispose notification a no-op. Order matters: the subclass
     * cleans up first, then the pane is cleared so isActive becomes false, then "active" is fired.
     */
    public void applicationPaneDisposing(EventObject aEventObject) {
      if (getApplicationPane() == null) {
        return;
      }

      ALcyApplicationPaneTool.this.applicationPaneDisposing();
      ALcyApplicationPaneTool.this.setApplicationPane(null);
      activeSettable.firePropertyChange("active", Boolean.TRUE, Boolean.FALSE);
    }
  }

  /**
   * Active settable for the pane opener.
   */
  private class PaneActiveSettable extends ALcyActiveSettable {

    PaneActiveSettable() {
      super();
      // The dot is stripped from the prefix, giving for example
      // "MyTool.applicationPane.activeSettable".
      putValue("LuciadMapActionID", shortPrefix + applicationPanePrefix + activeSettablePrefix.substring(0, activeSettablePrefix.length() - 1));
    }

    @Override
    public void setActive(boolean aActive) {
      // Guards against creating a second pane, or disposing a pane that does not exist.
      if (isActive() == aActive) {
        return;
      }

      if (aActive) {
        ILcyApplicationPane pane = createApplicationPane();
        // Fired after setApplicationPane, so isActive already returns true while listeners handle
        // this event.
        setApplicationPane(pane);
        firePropertyChange("active", Boolean.FALSE, Boolean.TRUE);
      } else {
        // Only asks the pane to dispose itself. Clearing the pane and firing "active" happen in
        // PaneOwner.applicationPaneDisposing.
        getApplicationPane().disposeApp();
      }
    }

    @Override
    public boolean isActive() {
      return getApplicationPane() != null;
    }
  }

  /**
   * This <code>ALcyWorkspaceCodecDelegate</code> takes care of encoding the application pane.
   * It also registers itself as a <code>ILcyWorkspaceManagerListener</code> to follow the workspace status.
   */
  private class PaneCodecDelegate extends ALcyWorkspaceCodecDelegate implements ILcyWorkspaceManagerListener {

    /**
     * The key for registering and retrieving the ref from the <code>Properties</code> field.
     */
    private static final String applicationPaneKey = "applicationPane";

    /**
     * Indicates if this delegate has decoded the application pane data.
     */
    private boolean decoding = false;

    public String getUID() {
      // UIDs include the long prefix so that tools with different long prefixes get distinct codec
      // ids.
      return longPrefix + "applicationPaneCodecDelegate";
    }

    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
      TLcyStringProperties properties = new TLcyStringProperties();

      ILcyApplicationPane pane = getApplicationPane();
      // When no pane is open, or the pane cannot be referenced, an empty property set is written,
      // and decode treats that as "pane closed".
      if (pane != null) {
        String app_pane_ref = aWSCodec.encodeReference(pane, null);
        if (app_pane_ref != null) { // The pane may not have a codec
          properties.putString(shortPrefix + applicationPaneKey, app_pane_ref);
        }
      }

      new TLcyStringPropertiesCodec().encode(properties, aOut);
    }

    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
      // Mark that this delegate took part in the decoding, so that workspaceStatusChanged
      // does not restore the initial active state afterwards.
      decoding = true;

      ALcyProperties props = new TLcyStringPropertiesCodec().decode(aIn);

      String app_pane_ref = props.getString(shortPrefix + applicationPaneKey, null);
      if (app_pane_ref != null) {
        aWSCodec.decodeReference(app_pane_ref);
      } else {
        // If the application pane reference is not present, it means that the pane was closed
        // when the workspace was saved. Deactivate the active settable accordingly.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          public void run() {
            activeSettable.setActive(false);
          }
        });
      }
    }

    public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
      // ID 0 clears the flag. ID 1 restores wasActive only if decode did not run since then.
      if (aEvent.getID() == 0) {
        decoding = false;
      } else if (aEvent.getID() == 1) {
        // Nothing was decoded by this delegate: restore the active state the pane had when the tool was plugged in.
        if (!decoding) {
          TLcdAWTUtil.invokeAndWait(new Runnable() {
            public void run() {
              activeSettable.setActive(wasActive);
            }
          });
        }
      }
    }

  }

  /**
   * This <code>ALcyWorkspaceObjectCodec</code> takes care of encoding/decoding the application pane opener.
   * When it is decoded, the application pane is activated.
   */
  private class PaneObjectCodec extends ALcyWorkspaceObjectCodec {

    public String getUID() {
      return longPrefix + "applicationPaneCodec";
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Encode if the object is identical to the reference of the pane held by this tool.
      return aObject != null && aObject == applicationPane;
    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
      // Only an empty set of properties is written.
      Properties properties = new Properties();
      properties.store(aOut, null);
    }

    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {

      // Decoding activates the tool, which builds a fresh pane through createContent. If a pane is
      // already open, setActive returns early and the existing pane is returned.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          activeSettable.setActive(true);
        }
      });

      return getApplicationPane();
    }

    public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
      Properties props = new Properties();
      // The stored properties are read to consume the stream, then discarded.
      props.load(aIn);
    }

  }

  /**
   *  Creates an application pane tool.
   * @param aProperties       the properties used for configuration
   * @param aLongPrefix       the long prefix for the tool
   * @param aShortPrefix      the short prefix for the tool
   * @param aContentsSupplier the contents supplier used to manage creation and disposal of the contents
   * @return                  the created application pane tool.
   */
  public static final ALcyApplicationPaneTool create(ALcyProperties aProperties, String aLongPrefix, String aShortPrefix, final Supplier<? extends Component> aContentsSupplier) {
    return new ALcyApplicationPaneTool(aProperties, aLongPrefix, aShortPrefix) {
      private Component content;

      @Override
      protected Component createContent() {
        // Keeps only the latest content, which is the one disposed when its pane closes.
        content = aContentsSupplier.get();
        return content;
      }

      @Override
      protected void applicationPaneDisposing() {
        super.applicationPaneDisposing();
        // Content that is not ILcdDisposable is neither disposed nor released here.
        if (content instanceof ILcdDisposable) {
          ((ILcdDisposable) content).dispose();
          content = null;
        }
      }
    };
  }

}

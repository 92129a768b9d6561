package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import javax.swing.Action;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

/**
 * <p>
 * This is an AddOn which, through the addition of an action to the configured action bars, allows
 * users to incorporate one or more vertical view windows into their application.
 * </p>
 * <h3>Properties</h3>
 * <p>
 * <table cellspacing="0" cellpadding="3" width="100%" border="1">
 *   <tr>
 *     <td>verticalViewCount</td>
 *     <td><i>xint</i></td>
 *     <td>
 *       0
 *     </td>
 *     <td>
 *       The number of vertical view windows created when the add-on is plugged in.
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>applicationPaneLocation</td>
 *     <td><i>xint</i></td>
 *     <td>
 *       1
 *     </td>
 *     <td>
 *       The window location to apply to all created vertical view windows on creation.
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>verticalViewComponentFactoryName</td>
 *     <td><i>xobject</i></td>
 *     <td>
 *       {@link TLcyVerticalViewComponentFactory}
 *     </td>
 *     <td>
 *       The name of the class which this class should instantiate to create vertical views.
 *       This must extend {@link ALcyVerticalViewComponentFactory}.
 *     </td>
 *   </tr>
 * </table>
 * </p>
 * @see com.luciad.lucy.addons.vertical.TLcyVerticalViewManager
 */
public class TLcyVerticalViewAddOn extends ALcyAddOn {

  /**
   * Every codec UID registered by this add-on is built from this prefix, so changing it changes
   * all of them.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.vertical.TLcyVerticalViewAddOn.";
  /**
   * Only verticalViewCount is read with this prefix; other properties are read without it. It is
   * also the codec prefix.
   */
  static final String keyPrefix = "TLcyVerticalViewAddOn.";

  public static final TLcyGroupDescriptor VERTICAL_VIEW_GROUP_DESCRIPTOR =
      new TLcyGroupDescriptor("VerticalViewGroup");


  private ILcyLucyEnv fLucyEnv;

  /**
   * Used when the configuration has no applicationPaneLocation entry.
   */
  private int applicationPaneLocation = 1;
  private boolean showDtedLevelChooser = true;

  private ALcyVerticalViewComponentFactory verticalViewComponentFactory;
  private ALcyProperties properties;

  /**
   * Created eagerly, so getVerticalViewManager never returns null, even before plugInto.
   */
  private TLcyVerticalViewManager verticalViewManager = new TLcyVerticalViewManager();
  private VerticalViewComponentCodec verticalViewComponentCodec;

  public TLcyVerticalViewAddOn() {
    setDisplayName(TLcyLang.getString("Vertical Profile"));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Must be stored before the loop below, since creating components uses fLucyEnv and the
    // properties read next.
    fLucyEnv = aLucyEnv;

    //read properties file
    properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    applicationPaneLocation = properties.getInt("applicationPaneLocation", applicationPaneLocation);
    showDtedLevelChooser = properties.getBoolean("showDTEDLevelChooser", showDtedLevelChooser);

    // Falls back to TLcyVerticalViewComponentFactory when no factory class is configured.
    verticalViewComponentFactory = (ALcyVerticalViewComponentFactory) LcyPropertyUtils.instantiateExtension(
        properties,
        "verticalViewComponentFactoryName",
        ALcyVerticalViewComponentFactory.class,
        null,
        new TLcyVerticalViewComponentFactory());
    if (verticalViewComponentFactory != null) {
      verticalViewComponentFactory.setVerticalViewAddOn(this);
      verticalViewComponentFactory.setLucyEnv(aLucyEnv);
    }

    //add the action
    AddVerticalViewAction add_vertical_view_action = new AddVerticalViewAction();
    add_vertical_view_action.setName(TLcyLang.getString("Vertical View"));
    add_vertical_view_action.putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.addVerticalViewAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(add_vertical_view_action,
                                                   null,
                                                   aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   properties);

    //create the desired number of vertical view panels
    int vv_count = properties.getInt(keyPrefix + "verticalViewCount", 0);
    // A count of zero or less creates no windows. These windows are created before the codecs are
    // registered.
    for (int i = 0; i < vv_count; i++) {
      createAndAddVerticalViewComponent();
    }

    //register the Codecs.
    registerCodecs(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * The application pane codec is handed to the codec delegate before being added itself; all
   * codecs share the same key prefix.
   */
  private void registerCodecs(ILcyLucyEnv aLucyEnv) {
    //application pane codec
    String prefix = keyPrefix;
    VerticalViewWorkspace app_pane_codec = new VerticalViewWorkspace(
        UID_PREFIX + "applicationPaneCodec",
        prefix,
        aLucyEnv,
        applicationPaneLocation,
        verticalViewManager,
        this);

    //codec delegate
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new VerticalViewWorkspaceCodec(
        UID_PREFIX + "codecDelegate",
        prefix,
        aLucyEnv.getWorkspaceManager(),
        verticalViewManager,
        aLucyEnv.getUserInterfaceManager().getApplicationPaneManager(),
        app_pane_codec));

    //application pane
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(app_pane_codec);

    //vertical view
    verticalViewComponentCodec = new VerticalViewComponentCodec(
        UID_PREFIX + "verticalViewComponentCodec",
        prefix,
        getVerticalViewComponentFactory(),
        verticalViewManager);
    // Kept in a field so setVerticalViewComponentFactory can pass a later factory to it; null
    // before plugInto.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(verticalViewComponentCodec);
  }

  public Component createAndAddVerticalViewComponent() {
    // Set before every creation so the factory always has the current environment and add-on,
    // whatever set them last.
    verticalViewComponentFactory.setLucyEnv(fLucyEnv);
    verticalViewComponentFactory.setVerticalViewAddOn(this);
    Component vertical_view_component = verticalViewComponentFactory.createVerticalViewComponent();
    VerticalViewPaneOwner owner = new VerticalViewPaneOwner();
    ILcyApplicationPane app_pane = fLucyEnv.getApplicationPaneFactory().
        createApplicationPane(applicationPaneLocation, owner);

    //init
    configureApplicationPane(app_pane, owner, vertical_view_component);

    //register the new vertical view component with the vertical view manager
    getVerticalViewManager().addVerticalViewComponent(vertical_view_component);
    return vertical_view_component;
  }

  /**
   * Needs properties and fLucyEnv, so only usable after plugInto.
   */
  void configureApplicationPane(ILcyApplicationPane aPane,
                                VerticalViewPaneOwner aOwner,
                                Component aVerticalViewComponent) {
    aOwner.setVerticalViewManager(getVerticalViewManager());
    aOwner.setVerticalViewComponent(aVerticalViewComponent);

    ILcdIcon small_icon = null;
    String icon_identifier = properties.getString("applicationPaneSmallIcon", null);
    if (icon_identifier != null) {
      small_icon = TLcdIconFactory.create(icon_identifier);
    }

    String app_title;
    //avoid overwriting of name during the decoding process
    if (!fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      // With the default pattern "{0}" the title is just the component name; a pattern "Profile
      // {0}" with name "VV1" gives "Profile VV1".
      app_title = MessageFormat.format(properties.getString("applicationPaneAppTitle", "{0}"),
                                       aVerticalViewComponent.getName());
      aPane.setAppTitle(app_title);
    }
    // Null when applicationPaneSmallIcon is not configured.
    aPane.putValue(Action.SMALL_ICON, small_icon);
    aPane.putValue(Action.SHORT_DESCRIPTION, properties.get("applicationPaneShortDescription", null));
    aPane.getAppContentPane().setLayout(new BorderLayout());
    aPane.getAppContentPane().add(aVerticalViewComponent, BorderLayout.CENTER);
    // Not every pane supports packing, so it is only requested where allowed.
    if (aPane.canPackApp()) {
      aPane.packApp();
    }
    aPane.setAppVisible(true);
    aPane.bringAppToFront();
  }

  boolean isShowDtedLevelChooser() {
    return showDtedLevelChooser;
  }

  /**
   * Returns the factory used to create vertical view components.
   * @return the vertical view component factory.
   */
  public ALcyVerticalViewComponentFactory getVerticalViewComponentFactory() {
    return verticalViewComponentFactory;
  }

  /**
   * The factory must not be null; the next line dereferences it. The environment and codec are
   * updated only once plugInto has set them.
   */
  public void setVerticalViewComponentFactory(ALcyVerticalViewComponentFactory aVerticalViewComponentFactory) {
    verticalViewComponentFactory = aVerticalViewComponentFactory;
    verticalViewComponentFactory.setVerticalViewAddOn(this);
    if(fLucyEnv != null){
      verticalViewComponentFactory.setLucyEnv(fLucyEnv);
    }
    if (verticalViewComponentCodec != null) {
      verticalViewComponentCodec.setVerticalViewComponentFactory(verticalViewComponentFactory);
    }
  }

  /**
   * <p>
   * Returns the vertical view manager.
   * </p>
   */
  public TLcyVerticalViewManager getVerticalViewManager() {
    return verticalViewManager;
  }

  /**
   * Action that creates and adds a new vertical view component.
   */
  private class AddVerticalViewAction extends ALcdAction {
    public AddVerticalViewAction() {
      setName(TLcyLang.getString("New Vertical View"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Each invocation opens an additional window; existing ones are kept.
      createAndAddVerticalViewComponent();
    }
  }
}

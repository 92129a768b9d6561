/*
 * Builds the tool bar panel of one vertical view and owns its actions: lock, height, edit mode,
 * min/max profile and an optional DTED level chooser. The constructor creates the info controller
 * and the actions, then initComponents binds both tool bar hosts and configures each action
 * through the action bar manager, with the vertical view as context. A PanelUpdateListener enables
 * profile and editing actions only when the view's profile allows it; both start disabled. dispose
 * releases that action bar context.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.vertical.ProfilePolicy;
import com.luciad.view.vertical.VerticalView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Panel with the tool bars holding the actions for a {@link VerticalView}.
 */
class VerticalViewPanel extends JPanel implements Disposable {

  /**
   * Tool bar keys passed to bindAction, together with the add-on's key prefix, for the left and
   * right hosts.
   */
  private static final String toolBarKey = "vvToolBar";
  private static final String rightToolBarKey = "vvRightToolBar";

  // use this to log.
  static Logger sLogger = LoggerFactory.getLogger(VerticalViewPanel.class.getName());

  private final VerticalView verticalView;
  /**
   * Controller behind the info display; its locked state is what isInfoShown reports.
   */
  private final ProfileLayerController infoPanel;

  private final MinMaxAction profileHandler;
  private final HeightAction heightHandler;
  /**
   * Unlike the other actions, this one is built without arguments when the field is initialised.
   */
  private final BaseAction activeHandler = new EditModeAction();
  private final LockAction lockHandler;

  private final ILcyLucyEnv lucyEnv;
  private final ALcyProperties properties;

  private final Container container;

  public VerticalViewPanel(ILcyLucyEnv aLucyEnv, boolean aIsShowDTEDCombo, VerticalView aNormalVerticalView, ProfilePolicy aDefaultProfilePolicy, ALcyProperties aProperties, Container aParentContainer) {
    lucyEnv = aLucyEnv;
    properties = aProperties;
    container = aParentContainer;

    verticalView = aNormalVerticalView;

    infoPanel = new ProfileLayerController(aProperties, verticalView, lucyEnv);

    // These actions depend on infoPanel and the environment, so they are built after it and before
    // initComponents configures them.
    lockHandler = new LockAction(infoPanel);
    heightHandler = new HeightAction(aLucyEnv, this, aProperties);
    profileHandler = new MinMaxAction(aLucyEnv, aNormalVerticalView, aDefaultProfilePolicy);

    initComponents(aLucyEnv, aIsShowDTEDCombo, aNormalVerticalView);
  }

  @Override
  public void dispose() {
    // Disposes the action bar context keyed by the vertical view, which is the context each action
    // was configured with in initComponents.
    lucyEnv.getUserInterfaceManager().getActionBarManager().disposeContext(verticalView);
  }

  /**
   * See if this view is in "editable" mode
   *
   * @return true if editable, false otherwise.
   */
  public boolean isActive() {
    return activeHandler.isActive();
  }

  /**
   * Set the vertical view to "editable" mode
   *
   * @param aIsActive true for editable, false otherwise.
   */
  public void setActive(boolean aIsActive) {
    activeHandler.setActive(aIsActive);
  }

  public double getHeightValue() {
    return heightHandler.getHeight();
  }

  public void setHeight(double aHeight) {
    heightHandler.setHeight(aHeight);
  }

  /**
   * Returns the vertical profile of the view
   *
   * @return the vertical profile, or null if the view does not show one
   */
  public VerticalProfileLayer getVerticalProfile() {
    // The profile model may be of another type or absent; both cases return null.
    if (verticalView.getProfileModel() instanceof VerticalProfileLayer) {
      return (VerticalProfileLayer) verticalView.getProfileModel();
    } else {
      return null;
    }
  }

  public boolean isInfoShown() {
    return infoPanel.isLocked();
  }

  public void lock() {
    // Locking and unlocking set the lock action's active state rather than calling the controller
    // directly.
    lockHandler.setActive(true);
  }

  public void unlock() {
    lockHandler.setActive(false);
  }

  /**
   * Depth-first search: returns the argument itself if it is a panel, else the first panel found
   * among its descendants in child order, or null.
   */
  public static VerticalViewPanel findViewPanel(Component aComponent) {
    if (aComponent instanceof VerticalViewPanel) {
      return (VerticalViewPanel) aComponent;
    } else if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      int count = container.getComponentCount();
      for (int c = 0; c < count; c++) {
        VerticalViewPanel viewPanel = findViewPanel(container.getComponent(c));
        if (viewPanel != null) {
          return viewPanel;
        }
      }
    }
    return null;
  }

  static JPanel wrapInPanel(JComponent aComponent) {
    JPanel newPanel = new JPanel(new BorderLayout());
    newPanel.add(aComponent, BorderLayout.CENTER);
    // Non-opaque, so the wrapping panel shows its parent's background.
    newPanel.setOpaque(false);
    return newPanel;
  }

  static JToolBar createFlatToolBar(JComponent aComponent) {
    JToolBar toolBar = new JToolBar();
    SampleButtons.makeFlat(toolBar);
    toolBar.add(aComponent);
    return toolBar;
  }

  private void initComponents(ILcyLucyEnv aLucyEnv, boolean aShowDtedLevelChooser, VerticalView aVerticalView) {
    ToolBarHost leftToolBarHost = new ToolBarHost();
    ToolBarHost rightToolBarHost = new ToolBarHost();

    TLcyActionBarManager actionBarManager = aLucyEnv.getUserInterfaceManager().getActionBarManager();
    // Settings are attached to the parent only when it is a JComponent; otherwise null is passed.
    JComponent settingsComponent = container instanceof JComponent ? (JComponent) container : null;

    ActionBarUtil.bindAction(leftToolBarHost, toolBarKey, verticalView, properties, TLcyVerticalViewAddOn.keyPrefix, settingsComponent, actionBarManager);
    ActionBarUtil.bindAction(rightToolBarHost, rightToolBarKey, verticalView, properties, TLcyVerticalViewAddOn.keyPrefix, settingsComponent, actionBarManager);

    // Lock and edit mode are configured as settables, the others as plain actions.
    ActionBarUtil.configureSettable(lockHandler, verticalView, actionBarManager, properties);

    // add a DTED chooser if necessary
    if (aShowDtedLevelChooser) {
      ActionBarUtil.configureAction(new DtedChooserAction(verticalView, properties), verticalView, actionBarManager, properties);
    }

    //Configure all actions
    ActionBarUtil.configureAction(heightHandler, verticalView, actionBarManager, properties);
    ActionBarUtil.configureSettable(activeHandler, verticalView, actionBarManager, properties);
    ActionBarUtil.configureAction(profileHandler, verticalView, actionBarManager, properties);

    // panel layout etc.
    setLayout(new BorderLayout());
    JPanel toolPanel = new JPanel(new BorderLayout());
    toolPanel.add(leftToolBarHost.getComponent(), BorderLayout.WEST);
    toolPanel.add(rightToolBarHost.getComponent(), BorderLayout.EAST);
    add(toolPanel, BorderLayout.NORTH);

    // enable the profile buttons only when a profile is loaded, and the editing buttons only when it is editable
    aVerticalView.addPropertyChangeListener(new PanelUpdateListener(this, aVerticalView));
    // Both groups start disabled; only a later view property change re-enables them through the
    // listener.
    setProfileEnabled(false);
    setEditingEnabled(false);
  }

  final void setProfileEnabled(boolean aEnable) {
    profileHandler.setEnabled(aEnable);
  }

  final void setEditingEnabled(boolean aEnable) {
    // Edit mode and height both follow editability, while the min/max action only follows whether
    // a profile is present.
    activeHandler.setEnabled(aEnable);
    heightHandler.setEnabled(aEnable);
  }

  public void setFormat(Format aFormat) {
    // Only the height action uses this format.
    heightHandler.setFormat(aFormat);
  }

  /**
   * @deprecated Use {@link #sLogger} instead.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * @deprecated Use {@link #sLogger} instead.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Switching tracing replaces the shared static logger with the one the utility returns.
    sLogger = com.luciad.internal.util.logging.TraceLoggerUtil.setTraceOn(sLogger, aClassTraceOn);
  }

}

package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.gui.SaveAsImageAction;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.UiColors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.view.vertical.TLcdDefaultVVGridLineOrdinateProvider;
import com.luciad.view.vertical.TLcdDefaultVVGridRenderer;
import com.luciad.view.vertical.TLcdVVAltitudeRangeSliderJPanel;
import com.luciad.view.vertical.TLcdVVJPanel;
import com.luciad.view.vertical.TLcdVVLeftRightOffsetRangeSliderJPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Default implementation of <code>ALcyVerticalViewComponentFactory</code>
 * for creating a vertical view panel.
 */
public class TLcyVerticalViewComponentFactory extends ALcyVerticalViewComponentFactory {

  public static final int VERTICAL_VIEW_CONTROL_BAR_COMPONENT = 0;
  public static final int ALTITUDE_RANGE_SLIDER_COMPONENT = 1;
  public static final int LEFT_RIGHT_OFFSET_RANGE_SLIDER_COMPONENT = 2;
  public static final int SAVE_VERTICAL_VIEW_AS_IMAGE_ACTION = 3;
  private static final String VV_CARD = "VV";
  private static final String HELP_CARD = "helpMessage";

  private TLcdVVJPanel vvPanel;
  private TLcdVVAltitudeRangeSliderJPanel altitudeRangeSlider;
  private ALcyProperties properties;
  /**
   * Shared across all factory instances and never reset, so each created view gets the next
   * number, starting at 1, for the lifetime of the class.
   */
  private static int verticalViewCount = 1;

  public TLcyVerticalViewComponentFactory() {
  }

  public TLcyVerticalViewComponentFactory(TLcyVerticalViewAddOn aVerticalViewAddOn, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    fVerticalViewAddOn = aVerticalViewAddOn;
  }

  private ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Returns the configuration key for an action ID, or null for IDs that have no configured
   * action.
   */
  private String getActionKey(int aID) {
    String config_file_prefix = "TLcyVerticalViewAddOn."; // NOI18N
    switch (aID) {
      case SAVE_VERTICAL_VIEW_AS_IMAGE_ACTION: {
        config_file_prefix += "saveVerticalViewAsImageAction"; // NOI18N
        return config_file_prefix;
      }
      default: {
        return null;
      }
    }
  }

  @Override
  public Component createVerticalViewComponent() {
    String config_source_name = getVerticalViewAddOn().getConfigSourceName();
    // Read again on every creation; insertAction later uses these properties to place the action
    // in, and remove it from, the configured action bars.
    properties = LcyPropertyUtils.readConfigFile(config_source_name);

    // Create the TLcdVVJPanel
    JPanel vertical_view_panel = new JPanel(new BorderLayout());
    // The name must be set before the action is inserted, because insertAction formats the action
    // names with this panel's name.
    setVerticalViewName(createVerticalViewName(vertical_view_panel), vertical_view_panel);
    vvPanel = createVVJPanel();
    insertVVJPanel(vvPanel, vertical_view_panel);

    // Create the altitude range slider
    Component component = createComponent(ALTITUDE_RANGE_SLIDER_COMPONENT, vertical_view_panel);
    // createComponent may be overridden and return null or another type; the field then stays
    // null.
    if (component instanceof TLcdVVAltitudeRangeSliderJPanel) {
      altitudeRangeSlider = (TLcdVVAltitudeRangeSliderJPanel) component;
    }
    insertComponent(ALTITUDE_RANGE_SLIDER_COMPONENT, altitudeRangeSlider, vertical_view_panel);

    createAndInsertComponent(VERTICAL_VIEW_CONTROL_BAR_COMPONENT, vertical_view_panel);
    createAndInsertComponent(LEFT_RIGHT_OFFSET_RANGE_SLIDER_COMPONENT, vertical_view_panel);
    createAndInsertAction(SAVE_VERTICAL_VIEW_AS_IMAGE_ACTION, vertical_view_panel);

    // The caller receives the card wrapper, not vertical_view_panel. The wrapper copies the
    // panel's name, so the name must already be set.
    Component result = wrapWithHelpMessage(vvPanel, vertical_view_panel);

    //do all the stuff that has to be done when the vertical view panel is created.
    finalizeCreation(vertical_view_panel);

    return result;
  }

  /**
   * Shows either the vertical view or a help label, and switches again whenever the panel's model
   * changes.
   */
  private Component wrapWithHelpMessage(final TLcdVVJPanel aVVJPanel, JPanel aPanelToWrap) {
    final CardLayout layout = new CardLayout();
    final JPanel panelWithHelpMessage = new JPanel(layout);
    panelWithHelpMessage.setName(aPanelToWrap.getName());
    panelWithHelpMessage.add(aPanelToWrap, VV_CARD);
    panelWithHelpMessage.add(createHelpMessage(), HELP_CARD);
    updateCard(aVVJPanel, layout, panelWithHelpMessage);
    aVVJPanel.addPropertyChangeListener("Property.model", new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        updateCard(aVVJPanel, layout, panelWithHelpMessage);
      }
    });
    return panelWithHelpMessage;
  }

  private void updateCard(TLcdVVJPanel aVVJPanel, CardLayout aLayout, JPanel aPanelWithHelpMessage) {
    // A null model or one with fewer than two points shows the help card, since a profile needs at
    // least one segment.
    if (aVVJPanel.getVVModel() != null && aVVJPanel.getVVModel().getPointCount() > 1) {
      aLayout.show(aPanelWithHelpMessage, VV_CARD);
    } else {
      aLayout.show(aPanelWithHelpMessage, HELP_CARD);
    }
  }

  private static JComponent createHelpMessage() {
    JLabel help = new JLabel(TLcyLang.getString("Select a line or buffer to show a corresponding profile view"), SwingConstants.CENTER);
    // Keeps the label's natural width but reserves 200 pixels of height.
    help.setPreferredSize(new Dimension(help.getPreferredSize().width, 200));
    help.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
    return help;
  }

  /**
   * Set the name of the created vertical view component.
   *
   * @param aName                      the name to be set for the vertical view component
   * @param aVerticalViewComponent the vertical view component which is newly created
   */
  protected void setVerticalViewName(String aName, Component aVerticalViewComponent) {
    aVerticalViewComponent.setName(aName);
  }

  /**
   * Create a name for the vertical view component which is newly created
   */
  protected String createVerticalViewName(Component aVerticalViewComponent) {
    return TLcyLang.getString("Vertical View") + " (" + verticalViewCount++ + ")"; // NOI18N
  }

  /**
   * Creates an instance of the specified action, and inserts it in the vertical view panel.
   *
   * @param aID               the id of the action
   * @param aVerticalViewPanel the panel where the action will be inserted
   */
  private void createAndInsertAction(int aID, Component aVerticalViewPanel) {
    ILcdAction action = createAction(aID, aVerticalViewPanel);
    insertAction(aID, action, aVerticalViewPanel);
  }

  /**
   * Inserts the specified action in the vertical view panel.
   *
   * @param aID               the id of the action
   * @param aAction            the action that should be inserted
   * @param aVerticalViewPanel the panel where the action will be inserted
   */
  protected void insertAction(int aID, final ILcdAction aAction, final Component aVerticalViewPanel) {
    final TLcyVerticalViewManager vv_manager = getVerticalViewAddOn().getVerticalViewManager();
    final ALcyProperties config = getProperties();
    vv_manager.addVerticalViewManagerListener(new ILcyVerticalViewManagerListener() {
      public void verticalViewManagerChanged(TLcyVerticalViewManagerEvent aEvent) {
        // This listener is shared by all views, so it ignores events unless the event's view
        // contains this panel.
        if (!SwingUtilities.isDescendingFrom(aVerticalViewPanel, aEvent.getVerticalView())) {
          return;
        }
        if (aEvent.getID() != TLcyVerticalViewManagerEvent.VERTICAL_VIEW_REMOVED) {
          return;
        }

        // Once the view is removed, the action is taken out of the action bars and the listener
        // unregisters itself, so each listener runs its cleanup once. The manager's
        // copy-before-dispatch lets it remove itself mid-event.
        TLcyActionBarUtil.removeFromConfiguredActionBars(aAction, null, fLucyEnv.getUserInterfaceManager().getActionBarManager(),
            config);
        vv_manager.removeVerticalViewManagerListener(this);
      }
    });
    // Insert the action in the configured action bars.
    switch (aID) {
      case SAVE_VERTICAL_VIEW_AS_IMAGE_ACTION: {
        // NOI18N
        aAction.putValue("LuciadMapActionID", getActionKey(aID));
        TLcyActionBarUtil.insertInConfiguredActionBars(aAction, null, fLucyEnv.getUserInterfaceManager().getActionBarManager(),
            getProperties());
        
        Collection wrappers = ActionBarConfigs.findActionWrappers(aAction, properties, null, fLucyEnv.getUserInterfaceManager().getActionBarManager());
        for (Object wrapper : wrappers) {
          ILcdAction action = (ILcdAction) wrapper;
          String name = (String)action.getValue("Name");
          if (name != null) {
            // Fills {0} in the configured name with the panel name, for example "Save {0}" becomes
            // "Save Vertical View (2)". A name without a placeholder is kept as is.
            String formatted_string = MessageFormat.format(name, new Object[] {aVerticalViewPanel.getName()});
            action.putValue("Name", formatted_string);
          }
        } 
      }
    }
  }

  /**
   * Create the action of the specified type.
   *
   * @param aID               the id of the action to be created
   * @param aVerticalViewPanel the panel in which the action will be inserted
   */
  protected ILcdAction createAction(int aID, Component aVerticalViewPanel) {
    switch (aID) {
      case SAVE_VERTICAL_VIEW_AS_IMAGE_ACTION: {
        // Uses the vvPanel of the view being created, so this must run before finalizeCreation
        // clears it.
        return new SaveAsImageAction(vvPanel, fLucyEnv);
      }
      default: {
        return null;
      }
    }
  }

  /**
   * Creates an instance of the specified component, and inserts it in the vertical view panel.
   *
   * @param aID               the id of the component
   * @param aVerticalViewPanel the panel where the component will be inserted
   */
  private void createAndInsertComponent(int aID, Container aVerticalViewPanel) {
    Component component = createComponent(aID, aVerticalViewPanel);
    insertComponent(aID, component, aVerticalViewPanel);
  }

  /**
   * Do all the stuff that has to be done when the vertical view panel is created.
   *
   * @param aVerticalViewPanel the vertical view panel.
   */
  protected void finalizeCreation(Container aVerticalViewPanel) {
    // Released so the factory holds no reference to the last created view.
    vvPanel = null;
    altitudeRangeSlider = null;
  }

  /**
   * Create an instance of <code>TLcdVVJPanel</code>.
   * The created panel will be inserted into the vertical view panel.
   *
   * @see ALcyVerticalViewComponentFactory#createVerticalViewComponent()
   */
  protected TLcdVVJPanel createVVJPanel() {
    // Vertical View Panel
    TLcdVVJPanel vertical_view = new TLcdVVJPanel();
    vertical_view.setAltitudeUnit(getLucyEnv().getDefaultUserAltitudeUnit());
    // A listener on the environment keeps the panel's altitude unit in step with the user default.
    getLucyEnv().addPropertyChangeListener(new AltitudeUnitListener(getLucyEnv(), vertical_view));
    // The Grid Renderer
    LabelWidthGridRenderer vv_grid_renderer = new LabelWidthGridRenderer();
    vv_grid_renderer.setAltitudeUnit(getLucyEnv().getDefaultUserAltitudeUnit());
    getLucyEnv().addPropertyChangeListener(new AltitudeUnitListener(getLucyEnv(), vv_grid_renderer));
    vertical_view.setVVGridRenderer(vv_grid_renderer);
    vertical_view.setVVGridLineOrdinateProvider(new TLcdDefaultVVGridLineOrdinateProvider());
    // The Renderer
    VerticalRenderer VV_renderer = new VerticalRenderer();
    VV_renderer.setAltitudeFormat(getLucyEnv().getDefaultAltitudeFormat());
    getLucyEnv().addPropertyChangeListener(new AltitudeFormatListener(getLucyEnv(), VV_renderer));
    vertical_view.setVVRenderer(VV_renderer);
    // Vertical Cursor Object
    vertical_view.setVerticalCursorVisible(true);
    // Other parameters
    vertical_view.setAdjustBottomGridLineWhenEqual(true);
    vertical_view.setAdjustTopGridLineWhenEqual(true);
    // The view starts with no model, so the help card shows and the sliders stay disabled until a
    // model is set.
    vertical_view.setVVModel(null);
    vertical_view.setBuffered(true);

    if (UiColors.isDarkBackground()) {
      vertical_view.setBackground(UiColors.getBackground());
      vv_grid_renderer.setGridColor(UiColors.mix(UiColors
          .getBackground(), UiColors.getForeground(), 0.2));
      vv_grid_renderer.setGridLabelColor(UiColors.getForeground());
      vv_grid_renderer.setSubGridColor(UiColors.getBackground());

      VV_renderer.setProfilePaint(UiColors.mix(UiColors
          .getBackground(), UiColors.getForeground(), 0.8));
      VV_renderer.setMainProfileLabelPaint(UiColors.getForeground());
      VV_renderer.setPointIcon(new TLcdSymbol(3, 5, UiColors.getForeground()));
      VV_renderer.setSubProfilePaint(new Color(154, 186, 88));
      Color cursorColor = UiColors.mix(UiColors
          .getBackground(), UiColors.getForeground(), 0.5);
      VV_renderer.setCursorLineColor(cursorColor);
      VV_renderer.setCursorFontColor(cursorColor);
    }

    return vertical_view;
  }

  /**
   * Inserts the just created <code>TLcdVVJPanel</code> into the
   * vertical view panel.
   */
  protected void insertVVJPanel(TLcdVVJPanel aVVJPanel, Container aVerticalViewPanel) {
    aVerticalViewPanel.add(aVVJPanel, BorderLayout.CENTER); // NOI18N
  }

  /**
   * Creates a component of the specified type.
   *
   * @param aID               the id of the component to be created
   * @param aVerticalViewPanel the panel in which the component will be inserted
   */
  protected Component createComponent(int aID, Container aVerticalViewPanel) {
    switch (aID) {
      case VERTICAL_VIEW_CONTROL_BAR_COMPONENT: {
        // Returns a component only while vvPanel is set, that is, inside
        // createVerticalViewComponent.
        if (vvPanel != null) {
          boolean show_dted_level_chooser = true;
          if (getVerticalViewAddOn() != null) {
            show_dted_level_chooser = getVerticalViewAddOn().isShowDtedLevelChooser();
          }
          VerticalControlBar control_bar = new VerticalControlBar(getLucyEnv(), show_dted_level_chooser, vvPanel, altitudeRangeSlider, properties, aVerticalViewPanel);
          control_bar.setAltitudeFormat(getLucyEnv().getDefaultAltitudeFormat());
          getLucyEnv().addPropertyChangeListener(new AltitudeFormatListener(getLucyEnv(), control_bar));
          return control_bar;
        }
      }
      case ALTITUDE_RANGE_SLIDER_COMPONENT: {
        if (vvPanel != null) {
          TLcdVVAltitudeRangeSliderJPanel altitude_range_slider = new TLcdVVAltitudeRangeSliderJPanel(vvPanel);
          // The synchronizer registers itself on vvPanel and needs no other reference.
          new AltitudeRangeSynchronizer(vvPanel, altitude_range_slider);
          vvPanel.addPropertyChangeListener(new ModelEnablingListener(vvPanel, altitude_range_slider));
          // Disabled until a model is set; ModelEnablingListener turns it on when a model appears.
          setEnabledRecursively(altitude_range_slider, false);
          return altitude_range_slider;
        }
      }
      case LEFT_RIGHT_OFFSET_RANGE_SLIDER_COMPONENT: {
        if (vvPanel != null) {
          TLcdVVLeftRightOffsetRangeSliderJPanel left_right_offset_panel = new TLcdVVLeftRightOffsetRangeSliderJPanel(vvPanel);
          vvPanel.addPropertyChangeListener(new ModelEnablingListener(vvPanel, left_right_offset_panel));
          setEnabledRecursively(left_right_offset_panel, false);
          return left_right_offset_panel;
        }
      }
    }
    return null;
  }

  /**
   * Inserts the specified component in the vertical view panel.
   *
   * @param aID               the id of the component
   * @param aComponent         the component that should be inserted
   * @param aVerticalViewPanelSFCT the panel where the component will be inserted
   */
  protected void insertComponent(int aID, Component aComponent, Container aVerticalViewPanelSFCT) {
    if (aComponent != null) {
      switch (aID) {
        case VERTICAL_VIEW_CONTROL_BAR_COMPONENT: {
          aVerticalViewPanelSFCT.add(aComponent, BorderLayout.NORTH); // NOI18N
          break;
        }
        case LEFT_RIGHT_OFFSET_RANGE_SLIDER_COMPONENT: {
          aVerticalViewPanelSFCT.add(aComponent, BorderLayout.SOUTH); // NOI18N
          break;
        }
        case ALTITUDE_RANGE_SLIDER_COMPONENT: {
          aVerticalViewPanelSFCT.add(aComponent, BorderLayout.EAST); // NOI18N 
        }
        default:
          break;
      }
    }
  }


  /**
   * Sets the enabled state on the component and, for containers, on all their descendants.
   */
  private static void setEnabledRecursively(Component aComponent, boolean aEnabled) {
    aComponent.setEnabled(aEnabled);

    // Children of these components are not visited; only the component itself is switched.
    if (aComponent instanceof JTextField || aComponent instanceof JList || aComponent instanceof JComboBox ||
        aComponent instanceof AbstractButton || aComponent instanceof JSlider || aComponent instanceof JLabel ||
        aComponent instanceof JProgressBar) {

      //do nothing.
    } else {
      Component[] children = null;

      // A menu's items sit in its popup, so they are reached through getMenuComponents rather than
      // getComponents.
      if (aComponent instanceof JMenu) {
        children =  ((JMenu)aComponent).getMenuComponents();
      } else if (aComponent instanceof Container) {
        children = ((Container)aComponent).getComponents();
      }

      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          setEnabledRecursively(children[i], aEnabled);
        }
      }
    }
  }

  /**
   * Listener that enables/disables a component depending on the presence of a model
   * in a TLcdVVJPanel.
   */
  private static class ModelEnablingListener implements PropertyChangeListener {

    private TLcdVVJPanel vvPanel;
    private Component component;

    public ModelEnablingListener(TLcdVVJPanel aVVPanel, Component aComponent) {
      super();
      vvPanel = aVVPanel;
      component = aComponent;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // Registered for all properties, so the property name is checked here. The component is
      // enabled exactly when a model is present.
      if (evt != null && "Property.model".equals(evt.getPropertyName())) { //NOI18N
        setEnabledRecursively(component, vvPanel.getVVModel() != null);
      }
    }

  }

  private static class AltitudeUnitListener extends WeakPropertyChangeListener {
    public AltitudeUnitListener(ILcyLucyEnv aLucyEnv, TLcdVVJPanel aVVJPanel) {
      super(aLucyEnv, aVVJPanel);
    }

    public AltitudeUnitListener(ILcyLucyEnv aLucyEnv, TLcdDefaultVVGridRenderer aVVGridRenderer) {
      super(aLucyEnv, aVVGridRenderer);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent evt) {
      // Property names are compared ignoring case. Other environment changes are ignored.
      if ("defaultUserAltitudeUnit".equalsIgnoreCase(evt.getPropertyName())) {
        if (aToModify instanceof TLcdVVJPanel) {
          ((TLcdVVJPanel) aToModify).setAltitudeUnit((TLcdAltitudeUnit) evt.getNewValue());
          ((TLcdVVJPanel) aToModify).repaint();
        } else if (aToModify instanceof TLcdDefaultVVGridRenderer) {
          ((TLcdDefaultVVGridRenderer) aToModify).setAltitudeUnit((TLcdAltitudeUnit) evt.getNewValue());
        }
      }
    }
  }

  private static class AltitudeFormatListener extends WeakPropertyChangeListener {
    public AltitudeFormatListener(ILcyLucyEnv aLucyEnv, VerticalControlBar aControlBar) {
      super(aLucyEnv, aControlBar);
    }

    public AltitudeFormatListener(ILcyLucyEnv aLucyEnv, VerticalRenderer aControlBar) {
      super(aLucyEnv, aControlBar);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent evt) {
      // The renderer and the control bar show altitudes, so both the unit and the format trigger a
      // refresh from the environment's current format.
      if ("defaultUserAltitudeUnit".equalsIgnoreCase(evt.getPropertyName()) || "defaultAltitudeFormat".equalsIgnoreCase(evt.getPropertyName())) {
        if (aToModify instanceof VerticalControlBar) {
          ((VerticalControlBar) aToModify).setAltitudeFormat(getLucyEnv().getDefaultAltitudeFormat());
        } else if (aToModify instanceof VerticalRenderer) {
          ((VerticalRenderer) aToModify).setAltitudeFormat(getLucyEnv().getDefaultAltitudeFormat());
        }
      }
    }
  }
}

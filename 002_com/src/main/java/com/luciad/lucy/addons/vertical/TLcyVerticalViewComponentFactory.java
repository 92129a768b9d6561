package com.luciad.lucy.addons.vertical;

import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ImageSaveAction;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.vertical.GridOverlay;
import com.luciad.view.vertical.HeightBar;
import com.luciad.view.vertical.ProfilePanel;
import com.luciad.view.vertical.VerticalView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * Builds one vertical view panel: the VerticalView in the center, a profile panel east, a panel
 * north and a height bar south. The result is wrapped in a card panel that shows a help label
 * until the view's model has more than one point. fLcyVerticalView and fLcyVerticalViewEast hold
 * values only while createView runs.
 */
public class TLcyVerticalViewComponentFactory extends AddOnComponentFactoryBase {

  /**
   * Slot numbers shared by createComponent, insertComponent, createAction and getActionId. Only
   * ACTION_SLOT yields an action, and only NORTH, EAST and SOUTH are placed in the container.
   */
  public static final int NORTH_SLOT = 0;
  public static final int EAST_SLOT = 1;
  public static final int SOUTH_SLOT = 2;
  public static final int ACTION_SLOT = 3;

  // Names of the two cards of the card panel
  private static final String VERTICAL_VIEW_CARD = "VV";
  private static final String HELP_CARD = "helpMessage";

  // The view that shows the shape in the vertical coordinate space.
  private VerticalView fLcyVerticalView;
  // The component shown east of the view
  private ProfilePanel fLcyVerticalViewEast;
  // Used for assigning a unique number to every new panel
  private static int fViewCounter = 1;

  public TLcyVerticalViewComponentFactory() {
  }

  public TLcyVerticalViewComponentFactory(TLcyVerticalViewAddOn aAddOn,
                                          com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;
    this.addOn = aAddOn;
  }

  /**
   * Returns the {@link ALcyProperties} to be used as the action's context
   */
  private ALcyProperties getActionContext() {
    return addOn.getConfiguration();
  }

  /**
   * Returns a unique ID for the specified action
   */
  private String getActionId(int aSlot) {
    // Only ACTION_SLOT has an id; every other slot yields null.
    String prefix = "TLcyVerticalViewAddOn.";

    String id;
    switch (aSlot) {
      case ACTION_SLOT:
        id = prefix + "saveVerticalViewAsImageAction";
        break;
      default:
        id = null;
    }
    return id;
  }

  @Override
  public Component createView() {
    JPanel panel = new JPanel(new BorderLayout());
    setPanelName(generateName(panel), panel);

    // The view must be created first, because createComponent returns null for every slot while
    // fLcyVerticalView is unset.
    fLcyVerticalView = createVerticalView();
    addToContainer(fLcyVerticalView, panel);

    // The east panel is built before the north slot because VerticalViewPanel receives
    // fLcyVerticalViewEast. If this returns something other than a ProfilePanel, nothing is
    // inserted east and the north panel gets null.
    Component comp = createComponent(EAST_SLOT, panel);
    if (comp instanceof ProfilePanel) {
      fLcyVerticalViewEast = (ProfilePanel) comp;
    }
    insertComponent(EAST_SLOT, fLcyVerticalViewEast, panel);

    addSlotComponent(NORTH_SLOT, panel);
    addSlotComponent(SOUTH_SLOT, panel);
    // Must run before finalizeCreation, since createAction hands fLcyVerticalView to the
    // ImageSaveAction.
    addAction(ACTION_SLOT, panel);

    // Callers receive the card panel, while finalizeCreation and registerAction work on the inner
    // panel.
    Component result = wrapInCardPanel(fLcyVerticalView, panel);

    // The fields are null after this call, so nothing after it may read them.
    finalizeCreation(panel);
    return result;
  }

  /**
   * Wraps the panel in a CardLayout, with another card showing a help message
   * telling the user to select a line.
   *
   * @param aView the vertical view (the switch is based on the line being present)
   * @param aPanel the panel that is wrapped.
   * @return the card panel, which contains the wrapped panel as one of its cards.
   */
  private Component wrapInCardPanel(VerticalView aView, JPanel aPanel) {
    CardLayout cl = new CardLayout();
    JPanel cardPanel = new JPanel(cl);
    // The card panel carries the same generated name as the inner panel.
    cardPanel.setName(aPanel.getName());

    // Show panel
    cardPanel.add(aPanel, VERTICAL_VIEW_CARD);
    // Help message
    cardPanel.add(createHelpLabel(), HELP_CARD);

    // Set item that is to show
    updateCard(aView, cl, cardPanel);

    // Switch cards whenever the model of the view changes.
    aView.addPropertyChangeListener("Property.model", new CardSwitchListener(this, aView, cl, cardPanel));

    return cardPanel;
  }

  /**
   * Shows the correct card based on the status of the view.
   */
  private void updateCard(VerticalView aView, CardLayout cl, JPanel cardPanel) {
    // check if there is a model and line.
    if ((aView.getModel() == null) || (!(aView.getModel().getPointCount() > 1))) {
      // show the help message
      cl.show(cardPanel, HELP_CARD);
    } else {
      // show the Vertical view
      cl.show(cardPanel, VERTICAL_VIEW_CARD);
    }
  }

  /**
   * Creates the component that informs the user to select a shape to show a vertical view.
   *
   * @return a label
   */
  private static JComponent createHelpLabel() {
    JLabel helpLabel = new JLabel(Language.getString("Select a line or buffer to show a corresponding profile view"), JLabel.CENTER);
    // Keeps the label's own width but fixes the preferred height at 200 pixels; the maximum size
    // lets it stretch where the layout allows.
    helpLabel.setPreferredSize(new Dimension(helpLabel.getPreferredSize().width, 200));
    helpLabel.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
    return helpLabel;
  }

  /**
   * Sets the name of the panel. This method uses the 'component' parameter to give the
   * flexibility to implementations here, so that they can use information from the component
   * to generate a name.
   *
   * @param aName the name
   * @param aComponent the component to set the name on.
   */
  protected void setPanelName(String aName, Component aComponent) {
    aComponent.setName(aName);
  }

  /**
   * Generates a new name for the panel.
   */
  protected String generateName(Component aComponent) {
    // fViewCounter is static, so numbering runs across all factories: the first view is "Vertical
    // View (1)", the next "Vertical View (2)".
    return Language.getString("Vertical View") + " (" + fViewCounter++ + ")";
  }

  /**
   * Constructs an action based on the specified slot and then registers it.
   */
  private void addAction(int aSlot, Component aComponent) {
    ILcdAction action = createAction(aSlot, aComponent);
    registerAction(aSlot, action, aComponent);
  }

  /**
   * Registers and configures the action to work together with the component that it acts on.
   */
  protected void registerAction(int aSlot, ILcdAction aAction, final Component aComponent) {
    // Allow removal of action when the view is being unregistered
    ComponentRegistry registry = getAddOn().getViewRegistry();
    // The removal listener is added for every slot, before the switch, so the action bar entry
    // goes away when the component leaves the view registry.
    final ALcyProperties ctx = getActionContext();
    registry.addListener(new ComponentRemovalListener(this, aComponent, aAction, ctx, registry));

    // Configure action
    switch (aSlot) {
      case ACTION_SLOT:
        // Make the action show up in the ActionBar
        aAction.putValue("LuciadMapActionID", getActionId(aSlot));
        // The action must be configured before findActionBarItemsFor below can find its action bar
        // items.
        ActionBarUtil.configureAction(aAction, null, fLucyEnv.getUserInterfaceManager().getActionBarManager(), getActionContext());
        // Replace the placeholder {0} in the names of the action bar items with the
        // vertical view's name, so that the user knows which view they apply to.
        Collection<ILcdAction> actionBarItems = ActionUtils.findActionBarItemsFor(aAction, getActionContext(), null, fLucyEnv.getUserInterfaceManager().getActionBarManager());
        for (ILcdAction actionBarItem : actionBarItems) {
          String name = (String) actionBarItem.getValue(Action.NAME);
          if (name != null) {
            // {0} becomes the panel name, e.g. "Save {0}" with "Vertical View (2)" gives "Save
            // Vertical View (2)". This relies on setPanelName having run first. MessageFormat
            // treats single quotes in the pattern as quoting.
            actionBarItem.putValue(Action.NAME, MessageFormat.format(name, aComponent.getName()));
          }
        }
        break;
    }
  }

  /**
   * Creates an action for the specified slot. This method should not perform any registration steps.
   */
  protected ILcdAction createAction(int aSlot, Component aComp) {
    ILcdAction action;
    switch (aSlot) {
      case ACTION_SLOT:
        // Reads fLcyVerticalView, so this only yields a usable action while createView is running.
        action = new ImageSaveAction(fLcyVerticalView, fLucyEnv);
        break;
      default:
        action = null;
    }
    return action;
  }

  /**
   * Adds a component to the north or the south of the view.
   */
  private void addSlotComponent(int aSlot, Container aContainer) {
    Component slotComponent = createComponent(aSlot, aContainer);
    insertComponent(aSlot, slotComponent, aContainer);
  }

  /**
   * Called when the creation of the vertical view is complete. This method can be used
   * to take any post actions necessary.
   *
   * @param aContainer the container to work with
   */
  protected void finalizeCreation(Container aContainer) {
    // Always called - so clear references for GC
    fLcyVerticalView = null;
    fLcyVerticalViewEast = null;
  }

  /**
   * Creates the view that will show the shape in the vertical value axis.
   * Can be overriden to customize construction
   */
  protected VerticalView createVerticalView() {
    VerticalView view = new VerticalView();
    view.setClipboard(getLucyEnv().getDefaultUserAltitudeUnit());
    getLucyEnv().addPropertyChangeListener(new ViewPropertyListener(getLucyEnv(), view));

    // Grid overlay
    GridOverlay grid = new GridOverlay();
    grid.setClipboard(getLucyEnv().getDefaultUserAltitudeUnit());
    getLucyEnv().addPropertyChangeListener(new ViewPropertyListener(getLucyEnv(), grid));
    view.setGridOverlay(grid);

    view.setGridProvider(new VerticalViewGridProvider());

    AltitudeGridPainter painter = new AltitudeGridPainter();
    // The initial altitude format comes from the selection model; the AltitudeFormatListener below
    // reapplies it when the unit or format property changes.
    painter.setFormat(getLucyEnv().getDefaultAltitudeFormat());
    getLucyEnv().addPropertyChangeListener(new AltitudeFormatListener(getLucyEnv(), painter));
    view.setAltitudePainter(painter);

    // Respond to mouse wheel events without requiring mouse presses in the view first.
    view.setFocusOnMouseWheel(true);

    // Zooming is allowed.
    view.setZoomEnabled(true);
    // Panning is allowed.
    view.setPanEnabled(true);

    // Enable actions on view.
    view.setActionsEnabled(true);

    // Apply the custom colors when the custom style is active
    if (SamplesUtil.isCustomStyle()) {
      view.setBackground(SamplesUtil.getBackgroundColor());
      grid.setGridColor(SamplesUtil.mix(SamplesUtil.getBackgroundColor(), SamplesUtil.getForegroundColor(), 0.2d));
      grid.setTextColor(SamplesUtil.getForegroundColor());
      grid.setTextBackgroundColor(SamplesUtil.getBackgroundColor());

      painter.setFillColor(SamplesUtil.mix(SamplesUtil.getBackgroundColor(), SamplesUtil.getForegroundColor(), 0.8d));
      painter.setOutlineColor(SamplesUtil.getForegroundColor());
      painter.setIcon(new IntegerSpinnerModel(3, 5, SamplesUtil.getForegroundColor()));
      painter.setHighlightColor(new Color(0x9A, 0xBA, 0x58));
      Color refColor = SamplesUtil.mix(SamplesUtil.getBackgroundColor(), SamplesUtil.getForegroundColor(), 0.5d);
      painter.setLineColor(refColor);
      painter.setTextColor(refColor);

    }
    return view;
  }

  /**
   * Adds a component into the main panel of the view. Override this to have it go in a specific
   * location
   *
   * @param aView the built vertical view
   * @param aPanel the panel to add this view to.
   */
  protected void addToContainer(VerticalView aView, Container aPanel) {
    aPanel.add(aView, BorderLayout.CENTER);
  }

  /**
   * Creates a component to be placed in the specified slot of the view.
   */
  protected Component createComponent(int aSlot, Container aContainer) {
    Component result;
    switch (aSlot) {
      case NORTH_SLOT:
        // Outside createView the view field is null, so each slot returns null.
        if (fLcyVerticalView != null) {
          boolean showLevelChooser = true;
          // The level chooser is shown when no add-on is set, as with the no-argument constructor.
          if (getAddOn() != null) {
            showLevelChooser = getAddOn().isShowLevelChooser();
          }
          VerticalViewPanel vvp = new VerticalViewPanel(getLucyEnv(),  showLevelChooser,
              fLcyVerticalView, fLcyVerticalViewEast, getActionContext(), aContainer);
          vvp.setFormat(getLucyEnv().getDefaultAltitudeFormat());
          getLucyEnv().addPropertyChangeListener(new AltitudeFormatListener(getLucyEnv(), vvp));
          result = vvp;
        } else {
          result = null;
        }
        break;
      case EAST_SLOT:
        if (fLcyVerticalView != null) {
          ProfilePanel profile = new ProfilePanel(fLcyVerticalView);
          // Enable or disable it when the model of the view changes
          fLcyVerticalView.addPropertyChangeListener(new ModelStateListener(fLcyVerticalView, profile));
          // Starts disabled; it is enabled only when a later model change leaves a non-null model.
          setEnabledRecursive(profile, false);
          result = profile;
        } else {
          result = null;
        }
        break;
      case SOUTH_SLOT:
        if (fLcyVerticalView != null) {
          HeightBar heightBar = new HeightBar(fLcyVerticalView);
          // Enable or disable it when the model of the view changes
          fLcyVerticalView.addPropertyChangeListener(new ModelStateListener(fLcyVerticalView, heightBar));
          setEnabledRecursive(heightBar, false);
          result = heightBar;
        } else {
          result = null;
        }
        break;
      default:
        result = null;
    }
    return result;
  }

  /**
   * Adds a component to the container on the specified slot
   */
  protected void insertComponent(int aSlot, Component aComponent, Container aContainer) {
    // Null components, e.g. from slots that had no view, are skipped.
    if (aComponent != null) {
      String position;
      switch (aSlot) {
        case NORTH_SLOT:
          position = BorderLayout.NORTH;
          break;
        case SOUTH_SLOT:
          position = BorderLayout.SOUTH;
          break;
        case EAST_SLOT:
          position = BorderLayout.EAST;
          break;
        default:
          // Other slots are not placed in the container
          return;
      }
      aContainer.add(aComponent, position);
    }
  }

  /**
   * Sets the enabled state recursively for a component and its children.
   * The children of text fields, lists, combo boxes, buttons, sliders, labels
   * and progress bars are not traversed.
   */
  static void setEnabledRecursive(Component aComponent, boolean aEnabled) {
    // The component itself is always updated, including the leaf types below, whose children are
    // left untouched.
    aComponent.setEnabled(aEnabled);
    if (aComponent instanceof JTextField
        || aComponent instanceof JList
        || aComponent instanceof JComboBox
        || aComponent instanceof AbstractButton
        || aComponent instanceof JSlider
        || aComponent instanceof JLabel
        || aComponent instanceof JProgressBar) {
      return; // Nowhere to go from here
    }
    Component[] children = null;
    if (aComponent instanceof JMenu) {
      // A JMenu's items are not returned by getComponents, so its menu components are walked
      // instead.
      children = ((JMenu) aComponent).getMenuComponents();
    } else if (aComponent instanceof Container) {
      children = ((Container) aComponent).getComponents();
    }
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        setEnabledRecursive(children[i], aEnabled);
      }
    }
  }
}

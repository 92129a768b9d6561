/*
 * GUI factory for the hypsometry add-on. The base factory is given the ids of one action, three
 * panels and nine components, and builds each id through the createAction, createPanel and
 * createComponent hooks. Panels pull their components through getComponent, and the create button
 * wraps the action obtained through getAction. When a piece is missing, that null propagates up
 * and the enclosing panel is left out. createGUIContent stacks whichever panels exist vertically
 * at the top of a bordered container.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.CardSwitchPanel;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUi;
import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderProperty;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * GUI factory of the hypsometry add-on. It creates the action that creates a hypsometry layer,
 * the panels to choose and configure a value provider, and the panel holding the create button.
 */
@SuppressWarnings("serial")
public class TLcyHypsometryGUIFactory extends ALcyGUIFactory<Component> {

  /**
   * Ids are grouped by kind: 0 for the action, 10–12 for panels, and 100–108 for components. Each
   * id must also be listed in the matching array below to be handed to the base factory.
   */
  public static final int CREATE_LAYER_ACTION = 0;

  // Identifiers for panels

  public static final int VALUE_PROVIDER_CHOICE_PANEL = 10;

  public static final int VALUE_PROVIDER_SETTINGS_PANEL = 11;

  public static final int ACTION_PANEL = 12;

  // Identifiers for components

  public static final int VALUE_PROVIDER_CHOICE_PANEL_VALUE_PROVIDER_COMPONENT = 100;

  /**
   * Ids 101–107 each map to one value provider's settings panel; createValueProviderSettingsPanel
   * looks these up from provider keys through HypsometryUi.getValueProviderId.
   */
  public static final int VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_SLOPE_COMPONENT = 101;
  public static final int VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_SLOPE_ANGLE_COMPONENT = 102;
  public static final int VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_ORIENTATION_COMPONENT = 103;
  public static final int VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_ORIENTATION_ANGLE_COMPONENT = 104;
  public static final int VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_RIDGE_COMPONENT = 105;
  public static final int VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_VALLEY_COMPONENT = 106;
  public static final int VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_RIDGE_AND_VALLEY_COMPONENT = 107;

  public static final int ACTION_PANEL_CREATE_LAYER_COMPONENT = 108;

  private static final int[] actionIds = new int[]{
      CREATE_LAYER_ACTION
  };
  private static final int[] panelIds = new int[]{
      VALUE_PROVIDER_CHOICE_PANEL,
      VALUE_PROVIDER_SETTINGS_PANEL,
      ACTION_PANEL
  };
  private static final int[] componentIds = new int[]{
      VALUE_PROVIDER_CHOICE_PANEL_VALUE_PROVIDER_COMPONENT,
      VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_SLOPE_COMPONENT,
      VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_SLOPE_ANGLE_COMPONENT,
      VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_ORIENTATION_COMPONENT,
      VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_ORIENTATION_ANGLE_COMPONENT,
      VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_RIDGE_COMPONENT,
      VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_VALLEY_COMPONENT,
      VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_RIDGE_AND_VALLEY_COMPONENT,
      ACTION_PANEL_CREATE_LAYER_COMPONENT
  };

  public TLcyHypsometryGUIFactory( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv, actionIds, new int[0], componentIds, panelIds );
  }

  private TLcyHypsometryAddon getHypsometryAddon() {
    // If this returns null, the CreateLayerAction constructor throws NullPointerException when the
    // create action is built.
    return getLucyEnv().retrieveAddOnByClass( TLcyHypsometryAddon.class );
  }

  protected Component createGUIContent( ALcyProperties aProperties ) {
    Component value_provider_choice_panel = getPanel( VALUE_PROVIDER_CHOICE_PANEL );

    Component value_provider_settings_panel = getPanel( VALUE_PROVIDER_SETTINGS_PANEL );

    Component action_panel = getPanel( ACTION_PANEL );

    // With all three panels absent there is nothing to show, so no content is returned at all.
    if ( value_provider_choice_panel == null &&
         value_provider_settings_panel == null &&
         action_panel == null ) {
      return null;
    }

    JPanel content_panel = new JPanel( new GridBagLayout() );

    // Weight x 1.0 with HORIZONTAL fill stretches every panel to the full width, and the gridy
    // increments after each add place present panels in consecutive rows without gaps for missing
    // ones.
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 );

    if ( value_provider_choice_panel != null ) {
      gbc.gridx = 0;
      content_panel.add( value_provider_choice_panel, gbc );
      ++gbc.gridy;
    }

    if ( value_provider_settings_panel != null ) {
      gbc.gridx = 0;
      content_panel.add( value_provider_settings_panel, gbc );
      ++gbc.gridy;
    }

    if ( action_panel != null ) {
      gbc.gridx = 0;
      content_panel.add( action_panel, gbc );
      ++gbc.gridy;
    }

    JPanel full_component = new JPanel( new BorderLayout() );
    full_component.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    // Placing the stack in NORTH keeps the panels at their preferred height at the top rather than
    // spreading them over the available space.
    full_component.add( BorderLayout.NORTH, content_panel );
    return full_component;
  }

  @Override
  protected ILcdAction createAction( int aID, ALcyProperties aProperties ) {
    // Any id other than CREATE_LAYER_ACTION yields null.
    switch ( aID ) {
      case CREATE_LAYER_ACTION:
        return createCreateLayerAction( aProperties );
    }

    return null;
  }

  protected ILcyActiveSettable createActiveSettable( int aActiveSettableID, ALcyProperties aProperties ) {
    // There are no active settables
    return null;
  }

  /**
   * This action creates an hypsometry layer with the specified layer source,
   * given the current hypsometry settings.
   *
   * @param aProperties see {@link TLcyHypsometryGUIFactory}.
   */
  private ILcdAction createCreateLayerAction( ALcyProperties aProperties ) {
    return new CreateLayerAction( getLucyEnv(), getHypsometryAddon(), aProperties );
  }

  protected Component createComponent( int aID, ALcyProperties aProperties ) {
    Component ret_val = null;

    switch ( aID ) {
      case VALUE_PROVIDER_CHOICE_PANEL_VALUE_PROVIDER_COMPONENT:
        ret_val = createValueProviderList(aProperties);
        break;

      case VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_SLOPE_COMPONENT:
      case VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_SLOPE_ANGLE_COMPONENT:
      case VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_ORIENTATION_COMPONENT:
      case VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_ORIENTATION_ANGLE_COMPONENT:
      case VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_RIDGE_COMPONENT:
      case VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_VALLEY_COMPONENT:
      case VALUE_PROVIDER_SETTINGS_PANEL_VALUE_PROVIDER_RIDGE_AND_VALLEY_COMPONENT:
        // All seven settings ids share one builder, which receives aID to pick the provider panel
        // and reads settings under the given prefix.
        ret_val = HypsometryUi.createSettingsPanel(aID, getLucyEnv(), aProperties, "TLcyHypsometryAddon.layer.tea.provider.");
        break;

      case ACTION_PANEL_CREATE_LAYER_COMPONENT:
        ret_val = createCreateLayerButton();
        break;
    }

    return ret_val;
  }

  private JComponent createValueProviderList(ALcyProperties aProperties) {
    // Uses the same selected-provider key and the same "slope" default as the CardSwitchPanel in
    // createValueProviderSettingsPanel, so the list and the cards stay keyed to the same provider
    // name.
    return new ValueProviderProperty(
        aProperties, getHypsometryAddon().getHypsometryBackEnd(),
        "TLcyHypsometryAddon.layer.tea.provider.valueProviderList", TLcyHypsometryAddon.VALUE_PROVIDER_LIST_VALUE_DEFAULT,
        "TLcyHypsometryAddon.layer.tea.provider.selectedValueProvider", "slope"
    );
  }

  private JComponent createCreateLayerButton() {
    ILcdAction create_hypsometry_action = getAction(CREATE_LAYER_ACTION);
    // No create action means no button, and createActionPanel then returns null as well.
    if (create_hypsometry_action == null) {
      return null;
    }

    // TLcdSWAction adapts the Lucy action to a Swing Action, so the button's label and enabled
    // state come from the action, including its switch between Create and Cancel.
    return new CreateLayerButton(new TLcdSWAction(create_hypsometry_action));
  }

  protected Component createPanel( int aID, ALcyProperties aProperties ) {
    Component ret_val = null;

    // Unknown panel ids yield null, which createGUIContent skips.
    switch ( aID ) {
      case VALUE_PROVIDER_CHOICE_PANEL:
        ret_val = createValueProviderChoicePanel();
        break;

      case VALUE_PROVIDER_SETTINGS_PANEL:
        ret_val = createValueProviderSettingsPanel(aProperties);
        break;

      case ACTION_PANEL:
        ret_val = createActionPanel(aProperties);
        break;
    }

    return ret_val;
  }

  private JPanel createValueProviderChoicePanel() {
    Component value_provider_choice_panel = getComponent( VALUE_PROVIDER_CHOICE_PANEL_VALUE_PROVIDER_COMPONENT );
    if (value_provider_choice_panel == null) {
      return null;
    }

    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 );
    JPanel choice_panel = new JPanel( new GridBagLayout() );
    choice_panel.add(new JLabel(HypsometryUi.RASTER_TYPE_LABEL), gbc);
    ++gbc.gridx;
    choice_panel.add(value_provider_choice_panel, gbc);
    ++gbc.gridx;
    gbc.weightx = 1.0;
    choice_panel.add( Box.createHorizontalGlue(), gbc );

    JPanel titled_choice_panel = new JPanel( new BorderLayout() );
    titled_choice_panel.add( BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( HypsometryUi.HYPSOMETRY_SETTINGS_LABEL, choice_panel ) );
    return titled_choice_panel;
  }

  private JPanel createValueProviderSettingsPanel(ALcyProperties aProperties) {
    String[] value_providers = aProperties.getStringArray("TLcyHypsometryAddon.layer.tea.provider.valueProviderList", TLcyHypsometryAddon.VALUE_PROVIDER_LIST_VALUE_DEFAULT);
    Map<String, Component> card_map = new Hashtable<>();
    for (String value_provider_key : value_providers) {
      int value_provider_id = HypsometryUi.getValueProviderId(value_provider_key);
      // Keys with no known id, or whose component could not be built, get a placeholder panel, so
      // every listed provider key still has a card to switch to. A repeated key simply replaces
      // its earlier card.
      Component value_provider_panel = value_provider_id != -1 ? getComponent(value_provider_id) : null;
      if (value_provider_panel != null) {
        card_map.put(value_provider_key, value_provider_panel);
      }
      else {
        card_map.put(value_provider_key, HypsometryUi.createNonePanel());
      }
    }
    return new CardSwitchPanel(
        card_map,
        aProperties, "TLcyHypsometryAddon.layer.tea.provider.selectedValueProvider",
        "slope"
    );
  }

  private JPanel createActionPanel(ALcyProperties aProperties) {
    Component create_hypsometry_layer_component = getComponent(ACTION_PANEL_CREATE_LAYER_COMPONENT);
    if (create_hypsometry_layer_component == null) {
      return null;
    }

    JPanel radio_button_panel = new HypsometryProviderPanel(aProperties);
    JPanel titled_radio_button_panel = new JPanel( new BorderLayout() );
    titled_radio_button_panel.add( BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( "", radio_button_panel ) );


    // The filler and button panel
    JPanel button_panel = new JPanel( new BorderLayout() );
    // The glue fills the center so the button sits at the right edge.
    button_panel.add( BorderLayout.CENTER, Box.createGlue() );
    button_panel.add( BorderLayout.EAST, create_hypsometry_layer_component );

    JPanel titled_button_panel = new JPanel( new BorderLayout() );
    titled_button_panel.add( BorderLayout.CENTER, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( null, button_panel ) );

    JPanel action_panel = new JPanel( new BorderLayout() );
    // Provider choice above, create button below.
    action_panel.add( BorderLayout.CENTER, titled_radio_button_panel );
    action_panel.add( BorderLayout.SOUTH, titled_button_panel );
    return action_panel;
  }

  /**
   * Giving the button its own class lets CreateLayerAction name it, along with JLabel, in the
   * class list it passes when toggling the application pane's enabled state. This keeps the button
   * reachable as Cancel while a layer is being created.
   */
  static class CreateLayerButton extends JButton {

    public CreateLayerButton(Action aAction) {
      super(aAction);
    }
  }
}

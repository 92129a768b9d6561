/*
 * Builds the hypsometry settings GUI from keyed parts: one action, a value-provider selector,
 * seven provider settings components, an action button, and top, provider-list and bottom panels.
 * Panels get the components they embed through getComponent, and the button gets the action
 * through getAction. If the selector is missing, the top panel is null; if the button is missing,
 * the bottom panel is null. The list panel falls back to a generic settings panel for a missing
 * provider component. createGUIContent stacks whichever panels exist.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.addons.tea.CardPanel;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryPanelFactory;
import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderParameter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The GUI factory of the hypsometry add-on.
 */
public class TLcyHypsometryGUIFactory extends ALcyGUIFactory {

  // Action Keys
  public static final int ACTION_KEY = 0;

  // Panel Keys
  public static final int TOP_PANEL_KEY = 10;
  public static final int PROVIDER_LIST_PANEL_KEY = 11;
  public static final int BOTTOM_PANEL_KEY = 12;

  // Component Keys
  public static final int SELECTOR_KEY = 100;
  /**
   * The seven provider keys go unchanged to HypsometryPanelFactory.createPanel, which builds a
   * panel for each key. createProviderListPanel fetches them again with getComponent, using the
   * code that getStyleCode returns.
   */
  public static final int PROVIDER_KEY_101 = 101;
  public static final int PROVIDER_KEY_102 = 102;
  public static final int PROVIDER_KEY_103 = 103;
  public static final int PROVIDER_KEY_104 = 104;
  public static final int PROVIDER_KEY_105 = 105;
  public static final int PROVIDER_KEY_106 = 106;
  public static final int PROVIDER_KEY_107 = 107;
  public static final int ACTION_BUTTON_KEY = 108;

  private static final int[] ACTION_IDS = new int[]{
      ACTION_KEY,
  };
  private static final int[] PANEL_IDS = new int[]{
      TOP_PANEL_KEY,
      PROVIDER_LIST_PANEL_KEY,
      BOTTOM_PANEL_KEY,
  };
  private static final int[] COMPONENT_IDS = new int[]{
      SELECTOR_KEY,
      PROVIDER_KEY_101,
      PROVIDER_KEY_102,
      PROVIDER_KEY_103,
      PROVIDER_KEY_104,
      PROVIDER_KEY_105,
      PROVIDER_KEY_106,
      PROVIDER_KEY_107,
      ACTION_BUTTON_KEY,
  };

  public TLcyHypsometryGUIFactory(ILcyLucyEnv aEnv) {
    super(aEnv, ACTION_IDS, new int[0], COMPONENT_IDS, PANEL_IDS);
  }

  /**
   * Looks up the add-on by class in the Lucy environment; both the action and the selector need
   * it.
   */
  private TLcyHypsometryAddon getHypsometryAddon() {
    return getLucyEnv().retrieveAddOnByClass(TLcyHypsometryAddon.class);
  }

  /**
   * Stacks the non-null panels in one GridBag column, each filling the width, and places them at
   * the north of a BorderLayout panel with a 5-pixel empty border, so they keep their preferred
   * height. E.g. with only the top and bottom panels present, they get gridy 0 and 1 with no gap
   * between them.
   */
  protected Component buildPanel(ALcyProperties aProperties) {
    Component topPanel = getPanel(TOP_PANEL_KEY);
    Component providerListPanel = getPanel(PROVIDER_LIST_PANEL_KEY);
    Component bottomPanel = getPanel(BOTTOM_PANEL_KEY);
    // Null here makes createGUIContent return null.
    if (topPanel == null && providerListPanel == null && bottomPanel == null) {
      return null;
    }
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0,
                                                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    if (topPanel != null) {
      gbc.gridx = 0;
      panel.add(topPanel, gbc);
      gbc.gridy++;
    }
    if (providerListPanel != null) {
      gbc.gridx = 0;
      panel.add(providerListPanel, gbc);
      gbc.gridy++;
    }
    if (bottomPanel != null) {
      gbc.gridx = 0;
      panel.add(bottomPanel, gbc);
      gbc.gridy++;
    }
    JPanel result = new JPanel(new BorderLayout());
    result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    result.add(BorderLayout.NORTH, panel);
    return result;
  }

  @Override
  protected ILcdAction createAction(int aKey, ALcyProperties aProperties) {
    // Only ACTION_KEY yields an action; every other key gives null.
    switch (aKey) {
      case ACTION_KEY:
        return createHypsometryAction(aProperties);
    }
    return null;
  }

  /**
   * No active settable is created for any key.
   */
  @Override
  protected ILcyActiveSettable createActiveSettable(int aKey, ALcyProperties aProperties) {
    return null;
  }

  private ILcdAction createHypsometryAction(ALcyProperties aProperties) {
    return new HypsometryLayerAction2(getLucyEnv(), getHypsometryAddon(), aProperties);
  }

  @Override
  protected Component createComponent(int aKey, ALcyProperties aProperties) {
    switch (aKey) {
      case SELECTOR_KEY:
        return createValueProviderSelector(aProperties);
      case PROVIDER_KEY_101:
      case PROVIDER_KEY_102:
      case PROVIDER_KEY_103:
      case PROVIDER_KEY_104:
      case PROVIDER_KEY_105:
      case PROVIDER_KEY_106:
      case PROVIDER_KEY_107:
        // All seven provider keys take this path, and the key itself tells HypsometryPanelFactory
        // which panel to build under the provider property prefix.
        return HypsometryPanelFactory.createPanel(aKey, getLucyEnv(), aProperties,
                                                  "TLcyHypsometryAddon.layer.tea.provider.");
      case ACTION_BUTTON_KEY:
        return createActionButton();
    }
    return null;
  }

  private JComponent createValueProviderSelector(final ALcyProperties aProperties) {
    // The selector edits the value provider list, which defaults to TLcyHypsometryAddon.GIS_LIST,
    // and the selected provider, which defaults to "slope". createProviderListPanel and its card
    // panel use the same keys and defaults.
    return new ValueProviderParameter(aProperties,
                                      getHypsometryAddon().getHypsometryProvider(),
                                      "TLcyHypsometryAddon.layer.tea.provider.valueProviderList", TLcyHypsometryAddon.GIS_LIST,
                                      "TLcyHypsometryAddon.layer.tea.provider.selectedValueProvider", "slope");
  }

  private JComponent createActionButton() {
    // Without an action there is no button, and then createBottomPanel returns null.
    ILcdAction a = getAction(ACTION_KEY);
    if (a == null) {
      return null;
    }
    return new ActionButton(new TLcdSWAction(a));
  }

  @Override
  protected Component createPanel(int aKey, ALcyProperties aProperties) {
    switch (aKey) {
      case TOP_PANEL_KEY:
        return createTopPanel();
      case PROVIDER_LIST_PANEL_KEY:
        return createProviderListPanel(aProperties);
      case BOTTOM_PANEL_KEY:
        return createBottomPanel(aProperties);
    }
    return null;
  }

  /**
   * Puts the raster type label and the selector at the left of one row, followed by glue that
   * takes all extra width. The row is wrapped in a panel labelled with the hypsometry settings
   * title. Returns null when there is no selector.
   */
  private JPanel createTopPanel() {
    final Component providerSelector = getComponent(SELECTOR_KEY);
    if (providerSelector == null) {
      return null;
    }

    GridBagConstraints tmpGbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                       new Insets(0, 5, 0, 0), 0, 0);

    JPanel valueProviderPanel = new JPanel(new GridBagLayout());
    valueProviderPanel.add(new JLabel(HypsometryPanelFactory.rasterTypeLabel), tmpGbc);
    tmpGbc.gridx++;
    valueProviderPanel.add(providerSelector, tmpGbc);
    tmpGbc.gridx++;
    tmpGbc.weightx = 1;
    valueProviderPanel.add(Box.createHorizontalGlue(), tmpGbc);

    JPanel valueProviderSettings = new JPanel(new BorderLayout());
    final String labelText = HypsometryPanelFactory.hypsometrySettingsTitle;
    final Component labelledPanel = LabeledPanels.getInstance().createLabeledPanel(labelText, valueProviderPanel);
    valueProviderSettings.add(BorderLayout.CENTER, labelledPanel);
    return valueProviderSettings;
  }

  /**
   * Builds one card for each provider name in the stored list. A card is that provider's keyed
   * component when getStyleCode knows the name and the component exists, and otherwise a panel
   * from createSettingsPanel. A name listed twice keeps only its last card, because the map
   * replaces the entry. The CardPanel follows the selected-provider property, which defaults to
   * "slope".
   */
  private JPanel createProviderListPanel(ALcyProperties aProperties) {
    final String[] keys = aProperties.getStringArray("TLcyHypsometryAddon.layer.tea.provider.valueProviderList", TLcyHypsometryAddon.GIS_LIST);
    Map<String, Component> panels = new Hashtable<String, Component>();

    for (String key : keys) {
      final int index = HypsometryPanelFactory.getStyleCode(key);
      final Component oldComponent = index != -1 ? getComponent(index) : null;
      final Component newComponent = oldComponent != null ? oldComponent : HypsometryPanelFactory.createSettingsPanel();
      panels.put(key, newComponent);
    }

    return new CardPanel(panels,
                         aProperties,
                         "TLcyHypsometryAddon.layer.tea.provider.selectedValueProvider", "slope");
  }

  /**
   * Places the HypsometryPanel, in a labelled panel with an empty title, above the action button,
   * which is pushed to the right by glue. Without a button it returns null, so the HypsometryPanel
   * is not shown either.
   */
  private JPanel createBottomPanel(final ALcyProperties aProperties) {
    final Component actionButton = getComponent(ACTION_BUTTON_KEY);
    if (actionButton == null) {
      return null;
    }

    final HypsometryPanel displacementDiapasonSelector = new HypsometryPanel(aProperties);

    final JPanel displacementDiapasonSelectorTitled = new JPanel(new BorderLayout());
    displacementDiapasonSelectorTitled.add(BorderLayout.CENTER, LabeledPanels.getInstance().createLabeledPanel("", displacementDiapasonSelector));

    JPanel actionButtonPanel = new JPanel(new BorderLayout());
    actionButtonPanel.add(BorderLayout.CENTER, Box.createGlue());
    actionButtonPanel.add(BorderLayout.EAST, actionButton);

    JPanel actionButtonPanelTitled = new JPanel(new BorderLayout());
    actionButtonPanelTitled.add(BorderLayout.CENTER, LabeledPanels.getInstance().createLabeledPanel(null, actionButtonPanel));

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(BorderLayout.CENTER, displacementDiapasonSelectorTitled);
    panel.add(BorderLayout.SOUTH, actionButtonPanelTitled);

    return panel;
  }

  /**
   * May return null when buildPanel finds no panels.
   */
  @Override
  protected Object createGUIContent(ALcyProperties aProperties) {
    return buildPanel(aProperties);
  }
}

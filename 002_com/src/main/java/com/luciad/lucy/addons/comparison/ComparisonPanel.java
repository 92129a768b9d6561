/*
 * Side panel that shows property customizers for up to maxPanels items side by side. Items are
 * kept in three structures: the list, whose order is oldest first, and the maps to their panel and
 * customizer, which addItem and removeItem update together. A card layout shows a help message
 * when nothing is compared and the item panels otherwise. The model, layered and map-manager
 * listeners call removeItemsMatching with identity filters, so items disappear when their object,
 * model, layer or view goes away. The Swing content is built lazily in createContent, and addItem
 * uses it, so that content must exist before items are added.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.GuiIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.SizedIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.customizer.PropertyChangeHandler;
import com.luciad.internal.samples.common.LayoutHelper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LucyPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.context.AbstractSymbolAdapter;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.LayeredView;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Panel to compare the properties of various objects.
 */
final class ComparisonPanel extends LucyPanel {

  private static final String HELP_CARD = "helpMessage";
  private static final String COMPARE_CARD = "compare";

  /**
   * Insertion order matters: addItem evicts the item at index 0 when the panel is full.
   */
  private final List<AbstractSymbolAdapter> items = new ArrayList<AbstractSymbolAdapter>();
  private final Map<AbstractSymbolAdapter, Component> itemPanels = new HashMap<AbstractSymbolAdapter, Component>();
  private final Map<AbstractSymbolAdapter, ILcyCustomizerPanel> customizers = new HashMap<AbstractSymbolAdapter, ILcyCustomizerPanel>();
  /**
   * Read from the preferences, defaulting to 4; it caps both compare and addItem and sets up
   * MaxPanelsLayout.
   */
  private final int maxPanels;

  // Listeners
  private final ILcdModelListener modelListener = new ComparisonModelListener(this);
  /**
   * Package-visible so MapChangeListener can attach it to views and detach it from them.
   */
  final ILcdLayeredListener layerListener = new LayeredStateListener(this);
  private MapManagerListener<ILcdView, ILcdLayer> mapManagerListener = new MapChangeListener(this);
  private final PropertyChangeListener propertyListener = new PropertyChangeHandler();

  // UI state
  private JPanel cardPane = null;
  private CardLayout cardLayout = null;
  private JPanel panelContainer;

  ComparisonPanel(ALcyProperties aPref, String aLongPrefix, String aShortPrefix) {
    super(aPref, aLongPrefix, aShortPrefix);
    maxPanels = aPref.getInt(aShortPrefix + "maximumNumberOfComparisonPanels", 4);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    // Remove panels of objects whose map has been removed
    aLucyEnv.getMapManager().addMapManagerListener(mapManagerListener, true);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Detaches the layered listener from each current LayeredView before the map manager listener
    // is removed, so no view keeps calling back into this panel.
    TLcyMapManager manager = aLucyEnv.getMapManager();
    for (ILcyGenericMapComponent mapComponent : manager.getMapComponents()) {
      ILcdView view = mapComponent.getMapView();
      if (view instanceof LayeredView) {
        ((LayeredView) view).removeLayeredListener(layerListener);
      }
    }

    manager.removeMapManagerListener(mapManagerListener);
    super.unplugFrom(aLucyEnv);
  }

  @Override
  protected Component createContent() {
    // Add content lazily
    buildContent();
    return cardPane;
  }

  /**
   * Adds the given items, up to the maximum number of panels.
   */
  void compare(List<AbstractSymbolAdapter> aItems) {
    // Stops at maxPanels items from the argument list: with 6 items and a maximum of 4, only the
    // first 4 are passed to addItem.
    for (int i = 0; i < aItems.size() && i < maxPanels; i++) {
      addItem(aItems.get(i));
    }
  }

  /**
   * Determines whether a panel can be shown for the given item.
   */
  boolean canCompare(AbstractSymbolAdapter aItem) {
    // Requires a view and a layer, and a customizer panel that the factory can create for the
    // item; ComparableFilter relies on this.
    return aItem.getView() != null && aItem.getLayer() != null && new CustomizerPanelFactory(getLucyEnv()).canCreateCustomizerPanel(aItem);
  }

  /**
   * Add a panel showing the properties of the given item
   *
   * @param aItem The item to add
   */
  void addItem(AbstractSymbolAdapter aItem) {
    // Duplicates, as judged by the list's equals, are ignored.
    if (items.contains(aItem)) {
      return;
    }

    // When full, the oldest item is removed now and the new one is queued; the queued call runs
    // addItem again, so it evicts once more if another item filled the slot meanwhile.
    if (items.size() == maxPanels) {
      // Remove the first item; its panel will be removed as well
      removeItem(items.get(0));

      // Add the item later
      TLcdAWTUtil.invokeLater(new AddItemTask(this, aItem));
      return;
    }

    // Make sure the application pane is shown
    setApplicationPaneActive(true);

    CustomizerPanel customizer = new CustomizerPanelFactory(getLucyEnv()).createCustomizerPanel(aItem);
    customizer.setObject(aItem);
    customizer.addPropertyChangeListener(propertyListener);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add((Component) customizer, BorderLayout.CENTER);
    panel.add(createHeader(aItem), BorderLayout.NORTH);

    // The list and both maps are filled together; removeItem takes entries out of all three.
    items.add(aItem);
    itemPanels.put(aItem, panel);
    customizers.put(aItem, customizer);

    // Registered for each added item, so model changes can remove items through
    // ComparisonModelListener.
    aItem.getModel().addModelListener(modelListener);

    // Show the comparison card
    cardLayout.show(cardPane, COMPARE_CARD);

    panelContainer.add(panel);
    panelContainer.revalidate();
    panelContainer.repaint();
  }

  void removeItem(AbstractSymbolAdapter aItem) {
    // Called for items already taken out as well, since the map lookups below tolerate missing
    // entries.
    aItem.getModel().removeModelListener(modelListener);

    items.remove(aItem);
    Component panel = itemPanels.remove(aItem);

    CustomizerPanel customizer = (CustomizerPanel) customizers.remove(aItem);
    if (customizer != null) {
      customizer.removePropertyChangeListener(propertyListener);
      // Detach the customizer from the item
      customizer.setObject(null);
    }

    // After disposal panelContainer is null, so only listeners and bookkeeping are cleared,
    // without touching Swing.
    if (panel != null && panelContainer != null) {
      panelContainer.remove(panel);
      panelContainer.revalidate();
      panelContainer.repaint();

      // Switches back to the help card once the last panel is gone.
      if (itemPanels.isEmpty()) {
        cardLayout.show(cardPane, HELP_CARD);
      }
    }
  }

  List<AbstractSymbolAdapter> getItems() {
    // Read-only view of the live list; callers cannot change it, but later adds and removes show
    // through.
    return Collections.unmodifiableList(items);
  }

  /**
   * Returns the maximum number of panels that can be presented at the same time.
   *
   * @return The maximum number of panels that can be presented at the same time.
   */
  int getMaxPanels() {
    return maxPanels;
  }

  private JPanel createHeader(final AbstractSymbolAdapter aItem) {
    GuiIcon closeIcon = TLcdIconFactory.create("close");

    // The close icon is scaled to half size, so for example a 16x16 icon becomes 8x8.
    JButton removeButton = new JButton(new TLcdSWIcon(new SizedIcon(closeIcon, closeIcon.getIconWidth() / 2, closeIcon.getIconHeight() / 2)));
    removeButton.addActionListener(new com.luciad.lucy.addons.comparison.ClosePanelListener(this, aItem));

    JPanel headerPanel = new JPanel(new BorderLayout());
    JToolBar toolBar = new JToolBar();
    toolBar.setBorder(null);
    toolBar.setFloatable(false);
    toolBar.add(removeButton);

    headerPanel.add(toolBar, BorderLayout.EAST);
    return headerPanel;
  }

  @Override
  protected void applicationPaneDisposing() {
    super.applicationPaneDisposing();

    // We clear up all GUI-related elements, since the GUI should not be shown anymore
    cardPane = null;
    cardLayout = null;
    panelContainer = null;
    removeItemsMatching(new com.luciad.lucy.addons.comparison.AcceptAllFilter(this));
    itemPanels.clear();
  }

  private void buildContent() {
    // Build layout
    cardLayout = new CardLayout();
    cardPane = new com.luciad.lucy.addons.comparison.CardContentPane(this, cardLayout);

    // Build panel with content
    panelContainer = new JPanel(LayoutHelper.createLayout(new MaxPanelsLayout(maxPanels)));
    panelContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

    JPanel contentPane = new com.luciad.lucy.addons.comparison.ConstrainedHeightPanel(this, new BorderLayout());
    contentPane.add(panelContainer, BorderLayout.CENTER);

    cardPane.add(contentPane, COMPARE_CARD);
    cardPane.add(createHelpPanel(), HELP_CARD);

    // Starts on the help card, because no items exist yet.
    cardLayout.show(cardPane, HELP_CARD);
  }

  final void removeItemsMatching(ILcdFilter<AbstractSymbolAdapter> aItemMatcher) {
    // Matches are collected first and removed afterwards, because removeItem changes items and
    // would break the iteration.
    List<AbstractSymbolAdapter> toRemove = new ArrayList<AbstractSymbolAdapter>(items.size());
    for (AbstractSymbolAdapter item : items) {
      if (aItemMatcher.accept(item)) {
        toRemove.add(item);
      }
    }

    for (AbstractSymbolAdapter removed : toRemove) {
      removeItem(removed);
    }
  }

  private static JComponent createHelpPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(Language.localize("Right-click on items and choose 'Compare' to add them to this view."), SwingConstants.CENTER), BorderLayout.CENTER);
    return panel;
  }
}

/*
 * Builds the tabbed style customizer for a Lightspeed layer by sorting the given customizer panels
 * into groups, judged by the object each panel edits: regular body styles, density styles, label
 * styles, their selected-state versions, and general settings panels whose object is a layer
 * context. The constructor runs initTabs once; it collects each group with findPanelsByStyles and
 * lays it out with addPanelGroup in a two-column composite panel. Inside a group, a fixed style
 * panel and its parameterized counterpart are combined in a FixedOrPropertyPanel. When both
 * regular and density paint panels exist, a PaintStylePanel switches between them and toggles
 * which styles are enabled. The panelsInTabs set records every panel already placed, so
 * addCustomizerPanel skips them and removeCustomizerPanel knows to search inside the groups.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LayerStyleCustomizer;
import com.luciad.internal.samples.common.ButtonUtil;
import com.luciad.internal.view.lightspeed.painter.label.style.TLinFeaturedLabelTextProviderStyle;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspDensityFillStyle;
import com.luciad.view.lightspeed.style.TLspDensityLineStyle;
import com.luciad.view.lightspeed.style.TLspDensityPointStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspIndexColorModelStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedIconStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;
import com.luciad.view.lightspeed.style.TLspPinLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Tab positions come from LayerStyleCustomizer.PanelEntry ranks, with general settings panels
 * placed first; internal insertions call super.addCustomizerPanel so the filtering override below
 * does not apply to them.
 */
class StyleCustomizerTabbedPane
    extends TLcyCompositeCustomizerTabbedPane {

  /**
   * Maps each customizer panel to the object it edits: a TLcyLspCustomizableStyleContext, an array
   * of them, or a TLcyLayerContext or array of them. Every grouping, ordering and title decision
   * reads from this map.
   */
  private final Map<ILcyCustomizerPanel, Object> customizerPanelObjects;
  /**
   * Panels already placed inside a group or as a general settings tab; addCustomizerPanel ignores
   * these and removeCustomizerPanel unmarks them.
   */
  private final Set<ILcyCustomizerPanel> panelsInTabs = new HashSet<>();

  /**
   * One composite per group. The regular and density panels share the "Paint style" title because,
   * when both have content, they are shown inside a single PaintStylePanel rather than as two
   * tabs.
   */
  private final TLcyCompositeCustomizerPanel paintStylePanel = new TLcyCompositeCustomizerPanel(TLcyLang.getString("Paint style"));
  private final TLcyCompositeCustomizerPanel densityPaintPanel = new TLcyCompositeCustomizerPanel(TLcyLang.getString("Paint style"));
  private final TLcyCompositeCustomizerPanel labelStylePanel = new TLcyCompositeCustomizerPanel(TLcyLang.getString("Label style"));
  private final TLcyCompositeCustomizerPanel selectionPaintPanel = new TLcyCompositeCustomizerPanel(TLcyLang.getString("Selection paint style"));
  private final TLcyCompositeCustomizerPanel selectionLabelPanel = new TLcyCompositeCustomizerPanel(TLcyLang.getString("Selection label style"));

  /**
   * Constructs the tabbed pane for the given customizers.
   *
   * @param customizerPanelObjectMap the customizers for the tabs and the required context to the layer
   */
  StyleCustomizerTabbedPane(Map<ILcyCustomizerPanel, Object> customizerPanelObjectMap) {
    // The map is kept as passed in; all tab building below reads from it.
    customizerPanelObjects = customizerPanelObjectMap;

    // Must run after the map is stored, since every group is found by looking up panel objects.
    initTabs();

    // The first tab is a general settings panel when one exists, because those are inserted at
    // index 0; an empty map produces no tabs and nothing is selected.
    if (getTabCount() > 0) {
      setSelectedIndex(0);
    }
  }
  private void initTabs() {
    TLcyTwoColumnLayoutBuilder paintSettingsPanelBuilder = TLcyTwoColumnLayoutBuilder.newBuilder();
    TLcyTwoColumnLayoutBuilder densitySettingsPanelBuilder = TLcyTwoColumnLayoutBuilder.newBuilder();
    TLcyTwoColumnLayoutBuilder labelSettingsPanelBuilder = TLcyTwoColumnLayoutBuilder.newBuilder();
    TLcyTwoColumnLayoutBuilder selectionPaintSettingsPanelBuilder = TLcyTwoColumnLayoutBuilder.newBuilder();
    TLcyTwoColumnLayoutBuilder selectionLabelSettingsPanelBuilder = TLcyTwoColumnLayoutBuilder.newBuilder();

    List<ILcyCustomizerPanel> paintSettingsPanels = getBodyPaintPanels();
    // The objects are collected in the same order as the panels, so PaintStylePanel later knows
    // which styles it has to enable and disable.
    List<Object> paintSettingsObjects = paintSettingsPanels.stream().map(customizerPanelObjects::get).collect(Collectors.toList());

    List<ILcyCustomizerPanel> densitySettingsPanels = getDensityPanels();
    List<Object> densitySettingsObjects = densitySettingsPanels.stream().map(customizerPanelObjects::get).collect(Collectors.toList());

    // If either list is empty, each non-empty group becomes an ordinary tab (an empty list adds
    // nothing). Otherwise both are laid out without being added, and one PaintStylePanel wraps
    // them.
    if (paintSettingsPanels.isEmpty() || densitySettingsPanels.isEmpty()) {
      addPanelGroup(paintSettingsPanelBuilder, paintStylePanel, paintSettingsPanels, true);
      addPanelGroup(densitySettingsPanelBuilder, densityPaintPanel, densitySettingsPanels, true);
    } else {
      addPanelGroup(paintSettingsPanelBuilder, paintStylePanel, paintSettingsPanels, false);
      addPanelGroup(densitySettingsPanelBuilder, densityPaintPanel, densitySettingsPanels, false);
      // Inserted at the rank of the first regular paint panel, clamped to the current tab count;
      // for example, with two tabs present and a rank of 5, it lands at index 2.
      super.addCustomizerPanel(new PaintStylePanel(paintStylePanel, paintSettingsObjects, densityPaintPanel, densitySettingsObjects),
                               Math.min(getCustomizerPanels().size(), LayerStyleCustomizer.PanelEntry.getBodyOrLabelRank(customizerPanelObjects.get(paintSettingsPanels.get(0)))));
    }

    addPanelGroup(labelSettingsPanelBuilder, labelStylePanel, getLabelPanels(), true);
    addPanelGroup(selectionPaintSettingsPanelBuilder, selectionPaintPanel, getSelectedPaintPanels(), true);
    addPanelGroup(selectionLabelSettingsPanelBuilder, selectionLabelPanel, getSelectedLabelPanels(), true);

    // Mark the general settings customizers
    Set<Map.Entry<ILcyCustomizerPanel, Object>> entries = customizerPanelObjects.entrySet();
    // Each panel whose object is a layer context counts as general settings. It is marked so it is
    // not added a second time and inserted at index 0, ahead of the style tabs; with several, each
    // new one goes before the one added before it.
    for (Map.Entry<ILcyCustomizerPanel, Object> entry : entries) {
      Object value = entry.getValue();
      if (value instanceof TLcyLayerContext || value instanceof TLcyLayerContext[]) {
        ILcyCustomizerPanel generalSettingsPanel = entry.getKey();
        panelsInTabs.add(generalSettingsPanel);
        super.addCustomizerPanel(generalSettingsPanel, 0);
      }
    }
  }

  /**
   * Adds a group of customizer panels.
   *
   * @param builder             the layout builder that will hold the controls of the group
   * @param compositePanel      the composite panel that will hold all the nested customizer panels
   *
   * @param customizerPanelList the list of customizer panels associated with a style
   * @param addToUi the flag indicating if the group of controls corresponding to the provided customizer grouping needs to be added
   *                in the main control [true] or there is a common special treatment that will do it [false]
   */
  private void addPanelGroup(TLcyTwoColumnLayoutBuilder builder,
                             TLcyCompositeCustomizerPanel compositePanel,
                             List<ILcyCustomizerPanel> customizerPanelList,
                             boolean addToUi) {

    if (!customizerPanelList.isEmpty()) {
      // Working copy: panels are taken from the front, and a paired parameterized panel is removed
      // as well, so no panel is laid out twice.
      List<ILcyCustomizerPanel> customizerPanels = new ArrayList<>(customizerPanelList);
      while (!customizerPanels.isEmpty()) {
        ILcyCustomizerPanel customizerPanel = customizerPanels.remove(0);
        // Pairing only searches the panels still remaining after this one, in style-index order.
        ILcyCustomizerPanel parameterizedPanel = findMatchingParameterizedPanel(customizerPanel, customizerPanels);
        // The separator title comes from the regular panel even when a parameterized panel is
        // paired with it.
        builder.addTitledSeparator(getPanelTitle(customizerPanelObjects.get(customizerPanel), customizerPanel));
        if (parameterizedPanel != null) {
          customizerPanels.remove(parameterizedPanel);
          // For example, a TLspLineStyle panel and a TLspParameterizedLineStyle panel become one
          // row with Fixed and Property based buttons that switch between them.
          FixedOrPropertyPanel combinedCustomizerPanel = new FixedOrPropertyPanel(
              customizerPanel,
              parameterizedPanel,
              toCustomizableStyles(Collections.singleton(customizerPanelObjects.get(customizerPanel))),
              toCustomizableStyles(Collections.singleton(customizerPanelObjects.get(parameterizedPanel))));

          builder.row().spanBothColumns(combinedCustomizerPanel).build();
          compositePanel.addCustomizerPanel(combinedCustomizerPanel, false);
          panelsInTabs.add(customizerPanel); // Only the sub panels are put in the panelsInTabs collection because the composite panel will be
          panelsInTabs.add(parameterizedPanel); // added to the tabbed pane later on
        } else {
          // Unpaired panels, such as text or raster style panels, get a full-width row of their
          // own.
          builder.row().spanBothColumns((Component) customizerPanel).build();
          compositePanel.addCustomizerPanel(customizerPanel, false);
          panelsInTabs.add(customizerPanel);
        }
      }
      // Runs once all rows are built, filling the composite with the collected layout.
      builder.populate(compositePanel);

      // With addToUi false the composite is left out of the tabs, because the caller wraps it in a
      // PaintStylePanel. The index is the rank of the first listed panel, which has the lowest
      // style index after sorting, clamped to the tab count.
      if (addToUi) {
        super.addCustomizerPanel(compositePanel,
                                 Math.min(getCustomizerPanels().size(),
                                          LayerStyleCustomizer.PanelEntry.getBodyOrLabelRank(customizerPanelObjects.get(customizerPanelList.get(0)))));
      }
    }
  }

  /**
   * Searches for a the matched parameterized style customizer related to the provided regular style customizer panel to control
   * the property-based parametrized version of the regular style.
   *
   * @param customizerPanel           the customizer for the regular style control
   * @param availableCustomizerPanels the other availableCustomizerPanels, in which we try to locate the parameterized counterpart
   *
   * @return the parameterized customiser panel or null if it cannot be found in the provided collection of panels
   */
  private ILcyCustomizerPanel findMatchingParameterizedPanel(ILcyCustomizerPanel customizerPanel, List<ILcyCustomizerPanel> availableCustomizerPanels) {
    // Takes the first style of the panel's object that has a parameterized counterpart; for an
    // array object, later styles are ignored once one qualifies.
    Optional<? extends Class<? extends ALspStyle>> parameterizedStyleClass =
        toCustomizableStyles(Collections.singleton(customizerPanelObjects.get(customizerPanel)))
            .stream()
            .map(TLspCustomizableStyle::getStyle)
            .map(StyleCustomizerTabbedPane::getParameterizedStyleClass)
            .filter(Objects::nonNull)
            .findFirst();
    // Without a counterpart class, for example for a text or raster style, no search happens and
    // null is returned.
    if (parameterizedStyleClass.isPresent()) {
      // See if we can find the parameterized counter part
      for (ILcyCustomizerPanel candidatePanel : availableCustomizerPanels) {
        // A candidate matches only when one of its styles is exactly of the counterpart class,
        // because Class.equals is used and subclasses are not accepted.
        boolean match = toCustomizableStyles(Collections.singleton(customizerPanelObjects.get(candidatePanel)))
            .stream()
            .map(TLspCustomizableStyle::getStyle)
            .map(Object::getClass)
            .anyMatch(clazz -> clazz.equals(parameterizedStyleClass.get()));
        if (match) {
          return candidatePanel;
        }
      }
    }
    return null;
  }

  private List<ILcyCustomizerPanel> getBodyPaintPanels() {
    // Both fixed and parameterized body style classes are allowed, so addPanelGroup can pair them
    // afterwards.
    return findPanelsByStyles(TLspPaintRepresentation.BODY, TLspPaintState.REGULAR, getParameterizableStyleClasses());
  }

  @SuppressWarnings("unchecked")
  private Class<? extends ALspStyle>[] getParameterizableStyleClasses() {
    // If any listed class cannot be loaded, the error is caught and a shorter list without
    // TLspParameterizedIconStyle and TLspRadarVideoStyle is returned, so the other body paint
    // panels are still found.
    try {
      return new Class[]{
          TLspLineStyle.class,
          TLspParameterizedLineStyle.class,
          TLspFillStyle.class,
          TLspParameterizedFillStyle.class,
          TLspIconStyle.class,
          TLspParameterizedIconStyle.class,
          TLspTextStyle.class,
          TLspRasterStyle.class,
          TLspRadarVideoStyle.class,
      };
    } catch (NoClassDefFoundError error) {
      return new Class[]{
          TLspLineStyle.class,
          TLspParameterizedLineStyle.class,
          TLspFillStyle.class,
          TLspParameterizedFillStyle.class,
          TLspIconStyle.class,
          TLspTextStyle.class,
          TLspRasterStyle.class
      };
    }
  }

  private List<ILcyCustomizerPanel> getDensityPanels() {
    // Density styles for the regular body state; a non-empty result together with body paint
    // panels triggers the PaintStylePanel layout.
    return findPanelsByStyles(TLspPaintRepresentation.BODY, TLspPaintState.REGULAR, TLspDensityLineStyle.class, TLspDensityFillStyle.class, TLspDensityPointStyle.class, TLspIndexColorModelStyle.class);
  }

  private List<ILcyCustomizerPanel> getLabelPanels() {
    return findPanelsByStyles(TLspPaintRepresentation.LABEL, TLspPaintState.REGULAR, TLspTextStyle.class, TLspLabelBoxStyle.class, TLspPinLineStyle.class, TLspDataObjectLabelTextProviderStyle.class, TLinFeaturedLabelTextProviderStyle.class);
  }

  private List<ILcyCustomizerPanel> getSelectedPaintPanels() {
    // Only fixed style classes are allowed for the selected state, so no parameterized panel is in
    // this list and the selection tab never builds a fixed/property pair.
    return findPanelsByStyles(TLspPaintRepresentation.BODY, TLspPaintState.SELECTED, TLspLineStyle.class, TLspFillStyle.class, TLspIconStyle.class, TLspTextStyle.class, TLspRasterStyle.class);
  }

  private List<ILcyCustomizerPanel> getSelectedLabelPanels() {
    return findPanelsByStyles(TLspPaintRepresentation.LABEL, TLspPaintState.SELECTED, TLspTextStyle.class, TLspLabelBoxStyle.class, TLspPinLineStyle.class, TLspDataObjectLabelTextProviderStyle.class);
  }

  /**
   * Searches all customzier panels that relate to the given styles, representation and paint state.
   *
   * @param paintRepresentation the paint representation
   * @param paintState          the paint state
   * @param allowedStyleClasses the allowed style classes
   * @return the corresponding {@link ILcyCustomizerPanel customizer panels}
   */
  private List<ILcyCustomizerPanel> findPanelsByStyles(TLspPaintRepresentation paintRepresentation, TLspPaintState paintState, Class<? extends ALspStyle>... allowedStyleClasses) {

    // Each map entry is tested against every allowed class through
    // LayerStyleCustomizer.matchesStyleContext, using the given representation and paint state.
    Set<Map.Entry<ILcyCustomizerPanel, Object>> entries = customizerPanelObjects.entrySet();
    List<ILcyCustomizerPanel> result = new ArrayList<>();
    for (Map.Entry<ILcyCustomizerPanel, Object> entry : entries) {
      ILcyCustomizerPanel customizerPanel = entry.getKey();
      Object objectOfCustomizerPanel = entry.getValue();

      List<Class<? extends ALspStyle>> styles = Arrays.asList(allowedStyleClasses);
      for (Class<? extends ALspStyle> clazz : styles) {
        if (matchesStyle(objectOfCustomizerPanel, clazz, paintRepresentation, paintState)) {
          result.add(customizerPanel);
        }
      }
    }

    // Sort the list according to the rank of the style which configures them
    result.sort(Comparator.comparingInt(customizerPanel -> LayerStyleCustomizer.PanelEntry.getStyleIndex(customizerPanelObjects.get(customizerPanel))));

    // The result is ordered by style index; List.sort is stable, so panels with equal index keep
    // the map's iteration order.
    return result;
  }

  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel customizerPanel) {
    // Panels already placed in a group or as general settings are ignored, so a panel handed in
    // again does not show up twice as its own tab.
    if (!panelsInTabs.contains(customizerPanel)) {
      super.addCustomizerPanel(customizerPanel);
    }
  }

  @Override
  public void removeCustomizerPanel(ILcyCustomizerPanel customizerPanel) {
    // A direct tab is removed from the pane; otherwise each of the five groups is searched. Either
    // way the panel is unmarked, so a later addCustomizerPanel call can add it again.
    if (getCustomizerPanels().contains(customizerPanel)) {
      super.removeCustomizerPanel(customizerPanel);
    } else {
      removeFromGroup(customizerPanel, paintStylePanel);
      removeFromGroup(customizerPanel, densityPaintPanel);
      removeFromGroup(customizerPanel, labelStylePanel);
      removeFromGroup(customizerPanel, selectionPaintPanel);
      removeFromGroup(customizerPanel, selectionLabelPanel);
    }
    panelsInTabs.remove(customizerPanel);
  }

  private void removeFromGroup(ILcyCustomizerPanel customizerPanelToRemove, TLcyCompositeCustomizerPanel compositeCustomizerPanel) {
    // Only direct members of the group are removed. Once the group has no panels left and is still
    // a tab, the group tab itself is removed too.
    if (compositeCustomizerPanel.getCustomizerPanels().contains(customizerPanelToRemove)) {
      compositeCustomizerPanel.removeCustomizerPanel(customizerPanelToRemove);
      if (compositeCustomizerPanel.getCustomizerPanels().isEmpty() && getCustomizerPanels().contains(compositeCustomizerPanel)) {
        //if this was the last panel of the group, also remove the group panel from the tabbed pane
        super.removeCustomizerPanel(compositeCustomizerPanel);
      }
    }
  }

  private boolean matchesStyle(Object object, Class<? extends ALspStyle> styleClass, TLspPaintRepresentation paintRepresentation, TLspPaintState paintState) {
    // Delegates to LayerStyleCustomizer so grouping here uses the same style-context matching as
    // the rest of the style customizer.
    return LayerStyleCustomizer.matchesStyleContext(object, styleClass, paintRepresentation, paintState);
  }

  private String getPanelTitle(Object object, ILcyCustomizerPanel customizerPanel) {
    // The title prefers the style's display name and otherwise falls back to the panel's "Name"
    // value.
    if (object instanceof TLcyLspCustomizableStyleContext) {
      String displayName = ((TLcyLspCustomizableStyleContext) object).getStyle().getDisplayName();
      if (displayName != null) {
        return displayName;
      }
    } else if (object.getClass().isArray()) {
      // Array elements are cast straight to TLcyLspCustomizableStyleContext, so this branch
      // expects arrays made only of style contexts.
      Object[] array = (Object[]) object;
      String displayName = null;
      boolean allEquals = true;
      // The loop stops as soon as a name differs. For example, names "Line" and "Line" give
      // "Line", while "Line" and "Fill" stop at index 1 and fall back to the panel name.
      for (int i = 0, arrayLength = array.length; i < arrayLength && allEquals; i++) {
        TLcyLspCustomizableStyleContext customizableStyleContext = (TLcyLspCustomizableStyleContext) array[i];
        String name = customizableStyleContext.getStyle().getDisplayName();
        if (i == 0) {
          displayName = name;
        } else {
          allEquals = Objects.equals(displayName, name);
        }
      }
      if (allEquals && displayName != null) {
        return displayName;
      }
    }
    return (String) customizerPanel.getValue("Name");
  }

  /**
   * A composite panel which toggles between two panels: one to control regular styled based on some fixed parameters
   * and a second panel to control parameterized styles. When the parameterized style is active, use its property accessor
   * to compute the rendering style. If the parameterized style is disabled, use the regular style.
   */
  private static class FixedOrPropertyPanel extends TLcyCompositeCustomizerPanel {

    /**
     * The two sub-panels share this composite; the buttons decide which one is visible.
     */
    private final ILcyCustomizerPanel regularStylePanel;
    private final ILcyCustomizerPanel parameterizedStylePanel;
    /**
     * Styles edited by each sub-panel; their enabled flags both drive the mode and are set by it.
     */
    private final List<TLspCustomizableStyle> regularStyles;
    private final List<TLspCustomizableStyle> parameterizedStyles;

    /**
     * Both buttons join one ButtonGroup in layoutComponents, so selecting one deselects the other.
     */
    private final AbstractButton fixedButton = ButtonUtil.createSelectableButton(TLcyLang.getString("Fixed"));
    private final AbstractButton propertyBasedButton = ButtonUtil.createSelectableButton(TLcyLang.getString("Property based"));


    /**
     * Order matters: buttons and layout come first, then the sub-panels are registered, then the
     * listener is attached to every style, and finally updateModeFromStyles picks the initial mode
     * from the styles' enabled state.
     */
    FixedOrPropertyPanel(ILcyCustomizerPanel regularStyleCustomizerPanel, ILcyCustomizerPanel parameterizedStyleCustomizerPanel, List<TLspCustomizableStyle> regularStyleList, List<TLspCustomizableStyle> parameterizedStyleList) {
      regularStylePanel = regularStyleCustomizerPanel;
      parameterizedStylePanel = parameterizedStyleCustomizerPanel;
      regularStyles = regularStyleList;
      parameterizedStyles = parameterizedStyleList;

      layoutComponents();

      addCustomizerPanel(regularStylePanel, false);
      addCustomizerPanel(parameterizedStylePanel, false);

      Stream.concat(regularStyles.stream(), parameterizedStyles.stream()).forEach(cs -> cs.addPropertyChangeListener(styleChangeListener));

      updateModeFromStyles();
    }

    private void layoutComponents() {
      ButtonGroup buttonGroup = new ButtonGroup();

      // The button font is made two points smaller; for example, 12 points becomes 10.
      fixedButton.setFont(fixedButton.getFont().deriveFont((float) (fixedButton.getFont().getSize() - 2)));
      propertyBasedButton.setFont(propertyBasedButton.getFont().deriveFont((float) (propertyBasedButton.getFont().getSize() - 2)));
      // buttonActionListener is declared further down, but field initializers run before the
      // constructor body, so it is already set when registered here.
      fixedButton.addActionListener(buttonActionListener);
      propertyBasedButton.addActionListener(buttonActionListener);
      buttonGroup.add(fixedButton);
      buttonGroup.add(propertyBasedButton);

      JPanel buttonPanel = createButtonPanel(fixedButton, propertyBasedButton);

      // Button bar on top, then both sub-panels stacked below; once the action listener has run,
      // only the panel for the selected mode is visible.
      TLcyTwoColumnLayoutBuilder.newBuilder()
                                .row().spanBothColumns(buttonPanel).build()
                                .row().spanBothColumns((Component) regularStylePanel).build()
                                .row().spanBothColumns((Component) parameterizedStylePanel).build()
                                .populate(this);
    }

    /**
     * The two flags break the loop between styles and buttons: a style change clicks a button, and
     * a button action changes the styles' enabled flags, which would fire the style listener
     * again.
     */
    private boolean propertyUpdatesEnabled = true;
    private final PropertyChangeListener styleChangeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // While the button listener is updating styles, this flag is false and the resulting
        // events are ignored.
        if (propertyUpdatesEnabled) {
          // Actions are switched off while the mode follows the styles, so the click only moves
          // the selection without touching the styles. The previous value is restored in finally,
          // even if the update throws.
          boolean old = actionsEnabled;
          try {
            actionsEnabled = false;
            updateModeFromStyles();
          } finally {
            actionsEnabled = old;
          }
        }
      }
    };

    private void updateModeFromStyles() {
      // Property-based mode wins when any parameterized style is enabled; with no parameterized
      // styles, fixed mode is chosen. In the constructor call actionsEnabled is still true, so the
      // click also applies enabled flags and panel visibility.
      boolean parameterizedStyleActive = parameterizedStyles.stream().anyMatch(TLspCustomizableStyle::isEnabled);

      if (parameterizedStyleActive) {
        propertyBasedButton.doClick();
      } else {
        fixedButton.doClick();
      }
    }


    private boolean actionsEnabled = true;

    private final ActionListener buttonActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Applies the selected mode: styles on the selected side are enabled, the others disabled,
        // and only the matching panel is shown. propertyUpdatesEnabled is off meanwhile, so these
        // setEnabled calls do not feed back into updateModeFromStyles.
        if (actionsEnabled) {
          boolean old = propertyUpdatesEnabled;
          try {
            propertyUpdatesEnabled = false;

            regularStyles.forEach(cs -> cs.setEnabled(fixedButton.isSelected()));
            parameterizedStyles.forEach(cs -> cs.setEnabled(propertyBasedButton.isSelected()));

            ((Component) regularStylePanel).setVisible(fixedButton.isSelected());
            ((Component) parameterizedStylePanel).setVisible(propertyBasedButton.isSelected());

          } finally {
            propertyUpdatesEnabled = old;
          }
        }
      }
    };

    @Override
    public void setObject(Object object) {
      super.setObject(object);

      // A null object detaches the listener from every style, so the styles stop driving this
      // panel once it is cleared.
      if (object == null) {
        Stream.concat(regularStyles.stream(), parameterizedStyles.stream()).forEach(cs -> cs.removePropertyChangeListener(styleChangeListener));
      }
    }
  }

  /**
   * A composite panel which toggles between two panels: One panel is used to control the regular styles, the other is used
   * to control the density styles.
   */
  private static class PaintStylePanel extends TLcyCompositeCustomizerPanel {

    private final ILcyCustomizerPanel regularStylesPanel;
    /**
     * Kept as raw customizer objects and turned into styles on each use through
     * toCustomizableStyles.
     */
    private final Collection<Object> regularStyleObjects;
    private final ILcyCustomizerPanel densityStylesPanel;
    private final Collection<Object> densityStyleObjects;

    /**
     * Card names used both when adding the sub-panels and when switching between them.
     */
    private static final String DENSITY_CARD = "density";
    private static final String REGULAR_CARD = "regular";

    private final CardLayout cardLayout;
    private final JPanel cardPanel = new JPanel();
    private final AbstractButton regularButton = ButtonUtil.createSelectableButton(TLcyLang.getString("Regular"));
    private final AbstractButton densityButton = ButtonUtil.createSelectableButton(TLcyLang.getString("Density"));

    /**
     * Remembers each style's enabled flag when its mode is left, so returning to that mode
     * restores it; styles never saved default to enabled.
     */
    private final Map<TLspCustomizableStyle, Boolean> savedEnabledStates = new HashMap<>();

    private PaintStylePanel(ILcyCustomizerPanel regularStylesCustomizerPanel, Collection<Object> regularStylePanelObjects,
                            ILcyCustomizerPanel densityStylesCustomizerPanel, Collection<Object> densityStylePanelsObjects) {
      super(TLcyLang.getString("Paint style"));

      regularStylesPanel = regularStylesCustomizerPanel;
      regularStyleObjects = regularStylePanelObjects;
      densityStylesPanel = densityStylesCustomizerPanel;
      densityStyleObjects = densityStylePanelsObjects;

      // BorderLayout places the mode buttons north and the card panel in the center.
      setLayout(new BorderLayout());

      addCustomizerPanel(regularStylesCustomizerPanel, false);
      addCustomizerPanel(densityStylesCustomizerPanel, false);

      cardLayout = new CardLayout();

      cardPanel.setLayout(cardLayout);
      cardPanel.add((Component) densityStylesPanel, DENSITY_CARD);
      cardPanel.add((Component) regularStylesPanel, REGULAR_CARD);

      JPanel buttonPanel = createButtonPanel(regularButton, densityButton);

      buttonPanel.add(regularButton);
      regularButton.setToolTipText(TLcyLang.getString("Use the same color for all features"));

      buttonPanel.add(densityButton);
      densityButton.setToolTipText(TLcyLang.getString("Use different colors for feature parts that overlap"));

      JPanel buttonPanelWithTitle = new JPanel();
      TLcyTwoColumnLayoutBuilder.newBuilder()
                                .addTitledSeparator(TLcyLang.getString("Mode"))
                                .row().spanBothColumns(buttonPanel).build()
                                .populate(buttonPanelWithTitle);
      add(buttonPanelWithTitle, BorderLayout.NORTH);
      add(cardPanel, BorderLayout.CENTER);

      // The initial mode is density when any density style is enabled. Selection is set before the
      // item listeners are attached, so it does not trigger a mode switch or change any style.
      densityButton.setSelected(toCustomizableStyles(densityStylePanelsObjects).stream().anyMatch(TLspCustomizableStyle::isEnabled));
      regularButton.setSelected(!densityButton.isSelected());

      cardLayout.show(cardPanel, densityButton.isSelected() ? DENSITY_CARD : REGULAR_CARD);

      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(regularButton);
      buttonGroup.add(densityButton);

      // Only density styles are listened to, so the regular styles' enabled flags never switch the
      // mode.
      toCustomizableStyles(densityStylePanelsObjects).forEach(s -> s.addPropertyChangeListener(densityStyleListener));

      // Only the SELECTED event acts; the event of the deselected button is ignored, so each
      // switch runs once.
      regularButton.addItemListener(e -> {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          selectRegularMode();
        }
      });
      densityButton.addItemListener(e -> {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          selectDensityMode();
        }
      });
    }

    private void selectDensityMode() {
      // States are saved before disabling. For example, an enabled regular line style is saved as
      // true and disabled, and a density fill style that was never saved gets enabled by the
      // default.
      toCustomizableStyles(regularStyleObjects).forEach(s -> savedEnabledStates.put(s, s.isEnabled()));

      toCustomizableStyles(regularStyleObjects).forEach(s -> s.setEnabled(false));
      toCustomizableStyles(densityStyleObjects).forEach(s -> {
        // The listener is detached around setEnabled so this panel's own change does not make
        // densityStyleListener click the buttons in the middle of a switch.
        s.removePropertyChangeListener(densityStyleListener);
        s.setEnabled(savedEnabledStates.getOrDefault(s, true));
        s.addPropertyChangeListener(densityStyleListener);
      });

      cardLayout.show(cardPanel, DENSITY_CARD);
    }

    private void selectRegularMode() {
      // Mirror of selectDensityMode: density states are saved and cleared, and regular styles get
      // their saved states back.
      toCustomizableStyles(densityStyleObjects).forEach(s -> savedEnabledStates.put(s, s.isEnabled()));

      toCustomizableStyles(densityStyleObjects).forEach(s -> {
        s.removePropertyChangeListener(densityStyleListener);
        s.setEnabled(false);
        s.addPropertyChangeListener(densityStyleListener);
      });
      toCustomizableStyles(regularStyleObjects).forEach(s -> s.setEnabled(savedEnabledStates.getOrDefault(s, true)));

      cardLayout.show(cardPanel, REGULAR_CARD);
    }

    /**
     * Keeps the buttons in step when a density style's enabled flag changes elsewhere; doClick
     * changes the selection, so the item listeners run the full mode switch.
     */
    private final PropertyChangeListener densityStyleListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("enabled".equals(evt.getPropertyName())) {
          // Any single enabled density style is enough to count as density mode.
          boolean densityStylesEnabled = toCustomizableStyles(densityStyleObjects).stream().anyMatch(TLspCustomizableStyle::isEnabled);
          if (densityStylesEnabled && !densityButton.isSelected()) {
            densityButton.doClick();
          } else if (!densityStylesEnabled && densityButton.isSelected()) {
            regularButton.doClick();
          }
        }
      }
    };

    @Override
    public void setObject(Object object) {
      super.setObject(object);

      // A null object detaches the listener from the density styles, so they no longer switch this
      // panel's mode.
      if (object == null) {
        toCustomizableStyles(densityStyleObjects).forEach(s -> s.removePropertyChangeListener(densityStyleListener));
      }
    }
  }

  /**
   * A style context gives its style, an array gives the styles of its context elements and skips
   * the rest, and any other object gives nothing; the output follows the input order.
   */
  private static List<TLspCustomizableStyle> toCustomizableStyles(Collection<Object> customizerObjects) {
    List<TLspCustomizableStyle> result = new ArrayList<>();
    for (Object o : customizerObjects) {
      if (o instanceof TLcyLspCustomizableStyleContext) {
        result.add(((TLcyLspCustomizableStyleContext) o).getStyle());
      } else if (o.getClass().isArray()) {
        Object[] array = (Object[]) o;
        for (Object arrayElement : array) {
          if (arrayElement instanceof TLcyLspCustomizableStyleContext) {
            result.add(((TLcyLspCustomizableStyleContext) arrayElement).getStyle());
          }
        }
      }
    }
    return result;
  }

  /**
   * Buttons are left-aligned with a 10-pixel horizontal gap on a transparent, non-opaque panel, so
   * the parent's background shows through.
   */
  private static JPanel createButtonPanel(AbstractButton... buttons) {
    FlowLayout buttonPanelLayout = new FlowLayout(FlowLayout.LEFT);
    buttonPanelLayout.setHgap(10);
    JPanel buttonPanel = new JPanel(buttonPanelLayout);
    buttonPanel.setBackground(new Color(0, 0, 0, 0));
    buttonPanel.setOpaque(false);
    for (AbstractButton button : buttons) {
      buttonPanel.add(button);
    }
    return buttonPanel;
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends ALspStyle> getParameterizedStyleClass(ALspStyle style) {
    if (style == null) {
      return null;
    }

    Class<? extends ALspStyle> styleClass = (Class<? extends ALspStyle>) style.getClass();
    if (TLspLineStyle.class.equals(styleClass)) {
      return TLspParameterizedLineStyle.class;
    } else if (TLspFillStyle.class.equals(styleClass)) {
      return TLspParameterizedFillStyle.class;
    } else if (TLspIconStyle.class.equals(styleClass)) {
      return TLspParameterizedIconStyle.class;
    } else {
      return null;
    }
  }
}

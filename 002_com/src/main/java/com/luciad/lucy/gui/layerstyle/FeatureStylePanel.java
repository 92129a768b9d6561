/*
 * Builds a tabbed style editor from a map of customizer panels to the styled values they edit.
 * Each panel is sorted into a primary paint, secondary paint, label, selection paint or selection
 * label group, by the style class, paint representation and paint state of its value. Within a
 * group, a fixed outline, fill or marker panel and its property-based counterpart are merged into
 * one FixedOrPropertyPanel. When both paint groups have items, they are wrapped in a
 * PaintModePanel instead of becoming two tabs, and panels editing layer contexts become tabs of
 * their own. The addedItems set records every panel placed this way, so later adds of those panels
 * are ignored and removals find them inside their group.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.extension.style.paint.ExtensionPaintStyle;
import com.luciad.internal.lucy.gui.labels.CompositeCustomizerBuilder;
import com.luciad.internal.lucy.gui.labels.CustomizerPanelOrder;
import com.luciad.internal.view.style.label.feature.text.FeaturedLabelStyle;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.labeling.style.text.LabelTextStyle;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.style.DensityStyle;
import com.luciad.view.lightspeed.style.FillStyle;
import com.luciad.view.lightspeed.style.IconStyle;
import com.luciad.view.lightspeed.style.LabelBoxStyle;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.MarkerStyle;
import com.luciad.view.lightspeed.style.OutlineStyle;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.PropertyFillStyle;
import com.luciad.view.lightspeed.style.PropertyMarkerStyle;
import com.luciad.view.lightspeed.style.PropertyOutlineStyle;
import com.luciad.view.lightspeed.style.RasterStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.SurfaceStyle;
import com.luciad.view.lightspeed.style.TextStyle;
import com.luciad.view.lightspeed.style.setting.StyleSetting;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Tabbed style panel that groups customizer panels into paint, label, selection paint and selection label tabs.
 */
class FeatureStylePanel extends TabbedCustomizerPanel {
  /**
   * The caller's map is stored as given and read throughout; a value is a StyleLayerBinding, an
   * array of them, or a LayerContext or LayerContext array, and only these shapes are recognised
   * below.
   */
  private final Map<ILcyCustomizerPanel, Object> valuesByItem;
  /**
   * Every panel already placed in a group or added as a layer-context tab; addCustomizerPanel
   * checks it so such a panel is not shown twice.
   */
  private final Set<ILcyCustomizerPanel> addedItems = new HashSet<>();

  /**
   * The two paint groups share one title because, when both have items, they become the regular
   * and density cards of a single PaintModePanel rather than separate tabs.
   */
  private final CompositeCustomizerPanel paintPanel = new CompositeCustomizerPanel(Language.getString("Paint style"));
  private final CompositeCustomizerPanel secondaryPaintPanel = new CompositeCustomizerPanel(Language.getString("Paint style"));
  private final CompositeCustomizerPanel labelPanel = new CompositeCustomizerPanel(Language.getString("Label style"));
  private final CompositeCustomizerPanel selectionPaintPanel = new CompositeCustomizerPanel(Language.getString("Selection paint style"));
  private final CompositeCustomizerPanel selectionLabelPanel = new CompositeCustomizerPanel(Language.getString("Selection label style"));

  /**
   * Tabs are built immediately; an empty map yields no tabs, so index 0 is selected only when one
   * exists.
   */
  FeatureStylePanel(Map<ILcyCustomizerPanel, Object> aCustomizers) {
    valuesByItem = aCustomizers;
    buildPanels();
    if (getTabCount() > 0) {
      setSelectedIndex(0);
    }
  }

  private void buildPanels() {
    FormBuilder aPaintFormBuilder = FormBuilder.create();
    FormBuilder aSecondaryPaintFormBuilder = FormBuilder.create();
    FormBuilder aLabelFormBuilder = FormBuilder.create();
    FormBuilder aSelectionPaintFormBuilder = FormBuilder.create();
    FormBuilder aSelectionLabelFormBuilder = FormBuilder.create();

    List<ILcyCustomizerPanel> paintItems = getPrimaryItems();
    List<Object> paintItemValues = paintItems.stream().map(valuesByItem::get).collect(Collectors.toList());
    List<ILcyCustomizerPanel> secondaryItems = getSecondaryItems();
    List<Object> secondaryItemsValues = secondaryItems.stream().map(valuesByItem::get).collect(Collectors.toList());

    // With both groups present, the groups are built without becoming tabs and the PaintModePanel
    // is added as one tab in their place.
    if (!paintItems.isEmpty() && !secondaryItems.isEmpty()) {
      addGroup(aPaintFormBuilder, paintPanel, paintItems, false);
      addGroup(aSecondaryPaintFormBuilder, secondaryPaintPanel, secondaryItems, false);

      PaintModePanel modePanel = new PaintModePanel(paintPanel, paintItemValues, secondaryPaintPanel, secondaryItemsValues);
      // The position comes from the category rank of the first primary item, clamped to the
      // current tab count: rank 3 with one tab inserts at index 1, the end.
      super.addCustomizerPanel(modePanel, Math.min(getCustomizerPanels().size(),
                                                  CustomizerPanelOrder.categoryRank(valuesByItem.get(paintItems.get(0)))));
    } else {
      addGroup(aPaintFormBuilder, paintPanel, paintItems, true);
      addGroup(aSecondaryPaintFormBuilder, secondaryPaintPanel, secondaryItems, true);
    }

    addGroup(aLabelFormBuilder, labelPanel, getLabelItems(), true);
    addGroup(aSelectionPaintFormBuilder, selectionPaintPanel, getSelectionPaintItems(), true);
    addGroup(aSelectionLabelFormBuilder, selectionLabelPanel, getSelectionLabelItems(), true);

    // This loop runs after every style group is built and inserts each layer-context panel at
    // index 0, so these tabs end up ahead of the style tabs, in reverse map iteration order.
    for (Map.Entry<ILcyCustomizerPanel, Object> aEntry : valuesByItem.entrySet()) {
      // panels for layer context values are added as separate tabs
      Object aValue = aEntry.getValue();
      if (aValue instanceof LayerContext || aValue instanceof LayerContext[]) {
        ILcyCustomizerPanel aPanel = aEntry.getKey();
        addedItems.add(aPanel);
        super.addCustomizerPanel(aPanel, 0);
      }
    }
  }

  /**
   * Walks the items in their sorted order, turning each into one labelled form row, either alone
   * or merged with its property-based partner, and adds the filled panel as a tab only when
   * aAddAsTab is set.
   */
  private void addGroup(FormBuilder aFormBuilder,
                        CompositeCustomizerPanel aDestinationPanel,
                        List<ILcyCustomizerPanel> aItems,
                        boolean aAddAsTab) {
    if (aItems.isEmpty()) {
      return;
    }
    // Works on a copy so removing consumed items leaves the caller's list intact.
    List<ILcyCustomizerPanel> aItemsToGroup = new ArrayList<>(aItems);
    while (!aItemsToGroup.isEmpty()) {
      ILcyCustomizerPanel aPaintPanel = aItemsToGroup.remove(0);
      // Only the items not yet consumed are searched, so each partner is used at most once; it is
      // removed below so it doesn't also get a row of its own.
      ILcyCustomizerPanel aPropertyPaintPanel = findPairedItem(aPaintPanel, aItemsToGroup);

      // The row label comes from the first panel of the row, even when a partner is merged in.
      aFormBuilder.addLabel(getItemName(valuesByItem.get(aPaintPanel), aPaintPanel));
      if (aPropertyPaintPanel != null) {
        aItemsToGroup.remove(aPropertyPaintPanel);
        FixedOrPropertyPanel aComposite = new FixedOrPropertyPanel(aPaintPanel,
                                                                   aPropertyPaintPanel,
                                                                   extractStyles(Collections.singleton(valuesByItem.get(aPaintPanel))),
                                                                   extractStyles(Collections.singleton(valuesByItem.get(aPropertyPaintPanel))));
        aFormBuilder.row().addComponent(aComposite).endRow();
        aDestinationPanel.addCustomizerPanel(aComposite, false);
        addedItems.add(aPaintPanel);
        addedItems.add(aPropertyPaintPanel);
      } else {
        aFormBuilder.row().addComponent((Component) aPaintPanel).endRow();
        aDestinationPanel.addCustomizerPanel(aPaintPanel, false);
        addedItems.add(aPaintPanel);
      }
    }

    // The form is copied into the destination only after every row is built.
    aFormBuilder.populate(aDestinationPanel);
    if (aAddAsTab) {
      // Same clamped positioning as for the PaintModePanel, using the rank of the first item in
      // the sorted list.
      super.addCustomizerPanel(aDestinationPanel, Math.min(getCustomizerPanels().size(),
                                                           CustomizerPanelOrder.categoryRank(valuesByItem.get(aItems.get(0)))));
    }
  }

  /**
   * Maps the item's first style with a property counterpart to that counterpart class, then
   * returns the first other item holding a style of exactly that class. For example, a FillStyle
   * item is paired with an item whose style is a PropertyFillStyle. Returns null when the item has
   * no outline, fill or marker style or no partner exists.
   */
  private ILcyCustomizerPanel findPairedItem(ILcyCustomizerPanel aItem, List<ILcyCustomizerPanel> aOtherItems) {
    Optional<Class<? extends ALspStyle>> aStyleClass = extractStyles(Collections.singleton(valuesByItem.get(aItem)))
        .stream().map(StyleSetting::getStyle)
        .map(FeatureStylePanel::mapToStyleClass).filter(Objects::nonNull)
        .findFirst();
    if (aStyleClass.isPresent()) {
      for (ILcyCustomizerPanel aOtherItem : aOtherItems) {
        if (extractStyles(Collections.singleton(valuesByItem.get(aOtherItem))).stream()
                                                                              .map(StyleSetting::getStyle)
                                                                              .map(Object::getClass)
                                                                              .anyMatch(aClass -> aClass.equals(aStyleClass.get()))) {
          return aOtherItem;
        }
      }
    }
    return null;
  }

  private List<ILcyCustomizerPanel> getPrimaryItems() {
    return filterItems(PaintRepresentation.BODY, PaintState.REGULAR, getPrimaryClasses());
  }

  /**
   * If ExtensionPaintStyle can't be loaded, the catch returns a shorter list that leaves out both
   * ExtensionPaintStyle and PropertyMarkerStyle.
   */
  private Class<? extends ALspStyle>[] getPrimaryClasses() {
    try {
      return new Class[]{OutlineStyle.class, PropertyOutlineStyle.class, FillStyle.class, PropertyFillStyle.class,
          MarkerStyle.class, PropertyMarkerStyle.class, IconStyle.class, RasterStyle.class, ExtensionPaintStyle.class};
    } catch (NoClassDefFoundError error) {
      // the extension style class is not available at runtime
      return new Class[]{OutlineStyle.class, PropertyOutlineStyle.class, FillStyle.class, PropertyFillStyle.class,
          MarkerStyle.class, IconStyle.class, RasterStyle.class};
    }
  }

  /**
   * These regular body styles form the density group that PaintModePanel switches against the
   * primary group.
   */
  private List<ILcyCustomizerPanel> getSecondaryItems() {
    return filterItems(PaintRepresentation.BODY, PaintState.REGULAR, LineStyle.class, SurfaceStyle.class, PointStyle.class, DensityStyle.class);
  }

  private List<ILcyCustomizerPanel> getLabelItems() {
    return filterItems(PaintRepresentation.LABEL, PaintState.REGULAR, IconStyle.class, TextStyle.class, LabelBoxStyle.class, LabelTextStyle.class, FeaturedLabelStyle.class);
  }

  private List<ILcyCustomizerPanel> getSelectionPaintItems() {
    return filterItems(PaintRepresentation.BODY, PaintState.SELECTED, OutlineStyle.class, FillStyle.class, MarkerStyle.class, IconStyle.class, RasterStyle.class);
  }

  private List<ILcyCustomizerPanel> getSelectionLabelItems() {
    return filterItems(PaintRepresentation.LABEL, PaintState.SELECTED, IconStyle.class, TextStyle.class, LabelBoxStyle.class, LabelTextStyle.class);
  }

  private List<ILcyCustomizerPanel> filterItems(PaintRepresentation aSupportRank, PaintState aHighlightingRank,
                                            Class<? extends ALspStyle>... aStyleClasses) {
    Set<Map.Entry<ILcyCustomizerPanel, Object>> aEntries = valuesByItem.entrySet();
    List<ILcyCustomizerPanel> aResult = new ArrayList<>();
    for (Map.Entry<ILcyCustomizerPanel, Object> aEntry : aEntries) {
      ILcyCustomizerPanel aItem = aEntry.getKey();
      Object aValue = aEntry.getValue();
      for (Class<? extends ALspStyle> aStyleClass : Arrays.asList(aStyleClasses)) {
        if (matchesStyle(aValue, aStyleClass, aSupportRank, aHighlightingRank)) {
          aResult.add(aItem);
        }
      }
    }
    // Sorting by sub-rank makes the order independent of map iteration; List.sort is stable, so
    // equal ranks keep their map order.
    aResult.sort(Comparator.comparingInt(s -> CustomizerPanelOrder.subRank(valuesByItem.get(s))));
    return aResult;
  }

  /**
   * Panels already placed inside a group or as a layer-context tab are skipped, so adding them
   * again does not create a duplicate tab.
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    if (addedItems.contains(aCustomizerPanel)) {
      return;
    }
    super.addCustomizerPanel(aCustomizerPanel);
  }

  /**
   * A top-level tab is removed directly; otherwise the panel is searched for in each of the five
   * groups.
   */
  @Override
  public void removeCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    if (getCustomizerPanels().contains(aCustomizerPanel)) {
      super.removeCustomizerPanel(aCustomizerPanel);
    } else {
      removeFromPanel(aCustomizerPanel, paintPanel);
      removeFromPanel(aCustomizerPanel, secondaryPaintPanel);
      removeFromPanel(aCustomizerPanel, labelPanel);
      removeFromPanel(aCustomizerPanel, selectionPaintPanel);
      removeFromPanel(aCustomizerPanel, selectionLabelPanel);
    }
    addedItems.remove(aCustomizerPanel);
  }

  /**
   * A group left empty is removed as a tab, but only if it currently is one; groups wrapped in the
   * PaintModePanel are not tabs.
   */
  private void removeFromPanel(ILcyCustomizerPanel aCustomizerPanel,
                               CompositeCustomizerPanel aCompositeCustomizerPanel) {
    if (aCompositeCustomizerPanel.getCustomizerPanels().contains(aCustomizerPanel)) {
      aCompositeCustomizerPanel.removeCustomizerPanel(aCustomizerPanel);
      if (aCompositeCustomizerPanel.getCustomizerPanels().isEmpty() && getCustomizerPanels().contains(aCompositeCustomizerPanel)) {
        super.removeCustomizerPanel(aCompositeCustomizerPanel);
      }
    }
  }

  private boolean matchesStyle(Object aValue, Class<? extends ALspStyle> aStyleClass,
                               PaintRepresentation aSupportRank, PaintState aHighlightingRank) {
    return CompositeCustomizerBuilder.matchesStyle(aValue, aStyleClass, aSupportRank, aHighlightingRank);
  }

  /**
   * A single binding yields its display name. For an array, the name is returned only if every
   * binding has the same non-null name: "Roads","Roads" gives "Roads", while "Roads","Rivers"
   * stops the loop at index 1 and falls back. The fallback, also used for an empty array, is the
   * panel's "Name" value.
   */
  private String getItemName(Object aStyledItems, ILcyCustomizerPanel aCustomizerPanel) {
    if (aStyledItems instanceof StyleLayerBinding) {
      String aName = ((StyleLayerBinding) aStyledItems).getStyle().getDisplayName();
      if (aName != null) {
        return aName;
      }
    } else if (aStyledItems.getClass().isArray()) {
      Object[] bindings = (Object[]) aStyledItems;
      String aName = null;
      boolean sameName = true;
      for (int i = 0; i < bindings.length && sameName; i++) {
        String aStepName = ((StyleLayerBinding) bindings[i]).getStyle().getDisplayName();
        if(i == 0){
          aName = aStepName;
        }else{
          sameName = Objects.equals(aName, aStepName);
        }
      }
      if (sameName && aName != null) {
        return aName;
      }
    }
    return (String) aCustomizerPanel.getValue("Name");
  }

  /**
   * Items must be non-null because getClass is called on them; items that are neither a binding
   * nor an array, and array elements that are not bindings, are skipped.
   */
  static List<StyleSetting> extractStyles(Collection<Object> aItems) {
    List<StyleSetting> aResult = new ArrayList<>();
    for (Object aItem : aItems) {
      if (aItem instanceof StyleLayerBinding) {
        aResult.add(((StyleLayerBinding) aItem).getStyle());
      } else if (aItem.getClass().isArray()) {
        for (Object aStyledItem : (Object[]) aItem) {
          if (aStyledItem instanceof StyleLayerBinding) {
            aResult.add(((StyleLayerBinding) aStyledItem).getStyle());
          }
        }
      }
    }
    return aResult;
  }

  /**
   * The row is non-opaque with a fully transparent background, so the parent's background shows
   * through; buttons are left-aligned with a 10 pixel gap.
   */
  static JPanel createButtonRow(AbstractButton... aButtons) {
    FlowLayout aFlowLayout = new FlowLayout(FlowLayout.LEFT);
    aFlowLayout.setHgap(10);
    JPanel aButtonRowPanel = new JPanel(aFlowLayout);
    aButtonRowPanel.setBackground(new Color(0, 0, 0, 0));
    aButtonRowPanel.setOpaque(false);
    for (AbstractButton aButton : aButtons) {
      aButtonRowPanel.add(aButton);
    }
    return aButtonRowPanel;
  }

  /**
   * Matches the exact class only, so subclasses of these styles, and every other style, map to
   * null and get no partner.
   */
  private static Class<? extends ALspStyle> mapToStyleClass(ALspStyle aStyle) {
    if (aStyle == null) {
      return null;
    }
    Class<? extends ALspStyle> aClass = aStyle.getClass();
    if (OutlineStyle.class.equals(aClass)) {
      return PropertyOutlineStyle.class;
    }
    if (FillStyle.class.equals(aClass)) {
      return PropertyFillStyle.class;
    }
    if (MarkerStyle.class.equals(aClass)) {
      return PropertyMarkerStyle.class;
    }
    return null;
  }
}

/*
 * Context-menu action that turns the selected map objects into comparison items and hands them to
 * the comparison panel. The panel is activated and brought to the front before items are added,
 * and compare caps how many are added.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.AbstractSymbolAdapter;
import com.luciad.view.Selectable;
import com.luciad.view.SelectionAction;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Action to add a symbol to the comparison panel.
 */
final class CompareAction extends SelectionAction {

  private final ComparisonPanel comparisonPanel;

  public CompareAction(ILcdView aMapView, ComparisonPanel aComparisonPanel) {
    // Candidate selections are restricted by ComparableFilter, so only items the panel can compare
    // reach actionPerformed.
    super(aMapView, new ComparableFilter(aComparisonPanel), 1, -1, true);
    comparisonPanel = aComparisonPanel;
  }

  protected void actionPerformed(ActionEvent aActionEvent, List<Selectable> aSelectableList) {
    // Keeps the selection order, which decides which items survive the cap in compare.
    List<AbstractSymbolAdapter> comparables = new ArrayList<AbstractSymbolAdapter>(aSelectableList.size());
    for (Selectable selectable : aSelectableList) {
      comparables.add(toComparisonItem(selectable));
    }

    comparisonPanel.setApplicationPaneActive(true);
    comparisonPanel.getApplicationPane().bringAppToFront();
    comparisonPanel.compare(comparables);

  }

  static AbstractSymbolAdapter toComparisonItem(Selectable selectable) {
    // Builds a new adapter on each call from the selectable's domain object, model, layer and
    // view; ComparableFilter and actionPerformed both use it.
    return new AbstractSymbolAdapter(selectable.getDomainObject(), selectable.getModel(), selectable.getLayer(), selectable.getView());
  }
}

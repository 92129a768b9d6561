/*
 * Lets the user compare the objects selected in a view. The filter passed to the superclass admits
 * only objects that have a model and that the comparison tool can compare. actionPerformed
 * converts the selection into Lucy contexts, shows the tool's pane and opens the contexts there.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ALcdObjectSelectionAction;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Compares the selected objects of a view.
 */
@SuppressWarnings("WeakerAccess")
final class CompareSelectionAction extends ALcdObjectSelectionAction {

  private final ComparisonPaneTool comparisonPaneTool;

  /**
   * Returns a new selection action for the given view.
   *
   * @param aView                the view that this action applies to.
   * @param aApplicationPaneTool the tool that shows the compared objects.
   */
  public CompareSelectionAction(ILcdView aView, ComparisonPaneTool aApplicationPaneTool) {
    super(aView,
          new ILcdFilter<TLcdDomainObjectContext>() {
            @Override
            public boolean accept(TLcdDomainObjectContext aObject) {
              // The model check runs first, so canCompare only ever receives contexts that have a
              // model.
              return aObject.getModel() != null && aApplicationPaneTool.canCompare(toLcyContext(aObject));
            }
          },
          1,
          -1,
          true);
    comparisonPaneTool = aApplicationPaneTool;
  }

  @Override
  protected void actionPerformed(ActionEvent aActionEvent, List<TLcdDomainObjectContext> aSelection) {
    // Every selected object is converted here; openContexts later keeps only the first maxPanels
    // of them.
    List<TLcyDomainObjectContext> contexts = new ArrayList<>(aSelection.size());
    for (TLcdDomainObjectContext objectContext : aSelection) {
      contexts.add(toLcyContext(objectContext));
    }

    // The pane is activated and brought to the front before opening, so the new panels appear in
    // front.
    comparisonPaneTool.setApplicationPaneActive(true);
    comparisonPaneTool.getApplicationPane().bringAppToFront();
    comparisonPaneTool.openContexts(contexts);
  }

  private static TLcyDomainObjectContext toLcyContext(TLcdDomainObjectContext aObject) {
    return new TLcyDomainObjectContext(aObject.getDomainObject(), aObject.getModel(), aObject.getLayer(), aObject.getView());
  }
}

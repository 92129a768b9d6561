/*
 * Answers whether the object on top at a select input is already selected, by asking the
 * controller model for candidates and checking the first one against its own layer's selection.
 */
package com.luciad.internal.view.lightspeed.controller.selection;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.selection.ALspSelectInput;
import com.luciad.view.lightspeed.controller.selection.TLspSelectControllerModel;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.List;
import java.util.Set;

/**
 * Internal class. Not to be used by clients.
 * <p>
 * Selection helpers shared by the select controllers.
 */
public final class TLinSelectionUtil {

  /**
   * No instances: the class only holds static helpers.
   */
  private TLinSelectionUtil() {
  }

  /**
   * Checks whether the topmost object that the given input touches is part of the selection of its
   * layer. The select controllers use this to let a context click on the current selection keep it.
   *
   * @param aControllerModel the model that finds the selection candidates
   * @param aInput           the selection input
   * @param aRepresentations the paint representations to search
   * @param aView            the view
   * @return true if the topmost touched object is selected in its layer, false if it is not or if
   *         nothing is touched
   */
  public static boolean onTopOfSelection(TLspSelectControllerModel aControllerModel, ALspSelectInput aInput,
                                         Set<TLspPaintRepresentation> aRepresentations, ILspView aView) {
    // The first returned candidate is taken as the topmost one.
    List<TLspDomainObjectContext> candidates = aControllerModel.selectionCandidates(aInput, aRepresentations, false, aView);
    // With nothing under the input there is no selection to be on top of.
    if (candidates.isEmpty()) {
      return false;
    }
    TLspDomainObjectContext topmost = candidates.get(0);
    // Each candidate carries its own layer, so the check also works when candidates come from
    // different layers.
    return topmost.getLayer().isSelected(topmost.getObject());
  }
}

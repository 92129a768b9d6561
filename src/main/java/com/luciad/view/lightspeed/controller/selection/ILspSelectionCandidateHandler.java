package com.luciad.view.lightspeed.controller.selection;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;

import java.util.List;

/**
 * Decides what happens with the objects that a selection input hits, for instance by selecting
 * them or by letting the user choose among them.
 */
public interface ILspSelectionCandidateHandler {

  /**
   * Handles the selection candidates of a selection input.
   *
   * @param aInput               the selection input
   * @param aMode                the selection mode
   * @param aView                the view
   * @param aSelectionCandidates the objects that the input hits
   */
  void handleSelectionCandidates(ALspSelectInput aInput, TLspSelectMode aMode, ILspView aView, List<TLspDomainObjectContext> aSelectionCandidates);
}

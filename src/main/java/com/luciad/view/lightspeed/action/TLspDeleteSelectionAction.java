package com.luciad.view.lightspeed.action;

import com.luciad.view.TLcdDeleteSelectionAction;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;

import java.util.List;

/**
 * Delete selection action for an {@link ILspView}.
 * This class extends the action with updates to the MultiKeyCache.
 */
public class TLspDeleteSelectionAction extends TLcdDeleteSelectionAction {

  /**
   * Kept separately because the cache is reached through the Lightspeed view's services, which the
   * base action does not expose.
   */
  private ILspView view;

  public TLspDeleteSelectionAction(ILspView aView) {
    super(aView);
    this.view = aView;
  }

  @Override
  protected void remove(List<TLcdDomainObjectContext> aSelection) {
    // The base class removes the objects first; afterwards each removed object and everything
    // cached under it is dropped from the view's multi-key cache so no stale cached data outlives
    // the deletion.
    super.remove(aSelection);

    for (TLcdDomainObjectContext objectContext : aSelection) {
      view.getServices().getMultiKeyCache().removeRecursive(objectContext.getDomainObject());
    }
  }
}

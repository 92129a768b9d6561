package com.luciad.lucy.addons.drawing.model;

import java.util.EventListener;

/**
 * Listen to changes made to the <code>TLcyDrawingStyleRepository</code>. For example when
 * new styles are added to the repository.
 */
public interface ILcyDrawingStyleRepositoryListener extends EventListener {

  /**
   * Callback for notifying listener that the repository has changed.
   * @param aEvent an event describing what has changed.
   */
  void repositoryChanged(TLcyDrawingStyleRepositoryChangedEvent aEvent);
}

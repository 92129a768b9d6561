package com.luciad.model;

import java.util.EventListener;

/**
 * Notified with a summary writer after a model changes.
 */
public interface ModelChangeListener extends EventListener {

  /**
   * This method gets called when a {@link Model} has been changed
   *
   * @param aWriter The {@code SummaryWriter}
   */
  void modelChanged(SummaryWriter aWriter);
}

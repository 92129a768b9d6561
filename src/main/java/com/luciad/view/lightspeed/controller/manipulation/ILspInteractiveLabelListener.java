package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.Component;

/**
 * Listener that is notified about the lifecycle of the interactivity with a label of an
 * {@link ALspInteractiveLabelProvider}.
 */
public interface ILspInteractiveLabelListener {

  /**
   * Signals that the user interaction has started.
   *
   * @param aLabelProvider    The label provider that signalled the interaction.
   * @param aLabel            The label the controller interacted with.
   * @param aContext          The context in which the interaction occurred.
   * @param aInteractiveLabel The component used as interactive label, or <b>null</b> if there is none.
   */
  void interactionStarted(ALspInteractiveLabelProvider aLabelProvider, TLspLabelID aLabel, TLspContext aContext, Component aInteractiveLabel);

  /**
   * Signals that the user interaction has stopped.
   *
   * @param aLabelProvider The label provider that signalled the interaction.
   */
  void interactionStopped(ALspInteractiveLabelProvider aLabelProvider);

  /**
   * Signals that the user interaction was cancelled.
   *
   * @param aLabelProvider The label provider that signalled the interaction.
   */
  void interactionCancelled(ALspInteractiveLabelProvider aLabelProvider);
}

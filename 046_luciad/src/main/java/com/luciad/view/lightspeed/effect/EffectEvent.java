package com.luciad.view.lightspeed.effect;

import com.luciad.view.lightspeed.ILspView;

import java.util.EventObject;

/**
 * An event concerning an {@link EffectProvider effect} on a given view.
 */
public class EffectEvent extends EventObject {

  /**
   * The view is kept in a strong reference, so a held event keeps its view reachable even where
   * the effects themselves hold views only weakly.
   */
  private final ILspView view;

  /**
   * Creates a new EffectEvent for a given effect on the given view.
   * @param effect the {@link EffectProvider effect} that is the source of this event
   * @param view the {@link ILspView view} of the effect
   */
  public EffectEvent(EffectProvider effect,
                     ILspView view) {
    // The effect becomes the EventObject source, which rejects a null source, so a null effect
    // fails here.
    super(effect);
    this.view = view;
  }

  /**
   * The view of the effect
   * @return the view
   */
  public ILspView getView() {
    return view;
  }

  /**
   * The {@code EffectProvider} that is the source of this event.
   * @return the effect
   */
  public EffectProvider getEffect() {
    // The cast always succeeds because the constructor only accepts an EffectProvider as source.
    return (EffectProvider) super.getSource();
  }

  /**
   * The {@code EffectProvider} that is the source of this event. This is the same as calling {@link #getEffect()}
   * @return The {@code EffectProvider} that is the source of this event
   */
  @Override
  public Object getSource() {
    return getEffect();
  }
}

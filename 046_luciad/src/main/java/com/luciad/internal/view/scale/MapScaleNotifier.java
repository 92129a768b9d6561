package com.luciad.internal.view.scale;

import com.luciad.view.ViewOrientation;
import com.luciad.view.ViewMode;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.effect.EffectEvent;
import com.luciad.view.lightspeed.effect.EffectListener;
import com.luciad.view.lightspeed.effect.EffectProvider;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks a number of {@link ILspView}s and calls any registered {@link EffectListener}s when the scale of one of the
 * {@code ILspView}s is changed.
 */
public final class MapScaleNotifier implements EffectProvider {

  /**
   * Shared notifier. Each view gets at most one ViewScaleListener per notifier.
   */
  public static final EffectProvider INSTANCE = new MapScaleNotifier();

  /**
   * One listener per view. The synchronized map makes computeIfAbsent atomic, so concurrent
   * createPainter calls for the same view register only one listener.
   */
  private final Map<ILspView, PropertyChangeListener> viewListeners = Collections.synchronizedMap(new WeakHashMap<>(1));

  /**
   * Copy-on-write, so listeners can be added or removed while a notification is iterating.
   */
  private final CopyOnWriteArrayList<EffectListener> scaleListeners = new CopyOnWriteArrayList<>();

  @Override
  public ViewOrientation createPainter(ILspView aView) {
    if (aView == null) {
      throw new NullPointerException("Cannot get the map scale from a null view");
    }

    // The ViewScaleListener constructor registers itself on the view and its camera, and it holds
    // this notifier only weakly.
    viewListeners.computeIfAbsent(
        aView, k -> new ViewScaleListener(MapScaleNotifier.this, k)
    );

    return aView.getViewXYZWorldTransformation().toViewTransform(ViewMode.MAP_SCALE);
  }

  @Override
  public void addListener(EffectListener listener) {
    scaleListeners.add(listener);
  }

  @Override
  public void removeListener(EffectListener listener) {
    scaleListeners.remove(listener);
  }

  /**
   * Notifies the {@link EffectListener}s that the scale of a {@link ILspView} has changed.
   *
   * @param aView The view for which the scale has changed.
   */
  final void notifyScaleChanged(ILspView aView) {
    for (EffectListener listener : scaleListeners) {
      // Each listener receives its own event instance.
      EffectEvent event = new EffectEvent(this, aView);
      listener.effectChanged(event);
    }
  }
}

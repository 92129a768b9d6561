/*
 * Keeps one process-wide table from label painter to its always-paint flag, reached only through
 * the single instance. Registration goes through a synchronized wrapper around a weak-keyed map,
 * so callers on different threads can register without extra locking.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shared registry of label painters, each with a flag that tells whether the painter must be asked
 * to paint in every paint pass, also when the label placer has nothing new for it (for example a
 * painter that updates its styler while painting). Painters are held weakly, so a registration
 * does not keep a painter alive.
 */
public final class LabelPainterRegistry {

  /**
   * Created when the class is initialized, so getInstance needs no locking and always returns this
   * same object.
   */
  private static final LabelPainterRegistry INSTANCE = new LabelPainterRegistry();

  /**
   * Every call goes through the wrapper's lock, and an entry disappears on its own once its
   * painter key is no longer strongly reachable.
   */
  private final Map<ILspLabelPainter, Boolean> painters = Collections.synchronizedMap(new WeakHashMap<ILspLabelPainter, Boolean>());

  private LabelPainterRegistry() {
  }

  public static LabelPainterRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Registers a label painter; registering it again replaces its flag.
   *
   * @param aLabelPainter the label painter
   * @param aAlwaysPaint  whether the painter must be asked to paint in every paint pass
   */
  public void register(ILspLabelPainter aLabelPainter, boolean aAlwaysPaint) {
    painters.put(aLabelPainter, aAlwaysPaint);
  }
}

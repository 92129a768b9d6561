package com.luciad.internal.view.render.fade;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks fade-in and fade-out transitions of labels, all with the same duration.
 *
 * <p>
 * A global switch controls whether objects that are marked as 'in transition'
 * should be rendered in such a way or not.
 */
public class FadeManager {

  /**
   * This flag is static, so it switches fading for every manager and every entry at once.
   */
  private static boolean enabled = true;

  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables or disables fading.
   *
   * @param en Whether fading should be enabled.
   */
  public static void setEnabled(boolean en) {
    enabled = en;
  }

  /**
   * The map to store the transitions in.
   */
  private final Map<TLspLabelID, FadeEntry> entries = new ConcurrentHashMap<TLspLabelID, FadeEntry>();

  /**
   * Configured fade duration.
   */
  private final long fadeDuration;

  /**
   * Create a new fade manager.
   *
   * @param fadeDuration The fade duration in milliseconds.
   */
  public FadeManager(long fadeDuration) {
    this.fadeDuration = fadeDuration;
  }

  /**
   * Start a (fade-in/fade-out) transition.
   *
   * @param key     The key that should be faded.
   * @param visible Whether the key should be faded into a visible or invisible state.
   */
  public void startFade(TLspLabelID key, boolean visible) {
    // While disabled no new entry is recorded, but entries already stored are kept.
    if (!isEnabled()) {
      return;
    }
    long now = currentTime();

    FadeEntry replaced = entries.get(key);
    FadeEntry entry;

    // The new fade starts from the current opacity, so reversing a running fade does not jump.
    if (replaced != null) {
      // Start from any ongoing transition.
      entry = new FadeEntry(this, now, now + fadeDuration, replaced.getOpacity(), visible ? 1.0 : 0.0);
    } else {
      // New transition
      entry = new FadeEntry(this, now, now + fadeDuration, visible ? 0.0 : 1.0, visible ? 1.0 : 0.0);
    }

    entries.put(key, entry);
  }

  /**
   * Returns whether the given state is tracked for transitions.
   *
   * @param key The state to check.
   * @return Whether the given state is tracked.
   */
  public boolean isTracked(TLspLabelID key) {
    // While disabled, every key reports as untracked even if it still has an entry.
    return isEnabled() && entries.containsKey(key);
  }

  /**
   * Returns the opacity for the given state. This method will return a value between
   * zero and one depending on the state of the transition.
   *
   * @param key The key to check.
   * @return The opacity value between 0 and 1.
   */
  public double getOpacity(TLspLabelID key) {
    FadeEntry entry = entries.get(key);
    if (entry != null) {
      return entry.getOpacity();
    }
    // Keys without an entry are drawn fully opaque.
    return 1.0;
  }

  /**
   * Returns the keys that are tracked for state transitions.
   *
   * @return The state entries that are tracked for transitions.
   */
  public Collection<TLspLabelID> getActiveKeys() {
    if (entries.isEmpty()) {
      return Collections.<TLspLabelID>emptyList();
    }

    // First copy the keys, then clean up
    Collection<TLspLabelID> activeKeys = new HashSet<TLspLabelID>(entries.keySet());

    for (Map.Entry<TLspLabelID, FadeEntry> e : entries.entrySet()) {
      FadeEntry fadeEntry = e.getValue();
      // ConcurrentHashMap allows removal during this iteration. Keys removed here are still in the
      // returned set for this call.
      if (fadeEntry.isFinished()) {
        // Finish the fade. This means we can also remove it from the registry
        entries.remove(e.getKey());
      }
    }

    return activeKeys;
  }

  /**
   * @return The fade duration.
   */
  public long getFadeDuration() {
    return fadeDuration;
  }

  /**
   * @return The current time to use in transition calculations (defaults to <code>System.currentTimeMillis</code>).
   */
  protected long currentTime() {
    // Every fade time computation, including those in FadeEntry, goes through this method, so a
    // subclass can supply its own clock.
    return System.currentTimeMillis();
  }

}

package com.luciad.internal.view.atmosphere;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * <p>
 * An auxiliary base class for trackers that work with GL query objects while the view is rendered.
 * </p>
 * <p>
 * Descendants are notified via {@link #onUpdate(PaintContext)} each time {@link #begin(PaintContext)}
 * is called while tracking is active.
 * </p>
 */
public class QueryTracker {

  /**
   * States whether tracking is active.
   */
  private boolean active = false;

  /**
   * The GL query objects, or null if there are none.
   */
  private int[] queryIds = null;

  /**
   * Counts how often the tracker was advanced.
   */
  private int queryCounter = 0;

  /**
   * a default constructor
   */
  public QueryTracker() {
  }

  /**
   * Advances the query counter and notifies {@link #onUpdate(PaintContext)}.
   * <p>
   * This method does nothing when tracking is not active.
   * </p>
   */
  public void begin(ILcdGLDrawable aContext) {
    // While inactive, the counter is left untouched and onUpdate is not called.
    if (active) {
      // The counter is advanced before the hook runs, so onUpdate sees the new count.
      advance(1);
      onUpdate( aContext );
    }
  }

  /**
   * Hook for descendants; does nothing by default.
   * @param aContext The paint context of the current thread.
   */
  void onStart(ILcdGLDrawable aContext) {
  }

  /**
   * Notification from {@link #begin(PaintContext)}; does nothing by default.
   * @param aContext the paint context of the current thread
   */
  void onUpdate(ILcdGLDrawable aContext) {
  }

  /**
   * Advances the query counter by a given amount.
   * @param aAdvancement the amount to add to the counter
   */
  private void advance(int aAdvancement) {
    // Plain int addition; past Integer.MAX_VALUE the counter wraps to a negative value.
    queryCounter += aAdvancement;
  }

  /**
   * Deletes the GL query objects, if they exist.
   * @param aContext The paint context of the current thread.
   */
  public void release(ILcdGLDrawable aContext) {
    ILcdGL context = aContext.getGL();
    // Nothing is deleted while queryIds is null; glIsQuery ensures that only a name that is
    // currently a query object gets deleted.
    if (queryIds != null) {
      if (context.glIsQuery(queryIds[0])) {
        // Deletes exactly one query, the one at index 0. queryIds is not reset, so a later release
        // repeats the glIsQuery check.
        context.glDeleteQueries(1, queryIds);
      }
    }
  }

  /**
   * Whether this tracker works with the current GPU context or not. The default is
   * <code>true</code>.
   *
   * @return true if this tracker can be used.
   */
  public boolean isAvailable() {
    // Descendants override this to return false when the GPU context cannot support them.
    return true;
  }
}

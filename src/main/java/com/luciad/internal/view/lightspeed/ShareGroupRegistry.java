/*
 * Maps drawables to share groups in one static identity map, guarded by the class lock. Register
 * puts a view's drawable, and its share-with drawable when that one is not yet known, into a
 * group. getShareGroup returns a copy of the group's views in registration order. Unregister takes
 * the drawable out and forgets the whole group once its last view leaves. Lookups use identity, so
 * only the exact drawable object passed to register finds its group.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of the views whose drawables share one OpenGL context (a share group), so that a new
 * view can share the GL resources of a view that is already in its group.
 */
public final class ShareGroupRegistry {

  /**
   * The group of each registered drawable, and of each drawable that registered drawables share
   * their context with.
   */
  private static final Map<ILcdGLDrawable, ShareGroup> GROUPS = new IdentityHashMap<ILcdGLDrawable, ShareGroup>();

  private ShareGroupRegistry() {
  }

  /**
   * Registers the drawable of a view. It joins the group of the drawable it shares its context
   * with, or starts a new group.
   *
   * @param aView       the view
   * @param aGLDrawable the drawable of the view
   * @param aShareWith  the drawable whose context the view's drawable shares, or <code>null</code>
   */
  public static synchronized void register(ILspView aView, ILcdGLDrawable aGLDrawable, ILcdGLDrawable aShareWith) {
    // View A registered with drawable d1 and no share-with starts group G. B registered with d2
    // sharing d1 then finds G, so getShareGroup(d2) returns [A, B].
    ShareGroup group = aShareWith == null ? null : GROUPS.get(aShareWith);
    if (group == null) {
      group = new ShareGroup();
      // An unknown share-with drawable is mapped into the new group too, so later drawables
      // sharing it land in the same group.
      if (aShareWith != null) {
        // The shared drawable need not belong to a view: other drawables that share it join the group.
        group.drawables.add(aShareWith);
        GROUPS.put(aShareWith, group);
      }
    }
    // No duplicate check: registering the same view twice lists it twice.
    group.views.add(aView);
    group.drawables.add(aGLDrawable);
    GROUPS.put(aGLDrawable, group);
  }

  /**
   * Removes the drawable of a view from its group. A group without views is forgotten.
   *
   * @param aView       the view
   * @param aGLDrawable the drawable it was registered with
   */
  public static synchronized void unregister(ILspView aView, ILcdGLDrawable aGLDrawable) {
    // Removing first means an unknown drawable, or one unregistered twice, returns without
    // touching any group.
    ShareGroup group = GROUPS.remove(aGLDrawable);
    if (group == null) {
      return;
    }
    // List.remove drops only the first equal entry.
    group.views.remove(aView);
    group.drawables.remove(aGLDrawable);
    // With no views left, every drawable still in the group, such as a share-with drawable that
    // never belonged to a view, is unmapped, so the group cannot be reached again.
    if (group.views.isEmpty()) {
      for (ILcdGLDrawable drawable : group.drawables) {
        GROUPS.remove(drawable);
      }
      group.drawables.clear();
    }
  }

  /**
   * Returns the views of the share group of a drawable, the earliest registered first.
   *
   * @param aGLDrawable a registered drawable
   * @return the views of its group (the view of the drawable included); empty if the drawable is
   *         not registered
   */
  public static synchronized List<ILspView> getShareGroup(ILcdGLDrawable aGLDrawable) {
    ShareGroup group = GROUPS.get(aGLDrawable);
    if (group == null) {
      return Collections.emptyList();
    }
    // A copy, so callers can iterate it without holding the lock while the group changes.
    return new ArrayList<ILspView>(group.views);
  }

  private static final class ShareGroup {
    private final List<ILspView> views = new ArrayList<ILspView>();
    private final List<ILcdGLDrawable> drawables = new ArrayList<ILcdGLDrawable>();
  }
}

/*
 * Keeps one static map from GL contexts to shared drawable groups, guarded by the class lock.
 * register adds a drawable and points its context, and any context it shares with, at one group.
 * unregister removes it, and drawablesFor reads that group's list.
 */
package com.luciad.internal.view.render;

import com.luciad.view.gl.context.GLContext;
import com.luciad.view.lightspeed.Drawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registry for drawables that have to be rendered to a given GL context.
 * Contexts that share resources map to the same group of drawables.
 */
public class DrawableRegistry {

  private DrawableRegistry() {
  }

  private static final Map<GLContext, DrawableGroup> groupsByContext = new HashMap<>();

  public static synchronized void register(Drawable aDrawable, GLContext aContext, GLContext aSharedWithContext) {
    DrawableGroup group = null;
    // Reusing the group of the sharing context is what lets resource-sharing contexts see the same
    // drawables. If that context has no group yet, a fresh one is made.
    if (aSharedWithContext != null) {
      group = groupsByContext.get(aSharedWithContext);
    }
    if (group == null) {
      group = new DrawableGroup();
    }

    group.drawables.add(aDrawable);

    groupsByContext.put(aContext, group);
    if (aSharedWithContext != null) {
      groupsByContext.put(aSharedWithContext, group);
    }
  }

  public static synchronized void unregister(Drawable aDrawable, GLContext aContext) {
    // Only this context's key is dropped here. Once the group's list is empty, every other key
    // still mapped to that same group object (compared by identity) is removed too.
    DrawableGroup group = groupsByContext.remove(aContext);
    group.drawables.remove(aDrawable);
    if (group.drawables.isEmpty()) {
      for (Iterator<DrawableGroup> iterator = groupsByContext.values().iterator(); iterator.hasNext(); ) {
        DrawableGroup drawableGroup = iterator.next();
        if (drawableGroup == group) {
          iterator.remove();
        }
      }
    }
  }

  public static synchronized List<Drawable> drawablesFor(GLContext aContext) {
    return groupsByContext.get(aContext).drawables;
  }

}

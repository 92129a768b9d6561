/*
 * Maps each GL drawable to a group of views, so views whose drawables share GL resources can find
 * each other; all access goes through static synchronized methods on one map.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Makes sure that views sharing a resource group can identify each other.
 */
public class GLShareGroupRegistry {

  private static final Map<ILcdGLDrawable, ShareGroup> groups = new HashMap<ILcdGLDrawable, ShareGroup>();

  public static synchronized void register(ILspView aView, ILcdGLDrawable aGLDrawable, ILcdGLDrawable aShareWithGLDrawable) {
    // Joins the group of the drawable to share with, or starts a new group if there is none or it
    // is unknown. Example: register(v1, d1, null) makes group {v1}; register(v2, d2, d1) adds v2
    // and maps both d2 and d1 to that group.
    ShareGroup shareGroup = null;
    if (aShareWithGLDrawable != null) {
      shareGroup = groups.get(aShareWithGLDrawable);
    }
    if (shareGroup == null) {
      shareGroup = new ShareGroup();
    }
    shareGroup.views.add(aView);
    groups.put(aGLDrawable, shareGroup);
    if (aShareWithGLDrawable != null) {
      groups.put(aShareWithGLDrawable, shareGroup);
    }
  }

  public static synchronized void unregister(ILspView aView, ILcdGLDrawable aGLDrawable) {
    ShareGroup shareGroup = groups.remove(aGLDrawable);
    shareGroup.views.remove(aView);
    // Only when the group's last view leaves are the other drawables' entries for it dropped,
    // matched by identity.
    if (shareGroup.views.isEmpty()) {
      for (Iterator<ShareGroup> it = groups.values().iterator(); it.hasNext(); ) {
        ShareGroup currShareGroup = it.next();
        if (currShareGroup == shareGroup) {
          it.remove();
        }
      }
    }
  }

  public static synchronized List<ILspView> getViews(ILcdGLDrawable aGLDrawable) {
    // Returns the group's own list, not a copy.
    return groups.get(aGLDrawable).views;
  }

  private static class ShareGroup {
    private final List<ILspView> views = new ArrayList<ILspView>();
  }
}

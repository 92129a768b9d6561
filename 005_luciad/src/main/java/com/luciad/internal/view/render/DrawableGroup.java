package com.luciad.internal.view.render;

import com.luciad.view.lightspeed.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawables rendered to a group of GL contexts that share resources.
 */
class DrawableGroup {

  /**
   * One list shared by every context that maps to this group.
   */
  final List<Drawable> drawables = new ArrayList<>();

}

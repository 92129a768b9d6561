/*
 * Hands out IconAtlas instances per icon style at the view's current DPI scale. Single icons go
 * into the first atlas that already holds them or can take them, and an icon over 1024 pixels once
 * scaled gets an atlas of its own. An icon expression gets one atlas, cached per expression. Each
 * lookup first checks the view's DPI scale and drops every atlas when it has changed, so icons are
 * repainted at the new scale.
 */
package com.luciad.internal.view.placement;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.util.collections.TLinWeakIdentityHashSet;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.PointStyle;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Maintains multiple IconAtlasses based on per-icon requirements.
 */
public class IconAtlasManager {
  public static final String SUPPORT_NAME = "Icon Atlas Support";
  private final WeakReference<ILspView> view;
  /**
   * Pixel scale given to each new atlas.
   */
  private double scale;
  private final Collection<IconAtlas> atlases = new TLinWeakIdentityHashSet<>();
  /**
   * WeakHashMap: an entry goes once its expression key is no longer strongly reachable elsewhere.
   */
  private final Map<ILcdExpression, IconAtlas> atlasByKey = new WeakHashMap<>();

  public IconAtlasManager(ILspView view) {
    this.scale = view.getDPIScale();
    this.view = new WeakReference<>(view);
  }

  public IconAtlasManager(double scale) {
    this.scale = scale;
    this.view = null;
  }

  /**
   * Returns true only when a live view reports a new DPI scale; with the scale-only constructor or
   * a collected view it never changes anything.
   */
  public boolean refreshScale() {
    ILspView v = view != null ? view.get() : null;
    if (v != null) {
      double pixelScale = v.getDPIScale();
      if (pixelScale != scale) {
        scale = pixelScale;
        atlases.clear();
        atlasByKey.clear();
        return true;
      }
    }
    return false;
  }

  synchronized IconAtlas getAtlas(TLspIconStyle style) {
    double scale = currentScale();
    ILcdIcon icon = style.getIcon();
    assert icon != null;
    double s = style.getScale();
    for (IconAtlas atlas : this.atlases) {
      // Already added at this style scale, so the same atlas is reused.
      if (atlas.findIndex(s, icon) >= 0) {
        return atlas;
      }
    }
    // A 600x40 icon at style scale 2 is 1200 wide, over 1024, so it gets an atlas of 1200x80 times
    // the pixel scale.
    if (icon.getIconWidth() * s > 1024 || icon.getIconHeight() * s > 1024) {
      IconAtlas atlas = new IconAtlas(
          (int) Math.ceil(icon.getIconWidth() * s),
          (int) Math.ceil(icon.getIconHeight() * s),
          scale);
      // Listed even if the add below fails.
      this.atlases.add(atlas);
      if (atlas.addIcon(s, icon) >= 0) {
        return atlas;
      }
    } else {
      for (IconAtlas atlas : this.atlases) {
        if (atlas.addIcon(s, icon) >= 0) {
          return atlas;
        }
      }
      // No existing atlas had room, so a default-size one is started.
      IconAtlas atlas = new IconAtlas(scale);
      this.atlases.add(atlas);
      if (atlas.addIcon(s, icon) >= 0) {
        return atlas;
      }
    }
    throw new IllegalStateException("Could not add icon to any atlas: " + style);
  }

  /**
   * Returns the atlas holding the icons of the style's icon expression, creating it if needed.
   */
  synchronized IconAtlas getAtlasForExpression(PointStyle style) {
    double scale = this.currentScale();
    ILcdExpression expression = style.getIcon();
    IconAtlas atlas;
    if (atlasByKey.containsKey(expression)) {
      atlas = atlasByKey.get(expression);
    } else {
      atlas = new IconAtlas(scale);
      // The atlas is kept only if every icon of the expression fits; otherwise the caller gets an
      // exception.
      if (atlas.addExpressionIcons(expression)) {
        this.atlasByKey.put(expression, atlas);
      } else {
        throw new IllegalStateException("Could not add icon to any atlas: " + expression);
      }
    }
    return atlas;
  }

  /**
   * Every atlas request goes through here, so a DPI change is seen before any atlas is chosen.
   */
  private double currentScale() {
    this.refreshScale();
    return scale;
  }

  @Override
  public synchronized String toString() {
    return "TLspIconAtlasManager[" + this.atlases.size() + ": " + this.atlases + "]";
  }

}

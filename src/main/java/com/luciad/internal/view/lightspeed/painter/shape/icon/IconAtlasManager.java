package com.luciad.internal.view.lightspeed.painter.shape.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.util.collections.TLinWeakIdentityHashSet;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedIconStyle;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Manager for a collection of icon atlases, so that new atlases can be created when icons run out.
 * <p/>
 * Behavior of {@link IconAtlasManager#getAtlas} : if the icon is already present in an atlas, that atlas holds the image. Otherwise, if possible the
 * icon is to be added to the first atlas in this collection such that it is packed into that atlas rather than a new one.
 *
 * @see IconAtlas
 */
public class IconAtlasManager {

  private final Collection<IconAtlas> atlases = new TLinWeakIdentityHashSet<IconAtlas>();
  /**
   * Entries vanish once their expression is no longer strongly referenced elsewhere.
   */
  private final Map<ILcdExpression, IconAtlas> expressionAtlases = new WeakHashMap<ILcdExpression, IconAtlas>();
  private double densityFactor;
  private final WeakReference<ILspView> view;


  public IconAtlasManager(TLspContext context) {
    this.densityFactor = context.getView().getDPIScale();
    this.view = new WeakReference<ILspView>(context.getView());
  }

  /**
   * Atlases hold pixels rasterised at the old DPI scale, so a change drops them all and they are
   * rebuilt on demand. If the view is gone, the last known factor is kept.
   */
  private double refreshDensityFactor() {
    ILspView currentView = view != null ? view.get() : null;
    if (currentView != null) {
      double df = currentView.getDPIScale();
      if (df != densityFactor) {
        densityFactor = df;
        atlases.clear();
        expressionAtlases.clear();
      }
    }
    return densityFactor;
  }

  synchronized IconAtlas getAtlas(TLspIconStyle iconStyle) {
    double df = refreshDensityFactor();
    ILcdIcon icon = iconStyle.getIcon();
    assert (icon != null); //Atlas manager can not be called for non icon styles
    double scale = iconStyle.getScale();
    // A lookup runs first so an icon and scale pair already packed is never added twice.
    for (IconAtlas atlas : atlases) {
      int id = atlas.getIconId(scale, icon);
      if (id >= 0) {
        return atlas;
      }
    }

    // Icons larger than 250x200 after scaling get an atlas sized exactly to them. For example, a
    // 100x80 icon at scale 3.0 gets a 300x240 atlas, which is further multiplied by the density
    // factor.
    if (icon.getIconWidth() * scale > 250 || icon.getIconHeight() * scale > 200) {
      // Large icons get an atlas of their own
      IconAtlas atlas = new IconAtlas((int) Math.ceil(icon.getIconWidth() * scale), (int) Math.ceil(icon.getIconHeight() * scale), df);
      atlases.add(atlas);
      int id = atlas.addIcon(scale, icon);
      if (id >= 0) {
        return atlas;
      }
      throw new IllegalStateException("Could not add icon to any atlas: " + iconStyle);
    }

    // Existing atlases are filled before a new default 2048x2048 atlas is created.
    for (IconAtlas atlas : atlases) {
      int id = atlas.addIcon(scale, icon);
      if (id >= 0) {
        return atlas;
      }
    }

    IconAtlas atlas = new IconAtlas(df);
    atlases.add(atlas);
    int id = atlas.addIcon(scale, icon);
    if (id >= 0) {
      return atlas;
    }
    throw new IllegalStateException("Could not add icon to any atlas: " + iconStyle);
  }

  synchronized IconAtlas getExpressionAtlas(TLspParameterizedIconStyle style) {
    double df = refreshDensityFactor();
    ILcdExpression<? extends ILcdIcon> iconExpression = style.getIcon();
    if (expressionAtlases.containsKey(iconExpression)) {
      return expressionAtlases.get(iconExpression);
    }

    IconAtlas atlas = new IconAtlas(df);
    // An expression's icons must all fit in one fresh atlas. Otherwise nothing is cached and the
    // call fails.
    if (atlas.addExpressionIcons(iconExpression)) {
      expressionAtlases.put(iconExpression, atlas);
      return atlas;
    }
    throw new IllegalStateException("Could not add icon to any atlas: " + iconExpression);
  }

  public double getDensityFactor() {
    return this.densityFactor;
  }

  @Override
  public synchronized String toString() {
    return "TLspIconAtlasManager[" + atlases.size() + ": " + atlases + "]";
  }
}

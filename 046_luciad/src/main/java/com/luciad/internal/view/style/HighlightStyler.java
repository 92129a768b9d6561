/*
 * Produces highlighted versions of the styles another styler emits. style wraps the given
 * collector in an expander and lets the wrapped styler submit into it, and the expander swaps each
 * style for the list getHighlightStyles returns. Results are cached per base style in a weak map
 * guarded by cacheLock. The listener registered on the wrapped styler evicts entries when its
 * styles change, and the clearCached methods evict by style type. Most styles get a copy
 * recoloured from the get*Color methods, with alpha scaled by blendAlpha; icons get a halo, and 3D
 * icons get an extra bounding box.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.TLspLineStyle;

import com.luciad.gui.HaloIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ScalableIcon;
import com.luciad.util.expression.Expression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.cache.LabelCacheItem;
import com.luciad.view.lightspeed.mesh.BoundingBoxPainter;
import com.luciad.view.lightspeed.style.AbstractSizedStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.CombinedStrokeLineStyle;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.Icon3DStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.LineStyle2;
import com.luciad.view.lightspeed.style.PatternStyle;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.ShapeStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>Converts styles into highlighted versions using the highlight colors.
 * The alpha of the original color is scaled by the alpha of the highlight color.</p>
 * <p>Please note that the style object to be highlighted should implement {@code equals} and {@code hashCode}, as the highlighted styles are cached per style.</p>
 */
public class HighlightStyler extends ALspStyler {
  /**
   * Highlight colours returned by the overridable getters below; blendAlpha multiplies their alpha
   * into the original style's alpha.
   */
  public static final Color POINT_COLOR = new Color(0xff, 0xa5, 0x00, 200);
  public static final Color LINE_COLOR = new Color(0xff, 0x8c, 0x00, 250);
  public static final Color HALO_COLOR = new Color(0xff, 0x8c, 0x00, 128);
  public static final Color TEXT_COLOR = new Color(0xff, 0x8c, 0x00, 255);
  public static final Color ICON_COLOR = new Color(0xff, 0x8c, 0x00, 255);

  /**
   * Pixel padding and halo width that decorateIcon adds on each side of an icon; highlightHalos
   * also uses HALO_WIDTH as the halo thickness.
   */
  public static final int HALO_WIDTH = 2;
  public static final int ICON_PADDING = 1;

  /**
   * Styler whose output is highlighted; it is set once, from the constructor, through
   * setStyleProvider.
   */
  private ILspStyler styleProvider;

  /**
   * Keep a strong reference to the listener of the current {@link #styleProvider}.
   */
  private CacheInvalidatingListener styleChangeListener;

  /**
   * Maps each base style to its highlighted list. Keys are held weakly, so an entry goes away once
   * its base style is no longer referenced elsewhere, and lookups depend on the style's equals and
   * hashCode. CacheInvalidatingListener may replace the whole map.
   */
  Map<ALspStyle, List<? extends ALspStyle>> styleCache = new WeakHashMap<ALspStyle, List<? extends ALspStyle>>();
  final Object cacheLock = new Object();

  public HighlightStyler(ILspStyler aStyleProvider) {
    setStyleProvider(aStyleProvider);
  }

  /**
   * Picks the label-aware expander when the collector builds labels, so label style lists are
   * expanded as well, and otherwise the plain expander; the wrapped styler submits into the
   * expander rather than into aStyleBuilder.
   */
  @Override
  public void style(Collection<?> aObjects, final ALspStyleCollector aStyleBuilder, TLspContext aLayerViewRef) {
    final ALspStyleCollector lTargetBuilder;
    if (aStyleBuilder instanceof AbstractLabelBuilder) {
      lTargetBuilder = new BundleStyleExpander(this, (AbstractLabelBuilder) aStyleBuilder);
    } else {
      lTargetBuilder = new StyleExpander(this, aStyleBuilder);
    }
    styleProvider.style(aObjects, lTargetBuilder, aLayerViewRef);
  }

  private void setStyleProvider(ILspStyler aStyleProvider) {
    // Detaches the listener from a previous provider so it stops evicting from this cache; on the
    // constructor's call both fields are still null and this step is skipped.
    if (styleProvider != null && styleChangeListener != null) {
      styleProvider.removeStyleChangeListener(styleChangeListener);
    }

    this.styleProvider = aStyleProvider;
    // The listener is registered before any styling happens, so style changes in the provider
    // evict stale highlights.
    styleChangeListener = new CacheInvalidatingListener(this);
    styleProvider.addStyleChangeListener(styleChangeListener);
  }

  /**
   * Removes only entries whose key is a TLspFillStyle or subclass, then notifies listeners after the
   * lock has been released.
   */
  protected void clearCachedPointStyles() {
    synchronized (cacheLock) {
      Iterator<ALspStyle> lBaseStyleIterator = styleCache.keySet().iterator();
      while (lBaseStyleIterator.hasNext()) {
        ALspStyle lBaseStyle = lBaseStyleIterator.next();
        if (lBaseStyle instanceof TLspFillStyle) {
          lBaseStyleIterator.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Same as clearCachedPointStyles, but for keys that are TLspLineStyle instances; the event fires
   * after the lock is released.
   */
  protected void clearCachedLineStyles() {
    synchronized (cacheLock) {
      Iterator<ALspStyle> lBaseStyleIterator = styleCache.keySet().iterator();
      while (lBaseStyleIterator.hasNext()) {
        ALspStyle lBaseStyle = lBaseStyleIterator.next();
        if (lBaseStyle instanceof TLspLineStyle) {
          lBaseStyleIterator.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Evicts keys that are TLspTextStyle instances, then fires the change event outside the lock.
   */
  protected void clearCachedTextStyles() {
    synchronized (cacheLock) {
      Iterator<ALspStyle> lBaseStyleIterator = styleCache.keySet().iterator();
      while (lBaseStyleIterator.hasNext()) {
        ALspStyle lBaseStyle = lBaseStyleIterator.next();
        if (lBaseStyle instanceof TLspTextStyle) {
          lBaseStyleIterator.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Evicts keys that are TLspIconStyle instances, then fires the change event outside the lock.
   */
  protected void clearCachedIconStyles() {
    synchronized (cacheLock) {
      Iterator<ALspStyle> lBaseStyleIterator = styleCache.keySet().iterator();
      while (lBaseStyleIterator.hasNext()) {
        ALspStyle lBaseStyle = lBaseStyleIterator.next();
        if (lBaseStyle instanceof TLspIconStyle) {
          lBaseStyleIterator.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Evicts keys that are Icon3DStyle instances, whose highlights come from highlightLabels, then
   * fires the change event outside the lock.
   */
  protected void clearCachedLabelStyles() {
    synchronized (cacheLock) {
      Iterator<ALspStyle> lBaseStyleIterator = styleCache.keySet().iterator();
      while (lBaseStyleIterator.hasNext()) {
        ALspStyle lBaseStyle = lBaseStyleIterator.next();
        if (lBaseStyle instanceof Icon3DStyle) {
          lBaseStyleIterator.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Returns the highlight list for one base style, computing and caching it on first request.
   * Dispatch compares the exact runtime class, so a subclass of a handled type falls to the last
   * branch: it is returned unchanged and not cached. For example, a plain TLspLineStyle is
   * recoloured by highlightLines and stored, while a subclass of it passes through as itself.
   */
  @SuppressWarnings("unchecked")
  final List<? extends ALspStyle> getHighlightStyles(ALspStyle aBaseStyle) {
    // LabelCacheItem styles pass through as themselves before the lock is taken and are never
    // cached.
    if (aBaseStyle instanceof LabelCacheItem) {
      return Collections.singletonList(aBaseStyle);
    }
    synchronized (cacheLock) {
      List lHighlightStyle = styleCache.get(aBaseStyle);
      if (lHighlightStyle != null) {
        return lHighlightStyle;
      }

      // For styles that get converted into a different style type, store the original style, which is likely to get asked for again.
      ALspStyle lOriginalStyle = aBaseStyle;

      // Three sized style types are replaced by a fresh style of another type that keeps only
      // their elevation mode. The result is cached under lOriginalStyle, so a later request for
      // the same original hits the cache. For example, a PatternStyle becomes a TLspLineStyle with
      // AUTO blend overlap mode, which highlightLines then recolours.
      if (aBaseStyle instanceof AbstractSizedStyle) {
        ElevationMode lElevationMode = ((AbstractSizedStyle) aBaseStyle).getElevationMode();
        if (aBaseStyle instanceof ShapeStyle) {
          aBaseStyle = TLspIconStyle.newBuilder().elevationMode(lElevationMode).build();
        } else if (aBaseStyle instanceof PatternStyle) {
          aBaseStyle = TLspLineStyle.newBuilder().elevationMode(lElevationMode).blendOverlapMode(TLspLineStyle.BlendOverlapMode.AUTO).build();
        } else if (aBaseStyle instanceof CombinedStrokeLineStyle) {
          aBaseStyle = TLspFillStyle.newBuilder().elevationMode(lElevationMode).build();
        }
      }
      List<? extends ALspStyle> lStyles;
      if (TLspFillStyle.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightPoints(((TLspFillStyle) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (TLspLineStyle.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightLines(((TLspLineStyle) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (WorldSizedLineStyle.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightSurfaces(((WorldSizedLineStyle) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (ComplexStrokedLineStyle.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightHalos(((ComplexStrokedLineStyle) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (TLspTextStyle.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightTexts(((TLspTextStyle) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (TLspIconStyle.class.equals(aBaseStyle.getClass())) {
        // Icons are wrapped in a halo of the icon colour, using ICON_PADDING and HALO_WIDTH.
        lStyles = Collections.singletonList(decorateIcon(((TLspIconStyle) aBaseStyle), getIconColor(), ICON_PADDING, HALO_WIDTH));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (Icon3DStyle.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightLabels(((Icon3DStyle) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (PointStyle.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightGroups(((PointStyle) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (LineStyle2.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightFeatures(((LineStyle2) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else if (ColorStyle.class.equals(aBaseStyle.getClass())) {
        lStyles = highlightMarks(((ColorStyle) aBaseStyle));
        styleCache.put(lOriginalStyle, lStyles);
      } else {
        // Unhandled types are returned as they are and not cached, so each request checks them
        // again.
        lStyles = Collections.singletonList(aBaseStyle);
      }
      return lStyles;
    }
  }

  /**
   * Copies the fill style with its colour replaced by the point colour, with alpha blended by
   * blendAlpha; returns null when either colour is null.
   */
  protected List<TLspFillStyle> highlightPoints(TLspFillStyle aFillStyle) {
    Color lHighlightColor = getPointColor();
    Color lNewColor = blendAlpha(aFillStyle.getColor(), lHighlightColor);
    if (lNewColor == null) {
      return null;
    }
    return Collections.singletonList(TLspFillStyle.newBuilder().from(aFillStyle).color(lNewColor).build());
  }

  public Color getPointColor() {
    return POINT_COLOR;
  }

  /**
   * Same as highlightPoints, for line styles and using the line colour.
   */
  protected List<TLspLineStyle> highlightLines(TLspLineStyle aLineStyle) {
    Color lHighlightColor = getLineColor();
    Color lNewColor = blendAlpha(aLineStyle.getColor(), lHighlightColor);
    if (lNewColor == null) {
      return null;
    }
    return Collections.singletonList(TLspLineStyle.newBuilder().from(aLineStyle).color(lNewColor).build());
  }

  /**
   * World-sized lines also take the line colour.
   */
  protected List<WorldSizedLineStyle> highlightSurfaces(WorldSizedLineStyle aSurfaceStyle) {
    Color lHighlightColor = getLineColor();
    Color lNewColor = blendAlpha(aSurfaceStyle.getColor(), lHighlightColor);
    if (lNewColor == null) {
      return null;
    }
    return Collections.singletonList(WorldSizedLineStyle.builder().from(aSurfaceStyle).color(lNewColor).build());
  }

  /**
   * Highlight color for lines.
   *
   * @return line color
   */
  public Color getLineColor() {
    return LINE_COLOR;
  }

  /**
   * Changes only the halo, giving it the blended halo colour and a thickness of HALO_WIDTH; the
   * rest of the stroke is kept.
   */
  protected List<ComplexStrokedLineStyle> highlightHalos(ComplexStrokedLineStyle aHaloStyle) {
    Color lHighlightColor = getHaloColor();
    Color lNewColor = blendAlpha(aHaloStyle.getHaloColor(), lHighlightColor);
    if (lNewColor == null) {
      return null;
    }
    return Collections.singletonList(aHaloStyle.toBuilder().haloColor(lNewColor).haloThickness(HALO_WIDTH).build());
  }

  /**
   * Highlight color for halos.
   *
   * @return halo color
   */
  public Color getHaloColor() {
    return HALO_COLOR;
  }

  /**
   * The text takes the text colour's red, green and blue but keeps its own alpha, and the halo
   * turns black at its own alpha; unlike blendAlpha, the highlight alpha is not applied. For
   * example, text alpha 128 gives the text colour at alpha 128.
   */
  protected List<TLspTextStyle> highlightTexts(TLspTextStyle aTextStyle) {
    Color lHighlightColor = getTextColor();
    Color lNewTextColor = new Color(lHighlightColor.getRed(), lHighlightColor.getGreen(), lHighlightColor.getBlue(), aTextStyle.getTextColor().getAlpha());
    Color lNewHaloColor = new Color(0, 0, 0, aTextStyle.getHaloColor().getAlpha());
    return Collections.singletonList(aTextStyle.asBuilder().textColor(lNewTextColor).haloColor(lNewHaloColor).build());
  }

  /**
   * Highlight color for labels.
   *
   * @return label color
   */
  public Color getTextColor() {
    return TEXT_COLOR;
  }

  /**
   * Maps the point style's icon expression through a Gate built on this styler and keeps the rest
   * of the style.
   */
  private List<? extends ALspStyle> highlightGroups(PointStyle aPointStyle) {
    final Expression lHighlightExpression = new Gate(this).map(aPointStyle.getIcon());
    return Collections.singletonList(aPointStyle.toBuilder().icon(lHighlightExpression).build());
  }

  /**
   * Replaces the colour with the constant line colour and sets opacity to 1.0, whatever the
   * original expressions were.
   */
  private List<LineStyle2> highlightFeatures(LineStyle2 aLineStyle2) {
    return Collections.singletonList(aLineStyle2.toBuilder()
                                                .color(TLcdExpressionFactory.constant(getLineColor()))
                                                .opacity(TLcdExpressionFactory.constant(1.0f))
                                                .build());
  }

  /**
   * Same as highlightFeatures, for colour styles and using the point colour.
   */
  private List<ColorStyle> highlightMarks(ColorStyle aColorStyle) {
    return Collections.singletonList(aColorStyle.toBuilder()
                                                .color(TLcdExpressionFactory.constant(getPointColor()))
                                                .opacity(TLcdExpressionFactory.constant(1.0f))
                                                .build());
  }

  /**
   * Swaps the icon for a halo-decorated one and adjusts scale and world size. A scale other than
   * 1.0 is recomputed so the padding stays unscaled: with scale 2.0, height 16, padding 1 and halo
   * 2, total padding is 6, and (2.0 * 16 + 6) / (16 + 6) ≈ 1.73, so 22 pixels times 1.73 equals
   * 2.0 * 16 + 6. World size grows by the mean width and height ratio: a 22 by 22 decorated icon
   * for a 16 by 16 original turns 10 into 13.75.
   */
  public static TLspIconStyle decorateIcon(final TLspIconStyle aIconStyle, Color aColor, int aPadding, int aHaloWidth) {
    final ILcdIcon lIcon = aIconStyle.getIcon();
    ILcdIcon lDecoratedIcon = createHaloIcon(lIcon, aColor, aPadding, aHaloWidth);

    double lScale = aIconStyle.getScale();
    int lTotalPadding = (aPadding + aHaloWidth) * 2;
    if (lScale != 1.0) {
      lScale = (lScale * lIcon.getIconHeight() + lTotalPadding) / (lIcon.getIconHeight() + lTotalPadding);
    }
    double lOpx = ((double) lDecoratedIcon.getIconWidth()) / lIcon.getIconWidth();
    double lOpy = ((double) lDecoratedIcon.getIconHeight()) / lIcon.getIconHeight();
    double lSize = aIconStyle.getWorldSize() * .5 * (lOpx + lOpy);

    return TLspIconStyle.newBuilder().from(aIconStyle).icon(lDecoratedIcon).scale(lScale).worldSize(lSize).build();
  }

  /**
   * When the original is scalable, the halo icon is wrapped in PaddedIcon so that resize requests
   * reach the original with the padding subtracted; PaddedIcon's casts rely on this check.
   */
  private static ILcdIcon createHaloIcon(final ILcdIcon aIcon, Color aColor, int aPadding, int aHaloWidth) {
    Object retval = HaloIcon.newBuilder()
                            .icon(aIcon)
                            .haloColor(aColor)
                            .padding(aPadding).haloWidth(aHaloWidth)
                            .build();
    if (aIcon instanceof ScalableIcon) {
      retval = new PaddedIcon(((HaloIcon) retval));
    }
    return ((ILcdIcon) retval);
  }

  /**
   * Highlight color for icons.
   *
   * @return icon color
   */
  public Color getIconColor() {
    return ICON_COLOR;
  }

  @SuppressWarnings({"ConstantConditions"})
  protected List<ALspStyle> highlightLabels(Icon3DStyle aIconStyle) {
    BoundingBoxPainter lPainter = new BoundingBoxPainter(aIconStyle.getIcon());
    lPainter.setColor(getIconColor());
    return Arrays.asList((ALspStyle) aIconStyle, Icon3DStyle.newBuilder().from(aIconStyle)
                                                            .painter(lPainter).build());
  }

  /**
   * Takes red, green and blue from the highlight colour and multiplies the two alphas on the 0 to
   * 255 scale, truncating the result. Either alpha being 0 gives 0, and a null colour gives null.
   * For example, original alpha 200 and highlight alpha 250 give 200 * 250 / 255 ≈ 196.08, so
   * alpha 196.
   */
  private Color blendAlpha(Color aOldColor, Color aHighlightColor) {
    if (aOldColor == null || aHighlightColor == null) {
      return null;
    }
    int lOldA = aOldColor.getAlpha();
    int lHighlightA = aHighlightColor.getAlpha();
    int lNewA = (lOldA == 0 || lHighlightA == 0) ? 0 : Math.min(0xFF, Math.max(0x00, (int) (lOldA * lHighlightA / 255.)));
    return new Color(aHighlightColor.getRed(), aHighlightColor.getGreen(), aHighlightColor.getBlue(), lNewA);
  }
}

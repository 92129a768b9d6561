/*
 * Wraps a delegate styler and recolors every style it submits with selection colors before those
 * styles reach the real collector. style hands the delegate a decorating collector, and each
 * styles call passes through getTransformedStyles. That method picks a transform by the exact
 * style class and caches the result in a weak map keyed by the delegate's own style. A listener on
 * the delegate drops the changed entries, or the whole map, and re-fires the event, while the
 * protected invalidate methods drop entries by style type. Lookups, inserts and removals on the
 * map synchronize on cacheLock.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.gui.TLcdBoxIcon;
import com.luciad.internal.util.expression.TLinCopyExpressionVisitor;
import com.luciad.model.ILcdModel;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.painter.mesh.TLspBounds3DIcon;
import com.luciad.view.lightspeed.style.ALspDensityStyle;
import com.luciad.view.lightspeed.style.ALspSoftDensityStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLsp3DIconStyle;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspDensityFillStyle;
import com.luciad.view.lightspeed.style.TLspDensityLineStyle;
import com.luciad.view.lightspeed.style.TLspDensityPointStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedIconStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.TLspWorldSizedLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Styler that wraps another styler and renders the styles it provides with selection colors.
 */
public class TLinSelectionStyler extends ALspStyler {

  /**
   * These are RGBA colors: only the RGB parts replace the delegate's colors, and the alpha is
   * multiplied with the delegate's alpha in blendColors (fill and line) or ignored (text and
   * icon).
   */
  public static final Color DEFAULT_FILL_COLOR = new Color(255, 165, 0, 200);
  public static final Color DEFAULT_LINE_COLOR = new Color(255, 140, 0, 250);
  public static final Color DEFAULT_COMPLEX_STROKE_COLOR = new Color(255, 140, 0, 128);
  public static final Color DEFAULT_TEXT_COLOR = new Color(255, 140, 0, 255);
  public static final Color DEFAULT_ICON_COLOR = new Color(255, 140, 0, 255);

  /**
   * Used as the halo thickness of complex strokes and as the frame width of selection icons;
   * BoxIconWrapper subtracts it twice, once per side, when resizing.
   */
  private static final int HALO_THICKNESS = 2;

  /**
   * Serves both as the box-icon padding and as the neutral scale value in transformIconStyle.
   */
  private static final int DEFAULT_INT_ONE = 1;

  private ILspStyler delegateStyler;
  private StyleChangeListener styleChangeListener;

  /**
   * Keys are the delegate's original styles, even when a density style was swapped for a plain
   * one. Weak keys let an entry disappear once the delegate stops referencing that style.
   */
  private Map<ALspStyle, List<? extends ALspStyle>> styleCache = new WeakHashMap<>();
  private final Object cacheLock = new Object();

  /**
   * Instantiates a selection styler wrapper
   * @param aStyler  The styler providing the to be transformed styles
   */
  public TLinSelectionStyler( ILspStyler aStyler ) {
    // Registers the cache-flushing listener on the delegate, so the delegate must not be null.
    setStyler( aStyler );
  }

  /**
   * Modifies the styling instructions provided by the wrapped styler
   * by altering the color of each style.
   *
   * @param aObjects         The objects to style
   * @param aStyleCollector  The provided style collector
   * @param aContext         The context
   */
  @Override
  public void style( Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext ) {
    ALspStyleCollector decorator;
    // A label collector gets the label-specific wrapper so the label API stays available to the
    // delegate; either way, styles are transformed as the delegate submits them.
    if ( aStyleCollector instanceof ALspLabelStyleCollector ) {
      decorator = new LabelStyleCollectorDecorator((ALspLabelStyleCollector) aStyleCollector);
    } else {
      decorator = new StyleCollectorDecorator( aStyleCollector );
    }
    // Nothing is transformed here: recoloring happens inside the decorator each time the delegate
    // calls styles on it.
    delegateStyler.style( aObjects, decorator, aContext );
  }

  private void setStyler( ILspStyler aStyler ) {
    // Detaches from any previous delegate so it no longer flushes this cache.
    if ( delegateStyler != null && styleChangeListener != null ) {
      delegateStyler.removeStyleChangeListener( styleChangeListener );
    }
    delegateStyler = aStyler;
    styleChangeListener = new StyleChangeListener();
    delegateStyler.addStyleChangeListener( styleChangeListener );
  }

  /**
   * Flushes the fill style cache of this TLinSelectionStyler.
   * @see #invalidateLineStyleCache()
   * @see #invalidateTextStyleCache()
   * @see #invalidateIconStyleCache()
   * @see #invalidate3DIconStyleCache()
   */
  protected void invalidateFillStyleCache() {
    // Uses instanceof, so subclasses of the fill style are flushed too. The iterator's remove is
    // required because the key set is modified while it is being walked.
    synchronized ( cacheLock ) {
      for ( Iterator<ALspStyle> styles = styleCache.keySet().iterator(); styles.hasNext(); ) {
        ALspStyle style = styles.next();
        if ( style instanceof TLspFillStyle ) {
          styles.remove();
        }
      }
    }
    // Fired after the lock is released, so listeners reacting to the event do not run while
    // holding cacheLock.
    fireStyleChangeEvent();
  }

  /**
   * Flushes the line style cache of this TLinSelectionStyler.
   * @see #invalidateFillStyleCache()
   * @see #invalidateTextStyleCache()
   * @see #invalidateIconStyleCache()
   * @see #invalidate3DIconStyleCache()
   */
  protected void invalidateLineStyleCache() {
    // Same pattern as the fill variant, matching line styles and their subclasses.
    synchronized ( cacheLock ) {
      for ( Iterator<ALspStyle> styles = styleCache.keySet().iterator(); styles.hasNext(); ) {
        ALspStyle style = styles.next();
        if ( style instanceof TLspLineStyle ) {
          styles.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Flushes the text style cache of this TLinSelectionStyler.
   * @see #invalidateLineStyleCache()
   * @see #invalidateFillStyleCache()
   * @see #invalidateIconStyleCache()
   * @see #invalidate3DIconStyleCache()
   */
  protected void invalidateTextStyleCache() {
    // Same pattern, matching text styles.
    synchronized ( cacheLock ) {
      for ( Iterator<ALspStyle> styles = styleCache.keySet().iterator(); styles.hasNext(); ) {
        ALspStyle style = styles.next();
        if ( style instanceof TLspTextStyle ) {
          styles.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Flushes the icon style cache of this TLinSelectionStyler.
   * @see #invalidateLineStyleCache()
   * @see #invalidateFillStyleCache()
   * @see #invalidateTextStyleCache()
   * @see #invalidate3DIconStyleCache()
   */
  protected void invalidateIconStyleCache() {
    // Same pattern, matching 2D icon styles.
    synchronized ( cacheLock ) {
      for ( Iterator<ALspStyle> styles = styleCache.keySet().iterator(); styles.hasNext(); ) {
        ALspStyle style = styles.next();
        if ( style instanceof TLspIconStyle ) {
          styles.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Flushes the 3D icon style cache of this TLinSelectionStyler.
   * @see #invalidateLineStyleCache()
   * @see #invalidateFillStyleCache()
   * @see #invalidateTextStyleCache()
   * @see #invalidateIconStyleCache()
   */
  protected void invalidate3DIconStyleCache() {
    // Same pattern, matching 3D icon styles.
    synchronized ( cacheLock ) {
      for ( Iterator<ALspStyle> styles = styleCache.keySet().iterator(); styles.hasNext(); ) {
        ALspStyle style = styles.next();
        if ( style instanceof TLsp3DIconStyle ) {
          styles.remove();
        }
      }
    }
    fireStyleChangeEvent();
  }

  /**
   * Maps one delegate style to the list of styles actually submitted, usually one but two for 3D
   * icons, and memoizes the mapping per original style.
   */
  private List<? extends ALspStyle> getTransformedStyles( ALspStyle aDefaultStyle ) {
    // label text provider styles are passed through unchanged
    if ( aDefaultStyle instanceof ALspLabelTextProviderStyle ) {
      return Collections.singletonList( aDefaultStyle );
    }

    synchronized ( cacheLock ) {
      List<? extends ALspStyle> cachedStyles = styleCache.get( aDefaultStyle );
      if ( cachedStyles != null ) {
        return cachedStyles;
      } else {
        // The original style is kept as the cache key because aDefaultStyle may be replaced just
        // below.
        ALspStyle originalStyle = aDefaultStyle;
        // handle density styles
        if ( aDefaultStyle instanceof ALspDensityStyle ) {
          // Only the elevation mode of a density style carries over: the replacement is built from
          // a fresh builder and then recolored by the matching branch below. For example, a
          // density line becomes a default line style with AUTO blend overlap, which then goes
          // through transformLineStyle.
          ILspWorldElevationStyle.ElevationMode elevationMode = ( (ALspSoftDensityStyle) aDefaultStyle ).getElevationMode();
          if ( aDefaultStyle instanceof TLspDensityPointStyle ) {
            aDefaultStyle = TLspIconStyle.newBuilder().elevationMode( elevationMode ).build();
          } else if ( aDefaultStyle instanceof TLspDensityLineStyle ) {
            aDefaultStyle = TLspLineStyle.newBuilder().elevationMode( elevationMode ).blendOverlap( TLspLineStyle.BlendOverlapMode.AUTO ).build();
          } else if ( aDefaultStyle instanceof TLspDensityFillStyle ) {
            aDefaultStyle = TLspFillStyle.newBuilder().elevationMode( elevationMode ).build();
          }
        }

        // handle other styles
        if ( TLspFillStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformFillStyle( (TLspFillStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLspLineStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformLineStyle( (TLspLineStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLspWorldSizedLineStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformLineStyle( (TLspWorldSizedLineStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLspComplexStrokedLineStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformComplexStrokedLineStyle( (TLspComplexStrokedLineStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLspTextStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformTextStyle( (TLspTextStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLspIconStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformIconStyle( (TLspIconStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLsp3DIconStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transform3DIconStyle( (TLsp3DIconStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLspParameterizedIconStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformParameterizedIconStyle( (TLspParameterizedIconStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLspParameterizedLineStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformParameterizedLineStyle( (TLspParameterizedLineStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else if ( TLspParameterizedFillStyle.class.equals( aDefaultStyle.getClass() ) ) {
          cachedStyles = transformParameterizedFillStyle( (TLspParameterizedFillStyle) aDefaultStyle );
          styleCache.put( originalStyle, cachedStyles );
        } else {
          // Unknown styles pass through unchanged and are not cached, so they are rechecked on
          // every call.
          cachedStyles = Collections.singletonList( aDefaultStyle );
        }
        return cachedStyles;
      }
    }
  }

  /**
   * Keeps every property of the input and replaces only its color with the blended selection fill.
   * For example, an opaque delegate fill with alpha 255 gives alpha 255*200/255 = 200. Returns
   * null when the delegate has no color.
   */
  protected List<TLspFillStyle> transformFillStyle( TLspFillStyle aFillStyle ) {
    Color selectionColor = getFillSelectionColor();
    Color transformedColor = blendColors( aFillStyle.getColor(), selectionColor );
    if ( transformedColor == null ) return null;
    return Collections.singletonList(
        TLspFillStyle.newBuilder()
                     .all( aFillStyle )
                     .color( transformedColor )
                     .build()
    );
  }

  /**
   * Public overridable hook; plain fills are blended with it, while parameterized fills use it
   * directly as a constant.
   */
  public Color getFillSelectionColor() {
    return DEFAULT_FILL_COLOR;
  }

  /**
   * Overload chosen at compile time by the cast in getTransformedStyles; it blends the line color
   * the same way as fills.
   */
  protected List<TLspLineStyle> transformLineStyle( TLspLineStyle aLineStyle ) {
    Color selectionColor = getLineSelectionColor();
    Color transformedColor = blendColors( aLineStyle.getColor(), selectionColor );
    if ( transformedColor == null ) return null;
    return Collections.singletonList(
        TLspLineStyle.newBuilder()
                     .all( aLineStyle )
                     .color( transformedColor )
                     .build()
    );
  }

  /**
   * The world-sized variant is rebuilt through its own builder so its world-size properties
   * survive the recoloring.
   */
  protected List<TLspWorldSizedLineStyle> transformLineStyle( TLspWorldSizedLineStyle aLineStyle ) {
    Color selectionColor = getLineSelectionColor();
    Color transformedColor = blendColors( aLineStyle.getColor(), selectionColor );
    if ( transformedColor == null ) return null;
    return Collections.singletonList(
        TLspWorldSizedLineStyle.newBuilder()
                               .all( aLineStyle )
                               .color( transformedColor )
                               .build()
    );
  }

  public Color getLineSelectionColor() {
    return DEFAULT_LINE_COLOR;
  }

  /**
   * Only the halo is recolored, by blending, and its thickness is forced to HALO_THICKNESS; the
   * stroke pattern itself is untouched.
   */
  protected List<TLspComplexStrokedLineStyle> transformComplexStrokedLineStyle( TLspComplexStrokedLineStyle aDefaultStyle ) {
    Color selectionColor = getComplexStrokedLineStyleColor();
    Color transformedColor = blendColors( aDefaultStyle.getHaloColor(), selectionColor );
    if ( transformedColor == null ) return null;
    return Collections.singletonList( aDefaultStyle.asBuilder().haloColor( transformedColor ).haloThickness( HALO_THICKNESS ).build() );
  }

  public Color getComplexStrokedLineStyleColor() {
    return DEFAULT_COMPLEX_STROKE_COLOR;
  }

  /**
   * The text takes the selection RGB but keeps its own alpha. For example, text with alpha 128
   * becomes (255,140,0,128). The halo turns black with its original alpha.
   */
  protected List<TLspTextStyle> transformTextStyle( TLspTextStyle aTextStyle ) {
    Color selectionColor = getTextSelectionColor();
    Color transformedColor = new Color( selectionColor.getRed(), selectionColor.getGreen(), selectionColor.getBlue(), aTextStyle.getTextColor()
                                                                                                                                .getAlpha() );
    return Collections.singletonList(
        aTextStyle.asBuilder()
                  .textColor( transformedColor )
                  .haloColor( new Color( 0, 0, 0, aTextStyle.getHaloColor().getAlpha() ) )
                  .build()
    );
  }

  public Color getTextSelectionColor() {
    return DEFAULT_TEXT_COLOR;
  }

  /**
   * Rebuilds the icon expression through a copying visitor in which every constant icon is
   * replaced by its framed selection icon; other constants are pushed back unchanged.
   */
  private List<? extends ALspStyle> transformParameterizedIconStyle( TLspParameterizedIconStyle aDefaultStyle ) {
    final TLinCopyExpressionVisitor copyVisitor = new TLinCopyExpressionVisitor() {
      public <T> void constant( T aValue ) {
        if ( aValue instanceof ILcdIcon ) {
          ILcdIcon originalIcon = (ILcdIcon) aValue;
          ILcdIcon selectedIcon = createSelectionIcon( originalIcon );
          fExpressionStack.push(TLcdExpressionFactory.constant( selectedIcon ));
        } else {
          fExpressionStack.push( TLcdExpressionFactory.constant( aValue ) );
        }
      }
    };

    ILcdExpression<? extends ILcdIcon> selectedIcon = copyVisitor.copy( aDefaultStyle.getIcon() );

    return Collections.singletonList(
        aDefaultStyle.asBuilder()
                     .icon( selectedIcon )
                     .build()
    );
  }

  /**
   * Both color and opacity become constants, so any per-object line color expression is discarded
   * and the selection color is drawn fully opaque.
   */
  private List<TLspParameterizedLineStyle> transformParameterizedLineStyle( TLspParameterizedLineStyle aDefaultStyle ) {
    return Collections.singletonList( aDefaultStyle.asBuilder()
                                                   .color( TLcdExpressionFactory.constant( getLineSelectionColor() ) )
                                                   .opacity( TLcdExpressionFactory.constant( 1f ) )
                                                   .build() );
  }

  /**
   * Same treatment as parameterized lines, using the fill selection color.
   */
  private List<TLspParameterizedFillStyle> transformParameterizedFillStyle( TLspParameterizedFillStyle aParameterizedFillStyle ) {
    return Collections.singletonList( aParameterizedFillStyle.asBuilder()
                                                             .color( TLcdExpressionFactory.constant( getFillSelectionColor() ) )
                                                             .opacity( TLcdExpressionFactory.constant( 1f ) )
                                                             .build() );
  }

  /**
   * Frames the icon and then corrects the scale and world size so the frame does not distort the
   * original content.
   */
  protected List<TLspIconStyle> transformIconStyle( TLspIconStyle aIconStyle ) {
    ILcdIcon originalIcon = aIconStyle.getIcon();
    ILcdIcon selectedIcon = createSelectionIcon( originalIcon );

    double scale = aIconStyle.getScale();
    final int additionalSize = 6;
    // At scale 1 nothing changes. Otherwise, the 6 extra pixels (2*(padding 1 + frame 2)) are kept
    // out of the scaling: for a height of 10 and scale 2, (20+6)/(10+6) = 1.625, so the framed
    // icon ends up 26 high, the original content doubled plus an unscaled border.
    if ( scale != DEFAULT_INT_ONE ) {
      scale = (scale * originalIcon.getIconHeight() + additionalSize) / (originalIcon.getIconHeight() + additionalSize);
    }

    // World size grows by the average of the width and height ratios. For example, a 10x20 icon
    // framed to 16x26 gives (1.6+1.3)/2 = 1.45.
    double scaleW = (double) selectedIcon.getIconWidth() / originalIcon.getIconWidth();
    double scaleH = (double) selectedIcon.getIconHeight() / originalIcon.getIconHeight();

    double worldSize = aIconStyle.getWorldSize() * 0.5 * (scaleW + scaleH);

    return Collections.singletonList( TLspIconStyle.newBuilder().all( aIconStyle ).icon( selectedIcon ).scale( scale ).worldSize( worldSize ).build() );
  }

  /**
   * Draws a selection-colored frame, HALO_THICKNESS wide, around the original with 1 pixel of
   * padding.
   */
  private ILcdIcon createSelectionIcon( ILcdIcon aOriginalIcon ) {
    ILcdIcon selectedIcon = TLcdBoxIcon.newBuilder()
                                       .icon( aOriginalIcon )
                                       .frameColor( getIconSelectionColor() )
                                       .padding( DEFAULT_INT_ONE )
                                       .frameLineWidth( HALO_THICKNESS )
                                       .build();

    // The wrapper keeps resizable icons resizable; other originals are returned as the plain box.
    if ( aOriginalIcon instanceof ILcdResizeableIcon ) {
      selectedIcon = new BoxIconWrapper( (TLcdBoxIcon) selectedIcon );
    }
    return selectedIcon;
  }

  public Color getIconSelectionColor() {
    return DEFAULT_ICON_COLOR;
  }

  /**
   * Yields two styles: a copy of the original mesh style, followed by one that draws the icon's
   * bounds in the selection color on top of it.
   */
  protected List<ALspStyle> transform3DIconStyle( TLsp3DIconStyle aIcon3DStyle ) {
    TLspBounds3DIcon boundsIcon = new TLspBounds3DIcon( aIcon3DStyle.getIcon() );
    boundsIcon.setColor( getIconSelectionColor() );
    return Arrays.asList(
        TLsp3DIconStyle.newBuilder().all( aIcon3DStyle ).modulationColor( aIcon3DStyle.getModulationColor() ).build(),
        TLsp3DIconStyle.newBuilder()
                       .all( aIcon3DStyle )
                       .icon( boundsIcon )
                       .build()
    );
  }

  /**
   * Takes the RGB from the wrapper color and multiplies the two alphas. For example, 255 and 250
   * give (int)(255*250/255.0) = 250, and 200 and 250 give 196. Either color being null yields
   * null.
   */
  private Color blendColors( Color aDelegateColor, Color aWrapperColor ) {
    if ( aDelegateColor == null || aWrapperColor == null ) return null;

    int delegateAlpha = aDelegateColor.getAlpha();
    int wrapperAlpha = aWrapperColor.getAlpha();

    int combinedTransparency;
    if ( delegateAlpha == 0 || wrapperAlpha == 0 ) {
      combinedTransparency = 0;
    } else {
      combinedTransparency = Math.min( 255, Math.max( 0, (int) ( ( delegateAlpha * wrapperAlpha ) / 255.0 ) ) );
    }

    return new Color( aWrapperColor.getRed(), aWrapperColor.getGreen(), aWrapperColor.getBlue(), combinedTransparency );
  }

  /**
   * Presents the box icon as resizable and forwards size changes to the icon inside the frame.
   */
  private static class BoxIconWrapper implements ILcdAnchoredIcon, ILcdResizeableIcon {

    private TLcdBoxIcon boxIcon;

    private BoxIconWrapper( TLcdBoxIcon aIcon ) {
      boxIcon = aIcon;
    }

    /**
     * Removes padding and frame from both sides. For example, a width of 30 becomes 30 - 2*(1+2) =
     * 24 for the inner icon. The cast holds because createSelectionIcon wraps only resizable
     * originals.
     */
    @Override
    public void setIconWidth( int aWidth ) {
      ( (ILcdResizeableIcon) ( boxIcon.getIcon() ) )
          .setIconWidth( aWidth - 2 * ( boxIcon.getPadding() + boxIcon.getFrameLineWidth() ) );
    }

    public void setIconHeight( int aHeight ) {
      ( (ILcdResizeableIcon) ( boxIcon.getIcon() ) )
          .setIconHeight( aHeight - 2 * ( boxIcon.getPadding() + boxIcon.getFrameLineWidth() ) );
    }

    @Override
    public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
      boxIcon.paintIcon( aComponent, aGraphics, aX, aY );
    }

    @Override
    public int getIconWidth() {
      return boxIcon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return boxIcon.getIconHeight();
    }

    @Override
    public void anchorPointSFCT( Point aPointSFCT ) {
      boxIcon.anchorPointSFCT( aPointSFCT );
    }

    /**
     * Two wrappers are equal exactly when their box icons are equal.
     */
    @Override
    public boolean equals( Object aO ) {
      if ( this == aO ) return true;
      if ( aO == null || getClass() != aO.getClass() ) return false;
      BoxIconWrapper that = (BoxIconWrapper) aO;
      return Objects.equals( boxIcon, that.boxIcon );
    }

    @Override
    public int hashCode() {
      return Objects.hash( boxIcon );
    }

    /**
     * The box icon is cloned as well, so the clone does not share this wrapper's box.
     */
    @Override
    public Object clone() {
      try {
        BoxIconWrapper clone = (BoxIconWrapper) super.clone();
        clone.boxIcon = (TLcdBoxIcon) boxIcon.clone();
        return clone;
      } catch ( CloneNotSupportedException aE ) {
        throw new RuntimeException( aE );
      }
    }
  }

  /**
   * Keeps the cache consistent with the delegate and relays its changes to this styler's own
   * listeners.
   */
  private class StyleChangeListener implements ILspStyleChangeListener {

    public void styleChanged( TLspStyleChangeEvent aEvent ) {
      ILcdModel affectedModel = aEvent.getAffectedModel();
      Collection<Object> affectedObjects = aEvent.getAffectedObjects();

      Collection<ALspStyle> affectedStyles = aEvent.getAffectedStyles();
      // A null style list gives no way to know which styles changed, so the whole cache is
      // dropped.
      if ( affectedStyles != null ) {
        removeStyles( affectedStyles );
      } else {
        resetCache();
      }
      // Re-fired with the delegate's model, objects and styles so views using this styler repaint
      // too.
      fireStyleChangeEvent( affectedModel, affectedObjects, affectedStyles );
    }

    private void resetCache() {
      // Swaps in a new empty map instead of clearing the old one.
      styleCache = new WeakHashMap<>();
    }

    private void removeStyles( Collection<ALspStyle> aAffectedStyles ) {
      Iterator<ALspStyle> it = aAffectedStyles.iterator();
      while ( it.hasNext() ) {
        ALspStyle affectedStyle = it.next();
        // The lock is taken per removed style, not for the whole batch.
        synchronized ( cacheLock ) {
          styleCache.remove( affectedStyle );
        }
      }
    }
  }

  /**
   * Wrapper for ordinary collectors that replaces each submitted style list with its transformed
   * version before forwarding it.
   */
  private class StyleCollectorDecorator extends ALspStyleCollectorWrapper {

    private StyleCollectorDecorator( ALspStyleCollector aDelegate ) {
      super( aDelegate );
    }

    public ALspStyleCollector styles( List<? extends ALspStyle> aStyles ) {
      // Snapshots the list into an array and forwards the expanded result, which can be longer
      // than the input (3D icons yield two styles).
      return super.styles( transformStyles( aStyles.toArray( new ALspStyle[aStyles.size()] ) ) );
    }

    private List<ALspStyle> transformStyles( ALspStyle[] aStyles ) {
      List<ALspStyle> transformedStyles = new ArrayList<>();
      for ( ALspStyle style : aStyles ) {
        List<? extends ALspStyle> transformedStyle = getTransformedStyles( style );
        // Adds the transform's list as returned. Cached lists are shared, so they are copied here
        // rather than handed on directly.
        transformedStyles.addAll( transformedStyle );
      }
      return transformedStyles;
    }
  }

  /**
   * Label counterpart of StyleCollectorDecorator; label text provider styles come back unchanged
   * from getTransformedStyles.
   */
  private class LabelStyleCollectorDecorator extends ALspLabelStyleCollectorWrapper {

    private LabelStyleCollectorDecorator( ALspLabelStyleCollector aStyleCollector ) {
      super( aStyleCollector );
    }

    public ALspLabelStyleCollector styles( List<? extends ALspStyle> aStyles ) {
      return super.styles( transformStyles( aStyles.toArray( new ALspStyle[aStyles.size()] ) ) );
    }

    /**
     * Same per-style expansion as the non-label decorator.
     */
    private List<ALspStyle> transformStyles( ALspStyle[] aStyles ) {
      List<ALspStyle> transformedStyles = new ArrayList<>();
      for ( ALspStyle style : aStyles ) {
        List<? extends ALspStyle> transformedStyle = getTransformedStyles( style );
        transformedStyles.addAll( transformedStyle );
      }
      return transformedStyles;
    }
  }
}

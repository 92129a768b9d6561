/*
 * Turns S101 feature index entries into Lightspeed styles. style holds the index's read lock while
 * it walks the objects: a FeatureEntry is styled directly, and a TLcdS101Feature is expanded into
 * every index entry for that feature. Feature entries get an icon, line or fill style chosen by
 * their S101 style type, with the entry index as z-order. Scale-indication entries get either the
 * fixed hatched overscale fill or the default line recoloured with the underscale colour, each
 * only while its indication is enabled. Icons that are WorldBinders are cloned, bound and cached
 * per icon style and world reference.
 */
package com.luciad.internal.format.s101.view.label;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.EntryKind;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.stroke.DashGapSegment;
import com.luciad.internal.format.s101.view.stroke.DashLineSegment;
import com.luciad.internal.format.s101.view.stroke.DashSegment;
import com.luciad.internal.format.s101.view.stroke.FillStyle;
import com.luciad.internal.format.s101.view.stroke.IconStyle;
import com.luciad.internal.format.s101.view.stroke.LineStyle;
import com.luciad.internal.format.s101.view.stroke.SymbolElement;
import com.luciad.internal.format.s101.view.symbol.WorldBinder;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle.TextureCoordinatesMode;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import lombok.SneakyThrows;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class S101LightspeedStyler extends ALspStyler {

    /**
     * Shared index, read under its read lock for the whole of each style call.
     */
    private final S101FeatureIndex viewContext;
    private final DisplaySettings styleSet;

    /**
     * Template for the underscale outline: recolorStyles copies it with the settings' colour, so
     * the red shown here is replaced on every outline that is drawn.
     */
    static ALspStyle[] defaultLineStyles = new ALspStyle[]{
            TLspLineStyle.newBuilder()
              .elevationMode(ElevationMode.ON_TERRAIN)
              .color(Color.RED)
              .build()
    };

    /**
     * Fixed overscale fill. Its color (75, 103, 127) and hatching match the area fill that
     * S101GXYPainterProvider uses for the same indication.
     */
    static ALspStyle[] overscaleStyles = new ALspStyle[]{
            TLspFillStyle.newBuilder()
              .elevationMode(ElevationMode.ON_TERRAIN)
              .color(new Color(75, 103, 127))
              .stipplePattern(TLspFillStyle.StipplePattern.HATCHED)
              .build()
    };

    public S101LightspeedStyler( final S101FeatureIndex viewContext,
                                 final DisplaySettings styleSet ) {
        this.viewContext = viewContext;
        this.styleSet = styleSet;
    }

    @Override
    public synchronized void style( final Collection<?> objects, final ALspStyleCollector builder, TLspContext context ) {
        try (var ignored = TLcdLockUtil.readLock( viewContext )) {
            objects.forEach( obj -> {
                // Objects of any other type are skipped without being styled.
                if ( obj instanceof FeatureEntry ) {
                    styleObject( (FeatureEntry) obj, builder, context );
                } else if ( obj instanceof TLcdS101Feature feature ) {
                    viewContext.getItemsFor( feature ).forEach( entry -> styleObject( entry, builder, context ) );
                }
            } );
        }
    }

    private void styleObject( final FeatureEntry entry,
                              final ALspStyleCollector builder,
                              final TLspContext context ) {
        if ( entry.getKind() == EntryKind.FEATURE ) {
            // The entry's index becomes the z-order of every style built for it, so index order
            // decides how this layer's entries stack.
            final int zOrder = entry.getIndex();
            // A style of any other type submits nothing for this entry.
            if ( entry.getStyle() instanceof IconStyle iconStyle ) {
                styleIcon( entry, builder, iconStyle, zOrder, context );
            } else if ( entry.getStyle() instanceof LineStyle lineStyle ) {
                builder.object( entry )
                       .geometry( entry.getBounds() )
                       .style( createLineStyle( lineStyle, zOrder ) )
                       .submit();
            } else if ( entry.getStyle() instanceof FillStyle pointStyle ) {
                // Despite the variable name, createPointStyle builds an area fill, textured or
                // plain.
                builder.object( entry )
                       .geometry( entry.getBounds() )
                       .style( createPointStyle( pointStyle, zOrder ) )
                       .submit();
            }
        } else {
            // is it overscale or underscale?
            final boolean overscale = entry.getKind() == EntryKind.OVERSCALE_BOUNDS;
            // style overscale
            if ( overscale && styleSet.isDisplayOverscaleIndication() ) {
                builder.object( entry )
                       .geometry( entry.getBounds() )
                       .styles( overscaleStyles )
                       .submit();
            } else if ( !overscale && styleSet.isDisplayUnderscaleIndication() ) {
                // Builds a new one-element style list on each call, taking the current underscale
                // colour from the settings.
                final List<ALspStyle> styles = recolorStyles( styleSet.getUnderscaleIndicationColor() );
                builder.object( entry )
                       .geometry( entry.getBounds() )
                       .styles( styles )
                       .submit();
            }
        }
    }

    /**
     * Offsets and orientation come from the IconStyle, and the icon is draped on terrain with the
     * entry's z-order.
     */
    private static void styleIcon( FeatureEntry entry,
                                   ALspStyleCollector builder,
                                   IconStyle iconStyle,
                                   int zOrder,
                                   TLspContext aRenderContext ) {
        ILcdIcon icon = resolveIcon( entry, iconStyle, aRenderContext );
        ALspStyle style = TLspIconStyle
                .newBuilder()
                .icon( icon )
                .offset( iconStyle.getOffsetX(), iconStyle.getOffsetY() )
                .useOrientation( iconStyle.isUseOrientation() )
                .zOrder( zOrder )
                .elevationMode( ElevationMode.ON_TERRAIN )
                .build();

        builder.object( entry )
               .geometry( entry.getBounds() )
               .styles( style )
               .submit();
    }

    /**
     * Lets any checked exception from the calls below, such as the clone, propagate without a
     * throws clause.
     */
    @SneakyThrows
    private static ILcdIcon resolveIcon( FeatureEntry entry,
                                              IconStyle iconStyle,
                                              TLspContext aRenderContext ) {
        ILcdIcon icon = iconStyle.getIcon();
        // Only WorldBinder icons need binding; any other icon is returned unchanged.
        if ( icon instanceof WorldBinder binder ) {
            // bound copies are cached per icon style and world reference
            ILcdMultiKeyCache cache = aRenderContext.getView().getServices().getMultiKeyCache();
            ILcdXYZWorldReference targetWorldReference = aRenderContext.getXYZWorldReference();
            // The cache lives in the view's services and is keyed by the pair of icon style and
            // world reference, so each view world gets its own bound copy.
            var cacheKey = new Object[]{iconStyle, targetWorldReference};
            WorldBinder boundBinder = (WorldBinder) cache.get( cacheKey );
            // On a cache miss the binder is cloned rather than bound in place, because the icon
            // belongs to the shared style. The clone is bound with this entry's bounds and the
            // context's model and world references, then stored under the key.
            if ( boundBinder == null ) {
                boundBinder = (WorldBinder) binder.clone();
                boundBinder.bind( entry.getBounds(), aRenderContext.getModelReference(), aRenderContext.getXYZWorldReference() );
                cache.put( cacheKey, boundBinder );
            }
            icon = boundBinder;
        }
        return icon;
    }

    /**
     * Returns a list with the same length and order as defaultLineStyles. Fill styles get the color
     * as fill, line styles as line color, and any other style is kept as is.
     */
    private List<ALspStyle> recolorStyles( final Color borderColor ) {
        // With the current single-element defaultLineStyles, this yields one line style in the
        // given colour.
        return Arrays.stream( defaultLineStyles )
                     .map( style -> {
                         if ( style instanceof TLspFillStyle ) {
                             // change fill color
                             return (ALspStyle) ( (TLspFillStyle) style ).asBuilder().color( borderColor ).build();
                         } else if ( style instanceof TLspLineStyle ) {
                             // change border color
                             return (ALspStyle) ( (TLspLineStyle) style ).asBuilder().color( borderColor ).build();
                         } else {
                             // no change
                             return style;
                         }
                     } )
                     .collect( Collectors.toList() );
    }

    private static ALspStyle createLineStyle( LineStyle lineStyle,
                                                                   int zOrder ) {
        // Without start or end decorations the result is a plain line with the style's width,
        // colour, pixel offset and z-order. Otherwise it becomes a complex stroke, and width,
        // colour and offset are carried by the stroke elements instead.
        if ( lineStyle.getStartDecorations().isEmpty() && lineStyle.getEndDecorations().isEmpty() ) {
            return TLspLineStyle.newBuilder()
                                      .elevationMode( ElevationMode.ON_TERRAIN )
                                      .width( lineStyle.getWidth() )
                                      .color( lineStyle.getColor() )
                                      .pixelOffset( lineStyle.getOffset() )
                                      .zOrder( zOrder )
                                      .build();
        } else {
            // Capacity 2 covers the two possible sequences, the start decorations and the end
            // decorations.
            List<ALspComplexStroke> decorations = new ArrayList<>( 2 );

            if ( !lineStyle.getStartDecorations().isEmpty() ) {
                // Each decoration list becomes one appended sequence of stroke elements, drawn one
                // after another.
                decorations.add( ALspComplexStroke.append( createLineElements( lineStyle.getStartDecorations(),
                                                                                                                  lineStyle.getWidth(),
                                                                                                                  lineStyle.getColor(),
                                                                                                                  lineStyle.getOffset() )
                                                                                                   .toArray( new ALspComplexStroke[0] ) ) );
            }
            if ( !lineStyle.getEndDecorations().isEmpty() ) {
                decorations.add( ALspComplexStroke.append( createLineElements( lineStyle.getEndDecorations(),
                                                                                                                  lineStyle.getWidth(),
                                                                                                                  lineStyle.getColor(),
                                                                                                                  lineStyle.getOffset() )
                                                                                                   .toArray( new ALspComplexStroke[0] ) ) );
            }

            // compose combines the one or two sequences into a single regular stroke.
            return TLspComplexStrokedLineStyle.newBuilder()
                        .elevationMode( ElevationMode.ON_TERRAIN )
                        .regular( ALspComplexStroke.compose( decorations.toArray( new ALspComplexStroke[0] ) ) )
                        .zOrder( zOrder )
                        .build();
        }
    }

    /**
     * Maps segments in their given order, one element each; segments of any other type are
     * dropped. The argument named curvature is passed as both offsets of a dash, and callers pass
     * the line offset.
     */
    private static List<ALspComplexStroke> createLineElements(
            List<DashSegment> stroke,
            double width,
            Color color,
            double curvature ) {
        List<ALspComplexStroke> elements = new ArrayList<>();
        for ( DashSegment elem : stroke ) {
            // A DashGapSegment becomes a drawn line of its length with the given width, colour and
            // offset. A SymbolElement becomes its symbol at its own offset. A DashLineSegment
            // becomes an empty gap of its length.
            if ( elem instanceof DashGapSegment completeElem ) {
                elements.add( ALspComplexStroke.line().length( completeElem.getLength() )
                                  .lineWidth( width )
                                  .lineColor( color )
                                  .offset( curvature, curvature )
                                  .build() );
            } else if ( elem instanceof SymbolElement completeElem ) {
                elements.add( ALspComplexStroke.icon( completeElem.getSymbol() ).offset( completeElem.getOffset() )
                                  .build() );
            } else if ( elem instanceof DashLineSegment completeElem ) {
                elements.add( ALspComplexStroke.gap( completeElem.getLength() ) );
            }
        }
        return elements;
    }

    private static ALspStyle createPointStyle( FillStyle pointStyle,
                                               int zOrder ) {
        TLspFillStyle.Builder<?> builder = TLspFillStyle
                .newBuilder()
                .elevationMode( ElevationMode.ON_TERRAIN );
        // An image takes precedence over the colour. It is repeated as a texture anchored in model
        // coordinates, so the pattern stays fixed to the ground as the view moves.
        if ( pointStyle.getImage() != null ) {
            builder.texture( pointStyle.getImage() )
                   .textureCoordinatesMode( TextureCoordinatesMode.MODEL_ABSOLUTE )
                   .repeatTexture( true );
        } else {
            builder.color( pointStyle.getColor() );
        }
        // The z-order is applied in both branches.
        builder.zOrder( zOrder );
        return builder.build();
    }
}

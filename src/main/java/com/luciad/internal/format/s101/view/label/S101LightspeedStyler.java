package com.luciad.internal.format.s101.view.label;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.gui.j;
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
import com.luciad.util.a.n;
import com.luciad.view.F;
import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.k.I;
import com.luciad.view.lightspeed.k.J;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.k.l;
import com.luciad.view.lightspeed.k.o;
import com.luciad.view.lightspeed.k.u;
import com.luciad.view.lightspeed.TLspContext;
import lombok.SneakyThrows;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Styles S101 entries for a Lightspeed view. Feature entries are styled by their icon, line or
 * fill style; any other entry is scale-indication bounds, styled from the display settings.
 */
public class S101LightspeedStyler extends ALspStyler {

    private final S101FeatureIndex viewContext;
    private final DisplaySettings styleSet;

    /**
     * Template for the underscale indication. It is shared by all instances; recolorStyles maps
     * each element to a style carrying the current underscale color.
     */
    static com.luciad.view.lightspeed.k.e[] defaultLineStyles = new com.luciad.view.lightspeed.k.e[]{
            U.gDe()
              .o(o.WRU)
              .dg(Color.RED)
              .eUB()
    };

    /**
     * Fixed overscale fill. Its color (75, 103, 127) matches the area fill that
     * S101GXYPainterProvider uses for the same indication.
     */
    static com.luciad.view.lightspeed.k.e[] overscaleStyles = new com.luciad.view.lightspeed.k.e[]{
            H.gCF()
              .m(o.WRU)
              .cY(new Color(75, 103, 127))
              .b(J.gCN()
                      .S(0, 0, 0, 31)
                      .gCO())
              .gCK()
    };

    public S101LightspeedStyler( final S101FeatureIndex viewContext,
                                 final DisplaySettings styleSet ) {
        this.viewContext = viewContext;
        this.styleSet = styleSet;
    }

    /**
     * Synchronized, so one instance runs one styling pass at a time. The resource opened on
     * viewContext covers the whole pass and is closed even if styling throws. Objects that are
     * neither entries nor features are skipped without error.
     */
    @Override
    public synchronized void style( final Collection<?> objects, final ALspStyleCollector builder, TLspContext context ) {
        try (var ignored = com.luciad.util.b.b.ne( viewContext )) {
            objects.forEach( obj -> {
                if ( obj instanceof FeatureEntry ) {
                    styleObject( (FeatureEntry) obj, builder, context );
                } else if ( obj instanceof TLcdS101Feature feature ) {
                    // A feature expands into every entry the index holds for it; a feature with no
                    // entries submits nothing.
                    viewContext.getItemsFor( feature ).forEach( entry -> styleObject( entry, builder, context ) );
                }
            } );
        }
    }

    private void styleObject( final FeatureEntry entry,
                              final ALspStyleCollector builder,
                              final TLspContext context ) {
        // Only FEATURE entries carry a feature style. Every other kind is treated as bounds, and
        // any kind other than OVERSCALE_BOUNDS counts as underscale.
        if ( entry.getKind() == EntryKind.FEATURE ) {
            // The entry index is the z-order for every style kind below.
            final int zOrder = entry.getIndex();
            // A style of none of these three types submits nothing for the entry.
            if ( entry.getStyle() instanceof IconStyle iconStyle ) {
                styleIcon( entry, builder, iconStyle, zOrder, context );
            } else if ( entry.getStyle() instanceof LineStyle lineStyle ) {
                builder.object( entry )
                       .geometry( entry.getBounds() )
                       .style( createLineStyle( lineStyle, zOrder ) )
                       .submit();
            } else if ( entry.getStyle() instanceof FillStyle pointStyle ) {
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
                // Rebuilt on every call, so a changed underscale color in styleSet shows on the
                // next pass.
                final List<com.luciad.view.lightspeed.k.e> styles = recolorStyles( styleSet.getUnderscaleIndicationColor() );
                builder.object( entry )
                       .geometry( entry.getBounds() )
                       .styles( styles )
                       .submit();
            }
        }
    }

    /**
     * Submits one icon style, with the style's offset, orientation flag and the given z-order.
     */
    private static void styleIcon( FeatureEntry entry,
                                   ALspStyleCollector builder,
                                   IconStyle iconStyle,
                                   int zOrder,
                                   TLspContext aRenderContext ) {
        j icon = resolveIcon( entry, iconStyle, aRenderContext );
        com.luciad.view.lightspeed.k.e style = L
                .gCP()
                .aj( icon )
                .ds( iconStyle.getOffsetX(), iconStyle.getOffsetY() )
                .vY( iconStyle.isUseOrientation() )
                .aew( zOrder )
                .n( o.WRU )
                .eUw();

        builder.object( entry )
               .geometry( entry.getBounds() )
               .styles( style )
               .submit();
    }

    /**
     * SneakyThrows lets a checked exception from clone() leave this method without being declared.
     */
    @SneakyThrows
    private static j resolveIcon( FeatureEntry entry,
                                              IconStyle iconStyle,
                                              TLspContext aRenderContext ) {
        j icon = iconStyle.getIcon();
        // Only WorldBinder icons need binding; any other icon is returned unchanged.
        if ( icon instanceof WorldBinder binder ) {
            // bound copies are cached per icon style and world reference
            n cache = aRenderContext.getView().dfZ().gss();
            F targetWorldReference = aRenderContext.getXYZWorldReference();
            var cacheKey = new Object[]{iconStyle, targetWorldReference};
            WorldBinder boundBinder = (WorldBinder) cache.E( cacheKey );
            // A cached binder is reused as is, bound to the bounds of the entry that created it.
            if ( boundBinder == null ) {
                // Only the clone is bound; the icon held by iconStyle itself is never bound here.
                boundBinder = (WorldBinder) binder.clone();
                boundBinder.bind( entry.getBounds(), aRenderContext.getModelReference(), aRenderContext.getXYZWorldReference() );
                cache.a( cacheKey, boundBinder );
            }
            icon = boundBinder;
        }
        return icon;
    }

    /**
     * Returns a list with the same length and order as defaultLineStyles. H styles get the color
     * as fill, U styles as line color, and any other style is kept as is.
     */
    private List<com.luciad.view.lightspeed.k.e> recolorStyles( final Color borderColor ) {
        return Arrays.stream( defaultLineStyles )
                     .map( style -> {
                         if ( style instanceof H ) {
                             // change fill color
                             return ( (H) style ).gCG().cY( borderColor ).gCK();
                         } else if ( style instanceof U) {
                             // change border color
                             return ( (U ) style ).gDf().dg( borderColor ).eUB();
                         } else {
                             // no change
                             return style;
                         }
                     } )
                     .collect( Collectors.toList() );
    }

    /**
     * Without start or end decorations this builds a plain line of the style's width, color and
     * offset. Otherwise the line is built only from the decoration elements, start sequence first.
     */
    private static com.luciad.view.lightspeed.k.e createLineStyle( LineStyle lineStyle,
                                                                   int zOrder ) {
        if ( lineStyle.getStartDecorations().isEmpty() && lineStyle.getEndDecorations().isEmpty() ) {
            return U.gDe()
                                      .o( o.WRU )
                                      .rA( lineStyle.getWidth() )
                                      .dg( lineStyle.getColor() )
                                      .rB( lineStyle.getOffset() )
                                      .aeB( zOrder )
                                      .eUB();
        } else {
            // Capacity 2: at most one start sequence and one end sequence.
            List<com.luciad.view.lightspeed.k.a.a> decorations = new ArrayList<>( 2 );

            if ( !lineStyle.getStartDecorations().isEmpty() ) {
                decorations.add( com.luciad.view.lightspeed.k.a.a.b( createLineElements( lineStyle.getStartDecorations(),
                                                                                                                  lineStyle.getWidth(),
                                                                                                                  lineStyle.getColor(),
                                                                                                                  lineStyle.getOffset() )
                                                                                                   .toArray( new com.luciad.view.lightspeed.k.a.a[0] ) ) );
            }
            if ( !lineStyle.getEndDecorations().isEmpty() ) {
                decorations.add( com.luciad.view.lightspeed.k.a.a.b( createLineElements( lineStyle.getEndDecorations(),
                                                                                                                  lineStyle.getWidth(),
                                                                                                                  lineStyle.getColor(),
                                                                                                                  lineStyle.getOffset() )
                                                                                                   .toArray( new com.luciad.view.lightspeed.k.a.a[0] ) ) );
            }

            return u.gCm()
                        .l( o.WRU )
                        .i( com.luciad.view.lightspeed.k.a.a.c( decorations.toArray( new com.luciad.view.lightspeed.k.a.a[0] ) ) )
                        .aet( zOrder )
                        .gCp();
        }
    }

    /**
     * Maps segments in their given order, one element each; segments of any other type are
     * dropped. The argument named curvature is passed as both values of dt, and callers pass the
     * line offset.
     */
    private static List<com.luciad.view.lightspeed.k.a.a> createLineElements(
            List<DashSegment> stroke,
            double width,
            Color color,
            double curvature ) {
        List<com.luciad.view.lightspeed.k.a.a> elements = new ArrayList<>();
        for ( DashSegment elem : stroke ) {
            if ( elem instanceof DashGapSegment completeElem ) {
                elements.add( com.luciad.view.lightspeed.k.a.a.gED().sc( completeElem.getLength() )
                                  .sg( width )
                                  .dv( color )
                                  .dt( curvature, curvature )
                                  .gEM() );
            } else if ( elem instanceof SymbolElement completeElem ) {
                elements.add( com.luciad.view.lightspeed.k.a.a.ao( completeElem.getSymbol() ).sb( completeElem.getOffset() )
                                  .gEM() );
            } else if ( elem instanceof DashLineSegment completeElem ) {
                elements.add( com.luciad.view.lightspeed.k.a.a.lf( completeElem.getLength() ) );
            }
        }
        return elements;
    }

    /**
     * An image fill takes precedence; the color is used only when getImage() returns null.
     */
    private static com.luciad.view.lightspeed.k.e createPointStyle( FillStyle pointStyle,
                                                                     int zOrder ) {
        I builder = H
                .gCF()
                .m( o.WRU );
        if ( pointStyle.getImage() != null ) {
            builder.b( new com.luciad.view.lightspeed.m.a.d.c( pointStyle.getImage(), true, true ) )
                   .b( l.WRR )
                   .vX( true );
        } else {
            builder.cY( pointStyle.getColor() );
        }
        builder.aev( zOrder );
        return builder.gCK();
    }
}

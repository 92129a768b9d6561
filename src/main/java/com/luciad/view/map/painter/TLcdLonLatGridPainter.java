package com.luciad.view.map.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.view.gxy.painter.LabelStamp;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.map.TLcdLonLatGrid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 * <p>Paints the grid lines and the labels of a {@link TLcdLonLatGrid}.</p>
 *
 * <p>The grid labels are placed along the grid lines and are pushed into the view if necessary.</p>
 *
 * <p>With label position {@link LabelPosition#ALL_EDGES ALL_EDGES} labels are placed at both ends of the grid
 * lines; with {@link LabelPosition#AUTO AUTO} a single label is placed per grid line.</p>
 */
public class TLcdLonLatGridPainter extends ALcdGXYPainter implements ILcdGXYPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdLonLatGridPainter.class.getName() );
  private TLcdLonLatGrid grid;
  private Color color = Color.gray;
  private Color zeroColor = Color.red;

  private boolean labeled = true;
  private ILcdLonLatFormatter lonLatFormatter = null;
  private boolean slantedLabels = true;
  private int labelVerticalAlignment = 0;
  private LabelPosition labelPosition = LabelPosition.AUTO;
  private LabelStamp labelPainter;
  private int labelGap = 2;
  private int labelOffset = 7;
  private boolean haloLabels = false;

  /**
   * Used to paint halo labels.
   */
  private LabelHaloPainter haloPainter = new LabelHaloPainter();

  public enum LabelPosition { AUTO, ALL_EDGES}

  public TLcdLonLatGridPainter() {
    labelPainter = new LabelStamp();
    haloPainter.setUseImageCache( false );

    labelPainter.setForeground( Color.gray );
  }

  /**
   * Sets the color for the non-zero meridian lines and parallel lines.
   * @param aColor the new color.
   */
  public void setColor( Color aColor ) {
    if ( ( color != null && !color.equals( aColor ) ) || ( color == null && aColor != null ) ) {
      Color old = color;
      this.color = aColor;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "color", old, color ) );
    }
  }

  public Color getColor() {
    return color;
  }

  /**
   * Sets the color for the zero meridian lines and parallel lines.
   * @param aZeroColor the new color.
   */
  public void setZeroColor( Color aZeroColor ) {
    if ( ( zeroColor != null && !zeroColor.equals( aZeroColor ) ) || ( zeroColor == null && aZeroColor != null ) ) {
      Color old = zeroColor;
      this.zeroColor = aZeroColor;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "zeroColor", old, zeroColor ) );
    }
  }

  public Color getZeroColor() {
    return zeroColor;
  }

  /**
   * Sets whether labels are painted or not.
   * @param aLabeled true indicates that labels are painted, false that they are not.
   */
  public void setLabeled( boolean aLabeled ) {
    if ( labeled != aLabeled ) {
      labeled = aLabeled;
      if ( labeled ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "labeled", false, true ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "labeled", true, false ) );
      }
    }
  }

  public boolean isLabeled() {
    return labeled;
  }

  public boolean isLabelHaloEnabled() {
    return haloLabels;
  }

  public void setLabelHaloEnabled( boolean aHaloEnabled ) {
    haloLabels = aHaloEnabled;
  }

  public int getLabelHaloThickness() {
    return haloPainter.getHaloThickness();
  }

  public void setLabelHaloThickness( int aHaloThickness ) {
    int old_thickness = haloPainter.getHaloThickness();
    if ( old_thickness != aHaloThickness ) {
      haloPainter.setHaloThickness( aHaloThickness );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "labelHaloThickness", old_thickness, aHaloThickness ) );
    }
  }

  public Color getLabelHaloColor() {
    return haloPainter.getHaloColor();
  }

  public void setLabelHaloColor( Color aHaloColor ) {
    Color old_color = haloPainter.getHaloColor();
    if ( old_color != null && !old_color.equals( aHaloColor ) || old_color == null && aHaloColor != null ) {
      haloPainter.setHaloColor( aHaloColor );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "labelHaloColor", old_color, aHaloColor ) );
    }
  }

  /**
   * Sets the {@link ILcdLonLatFormatter} to format longitude and latitude labels.
   * @param aLonLatFormatter the new formatter.
   */
  public void setLonLatFormatter( ILcdLonLatFormatter aLonLatFormatter ) {
    if ( ( lonLatFormatter != null && !lonLatFormatter.equals( aLonLatFormatter ) ) || ( lonLatFormatter == null && aLonLatFormatter != null ) ) {
      ILcdLonLatFormatter old_lonlat_formatter = lonLatFormatter;
      lonLatFormatter = aLonLatFormatter;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "lonLatFormatter", old_lonlat_formatter, lonLatFormatter ) );
    }
  }

  /**
   * Sets whether slanted labels are used or not.
   * @param aSlantedLabels true indicates slanted labels, false non-slanted labels.
   */
  public void setSlantedLabels( boolean aSlantedLabels ) {
    if ( slantedLabels != aSlantedLabels ) {
      slantedLabels = aSlantedLabels;
      if ( slantedLabels ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "slantedLabels", false, true ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "slantedLabels", true, false ) );
      }
    }
  }

  public boolean isSlantedLabels() {
    return slantedLabels;
  }

  /**
   * Sets the color for labels.
   * @param aLabelColor the new color.
   */
  public void setLabelColor( Color aLabelColor ) {
    Color old = labelPainter.getForeground();
    if ( ( old != null && !old.equals( aLabelColor ) ) || ( old == null && aLabelColor != null ) ) {
      labelPainter.setForeground( aLabelColor );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "labelColor", old, aLabelColor ) );
    }
  }

  public Color getLabelColor() {
    return labelPainter.getForeground();
  }

  /**
   * Sets the font used for the labels.
   * @param aLabelFont the new font.
   */
  public void setLabelFont( Font aLabelFont ) {
    Font old = labelPainter.getFont();
    if ( ( old != null && !old.equals( aLabelFont ) ) || ( old == null && aLabelFont != null ) ) {
      labelPainter.setFont( aLabelFont );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "labelFont", old, aLabelFont ) );
    }
  }

  public Font getLabelFont() {
    return labelPainter.getFont();
  }

  public void setObject( Object aObject ) {
    grid = (TLcdLonLatGrid) aObject;
  }

  public Object getObject() {
    return grid;
  }

  public void paint( Graphics aGraphics,
                     int aMode,
                     ILcdGXYContext aGXYContext ) {

    // bit 1 of the mode requests the body
    boolean paint_body = ( aMode & 1 ) != 0;
    if ( !paint_body && !labeled ) {
      return;
    }

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    //Compute view extents in original lon, lat coordinates.
    double lon_delta = grid.getDeltaLon();
    double lat_delta = grid.getDeltaLat();
    double lon_origin = grid.getOriginLon();
    double lat_origin = grid.getOriginLat();

    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds( -180, -90, 0, 360, 180, 0 );
    try {
      //Compute view extents expressed in "logical" lon, lat/model coordinates.
      Rectangle view_clip = aGraphics.getClipBounds();
      if ( view_clip == null ) {
        ILcdGXYView view = aGXYContext.getGXYView();
        view_clip = new Rectangle( 0, 0, view.getWidth(), view.getHeight() );
      }
      ILcd2DEditableBounds xy_clip = new TLcdXYBounds();
      vwt.viewAWTBounds2worldSFCT( view_clip, xy_clip );
      mwt.worldBounds2modelSFCT( xy_clip, bounds );
    }
    catch ( TLcdOutOfBoundsException ignored ) {
      return;
    }

    // Index ranges use floor for the minimum and ceil for the maximum, so every grid line touching
    // the visible model bounds is covered. Example: origin 0, delta 10 and a bound from -13 to 27
    // give indices -2 to 3, that is lines -20 to 30.
    int view_lon_min_index = (int) java.lang.Math.floor( ( bounds.getLocation().getX() - lon_origin ) / lon_delta );
    int view_lon_max_index = (int) java.lang.Math.ceil( ( bounds.getLocation().getX() - lon_origin + bounds.getWidth() ) / lon_delta );
    int view_lat_min_index = (int) java.lang.Math.floor( ( bounds.getLocation().getY() - lat_origin ) / lat_delta );
    int view_lat_max_index = (int) java.lang.Math.ceil( ( bounds.getLocation().getY() - lat_origin + bounds.getHeight() ) / lat_delta );

    //Compute maximum and minimum grid lon, lat values
    int lon_plus_180_index = (int) java.lang.Math.ceil( ( 180.0 - lon_origin ) / lon_delta );
    int lon_minus_180_index = (int) java.lang.Math.floor( ( -180.0 - lon_origin ) / lon_delta );
    int lat_plus_90_index = (int) java.lang.Math.ceil( ( 90.0 - lat_origin ) / lat_delta );
    int lat_minus_90_index = (int) java.lang.Math.floor( ( -90.0 - lat_origin ) / lat_delta );

    //Compute double view_lon_min, lon_max, lat_min, lat_max.
    if ( view_lon_min_index < lon_minus_180_index ) {
      view_lon_min_index -= 2;
    }
    if ( view_lon_max_index > lon_plus_180_index ) {
      view_lon_max_index += 2;
    }
    if ( view_lat_min_index < lat_minus_90_index ) {
      view_lat_min_index -= 2;
    }
    if ( view_lat_max_index > lat_plus_90_index ) {
      view_lat_max_index += 2;
    }
    double view_lat_min = view_lat_min_index * lat_delta + lat_origin;
    double view_lat_max = view_lat_max_index * lat_delta + lat_origin;
    double view_lon_min = view_lon_min_index * lon_delta + lon_origin;
    double view_lon_max = view_lon_max_index * lon_delta + lon_origin;

    //The painting code
    ILcdLonLatFormatter lonlat_formatter = lonLatFormatter;
    if ( lonlat_formatter == null ) {
      double min_delta = Math.min( grid.getDeltaLat(), grid.getDeltaLon() );
      lonlat_formatter = new TLcdLonLatFormatter(
          min_delta >= 0.1 ? "xx.x°,xxx.x°" :
          min_delta >= 0.01 ? "xx.xx°,xxx.xx°" :
          "xx.xxx°,xxx.xxx°" );
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "painting grid for lon = [" + view_lon_min + ", " + view_lon_max + "], lat = [" + view_lat_min + ", " + view_lat_max + "]" );
    }

    paintMeridians( aGXYContext, aGraphics, paint_body, lon_delta, lat_delta, lon_origin, lat_origin, view_lon_min_index, view_lon_max_index, view_lat_min_index, view_lat_max_index, lat_plus_90_index, lat_minus_90_index, view_lon_min, view_lon_max, lonlat_formatter );

    paintParallels( aGXYContext, aGraphics, paint_body, lon_delta, lat_delta, lon_origin, lat_origin, view_lon_min_index, view_lon_max_index, lon_plus_180_index, lon_minus_180_index, view_lat_min, view_lat_max, lonlat_formatter );
  }

  private void paintMeridians( ILcdGXYContext aContext,
                               Graphics aGraphics,
                               boolean aPaintBody,
                               double aLonDelta,
                               double aLatDelta,
                               double aLonOrigin,
                               double aLatOrigin,
                               int aViewLonMinIndex,
                               int aViewLonMaxIndex,
                               int aViewLatMinIndex,
                               int aViewLatMaxIndex,
                               int aLatPlus90Index,
                               int aLatMinus90Index,
                               double aViewLonMin,
                               double aViewLonMax,
                               ILcdLonLatFormatter aFormatter ) {

    //Iterate over latitude values.
    for ( int lat_index = aViewLatMinIndex; lat_index <= aViewLatMaxIndex; ++lat_index ) {
      double lat;
      if ( lat_index > aLatPlus90Index ) {
        // An index past the +90 index is shifted down by the index span between -90 and +90. This
        // folds it back into the grid range instead of producing an out-of-range latitude.
        // clampLat then limits any remaining excess to ±90.
        lat = ( lat_index - ( aLatPlus90Index - aLatMinus90Index ) ) * aLatDelta + aLatOrigin;
      }
      else if ( lat_index < aLatMinus90Index ) {
        lat = ( lat_index + ( aLatPlus90Index - aLatMinus90Index ) ) * aLatDelta + aLatOrigin;
      }
      else {
        lat = lat_index * aLatDelta + aLatOrigin;
      }

      lat = clampLat( lat );

      //Ask the projection which longitude ranges are visible at the given latitude
      ILcdXYWorldReference xy_world_ref = aContext.getGXYView().getXYWorldReference();
      ILcdProjection projection = ( (ILcdGridReference) xy_world_ref ).getProjection();

      // The projection can return several visible longitude intervals for one latitude. Each
      // interval is painted as its own parallel segment.
      double[][] parallel_segments = projection.boundaryLons( lat );

      for ( double[] parallel_segment : parallel_segments ) {

        //Test whether the view spans less than a full turn of longitude
        boolean lonMaxIndexTooHigh = aViewLonMinIndex + (int) ( 360.0 / aLonDelta ) > aViewLonMaxIndex;

        String label = aFormatter.formatLat( lat );
        paintParallelSegment( aContext, aGraphics, aPaintBody, false, label, aLonDelta, aLonOrigin, lonMaxIndexTooHigh, aViewLonMin, aViewLonMax, lat_index, lat, parallel_segment );
        // Outside body painting with ALL_EDGES, the segment is traversed a second time in the
        // opposite direction. This places a label at the other end as well.
        if ( !aPaintBody && labelPosition == LabelPosition.ALL_EDGES ) {
          //too bad, if we need more than one label, we duplicate code and draw the parallel twice :-(.
          paintParallelSegment( aContext, aGraphics, aPaintBody, true, label, aLonDelta, aLonOrigin, lonMaxIndexTooHigh, aViewLonMin, aViewLonMax, lat_index, lat, parallel_segment );
        }
      }
    }
  }

  private void paintParallelSegment( ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintBody, boolean reversePaintOrder, String aLabel, double aLonDelta, double aLonOrigin, boolean aLonMaxIndexTooHigh, double aViewLonMin, double aViewLonMax, int aLatIndex, double aLat, double[] aLonInterval ) {
    ILcdGXYPen pen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();

    double lon_from = aLonInterval[0];
    double lon_to = aLonInterval[1];

    TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint();
    Point point1 = new Point();
    Point point2 = new Point();

    // An interval whose start exceeds its end crosses the antimeridian. It is unwrapped, for
    // example [170, -170] becomes [170, 190].
    if ( lon_from > lon_to ) {
      lon_to += 360.0;
    }

    //Place this region in the best way on the view.
    double distance = abs( lon_from - aViewLonMin ) + abs( lon_to - aViewLonMax );
    // The interval is shifted by ±360 to the position whose two endpoints lie closest to the
    // view's longitude bounds. For a view of [160, 200] and an interval of [-200, -160], the
    // interval becomes [160, 200].
    if ( distance > abs( lon_from - 360.0 - aViewLonMin ) + abs( lon_to - 360.0 - aViewLonMax ) ) {
      lon_from -= 360.0;
      lon_to -= 360.0;
    }
    else if ( distance > abs( lon_from + 360.0 - aViewLonMin ) + abs( lon_to + 360.0 - aViewLonMax ) ) {
      lon_from += 360.0;
      lon_to += 360.0;
    }

    //Test if this region, having been translated where it gives the largest overlap, is indeed within view.
    if ( lon_from >= aViewLonMax || lon_to <= aViewLonMin ) {
      //outside, skip
    }
    else {

      //in view, so we paint it. When the view spans less than a full turn and the region
      //fits within one turn around the view, clamp start and end to the view.
      aGraphics.setColor( ( aLatIndex == 0 ? zeroColor : color ) );

      if ( aLonMaxIndexTooHigh && ( aViewLonMin + 360.0 >= lon_to ) && ( aViewLonMax - 360.0 <= lon_from ) ) {
        if ( lon_from < aViewLonMin ) {
          lon_from = aViewLonMin;
        }
        if ( lon_to > aViewLonMax ) {
          lon_to = aViewLonMax;
        }
      }

      try {

        //this determines whether we still need to draw a label or not
        boolean needs_label = labeled;

        // These are the grid lines strictly inside or on the segment. The ceil/floor pair skips
        // the partial steps at the ends. The final partial step to lon_to is added after the loop.
        int lon_piece_min_index = (int) Math.ceil( ( lon_from - aLonOrigin ) / aLonDelta );
        int lon_piece_max_index = (int) Math.floor( ( lon_to - aLonOrigin ) / aLonDelta );

        lonLatPoint.move2D( reversePaintOrder ? lon_to : lon_from, aLat );
        pen.moveTo( lonLatPoint, mwt, vwt );

        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "TLcdLonLatGridPainter.paint painting lat = " + aLat + " parallel at lon = [" + ( lon_piece_min_index * aLonDelta + aLonOrigin ) + ", " + ( lon_piece_max_index * aLonDelta + aLonOrigin ) + "]" );
        }

        //Iterate over the lon values.

        for (
            int lon_index = reversePaintOrder ? lon_piece_max_index : lon_piece_min_index;
            reversePaintOrder ? lon_index >= lon_piece_min_index : lon_index <= lon_piece_max_index;
            lon_index += reversePaintOrder ? -1 : 1
            ) {
          if ( needs_label ) {
            point1.setLocation( pen.getXAsDouble(), pen.getYAsDouble() );
          }

          double lon = lon_index * aLonDelta + aLonOrigin;
          // The step is normalized so that the accumulated line always moves the short way around.
          // This prevents a jump of nearly 360 degrees when the previous point lies across the
          // antimeridian.
          double delta_x = TLcdLonLatCoord.normalizeLon( lon - lonLatPoint.getX() );
          lonLatPoint.move2D( lon, aLat );

          if ( aPaintBody ) {
            pen.accumulateHorizontalLineTo( delta_x, mwt, vwt );
          }
          else {
            pen.moveTo( lonLatPoint, mwt, vwt );
          }

          if ( needs_label ) {
            point2.setLocation( pen.getXAsDouble(), pen.getYAsDouble() );

            labelPainter.setLabel( aLabel );
            // Only the first two steps from the starting end count as being at the grid edge.
            // placeLabel then shifts the label outward from the segment start.
            boolean labelAtEdge = reversePaintOrder ? lon_index >= lon_piece_max_index - 1 : lon_index <= lon_piece_min_index + 1;
            // The label is attempted on successive steps until one of them yields a placement
            // inside the view. After that, needs_label stays false.
            needs_label = !placeLabel( aGraphics, point1, point2, labelAtEdge, aContext );

            if ( aPaintBody || needs_label ) {
              aGraphics.setColor( ( aLatIndex == 0 ? zeroColor : color ) );
            }
            else {
              // In label-only mode, the loop stops once the label has been placed, because nothing
              // else would be drawn.
              break;
            }
          }
        }

        if ( aPaintBody ) {
          // This closes the polyline from the last grid line to the actual end of the segment.
          // Without it, the line would stop short at the last multiple of delta.
          double delta_x = TLcdLonLatCoord.normalizeLon( lon_to - lonLatPoint.getX() );
          pen.accumulateHorizontalLineTo( delta_x, mwt, vwt );
          pen.drawAccumulatedPolyline( aGraphics, true );
        }
      } //end try
      catch ( TLcdOutOfBoundsException e ) {
      }
    }
  }

  private void paintParallels( ILcdGXYContext aGXYContext, Graphics aGraphics, boolean aPaintBody, double aLonDelta, double aLatDelta, double aLonOrigin, double aLatOrigin, int aViewLonMinIndex, int aViewLonMaxIndex, int aLonPlus180Index, int aLonMinus180Index, double aViewLatMin, double aViewLatMax, ILcdLonLatFormatter aFormatter ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdXYWorldReference worldReference = aGXYContext.getGXYView().getXYWorldReference();
    ILcdProjection projection = ( (ILcdGridReference) worldReference ).getProjection();
    TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint();
    TLcdXYPoint xyPoint1 = new TLcdXYPoint();
    TLcdXYPoint xyPoint2 = new TLcdXYPoint();

    boolean[] reversePaintOrders = null;

    // The paint direction is computed only when labels are painted and at least two meridian steps
    // are in view. Otherwise reversePaintOrders stays null and every meridian is painted in the
    // forward direction.
    if ( labeled && ( aViewLonMaxIndex > aViewLonMinIndex + 1 ) ) {

      //try to find out which meridians to paint from greater lat to lower lat
      try {
        // Two neighbouring meridians one delta apart are projected at the bottom of the view and
        // at the top. Painting is reversed when they lie farther apart at the top. The labels then
        // start at the end where the meridians spread, where there is more room.
        double meridian1 = projection.getOrigin().getX();
        double meridian2 = projection.getOrigin().getX() + aLonDelta;
        double[][] meridian_segments_0 = projection.boundaryLats( meridian1 );
        double[][] meridian_segments_1 = projection.boundaryLats( meridian2 );
        // Only segment indices present for both sample meridians get a direction. Later segments
        // fall back to the forward direction in paintParallels.
        reversePaintOrders = new boolean[Math.min( meridian_segments_0.length, meridian_segments_1.length )];

        for ( int meridian_segment = 0; meridian_segment < reversePaintOrders.length; meridian_segment++ ) {
          double lat_from0 = meridian_segments_0[meridian_segment][0];
          double lat_from1 = meridian_segments_1[meridian_segment][0];
          double lat_to0 = meridian_segments_0[meridian_segment][1];
          double lat_to1 = meridian_segments_1[meridian_segment][1];
          if ( lat_from0 < aViewLatMin ) {
            lat_from0 = aViewLatMin;
          }
          if ( lat_from1 < aViewLatMin ) {
            lat_from1 = aViewLatMin;
          }
          if ( lat_to0 > aViewLatMax ) {
            lat_to0 = aViewLatMax;
          }
          if ( lat_to1 > aViewLatMax ) {
            lat_to1 = aViewLatMax;
          }

          lonLatPoint.move2D( meridian1, lat_from0 );
          pen.moveTo( lonLatPoint, mwt, vwt );
          xyPoint1.move2D( pen.getXAsDouble(), pen.getYAsDouble() );
          lonLatPoint.move2D( meridian2, lat_from1 );
          pen.moveTo( lonLatPoint, mwt, vwt );
          xyPoint2.move2D( pen.getXAsDouble(), pen.getYAsDouble() );
          double dist_regular = TLcdCartesian.squaredDistance2D( xyPoint1, xyPoint2 );

          lonLatPoint.move2D( meridian1, lat_to0 );
          pen.moveTo( lonLatPoint, mwt, vwt );
          xyPoint1.move2D( pen.getXAsDouble(), pen.getYAsDouble() );
          lonLatPoint.move2D( meridian2, lat_to1 );
          pen.moveTo( lonLatPoint, mwt, vwt );
          xyPoint2.move2D( pen.getXAsDouble(), pen.getYAsDouble() );
          double dist_reversed = TLcdCartesian.squaredDistance2D( xyPoint1, xyPoint2 );

          reversePaintOrders[meridian_segment] = dist_reversed > dist_regular;
        }
      }
      catch ( TLcdOutOfBoundsException e ) {
      }
    }

    //Iterate over the lon values.
    for ( int lon_index = aViewLonMinIndex; lon_index <= aViewLonMaxIndex; ++lon_index ) {

      double lon;
      if ( lon_index > aLonPlus180Index ) {
        // This is the same index folding as for latitudes in paintMeridians, applied here to the
        // wrapped longitude indices at ±180.
        lon = ( lon_index - ( aLonPlus180Index - aLonMinus180Index ) ) * aLonDelta + aLonOrigin;
      }
      else if ( lon_index < aLonMinus180Index ) {
        lon = ( lon_index + ( aLonPlus180Index - aLonMinus180Index ) ) * aLonDelta + aLonOrigin;
      }
      else {
        lon = lon_index * aLonDelta + aLonOrigin;
      }

      lon = clampLon( lon );

      double[][] lat_intervals = projection.boundaryLats( lon );

      for ( int meridian_segment = 0; meridian_segment < lat_intervals.length; ++meridian_segment ) {
        String label = aFormatter.formatLon( lon );
        double[] lat_interval = lat_intervals[meridian_segment];
        //draw once if we have not placed any labels
        if ( aPaintBody || labelPosition == LabelPosition.AUTO ) {
          //since we only do one path, reverse if needed
          boolean reversePaintOrder = reversePaintOrders != null && reversePaintOrders.length > meridian_segment && reversePaintOrders[meridian_segment];
          paintMeridianSegment( aGXYContext, aGraphics, aPaintBody, reversePaintOrder, aLatDelta, aLatOrigin, aViewLatMin, aViewLatMax, label, lon_index, lon, lat_interval );
        }
        else {
          paintMeridianSegment( aGXYContext, aGraphics, aPaintBody, false, aLatDelta, aLatOrigin, aViewLatMin, aViewLatMax, label, lon_index, lon, lat_interval );
          paintMeridianSegment( aGXYContext, aGraphics, aPaintBody, true, aLatDelta, aLatOrigin, aViewLatMin, aViewLatMax, label, lon_index, lon, lat_interval );
        }
      }
    }
  }

  private void paintMeridianSegment( ILcdGXYContext aContext, Graphics aGraphics, boolean aPaintBody, boolean aReversePaintOrder, double aLatDelta, double aLatOrigin, double aViewLatMin, double aViewLatMax, String aLabel, int aLonIndex, double aLon, double[] aLatInterval ) {
    ILcdGXYPen pen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();

    double lat_from = aLatInterval[0];
    double lat_to = aLatInterval[1];

    TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint();
    Point point1 = new Point();
    Point point2 = new Point();
    Point minus180Location = null;

    // Intervals are not wrapped here, because latitude does not cycle. Segments entirely outside
    // the view's latitude range are skipped.
    if ( lat_from >= aViewLatMax || lat_to <= aViewLatMin ) {
      //outside, skip
    }
    else {

      aGraphics.setColor( ( aLonIndex == 0 ? zeroColor : color ) );

      if ( lat_from < aViewLatMin ) {
        lat_from = aViewLatMin;
      }
      if ( lat_to > aViewLatMax ) {
        lat_to = aViewLatMax;
      }

      try {

        //determines whether we still need to draw a label or not
        boolean needs_label = labeled;

        //determine the range of label dots we plot
        int lat_piece_min_index = (int) Math.ceil( ( lat_from - aLatOrigin ) / aLatDelta );
        int lat_piece_max_index = (int) Math.floor( ( lat_to - aLatOrigin ) / aLatDelta );

        lonLatPoint.move2D( aLon, aReversePaintOrder ? lat_to : lat_from );
        pen.moveTo( lonLatPoint, mwt, vwt );

        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "TLcdLonLatGridPainter.paint painting lon = " + aLon + " meridian at lat = [" + ( lat_piece_min_index * aLatDelta + aLatOrigin ) + ", " + ( lat_piece_max_index * aLatDelta + aLatOrigin ) + "]" );
        }

        //Iterate over the latitude values.
        for (
            int lat_index = aReversePaintOrder ? lat_piece_max_index : lat_piece_min_index;
            aReversePaintOrder ? lat_index >= lat_piece_min_index : lat_index <= lat_piece_max_index;
            lat_index += aReversePaintOrder ? -1 : 1
            ) {

          if ( needs_label ) {
            point1.setLocation( pen.getXAsDouble(), pen.getYAsDouble() );
          }

          // The vertical step is taken relative to the pen's last latitude, so the accumulated
          // polyline stays continuous.
          double delta_y = lat_index * aLatDelta + aLatOrigin - lonLatPoint.getY();
          lonLatPoint.move2D( aLon, lat_index * aLatDelta + aLatOrigin );

          if ( aPaintBody ) {
            pen.accumulateVerticalLineTo( delta_y, mwt, vwt );
          }
          else {
            pen.moveTo( lonLatPoint, mwt, vwt );
          }

          if ( needs_label ) {
            // The +180 and -180 meridians can coincide on screen. When +180 would start its label
            // at the same point where the -180 label was placed, the label is suppressed to avoid
            // drawing a duplicate. This only works when -180 is painted earlier within this call.
            if ( aLon == 180 ) {
              if ( minus180Location != null ) {
                if ( minus180Location.equals( point1 ) ) {
                  needs_label = false;
                }
              }
            }
          }

          if ( needs_label ) {
            point2.setLocation( pen.getXAsDouble(), pen.getYAsDouble() );

            labelPainter.setLabel( aLabel );
            boolean labelAtEdge = aReversePaintOrder ? lat_index >= lat_piece_max_index - 1 : lat_index <= lat_piece_min_index + 1;
            needs_label = !placeLabel( aGraphics, point1, point2, labelAtEdge, aContext );

            if ( !needs_label ) {
              if ( aLon == -180 ) {
                minus180Location = new Point( point1 );
              }
            }

            if ( aPaintBody || needs_label ) {
              aGraphics.setColor( ( aLonIndex == 0 ? zeroColor : color ) );
            }
            else {
              break;
            }
          }
        }

        if ( aPaintBody ) {
          // This finishes the line at the far end of the clamped interval, which is lat_from when
          // the segment was painted in reverse.
          double delta_y = ( aReversePaintOrder ? lat_from : lat_to ) - lonLatPoint.getY();
          pen.accumulateVerticalLineTo( delta_y, mwt, vwt );
          pen.drawAccumulatedPolyline( aGraphics, true );
        }
      }
      catch ( TLcdOutOfBoundsException e ) {
        //we ignore this case.
      }
    }
  }

  /**
   * Cuts off a longitude.
   * @param aLon the longitude to cut off.
   * @return the cut off longitude.
   */
  private double clampLon( double aLon ) {
    return aLon < -180.0 ?
           -180.0 :
           ( aLon > 180.0 ?
             180.0 :
             aLon );
  }

  /**
   * Cuts off a latitude.
   * @param aLat the latitude to cut off.
   * @return the cut off latitude.
   */
  private double clampLat( double aLat ) {
    return aLat < -90.0 ?
           -90.0 :
           ( aLat > 90.0 ?
             90.0 :
             aLat );
  }

  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    return false;
  }

  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) {
    aBoundsSFCT.move2D( 0, 0 );
    aBoundsSFCT.setWidth( aGXYContext.getGXYView().getWidth() );
    aBoundsSFCT.setHeight( aGXYContext.getGXYView().getHeight() );
  }

  /**
   * Places a label along a segment and paints it if a place inside the view is found.
   *
   * @param aGraphics      the graphics in which to put the label.
   * @param aPoint1        where the label runs from.
   * @param aPoint2        where the label runs to.
   * @param aLabelAtGridEdge whether the label is placed on an edge of the grid or not. Used to calculated correct placement of vertical and horizontal grid labels which are at grid edges in labelPosition != AUTO.
   * @param aContext       Everything there is to know.
   * @return true if the label was painted, false otherwise.
   */
  private boolean placeLabel( Graphics aGraphics, Point aPoint1, Point aPoint2, boolean aLabelAtGridEdge, ILcdGXYContext aContext ) {
    int width = aContext.getGXYView().getWidth();
    int height = aContext.getGXYView().getHeight();

    Dimension dim = new Dimension();
    int labelHeightAboveLocation;
    try {
      labelPainter.dimensionSFCT( aGraphics, grid, 0, 0, 0, aContext, dim );
      // The vertical offset is negative for top alignment, so negating it gives the number of
      // pixels the label rises above its anchor.
      labelHeightAboveLocation = -getLabelVerticalOffset( aGraphics );
    }
    catch ( TLcdNoBoundsException e ) {
      return false;
    }
    int labelWidth = (int) dim.getWidth();

    //Transfer Point to int
    int x1 = aPoint1.x;
    int y1 = aPoint1.y;
    int x2 = aPoint2.x;
    int y2 = aPoint2.y;

    int dx, dy, borderX, borderY, borderYTop, borderYBottom, maxx, minx, maxy, miny, x, y;

    dx = x2 - x1;
    dy = y2 - y1;

    //two points should not be identical
    if ( dx == 0 && dy == 0 ) {
      return false;
    }

    // test whether sign check of starting point is sufficient to know if we're in or out of the view
    if ( dx > 0 ? x2 < 0 : x2 >= width ) {
      return false; // invisible
    }
    if ( dy > 0 ? y2 < 0 : y2 >= height ) {
      return false; // also invisible
    }

    double dl = Math.sqrt( dx * dx + dy * dy );

    //Calculate:
    // (x1, y1) and (x2, y2) become barely on view end points
    // (x, y) becomes the location for the label

    //at a grid edge label is drawn perpendicular to segment so shift out of view to compensate
    if ( aLabelAtGridEdge && dl > 0 ) {
      int shift = labelOffset;
      if ( slantedLabels ) {
        shift += labelWidth / 2;
      }

      int xd = (int) Math.round( shift * dx / dl );
      x1 -= xd;

      int yd = (int) Math.round( shift * dy / dl );
      y1 -= yd;
    }
    x = x1;
    y = y1;

    //Calculate minimum distance from (x1, y1) where label still inside view.
    borderX = ( slantedLabels ) ? (int) ( labelOffset + labelWidth / 2 * abs( dx ) / dl ) : labelOffset + labelWidth / 2;
    borderY = (int) ( labelOffset + labelWidth / 2 * abs( dy ) / dl );//only valid when slantedLabels
    borderYTop = labelOffset + labelGap + labelHeightAboveLocation;//only valid when !slantedLabels
    borderYBottom = labelOffset - labelGap + ( dim.height - labelHeightAboveLocation ); //only valid when !slantedLabels
    //compute where the label at minimum must be placed

    // first adjust for the view's x borders
    minx = borderX;
    maxx = width - borderX;
    // The anchor is slid along the segment's own line to the x margin. Using integer division
    // keeps it on the segment, so that the label follows the line.
    if ( dx != 0 ) {
      if ( x < minx ) {
        // if borderX points extend to left, adjust (x1, y1) to where slanted segment borderX long crosses x = minx
        x = minx;
        y = y2 + ( minx - x2 ) * dy / dx;
      }
      else if ( x > maxx ) {
        // same thing on other side
        x = maxx;
        y = y2 + ( maxx - x2 ) * dy / dx;
      }
    }

    // then adjust for the view's y borders
    miny = ( slantedLabels ) ? borderY : borderYTop;
    maxy = ( slantedLabels ) ? height - borderY : height - borderYBottom;
    if ( dy != 0 ) {
      if ( y < miny ) {
        // if borderY points extend above, adjust (x1, y1) to fix y.
        x = x2 + ( miny - y2 ) * dx / dy;
        y = miny;
      }
      else if ( y > maxy ) {
        // same for lower points borderY below miny
        x = x2 + ( maxy - y2 ) * dx / dy;
        y = maxy;
      }
    }

    //test whether the calculated label point lies on the OUTSIDE segment, in this case, don't place the label
    if ( dx > 0 ? x < x1 || x > x2 : x < x2 || x > x1 ) {
      return false;
    }
    if ( dy > 0 ? y < y1 || y > y2 : y < y2 || y > y1 ) {
      return false;
    }

    //determine what angle (if any) and placement to use 
    double angle = 0.0;
    if ( slantedLabels && dy != 0 ) {
      // The direction is flipped to point rightward, so that atan2 yields an angle within ±90
      // degrees and the text is never drawn upside down.
      if ( dx < 0 ) {
        dx = -dx;
        dy = -dy;
      }
      angle = Math.atan2( dy, dx );
      // The label is centred on the anchor along the segment, and lifted by labelGap perpendicular
      // to it. Example: on a horizontal segment (dy = 0 is excluded here), the result reduces to
      // the else branch.
      x += (int) Math.round( ( -0.5 * labelWidth * dx + labelGap * dy ) / dl );
      y += (int) Math.round( ( -0.5 * labelWidth * dy - labelGap * dx ) / dl );
    }
    else {
      x -= labelWidth / 2;
      y -= labelGap;
    }

    //place the label
    if ( haloLabels && haloPainter.getHaloThickness() != 0 ) {
      haloPainter.setPlacement( x, y, angle );
      haloPainter.setContext( aContext );
      haloPainter.paintWithHalo( labelPainter.getLabel(), aGraphics );
      haloPainter.setContext( null );
    }
    else {
      drawLabel( x, y, angle, aGraphics, aContext );
    }

    return true;
  }

  /**
   * Draws a label with the correct vertical offset because it should appear from its top not its baseline.
   * @param aX where the label starts in the x direction.
   * @param aY where the label starts in the y direction.
   * @param aAngle the rotation (if any).
   * @param aGraphics the graphics in which to put the label.
   * @param aContext Everything there is to know.
   */
  private void drawLabel( int aX, int aY, double aAngle, Graphics aGraphics, ILcdGXYContext aContext ) {
    if ( aGraphics instanceof Graphics2D ) { // if Graphics2D, we have more options to draw the label
      try {
        // The origin is moved to the anchor first, so that the rotation turns the label about its
        // own placement point and not about the view origin.
        aGraphics.translate( aX, aY ); // move to the specified position fast

        // make sure we get back the original transform
        AffineTransform transform = null;
        try {
          int compensation = getLabelVerticalOffset( aGraphics );

          if ( aAngle != 0.0 ) {
            // The transform is saved only when a rotation is applied. The finally block then
            // restores it, even if painting throws.
            transform = ( (Graphics2D) aGraphics ).getTransform();
            ( (Graphics2D) aGraphics ).rotate( aAngle );
          }
          // The vertical compensation is applied after rotating, so it runs perpendicular to the
          // rotated baseline.
          aGraphics.translate( 0, compensation );	// move now to itself for greater precision

          labelPainter.paint( aGraphics, grid, 0, 0, 0, aContext, aX, aY, 0.0 );

          aGraphics.translate( 0, -compensation ); // undo the translate as G2D will undo all when we reset its original transform
        }
        finally {
          if ( aAngle != 0.0 ) {
            ( (Graphics2D) aGraphics ).setTransform( transform );
          }
        }
        aGraphics.translate( -aX, -aY ); // undo the translate as G2D will undo all when we reset its original transform
      }
      catch ( TLcdNoBoundsException e ) {
        // shouldn't occur (we tested beforehand), but nothing to draw anyway in that case
      }
    }
    else { // simply use the font derivation approach that can do rotation
      // Without Graphics2D, rotation is achieved through a rotated derived font. No vertical
      // compensation is applied on this path.
      aGraphics.setFont( labelPainter.getFont().deriveFont( AffineTransform.getRotateInstance( aAngle ) ) );
      aGraphics.setColor( labelPainter.getForeground() );
      aGraphics.drawString( labelPainter.getLabel(), aX, aY );
    }
  }

  private int getLabelVerticalOffset( Graphics aGraphics ) throws TLcdNoBoundsException {
    Dimension dimension = new Dimension();
    labelPainter.dimensionSFCT( aGraphics, grid, 0, 0, 0, null, dimension );
    FontMetrics metrics = aGraphics.getFontMetrics();
    int compensation = 0;
    // capital str position is location + descent (not calculated before descent)
    // alignment 0: top, 1: center, 2: bottom
    if ( labelVerticalAlignment == 0 ) {
      compensation = -( metrics.getAscent() + metrics.getLeading() ) - labelPainter.getPadding();
    }
    if ( labelVerticalAlignment == 1 ) {
      compensation = -dimension.height / 2;
    }
    if ( labelVerticalAlignment == 2 ) {
      compensation = -metrics.getLeading() - labelPainter.getPadding();
    }
    return compensation;
  }

  /**
   * Creates a clone of this painter.
   * @return a clone of this painter.
   */
  public Object clone() {
    TLcdLonLatGridPainter clone = (TLcdLonLatGridPainter) super.clone();

    // A formatter that is not ILcdCloneable is shared between the original and the clone.
    if ( lonLatFormatter instanceof ILcdCloneable ) {
      clone.lonLatFormatter = (ILcdLonLatFormatter) ( (ILcdCloneable) lonLatFormatter ).clone();
    }

    //clone the halo painter too
    clone.haloPainter = clone.new LabelHaloPainter( haloPainter );

    //and give the clone its own label painter with this painter's label settings
    clone.labelPainter = new LabelStamp();
    clone.labelPainter.setForeground( labelPainter.getForeground() );
    clone.labelPainter.setFont( labelPainter.getFont() );

    return clone;
  }

  /**
   * Inner class used to draw the labels with halo.
   */
  private class LabelHaloPainter extends ALinHaloUtil {
    private int labelX;
    private int labelY;
    private double fAngle;
    private ILcdGXYContext context;

    public LabelHaloPainter() {
    }

    public LabelHaloPainter( ALinHaloUtil aHaloUtil ) {
      super( aHaloUtil );
    }

    public void setPlacement( int aX, int aY, double aAngle ) {
      labelX = aX;
      labelY = aY;
      fAngle = aAngle;
    }

    public void setContext( ILcdGXYContext aContext ) {
      context = aContext;
    }

    public double boundsSFCT( Object aObject, Graphics aGraphics, Rectangle aRectangle ) throws TLcdNoBoundsException {
      Dimension dim = new Dimension();
      labelPainter.dimensionSFCT( aGraphics, aObject, 0, 0, 0, null, dim );
      int upper = getLabelVerticalOffset( aGraphics );
      // The anchor is rotated by the vertical offset, perpendicular to the label direction. This
      // matches the translation drawLabel applies after rotating.
      aRectangle.setLocation( labelX - (int) ( upper * sin( fAngle ) ), labelY + (int) ( upper * cos( fAngle ) ) );
      aRectangle.setSize( dim );
      return fAngle;
    }

    public boolean paint( Object aObject, Graphics aGraphics ) {
      drawLabel( labelX, labelY, fAngle, aGraphics, context );
      return true;
    }
  }
}

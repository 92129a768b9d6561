/*
 * Draws a georeferencing grid of parallels and meridians over a map view, with two-character grid
 * labels and optional corner labels. The grid spacing comes from the CachedGrid handed in through
 * setObject; a layer can also call getGXYLabelPainter, which reuses this same instance as the
 * label painter. paint rebuilds three screen paths on every call (ordinary lines, the index-0
 * parallel and the index-0 meridian) and strokes them in two colors. paintLabel works on its own,
 * placing labels where the label parallels meet the label meridians. The view's world reference
 * must be a grid reference with a projection, because every path and label routine casts it to
 * one.
 */
package com.luciad.view.map;

import com.luciad.internal.view.gxy.ALinGridCornerLabel;
import com.luciad.internal.view.gxy.TLinGridLabel;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * This class draws a georeferencing grid.
 */

class GeorefGridPainter extends ALcdGXYPainter implements ILcdGXYLabelPainter, ILcdGXYLabelPainterProvider {

  /**
   * Shared scratch point. Each projection step in paintLabel and in both path builders moves it,
   * so painting with one instance from two threads would corrupt the positions.
   */
  private transient TLcdLonLatHeightPoint workPoint = new TLcdLonLatHeightPoint();
  // General paths and cache variables are transient.
  private transient TLcdAWTPath gridPath = new TLcdAWTPath();
  private transient TLcdAWTPath equatorPath = new TLcdAWTPath();
  private transient TLcdAWTPath greenwichPath = new TLcdAWTPath();
  /**
   * Pixel shift of slanted labels from their anchor point: right by labelOffsetX and up by
   * labelOffsetY, as applied in drawSlantedLabel.
   */
  private int labelOffsetX = 1;
  private int labelOffsetY = 1;
  /**
   * Chooses how paintGrid works. When true it converts cached world-coordinate paths to screen
   * paths. When false it rebuilds the screen paths from the projection on every paint.
   */
  private boolean fPaintCache = false;
  private Color color = Color.gray;
  private Color zeroColor = Color.red;

  /**
   * Indicates whether the labels are drawn slanted along the grid lines or horizontally.
   */
  private boolean slantedLabels = false;

  /**
   * Stores the current georef grid.
   */
  private TLcdMapGeorefGridLayer.CachedGrid georefGrid;

  /**
   * Labelpainter for the grid labels.
   */
  private TLinGridLabel gridLabel = new TLinGridLabel();

  /**
   * Labelpainter for the labels in the corners of the grid.
   */
  private CornerLabel cornerLabel = new CornerLabel();

  /**
   * Indicates whether the corner-labels are drawn.
   */
  private boolean superBlockLabelEnabled = true;

  /**
   * Grid labels start gray and corner labels start red, matching the default line color and
   * zero-line color.
   */
  public GeorefGridPainter() {
    gridLabel.setForeground( Color.gray );
    cornerLabel.setForeground( Color.red );
  }

  /**
   * Sets a new grid for this Painter.
   */
  public void setObject( Object aObject ) {
    // Any object other than a CachedGrid (or null) fails here with a ClassCastException. Later
    // paints read their grid spacing and label spacing from this object.
    georefGrid = (TLcdMapGeorefGridLayer.CachedGrid) aObject;
  }

  /**
   * Returns the current grid.
   */
  public Object getObject() {
    return georefGrid;
  }

  /**
   * Returns the color for drawing the grid lines.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color for drawing the grid lines.
   * @param aColor the line color
   */
  public void setColor( Color aColor ) {
    // The event fires only when the new Color is a different reference from the old one. Two equal
    // but distinct Color instances still produce an event.
    Color old = color;
    color = aColor;
    if ( old != color ) {
      firePropertyChangeEvent( new PropertyChangeEvent( this, "color", old, color ) );
    }
  }

  /**
   * Returns the color for drawing the grid lines on latitude 0 or longitude 0.
   */
  public Color getZeroColor() {
    return zeroColor;
  }

  /**
   * Sets the color for drawing the grid lines on latitude 0 or longitude 0.
   * @param aColor the zero line color.
   */
  public void setZeroColor( Color aColor ) {
    // Uses the same reference check as setColor, so repaint listeners only hear about an actual
    // object change.
    Color old = zeroColor;
    zeroColor = aColor;
    if ( old != zeroColor ) {
      firePropertyChangeEvent( new PropertyChangeEvent( this, "zeroColor", old, zeroColor ) );
    }
  }

  /**
   * Indicates whether the labels are drawn slanted or horizontally.
   */
  public boolean isSlantedLabels() {
    return slantedLabels;
  }

  /**
   * Sets whether the labels are drawn slanted or horizontally.
   */
  public void setSlantedLabels( boolean aBoolean ) {
    boolean old = slantedLabels;
    slantedLabels = aBoolean;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "slantedLabels", old, slantedLabels ) );
  }

  /**
   * Returns the color for drawing the grid labels.
   */
  public Color getLabelColor() {
    return gridLabel.getForeground();
  }

  /**
   * Sets the color for drawing the grid labels.
   * @param aColor the labels' color
   * @see #getLabelColor
   */
  public void setLabelColor( Color aColor ) {
    // The old value is read from the label painter before it changes, so the event carries the
    // true previous color.
    Color old = gridLabel.getForeground();
    gridLabel.setForeground( aColor );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "labelColor", old, aColor ) );
  }

  /**
   * Returns the font for drawing grid labels.
   * @see #setLabelFont
   */
  public Font getLabelFont() {
    return gridLabel.getFont();
  }

  /**
   * Sets the font for drawing grid labels.
   * @see #getLabelFont
   */
  public void setLabelFont( Font aFont ) {
    Font old = gridLabel.getFont();
    gridLabel.setFont( aFont );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "labelFont", old, aFont ) );
  }

  public boolean isLabelHaloEnabled() {
    return gridLabel.isLabelHaloEnabled();
  }

  /**
   * Halo settings apply to both the grid labels and the corner labels. The getters read only the
   * grid label painter.
   */
  public void setLabelHaloEnabled( boolean aHaloEnabled ) {
    gridLabel.setLabelHaloEnabled( aHaloEnabled );
    cornerLabel.setLabelHaloEnabled( aHaloEnabled );
  }

  public int getLabelHaloThickness() {
    return gridLabel.getHaloThickness();
  }

  /**
   * The old thickness comes from the grid label painter alone, so the event assumes both painters
   * held the same value.
   */
  public void setLabelHaloThickness( int aHaloThickness ) {
    int old_thickness = gridLabel.getHaloThickness();
    gridLabel.setHaloThickness( aHaloThickness );
    cornerLabel.setHaloThickness( aHaloThickness );
    firePropertyChangeEvent( "labelHaloThickness", Integer.valueOf( old_thickness ), Integer.valueOf( aHaloThickness ) );
  }

  public Color getLabelHaloColor() {
    return gridLabel.getHaloColor();
  }

  public void setLabelHaloColor( Color aHaloColor ) {
    Color old_color = gridLabel.getHaloColor();
    gridLabel.setHaloColor( aHaloColor );
    cornerLabel.setHaloColor( aHaloColor );
    firePropertyChangeEvent( "labelHaloColor", old_color, aHaloColor );
  }

  /**
   * Only one label position exists, so the index is ignored and always reported as 0.
   */
  public void setLocationIndex( int aLocationIndex ) {
  }

  public int getLocationIndex() {
    return 0;
  }

  public int getPossibleLocationCount( Graphics aGraphics ) {
    return 1;
  }

  /**
   * Returns this painter after pointing it at the given grid, so label painting and line painting
   * share the same state and the same grid.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    setObject( aObject );
    return this;
  }

  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The grid is never touched.
    return false;
  }

  /**
   * The grid claims the whole view rectangle, from (0,0) to the view's width and height, whatever
   * the current grid spacing.
   */
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) {
    aBoundsSFCT.move2D( 0, 0 );
    aBoundsSFCT.setWidth( aGXYContext.getGXYView().getWidth() );
    aBoundsSFCT.setHeight( aGXYContext.getGXYView().getHeight() );
  }

  /**
   * Paints the grid lines on the given <code>Graphics</code> object.
   */
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // mode flag 1: paint the grid lines
    if ( ( aMode & 1 ) != 0 ) {
      // Rebuilds all three paths before drawing, so a pan, zoom or projection change shows up on
      // the next paint without any explicit invalidation.
      paintGrid( aGXYContext, gridPath, equatorPath, greenwichPath );//update paths
      aGraphics.setColor( getColor() );
      gridPath.drawPolyline( aGraphics );
      // The index-0 parallel and the index-0 meridian both use the zero color and are drawn after
      // the ordinary lines, so they lie on top where lines cross.
      aGraphics.setColor( getZeroColor() );
      equatorPath.drawPolyline( aGraphics );
      greenwichPath.drawPolyline( aGraphics );
    }
  }

  /**
   * Paints the labels.
   */
  public void paintLabel( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // mode flag 0x10: paint the labels
    if ( ( aMode & 0x10 ) == 0 ) {
      return;
    }

    // The model-to-world and view-to-world transformations are used together in gxy_pen.moveTo to
    // turn each label's lon/lat into view pixels.
    ILcdModelXYWorldTransformation model_world_transfo = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view_world_transfo = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();

    ILcdGXYView gxy_view = aGXYContext.getGXYView();
    ILcdXYWorldReference xy_world_ref = gxy_view.getXYWorldReference();

    // Grid line spacing, not label spacing. It is used only to express the visible longitude
    // extent as whole grid steps.
    double lon_delta = getGeorefGrid().getDeltaLon();

    // The bounds of the model reference to paint.
    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds( -180, -90, 0, 360, 180, 0 );

    // Turns the view rectangle into world bounds and then into lon/lat bounds. If either step
    // throws, the whole-world default bounds above stay in use, so labels are still attempted over
    // the full globe.
    try {
      int width = gxy_view.getWidth();
      int height = gxy_view.getHeight();
      Rectangle view_clip = new Rectangle( width, height );
      ILcd2DEditableBounds xy_clip = new TLcdXYBounds();

      view_world_transfo.viewAWTBounds2worldSFCT( view_clip, xy_clip );
      model_world_transfo.worldBounds2modelSFCT( xy_clip, bounds );
    } catch ( TLcdOutOfBoundsException ex ) {
      // The bounds of the model reference to paint are allready set.
    }

    // The view area, extended by a margin, in which labels are drawn.
    int view_margin = 20;
    // Anchors up to 20 pixels outside the view still count as visible, so labels whose anchor lies
    // just off screen can still show their visible part.
    int view_min_x = -view_margin, view_min_y = -view_margin;
    int view_max_x = gxy_view.getWidth() + view_margin, view_max_y = gxy_view.getHeight() + view_margin;

    // longitudinal rounded-off values, they can be negative.
    int lon_min = (int) Math.floor( bounds.getLocation().getX() / lon_delta );
    // Example: bounds starting at lon -10.4 with width 25 and lon_delta 1 give lon_min -11 and
    // lon_max 15, so the span in degrees is [-11, 15], rounded outward.
    int lon_max = (int) Math.ceil( ( bounds.getLocation().getX() + bounds.getWidth() ) / lon_delta );

    // Fall back to the font of the graphics when no label font is set.
    if ( getLabelFont() == null ) {
      setLabelFont( aGraphics.getFont() );
    }

    // Fails with a ClassCastException if the view's world reference is not a grid reference.
    ILcdProjection projection = ( (ILcdGridReference) xy_world_ref ).getProjection();
    int lon_label_delta = getGeorefGrid().getLabelDeltaLon2();
    int lat_label_delta = getGeorefGrid().getLabelDeltaLat2();

    double lat_from = bounds.getLocation().getY();
    double lat_to = bounds.getLocation().getY() + bounds.getHeight();

    // The first label latitude is the largest multiple of lat_label_delta at or below lat_from.
    // Example: lat_from -7.5 with delta 5 gives floor(-1.5) = -2, so the loop runs over -10, -5,
    // 0, ... while lat stays at most lat_to.
    int lat_piece_min = (int) Math.floor( lat_from / lat_label_delta );
    for ( int lat = lat_piece_min * lat_label_delta; lat <= lat_to; lat += lat_label_delta ) {
      // Each entry is one [from, to] longitude range that the projection covers along this
      // latitude. A projection may return several ranges or none.
      double[][] lons = projection.boundaryLons( lat );
      for ( int i = 0; i < lons.length; i++ ) {
        double lon_from = lons[i][0];
        double lon_to = lons[i][1];
        // A range with from > to crosses the antimeridian. Example: [170, -170] becomes [170,
        // 190], so the loop below can walk it eastward without a jump.
        if ( lon_from > lon_to ) {
          lon_to += 360;
        }
        // d is the summed distance of the range ends from the visible span ends. The range is
        // shifted by -360 or +360 if that brings it closer. Example: visible span [-200, -160] and
        // range [170, 190] give d = 720. Shifted by -360 the range is [-190, -170] with a distance
        // of 20, so it moves west.
        double d = Math.abs( lon_from - lon_min * lon_delta ) + Math.abs( lon_to - lon_max * lon_delta );
        if ( d > Math.abs( lon_from - 360 - lon_min * lon_delta ) + Math.abs( lon_to - 360 - lon_max * lon_delta ) ) {
          lon_from = lon_from - 360;
          lon_to = lon_to - 360;
        } else if ( d > Math.abs( lon_from + 360 - lon_min * lon_delta ) + Math.abs( lon_to + 360 - lon_max * lon_delta ) ) {
          lon_from = lon_from + 360;
          lon_to = lon_to + 360;
        }
        // Ranges that lie wholly east or west of the visible span get no labels.
        if ( !( lon_from >= lon_max * lon_delta || lon_to <= lon_min * lon_delta ) ) {
          // Clamping happens only when the visible span is less than a full turn and the range
          // fits within one turn of it. Example: lon_delta 1 and span [-10, 15] give 350 > 15, so
          // [-180, 180] is cut to [-10, 15].
          if ( ( lon_min + (int) ( 360 / lon_delta ) ) > lon_max && lon_min * lon_delta + 360 >= lon_to && lon_max * lon_delta - 360 <= lon_from ) {
            if ( lon_from < lon_min * lon_delta ) {
              lon_from = lon_min * lon_delta;
            }
            if ( lon_to > lon_max * lon_delta ) {
              lon_to = lon_max * lon_delta;
            }
          }

          // labels are placed at multiples of the label longitude delta
          int lon_piece_min = (int) Math.ceil( lon_from / lon_label_delta );
          // The start uses ceil and the end uses floor, so only label longitudes inside the run are
          // included. lon_index itself
          // is only a counter: the longitude comes from lon, which is stepped separately.
          int lon_piece_max = (int) Math.floor( lon_to / lon_label_delta );

          int x, y, prev_lon = Integer.MIN_VALUE, prev_x = Integer.MIN_VALUE, prev_y = Integer.MIN_VALUE;
          int lon;
          boolean valid = false;

          // Starts one label step early because the loop adds the step before using it. Example:
          // lon_from -10, lon_to 15 and step 5 give lon_piece_min -2 and lon_piece_max 3, so
          // labels fall at -10, -5, 0, 5, 10 and 15.
          lon = ( lon_piece_min - 1 ) * lon_label_delta;
          for ( int lon_index = lon_piece_min; lon_index <= lon_piece_max; lon_index++ ) {
            lon += lon_label_delta;
            try {
              workPoint.move2D( lon, lat );
              gxy_pen.moveTo( workPoint, model_world_transfo, view_world_transfo );
              x = gxy_pen.getX();
              y = gxy_pen.getY();
              if ( isSlantedLabels() ) {
                // In slanted mode each label belongs to the previous point and is drawn only now,
                // because its angle needs the next point along the parallel. As a result the last
                // point of a range never gets a slanted label.
                if ( valid && isInsideView( prev_x, prev_y, view_min_x, view_min_y, view_max_x, view_max_y ) ) {
                  String label = georefLabel( prev_lon, lat );
                  drawSlantedLabel( aGraphics, prev_x, prev_y, x, y, label );
                }
                // The current point becomes the anchor for the next label. valid is set to false
                // only when a point cannot be projected, so no label is slanted across such a gap.
                valid = true;
                prev_lon = lon;
                prev_x = x;
                prev_y = y;
              } else {
                // Horizontal labels need no neighbor point, so every projectable point inside the
                // widened view gets its own label at angle 0.
                if ( isInsideView( x, y, view_min_x, view_min_y, view_max_x, view_max_y ) ) {
                  String label = georefLabel( lon, lat );
                  gridLabel.drawString( aGraphics, label, x, y, 0 );
                }
              }
            } catch ( TLcdOutOfBoundsException ex1 ) {
              // Ends the chain of slanted anchors. The next projectable point starts a new chain
              // without drawing a label for the point before the gap.
              valid = false;
            }
          }

        }
      }
    }

    // Corner labels are drawn after the grid labels, so they appear on top of any grid label they
    // overlap.
    if ( isSuperBlockLabel() ) {
      cornerLabel.drawCornerLabels( aGraphics, aGXYContext );
    }

  }

  /**
   * Returns empty label bounds.
   */
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    // Reports an empty rectangle and the value 0, so the labels take no space when other labels
    // are placed.
    aRectangleSFCT.setBounds( 0, 0, 0, 0 );
    return 0d;
  }

  /**
   * Returns a clone with its own label painters and work paths.
   *
   * @return a clone of this object
   */
  public Object clone() {
    GeorefGridPainter clone = (GeorefGridPainter) super.clone();
    // super.clone copies fields shallowly. Cloning the two label painters keeps font, color and
    // halo changes on the clone from reaching the original.
    clone.gridLabel = (TLinGridLabel) gridLabel.clone();
    clone.cornerLabel = (CornerLabel) cornerLabel.clone();

    //We need to initialize transient fields.
    clone.resetPaths();
    return clone;
  }

  /**
   * Gives this instance its own scratch point and paths. Without new objects, two painters would
   * overwrite each other's geometry while painting.
   */
  private void resetPaths() {
    workPoint = new TLcdLonLatHeightPoint();
    gridPath = new TLcdAWTPath();
    equatorPath = new TLcdAWTPath();
    greenwichPath = new TLcdAWTPath();
  }

  public String toString() {
    return "GeorefGridPainter";
  }

  /**
   * Builds the full-globe grid, not clipped to the view, in world coordinates. The result depends
   * on the world reference and the grid spacing but not on pan or zoom, which is why
   * getCachedPaths can keep it and reuse it.
   */
  private void buildGeneralPaths( TLcdMapGeorefGridLayer.CachedGrid aGeorefGrid, ILcdGXYContext aGXYContext,
                                  ILcdGeneralPath aGeneralPathSFCT,
                                  ILcdGeneralPath aEquatorPathSFCT,
                                  ILcdGeneralPath aGreenwichPathSFCT ) {
    ILcdGXYView gxy_view = aGXYContext.getGXYView();
    ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model_world_transfo = aGXYContext.getModelXYWorldTransformation();

    ILcdXYWorldReference xy_world_ref = gxy_view.getXYWorldReference();

    // Clears any position left in the pen from earlier drawing, so the first append starts clean.
    gxy_pen.resetPosition();

    aGeneralPathSFCT.reset();
    aEquatorPathSFCT.reset();
    aGreenwichPathSFCT.reset();

    double lon_delta = aGeorefGrid.getDeltaLon();
    double lat_delta = aGeorefGrid.getDeltaLat();

    // rounded-off values, they can be negative.
    int lon_min = (int) Math.floor( -180 / lon_delta );
    int lon_max = (int) Math.ceil( 180 / lon_delta );
    // Example: a spacing of 15 degrees gives longitude indices -12 to 12 and latitude indices -6
    // to 6, so there are 13 parallels and 25 meridians. Index 12 and index -12 both land on the
    // ±180 meridian.
    int lat_min = (int) Math.floor( -90 / lat_delta );
    int lat_max = (int) Math.ceil( 90 / lat_delta );

    // Uses the shared scratch point, so calls to this method must not overlap with other painting
    // on the same instance.
    ILcd2DEditablePoint llp = workPoint;

    ILcdProjection projection = ( (ILcdGridReference) xy_world_ref ).getProjection();

    for ( int lat = lat_min; lat <= lat_max; lat++ ) {
      double lat_at = lat * lat_delta;
      // draw horizontal lines.
      double[][] lons = projection.boundaryLons( lat_at );
      for ( int i = 0; i < lons.length; i++ ) {
        double lon_from = lons[i][0];
        double lon_to = lons[i][1];
        if ( lon_from > lon_to ) {
          lon_to += 360;
        }
        double d = Math.abs( lon_from - lon_min * lon_delta ) + Math.abs( lon_to - lon_max * lon_delta );
        if ( d > Math.abs( lon_from - 360 - lon_min * lon_delta ) + Math.abs( lon_to - 360 - lon_max * lon_delta ) ) {
          lon_from = lon_from - 360;
          lon_to = lon_to - 360;
        } else if ( d > Math.abs( lon_from + 360 - lon_min * lon_delta ) + Math.abs( lon_to + 360 - lon_max * lon_delta ) ) {
          lon_from = lon_from + 360;
          lon_to = lon_to + 360;
        }
        if ( lon_from >= lon_max * lon_delta || lon_to <= lon_min * lon_delta ) {
          continue;
        }
        // Only latitude index 0 (the equator) goes into the zero-color path. All other parallels
        // go into the ordinary grid path.
        ILcdGeneralPath parallel_path = ( lat == 0 ) ? aEquatorPathSFCT : aGeneralPathSFCT;
        if ( ( lon_min + (int) ( 360 / lon_delta ) ) > lon_max && lon_min * lon_delta + 360 >= lon_to && lon_max * lon_delta - 360 <= lon_from ) {
          if ( lon_from < lon_min * lon_delta ) {
            lon_from = lon_min * lon_delta;
          }
          if ( lon_to > lon_max * lon_delta ) {
            lon_to = lon_max * lon_delta;
          }
        }
        try {
          llp.move2D( lon_from, lat_at );
          // Starts the sub-path at the range's west end. Each following step appends a piece of
          // the parallel from the pen's current position.
          gxy_pen.moveTo( llp, model_world_transfo );
          int lon_piece_min = (int) Math.ceil( lon_from / lon_delta );
          int lon_piece_max = (int) Math.floor( lon_to / lon_delta );
          for ( int lon = lon_piece_min; lon <= lon_piece_max; lon++ ) {
            // The step is taken from the previous point to the next grid meridian. normalizeLon
            // keeps it within one turn, so a step across ±180 counts the short way round. Visiting
            // each meridian between lon_from and lon_to splits a long parallel into steps of at
            // most lon_delta.
            double delta_x = TLcdLonLatCoord.normalizeLon( lon * lon_delta - llp.getX() );
            llp.move2D( lon * lon_delta, lat_at );
            gxy_pen.appendHorizontalLineTo( delta_x, model_world_transfo, parallel_path );
          }
          double delta_x = TLcdLonLatCoord.normalizeLon( lon_to - llp.getX() );
          llp.move2D( lon_to, lat_at );
          gxy_pen.appendHorizontalLineTo( delta_x, model_world_transfo, parallel_path );
        } catch ( TLcdOutOfBoundsException ex ) {
          // Skip the part that cannot be transformed.
        }
        // Runs even after a failed transformation, so the next range or line starts its own
        // sub-path instead of joining this one.
        parallel_path.breakLine();
      }
    }

    // Meridians are drawn after all parallels and share the ordinary path, so the order of
    // sub-paths inside that path has no meaning of its own.
    for ( int lon = lon_min; lon <= lon_max; lon++ ) {
      double lon_at = TLcdLonLatCoord.normalizeLon( lon * lon_delta );

      double[][] lats = projection.boundaryLats( lon_at );
      for ( int i = 0; i < lats.length; i++ ) {
        double lat_from = lats[i][0];
        double lat_to = lats[i][1];
        // Latitude ranges need no wrap-around handling. Ranges wholly above or below the grid's
        // latitude span are skipped.
        if ( lat_from >= lat_max * lat_delta || lat_to <= lat_min * lat_delta ) {
          continue;
        }
        // Only longitude index 0 goes into the zero-color meridian path. The index is tested, not
        // lon_at.
        ILcdGeneralPath meridian_path = ( lon == 0 ) ? aGreenwichPathSFCT : aGeneralPathSFCT;
        if ( lat_from < lat_min * lat_delta ) {
          lat_from = lat_min * lat_delta;
        }
        if ( lat_to > lat_max * lat_delta ) {
          lat_to = lat_max * lat_delta;
        }
        try {
          llp.move2D( lon_at, lat_from );
          gxy_pen.moveTo( llp, model_world_transfo );
          int lat_piece_min = (int) Math.ceil( lat_from / lat_delta );
          int lat_piece_max = (int) Math.floor( lat_to / lat_delta );
          for ( int lat = lat_piece_min; lat <= lat_piece_max; lat++ ) {
            // Latitude needs no normalization, so the step is the plain difference to the next
            // grid parallel. It is at most lat_delta in size.
            double delta_y = lat * lat_delta - llp.getY();
            llp.move2D( lon_at, lat * lat_delta );
            gxy_pen.appendVerticalLineTo( delta_y, model_world_transfo, meridian_path );
          }
          double delta_y = lat_to - llp.getY();
          llp.move2D( lon_at, lat_to );
          gxy_pen.appendVerticalLineTo( delta_y, model_world_transfo, meridian_path );
        } catch ( TLcdOutOfBoundsException ex ) {
          // Skip the part that cannot be transformed.
        }
        meridian_path.breakLine();
      }
    }
  }

  private TLcdMapGeorefGridLayer.CachedGrid getGeorefGrid() {
    return (TLcdMapGeorefGridLayer.CachedGrid) getObject();
  }

  /**
   * Fills the three screen paths that paint then strokes. The cached branch runs only when caching
   * is enabled and a grid is set; otherwise the paths are rebuilt for the current view.
   */
  private void paintGrid( ILcdGXYContext aGXYContext,
                          TLcdAWTPath aAWTPathSFCT,
                          TLcdAWTPath aAWTEquatorSFCT, TLcdAWTPath aAWTGreenwich ) {
    TLcdMapGeorefGridLayer.CachedGrid georef_grid = getGeorefGrid();

    if ( fPaintCache && georef_grid != null ) {//try to obtain cached general paths and use them to update AWT paths
      ILcdGeneralPath[] general_path = getCachedPaths( aGXYContext );
      aAWTPathSFCT.reset();
      // Reserves room for the first sub-path's length before converting the world path into screen
      // coordinates with the current view transformation.
      aAWTPathSFCT.ensureCapacity( general_path[0].subPathLength( 0 ) );
      aGXYContext.getGXYPen().appendGeneralPath( general_path[0], aGXYContext.getGXYViewXYWorldTransformation(), aAWTPathSFCT );
      aAWTEquatorSFCT.reset();
      aAWTEquatorSFCT.ensureCapacity( general_path[1].subPathLength( 0 ) );
      aGXYContext.getGXYPen().appendGeneralPath( general_path[1], aGXYContext.getGXYViewXYWorldTransformation(), aAWTEquatorSFCT );
      aAWTGreenwich.reset();
      aAWTGreenwich.ensureCapacity( general_path[2].subPathLength( 0 ) );
      aGXYContext.getGXYPen().appendGeneralPath( general_path[2], aGXYContext.getGXYViewXYWorldTransformation(), aAWTGreenwich );
    } else {//update each AWT path directly
      buildAWTPaths( georef_grid, aGXYContext, aAWTPathSFCT, aAWTEquatorSFCT, aAWTGreenwich );
    }
  }

  /**
   * The grid object itself stores the cache, with this painter instance as the key. Each painter
   * therefore keeps its own cached paths for each grid.
   */
  private ILcdGeneralPath[] getCachedPaths( ILcdGXYContext aGXYContext ) {
    TLcdMapGeorefGridLayer.CachedGrid georef_grid = getGeorefGrid();
    ILcdCache cacher = georef_grid;
    GridPathCache cache = (GridPathCache) cacher.getCachedObject( this );
    TLcdGeneralPath general_path = cache == null ? new TLcdGeneralPath() : cache.generalPath;
    TLcdGeneralPath equator_path = cache == null ? new TLcdGeneralPath() : cache.equatorPath;
    TLcdGeneralPath greenwich_path = cache == null ? new TLcdGeneralPath() : cache.greenwichPath;
    // Rebuilds when there is no entry or the world reference has changed. A rebuild reuses the old
    // path objects, which buildGeneralPaths resets first.
    if ( cache == null || !cache.isValid( aGXYContext )
        ) {
      buildGeneralPaths( georef_grid, aGXYContext, general_path, equator_path, greenwich_path );
      // Trims spare capacity because these paths stay in the cache after painting.
      general_path.trimToSize();
      equator_path.trimToSize();
      greenwich_path.trimToSize();
      cache = new GridPathCache( aGXYContext, general_path, equator_path, greenwich_path );
      // A new entry replaces any invalid one and records the current world reference for the next
      // check.
      cacher.insertIntoCache( this, cache );
    }
    return new ILcdGeneralPath[]{general_path, equator_path, greenwich_path};
  }

  /**
   * Builds the grid directly in view pixels, limited to the grid lines that cross the visible
   * lon/lat bounds. It follows the same range handling as buildGeneralPaths but writes screen
   * coordinates.
   */
  private void buildAWTPaths( TLcdMapGeorefGridLayer.CachedGrid aGeorefGrid, ILcdGXYContext aGXYContext,
                              ILcdAWTPath aAWTPathSFCT, ILcdAWTPath aEquatorSFCT, ILcdAWTPath aGreenwichSFCT ) {
    ILcdGXYView gxy_view = aGXYContext.getGXYView();
    ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model_world_transfo = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view_world_transfo = aGXYContext.getGXYViewXYWorldTransformation();

    ILcdXYWorldReference xy_world_ref = gxy_view.getXYWorldReference();

    gxy_pen.resetPosition();

    aAWTPathSFCT.reset();
    aEquatorSFCT.reset();
    aGreenwichSFCT.reset();

    double lon_delta = aGeorefGrid.getDeltaLon();
    double lat_delta = aGeorefGrid.getDeltaLat();

    // The bounds of the model reference to paint.
    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds( -180, -90, 0, 360, 180, 0 );

    try {
      int width = gxy_view.getWidth();
      int height = gxy_view.getHeight();
      Rectangle view_clip = new Rectangle( width, height );
      ILcd2DEditableBounds xy_clip = new TLcdXYBounds();

      view_world_transfo.viewAWTBounds2worldSFCT( view_clip, xy_clip );
      model_world_transfo.worldBounds2modelSFCT( xy_clip, bounds );
    } catch ( TLcdOutOfBoundsException ex ) {
      // The bounds of the model reference to paint are allready set.
    }

    // rounded-off values, they can be negative.
    int lon_min = (int) Math.floor( ( bounds.getLocation().getX() / lon_delta ) );
    int lon_max = (int) Math.ceil( ( bounds.getLocation().getX() + bounds.getWidth() ) / lon_delta );
    int lat_min = (int) Math.floor( ( bounds.getLocation().getY() / lat_delta ) );
    int lat_max = (int) Math.ceil( ( bounds.getLocation().getY() + bounds.getHeight() ) / lat_delta );

    ILcd2DEditablePoint llp = workPoint;

    ILcdProjection projection = ( (ILcdGridReference) xy_world_ref ).getProjection();

    for ( int lat = lat_min; lat <= lat_max; lat++ ) {
      double lat_at = lat * lat_delta;
      // draw horizontal lines.
      double[][] lons = projection.boundaryLons( lat_at );
      for ( int i = 0; i < lons.length; i++ ) {
        double lon_from = lons[i][0];
        double lon_to = lons[i][1];
        if ( lon_from > lon_to ) {
          lon_to += 360;
        }
        double d = Math.abs( lon_from - lon_min * lon_delta ) + Math.abs( lon_to - lon_max * lon_delta );
        if ( d > Math.abs( lon_from - 360 - lon_min * lon_delta ) + Math.abs( lon_to - 360 - lon_max * lon_delta ) ) {
          lon_from = lon_from - 360;
          lon_to = lon_to - 360;
        } else if ( d > Math.abs( lon_from + 360 - lon_min * lon_delta ) + Math.abs( lon_to + 360 - lon_max * lon_delta ) ) {
          lon_from = lon_from + 360;
          lon_to = lon_to + 360;
        }
        if ( lon_from >= lon_max * lon_delta || lon_to <= lon_min * lon_delta ) {
          continue;
        }
        // The equator, latitude index 0, goes to the zero-color path even when other parallels are
        // clipped away.
        ILcdAWTPath parallel_path = ( lat == 0 ) ? aEquatorSFCT : aAWTPathSFCT;
        if ( ( lon_min + (int) ( 360 / lon_delta ) ) > lon_max && lon_min * lon_delta + 360 >= lon_to && lon_max * lon_delta - 360 <= lon_from ) {
          if ( lon_from < lon_min * lon_delta ) {
            lon_from = lon_min * lon_delta;
          }
          if ( lon_to > lon_max * lon_delta ) {
            lon_to = lon_max * lon_delta;
          }
        }
        try {
          llp.move2D( lon_from, lat_at );
          gxy_pen.moveTo( llp, model_world_transfo, view_world_transfo );
          // The screen path needs an explicit start point here because the pen is moved with both
          // transformations and does not write to the path on moveTo.
          parallel_path.moveTo( gxy_pen.getX(), gxy_pen.getY() );
          int lon_piece_min = (int) Math.ceil( lon_from / lon_delta );
          int lon_piece_max = (int) Math.floor( lon_to / lon_delta );
          for ( int lon = lon_piece_min; lon <= lon_piece_max; lon++ ) {
            double delta_x = TLcdLonLatCoord.normalizeLon( lon * lon_delta - llp.getX() );
            llp.move2D( lon * lon_delta, lat_at );
            // Steps of more than one degree go to the pen's horizontal-line routine. Steps of one
            // degree or less are drawn as straight screen segments to the projected point.
            // Example: with lon_delta 1, every step is at most 1, so the whole parallel becomes
            // straight segments.
            if ( delta_x > 1 ) {
              gxy_pen.appendHorizontalLineTo( delta_x, model_world_transfo, view_world_transfo, parallel_path );
            } else {
              gxy_pen.moveTo( llp, model_world_transfo, view_world_transfo );
              parallel_path.lineTo( gxy_pen.getX(), gxy_pen.getY() );
            }
          }
          double delta_x = TLcdLonLatCoord.normalizeLon( lon_to - llp.getX() );
          llp.move2D( lon_to, lat_at );
          if ( delta_x > 1 ) {
            gxy_pen.appendHorizontalLineTo( delta_x, model_world_transfo, view_world_transfo, parallel_path );
          } else {
            gxy_pen.moveTo( llp, model_world_transfo, view_world_transfo );
            parallel_path.lineTo( gxy_pen.getX(), gxy_pen.getY() );
          }
        } catch ( TLcdOutOfBoundsException ex ) {
          // Skip the part that cannot be transformed.
        }
        parallel_path.breakLine();
      }
    }

    // Longitude indices come from the visible bounds, so when a view spans the antimeridian some
    // of them normalize to the same meridian as others.
    for ( int lon = lon_min; lon <= lon_max; lon++ ) {
      double lon_at = TLcdLonLatCoord.normalizeLon( lon * lon_delta );

      double[][] lats = projection.boundaryLats( lon_at );
      for ( int i = 0; i < lats.length; i++ ) {
        double lat_from = lats[i][0];
        double lat_to = lats[i][1];
        if ( lat_from >= lat_max * lat_delta || lat_to <= lat_min * lat_delta ) {
          continue;
        }
        ILcdAWTPath meridian_path = ( lon == 0 ) ? aGreenwichSFCT : aAWTPathSFCT;
        if ( lat_from < lat_min * lat_delta ) {
          lat_from = lat_min * lat_delta;
        }
        if ( lat_to > lat_max * lat_delta ) {
          lat_to = lat_max * lat_delta;
        }
        try {
          llp.move2D( lon_at, lat_from );
          gxy_pen.moveTo( llp, model_world_transfo, view_world_transfo );
          meridian_path.moveTo( gxy_pen.getX(), gxy_pen.getY() );
          int lat_piece_min = (int) Math.ceil( lat_from / lat_delta );
          int lat_piece_max = (int) Math.floor( lat_to / lat_delta );
          for ( int lat = lat_piece_min; lat <= lat_piece_max; lat++ ) {
            double delta_y = lat * lat_delta - llp.getY();
            llp.move2D( lon_at, lat * lat_delta );
            // The same one-degree threshold is used as for parallels: short steps become straight
            // lines to the projected point, and longer steps go through the pen's vertical-line
            // routine.
            if ( delta_y > 1 ) {
              gxy_pen.appendVerticalLineTo( delta_y, model_world_transfo, view_world_transfo, meridian_path );
            } else {
              gxy_pen.moveTo( llp, model_world_transfo, view_world_transfo );
              meridian_path.lineTo( gxy_pen.getX(), gxy_pen.getY() );
            }
          }
          double delta_y = lat_to - llp.getY();
          llp.move2D( lon_at, lat_to );
          if ( delta_y > 1 ) {
            gxy_pen.appendVerticalLineTo( delta_y, model_world_transfo, view_world_transfo, meridian_path );
          } else {
            gxy_pen.moveTo( llp, model_world_transfo, view_world_transfo );
            meridian_path.lineTo( gxy_pen.getX(), gxy_pen.getY() );
          }
        } catch ( TLcdOutOfBoundsException ex ) {
          // Skip the part that cannot be transformed.
        }
        meridian_path.breakLine();
      }
    }
  }

  /**
   * Takes the two characters at positions 2 and 3 of the Georef code that lonLat2Georef produces
   * with precision 0. The corner labels use positions 0 and 1 instead.
   */
  private String georefLabel( double aLon, double aLat ) {
    String label = TLcdGeorefUtil.lonLat2Georef( aLon, aLat, 0 );
    return label.substring( 2, 4 );
  }

  /**
   * The label's angle follows the screen direction from the anchor point (aX1, aY1) to the next
   * point along the parallel.
   */
  private void drawSlantedLabel( Graphics aGraphics, int aX1, int aY1, int aX2, int aY2, String aLabel ) {
    int dx = aX2 - aX1;
    int dy = aY2 - aY1;
    // The anchor is shifted right by labelOffsetX and up by labelOffsetY, so the text sits just
    // off the grid line.
    int x = aX1 + labelOffsetX, y = aY1 - labelOffsetY;
    double angle = 0;
    if ( dy != 0 ) {
      // Flipping the direction when it points left keeps the angle between -90 and 90 degrees, so
      // text never reads upside down. Example: dx -10, dy 5 becomes 10, -5, which gives atan2 of
      // about -0.46 radians.
      if ( dx < 0 ) {//keep labels upright
        dx = -dx;
        dy = -dy;
      }
      angle = Math.atan2( dy, dx );
    }
    gridLabel.drawString( aGraphics, aLabel, x, y, angle );
  }

  /**
   * All four bounds are inclusive, so a point exactly on the widened view edge counts as inside.
   */
  private static boolean isInsideView( int aX, int aY, int aMinX, int aMinY, int aMaxX, int aMaxY ) {
    return aX >= aMinX && aY >= aMinY && aX <= aMaxX && aY <= aMaxY;
  }

  /**
   * Returns the labels color shown in the corners.
   *
   * @return an instance of Color
   */
  public Color getSuperBlockLabelColor() {
    return cornerLabel.getForeground();
  }

  /**
   * Sets the color of the corner labels.
   *
   * @param aSuperBlockLabelColor color of the corner labels.
   */
  public void setSuperBlockLabelColor( Color aSuperBlockLabelColor ) {
    // Unlike the grid label setters, this one and the other corner-label setters fire no property
    // change event.
    cornerLabel.setForeground( aSuperBlockLabelColor );
  }

  /**
   * Indicates whether corner labels are drawn.
   *
   * @return true if the corner labels are drawn. False otherwise.
   */
  public boolean isSuperBlockLabel() {
    return superBlockLabelEnabled;
  }

  /**
   * Sets whether corner labels should be drawn.
   *
   * @param aSuperBlockLabel true to enable the corner labels. False otherwise.
   */
  public void setSuperBlockLabel( boolean aSuperBlockLabel ) {
    superBlockLabelEnabled = aSuperBlockLabel;
  }

  /**
   * Returns the font of the labels in the corner.
   *
   * @return an instance of Font
   */
  public Font getSuperBlockLabelFont() {
    return cornerLabel.getFont();

  }

  /**
   * Sets the font of the labels in the corner.
   *
   * @param aSuperBlockLabelFont an instance of Font.
   */
  public void setSuperBlockLabelFont( Font aSuperBlockLabelFont ) {
    cornerLabel.setFont( aSuperBlockLabelFont );
  }

  public void setSuperBlockLabelInsets( Insets aSuperLabelInsets ) {
    cornerLabel.setCornerLabelInsets( aSuperLabelInsets );
  }

  public Insets getSuperBlockLabelInsets() {
    return cornerLabel.getCornerLabelInsets();
  }

  /**
   * Paints the labels in the corners of the grid through the base class. This subclass supplies
   * only the label text for a corner point.
   */
  private static final class CornerLabel extends ALinGridCornerLabel {
    /**
     * Returns a string label based on the lon/lat position of the grid corner point:
     * the first two characters of the point's Georef code.
     */
    protected String retrieveCornerLabel( ILcdPoint aPoint ) {
      String label = TLcdGeorefUtil.lonLat2Georef( aPoint.getX(), aPoint.getY(), 0 );
      return label.substring( 0, 2 );
    }
  }

  /**
   * A cache entry holding the three world-coordinate paths and the world reference they were built
   * for.
   */
  private static class GridPathCache {
    private TLcdGeneralPath generalPath;
    private TLcdGeneralPath equatorPath;
    private TLcdGeneralPath greenwichPath;
    private ILcdXYWorldReference worldReference;

    private GridPathCache( ILcdGXYContext aGXYContext,
                           TLcdGeneralPath aGeneralPath, TLcdGeneralPath aEquatorPath, TLcdGeneralPath aGreenwichPath ) {
      // Captures the reference at build time. isValid compares against it with equals, so an equal
      // but different reference object still counts as a cache hit.
      worldReference = aGXYContext.getGXYView().getXYWorldReference();
      generalPath = aGeneralPath;
      equatorPath = aEquatorPath;
      greenwichPath = aGreenwichPath;
    }

    /**
     * Only the world reference is checked. Changes in view size or scale do not invalidate the
     * entry, because the paths are in world coordinates.
     */
    private boolean isValid( ILcdGXYContext aGXYContext ) {
      ILcdGXYView view = aGXYContext.getGXYView();
      return generalPath != null && equatorPath != null && greenwichPath != null
             && worldReference != null && worldReference.equals( view.getXYWorldReference() );
    }
  }

}

/*
 * Strokes a path through a ShapeStroke built from the given shapes, all at the same width. That
 * stroker is rebuilt whenever the base stroke changes, and the copy constructor creates it again
 * from the prototype's stroker. Static helpers walk an S52 symbol's components (positioned
 * sub-symbols, polylines, polygons and circles) and replay them into a PathSink. That sink can be
 * a BoundsCollector that measures the icon or a PathRecorder that builds stroke pattern parts.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ShapeStroke;
import com.luciad.view.lightspeed.stroke.pattern.StrokePattern;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.List;

public class IconStroke implements Stroke {
  private S52Icon icon;
  private Shape[] shapes;
  private double width;
  private Stroke fStroke;
  private ShapeStroke stroker;

  public IconStroke( Shape s, int width, S52Icon icon ) {
    this( s, width );
    this.icon = icon;
  }

  public Shape[] getShapes() {
    return shapes;
  }

  public float getWidth() {
    return (float) width;
  }

  public IconStroke( Shape s, float width ) {
    this( new Shape[]{s}, width, 0 );
  }

  public IconStroke( Shape[] s, float width ) {
    this( s, width, 0 );
  }

  public IconStroke( Shape[] s, float width, int maxSteps ) {
    shapes = s;
    this.width = width;
    rebuildStroker( shapes, this.width, null );
  }

  /**
   * Shares the prototype's shapes array and base stroke rather than copying them; only the stroker
   * is new.
   */
  public IconStroke( IconStroke prototype, Rectangle bounds ) {
    shapes = prototype.shapes;
    width = prototype.width;
    icon = prototype.icon;
    fStroke = prototype.fStroke;
    stroker = new ShapeStroke( prototype.stroker, bounds );
  }

  public void setStroke( Stroke stroke ) {
    fStroke = stroke;
    rebuildStroker( shapes, width, fStroke );
  }

  public Stroke getStroke() {
    return fStroke;
  }

  public StrokePattern createSymbol( Color color, ColorMapper colorResolver ) {
    IconStrokeContext context = new IconStrokeContext( icon, color, colorResolver );
    return StrokePattern.icon( context )
            .offset( context.getOffset() )
            .build();
  }

  @Override
  public Shape createStrokedShape( Shape shape ) {
    return stroker.createStrokedShape( shape );
  }

  /**
   * Every shape gets the same width; when there is a base stroke, the ShapeStroke constructor also
   * receives it together with a fixed constant.
   */
  private void rebuildStroker( Shape[] s, double width, Stroke stroke ) {
    double[] widths = new double[ s.length ];
    for ( int i = 0; i < widths.length; i++ ) {
      widths[ i ] = width;
    }
    if ( stroke == null ) {
      stroker = new ShapeStroke( s, widths, true );
    } else {
      stroker = new ShapeStroke( s, widths, true, stroke, 5.0 );
    }
  }

  /**
   * Only an S52Symbol can be walked; any other icon, including one nested in a PositionedIcon,
   * throws IllegalArgumentException.
   */
  private static void drawIcon( S52Icon icon, PathSink sink, float offsetX, float offsetY ) {
    if ( icon instanceof S52Symbol ) {
      ILcdIcon[] symbolIcons = ( (S52Symbol) icon ).getComponents();
      for ( ILcdIcon component : symbolIcons ) {
        drawComponent( component, sink, offsetX, offsetY );
      }
    } else {
      throw new IllegalArgumentException( "Unknown icon " + icon );
    }
  }

  private static void drawComponent( ILcdIcon icon, PathSink sink, float offsetX, float offsetY ) {
    if ( icon instanceof S52Icon ) {
      // The color is set before the shape type is checked, so a sink receives the component's
      // color name even for a positioned sub-symbol.
      sink.setColor( ( (S52Icon) icon ).getColor() );
    }
    if ( icon instanceof PositionedIcon ) {
      PositionedIcon compound = ( (PositionedIcon) icon );
      // Moves the origin to the sub-symbol's top-left corner plus its own offset. For example,
      // width 10, height 6 and offset (2, 0) from origin (0, 0) give (-3, -3).
      drawIcon( compound.getIcon(), sink,
                offsetX - compound.getIconWidth() / 2.0f + compound.getOffsetX(), offsetY - compound.getIconHeight() / 2.0f + compound.getOffsetY() );
    } else if ( icon instanceof SegmentedLineIcon ) {
      SegmentedLineIcon segmentedLine = (SegmentedLineIcon) icon;
      drawGeometry( segmentedLine, sink, offsetX, offsetY, segmentedLine.getWidth() );
    } else if ( icon instanceof PolygonIcon ) {
      PolygonIcon polygon = (PolygonIcon) icon;
      drawGeometry( polygon, sink, offsetX, offsetY, polygon.getWidth() );
    } else if ( icon instanceof CircleIcon ) {
      CircleIcon circle = (CircleIcon) icon;
      float radius = circle.getRadius();
      // x gets the shifted center X, while y gets the shifted center Y plus the radius; every sink
      // reads x as the circle's left edge.
      sink.drawCircle( radius, circle.getCenterX() + offsetX, circle.getCenterY() + offsetY + radius, circle.getWidth() );
    } else {
      throw new IllegalArgumentException( "Unknown icon " + icon );
    }
  }

  private static void drawGeometry( com.luciad.view.gxy.PolylineGeometry polyGeo, PathSink sink, float offsetX, float offsetY, float width ) {
    // The width is set once per geometry, which also restarts the sink's polyline; all points of
    // all its polylines then follow in order.
    sink.setWidth( width );
    for ( int k = 0; k < polyGeo.getPolylineCount(); k++ ) {
      for ( int j = 0; j < polyGeo.getPointCount( k ); j++ ) {
        float x = polyGeo.getX( k, j );
        float y = polyGeo.getY( k, j );
        sink.lineTo( x + offsetX, y + offsetY );
      }
    }
  }

  private static void drawIconPath( S52Icon icon, float x, float y, Color color, List<StrokePattern> tile, float pathLength, ColorMapper colorResolver ) {
    PathSink tiler = new PathRecorder( color, colorResolver, pathLength, tile );
    drawIcon( icon, tiler, x, y );
  }

  static float[] computeBounds( S52Icon icon ) {
    // The seed makes x always span 0, while y starts inverted (min 20, max -20), so points inside
    // that band replace both y limits.
    float box[] = {
            0, 0, 20, -20
    };
    PathSink boundsCollector = new BoundsCollector( box );
    drawIcon( icon, boundsCollector, 0, -icon.getIconHeight() / 2.0f );
    return box;
  }

}

package com.luciad.format.s52.gxy;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52Symbol;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.format.s52.S52CompilationUtil;
import com.luciad.internal.format.s52.WorldAnchoredTexturePaint;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayerList;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.map.TLcdGeodeticPen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

/**
 * GXY layer list for SENC data models that is only painted within its scale range.
 * <p>
 * Besides the sub-layers, the TLcdS52GXYLevelLayerList can paint:
 * </p><p>
 * - an overscale indication by means of the S-52 'OVERSC01' fill pattern
 * - chart scale boundaries in the S-52 CHGRD color
 * - an underscale indication as the bounds of the models when the map scale is outside the scale range
 * </p>
 */
public class TLcdS52GXYLevelLayerList extends TLcdGXYLayerList {

  /**
   * One-pixel stroke shared by all instances; the underscale style installs it so the bounds
   * outline never inherits a wider stroke left on the Graphics.
   */
  private static final Stroke unitStroke = new BasicStroke( 1.0f );

  private ILcdS52Symbology s52Symbology;

  private double symbolScale;
  private double compilationScale;

  private ILcdInterval scaleRange;
  private ObjectPainterFunction painterFunction;
  private TLcdGXYPointListPainter linePainter;
  private TLcdGXYPointListPainter fillPainter;
  private TLcdGXYBoundsPainter boundsPainter;

  private TLcdGXYContext context;

  private boolean paintOverscaleIndication;
  private boolean paintUnderscaleIndication;
  private boolean paintChartScaleBoundaries;
  /**
   * The stroke is set before the color setup of the superclass, so the underscale outline is
   * always one pixel wide, whatever the previous painting left behind.
   */
  private TLcdGXYPainterColorStyle underscaleStyle = new TLcdGXYPainterColorStyle( Color.red ) {
    @Override
    public void setupGraphics( Graphics aGraphics, Object aObject, int aExecuteDetail, ILcdGXYContext aGXYContext ) {
      ( ( Graphics2D ) aGraphics ).setStroke( unitStroke );
      super.setupGraphics( aGraphics, aObject, aExecuteDetail, aGXYContext );
    }
  };

  private static final boolean enabled = true;

  /**
   * Creates a new TLcdS52GXYLevelLayerList with one sub-layer for each model of the given model list.
   *
   * @param aModelList     the model list whose models get a sub-layer
   * @param aLayerFactory  a GXY layer factory which should be able to create a GXY layer for each
   *                       model in the model list
   */
  public TLcdS52GXYLevelLayerList( TLcdModelList aModelList, ILcdGXYLayerFactory aLayerFactory ) {
    // Only the descriptor of the given list is reused, and the new list keeps the same kind: a
    // bounds-indexed list stays bounds-indexed. Its models arrive through addSubGXYLayer below.
    super( ( aModelList instanceof TLcd2DBoundsIndexedModelList ) ?
               new TLcd2DBoundsIndexedModelList( aModelList.getModelDescriptor() ) :
               new TLcdModelList( aModelList.getModelDescriptor() ), null );
    // -1 means "not yet determined"; paint computes the value on first use and keeps it.
    compilationScale = -1.0;
    painterFunction = new ObjectPainterFunction();
    linePainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYLINE );
    fillPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.FILLED );
    boundsPainter = new TLcdGXYBoundsPainter();
    context = new TLcdGXYContext();
    paintOverscaleIndication = true;
    paintUnderscaleIndication = false;
    paintChartScaleBoundaries = true;

    // One sub-layer per model, in the order of the given list; the factory must handle every
    // model.
    for ( int i = 0; i < aModelList.getModelCount(); i++ ) {
      this.addSubGXYLayer( aLayerFactory.createGXYLayer( aModelList.getModel( i ) ), true );
    }

    // Because the bounds painter shares underscaleStyle, later calls to
    // setUnderscaleIndicationColor take effect without re-wiring.
    boundsPainter.setLineStyle( underscaleStyle );
    setGXYPen( new TLcdGeodeticPen() );
  }

  /**
   * Sets the S-52 Symbology for overscale symbols used by this layer.
   * @param aS52Symbology  the symbology used for overscale symbols
   */
  public void setS52Symbology( ILcdS52Symbology aS52Symbology ) {
    s52Symbology = aS52Symbology;
    // Kept multiplied by 1000. paint divides the map scale by it, and the boundary stroke divides
    // it by 1000 again. For example, a symbol scale of 0.5 gives 500 here and a stroke 1 pixel
    // wide.
    symbolScale = S52CompilationUtil.getSymbologyScale( s52Symbology ) * 1000;
    // The overscale fill is built from this symbology, so this setter must run before the layer
    // paints an overscale or boundary indication.
    initOverscaleFill();
  }

  /**
   * Returns the S-52 Symbology for overscale symbols used by this layer.
   * @return the symbology used for overscale symbols
   */
  public ILcdS52Symbology getS52Symbology() {
    return s52Symbology;
  }

  /**
   * Set this layer's ScaleRange. When the current map scale is not within this
   * range, this layer will not be visible.
   * @param aRange an interval of doubles to be used as scale range for this layer
   */
  public void setScaleRange( ILcdInterval aRange ) {
    scaleRange = aRange;
  }

  /**
   * Returns this layer's ScaleRange. When the current map scale is not within this
   * range, this layer will not be visible.
   * @return an interval with doubles as scale range for this layer
   */
  @Override
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  /**
   * Specifies whether or not overscaling will be indicated for SENC data by means of the
   * 'OVERSC01' fill style pattern.
   * @param aPaintOverscaleIndication  true if S52 overscale symbols should be painted, which is
   * true by default; the map scale should be at least twice the chart compilation scale for
   * them to appear.
   */
  public void setPaintOverscaleIndication( boolean aPaintOverscaleIndication ) {
    paintOverscaleIndication = aPaintOverscaleIndication;
  }

  /**
   * Returns whether or not overscaling will be indicated for SENC data by means of the
   * 'OVERSC01' fill style pattern.
   * @return true if S52 overscale symbols should be painted, which is true by default; the map
   * scale should be at least twice the chart compilation scale for them to appear.
   */
  public boolean isPaintOverscaleIndication() {
    return paintOverscaleIndication;
  }

  /**
   * Specifies whether underscaling will be indicated for SENC data. The indication is painted
   * when the map scale is outside the scale range of this layer.
   * @param aPaintUnderscaleIndication  true if underscale indication borders should be painted,
   * which is false by default.
   */
  public void setPaintUnderscaleIndication( boolean aPaintUnderscaleIndication ) {
    paintUnderscaleIndication = aPaintUnderscaleIndication;
  }

  /**
   * Returns whether underscaling will be indicated for SENC data. The indication is painted
   * when the map scale is outside the scale range of this layer.
   * @return true if underscale indication borders should be painted, which is false by default.
   */
  public boolean isPaintUnderscaleIndication() {
    return paintUnderscaleIndication;
  }

  /**
   * Specifies the color used for painting the underscale indication.
   * @param aUnderscaleIndicationColor  the color to use for indicating underscaling in these
   * layers; default value: Color.red.
   */
  public void setUnderscaleIndicationColor( Color aUnderscaleIndicationColor ) {
    underscaleStyle.setDefaultColor( aUnderscaleIndicationColor );
  }

  /**
   * Returns the color used for painting the underscale indication.
   * @return the color used for indicating underscaling in these layers; default value: Color.red.
   */
  public Color getUnderscaleIndicationColor() {
    return underscaleStyle.getDefaultColor();
  }

  /**
   * Specifies whether to paint boundary lines for the chart scales, if these are available for
   * the current data models. These lines are painted in the <code>CHGRD</code> color.
   * @param aPaintChartScaleBoundaries  true if boundary lines should be painted for the chart scales,
   * which is true by default.
   */
  public void setPaintChartScaleBoundaries( boolean aPaintChartScaleBoundaries ) {
    paintChartScaleBoundaries = aPaintChartScaleBoundaries;
  }

  /**
   * Returns whether to paint boundary lines for the chart scales, if these are available for
   * the current data models. These lines are painted in the <code>CHGRD</code> color.
   * @return true if boundary lines should be painted for the chart scales, which is true by default.
   */
  public boolean isPaintChartScaleBoundaries() {
    return paintChartScaleBoundaries;
  }

  // Overridden TLcdGXYLayerList method

  @Override
  public void paint( Graphics aGraphics, int aExecuteDetail, ILcdGXYView aGXYView ) {
    if ( !isVisible() ) {
      return;
    }

    if ( ( aExecuteDetail & 2 ) == 2 ) {
      super.paint( aGraphics, aExecuteDetail, aGXYView );
    }

    // Both ends of the range are exclusive: a scale equal to min or max, or NaN, counts as
    // outside. A null range means no limit.
    if ( scaleRange != null && ( !( scaleRange.getMin() < aGXYView.getScale() ) || !( aGXYView.getScale() < scaleRange.getMax() ) ) ) {
      // Outside the range only the model bounds may be painted; the chart content, boundaries and
      // pattern are all skipped.
      if ( isPaintUnderscaleIndication() ) {
        paintUnderscaleModels( getModel(), aGraphics, aGXYView );
      }
      return;
    }

    // Determine the compilation scale once, from the first model.
    if ( compilationScale == -1.0 ) {
      // Taken from the first leaf model only and never recomputed, so models added later do not
      // change it.
      compilationScale = getInverseCompilationScale( getModel() );
    }

    if ( isVisible() && aExecuteDetail == 5 ) {

      // Paint chart scale boundaries before the chart content and the overscale pattern
      if ( paintChartScaleBoundaries ) {
        // Drawn first so that the chart content and the overscale pattern end up on top of the
        // boundary lines.
        paintChartScaleBoundaryLines( aGraphics, aExecuteDetail, aGXYView );
      }

      super.paint( aGraphics, aExecuteDetail, aGXYView );

      if ( paintOverscaleIndication ) {
        double mapScale = aGXYView.getScale();
        double ratio = mapScale / symbolScale;
        // Example: a compilation scale of 1:50000 gives 0.00002 here, so the pattern appears once
        // mapScale / symbolScale reaches 0.00004. Without a known compilation scale the value is
        // infinite and the pattern never shows.
        if ( ratio >= 2.0 * compilationScale ) {
          paintOverscaleSymbols( aGraphics, aExecuteDetail, aGXYView );
        }
      }

      // A further pass with detail 17 runs after the overscale pattern, so what it paints lies
      // above the pattern.
      super.paint( aGraphics, 17, aGXYView );
    }
  }

  @Override
  public int applyOnInteract( ILcdFunction aFunction, Rectangle aRectangle, boolean aCompletely, ILcdGXYView aGXYView ) {
    // Same exclusive range test as in paint. Outside the range no object is visited, and this also
    // suppresses the boundary and overscale painting, which both go through this method.
    if ( scaleRange != null && ( !( scaleRange.getMin() < aGXYView.getScale() ) || !( aGXYView.getScale() < scaleRange.getMax() ) ) ) {
      return 0;
    }
    return super.applyOnInteract( aFunction, aRectangle, aCompletely, aGXYView );
  }

  // Private implementations

  private void paintUnderscaleModels( ILcdModel aModel, Graphics aGraphics, ILcdGXYView aGXYView ) {
    // If the first child is not a list, every child is painted; otherwise only the first child is
    // descended into. An empty list paints nothing. A leaf must be an ILcd2DBoundsIndexedModel, or
    // the cast fails.
    if ( aModel instanceof TLcdModelList ) {
      if ( ( ( TLcdModelList ) aModel ).getModelCount() > 0 && !( ( ( TLcdModelList ) aModel ).getModel( 0 ) instanceof TLcdModelList ) ) {
        for ( int i = 0; i < ( ( TLcdModelList ) aModel ).getModelCount(); i++ ) {
          paintUnderscaleModels( ( ( TLcdModelList ) aModel ).getModel( i ), aGraphics, aGXYView );
        }
      }
      else if ( ( ( TLcdModelList ) aModel ).getModelCount() > 0 ) {
        paintUnderscaleModels( ( ( TLcdModelList ) aModel ).getModel( 0 ), aGraphics, aGXYView );
      }
    }
    else {
      ILcdBounds bounds = ( ( ILcd2DBoundsIndexedModel ) aModel ).getBounds();
      context.resetFor( this, aGXYView );
      boundsPainter.setObject( bounds );
      boundsPainter.paint( aGraphics, 5, context );
    }
  }

  private void paintChartScaleBoundaryLines( Graphics aGraphics, int aExecuteDetail, ILcdGXYView aGXYView ) {
    // Set stroke and color to something suitable for the CHGRD boundary lines.
    Graphics2D g2d = ( Graphics2D ) aGraphics;
    // The stroke and color are saved and restored below so that later painters see the caller's
    // Graphics state.
    Stroke oldStroke = g2d.getStroke();
    Color oldColor = g2d.getColor();
    // The line width follows the symbol scale of the symbology.
    g2d.setStroke( new BasicStroke( ( float ) symbolScale / 1000 * 2 ) );

    // The CHGRD color is looked up on every call, so a symbology change shows on the next paint; a
    // symbology must be set.
    linePainter.setLineStyle( new TLcdGXYPainterColorStyle( s52Symbology.getS52Color( "CHGRD" ) ) );
    context.resetFor( this, aGXYView );
    painterFunction.setTarget( aGraphics, aExecuteDetail );
    painterFunction.setPainter( linePainter );
    Rectangle screenBounds = new Rectangle( 0, 0, aGXYView.getWidth(), aGXYView.getHeight() );
    // The whole view rectangle is passed so every object on screen is offered to the painter
    // function.
    applyOnInteract( painterFunction, screenBounds, true, aGXYView );

    // Restore the old stroke and color.
    g2d.setStroke( oldStroke );
    g2d.setColor( oldColor );
  }

  /**
   * Paints the OVERSC01 fill over the matching objects on screen through the same function that
   * draws the boundary lines.
   */
  private void paintOverscaleSymbols( Graphics aGraphics, int aExecuteDetail, ILcdGXYView aGXYView ) {
    context.resetFor( this, aGXYView );
    painterFunction.setTarget( aGraphics, aExecuteDetail );
    painterFunction.setPainter( fillPainter );
    Rectangle screenBounds = new Rectangle( 0, 0, aGXYView.getWidth(), aGXYView.getHeight() );
    applyOnInteract( painterFunction, screenBounds, true, aGXYView );
  }

  /**
   * Paints, with the current painter, the S-57 objects of object class 302 whose attribute 18 has the value 1.
   */
  private class ObjectPainterFunction implements ILcdFunction {
    private static final int objectClassCode = 302;
    private static final int attributeCode = 18;

    private Graphics graphics;
    private int mode;
    private ILcdGXYPainter painter;

    public void setTarget( Graphics aGraphics, int aExecuteDetail ) {
      graphics = aGraphics;
      mode = aExecuteDetail;
    }

    public void setPainter( ILcdGXYPainter aPainter ) {
      painter = aPainter;
    }

    @Override
    public boolean applyOn( Object aModel ) throws IllegalArgumentException {

      if ( aModel instanceof ILcdS57Object ) {
        ILcdS57Object object = ( ILcdS57Object ) aModel;

        if ( ( object.getIdentifier().getS57ObjectClass() == objectClassCode ) &&
             ( ( object.getIdentifier() ).getS57AttributeForCode( attributeCode ).getIntValue() == 1 ) ) {
          painter.setObject( object );
          painter.paint( graphics, mode, context );
        }
      }
      // Always true, so the traversal visits every object and never stops early.
      return true;
    }
  }

  private void initOverscaleFill() {
    TLcdS52Symbol icon = ( TLcdS52Symbol ) s52Symbology.getS52FillStyleIcon( "OVERSC01" );

    //Create a seamless pattern.
    BufferedImage image = new BufferedImage( 27, 13, BufferedImage.TYPE_INT_ARGB );
    // The icon is drawn at offset (-1, -1) into a 27 x 13 image.
    final Graphics2D image_g2d = image.createGraphics();
    icon.paintIcon( null, image_g2d, -1, -1 );
    image_g2d.dispose();
    // The tile is one pixel wider than the image (28 x 13), so each repetition is followed by a
    // single empty column.
    final WorldAnchoredTexturePaint paint = new WorldAnchoredTexturePaint( image, new Rectangle( image.getWidth() + 1, image.getHeight() ) );

    fillPainter.setFillStyle( new ILcdGXYPainterStyle() {
      public void setupGraphics( Graphics graphics, Object o, int i, ILcdGXYContext iLcdGXYContext ) {
        ( ( Graphics2D ) graphics ).setPaint( paint );
        // The anchor is the object's bounds location mapped through the view transformation, so
        // the pattern moves with the object when panning instead of staying fixed to the screen.
        paint.updateOffset( context.getGXYViewXYWorldTransformation(), ( ( ILcdBounded ) o ).getBounds().getLocation() );
      }
    } );
  }

  private double getInverseCompilationScale( ILcdModel aModel ) {
    // Only the first model at each nesting level decides the compilation scale.
    while ( aModel instanceof TLcdModelList ) {
      if ( ( ( TLcdModelList ) aModel ).getModelCount() == 0 ) {
        return Double.POSITIVE_INFINITY;
      }
      aModel = ( ( TLcdModelList ) aModel ).getModel( 0 );
    }
    if ( aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor ) {
      double inverse_scale = ( ( TLcdS57ModelDescriptor ) aModel.getModelDescriptor() ).getCompilationScale();
      // A compilation scale of 0 counts as unknown and yields infinity, which disables the
      // overscale pattern. For example, 25000 gives 0.00004.
      if ( inverse_scale != 0.0 ) {
        return 1.0 / inverse_scale;
      }
    }
    return Double.POSITIVE_INFINITY;
  }

}

/*
 * Builds OpenGL layers for models whose descriptor is a TLcyDrawingModelDescriptor. createLayer
 * first checks the model with isValidModel, then sets up a StyledModelLayer with a path factory
 * chosen from the model reference, a CompositePainter over the format's GL domain object
 * suppliers, and a label painter chosen from the model descriptor. The two inner painters work on
 * TLcySLDDomainObject instances. DomainObjectShapePainter passes each call to a delegate along
 * with the wrapped shape. FancyPolylineAndPointPainter picks a point, polyline or fallback painter
 * from the wrapped shape's type.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.opengl.CompositePainter;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.g4j.G4jGlobalSettings;
import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.internal.lucy.map.opengl.FeatureLabelPainter;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.addons.g4j.TLcyG4JPointPainter;
import com.luciad.lucy.addons.g4j.TLcyG4JPolylinePainter;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCartesianPathFactory;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;

import java.awt.Font;
import java.beans.PropertyChangeListener;

/**
 * <code>TLcyDrawingG4JLayerFactory</code> is used to create a layer displaying the drawing format instances,
 * using the OpenGL API.
 */
class TLcyDrawingG4JLayerFactory implements ILcdGLLayerFactory {

  /**
   * Its setUp and cleanUp do nothing, so using it as the outline style paints the outline with no
   * extra style work before or after.
   */
  private static final ILcdGLStyle NO_OP_STYLE = new ILcdGLStyle() {
    @Override
    public void cleanUp( ILcdGLDrawable aArg0, Object aArg1, ILcdGLPaintMode aArg2, ILcdGLStyleMode aArg3, ILcdGLContext aArg4 ) {
      // Intentionally left blank
    }

    @Override
    public void setUp( ILcdGLDrawable aArg0, Object aArg1, ILcdGLPaintMode aArg2, ILcdGLStyleMode aArg3, ILcdGLContext aArg4 ) {
      // Intentionally left blank
    }
  };

  /**
   * Supplies the short prefix, the domain object suppliers for the composite painter, and nothing
   * else used here.
   */
  private TLcyGLDrawingFormat glDrawingFormat;

  public TLcyDrawingG4JLayerFactory( TLcyGLDrawingFormat aGLDrawingFormat ) {
    glDrawingFormat = aGLDrawingFormat;

  }

  @Override
  public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aG4JView ) {
    // Callers get null, not a layer, for a null model or one without a drawing model descriptor,
    // so they must handle a null result.
    if ( !this.isValidModel( aModel, aG4JView ) ) {
      return null;
    }

    final StyledModelLayer layer = new StyledModelLayer( aModel, glDrawingFormat.getShortPrefix() );

    // Painter-related settings
    layer.setLabeledSupported( false );
    layer.setTransparencyEnabled( true );
    layer.setDrapingEnabled( true );

    // Set before the painter so the layer has its path factory chosen from the model's reference
    // in place.
    layer.setPathFactory( this.createPathFactory( aModel ) );
    // Each drawing object is painted through the painters created by the format's GL domain object
    // suppliers.
    layer.setPainter( new CompositePainter( glDrawingFormat.getGLDomainObjectSuppliers() ) );

    // Label-related settings: a small font
    final Font font = new Font( "serif", Font.PLAIN, 10 );
    layer.setLabelPainter( this.createLabelPainter( aModel, font ) );
    // Labeling is switched off while painters are configured and switched back on only once a
    // label painter has been set.
    layer.setLabeledSupported( true );
    return layer;
  }

  // Helpers

  private ILcdGLLabelPainter createLabelPainter( ILcdModel aModel, Font aFont ) {
    // Models recognised as data models are labelled through expressions; every other drawing model
    // falls through to feature labels.
    if ( DrawingModelDescriptorBuilder.isDataModelDescriptor( aModel.getModelDescriptor() ) ) {
      return new ExpressionLabelPainter( aFont );
    }

    // Fallback: label with the first feature
    FeatureLabelPainter labelPainter = new FeatureLabelPainter( aFont );
    // Index 0 restricts labels to the first feature only; a model whose objects have no features
    // yields no label text from this setting.
    labelPainter.setSelectedIndices( new int[]{0} );
    return labelPainter;
  }

  private ILcdGLPathFactory createPathFactory( ILcdModel aModel ) {
    // A geodetic model reference, for example a WGS84 one, selects geodetic paths; any other
    // reference, including null, selects cartesian paths.
    return aModel.getModelReference() instanceof ILcdGeodeticReference ?
           new TLcdGLGeodeticPathFactory() :
           new TLcdGLCartesianPathFactory();
  }

  @Override
  public boolean isValidModel( ILcdModel aModel, ILcdGLView aG4JView ) {
    // The view argument plays no part; only the model and its descriptor type decide validity.
    return aModel != null &&
           aModel.getModelDescriptor() instanceof TLcyDrawingModelDescriptor;
  }

  /**
   * Every call casts the object to TLcySLDDomainObject, so passing any other object raises a
   * ClassCastException; the delegate only ever sees the unwrapped shape.
   */
  class DomainObjectShapePainter implements ILcdGLPainter {
    private final ILcdGLPainter delegatePainter;

    public DomainObjectShapePainter( ILcdGLPainter aDelegatePainter ) {
      delegatePainter = aDelegatePainter;
    }

    @Override
    public void boundsSFCT( ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds a3DEditableBoundsSFCT ) throws TLcdNoBoundsException {
      delegatePainter.boundsSFCT( aDrawable, ( (TLcySLDDomainObject) aObject ).getDelegateShape(), aMode, aContext, a3DEditableBoundsSFCT );
    }

    @Override
    public void paint( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aContext ) {
      delegatePainter.paint( aGLDrawable, ( (TLcySLDDomainObject) aObject ).getDelegateShape(), aILcdGLPaintMode, aContext );
    }

    @Override
    public void anchorPointSFCT( ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode,
                                 ILcdGLContext aContext, ILcd3DEditablePoint a3DEditablePointSFCT ) throws TLcdNoBoundsException {
      delegatePainter.anchorPointSFCT( aDrawable, ( (TLcySLDDomainObject) aObject ).getDelegateShape(), aMode, aContext, a3DEditablePointSFCT );
    }

    /**
     * Listener registration is ignored, so property changes are never reported to callers.
     */
    @Override
    public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {

    }

    @Override
    public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {

    }
  }

  /**
   * Routes each drawing object by its wrapped shape to one of three painters, with the fallback
   * supplied later through setFallbackPainter.
   */
  public class FancyPolylineAndPointPainter implements ILcdGLPainter {
    /**
     * fallbackPainter stays null until setFallbackPainter is called, and selectPainter returns it
     * for any wrapped shape that is neither a point nor a polyline.
     */
    private ILcdGLPainter fallbackPainter, pointPainter, polylinePainter;

    public FancyPolylineAndPointPainter( ILcyLucyEnv aLucyEnv ) {
      pointPainter = new DomainObjectShapePainter( new TLcyG4JPointPainter() );
      // The polyline painter comes from the global settings for this Lucy environment and then
      // draws through an outlined polyline paintable painter.
      final TLcyG4JPolylinePainter aPolylinePainter = G4jGlobalSettings.createPolylinePainter( aLucyEnv );
      final TLcdGLPaintablePainter painterToDelegateTo = new TLcdGLPaintablePainter( new TLcdGLPolylinePaintableFactory() );
      painterToDelegateTo.setPaintOutline( true );
      // The no-op outline style keeps the outline pass from applying any style of its own around
      // the polyline.
      painterToDelegateTo.setOutlineStyle( NO_OP_STYLE );
      aPolylinePainter.setPainterToDelegateTo( painterToDelegateTo );
      // The subclass adds per-object styling on top of the unwrapping done by
      // DomainObjectShapePainter.
      polylinePainter = new DomainObjectShapePainter( aPolylinePainter ) {

        @Override
        public void paint( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aContext ) {
          final TLcdSLDFeatureTypeStyle style = ( (TLcySLDDomainObject) aObject ).getStyle();
          // The single polyline painter is reconfigured for every object, so width and colour must
          // be set here before each paint; a stroke width of 2.5 in the SLD style becomes a line
          // width of 2.5.
          aPolylinePainter.setLineWidth( TLinSLDStyleUtil.getStrokeWidth( style ).doubleValue() );
          aPolylinePainter.setOutlineColor( TLinSLDStyleUtil.getStroke( style ) );
          // The outer object is passed on, and the superclass unwraps it to the delegate shape.
          super.paint( aGLDrawable, aObject, aILcdGLPaintMode, aContext );
        }
      };
    }

    public void setFallbackPainter( ILcdGLPainter aMyPainter ) {
      fallbackPainter = aMyPainter;
    }

    @Override
    public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    }

    @Override
    public void anchorPointSFCT( ILcdGLDrawable aILcdGLDrawable, Object object, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext, ILcd3DEditablePoint aILcd3DEditablePoint ) throws TLcdNoBoundsException {
      // Anchor point, bounds and paint all use the same routing, so an object is measured and
      // painted by the same painter.
      selectPainter( object ).anchorPointSFCT( aILcdGLDrawable, object, aILcdGLPaintMode, aILcdGLContext, aILcd3DEditablePoint );
    }

    @Override
    public void boundsSFCT( ILcdGLDrawable aILcdGLDrawable, Object object, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext, ILcd3DEditableBounds aILcd3DEditableBounds ) throws TLcdNoBoundsException {
      selectPainter( object ).boundsSFCT( aILcdGLDrawable, object, aILcdGLPaintMode, aILcdGLContext, aILcd3DEditableBounds );
    }

    @Override
    public void paint( ILcdGLDrawable aILcdGLDrawable, Object object, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext ) {
      selectPainter( object ).paint( aILcdGLDrawable, object, aILcdGLPaintMode, aILcdGLContext );
    }

    @Override
    public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {

    }

    /**
     * Points are tested first, so a shape that is both an ILcd3DEditablePoint and an ILcdPolyline
     * goes to the point painter.
     */
    private ILcdGLPainter selectPainter( Object aObject ) {
      if ( aObject instanceof TLcySLDDomainObject ) {
        if ( ( (TLcySLDDomainObject) aObject ).getDelegateShape() instanceof ILcd3DEditablePoint ) {
          return pointPainter;
        } else if ( ( (TLcySLDDomainObject) aObject ).getDelegateShape() instanceof ILcdPolyline ) {
          return polylinePainter;
        } else {
          return fallbackPainter;
        }
      } else {
        // Objects that are not TLcySLDDomainObject instances are rejected here before any painter
        // sees them.
        throw new IllegalArgumentException( "Not a drawing shape" );
      }
    }
  }
}

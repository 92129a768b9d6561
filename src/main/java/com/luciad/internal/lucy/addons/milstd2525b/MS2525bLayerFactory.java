/*
 * Builds OpenGL layers for models whose descriptor is an ILcdMS2525bModelDescriptor, and paints
 * each MS2525b object as an icon placed on the terrain. createLayer connects an MS2525bIconPainter
 * to a symbol icon provider and to a selection provider that adds a red marker. It also sets
 * world-unit scaling and a size factor that follows the G4J global icon scale through a settings
 * listener. The painter does not paint domain objects directly: for each object it loads one
 * shared EditableMS2525bPoint with the object's code, modifiers, style flags and first point, sets
 * that point's height from the terrain and passes it to the base icon painter. Because that point
 * is reused, its state only describes the object last given to setObject.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.g4j.G4jGlobalSettings;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.map.painter.ConstantIconProvider;
import com.luciad.internal.lucy.opengl.CompositeIconProvider;
import com.luciad.internal.lucy.opengl.TLinGLHeightPainterSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * ILcdGLLayerFactory for MS2525B symbols.
 */
class MS2525bLayerFactory implements ILcdGLLayerFactory {

  static final float defaultHeight = 0f;
  /**
   * Loaded once when the class loads and set as the icon of every layer this factory creates.
   */
  private static final ILcdIcon militarySymbolIcon = TLcdIconFactory.create( "military_symbol" );

  private ILcyLucyEnv fLucyEnv;
  private String layerId;

  public MS2525bLayerFactory( ILcyLucyEnv aLucyEnv, String aID ) {
    fLucyEnv = aLucyEnv;
    layerId = aID;
  }

  @Override
  public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aG4JView ) {
    // Models rejected by isValidModel get null instead of a layer.
    if ( !isValidModel( aModel, aG4JView ) ) {
      return null;
    }

    StyledModelLayer layer = new StyledModelLayer( aModel, layerId );
    MS2525bIconPainter iconPainter = new MS2525bIconPainter( fLucyEnv );
    TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
    // The size is set before the selection symbol is built, because that symbol reads the size
    // back, so both icons get the same size.
    iconProvider.getDefaultStyle().setSizeSymbol( 128 );
    iconPainter.setIconPosition( TLcdGLIconPainter2.IconPosition.NORTH );
    iconPainter.setIconProvider( iconProvider );

    // Set up selection symbol style
    TLcdSymbol selectionSymbol = new TLcdSymbol( 2, iconProvider.getDefaultStyle().getSizeSymbol(), Color.RED, Color.RED );
    // For selected objects the painter uses this composite, which holds the symbol provider and
    // the constant red selection symbol.
    CompositeIconProvider compo = new CompositeIconProvider();
    compo.addIconProvider( iconPainter.getIconProvider() );
    compo.addIconProvider( new ConstantIconProvider( selectionSymbol ) );
    iconPainter.setSelectionIconProvider( compo );

    // Scale icons in world units
    iconPainter.setIconScalingMode( TLcdGLIconPainter2.IconScalingMode.WORLD );

    // Ensure that MS2525b symbol icons are scaled with the globalIconScale setting in G4J
    iconPainter.setSizeFactor( ( .02f * G4jGlobalSettings.getGlobalIconScale( fLucyEnv ) ) );

    // With no vertical offset the icon stays at the anchor height, and paint sets that height to
    // the terrain elevation.
    iconPainter.setVerticalIconOffset( 0 );

    // Update the size factor when the global icon scale changes
    PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( evt.getPropertyName().equals( "globalIconScale" ) ) {
          iconPainter.setSizeFactor( ( 0.02f * G4jGlobalSettings.getGlobalIconScale( fLucyEnv ) ) );
        }
      }
    };
    // A separate listener is registered with the settings for each layer created.
    G4jGlobalSettings.addSettingsListener( fLucyEnv, listener );

    layer.setPainter( iconPainter );
    layer.setIcon( militarySymbolIcon );
    return layer;

  }

  @Override
  public boolean isValidModel( ILcdModel aModel, ILcdGLView aG4JView ) {
    // Only the descriptor type is checked; the view argument is not used.
    return aModel.getModelDescriptor() instanceof ILcdMS2525bModelDescriptor;
  }

  /**
   * Editable point that wraps an MS2525b object.
   * This editable point is set as domain object to the default IconPainter,
   * so that its height can be set at paint time.
   */
  public static class EditableMS2525bPoint extends TLcdLonLatHeightPoint implements
                                                                         ILcdEditableMS2525bCoded,
                                                                         ILcdMS2525bStyled {
    /**
     * Style flags are copied in by setObject from styled objects. The size is fixed at 128 in the
     * constructor, the same as the provider default in createLayer.
     */
    private ILcdMS2525bStyle style = TLcdDefaultMS2525bStyle.getNewInstance();
    /**
     * Null until setObject is called, and every coded accessor below forwards to it, so setObject
     * must come first.
     */
    private TLcdEditableMS2525bObject ms2525bObject;

    public EditableMS2525bPoint() {
      style.setSizeSymbol( 128 );
    }

    @Override
    public ELcdMS2525Standard getMS2525Standard() {
      return ms2525bObject.getMS2525Standard();
    }


    /**
     * Sets the MS2525b object of this point. This method should be called before painting an MS2525b object.
     *
     * @param aMS2525bCoded a MS2525b object
     */
    public void setObject( ILcdMS2525bCoded aMS2525bCoded ) {
      // A new wrapper is built from the argument on every call and replaces the one for the
      // previous object. It must be assigned before moveToShapeAnchor, because move2D forwards to
      // it.
      ms2525bObject = new TLcdEditableMS2525bObject( aMS2525bCoded );
      // Shapes are anchored at their own first point. Other coded objects are anchored through the
      // new wrapper.
      if ( aMS2525bCoded instanceof ILcdMS2525bShape ) {
        moveToShapeAnchor( (ILcdMS2525bShape) aMS2525bCoded );
      } else {
        moveToShapeAnchor( ms2525bObject );
      }

      // Flags are copied only from styled sources. For other sources the flags from the previously
      // set object stay in place.
      if ( aMS2525bCoded instanceof ILcdMS2525bStyled ) {
        ILcdMS2525bStyle MS2525bStyle = ( (ILcdMS2525bStyled) aMS2525bCoded ).getMS2525bStyle();
        style.setSymbolFrameEnabled( MS2525bStyle.isSymbolFrameEnabled() );
        style.setSymbolFillEnabled( MS2525bStyle.isSymbolFillEnabled() );
        style.setSymbolIconEnabled( MS2525bStyle.isSymbolIconEnabled() );
        style.setAffiliationColorEnabled( MS2525bStyle.isAffiliationColorEnabled() );
      }
  }

    /**
     * Moves the point to the anchor of the given shape.
     *
     * @param aMS2525bShape the shape to which the anchor will be moved.
     */
    private void moveToShapeAnchor( ILcdMS2525bShape aMS2525bShape ) {
      ILcdPointList pointList = aMS2525bShape.getPointList();
      // An empty point list puts the point at 0,0 instead of failing.
      if ( pointList.getPointCount() > 0 ) {
        ILcdPoint point = pointList.getPoint( 0 );
        move2D( point );
      } else {
        move2D( 0, 0 );
      }
    }

    @Override
    public void move2D( double aX, double aY ) {
      // The wrapped object is moved as well, so the two stay in step.
      super.move2D( aX, aY );
      ms2525bObject.move2D( aX, aY );
    }

    @Override
    public ILcdMS2525bStyle getMS2525bStyle() {
      return style;
    }

    @Override
    public String getMS2525Code() {
      return ms2525bObject.getMS2525Code();
    }

    @Override
    public int getTextModifierCount() {
      return ms2525bObject.getTextModifierCount();
    }

    @Override
    public String getTextModifierKey( int index ) {
      return ms2525bObject.getTextModifierKey( index );
    }

    public String getTextModifierKeyDisplayName( String key ) {
      return ms2525bObject.getTextModifierKeyDisplayName( key );
    }

    @Override
    public String getTextModifierValue( String key ) {
      return ms2525bObject.getTextModifierValue( key );
    }

    @Override
    public String getTextModifierValue( int index ) {
      return ms2525bObject.getTextModifierValue( index );
    }

    @Override
    public void setMS2525Code( String code ) {
      ms2525bObject.setMS2525Code( code );
    }

    @Override
    public void putTextModifier( String key, String value ) {
      ms2525bObject.putTextModifier( key, value );
    }
  }

  /**
   * IconPainter implementation that understands how to paint MS2525bCoded objects. It opens up an editable point in order to allow
   * the painter to retrieve the height according to the elevation providers.
   */
  static class MS2525bIconPainter extends TLcdGLIconPainter2 {

    /**
     * One point is reused for every object this painter handles. Each overridden method therefore
     * calls setObject before it uses the point.
     */
    private EditableMS2525bPoint editablePoint = new EditableMS2525bPoint();
    private final ILcyLucyEnv fLucyEnv;
    private TLinGLHeightPainterSupport heightSupport = new TLinGLHeightPainterSupport();

    public MS2525bIconPainter( ILcyLucyEnv aLucyEnv ) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public void anchorPointSFCT( ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT ) throws TLcdNoBoundsException {
      // anchorPointSFCT and boundsSFCT give the base class the reloaded point, not the raw object.
      editablePoint.setObject( (ILcdMS2525bCoded) aObject );
      super.anchorPointSFCT( aGraphics, editablePoint, aMode, aContext, aPointSFCT );
    }

    @Override
    public void boundsSFCT( ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
      editablePoint.setObject( (ILcdMS2525bCoded) aObject );
      super.boundsSFCT( aGraphics, editablePoint, aMode, aContext, aBoundsSFCT );
    }

    @Override
    public void paint( ILcdGLDrawable graphics, Object object, ILcdGLPaintMode aMode, ILcdGLContext aContext ) {
      // Symbols whose shape reports isLine are skipped, so only point symbols get an icon here.
      if( object instanceof ILcdMS2525bShape && ((ILcdMS2525bShape) object).isLine() ) {
        return;
      }
      editablePoint.setObject( (ILcdMS2525bCoded) object );
      // The elevation lookup uses a clone set to height 0, so the shared point does not move until
      // the result is known.
      ILcd3DEditablePoint point = editablePoint.cloneAs3DEditablePoint();
      point.move3D( point.getX(), point.getY(), 0 );
      double height = heightSupport.retrieveElevation( aContext, point, fLucyEnv );
      // A NaN result from the lookup becomes 0, which places the icon at ground level.
      if ( Double.isNaN( height ) ) {
        height = 0;
      }
      // Only the height changes; x and y stay where setObject put them.
      editablePoint.move3D( editablePoint.getX(), editablePoint.getY(), height );
      super.paint( graphics, editablePoint, aMode, aContext );
    }
  }


}

/*
 * Stores a text shape's location, character size, rotation, alignment and string in a map, and
 * restores them onto an editable 2D text. For geographic references, storeStateImpl also saves two
 * helper points, offset from the location by the character height and by the character width along
 * the rotation. restoreStateImpl copies size and rotation directly when the stored reference is
 * null or equals the target's. Otherwise it converts the helper points into the target reference
 * and derives size from their distances to the location and rotation from the azimuth towards the
 * width point.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * The codec implementation for a text shape.
 */
public class TextCodec extends ALinShapeCodecInternal {

  /**
   * The location is stored under this prefix with no suffix, and the helper point keys append
   * "heightPoint" and "widthPoint" to it directly.
   */
  protected final String prefix;

  public TextCodec( String prefix ) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    return ( aShape instanceof ILcdText ) ? true : false;
  }

  /**
   * Any ILcdText can be read, but restoring calls move2D and setters, so it needs the editable 2D
   * type.
   */
  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return ( aShape instanceof ILcd2DEditableText ) ? true : false;
  }

  @Override
  public void storeStateImpl( ILcdShape aShape, ILcdModel aSourceModel, Map map ) throws IllegalArgumentException {
    map.put( prefix + "sourceModelReference", aSourceModel.getModelReference() );
    ILcdText a2DEditableText = (ILcdText) aShape;
    PointStateUtil.storePoint( aSourceModel.getModelReference(), a2DEditableText.getLocation(), map, prefix );
    // Only geographic source references are accepted. Any other reference throws
    // IllegalArgumentException, after the reference and location entries are already in the map.
    if ( aSourceModel.getModelReference() instanceof ILcdGeoReference ) {
      ILcd2DEditablePoint point_result = aSourceModel.getModelReference().makeModelPoint().cloneAs2DEditablePoint();
      // Offset from the location by characterHeight along the rotation angle, converted from
      // degrees with PI/180. Example: location (10, 20), height 2, rotation 0 gives (12, 20);
      // rotation 90 gives (10, 22).
      point_result.move2D( a2DEditableText.getLocation().getX() + a2DEditableText.getCharacterHeight() * Math.cos( Math.PI / 180.0 * a2DEditableText.getRotAngle() ),
                           a2DEditableText.getLocation().getY() + a2DEditableText.getCharacterHeight() * Math.sin( Math.PI / 180.0 * a2DEditableText.getRotAngle() ) );
      PointStateUtil.storePoint( aSourceModel.getModelReference(), point_result, map, prefix + "heightPoint" );
      // A new model point is made for the width offset, computed the same way with characterWidth.
      point_result = aSourceModel.getModelReference().makeModelPoint().cloneAs2DEditablePoint();
      point_result.move2D( a2DEditableText.getLocation().getX() + a2DEditableText.getCharacterWidth() * Math.cos( Math.PI / 180.0 * a2DEditableText.getRotAngle() ),
                           a2DEditableText.getLocation().getY() + a2DEditableText.getCharacterWidth() * Math.sin( Math.PI / 180.0 * a2DEditableText.getRotAngle() ) );
      PointStateUtil.storePoint( aSourceModel.getModelReference(), point_result, map, prefix + "widthPoint" );
    } else {
      throw new IllegalArgumentException( "Unknown model reference" );
    }
    // Raw values are stored as well, for the restore path where the references match and no
    // conversion is needed.
    map.put( prefix + "characterHeight", a2DEditableText.getCharacterHeight() );
    map.put( prefix + "characterWidth", a2DEditableText.getCharacterWidth() );
    map.put( prefix + "rotationAngle", a2DEditableText.getRotAngle() );
    map.put( prefix + "horizontalAlignment", a2DEditableText.getHorizontalAlignment() );
    map.put( prefix + "verticalAlignment", a2DEditableText.getVerticalAlignment() );
    map.put( prefix + "text", a2DEditableText.getTextString() );
  }

  @Override
  public void restoreStateImpl( ILcdShape aShape, ILcdModel aTargetModel, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get( prefix + "sourceModelReference" );
    ILcdPoint target = PointStateUtil.restorePoint( aMap, prefix, source_ref, aTargetModel.getModelReference() );
    ILcd2DEditableText a2DEditableText = (ILcd2DEditableText) aShape;
    // The move must come first, because the other branch measures distances and azimuth from
    // getLocation().
    if ( target != null ) {
      a2DEditableText.move2D( target );
    }
    // With no stored reference, or the same one as the target, the saved numbers still hold and
    // are set directly.
    if ( ( source_ref == null ) || source_ref.equals( aTargetModel.getModelReference() ) ) {
      Double height = (Double) aMap.get( prefix + "characterHeight" );
      if ( height != null ) {
        a2DEditableText.setCharacterHeight( height );
      }
      Double width = (Double) aMap.get( prefix + "characterWidth" );
      if ( width != null ) {
        a2DEditableText.setCharacterWidth( width );
      }
      Double rotation = (Double) aMap.get( prefix + "rotationAngle" );
      if ( rotation != null ) {
        a2DEditableText.setRotAngle( rotation );
      }
    } else {
      // With a different reference, the helper points are converted into the target reference.
      ILcdPoint height_point = PointStateUtil.restorePoint( aMap, prefix + "heightPoint", source_ref, aTargetModel.getModelReference() );
      ILcdPoint width_point = PointStateUtil.restorePoint( aMap, prefix + "widthPoint", source_ref, aTargetModel.getModelReference() );
      // If either point is missing, character size and rotation stay as they are.
      if ( ( height_point != null ) && ( width_point != null ) ) {
        if ( aTargetModel.getModelReference() instanceof ILcdGeoReference ) {
          // Each character size is the 2D Cartesian distance from the moved location to the
          // matching helper point.
          double char_height = TLcdCartesian.distance2D( a2DEditableText.getLocation(), height_point ); 
          double char_width = TLcdCartesian.distance2D( a2DEditableText.getLocation(), width_point );
          a2DEditableText.setCharacterHeight( char_height );
          a2DEditableText.setCharacterWidth( char_width );
          // The azimuth comes in radians and is turned into degrees before the conversion.
          // Example: pi/2 gives 90 degrees, and rotationToAngle turns that into 0.
          double azimuth = TLcdCartesian.forwardAzimuth2D( a2DEditableText.getLocation(), width_point );
          double angle = rotationToAngle( azimuth * ( 180.0 / Math.PI ) );
          a2DEditableText.setRotAngle( angle );
        } else {
          // A non-geographic target throws here, after the location has already been moved.
          throw new IllegalArgumentException( "Unknown model reference" );
        }
      }
    }
    // Alignments and text are applied in both branches. They are cast as Integer and String, and
    // any missing key is skipped.
    Integer h_align = (Integer) aMap.get( prefix + "horizontalAlignment" );
    if ( h_align != null ) {
      a2DEditableText.setHorizontalAlignment( h_align );
    }
    Integer v_align = (Integer) aMap.get( prefix + "verticalAlignment" );
    if ( v_align != null ) {
      a2DEditableText.setVerticalAlignment( v_align );
    }
    String text = (String) aMap.get( prefix + "text" );
    if ( text != null ) {
      a2DEditableText.setTextString( text );
    }
  }

  /**
   * Returns 90 minus the given degrees: 0 gives 90, 90 gives 0, 135 gives -45.
   */
  private double rotationToAngle( double aRotAngle ) {
    return 90.0 - aRotAngle;
  }
}

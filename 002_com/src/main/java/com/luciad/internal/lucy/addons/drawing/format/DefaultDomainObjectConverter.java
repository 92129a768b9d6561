/*
 * Turns one transferred object into a shape for the target layer's model, reading the
 * domainObjectFactory and converter of the DrawingTransferHandler that owns it. A shape list is
 * rebuilt as a new domain object. The factory creates the object, its adapter exposes it as a
 * ShapeSequence, and each sub-shape is converted by a recursive call and appended, so nested lists
 * are handled depth-first. Any other object goes through the owner's converter, from the source
 * layer's model to the target model. Each failure throws ConversionException; the failures outside
 * the list branch are also reported to the log.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.lucy.model.ModelAdapter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.EditableShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.MessageLog;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;

/**
 * Converts a transferred object for the target layer's model. A ILcdShapeList becomes a new domain
 * object filled with converted sub-shapes, but only when a domain object factory is set.
 */
class DefaultDomainObjectConverter implements DomainObjectConverter {
  /**
   * Shared with the handler that created this converter; its fields and copyErrorFormat decide
   * every conversion made here.
   */
  final DrawingTransferHandler owner;

  DefaultDomainObjectConverter( DrawingTransferHandler aOwner ) {
    owner = aOwner;
  }

  @Override
  public ILcdShape convert( Object aDomainObject, ILcdLayer aSourceLayer, ILcdLayer aTargetLayer, MessageLog aLog ) throws ConversionException {
    ILcdModel target = aTargetLayer.getModel();

    // A list is rebuilt only when a factory exists; without one, a shape list falls through to the
    // generic converter test below.
    if ( aDomainObject instanceof ILcdShapeList && owner.domainObjectFactory != null ) {
      ILcdShapeList compoundSource = (ILcdShapeList) aDomainObject;

      ILcdShape shape = owner.domainObjectFactory.createDomainObject( target );
      ModelAdapter sequenceConverter = owner.domainObjectFactory.createDomainObjectConverter();
      // The new domain object must adapt to a ShapeSequence before sub-shapes can be appended.
      // Otherwise the error names the factory's domain object ID rather than the copied object,
      // and nothing is logged.
      if ( sequenceConverter.canAdapt( shape, target, ShapeSequence.class ) ) {
        EditableShapeList convertedgx = sequenceConverter.adapt( shape, target, ShapeSequence.class );
        for ( int i = 0; i < compoundSource.getShapeCount(); ++i ) {
          ILcdShape subshape = compoundSource.getShape( i );
          // A sub-shape that is itself a list becomes a nested domain object. A
          // ConversionException from any sub-shape aborts the whole list.
          ILcdShape convertedShape = convert( subshape, aSourceLayer, aTargetLayer, aLog );
          convertedgx.addShape( convertedShape );
        }
        // The factory's object is returned; the sub-shapes were added to it through its
        // ShapeSequence adapter.
        return shape;
      } else {
        String error = DrawingTransferHandler.copyErrorFormat.format( new Object[]{owner.domainObjectFactory.getDomainObjectID()} );
        throw new ConversionException( error );
      }
    }  else if ( owner.converter.canConvert( aDomainObject, aSourceLayer.getModel(), target ) ) {
      try {
        // An out-of-bounds failure is logged and wrapped, so callers only deal with
        // ConversionException.
        return (ILcdShape) owner.converter.convert( aDomainObject, aSourceLayer.getModel(), target );
      }
      catch ( TLcdOutOfBoundsException e ) {
        String message = DrawingTransferHandler.copyErrorFormat.format( new Object[]{aDomainObject} );
        aLog.fail( message );
        throw new ConversionException( message, e );
      }
    }


    // Reached when the converter declines the object.
    String message = DrawingTransferHandler.copyErrorFormat.format( new Object[]{aDomainObject} );
    aLog.fail( message );
    throw new ConversionException( message );

  }
}

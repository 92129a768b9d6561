/*
 * A BoundedModel that admits only ILcdDataObject elements once its model descriptor carries a data
 * model. canAddElement combines this rule with the superclass check. addElement enforces the rule
 * by throwing IllegalArgumentException before it delegates.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.drawing.datamodel.DataModelSupport;
import com.luciad.internal.lucy.boundedmodel.BoundedModel;

/**
 * The model that contains drawings
 */
class DrawingModel extends BoundedModel {
  final DrawingModelFactory factory;

  DrawingModel( DrawingModelFactory aFactory ) {
    factory = aFactory;
  }

  @Override
  public boolean canAddElement( Object aObject ) {
    return acceptsElement( aObject ) && super.canAddElement( aObject );
  }

  private boolean acceptsElement( Object aObject ) {
    // The descriptor is read on every call, so setting a descriptor after construction changes the
    // rule. Without a data model, any object is accepted here.
    if ( DataModelSupport.hasDataModel( getModelDescriptor() ) ) {
      boolean add = ( aObject instanceof ILcdDataObject );
      if ( !add ) {
        DrawingModelFactory.LOGGER.warn( "The drawing model has an ILcdDataModelDescriptor. Only ILcdDataObject instances can be added to this model. The release notes contain a section on how to avoid this warning." );
      }
      return add;
    } else {
      return true;
    }
  }

  @Override
  public void addElement( Object aObject, int aUpdateMode ) {
    // acceptsElement has already logged its warning, so a rejected add both warns and throws.
    if (!acceptsElement( aObject )) {
      throw new IllegalArgumentException( "The drawing model has an ILcdDataModelDescriptor. Only ILcdDataObject instances can be added to this model. The release notes contain a section on how to avoid this error." );
    }
    super.addElement( aObject, aUpdateMode );
  }
}

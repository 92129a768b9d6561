/*
 * Decides whether a model descriptor describes flat records: it must be a data model descriptor
 * with a known data model and exactly one model element type whose properties all have primitive
 * types; anything else yields false.
 */
package com.luciad.internal.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Provides utility functions for dealing with the {@link ILcdDataModelDescriptor}.
 */
public class TLinDataModelDescriptorUtil {

  public static boolean isSimple( ILcdModelDescriptor aModelDescriptor ) {
    if ( aModelDescriptor instanceof ILcdDataModelDescriptor ) {
      ILcdDataModelDescriptor dm = (ILcdDataModelDescriptor) aModelDescriptor;

      if ( dm.getDataModel() == TLcdUnknownDataTypes.getDataModel() ) {
        return false;
      }

      // A null, empty or multi-type set fails here, so the iterator below always has exactly one
      // type to return.
      if ( dm.getModelElementTypes() == null || dm.getModelElementTypes().size() != 1 ) {
        return false;
      }

      TLcdDataType type = dm.getModelElementTypes().iterator().next();
      // A type with no properties passes the loop and counts as simple.
      for ( TLcdDataProperty p : type.getProperties() ) {
        if ( !p.getType().isPrimitive() ) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
}

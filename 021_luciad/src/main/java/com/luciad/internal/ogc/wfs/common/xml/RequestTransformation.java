/*
 * Converts between OWS operations metadata, which is a list of named Operation objects, and a
 * request type that has one property per operation name. Each operation is converted by a
 * transformation looked up at call time from the shared transformer's provider. The lookup is
 * keyed by the OWS operation type and the type of the matching property, so the transformer must
 * be configured before use.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.internal.format.ows.model.OwsDataModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RequestTransformation extends ALcdObjectTransformation {

  final TLcdDataType requestType;
  final TLcdDataModel model;
  final TLcdTransformer transformer;

  RequestTransformation( TLcdDataModel aModel, TLcdTransformer aTransformer ) {
    model = aModel;
    transformer = aTransformer;
    // The request type is resolved once from the given model, which must declare a type named
    // RequestType.
    requestType = model.getDeclaredType( "RequestType" );
  }

  @Override
  public Object invert( Object source, Map<Object, Object> mapping ) {
    ILcdDataObject sourceObject = (ILcdDataObject) source;
    ILcdDataObject targetObject = (ILcdDataObject) OwsDataModel.operationsMetadataType.newInstance();
    Collection operations = (Collection) targetObject.getValue( "Operation" );
    for ( Iterator iter = requestType.getProperties().iterator(); iter.hasNext(); ) {
      TLcdDataProperty property = (TLcdDataProperty) iter.next();
      // Every property of the request type is treated as holding a list of operation objects.
      List values = (List) sourceObject.getValue( property );
      for ( Iterator iterator = values.iterator(); iterator.hasNext(); ) {
        ILcdDataObject element = (ILcdDataObject) iterator.next();
        ILcdObjectTransformation transformation = transformer.getProvider().getInverse().getObjectTransformation( property.getType(), OwsDataModel.operationType );
        // Properties with no registered inverse transformation contribute no operations, and each
        // converted operation is named after its property.
        if ( transformation != null ) {
          ILcdDataObject dataObject = (ILcdDataObject) transformation.transform( element, mapping );
          dataObject.setValue( "name", property.getName() );
          operations.add( dataObject );
        }
      }
    }
    return targetObject;
  }

  @Override
  public Object transform( Object source, Map<Object, Object> mapping ) {
    ILcdDataObject targetObject = requestType.newInstance();
    for ( Iterator iter = ( (List) ( (ILcdDataObject) source ).getValue( OwsDataModel.operationsMetadataType.getProperty( "Operation" ) ) ).iterator(); iter.hasNext(); ) {
      ILcdDataObject object = (ILcdDataObject) iter.next();
      String value = (String) object.getValue( OwsDataModel.operationType.getProperty( "name" ) );
      TLcdDataProperty targetProperty = requestType.getProperty( value );
      if ( targetProperty == null && value.endsWith( "Type" ) ) {
        // Example: an operation named GetCapabilitiesType with no such property falls back to the
        // property GetCapabilities, which invert later writes back under the name GetCapabilities.
        targetProperty = requestType.getProperty( value.substring( 0, value.length() - 4 ) );
      }
      // An operation name that matches no property leaves targetProperty null; such operations are
      // skipped.
      if ( targetProperty == null ) {
        continue;
      }
      ILcdObjectTransformation transformation = transformer.getProvider().getObjectTransformation( OwsDataModel.operationType, targetProperty.getType() );
      Object targetValue = transformation.transform( object, mapping );
      // A collection property gathers every matching operation; a single-valued property keeps
      // only the last operation converted for it.
      if ( targetProperty.isCollection() ) {
        ( (Collection) targetObject.getValue( targetProperty ) ).add( targetValue );
      } else {
        targetObject.setValue( targetProperty, targetValue );
      }
    }
    return targetObject;
  }
}

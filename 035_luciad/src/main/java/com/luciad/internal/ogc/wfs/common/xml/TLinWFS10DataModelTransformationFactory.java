/*
 * Builds three TLcdTransformer instances that convert data objects between WFS 1.1.0 (or a shared
 * super WFS model) and WFS 1.0.0: one for feature collections, one for transaction requests and
 * responses, and one for capabilities documents. Each factory method declares type and property
 * mappings on a TLcdDataModelMapping and finishes by calling configure with the transformer it
 * returns. Each custom ALcdObjectTransformation implements transform for the direction from the
 * mapping's first model to its second, and invert for the reverse. Several transformations capture
 * the transformer or its provider and look up other registered transformations only while they
 * run, so they depend on configure having registered those mappings.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdDataTypeMapping;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.gml2.model.TLcdGML2AbstractFeatureCollection;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;
import com.luciad.internal.datamodel.transformation.TLinBasicTypeTransformations;
import com.luciad.internal.datamodel.transformation.TLinChildDataPropertyTransformation;
import com.luciad.internal.format.ows.xml.TLinOWS10DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS11DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSFeatureCollection;
import com.luciad.ogc.filter.model.TLcdOGCFilterDataTypes;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Data transformations from WFS 1.0.0 data types to WFS 1.1.0 data types, and vice versa.
 */
public class TLinWFS10DataModelTransformationFactory {


  /**
   * Both filter properties are picked by position among FilterType's declared properties, and the
   * transaction mapping redirects the one at index 1 onto the one at index 2, so the order of
   * those declared properties matters here.
   */
  private final static TLcdDataProperty filterSourceProperty = (TLcdDataProperty) TLcdOGCFilterDataTypes.FilterType.getDeclaredProperties().get( 1 );
  private final static TLcdDataProperty filterTargetProperty = (TLcdDataProperty) TLcdOGCFilterDataTypes.FilterType.getDeclaredProperties().get( 2 );

  /**
   * Copies a feature collection between the super WFS collection type and the WFS 1.0.0
   * FeatureCollectionType in either direction. Only the member elements and the boundedBy value
   * are carried over; any other property of the source is left out.
   */
  static TLcdTransformer createFeatureCollectionTransformer() {
    TLcdTransformer result = new TLcdTransformer();

    // Looked up once and captured by the anonymous transformation below, which instantiates it on
    // every forward transform.
    final TLcdDataType wfs10FeatureCollectionType = TLinWFS10DataTypes.getCollectionDataModel().getDeclaredType( "FeatureCollectionType" );
    TLcdDataModelMapping mapping = new TLcdDataModelMapping(
        SuperWFSDataTypes.getDataModel(), TLinWFS10DataTypes.getCollectionDataModel() );

    mapping.mapType( SuperWFSDataTypes.FeatureCollectionType, wfs10FeatureCollectionType, new ALcdObjectTransformation() {
      @Override
      protected Object invert( Object aObject, Map<Object, Object> aContext ) {
        TLcdGML2AbstractFeatureCollection from = (TLcdGML2AbstractFeatureCollection) aObject;
        TLinWFSFeatureCollection to = (TLinWFSFeatureCollection) SuperWFSDataTypes.FeatureCollectionType.newInstance();

        // Elements are appended in enumeration order, so the target keeps the source's member
        // order.
        Enumeration en = from.elements();
        while ( en.hasMoreElements() ) {
          to.addElement( en.nextElement(), 2 );
        }
        to.setValue( "boundedBy", from.getValue( "boundedBy" ) );

        return to;
      }

      public Object transform( Object aObject, Map<Object, Object> aContext ) {
        TLinWFSFeatureCollection from = (TLinWFSFeatureCollection) aObject;
        TLcdGML2AbstractFeatureCollection to = (TLcdGML2AbstractFeatureCollection) wfs10FeatureCollectionType.newInstance();

        Enumeration en = from.elements();
        while ( en.hasMoreElements() ) {
          to.addElement( en.nextElement(), 2 );
        }
        to.setValue( "boundedBy", from.getValue( "boundedBy" ) );

        return to;
      }
    } );

    // Registers the single collection mapping declared above on the transformer that is returned.
    mapping.configure( result );

    return result;
  }

  /**
   * Creates the transformer between the WFS 1.1.0 model and the WFS 1.0.0 transaction model,
   * covering filters, transaction and lock responses, inserted features, type name lists, property
   * values and plain names.
   */
  static TLcdTransformer createTransactionTransformer() {
    TLcdTransformer result = new TLcdTransformer();

    TLcdDataModel wfs11 = TLinWFS11DataTypes.getDataModel();
    TLcdDataModel wfs10 = TLinWFS10DataTypes.getTransactionDataModel();

    TLcdDataModelMapping mapping = new TLcdDataModelMapping( wfs11, wfs10 );

   // The filter keeps the same type on both sides; only its property at index 1 is redirected to
   // the property at index 2.
   TLcdDataTypeMapping filterMapping = mapping.mapType( TLcdOGCFilterDataTypes.FilterType, TLcdOGCFilterDataTypes.FilterType);
   filterMapping.mapProperty( filterSourceProperty, filterTargetProperty );

    // Transaction Response

    final TLcdDataType wfs10ResponseType = wfs10.getDeclaredType( "WFS_TransactionResponseType" );
    // The response needs custom logic because WFS 1.1.0 keeps a list of actions where WFS 1.0.0
    // keeps one transaction result. The provider handed over is only queried when a response is
    // transformed, after configure below has filled it.
    mapping.mapType( TLinWFS11DataTypes.TransactionResponseType, wfs10ResponseType,
                     new TransactionResponseTransformation( wfs10, wfs10ResponseType, result.getProvider() ) );

    mapping.mapType( TLinWFS11DataTypes.InsertedFeatureType, wfs10.getDeclaredType( "InsertResultType" ) );

    // TransactionResponseTransformation.invert asks the provider's inverse for this mapping to
    // turn a non-successful WFS 1.0.0 transaction result into a WFS 1.1.0 action.
    mapping.mapType( TLinWFS11DataTypes.ActionType, wfs10.getDeclaredType( "TransactionResultType" ) );


    // Identity in both directions: the property value passes through unchanged and only the type
    // it is treated as changes.
    mapping.mapType( TLinWFS11DataTypes.PropertyType, SuperWFSDataTypes.PropertyType, new ALcdObjectTransformation() {
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        return aValue;
      }

      @Override
      protected Object invert( Object aObject, Map<Object, Object> aContext ) {
        return aObject;
      }
    });

    mapping.mapType( TLinWFS11DataTypes.LockFeatureResponseType,
        wfs10.getDeclaredType( "WFS_LockFeatureResponseType" ) );

    mapping.mapType( TLinWFS11DataTypes.InsertedFeatureType,
        wfs10.getDeclaredType( "InsertResultType" ) );

    // WFS 1.0.0 takes a single type name where WFS 1.1.0 takes a list. For [a, b, c] the transform
    // returns a and logs a warning naming [b, c]; an empty list or a non-list value gives null.
    mapping.mapType( TLinWFS11DataTypes.TypeNameListType, TLcdXMLBuiltInDataTypes.QName, new ALcdObjectTransformation() {
      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        Object result = null;
        if ( aValue instanceof List && ((List) aValue).size() > 0 ) {
          result = ((List) aValue).get( 0 );
          if (((List)aValue).size() > 1) {
            TLcdLoggerFactory.getLogger(TLinWFSEncoder.class).warn("Losing typenames in wfs:Query due to conversion to WFS 1.0.0: " + ((List) aValue).subList(1, ((List)aValue).size()));
          }
        }
        return result;
      }

      @Override
      protected Object invert( Object aValue, Map<Object, Object> aContext ) {
        // Wraps the single name in a one-element list, so a becomes [a].
        return Arrays.asList( aValue );
      }
    } );

    // Same pass-through as above, linking the super WFS property type to the type of the Property
    // property of the WFS 1.0.0 UpdateElementType.
    mapping.mapType( SuperWFSDataTypes.PropertyType,
        wfs10.getDeclaredType( "UpdateElementType" ).getProperty( "Property" ).getType(), new ALcdObjectTransformation() {
      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        return aValue;
      }

      @Override
      protected Object invert( Object aObject, Map<Object, Object> aContext ) {
        return aObject;
      }
    } );

    // Only the local part survives: a QName with namespace ns and local part Roads becomes the
    // string Roads, and the inverse yields a QName with local part Roads and no namespace.
    mapping.mapType( TLcdXMLBuiltInDataTypes.QName, TLcdCoreDataTypes.STRING_TYPE, new ALcdObjectTransformation() {
      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        return ( (QName) aValue ).getLocalPart();
      }

      @Override
      protected Object invert( Object aValue, Map<Object, Object> aContext ) {
        return new QName( (String) aValue );
      }
    } );


    mapping.mapType( TLcdCoreDataTypes.OBJECT_TYPE, TLcdCoreDataTypes.STRING_TYPE, new ALcdObjectTransformation() {
      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        return aValue.toString();
      }

      @Override
      protected Object invert( Object aValue, Map<Object, Object> aContext ) {
        return aValue;
      }
    } );

    // Registers every mapping declared above on the returned transformer.
    mapping.configure( result );

    return result;
  }

  /**
   * Creates the transformer between WFS 1.1.0 capabilities, whose service and operation metadata
   * use OWS 1.0 types, and the WFS 1.0.0 capabilities model. The HTTP and OperationsMetadata
   * transformations fetch the GetType, PostType and Operation mappings from this transformer's
   * provider while running, so they rely on configure at the end of the method.
   */
  static TLcdTransformer createCapabilitiesTransformer() {
    TLcdDataModel wfs11 = TLinWFS11DataTypes.getDataModel();
    TLcdDataModel wfs10 = TLinWFS10DataTypes.getCapabilitiesDataModel();

    final TLcdTransformer transformer = new TLcdTransformer();

    TLcdDataModelMapping mapping = new TLcdDataModelMapping( wfs11, wfs10 );

    // Lets the OWS 1.0 types referenced by WFS 1.1.0 capabilities be mapped into types of the WFS
    // 1.0.0 model.
    mapping.mapDataModel(TLinOWS10DataTypes.getDataModel(), new TLcdDataModel[] { wfs10 } );


    // Passes the value through unchanged; getInverse returns null, so this mapping gives no
    // transformation back from the super WFS property type.
    mapping.mapType( TLinWFS11DataTypes.PropertyType, SuperWFSDataTypes.PropertyType, new ILcdObjectTransformation() {
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        return aValue;
      }

      public ILcdObjectTransformation getInverse() {
        return null;
      }
    });


    mapping.mapType( TLcdOGCFilterDataTypes.Filter_Capabilities, TLcdOGCFilterDataTypes.Filter_Capabilities );

    // The OWS update sequence is converted with the shared string-to-long transformation.
    mapping.mapType( TLinOWS10DataTypes.UpdateSequenceType, TLcdCoreDataTypes.LONG_TYPE,
        TLinBasicTypeTransformations.STRING_TO_LONG_TRANSFORMATION );

    final TLcdDataType wfs10HttpType = wfs10.getDeclaredType( "HTTPType" );
    final TLcdDataType wfs10GetType = wfs10.getDeclaredType( "GetType" );
    final TLcdDataType wfs10PostType = wfs10.getDeclaredType( "PostType" );

    // WFS 1.1.0 keeps separate Get and Post lists under HTTP, while WFS 1.0.0 keeps one mixed
    // Get_Post list whose entries are told apart by their data type name.
    mapping.mapType( TLinOWS10DataTypes.HTTP, wfs10HttpType, new ALcdObjectTransformation() {
      @Override
      protected Object invert( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject result = (ILcdDataObject) TLinOWS10DataTypes.HTTP.newInstance();
        List<ILcdDataObject> get_post = (List<ILcdDataObject>) ( (ILcdDataObject) aValue ).getValue( wfs10HttpType.getProperty( "Get_Post" ) );
        Collection<Object> gets = (Collection) result.getValue( "Get" );
        Collection<Object> posts = (Collection) result.getValue( "Post" );
        // Entries whose type name is neither GetType nor PostType are dropped.
        for ( ILcdDataObject get : get_post ) {
          if ( get.getDataType().getName().equals( "GetType" ) ) {
            gets.add( transformer.getProvider().getInverse().getObjectTransformation(
                wfs10GetType, TLinOWS10DataTypes.RequestMethodType ).transform( get, aContext ) );
          }
          else if ( get.getDataType().getName().equals( "PostType" ) ) {
            posts.add( transformer.getProvider().getInverse().getObjectTransformation(
                wfs10PostType, TLinOWS10DataTypes.RequestMethodType ).transform( get, aContext ) );
          }
        }
        return result;
      }

      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject result = (ILcdDataObject) wfs10HttpType.newInstance();
        List<ILcdDataObject> gets = (List<ILcdDataObject>) ( (ILcdDataObject) aValue ).getValue( TLinOWS10DataTypes.HTTP.getProperty( "Get" ) );
        Collection<Object> getpost = (Collection) result.getValue( "Get_Post" );
        // Gets are appended before posts, so a source with one Get and one Post yields Get_Post
        // holding the GetType entry first and then the PostType entry.
        for ( ILcdDataObject get : gets ) {
          getpost.add( transformer.getProvider().getObjectTransformation(
              TLinOWS10DataTypes.RequestMethodType, wfs10GetType ).transform( get, aContext ) );
        }
        List<ILcdDataObject> posts = (List<ILcdDataObject>) ( (ILcdDataObject) aValue ).getValue( TLinOWS10DataTypes.HTTP.getProperty( "Post" ) );
        for ( ILcdDataObject post : posts ) {
          getpost.add( transformer.getProvider().getObjectTransformation(
              TLinOWS10DataTypes.RequestMethodType, wfs10PostType ).transform( post, aContext ) );
        }
        return result;
      }
    } );

    mapping.mapType( TLinOWS10DataTypes.ServiceIdentification, wfs10.getDeclaredType( "ServiceType" ) );

    // Only the href of the OWS link survives: it becomes the onlineResource string, and the
    // inverse wraps that string back into a simple XLink.
    mapping.mapType( TLinOWS10DataTypes.RequestMethodType, wfs10GetType, new ALcdObjectTransformation() {
      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject result = (ILcdDataObject) wfs10GetType.newInstance();
        result.setValue( "onlineResource", ( (TLcdXLinkSimpleLink) ( (ILcdDataObject) aValue ).getValue( "linkInfo" ) ).getHref() );
        return result;
      }

      @Override
      protected Object invert( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject result = (ILcdDataObject) TLinOWS10DataTypes.RequestMethodType.newInstance();
        result.setValue( "linkInfo", new TLcdXLinkSimpleLink( (String) ( (ILcdDataObject) aValue ).getValue( "onlineResource" ) ) );
        return result;
      }
    });

    // Same conversion as for GetType, registered separately so the HTTP transformation can request
    // the Post target type by its own type pair.
    mapping.mapType( TLinOWS10DataTypes.RequestMethodType, wfs10PostType, new ALcdObjectTransformation() {
      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject result = (ILcdDataObject) wfs10PostType.newInstance();
        result.setValue( "onlineResource", ( (TLcdXLinkSimpleLink) ( (ILcdDataObject) aValue ).getValue( "linkInfo" ) ).getHref() );
        return result;
      }

      public Object invert( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject result = (ILcdDataObject) TLinOWS10DataTypes.RequestMethodType.newInstance();
        result.setValue( "linkInfo", new TLcdXLinkSimpleLink( (String) ( (ILcdDataObject) aValue ).getValue( "onlineResource" ) ) );
        return result;
      }
    });

    mapping.mapType( TLinOWS10DataTypes.DCP, wfs10.getDeclaredType( "DCPTypeType" ) );

    // The same OWS Operation type maps to each of the five WFS 1.0.0 request types here and below,
    // each renaming DCP to DCPType. The OperationsMetadata transformation picks among them by the
    // type of the target property.
    mapping.mapType( TLinOWS10DataTypes.Operation, wfs10.getDeclaredType( "GetCapabilitiesType" ) )
        .mapProperty( "DCP", "DCPType" );

    mapping.mapType( TLinOWS10DataTypes.Operation, wfs10.getDeclaredType( "GetFeatureTypeType" ) )
        .mapProperty( "DCP", "DCPType" );

    mapping.mapType( TLinOWS10DataTypes.Operation, wfs10.getDeclaredType( "DescribeFeatureTypeType" ) )
        .mapProperty( "DCP", "DCPType" );

    mapping.mapType( TLinOWS10DataTypes.Operation, wfs10.getDeclaredType( "TransactionType" ) )
        .mapProperty( "DCP", "DCPType" );

    mapping.mapType( TLinOWS10DataTypes.Operation, wfs10.getDeclaredType( "LockFeatureTypeType" ) )
        .mapProperty( "DCP", "DCPType" );

    // Converts the OWS list of named operations into the WFS 1.0.0 RequestType, which holds one
    // property per operation, and back.
    mapping.mapType( TLinOWS10DataTypes.OperationsMetadata, wfs10.getDeclaredType( "RequestType" ), new ALcdObjectTransformation() {
      final TLcdDataType requestType = wfs10.getDeclaredType( "RequestType" );

      public Object invert( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject request = (ILcdDataObject) aValue;
        ILcdDataObject result = (ILcdDataObject) TLinOWS10DataTypes.OperationsMetadata.newInstance();
        Collection<ILcdDataObject> owsOperations = (Collection<ILcdDataObject>) result.getValue( "Operation" );
        // Every RequestType property is read as a list of operations, and each entry is turned
        // back into an OWS Operation whose name is the property name. Properties whose type has no
        // inverse mapping to Operation are skipped.
        for ( TLcdDataProperty operationProperty : (List<TLcdDataProperty>) requestType.getProperties() ) {
          List<ILcdDataObject> operations = (List<ILcdDataObject>) request.getValue( operationProperty );
          for ( ILcdDataObject operation : operations ) {
            ILcdObjectTransformation transformation = transformer.getProvider().getInverse().getObjectTransformation( operationProperty.getType(), TLinOWS10DataTypes.Operation );
            if ( transformation != null ) {
              ILcdDataObject owsOperation = (ILcdDataObject) transformation.transform( operation, aContext );
              owsOperation.setValue( "name", operationProperty.getName() );
              owsOperations.add( owsOperation );
            }
          }
        }
        return result;
      }

      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject result = (ILcdDataObject) requestType.newInstance();
        List<ILcdDataObject> operations = (List<ILcdDataObject>) ( (ILcdDataObject) aValue ).getValue( TLinOWS10DataTypes.OperationsMetadata.getProperty( "Operation" ) );
        for ( ILcdDataObject operation : operations ) {
          // The operation name selects the RequestType property: an operation named
          // GetCapabilities fills a property named GetCapabilities if one exists.
          String name = (String) operation.getValue( TLinOWS10DataTypes.Operation.getProperty( "name" ) );
          TLcdDataProperty property = requestType.getProperty( name );
          // Fall back to the operation name without its "Type" suffix
          if ( property == null && name.endsWith( "Type" ) ) {
            property = requestType.getProperty( name.substring( 0, name.length() - 4 ) );
          }
          // If neither the name nor the name without "Type" matches a property of the request
          // type, property is null and the operation is skipped.
          if ( property == null ) {
            continue;
          }
          Object transformed = transformer.getProvider().getObjectTransformation( TLinOWS10DataTypes.Operation, property.getType() ).transform( operation, aContext );
          // A collection property gathers every operation that maps to it; a single-valued
          // property keeps only the last such operation.
          if ( property.isCollection() ) {
            ( (Collection) result.getValue( property ) ).add( transformed );
          }
          else {
            result.setValue( property, transformed );
          }
        }
        return result;
      }
    } );

    // The capabilities type keeps its name on both sides; only the properties mapped below are
    // redirected or transformed.
    TLcdDataTypeMapping capabilitiesTypeMapping = mapping.mapType( TLinWFS11DataTypes.WFS_CapabilitiesType );

    // Built from the WFS 1.1.0 OperationsMetadata property, the WFS 1.0.0 Capability property and
    // the Request property of CapabilityType, plus the transformer's provider. It is used for the
    // OperationsMetadata-to-Capability property mapping below.
    TLinChildDataPropertyTransformation transformation = new TLinChildDataPropertyTransformation(
            TLinWFS11DataTypes.WFS_CapabilitiesType.getProperty( "OperationsMetadata" ),
            wfs10.getDeclaredType( "WFS_CapabilitiesType" ).getProperty( "Capability" ),
            wfs10.getDeclaredType( "CapabilityType" ).getProperty( "Request" ),
            transformer.getProvider() );

    capabilitiesTypeMapping.mapProperty( "OperationsMetadata", "Capability", transformation );

    // The OWS service identification is mapped to the WFS 1.0.0 Service property, whose type is
    // linked to ServiceIdentification above.
    capabilitiesTypeMapping.mapProperty( "ServiceIdentification", "Service" );


    final TLcdDataType owsBBoxType = TLinOWS10DataTypes.WGS84BoundingBoxType;
    final TLcdDataType wfsBBoxType = wfs10.getDeclaredType( "LatLongBoundingBoxType" );
    // OWS corners are lists holding x at index 0 and y at index 1; WFS 1.0.0 keeps four named
    // bounds.
    mapping.mapType( owsBBoxType, wfsBBoxType, new ALcdObjectTransformation() {
      @Override
      protected Object invert( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject bbox = (ILcdDataObject) aValue;
        ILcdDataObject result = (ILcdDataObject) TLinOWS10DataTypes.WGS84BoundingBoxType.newInstance();
        TLcdDoubleArrayList lowerCorner = new TLcdDoubleArrayList();
        // Each bound is parsed from its toString form, so both numeric and string values are
        // accepted.
        lowerCorner.add( Double.valueOf( bbox.getValue( wfsBBoxType.getProperty( "minx" ) ).toString() ) );
        lowerCorner.add( Double.valueOf( bbox.getValue( wfsBBoxType.getProperty( "miny" ) ).toString() ) );
        TLcdDoubleArrayList upperCorner = new TLcdDoubleArrayList();
        upperCorner.add( Double.valueOf( bbox.getValue( wfsBBoxType.getProperty( "maxx" ) ).toString() ) );
        upperCorner.add( Double.valueOf( bbox.getValue( wfsBBoxType.getProperty( "maxy" ) ).toString() ) );
        result.setValue( "UpperCorner", upperCorner );
        result.setValue( "LowerCorner", lowerCorner );
        return result;
      }

      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject bbox = (ILcdDataObject) aValue;
        TLcdDoubleArrayList upperCorner = (TLcdDoubleArrayList) bbox.getValue( owsBBoxType.getProperty( "UpperCorner" ) );
        TLcdDoubleArrayList lowerCorner = (TLcdDoubleArrayList) bbox.getValue( owsBBoxType.getProperty( "LowerCorner" ) );
        ILcdDataObject result = (ILcdDataObject) wfsBBoxType.newInstance();
        // LowerCorner [-10, 40] and UpperCorner [5, 50] give minx -10, maxx 5, miny 40 and maxy
        // 50.
        result.setValue( "minx", lowerCorner.get( 0 ) );
        result.setValue( "maxx", upperCorner.get( 0 ) );
        result.setValue( "miny", lowerCorner.get( 1 ) );
        result.setValue( "maxy", upperCorner.get( 1 ) );
        return result;
      }
    } );

    // WFS 1.0.0 stores the keywords as one space-separated string.
    mapping.mapType( TLinOWS10DataTypes.KeywordsType, TLcdCoreDataTypes.STRING_TYPE, new ALcdObjectTransformation() {
      @Override
      public Object transform( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject keywords = (ILcdDataObject) aValue;
        String keywordString = "";
        List<String> keywordList = (List<String>) keywords.getValue( keywords.getDataType().getProperty( "Keyword" ) );
        for ( String keyword : keywordList ) {
          keywordString += keyword;
          keywordString += " ";
        }
        // Removes the final trailing space, so [roads, rail] becomes the string roads rail.
        keywordString = keywordString.substring( 0, keywordString.length() - 1 );
        return keywordString;
      }

      public Object invert( Object aValue, Map<Object, Object> aContext ) {
        ILcdDataObject result = (ILcdDataObject) TLinOWS10DataTypes.KeywordsType.newInstance();
        Collection<Object> keywordList = (Collection<Object>) result.getValue( "Keyword" );
        // Splits on single spaces, so a keyword that itself contains a space comes back as two
        // keywords after a round trip.
        for ( String keyword : ( (String) aValue ).split( " " ) ) {
          keywordList.add( keyword );
        }
        return result;
      }

    } );


    // Feature type entries keep their type; only the default SRS and the WGS84 bounding box
    // properties are renamed to their WFS 1.0.0 names.
    TLcdDataTypeMapping featureTypeTypeMapping = mapping.mapType( TLinWFS11DataTypes.FeatureTypeType );

    featureTypeTypeMapping.mapProperty( "DefaultSRS", "SRS" );
    featureTypeTypeMapping.mapProperty( "WGS84BoundingBox", "LatLongBoundingBox" );


    // Called after every mapping is declared; the anonymous transformations above rely on the
    // provider that this fills.
    mapping.configure( transformer );


    return transformer;
  }

  /**
   * Maps a WFS 1.1.0 transaction response to the WFS 1.0.0 response type and back. The data model
   * supplies WFS 1.0.0 types by name, and the provider converts inserted features in both
   * directions and, in invert, a transaction result into an action.
   */
  private final static class TransactionResponseTransformation extends ALcdObjectTransformation {
    private final TLcdDataModel dataModel;
    private final TLcdDataType responseType;
    /**
     * Shared with the transformer being built; it is only queried inside transform and invert.
     */
    private final TLcdObjectTransformationProvider transformationProvider;

    private TransactionResponseTransformation( TLcdDataModel aDataModel, TLcdDataType aResponseType, TLcdObjectTransformationProvider aProvider ) {
      dataModel = aDataModel;
      responseType = aResponseType;
      transformationProvider = aProvider;
    }

    @Override
    public Object transform( Object aValue, Map<Object, Object> aContext ) {
      ILcdDataObject response = (ILcdDataObject) aValue;
      ILcdDataObject result = (ILcdDataObject) responseType.newInstance();
      result.setValue( "version", ( (ILcdDataObject) aValue ).getValue( "version" ) );
      ILcdDataObject results = (ILcdDataObject) response.getValue( "TransactionResults" );
      // Absent TransactionResults is written as success. Present results with at least one action
      // produce a single FAILED result, and present results without actions leave
      // TransactionResult unset.
      if ( results != null ) {
        List<ILcdDataObject> actions = (List<ILcdDataObject>) results.getValue( "Action" );
        if ( actions.size() > 0 ) {
          TLcdDataType transactionResultType = dataModel.getDeclaredType( "TransactionResultType" );

          ILcdDataObject txResultType = (ILcdDataObject) transactionResultType.newInstance();
          result.setValue( "TransactionResult", txResultType );
          String message = "";
          String locator = "";
          // Each action's message and locator is appended with a newline after it, so messages a
          // and b give a, newline, b, newline.
          for ( ILcdDataObject action : actions ) {
            message += action.getValue( TLinWFS11DataTypes.ActionType.getProperty( "Message" ) );
            message += "\n";
            locator += action.getValue( TLinWFS11DataTypes.ActionType.getProperty( "locator" ) );
            locator += "\n";
          }
          txResultType.setValue( "Message", message );
          txResultType.setValue( "Locator", locator );
          TLcdDataType statusType = dataModel.getDeclaredType( "StatusType" );
          ILcdDataObject status = (ILcdDataObject) statusType.newInstance();
          status.setValue( "FAILED", dataModel.getDeclaredType( "EmptyType" ).newInstance() );
          txResultType.setValue( "Status", status );
        }
      }
      else {
        TLcdDataType transactionResultType = dataModel.getDeclaredType( "TransactionResultType" );

        ILcdDataObject txResultType = (ILcdDataObject) transactionResultType.newInstance();
        TLcdDataType statusType = dataModel.getDeclaredType( "StatusType" );
        ILcdDataObject status = (ILcdDataObject) statusType.newInstance();
        // Success is flagged by setting an EmptyType instance on the SUCCESS property; invert
        // reads this same property to tell success from failure.
        status.setValue( statusType.getProperty( "SUCCESS" ), new TLcdDataObject( dataModel.getDeclaredType( "EmptyType" ) ) );

        txResultType.setValue( transactionResultType.getProperty( "Status" ), status );
        result.setValue( "TransactionResult", txResultType );
      }

      // Each inserted feature goes through the InsertedFeatureType mapping via the provider,
      // keeping the order of the WFS 1.1.0 list.
      ILcdDataObject inserts = (ILcdDataObject) response.getValue( TLinWFS11DataTypes.TransactionResponseType.getProperty( "InsertResults" ) );
      if ( inserts != null ) {
        List<ILcdDataObject> features = (List<ILcdDataObject>) inserts.getValue( TLinWFS11DataTypes.InsertResultsType.getProperty( "Feature" ) );
        Collection<Object> insertResults = (Collection) result.getValue( "InsertResult" );
        for ( ILcdDataObject feature : features ) {
          Object insertResult = transformationProvider.getObjectTransformation(
              TLinWFS11DataTypes.InsertedFeatureType, dataModel.getDeclaredType( "InsertResultType" ) ).transform( feature, aContext );
          insertResults.add( insertResult );
        }
      }
      return result;
    }

    @Override
    protected Object invert( Object aValue, Map<Object, Object> aContext ) {
      ILcdDataObject response = (ILcdDataObject) aValue;
      ILcdDataObject result = (ILcdDataObject) TLinWFS11DataTypes.TransactionResponseType.newInstance();
      result.setValue( "version", response.getValue( "version" ) );
      // A WFS 1.0.0 transaction result that is not a success becomes exactly one action in the
      // WFS 1.1.0 response.
      Object results = response.getValue( responseType.getProperty( "TransactionResult" ) );
      // A result with no Status, or whose Status has no SUCCESS value, counts as not successful.
      ILcdDataObject resultStatus = results == null ? null : (ILcdDataObject) ( (ILcdDataObject) results ).getValue( "Status" );
      if ( results != null && ( resultStatus == null || resultStatus.getValue( "SUCCESS" ) == null ) ) {
        ILcdDataObject txResultsType = (ILcdDataObject)TLinWFS11DataTypes.TransactionResultsType.newInstance();
        ((Collection<Object>)txResultsType.getValue( "Action" )).add(
            transformationProvider.getInverse().getObjectTransformation(
                dataModel.getDeclaredType( "TransactionResultType" ), TLinWFS11DataTypes.ActionType ).transform( results, aContext ) );
        result.setValue("TransactionResults", txResultsType);
      }
      // A missing InsertResult list leaves InsertResults unset, while an empty list still yields
      // an InsertResults object with no features.
      List<ILcdDataObject> inserts = (List<ILcdDataObject>) response.getValue( responseType.getProperty( "InsertResult" ) );
      if ( inserts != null ) {
        ILcdDataObject insertResults = (ILcdDataObject) TLinWFS11DataTypes.InsertResultsType.newInstance();
        Collection<Object> features = (Collection) insertResults.getValue( "Feature" );
        for ( ILcdDataObject insert : inserts ) {
          features.add( this.transformationProvider.getInverse().getObjectTransformation(
                  dataModel.getDeclaredType( "InsertResultType" ), TLinWFS11DataTypes.InsertedFeatureType ).transform( insert, aContext ) );
        }
        result.setValue( "InsertResults", insertResults );
      }
      return result;
    }
  }
}

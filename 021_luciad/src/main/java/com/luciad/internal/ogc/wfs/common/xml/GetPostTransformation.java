/*
 * Converts between an OWS HTTP object, which keeps Get and Post request methods in two lists, and
 * a container type that keeps both in a single Get_Post list. Each entry is converted by a
 * per-entry transformation looked up at call time in the shared transformer's provider, so the
 * transformer must be configured before either method runs. In the forward direction all Get
 * entries are added before all Post entries, so a round trip does not keep the interleaving of the
 * combined list.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.internal.format.ows.model.OwsDataModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GetPostTransformation extends ALcdObjectTransformation {
  final TLcdDataType containerType;
  /**
   * Shared transformer whose provider supplies the per-entry Get and Post transformations.
   */
  final TLcdTransformer transformer;
  final TLcdDataType getType;
  final TLcdDataType postType;

  GetPostTransformation( TLcdDataType aContainerType, TLcdTransformer aTransformer, TLcdDataType aGetType, TLcdDataType aPostType ) {
    containerType = aContainerType;
    transformer = aTransformer;
    getType = aGetType;
    postType = aPostType;
  }

  @Override
  protected Object invert( Object target, Map<Object, Object> transformationHints ) {
    ILcdDataObject serviceMetadata = (ILcdDataObject) OwsDataModel.httpType.newInstance();
    List requests = (List) ( (ILcdDataObject) target ).getValue( containerType.getProperty( "Get_Post" ) );
    Collection gets = (Collection) serviceMetadata.getValue( "Get" );
    Collection posts = (Collection) serviceMetadata.getValue( "Post" );
    for ( Iterator iterator = requests.iterator(); iterator.hasNext(); ) {
      ILcdDataObject request = (ILcdDataObject) iterator.next();
      // Entries are sorted by the name of their data type, and an entry whose type is neither
      // GetType nor PostType is dropped. Example: [GetType g1, PostType p1, GetType g2] fills Get
      // with g1 and g2, and Post with p1.
      if ( request.getDataType().getName().equals( "GetType" ) ) {
        // The inverse provider is asked for the transformation from the target Get type back to
        // the request method type.
        Object onlineResource = transformer.getProvider().getInverse().getObjectTransformation( getType, OwsDataModel.requestMethodType ).transform( request, transformationHints );
        gets.add( onlineResource );
      } else if ( request.getDataType().getName().equals( "PostType" ) ) {
        Object onlineResource = transformer.getProvider().getInverse().getObjectTransformation( postType, OwsDataModel.requestMethodType ).transform( request, transformationHints );
        posts.add( onlineResource );
      }
    }
    return serviceMetadata;
  }

  @Override
  public Object transform( Object source, Map<Object, Object> transformationHints ) {
    ILcdDataObject dataObject = containerType.newInstance();
    List gets = (List) ( (ILcdDataObject) source ).getValue( OwsDataModel.httpType.getProperty( "Get" ) );

    Collection getPostCollection = (Collection) dataObject.getValue( "Get_Post" );
    for ( Iterator it = gets.iterator(); it.hasNext(); ) {
      ILcdDataObject getEntry = (ILcdDataObject) it.next();
      Object targetGet = transformer.getProvider().getObjectTransformation( OwsDataModel.requestMethodType, getType ).transform( getEntry, transformationHints );
      getPostCollection.add( targetGet );
    }
    List posts = (List) ( (ILcdDataObject) source ).getValue( OwsDataModel.httpType.getProperty( "Post" ) );
    for ( Iterator it = posts.iterator(); it.hasNext(); ) {
      ILcdDataObject postEntry = (ILcdDataObject) it.next();
      Object targetPost = transformer.getProvider().getObjectTransformation( OwsDataModel.requestMethodType, postType ).transform( postEntry, transformationHints );
      getPostCollection.add( targetPost );
    }
    return dataObject;
  }
}

package com.luciad.internal.format.xml.bind.xlink;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.xlink.ILcdXLinkExpression;
import com.luciad.format.xml.bind.xlink.ILcdXLinkExpressionFactory;
import com.luciad.format.xml.bind.xlink.TLcdXLinkExpressionFactory;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;
import com.luciad.util.ILcdSelfDescribedFeatured;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplementary class to support XLinks in the XML codec.
 */
public class TLinXLinkSupport {
  /**
   * Private identity keys, so these entries cannot clash with other values stored in the document
   * context.
   */
  private static final Object linksKey = new Object();
  private static final Object resolversKey = new Object();
  private static final Object idMapKey = new Object();
  private static final Object expressionFactoryKey = new Object();
  
  /**
   * String identifying a feature in a feature XML bean which holds the resolved object for the linked object.
   */
  public static final String LINKED_OBJECT_FEATURE = "linkedObjectFeature";
  /**
   * Property identifying an OTF property which holds the resolved object for the linked object.
   */
  public static final String LINKED_OBJECT = "linkedObject";

  /**
   * Property or feature to store an object of type {@link com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink}
   * after decoding.
   */
  public static final String LINK_INFO = "linkInfo";
  
  /**
   * Stores the mapping globally so that expression factories can build XPath objects from it, then
   * sets up the per-document link state.
   */
  public static void prepare( ILcdXMLDocumentContext aContext, TLcdXMLSchemaBasedMapping aMapping ) {
    aContext.put( TLcdXLinkExpressionFactory.SCHEMA_BASED_MAPPING, ILcdXMLDocumentContext.Scope.GLOBAL, aMapping );
    prepare( aContext, new TLcdXLinkExpressionFactory() );
  }

  /**
   * Must run before decoding. Without it parseHref ignores links and storeID stores nothing, and
   * resolve cannot find its link map.
   */
  public static void prepare( ILcdXMLDocumentContext aContext, ILcdXLinkExpressionFactory aXLink ) {
    aContext.put( linksKey, ILcdXMLDocumentContext.Scope.GLOBAL, new HashMap<String, List<Object>>());
    aContext.put( resolversKey, ILcdXMLDocumentContext.Scope.GLOBAL, new HashMap<String, ILcdXLinkExpression>());
    aContext.put( idMapKey, ILcdXMLDocumentContext.Scope.GLOBAL, new HashMap<Object, Object>());
    aContext.put( expressionFactoryKey, ILcdXMLDocumentContext.Scope.GLOBAL, aXLink );
  }

  /**
   * Evaluates only the AfterDecoding expressions, after the whole document is decoded. Expressions
   * with another actuate were already attached to their links in parseHref. Hrefs whose expression
   * is null are skipped.
   */
  public static void resolve( Object aRootObject, ILcdXMLDocumentContext aContext ) {
    Map<String, List<Object>> links = (Map<String, List<Object>>) aContext.get( linksKey, ILcdXMLDocumentContext.Scope.GLOBAL );
    List<String> unresolved = new ArrayList<String>();
    ILcdLogger logger = TLcdLoggerFactory.getLogger( TLinXLinkSupport.class.getName() );
    for ( Map.Entry<String, List<Object>> entry : links.entrySet() ) {
      ILcdXLinkExpression resolver = getResolvers( aContext ).get( entry.getKey() );
      if ( resolver != null && resolver.getActuate() == ILcdXLinkExpression.Actuate.AfterDecoding ) {
        Object result = resolver.resolve( aRootObject );
        // Each failure is traced individually; a single summary warning follows the loop.
        if ( result == null ) {
          logger.trace(() -> "Could not resolve the following xlink: " + entry.getKey());
          unresolved.add( entry.getKey() );
        }
        // The result is assigned even when null, so every object sharing this href gets the same
        // outcome.
        for ( Object link : entry.getValue() ) {
          setLinkedObject( link, result );
        }
      }
    }
    if ( !unresolved.isEmpty() ) {
      String first = unresolved.get( 0 );
      if ( unresolved.size() == 1 ) {
        logger.warn( "Could not resolve the following xlink: " + first);
      } else {
        // For example, three failures starting with "#a" log "Could not resolve #a and 2 other
        // xlinks."
        logger.warn( "Could not resolve " + first + " and " + (unresolved.size() - 1) + " other xlinks.");
      }
    }
  }

  private static ILcdXLinkExpression compileLink( TLcdXLinkSimpleLink aLink, ILcdXMLDocumentContext aContext ) {
    return ( (ILcdXLinkExpressionFactory) aContext.get( expressionFactoryKey, ILcdXMLDocumentContext.Scope.GLOBAL ) ).compile( aLink, aContext );
  }



  /**
   * Retrieves the href from the provided XLink {@link com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink},
   * and stores the object in the corresponding lists so that its link can be resolved later.
   * This method stores information in <i>aContext</i>, but is not itself stateful.
   * @param aObjectWithLink The object from which the xlinkExpression::href is obtained.
   * @param aLink The XLink {@link com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink}.
   * @param aContext The document context.
   * @see #resolve(Object, ILcdXMLDocumentContext)
   */
  @SuppressWarnings("unchecked")
  public static void parseHref( Object aObjectWithLink, TLcdXLinkSimpleLink aLink , ILcdXMLDocumentContext aContext ) {
    // Objects without an href are not tracked.
    if ( aLink == null || aLink.getHref() == null ) {
        return;
    }

    Map<String, List<Object>> links = (Map<String, List<Object>>) aContext.get( linksKey, ILcdXMLDocumentContext.Scope.GLOBAL );
    // Null when prepare was not called for this context.
    if ( links == null ) {
      return;
    }

    String href = aLink.getHref();
    List<Object> objectsWithSameLink = links.get( href );
    ILcdXLinkExpression expression;
    // Each distinct href is compiled only once, on its first occurrence. Later objects reuse the
    // cached expression, even when it is null because no factory rule matched.
    if ( objectsWithSameLink == null ) {
      objectsWithSameLink = new ArrayList<Object>();
      links.put( href, objectsWithSameLink );
      expression = compileLink( aLink, aContext );
      getResolvers( aContext ).put( href, expression );
    } else {
      expression = getResolvers( aContext ).get( href );
    }

    // Non-AfterDecoding expressions are handed to the link right away; AfterDecoding ones are left
    // for resolve.
    if ( expression != null && expression.getActuate() != ILcdXLinkExpression.Actuate.AfterDecoding ) {
      aLink.setExpression( expression );
    }

    // The object is recorded even without an expression, but resolve skips hrefs whose expression
    // is null.
    objectsWithSameLink.add( aObjectWithLink );

  }

  private static Map<String, ILcdXLinkExpression> getResolvers( ILcdXMLDocumentContext aContext ) {
    return (Map<String, ILcdXLinkExpression>) aContext.get( resolversKey, ILcdXMLDocumentContext.Scope.GLOBAL );
  }

  /**
   * Returns the object this XLink, if any, linked to.
   * @param aObject The enriched object.
   * @return The object the XLink of the enriched object linked to.
   */
  public static Object getLinkedObject( Object aObject ) {
    if ( aObject instanceof ILcdDataObject ) {
      TLcdDataProperty property = ( (ILcdDataObject) aObject ).getDataType().getProperty( LINKED_OBJECT );
      // Data types without the linked-object property have no linked object.
      if (property == null) return null;
      return ( (ILcdDataObject) aObject ).getValue( property );
    } else if ( aObject instanceof ILcdSelfDescribedFeatured ) {
      int index = ( (ILcdSelfDescribedFeatured) aObject ).getFeaturedDescriptor().getFeatureIndex( LINKED_OBJECT_FEATURE);
      if ( index < 0 ) {
        return null;
      }
      return ( (ILcdSelfDescribedFeatured) aObject ).getFeature( index );
    }
    return null;
  }

  /**
   * Sets the provided linked object as the (resolved) linked object.
   * @param aObject the XLink-enriched object.
   * @param aLink the object to link to.
   */
  public static void setLinkedObject( Object aObject, Object aLink ) {
    // A data object without the linked-object property is rejected. A featured object without the
    // feature, or any other kind of object, is silently left unchanged.
    if ( aObject instanceof ILcdDataObject ) {
      TLcdDataProperty property = ( (ILcdDataObject) aObject ).getDataType().getProperty( LINKED_OBJECT );
      if ( property != null ) {
        ( (ILcdDataObject) aObject ).setValue( property, aLink );
      } else {
        throw new IllegalArgumentException( "This is not an xlink-enabled object " + aObject );
      }
    } else if ( aObject instanceof ILcdSelfDescribedFeatured ) {
      int index = ( (ILcdSelfDescribedFeatured) aObject ).getFeaturedDescriptor().getFeatureIndex( LINKED_OBJECT_FEATURE);
      if ( index >= 0 ) {
        ( (ILcdSelfDescribedFeatured) aObject ).setFeature( index, aLink );
      }
    }
  }

  /**
   * Stores an object in a map indexed by the provided id. The id can be used as target of an
   * {@link ILcdXLinkExpression}.
   * @param aObject The object to store.
   * @param aID the id of the object.
   */
  public static void storeID( Object aObject, Object aID, ILcdXMLDocumentContext aDocumentContext ) {
    if ( aID != null ) {
      Map<Object, Object> map = getIDMap( aDocumentContext );
      // A later object with the same ID replaces the earlier one in the map and is only logged, at
      // info level.
      if ( map != null && map.put( aID, aObject ) != null ){
        TLcdLoggerFactory.getLogger( TLinXLinkSupport.class.getName() ).info( "Duplicate ID found " + aID);
      }
    }
  }

  /**
   * Map between the different ids used within the XML document and the corresponding objects.
   * @return the map between ids and objects
   */
  @SuppressWarnings("unchecked")
  public static Map<Object, Object> getIDMap( ILcdXMLDocumentContext aDocumentContext ) {
    // Returns null when prepare was not called for this context.
    return (Map<Object,Object>)aDocumentContext.get( idMapKey, ILcdXMLDocumentContext.Scope.GLOBAL );
  }

}

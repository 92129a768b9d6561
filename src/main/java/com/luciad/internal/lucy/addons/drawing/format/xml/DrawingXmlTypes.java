/*
 * Rebuilds a drawing model from a StAX XML stream through a set of schema type unmarshallers.
 * ModelUnmarshaller drives the read: it takes optional bounds, a featured descriptor and a style
 * repository, builds the model descriptor and model, then reads member elements until none remain.
 * The unmarshallers share state through the document context's global scope. EnvelopeUnmarshaller
 * stores the reference under "srsName", which ModelUnmarshaller then reads. ModelUnmarshaller
 * stores "model" and the data type, and these must be in place before the members are read,
 * because shape creation and ShapeStyleUnmarshaller look them up there.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.lucy.addons.drawing.format.DomainObjectFactory;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.xml.TLcyDrawingXMLUtil;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * XML unmarshallers for the classes that are involved in a Drawing document.
 */
public class DrawingXmlTypes {

  /**
   * Global context key under which ModelUnmarshaller stores the drawing's data type for the member
   * unmarshallers.
   */
  public static String dataTypeKey = "dataType";

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DrawingXmlTypes.class.getName());

  public static final String GEOMETRY = "Geometry";

  /**
   * Reads a complete model element and returns an ILcdModel: either the model passed in, updated,
   * or a new one from the model factory.
   */
  static class ModelUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

    private static TLcdXMLSchemaTypeIdentifier modelSchemaType =
        TLcdXMLSchemaTypeIdentifier.newInstance( DrawingXmlNames.MEMBER_TYPE, null, null );

    private ILcdXMLUnmarshaller elementUnmarshaller;
    /**
     * Holds ALcyDomainObjectSupplier instances; a member element is kept only if one of them can
     * handle it.
     */
    private Collection domainObjectSuppliers;
    private ILcdModelFactory modelFactory;
    private String prefix;
    private ALcyProperties properties;

    public ModelUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder,
                              ILcdModelFactory aModelFactory,
                              Collection aDomainObjectSuppliers,
                              String aPrefix,
                              ALcyProperties aProperties ) {
      super( aDecoder );
      domainObjectSuppliers = aDomainObjectSuppliers;
      modelFactory = aModelFactory;
      prefix = aPrefix;
      properties = aProperties;
    }

    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // Looks up the member unmarshaller on the first call and reuses it on later calls.
      initialize();

      // Read bounds
      aReader.nextTag();
      ILcd2DEditableBounds bounds = null;
      // The bounds are optional. Each unmarshal_1 call must leave the reader on the next sibling
      // start tag, because the name checks that follow rely on it.
      if( aReader.getName().equals( GmlNames.boundedBy ) ) {
        bounds = (ILcd2DEditableBounds) unmarshal_1( aReader.getName(), ILcdBounds.class, aReader, aContext );
        // Avoid zero-sized bounds.
        if ( bounds.getWidth() == 0 ) {
          // A single-point drawing gives a width and height of 0; both become 1e-10, so the model
          // gets a non-degenerate extent.
          bounds.setWidth( 1e-10 );
        }
        if ( bounds.getHeight() == 0 ) {
          bounds.setHeight( 1e-10 );
        }
      }

      // Read model reference.
      ILcdModelReference model_ref = (ILcdModelReference) aContext.get( "srsName", ILcdXMLDocumentContext.Scope.GLOBAL );
      // If the document has no envelope, no reference was stored, and geodetic is used by default;
      // it is stored too, so that the shapes are read as lon/lat shapes like the model.
      if (model_ref == null) {
        model_ref = new TLcdGeodeticReference();
        aContext.put( "srsName", ILcdXMLDocumentContext.Scope.GLOBAL, model_ref );
      }

      // Read Featured descriptor.
      ILcdFeaturedDescriptor featured_descriptor = null;
      if( aReader.getName().equals( DrawingXmlNames.FEATURED_DESCRIPTOR ) ) {
        featured_descriptor = (ILcdFeaturedDescriptor) unmarshal_1( DrawingXmlNames.FEATURED_DESCRIPTOR, ILcdFeaturedDescriptor.class, aReader, aContext );
      }

      // Read style repository
      TLcyDrawingStyleRepository styles = null;
      if( aReader.getName().equals( DrawingXmlNames.STYLE_REPOSITORY ) ) {
        styles = (TLcyDrawingStyleRepository) unmarshal_1( aReader.getName(), TLcyDrawingStyleRepository.class, aReader, aContext );
      }

      // Read meta info about the drawing (location, display name, ...)
      String system_id = aReader.getLocation().getSystemId();
      DrawingModelDescriptorBuilder util = new DrawingModelDescriptorBuilder( prefix, properties );
      util.setSourceName( system_id );
      util.setDisplayName( getDisplayName( system_id ) );
      util.setStyleRepository( styles );
      if( featured_descriptor != null ) {
        util.addFeaturesFrom( featured_descriptor );
      }
      // The data model name is taken only when the featured descriptor also describes a data
      // model.
      if ( featured_descriptor instanceof ILcdDataModelDescriptor ) {
        util.setDataModelName( ( (ILcdDataModelDescriptor) featured_descriptor ).getDataModel().getName() );
      }
      TLcyDrawingModelDescriptor descriptor = util.createModelDescriptor();

      // only create a new model if we don't have one yet.
      ILcdModel model;
      if (aObject != null) {
        // A reused model is cast to TLcd2DBoundsIndexedModel, so passing any other model type
        // throws ClassCastException.
        model = (ILcdModel) aObject;
        ((TLcd2DBoundsIndexedModel) model).setModelReference( model_ref );
        ((TLcd2DBoundsIndexedModel) model).setModelDescriptor( descriptor );
      } else {
        model = modelFactory.createModel( descriptor, model_ref );
      }

      // Put on the context
      aContext.put( "model", ILcdXMLDocumentContext.Scope.GLOBAL, model );
      aContext.put( DrawingXmlTypes.dataTypeKey, ILcdXMLDocumentContext.Scope.GLOBAL, DrawingModelDescriptorBuilder.getDataType2( descriptor ) );

      // unmarshal the elements
      while( aReader.getName().equals( DrawingXmlNames.MEMBER ) ) {
        Object element = elementUnmarshaller.unmarshal( aReader, aContext );
        if( acceptsElement( element ) ) {
          model.addElement( element, ILcdModel.NO_EVENT );
        }
        aReader.nextTag();
      }

      // After the last member, the reader must be positioned on the model's closing tag.
      assertEndElement( DrawingXmlNames.MODEL, aReader );

      return model;
    }

    /**
     * Returns false for null, and true at the first supplier that can handle the element. An empty
     * supplier collection rejects every element.
     */
    protected boolean acceptsElement( Object element ) {
      if( null == element ) {
        return false;
      }
      // Test if domain object suppliers can handle it
      Iterator it = domainObjectSuppliers.iterator();
      while( it.hasNext() ) {
        ALcyDomainObjectSupplier domainObjectSupplier = (ALcyDomainObjectSupplier) it.next();
        if( domainObjectSupplier.canHandle( element ) ) {
          return true;
        }
      }
      return false;
    }

    private void initialize() {
      if( elementUnmarshaller == null ) {
        // The lookup result is cached in the field, so the decoder is queried only once per
        // unmarshaller.
        elementUnmarshaller = getTypeUnmarshaller( DrawingXmlElements.circleBy3PointsAlias, Object.class );
      }
    }

    /**
     * Tries to retrieve a display name from the file name.
     */
    private String getDisplayName( String aSourceName ) {
      if( aSourceName != null ) {
        // Takes the name after the last slash or backslash and before the last dot. For example,
        // "C:\\maps/roads.xml" gives first 8 and last 13, which yields "roads".
        int first = Math.max( aSourceName.lastIndexOf( '\\' ), aSourceName.lastIndexOf( '/' ) ) + 1;
        int last = aSourceName.lastIndexOf( '.' );
        first = ( first != -1 ) ? first : 0;
        last = ( last != -1 ) ? last : aSourceName.length();
        // A dot that lies only in a directory name, as in "/a.b/plan", puts last before first, so
        // the whole file name "plan" is kept.
        if( last < first ) {
          last = aSourceName.length();
        }
        return aSourceName.substring( first, last );
      } else {
        return "Drawing";
      }
    }
  }

  /**
   * Steps into the first child element and returns whatever object the unmarshaller registered for
   * that child's name produces.
   */
  static class DelegatingUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

    public DelegatingUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
      super( aDecoder );
    }

    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      aReader.nextTag();
      return unmarshal_1( aReader.getName(), Object.class, aReader, aContext );
    }

  }

  /**
   * Reads a GML envelope: it takes the srsName attribute and the lower and upper corner positions,
   * and returns 2D bounds.
   */
  static class EnvelopeUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

    private ILcdXMLUnmarshaller pointUnmarshaller;
    private boolean initialized;

    public EnvelopeUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
      super( aDecoder );
    }

    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      initialize();

      // read the model reference
      String reference = getAttributeValue( aReader, GmlNames.srsNameAttr);
      ILcdModelReference ref = SrsConverter.fromSrs( reference );

      // Stored in global scope; ModelUnmarshaller later reads it back as the model reference.
      aContext.put( "srsName", ILcdXMLDocumentContext.Scope.GLOBAL, ref );

      // read the 2 corner points
      aReader.nextTag();
      ILcdPoint lower = (ILcdPoint) unmarshal_1( pointUnmarshaller, aReader, aContext );
      ILcdPoint upper = (ILcdPoint) unmarshal_1( pointUnmarshaller, aReader, aContext );

      // The bounds class follows the lower corner's class: XY points give XY bounds, lon/lat
      // points give lon/lat bounds, and any other point type falls back to XY. Moving to the lower
      // corner and then including the upper one covers both corners even if they are swapped.
      if( lower instanceof TLcdXYPoint || lower instanceof TLcdXYZPoint ) {
        TLcdXYBounds bounds = new TLcdXYBounds();
        bounds.move2D( lower );
        bounds.setToIncludePoint2D( upper );
        return bounds;
      } else if( lower instanceof TLcdLonLatPoint || lower instanceof TLcdLonLatHeightPoint ) {
        TLcdLonLatBounds bounds = new TLcdLonLatBounds();
        bounds.move2D( lower );
        bounds.setToIncludePoint2D( upper );
        return bounds;
      } else {
        // fallback to XY bounds
        TLcdXYBounds bounds = new TLcdXYBounds();
        bounds.move2D( lower );
        bounds.setToIncludePoint2D( upper );
        return bounds;
      }
    }

    private void initialize() {
      if( !initialized ) {
        // The initialized flag is set only after a successful lookup, so a failed lookup throws
        // IllegalArgumentException and is tried again on the next call.
        pointUnmarshaller = getTypeUnmarshaller( TLinGML32Constants.GML32.Elem._pos, ILcdPoint.class );
        if( pointUnmarshaller == null ) {
          throw new IllegalArgumentException( " Could not find unmarshaller for XML Schema type " + GmlNames.directPositionType +
                                              " and Java class " + ILcdPoint.class );
        }
        initialized = true;
      }
    }
  }

  /**
   * Reads the feature list of a featured descriptor as a list of name and class pairs. The result
   * serves only as a carrier, and ModelUnmarshaller copies its features into the real descriptor.
   */
  static class FeaturedDescriptorUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

    private String prefix;
    private ALcyProperties properties;

    public FeaturedDescriptorUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, String aPrefix, ALcyProperties aProperties ) {
      super( aDecoder );
      prefix = aPrefix;
      properties = aProperties;
    }

    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      DrawingModelDescriptorBuilder util = new DrawingModelDescriptorBuilder( prefix, properties );
      // The source and display names stay empty here, because only the features and the data model
      // name taken from the "name" attribute are used later.
      util.setSourceName( "" );
      util.setDisplayName( "" );
      util.setDataModelName( aReader.getAttributeValue( null, "name" ) );
      aReader.nextTag();
      // The fixed nextTag/next sequence assumes that each feature holds exactly a name element
      // followed by a class element, each with plain text content.
      while( aReader.getName().equals( DrawingXmlNames.FEATURE ) ) {
        aReader.nextTag(); // enter name
        aReader.next();    // element text
        String name = aReader.getText();

        aReader.nextTag(); // end of name
        aReader.nextTag(); // class element
        aReader.next();    // element text
        String class_name = aReader.getText();
        // Short names such as "Integer" map to their java.lang class, and any other text is taken
        // as a fully qualified class name. A class that is not found is logged, and the feature is
        // still added with a null class.
        String long_name = javaClassNames.get( class_name );
        Class clazz = null;
        try {
          clazz = Class.forName( ( long_name != null ) ? long_name : class_name );
        } catch( ClassNotFoundException e ) {
          sLogger.warn( "Featured descriptor class " + class_name + " could not be found." );
        }

        aReader.nextTag(); // end of class
        aReader.nextTag(); // end of feature
        // Moves to the next feature's start tag or to the descriptor's closing tag, which ends the
        // loop.
        aReader.nextTag(); // next feature

        util.addFeature( name, clazz );
      }

      return util.createModelDescriptor();
    }
  };

  /**
   * Maps the short wrapper and String names used in feature class elements to fully qualified
   * class names.
   */
  private static final Map<String, String> javaClassNames = new HashMap<String, String>();

  static {
    javaClassNames.put( "Boolean", "java.lang.Boolean" );
    javaClassNames.put( "Byte", "java.lang.Byte" );
    javaClassNames.put( "Character", "java.lang.Character" );
    javaClassNames.put( "Short", "java.lang.Short" );
    javaClassNames.put( "Integer", "java.lang.Integer" );
    javaClassNames.put( "Long", "java.lang.Long" );
    javaClassNames.put( "Float", "java.lang.Float" );
    javaClassNames.put( "Double", "java.lang.Double" );
    javaClassNames.put( "String", "java.lang.String" );
  }

  /**
   * Reads one drawing member as an optional geometry, any number of feature properties and an
   * optional style. It returns a domain object only when both the shape and the style are present,
   * and null otherwise, which ModelUnmarshaller rejects.
   */
  public static class ShapeStyleUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

    private ILcyLucyEnv fLucyEnv;
    private List cachedSuppliers;

    public ShapeStyleUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, ILcyLucyEnv aLucyEnv ) {
      super( aDecoder );
      fLucyEnv = aLucyEnv;
    }

    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {

      ILcdShape shape = null;
      List<Object> features;
      TLcdSLDFeatureTypeStyle style = null;

      aReader.nextTag();

      // get the shape
      QName name = aReader.getName();
      // Accepts the geometry property element itself or any element that can substitute for it.
      if( isSubstitutableBy( DrawingXmlNames.GEOMETRY_PROPERTY, name ) ) {
        shape = (ILcdShape) unmarshal_1( name, ILcdShape.class, aReader, aContext );
      }

      // Read features
      features = new ArrayList<Object>();
      // Each feature value is read with Object as the target, and its order in the document is
      // kept in the array.
      while( isSubstitutableBy( DrawingXmlNames.FEATURE_PROPERTY, aReader.getName() ) ) {
        features.add( unmarshal_1( aReader.getName(), Object.class, aReader, aContext ) );
      }
      Object[] features_array = new Object[features.size()];
      features.toArray( features_array );

      // Read style
      if( isSubstitutableBy( DrawingXmlNames.STYLE, aReader.getName() ) ) {
        style = (TLcdSLDFeatureTypeStyle) unmarshal_1( aReader.getName(), TLcdSLDFeatureTypeStyle.class, aReader, aContext );
      }

      String display_name = findDisplayName( shape );
      // The data type comes from the document context, where ModelUnmarshaller stored it before
      // reading members.
      return ( ( shape != null ) && ( style != null ) )
             ? DomainObjectFactory.create( shape, style, features_array, display_name, TLcyDrawingXMLUtil.getDataType( aContext ) )
             : null;
    }

    /**
     * Unwraps an extruded shape to its base shape. The first SLD supplier whose shape supplier
     * handles that shape gives the display name; otherwise the result is empty.
     */
    private String findDisplayName( ILcdShape aShape ) {
      ILcdShape base_shape = aShape;
      if ( base_shape instanceof TLcdExtrudedShape ) {
        base_shape = ( (TLcdExtrudedShape) base_shape ).getBaseShape();
      }

      List suppliers = getDomainObjectSuppliers();
      if ( suppliers != null ) {
        for ( Object supplier1 : suppliers ) {
          ALcyDomainObjectSupplier supplier = (ALcyDomainObjectSupplier) supplier1;
          if ( supplier instanceof TLcySLDDomainObjectSupplier ) {
            TLcySLDDomainObjectSupplier sld_supplier = (TLcySLDDomainObjectSupplier) supplier;
            if ( sld_supplier.getShapeSupplier().canHandle( base_shape ) ) {
              return sld_supplier.getShapeSupplier().getDisplayName();
            }
          }
        }
      }
      return "";
    }

    /**
     * Fetches the suppliers from the drawing add-on on the first call and caches them. If the
     * add-on is absent, the result stays null and the lookup is repeated on the next call.
     */
    private List getDomainObjectSuppliers() {
      if ( cachedSuppliers == null ) {
        TLcyDrawingAddOn addon = fLucyEnv.retrieveAddOnByClass( TLcyDrawingAddOn.class );
        if ( addon != null ) {
          cachedSuppliers = addon.getDrawingFormat().getDomainObjectSuppliers();
        }
      }
      return cachedSuppliers;
    }

  };

  /**
   * Steps into the single child element and unmarshals it as ILcdBounds.
   */
  static class BoundsUnmarshaller extends BoundsTypeUnmarshaller {

    public BoundsUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
      super( aDecoder );
    }

    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      aReader.nextTag();
      return unmarshal_1( aReader.getName(), ILcdBounds.class, aReader, aContext );
    }
  }

  /**
   * Fills the repository passed in, or a new one, with one feature type style for each child
   * element.
   */
  static class StyleRepositoryUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

    public StyleRepositoryUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
      super( aDecoder );
    }

    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      TLcyDrawingStyleRepository repo = ( aObject == null ) ? new TLcyDrawingStyleRepository() : (TLcyDrawingStyleRepository) aObject;
      aReader.nextTag();
      // Stops at the first event that is not a start element, normally the repository's closing
      // tag. Each unmarshal_1 call must advance past its style for the loop to end.
      while( aReader.getEventType() == XMLStreamReader.START_ELEMENT ) {
        TLcdSLDFeatureTypeStyle style = (TLcdSLDFeatureTypeStyle) unmarshal_1( aReader.getName(), TLcdSLDFeatureTypeStyle.class, aReader, aContext );
        repo.addStyle( style );
      }
      return repo;
    }

  }

}

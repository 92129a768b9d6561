/*
 * Builds a drawing model from a drawing model element. It reads the optional boundedBy, feature
 * model descriptor and style list children in that order, then each drawing element child up to
 * the closing tag. The descriptor parts feed a DrawingModelDescriptorBuilder, and its descriptor,
 * together with the reference stored under "srsName" in the context, either configures a supplied
 * model or creates one through the ModelFactory. Before reading any drawing element it puts the
 * model and its element type into the context, where descendant unmarshallers such as
 * ShapeUnmarshaller read "model" back.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext.Scope;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.XmlUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptorBuilder;
import com.luciad.lucy.addons.drawing.format.DomainObjectSupplier;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.lucy.addons.drawing.model.StyleContainer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.model.MutableModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.MutableBounds;
import com.luciad.util.FeatureModelDescriptor;

import java.util.Collection;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DrawingModelUnmarshaller extends AbstractXmlBinder {

  private static TLcdXMLSchemaTypeIdentifier modelSchemaType = TLcdXMLSchemaTypeIdentifier.newInstance( ElementNames.DRAWING_MODEL_TYPE, null, null );

  /**
   * Looked up by initialize on the first unmarshalType call and reused for every drawing element
   * after that.
   */
  private XmlUnmarshaller elementUnmarshaller;
  /**
   * Holds DomainObjectSupplier instances; isHandled casts each entry, so an entry of any other
   * type fails with a ClassCastException.
   */
  private Collection formats;
  private ModelFactory modelFactory;
  private final String sourceName;
  private final ALcyProperties sourceType;

  public DrawingModelUnmarshaller( TLcdXMLSchemaBasedDecoder aType,
                                   ModelFactory aModelFactory,
                                   Collection aFeatureContext,
                                   String aSourceName,
                                   ALcyProperties aSourceType ) {
    super( aType );
    formats = aFeatureContext;
    modelFactory = aModelFactory;
    sourceName = aSourceName;
    sourceType = aSourceType;
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    initialize();
    // Steps from the model's start tag to its first child. Each optional child below is read only
    // when the reader sits on its name, so the children must appear in this order.
    aStreamReader.nextTag();

    if ( aStreamReader.getName().equals( CoordinateNames.BOUNDED_BY ) ) {
      // Bounds are read before the reference lookup below, because envelope unmarshalling such as
      // EnvelopeUnmarshaller stores "srsName" in the context.
      MutableBounds bounds = (MutableBounds) unmarshalElement( aStreamReader.getName(), ILcdBounds.class, aStreamReader, aContext );
      //reset the height or width, may have been read as 0 by the reader.
      if (bounds.getWidth()==0) {
        bounds.setWidth(1e-10);          
      }
      if (bounds.getHeight()==0) {
        bounds.setHeight(1e-10);          
      }
    }

    ILcdModelReference srs = (ILcdModelReference) aContext.get("srsName", Scope.DESCENDANTS);
    if (srs == null) {
      // With no reference in the context, the model falls back to a geodetic reference.
      srs = new TLcdGeodeticReference(); // Lat/Lon
    }

    FeatureModelDescriptor featureModelDescriptor = null;
    if (aStreamReader.getName().equals(ElementNames.FEATURE_MODEL_DESCRIPTOR)) {
      featureModelDescriptor = (FeatureModelDescriptor) unmarshalElement( ElementNames.FEATURE_MODEL_DESCRIPTOR, FeatureModelDescriptor.class, aStreamReader, aContext );
    }

    StyleContainer styleList = null;
    if ( aStreamReader.getName().equals( ElementNames.STYLE_LIST ) ) {
      styleList = (StyleContainer) unmarshalElement( aStreamReader.getName(), StyleContainer.class, aStreamReader, aContext );
    }

    // This local shadows the sourceName field. The field only seeds the builder's constructor,
    // while the stream's system id, which may be null, becomes the source and display name.
    String sourceName = aStreamReader.getLocation().getSystemId();
    DrawingModelDescriptorBuilder modelDescriptor = new DrawingModelDescriptorBuilder(this.sourceName, this.sourceType);
    modelDescriptor.setSourceName( sourceName );
    modelDescriptor.setDisplayName( getDisplayName( sourceName ) );
    modelDescriptor.setSourceTypeDescriptor( styleList );

    //Add properties from an optional feature model descriptor in the XML
    if (featureModelDescriptor != null){
      modelDescriptor.addPropertiesFrom( featureModelDescriptor );
    }

    //Set the name variable of the model descriptor
    if (featureModelDescriptor instanceof DataModelDescriptor) {
      // Only a DataModelDescriptor carries a data model, and that model's name becomes the
      // namespace.
      modelDescriptor.setNamespace( ( (DataModelDescriptor) featureModelDescriptor ).getDataModel().getName() );
    }

    DrawingModelDescriptor descriptorInstance = modelDescriptor.createDescriptor();

    ILcdModel model;
    // A supplied model is reused and must be a MutableModel, because its reference and descriptor
    // are replaced. Otherwise the factory builds a new model.
    if ( aObject != null ) {
      model = (ILcdModel) aObject;
      ( (MutableModel) model ).setModelReference( srs );
      ( (MutableModel) model ).setModelDescriptor( descriptorInstance );
    }
    else {
      model = modelFactory.createModel( descriptorInstance, srs );
    }

    //register model in context
    aContext.put( "model", Scope.DESCENDANTS, model );

    //register the model type in the context
    aContext.put( DrawingConstants.ELEMENT_TYPE_KEY,
                  Scope.DESCENDANTS,
                  DrawingModelDescriptorBuilder.getElementType( descriptorInstance ) );

    // Drawing elements are unmarshalled in turn. The loop stops at the first sibling with another
    // name, which must be the closing drawing model tag.
    while ( aStreamReader.getName().equals( ElementNames.DRAWING_ELEMENT ) ) {
      Object drawingElement = elementUnmarshaller.unmarshal( aStreamReader, aContext );
      // Null results and objects that no supplier accepts are dropped, but the reader still moves
      // past them.
      if ( isHandled( drawingElement ) ) {
        model.addElement( drawingElement, 2 );
      }
      aStreamReader.nextTag();
    }
    expectEndElement( ElementNames.DRAWING_MODEL, aStreamReader );
    return model;
  }

  /**
   * Returns true as soon as one supplier's canHandle accepts the element. A null element or an
   * empty supplier collection gives false.
   */
  protected boolean isHandled( Object aElement ) {
    if ( aElement == null ) {
      return false;
    }
    for ( Iterator it = formats.iterator(); it.hasNext(); ) {
      DomainObjectSupplier f = (DomainObjectSupplier) it.next();
      if ( f.canHandle( aElement ) ) {
        return true;
      }
    }
    return false;
  }

  private void initialize() {
    if ( elementUnmarshaller == null ) {
      elementUnmarshaller = getUnmarshaller( ElementTypes.DRAWING_ELEMENT, Object.class );
    }
  }

  // Derives a readable name from the file name part of the source name.
  private String getDisplayName( String sourceName ) {
    if ( sourceName != null ) {
      // Start is just after the last slash of either kind and end is the last dot. For
      // "C:\maps\roads.xml" that gives "roads". For "/data.v1/notes" the dot comes before the
      // name, so end falls back to the length and the result is "notes".
      int start = Math.max( sourceName.lastIndexOf( '\\' ), sourceName.lastIndexOf( '/' ) );
      int end = sourceName.lastIndexOf( '.' );
      if ( start != -1 ) start++;
      else start = 0;

      if ( end == -1 ) end = sourceName.length();
      if ( end < start ) end = sourceName.length();
      return sourceName.substring( start, end );
    } else {
      // A null system id gives the fixed name "Drawing".
      return "Drawing";
    }
  }

}

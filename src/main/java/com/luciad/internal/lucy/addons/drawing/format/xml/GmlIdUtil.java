/*
 * Writes a drawing model as XML through a set of schema type marshallers that hand work to one
 * another by element name. ModelMarshaller writes the model element, stores the model's SRS and
 * the model itself in the global scope of the document context, and then writes the bounds, the
 * feature descriptor, the style repository and each model element. BoundsMarshaller later reads
 * that stored srsName for its envelope. Domain objects and plain model objects are each written as
 * a geometry, then feature values, then a style; plain objects get a preset style chosen by
 * geometry type. Every gml id comes from nextId, a counter kept in the document context, so ids
 * run "id1", "id2" and so on in the order elements are written.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingStyleRepository;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Utility class to assist in creating GML id's.
 */
public class GmlIdUtil {

  /**
   * Shared by the nested marshallers to log, at debug level, a shape class for which no geometry
   * marshaller is found.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GmlIdUtil.class.getName());

  /**
   * Unique key for traversal state (1-based id).
   */
  private static final Object idKey = new Object();

  /**
   * Writes the top-level model element and sends each model element to a member marshaller that is
   * built lazily and then reused.
   */
  static class ModelMarshaller extends TLcyXMLSchemaTypeMarshaller {

    /**
     * Stays null until the first marshalModel call and is then reused for every element of every
     * model this instance writes.
     */
    private ILcdXMLMarshaller marshaller;

    /**
     * Only the member type name is set; both other arguments are null.
     */
    private static TLcdXMLSchemaTypeIdentifier typeIdentifier = TLcdXMLSchemaTypeIdentifier.newInstance(
            DrawingSchemaConstants.MEMBER_TYPE,
            null,
            null
    );

    public ModelMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      super(aEncoder, DrawingSchemaConstants.MODEL);
    }

    /**
     * Writes attributes first (id, then version), then child elements, because attributes must
     * come before any child content on an XMLStreamWriter.
     */
    public void marshalModel(ILcdModel aModel, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      initialize();
      marshalAttribute_0_1(aWriter, GmlNames.id, nextId(aContext));
      marshalAttribute_0_1(aWriter, DrawingSchemaConstants.VERSION, "1.0.1");

      // Convert model reference to SRS for our use as srsName.
      aContext.put("srsName", ILcdXMLDocumentContext.Scope.GLOBAL, SrsConverter.toSrs(aModel.getModelReference()));
      // Stored globally so marshallers running later in the same document can reach the model
      // being written.
      aContext.put("model", ILcdXMLDocumentContext.Scope.GLOBAL, aModel);

      // Bounds are written only when the model exposes them and they are not null.
      if (aModel instanceof ILcdBounded) {
        ILcdBounded bounded = (ILcdBounded) aModel;
        if (bounded.getBounds() != null) {
          marshal_1(bounded.getBounds(), GmlNames.boundedBy, aWriter, aContext);
        }
      }

      // The descriptor is written when it is a data model descriptor with at least one element
      // type, or a featured descriptor; otherwise no feature description is emitted.
      if ((aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor && getElementType((ILcdDataModelDescriptor) aModel.getModelDescriptor()) != null)
          || aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
        marshal_1(aModel.getModelDescriptor(), DrawingSchemaConstants.FEATURED_DESCRIPTOR, aWriter, aContext);
      }

      // Only drawing model descriptors carry a style repository; a null repository writes nothing.
      if (aModel.getModelDescriptor() instanceof TLcyDrawingModelDescriptor) {
        TLcyDrawingStyleRepository style = ((TLcyDrawingModelDescriptor) aModel.getModelDescriptor()).getDrawingStyleRepository();
        if (style != null) {
          marshal_1(style, DrawingXmlElements.boundsElement.getIdentifier().getElementName(), aWriter, aContext);
        }
      }

      // Elements are written in the model's enumeration order, each through the same member
      // marshaller.
      Enumeration<?> elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object object = elements.nextElement();
        marshaller.marshal(object, aWriter, aContext);
      }
    }


    /**
     * Lazy, because the type marshaller lookup goes through the encoder, which is used here only
     * once marshalling starts.
     */
    private void initialize() {
      if (marshaller == null) {
        marshaller = new TLcdXMLMarshallerAdapter(
                DrawingSchemaConstants.MEMBER,
                getTypeMarshaller(typeIdentifier, Object.class)
        );
      }
    }

    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Throws ClassCastException for any object that is not an ILcdModel.
      marshalModel((ILcdModel) aObject, aWriter, aContext);
    }
  }


  /**
   * Writes a name attribute and one feature element per describable property, each holding the
   * property name and its Java class name.
   */
  static class DescriptorMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public DescriptorMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      super(aEncoder, DrawingSchemaConstants.FEATURED_DESCRIPTOR);
    }


    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The name attribute is written only for data model descriptors and must precede the feature
      // children.
      if (aObject instanceof ILcdDataModelDescriptor) {
        aWriter.writeAttribute("name", ((ILcdDataModelDescriptor) aObject).getDataModel().getName());
      }

      if (aObject instanceof ILcdDataModelDescriptor) {
        ILcdDataModelDescriptor descriptor = (ILcdDataModelDescriptor) aObject;
        // Only the first element type of the descriptor is described; properties of any other
        // types are left out.
        TLcdDataType dataType = getElementType(descriptor);
        if (dataType != null) {
          List<TLcdDataProperty> properties = dataType.getProperties();
          for (TLcdDataProperty property : properties) {
            // For example, a supported String property "label" yields a feature with name "label"
            // and type "java.lang.String"; collection properties and other classes are skipped.
            if (isSupportedProperty(property)) {
              writeStartElement(DrawingSchemaConstants.FEATURE, aWriter);
              writeStartElement(DrawingSchemaConstants.NAME, aWriter);
              aWriter.writeCharacters(property.getName());
              aWriter.writeEndElement();
              writeStartElement(DrawingSchemaConstants.TYPE, aWriter);
              aWriter.writeCharacters(property.getType().getInstanceClass().getName());
              aWriter.writeEndElement();
              aWriter.writeEndElement();
            }
          }
        }
      } else if (aObject instanceof ILcdFeaturedDescriptor) {
        // Used only when the descriptor is not a data model descriptor; every feature index is
        // written, with no supported-class check.
        ILcdFeaturedDescriptor descriptor = (ILcdFeaturedDescriptor) aObject;
        for (int i = 0; i < descriptor.getFeatureCount(); i++) {
          writeStartElement(DrawingSchemaConstants.FEATURE, aWriter);
          writeStartElement(DrawingSchemaConstants.NAME, aWriter);
          aWriter.writeCharacters(descriptor.getFeatureName(i));
          aWriter.writeEndElement();
          writeStartElement(DrawingSchemaConstants.TYPE, aWriter);
          aWriter.writeCharacters(descriptor.getFeatureClass(i).getName());
          aWriter.writeEndElement();
          aWriter.writeEndElement();
        }
      }
    }
  }


  /**
   * Writes the object as a GML envelope element.
   */
  static class ElementMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public ElementMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      super(aEncoder);
    }

    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      marshal_1(aObject, GmlNames.envelope, aWriter, aContext);
    }
  }

  /**
   * Writes an envelope with an srsName attribute plus lower and upper corners, both written by the
   * shared direct position marshaller.
   */
  public static class BoundsMarshaller extends TLcyXMLSchemaTypeMarshaller {
    /**
     * Set only after both corner marshallers are built.
     */
    private boolean initialized;
    private ILcdXMLMarshaller<ILcdPoint> lowerMarshaller;
    private ILcdXMLMarshaller<ILcdPoint> upperMarshaller;

    public BoundsMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      super(aEncoder, GmlNames.envelope);
    }


    public void marshalBounds(ILcdBounds aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      initialize();

      // Add srsName
      marshalAttribute_0_1(aWriter, GmlNames.srsNameAttr, (String) aContext.get("srsName", ILcdXMLDocumentContext.Scope.GLOBAL));

      ILcdPoint lower = aObject.getLocation();
      // The location is cloned, so translating the upper corner leaves the bounds' own location
      // unchanged.
      ILcd3DEditablePoint upper = aObject.getLocation().cloneAs3DEditablePoint();
      // For example, location (10, 20, 0) with width 5, height 3 and depth 0 gives an upper corner
      // of (15, 23, 0).
      upper.translate3D(aObject.getWidth(), aObject.getHeight(), aObject.getDepth());

      marshal_1(lower, lowerMarshaller, aWriter, aContext);
      marshal_1(upper, upperMarshaller, aWriter, aContext);
    }

    /**
     * Throws IllegalArgumentException when no marshaller for the GML direct position type accepts
     * ILcdPoint; since the flag stays false, the lookup is tried again on the next call.
     */
    public void initialize() {
      if (!initialized) {
        ILcdXMLTypeMarshaller<? super ILcdPoint> positionMarshaller = getTypeMarshaller(
                TLcdXMLSchemaTypeIdentifier.newInstance(GmlNames.directPositionType, null, null),
                ILcdPoint.class);
        if (positionMarshaller == null) {
          throw new IllegalArgumentException(
                  " Could not find marshaller for XML Schema type "
                          + GmlNames.directPositionType
                          + " and Java class "
                          + ILcdPoint.class
          );
        }

        // One position type marshaller is reused under two element names, lowerCorner and
        // upperCorner.
        lowerMarshaller = new TLcdXMLMarshallerAdapter(GmlNames.lowerCorner, (ILcdXMLTypeMarshaller<ILcdPoint>) positionMarshaller);
        upperMarshaller = new TLcdXMLMarshallerAdapter(GmlNames.upperCorner, (ILcdXMLTypeMarshaller<ILcdPoint>) positionMarshaller);

        initialized = true;
      }
    }

    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      marshalBounds((ILcdBounds) aObject, aWriter, aContext);
    }
  }


  /**
   * Writes one style element per repository style, in index order from 0 to getStyleCount() - 1.
   */
  static class StyleRepositoryMarshaller extends TLcyXMLSchemaTypeMarshaller {
    public StyleRepositoryMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      super(aEncoder, DrawingSchemaConstants.STYLE_REPOSITORY);
    }


    public void marshalStyles(TLcyDrawingStyleRepository aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws
                                                                                                                            XMLStreamException {
      for (int i = 0; i < aObject.getStyleCount(); i++) {
        marshal_1(aObject.getStyle(i), DrawingSchemaConstants.STYLE, aWriter, aContext);
      }
    }

    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      marshalStyles((TLcyDrawingStyleRepository) aObject, aWriter, aContext);
    }
  }

  /**
   * Adds GML wrappers around standard elements, if applicable.
   */
  public static class WrapperMarshaller extends TLcyXMLSchemaTypeMarshaller {
    /**
     * Handles the member element by writing its content through the marshaller registered for the
     * GML abstract feature element.
     */
    public WrapperMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      super(aEncoder, DrawingSchemaConstants.MEMBER);
    }

    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      marshal_1(aObject, GmlNames.abstractFeature, aWriter, aContext);
    }
  }


  /**
   * Marshals the domain objects to the Drawing format. Domain objects include
   * the base shape and associated features and styles.
   */
  public static class DomainObjectMarshaller extends TLcyXMLSchemaTypeMarshaller {
    /**
     * Writes a domain object as a gml id, its delegate shape as geometry, every feature value, and
     * its style when present.
     */
    public DomainObjectMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      super(aEncoder, DrawingSchemaConstants.SLD_DOMAIN_OBJECT);
    }

    public void marshalDomainObject(TLcySLDDomainObject aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The id attribute is written before any child element, as the stream writer requires.
      marshalAttribute_0_1(aWriter, GmlNames.id, nextId(aContext));

      // Delegate shape.
      ILcdShape shape = aObject.getDelegateShape();
      // The lookup uses the shape's concrete class; when none is found the geometry is left out
      // and writing continues with the features.
      ILcdXMLMarshaller marshaller = getMarshaller(DrawingSchemaConstants.GEOMETRY_PROPERTY, shape.getClass());
      if (marshaller != null) {
        marshaller.marshal(shape, aWriter, aContext);
      } else {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("No marshaller for shape " + shape.getClass());
        }
      }

      // Features
      for (int i = 0; i < aObject.getFeatureCount(); i++) {
        // Features are written in index order, each as a feature property element.
        marshal_1(aObject.getFeature(i), DrawingSchemaConstants.FEATURE_PROPERTY, aWriter, aContext);
      }

      // Style
      if (aObject.getStyle() != null) {
        // A null style writes no style element.
        marshal_1(aObject.getStyle(), DrawingSchemaConstants.STYLE, aWriter, aContext);
      }
    }

    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      marshalDomainObject((TLcySLDDomainObject) aObject, aWriter, aContext);
    }
  }


  /**
   * Marshals plain model objects, using a predetermined style per geometry type.
   */
  static class FeatureObjectMarshaller extends TLcyXMLSchemaTypeMarshaller {

    /**
     * The four preset styles are created once, in the constructor, and shared by every object this
     * instance writes.
     */
    private TLcdSLDFeatureTypeStyle pointStyle;
    private TLcdSLDFeatureTypeStyle lineStyle;
    private TLcdSLDFeatureTypeStyle polygonStyle;
    private TLcdSLDFeatureTypeStyle textStyle;

    public FeatureObjectMarshaller(TLcdXMLSchemaBasedEncoder aMarshallerContext, TLcyDrawingFormat aDrawingFormat) {
      super(aMarshallerContext, DrawingSchemaConstants.SLD_DOMAIN_OBJECT);

      // Style settings are derived from the drawing format's properties.
      SldSettings style_util = SldSettings.getInstance(aDrawingFormat.getProperties());
      pointStyle = style_util.createPointStyle();
      lineStyle = style_util.createLineStyle();
      polygonStyle = style_util.createPolygonStyle();
      textStyle = style_util.createLabelStyle();
    }

    /**
     * Attempts to write out the geometry and feature objects for this object.
     */
    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // Convert shape.
      Object geometry = unwrapGeometry(aObject);
      // Null only for an empty shape list; features and style are still written in that case.
      if (geometry != null) {
        ILcdXMLMarshaller marshaller = getMarshaller(DrawingSchemaConstants.GEOMETRY_PROPERTY, geometry.getClass());
        if (marshaller != null) {
          marshaller.marshal(geometry, aWriter, aContext);
        } else {
          sLogger.debug("No geometry marshaller for Java class " + geometry.getClass());
        }
      }

      // Write out features, if any.
      if (aObject instanceof ILcdDataObject) {
        ILcdDataObject dataObject = (ILcdDataObject) aObject;
        List<TLcdDataProperty> properties = dataObject.getDataType().getProperties();
        for (TLcdDataProperty property : properties) {
          // Unsupported properties are skipped before their value is read, so a null value in them
          // does not raise the error below.
          if (isSupportedProperty(property)) {
            Object value = dataObject.getValue(property);
            // A null supported value aborts marshalling with an XMLStreamException wrapping an
            // IOException.
            if (value == null) {
              throw new XMLStreamException(new IOException("The Drawing format does not support null values for object properties."));
            } else {
              marshal_1(value, DrawingSchemaConstants.FEATURE_PROPERTY, aWriter, aContext);
            }
          }
        }
      } else if (aObject instanceof ILcdFeatured) {
        // Used only when the object is not an ILcdDataObject; every feature is written, with no
        // supported-class check, and a null feature aborts the same way.
        ILcdFeatured featured = (ILcdFeatured) aObject;
        for (int i = 0; i < featured.getFeatureCount(); i++) {
          Object value = featured.getFeature(i);
          if (value == null) {
            throw new XMLStreamException(new IOException("The Drawing format does not support null values for object properties."));
          } else {
            marshal_1(value, DrawingSchemaConstants.FEATURE_PROPERTY, aWriter, aContext);
          }
        }

      }

      // Select style.
      TLcdSLDFeatureTypeStyle style = selectStyle(aObject);
      // selectStyle receives the original object, not the unwrapped geometry, so it walks shape
      // lists itself.
      marshal_1(style, DrawingSchemaConstants.STYLE, aWriter, aContext);
    }

    /**
     * Selects the current predetermined style based on the geometry type of the object.
     *
     * @param aObject the geometry for which we determine the style.
     *
     * @return preselected style.
     */
    private TLcdSLDFeatureTypeStyle selectStyle(Object aObject) {
      // The first matching check wins, in this order: point, line, polygon, text, shape list. For
      // example, a shape list whose first shape is a polygon gets polygonStyle.
      if (aObject instanceof ILcdPoint) {
        return pointStyle;
      } else if (aObject instanceof ILcdPolyline || aObject instanceof ILcdCurve) {
        return lineStyle;
      } else if (aObject instanceof ILcdPolygon || aObject instanceof ILcdSurface || aObject instanceof ILcdComplexPolygon) {
        return polygonStyle;
      } else if (aObject instanceof ILcdText) {
        return textStyle;
      } else if (aObject instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) aObject;
        // An empty shape list falls through to the line style default.
        if (shapeList.getShapeCount() > 0) {
          return selectStyle(shapeList.getShape(0));
        }
      }

      // Default style for all others.
      return lineStyle;
    }

    /**
     * Unwraps possible {@link ILcdShapeList} objects to their first shape.
     *
     * @param aGeometry the geometry.
     *
     * @return the unwrapped geometry, or null for an empty shape list.
     */
    private Object unwrapGeometry(Object aGeometry) {
      // Recurses through nested lists; a list holding a list whose first shape is a point unwraps
      // to that point.
      if (aGeometry instanceof ILcdShapeList) {
        if (((ILcdShapeList) aGeometry).getShapeCount() > 0) {
          return unwrapGeometry(((ILcdShapeList) aGeometry).getShape(0));
        } else {
          return null;
        }
      } else {
        return aGeometry;
      }
    }
  }


  /**
   * Adds a gml id attribute and then writes the content exactly as the base marshaller does, under
   * the child element name given.
   */
  public static class ExteriorMarshaller extends TLcyXMLSchemaTypeMarshaller {

    public ExteriorMarshaller(TLcdXMLSchemaBasedEncoder aEncoder, QName aXMLName, QName aXMLChildName) {
      super(aEncoder, aXMLChildName);
    }

    public ExteriorMarshaller(TLcdXMLSchemaBasedEncoder aEncoder, QName aXMLName, TLcdXMLSchemaElement aXMLChildName) {
      // Uses the element name taken from the schema element's identifier.
      super(aEncoder, aXMLChildName.getIdentifier().getElementName());
    }

    @Override
    public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {

      // We add a GML id.
      marshalAttribute_0_1(aWriter, TLinGML32Constants.GML32.Name.id, nextId(aContext));

      // Called after the id attribute, because attributes must be written before the base
      // marshaller writes any child content.
      super.marshalType(aObject, aWriter, aContext);
    }
  }


  /**
   * Returns the next GML id for the current model being marshaled.
   *
   * @param aContext the document context holding the id counter.
   *
   * @return gml id.
   */
  public static String nextId(ILcdXMLDocumentContext aContext) {
    // The counter lives in the global scope under a key private to this class, so it persists
    // across all marshallers in one document and cannot clash with other keys.
    Integer current = (Integer) aContext.get(idKey, ILcdXMLDocumentContext.Scope.GLOBAL);
    if (current == null) {
      // No counter yet means this is the first id of the document, which becomes "id1".
      current = 0;
    }
    // For example, a stored 4 becomes 5, 5 is stored back and "id5" is returned.
    Integer next = current + 1;
    aContext.put(idKey, ILcdXMLDocumentContext.Scope.GLOBAL, next);
    return "id" + next;
  }

  /**
   * Returns the first type the set's iterator yields, or null when the set is null or empty.
   */
  private static TLcdDataType getElementType(ILcdDataModelDescriptor aDataModelDescriptor) {
    Set<TLcdDataType> modelElementTypes = aDataModelDescriptor.getModelElementTypes();
    if (modelElementTypes != null) {
      Iterator<TLcdDataType> iterator = modelElementTypes.iterator();
      if (iterator != null && iterator.hasNext()) {
        return iterator.next();
      }
    }
    return null;
  }

  private static boolean isSupportedProperty(TLcdDataProperty aProperty) {
    // Collection-valued properties are never supported, whatever their element class.
    return !aProperty.isCollection() && isSupportedClass(aProperty.getType().getInstanceClass());
  }

  /**
   * Compares classes by identity, so a subclass or implementation of a supported type does not
   * match.
   */
  private static boolean isSupportedClass(Class aClass) {
    return DrawingModelDescriptorBuilder.getSupportedTypes()
                                        .stream()
                                        .anyMatch(container -> container.targetClass == aClass);
  }
}

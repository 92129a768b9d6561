package com.luciad.format.s57;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeAnnotation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class can decode an object class map of the S57 format.
 * <p/>
 * Use this class to get information about the possible S57 feature type objects.
 * The information is stored in a list of {@link TLcdS57ObjectClassDescriptor}
 * instances. The descriptors can be retrieved from an integer S57 object code or
 * the corresponding string acronym.
 */
public class TLcdS57ObjectClassMapDecoder implements ILcdInputStreamFactoryCapable {

  /**
   * Only lines starting with this prefix are skipped. An empty line fails as a missing acronym.
   */
  private static final String COMMENT_PREFIX = "#";

  /**
   * LIST and ENUMERATED share one value type. The list nature is added separately as a LIST
   * collection type on the property.
   */
  private static final Map<TLcdS57AttributeClassDescriptor.Type, TLcdDataType> typeMapping;

  static {
    typeMapping = new HashMap<TLcdS57AttributeClassDescriptor.Type, TLcdDataType>();
    typeMapping.put(TLcdS57AttributeClassDescriptor.Type.ENUMERATED, TLcdS57DataTypes.EnumeratedType);
    typeMapping.put(TLcdS57AttributeClassDescriptor.Type.LIST, TLcdS57DataTypes.EnumeratedType);
    typeMapping.put(TLcdS57AttributeClassDescriptor.Type.FLOAT, TLcdCoreDataTypes.FLOAT_TYPE);
    typeMapping.put(TLcdS57AttributeClassDescriptor.Type.INTEGER, TLcdCoreDataTypes.INTEGER_TYPE);
    typeMapping.put(TLcdS57AttributeClassDescriptor.Type.CODED_STRING, TLcdS57DataTypes.CodedStringType);
    typeMapping.put(TLcdS57AttributeClassDescriptor.Type.FREE_TEXT, TLcdCoreDataTypes.STRING_TYPE);
  }

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private TLcdS57AttributeClassMap attributeClassMap;
  private ILcdS57ObjectClassDescriptionMap objectClassDescriptionMap;
  private ILcdS57AttributeClassDescriptionMap attributeClassDescriptionMap;

  /**
   * Creates an object class map decoder
   */
  public TLcdS57ObjectClassMapDecoder() {
  }

  /**
   * Creates an object class map decoder with an attribute class map. The
   * attribute class map is used to resolve the attribute acronym to their
   * corresponding attribute class codes.
   *
   * @param aAttributeClassMap the attribute class map
   */
  public TLcdS57ObjectClassMapDecoder(TLcdS57AttributeClassMap aAttributeClassMap) {
    this.attributeClassMap = aAttributeClassMap;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the attribute class map that is used to resolve the attribute
   * acronyms while decoding an object class map.
   *
   * @param aAttributeClassMap the S57 attribute class map
   */
  public void setAttributeClassMap(TLcdS57AttributeClassMap aAttributeClassMap) {
    attributeClassMap = aAttributeClassMap;
  }

  /**
   * Returns the S57 attribute class map that was set.
   *
   * @return the S57 attribute class map that was set.
   */
  public TLcdS57AttributeClassMap getAttributeClassMap() {
    return attributeClassMap;
  }

  /**
   * Returns an ILcdS57ObjectClassDescriptionMap that provides textual
   * descriptions for each object class acronym.
   *
   * @return an <code>ILcdS57ObjectClassDescriptionMap</code> that provides textual
   *         descriptions for each object class acronym or <code>null</code> if no such map is available.
   */
  public ILcdS57ObjectClassDescriptionMap getObjectClassDescriptionMap() {
    return objectClassDescriptionMap;
  }

  /**
   * Sets an <code>ILcdS57ObjectClassDescriptionMap</code> that provides textual
   * descriptions for each object class acronym. The descriptions are used as
   * display names of the object class types in the resulting data model.
   *
   * @param aObjectClassDescriptionMap an <code>ILcdS57ObjectClassDescriptionMap</code> that provides textual
   *                                   descriptions for each object class acronym or <code>null</code> if no such map is available.
   */
  public void setObjectClassDescriptionMap(ILcdS57ObjectClassDescriptionMap aObjectClassDescriptionMap) {
    this.objectClassDescriptionMap = aObjectClassDescriptionMap;
  }

  /**
   * Returns an ILcdS57AttributeClassDescriptionMap that provides textual
   * descriptions for every attribute and enumeration value.
   *
   * @return an <code>ILcdS57AttributeClassDescriptionMap</code> that provides textual
   *         descriptions for every attribute and enumeration value or <code>null</code> if no such map is available.
   */
  public ILcdS57AttributeClassDescriptionMap getAttributeClassDescriptionMap() {
    return attributeClassDescriptionMap;
  }

  /**
   * Sets an <code>ILcdS57AttributeClassDescriptionMap</code> that provides textual
   * descriptions for every attribute and enumeration value. The descriptions are
   * used as display names of the attribute properties and enumeration types in the
   * resulting data model.
   *
   * @param aAttributeClassDescriptionMap an <code>ILcdS57AttributeClassDescriptionMap</code> that provides textual
   *                                      descriptions for every attribute and enumeration value
   *                                      or <code>null</code> if no such map is available.
   */
  public void setAttributeClassDescriptionMap(ILcdS57AttributeClassDescriptionMap aAttributeClassDescriptionMap) {
    this.attributeClassDescriptionMap = aAttributeClassDescriptionMap;
  }

  /**
   * Per-attribute enumeration types need getValueCodes and getValueName, which only the concrete
   * TLcdS57AttributeClassDescriptionMap provides. An attribute class map is also needed to list
   * the attributes.
   */
  private boolean hasEnumerationDescriptions() {
    return attributeClassMap != null &&
           attributeClassDescriptionMap != null
           && attributeClassDescriptionMap instanceof TLcdS57AttributeClassDescriptionMap;
  }

  /**
   * This method decodes an object class map of the S57 format from
   * the given source name. The source name is opened through the
   * input stream factory of this decoder.
   *
   * @param aSourceName the name from which the data is read.
   * @return the decoded object class map.
   * @throws java.io.IOException when an I/O error occurs.
   */
  public TLcdS57ObjectClassMap decodeS57ObjectClassMap(String aSourceName) throws IOException {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aSourceName);
    // Supertypes EnumeratedType and ObjectType come from the S57 data model, so it must be a
    // dependency before the types are built.
    builder.addDependency(TLcdS57DataTypes.getDataModel());
    final TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider(displayNameProvider);

    // Enumeration types are declared before any object class type. Their names, the escaped
    // acronym plus "Type", must match the names addObjectClassType asks for.
    if (hasEnumerationDescriptions()) {
      TLcdS57AttributeClassDescriptionMap descriptionMap = (TLcdS57AttributeClassDescriptionMap) attributeClassDescriptionMap;
      for (int code : attributeClassMap.getAttributeClasses()) {
        TLcdS57AttributeClassDescriptor descriptor = attributeClassMap.getAttributeClassDescriptor(code);
        if (descriptor.getType() == TLcdS57AttributeClassDescriptor.Type.ENUMERATED || descriptor.getType() == TLcdS57AttributeClassDescriptor.Type.LIST) {
          TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(TLinDataObjectHelper.escape(descriptor.getAcronym()) + "Type");
          typeBuilder.superType(TLcdS57DataTypes.EnumeratedType);
          typeBuilder.possibleValues(descriptionMap.getValueCodes(descriptor.getAcronym()));
          displayNameProvider.setDisplayName(typeBuilder, descriptionMap.getName(descriptor.getAcronym()));
          for (Integer value : descriptionMap.getValueCodes(descriptor.getAcronym())) {
            displayNameProvider.setDisplayName(typeBuilder,
                                               value,
                                               descriptionMap.getValueName(descriptor.getAcronym(), value));
          }
        }
      }
    }

    TLcdS57ObjectClassMap map = new TLcdS57ObjectClassMap();

    // get the corresponding input stream.
    InputStream stream = inputStreamFactory.createInputStream(aSourceName);

    // Decodes with the platform default charset.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    try {
      // Counts from 1 so the error messages match the file's line numbers.
      int line_count = 0;
      String line = reader.readLine();
      ++line_count;

      while (line != null) {
        // skip comments lines
        if (!line.startsWith(COMMENT_PREFIX)) {
          // Tokens are split on single spaces only, so tabs stay inside a token. The line layout
          // is ACRONYM CODE GEOMETRIES followed by zero or more attribute acronyms, as in "ABC 12
          // PL XYZ".
          StringTokenizer tokenizer = new StringTokenizer(line, " ");

          if (!tokenizer.hasMoreTokens()) {
            throw new IOException("ACRONYM missing on line " + line_count + ".");
          }
          String acronym = tokenizer.nextToken();
          if (!tokenizer.hasMoreTokens()) {
            throw new IOException("CODE missing on line " + line_count + ".");
          }
          // A non-numeric code fails with NumberFormatException rather than IOException.
          int code = Integer.parseInt(tokenizer.nextToken());
          if (!tokenizer.hasMoreTokens()) {
            throw new IOException("GEOMETRIES missing on line " + line_count + ".");
          }
          String geometries = tokenizer.nextToken();

          Vector attributes = new Vector();
          while (tokenizer.hasMoreTokens()) {
            attributes.addElement(tokenizer.nextToken());
          }

          TLcdS57AttributeClassDescriptor[] attribute_descriptors;

          // Without an attribute class map, the attribute acronyms are read but dropped. Each
          // object class then gets no attributes or properties.
          if (attributeClassMap != null) {
            // resolve attribute class descriptor
            attribute_descriptors = new TLcdS57AttributeClassDescriptor[attributes.size()];

            for (int i = 0; i < attribute_descriptors.length; i++) {
              String attributeAcronym = (String) attributes.elementAt(i);

              // get attribute code
              int att_code = attributeClassMap.getAttributeClassFromString(attributeAcronym);
              // 0 is the map's marker for an unknown acronym. Any unresolved attribute aborts the
              // whole decode.
              if (att_code == 0) {
                throw new IOException("Could not find attribute code for acronym: " + attributeAcronym);
              }

              // get attribute descriptor
              TLcdS57AttributeClassDescriptor attributeDescriptor = attributeClassMap.getAttributeClassDescriptor(att_code);
              if (attributeDescriptor == null) {
                throw new IOException("Could not find attribute descriptor for attribute code: " + att_code);
              }
              attribute_descriptors[i] = attributeDescriptor;
            }
          } else {
            attribute_descriptors = new TLcdS57AttributeClassDescriptor[0];
          }

          // The no-arg constructor keeps OBJECT_TYPE until the loop after createDataModel links
          // the real type.
          TLcdS57ObjectClassDescriptor descriptor =
              new TLcdS57ObjectClassDescriptor();
          descriptor.setAcronym(acronym);
          descriptor.setCode(code);
          descriptor.setAttributeClassDescriptors(attribute_descriptors);

          // The type is added to the builder before the descriptor enters the map. Any exception
          // on a later line discards both, since no map is returned.
          addObjectClassType(builder, acronym, attribute_descriptors, geometries, displayNameProvider);
          map.addDescriptor(descriptor);
        }
        // read next line
        line = reader.readLine();
        ++line_count;
      }
    } finally {
      // close file
      reader.close();
    }
    // The data model can be built only after every line is read. Only then do the declared types
    // exist, so descriptors can point to them.
    TLcdDataModel dataModel = builder.createDataModel();
    map.setDataModel(dataModel);

    // Link each object class descriptor to its type in the generated data model
    for (int objectClass : map.getObjectClasses()) {
      TLcdS57ObjectClassDescriptor objectClassDescriptor = map.getObjectClassDescriptor(objectClass);
      objectClassDescriptor.setDataType(dataModel.getDeclaredType(TLinDataObjectHelper.escape(objectClassDescriptor.getAcronym()) + "Type"));
    }

    // The presence of object class 20484 marks the map as an AML product
    if (map.getObjectClassDescriptor(20484) != null) {
      map.setProductType(ELcdS57ProductType.AML);
    } else {
      map.setProductType(ELcdS57ProductType.ENC);
    }
    return map;
  }

  /**
   * The geometries token is read letter by letter. P means point, L polyline and A complex
   * polygon. "N" alone means no shape annotation, and an N beside other letters makes the shape
   * optional. For example, "PLN" allows points and polylines without requiring a shape, while "A"
   * requires a polygon.
   */
  private void addObjectClassType(TLcdDataModelBuilder aBuilder,
                                  String aAcronym,
                                  final TLcdS57AttributeClassDescriptor[] aAttribute_descriptors,
                                  String geometries,
                                  final TLcdDataModelDisplayNameProvider aDisplayNameProvider) {
    final TLcdDataTypeBuilder typeBuilder = aBuilder.typeBuilder(TLinDataObjectHelper.escape(aAcronym) + "Type");
    typeBuilder.superType(TLcdS57DataTypes.ObjectType);

    if (objectClassDescriptionMap != null) {
      aDisplayNameProvider.setDisplayName(typeBuilder, objectClassDescriptionMap.getName(aAcronym));
    }

    for (final TLcdS57AttributeClassDescriptor attrDescriptor : aAttribute_descriptors) {
      TLcdS57AttributeClassDescriptor.Type type = attrDescriptor.getType();

      TLcdDataPropertyBuilder propertyBuilder;
      // Enumerated attributes only get their own type when the enumeration types were built in
      // decodeS57ObjectClassMap. Otherwise the shared typeMapping entry is used.
      if (hasEnumerationDescriptions() &&
          (type == TLcdS57AttributeClassDescriptor.Type.ENUMERATED || type == TLcdS57AttributeClassDescriptor.Type.LIST)) {
        TLcdDataTypeBuilder propertyTypeBuilder = aBuilder.typeBuilder(TLinDataObjectHelper.escape(attrDescriptor.getAcronym()) + "Type");
        propertyBuilder = typeBuilder.addProperty(TLinDataObjectHelper.escape(attrDescriptor.getAcronym()),
                                                  propertyTypeBuilder);
      } else {
        // An attribute type with no entry in typeMapping gives a null property type here.
        TLcdDataType propertyType = typeMapping.get(type);

        propertyBuilder = typeBuilder.addProperty(TLinDataObjectHelper.escape(attrDescriptor.getAcronym()), propertyType);
      }
      // A LIST attribute holds several enumeration values, so its property becomes a LIST
      // collection.
      if (type == TLcdS57AttributeClassDescriptor.Type.LIST) {
        propertyBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
      }
      // Ties each property to its S57 attribute descriptor, so the attribute class can be
      // recovered from the data model.
      propertyBuilder.annotateFromFactory(new TLcdDataPropertyBuilder.PropertyAnnotationFactory<ILcdAnnotation>() {
        public ILcdAnnotation createAnnotation(TLcdDataProperty aProperty) {
          return new TLcdS57AttributeAnnotation(attrDescriptor);
        }
      });

      if (attributeClassDescriptionMap != null) {
        aDisplayNameProvider.setDisplayName(propertyBuilder, attributeClassDescriptionMap.getName(attrDescriptor.getAcronym()));
      }
    }
    // Only the exact token "N" skips the annotation. A token like "PN" still gets one.
    if (!geometries.equals("N")) {
      Set<Class<? extends ILcdShape>> shapes = new HashSet<Class<? extends ILcdShape>>();
      if (geometries.contains("P")) {
        shapes.add(ILcdPoint.class);
      }
      if (geometries.contains("L")) {
        shapes.add(ILcdPolyline.class);
      }
      if (geometries.contains("A")) {
        shapes.add(ILcdComplexPolygon.class);
      }

      boolean shapeMandatory = !geometries.contains("N");
      TLcdShapeAnnotation shapeAnnotation = new TLcdShapeAnnotation(shapes, shapeMandatory);
      typeBuilder.annotate(shapeAnnotation);
    }
  }

}

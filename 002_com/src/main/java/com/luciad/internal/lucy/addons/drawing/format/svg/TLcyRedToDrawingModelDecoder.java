package com.luciad.internal.lucy.addons.drawing.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.svg.TLcdSVGModelDecoder;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.format.ShapeSequence;
import com.luciad.internal.lucy.boundedmodel.BoundedModel;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;
import com.luciad.shape.EditableShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.FeaturedObject;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * <p>Decoder for drawing models stored in the "red" format.</p>
 */
public class TLcyRedToDrawingModelDecoder extends TLcdSVGModelDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcyRedToDrawingModelDecoder.class.getName());

  private static final String FORMAT_NAME = "red";
  private static final String FORMAT_EXTENSION = "." + FORMAT_NAME;

  private ModelFactory modelFactory;
  private String lucyHome;
  private ALcyProperties drawingContext;

  /**
   * Keyed by identity, so two shapes that compare equal still map to their own drawing objects.
   * decode(String) clears it at the start and in its finally block, so entries never outlive one
   * call.
   */
  private Map<ILcdShape, SldDomainObject> shapeToDrawingObject = new IdentityHashMap<ILcdShape, SldDomainObject>();

  /**
   * Marks the end of the feature-type section of a features stream. The lines after it hold
   * feature values.
   */
  static final String END_MODEL_DESCRIPTOR = "#END_MODELDESCRIPTOR";

  private final DrawingFormat drawingFormat;

  public TLcyRedToDrawingModelDecoder(ModelFactory aModelFactory, DrawingFormat aDrawingFormat, String aLucyHome, ALcyProperties aDrawingContext) {
    modelFactory = aModelFactory;
    lucyHome = aLucyHome;
    drawingContext = aDrawingContext;
    setApplyStyles(false);
    drawingFormat = aDrawingFormat;
  }

  public SldDomainObject getDrawingObject(ILcdShape aShape) {
    return shapeToDrawingObject.get(aShape);
  }

  public void putDrawingObject(ILcdShape aShape, SldDomainObject aDrawingObject) {
    shapeToDrawingObject.put(aShape, aDrawingObject);
  }

  /**
   * Returns the display name for this model decoder.
   * @return the display name for this model decoder.
   */
  @Override
  public String getDisplayName() {
    return "Drawing decoder";
  }

  public DrawingFormat getDrawingFormat() {
    return drawingFormat;
  }

  /**
   * Returns <code>true</code> if this decoder can be used to read the data
   * in the given data source.
   * @param source a data source.
   * @return <code>true</code> if the source ends with the "red" file extension,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean canDecodeSource(String source) {

    // Requires at least one character after the last dot, so "map." and names with no dot are
    // rejected. The match ignores case, so "a.RED" is accepted.
    if (source != null) {
      int delimiterIndex = source.lastIndexOf('.');
      if( delimiterIndex != -1 && delimiterIndex + 1 < source.length()) {
        String extension = source.substring(delimiterIndex + 1);
        return extension.equalsIgnoreCase(FORMAT_NAME);
      }
    }
    return false;
  }

  /**
   * Reads data from the specified source.
   * The supported sources are defined by the implementation.
   *
   * @param aSource the data source.
   * @return the decoded drawing model.
   * @throws java.io.IOException when I/O exception occurs.
   */
  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // Drops any entries left from an earlier decode before the shape factory starts filling the
    // map again.
    shapeToDrawingObject.clear();
    try {
      ILcdInputStreamFactory factory = StreamFactories.createFallbackInputFactory(drawingFormat.getLucyEnv());
      InputStream stream = null;
      try {
        // Feature types and values live in a companion stream named by appending "features" to the
        // source, e.g. "map.red" becomes "map.redfeatures". Failing to open it is treated the same
        // as it being absent.
        stream = factory.createInputStream(aSource + "features");
      } catch (IOException e) {
            /* do nothing */
      }

      ILcdModel modelContext;
      if (stream != null) {
        BufferedReader descriptorFeatureReader = null;
        boolean readSuccessful = false;
        try {
          descriptorFeatureReader = new BufferedReader(new InputStreamReader(stream));
          // The descriptor has to be read first because the shape factory needs it. Reading it
          // leaves the reader just past END_MODEL_DESCRIPTOR, which is where readFeatureValues
          // continues.
          DrawingModelDescriptor modelDescriptor = readModelDescriptor(aSource, descriptorFeatureReader);
          setShapeFactory(new SinglePointWrapper(this, drawingFormat, modelDescriptor, this.modelFactory));
          modelContext = super.decode(aSource);
          // Values are applied only after conversion because they are matched to elements of the
          // converted model in enumeration order.
          modelContext = createDrawingModel(modelContext, modelDescriptor);
          try {
            Map<String, String> values = readFeatureValues(descriptorFeatureReader);
            applyFeatureValues(modelDescriptor, values, modelContext);
            readSuccessful = true;
          } catch (NumberFormatException e) {
            sLogger.error("The drawing file " + aSource + " contained illegal data.", e);
            // Malformed numbers, and value lines with fewer than two ';'-separated tokens, surface
            // to the caller as IOException.
            throw new IOException("The drawing file " + aSource + " contained illegal data.");
          } catch (NoSuchElementException e) {
            sLogger.error("The drawing file " + aSource + " contained illegal data.", e);
            throw new IOException("The drawing file " + aSource + " contained illegal data.");
          }
        } finally {
          if (descriptorFeatureReader != null) {
            try {
              descriptorFeatureReader.close();
            } catch (IOException ex) {
              // We don't want to override an earlier exception
              if (readSuccessful) {
                // The close failure is rethrown only after a successful read. Otherwise the
                // exception already thrown from the try block is kept.
                throw ex;
              }
            }
          }
        }
      } else {
        // no features file: build a default descriptor
        DrawingModelDescriptorBuilder builder = new DrawingModelDescriptorBuilder(this.lucyHome, drawingContext);
        builder.setSourceName(aSource);
        // Unlike the features-file path, the display name keeps its extension here: "map.red"
        // stays "map.red".
        builder.setDisplayName(new File(aSource).getName());
        DrawingModelDescriptor modelDescriptor = builder.createDescriptor();
        setShapeFactory(new SinglePointWrapper(this, drawingFormat, modelDescriptor, modelFactory));
        modelContext = super.decode(aSource);
        modelContext = createDrawingModel(modelContext, modelDescriptor);
      }

      // Flags cached bounds as stale after the bulk add of converted elements.
      if (modelContext instanceof BoundedModel) {
        ((BoundedModel) modelContext).markBoundsStale();
      }

      return modelContext;
    } finally {
      // Cleared in finally so the identity map keeps no shape references after decode, even when
      // decoding fails.
      shapeToDrawingObject.clear();
    }
  }

  /**
   * Decodes from an already open stream and reads no features; the descriptor is the builder
   * default. The input stream factory and reference decoder are swapped so that super.decode("")
   * reads the given stream with aReference. The originals are restored on success and on
   * IOException.
   */
  public ILcdModel decodeStream(InputStream stream, ILcdModelReference aReference) throws IOException {
    ILcdModel drawingModel;
    ILcdInputStreamFactory oldFactory = getInputStreamFactory();
    ILcdModelReferenceDecoder oldDecoder = getModelReferenceDecoder();
    try {
      setInputStreamFactory(new TLcyRedToDrawingModelDecoder$MyInputStreamFactory(stream));
      setModelReferenceDecoder(new TLcyRedToDrawingModelDecoder$MyModelReferenceDecoder(aReference));
      DrawingModelDescriptor drawingDescriptor = new DrawingModelDescriptorBuilder(lucyHome, drawingContext).createDescriptor();
      setShapeFactory(new SinglePointWrapper(this, drawingFormat, drawingDescriptor, modelFactory));
      // The empty source name is ignored by the substituted factory and reference decoder.
      ILcdModel actualModel = super.decode("");
      drawingModel = createDrawingModel(actualModel, drawingDescriptor);
      setInputStreamFactory(oldFactory);
      setModelReferenceDecoder(oldDecoder);
    } catch (IOException e) {
      setInputStreamFactory(oldFactory);
      setModelReferenceDecoder(oldDecoder);
      throw e;
    }

    if (drawingModel instanceof BoundedModel) {
      ((BoundedModel) drawingModel).markBoundsStale();
    }
    return drawingModel;
  }

  /**
   * Reads the feature types and feature values of a drawing layer from the given stream
   * and returns a drawing model built from the given model, filled with those values.
   * @param stream        the stream to read from.
   * @param aModel        the model whose elements are converted.
   * @return a drawing model with the feature values filled in.
   * @throws java.io.IOException if something goes wrong while reading or filling the model.
   */
  public ILcdModel decodeLayer(InputStream stream, ILcdModel aModel) throws IOException {
    BufferedReader sldFeatureReader = null;
    ILcdModel drawingModel;
    try {
      sldFeatureReader = new BufferedReader(new InputStreamReader(stream));
      // read header
      sldFeatureReader.readLine();

      // read feature types
      DrawingModelDescriptorBuilder builder = new DrawingModelDescriptorBuilder(this.lucyHome, drawingContext);
      // Builds on aModel's descriptor. aModel must carry a DrawingModelDescriptor, or this cast
      // fails.
      builder.setExistingDescriptor((DrawingModelDescriptor) aModel.getModelDescriptor());
      DrawingModelDescriptor modelDescriptor = readFeatureTypes(sldFeatureReader, builder);

      // reconstruct a layer
      drawingModel = createDrawingModel(aModel, modelDescriptor);

      // read feature values
      try {
        Map<String, String> values = readFeatureValues(sldFeatureReader);
        applyFeatureValues(modelDescriptor, values, drawingModel);
      } catch (NumberFormatException e) {
        sLogger.error("The drawing layer contained illegal data.");
        throw new IOException("The drawing layer contained illegal data.");
      } catch (NoSuchElementException e) {
        sLogger.error("The drawing layer contained illegal data.");
        throw new IOException("The drawing layer contained illegal data.");
      }
    } finally {
      if (sldFeatureReader != null) {
        // Closing the reader also closes the caller's stream, because it wraps that stream.
        sldFeatureReader.close();
      }
    }
    return drawingModel;
  }

  /**
   * Creates a new model with aModel's reference and adds the converted elements. Elements that
   * convert to null are skipped: hidden domain objects, and shapes with no registered drawing
   * object.
   */
  private ILcdModel createDrawingModel(ILcdModel aModel, DrawingModelDescriptor aDescriptor) {
    ILcdModel drawingModel = modelFactory.createModel(aDescriptor, aModel.getModelReference());
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      element = convertElement(aModel, element, drawingModel);
      if (element == null) {
        continue;
      }
      drawingModel.addElement(element, 2);
    }
    return drawingModel;
  }

  /**
   * Domain objects go through the format's converter, and a NotVisibleException yields null so the
   * caller drops the element. Plain shapes are looked up in shapeToDrawingObject. Shape lists
   * become a "group" whose members are converted recursively.
   */
  private SldDomainObject convertElement(ILcdModel aModel, Object aElement, ILcdModel aResultModel) {
    if (!(aElement instanceof SldDomainObject)) {
      // shape instances are not converted -> try to get drawing object from shape
      ILcdShape lucyShape = (ILcdShape) aElement;
      if (lucyShape instanceof ILcdShapeList) {
        ILcdShapeList geoGroup = (ILcdShapeList) lucyShape;
        int sequenceCount = geoGroup.getShapeCount();
        SldDomainObject group = (SldDomainObject) drawingFormat.getDomainObjectSupplierWithID("group").createDomainObject(aResultModel);
        EditableShapeList sequence = (EditableShapeList) group.getShape();
        for (int i = 0; i < sequenceCount; i++) {
          sequence.addShape(convertElement(aModel, geoGroup.getShape(i), aResultModel));
        }
        return group;
      } else {
        return getDrawingObject(lucyShape);
      }
    }
    ModelAdapter drawingFormatConverter = drawingFormat.getDomainObjectConverter();
    try {
      return (SldDomainObject) drawingFormatConverter.convert(aElement, aModel, aResultModel);
    } catch (NotVisibleException e) {
      return null;
    }
  }

  /**
   * Reads descriptor and feature type from the given stream.
   *
   * @param aSource               the source name, used for the descriptor's source and display name.
   * @param aReader               the stream to read from.
   * @return a descriptor with all meta data, which can afterwards be filled with feature data
   *         to obtain a complete drawing layer.
   */
  private DrawingModelDescriptor readModelDescriptor(String aSource, BufferedReader aReader) throws IOException {
    // read header
    aReader.readLine();
    // create descriptor
    String displayName = new File(aSource).getName();
    // E.g. "/data/map.red" gives the display name "map". The check is case-sensitive, so "MAP.RED"
    // keeps its extension.
    if (displayName.endsWith(FORMAT_EXTENSION)) {
      displayName = displayName.substring(0, displayName.length() - FORMAT_EXTENSION.length());
    }
    DrawingModelDescriptorBuilder builder = new DrawingModelDescriptorBuilder(this.lucyHome, drawingContext);
    builder.setSourceName(aSource);
    builder.setDisplayName(displayName);
    DrawingModelDescriptor drawingModelDescriptor = readFeatureTypes(aReader, builder);
    return drawingModelDescriptor;
  }

  /**
   * Reads all feature types from the given stream and returns the
   * descriptor with the feature types set.
   * <p/>
   * The stream must be positioned at the beginning of the first feature
   * type and afterwards, the stream is positioned directly after the
   * end-of-descriptor line.
   *
   * @param aReader               the stream to read from.
   * @param aDescriptorBuilder    the descriptor which is filled with all necessary information
   *                              before returning it.
   * @return a descriptor containing all static information about the drawing layer.
   * @throws java.io.IOException if something goes wrong while reading or filling the descriptor.
   */
  private DrawingModelDescriptor readFeatureTypes(BufferedReader aReader, DrawingModelDescriptorBuilder aDescriptorBuilder) throws IOException {

    String nextLine = aReader.readLine();
    // Stops at END_MODEL_DESCRIPTOR, which is consumed, or at end of stream. Each line is
    // "name;fully.qualified.ClassName". An unknown class is logged and that feature is not added.
    while (nextLine != null && !END_MODEL_DESCRIPTOR.equals(nextLine)) {
      StringTokenizer tokenizer = new StringTokenizer(nextLine, ";");
      // feature name
      String featureName = tokenizer.nextToken();
      // feature type
      try {
        aDescriptorBuilder.addProperty(featureName, Class.forName(tokenizer.nextToken()));
      } catch (ClassNotFoundException e) {
        sLogger.error("The model descriptor file contained an illegal feature type.");
      }
      nextLine = aReader.readLine();
    }
    return aDescriptorBuilder.createDescriptor();
  }

  /**
   * Reads all feature values from the given stream and returns them
   * mapped by "elementIndex;featureIndex".
   * <p/>
   * The stream must be positioned at the beginning of the first feature
   * value and is read up to its end.
   *
   * @param aReader    the stream to read from.
   * @return a map from "elementIndex;featureIndex" to the feature value as String.
   * @throws java.io.IOException if something goes wrong while reading.
   */
  private Map<String, String> readFeatureValues(BufferedReader aReader) throws IOException {
    Map<String, String> result = new HashMap<String, String>();
    String nextLine = aReader.readLine();
    // Each line is "element;feature[;value]", e.g. "3;1;42" maps "3;1" to "42". Both "3;1" and
    // "3;1;" give "", since empty tokens are skipped. Only the text up to the next ';' is kept as
    // the value, and a repeated key keeps the last line.
    while (nextLine != null) {
      StringTokenizer tokenizer = new StringTokenizer(nextLine, ";");
      String elementIndex = tokenizer.nextToken();
      String featureIndex = tokenizer.nextToken();
      String value;
      if (tokenizer.hasMoreTokens()) {
        value = tokenizer.nextToken();
      } else {
        value = "";
      }
      result.put(elementIndex + ';' + featureIndex, value);

      nextLine = aReader.readLine();
    }
    return result;
  }

  /**
   * Given a descriptor with all static information about a drawing layer and a map of feature
   * values, the feature values of each element are set.
   *
   * @param aModelDescriptor    the descriptor of the drawing layer.
   * @param aFeatureValues      the feature values, mapped by "elementIndex;featureIndex".
   * @param aModel              the model whose elements are filled.
   */
  private void applyFeatureValues(DrawingModelDescriptor aModelDescriptor, Map<String, String> aFeatureValues, ILcdModel aModel) {
    // elementIndex advances depth-first through groups, so it must follow the element numbers used
    // as keys in aFeatureValues.
    int elementIndex = 0;
    // read all drawing objects and set their feature values
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      elementIndex = applyValues(aModelDescriptor, aFeatureValues, elementIndex, element);
      // A group takes its own index first, then its members take theirs. E.g. a group at n with
      // two members uses n, n+1 and n+2.
      if (element instanceof SldDomainObject &&
          ((SldDomainObject) element).getShape() instanceof ShapeSequence) {
        elementIndex = applyGroupValues(aModelDescriptor, aFeatureValues, elementIndex, (ILcdShapeList) ((SldDomainObject) element).getShape());
      }
    }

  }

  private int applyGroupValues(DrawingModelDescriptor aModelDescriptor, Map<String, String> aFeatureValues, int elementIndex, ILcdShapeList aGroup) {
    for (int i = 0; i < aGroup.getShapeCount(); i++) {
      ILcdShape shapeInGroup = aGroup.getShape(i);
      elementIndex = applyValues(aModelDescriptor, aFeatureValues, elementIndex, shapeInGroup);
      if (shapeInGroup instanceof SldDomainObject && ((SldDomainObject) shapeInGroup).getShape() instanceof ShapeSequence) {
        elementIndex = applyGroupValues(aModelDescriptor, aFeatureValues, elementIndex, (ILcdShapeList) ((SldDomainObject) shapeInGroup).getShape());
      }
    }
    return elementIndex;
  }

  /**
   * Returns the next element index. It advances by one only when the element matches the
   * descriptor's mode: a data object for a single element type, otherwise a featured object. Other
   * elements consume no index. Missing values get type defaults.
   */
  private int applyValues(DrawingModelDescriptor aModelDescriptor, Map<String, String> aFeatureValues, int elementIndex, Object element) {
    boolean singleElementType = DrawingModelDescriptorBuilder.hasSingleElementType(aModelDescriptor);
    if (singleElementType && element instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) element;
      List properties = DrawingModelDescriptorBuilder.getDataType(aModelDescriptor).getProperties();
      for (int i = 0; i < properties.size(); i++) {
        TLcdDataProperty property = (TLcdDataProperty) properties.get(i);
        String value = aFeatureValues.get(elementIndex + ";" + i);
        Class type = property.getType().getInstanceClass();
        if (value == null) {
          // no stored value -> set default value
          setDefaultValue(type, i, element, aModelDescriptor);
        } else {
          // set the read value
          if (String.class.equals(type)) {
            dataObject.setValue(property, value);
          } else if (Integer.class.equals(type)) {
            // In this branch a malformed number is not caught; it propagates to the callers, which
            // turn it into IOException. The featured-object branch below logs it and falls back to
            // the default instead.
            dataObject.setValue(property, Integer.valueOf(value));
          } else if (Long.class.equals(type)) {
            dataObject.setValue(property, Long.valueOf(value));
          } else if (Float.class.equals(type)) {
            dataObject.setValue(property, Float.valueOf(value));
          } else if (Double.class.equals(type)) {
            dataObject.setValue(property, Double.valueOf(value));
          } else if (Boolean.class.equals(type)) {
            // Boolean.valueOf gives false for anything other than "true", ignoring case.
            // Properties of other types are left unset.
            dataObject.setValue(property, Boolean.valueOf(value));
          }
        }
      }
      return elementIndex + 1;
    } else if (!singleElementType && element instanceof FeaturedObject) {
      FeaturedObject featureObject = (FeaturedObject) element;
      for (int i = 0; i < aModelDescriptor.getFeatureCount(); i++) {
        String value = aFeatureValues.get(elementIndex + ";" + i);
        Class type = aModelDescriptor.getFeatureType(i);
        if (value == null) {
          // no stored value -> set default value
          setDefaultValue(type, i, featureObject, aModelDescriptor);
        } else {
          // set the read value
          try {
            if (String.class.equals(type)) {
              featureObject.setFeature(i, value);
            } else if (Integer.class.equals(type)) {
              featureObject.setFeature(i, Integer.valueOf(value));
            } else if (Long.class.equals(type)) {
              featureObject.setFeature(i, Long.valueOf(value));
            } else if (Float.class.equals(type)) {
              featureObject.setFeature(i, Float.valueOf(value));
            } else if (Double.class.equals(type)) {
              featureObject.setFeature(i, Double.valueOf(value));
            } else if (Boolean.class.equals(type)) {
              featureObject.setFeature(i, Boolean.valueOf(value));
            }
          } catch (NumberFormatException e) {
            sLogger.error("The drawing file contained illegal data[" + value + "] for class[" + type + "].");
            // Only this one feature falls back to its default; the remaining features of the
            // element are still read.
            setDefaultValue(type, i, featureObject, aModelDescriptor);
          }
        }
      }
      return elementIndex + 1;
    }
    return elementIndex;
  }

  /**
   * Defaults are "" for String, zero for the number types, and false for Boolean; other types are
   * left unchanged. In single-type mode the property is looked up by index in the element's own
   * data type.
   */
  private void setDefaultValue(Class aType, int aFeatureIndex, Object aElement, ILcdModelDescriptor aModelDescriptor) {
    if (DrawingModelDescriptorBuilder.hasSingleElementType(aModelDescriptor)) {
      ILcdDataObject dataObject = (ILcdDataObject) aElement;
      // set default value
      TLcdDataProperty property = (TLcdDataProperty) dataObject.getDataType().getProperties().get(aFeatureIndex);
      if (String.class.equals(aType)) {
        dataObject.setValue(property, "");
      } else if (Integer.class.equals(aType)) {
        dataObject.setValue(property, 0);
      } else if (Long.class.equals(aType)) {
        dataObject.setValue(property, 0L);
      } else if (Float.class.equals(aType)) {
        dataObject.setValue(property, 0.0f);
      } else if (Double.class.equals(aType)) {
        dataObject.setValue(property, 0.0);
      } else if (Boolean.class.equals(aType)) {
        dataObject.setValue(property, false);
      }
    } else {
      FeaturedObject featureObject = (FeaturedObject) aElement;
      // set default value
      if (String.class.equals(aType)) {
        featureObject.setFeature(aFeatureIndex, "");
      } else if (Integer.class.equals(aType)) {
        featureObject.setFeature(aFeatureIndex, 0);
      } else if (Long.class.equals(aType)) {
        featureObject.setFeature(aFeatureIndex, 0L);
      } else if (Float.class.equals(aType)) {
        featureObject.setFeature(aFeatureIndex, 0.0f);
      } else if (Double.class.equals(aType)) {
        featureObject.setFeature(aFeatureIndex, 0.0);
      } else if (Boolean.class.equals(aType)) {
        featureObject.setFeature(aFeatureIndex, false);
      }
    }
  }

}

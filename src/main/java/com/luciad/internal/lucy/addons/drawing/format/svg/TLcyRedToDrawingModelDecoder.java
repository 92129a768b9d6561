/*
 * Decodes .red drawing files: the SVG superclass parses the geometry, and each top-level element
 * is then rebuilt as a drawing domain object in a new model from the supplied model factory. An
 * optional companion stream, named by appending "features" to the source name, holds a header
 * line, then descriptor lines of the form name;class up to an end marker, then value lines of the
 * form id;index;value. When that stream exists, the descriptor is read first, the shapes are
 * converted, and the value lines are then assigned to elements by a depth-first counter. Without
 * it, a default descriptor is used. During decode, an identity map lets plain shapes be swapped
 * for domain objects registered through registerDomainObject. To decode from a single stream, the
 * superclass stream factory and reference decoder are temporarily replaced.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.svg.TLcdSVGModelDecoder;
import com.luciad.internal.lucy.addons.drawing.format.EditableShapeList;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
 * Each decode call changes instance state: the shape map, the shape factory factory and, in
 * decodeWithReference, the stream factory and reference decoder. Overlapping calls on one instance
 * therefore share that state.
 */
public class TLcyRedToDrawingModelDecoder extends TLcdSVGModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyRedToDrawingModelDecoder.class.getName());
  /**
   * canDecodeSource matches this extension case-insensitively, but EXTENSION_WITH_DOT is stripped
   * from display names only when the case matches.
   */
  private static final String EXTENSION = "red";
  private static final String EXTENSION_WITH_DOT = ".red";

  private ILcdModelFactory fModelFactory;
  private String fPrefix;
  private ALcyProperties fProperties;
  /**
   * Keys are compared by reference, not equals, so two equal but distinct shapes keep separate
   * entries.
   */
  private Map<ILcdShape, TLcySLDDomainObject> fDomainObjectsByShape = new IdentityHashMap<ILcdShape, TLcySLDDomainObject>();

  /**
   * readDescriptor stops at this line, and readFeatureValues starts on the line after it.
   */
  static final String END_MARKER = "#END_MODELDESCRIPTOR";

  private final TLcyDrawingFormat fDrawingFormat;

  public TLcyRedToDrawingModelDecoder(ILcdModelFactory aModelFactory, TLcyDrawingFormat aDrawingFormat, String aPrefix, ALcyProperties aProperties) {
    fModelFactory = aModelFactory;
    fPrefix = aPrefix;
    fProperties = aProperties;
    // Asks the superclass not to build an indexed model, since the decoded model is only
    // enumerated once by convertModel and then discarded.
    setCreateIndexedModel(false);
    fDrawingFormat = aDrawingFormat;
  }

  /**
   * Returns null for a shape that was never registered, and for any shape once decode has
   * returned, because decode clears the map in its finally block.
   */
  public TLcySLDDomainObject lookupDomainObject(ILcdShape aShape) {
    return fDomainObjectsByShape.get(aShape);
  }

  /**
   * Because the map is keyed by identity, registering the same shape object again replaces its
   * earlier domain object.
   */
  public void registerDomainObject(ILcdShape aShape, TLcySLDDomainObject aDomainObject) {
    fDomainObjectsByShape.put(aShape, aDomainObject);
  }

  @Override
  public String getDisplayName() {
    return "Drawing decoder";
  }

  public TLcyDrawingFormat getDrawingFormat() {
    return fDrawingFormat;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Takes the text after the last dot. "plan.RED" and "a.b.red" match, while null, "plan" and
    // "plan." (dot at the end) all return false.
    if (aSourceName != null) {
      int dot_index = aSourceName.lastIndexOf('.');
      if (dot_index != -1 && dot_index + 1 < aSourceName.length()) {
        String extension = aSourceName.substring((dot_index + 1));
        return extension.equalsIgnoreCase(EXTENSION);
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(final String aDataSource) throws IOException {
    // The map is cleared first so that lookups during this parse see only shapes registered by
    // this call. The finally block clears it again, so no shapes remain after the call, even on
    // failure.
    fDomainObjectsByShape.clear();

    try {

      // The companion stream is opened with the Lucy environment's default stream factory, not
      // with the superclass's own factory.
      ILcdInputStreamFactory inputstream_factory = TLinIOUtil.createDefaultInputStreamFactory(fDrawingFormat.getLucyEnv());
      ILcdModel model = null;

      InputStream features_stream = null;
      try {
        // The companion name is the source name plus "features"; for example, "plan.red" gives
        // "plan.redfeatures".
        features_stream = inputstream_factory.createInputStream(aDataSource + "features");
      } catch (IOException exc) {
        //the features file is optional, so a failure to open it is ignored
      }
      if (features_stream != null) {
        //A features file is present: read the descriptor and the feature values
        BufferedReader reader = null;
        // Set only after the values are applied, so the finally block can tell whether an
        // exception is already propagating.
        boolean reading_finished = false;
        try {
          reader = new BufferedReader(new InputStreamReader(features_stream));
          // Consumes the header and descriptor lines, which leaves the reader on the first value
          // line for readFeatureValues below.
          TLcyDrawingModelDescriptor drawing_model_descriptor = createDescriptor(aDataSource, reader);
          // The shape factory factory receives this decoder and the new descriptor. It is replaced
          // on every decode path, so each call builds shapes against its own descriptor.
          setSVGShapeFactoryFactory(new DrawingShapeFactoryFactory(this, fDrawingFormat, drawing_model_descriptor, fModelFactory));

          ILcdModel redmodel = super.decode(aDataSource);
          // Conversion must happen before values are applied, because ids are assigned by walking
          // the converted model, not the parsed one.
          model = convertModel(redmodel, drawing_model_descriptor);
          try {
            Map<String, String> features_from_file = readFeatureValues(reader);
            applyFeatureValues(drawing_model_descriptor, features_from_file, model);
            reading_finished = true;
          } catch (NumberFormatException e) {
            sLogger.error("The drawing file " + aDataSource + " contained illegal data.", e);
            throw new IOException("The drawing file " + aDataSource + " contained illegal data.");
          } catch (NoSuchElementException ex) {
            sLogger.error("The drawing file " + aDataSource + " contained illegal data.", ex);
            throw new IOException("The drawing file " + aDataSource + " contained illegal data.");
          }

        } finally {
          //Closing the reader may throw an IOException.
          //If we already have an exception from parsing data, we will want to throw that one rather than this one.
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException exception) {
              // A close failure is rethrown only after a successful read. Otherwise it is dropped,
              // so the earlier parsing exception propagates instead.
              if (reading_finished) {
                throw exception;
              }
            }
          }
        }

      } else {
        //No features file: use a default descriptor
        DrawingModelDescriptorBuilder util = new DrawingModelDescriptorBuilder(fPrefix, fProperties);

        // On this path the display name is the full file name with its extension, for example
        // "plan.red", unlike the stripped name used when a features file exists.
        util.setSourceName(aDataSource);
        util.setDisplayName(new File(aDataSource).getName());
        TLcyDrawingModelDescriptor drawing_model_descriptor = util.createModelDescriptor();

        setSVGShapeFactoryFactory(new DrawingShapeFactoryFactory(this,
                                                                 fDrawingFormat,
                                                                 drawing_model_descriptor,
                                                                 fModelFactory));
        model = convertModel(super.decode(aDataSource), drawing_model_descriptor);
      }

      // Runs after all elements are added and all values applied, marking the cached bounds as
      // stale so they are recomputed from the final content.
      if (model instanceof CachedBoundsVectorModel) {
        ((CachedBoundsVectorModel) model).setBoundsInvalid();
      }

      return model;

    } finally {
      fDomainObjectsByShape.clear();
    }
  }

  public ILcdModel decodeWithReference(InputStream aInputStream, ILcdModelReference aModelReference) throws IOException {

    // The superclass settings are saved here so they can be restored, because this method borrows
    // them to make super.decode read the given stream.
    ILcdInputStreamFactory inputstream_factory_old = getInputStreamFactory();
    ILcdModelReferenceDecoder model_reference_decoder_old = getModelReferenceDecoder();

    ILcdModel model;
    try {
      // Every stream request, whatever its name, receives aInputStream, so the empty source name
      // passed to super.decode has no effect on what is read.
      setInputStreamFactory(new SingleStreamFactory(aInputStream));
      // The model reference is fixed to aModelReference instead of being decoded from the source.
      setModelReferenceDecoder(new MyModelReferenceDecoder(aModelReference));

      // Always uses a default descriptor, because this path reads no descriptor or feature values.
      TLcyDrawingModelDescriptor drawingmodeldescriptor = new DrawingModelDescriptorBuilder(fPrefix, fProperties).createModelDescriptor();
      setSVGShapeFactoryFactory(new DrawingShapeFactoryFactory(this, fDrawingFormat, drawingmodeldescriptor, fModelFactory));
      model = super.decode("");
      model = convertModel(model, drawingmodeldescriptor);

      setInputStreamFactory(inputstream_factory_old);
      setModelReferenceDecoder(model_reference_decoder_old);
    } catch (IOException aIOException) {
      setInputStreamFactory(inputstream_factory_old);
      setModelReferenceDecoder(model_reference_decoder_old);
      throw aIOException;
    }

    if (model instanceof CachedBoundsVectorModel) {
      ((CachedBoundsVectorModel) model).setBoundsInvalid();
    }

    return model;
  }

  /**
   * Reads the model descriptor and the feature values from the supplied stream and applies them
   * to a converted copy of the model argument.
   */
  public ILcdModel decodeIntoModel(InputStream aInputStream, ILcdModel aModel) throws IOException {
    ILcdModel model = null;
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(aInputStream));

      // Skips the header line, matching the layout that createDescriptor reads.
      reader.readLine(); //not used in decode
      DrawingModelDescriptorBuilder util = new DrawingModelDescriptorBuilder(fPrefix, fProperties);
      // Seeds the builder with the model's current descriptor. The cast throws ClassCastException
      // if the model carries another descriptor type.
      util.setDescriptor((TLcyDrawingModelDescriptor) aModel.getModelDescriptor());
      // Reads the descriptor lines up to END_MARKER into the builder and leaves the reader on the
      // first value line.
      TLcyDrawingModelDescriptor drawing_model_descriptor = readDescriptor(reader, util);

      //Convert the given model using the descriptor read from the stream
      model = convertModel(aModel, drawing_model_descriptor);

      try {
        applyFeatureValues(drawing_model_descriptor, readFeatureValues(reader), model);
      } catch (NumberFormatException e) {
        sLogger.error("The drawing layer contained illegal data.");
        throw new IOException("The drawing layer contained illegal data.");
      } catch (NoSuchElementException ex) {
        sLogger.error("The drawing layer contained illegal data.");
        throw new IOException("The drawing layer contained illegal data.");
      }

    } finally {
      if (reader != null) {
        // Closing the reader also closes aInputStream, so the caller's stream cannot be reused
        // afterwards.
        reader.close();
      }
    }

    return model;
  }

  private ILcdModel convertModel(ILcdModel aModel, TLcyDrawingModelDescriptor aDescr) {
    // The new model shares the source model's reference, and only the elements are rebuilt.
    ILcdModel redl_model = fModelFactory.createModel(aDescr, aModel.getModelReference());

    Enumeration elements = aModel.elements();

    // Elements whose conversion returns null, meaning unregistered shapes or out-of-bounds domain
    // objects, are left out. Adding with NO_EVENT fires no model events while the model is filled.
    while (elements.hasMoreElements()) {
      TLcySLDDomainObject shape = convertElement(aModel, elements.nextElement(), redl_model);
      if (shape != null) {
        redl_model.addElement(shape, ILcdModel.NO_EVENT);
      }
    }

    return redl_model;
  }

  private TLcySLDDomainObject convertElement(ILcdModel aSourceModel, Object aElement, ILcdModel aTargetModel) {
    // Plain shapes are handled here. Because of the cast, an element that is neither a domain
    // object nor a shape throws ClassCastException.
    if (!(aElement instanceof TLcySLDDomainObject)) {
      ILcdShape element = (ILcdShape) aElement;
      // A shape list becomes a new group domain object whose delegate list receives each child,
      // converted recursively and in order, so nested lists become nested groups.
      if (element instanceof ILcdShapeList) {
        ILcdShapeList aShapeList = (ILcdShapeList) element;
        int count = aShapeList.getShapeCount();
        final ALcyDomainObjectSupplier groupDomainObjectSupplier = fDrawingFormat.getDomainObjectSupplierWithID("group");
        TLcySLDDomainObject shape = (TLcySLDDomainObject) groupDomainObjectSupplier.createDomainObject(aTargetModel);
        ILcdEditableShapeList shapelist = (ILcdEditableShapeList) shape.getDelegateShape();
        for (int i = 0; i < count; i++) {
          shapelist.addShape(convertElement(aSourceModel, aShapeList.getShape(i), aTargetModel));
        }
        return shape;
      } else {
        // A single shape is replaced by the domain object registered for it during the parse, or
        // by null if none was registered.
        return lookupDomainObject(element);
      }
    } else {
      // Convert the domain objects to TLcySLDDomainObjects of the target model.
      ALcyDomainObjectConverter converter = fDrawingFormat.getDomainObjectConverter();
      try {
        // The converter rebuilds the domain object for the target model. If it throws
        // TLcdOutOfBoundsException, the element is dropped by returning null.
        return (TLcySLDDomainObject) converter.convert(aElement, aSourceModel, aTargetModel);
      } catch (TLcdOutOfBoundsException e) {
        //The domain objects were out of bounds and were not converted.
      }
    }
    return null;
  }

  private TLcyDrawingModelDescriptor createDescriptor(String aDataSource, BufferedReader aReader) throws IOException {
    // The header line is read only to advance the reader, and its text is discarded.
    String name = aReader.readLine();

    //override the displayname set by the line above
    name = new File(aDataSource).getName();
    // The check is case-sensitive: "/data/plan.red" gives "plan", but "plan.RED" keeps its
    // extension.
    if (name.endsWith(EXTENSION_WITH_DOT)) {
      name = name.substring(0, (name.length() - EXTENSION_WITH_DOT.length()));
    }

    DrawingModelDescriptorBuilder util = new DrawingModelDescriptorBuilder(fPrefix, fProperties);
    util.setSourceName(aDataSource);
    util.setDisplayName(name);

    return readDescriptor(aReader, util);
  }

  private TLcyDrawingModelDescriptor readDescriptor(BufferedReader aReader, DrawingModelDescriptorBuilder aDrawingModelDescriptorUtil) throws IOException {
    String descriptorline = aReader.readLine();
    // Reading stops at END_MARKER or at end of stream, so a missing marker leaves no value lines
    // to read afterwards.
    while ((descriptorline != null) && !END_MARKER.equals(descriptorline)) {
      // Each line has the form name;class, for example "Label;java.lang.String". A line with fewer
      // than two tokens throws NoSuchElementException.
      StringTokenizer tokenizer = new StringTokenizer(descriptorline, ";");
      String featureName = tokenizer.nextToken();
      Class type;
      try {
        // The class is loaded by its fully qualified name. If it is unknown, the error is logged
        // and that feature is not added to the builder.
        type = Class.forName(tokenizer.nextToken());
        aDrawingModelDescriptorUtil.addFeature(featureName, type);

      } catch (ClassNotFoundException e) {
        //Illegal file
        sLogger.error("The model descriptor file contained an illegal feature type.");
      }
      descriptorline = aReader.readLine();
    }
    return aDrawingModelDescriptorUtil.createModelDescriptor();
  }

  private Map<String, String> readFeatureValues(BufferedReader reader) throws IOException {
    // If two lines have the same id and index, the later line overwrites the earlier one.
    Map<String, String> featuresfromFile = new HashMap<String, String>();

    String descriptorline = reader.readLine();
    while (descriptorline != null) {
      String value;
      // StringTokenizer skips empty tokens, so "3;1;" and "3;1" both give an empty value, and a
      // value containing ';' keeps only its first piece.
      StringTokenizer tokenizer = new StringTokenizer(descriptorline, ";");
      String id = tokenizer.nextToken();
      String featureNumber = tokenizer.nextToken();
      if (tokenizer.hasMoreTokens()) {
        value = tokenizer.nextToken();
      } else {
        value = "";
      }
      // The key is id;index. For example, the line "3;1;12.5" stores "12.5" under "3;1", which
      // applyFeatureValuesToObject looks up for object 3, feature 1.
      featuresfromFile.put(id + ';' + featureNumber, value);
      descriptorline = reader.readLine();
    }
    return featuresfromFile;
  }

  private void applyFeatureValues(TLcyDrawingModelDescriptor aFeaturedDescriptor, Map<String, String> aFeaturesValues, ILcdModel aModelSFCT) {
    // Ids are handed out depth-first: each element, then the members of its group. For elements [G
    // with children A, B] then C, all featured, G gets 0, A gets 1, B gets 2 and C gets 3.
    int object_id = 0;
    Enumeration enumeration = aModelSFCT.elements();
    //For each element in the model, check for values under that element's archive id
    while (enumeration.hasMoreElements()) {
      Object object = enumeration.nextElement();
      object_id = applyFeatureValuesToObject(aFeaturedDescriptor, aFeaturesValues, object_id, object);
      if (object instanceof TLcySLDDomainObject) {
        // Recursion happens only when the delegate is an EditableShapeList. Any other delegate,
        // including other list types, counts as a single object.
        if (((TLcySLDDomainObject) object).getDelegateShape() instanceof EditableShapeList) {
          ILcdShapeList shape_list = (ILcdShapeList) ((TLcySLDDomainObject) object).getDelegateShape();
          object_id = applyFeatureValuesToList(aFeaturedDescriptor, aFeaturesValues, object_id, shape_list);
        }
      }
    }
  }

  /**
   * Returns the next unused id, so the caller continues numbering after this list's members.
   */
  private int applyFeatureValuesToList(TLcyDrawingModelDescriptor aFeaturedDescriptor, Map<String, String> aFeaturesValues, int aObjectID, ILcdShapeList aShapeListSFCT) {
    int object_id = aObjectID;
    for (int index = 0; index < aShapeListSFCT.getShapeCount(); index++) {
      Object object = aShapeListSFCT.getShape(index);
      object_id = applyFeatureValuesToObject(aFeaturedDescriptor, aFeaturesValues, object_id, object);
      if (object instanceof TLcySLDDomainObject) {
        if (((TLcySLDDomainObject) object).getDelegateShape() instanceof EditableShapeList) {
          ILcdShapeList shape_list = (ILcdShapeList) ((TLcySLDDomainObject) object).getDelegateShape();
          object_id = applyFeatureValuesToList(aFeaturedDescriptor, aFeaturesValues, object_id, shape_list);
        }
      }
    }
    return object_id;
  }

  /**
   * Returns aObjectID + 1 when the object received values. If the object is neither a data object
   * nor a featured object matching the descriptor kind, aObjectID is returned unchanged, so such
   * objects consume no id.
   */
  private int applyFeatureValuesToObject(TLcyDrawingModelDescriptor aFeaturedDescriptor, Map<String, String> aFeaturesValues, int aObjectID, Object aObjectSFCT) {
    boolean useDataModel = DrawingModelDescriptorBuilder.isDataModelDescriptor(aFeaturedDescriptor);
    if (useDataModel && (aObjectSFCT instanceof ILcdDataObject)) {
      // We have a data object
      ILcdDataObject dataObject = (ILcdDataObject) aObjectSFCT;
      // Feature indexes here are the positions of the properties in the descriptor's data type.
      TLcdDataType dataType = DrawingModelDescriptorBuilder.getDataType2(aFeaturedDescriptor);
      List<TLcdDataProperty> dataProperties = dataType.getProperties();
      for (int feature_index = 0; feature_index < dataProperties.size(); feature_index++) {
        TLcdDataProperty property = dataProperties.get(feature_index);
        String aFeatureValue = aFeaturesValues.get(aObjectID + ";" + feature_index);
        Class aFeatureClass = property.getType().getInstanceClass();
        if (aFeatureValue == null) {
          setDefaultFeatureValue(aFeatureClass, feature_index, aObjectSFCT, aFeaturedDescriptor);
        } else {
          // Properties of any other instance class are left unchanged. A bad number here throws
          // NumberFormatException out to the calling decode method.
          if (String.class.equals(aFeatureClass)) {
            dataObject.setValue(property, aFeatureValue);
          } else if (Integer.class.equals(aFeatureClass)) {
            dataObject.setValue(property, Integer.valueOf(aFeatureValue));
          } else if (Long.class.equals(aFeatureClass)) {
            dataObject.setValue(property, Long.valueOf(aFeatureValue));
          } else if (Float.class.equals(aFeatureClass)) {
            dataObject.setValue(property, Float.valueOf(aFeatureValue));
          } else if (Double.class.equals(aFeatureClass)) {
            dataObject.setValue(property, Double.valueOf(aFeatureValue));
          } else if (Boolean.class.equals(aFeatureClass)) {
            // Boolean.valueOf never fails: anything other than "true", in any case, gives false.
            dataObject.setValue(property, Boolean.valueOf(aFeatureValue));
          }
        }
      }
      return (aObjectID + 1);
    } else if (!useDataModel && (aObjectSFCT instanceof ILcdFeatured)) {
      // We have a featured object
      ILcdFeatured featured_sfct = (ILcdFeatured) aObjectSFCT;
      // Indexes run from 0 to getFeatureCount() - 1 of the descriptor, the same numbering used in
      // the value-line keys.
      for (int feature_index = 0; feature_index < aFeaturedDescriptor.getFeatureCount(); feature_index++) {
        String aFeatureValue = aFeaturesValues.get(aObjectID + ";" + feature_index);
        Class aFeatureClass = aFeaturedDescriptor.getFeatureClass(feature_index);
        if (aFeatureValue == null) {
          //null values should be mapped to default values (i.e. 0 for numbers, "" for strings, ...)
          setDefaultFeatureValue(aFeatureClass, feature_index, featured_sfct, aFeaturedDescriptor);
        } else {
          try {
            if (String.class.equals(aFeatureClass)) {
              featured_sfct.setFeature(feature_index, aFeatureValue);
            } else if (Integer.class.equals(aFeatureClass)) {
              featured_sfct.setFeature(feature_index, Integer.valueOf(aFeatureValue));
            } else if (Long.class.equals(aFeatureClass)) {
              featured_sfct.setFeature(feature_index, Long.valueOf(aFeatureValue));
            } else if (Float.class.equals(aFeatureClass)) {
              featured_sfct.setFeature(feature_index, Float.valueOf(aFeatureValue));
            } else if (Double.class.equals(aFeatureClass)) {
              featured_sfct.setFeature(feature_index, Double.valueOf(aFeatureValue));
            } else if (Boolean.class.equals(aFeatureClass)) {
              featured_sfct.setFeature(feature_index, Boolean.valueOf(aFeatureValue));
            }
          } catch (NumberFormatException e) {
            // Unlike the data-object branch, a bad number is logged and replaced by the default,
            // so decoding continues.
            sLogger.error("The drawing file contained illegal data[" + aFeatureValue + "] for class[" + aFeatureClass + "].");
            setDefaultFeatureValue(aFeatureClass, feature_index, featured_sfct, aFeaturedDescriptor);
          }
        }
      }
      return (aObjectID + 1);
    }
    return aObjectID;
  }


  /**
   * Defaults are "" for strings, 0 for the numeric classes and false for booleans, and any other
   * class is left untouched. The descriptor kind decides whether the object is treated as a data
   * object or as a featured object.
   */
  private void setDefaultFeatureValue(Class aFeatureClass, int aFeatureIndex, Object aFeaturedSFCT, ILcdModelDescriptor aModelDescriptor) {
    if (DrawingModelDescriptorBuilder.isDataModelDescriptor(aModelDescriptor)) {
      ILcdDataObject dataobject = (ILcdDataObject) aFeaturedSFCT;
      // The property is found by position in the object's own data type, so that type must list
      // its properties in the same order as the descriptor.
      TLcdDataProperty property = dataobject.getDataType().getProperties().get(aFeatureIndex);

      if (String.class.equals(aFeatureClass)) {
        dataobject.setValue(property, "");
      } else if (Integer.class.equals(aFeatureClass)) {
        dataobject.setValue(property, Integer.valueOf(0));
      } else if (Long.class.equals(aFeatureClass)) {
        dataobject.setValue(property, Long.valueOf(0));
      } else if (Float.class.equals(aFeatureClass)) {
        dataobject.setValue(property, Float.valueOf(0f));
      } else if (Double.class.equals(aFeatureClass)) {
        dataobject.setValue(property, Double.valueOf(0d));
      } else if (Boolean.class.equals(aFeatureClass)) {
        dataobject.setValue(property, Boolean.valueOf(false));
      }
    } else {
      ILcdFeatured featured = (ILcdFeatured) aFeaturedSFCT;
      if (String.class.equals(aFeatureClass)) {
        featured.setFeature(aFeatureIndex, "");
      } else if (Integer.class.equals(aFeatureClass)) {
        // The literals are autoboxed to Integer, Long, Float, Double and Boolean, matching the
        // class each branch tests.
        featured.setFeature(aFeatureIndex, 0);
      } else if (Long.class.equals(aFeatureClass)) {
        featured.setFeature(aFeatureIndex, 0l);
      } else if (Float.class.equals(aFeatureClass)) {
        featured.setFeature(aFeatureIndex, 0f);
      } else if (Double.class.equals(aFeatureClass)) {
        featured.setFeature(aFeatureIndex, 0d);
      } else if (Boolean.class.equals(aFeatureClass)) {
        featured.setFeature(aFeatureIndex, false);
      }
    }
  }

  /**
   * Returns the one wrapped stream for every requested name, so a second request gets the same,
   * possibly already consumed, stream.
   */
  private static class SingleStreamFactory implements ILcdInputStreamFactory {
    private final InputStream fInputStream;

    public SingleStreamFactory(InputStream aInputStream) {
      fInputStream = aInputStream;
    }

    @Override
    public InputStream createInputStream(String aString) throws IOException {
      return fInputStream;
    }
  }

  /**
   * Returns the wrapped reference for every source name without reading anything.
   */
  private static class MyModelReferenceDecoder implements ILcdModelReferenceDecoder {
    private final ILcdModelReference fModelReference;

    public MyModelReferenceDecoder(ILcdModelReference aModelReference) {
      fModelReference = aModelReference;
    }

    @Override
    public ILcdModelReference decodeModelReference(String aString) throws IOException {
      return fModelReference;
    }
  }
}

/*
 * Encodes a model as a MapInfo MIF text file of geometry and a parallel MID file with one
 * attribute row per written MIF object. export and save open both writers through the output
 * stream factory, with the MID name derived from the MIF name, and then call writeModel.
 * writeModel merges container models with ModelCombiner and stores the geodetic flag and the
 * featured schema in fields. It then writes the header (fixed lines, CoordSys, Columns), then each
 * exportable element through writeShape, followed by as many MID rows as objects that shape
 * produced. Each writeModel call overwrites the two fields, and writeArc and formatFeatures read
 * them.
 */
package com.luciad.format.mif;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.model.ModelCombiner;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.PointListShape;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TextShape;
import com.luciad.shape.geodesic.ShapeWrapper;
import com.luciad.shape.shape2D.Ellipse2;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.StringCase;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.service.LcdService;
import com.luciad.view.LabelStyle;
import com.luciad.view.LineStyle;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>Encodes models to MapInfo MIF (*.mif) files. The attributes of the exported objects are written to an
 * accompanying MID (*.mid) file.</p>
 */
@LcdService(
    service = ILcdModelEncoder.class,
    priority = 20000)
public class TLcdMIFModelEncoder implements OutputStreamFactoryAware, ILcdModelEncoder {

  /**
   * Used only to warn when a feature or property is dropped from the column list because its type
   * is not supported.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdMIFModelEncoder.class.getName());
  /**
   * Matches a run of one or more newline, carriage-return or form-feed characters, so a CRLF pair
   * becomes a single escape rather than two.
   */
  private static final Pattern lineBreakPattern = Pattern.compile("[\\n\\r\\f]+");
  /**
   * The Java literal holds backslash, backslash, n. In a regex replacement the doubled backslash
   * yields one literal backslash, so each line-break run becomes the two characters backslash and
   * n.
   */
  private static final String escapedNewline = "\\\\n";

  /**
   * Produces the CoordSys text for a model reference. canExport also uses it as a probe, because
   * it throws IllegalArgumentException for references it cannot encode.
   */
  private MifReferenceWriter referenceEncoder = new MifReferenceWriter();
  /**
   * Every writer opened by openWriter comes from this factory, so replacing it redirects both the
   * MIF and the MID output.
   */
  private OutputStreamFactory outputStreamFactory = new MifFileOutputFactory();


  //Boolean value is true, when we are exporting a geodetic model (we need to create an ellipse to export an arc)
  private boolean fGeodetic;

  /**
   * Featured descriptor of the model being written, or null. formatFeatures uses it to skip the
   * same feature indices that writeColumns dropped, so MID values stay aligned with the declared
   * columns.
   */
  private ILcdFeaturedDescriptor fSchema;

  public TLcdMIFModelEncoder() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDisplayName() {
    return "MIF";
  }

  /**
   * A model qualifies only when its reference can be encoded and at least one element passes
   * isExportable, so an empty model returns false.
   */
  @Override
  public boolean canExport(ILcdModel aModel,
                           String aFileName) {
    // A container with zero child models is not combined and falls through to be checked as an
    // ordinary model.
    if (aModel instanceof ModelContainer && ((ModelContainer) aModel).modelCount() > 0) {
      //Combine the child models into a single model.
      return canExport(ModelCombiner.combine(aModel), aFileName);
    }
    // The encoded string is discarded; only whether encode throws matters here.
    try {
      // An exception is thrown for an unsupported model reference
      referenceEncoder.encode(aModel.getModelReference());
    } catch (IllegalArgumentException e) {
      return false;
    }
    // Model should contain some shapes.
    Enumeration<?> elements = aModel.elements();
    // Returns at the first exportable element instead of scanning the whole model.
    while (elements.hasMoreElements()) {
      if (isExportable(elements.nextElement())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Mirrors the dispatch in writeShape. Because && binds tighter than ||, each condition applies
   * only to its own instanceof. A Geometry2D counts only if its rotation is under 1e-6 in
   * magnitude, since writeRotatedEllipse drops the rotation. Shape lists qualify when some child
   * qualifies, and wrappers are judged by their base shape, recursively.
   */
  private boolean isExportable(Object aObject) {
    return aObject instanceof ILcdComplexPolygon ||
           aObject instanceof ILcdPolygon ||
           aObject instanceof Ellipse2D2 ||
           aObject instanceof ILcdPoint ||
           aObject instanceof TextShape ||
           aObject instanceof ILcdCircle ||
           aObject instanceof Geometry2D && Math.abs(((Geometry2D) aObject).getRotAngle()) < 1E-6 || //No rotated geometries.
           aObject instanceof ILcdBounds ||
           aObject instanceof ILcdArc || //Exports as MapInfo Arc
           aObject instanceof ILcdShapeList && hasExportableChild((ILcdShapeList) aObject) ||
           aObject instanceof ShapeWrapper && isExportable(((ShapeWrapper) aObject).getBaseShape());
  }

  /**
   * Returns true at the first exportable child; an empty list yields false.
   */
  private boolean hasExportableChild(ILcdShapeList aMultiShape) {
    for (int i = 0; i < aMultiShape.getShapeCount(); i++) {
      if (isExportable(aMultiShape.getShape(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void export(ILcdModel aModel,
                     String aFileName) throws IllegalArgumentException, IOException {
    // Nested try blocks close the MID writer and then the MIF writer even when writeModel throws.
    // If opening the MID file fails, the outer finally still closes the MIF writer.
    BufferedWriter writer = openWriter(aFileName);
    try {
      BufferedWriter mid = openAttributeWriter(aFileName);
      try {
        writeModel(aModel, writer, mid);
      } finally {
        mid.close();
      }
    } finally {
      writer.close();
    }
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    if (aModel instanceof ModelContainer && ((ModelContainer) aModel).modelCount() > 0) {
      //Combine the child models into a single model.
      return canSave(ModelCombiner.combine(aModel));
    }
    // save writes back to the descriptor's source name, so only models whose descriptor is a
    // ModelDescriptor are accepted.
    return aModel.getModelDescriptor() instanceof ModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // The MIF path is the source name; openAttributeWriter derives the MID path from it the same
    // way export does.
    String fileName = aModel.getModelDescriptor().getSourceName();
    BufferedWriter writer = openWriter(fileName);
    BufferedWriter mid = openAttributeWriter(fileName);
    try {
      writeModel(aModel, writer, mid);
    } finally {
      writer.close();
      mid.close();

    }
  }

  /**
   * Any failure from the factory, checked or not, is rethrown as IllegalArgumentException carrying
   * the file name and the cause. OutputStreamWriter without a charset uses the platform default
   * encoding.
   */
  protected BufferedWriter openWriter(String aFileName) throws IllegalArgumentException {
    try {
      return new BufferedWriter(new OutputStreamWriter(outputStreamFactory.createOutputStream(aFileName)));
    } catch (Exception e) {
      throw new IllegalArgumentException("Can't open file [" +
                                         aFileName + "] for writing (" + e.getMessage() + ")", e);
    }
  }

  /**
   * Strips a trailing ".mif" in any letter case and appends ".mid". For example, "roads.MIF"
   * becomes "roads.mid", while "roads.txt" becomes "roads.txt.mid".
   */
  protected BufferedWriter openAttributeWriter(String aFileName) throws IllegalArgumentException {
    //Create the attribute file
    String midFileName = aFileName;
    if (StringCase.endsWithIgnoreCase(midFileName, ".mif")) {
      midFileName = midFileName.substring(0, midFileName.length() - 4);
    }
    return openWriter(midFileName + ".mid");
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    // Takes effect for the next openWriter call; writers already open keep their streams.
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * The order matters. The geodetic flag and the schema must be set before any shape is written,
   * because writeArc and formatFeatures read them, and the header's column list must precede the
   * data section.
   */
  private void writeModel(ILcdModel aModel, BufferedWriter aMIF, BufferedWriter aMID) throws IllegalArgumentException,
                                                                                         IOException {
    if (aModel instanceof ModelContainer && ((ModelContainer) aModel).modelCount() > 0) {
      aModel = ModelCombiner.combine(aModel);
    }
    //Check if the model has a geodetic reference
    updateGeodetic(aModel);
    // Null when the descriptor is not featured, in which case formatFeatures writes every feature
    // of each element.
    fSchema = aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor ?
              (ILcdFeaturedDescriptor) aModel.getModelDescriptor() : null;
    writeHeader(aModel, aMIF);
    // Write each exportable shape, followed by its attribute rows
    Enumeration<?> elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object proto = elements.nextElement();
      if (isExportable(proto)) {
        // Top-level shapes have no parent pen. The returned count is the number of MIF objects
        // written, for example the sum over a shape list's exportable children. Writing that many
        // identical MID rows keeps the two files aligned row for row.
        int shapecount = writeShape(proto, aMIF, null);
        writeAttributeRows(proto, aMID, shapecount);
      }
    }

  }

  private void updateGeodetic(ILcdModel aModel) {
    // Only a GeodeticModelReference sets the flag; projected and any other references make
    // writeArc use a planar ellipse.
    fGeodetic = aModel.getModelReference() instanceof GeodeticModelReference;
  }

  private boolean isGeodetic() {
    return fGeodetic;
  }

  /**
   * Writes the fixed lines, the CoordSys line, the Columns block and then "Data" with a blank
   * line, after which writeModel appends the shape records directly.
   */
  private void writeHeader(ILcdModel aModel, BufferedWriter aMIF) throws IOException {
    aMIF.write("Version 300");
    aMIF.newLine();
    aMIF.write("Charset \"WindowsLatin1\"");
    aMIF.newLine();
    // The comma delimiter matches the separators that formatFeatures and formatDataObject put
    // between values.
    aMIF.write("Delimiter \",\"");
    aMIF.newLine();
    aMIF.write("Index 1");
    aMIF.newLine();
    writeCoordinateSystem(aModel, aMIF);
    writeColumns(aModel, aMIF);
    aMIF.write("Data");
    aMIF.newLine();
    aMIF.newLine();
  }

  protected void writeCoordinateSystem(ILcdModel aModel,
                                       BufferedWriter aMIF) throws IOException {
    // An IllegalArgumentException from encode for an unsupported reference propagates out of
    // export or save.
    aMIF.write(referenceEncoder.encode(aModel.getModelReference()));
    // Bounds are appended only for projected references on models that report bounds. For example,
    // location (10, 20) with width 5 and height 3 writes " Bounds (10.0, 20.0) (15.0, 23.0)".
    if (aModel.getModelReference() instanceof ProjectedModelReference && aModel instanceof ILcdBounded) {
      //Write the bounds for projected models.
      ILcdBounds bounds = ((ILcdBounded) aModel).getBounds();
      double minX = bounds.getLocation().getX();
      double minY = bounds.getLocation().getY();
      aMIF.write(" Bounds ("+minX+", "+minY+") ("+
                 (minX+bounds.getWidth())+", "+(minY+bounds.getHeight())+")");
    }
    aMIF.newLine();
  }

  /**
   * There are three cases. A featured descriptor and a data descriptor with exactly one element
   * type each produce one column per supported feature or property. Anything else gets a single
   * placeholder character column matching the "" rows written by writeAttributeRows.
   */
  protected void writeColumns(ILcdModel aModel,
                              BufferedWriter aMIF) throws IOException {
    // First step: Calculate the number of columns.
    if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      // The first pass only counts supported types, so the Columns number excludes the features
      // dropped below.
      ILcdFeaturedDescriptor schema = (ILcdFeaturedDescriptor) aModel.getModelDescriptor();

      int columnCount = 0;
      for (int i = 0; i < schema.getFeatureCount(); i++) {
        if (isSupportedType(schema.getFeatureClass(i))) {
          columnCount++;
        }
      }

      aMIF.write("Columns " + columnCount);
      aMIF.newLine();

      //Now we determine the maximum length of the Strings in the model.
      int[] lengths = new int[schema.getFeatureCount()];
      for (int i = 0; i < lengths.length; i++) {
        lengths[i] = 0;
      }
      // The second pass scans every element and keeps the longest String length per feature index
      // as its char width. For example, values "ab" and "abcde" give char(5). A String feature
      // with no String values gets char(0).
      Enumeration<?> elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object next = elements.nextElement();
        if (next instanceof ILcdFeatured) {
          ILcdFeatured featureSet = (ILcdFeatured) next;
          for (int i = 0; i < schema.getFeatureCount(); i++) {
            if (featureSet.getFeature(i) instanceof String) {
              lengths[i] = Math.max(lengths[i], ((String) featureSet.getFeature(i)).length());
            }
          }
        }
      }

      for (int i = 0; i < schema.getFeatureCount(); i++) {
        Class fclass = schema.getFeatureClass(i);
        String fname = schema.getFeatureName(i);

        if (isSupportedType(fclass)) {
          writeColumnDefinition(aMIF, lengths[i], fclass, fname);
          // A newline follows each written definition except at the last index; the newline at the
          // end of the method ends the final line.
          if (i < schema.getFeatureCount() - 1) {
            aMIF.newLine();
          }
        } else {
          // Dropped features are also skipped in formatFeatures through fSchema, so the row values
          // keep the column order.
          sLogger.warn("Dropping feature: "+fname+ ", Unsupported type: "+fclass.getCanonicalName());
        }
      }
    } else if (aModel.getModelDescriptor() instanceof DataModelDescriptor &&
               ((DataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().size() == 1) {
      // Columns come from the properties of the single model element type, which is cast to
      // TLcdDataType.
      List<TLcdDataProperty> properties = ((TLcdDataType) ((DataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().next()).getProperties();

      int columnCount = 0;
      for (int i = 0; i < properties.size(); i++) {
        // This is the same filter formatDataObject applies, so the column count equals the number
        // of values per row.
        if (isSupportedType(properties.get(i).getType().getInstanceClass())) {
          columnCount++;
        }
      }
      aMIF.write("Columns " + columnCount);
      aMIF.newLine();

      //Now we determine the maximum length of the Strings in the model.
      int[] lengths = new int[properties.size()];
      for (int i = 0; i < lengths.length; i++) {
        lengths[i] = 0;
      }
      // Same longest-String scan as the featured branch, reading each property value from every
      // data object element.
      Enumeration<?> elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object next = elements.nextElement();
        if (next instanceof ILcdDataObject) {
          ILcdDataObject dataObject = (ILcdDataObject) next;

          for (int i = 0; i < properties.size(); i++) {
            if (dataObject.getValue(properties.get(i)) instanceof String) {
              lengths[i] = Math.max(lengths[i], ((String) dataObject.getValue(properties.get(i))).length());
            }
          }
        }
      }


      for (int i = 0; i < properties.size(); i++) {
        Class fclass = properties.get(i).getType().getInstanceClass();
        String fname = properties.get(i).getName();

        if (isSupportedType(fclass)) {
          writeColumnDefinition(aMIF, lengths[i], fclass, fname);
          if (i < properties.size() - 1) {
            aMIF.newLine();
          }
        } else {
          sLogger.warn("Dropping feature: "+fname+ ", Unsupported type: "+fclass.getCanonicalName());
        }
      }
    } else {
      // Placeholder column used when no schema is available; every MID row then holds an empty
      // quoted string.
      aMIF.write("Columns 1");
      aMIF.newLine();
      aMIF.write("  field1 Char(2)");
    }
    aMIF.newLine();
  }

  /**
   * Accepts the listed wrapper classes and any other Number subclass, such as BigDecimal.
   * Primitive classes such as int.class are not assignable to Number and are rejected.
   */
  private boolean isSupportedType(Class fclass) {
    if (fclass != Float.class &&
        fclass != Double.class &&
        fclass != Short.class &&
        fclass != Integer.class &&
        fclass != Long.class &&
        fclass != Boolean.class &&
        fclass != Date.class &&
        fclass != String.class &&
        !Number.class.isAssignableFrom(fclass))
      return false;
    return true;
  }

  /**
   * The exact class checks run before the generic Number case. For example, Long maps to integer,
   * Double to float, and any other Number subclass falls through to float. String uses the width
   * measured in writeColumns.
   */
  private void writeColumnDefinition(BufferedWriter aMIF,
                                     int aLengthString,
                                     Class aFeatureClass,
                                     String aFeatureName) throws IOException {
    if (aFeatureClass == Float.class) {
      aMIF.write(aFeatureName+" float");
    } else if (aFeatureClass == Double.class) {
      aMIF.write(aFeatureName+" float");
    } else if (aFeatureClass == Short.class) {
      aMIF.write(aFeatureName+" smallint");
    } else if (aFeatureClass == Integer.class) {
      aMIF.write(aFeatureName+" integer");
    } else if (aFeatureClass == Long.class) {
      aMIF.write(aFeatureName+" integer");
    } else if (aFeatureClass == Boolean.class) {
      aMIF.write(aFeatureName+" logical");
    } else if (aFeatureClass == Date.class) {
      aMIF.write(aFeatureName+" date");
    } else if (aFeatureClass == String.class) {
      aMIF.write(aFeatureName+" char("+aLengthString+")");
    } else if (Number.class.isAssignableFrom(aFeatureClass)) {
      aMIF.write(aFeatureName+" float");
    }
  }

  /**
   * One formatted row is repeated once per MIF object the element produced. A shape list with
   * three exportable children gets three identical rows, and zero objects gets none.
   */
  private void writeAttributeRows(Object aProto,
                                  BufferedWriter aMID,
                                  int aNumLines) throws IOException {
    //write the attributes to the files.
    if (aMID == null || aNumLines <= 0) {
      return;
    }
    String lineString;
    // The featured branch is tested first. An object that is both featured and a data object, such
    // as any MifShape, is formatted from its features.
    if (aProto instanceof ILcdFeatured) {
      lineString = formatFeatures((ILcdFeatured)aProto);
    } else if (aProto instanceof ILcdDataObject) {
      lineString = formatDataObject((ILcdDataObject)aProto);
    } else {
      // A quoted empty string fills the single Char column of the fallback header.
      lineString = "\"\"";
    }

    for (int i = 0; i < aNumLines; i++) {
      aMID.write(lineString);
      aMID.newLine();
    }
  }

  /**
   * Only properties whose type is supported are written. A null value is appended as the text
   * null, and Strings are wrapped in quotes without further escaping.
   */
  private String formatDataObject(ILcdDataObject aDataObject) {
    // Reads the properties of the object's own data type rather than the model descriptor,
    // applying the same supported-type filter used for the columns.
    StringBuilder mid = new StringBuilder();

    List<TLcdDataProperty> properties = aDataObject.getDataType().getProperties();

    List<TLcdDataProperty> onlyPrimitiveProperties = new ArrayList<TLcdDataProperty>();

    for (TLcdDataProperty property : properties) {
      if (isSupportedType(property.getType().getInstanceClass())) {
        onlyPrimitiveProperties.add(property);
      }
    }

    int numFeatures = onlyPrimitiveProperties.size();
    for (int i = 0; i < numFeatures; i++) {
      Object feature = aDataObject.getValue(onlyPrimitiveProperties.get(i));
      if (feature instanceof String) {
        // Add quotes for String
        mid.append('"');
        mid.append(feature);
        mid.append('"');
      } else {
        mid.append(feature);
      }
      // Commas go only between values, never after the last one.
      if (i < numFeatures - 1) {
        mid.append(',');
      }
    }

    return mid.toString();
  }

  /**
   * Skips indices the schema marks as unsupported. Features beyond the schema's count are written
   * regardless. The first flag puts commas only between written values. For example, "A", an
   * Object and 3 with schema types String, Object and Integer give "A" in quotes, then ",3".
   */
  private String formatFeatures(ILcdFeatured aFeatureSet) {
    StringBuilder mid = new StringBuilder();
    int numFeatures = aFeatureSet.getFeatureCount();
    boolean first = true;
    for (int i = 0; i < numFeatures; i++) {
      if (fSchema != null && i < fSchema.getFeatureCount() && !isSupportedType(fSchema.getFeatureClass(i))) {
        continue;
      }
      if (!first) {
        mid.append(',');
      }
      first = false;
      Object feature = aFeatureSet.getFeature(i);
      if (feature instanceof String) {
        // Add quotes for String
        mid.append('"');
        mid.append(feature);
        mid.append('"');
      } else {
        mid.append(feature);
      }
    }

    return mid.toString();
  }

  /**
   * Write a single object to the mif file.
   * @param aProto the object to write
   * @param aMIF the mif writer
   * @param aParentPen the pen of the enclosing shape, or null
   * @return The number of attribute records that should get attached to this object.
   * @throws java.io.IOException
   */
  private int writeShape(Object aProto,
                         BufferedWriter aMIF,
                         LineStyle aParentPen) throws IOException {
    // Each single shape counts as one object. Composites return the sum over their children,
    // wrappers return their base shape's count, and unmatched objects count zero.
    int  shapesWritten = 1;
    // The first matching branch wins, so ILcdComplexPolygon is tested before ILcdPolygon and the
    // specific shapes before the generic list and wrapper cases.
    if (aProto instanceof ILcdComplexPolygon) {
      writePolygon((ILcdComplexPolygon) aProto, aMIF);
    } else if (aProto instanceof ILcdPolygon) {
      writeSingleRegion((ILcdPolygon) aProto, aMIF);
    } else if (aProto instanceof Ellipse2D2) {
      // Written as Line or PLine without its own pen; a pen only follows through the parent-pen
      // check below.
      writeLine((Ellipse2D2) aProto, aMIF, false);
    } else if (aProto instanceof ILcdPoint) {
      writePoint((ILcdPoint) aProto, aMIF);
    } else if (aProto instanceof ILcdCircle) {
      writeEllipse((ILcdCircle) aProto, aMIF);
    } else if (aProto instanceof Geometry2D) {
      writeRotatedEllipse((Geometry2D) aProto, aMIF);
    } else if (aProto instanceof ILcdArc) {
      writeArc((ILcdArc)aProto, aMIF);
    } else if (aProto instanceof ILcdBounds) {
      writeRectangle((ILcdBounds) aProto, aMIF);
    } else if (aProto instanceof PolygonShape) {
      writeMultiRegion((PolygonShape) aProto, aMIF);
    } else if (aProto instanceof ILcdShapeList) {
      shapesWritten = writeCompositeShape((ILcdShapeList) aProto, aMIF);
    } else if (aProto instanceof ShapeWrapper) {
      shapesWritten = writeShape(((ShapeWrapper) aProto).getBaseShape(), aMIF, aParentPen);
    } else if (aProto instanceof TextShape) {
      writeText((TextShape) aProto, aMIF);
    } else {
      // Write nothing
      shapesWritten = 0;
    }

    // A shape with no pen of its own, inside a composite that supplies one, gets an extra Pen
    // clause with the parent's pen after its own record.
    if (getPen(aProto) == null && aParentPen != null &&
        (aProto instanceof ILcdComplexPolygon ||
         aProto instanceof ILcdPolygon ||
         aProto instanceof Ellipse2D2 ||
         aProto instanceof ILcdCircle ||
         aProto instanceof Geometry2D)) {
      writePen(aParentPen, aMIF);
    }
    return shapesWritten;
  }

  protected int writeCompositeShape(ILcdShapeList aMultiShape,
                                    BufferedWriter aMIF) throws IOException {
    int writtenShapes = 0;
    // The list's pen is the fallback for children that have none.
    LineStyle parentPen = getPen(aMultiShape);
    for (int i = 0; i < aMultiShape.getShapeCount(); i++) {
      ILcdShape shape = aMultiShape.getShape(i);
      // Non-exportable children are skipped and add nothing to the count.
      if (isExportable(shape)) {
        LineStyle childPen = getPen(shape);
        // When the child has its own pen, writeShape's parent-pen check does not fire, so the
        // parent pen only matters for children without one.
        writtenShapes += writeShape(shape, aMIF, childPen == null ? parentPen : childPen);
      }
    }
    return writtenShapes;
  }

  /**
   * Writes one Region with one ring per part. Each part is cast to PointListShape and throws
   * ClassCastException if it is some other type.
   */
  private void writeMultiRegion(PolygonShape aMultiShape,
                                BufferedWriter aMIF) throws IOException {
    aMIF.write("Region "+aMultiShape.getPartCount());
    aMIF.newLine();
    for (int i = 0; i < aMultiShape.getPartCount(); i++) {
      PointListShape ringlist = (PointListShape) aMultiShape.getPart(i);
      writeRing(ringlist, aMIF);
    }
    writePen(aMultiShape, aMIF);
    writeBrush(aMultiShape, aMIF);
    writeCenter(aMultiShape, aMIF);
  }

  /**
   * Same layout as writeMultiRegion, with each list child cast to PointListShape as a ring.
   */
  protected void writeRegionShape(ILcdShapeList aMultiShape,
                                  BufferedWriter aMIF) throws IOException {
    aMIF.write("Region "+aMultiShape.getShapeCount());
    aMIF.newLine();
    for (int i = 0; i < aMultiShape.getShapeCount(); i++) {
      PointListShape ringlist = (PointListShape) aMultiShape.getShape(i);
      writeRing(ringlist, aMIF);
    }
    writePen(aMultiShape, aMIF);
    writeBrush(aMultiShape, aMIF);
    writeCenter(aMultiShape, aMIF);
  }

  protected void writePolygon(ILcdComplexPolygon aPolygon,
                              BufferedWriter aMIF) throws IOException {
    aMIF.write("Region "+aPolygon.getPolygonCount());
    aMIF.newLine();
    for (int i = 0; i < aPolygon.getPolygonCount(); i++) {
      PointListShape ringlist = (PointListShape) aPolygon.getPolygon(i);
      writeRing(ringlist, aMIF);
    }
    writePen(aPolygon, aMIF);
    writeBrush(aPolygon, aMIF);
    writeCenter(aPolygon, aMIF);
  }

  /**
   * Writes a one-ring Region; the polygon itself must be a PointListShape for the cast to succeed.
   */
  protected void writeSingleRegion(ILcdPolygon aPolygon,
                                   BufferedWriter aMIF) throws IOException {
    aMIF.write("Region 1");
    aMIF.newLine();
    writeRing((PointListShape) aPolygon, aMIF);
    writePen(aPolygon, aMIF);
    writeBrush(aPolygon, aMIF);
    writeCenter(aPolygon, aMIF);
  }

  /**
   * The count is the point count plus one because the first point is repeated to close the ring. A
   * four-point square writes "  5" followed by five coordinate lines.
   */
  private void writeRing(PointListShape aRing,
                         BufferedWriter aMIF) throws IOException {
    aMIF.write("  "+(aRing.getPointCount()+1));
    aMIF.newLine();
    for (int i = 0; i < aRing.getPointCount(); i++) {
      writeCoordinate(aRing.getPoint(i), aMIF);
    }
    // Write first coordinate again (closed shapes)
    writeCoordinate(aRing.getPoint(0), aMIF);
  }

  /**
   * Only the first child is written, as a line; the pen comes from the list itself.
   */
  protected void writeLineGeometry(ILcdShapeList aMultiShape,
                                   BufferedWriter aMIF) throws IOException {
    writeLine((PointListShape) aMultiShape.getShape(0), aMIF, false);
    writePen(aMultiShape, aMIF);
  }

  /**
   * Two points give a single Line record, other positive counts give PLine with that count,
   * including "PLine 1", and zero points write no geometry.
   */
  protected void writeLine(PointListShape aLine,
                           BufferedWriter aMIF,
                           boolean aWritePen) throws IOException {
    if (aLine.getPointCount() == 2) {
      aMIF.write("Line "+
                 aLine.getPoint(0).getX() +
                 " " +
                 aLine.getPoint(0).getY() +
                 " " +
                 aLine.getPoint(1).getX() +
                 " " +
                 aLine.getPoint(1).getY());
      aMIF.newLine();
    } else if (aLine.getPointCount() > 0) {
      aMIF.write("PLine " + aLine.getPointCount());
      aMIF.newLine();
      for (int i = 0; i < aLine.getPointCount(); i++) {
        writeCoordinate(aLine.getPoint(i), aMIF);
      }
    }
    if (aWritePen) {
      writePen(aLine, aMIF);
    }
  }

  private void writeCoordinate(ILcdPoint aPoint,
                               BufferedWriter aMIF) throws IOException {
    // The leading space indents each vertex line under its Region or PLine count.
    aMIF.write(" " + aPoint.getX() + " " + aPoint.getY());
    aMIF.newLine();
  }

  /**
   * A Point record is always followed by a Symbol clause, styled or the default.
   */
  protected void writePoint(ILcdPoint aPoint,
                            BufferedWriter aMIF) throws IOException {
    aMIF.write("Point "+aPoint.getX()+" "+aPoint.getY());
    aMIF.newLine();
    writeSymbol(aPoint, aMIF);
  }

  /**
   * The bounding box is the center plus or minus half the bounds width and height. For example,
   * center (10, 5) with 4 by 2 bounds writes "Ellipse 8.0 4.0 12.0 6.0".
   */
  protected void writeEllipse(ILcdCircle aEllipse,
                              BufferedWriter aMIF) throws IOException {
    ILcdPoint center = aEllipse.getCenter();
    double semiMinor = aEllipse.getBounds().getWidth() / 2.0;
    double semiMajor = aEllipse.getBounds().getHeight() / 2.0;
    aMIF.write("Ellipse "+
               (center.getX()-semiMinor)+" "+
               (center.getY()-semiMajor)+" "+
               (center.getX()+semiMinor)+" "+
               (center.getY()+semiMajor));
    aMIF.newLine();
    writePen(aEllipse, aMIF);
    writeBrush(aEllipse, aMIF);
  }

  /**
   * Uses the same box arithmetic as writeEllipse; isExportable admits top-level Geometry2D
   * elements only with a near-zero rotation angle.
   */
  protected void writeRotatedEllipse(Geometry2D aEllipse,
                                     BufferedWriter aMIF) throws IOException {
    //We ignore the rotation when writing out the shape.
    ILcdPoint center = aEllipse.getCenter();
    double semiMinor = aEllipse.getBounds().getWidth() / 2.0;
    double semiMajor = aEllipse.getBounds().getHeight() / 2.0;
    aMIF.write("Ellipse "+
               (center.getX()-semiMinor)+" "+
               (center.getY()-semiMajor)+" "+
               (center.getX()+semiMinor)+" "+
               (center.getY()+semiMajor));
    aMIF.newLine();
    writePen(aEllipse, aMIF);
    writeBrush(aEllipse, aMIF);
  }

  /**
   * Builds the full ellipse carrying the arc's center, axes and rotation. It uses a geodetic
   * ellipse on a default Ellipsoid when the model is geodetic and a planar Ellipse2 otherwise, and
   * its bounds give the Arc box.
   */
  protected void writeArc(ILcdArc aArc,
                          BufferedWriter aMIF) throws IOException {
    // The enclosing ellipse of the arc determines the written bounds.
    Geometry2D arc2D;
    if(isGeodetic()){
      arc2D = new com.luciad.shape.shape2D.Ellipse2D2(aArc.getCenter(),
                                                      aArc.getA(),
                                                      aArc.getB(),
                                                      aArc.getRotAngle(),
          new Ellipsoid());
    }else{
      arc2D = new Ellipse2(aArc.getCenter().cloneAs2DEditablePoint(),
                           aArc.getA(),
                           aArc.getB(),
                           aArc.getRotAngle());
    }

    ILcdPoint center = arc2D.getCenter();
    double semiMinor = arc2D.getBounds().getWidth() / 2.0;
    double semiMajor = arc2D.getBounds().getHeight() / 2.0;

    aMIF.write("Arc " +
               (center.getX() - semiMinor) + " " +
               (center.getY() - semiMajor) + " " +
               (center.getX() + semiMinor) + " " +
               (center.getY() + semiMajor));

    // Write arc begin angle, end angle. If both are negative, add 360.
    double angleBegin = aArc.getStartAngle();
    // The end angle is the start plus the extent. Start -90 with extent 45 gives -90 and -45, both
    // negative, which are written as 270 and 315. Start -30 with extent 60 gives -30 and 30,
    // written unchanged.
    double angleEnd = aArc.getArcAngle() + angleBegin;
    if (angleBegin < 0.0 && angleEnd < 0.0) {
      angleBegin += 360.0;
      angleEnd += 360.0;
    }
    aMIF.write(" " + angleBegin + " " + angleEnd);

    aMIF.newLine();
    writePen(aArc, aMIF);
  }

  /**
   * The box runs from the lower-left location to the location plus width and height.
   */
  protected void writeRectangle(ILcdBounds aBounds,
                                BufferedWriter aMIF) throws IOException {
    ILcdPoint ll = aBounds.getLocation();
    aMIF.write("Rect "+ll.getX()+
               " "+ll.getY()+
               " "+(ll.getX()+aBounds.getWidth())+
               " "+(ll.getY()+aBounds.getHeight()));
    aMIF.newLine();
    writePen(aBounds, aMIF);
    writeBrush(aBounds, aMIF);
  }

  /**
   * The second line gives the anchor and a right edge of x plus the escaped text length. For
   * example, "ab" at (100, 50) writes "  100.0 50.0 102.0 50.0".
   */
  protected void writeText(TextShape aText,
                           BufferedWriter aMIF) throws IOException {
    String text = escapeText(aText);
    // The text follows TEXT in quotes and with line breaks already escaped.
    aMIF.write("TEXT \""+text+"\"");
    aMIF.newLine();
    aMIF.write("  "+
               aText.getLocation().getX()+" "+
               aText.getLocation().getY()+" "+
               (aText.getLocation().getX()+text.length())+" "+
               aText.getLocation().getY());
    aMIF.newLine();
  }

  /**
   * Static because it only uses the shared precompiled pattern. "a", newline, "b" becomes four
   * characters, which also widens the box in writeText.
   */
  private static String escapeText(TextShape aText) {
    // Escape the line breaks in the text.
    final String original = aText.getText();
    return lineBreakPattern.matcher(original).replaceAll(escapedNewline);
  }

  /**
   * Only a MifStyledPoint with one of three recognised style kinds gets a styled Symbol. Colors
   * are packed as red*65536 + green*256 + blue, so (255, 0, 0) gives 16711680.
   */
  protected void writeSymbol(Object aPoint,
                             BufferedWriter aMIF) throws IOException {
    if (aPoint instanceof MifStyledPoint) {
      MifStyle style = ((MifStyledPoint) aPoint).getStyle();
      if (style instanceof DefaultMifStyle) {
        DefaultMifStyle ms = (DefaultMifStyle) style;
        // The form is Symbol(code, color, size).
        aMIF.write("    Symbol("+ms.getSymbolCode()+","+
                   (ms.getColor().getRed()*256*256+ms.getColor().getGreen()*256+ms.getColor().getBlue())
                   +","+ms.getSize()+")");
        aMIF.newLine();
        return;
      }
      if (style instanceof FontSymbol) {
        FontSymbol ms = (FontSymbol) style;
        Font font = ms.getFont();
        aMIF.write("    Symbol("+ms.getSymbolCode()+","+
                   (ms.getColor().getRed()*256*256+ms.getColor().getGreen()*256+ms.getColor().getBlue())
                   +","+ms.getSize()+",\""+font.getName()+"\""+","+
                   ((font.getStyle()&0x000000FF)+(font.getStyle()&0x0000FE00)/2)
                   +","+ms.getRotation()+")");
        aMIF.newLine();
        return;
      }
      if (style instanceof LabelSymbol) {
        LabelSymbol ms = (LabelSymbol) style;
        // Uses the quoted symbol name instead of a code, followed by color, size and angle.
        aMIF.write("    Symbol(\""+ms.getName()+"\","+
                   (ms.getColor().getRed()*256*256+ms.getColor().getGreen()*256+ms.getColor().getBlue())
                   +","+ms.getSize()+","+ms.getAngle()+")");
        aMIF.newLine();
        return;
      }
    }
    // Write a default dot.
    aMIF.write("    Symbol(32,0,8)");
    aMIF.newLine();
  }

  /**
   * PolygonShape and MifLayeredShape supply their layer, and a shape that is itself a LineStyle is
   * its own pen. Null means no pen, which writePen turns into the default.
   */
  private LineStyle getPen(Object aShape) {
    if (aShape instanceof PolygonShape) {
      return ((PolygonShape) aShape).getLayer();
    } else if (aShape instanceof MifLayeredShape) {
      return ((MifLayeredShape) aShape).getLayer();
    } else if (aShape instanceof LineStyle) {
      return ((LineStyle)aShape);
    }
    return null;
  }

  /**
   * Write a pen to the mif file if the shape's layer is not null. Otherwise write a default pen.
   * @param aShape the shape whose pen is written
   * @param aMIF the mif writer
   * @throws IOException
   */
  protected void writePen(Object aShape, BufferedWriter aMIF) throws IOException {
    LineStyle layer = getPen(aShape);
    if (layer != null) {
      // The form is Pen(width, style, color), with color as a 24-bit RGB number from formatColor.
      aMIF.write("    Pen("+layer.getWidth()+","+layer.getStyle()+","+formatColor(layer.getColor())+")");
      aMIF.newLine();
    } else {
      // Write a default pen
      aMIF.write("    Pen(1,2,0)");
      aMIF.newLine();
    }
  }

  protected void writeBrush(Object aShape,
                            BufferedWriter aMIF) throws IOException {
    // Only a PolygonShape with a fill style gets a Brush clause; unlike the pen, no default brush
    // is written.
    LabelStyle layer = null;
    if (aShape instanceof PolygonShape) {
      layer = ((PolygonShape) aShape).getFillStyle();
    }
    if (layer != null) {
      aMIF.write("    Brush("+layer.getLineWidth()+","+formatColor(layer.getForeground())+","+formatColor(layer.getBackground())+")");
      aMIF.newLine();
    }
  }

  protected void writeCenter(Object aShape,
                             BufferedWriter aMIF) throws IOException {
    // The Center clause uses the shape's focus point; objects that are not ILcdShape get none.
    if (aShape instanceof ILcdShape) {
      aMIF.write("    Center "+((ILcdShape)aShape).getFocusPoint().getX()+" "+((ILcdShape)aShape).getFocusPoint().getY());
      aMIF.newLine();
    }
  }

  protected final String formatColor(Color aColor) {
    // getRGB holds alpha in the top byte; the mask drops it. Opaque red 0xFFFF0000 gives 16711680,
    // the same number writeSymbol computes.
    return ""+(aColor.getRGB()&0x00FFFFFF);
  }

}

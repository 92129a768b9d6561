/*
 * Writes a model as a MIF/MID file pair: the MIF file holds a header and one geometry object per
 * written shape, and the MID file holds one comma-separated attribute row per MIF object. Callers
 * go through export or save, which open both writers through the output stream factory and pass
 * them to writeModel. writeModel flattens model tree nodes, sets the per-model state (geodetic
 * flag and featured descriptor), and writes the header with its CoordSys and Columns clauses. It
 * then walks the elements and sends each exportable one through writeShape, writing its attribute
 * row once per object written. Pen, symbol and center clauses follow geometries, and regions and
 * ellipses may also get a brush. They take MIF-specific styles when the element carries them and
 * fixed values otherwise, except the brush, which is only written when a fill style exists.
 */
package com.luciad.format.mif;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.model.TLinModelTreeNodeUtil;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The fields fGeodetic and fFeaturedDescriptor are overwritten at the start of every writeModel
 * call and read while that model's shapes and records are written.
 */
public class TLcdMIFModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMIFModelEncoder.class.getName());

  /**
   * One or more consecutive line feed, carriage return or form feed characters match as a single
   * run, so a "\r\n" pair becomes one escape, not two.
   */
  private static final Pattern newlinePattern = Pattern.compile("[\\n\\r\\f]+");
  /**
   * Used as a regex replacement, where the doubled backslash yields one literal backslash, so each
   * line break run becomes the two characters backslash and n.
   */
  private static final String escapedNewline = "\\\\n";
  /**
   * canExport uses it to reject references it cannot format, and writeCoordSysClause uses it to
   * produce the CoordSys line, so both agree on which references are supported.
   */
  private ModelReferenceFormatter modelReferenceFormatter = new ModelReferenceFormatter();

  /**
   * The default opens files by path; setOutputStreamFactory can replace it, and it is used for
   * both the MIF and the MID writer.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new FileOutputStreamFactory();

  /**
   * Set by detectGeodetic at the start of writeModel; write2DArc reads it to choose between a
   * lon-lat and an XY ellipse when computing an arc's bounding box.
   */
  private boolean fGeodetic;

  /**
   * Null when the model descriptor is not featured; featuredValues uses it to skip the features
   * writeColumnClause dropped, so MID values stay aligned with the declared columns.
   */
  private ILcdFeaturedDescriptor fFeaturedDescriptor;

  @Override
  public String getDisplayName() {
    return "MIF";
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    // A tree node with child models is flattened and the check is repeated on the single resulting
    // model.
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      return canExport(TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel), aDestination);
    }
    // The formatted result is discarded; the call only tests whether the model reference can be
    // expressed as a CoordSys clause.
    try {
      modelReferenceFormatter.formatModelReference(aModel.getModelReference());
    }
    catch (IllegalArgumentException ex) {
      return false;
    }
    // One exportable element is enough; an empty model, or one with no exportable element, cannot
    // be exported.
    for (Enumeration enumeration = aModel.elements();
         enumeration.hasMoreElements(); ) {
      if (isExportable(enumeration.nextElement())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Circles are accepted before the ellipse test, and ellipses only when their rotation is below
   * 1e-6, because the Ellipse clause is written from an axis-aligned bounding box. Shape lists and
   * extruded shapes recurse, so a list whose only member is an ellipse rotated by 0.5 is rejected.
   */
  private boolean isExportable(Object aElement) {
    return aElement instanceof ILcdComplexPolygon ||
           aElement instanceof ILcdPolygon ||
           aElement instanceof ILcdPolyline ||
           aElement instanceof ILcdPoint ||
           aElement instanceof ILcdText ||
           aElement instanceof ILcdCircle ||
           aElement instanceof ILcdEllipse && Math.abs(((ILcdEllipse) aElement).getRotAngle()) < 1e-6 ||
           aElement instanceof ILcdBounds ||
           aElement instanceof ILcdArc ||
           (aElement instanceof ILcdShapeList && containsExportable((ILcdShapeList) aElement)) ||
           (aElement instanceof ILcdExtrudedShape && isExportable(((ILcdExtrudedShape) aElement).getBaseShape()));
  }

  private boolean containsExportable(ILcdShapeList aShape_list) {
    for (int index = 0; index < aShape_list.getShapeCount(); index++) {
      if (isExportable(aShape_list.getShape(index))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException,
                                                                   IOException {
    // Nested try blocks close the MIF writer even when the MID writer cannot be opened; the MID
    // writer is closed first.
    BufferedWriter mif_writer = createBufferedWriter(aDestination);
    try {
      BufferedWriter mid_writer = createMIDBufferedWriter(aDestination);
      try {
        writeModel(aModel, mif_writer, mid_writer);
      }
      finally {
        mid_writer.close();
      }
    }
    finally {
      mif_writer.close();
    }
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // Only models whose descriptor is a MIF descriptor can be saved back to their source.
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      return canSave(TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel));
    }
    return aModel.getModelDescriptor() instanceof TLcdMIFModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Both files are written over the model's own source name, with the MID name derived from it.
    String sourcename = aModel.getModelDescriptor().getSourceName();
    BufferedWriter mif_writer = createBufferedWriter(sourcename);
    BufferedWriter mid_writer = createMIDBufferedWriter(sourcename);
    try {
      writeModel(aModel, mif_writer, mid_writer);
    }
    finally {
      mif_writer.close();
      mid_writer.close();
    }
  }

  protected BufferedWriter createBufferedWriter(String aFileName)
          throws IllegalArgumentException {
    try {
      // Any failure from the factory, including an IOException, is rethrown as an
      // IllegalArgumentException that keeps the cause. OutputStreamWriter without a charset
      // argument uses the platform default encoding.
      return new BufferedWriter(new OutputStreamWriter(outputStreamFactory.createOutputStream(aFileName)));
    }
    catch (Exception ex) {
      throw new IllegalArgumentException("Can't open file [" + aFileName + "] for writing (" + ex.getMessage() + ")", ex);
    }
  }

  protected BufferedWriter createMIDBufferedWriter(String aMIFFileName) throws IllegalArgumentException {
    // Strips a ".mif" suffix in any letter case before appending ".mid": "roads.MIF" becomes
    // "roads.mid", "roads" becomes "roads.mid" and "a.txt" becomes "a.txt.mid".
    String mid_file_name = aMIFFileName;
    if (TLcdStringUtil.endsWithIgnoreCase(mid_file_name, ".mif")) {
      mid_file_name = mid_file_name.substring(0, mid_file_name.length() - 4);
    }
    mid_file_name += ".mid";
    return createBufferedWriter(mid_file_name);
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Sets the {@link ILcdOutputStreamFactory} for this class' write operations.
   * The given factory will be used to create the output streams for the MIF and MID
   * files written by {@link #export(ILcdModel, String)} and {@link #save(ILcdModel)}.
   *
   * @param aOutputStreamFactory The {@link ILcdOutputStreamFactory} to use for this class' write operations.
   */
  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    // Takes effect for writers opened after this call.
    outputStreamFactory = aOutputStreamFactory;
  }

  private void writeModel(ILcdModel aModel,
                          BufferedWriter aMIFBufferedWriter,
                          BufferedWriter aMIDBufferedWriter) throws IllegalArgumentException,
                                                                    IOException {
    // export and save pass the model unchanged, so flattening happens here before the state and
    // header are derived from it.
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      aModel = TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel);
    }
    // Both pieces of state must be set before the header and shapes are written, because the
    // writers called below read them.
    detectGeodetic(aModel);
    fFeaturedDescriptor = aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor ?
                          (ILcdFeaturedDescriptor) aModel.getModelDescriptor() : null;
    writeHeader(aModel, aMIFBufferedWriter);
    // Elements that are not exportable are skipped in both files, so MIF objects and MID rows stay
    // paired.
    for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
      Object element = e.nextElement();
      if (isExportable(element)) {
        // Top-level elements start with no inherited line style; shape lists supply one to their
        // members in writeElements.
        int repeat_count = writeShape(element, aMIFBufferedWriter, null);
        // The count of MIF objects written decides how many identical MID rows follow.
        writeMIDRecords(element, aMIDBufferedWriter, repeat_count);
      }
    }
  }

  private void detectGeodetic(ILcdModel aModel) {
    fGeodetic = aModel.getModelReference() instanceof ILcdGeoReference;
  }

  private boolean isGeodetic() {
    return fGeodetic;
  }

  private void writeHeader(ILcdModel aModel,
                           BufferedWriter aBufferedWriter) throws IOException {

    // The header lines must come in this order, with the CoordSys and Columns clauses before the
    // Data line.
    aBufferedWriter.write("Version 300");
    aBufferedWriter.newLine();

    aBufferedWriter.write("Charset \"WindowsLatin1\"");
    aBufferedWriter.newLine();

    // The delimiter matches the comma that featuredValues and dataObjectValues put between values.
    aBufferedWriter.write("Delimiter \",\"");
    aBufferedWriter.newLine();

    aBufferedWriter.write("Index 1");
    aBufferedWriter.newLine();

    writeCoordSysClause(aModel, aBufferedWriter);

    writeColumnClause(aModel, aBufferedWriter);

    aBufferedWriter.write("Data");
    aBufferedWriter.newLine();
    // The Data keyword is followed by a blank line before the first object.
    aBufferedWriter.newLine();
  }

  protected void writeCoordSysClause(ILcdModel aModel, BufferedWriter aBufferedWriter) throws IOException {
    String formatted_reference = modelReferenceFormatter.formatModelReference(aModel.getModelReference());
    aBufferedWriter.write(formatted_reference);
    // Only grid references get a Bounds clause, built from the model bounds: location (0, 0),
    // width 100 and height 50 gives " Bounds (0.0, 0.0) (100.0, 50.0)".
    if (aModel.getModelReference() instanceof ILcdGridReference && aModel instanceof ILcdBounded) {
      ILcdBounded bounded_model = (ILcdBounded) aModel;
      ILcdBounds bounds = bounded_model.getBounds();
      double min_x = bounds.getLocation().getX();
      double min_y = bounds.getLocation().getY();
      double max_x = min_x + bounds.getWidth();
      double max_y = min_y + bounds.getHeight();
      aBufferedWriter.write(" Bounds (" + min_x + ", " + min_y + ")" + " (" + max_x + ", " + max_y + ")");
    }
    aBufferedWriter.newLine();
  }

  protected void writeColumnClause(ILcdModel aModel, BufferedWriter aBufferedWriter) throws IOException {
    // Columns come from a featured descriptor, from a data model descriptor with exactly one
    // element type, or else from one placeholder column.
    if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      ILcdFeaturedDescriptor featured_descriptor = (ILcdFeaturedDescriptor) aModel.getModelDescriptor();
      // Only supported feature classes are counted, so the number matches the column definitions
      // written below.
      int numberOfSupportedFeatures = 0;
      for (int i = 0; i < featured_descriptor.getFeatureCount(); i++) {
        if (isSupportedFeatureClass(featured_descriptor.getFeatureClass(i))) {
          numberOfSupportedFeatures++;
        }
      }
      aBufferedWriter.write("Columns " + numberOfSupportedFeatures);
      aBufferedWriter.newLine();
      // Widths start at zero, so a String column with no String values in any element is declared
      // as char(0).
      int[] string_max_sizes = new int[featured_descriptor.getFeatureCount()];
      for (int index = 0; index < string_max_sizes.length; index++) {
        string_max_sizes[index] = 0;
      }
      for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        Object object = e.nextElement();
        if (object instanceof ILcdFeatured) {
          ILcdFeatured featured = (ILcdFeatured) object;
          for (int index = 0; index < featured_descriptor.getFeatureCount(); index++) {
            if (featured.getFeature(index) instanceof String) {
              // Keeps the longest value per feature: values "ab" and "abcd" give char(4).
              string_max_sizes[index] =
                      Math.max(string_max_sizes[index], ((String) featured.getFeature(index)).length());
            }
          }
        }
      }
      for (int index = 0; index < featured_descriptor.getFeatureCount(); index++) {
        Class feature_class = featured_descriptor.getFeatureClass(index);
        String feature_name = featured_descriptor.getFeatureName(index);
        if (isSupportedFeatureClass(feature_class)) {
          writeColumnDefinition(aBufferedWriter, string_max_sizes[index], feature_class, feature_name);
          // A line break goes between definitions; the last line break of the clause is written
          // after the branches.
          if (index < featured_descriptor.getFeatureCount() - 1) {
            aBufferedWriter.newLine();
          }
        }
        else {
          // Unsupported features are logged and left out of the Columns clause; featuredValues
          // skips their values to match.
          sLogger.warn("Dropping feature: " + feature_name + ", Unsupported type: " + feature_class.getCanonicalName());
        }
      }
    }
    else if (aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
            ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().size() == 1) {
      // Data models with several element types fall through to the placeholder column.
      ILcdDataModelDescriptor dataModelDescriptor = (ILcdDataModelDescriptor) aModel.getModelDescriptor();
      TLcdDataType dataType = dataModelDescriptor.getModelElementTypes().iterator().next();
      List<TLcdDataProperty> properties = dataType.getProperties();
      int propertyCount = 0;
      for (int i = 0; i < properties.size(); i++) {
        if (isSupportedFeatureClass(properties.get(i).getType().getInstanceClass())) {
          propertyCount++;
        }
      }
      aBufferedWriter.write("Columns " + propertyCount);
      aBufferedWriter.newLine();
      int[] string_max_sizes = new int[properties.size()];
      for (int index = 0; index < string_max_sizes.length; index++) {
        string_max_sizes[index] = 0;
      }
      for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        Object object = e.nextElement();
        if (object instanceof ILcdDataObject) {
          ILcdDataObject dataObject = (ILcdDataObject) object;
          for (int index = 0; index < properties.size(); index++) {
            // Only String values widen the column; other values and nulls leave the width
            // unchanged.
            if (dataObject.getValue(properties.get(index)) instanceof String) {
              string_max_sizes[index] =
                      Math.max(string_max_sizes[index], ((String) dataObject.getValue(properties.get(index))).length());
            }
          }
        }
      }
      for (int index = 0; index < properties.size(); index++) {
        Class feature_class = properties.get(index).getType().getInstanceClass();
        String feature_name = properties.get(index).getName();
        if (isSupportedFeatureClass(feature_class)) {
          writeColumnDefinition(aBufferedWriter, string_max_sizes[index], feature_class, feature_name);
          if (index < properties.size() - 1) {
            aBufferedWriter.newLine();
          }
        }
        else {
          // As with features, unsupported properties get no column, and dataObjectValues leaves
          // their values out.
          sLogger.warn("Dropping feature: " + feature_name + ", Unsupported type: " + feature_class.getCanonicalName());
        }
      }
    }
    else {
      // The single placeholder column pairs with the empty quoted value that writeMIDRecords
      // writes for elements without attributes.
      aBufferedWriter.write("Columns 1");
      aBufferedWriter.newLine();
      aBufferedWriter.write("  field1 Char(2)");
    }
    aBufferedWriter.newLine();
  }

  /**
   * Besides the listed classes, any Number subclass is supported, so a BigDecimal feature is
   * accepted and later declared as float.
   */
  private boolean isSupportedFeatureClass(Class aFeatureClass) {
    if (aFeatureClass != Float.class &&
        aFeatureClass != Double.class &&
        aFeatureClass != Short.class &&
        aFeatureClass != Integer.class &&
        aFeatureClass != Long.class &&
        aFeatureClass != Boolean.class &&
        aFeatureClass != Date.class &&
        aFeatureClass != String.class &&
        !Number.class.isAssignableFrom(aFeatureClass)) {
      return false;
    }
    return true;
  }

  private void writeColumnDefinition(BufferedWriter aBufferedWriter, int aString_max_size,
                                     Class aFeature_class, String aFeature_name) throws IOException {
    // Float and Double both map to float, Integer and Long both to integer, and any other Number
    // subclass to float.
    if (aFeature_class == Float.class) {
      aBufferedWriter.write(aFeature_name + " float");
    }
    else if (aFeature_class == Double.class) {
      aBufferedWriter.write(aFeature_name + " float");
    }
    else if (aFeature_class == Short.class) {
      aBufferedWriter.write(aFeature_name + " smallint");
    }
    else if (aFeature_class == Integer.class) {
      aBufferedWriter.write(aFeature_name + " integer");
    }
    else if (aFeature_class == Long.class) {
      aBufferedWriter.write(aFeature_name + " integer");
    }
    else if (aFeature_class == Boolean.class) {
      aBufferedWriter.write(aFeature_name + " logical");
    }
    else if (aFeature_class == Date.class) {
      aBufferedWriter.write(aFeature_name + " date");
    }
    else if (aFeature_class == String.class) {
      // The width is the longest String length found in writeColumnClause.
      aBufferedWriter.write(aFeature_name + " char(" + aString_max_size + ")");
    }
    else if (Number.class.isAssignableFrom(aFeature_class)) {
      aBufferedWriter.write(aFeature_name + " float");
    }
  }

  private void writeMIDRecords(Object aElement, BufferedWriter aMIDBufferedWriter,
                               int aRepeatCount) throws IOException {
    // A count of zero writes no row, keeping the MID file in step with the MIF objects actually
    // written.
    if (aMIDBufferedWriter != null && aRepeatCount > 0) {
      String features;
      if (aElement instanceof ILcdFeatured) {
        features = featuredValues((ILcdFeatured) aElement);
      }
      else if (aElement instanceof ILcdDataObject) {
        features = dataObjectValues((ILcdDataObject) aElement);
      }
      else {
        // An empty quoted string fills the single field1 placeholder column.
        features = "\"\"";
      }
      // A shape list that produced three MIF objects gets the same row three times, once for each
      // object.
      for (int count = 0; count < aRepeatCount; count++) {
        aMIDBufferedWriter.write(features);
        aMIDBufferedWriter.newLine();
      }
    }
  }

  /**
   * Only properties whose type is supported are written, comma-separated. String values are
   * wrapped in quotes and other values use their string form.
   */
  private String dataObjectValues(ILcdDataObject aDataObject) {
    StringBuffer features = new StringBuffer();
    // Properties come from the object's own data type, not from the descriptor type used for the
    // Columns clause.
    List<TLcdDataProperty> originalDataProperties = aDataObject.getDataType().getProperties();
    List<TLcdDataProperty> primitiveDataProperties = new ArrayList<TLcdDataProperty>();
    for (TLcdDataProperty originalDataProperty : originalDataProperties) {
      if (isSupportedFeatureClass(originalDataProperty.getType().getInstanceClass())) {
        primitiveDataProperties.add(originalDataProperty);
      }
    }
    int primitiveDataPropertiesSize = primitiveDataProperties.size();
    for (int i = 0; i < primitiveDataPropertiesSize; i++) {
      TLcdDataProperty dataProperty = primitiveDataProperties.get(i);
      Object feature = aDataObject.getValue(dataProperty);
      if (feature instanceof String) {
        features.append('"');
        features.append(feature);
        features.append('"');
      }
      else {
        features.append(feature);
      }
      // Commas go only between values, so one property yields no delimiter.
      if (i < primitiveDataPropertiesSize - 1) {
        features.append(',');
      }
    }
    return features.toString();
  }

  /**
   * Walks the element's own feature count, consulting the stored descriptor by index to leave out
   * unsupported features.
   */
  private String featuredValues(ILcdFeatured aFeatured) {
    StringBuffer features = new StringBuffer();
    int feature_count = aFeatured.getFeatureCount();
    boolean first = true;
    for (int index = 0; index < feature_count; index++) {
      // Indices at or beyond the descriptor's feature count are written without a check, as is
      // everything when no featured descriptor is stored.
      if (fFeaturedDescriptor != null && index < fFeaturedDescriptor.getFeatureCount() &&
          !isSupportedFeatureClass(fFeaturedDescriptor.getFeatureClass(index))) {
        continue;
      }
      // The first flag keeps a skipped leading feature from leaving an empty slot or a stray
      // comma.
      if (!first) {
        features.append(',');
      }
      first = false;
      Object feature = aFeatured.getFeature(index);
      if (feature instanceof String) {
        features.append('"');
        features.append(feature);
        features.append('"');
      }
      else {
        // A null feature is appended as the text null by StringBuffer.append(Object).
        features.append(feature);
      }
    }
    return features.toString();
  }

  /**
   * The test order matters: complex polygons before polygons, circles before ellipses, and MIF
   * regions before generic shape lists. The returned count is the number of MIF objects written, 1
   * for a single shape and the sum over members for a shape list.
   */
  private int writeShape(Object aElement, BufferedWriter aMIFBufferedWriter,
                         TLcdLineStyle aLineStyle) throws IOException {
    int count = 1;
    if (aElement instanceof ILcdComplexPolygon) {
      write2DRegion((ILcdComplexPolygon) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof ILcdPolygon) {
      write2DRegion((ILcdPolygon) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof ILcdPolyline) {
      write2DPLine((ILcdPolyline) aElement, aMIFBufferedWriter, false);
    }
    else if (aElement instanceof ILcdPoint) {
      write2DPoint((ILcdPoint) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof ILcdCircle) {
      write2DEllipse((ILcdCircle) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof ILcdEllipse) {
      write2DEllipse((ILcdEllipse) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof ILcdArc) {
      write2DArc((ILcdArc) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof ILcdBounds) {
      write2DRectangle((ILcdBounds) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof TLcdMIFRegion) {
      writeMIFRegion((TLcdMIFRegion) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof ILcdShapeList) {
      count = writeElements((ILcdShapeList) aElement, aMIFBufferedWriter);
    }
    else if (aElement instanceof ILcdExtrudedShape) {
      // An extruded shape is written as its base shape with the same inherited line style, and its
      // count is passed through.
      count = writeShape(((ILcdExtrudedShape) aElement).getBaseShape(), aMIFBufferedWriter, aLineStyle);
    }
    else if (aElement instanceof ILcdText) {
      write2DText((ILcdText) aElement, aMIFBufferedWriter);
    }
    else {
      // Unrecognized elements write nothing and report zero objects.
      count = 0;
    }
    // An inherited pen is written only when the element has no style of its own. Polygons and
    // ellipses have already written their own Pen clause, so this one follows it; polylines are
    // written without a pen, so here it is their only one.
    if (lineStyleOf(aElement) == null) {
      if (aLineStyle != null && (aElement instanceof ILcdComplexPolygon ||
                                 aElement instanceof ILcdPolygon ||
                                 aElement instanceof ILcdPolyline ||
                                 aElement instanceof ILcdCircle ||
                                 aElement instanceof ILcdEllipse)) {
        writePenClause(aLineStyle, aMIFBufferedWriter);
      }
    }
    return count;
  }

  /**
   * The list's own line style, when it is a MIF region or polyline, is the default for members
   * that have none.
   */
  protected int writeElements(ILcdShapeList aShapeList, BufferedWriter aMIFBufferedWriter) throws IOException {
    int count = 0;
    TLcdLineStyle default_style = lineStyleOf(aShapeList);
    for (int index = 0; index < aShapeList.getShapeCount(); index++) {
      ILcdShape shape = aShapeList.getShape(index);
      if (isExportable(shape)) {
        TLcdLineStyle style = lineStyleOf(shape);
        // A member's own style wins over the list's style; both may be null.
        count += writeShape(shape, aMIFBufferedWriter, (style == null ? default_style : style));
      }
    }
    return count;
  }

  private void writeMIFRegion(TLcdMIFRegion aRegion, BufferedWriter aBufferedWriter) throws IOException {
    // Every member must be a point list, since each is cast for writeRing.
    aBufferedWriter.write("Region " + aRegion.getShapeCount());
    aBufferedWriter.newLine();
    for (int index = 0; index < aRegion.getShapeCount(); index++) {
      writeRing((ILcdPointList) aRegion.getShape(index), aBufferedWriter);
    }
    writePenClause(aRegion, aBufferedWriter);
    writeBrushClause(aRegion, aBufferedWriter);
    writeCenterClause(aRegion, aBufferedWriter);
  }

  /**
   * Writes one ring per member, each cast to a point list, followed by pen, brush and center
   * clauses.
   */
  protected void write2DRegion(ILcdShapeList aShapeList, BufferedWriter aBufferedWriter) throws IOException {
    aBufferedWriter.write("Region " + aShapeList.getShapeCount());
    aBufferedWriter.newLine();
    for (int index = 0; index < aShapeList.getShapeCount(); index++) {
      writeRing((ILcdPointList) aShapeList.getShape(index), aBufferedWriter);
    }
    writePenClause(aShapeList, aBufferedWriter);
    writeBrushClause(aShapeList, aBufferedWriter);
    writeCenterClause(aShapeList, aBufferedWriter);
  }

  protected void write2DRegion(ILcdComplexPolygon aComplexPolygon, BufferedWriter aBufferedWriter) throws IOException {
    // The count is the number of polygons, each written as its own closed ring.
    aBufferedWriter.write("Region " + aComplexPolygon.getPolygonCount());
    aBufferedWriter.newLine();
    for (int index = 0; index < aComplexPolygon.getPolygonCount(); index++) {
      writeRing(aComplexPolygon.getPolygon(index), aBufferedWriter);
    }
    writePenClause(aComplexPolygon, aBufferedWriter);
    writeBrushClause(aComplexPolygon, aBufferedWriter);
    writeCenterClause(aComplexPolygon, aBufferedWriter);
  }

  protected void write2DRegion(ILcdPolygon aPolygon, BufferedWriter aBufferedWriter) throws IOException {
    // A plain polygon is always a one-ring region.
    aBufferedWriter.write("Region 1");
    aBufferedWriter.newLine();
    writeRing(aPolygon, aBufferedWriter);
    writePenClause(aPolygon, aBufferedWriter);
    writeBrushClause(aPolygon, aBufferedWriter);
    writeCenterClause(aPolygon, aBufferedWriter);
  }

  // Writes a closed ring: the first point is repeated at the end.
  private void writeRing(ILcdPointList aPointList, BufferedWriter aBufferedWriter) throws IOException {
    // A triangle of 3 points writes "  4" and four point lines, the first point repeated last.
    aBufferedWriter.write("  " + (aPointList.getPointCount() + 1));
    aBufferedWriter.newLine();
    for (int index = 0; index < aPointList.getPointCount(); index++) {
      writePoint(aPointList.getPoint(index), aBufferedWriter);
    }
    writePoint(aPointList.getPoint(0), aBufferedWriter);
  }

  protected void write2DPLine(ILcdShapeList aShapeList, BufferedWriter aBufferedWriter) throws IOException {
    // Only the first shape of the list is written, as a polyline followed by the list's pen.
    ILcdPointList point_list = (ILcdPointList) aShapeList.getShape(0);
    write2DPLine(point_list, aBufferedWriter, false);
    writePenClause(aShapeList, aBufferedWriter);
  }

  protected void write2DPLine(ILcdPointList aPointList, BufferedWriter aBufferedWriter,
                              boolean aWritePenClause)
          throws IOException {
    // Exactly two points use the short Line form on one line; 1 point writes "PLine 1", and 0
    // points write no geometry.
    if (aPointList.getPointCount() == 2) {
      aBufferedWriter.write("Line " + aPointList.getPoint(0).getX() + " " + aPointList.getPoint(0).getY() + " " +
                            aPointList.getPoint(1).getX() + " " + aPointList.getPoint(1).getY());
      aBufferedWriter.newLine();
    }
    else if (aPointList.getPointCount() > 0) {
      aBufferedWriter.write("PLine " + aPointList.getPointCount());
      aBufferedWriter.newLine();
      for (int index = 0; index < aPointList.getPointCount(); index++) {
        writePoint(aPointList.getPoint(index), aBufferedWriter);
      }
    }
    if (aWritePenClause) {
      writePenClause(aPointList, aBufferedWriter);
    }
  }

  private void writePoint(ILcdPoint aPoint, BufferedWriter aBufferedWriter) throws IOException {
    // Coordinates are written as the model holds them, with no conversion.
    aBufferedWriter.write(" " + aPoint.getX() + " " + aPoint.getY());
    aBufferedWriter.newLine();
  }

  protected void write2DPoint(ILcdPoint aPoint, BufferedWriter aBufferedWriter) throws IOException {
    aBufferedWriter.write("Point " + aPoint.getX() + " " + aPoint.getY());
    aBufferedWriter.newLine();
    // Every point gets a Symbol clause, either from its MIF symbol or the default one.
    writeSymbolClause(aPoint, aBufferedWriter);
  }

  protected void write2DEllipse(ILcdCircle aCircle, BufferedWriter aBufferedWriter) throws IOException {
    ILcdPoint center = aCircle.getCenter();
    // Writes the bounding rectangle corners: center (10, 20) with bounds 4 wide and 2 high gives
    // "Ellipse 8.0 19.0 12.0 21.0".
    double x_radius = aCircle.getBounds().getWidth() / 2.0;
    double y_radius = aCircle.getBounds().getHeight() / 2.0;
    aBufferedWriter.write("Ellipse " + (center.getX() - x_radius) +
                          " " + (center.getY() - y_radius) + " " +
                          (center.getX() + x_radius) + " " +
                          (center.getY() + y_radius));
    aBufferedWriter.newLine();
    writePenClause(aCircle, aBufferedWriter);
    writeBrushClause(aCircle, aBufferedWriter);
  }

  protected void write2DEllipse(ILcdEllipse aEllipse, BufferedWriter aBufferedWriter) throws IOException {
    ILcdPoint center = aEllipse.getCenter();
    // Uses the ellipse's bounds, which equal the axes only because rotated ellipses are filtered
    // out in isExportable.
    double x_radius = aEllipse.getBounds().getWidth() / 2.0;
    double y_radius = aEllipse.getBounds().getHeight() / 2.0;
    aBufferedWriter.write("Ellipse " + (center.getX() - x_radius) +
                          " " + (center.getY() - y_radius) + " " +
                          (center.getX() + x_radius) + " " +
                          (center.getY() + y_radius));
    aBufferedWriter.newLine();
    writePenClause(aEllipse, aBufferedWriter);
    writeBrushClause(aEllipse, aBufferedWriter);
  }

  protected void write2DArc(ILcdArc aArc, BufferedWriter aBufferedWriter) throws IOException {
    // An ellipse with the arc's axes and rotation is built only to obtain its bounds: on a
    // TLcdEllipsoid with a lon-lat center when geodetic, otherwise on an XY plane with a cloned 2D
    // center.
    ILcdEllipse ellipse = isGeodetic() ? new TLcdLonLatEllipse(aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), new TLcdEllipsoid()) :
                          new TLcdXYEllipse(aArc.getCenter().cloneAs2DEditablePoint(), aArc.getA(), aArc.getB(), aArc.getRotAngle());
    ILcdPoint center = ellipse.getCenter();
    double x_radius = ellipse.getBounds().getWidth() / 2.0;
    double y_radius = ellipse.getBounds().getHeight() / 2.0;
    aBufferedWriter.write("Arc " + (center.getX() - x_radius) +
                          " " + (center.getY() - y_radius) + " " +
                          (center.getX() + x_radius) + " " +
                          (center.getY() + y_radius));
    double startAngle = aArc.getStartAngle();
    double angle = aArc.getArcAngle();
    // The end angle is start plus arc angle; when both are negative they are shifted by 360. Start
    // -90 and arc 45 give end -45 and are written as 270.0 315.0, while start -30 and arc 60 stay
    // -30.0 30.0.
    double endAngle = angle + startAngle;
    if (startAngle < 0.0 && endAngle < 0.0) {
      startAngle += 360.0;
      endAngle += 360.0;
    }
    aBufferedWriter.write(" " + startAngle + " " + endAngle);
    aBufferedWriter.newLine();
    writePenClause(aArc, aBufferedWriter);
  }

  protected void write2DRectangle(ILcdBounds aBounds, BufferedWriter aBufferedWriter) throws IOException {
    ILcdPoint location = aBounds.getLocation();
    // The far corner is location plus size: location (1, 2), width 3 and height 4 gives "Rect 1.0
    // 2.0 4.0 6.0".
    aBufferedWriter.write("Rect " + location.getX() + " " + location.getY() + " " +
                          (location.getX() + aBounds.getWidth()) + " " +
                          (location.getY() + aBounds.getHeight()));
    aBufferedWriter.newLine();
    writePenClause(aBounds, aBufferedWriter);
    writeBrushClause(aBounds, aBufferedWriter);
  }

  protected void write2DText(ILcdText aText, BufferedWriter aBufferedWriter) throws IOException {
    String encodedText = encodeText(aText);
    aBufferedWriter.write("TEXT \"" + encodedText + "\"");
    aBufferedWriter.newLine();
    // The second corner's x is the location plus the escaped text length: "A" newline "B" becomes
    // the four characters A, backslash, n, B, so at x = 5 the end x is 9.0.
    aBufferedWriter.write("  " + aText.getLocation().getX() + " " + aText.getLocation().getY() + " " +
                          (aText.getLocation().getX() + encodedText.length()) + " " + aText.getLocation().getY());
    aBufferedWriter.newLine();
  }

  private static String encodeText(ILcdText iLcdText) {
    String text = iLcdText.getTextString();
    // Applies the newline escape to the whole string.
    return newlinePattern.matcher(text).replaceAll(escapedNewline);
  }

  protected void writeSymbolClause(Object aObject, BufferedWriter aBufferedWriter) throws IOException {
    if (aObject instanceof TLcdMIFPoint) {
      TLcdMIFPoint point = (TLcdMIFPoint) aObject;
      ILcdMIFSymbol symbol = point.getSymbol();
      if (symbol instanceof TLcdMIFMapInfo3Symbol) {
        TLcdMIFMapInfo3Symbol mif3_symbol = (TLcdMIFMapInfo3Symbol) symbol;
        // The color is packed as red*65536 + green*256 + blue, so pure red (255, 0, 0) is written
        // as 16711680.
        aBufferedWriter.write("    Symbol(" + mif3_symbol.getShape() + "," +
                              (mif3_symbol.getColor().getRed() * 256 * 256 + mif3_symbol.getColor().getGreen() * 256 + mif3_symbol.getColor().getBlue()) + "," +
                              mif3_symbol.getSize() + ")");
        aBufferedWriter.newLine();
        return;
      }
      if (symbol instanceof TLcdMIFTrueTypeSymbol) {
        TLcdMIFTrueTypeSymbol tt_symbol = (TLcdMIFTrueTypeSymbol) symbol;
        Font font = tt_symbol.getFont();
        aBufferedWriter.write("    Symbol(" + tt_symbol.getShape() + "," +
                              (tt_symbol.getColor().getRed() * 256 * 256 + tt_symbol.getColor().getGreen() * 256 + tt_symbol.getColor().getBlue()) + "," +
                              tt_symbol.getSize() + "," + "\"" + font.getName() + "\"," +
                              ((font.getStyle() & 0x00FF) + (font.getStyle() & 0xFE00) / 2) + "," +
                              tt_symbol.getRotation() +
                              ")");
        aBufferedWriter.newLine();
        return;
      }
      if (symbol instanceof TLcdMIFCustomBitmapSymbol) {
        TLcdMIFCustomBitmapSymbol bm_symbol = (TLcdMIFCustomBitmapSymbol) symbol;
        aBufferedWriter.write("    Symbol(\"" + bm_symbol.getFilename() + "\"," +
                              (bm_symbol.getColor().getRed() * 256 * 256 + bm_symbol.getColor().getGreen() * 256 + bm_symbol.getColor().getBlue()) + "," +
                              bm_symbol.getSize() + "," +
                              bm_symbol.getCustomStyle() + ")");
        aBufferedWriter.newLine();
        return;
      }
    }
    // Points that are not MIF points, or whose symbol is none of the three handled types, get this
    // fixed symbol.
    aBufferedWriter.write("    Symbol(32,0,8)");
    aBufferedWriter.newLine();
  }

  /**
   * Only MIF regions and MIF polylines carry a line style; passing a TLcdLineStyle returns it as
   * is, which lets writeShape pass an inherited style straight to writePenClause.
   */
  private TLcdLineStyle lineStyleOf(Object aObject) {
    if (aObject instanceof TLcdMIFRegion) {
      return ((TLcdMIFRegion) aObject).getLineStyle();
    }
    if (aObject instanceof TLcdMIFPLine) {
      return ((TLcdMIFPLine) aObject).getLineStyle();
    }
    if (aObject instanceof TLcdLineStyle) {
      return ((TLcdLineStyle) aObject);
    }
    return null;
  }

  protected void writePenClause(Object aObject, BufferedWriter aBufferedWriter) throws IOException {
    TLcdLineStyle pen = lineStyleOf(aObject);
    if (pen != null) {
      // The pattern is written as stored; the color goes through colorToString.
      aBufferedWriter.write("    Pen(" + pen.getWidth() + "," + pen.getPattern() + "," + colorToString(pen.getColor()) + ")");
      aBufferedWriter.newLine();
    }
    else {
      // Objects without a line style get this fixed pen.
      aBufferedWriter.write("    Pen(1,2,0)");
      aBufferedWriter.newLine();
    }
  }

  protected void writeBrushClause(Object aObject, BufferedWriter aBufferedWriter) throws IOException {
    TLcdFillStyle brush = null;
    // Only MIF regions can supply a fill; other shapes get no Brush clause at all.
    if (aObject instanceof TLcdMIFRegion) {
      brush = ((TLcdMIFRegion) aObject).getFillStyle();
    }
    if (brush != null) {
      aBufferedWriter.write("    Brush(" + brush.getPattern() + "," + colorToString(brush.getForeground()) + "," + colorToString(brush.getBackground()) + ")");
      aBufferedWriter.newLine();
    }
  }

  protected void writeCenterClause(Object aObject, BufferedWriter aBufferedWriter) throws IOException {
    if (aObject instanceof ILcdShape) {
      // The center is the shape's focus point, written after the pen and brush clauses.
      aBufferedWriter.write("    Center " + ((ILcdShape) aObject).getFocusPoint().getX() + " " + ((ILcdShape) aObject).getFocusPoint().getY());
      aBufferedWriter.newLine();
    }
  }

  protected final String colorToString(Color aColor) {
    // The mask drops the alpha byte: opaque blue, RGB 0xFF0000FF, becomes "255".
    return "" + (aColor.getRGB() & 0x00FFFFFF);
  }

  private static class FileOutputStreamFactory implements ILcdOutputStreamFactory {
    @Override
    public OutputStream createOutputStream(String aSource) throws IOException {
      // FileOutputStream creates the file, replacing any existing content at that path.
      return new FileOutputStream(aSource);
    }
  }
}

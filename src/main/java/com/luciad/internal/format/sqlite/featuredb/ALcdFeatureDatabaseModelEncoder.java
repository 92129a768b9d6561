package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopologyMultiShape;
import com.luciad.internal.geometry.cartesian.TLinCartesianBasicBinaryTopology;
import com.luciad.internal.geometry.spherical.TLinSphericalBasicBinaryTopology;
import com.luciad.internal.io.FileUtils;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import org.luciad.sqlite.SQLiteDriver;

/**
 * Database encoder that writes a tabular features model to a Spatialite database.
 *
 * The model is stored in one table that has a primary key column.
 * An additional column is added to the table for every property of the data type.
 **/
public abstract class ALcdFeatureDatabaseModelEncoder implements ILcdModelEncoder, ILcdStatusSource {

  final ILcdLogger logger;
  final private boolean singleGeometry;
  TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  private ILcdBounds fBounds;
  private ILcdGeoReference modelReference;

  //If enabled a post-export verify is done
  private boolean validateAfterExport;

  private boolean overwrite = false;

  /**
   * When singleGeometry is false, createTable rejects data types that have more than one geometry
   * property.
   */
  public ALcdFeatureDatabaseModelEncoder(ILcdLogger logger, boolean singleGeometry) {
    this.logger = logger;
    this.singleGeometry = singleGeometry;
  }

  /**
   * Returns an optional a clip bound box. If a bounds box is set, only the elements that intersect
   * the selection box will be exported. Returns <code>null</code> by default.
   *
   * @return box to clip features to.
   * @see #getReference()
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Returns the reference of the optional clipping box.
   *
   * @return reference of the clipping box.
   * @see #getBounds()
   */
  public ILcdGeoReference getReference() {
    return modelReference;
  }

  /**
   * Sets an optional bounds box. {@link #getBounds()}
   * Both the bounds box and its reference need to be set for filtering to take effect
   *
   * @param aBounds    clipping box
   * @param aReference reference of the given clipping box. Must support conversions to
   *                   the model reference for filtering to take effect
   */
  public void setBoundsAndReference(ILcdBounds aBounds, ILcdGeoReference aReference) {
    // Bounds and reference are only meaningful together, so a null in either clears both and turns
    // filtering off.
    if ((aBounds==null) || (aReference==null)) {
      this.fBounds = null;
      this.modelReference = null;
    }
    else {
      this.fBounds = aBounds;
      this.modelReference = aReference;
    }
  }

  /**
   * Returns whether the database should be verified after it has been exported or not.
   *
   * @return <code>true</code> if the database should be verified after it has been exported; <code>false</code> otherwise.
   */
  public boolean isValidateAfterExport() {
    return validateAfterExport;
  }

  /**
   * Sets whether the database should be verified after it has been exported or not.
   * The default value is false.
   *
   * @param validateAfterExport <code>true</code> if the database should be verified after it has been exported; <code>false</code> otherwise.
   */
  public void setValidateAfterExport(boolean validateAfterExport) {
    this.validateAfterExport = validateAfterExport;
  }

  /**
   * Sets whether the encoder should overwrite existing files during export
   *
   * @param aOverwrite true if existing files are to be replaced
   */
  public void setOverwrite(boolean aOverwrite) {
    this.overwrite = aOverwrite;
  }

  public boolean isOverwrite() {
    return this.overwrite;
  }

  @Override
  public boolean canSave(ILcdModel model) {
    // This encoder only exports. canSave is always false, and save does nothing.
    return false;
  }

  @Override
  public void save(ILcdModel model) throws IllegalArgumentException, IOException {
    //Does not support saving
  }

  @Override
  public boolean canExport(ILcdModel model, String aSaveAsFileName) {
    // The file name is ignored. export runs the same validation and throws if it fails.
    return validateModel(model, null);
  }

  /**
   * Returns true if the given model can be exported by this encoder.
   *
   * @param model
   * @param reasons may be null, in which case no info is returned
   * @return true if the given model can be exported.
   */
  public static boolean validateModel(ILcdModel model, List<String> reasons) {
    // Every check runs, so reasons collects all problems rather than only the first. A featured
    // descriptor that is not a data model descriptor passes without further checks, because export
    // wraps such models. Only data model descriptors have their reference type checked.
    boolean hasSingleType = true;
    ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
    if (modelDescriptor instanceof ILcdDataModelDescriptor) {
      ILcdDataModelDescriptor ddd = (ILcdDataModelDescriptor) modelDescriptor;
      Set elementTypes = ddd.getModelElementTypes();
      if (elementTypes == null || elementTypes.size() == 0) {
        if (reasons != null) {
          reasons.add("Model descriptor has no model element types");
        }
        hasSingleType = false;
      }
      else if (elementTypes.size() > 1) {
        if (reasons != null) {
          reasons.add("Multiple model element types");
        }
        hasSingleType = false;
      }
      else if (elementTypes.size() == 1) {
        // This branch is reached only when there is exactly one element type, and every one of its
        // properties must map to a column type.
        TLcdDataType dataType = (TLcdDataType) elementTypes.iterator().next();

        hasSingleType &= validateProperties(dataType, reasons);
      }
      if (!(model.getModelReference() instanceof ILcdGeoReference)) {
        if (reasons != null) {
          reasons.add("Incompatible model reference type: " + model.getModelReference().getClass());
        }
        hasSingleType = false;
      }
    }
    else if (!(modelDescriptor instanceof ILcdFeaturedDescriptor)) {
      if (reasons != null) {
        reasons.add("Incompatible model descriptor type: " + modelDescriptor.getClass());
      }
      hasSingleType = false;
    }
    return hasSingleType;
  }

  /**
   * Every property that cannot be converted is reported, not just the first.
   */
  private static boolean validateProperties(TLcdDataType dataType, List<String> aReasons) {
    boolean valid = true;
    List properties = dataType.getProperties();
    for (int i = 0; i < properties.size(); i++) {
      TLcdDataProperty property = (TLcdDataProperty) properties.get(i);
      if (!ColumnType.isConvertible(property.getType())) {
        if (aReasons != null) {
          aReasons.add("Property " + property + " has incompatible instance class " + property.getType().getInstanceClass());
        }
        valid = false;
      }
    }
    return valid;
  }

  @Override
  public void export(ILcdModel model, String aSaveAsFileName) throws IllegalArgumentException, IOException {
    List<String> reasons = new ArrayList<String>();
    if (!validateModel(model, reasons)) {
      // Each reason is placed on its own line after the model name.
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < reasons.size(); i++) {
        sb.append('\n');
        sb.append(reasons.get(i));
      }
      throw new IllegalArgumentException("Cannot export model " + model.getModelDescriptor().getDisplayName() + ": " + sb.toString());
    }

    try {
      ILcdModel m = model;
      //handle bounds filtering
      if (fBounds != null && modelReference != null) {
        TLcdVectorModel fmm = new TLcdVectorModel(model.getModelReference(), model.getModelDescriptor());
        ILcdBounds transformedBounds = transformBounds(fBounds, modelReference, (ILcdGeoReference) model.getModelReference());
        addElementsInBounds(model, transformedBounds, fmm);
        m = fmm;
      }

      //check interruption
      if (Thread.interrupted()) {
        throw new InterruptedIOException();
      }

      ILcdModel wrappedModel;
      // Legacy means a featured descriptor without a data model descriptor. Such models are
      // wrapped so that encodeModel always receives a data model descriptor.
      if (isLegacyModel(m)) {
        //Create wrapper if the model is an older model
        //based on properties only
        wrappedModel = FeatureModelUtils.wrapModel(m);
      } else {
        wrappedModel = FeatureModelUtils.extendModel(m);
      }

      //check interruption
      if (Thread.interrupted()) {
        throw new InterruptedIOException();
      }

      encodeModel(wrappedModel, aSaveAsFileName);

      // Verification runs after encodeModel has closed the database.
      if (this.isValidateAfterExport()) {
        SQLiteDriver.verifyDatabase(aSaveAsFileName);
      }
    }
    catch (IOException e) {
      // InterruptedIOException is an IOException, so it is rethrown here without an error log.
      // IllegalArgumentException is not caught and propagates without logging.
      if (e instanceof InterruptedIOException) {
        //catch this separately because this is not really an error
      }
      else {
        logger.error("Failed to export model [" + model.getModelDescriptor().getDisplayName() + "] to [" + aSaveAsFileName+"], reason: " + e.getMessage(), e);
      }
      throw e; //rethrow
    }
    catch (SQLException e) {
      logger.error("Failed to export model [" + model.getModelDescriptor().getDisplayName() + "] to [" + aSaveAsFileName+"], reason: " + e.getMessage(), e);
      // SQL and out-of-bounds failures reach callers as IOException, with the original kept as
      // cause.
      throw new IOException(e);
    }
    catch (TLcdNoBoundsException e) {
      logger.error("Failed to export model [" + model.getModelDescriptor().getDisplayName() + "] to [" + aSaveAsFileName+"], reason: " + e.getMessage(), e);
      throw new IOException(e);
    }
  }

  private boolean isLegacyModel(ILcdModel aModel) {
      return  !(aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor)
              && aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor;
  }

  /**
   * Converts the clip box from aModelReference, the reference given with the box, into
   * aInputReference, the model's own reference. The kind of destination bounds depends on the
   * input reference.
   */
  private ILcdBounds transformBounds(ILcdBounds fBounds, ILcdGeoReference aModelReference, ILcdGeoReference aInputReference) throws TLcdNoBoundsException {
    ILcd3DEditableBounds dest;
    if (aInputReference.getCoordinateType() == 0) {
      dest = new TLcdXYZBounds();
    }
    else {
      dest = new TLcdLonLatHeightBounds();
    }
    TLcdGeoReference2GeoReference transformer = new TLcdGeoReference2GeoReference(aModelReference, aInputReference);
    transformer.sourceBounds2destinationSFCT(fBounds, dest);
    return (ILcdBounds) dest;
  }

  private void addElementsInBounds(ILcdModel input, ILcdBounds transformedBounds, TLcdVectorModel output) {
    ALin2DBasicBinaryTopologyMultiShape helper = createInteractionHelper(input);
    if (input instanceof ILcd2DBoundsIndexedModel) {
      //use interactive model if possible
      //use a default tolerance of 0.01 distance unit.
      ILcd2DBoundsIndexedModel interactiveModel = (ILcd2DBoundsIndexedModel) input;
      // The bounds index is used when the model offers one. The two 0.01 values are the tolerances
      // along each axis, in model units.
      interactiveModel.applyOnInteract2DBounds(transformedBounds, true, new BoundsElementCollector(this, transformedBounds, helper, output), 0.01, 0.01);
    }
    else {
      //Not interactive
      Enumeration elements = input.elements();
      while (elements.hasMoreElements()) {
        Object o = elements.nextElement();
        if (isInBounds(o, transformedBounds, helper)) {
          output.addElement(o, 2);
        }
      }
    }
  }

  /**
   * Returns null for grid references, in which case isInBounds accepts every element whose bounds
   * interact with the box.
   */
  private ALin2DBasicBinaryTopologyMultiShape createInteractionHelper(ILcdModel aInputModel) {
    //pick an interaction check based on the kind of model reference
    ALin2DBasicBinaryTopologyMultiShape helper = null;
    ILcdModelReference modelReference = aInputModel.getModelReference();
    if (modelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference gg = (ILcdGeodeticReference) modelReference;
      // Geodetic models get a check built from a value of their ellipsoid. All other non-grid
      // references use the planar check.
      double radius = gg.getGeodeticDatum().getEllipsoid().getAuxRadius();
      helper = new TLinSphericalBasicBinaryTopology(radius);
    }
    else if (modelReference instanceof ILcdGridReference) {
      //do not check at all, assume we are on the plane
    }
    else {
      helper = new TLinCartesianBasicBinaryTopology();
    }
    return helper;
  }

  /**
   * Elements without a geometry are never exported when a clip box is set. Geometry bounds fully
   * inside the box are accepted without the more costly shape test.
   */
  boolean isInBounds(Object aElement, ILcdBounds aBounds, ALin2DBasicBinaryTopologyMultiShape aInteractionHelper) {
    ILcdShape geometry = getGeometry(aElement);
    if (geometry == null) {
      //no geometry, skip
      return false;
    }
    //First check bounds interaction (fast)
    ILcdBounds geomBounds = geometry.getBounds();
    if (aBounds.contains2D(geomBounds)) {
      return true;
    }
    else if (!aBounds.interacts2D(geomBounds)) {
      //no bounds interaction, so no elem interaction
      return false;
    }
    else {
      //bounds interaction, so check interaction with the geometry itself
      return (aInteractionHelper == null) || aInteractionHelper.checkTopology(aBounds, geometry, 1);
    }
  }

  /**
   * The first shape-typed property holding a shape value is used, and any further geometry
   * properties are ignored.
   */
  private ILcdShape getGeometry(Object aElement) {
    if (aElement instanceof ILcdShape) {
      return (ILcdShape)aElement;
    }
    else if (aElement instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aElement;
      TLcdDataType dataType = dataObject.getDataType();
      List properties = dataType.getProperties();
      for (int i = 0; i < properties.size(); i++) {
        TLcdDataProperty property = (TLcdDataProperty) properties.get(i);
        if (ILcdShape.class.isAssignableFrom(property.getType().getInstanceClass())) {
          Object value = dataObject.getValue(property);
          if (value instanceof ILcdShape) {
            return (ILcdShape) value;
          }
        }
      }
    } 
    //other representation?
    return null;
  }

  /**
   * The start and end status events always come in pairs, because the end event is fired in the
   * outer finally.
   */
  private void encodeModel(ILcdModel model, String aSaveAsFileName) throws IOException, SQLException {

    //Fire status event
    fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent(this, 1, "Encoding " + getDisplayName(), 0, false));
    try {

      if (!(model.getModelDescriptor() instanceof ILcdDataModelDescriptor)) {
        throw new IllegalArgumentException("Expected model to have ILcdDataModelDescriptor, instead found " + model.getModelDescriptor().getClass());
      }

      Set elementTypes = ((ILcdDataModelDescriptor) model.getModelDescriptor()).getModelElementTypes();
      if (elementTypes.size() > 1) {
        throw new IllegalArgumentException("Currently, only models with a single element type are supported");
      }
      // At most one element type is accepted, and the table layout is derived from it.
      TLcdDataType dataType = (TLcdDataType) elementTypes.iterator().next();

      //Create a write connection
      FeatureDatabase db = null;
      try {
        File dbFile = new File(aSaveAsFileName);
        if (this.isOverwrite()) {
          FileUtils.deleteRecursively(dbFile);
        }
        db = createDatabase(dbFile);


        //Create the table

        Connection writer = db.getConnection();

        String tableName = getTableName(model, aSaveAsFileName);

        // prepareTable runs while the old table still exists, because createTable drops it
        // afterwards.
        if (SqliteStatements.tableExists(writer, tableName)) {
          //Prepare for restructure of table
          prepareTable(writer, tableName);
        }

        ILcdGeoReference ref = (ILcdGeoReference) model.getModelReference();
        // The same reference id is used for the geometry columns and by the codec.
        int refId = db.getReferenceId(ref);

        //Create the table setup
        FeatureTable featureTable = FeatureTable.fromDataType(dataType);


        //Check geometrytype support
        if (featureTable.getGeometryType() != null) {
          // Geometry types that the target format does not support are rejected before anything is
          // written.
          ELinWKBGeometryType geoType = ColumnType.toGeometryType(featureTable.getGeometryType());
          if (!geoType.isSupported(this.getFormat())) {
            throw new IllegalArgumentException("Geometry type " + geoType + " is not supported");
          }
        }

        //Start writing
        SqliteFeatureCodec codec = new SqliteFeatureCodec(featureTable, tableName, ref, refId, logger, this.getFormat());

        // Order matters here. The table is created first, then writeModelRows, then the codec
        // statement, then the elements, and finally the spatial indexes over the filled table.
        createTable(writer, tableName, featureTable, refId);

        //Write all the rows
        writeModelRows(db.getConnection(), model, tableName, featureTable, refId);

        //generate statement
        codec.execute(writer, (String) null, (String[]) null);

        //Write all the elements
        long totalCount = -1;
        if (model instanceof ILcdIntegerIndexedModel) {
          ILcdIntegerIndexedModel me = (ILcdIntegerIndexedModel) model;
          totalCount = me.size();
        }
        writeElements(model.elements(), writer, codec, tableName, totalCount, featureTable.usesIdColumn());

        //Create spatial indexes for all geometry columns
        List columns = featureTable.getColumns();
        for (int i = 0; i < columns.size(); i++) {
          FeatureColumn fc = (FeatureColumn)columns.get(i);
          // Only geometry columns receive a spatial index. A failure there is logged and does not
          // abort the export.
          if (ColumnType.isGeometry(fc.getColumnType())) {
            //Add spatial index column here
            createSpatialIndex(writer, tableName, fc.getName());
          }
        }
      }
      finally {
        if (db != null) {
          // The database is closed even when encoding fails.
          db.close();
        }
      }
    }
    finally {
      //always fire the end event, even when an exception is thrown
      fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent(this, 2, "Encoding " + getDisplayName(), 1, false));
    }
  }

  /**
   * Any existing table with this name is dropped. The primary key is always the first column, and
   * AUTOINCREMENT is used only when the table uses an id column. Geometry columns are left out of
   * CREATE TABLE and added afterwards through AddGeometryColumn.
   */
  private void createTable(Connection writer, String aTableName, FeatureTable aFeatureTable, int aReferenceId) throws SQLException {
    Statement stm = writer.createStatement();
    try {
      stm.execute("DROP TABLE IF EXISTS '" + aTableName + "'");

      List<String> colNames = new ArrayList<String>();
      List<String> colConstraints = new ArrayList<String>();
      List<ColumnType> colSqlTypes = new ArrayList<ColumnType>();

      List<String> geomColNames = new ArrayList<String>();
      List<ColumnType> geomColTypes = new ArrayList<ColumnType>();

      FeatureColumn primaryKey = aFeatureTable.getPrimaryKey();

      colNames.add(primaryKey.getName());
      colSqlTypes.add(primaryKey.getColumnType());
      // The constraint list stays index-aligned with the names and types, with null meaning no
      // constraint.
      colConstraints.add(aFeatureTable.usesIdColumn() ? "PRIMARY KEY AUTOINCREMENT" : "PRIMARY KEY");

      List columns = aFeatureTable.getColumns();
      for (int i = 0; i < columns.size(); i++) {
        FeatureColumn col = (FeatureColumn)columns.get(i);
        if (ColumnType.isGeometry(col.getColumnType())) {
          geomColNames.add(col.getName());
          geomColTypes.add(col.getColumnType());
        }
        else if (col != primaryKey) {
          colNames.add(col.getName());
          colSqlTypes.add(col.getColumnType());
          colConstraints.add(null);
        }
      }

      if (colNames.isEmpty()) {
        throw new IllegalArgumentException(String.format("Cannot create database table %s: data type %s does not have any non-geometry properties", aTableName, aFeatureTable.getType()));
      }

      SqliteStatements.createTable(writer, aTableName, colNames.toArray(new String[colNames.size()]), colSqlTypes.toArray(new ColumnType[colSqlTypes.size()]), colConstraints.toArray(new String[colConstraints.size()]), null);

      if (!singleGeometry && geomColNames.size() > 1) {
        throw new IllegalArgumentException(String.format("Cannot create database table %s: data type %s has multiple geometry properties: %s", aTableName, aFeatureTable.getType(), geomColNames));
      }

      for (int i = 0; i < geomColNames.size(); i++) {
        String colName = geomColNames.get(i);
        ColumnType colType = geomColTypes.get(i);
        addGeometryColumn(stm, aTableName, colName, aReferenceId, colType);
      }
    }
    finally {
      stm.close();
    }
  }

  private void addGeometryColumn(Statement stm, String aTableName, String aGeomColumnName, int aReferenceId, ColumnType aSqlType) throws SQLException {
    // A GeoPackage registers its geometry columns in gpkg_geometry_columns instead.
    if (getFormat() == ELinWKBType.GEOPACKAGE) {
      stm.execute("ALTER TABLE \"" + aTableName + "\" ADD COLUMN \"" + aGeomColumnName + "\" " + ColumnType.toSqlName(aSqlType));
      try (PreparedStatement insert = stm.getConnection().prepareStatement("INSERT INTO gpkg_geometry_columns VALUES (?, ?, ?, ?, ?, ?)")) {
        insert.setString(1, aTableName);
        insert.setString(2, aGeomColumnName);
        insert.setString(3, ColumnType.toSqlName(aSqlType));
        insert.setInt(4, aReferenceId);
        insert.setInt(5, hasZ() ? 1 : 0);
        insert.setInt(6, hasM() ? 1 : 0);
        insert.execute();
      }
      return;
    }
    // The arguments are table, column, geometry type name and reference id, followed by values
    // chosen by hasZ() and hasM().
    String s = String.format("SELECT AddGeometryColumn( \"%s\", \"%s\", \"%s\", %d, %d, %d )",
        aTableName, 
        aGeomColumnName, 
        ColumnType.toSqlName(aSqlType), 
        aReferenceId, 
        hasZ() ? 2 : 0, 
        hasM() ? 2 : 0
    );
    stm.execute(s);
  }

  protected abstract boolean hasM();
  protected abstract boolean hasZ();
  protected abstract ELinWKBType getFormat();

  protected abstract FeatureDatabase createDatabase(File aFile) throws IOException;

  /**
   * The display name is tried first, then the source name, then the file name. Example: a blank
   * display name with source name set makes the table name come from the sanitized source name.
   */
  protected String getTableName(ILcdModel model, String aFileName) {

    //derive the table name from the display name, the source name or the file name
    ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
    String tableName = modelDescriptor != null ? modelDescriptor.getDisplayName().trim() : null;
    if (tableName == null || tableName.length() == 0) {
      tableName = modelDescriptor != null && modelDescriptor.getSourceName() != null ? modelDescriptor.getSourceName().trim() : null;
      if (tableName == null || tableName.length() == 0) {
        tableName = SqliteStatements.toIdentifier(aFileName);
      }
      else {
        tableName = SqliteStatements.sanitize(TLcdModelDescriptor.sourceNameToDisplayName(tableName));
      }
    }
    else {
      tableName = SqliteStatements.sanitize(tableName);
    }
    return tableName;
  }

  protected abstract void writeModelRows(Connection writer, ILcdModel model, String aTableName, FeatureTable aFeatureTable, int aReferenceId) throws SQLException;

  protected abstract void prepareTable(Connection writer, String aTableName) throws SQLException;

  private void createSpatialIndex(Connection writer, String aTableName, String aColumnName) throws SQLException {
    Statement stm = writer.createStatement();
    try {
      if (getFormat() == ELinWKBType.GEOPACKAGE) {
        createGeoPackageSpatialIndex(stm, aTableName, aColumnName);
        return;
      }
      // The spatial index is keyed on rowid.
      String query = "SELECT CreateSpatialIndex('" + aTableName + "','" + aColumnName + "','rowid')";
      if (logger.isTraceEnabled()) {
        logger.trace("Adding spatial index, executing query = [" + query + "]");
      }
      stm.execute(query);
      if (logger.isTraceEnabled()) {
        logger.trace("Spatial index successfully added.");
      }
    }
    catch (SQLException se) {
      //do not propagate, only log a warning
      if (logger.isWarnEnabled()) {
        logger.warn("Creating spatial index for " + aTableName + "." + aColumnName + " has failed: " + se.getMessage());
      }
    }
    finally {
      stm.close();
    }
  }

  /**
   * The GeoPackage R-tree index extension: an R-tree of the geometry bounds keyed on rowid, filled
   * from the written rows, kept up to date by triggers and registered in gpkg_extensions.
   */
  private static void createGeoPackageSpatialIndex(Statement aStatement, String aTableName, String aColumnName) throws SQLException {
    String table = "\"" + aTableName + "\"";
    String column = "\"" + aColumnName + "\"";
    String rtree = "\"rtree_" + aTableName + "_" + aColumnName;
    String bounds = "ST_MinX(NEW." + column + "), ST_MaxX(NEW." + column + "), ST_MinY(NEW." + column + "), ST_MaxY(NEW." + column + ")";
    aStatement.execute("CREATE VIRTUAL TABLE " + rtree + "\" USING rtree(id, minx, maxx, miny, maxy)");
    aStatement.execute("INSERT INTO " + rtree + "\" SELECT rowid, ST_MinX(" + column + "), ST_MaxX(" + column + "), ST_MinY(" + column + "), ST_MaxY(" + column + ") FROM " + table + " WHERE " + column + " NOT NULL");
    aStatement.execute("CREATE TRIGGER " + rtree + "_insert\" AFTER INSERT ON " + table + " WHEN NEW." + column + " NOT NULL BEGIN INSERT OR REPLACE INTO " + rtree + "\" VALUES (NEW.rowid, " + bounds + "); END");
    aStatement.execute("CREATE TRIGGER " + rtree + "_update\" AFTER UPDATE OF " + column + " ON " + table + " WHEN NEW." + column + " NOT NULL BEGIN INSERT OR REPLACE INTO " + rtree + "\" VALUES (NEW.rowid, " + bounds + "); END");
    aStatement.execute("CREATE TRIGGER " + rtree + "_delete\" AFTER DELETE ON " + table + " BEGIN DELETE FROM " + rtree + "\" WHERE id = OLD.rowid; END");
    try (PreparedStatement insert = aStatement.getConnection().prepareStatement("INSERT INTO gpkg_extensions VALUES (?, ?, 'gpkg_rtree_index', 'http://www.geopackage.org/spec120/#extension_rtree', 'write-only')")) {
      insert.setString(1, aTableName);
      insert.setString(2, aColumnName);
      insert.execute();
    }
  }

  /**
   * All inserts run in one transaction with auto-commit off. The finally block commits whatever
   * was written, even after an exception or an interrupt, and then restores the caller's
   * auto-commit setting.
   */
  private void writeElements(Enumeration aElements, Connection writer, SqliteFeatureCodec<ILcdDataObject> codec, String tableName, long count, boolean hasId) throws IOException, SQLException {

    boolean prev = writer.getAutoCommit();
    writer.setAutoCommit(false);
    try {
      // The codec fills this set with the geometry types it meets, and the set is handed to
      // onElementsWritten.
      Set geometryTypes = EnumSet.noneOf(ELinWKBGeometryType.class);
      //rows are inserted as they are since they come from a model
      if (hasId) {
        codec.insertAll(writer, aElements, geometryTypes, new EncodingProgressListener(this, count));
      }
      else {
        codec.fullInsertAll(writer, aElements, geometryTypes, new EncodingProgressListener(this, count));
      }
      onElementsWritten(writer, tableName, geometryTypes);
    }
    catch (InterruptedException e) {
      // Interrupts from the codec are turned into InterruptedIOException, which export rethrows
      // without logging an error.
      throw new InterruptedIOException();
    }
    finally {
      writer.commit();
      writer.setAutoCommit(prev);
    }
  }

  /**
   * Subclasses can override this. It is called inside the open transaction, before the commit.
   */
  protected void onElementsWritten(Connection aWriter, String aTableName, Set<ELinWKBGeometryType> aGeometryTypes) throws SQLException {
    //Hook method do nothing by default
  }

  @Override
  public void addStatusListener(ILcdStatusListener statusListener) {
    fStatusEventSupport.addStatusListener(statusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener statusListener) {
    fStatusEventSupport.removeStatusListener(statusListener);
  }

}

/*
 * Serves a database table with a single data type to a model. Queries become SQL SELECT statements
 * built from the descriptor and the decoder. Each result row is decoded into a featured shape
 * list, and these lists are kept in a weak cache keyed by primary key. When the cache is enabled
 * and holds entries, a query first fetches only keys and then resolves them through the cache,
 * loading misses in batched IN queries. Writes go through the encoder and keep the cache in step
 * on insert and delete. Keys marked with trackKeys make the next load of those rows refresh the
 * cached instance in place instead of reusing it.
 */
package com.luciad.internal.format.database;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.ILcdDatabaseEncoder2;
import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.format.database.TLcdFeaturedMultiShapeList;
import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.format.database.TLcdPrimaryKeyAnnotation;
import com.luciad.internal.datamodel.TLinSourcePropertyNameAnnotation;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.TLinWeakCache;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.internal.util.streams.TLinUnchecked;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Queries and modifies the objects of a database table on behalf of an {@link ILcdModel},
 * caching decoded objects by primary key.
 */
public class DatabaseModelStore {

  /**
   * Messages are logged under the database model class rather than this store.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDatabaseModel.class);

  /*
   * Maximum number of primary keys in a single IN query.
   */
  private static final int maxKeysPerQuery = 999;
  /**
   * Cache of decoded objects, keyed on primary key.
   */
  private final TLinWeakCache<Object, ILcdDataObject> cache = new TLinWeakCache<>();

  /**
   * Keys of objects that should be reloaded from the database instead of taken from the cache.
   * A key is removed again once its object has been decoded (see {@link #decodeRecord(ResultSet)}).
   */
  private final Set<Object> trackedKeys = new HashSet<>();
  private final ILcdModel model;
  private final ILinDatabaseModelDescriptor2 descriptor;
  private final ILcdModelReference fModelReference;
  private final TLcdDataProperty primaryKeyProperty;
  private final ILinDatabaseDecoder3 decoder;
  private final ILcdDatabaseEncoder2 encoder;
  /**
   * Only tested as a switch: when above zero and the cache holds entries, queries take the
   * key-first path in query.
   */
  private final int maxCacheSize;
  private final TLcdDataType dataType;
  /**
   * Number of data properties; decodeObject reads this many columns starting at column 2.
   */
  private final int propertyCount;
  /**
   * Ensures the notice about client-side filtering is logged at most once per store.
   */
  private boolean restFilterLogged = false;

  public DatabaseModelStore(ILcdModel aModel, ILcdModelReference aModelReference, ILinDatabaseModelDescriptor2 aModelDescriptor,
                            ILinDatabaseDecoder3 aDatabaseDecoder, ILcdDatabaseEncoder2 aDatabaseEncoder, int aMaxCacheSize) {
    this.model = aModel;
    this.descriptor = aModelDescriptor;
    this.fModelReference = aModelReference;
    this.decoder = aDatabaseDecoder;
    this.encoder = aDatabaseEncoder;
    this.maxCacheSize = aMaxCacheSize;

    // Exactly one element type is required, since every decoded row is built with that single
    // dataType.
    if (aModelDescriptor.getModelElementTypes().size() != 1) {
      throw new IllegalStateException("Only models with a single data type are supported");
    }
    this.dataType = aModelDescriptor.getModelElementTypes().iterator().next();
    this.propertyCount = dataType.getProperties().size();

    // Used to read keys from result sets and to name the key column in generated SQL.
    this.primaryKeyProperty = dataType.getAnnotation(TLcdPrimaryKeyAnnotation.class).getProperty();
  }

  private Object getPrimaryKey(ILcdDataObject aDataObject) {
    // Reads the key through the object's own type annotation rather than primaryKeyProperty, so it
    // works on whatever data object is passed to the write methods.
    return aDataObject.getValue(aDataObject.getDataType().getAnnotation(TLcdPrimaryKeyAnnotation.class).getProperty() );
  }

  private Object readPrimaryKey(ResultSet aResultSet) throws SQLException {
    // Full selects put the geometry expression in column 1 and the properties from column 2 on, in
    // JDBC's 1-based numbering; for example, primary feature index 0 maps to column 2.
    int index = descriptor.getPrimaryFeatureIndex() + 2;

    return decoder.readColumnValue(aResultSet, index, primaryKeyProperty);
  }

  private String toSourceColumn(String aPropertyName) {
    // strip time assignment
    aPropertyName = aPropertyName.replaceAll("\\{.*?\\}", "");
    // Matching is case-insensitive; for example, NAME{t} is stripped to NAME and resolves to the
    // source column of property name.
    for ( TLcdDataProperty property : dataType.getProperties() ) {
      if (property.getName().equalsIgnoreCase(aPropertyName)) {
        return TLinSourcePropertyNameAnnotation.getSourcePropertyName(property);
      }
    }
    // Geometry references pass through unchanged, and the literal name geometry is accepted as
    // well as the descriptor's column name.
    if ( descriptor.getGeometryColumnName().equalsIgnoreCase(aPropertyName) || "geometry".equalsIgnoreCase(aPropertyName)) {
      return aPropertyName;
    } else {
      throw new IllegalStateException("Could not find property " + aPropertyName + " in data type " + dataType.getName());
    }
  }

  private Class getPropertyClass(String aPropertyName) {
    // strip time assignment
    aPropertyName = aPropertyName.replaceAll("\\{.*?\\}", "");
    // Unlike toSourceColumn, only the descriptor's geometry column name is recognized here, not
    // the literal geometry.
    if ( descriptor.getGeometryColumnName().equalsIgnoreCase(aPropertyName)) {
      return ILcdShape.class;
    }
    for ( TLcdDataProperty property : dataType.getProperties() ) {
      if (property.getName().equalsIgnoreCase(aPropertyName)) {
        return property.getType().getInstanceClass();
      }
    }
    throw new IllegalStateException("Could not find property " + aPropertyName + " in data type " + dataType.getName());
  }

  /**
   * Callers must close the returned stream, since closing it is what hands the connection obtained
   * here back to the descriptor.
   */
  public Stream<ILcdDataObject> query(ILcdModel.Query aQuery) {
    ALinOGCFilterAccessor.FilterAsSQL whereClauses = new ALinOGCFilterAccessor.FilterAsSQL(null, Collections.emptyList(), null);
    String sortStr = null;
    String limitStr = null;
    BiFunction<Double, Double, String> minSize = decoder::getSQLMinSize;
    Function<String, String> toSourceColumn = this::toSourceColumn;
    Function<String, Class> propertyClass = this::getPropertyClass;
    // A null property is accepted as is; any other property must resolve to the geometry column,
    // or the BBOX filter is rejected.
    BiFunction<String, ILcdBounds, String> wherebbox = (prop, bbox) -> {
      if(prop != null && !descriptor.getGeometryColumnName().equalsIgnoreCase(toSourceColumn(prop)) && !"geometry".equalsIgnoreCase(toSourceColumn(prop))) {
        throw new IllegalStateException("Cannot do BBOX query on " + prop);
      }
      return decoder.getSQLWhereBBOX(bbox);
    };

    if (aQuery.getCondition() != null) {
      whereClauses = ALinOGCFilterAccessor.toSQL(aQuery.getCondition(), fModelReference, wherebbox, minSize,
                                                 toSourceColumn, propertyClass, TLinSourcePropertyNameAnnotation.getSourcePropertyName(primaryKeyProperty));
    }

    if (aQuery.getSortBy() != null) {
      sortStr = ALinOGCFilterAccessor.toSQL(aQuery.getSortBy(), toSourceColumn);
    }

    // The limit is pushed into SQL only when the database evaluates the whole filter and any
    // requested sort, since limiting before a client-side filter or sort would keep the wrong
    // rows.
    if (aQuery.getLimit() != null && whereClauses.restFilter == null && (sortStr != null || aQuery.getSortBy() == null)) {
      limitStr = Integer.toString(aQuery.getLimit());
    }

    if (whereClauses.restFilter != null && !restFilterLogged) {
      sLogger.info("Cannot fully evaluate model query condition as SQL in the database.  This part will be evaluated on the client: " + whereClauses.restFilter);
      restFilterLogged = true;
    }

    Connection connection = TLinUnchecked.Supplier.unchecked(descriptor::getConnection).get();

    Stream<ILcdDataObject> objects;
    // With a warm cache, only keys are selected, so rows already cached need not be decoded again.
    if (maxCacheSize > 0 && !cache.isEmpty()) {
      String sqlQuery = buildSelectQuery(true, whereClauses.sql, sortStr, limitStr);

      Stream<Object> ids = executeStatement(connection, sqlQuery, whereClauses.parameters).map(
          TLinUnchecked.Function.unchecked(resultSet ->
                                               decoder.readColumnValue(resultSet, 1, primaryKeyProperty)  ));

      // loadObjects emits cached objects before loaded ones, which loses the SQL order, so the
      // rest filter, the full sort and the limit are all reapplied on the client.
      objects = loadObjects(connection, ids);

      objects = TLinModelUtil.applyQuery(model, objects, ILcdModel.filter(whereClauses.restFilter).sorted(aQuery.getSortBy()).limit(aQuery.getLimit()));
    } else {
      String sqlQuery = buildSelectQuery(false, whereClauses.sql, sortStr, limitStr);

      Stream<ResultSet> resultSets = executeStatement(connection, sqlQuery, whereClauses.parameters);
      objects = resultSets.map(this::decodeRecord);

      // Rows arrive in SQL order here, so the client sorts only when no SQL ORDER BY could be
      // built.
      objects = TLinModelUtil.applyQuery(model, objects, ILcdModel.filter(whereClauses.restFilter).sorted(sortStr == null ? aQuery.getSortBy() : null).limit(aQuery.getLimit()));
    }

    return objects.onClose(() -> this.descriptor.closeConnection(connection));
  }

  private String buildSelectQuery(boolean aIdOnly, String aWhere, String aSortBy, String aLimit) {
    // Geometry is left out of this list because the decoder's select expression supplies it as
    // column 1; the primary key column stays in.
    String columns = descriptor.getColumnNames(false, true);
    String columnString = aIdOnly ? TLinSourcePropertyNameAnnotation.getSourcePropertyName(primaryKeyProperty) : (decoder.getSQLSelectGeometry() + ", " + columns);

    String tablesClause = descriptor.getTableName();
    String whereClause = aWhere;
    String orderByClause = aSortBy;
    String limitClause = aLimit;

    String selectionTables = descriptor.getSelectionTables();
    String selectionFilter = descriptor.getSelectionFilter();
    // Extra selection tables join the FROM clause only when a selection filter is present to use
    // them.
    if (!isBlank(selectionFilter) && !isBlank(selectionTables)) {
      tablesClause += ", " + selectionTables;
    }

    if (!isBlank(selectionFilter)) {
      // The descriptor's selection filter is always combined with the query; for example, a where
      // clause a = 1 and a filter b = 2 give a = 1 AND b = 2.
      whereClause = isBlank(whereClause) ? selectionFilter : whereClause + " AND " + selectionFilter;
    }

    return decoder.constructQuery(columnString, tablesClause, whereClause, orderByClause, limitClause);
  }

  public Stream<ILcdDataObject> queryByKeys(Stream<Object> aKeys) {
    Connection connection = TLinUnchecked.Supplier.unchecked(descriptor::getConnection).get();

    Stream<ILcdDataObject> objects = loadObjects(connection, aKeys);

    return objects.onClose(() -> this.descriptor.closeConnection(connection));
  }

  /**
   * Converts a stream of primary keys to data objects. Keys that are not cached are loaded with IN queries
   * of at most {@code maxKeysPerQuery} keys each. Keys in trackedKeys are never taken from the cache.
   */
  private Stream<ILcdDataObject> loadObjects(Connection aConnection, Stream<Object> aKeys) {
    List<ILcdDataObject> cachedObjects = new ArrayList<>();
    List<Object> uncachedKeys = new ArrayList<>();
    // The key stream is consumed fully and closed before any IN query is built.
    try(Stream<Object> autoClose = aKeys) {
      autoClose.forEach((key) -> {
        ILcdDataObject value = cache.get( key );
        // A tracked key bypasses the cache even when a cached instance exists, so that
        // decodeRecord can refresh that instance.
        if ( value != null && (trackedKeys.isEmpty() || ! trackedKeys.contains( key )) ) {
          cachedObjects.add( value );
        } else {
          uncachedKeys.add( key );
        }
      });
    }
    
    List<Stream<ILcdDataObject>> pieces = new ArrayList<>();
    pieces.add(cachedObjects.stream());
    // Misses are split into batches; for example, 2500 keys yield IN queries with 999, 999 and 502
    // placeholders.
    for (int startIndex = 0; startIndex < uncachedKeys.size(); startIndex += maxKeysPerQuery) {
      List<Object> dPieceOfKeys = uncachedKeys.subList(startIndex, Math.min(startIndex + maxKeysPerQuery, uncachedKeys.size()));

      String dQuestionMarks = IntStream.range(0, dPieceOfKeys.size()).mapToObj(i -> "?").collect(Collectors.joining(","));

      // Keys are bound as parameters to the placeholders, in the order of this sublist.
      String dQuery = this.buildSelectQuery(false, TLinSourcePropertyNameAnnotation.getSourcePropertyName(primaryKeyProperty) + " IN (" + dQuestionMarks + ")", null, null);

      pieces.add(executeStatement(aConnection, dQuery, dPieceOfKeys).map(this::decodeRecord));
    }
    // Results come out as the cached objects first, then each batch in turn, not in the order of
    // the input keys.
    return pieces.stream().flatMap(Function.identity());
  }

  private Stream<ResultSet> executeStatement(Connection aConnection, String aQuery, List<Object> aParameters) {
    return QueryResultStreams.streamQuery(aConnection, aQuery, aParameters);
  }

  private ILcdDataObject decodeRecord(ResultSet aResultSet) {
    try {
      // keep objects in the cache
      Object primaryKey = readPrimaryKey(aResultSet);
      ILcdDataObject instance = cache.get(primaryKey);
      // The remove runs before the null check, so a tracked key is cleared even when nothing is
      // cached. A cached instance is then updated in place, so existing references see the new
      // state.
      if (!trackedKeys.isEmpty() && trackedKeys.remove(primaryKey) && instance != null) {
        // copy state from new instance into old instance
        copyState(instance, decodeObject(aResultSet));
      } else if (instance == null) {
        instance = decodeObject(aResultSet);
        cache.put(primaryKey, instance);
      }
      return instance;
    } catch (SQLException aE) {
      sLogger.warn("Could not decode object from database resultset, skipping", aE);
      // A failed row yields null instead of ending the stream.
      return null;
    }
  }

  private ILcdDataObject decodeObject(ResultSet aResultSet) {
    try {
      Object[] features = null;
      if (propertyCount > 0) {
        features = new Object[propertyCount];
        for ( int propertyIndex = 0; propertyIndex < propertyCount; propertyIndex++) {
          // Each column's property is looked up by the name the result set reports, so column
          // names must match the data type's property names.
          TLcdDataProperty property = dataType.getProperty(aResultSet.getMetaData().getColumnName(propertyIndex + 2));
          features[propertyIndex] = decoder.readColumnValue(aResultSet, propertyIndex + 2, property);
        }
      }

      // A geometry that decodes to a shape list becomes a multi-shape list of its parts; any other
      // shape is wrapped as a single shape.
      ILcdShape shape = decoder.decodeGeometry(aResultSet.getObject(1));
      if (shape instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) shape;

        ILcdShape[] shapes = new ILcdShape[shapeList.getShapeCount()];
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          shapes[i] = shapeList.getShape(i);
        }

        return new TLcdFeaturedMultiShapeList(shapes, features, dataType);
      } else {
        return new TLcdFeaturedSingleShapeList(shape, features, dataType);
      }
    } catch (SQLException aE) {
      sLogger.warn("Could not decode object from database resultset, skipping", aE);
      return null;
    }
  }

  private static void copyState(ILcdDataObject aOld, ILcdDataObject aNew) {
    // The casts assume both objects are editable shape lists, as those built by decodeObject are;
    // the old object's parts are replaced wholesale.
    ILcdEditableShapeList oldShape = ((ILcdEditableShapeList) aOld);
    ILcdEditableShapeList newShape = ((ILcdEditableShapeList) aNew);
    oldShape.clearShapes();
    for (int i = 0; i < newShape.getShapeCount(); i++) {
      oldShape.addShape(newShape.getShape(i));
    }

    for ( TLcdDataProperty property : aOld.getDataType().getProperties() ) {
      aOld.setValue(property, aNew.getValue(property));
    }
  }

  public void insertObjects(Collection<ILcdDataObject> aDomainObjects) throws IOException {
    if(aDomainObjects.isEmpty()) {
      return;
    }
    encoder.insertObjects(TLinStreams.enumerate(aDomainObjects.stream()));
    aDomainObjects.forEach(dO -> {ILcdDataObject object = cache.put(getPrimaryKey(dO), dO);}); // repopulates cache if needed, or overrides them!
  }

  public void updateObjects(Collection<ILcdDataObject> aDomainObjects) throws IOException {
    if(aDomainObjects.isEmpty()) {
      return;
    }
    // Only the encoder is called here; the cache is left as it is.
    encoder.updateObjects(TLinStreams.enumerate(aDomainObjects.stream()));
  }

  public void trackKeys(Collection<ILcdDataObject> aDomainObjects) {
    // Marked keys make the next load of those rows reread them from the database; a key added
    // twice is stored once.
    aDomainObjects.stream().map(this::getPrimaryKey).forEach(trackedKeys::add);
  }

  public void deleteObjects(Collection<ILcdDataObject> aDomainObjects) throws IOException {
    if(aDomainObjects.isEmpty()) {
      return;
    }
    // Cache entries are removed inside the stream, so each removal happens as the encoder consumes
    // that object.
    encoder.deleteObjects(TLinStreams.enumerate(aDomainObjects.stream().map(dO -> {cache.remove(getPrimaryKey(dO)); return dO;})));
  }

  public void clearAll() throws IOException {
    // The cache is cleared only after the delete returns; if the delete throws, the cached objects
    // stay.
    encoder.deleteAllObjects();
    cache.clear();
  }

  private static boolean isBlank(String s) {
    // Null, empty and whitespace-only strings count as blank.
    return s == null || "".equals(s.trim());
  }
}

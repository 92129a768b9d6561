/*
 * Serves model queries from a single database table through a SQL dialect, keeps decoded objects
 * in a weak cache keyed by primary key, and forwards writes to a batch writer. query translates
 * the OGC filter and sort order into SQL where it can, then either selects full rows or selects
 * keys and resolves them through the cache in loadObjects. ModelUtils.filterStream applies in Java
 * whatever SQL could not express. staleKeys makes later loads reread rows into the cached
 * instances, so callers keep the same objects. Returned streams hold a connection until they are
 * closed.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.BatchElementWriter;
import com.luciad.format.database.DatabaseObject;
import com.luciad.format.database.PrimaryKeyAnnotation;
import com.luciad.format.database.ShapeDataObject;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.util.OgcFilterFacade;
import com.luciad.internal.util.SqlQuery;
import com.luciad.internal.util.WeakCache;
import com.luciad.internal.util.streams.SafeConsumer;
import com.luciad.internal.util.streams.SafeFunction;
import com.luciad.internal.util.streams.SafeSupplier;
import com.luciad.internal.util.streams.Streams;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelChangeCollector;
import com.luciad.model.ModelQuery;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Queries, caches and writes the data objects of a database model.
 */
public class DatabaseModel {

  private static final Logger LOG = LoggerFactory.getLogger(com.luciad.format.database.DatabaseModel.class);

  /**
   * Maximum number of keys bound into one IN (...) query by loadObjects; 2000 missing keys give
   * batches of 999, 999 and 2.
   */
  private static final int BATCH_SIZE = 999;

  /**
   * When cacheSize is zero or less this is an immutable empty map, which is why every put is
   * guarded by cacheSize > 0.
   */
  private final Map<Object, ILcdDataObject> objectCache;
  /**
   * Keys whose cached object must be reread; decodeObject unmarks a key once its row has been
   * read.
   */
  private final Set<Object> staleKeys = new HashSet<>();
  private final ILcdModel model;
  private final SqlColumnSource sqlSource;
  private final ILcdModelReference modelReference;
  private final TLcdDataProperty keyProperty;
  private final SqlGeometryDialect sqlDialect;
  private final BatchElementWriter writer;
  private final Function<String, String> sourceNameMapper;
  private final int cacheSize;
  private final TLcdDataType dataType;
  private final int propertyCount;
  /**
   * Set after the first client-side evaluation message, so each instance logs it at most once.
   */
  private boolean clientEvalWarned = false;

  public DatabaseModel(ILcdModel model, ILcdModelReference modelReference, SqlColumnSource sqlSource, SqlGeometryDialect sqlDialect, BatchElementWriter writer, UnaryOperator<String> sourceNameMapper, int cacheSize) {
    this.model = model;
    this.sqlSource = sqlSource;
    this.modelReference = modelReference;
    this.sqlDialect = sqlDialect;
    this.writer = writer;
    this.cacheSize = cacheSize;
    this.objectCache = this.cacheSize <= 0 ? Collections.emptyMap() : new WeakCache<>();

    // Column resolution, decoding and the key property all rely on exactly one data type, so any
    // other count is rejected here.
    if (sqlSource.getModelElementTypes().size() != 1) {
      throw new IllegalStateException("Only models with a single data type are supported");
    }
    this.dataType = sqlSource.getModelElementTypes().iterator().next();
    this.propertyCount = dataType.getProperties().size();
    this.keyProperty = dataType.getAnnotation(PrimaryKeyAnnotation.class).getProperty();
    this.sourceNameMapper = sourceNameMapper;
  }

  /**
   * Reads the key through the object's own data type annotation rather than keyProperty.
   */
  private Object keyOf(ILcdDataObject object) {
    return object.getValue(object.getDataType().getAnnotation(PrimaryKeyAnnotation.class).getProperty());
  }

  /**
   * Column 1 holds the geometry and properties start at column 2 (JDBC counts from 1), so a key at
   * property index 0 is read from column 2.
   */
  private Object readKey(ResultSet resultSet) throws SQLException {
    int index = sqlSource.getPrimaryKeyIndex() + 2;
    return sqlDialect.readValue(resultSet, index, keyProperty);
  }

  /**
   * Drops every brace-enclosed segment, so "{x}name" is looked up as "name", and matches property
   * names case-insensitively. The geometry column name and the literal "geometry" pass through
   * unchanged; any other unknown name throws.
   */
  private String resolveColumn(String name) {
    name = name.replaceAll("\\{.*?\\}", "");
    for (TLcdDataProperty property : dataType.getProperties()) {
      if (property.getName().equalsIgnoreCase(name)) {
        return property.getSourceName();
      }
    }
    if (sqlSource.getGeometryColumn().equalsIgnoreCase(name) || "geometry".equalsIgnoreCase(name)) {
      return name;
    }
    throw new IllegalStateException("Could not find property " + name + " in data type " + dataType.getName());
  }

  /**
   * Unlike resolveColumn, the literal "geometry" is not accepted here and throws.
   */
  private Class resolveType(String name) {
    name = name.replaceAll("\\{.*?\\}", "");
    if (sqlSource.getGeometryColumn().equalsIgnoreCase(name)) {
      return ILcdShape.class;
    }
    for (TLcdDataProperty property : dataType.getProperties()) {
      if (property.getName().equalsIgnoreCase(name)) {
        return property.getType().getInstanceClass();
      }
    }
    throw new IllegalStateException("Could not find property " + name + " in data type " + dataType.getName());
  }

  public Stream<ILcdDataObject> query(ModelQuery modelQuery) {
    SqlQuery sqlQuery = new SqlQuery(null, Collections.emptyList(), null);

    String sortOrder = null;
    String limit = null;

    BiFunction<Double, Double, String> pointToSqlFunction = sqlDialect::pointToSql;
    Function<String, String> nameToSqlFunction = name -> sourceNameMapper.apply(resolveColumn(name));
    Function<String, Class> typeAtPathFunction = this::resolveType;
    // BBOX is only allowed on the geometry column; a null name is accepted as the geometry.
    BiFunction<String, ILcdBounds, String> rectangleToSqlFunction = (name, bounds) -> {
      if (name != null && !sqlSource.getGeometryColumn().equalsIgnoreCase(resolveColumn(name)) && !"geometry".equalsIgnoreCase(resolveColumn(name))) {
        throw new IllegalStateException("Cannot do BBOX query on " + name);
      }
      return sqlDialect.geometryToSql(bounds);
    };

    // Parse and adapt query
    if (modelQuery.getFilter() != null) {
      // sqlQuery.sql gets the translatable part with its ? parameters; sqlQuery.filter keeps the
      // part left for Java, or null when all of it was translated.
      sqlQuery = OgcFilterFacade.toSqlQuery(modelQuery.getFilter(),
                                            modelReference,
                                            rectangleToSqlFunction,
                                            pointToSqlFunction,
                                            nameToSqlFunction,
                                            typeAtPathFunction,
                                            keyProperty.getSourceName());
    }

    if (modelQuery.getSortOrder() != null) {
      sortOrder = OgcFilterFacade.toSqlOrderBy(modelQuery.getSortOrder(), nameToSqlFunction);
    }

    // The limit goes into SQL only when nothing is left for Java to filter and any sort order was
    // translated; otherwise the database would cut rows before Java filters or sorts them, and a
    // limit of 10 could return fewer than 10.
    if (modelQuery.getLimit() != null &&
        sqlQuery.filter == null &&
        (sortOrder != null || modelQuery.getSortOrder() == null)) {
      limit = Integer.toString(modelQuery.getLimit());
    }

    // Warn once that part of the filter is evaluated on the client
    if (sqlQuery.filter != null && !clientEvalWarned) {
      LOG.info("Cannot fully evaluate model query condition as SQL in the database.  This part will be evaluated on the client: " + sqlQuery.filter);
      clientEvalWarned = true;
    }

    // Run actual query
    final Connection connection = SafeSupplier.wrap(sqlSource::getConnection).get();

    Stream<ILcdDataObject> resultStream;

    // Taken only when caching is on and the cache holds objects. loadObjects returns cached
    // objects before freshly read ones, losing the SQL order, so the full sort order is applied
    // again in Java.
    if (cacheSize > 0 && !objectCache.isEmpty()) {
      // Fetch ids first, and objects after
      Stream<Object> idStream = executeQuery(connection, buildSelect(true, sqlQuery.sql, sortOrder, limit), sqlQuery.parameters)
          .map(SafeFunction.wrap(resultSet -> sqlDialect.readValue(resultSet, 1, keyProperty)));
      // Further filtering (with sort order and limit) is done by Java.
      resultStream = ModelUtils.filterStream(model, loadObjects(connection, idStream),
                                             ILcdModel.queryWith(sqlQuery.filter)
                                                  .withSortOrder(modelQuery.getSortOrder())
                                                  .withLimit(modelQuery.getLimit()));
    }
    else {
      // Fetch objects directly
      Stream<ResultSet> resultStreamSql = executeQuery(connection, buildSelect(false, sqlQuery.sql, sortOrder, limit), sqlQuery.parameters);
      // The SQL order is kept here. Java applies the remaining filter, the limit, and the sort
      // order when it could not be translated to SQL.
      resultStream = ModelUtils.filterStream(model, resultStreamSql.map(this::decodeObject),
                                             ILcdModel.queryWith(sqlQuery.filter)
                                                  .withSortOrder(sortOrder == null ? modelQuery.getSortOrder() : null)
                                                  .withLimit(modelQuery.getLimit()));
    }

    // The connection is handed back to sqlSource only when the caller closes the stream.
    return resultStream.onClose(() -> sqlSource.closeConnection(connection));
  }

  /**
   * With byKey only the key column is selected; otherwise the geometry comes first and the
   * property columns follow, the layout readKey and decodeRow expect. The join condition is ANDed
   * onto any WHERE text: "a = ?" with "t.id = j.id" gives "a = ? AND t.id = j.id".
   */
  private String buildSelect(boolean byKey, String where, String orderBy, String limit) {
    String columns = sqlSource.buildColumnList(false, true);
    String expression = byKey ? keyProperty.getSourceName() : sqlDialect.getGeometryColumn() + ", " + columns;
    String table = sqlSource.getTableName();

    // Add join.
    String whereClause = where;
    String joinTable = sqlSource.getJoinTable();
    String joinCondition = sqlSource.getJoinCondition();
    if (!isBlank(joinCondition) && !isBlank(joinTable)) {
      table = table + ", " + joinTable;
    }
    if (!isBlank(joinCondition)) {
      if (isBlank(whereClause)) {
        whereClause = joinCondition;
      }
      else {
        whereClause = whereClause + " AND " + joinCondition;
      }
    }
    return sqlDialect.buildWhereClause(expression, table, whereClause, orderBy, limit);
  }

  public Stream<ILcdDataObject> fetchObjects(Stream<Object> ids) {
    Connection connection = SafeSupplier.wrap(sqlSource::getConnection).get();
    return loadObjects(connection, ids)
        .onClose(() -> sqlSource.closeConnection(connection));
  }

  /**
   * Drains and closes the key stream before any query runs, splitting keys into usable cached
   * objects and keys that are missing or stale. The batch queries execute only when the result
   * stream reaches them, all on the given connection.
   */
  private Stream<ILcdDataObject> loadObjects(Connection connection, Stream<Object> ids) {
    List<ILcdDataObject> cachedObjects = new ArrayList<>();
    List<Object> allMissingIds = new ArrayList<>();

    try (Stream<Object> idStream = ids) {
      idStream.forEach(id -> {
        ILcdDataObject cached = objectCache.get(id);
        if (cached == null || (!staleKeys.isEmpty() && staleKeys.contains(id))) {
          allMissingIds.add(id);
        }
        else {
          cachedObjects.add(cached);
        }
      });
    }

    List<Stream<ILcdDataObject>> streams = new ArrayList<>();
    streams.add(cachedObjects.stream());

    // Batched reads
    for (int i = 0; i < allMissingIds.size(); i += BATCH_SIZE) {
      List<Object> missingIds = allMissingIds.subList(i, Math.min(i + BATCH_SIZE, allMissingIds.size()));
      String placeholders = IntStream.range(0, missingIds.size())
          .mapToObj(e -> "?")
          .collect(Collectors.joining(","));

      // No order or limit, but the join condition still applies; three keys give "<key column> IN
      // (?,?,?)".
      String batchQuery = buildSelect(false, keyProperty.getSourceName() + " IN (" + placeholders + ")", null, null);

      streams.add(executeQuery(connection, batchQuery, missingIds).map(this::decodeObject));
    }

    return streams.stream().flatMap(Function.identity());
  }

  private Stream<ResultSet> executeQuery(Connection connection, String sql, List<Object> parameters) {
    return ResultSetStreams.stream(connection, sql, parameters);
  }

  /**
   * Keeps object identity: a stale cached object receives the new row's data and is returned, a
   * fresh cached object is returned without decoding, and an uncached row is decoded and cached
   * when caching is on. A stale key is unmarked even without a cached object. On SQLException it
   * logs and returns null.
   */
  private ILcdDataObject decodeObject(ResultSet rs) {
    try {
      Object key = readKey(rs);
      ILcdDataObject cached = objectCache.get(key);
      if (!staleKeys.isEmpty() && staleKeys.remove(key) && cached != null) {
        ILcdDataObject object = decodeRow(rs);
        copyInto(cached, object);
        return cached;
      }
      if (cached != null) {
        return cached;
      }
      ILcdDataObject result = decodeRow(rs);
      if (cacheSize > 0) {
        objectCache.put(key, result);
      }
      return result;
    }
    catch (SQLException e) {
      LOG.warn("Could not decode object from database resultset, skipping", e);
      return null;
    }
  }

  /**
   * Property columns come in the data type's property order, as buildColumnList selects them, so
   * column i + 2 holds property i. Values stay null when the type has no properties.
   */
  private ILcdDataObject decodeRow(ResultSet rs) {
    try {
      Object[] values = null;
      if (propertyCount > 0) {
        values = new Object[propertyCount];
        for (int i = 0; i < propertyCount; i++) {
          String columnName = rs.getMetaData().getColumnName(i + 2); // SQL indices start at 1, and the first column is always the geom
          // Each property is looked up by the name the result set reports for its column.
          TLcdDataProperty property = dataType.getProperty(columnName);
          values[i] = sqlDialect.readValue(rs, i + 2, property);
        }
      }

      // A shape list is split into its parts for a DatabaseObject; any other shape becomes a
      // ShapeDataObject.
      Object geometry = rs.getObject(1);
      ILcdShape convertedGeometry = sqlDialect.toGeometry(geometry);
      if (convertedGeometry instanceof ILcdShapeList) {
        ILcdShapeList multiShape = (ILcdShapeList) convertedGeometry;
        ILcdShape[] geometries = new ILcdShape[multiShape.getShapeCount()];
        for (int i = 0; i < multiShape.getShapeCount(); i++) {
          geometries[i] = multiShape.getShape(i);
        }
        return new DatabaseObject(geometries, values, dataType);
      }
      return new ShapeDataObject(convertedGeometry, values, dataType);
    }
    catch (SQLException e) {
      LOG.warn("Could not decode object from database resultset, skipping", e);
      return null;
    }
  }

  /**
   * Overwrites target in place so holders of it see the reloaded state; both objects must be
   * ShapeCollection2 or the casts throw ClassCastException.
   */
  private static void copyInto(ILcdDataObject target, ILcdDataObject source) {
    ShapeCollection2 scTarget = (ShapeCollection2) target;
    ShapeCollection2 scSource = (ShapeCollection2) source;
    scTarget.clearGeometries();
    for (int i = 0; i < scSource.getGeometryCount(); ++i) {
      scTarget.addGeometry(scSource.getGeometry(i));
    }
    for (TLcdDataProperty property : target.getDataType().getProperties()) {
      target.setValue(property, source.getValue(property));
    }
  }

  /**
   * Caching after the write lets the key path return these same instances.
   */
  public void store(Collection<ILcdDataObject> objects) throws IOException {
    if (objects.isEmpty()) {
      return;
    }
    // Write the objects to the database
    writer.writeElements(Streams.toEnumeration(objects.stream()));
    if (cacheSize > 0) {
      objects.forEach(object -> {
        objectCache.put(keyOf(object), object);
      });
    }
  }

  /**
   * The cache is left as is; cached instances are reread only after markStale, markAllStale or
   * refresh.
   */
  public void update(Collection<ILcdDataObject> objects) throws IOException {
    if (objects.isEmpty()) {
      return;
    }
    writer.writeElementsBatch(Streams.toEnumeration(objects.stream()));
  }

  public void markStale(Collection<ILcdDataObject> objects) {
    objects.stream().map(this::keyOf).forEach(staleKeys::add);
  }

  public void markAllStale() {
    staleKeys.addAll(objectCache.keySet());
  }

  /**
   * Each object leaves the cache as the writer pulls it from the enumeration, not before writing
   * starts.
   */
  public void delete(Collection<ILcdDataObject> objects) throws IOException {
    if (objects.isEmpty()) {
      return;
    }
    writer.appendElements(Streams.toEnumeration(objects.stream().map(object -> {
      objectCache.remove(keyOf(object));
      return object;
    })));
  }

  /**
   * Pending writes are flushed before the cache is emptied; staleKeys is kept.
   */
  public void clearAll() throws IOException {
    writer.flush();
    objectCache.clear();
  }

  private static boolean isBlank(String sqlCondition) {
    return sqlCondition == null || "".equals(sqlCondition.trim());
  }

  /**
   * Marks and copies all cached keys first, because decodeObject unmarks keys as rows arrive;
   * loadObjects has already drained the key stream by then. Keys whose rows come back leave
   * unretrieved; the rest are removed from the cache and reported before allElementsChanged.
   */
  public void refresh(ModelChangeCollector changeCollector) {
    markAllStale();
    // Add all keys for objects cached to the removed objects, and remove the ones that were retrieved.
    Collection<Object> unretrieved = new ArrayList<>(staleKeys);
    try (Stream<ILcdDataObject> fetched = fetchObjects(staleKeys.stream())) {
      fetched.forEach(SafeConsumer.wrap(object -> {
        Object key = keyOf(object);
        ILcdDataObject cached = objectCache.get(key);
        // An object still in the cache was retrieved again; the keys left in the list were removed from the database.
        if (cached != null) {
          unretrieved.remove(key);
        }
      }));
    }
    for (Object key : unretrieved) {
      ILcdDataObject removed = objectCache.remove(key);
      changeCollector.elementRemoved(removed, 1);
    }
    changeCollector.allElementsChanged(1);
  }
}

package com.luciad.internal.model;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.model.DataSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A {@code ALinDataSourceJsonCodec} serializes data sources to, and deserializes them from, a map of properties.
 *
 * The properties contain the type value of the codec and the {@link com.luciad.model.DataSource} represented in JSON:
 * <pre>{@code
 *   metadata {
 *     dataSourceType: "type value of the codec"
 *     dataSourceInJson: "serialized DataSource in JSON"
 *   }
 * }</pre>
 *
 * Extend from this class to create a data source encoder which is JSON encodable.
 */
public abstract class ALinDataSourceJsonCodec<T extends DataSource> implements ILinDataSourceCodec {

  private static final Logger logger = LoggerFactory.getLogger(ALinDataSourceJsonCodec.class);

  private final ObjectMapper objectMapper = new ObjectMapper();
  public static final String DATA_SOURCE_IN_JSON = "dataSourceInJson";

  private final String typeValue;
  private final Class<T> dataSourceClass;

  /**
   * @param typeValue       the dataSourceType this codec supports
   * @param dataSourceClass the class of the data sources this codec handles
   */
  protected ALinDataSourceJsonCodec(String typeValue, Class<T> dataSourceClass) {
    this.typeValue = Objects.requireNonNull(typeValue, "type value must not be null");
    this.dataSourceClass = Objects.requireNonNull(dataSourceClass, "data source class must not be null");
  }

  private void putSerializedDataSource(T dataSource, Map<String, String> properties) {
    try {
      properties.put(DATA_SOURCE_IN_JSON, objectMapper.writeValueAsString(dataSource));
    } catch (IOException e) {
      // Serialization failures are rethrown unchecked so encode keeps a plain signature.
      throw new IllegalArgumentException("Unable to parse the data source to json, data source: " + dataSource, e);
    }
  }

  private DataSource parseDataSource(Map<String, String> metadata) {
    // A missing entry yields null JSON, which ends up in the parse error path or the mapper's own
    // error.
    String dataSourceInJson = metadata.get(DATA_SOURCE_IN_JSON);
    try {
      // Decodes to the concrete class given at construction, not to the type stored in the JSON.
      JavaType javaType = objectMapper.getTypeFactory().constructSimpleType(dataSourceClass, new JavaType[0]);
      logger.debug("Trying to parse " + dataSourceInJson + " to type " + javaType);
      return objectMapper.readValue(dataSourceInJson, javaType);
    } catch (IOException e) {
      throw new IllegalArgumentException("Could not parse the JSON to a DataSource, given: " + dataSourceInJson, e);
    }
  }


  @Override
  public final boolean canEncode(final DataSource dataSource) {
    Objects.requireNonNull(dataSource, "Data source should not be null");
    // Subclasses of the configured class are also accepted.
    return dataSourceClass.isAssignableFrom(dataSource.getClass());
  }

  @Override
  public final Map<String, String> encode(final DataSource dataSource) {
    if (!canEncode(dataSource)) {
      throw new IllegalArgumentException("Unsupported data source: " + dataSource);
    }
    Map<String, String> properties = new HashMap<>();
    properties.put("dataSourceType", typeValue);
    // The cast is backed by the canEncode check just above.
    putSerializedDataSource((T) dataSource, properties);
    // Returned map is read-only; it holds exactly the type key and the JSON entry.
    return Collections.unmodifiableMap(properties);
  }

  @Override
  public final boolean canDecode(final Map<String, String> properties) {
    Objects.requireNonNull(properties, "Properties should not be null");
    // Matching is on the exact type string; a missing type never matches a non-null typeValue.
    return Objects.equals(properties.get("dataSourceType"), typeValue);
  }

  @Override
  public DataSource decode(final Map<String, String> properties) {
    if (!canDecode(properties)) {
      throw new IllegalArgumentException("Unsupported properties: " + properties);
    }
    return parseDataSource(properties);
  }


  /**
   * @return the {@link ObjectMapper} which can be used to serialize or deserialize {@link DataSource}
   */
  protected ObjectMapper getObjectMapper() {
    return objectMapper;
  }

  /**
   * @return the {@link Class} which represents the supported {@link DataSource}
   */
  protected Class<T> getDataSourceClass() {
    return dataSourceClass;
  }
}

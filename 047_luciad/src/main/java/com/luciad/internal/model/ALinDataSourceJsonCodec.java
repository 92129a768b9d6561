package com.luciad.internal.model;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.model.ILcdDataSource;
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
 * The properties contain the type value of the codec and the {@link com.luciad.model.ILcdDataSource} represented in JSON:
 * <pre>{@code
 *   metadata {
 *     dataSourceType: "type value of the codec"
 *     dataSourceInJson: "serialized ILcdDataSource in JSON"
 *   }
 * }</pre>
 *
 * Extend from this class to create a data source encoder which is JSON encodable.
 */
public abstract class ALinDataSourceJsonCodec<T extends ILcdDataSource> implements ILinDataSourceCodec {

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

  private ILcdDataSource parseDataSource(Map<String, String> metadata) {
    // A missing entry yields null JSON, which ends up in the parse error path or the mapper's own
    // error.
    String dataSourceInJson = metadata.get(DATA_SOURCE_IN_JSON);
    try {
      // Decodes to the concrete class given at construction, not to the type stored in the JSON.
      JavaType javaType = objectMapper.getTypeFactory().constructSimpleType(dataSourceClass, new JavaType[0]);
      logger.debug("Trying to parse " + dataSourceInJson + " to type " + javaType);
      return objectMapper.readValue(dataSourceInJson, javaType);
    } catch (IOException e) {
      throw new IllegalArgumentException("Could not parse the JSON to a ILcdDataSource, given: " + dataSourceInJson, e);
    }
  }


  @Override
  public final boolean canEncode(final ILcdDataSource dataSource) {
    Objects.requireNonNull(dataSource, "Data source should not be null");
    // Subclasses of the configured class are also accepted.
    return dataSourceClass.isAssignableFrom(dataSource.getClass());
  }

  @Override
  public final Map<String, String> encode(final ILcdDataSource dataSource) {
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
  public ILcdDataSource decode(final Map<String, String> properties) {
    if (!canDecode(properties)) {
      throw new IllegalArgumentException("Unsupported properties: " + properties);
    }
    return parseDataSource(properties);
  }


  /**
   * @return the {@link ObjectMapper} which can be used to serialize or deserialize {@link ILcdDataSource}
   */
  protected ObjectMapper getObjectMapper() {
    return objectMapper;
  }

  /**
   * @return the {@link Class} which represents the supported {@link ILcdDataSource}
   */
  protected Class<T> getDataSourceClass() {
    return dataSourceClass;
  }
}

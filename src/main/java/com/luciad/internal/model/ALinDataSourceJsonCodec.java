/*
 * Converts data sources of one class to and from a flat string map. format checks the object's
 * class, tags the map with a fixed type value under "dataSourceType", and stores the Jackson JSON
 * of the whole object under one key. parse checks that tag and reads the JSON back as the
 * configured class. Subclasses fix the tag and the class through the constructor. canFormat and
 * canParse are the guards that format and parse call first.
 */
package com.luciad.internal.model;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class ALinDataSourceJsonCodec<T extends ILcdDataSource> implements ILinDataSourceCodec {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALinDataSourceJsonCodec.class);

  /**
   * One Jackson mapper per codec serves both directions, so JSON written by format is read back
   * with the same settings in parse.
   */
  private ObjectMapper objectMapper = new ObjectMapper();

  public static final String DATA_SOURCE_IN_JSON_KEY = "dataSourceInJson";

  private final String dataSourceTypeValue;
  private final Class<T> dataSourceClass;

  protected ALinDataSourceJsonCodec(String aTypeValue, Class<T> aClass) {
    dataSourceTypeValue = Objects.requireNonNull(aTypeValue, "type value must not be null");
    dataSourceClass = Objects.requireNonNull(aClass, "data source class must not be null");
  }

  private void writeDataSourceJson(T aDataSource, Map<String, String> aProperties) {
    try {
      aProperties.put(DATA_SOURCE_IN_JSON_KEY, objectMapper.writeValueAsString(aDataSource));
    } catch (IOException e) {
      throw new IllegalArgumentException("Unable to parse the data source to json, data source: "
                                         + aDataSource, e);
    }
  }

  private ILcdDataSource parseDataSourceJson(Map<String, String> aProperties) {
    String completeDataSource = aProperties.get(DATA_SOURCE_IN_JSON_KEY);
    try {
      // Builds a plain type for the configured class so Jackson maps the JSON onto that class
      // rather than a generic map.
      JavaType javaType = objectMapper.getTypeFactory().constructSimpleType(dataSourceClass, new JavaType[0]);
      LOGGER.debug("Trying to parse " + completeDataSource + " to type " + javaType);
      return objectMapper.readValue(completeDataSource, javaType);
    } catch (IOException e) {
      // Jackson's parse and mapping failures are IOExceptions, so they surface as
      // IllegalArgumentException with the raw JSON in the message.
      throw new IllegalArgumentException("Could not parse the JSON to a DataSource, given: " + completeDataSource, e);
    }
  }

  @Override
  public final boolean canFormat(ILcdDataSource aDataSource) {
    Objects.requireNonNull(aDataSource, "Data source should not be null");
    // Tests the runtime class, so instances of subclasses of the configured class also pass.
    return dataSourceClass.isAssignableFrom(aDataSource.getClass());
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Map<String, String> format(ILcdDataSource aDataSource) {
    if (!canFormat(aDataSource)) {
      throw new IllegalArgumentException("Unsupported data source: " + aDataSource);
    }

    Map<String, String> result = new HashMap<>();
    result.put("dataSourceType", dataSourceTypeValue);
    writeDataSourceJson((T) aDataSource, result);
    // The returned map is read-only and holds exactly two entries: the type tag and the JSON.
    return Collections.unmodifiableMap(result);
  }

  @Override
  public final boolean canParse(Map<String, String> aProperties) {
    Objects.requireNonNull(aProperties, "Properties should not be null");

    String type = aProperties.get("dataSourceType");
    return Objects.equals(type, dataSourceTypeValue);
  }

  @Override
  public final ILcdDataSource parse(Map<String, String> aProperties) {
    if (!canParse(aProperties)) {
      throw new IllegalArgumentException("Unsupported properties: " + aProperties);
    }
    return parseDataSourceJson(aProperties);
  }
}

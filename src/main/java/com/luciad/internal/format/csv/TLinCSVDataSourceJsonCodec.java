/*
 * Converts a CSV data source to a flat map of string properties and back. format and parse are the
 * service entry points. They check the type or the "codecName" marker, then delegate to
 * encode/decode with an empty key prefix. Lists are flattened by putList into "<prefix>size" and
 * "<prefix>value.<i>" keys, and getList rebuilds them. decode fills absent keys with defaults, so
 * a map needs only "source" to produce a data source.
 */
package com.luciad.internal.format.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.service.LcdService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Codec for TLcdCSVDataSource objects to JSON-friendly properties.
 */
@LcdService(service = ILinDataSourceCodec.class, priority = 20_000)
public final class TLinCSVDataSourceJsonCodec implements ILinDataSourceCodec {

  @Override
  public boolean canFormat(ILcdDataSource aDataSource) {
    // A null argument throws NullPointerException. Any non-CSV source returns false.
    Objects.requireNonNull(aDataSource, "Data source should not be null");
    return aDataSource instanceof TLcdCSVDataSource;
  }

  @Override
  public Map<String, String> format(ILcdDataSource aDataSource) {
    if (!canFormat(aDataSource)) {
      throw new IllegalArgumentException("Unsupported data source: " + aDataSource);
    }
    TLcdCSVDataSource dataSource = (TLcdCSVDataSource) aDataSource;
    // An empty prefix leaves the keys bare. Callers of the public encode/decode can pass a prefix
    // such as "csv." to embed the properties in a larger map.
    Map<String, String> result = encode(dataSource, "");
    result.put("codecName", getClass().getName());
    return result;
  }

  @Override
  public boolean canParse(Map<String, String> aProperties) {
    Objects.requireNonNull(aProperties, "Properties should not be null");
    // A map is accepted only when it carries this class's fully qualified name, as written by
    // format.
    return Objects.equals(getClass().getName(), aProperties.get("codecName"));
  }

  @Override
  public ILcdDataSource parse(Map<String, String> aProperties) {
    if (!canParse(aProperties)) {
      throw new IllegalArgumentException("Unsupported properties: " + aProperties);
    }
    return decode(aProperties, "");
  }

  public static Map<String, String> encode(TLcdCSVDataSource aDataSource, String aPrefix) {
    Map<String, String> result = new HashMap<>();
    // Column indices are stored as decimal text, so an ID column of 3 becomes "3".
    result.put(aPrefix + "source", aDataSource.getSource());
    result.put(aPrefix + "wktGeometryColumn", String.valueOf(aDataSource.getWKTGeometryColumn()));
    result.put(aPrefix + "xPointColumn", String.valueOf(aDataSource.getXPointColumn()));
    result.put(aPrefix + "yPointColumn", String.valueOf(aDataSource.getYPointColumn()));
    result.put(aPrefix + "zPointColumn", String.valueOf(aDataSource.getZPointColumn()));
    result.put(aPrefix + "idColumn", String.valueOf(aDataSource.getIDColumn()));
    result.put(aPrefix + "separator", aDataSource.getSeparator());
    result.put(aPrefix + "rowsToSkip", String.valueOf(aDataSource.getRowsToSkip()));
    result.put(aPrefix + "firstRowContainsNames", String.valueOf(aDataSource.isFirstRowContainsNames()));
    // Null column names or types write no keys at all, so decode sees size -1 and restores null
    // rather than an empty list.
    if (aDataSource.getColumnNames() != null) {
      putList(result, aPrefix + "columnNames.", aDataSource.getColumnNames());
    }
    // The encoding must be non-null, because name() is called on it directly.
    result.put(aPrefix + "encoding", aDataSource.getEncoding().name());
    if (aDataSource.getTypes() != null) {
      putList(result, aPrefix + "types.", aDataSource.getTypes().stream()
                                                     .map(Enum::name)
                                                     .collect(Collectors.toList()));
    }
    return result;
  }

  public static TLcdCSVDataSource decode(Map<String, String> aMap, String aPrefix) {
    // A map without "source" yields null instead of throwing.
    String source = aMap.getOrDefault(aPrefix + "source", null);
    if (source == null) {
      return null;
    }
    List<String> columnNames = getList(aMap, aPrefix + "columnNames.", null);
    List<String> columnTypesAsStrings = getList(aMap, aPrefix + "types.", null);
    List<TLcdCSVDataSource.ColumnType> columnTypes = columnTypesAsStrings != null ?
                                                     columnTypesAsStrings.stream()
                                                                         .map(TLcdCSVDataSource.ColumnType::valueOf)
                                                                         .collect(Collectors.toList()) :
                                                     null;
    // Missing keys default to column -1, separator ",", 0 skipped rows and UTF-8. A non-numeric
    // stored index makes Integer.valueOf throw NumberFormatException.
    TLcdCSVDataSource.Builder builder = TLcdCSVDataSource.newBuilder()
            .source(source)
            .geometry(Integer.valueOf(aMap.getOrDefault(aPrefix + "wktGeometryColumn", "-1")))
            .geometry(Integer.valueOf(aMap.getOrDefault(aPrefix + "xPointColumn", "-1")),
                      Integer.valueOf(aMap.getOrDefault(aPrefix + "yPointColumn", "-1")),
                      Integer.valueOf(aMap.getOrDefault(aPrefix + "zPointColumn", "-1")))
            .id(Integer.valueOf(aMap.getOrDefault(aPrefix + "idColumn", "-1")))
            .separator(aMap.getOrDefault(aPrefix + "separator", ","))
            .rowsToSkip(Integer.valueOf(aMap.getOrDefault(aPrefix + "rowsToSkip", "0")))
            .encoding(Charset.forName(aMap.getOrDefault(aPrefix + "encoding", "UTF-8")))
            .names(columnNames)
            .types(columnTypes);
    // Boolean.valueOf is true only for "true", ignoring case, so any other text leaves the flag
    // unset.
    if (Boolean.valueOf(aMap.getOrDefault(aPrefix + "firstRowContainsNames", String.valueOf(false)))) {
      builder.firstRowContainsNames();
    }
    return builder.build();
  }

  /**
   * For ["a", "b"] under "columnNames." this writes columnNames.size=2, columnNames.value.0=a and
   * columnNames.value.1=b. An empty list writes size 0 only.
   */
  private static void putList(Map<String, String> aMap, String aPrefix, List<String> aList) {
    aMap.put(aPrefix + "size", String.valueOf(aList.size()));
    for (int i = 0; i < aList.size(); i++) {
      String value = aList.get(i);
      aMap.put(aPrefix + "value." + i, value);
    }
  }

  private static List<String> getList(Map<String, String> aMap, String aPrefix, List<String> aDefaultValue) {
    Integer size = Integer.valueOf(aMap.getOrDefault(aPrefix + "size", "-1"));
    // A size of 0 gives an empty list, which is distinct from the default returned when the size
    // key is absent.
    if (size < 0) {
      return aDefaultValue;
    }
    List<String> result = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      // A missing value key adds a null element at that index.
      result.add(i, aMap.get(aPrefix + "value." + i));
    }
    return result;
  }
}

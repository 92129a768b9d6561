/*
 * Turns a TLcdCSVDataSource into a flat string map and back, and is registered as one of the data
 * source codecs. toProperties checks supports, flattens the source with toMap under an empty
 * prefix and adds a codecName entry. supportsProperties looks for that same entry, so only maps
 * produced here are accepted by fromProperties. fromProperties then rebuilds the source through
 * fromMap. The public static toMap and fromMap take a prefix, so a caller can nest the CSV entries
 * inside a larger map. Lists are stored as a size entry plus numbered value entries.
 */
package com.luciad.internal.format.csv;

import com.luciad.format.csv.CSVDataSourceBuilder;
import com.luciad.format.csv.CSVDataType;
import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.internal.model.ILinDataSourceCodec;
import com.luciad.model.ILcdDataSource;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Implementation of {@link com.luciad.internal.model.ILinDataSourceCodec} interface
 * which can be used to serialize/deserialize {@code TLcdCSVDataSource} instances using JSON.
 */
@com.luciad.util.service.LcdService(service = ILinDataSourceCodec.class, priority = 20000)
public final class TLinCSVDataSourceJsonCodec implements ILinDataSourceCodec {

  @Override
  public boolean supports(ILcdDataSource aDataSource) {
    // Passing null throws a NullPointerException rather than returning false.
    Objects.requireNonNull(aDataSource, "Data source should not be null");
    return aDataSource instanceof TLcdCSVDataSource;
  }

  @Override
  public Map<String, String> toProperties(ILcdDataSource aDataSource) {
    if (!supports(aDataSource)) {
      throw new IllegalArgumentException("Unsupported data source: " + aDataSource);
    }
    // An empty prefix keeps the keys bare, for example "source" and "separator".
    Map<String, String> toReturn = toMap(((TLcdCSVDataSource) aDataSource), "");
    toReturn.put("codecName", "com.luciad.internal.format.csv.TLinCSVDataSourceJsonCodec");
    return toReturn;
  }

  @Override
  public boolean supportsProperties(Map<String, String> aProperties) {
    Objects.requireNonNull(aProperties, "Properties should not be null");
    // The codecName written by toProperties is the only thing that decides whether a map is
    // accepted; the other keys are not checked here.
    return Objects.equals("com.luciad.internal.format.csv.TLinCSVDataSourceJsonCodec", aProperties.get("codecName"));
  }

  @Override
  public ILcdDataSource fromProperties(Map<String, String> aProperties) {
    if (!supportsProperties(aProperties)) {
      throw new IllegalArgumentException("Unsupported properties: " + aProperties);
    }
    return fromMap(aProperties, "");
  }

  /**
   * Column indexes, the row count and the flag are stored with String.valueOf, so fromMap must
   * parse them back with Integer.parseInt and Boolean.parseBoolean.
   */
  public static Map<String, String> toMap(TLcdCSVDataSource aDataSource, String aPrefix) {
    Map<String, String> toReturn = new HashMap<>();
    toReturn.put(aPrefix + "source", aDataSource.getSource());
    toReturn.put(aPrefix + "wktGeometryColumn", String.valueOf(aDataSource.getWKTGeometryColumn()));
    toReturn.put(aPrefix + "geoJsonGeometryColumn", String.valueOf(aDataSource.getGeoJsonGeometryColumn()));
    toReturn.put(aPrefix + "xPointColumn", String.valueOf(aDataSource.getXPointColumn()));
    toReturn.put(aPrefix + "yPointColumn", String.valueOf(aDataSource.getYPointColumn()));
    toReturn.put(aPrefix + "zPointColumn", String.valueOf(aDataSource.getZPointColumn()));
    toReturn.put(aPrefix + "idColumn", String.valueOf(aDataSource.getIDColumn()));
    toReturn.put(aPrefix + "separator", aDataSource.getSeparator());
    toReturn.put(aPrefix + "rowsToSkip", String.valueOf(aDataSource.getRowsToSkip()));
    toReturn.put(aPrefix + "firstRowContainsNames", String.valueOf(aDataSource.isFirstRowContainsNames()));
    // A null column-name list writes no entries at all. getList then finds no size key and
    // restores null, which keeps null distinct from an empty list.
    if (aDataSource.getColumnNames() != null) {
      putList(toReturn, aPrefix + "columnNames.", aDataSource.getColumnNames());
    }
    toReturn.put(aPrefix + "encoding", aDataSource.getEncoding().name());
    if (aDataSource.getTypes() != null) {
      // Types are stored by enum constant name, so fromMap can read them back with
      // CSVDataType::valueOf.
      putList(toReturn, aPrefix + "types.", aDataSource.getTypes().stream().map(Enum::name).collect(Collectors.toList()));
    }
    return toReturn;
  }

  public static TLcdCSVDataSource fromMap(Map<String, String> aProperties, String aPrefix) {
    // Without a source entry there is nothing to rebuild, so null is returned instead of a data
    // source.
    String filePath = aProperties.getOrDefault(aPrefix + "source", null);
    if (filePath == null) {
      return null;
    }

    List<String> columnNames = getList(aProperties, aPrefix + "columnNames.", null);

    List<String> rawTypes = getList(aProperties, aPrefix + "types.", null);
    // A stored type name that is not a CSVDataType constant makes valueOf throw an
    // IllegalArgumentException.
    List<CSVDataType> types = rawTypes != null ?
        rawTypes.stream().map(CSVDataType::valueOf).collect(Collectors.toList()) :
        null;

    // Any missing key gets a default: -1 for each column index, "," as the separator, 0 rows to
    // skip and UTF-8 as the encoding. A value that is present but not numeric makes parseInt
    // throw.
    CSVDataSourceBuilder builder = TLcdCSVDataSource.newBuilder()
                                                              .source(filePath)
                                                              .wktGeometryColumn(Integer.parseInt(aProperties.getOrDefault(aPrefix + "wktGeometryColumn", "-1")))
                                                              .geoJsonGeometryColumn(Integer.parseInt(aProperties.getOrDefault(aPrefix + "geoJsonGeometryColumn", "-1")))
                                                              .pointColumns(
                                                                  Integer.parseInt(aProperties.getOrDefault(aPrefix + "xPointColumn", "-1")),
                                                                  Integer.parseInt(aProperties.getOrDefault(aPrefix + "yPointColumn", "-1")),
                                                                  Integer.parseInt(aProperties.getOrDefault(aPrefix + "zPointColumn", "-1"))
                                                              )
                                                              .idColumn(Integer.parseInt(aProperties.getOrDefault(aPrefix + "idColumn", "-1")))
                                                              .separator(aProperties.getOrDefault(aPrefix + "separator", ","))
                                                              .rowsToSkip(Integer.parseInt(aProperties.getOrDefault(aPrefix + "rowsToSkip", "0")))
                                                              .encoding(Charset.forName(aProperties.getOrDefault(aPrefix + "encoding", "UTF-8")))
                                                              .columnNames(columnNames)
                                                              .types(types);
    boolean firstRowContainsNames = Boolean.parseBoolean(
        aProperties.getOrDefault(aPrefix + "firstRowContainsNames", String.valueOf(false))
    );
    // The builder method takes no argument, so it is only called when the stored flag is true.
    if (firstRowContainsNames) {
      builder.firstRowContainsNames();
    }
    return builder.build();
  }

  /**
   * Writes one size entry and one entry per element. For example, with prefix "csv.columnNames."
   * and the list [lat, lon], the entries are size=2, value.0=lat and value.1=lon.
   */
  private static void putList(Map<String, String> aMap, String aPrefix, List<String> aList) {
    aMap.put(aPrefix + "size", String.valueOf(aList.size()));
    for (int i = 0; i < aList.size(); i++) {
      String value = aList.get(i);
      aMap.put(aPrefix + "value." + i, value);
    }
  }

  private static List<String> getList(Map<String, String> aProperties, String aPrefix, List<String> aNullResult) {
    // A missing size entry defaults to -1, which is the signal that the list was absent. A size
    // that is not numeric makes Integer.valueOf throw.
    Integer count = Integer.valueOf(aProperties.getOrDefault(aPrefix + "size", "-1"));
    if (count < 0) {
      return aNullResult;
    } else {
      List<String> list = new ArrayList<>(count);
      for (int i = 0; i < count; i++) {
        // If a numbered value entry is missing, null is added at that index and the list keeps its
        // stated size.
        list.add(i, aProperties.get(aPrefix + "value." + i));
      }
      return list;
    }
  }
}

/*
 * Builds a model in three steps. It fetches and leniently parses the server definitions, rejects
 * non-Mercator databases, and turns each imagery or rasterized vector layer into a multilevel
 * raster. Each raster has 24 GEERaster levels over the square pseudo-Mercator world, all sharing
 * the layer's tile URL. No tile is fetched while decoding, and a database with no suitable layer
 * is an error.
 */
package com.luciad.format.gee;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdConstant;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Decodes the 2D map database of a Google Earth Enterprise server: the source is the URL of the
 * database. Its server definitions (query?request=Json&var=geeServerDefs) name its layers; each
 * imagery or rasterized vector layer of a Mercator database becomes a multilevel raster of the
 * model, whose tiles (query?request=...&channel=...&version=...&x=...&y=...&z=...) are read from the
 * server when they are painted.
 */
public class TLcdGEEModelDecoder implements ILcdModelDecoder {

  public static final String TYPE_NAME = "Google Earth Enterprise";

  /**
   * The levels of detail of the Mercator tile pyramid: level z has 2^z by 2^z tiles.
   */
  private static final int LEVEL_COUNT = 24;

  /**
   * Half the length of the equator on the WGS 84 ellipsoid, so a square from -HALF_WORLD to
   * HALF_WORLD covers the pseudo-Mercator x range.
   */
  private static final double HALF_WORLD = Math.PI * TLcdConstant.WGS_1984_A;

  @Override
  public String getDisplayName() {
    return TYPE_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Only the scheme is checked, lower-cased with the root locale so the result doesn't depend on
    // the default locale; whether the URL is a GEE server shows only in decode.
    String source = aSourceName.toLowerCase(Locale.ROOT);
    return source.startsWith("http://") || source.startsWith("https://");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Drops one trailing slash so that base + "/query" has no double slash.
    String base = aSourceName.endsWith("/") ? aSourceName.substring(0, aSourceName.length() - 1) : aSourceName;
    JsonNode definitions = readServerDefinitions(base);
    // A missing projection counts as Mercator, since asText then returns the given default.
    if (!"mercator".equals(definitions.path("projection").asText("mercator"))) {
      throw new IOException("Only Mercator map databases are supported, not [" + definitions.path("projection").asText() + "] of " + aSourceName);
    }
    TLcdXYBounds world = new TLcdXYBounds(-HALF_WORLD, -HALF_WORLD, 2 * HALF_WORLD, 2 * HALF_WORLD);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdPseudoMercator()));
    model.setModelDescriptor(new TLcdMultilevelRasterModelDescriptor(aSourceName, TLcdModelDescriptor.sourceNameToDisplayName(aSourceName), TYPE_NAME));
    for (JsonNode layer : definitions.path("layers")) {
      String requestType = layer.path("requestType").asText();
      if ("ImageryMaps".equals(requestType) || "VectorMapsRaster".equals(requestType)) {
        // Missing id or version fields read as 0 through asInt.
        String tiles = base + "/query?request=" + requestType + "&channel=" + layer.path("id").asInt() + "&version=" + layer.path("version").asInt();
        ILcdRaster[] levels = new ILcdRaster[LEVEL_COUNT];
        // Levels 0 to 23, where level z has 2^z tiles per side.
        for (int level = 0; level < LEVEL_COUNT; level++) {
          levels[level] = new GEERaster(world, level, tiles);
        }
        model.addElement(new TLcdMultilevelRaster(world, levels), ILcdModel.NO_EVENT);
      }
    }
    if (model.size() == 0) {
      throw new IOException("No imagery layers in the Google Earth Enterprise database " + aSourceName);
    }
    return model;
  }

  private static JsonNode readServerDefinitions(String aBase) throws IOException {
    String text;
    try (InputStream in = new URL(aBase + "/query?request=Json&var=geeServerDefs").openStream()) {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    // Only the text from the first '{' to the last '}' is parsed, so text around the object, such
    // as a variable assignment in a script reply, is dropped.
    int begin = text.indexOf('{');
    int end = text.lastIndexOf('}');
    if (begin < 0 || end < begin) {
      throw new IOException("No Google Earth Enterprise server definitions at " + aBase);
    }
    // Accepts unquoted field names, single-quoted strings and trailing commas, which strict JSON
    // would reject.
    JsonMapper mapper = JsonMapper.builder()
                                  .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES, JsonReadFeature.ALLOW_SINGLE_QUOTES, JsonReadFeature.ALLOW_TRAILING_COMMA)
                                  .build();
    return mapper.readTree(text.substring(begin, end + 1));
  }
}

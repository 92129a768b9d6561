/*
 * Reads a DXF file, or a DWG file first converted by GDALPrograms, as a list of (code, value)
 * groups and walks it record by record, each record being a code 0 group and the groups up to the
 * next one. SECTION records set the current section, LTYPE and LAYER records of TABLES fill the
 * line type and layer maps, and selected records of ENTITIES that pass the filters become shapes
 * via createShape. Line types must precede the layers that name them, and layers must precede the
 * entities on them.
 */
package com.luciad.format.dwg;

import com.luciad.internal.format.gdal.GDALPrograms;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Decodes a DWG drawing, or a DXF file, into one model of its entities (lines, polylines, circles,
 * arcs, points, texts, solids and hatches, a hatch as a ring of its boundary paths, of model space),
 * each with its layer and drawing properties. DXF files are read directly; a DWG file is first
 * converted to DXF by GDAL's CAD driver (the program <code>ogr2ogr</code> of Debian's
 * <code>gdal-bin</code>, which reads DWG files of AutoCAD R2000 and later, and writes areas as
 * hatches and 3D lines as polylines of vertices). The drawing's reference comes from the model
 * reference decoder, else the default one.
 */
public class TLcdDWGModelDecoder implements ILcdDWGModelDecoder, ILcdInputStreamFactoryCapable {

  /**
   * Record types turned into shapes; all others, such as INSERT, are skipped, and TEXT and MTEXT
   * fall to the text branch of createShape.
   */
  private static final Set<String> ENTITY_TYPES = Set.of("LINE", "LWPOLYLINE", "POLYLINE", "CIRCLE", "ARC", "POINT", "TEXT", "MTEXT", "SOLID", "HATCH");

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  private ILcdModelReference fDefaultModelReference = new TLcdCartesianReference();
  private ILcdModelReferenceDecoder fModelReferenceDecoder;
  /**
   * All three filters are off by default, so invisible entities, entities on layers switched off
   * and entities on frozen layers are dropped.
   */
  private boolean fDecodeInvisibleObjects;
  private boolean fDecodeInvisibleLayers;
  private boolean fDecodeFrozenLayers;
  private Set<String> fEntityTypes = ENTITY_TYPES;

  @Override
  public String getDisplayName() {
    return "DWG";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    String source = aSourceName.toLowerCase(Locale.ROOT);
    return source.endsWith(".dwg") || source.endsWith(".dxf");
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public void setDefaultModelReference(ILcdModelReference aModelReference) {
    fDefaultModelReference = aModelReference;
  }

  @Override
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    fModelReferenceDecoder = aModelReferenceDecoder;
  }

  @Override
  public void setDecodeInvisibleObjects(boolean aDecodeInvisibleObjects) {
    fDecodeInvisibleObjects = aDecodeInvisibleObjects;
  }

  @Override
  public void setDecodeInvisibleLayers(boolean aDecodeInvisibleLayers) {
    fDecodeInvisibleLayers = aDecodeInvisibleLayers;
  }

  @Override
  public void setDecodeFrozenLayers(boolean aDecodeFrozenLayers) {
    fDecodeFrozenLayers = aDecodeFrozenLayers;
  }

  @Override
  public void resetExtendedEntityTypeSelection() {
    fEntityTypes = ENTITY_TYPES;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Only a .dwg extension triggers conversion; the converted source, like a DXF name, is opened
    // through the input stream factory.
    String dxf = aSourceName.toLowerCase(Locale.ROOT).endsWith(".dwg") ? GDALPrograms.convertToDXF(aSourceName) : aSourceName;
    List<String[]> groups = readGroups(dxf);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(decodeModelReference(aSourceName));
    model.setModelDescriptor(new TLcdDWGModelDescriptor(aSourceName, TLcdModelDescriptor.sourceNameToDisplayName(aSourceName)));
    Map<String, TLcdDWGLineType> lineTypes = new HashMap<>();
    Map<String, TLcdDWGLayer> layers = new HashMap<>();
    String section = null;
    for (int i = 0; i < groups.size(); i++) {
      String[] group = groups.get(i);
      if (!"0".equals(group[0])) {
        continue;
      }
      // end becomes the index of the next code 0 group, or the list size, so groups i+1 to end-1
      // are this record's.
      int end = i + 1;
      while (end < groups.size() && !"0".equals(groups.get(end)[0])) {
        end++;
      }
      Map<String, List<String>> values = new HashMap<>();
      for (String[] value : groups.subList(i + 1, end)) {
        // Repeated codes keep their order, e.g. a LWPOLYLINE's vertices give lists of all its code
        // 10 and 20 values in step.
        values.computeIfAbsent(value[0], aCode -> new ArrayList<>()).add(value[1]);
      }
      if ("POLYLINE".equals(group[1])) {
        // its points are those of the VERTEX entities that follow it up to SEQEND
        int vertices = end;
        // end now runs past the VERTEX records up to the SEQEND group; without a SEQEND it reaches
        // the end of the list.
        while (end < groups.size() && !"SEQEND".equals(groups.get(end)[1])) {
          end++;
        }
        for (String code : List.of("10", "20")) {
          values.put(code, groups.subList(vertices, end).stream().filter(aValue -> code.equals(aValue[0])).map(aValue -> aValue[1]).toList());
        }
      }
      if ("SECTION".equals(group[1])) {
        // The name comes from code 2 of the SECTION record; an ENDSEC record changes nothing, only
        // the next SECTION does.
        section = first(values, "2", null);
      } else if ("LTYPE".equals(group[1]) && "TABLES".equals(section)) {
        // Code 49 holds one dash length per element; a line type without any gets an empty array.
        double[] dashes = values.getOrDefault("49", List.of()).stream().mapToDouble(Double::parseDouble).toArray();
        lineTypes.put(first(values, "2", ""), new TLcdDWGLineType(first(values, "2", ""), dashes));
      } else if ("LAYER".equals(group[1]) && "TABLES".equals(section)) {
        // A missing color reads as 7 and a negative one means switched off, e.g. -3 gives color 3,
        // not visible; bit 1 of code 70 marks a frozen layer.
        int color = (int) number(values, "62", 7);
        layers.put(first(values, "2", ""), new TLcdDWGLayer(first(values, "2", ""), Math.abs(color), lineTypes.get(first(values, "6", "")),
                                                            (int) number(values, "370", -1), color >= 0, ((int) number(values, "70", 0) & 1) != 0));
      } else if ("ENTITIES".equals(section) && fEntityTypes.contains(group[1]) && (fDecodeInvisibleObjects || number(values, "60", 0) == 0)
                 && number(values, "67", 0) == 0) {
        // Reached only for selected types in ENTITIES with code 67 of 0 (model space) and, unless
        // invisible objects are wanted, code 60 of 0.
        String layerName = first(values, "8", "0");
        // A layer missing from the table, or defined only after its entities, gets and keeps a
        // default: color 7, no line type, default weight, visible, not frozen.
        TLcdDWGLayer layer = layers.computeIfAbsent(layerName, aName -> new TLcdDWGLayer(aName, 7, null, -1, true, false));
        if ((fDecodeInvisibleLayers || layer.isVisible()) && (fDecodeFrozenLayers || !layer.isFrozen())) {
          // Without code 62 the color is COLOR_BY_LAYER, and without code 370 the weight is -1, so
          // the styles use the layer's.
          TLcdDWGEntityProperties properties = new TLcdDWGEntityProperties((int) number(values, "62", TLcdDWGEntityProperties.COLOR_BY_LAYER),
                                                                           lineTypes.get(first(values, "6", "")), (int) number(values, "370", -1),
                                                                           number(values, "60", 0) == 0);
          model.addElement(createShape(group[1], values, groups.subList(i + 1, end), layer, properties), ILcdModel.NO_EVENT);
        }
      }
      // Skips the record's groups, so the next round starts at the following code 0 group; for a
      // POLYLINE that is its SEQEND, skipped as an unselected type.
      i = end - 1;
    }
    return model;
  }

  private ILcdModelReference decodeModelReference(String aSourceName) {
    try {
      // A null decoder or a null result, like an IOException, falls back to the default reference.
      ILcdModelReference reference = fModelReferenceDecoder == null ? null : fModelReferenceDecoder.decodeModelReference(aSourceName);
      return reference == null ? fDefaultModelReference : reference;
    } catch (IOException e) {
      return fDefaultModelReference;
    }
  }

  /**
   * @param aGroups the groups of the entity in their order
   */
  private static ILcdDWGShape createShape(String aType, Map<String, List<String>> aValues, List<String[]> aGroups, TLcdDWGLayer aLayer,
                                          TLcdDWGEntityProperties aProperties) {
    double x = number(aValues, "10", 0);
    double y = number(aValues, "20", 0);
    switch (aType) {
    case "LINE":
      return new TLcdDWGPolyline2D(aLayer, aProperties, points(new double[]{x, number(aValues, "11", 0)}, new double[]{y, number(aValues, "21", 0)}),
                                   false, (short) 19);
    case "LWPOLYLINE":
    case "POLYLINE":
      // xs and ys pair up by position; points keeps the shorter length, so an extra code 10 value
      // is dropped.
      double[] xs = aValues.get("10").stream().mapToDouble(Double::parseDouble).toArray();
      double[] ys = aValues.get("20").stream().mapToDouble(Double::parseDouble).toArray();
      // Bit 1 of code 70 marks it closed, e.g. 1 or 129 closed, 128 open.
      return new TLcdDWGPolyline2D(aLayer, aProperties, points(xs, ys), ((int) number(aValues, "70", 0) & 1) != 0, (short) 15);
    case "CIRCLE":
      return new TLcdDWGCircle(aLayer, aProperties, new TLcdXYPoint(x, y), number(aValues, "40", 0));
    case "ARC":
      double start = number(aValues, "50", 0);
      // Counterclockwise from start to end, wrapped into 0 to 359: start 350 and end 10 give 20;
      // equal angles give 0, read as a full 360.
      double arc = (number(aValues, "51", 360) - start + 360) % 360;
      return new TLcdDWGArc(aLayer, aProperties, new TLcdXYPoint(x, y), number(aValues, "40", 0), start, arc == 0 ? 360 : arc);
    case "POINT":
      return new TLcdDWGPoint(aLayer, aProperties, x, y);
    case "SOLID":
      // Corners in the order 10, 11, 13, 12, as a DXF solid lists its last two corners crosswise,
      // closed by repeating the first; a missing corner repeats the first.
      TLcd2DEditablePointList corners = points(new double[]{x, number(aValues, "11", x), number(aValues, "13", x), number(aValues, "12", x), x},
                                               new double[]{y, number(aValues, "21", y), number(aValues, "23", y), number(aValues, "22", y), y});
      return new TLcdDWGCompositeRing(aLayer, aProperties, new TLcdDWGPolyline2D(aLayer, aProperties, corners, true, (short) 15));
    case "HATCH":
      // each boundary path (from 92 to 97) is a closed polyline of its vertices
      List<ILcdCurve> paths = new ArrayList<>();
      List<String[]> path = null;
      for (String[] value : aGroups) {
        // Code 92 opens a path and drops any unfinished one, and code 97 closes it, so the hatch's
        // own 10 and 20 values outside paths are ignored.
        if ("92".equals(value[0])) {
          path = new ArrayList<>();
        } else if ("97".equals(value[0]) && path != null) {
          double[] pathXs = path.stream().filter(aValue -> "10".equals(aValue[0])).mapToDouble(aValue -> Double.parseDouble(aValue[1])).toArray();
          double[] pathYs = path.stream().filter(aValue -> "20".equals(aValue[0])).mapToDouble(aValue -> Double.parseDouble(aValue[1])).toArray();
          paths.add(new TLcdDWGPolyline2D(aLayer, aProperties, points(pathXs, pathYs), true, (short) 15));
          path = null;
        } else if (path != null) {
          path.add(value);
        }
      }
      return new TLcdDWGCompositeRing(aLayer, aProperties, paths.toArray(new ILcdCurve[0]));
    default:
      // MTEXT chunks in code 3 come first, then the final code 1 part; a missing height reads as
      // 1.
      return new TLcdDWGText(aLayer, aProperties, String.join("", aValues.getOrDefault("3", List.of())) + String.join("", aValues.getOrDefault("1", List.of(""))),
                             x, y, number(aValues, "40", 1));
    }
  }

  private static TLcd2DEditablePointList points(double[] aXs, double[] aYs) {
    // Unequal arrays are cut to the shorter, e.g. 3 x and 2 y values give 2 points.
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[Math.min(aXs.length, aYs.length)];
    for (int i = 0; i < points.length; i++) {
      points[i] = new TLcdXYPoint(aXs[i], aYs[i]);
    }
    return new TLcd2DEditablePointList(points, false);
  }

  private static String first(Map<String, List<String>> aValues, String aCode, String aDefault) {
    List<String> values = aValues.get(aCode);
    return values == null ? aDefault : values.get(0);
  }

  private static double number(Map<String, List<String>> aValues, String aCode, double aDefault) {
    String value = first(aValues, aCode, null);
    return value == null ? aDefault : Double.parseDouble(value);
  }

  /**
   * @return the (group code, value) pairs of a DXF file, both trimmed
   */
  private List<String[]> readGroups(String aSourceName) throws IOException {
    List<String[]> groups = new ArrayList<>();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(fInputStreamFactory.createInputStream(aSourceName), StandardCharsets.UTF_8))) {
      for (String code = reader.readLine(); code != null; code = reader.readLine()) {
        String value = reader.readLine();
        // Each group is a code line and a value line; an odd line count, or a code that isn't an
        // integer such as a binary DXF header, fails.
        if (value == null || !code.trim().matches("-?\\d+")) {
          throw new IOException("Not a DXF file: " + aSourceName);
        }
        groups.add(new String[]{code.trim(), value.trim()});
      }
    }
    return groups;
  }
}

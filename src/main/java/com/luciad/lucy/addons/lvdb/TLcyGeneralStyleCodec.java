/*
 * Converts map styles to and from JSON nodes for the codec framework it extends, with toNode and
 * fromNode handing off to a recursive encoder and decoder. Line and area styles become flat
 * objects tagged with a "type" of "line" or "area", holding only the fields that differ from
 * StyleDefaults. A selection style becomes an object with nested "default" and "selected" objects
 * and no type. Decoding fills every missing or unrecognized field back in from the same defaults,
 * so {"type":"line"} yields a default line style.
 */
package com.luciad.lucy.addons.lvdb;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.lucy.addons.lvdb.json.JsonStyleCodec;
import com.luciad.internal.lucy.addons.lvdb.style.AreaStyle;
import com.luciad.internal.lucy.addons.lvdb.style.LineInterpolation;
import com.luciad.internal.lucy.addons.lvdb.style.LineStyle;
import com.luciad.internal.lucy.addons.lvdb.style.SelectionStyle;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.internal.lucy.addons.lvdb.style.StyleDefaults;

import java.awt.Color;

/**
 * Lucy implementation of a JSON Style Codec.
 */
final class TLcyGeneralStyleCodec extends JsonStyleCodec {

  /**
   * The toString values are the literal "type" tags that findStyleType matches on, so they must
   * stay equal to the LINE_KEY and AREA_KEY values the encoders write.
   */
  public enum StyleType {
    LINE("line"),
    AREA("area");

    private String fConstant;

    StyleType(String aConstant) {
      fConstant = aConstant;
    }

    @Override
    public String toString() {
      return fConstant;
    }
  }

  private final String DEFAULT = "default";
  private final String SELECTED_KEY = "selected";
  private final String TYPE = "type";
  private final String STROKE_KEY = "stroke";
  private final String STROKE_WIDTH_KEY = "stroke-width";
  private final String INTERPOLATION = "interpolation";
  private final String AREA_KEY = "area";
  private final String MODE = "mode";
  private final String FILL_KEY = "fill";
  private final String LINE_KEY = "line";
  private final String MARKER_START_KEY = "marker-start";
  private final String MARKER_END_KEY = "marker-end";

  /**
   * Accepts exactly the three style classes the encoder handles; the domain object is not
   * consulted.
   */
  @Override
  public boolean isStyleApplicable(Object aDomainObject, Style aStyle) {
    return aStyle instanceof LineStyle ||
           aStyle instanceof AreaStyle ||
           aStyle instanceof SelectionStyle;
  }


  /**
   * An object with a "default" or a "selected" member is accepted without checking its nested
   * objects. Otherwise "type" must name a StyleType value, so a missing or unknown type is
   * rejected.
   */
  @Override
  protected boolean isValid(JsonNode aJsonNode) {
    boolean stateStyle = hasStateStyles(aJsonNode);
    if (stateStyle) {
      return true;
    } else {
      StyleType type = findStyleType(readText(aJsonNode, TYPE, null));
      return type == StyleType.AREA || type == StyleType.LINE;
    }
  }

  @Override
  protected JsonNode toNode(Style aStyle, JsonNodeFactory aNodeFactory) {
    return encodeStyle(aStyle, aNodeFactory);
  }

  @Override
  protected Style fromNode(JsonNode aJsonNode) {
    return decodeStyle(aJsonNode);
  }

  /**
   * A null style, which a selection style may hold for either state, encodes as an empty object,
   * and that empty object decodes back to null because it has no type. Any other style class
   * throws IllegalArgumentException.
   */
  private JsonNode encodeStyle(Style aStyle, JsonNodeFactory aFactory) {
    ObjectNode object = aFactory.objectNode();
    if (aStyle == null) {
      return (object);
    }
    if (aStyle instanceof LineStyle) {
      encodeLineStyle((LineStyle) aStyle, object, aFactory);
    } else if (aStyle instanceof AreaStyle) {
      encodeAreaStyle((AreaStyle) aStyle, object, aFactory);
    } else if (aStyle instanceof SelectionStyle) {
      encodeSelectableStyle((SelectionStyle) aStyle, object, aFactory);
    } else {
      throw new IllegalArgumentException("Couldn't encode: " + aStyle + ", unknown style instance.");
    }
    return object;
  }

  private void encodeLineStyle(LineStyle aStyle, ObjectNode aObject, JsonNodeFactory aFactory) {
    aObject.put(TYPE, LINE_KEY);
    // Each optional field is written only when it is not the default object, and the decoder
    // restores omitted fields from the same defaults. Colors are written as Integer.toHexString of
    // the packed ARGB value, so opaque red (0xFFFF0000) becomes "ffff0000".
    if (aStyle.getStrokeColor() != StyleDefaults.DEFAULT_STROKE_COLOR) {
      aObject.put(STROKE_KEY, Integer.toHexString(aStyle.getStrokeColor().getRGB()));
    }
    // A width of 1 is the value readDouble falls back to in the decoders, so it round-trips
    // without being stored.
    if (aStyle.getStrokeWidth() != 1f) {
      aObject.put(STROKE_WIDTH_KEY, (double) aStyle.getStrokeWidth());
    }
    if (aStyle.getLineInterpolation() != StyleDefaults.DEFAULT_LINE_INTERPOLATION) {
      aObject.put(INTERPOLATION, aStyle.getLineInterpolation().toString());
    }
    if (aStyle.getStartMarker() != StyleDefaults.DEFAULT_START_MARKER) {
      aObject.put(MARKER_START_KEY, aStyle.getStartMarker().toString());
    }
    if (aStyle.getEndMarker() != StyleDefaults.DEFAULT_END_MARKER) {
      aObject.put(MARKER_END_KEY, aStyle.getEndMarker().toString());
    }
  }

  /**
   * Shares the stroke, width and interpolation handling with line styles, but writes area mode and
   * fill instead of markers.
   */
  private void encodeAreaStyle(AreaStyle aStyle, ObjectNode aObject, JsonNodeFactory aFactory) {
    aObject.put(TYPE, AREA_KEY);
    if (aStyle.getStrokeColor() != StyleDefaults.DEFAULT_STROKE_COLOR) {
      aObject.put(STROKE_KEY, Integer.toHexString(aStyle.getStrokeColor().getRGB()));
    }
    if (aStyle.getStrokeWidth() != 1f) {
      aObject.put(STROKE_WIDTH_KEY, (double) aStyle.getStrokeWidth());
    }
    if (aStyle.getLineInterpolation() != StyleDefaults.DEFAULT_LINE_INTERPOLATION) {
      aObject.put(INTERPOLATION, aStyle.getLineInterpolation().toString());
    }
    if (aStyle.getMode() != StyleDefaults.DEFAULT_AREA_MODE) {
      aObject.put(MODE, aStyle.getMode().toString());
    }
    if (aStyle.getFill() != StyleDefaults.DEFAULT_FILL) {
      aObject.put(FILL_KEY, Integer.toHexString(aStyle.getFill().getRGB()));
    }
  }

  /**
   * Both states are encoded recursively into nested objects. A null state becomes an empty object
   * rather than being left out.
   */
  private void encodeSelectableStyle(SelectionStyle aStyle, ObjectNode aObject, JsonNodeFactory aFactory) {
    JsonNode defaultStyle = encodeStyle(aStyle.getDefaultStyle(), aFactory);
    JsonNode selectedStyle = encodeStyle(aStyle.getSelectedStyle(), aFactory);
    aObject.replace(DEFAULT, defaultStyle);
    aObject.replace(SELECTED_KEY, selectedStyle);
  }

  /**
   * The state-style check must come first, because a selection object carries no "type" and would
   * otherwise decode as null.
   */
  private Style decodeStyle(JsonNode aJSONObject) {
    if (hasStateStyles(aJSONObject)) {
      return decodeSelectableStyle(aJSONObject);
    } else {
      StyleType type = findStyleType(readText(aJSONObject, TYPE, null));

      if (type == null) {
        return null;
      }

      switch (type) {
        case LINE:
          return decodeLineStyle(aJSONObject);
        case AREA:
          return decodeAreaStyle(aJSONObject);
      }
      // Reached only if StyleType gains a constant without a case in the switch above.
      return null;
    }
  }

  private boolean hasStateStyles(JsonNode aJSONObject) {
    return aJSONObject.has(DEFAULT) || aJSONObject.has(SELECTED_KEY);
  }

  private LineStyle decodeLineStyle(JsonNode aJson) {
    Color stroke = toColor(readText(aJson, STROKE_KEY, null), StyleDefaults.DEFAULT_STROKE_COLOR);
    float strokeWidth = (float) readDouble(aJson, STROKE_WIDTH_KEY, 1);
    LineInterpolation interpolation = findInterpolation(readText(aJson, INTERPOLATION, null));
    LineStyle.LineMarker markerStart = findMarkerStart(readText(aJson, MARKER_START_KEY, null));
    LineStyle.LineMarker markerEnd = findMarkerEnd(readText(aJson, MARKER_END_KEY, null));
    return new LineStyle(stroke, strokeWidth, interpolation, markerStart, markerEnd);
  }

  /**
   * A missing key and an explicit JSON null both give the default. Any other node, numbers
   * included, is returned in its text form.
   */
  private String readText(JsonNode aJson, String aKey, String aDefault) {
    JsonNode node = aJson.get(aKey);
    return node == null || node.isNull() ? aDefault : node.asText();
  }

  /**
   * asDouble also falls back to the default for a present value that cannot be read as a number,
   * so {"stroke-width":"wide"} gives a width of 1 in the decoders.
   */
  private double readDouble(JsonNode aJson, String aKey, double aDefault) {
    JsonNode node = aJson.get(aKey);
    return node == null || node.isNull() ? aDefault : node.asDouble(aDefault);
  }

  private AreaStyle decodeAreaStyle(JsonNode aJson) {
    Color stroke = toColor(readText(aJson, STROKE_KEY, null), StyleDefaults.DEFAULT_STROKE_COLOR);
    float strokeWidth = (float) readDouble(aJson, STROKE_WIDTH_KEY, 1);
    LineInterpolation interpolation = findInterpolation(readText(aJson, INTERPOLATION, null));
    AreaStyle.AreaMode mode = findMode(readText(aJson, MODE, null));
    Color fill = toColor(readText(aJson, FILL_KEY, null), StyleDefaults.DEFAULT_FILL);
    return new AreaStyle(stroke, strokeWidth, interpolation, mode, fill);
  }

  /**
   * At least one member is present here, because decodeStyle calls this only when hasStateStyles
   * is true. With only "default", that style is returned unwrapped, without selection behaviour.
   * With only "selected", the one style is reused for both states.
   */
  private Style decodeSelectableStyle(JsonNode aJSONObject) {
    JsonNode defaultObject = aJSONObject.get(DEFAULT);
    JsonNode selectedObject = aJSONObject.get(SELECTED_KEY);
    if (defaultObject != null && selectedObject != null) {
      Style defaultStyle = decodeStyle(defaultObject);
      Style selectedStyle = decodeStyle(selectedObject);
      return new SelectionStyle(defaultStyle, selectedStyle);
    } else if (defaultObject != null) {
      return decodeStyle(defaultObject);
    } else {
      Style selectedStyle = decodeStyle(selectedObject);
      return new SelectionStyle(selectedStyle, selectedStyle);
    }
  }

  /**
   * Matches the exact toString of each enum constant, as the encoders write it. A missing or
   * unknown name falls back to the default marker instead of failing.
   */
  private LineStyle.LineMarker findMarkerStart(String aMarker) {
    if (aMarker != null) {
      for (LineStyle.LineMarker marker : LineStyle.LineMarker.values()) {
        if (marker.toString().equals(aMarker)) {
          return marker;
        }
      }
    }
    return StyleDefaults.DEFAULT_START_MARKER;
  }

  private LineStyle.LineMarker findMarkerEnd(String aMarker) {
    if (aMarker != null) {
      for (LineStyle.LineMarker marker : LineStyle.LineMarker.values()) {
        if (marker.toString().equals(aMarker)) {
          return marker;
        }
      }
    }
    return StyleDefaults.DEFAULT_END_MARKER;
  }

  private LineInterpolation findInterpolation(String aInterpolation) {
    if (aInterpolation != null) {
      for (LineInterpolation interpolation : LineInterpolation.values()) {
        if (interpolation.toString().equals(aInterpolation)) {
          return interpolation;
        }
      }
    }
    return StyleDefaults.DEFAULT_LINE_INTERPOLATION;
  }

  /**
   * Unlike the other lookups, a missing or unknown type gives null, which isValid treats as
   * invalid and decodeStyle turns into a null style.
   */
  private StyleType findStyleType(String aType) {
    if (aType != null) {
      for (StyleType type : StyleType.values()) {
        if (type.toString().equals(aType)) {
          return type;
        }
      }
    }
    return null;
  }

  private AreaStyle.AreaMode findMode(String aMode) {
    if (aMode != null) {
      for (AreaStyle.AreaMode mode : AreaStyle.AreaMode.values()) {
        if (mode.toString().equals(aMode)) {
          return mode;
        }
      }
    }
    return StyleDefaults.DEFAULT_AREA_MODE;
  }
}

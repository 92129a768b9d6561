/*
 * Converts line styles, area styles and selectable default/selected pairs to and from Jackson JSON
 * trees, overriding the base class's checkTree, toTree and fromTree hooks. Encoding writes a type
 * key plus only the properties that differ from StyleDefaults or the 1.0 width. A pair is written
 * as an object with default and selected children and no type. Decoding recognises a pair by those
 * child keys and otherwise dispatches on the type text through LvdbStyleType. Enumerated values
 * are stored as their toString text and matched exactly on reading; missing or unknown values fall
 * back to defaults, and an unknown type gives null.
 */
package com.luciad.lucy.addons.lvdb;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.lucy.addons.codec.AbstractStyleCodec;
import com.luciad.internal.lucy.addons.style.AreaMode;
import com.luciad.internal.lucy.addons.style.AreaStyle;
import com.luciad.internal.lucy.addons.style.Interpolation;
import com.luciad.internal.lucy.addons.style.LineStyle;
import com.luciad.internal.lucy.addons.style.MarkerType;
import com.luciad.internal.lucy.addons.style.SelectableStyle;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.internal.lucy.addons.style.StyleDefaults;

import java.awt.Color;

/**
 * Encodes and decodes line, area and selectable styles as JSON.
 * <p/>
 * style types are stored as follows:
 * <pre><code>
 * {
 *   "type": "line",
 *   "stroke": "ff228b22",
 *   "stroke-width": 2.0
 * }
 * </code></pre>
 */
final class LvdbStyleCodec extends AbstractStyleCodec {

  /**
   * Keys of the JSON format; the encoders and decoders read the same constants, so changing a
   * string changes which stored styles can be read back.
   */
  private final String DEFAULT_KEY = "default";
  private final String SELECTED_KEY = "selected";

  /**
   * The value stored under this key must match an LvdbStyleType text; the "line" and "area"
   * constants below equal those texts, which is what lets parseType recognise encoded trees.
   */
  private final String TYPE_KEY = "type";
  //line and area properties
  private final String STROKE_KEY = "stroke";
  private final String STROKE_WIDTH_KEY = "stroke-width";
  private final String INTERPOLATION_KEY = "interpolation";
  //area specific properties
  private final String AREA_TYPE = "area";
  private final String MODE_KEY = "mode";
  private final String FILL_KEY = "fill";
  //line specific properties
  private final String LINE_TYPE = "line";
  private final String MARKER_START_KEY = "marker-start";
  private final String MARKER_END_KEY = "marker-end";

  @Override
  public boolean canEncode(Object aObject, Style aStyle) {
    // Only the style's class is checked; the object argument plays no part.
    return aStyle instanceof LineStyle || aStyle instanceof AreaStyle || aStyle instanceof SelectableStyle;
  }

  @Override
  protected boolean checkTree(JsonNode aJsonNode) {
    // A tree with a default or selected key is accepted without checking its nested styles.
    if (isCompositeStyle(aJsonNode)) {
      return true;
    }

    // A missing type gives null here, and parseType(null) returns null, so the tree is rejected.
    String type = textOrDefault(aJsonNode, TYPE_KEY, null);
    LvdbStyleType lvdbStyleType = parseType(type);
    return lvdbStyleType == LvdbStyleType.AREA || lvdbStyleType == LvdbStyleType.LINE;
  }

  @Override
  protected JsonNode toTree(Style aRepresentation, JsonNodeFactory aNodeFactory) {
    return encodeStyle(aRepresentation, aNodeFactory);
  }

  @Override
  protected Style fromTree(JsonNode aTree) {
    return decodeStyle(aTree);
  }

  /**
   * Encodes the style into a JSON representation. The given JSON node factory should be used to create
   * new JSON nodes.
   *
   * @param aStyle       The style to encode.
   * @param aNodeFactory a node factory.
   *
   * @return the JSON node
   */
  private JsonNode encodeStyle(Style aStyle, JsonNodeFactory aNodeFactory) {
    ObjectNode objectNode = aNodeFactory.objectNode();

    // A null style, such as an absent half of a SelectableStyle, becomes an empty object;
    // decodeStyle turns that back into null because it has neither composite keys nor a type.
    if (aStyle == null) {
      return objectNode;
    }

    // Unrecognised Style subclasses throw instead of producing a partial tree.
    if (aStyle instanceof LineStyle) {
      encodeLine((LineStyle) aStyle, objectNode, aNodeFactory);
    } else if (aStyle instanceof AreaStyle) {
      encodeArea((AreaStyle) aStyle, objectNode, aNodeFactory);
    } else if (aStyle instanceof SelectableStyle) {
      encodeComposite((SelectableStyle) aStyle, objectNode, aNodeFactory);
    } else {
      throw new IllegalArgumentException("Couldn't encode: " + aStyle + ", unknown style instance.");
    }

    return objectNode;
  }

  private void encodeLine(LineStyle aLineStyle, ObjectNode aNode, JsonNodeFactory aNodeFactory) {
    aNode.put(TYPE_KEY, LINE_TYPE);
    // Properties are written only when they differ from the defaults the decoder falls back to,
    // keeping the JSON small while still round-tripping; the colour test compares references.
    // getRGB packs alpha into the top byte, so opaque (34,139,34) gives 0xff228b22 and the text
    // "ff228b22".
    if (aLineStyle.getStroke() != StyleDefaults.DEFAULT_STROKE) {
      aNode.put(STROKE_KEY, Integer.toHexString(aLineStyle.getStroke().getRGB()));
    }
    // The float width is widened to double for JSON; the decoders cast it back, and 1.0 is the
    // width they assume when the key is absent.
    if (aLineStyle.getStrokeWidth() != 1.0F) {
      aNode.put(STROKE_WIDTH_KEY, (double) aLineStyle.getStrokeWidth());
    }
    if (aLineStyle.getInterpolation() != StyleDefaults.DEFAULT_INTERPOLATION) {
      aNode.put(INTERPOLATION_KEY, aLineStyle.getInterpolation().toString());
    }
    // Markers are stored as their toString text, which parseMarkerStart and parseMarkerEnd match
    // exactly.
    if (aLineStyle.getStartMarker() != StyleDefaults.DEFAULT_START_MARKER) {
      aNode.put(MARKER_START_KEY, aLineStyle.getStartMarker().toString());
    }
    if (aLineStyle.getEndMarker() != StyleDefaults.DEFAULT_END_MARKER) {
      aNode.put(MARKER_END_KEY, aLineStyle.getEndMarker().toString());
    }
  }

  private void encodeArea(AreaStyle aAreaStyle, ObjectNode aNode, JsonNodeFactory aNodeFactory) {
    aNode.put(TYPE_KEY, AREA_TYPE);
    if (aAreaStyle.getStroke() != StyleDefaults.DEFAULT_STROKE) {
      aNode.put(STROKE_KEY, Integer.toHexString(aAreaStyle.getStroke().getRGB()));
    }
    if (aAreaStyle.getStrokeWidth() != 1.0F) {
      aNode.put(STROKE_WIDTH_KEY, (double) aAreaStyle.getStrokeWidth());
    }
    if (aAreaStyle.getInterpolation() != StyleDefaults.DEFAULT_INTERPOLATION) {
      aNode.put(INTERPOLATION_KEY, aAreaStyle.getInterpolation().toString());
    }
    // Mode and fill exist only for areas; the other properties mirror encodeLine.
    if (aAreaStyle.getMode() != StyleDefaults.DEFAULT_MODE) {
      aNode.put(MODE_KEY, aAreaStyle.getMode().toString());
    }
    if (aAreaStyle.getFill() != StyleDefaults.DEFAULT_FILL) {
      aNode.put(FILL_KEY, Integer.toHexString(aAreaStyle.getFill().getRGB()));
    }
  }

  private void encodeComposite(SelectableStyle aCompositeStyle, ObjectNode aNode, JsonNodeFactory aNodeFactory) {
    // Each half is encoded recursively, so a half that is itself a SelectableStyle nests another
    // default/selected object.
    JsonNode defaultStyleNode = encodeStyle(aCompositeStyle.getDefaultStyle(), aNodeFactory);
    JsonNode selectedStyleNode = encodeStyle(aCompositeStyle.getSelectedStyle(), aNodeFactory);
    aNode.replace(DEFAULT_KEY, defaultStyleNode);
    aNode.replace(SELECTED_KEY, selectedStyleNode);
  }

  /**
   * Decodes an encoded style into a style object.
   *
   * @param aStyle the encoded style.
   *
   * @return the style, or <code>null</code> if the type is unknown.
   */
  private Style decodeStyle(JsonNode aStyle) {
    // The composite check comes first, so a tree with a default or selected key is decoded as a
    // pair even if it also carries a type.
    if (isCompositeStyle(aStyle)) {
      return decodeComposite(aStyle);
    }

    String type = textOrDefault(aStyle, TYPE_KEY, null);
    LvdbStyleType lvdbStyleType = parseType(type);
    // Missing or unrecognised type text lands here.
    if (lvdbStyleType == null) {
      //should at least be a line or area style
      return null;
    }

    switch (lvdbStyleType) {
    case LINE:
      return decodeLine(aStyle);
    case AREA:
      return decodeArea(aStyle);
    default:
      return null;
    }
  }

  private boolean isCompositeStyle(JsonNode aStyle) {
    return aStyle.has(DEFAULT_KEY) || aStyle.has(SELECTED_KEY);
  }

  private LineStyle decodeLine(JsonNode aStyle) {
    // Every key is optional: absent or JSON-null values fall back to the defaults the encoder
    // omits, so {"type":"line"} decodes to a line with default stroke, width 1.0, default
    // interpolation and default markers.
    Color stroke = parseColor(textOrDefault(aStyle, STROKE_KEY, null), StyleDefaults.DEFAULT_STROKE);
    float strokeWidth = (float) doubleOrDefault(aStyle, STROKE_WIDTH_KEY, 1.0);
    Interpolation interpolation = parseInterpolation(textOrDefault(aStyle, INTERPOLATION_KEY, null));
    MarkerType markerStart = parseMarkerStart(textOrDefault(aStyle, MARKER_START_KEY, null));
    MarkerType markerEnd = parseMarkerEnd(textOrDefault(aStyle, MARKER_END_KEY, null));
    return new LineStyle(stroke, strokeWidth, interpolation, markerStart, markerEnd);
  }

  private String textOrDefault(JsonNode aJsonNode, String aID, String aDefaultValue) {
    JsonNode value = aJsonNode.get(aID);
    // An absent key and an explicit JSON null both count as missing; any other node, including a
    // number, is returned as its text.
    if (value == null || value.isNull()) {
      return aDefaultValue;
    }
    return value.asText();
  }

  private double doubleOrDefault(JsonNode aJsonNode, String aID, double aDefaultValue) {
    JsonNode value = aJsonNode.get(aID);
    if (value == null || value.isNull()) {
      return aDefaultValue;
    }
    // Non-null values go through Jackson's asDouble, which returns the given default for nodes it
    // cannot convert, such as text that is not a number.
    return value.asDouble(aDefaultValue);
  }

  private AreaStyle decodeArea(JsonNode aStyle) {
    Color stroke = parseColor(textOrDefault(aStyle, STROKE_KEY, null), StyleDefaults.DEFAULT_STROKE);
    float strokeWidth = (float) doubleOrDefault(aStyle, STROKE_WIDTH_KEY, 1.0);
    Interpolation interpolation = parseInterpolation(textOrDefault(aStyle, INTERPOLATION_KEY, null));
    AreaMode mode = parseMode(textOrDefault(aStyle, MODE_KEY, null));
    Color fill = parseColor(textOrDefault(aStyle, FILL_KEY, null), StyleDefaults.DEFAULT_FILL);
    return new AreaStyle(stroke, strokeWidth, interpolation, mode, fill);
  }

  private Style decodeComposite(JsonNode aStyle) {
    JsonNode defaultJsonStyle = aStyle.get(DEFAULT_KEY);
    JsonNode selectedJsonStyle = aStyle.get(SELECTED_KEY);

    // With only a default half, the decoded style is returned unwrapped rather than as a
    // SelectableStyle; with only a selected half, that style is used for both states.
    if (defaultJsonStyle == null || selectedJsonStyle == null) {
      if (defaultJsonStyle != null) {
        return decodeStyle(defaultJsonStyle);
      } else {
        Style style = decodeStyle(selectedJsonStyle);
        return new SelectableStyle(style, style);
      }
    }

    Style defaultStyle = decodeStyle(defaultJsonStyle);
    Style selectedStyle = decodeStyle(selectedJsonStyle);
    return new SelectableStyle(defaultStyle, selectedStyle);
  }

  /**
   * Parses the start marker.
   *
   * @param aMarkerStartValue value to parse
   *
   * @return a marker.
   */
  private MarkerType parseMarkerStart(String aMarkerStartValue) {
    // Null, or text matching no constant's toString (the comparison is exact and case-sensitive),
    // keeps the default start marker.
    MarkerType startMarker = StyleDefaults.DEFAULT_START_MARKER;
    if (aMarkerStartValue != null) {
      MarkerType[] markers = MarkerType.values();
      for (MarkerType marker : markers) {
        if (marker.toString().equals(aMarkerStartValue)) {
          startMarker = marker;
          break;
        }
      }
    }
    return startMarker;
  }

  /**
   * Parses the end marker.
   *
   * @param aMarkerEndValue value to parse
   *
   * @return a marker.
   */
  private MarkerType parseMarkerEnd(String aMarkerEndValue) {
    MarkerType endMarker = StyleDefaults.DEFAULT_END_MARKER;
    if (aMarkerEndValue != null) {
      MarkerType[] markers = MarkerType.values();
      for (MarkerType marker : markers) {
        if (marker.toString().equals(aMarkerEndValue)) {
          endMarker = marker;
          break;
        }
      }
    }
    return endMarker;
  }

  /**
   * Parses the interpolation.
   *
   * @param aInterpolationValue value to parse.
   *
   * @return an interpolation.
   */
  private Interpolation parseInterpolation(String aInterpolationValue) {
    // Same linear match as the marker parsers; unmatched text yields the default interpolation
    // rather than an error.
    Interpolation interpolation = StyleDefaults.DEFAULT_INTERPOLATION;
    if (aInterpolationValue != null) {
      Interpolation[] interpolations = Interpolation.values();
      for (Interpolation temp : interpolations) {
        if (temp.toString().equals(aInterpolationValue)) {
          interpolation = temp;
          break;
        }
      }
    }

    return interpolation;
  }


  /**
   * Parses the type.
   *
   * @param aTypeValue value to parse
   *
   * @return a type.
   */
  private LvdbStyleType parseType(String aTypeValue) {
    // Unlike the other parsers there is no fallback: unknown text returns null, which makes
    // checkTree reject the tree and decodeStyle return null.
    LvdbStyleType type = null;
    if (aTypeValue != null) {
      LvdbStyleType[] types = LvdbStyleType.values();
      for (LvdbStyleType temp : types) {
        if (temp.toString().equals(aTypeValue)) {
          type = temp;
          break;
        }
      }
    }

    return type;
  }

  /**
   * Parses the area mode.
   *
   * @param aModeValue value to parse.
   *
   * @return a mode.
   */
  private AreaMode parseMode(String aModeValue) {
    // Unmatched or missing mode text gives StyleDefaults.DEFAULT_MODE.
    AreaMode result = StyleDefaults.DEFAULT_MODE;
    if (aModeValue != null) {
      AreaMode[] modes = AreaMode.values();
      for (AreaMode temp : modes) {
        if (temp.toString().equals(aModeValue)) {
          result = temp;
          break;
        }
      }
    }

    return result;
  }
}

/*
 * Defines, in a static initializer, the data model for S-101 display settings. The model has a
 * DisplaySettingsType with one property per setting, plus primitive types backed by the
 * DisplayMode, DisplayMode2, ViewingGroupLayer and DisplayPlane enums and by java.awt.Color. A
 * DisplaySettingsSchema factory attached to the model supplies the XML mapping, decoder and
 * encoder libraries. A type mapping ties the global XML type DisplaySettingsType to the declared
 * data type. Colours are written as eight hex digits in red, green, blue, alpha order by
 * encodeColor and read back by decodeColor.
 */
package com.luciad.format.s101.display;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLCustomSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import java.awt.Color;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

/**
 * This class provides a definition of the S-101 specific driving PINs (display settings) like color palette, simplified symbols, plain boundaries...
 */
public class S101DisplaySettingsModel {

  static final String namespace = "http://www.luciad.com/ecdis/s101/1.0";

  /**
   * Looked up through the class loader during class initialization; if the resource is missing,
   * getResource returns null, toString throws, and the class fails to initialize.
   */
  static final String schemaUrl = S101DisplaySettingsModel.class.getClassLoader().getResource("com/luciad/format/s101/s101.xsd").toString();

  static final String displaySettingsTypeName = "DisplaySettingsType";

  /**
   * The element name under which the reader and writer are registered.
   */
  static final QName displaySettingsElementName = new QName(namespace, "displaySettings");
  /**
   * Identifies the global schema type DisplaySettingsType, to which the reader and writer are also
   * bound and which the type mapping below ties to the data type.
   */
  static final TLcdXMLSchemaTypeIdentifier displaySettingsType = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(namespace, displaySettingsTypeName));

  /**
   * These strings are the data model property names; most of them are also the child element names
   * that DisplaySettingsReader matches.
   */
  static final String colorPaletteProperty = "colorPalette";
  static final String simplifiedSymbolsProperty = "simplifiedSymbols";
  static final String plainBoundariesProperty = "plainBoundaries";
  static final String fullLightLinesProperty = "fullLightLines";
  static final String displayModeProperty = "displayMode";
  static final String viewingGroupLayersProperty = "viewingGroupLayers";
  static final String radarOverlayProperty = "radarOverlay";
  static final String displayPlanesProperty = "displayPlanes";
  static final String ignoreScaleMinimumProperty = "ignoreScaleMinimum";
  static final String languageProperty = "language";
  static final String safetyDepthProperty = "safetyDepth";
  static final String shallowContourProperty = "shallowContour";
  static final String safetyContourProperty = "safetyContour";
  static final String deepContourProperty = "deepContour";
  static final String useTwoShadesProperty = "useTwoShades";
  static final String shallowWaterDangersProperty = "shallowWaterDangers";
  static final String displayOverscaleIndicationProperty = "displayOverscaleIndication";
  static final String displayUnderscaleIndicationProperty = "displayUnderscaleIndication";
  static final String underscaleIndicationColorProperty = "underscaleIndicationColor";

  static final TLcdDataModel dataModel;

  static {
    TLcdDataModelBuilder b = new TLcdDataModelBuilder(namespace);
    b.annotate(new TLinXMLAddToSchemaPoolAnnotation());

    // ResourceBundle.getBundle throws MissingResourceException if the s101 bundle cannot be found,
    // which stops class initialization.
    b.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider(ResourceBundle.getBundle("com/luciad/format/s101/s101")));

    TLcdDataTypeBuilder displaySettingsType = b.typeBuilder(displaySettingsTypeName);
    displaySettingsType.instanceClass(DisplaySettings.class);
    // Properties typed by a name such as ColorPaletteType refer to types declared further down in
    // this same builder.
    displaySettingsType.addProperty(colorPaletteProperty, "ColorPaletteType");
    displaySettingsType.addProperty(simplifiedSymbolsProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(plainBoundariesProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(fullLightLinesProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(displayModeProperty, "DisplayModeType");
    // Declared as SET collections, so values are unordered and hold no duplicates.
    displaySettingsType.addProperty(viewingGroupLayersProperty, "ViewingGroupLayerType").collectionType(TLcdDataProperty.CollectionType.SET);
    displaySettingsType.addProperty(radarOverlayProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(displayPlanesProperty, "DisplayPlaneType").collectionType(TLcdDataProperty.CollectionType.SET);
    displaySettingsType.addProperty(ignoreScaleMinimumProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(languageProperty, TLcdCoreDataTypes.STRING_TYPE);
    displaySettingsType.addProperty(safetyDepthProperty, TLcdCoreDataTypes.DOUBLE_TYPE);
    displaySettingsType.addProperty(shallowContourProperty, TLcdCoreDataTypes.DOUBLE_TYPE);
    displaySettingsType.addProperty(safetyContourProperty, TLcdCoreDataTypes.DOUBLE_TYPE);
    displaySettingsType.addProperty(deepContourProperty, TLcdCoreDataTypes.DOUBLE_TYPE);
    displaySettingsType.addProperty(useTwoShadesProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(shallowWaterDangersProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(displayOverscaleIndicationProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(displayUnderscaleIndicationProperty, TLcdCoreDataTypes.BOOLEAN_TYPE);
    displaySettingsType.addProperty(underscaleIndicationColorProperty, "ColorType");

    // Declared primitive, so values are held as enum constants or Color objects rather than as
    // nested data objects with their own properties.
    b.typeBuilder("ColorPaletteType")
     .instanceClass(DisplayMode.class)
     .primitive(true);

    b.typeBuilder("DisplayModeType")
     .instanceClass(DisplayMode2.class)
     .primitive(true);

    b.typeBuilder("ViewingGroupLayerType")
     .instanceClass(ViewingGroupLayer.class)
     .primitive(true);

    b.typeBuilder("DisplayPlaneType")
     .instanceClass(DisplayPlane.class)
     .primitive(true);

    b.typeBuilder("ColorType")
     .instanceClass(Color.class)
     .primitive(true);

    // Attached before createDataModel so that the built model carries the schema factory.
    b.annotateFromFactory(new DisplaySettingsSchema("s101", schemaUrl));

    dataModel = b.createDataModel();

    //Register document element
    TLinXMLCustomSchemaTypeMapping registry = new TLinXMLCustomSchemaTypeMapping(dataModel, null);
    // Uses the built model's declared type, so this mapping can only happen after createDataModel.
    registry.map(S101DisplaySettingsModel.displaySettingsType, dataModel.getDeclaredType(displaySettingsTypeName));
    dataModel.addAnnotation(new TLcdXMLSchemaTypeMappingAnnotation(registry, namespace, schemaUrl));
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  private S101DisplaySettingsModel() {
  }

  /**
   * Each channel becomes two lowercase hex digits, with alpha last; for example, opaque red
   * (255,0,0,255) becomes "ff0000ff".
   */
  static String encodeColor(Color color) throws XMLStreamException {
    String alphaString = toHexByte(color.getAlpha());
    return toHexByte(color.getRed()) + toHexByte(color.getGreen()) + toHexByte(color.getBlue()) + alphaString;
  }

  /**
   * The inverse of encodeColor: "ff0000ff" gives the bytes -1,0,0,-1, which colorFromBytes turns
   * back into (255,0,0,255).
   */
  static Color decodeColor(String colorString) {
    return colorFromBytes(hexToBytes(colorString));
  }

  static Color colorFromBytes(byte[] values) {
    // Only exactly four bytes are accepted; a six-digit string such as "ff0000" yields three bytes
    // and throws IllegalArgumentException.
    if (values.length == 4) {
      return new Color(toUnsignedByte(values[0]), toUnsignedByte(values[1]), toUnsignedByte(values[2]), toUnsignedByte(values[3]));
    }
    throw new IllegalArgumentException("Unknown color");
  }

  /**
   * This method converts a byte value to an equivalent unsigned value. The type of this value is int, because Java has no unsigned byte type.
   * <p>
   * For example: byte: -10 = int: 246
   *
   * @param number The number to convert.
   *
   * @return The unsigned value of the <code>number</code> parameter.
   */
  private static int toUnsignedByte(int number) {
    // Adding 256 before the modulo maps -128..-1 to 128..255 and leaves 0..255 unchanged; for
    // example, -1 gives 255 % 256 = 255.
    return (number + 256) % 256;
  }

  /**
   * Expects a channel value from 0 to 255; a one-digit result is padded, so 10 gives "a" and then
   * "0a".
   */
  static String toHexByte(int value) {
    String valueAsHexString = Integer.toHexString(value);
    if (valueAsHexString.length() == 1) {
      // The format is "##"; add an extra 0.
      valueAsHexString = "0".concat(valueAsHexString);
    }
    return valueAsHexString;
  }

  private static byte[] hexToBytes(String rawHexString) {
    // Reads at most eight characters, so longer input is cut off: "ff0000ff00" is read as
    // "ff0000ff".
    int length = Math.min(rawHexString.length(), 8);
    byte[] bytes = new byte[length / 2];
    for (int i = 0; i < length; i += 2) {
      // The high digit is shifted left four bits and the low digit added; "ff" gives 15<<4 + 15 =
      // 255, which the cast turns into -1.
      bytes[i / 2] = (byte) ((Character.digit(rawHexString.charAt(i), 16) << 4) + Character.digit(rawHexString.charAt(i + 1), 16));
    }
    return bytes;
  }
}

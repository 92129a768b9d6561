/*
 * Collects WFS protocol constants and helpers. The constants cover version strings, GML and JSON
 * MIME types with short names and escaped copies, and alias arrays grouping the names accepted for
 * each format. Version predicates test a string prefix. The decoder, encoder and
 * namespace-declaration helpers branch on them, checking 2.0 first, then 1.1, and treating
 * anything else, null included, as the remaining variant. findElementValue reads an operation
 * endpoint href from a WFS document's operations metadata, and isGmlElement tells whether a type
 * name is a GML geometry property type.
 */
package com.luciad.internal.ogc.wfs.common;

import com.luciad.internal.format.gml31.xml.Gml31QNames;
import com.luciad.internal.ogc.wfs.common.xml.WfsXmlDecoder;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFSEncoder;
import com.luciad.ogc.ows.model.OwsHttp;
import com.luciad.ogc.ows.model.OwsOperation;
import com.luciad.ogc.ows.model.OwsOnlineResource;
import com.luciad.ogc.ows.model.OwsReferenceSystem;
import com.luciad.ogc.wfs.model.WfsDocument;

import javax.xml.namespace.QName;

/**
 * Contains a number of utility methods for dealing with WFS.
 *
 */
public class WfsUtils {

  /**
   * Exact version strings; the isVersion methods accept any string with the matching prefix rather
   * than only these values.
   */
  public static final String VERSION_1_1_0 = "1.1.0";
  public static final String VERSION_1_0_0 = "1.0.0";
  public static final String VERSION_2_0_0 = "2.0.0";

  /**
   * Each MIME type is kept beside an escaped copy for use in URLs; GmlOutputFormat takes both for
   * each constant, so a change to one needs the matching change to the other.
   */
  public static final String MIME_GML2 = "text/xml; subtype=gml/2.1.2";
  public static final String MIME_GML2_ESCAPED = "text%2Fxml%3B%20subtype%3Dgml%2F2.1.2";
  public static final String NAME_GML2 = "GML2";

  public static final String MIME_GML31 = "text/xml; subtype=gml/3.1.1";
  public static final String MIME_GML31_ESCAPED = "text%2Fxml%3B%20subtype%3Dgml%2F3.1.1";
  public static final String NAME_GML3 = "GML3";
  public static final String NAME_GML31 = "GML31";

  public static final String MIME_GML32 = "application/gml+xml; version=3.2";
  public static final String MIME_GML32_ESCAPED = "application%2Fgml%2Bxml%3B%20version%3D3.2";
  public static final String NAME_GML32 = "GML32";

  public static final String MIME_GMLSF31 = "application/gml+xml; subtype=gml/3.1.1/profiles/gmlsf";
  public static final String MIME_GMLSF31_ESCAPED = "application%2Fgml%2Bxml%3B%20subtype%3Dgml%2F3.1.1%2Fprofiles%2Fgmlsf";
  public static final String MIME_GMLSF32 = "application/gml+xml; subtype=gml/3.2/profiles/gmlsf";
  public static final String MIME_GMLSF32_ESCAPED = "application%2Fgml%2Bxml%3B%20subtype%3Dgml%2F3.2%2Fprofiles%2Fgmlsf";

  public static final String NAME_JSON = "json";
  public static final String MIME_JSON = "application/json";

  /**
   * Only the local part of this name is compared in isGmlElement, so its namespace has no effect
   * on the result.
   */
  private static final QName GEOMETRY_ASSOCIATION_TYPE = new QName( "http://www.opengis.net/gml", "GeometryAssociationType" );

  /**
   * A String array containing the short names of the supported output formats.
   */
  public static final String[] GML_NAMES = new String[]{
          NAME_GML2,
          NAME_GML3,
          NAME_GML31,
          NAME_GML32,
          NAME_JSON
  };
  /**
   * Lists every short name and MIME type accepted as an output format, JSON included;
   * XMLSCHEMA_FORMAT_NAMES below repeats the GML entries without JSON and puts XMLSCHEMA first.
   */
  public static final String[] GML_NAMES_AND_MIMES = new String[]{
          MIME_GML2,
          NAME_GML2,
          MIME_GML31,
          NAME_GML3,
          NAME_GML31,
          MIME_GML32,
          NAME_GML32,
          MIME_GMLSF31,
          MIME_GMLSF32,
          NAME_JSON,
          MIME_JSON
  };

  /**
   * XMLSCHEMA is kept out of GML_NAMES; it appears only in XMLSCHEMA_NAMES and
   * XMLSCHEMA_FORMAT_NAMES.
   */
  public static final String NAME_XMLSCHEMA = "XMLSCHEMA";

  /**
   * A String array containing the XML schema format names.
   */
  public static final String[] XMLSCHEMA_NAMES = {
          NAME_XMLSCHEMA
  };

  public static final String[] XMLSCHEMA_FORMAT_NAMES = new String[]{
          NAME_XMLSCHEMA,
          MIME_GML2,
          NAME_GML2,
          MIME_GML31,
          NAME_GML3,
          NAME_GML31,
          MIME_GML32,
          NAME_GML32,
          MIME_GMLSF31,
          MIME_GMLSF32 ,
  };

  /**
   * The alias arrays are matched case-insensitively by the is...Alias methods, so "Gml2" or
   * "gml.2" also match here; the simple-features MIME types count as aliases of their base GML
   * version.
   */
  public static final String[] GML2_ALIASES = {
          MIME_GML2,
          NAME_GML2,
          "gml2",
          "GML.2"
  };

  public static final String[] GML31_ALIASES = {
          MIME_GML31,
          NAME_GML3,
          NAME_GML31,
          MIME_GMLSF31,
          "gml3",
          "GML.3"
  };

  public static final String[] GML32_ALIASES = {
          MIME_GML32,
          NAME_GML32,
          MIME_GMLSF32
  };

  public static final String[] JSON_ALIASES = {
          MIME_JSON,
          NAME_JSON
  };


  /**
   * Determines whether a given version string represents version 2.0.0.
   * @param version the version string.
   * @return true if the given string starts with "2.0", otherwise false.
   * @see WfsUtils#VERSION_2_0_0
   */
  public static boolean isVersion2_0( String version ) {
    // A prefix test only: "2.0.2" counts as 2.0, and a null version gives false rather than an
    // exception.
    return version != null && version.startsWith("2.0");
  }

  /**
   * Determines whether a given version string represents version 1.1.0.
   * @param version the version string.
   * @return true if the given string starts with "1.1", otherwise false.
   * @see WfsUtils#VERSION_1_1_0
   */
  public static boolean isVersion1_1( String version ) {
    // "1.10" would also pass, since it starts with "1.1".
    return version != null && version.startsWith("1.1");
  }

  /**
   * Determines whether a given version string represents version 1.0.0.
   * @param version the version string.
   * @return true if the given string starts with "1.0", otherwise false.
   * @see WfsUtils#VERSION_1_0_0
   */
  public static boolean isVersion1_0( String version ) {
    return version != null && version.startsWith("1.0");
  }


  /**
   * Builds an xmlns(...) namespace binding: WFS 2.0 separates prefix and namespace with a comma,
   * other versions with "=". For prefix p and namespace n this gives "xmlns(p,n)" for "2.0.0" and
   * "xmlns(p=n)" for "1.1.0" or null.
   */
  public static String buildXmlnsDeclaration( String prefix, String namespace, String version ) {
    if (isVersion2_0(version)) {
      return "xmlns(" + prefix + "," + namespace + ")";
    }
    else {
      return "xmlns(" + prefix + "=" + namespace + ")";
    }
  }

  /**
   * Picks the decoder by version; a null, 1.0 or unrecognized version falls through to the
   * capabilities decoder.
   */
  public static WfsXmlDecoder getParser( String version ) {
    if (isVersion2_0(version)) {
      return WfsXmlDecoder.newGml32Decoder();
    }
    else if (isVersion1_1(version)) {
      return WfsXmlDecoder.newFeatureDecoder(); 
    } 
    else {
      return WfsXmlDecoder.newCapabilitiesDecoder();
    }
  }

  /**
   * Delegates with a null target reference system.
   */
  public static TLinWFSEncoder createEncoder( String version ) {
    return createEncoder( version, null );
  }

  /**
   * Version 2.0 gets the default encoder, 1.1 the GML 3.1 encoder, and every other version, null
   * included, the GML 2 encoder; the reference system is passed to each factory as given.
   */
  public static TLinWFSEncoder createEncoder( String version, OwsReferenceSystem targetReferenceSystem ) {

    TLinWFSEncoder encoder;

    if (isVersion2_0(version)) {
      encoder = TLinWFSEncoder.createEncoderFor(targetReferenceSystem);
    }
    else if (isVersion1_1(version)) {
      encoder = TLinWFSEncoder.createGml31EncoderFor(targetReferenceSystem);
    }
    else {
      encoder = TLinWFSEncoder.createGml2EncoderFor(targetReferenceSystem);
    }

    return encoder;
  }

  /**
   * Scans the operations metadata for operations whose name equals path. For each of their DCPs,
   * it returns the href of the first POST resource when preferUri is true, or else the href of the
   * first GET resource.
   */
  public static String findElementValue( WfsDocument document, String path, boolean preferUri ) {
    for ( int i = 0; i < document.getOperationsMetadata().getOperationCount(); i++ )  {
      OwsOperation namespace = document.getOperationsMetadata().getOperation( i );
      // path must be non-null, since equals is called on it.
      if (path.equals(namespace.getName())) {
        for ( int j = 0; j < namespace.getDCPCount(); j++ ) {
          OwsHttp dataType = namespace.getDCP( j ).getHTTP();
          // There is no fallback between methods: with preferUri true, an operation offering only
          // GET yields no href.
          if (preferUri) {
            if (dataType.getPostCount() > 0) {
              OwsOnlineResource type = dataType.getPost( 0 );
              // A null first resource does not end the search; the loops move on to the next DCP
              // and then the next operation, and null is returned when nothing qualifies.
              if ( type != null ) {
                return type.getHref();
              }
            }
          } else {
            if (dataType.getGetCount() > 0) {
              OwsOnlineResource type = dataType.getGet( 0 );
              if ( type != null ) {
                return type.getHref();
              }
            }
          }
        }
      }
    }

    return null;
  }

  public static boolean isGml2Alias( String alias ) {
    return containsIgnoreCase( GML2_ALIASES, alias );
  }

  public static boolean isGml31Alias( String alias ) {
    return containsIgnoreCase( GML31_ALIASES, alias );
  }

  public static boolean isGml32Alias( String alias ) {
    return containsIgnoreCase( GML32_ALIASES, alias );
  }

  public static boolean isJsonAlias( String alias ) {
    return containsIgnoreCase( JSON_ALIASES, alias );
  }

  /**
   * Linear scan; a null string matches nothing because equalsIgnoreCase returns false for null.
   */
  private static boolean containsIgnoreCase( String[] stringArray, String string ) {
    for ( String test : stringArray ) {
      if (test.equalsIgnoreCase( string ))
        return true;
    }

    return false;
  }

  /**
   * True when qName equals one of the listed GML 3.1 or GML 3.2 property type names, compared by
   * namespace and local part, or when its local part alone is GeometryAssociationType. The GML 3.1
   * list also names polyhedral and triangulated surface, multi line string and multi polygon types
   * that the 3.2 list does not. A null qName passes the equals checks and then throws
   * NullPointerException in the last clause.
   */
  public static boolean isGmlElement( QName qName ) {
    return
        // GML31
        Gml31QNames.GEOMETRY_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.GEOMETRY_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.POINT_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.POINT_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.CURVE_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.CURVE_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.LINE_STRING_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.SURFACE_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.SURFACE_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.POLYGON_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.LINEAR_RING_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.RING_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.SOLID_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.SOLID_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.MULTI_POINT_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.MULTI_CURVE_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.MULTI_SURFACE_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.MULTI_SOLID_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.MULTI_GEOMETRY_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.MULTI_LINE_STRING_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.MULTI_POLYGON_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.GEOMETRIC_COMPLEX_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.COMPOSITE_CURVE_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.COMPOSITE_SURFACE_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.COMPOSITE_SOLID_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.GEOMETRIC_PRIMITIVE_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.POLYHEDRAL_SURFACE_PROPERTY_TYPE.equals( qName ) ||
        Gml31QNames.TRIANGULATED_SURFACE_PROPERTY_TYPE.equals( qName ) ||
        // GML32
        com.luciad.internal.format.gml32.xml.Gml32QNames.GEOMETRY_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.GEOMETRY_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.POINT_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.POINT_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.CURVE_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.CURVE_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.LINE_STRING_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.SURFACE_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.SURFACE_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.POLYGON_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.LINEAR_RING_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.RING_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.SOLID_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.SOLID_ARRAY_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.MULTI_POINT_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.MULTI_CURVE_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.MULTI_SURFACE_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.MULTI_SOLID_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.MULTI_GEOMETRY_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.GEOMETRIC_COMPLEX_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.COMPOSITE_CURVE_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.COMPOSITE_SURFACE_PROPERTY_TYPE.equals( qName ) ||
        com.luciad.internal.format.gml32.xml.Gml32QNames.COMPOSITE_SOLID_PROPERTY_TYPE.equals( qName ) ||
        GEOMETRY_ASSOCIATION_TYPE.getLocalPart().equals( qName.getLocalPart() );
  }


}

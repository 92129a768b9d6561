/*
 * Rebuilds a DisplaySettings object from its XML element with a StAX reader that starts on the
 * element's start tag. Attributes are read first. Child elements are then consumed in one fixed
 * order through readElementText, which checks each element's namespace and name and leaves the
 * reader on the following tag. A few optional children are tested by local name before they are
 * read. The product type from the attributes is applied last and may replace the settings object.
 * read and unmarshal build a fresh object and unmarshalType fills a placeholder, and callers must
 * use the returned value.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.ProductType;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.XMLValueConverter;
import com.luciad.util.collections.IntArrayList;
import com.luciad.util.collections.IntList;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DisplaySettingsUnmarshaller implements ILcdXMLUnmarshaller<DisplaySettings>, ILcdXMLTypeUnmarshaller<DisplaySettings> {
  /**
   * Starts from a new DisplaySettings, so attributes and optional elements that the XML leaves out
   * keep the values a new object has.
   */
  public DisplaySettings read( XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    DisplaySettings settings = new DisplaySettings();
    return parseSettings( settings, aXMLStreamReader, aContext );
  }

  /**
   * Expects the reader on the settings start tag; on return it sits on the tag that follows the
   * last child read. Fills aDisplaySettings in place and returns it, or returns a new object when
   * the productType attribute names a different product type.
   */
  public DisplaySettings parseSettings( DisplaySettings aDisplaySettings, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    // Stays null unless productType is exactly AML, ENC or IENC; any other value leaves the
    // product type as it was.
    ProductType type = null;
    // Attributes may appear in any order; each is matched by local name only, so a namespace
    // prefix on an attribute does not matter.
    for ( int i = 0; i < aXMLStreamReader.getAttributeCount(); i++ ) {
      if ( "objectClassSelectionEnabled".equals( aXMLStreamReader.getAttributeLocalName( i ) ) ) {
        aDisplaySettings.setObjectClassSelectionEnabled( XMLValueConverter.parseBoolean( aXMLStreamReader.getAttributeValue( i ) ) );
      }
      if ( "dateFilterValue".equals( aXMLStreamReader.getAttributeLocalName( i ) ) ) {
        // A null parse result leaves the date filter untouched; otherwise the calendar is turned
        // into a java.util.Date.
        XMLGregorianCalendar xmlGregorianCalendar = XMLValueConverter.parseDateTime( aXMLStreamReader.getAttributeValue( i ) );
        //noinspection VariableNotUsedInsideIf
        if ( null != xmlGregorianCalendar ) {
          aDisplaySettings.setDateFilterValue( xmlGregorianCalendar.toGregorianCalendar().getTime() );
        }
      }
      if ( "beam".equals( aXMLStreamReader.getAttributeLocalName( i ) ) ) {
        aDisplaySettings.setBeam( XMLValueConverter.parseDecimal( aXMLStreamReader.getAttributeValue( i ) ) );
      }
      if ( "airDraft".equals( aXMLStreamReader.getAttributeLocalName( i ) ) ) {
        aDisplaySettings.setAirDraft( XMLValueConverter.parseDecimal( aXMLStreamReader.getAttributeValue( i ) ) );
      }
      if ( "radarCategory".equals( aXMLStreamReader.getAttributeLocalName( i ) ) ) {
        aDisplaySettings.setRadarCategory( RadarCategoryValue.fromValue( aXMLStreamReader.getAttributeValue( i ) ) );
      }
      if ( "productType".equals( aXMLStreamReader.getAttributeLocalName( i ) ) ) {
        if ( "AML".equals( aXMLStreamReader.getAttributeValue( i ) ) ) {
          type = ProductType.AML;
        }
        else if ( "ENC".equals( aXMLStreamReader.getAttributeValue( i ) ) ) {
          type = ProductType.ENC;
        }
        else if ( "IENC".equals( aXMLStreamReader.getAttributeValue( i ) ) ) {
          type = ProductType.IENC;
        }
      }
    }

    //"colorScheme"
    aXMLStreamReader.nextTag();
    // The preceding nextTag moves from the settings start tag onto its first child. From here each
    // readElementText call requires the reader on the named element and throws XMLStreamException
    // otherwise, so the required children must appear in exactly this order.
    aDisplaySettings.setColorScheme( DisplaySettingsXML.toColorScheme(
        ColorSchemeValue.fromValue( readElementText( "colorScheme", aXMLStreamReader ) ) ) );
    //"pointSymbolType"
    aDisplaySettings.setPointSymbolType( DisplaySettingsXML.toPointSymbolType(
        PointSymbolTypeValue.fromValue( readElementText( "pointSymbolType", aXMLStreamReader ) ) ) );
    //"areaBoundarySymbolType"
    aDisplaySettings.setAreaBoundarySymbolType( DisplaySettingsXML.toAreaBoundarySymbolType(
        AreaBoundarySymbolTypeValue.fromValue( readElementText( "areaBoundarySymbolType", aXMLStreamReader ) ) ) );
    //"displayFullLengthLightSectorLines"
    aDisplaySettings.setDisplayFullLengthLightSectorLines( XMLValueConverter.parseBoolean( readElementText( "displayFullLengthLightSectorLines", aXMLStreamReader ) ) );
    //"displayCategory"
    aDisplaySettings.setDisplayCategory( DisplaySettingsXML.toDisplayCategory(
        DisplayCategoryValue.fromValue( readElementText( "displayCategory", aXMLStreamReader ) ) ) );
    //"displaySoundings"
    aDisplaySettings.setDisplaySoundings( XMLValueConverter.parseBoolean( readElementText( "displaySoundings", aXMLStreamReader ) ) );
    //"displayLandAreas"
    aDisplaySettings.setDisplayLandAreas( XMLValueConverter.parseBoolean( readElementText( "displayLandAreas", aXMLStreamReader ) ) );
    //"displayMetadata"
    aDisplaySettings.setDisplayMetadata( XMLValueConverter.parseBoolean( readElementText( "displayMetadata", aXMLStreamReader ) ) );

    // Optional children are found by peeking at the current local name. When one is absent nothing
    // is consumed, and the setting keeps whatever value the settings object already had, which for
    // a placeholder is its own value.
    if ( aXMLStreamReader.getLocalName().equals( "objectClasses" ) ) {
      //"objectClasses"
      aDisplaySettings.setObjectClasses( XMLValueConverter.parseList( readElementText( "objectClasses", aXMLStreamReader ) ).getValues() );
    }
    //"displayText"
    aDisplaySettings.setDisplayText( XMLValueConverter.parseBoolean( readElementText( "displayText", aXMLStreamReader ) ) );
    if ( aXMLStreamReader.getLocalName().equals( "displayTextGroups" ) ) {
      //"displayTextGroups"
      aDisplaySettings.setDisplayTextGroups( DisplaySettingsXML.parseTextGroups( readElementText( "displayTextGroups",
                                                                     aXMLStreamReader ) ) );
    }
    //"useAbbreviations"
    aDisplaySettings.setUseAbbreviations( XMLValueConverter.parseBoolean( readElementText( "useAbbreviations", aXMLStreamReader ) ) );
    //"useNationalLanguage"
    aDisplaySettings.setUseNationalLanguage( XMLValueConverter.parseBoolean( readElementText( "useNationalLanguage", aXMLStreamReader ) ) );

    //"safetyDepth"

    aDisplaySettings.setSafetyDepth( XMLValueConverter.parseDecimal( readElementText( "safetyDepth", aXMLStreamReader ) ) );
    //"shallowContour"
    aDisplaySettings.setShallowContour( XMLValueConverter.parseDecimal( readElementText( "shallowContour", aXMLStreamReader ) ) );
    //"safetyContour"
    aDisplaySettings.setSafetyContour( XMLValueConverter.parseDecimal( readElementText( "safetyContour", aXMLStreamReader ) ) );
    //"deepContour"
    aDisplaySettings.setDeepContour( XMLValueConverter.parseDecimal( readElementText( "deepContour", aXMLStreamReader ) ) );
    //"useTwoShades"
    aDisplaySettings.setUseTwoShades( XMLValueConverter.parseBoolean( readElementText( "useTwoShades", aXMLStreamReader ) ) );
    //"displayShallowPattern"
    aDisplaySettings.setDisplayShallowPattern( XMLValueConverter.parseBoolean( readElementText( "displayShallowPattern", aXMLStreamReader ) ) );
    //"displayIsolatedDangersInShallowWater"
    aDisplaySettings.setDisplayIsolatedDangersInShallowWater( XMLValueConverter.parseBoolean( readElementText( "displayIsolatedDangersInShallowWater", aXMLStreamReader ) ) );
    //"displayChartBoundaries"
    aDisplaySettings.setDisplayChartBoundaries( XMLValueConverter.parseBoolean( readElementText( "displayChartBoundaries", aXMLStreamReader ) ) );
    //"displayOverscaleIndication"
    aDisplaySettings.setDisplayOverscaleIndication( XMLValueConverter.parseBoolean( readElementText( "displayOverscaleIndication", aXMLStreamReader ) ) );
    aDisplaySettings.setDisplayUnderscaleIndication( XMLValueConverter.parseBoolean( readElementText( "displayUnderscaleIndication", aXMLStreamReader ) ) );
    //"underscaleIndicationColor"
    if ( aXMLStreamReader.getLocalName().equals( "underscaleIndicationColor" ) ) {
      aDisplaySettings.setUnderscaleIndicationColor( DisplaySettingsXML.parseColor( readElementText( "underscaleIndicationColor",
                                                                                     aXMLStreamReader ) ) );
    }
    //"displayObjectsOutsideView"
    if ( aXMLStreamReader.getLocalName().equals( "displayObjectsOutsideView" ) ) {
      aDisplaySettings.setDisplayObjectsOutsideView( XMLValueConverter.parseBoolean( readElementText( "displayObjectsOutsideView", aXMLStreamReader ) ) );
    }

    //"scaleDenominators"
    if ( aXMLStreamReader.getLocalName().equals( "scaleDenominators" ) ) {
      // Moves into the list, onto the first scaleDenominator or, for an empty list, straight onto
      // the end tag, which gives a zero-length array.
      aXMLStreamReader.nextTag();
      IntList aLcdCollectionI = new IntArrayList();
      // Each readElementText call consumes one scaleDenominator and leaves the reader on the next
      // one or on the list's end tag, which ends the loop; a child with any other name throws.
      while ( aXMLStreamReader.isStartElement() ) {
        //"scaleDenominator"
        if ( aXMLStreamReader.isStartElement() ) {
          aLcdCollectionI.add( XMLValueConverter.parseInt( readElementText( "scaleDenominator", aXMLStreamReader ) ) );
        }
      }
      int[] scaleDenominators = new int[ aLcdCollectionI.size() ];
      aLcdCollectionI.toArray( scaleDenominators );
      aDisplaySettings.setScaleDenominators( scaleDenominators );
      // Steps past the scaleDenominators end tag.
      aXMLStreamReader.nextTag();
    }
    // The product type is passed through the constructor here, so a differing type is applied by
    // building a new object of that type and copying the parsed values into it. Example: a
    // placeholder of type ENC read with productType="AML" returns a new AML settings object, not
    // the placeholder.
    if ( type != null && aDisplaySettings.getProductType() != type ) {
      DisplaySettings settings = new DisplaySettings( type );
      settings.copyFrom( aDisplaySettings );
      aDisplaySettings = settings;
    }
    return aDisplaySettings;
  }

  /**
   * Reads the text of the element under the reader, which must be a start tag in the S52
   * display-settings namespace with local name aLocalname. Otherwise the XMLStreamException
   * reports the name that was found instead.
   */
  private String readElementText( String aLocalname, XMLStreamReader aXMLStreamReader ) throws XMLStreamException {
    if ( aXMLStreamReader.getNamespaceURI().equals( "http://www.luciad.com/ecdis/s52/1.0" ) &&
         aXMLStreamReader.getName().getLocalPart().equals( aLocalname ) ) {
      aXMLStreamReader.next();
      StringBuilder stringBuilder = new StringBuilder();
      // Text can arrive as several character events, so they are concatenated. An element with no
      // text returns "" and also leaves the reader on the tag after its end tag.
      if ( aXMLStreamReader.isCharacters() ) {
        while ( aXMLStreamReader.isCharacters() ) {
          stringBuilder.append( aXMLStreamReader.getText() );
          aXMLStreamReader.next();
        }
        // After the text, the reader is on the end tag; nextTag skips it and any whitespace to
        // land on the next start or end tag.
        aXMLStreamReader.nextTag();
        return stringBuilder.toString();
      } else {
        aXMLStreamReader.nextTag();
        return "";
      }
    } else {
      throw new XMLStreamException( "Unexpected content: " + aXMLStreamReader.getName() );
    }
  }

  @Override
  public Object unmarshal( XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Delegates to read, so each call creates a fresh DisplaySettings.
    return read( aXMLStreamReader, aContext );
  }

  @Override
  public Object unmarshalType( Object aPlaceHolder, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // aPlaceHolder must be a DisplaySettings or the cast fails; the result may be a different
    // object, as set by the product-type step in parseSettings.
    return parseSettings( (DisplaySettings) aPlaceHolder, aXMLStreamReader, aContext );
  }
}

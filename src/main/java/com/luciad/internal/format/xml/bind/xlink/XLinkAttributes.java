package com.luciad.internal.format.xml.bind.xlink;

import com.luciad.format.xml.bind.xlink.model.ELcdXLinkActuate;
import com.luciad.format.xml.bind.xlink.model.ELcdXLinkShow;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Utility class to manually read and write XLink attributes.
 */
public class XLinkAttributes {

  /**
   * Static helpers only; not instantiable.
   */
  private XLinkAttributes() {
  }

  /**
   * Utility method to help manually writing xlink attributes.
   * @param aLink The XLink {@link TLcdXLinkSimpleLink} containing the relevant XLink information.
   * @param aWriter The XMLStreamWriter to write to.
   * @throws XMLStreamException if an error occurs when writing the output
   */
  public static void writeAttributes( TLcdXLinkSimpleLink aLink, XMLStreamWriter aWriter ) throws XMLStreamException {
    // A null link writes nothing. Each attribute is written in the XLink namespace only when its
    // value is non-null. The StAX writer must still be open on a start element.
    if ( aLink != null ) {
      if (aLink.getHref() != null) {
        aWriter.writeAttribute( "http://www.w3.org/1999/xlink", "href", aLink.getHref() );
      }
      if (aLink.getRole() != null) {
        aWriter.writeAttribute( "http://www.w3.org/1999/xlink", "role", aLink.getRole() );
      }

      if (aLink.getArcrole() != null) {
        aWriter.writeAttribute( "http://www.w3.org/1999/xlink", "arcrole", aLink.getArcrole() );
      }

      if (aLink.getTitle() != null) {
        aWriter.writeAttribute( "http://www.w3.org/1999/xlink", "title", aLink.getTitle() );
      }

      if (aLink.getShow() != null) {
        // value() yields the enum's XML text form.
        aWriter.writeAttribute( "http://www.w3.org/1999/xlink", "show", aLink.getShow().value() );
      }

      if (aLink.getActuate() != null) {
        aWriter.writeAttribute( "http://www.w3.org/1999/xlink", "actuate", aLink.getActuate().value() );
      }
    }
  }

  /**
   * Utility method to help manually reading xlink attributes.
   * @param aStreamReader The XMLStreamReader to read from.
   * @return The XLink model containing the relevant XLink information.
   */
  public static TLcdXLinkSimpleLink readSimpleLink( XMLStreamReader aStreamReader ) {
    // Created only when at least one XLink attribute is present, so null means "no link" rather
    // than an empty link. The StAX reader must be positioned on a start element.
    TLcdXLinkSimpleLink result = null;
    String href = aStreamReader.getAttributeValue( "http://www.w3.org/1999/xlink", "href" );
    if (href != null) {
      if (result == null) result = new TLcdXLinkSimpleLink();
      result.setHref( href );
    }

    String role = aStreamReader.getAttributeValue( "http://www.w3.org/1999/xlink", "role" );
    if (role != null) {
      if (result == null) result = new TLcdXLinkSimpleLink();
      result.setRole( role );
    }

    String arcrole = aStreamReader.getAttributeValue( "http://www.w3.org/1999/xlink", "arcrole" );
    if (arcrole != null) {
      if (result == null) result = new TLcdXLinkSimpleLink();
      result.setArcrole( arcrole );
    }

    String title = aStreamReader.getAttributeValue( "http://www.w3.org/1999/xlink", "title" );
    if (title != null) {
      if (result == null) result = new TLcdXLinkSimpleLink();
      result.setTitle( title );
    }

    String actuate = aStreamReader.getAttributeValue( "http://www.w3.org/1999/xlink", "actuate" );
    if (actuate != null) {
      if (result == null) result = new TLcdXLinkSimpleLink();
      result.setActuate( ELcdXLinkActuate.fromValue( actuate ) );
    }

    String show = aStreamReader.getAttributeValue( "http://www.w3.org/1999/xlink", "show" );
    if (show != null) {
      if (result == null) result = new TLcdXLinkSimpleLink();
      result.setShow( ELcdXLinkShow.fromValue( show ) );
    }

    return result;
  }

}

package com.luciad.format.xml;

import com.luciad.util.ILcdAssocSet;

/**
 * This interface represents a SAX2 stream callback interface that takes objects created by an
 * {@link com.luciad.format.xml.ILcdXMLObjectFactory} or a sub-reader.
 * It is typically initialized using the same acceptance parameters
 * as provided for an
 * {@link com.luciad.format.xml.ILcdXMLObjectFactory}. This parameters include at least the
 * name stack, but in some cases, also the attributes and the document context.
 *
 * @see com.luciad.format.xml.ILcdXMLObjectFactory
 * @see com.luciad.format.xml.ILcdXMLDocumentContext
 */
public interface ILcdXMLElementReader {

    public void startElement( ILcdXMLNameStack aNameStack,
                              ILcdAssocSet aAttributes,
                              Object aAdapter,
                              ILcdXMLDocumentContext aDocumentContext );
    
    public Object endElement( ILcdXMLNameStack aNameStack,
                              ILcdXMLDocumentContext aDocumentContext );
    
    public ILcdXMLElementReader getChildReader( ILcdXMLNameStack aNameStack,
                                                ILcdAssocSet aAttributes,
                                                ILcdXMLDocumentContext aDocumentContext );

    public void endChildElement( ILcdXMLNameStack aChildNameStack,
                                 ILcdXMLElementReader aChildReader,
                                 Object aChildObject,
                                 ILcdXMLDocumentContext aDocumentContext );

    /**
     * Follows the SAX characters convention: only aLength chars starting at aOffset are valid, and
     * one text run may arrive in several calls.
     */
    public void content( ILcdXMLNameStack aNameStack, char[] aChars, int aOffset, int aLength, ILcdXMLDocumentContext aDocumentContext );
}

/*
 * Reads an extra element into an Extra object: createObject supplies a new Extra and readContent
 * walks its child elements. Each technique child is decoded by a technique unmarshaller fetched
 * from the decoder on first use and cached, then added in document order; every other child is
 * skipped whole.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Extra;
import com.luciad.internal.format.collada.elements.general.Technique;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads an extra element, collecting each technique child and skipping any other child.
 */
public class ExtraUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Cached technique unmarshaller, null until the first technique child is met.
   */
  private ILcdXMLTypeUnmarshaller objectUnmarshaller;

  public ExtraUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void readExtra(Extra aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Leaves the reader on the first child's start tag, or on the parent's end tag for an empty
    // extra, in which case the loop never runs.
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.TECHNIQUE_ELEMENT.getElementNames()[0])) {
        // The technique unmarshaller is untyped here, so the result is cast to Technique.
        aResult.addTechnique((Technique) getObjectUnmarshaller().unmarshalType(null, aReader, aContext));
      } else {
        skipElement(aReader);
      }  
      // Each branch leaves the reader on the child's end tag, so nextTag moves on to the next
      // sibling or to the parent's end tag, which ends the loop.
      aReader.nextTag();
    }
  }
  
  protected Extra createExtra() {
    return new Extra();
  }

  /**
   * Resolves the technique unmarshaller lazily on first use and caches it.
   */
  private ILcdXMLTypeUnmarshaller getObjectUnmarshaller() {
    if (objectUnmarshaller == null) {
      objectUnmarshaller = getTypeUnmarshaller2(ColladaConstants.TECHNIQUE_ELEMENT, Technique.class);
    }
    return objectUnmarshaller;
  }

  @Override
  protected Object createObject() {
    return createExtra();
  }

  @Override
  protected void readContent(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readExtra((Extra)o, reader, context);
  }
}

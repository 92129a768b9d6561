/*
 * Reads a COLLADA asset element into an Asset by walking its child elements in document order. A
 * unit child goes to a separate unmarshaller. An up_axis child's trimmed text is converted with
 * Asset.UpAxis.fromXml, and any other child is skipped. The base-class hooks createObject and
 * readContent lead into createAsset and readAsset.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.general.AssetUnit;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class AssetUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Looked up lazily by getUnitUnmarshaller, so it stays null until the first unit child is read
   * and is reused after that.
   */
  private ILcdXMLTypeUnmarshaller<AssetUnit> unitUnmarshaller;

  public AssetUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void readAsset(Asset aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    // Each pass handles one child, and nextTag then moves to the next sibling's start tag or to
    // the asset end tag, which ends the loop.
    while (aReader.isStartElement()) {
      // The unit is matched on its full qualified name, whereas up_axis below is matched on local
      // name only and case-insensitively, in any namespace.
      if (aReader.getName().equals(ColladaConstants.UNIT_ELEMENT.getElementNames()[0])) {
        // READ THE UNIT //
        AssetUnit unit = getUnitUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setUnit(unit);
      } else {
        String localPart = aReader.getName().getLocalPart();
        if ("up_axis".equalsIgnoreCase(localPart)) { //NOI18N
          // getElementText consumes the text and leaves the reader on the up_axis end tag, so the
          // shared nextTag below can advance.
          String value = aReader.getElementText().trim();
          Asset.UpAxis upAxis = Asset.UpAxis.fromXml(value);
          aResult.setUpAxis(upAxis);
        } else {
          skipElement(aReader);
        }
      }
      aReader.nextTag();
    }
  }

  protected Asset createAsset() {
    return new Asset();
  }

  private ILcdXMLTypeUnmarshaller<AssetUnit> getUnitUnmarshaller() {
    if (unitUnmarshaller == null) {
      unitUnmarshaller = getTypeUnmarshaller2(ColladaConstants.UNIT_ELEMENT, AssetUnit.class);
    }
    return unitUnmarshaller;
  }

  @Override
  protected Object createObject() {
    return createAsset();
  }

  @Override
  protected void readContent(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readAsset((Asset)o, reader, context);
  }
}

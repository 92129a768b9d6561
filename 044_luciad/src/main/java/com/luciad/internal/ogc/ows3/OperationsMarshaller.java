/*
 * Writes an operations data object as XML. It reads the list in the object's "Get" property and
 * the list in its "Post" property. Each list goes to the inherited list marshaller, paired with
 * the Get or Post element of the request-method type.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.MarshallingContext;
import com.luciad.format.xml.bind.schema.MarshallerProvider;
import com.luciad.internal.ogc.bindings.SchemaTypeMarshaller;

import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class OperationsMarshaller
    extends SchemaTypeMarshaller<ILcdDataObject> {

  public OperationsMarshaller(
      MarshallerProvider provider) {
    super(provider, ILcdDataObject.class, null, null);
  }

  @Override
  protected void marshalSubtype(ILcdDataObject dataObject, XMLStreamWriter writer, MarshallingContext context)
      throws XMLStreamException {
    // The cast assumes the property value is a List. Get entries are written before Post entries,
    // which fixes their order in the output.
    List getRequests;
      getRequests =
          (List) dataObject.getValue(dataObject.getDataType()
              .getProperty("Get"));
      this.marshalList(getRequests,
                       this.elementOf(OwsQNames.get, OwsAttributes.requestMethodType.getIdentifier(), ILcdDataObject.class), writer, context);
      List postRequests;
      postRequests =
          (List) dataObject.getValue(dataObject.getDataType()
              .getProperty("Post"));
      this.marshalList(postRequests,
                       this.elementOf(OwsQNames.post, OwsAttributes.requestMethodType.getIdentifier(), ILcdDataObject.class), writer, context);
    return;
  }
}

/*
 * Serializes a data object as simple XML content: an action attribute plus a path expression
 * written as text. writeObject is the superclass hook; it casts its argument and delegates to
 * writeAction. writeAction writes the attribute, then converts the "value" property to a string
 * using the type converters of the target context.
 */
package com.luciad.internal.ogc.wfs.common.constants;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.BuiltInTypeBindings;
import com.luciad.format.xml.bind.schema.SchemaBindingContext;
import com.luciad.format.xml.expression.PathExpression;
import com.luciad.internal.format.xml.bind.schema.marshal.SimpleContentMarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class ActionCodec extends SimpleContentMarshaller<ILcdDataObject> {

  final SchemaBindingContext bindings;

  final SimpleTypeBindingV2 codecs;

  ActionCodec(SimpleTypeBindingV2 aCodecs, SchemaBindingContext aBindings, Class type,
              SchemaBindingContext aTargetBdg) {
    super(aBindings, type);
    codecs = aCodecs;
    bindings = aTargetBdg;
  }

  // Writes the "action" attribute and the "value" as string text content.
  protected void writeAction(ILcdDataObject aAction, XMLStreamWriter aWriter, BindingContext aConfigurationContext) throws XMLStreamException {
    // The attribute goes first because StAX writers accept attributes only while the start tag is
    // still open, and any character output closes it.
    writeAttribute(aWriter, WfsNames.ACTION_ATTR, (String) aAction.getValue("action"));
    // The converter for the built-in string type name and PathExpression comes from the context
    // passed as aTargetBdg, not from the one given to the superclass.
    String text = bindings.getTypeConverters().getConverter(BuiltInTypeBindings.stringType.getTypeName(), PathExpression.class).marshal(
        (PathExpression) aAction.getValue("value"),
        aWriter,
        aConfigurationContext);
    aWriter.writeCharacters(text);
  }

  protected void writeObject(Object aObject, XMLStreamWriter aWriter, BindingContext aConfigurationContext) throws XMLStreamException {
    writeAction((ILcdDataObject) aObject, aWriter, aConfigurationContext);
  }
}

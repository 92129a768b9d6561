/*
 * Fills a Bind from an XML element: the symbol, target, name and sid attributes are copied as
 * strings, and each child element is turned into a BindTarget or a BindVertexInput. Both child
 * kinds are built only from the child's own attributes and are appended in document order, while
 * any other child goes to skipUnknown. The Object-typed overrides cast to Bind and delegate to the
 * typed readAttributes and readChildren, which subclasses can override.
 */
package com.luciad.internal.format.collada.binding2;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.document.scene.Bind;
import com.luciad.internal.format.collada.document.scene.BindTarget;
import com.luciad.internal.format.collada.document.scene.BindVertexInput;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class BindReader extends ElementUnmarshaller {
  public BindReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readChildren(Bind aNode, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // Steps into the element's content. The loop then ends at the first tag that is not a start
    // tag, which closes the child list.
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      String name = aReader.getName().getLocalPart();
      // Children are matched by local name only, so a bind or bind_vertex_input in any namespace
      // is accepted here, unlike the sibling readers that compare full QNames.
      if (name.equals("bind")) {
        BindTarget bt = new BindTarget();
        bt.setSemantic(aReader.getAttributeValue("", "semantic"));
        bt.setTarget(aReader.getAttributeValue("", "target"));

        aNode.add(bt);
        // next() only steps off the start tag. For an empty child this lands on its end tag, so
        // the shared nextTag at the bottom of the loop reaches the following sibling.
        aReader.next();
      }
      else if (name.equals("bind_vertex_input")) {
        BindVertexInput bvi = new BindVertexInput();
        bvi.setSemantic(aReader.getAttributeValue("", "semantic"));
        bvi.setInputSemantic(aReader.getAttributeValue("", "input_semantic"));
        String input_set = aReader.getAttributeValue("", "input_set");
        // An absent or empty input_set leaves the input set untouched. For example "2" is stored
        // as 2, and non-numeric text makes parseInt throw NumberFormatException.
        if (input_set != null && !input_set.equals("")) {
          bvi.setInputSet(Integer.parseInt(input_set));
        }

        aNode.add(bvi);
        aReader.next();
      }
      else {
        skipUnknown(aReader);
      }

      aReader.nextTag();
    }
  }

  protected void readAttributes(Bind aNode, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // getAttributeValue with an empty namespace looks up unqualified attributes and yields null
    // for any that are missing, so these setters can receive null.
    aNode.setSymbol(aReader.getAttributeValue("", "symbol"));
    aNode.setTarget(aReader.getAttributeValue("", "target"));
    aNode.setName(aReader.getAttributeValue("", "name"));
    aNode.setSid(aReader.getAttributeValue("", "sid"));
  }

  protected Bind createBind() {
    return new Bind();
  }

  @Override
  protected Object createObject() {
    return createBind();
  }

  @Override
  protected void unmarshalAttributes(Object aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readAttributes((Bind) aObject, aReader, aContext);
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((Bind) aObject, aReader, aContext);
  }
}

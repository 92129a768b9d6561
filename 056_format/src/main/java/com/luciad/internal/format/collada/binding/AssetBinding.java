/*
 * Reads an asset element into a Node and keeps only two kinds of child. A transformation child is
 * unmarshalled through a schema element that is looked up on first use and then cached. An up_axis
 * child is parsed from its trimmed text, and every other child is skipped. No attribute hook is
 * overridden here.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.model.elements.Node;
import com.luciad.internal.format.collada.model.elements.Transformation;
import com.luciad.internal.format.collada.model.elements.UpAxis;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class AssetBinding extends ElementUnmarshaller {
    public AssetBinding(SchemaContext aGeneratorContext) {
        super(aGeneratorContext);
    }

    @Override
    protected Object createValue() {
        return newAsset();
    }

    @Override
    protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
        readChildren((Node)aValue, aReader, aContext);
    }

    @SuppressWarnings("unchecked")
    protected void readChildren(Node aAsset, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
        XmlReaderUtil.ensureAtTag(aReader);

        // nextTag between children throws XMLStreamException if non-whitespace text sits between
        // them. Each branch must end on the child's end tag for the loop to advance.
        while (aReader.isStartElement()) {
            if (aReader.getName().equals(ElementNames.TRANSFORMATION.getQualifiedNames()[0])) {
                aAsset.setTransformation((Transformation)getTransformationBinder().unmarshalType(null, aReader, aContext));
            }
            else if ("up_axis".equalsIgnoreCase(aReader.getName().getLocalPart())) {
                aAsset.setUpAxis(UpAxis.parse(aReader.getElementText().trim()));
            }
            else {
                skipUnknown(aReader);
            }
            aReader.nextTag();
        }
    }

    protected Node newAsset() {
        return new Node();
    }

    /**
     * Null until the first transformation child is met; it is then reused for every later asset
     * read by this binding.
     */
    private TLcdXMLSchemaElement<Transformation> transformationBinder;

    private TLcdXMLSchemaElement<Transformation> getTransformationBinder() {
        if (transformationBinder == null) {
            transformationBinder = getSchemaFor(ElementNames.TRANSFORMATION, Transformation.class);
        }
        return transformationBinder;
    }
}

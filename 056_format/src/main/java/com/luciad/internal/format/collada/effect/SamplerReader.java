/*
 * Fills a Texture from the text of its child elements: the source, the two wrap modes, the three
 * filter modes and a mip level value, each trimmed before use. Attributes are left to the
 * inherited reader. Only readContents is bridged from its Object form, casting to the Texture that
 * createValue returns. Unknown children are skipped.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.document.model.FilterMode;
import com.luciad.internal.format.document.model.Texture;
import com.luciad.internal.format.document.model.WrapMode;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SamplerReader extends ElementUnmarshaller {

  public SamplerReader(SchemaContext schemaContext) {
    super(schemaContext);
  }

  @Override
  protected Object createValue() {
    return createSampler();
  }

  protected void readContents(Texture CommonSamplerParameters,
                              XMLStreamReader streamReader, BindingContext bindingContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(streamReader);

    while (streamReader.isStartElement()) {
      // Only this test ignores the namespace, so a source element in any namespace is accepted;
      // every other child must be in the COLLADA 2005/11 schema namespace.
      if (streamReader.getName().getLocalPart().equals("source")) {
        // getElementText reads the text up to the end tag and leaves the reader there, which the
        // nextTag at the end of the loop relies on; it throws if the child contains nested
        // elements.
        CommonSamplerParameters.setSource(streamReader.getElementText().trim());
      } else if (streamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "wrap_s"))) {
        // Enum.valueOf needs the trimmed text to match a WrapMode constant name exactly, including
        // case; any other text throws IllegalArgumentException and stops the read.
        CommonSamplerParameters.setWrapS(Enum.valueOf(WrapMode.class, streamReader.getElementText().trim()));
      } else if (streamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "wrap_t"))) {
        CommonSamplerParameters.setWrapT(Enum.valueOf(WrapMode.class, streamReader.getElementText().trim()));
      } else if (streamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "minfilter"))) {
        // The three filter children share one FilterMode enum, so the same constant names are
        // valid for min, mag and mip filtering.
        CommonSamplerParameters.setMinFilter(Enum.valueOf(FilterMode.class, streamReader.getElementText().trim()));
      } else if (streamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "magfilter"))) {
        CommonSamplerParameters.setMagFilter(Enum.valueOf(FilterMode.class, streamReader.getElementText().trim()));
      } else if (streamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "mipfilter"))) {
        CommonSamplerParameters.setMipFilter(Enum.valueOf(FilterMode.class, streamReader.getElementText().trim()));
      } else if (streamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "mipmap_maxlevel"))) {
        // Parsed as a decimal int, so "3" gives 3, while text such as "2.5" or an empty element
        // throws NumberFormatException.
        CommonSamplerParameters.setAlpha(Integer.parseInt(streamReader.getElementText().trim()));
      } else {
        //not supported element
        skipUnknown(streamReader);
      }
      // Moves from the current child's end tag to the next child or to the sampler's end tag.
      streamReader.nextTag();
    }
  }

  protected Texture createSampler() {
    return new Texture();
  }

  @Override
  protected void readContents(Object object, XMLStreamReader streamReader,
                              BindingContext bindingContext) throws XMLStreamException {
    readContents((Texture) object, streamReader, bindingContext);
  }
}

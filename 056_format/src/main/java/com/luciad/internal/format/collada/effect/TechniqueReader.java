package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.document.model.BlinnTechnique;
import com.luciad.internal.format.document.model.ConstantTechnique;
import com.luciad.internal.format.document.model.Image;
import com.luciad.internal.format.document.model.LambertTechnique;
import com.luciad.internal.format.document.model.PhongTechnique;
import com.luciad.internal.format.document.model.TechniqueBase;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The four schema fields below are filled on first use by their public getters and then kept for
 * the life of this reader.
 */
public class TechniqueReader extends ElementUnmarshaller {
  private TLcdXMLSchemaElement bindSchema;
  private TLcdXMLSchemaElement constantSchema;
  private TLcdXMLSchemaElement samplerSchema;
  private TLcdXMLSchemaElement setParamSchema;

  public TechniqueReader(SchemaContext schemaContext) {
    super(schemaContext);
  }

  @Override
  protected Object createValue() {
    return createTechnique();
  }

  /**
   * The id is optional and the sid is required; the id is stored and registered before the sid is
   * checked.
   */
  protected void readAttributes(Image o, XMLStreamReader streamReader, BindingContext bindingContext) throws XMLStreamException {
    //Identifier String
    String id = streamReader.getAttributeValue("", "id");
    o.setIdentifier(id);
    // An absent id leaves the identifier null and skips registration, so only images that have an
    // id can be found by id in the binding context.
    if (id != null) {
      bindingContext.register(id, BindingConstants.ID, o);
    }
    //Name, attribute
    String sid = streamReader.getAttributeValue("", "sid");
    // A missing sid aborts the read with IllegalArgumentException, even though the id has already
    // been set and registered by then.
    if (sid == null) {
      throw new IllegalArgumentException("the technique sid is mandatory");
    }
    o.setName(sid);
  }

  protected void readContents(Image o,
                              XMLStreamReader streamReader, BindingContext bindingContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(streamReader);
    // Children are handled in document order, and every matching one is passed to setTechnique, so
    // with several technique children each is handed over in turn.
    while (streamReader.isStartElement()) {
      if (streamReader.getName().equals(ElementNames.BIND.getNames()[0])) {
        // Each technique child is unmarshalled through its own schema element with a null first
        // argument, and the result is cast to TechniqueBase.
        o.setTechnique((TechniqueBase) getBindSchema().unmarshalType(null, streamReader, bindingContext));
      } else if (streamReader.getName().equals(ElementNames.SET_PARAM.getNames()[0])) {
        o.setTechnique((TechniqueBase) getSetParamSchema().unmarshalType(null, streamReader, bindingContext));
      } else if (streamReader.getName().equals(ElementNames.CONSTANT.getNames()[0])) {
        o.setTechnique((TechniqueBase) getConstantSchema().unmarshalType(null, streamReader, bindingContext));
      } else if (streamReader.getName().equals(ElementNames.SAMPLER.getNames()[0])) {
        o.setTechnique((TechniqueBase) getSamplerSchema().unmarshalType(null, streamReader, bindingContext));
      } else {
        //not supported element
        skipUnknown(streamReader);
      }
      // Moves from the child's end tag to the next child or to the image's end tag.
      streamReader.nextTag();
    }

  }

  protected Image createTechnique() {
    return new Image();
  }

  /**
   * The first call pays for the getSchemaFor lookup; later calls, from this reader or from outside
   * callers, return the same cached element.
   */
  public TLcdXMLSchemaElement getBindSchema() {
    if (bindSchema == null) {
      bindSchema = getSchemaFor(ElementNames.BIND, LambertTechnique.class);
    }
    return bindSchema;
  }

  public TLcdXMLSchemaElement getSetParamSchema() {
    if (setParamSchema == null) {
      setParamSchema = getSchemaFor(ElementNames.SET_PARAM, PhongTechnique.class);
    }
    return setParamSchema;
  }

  public TLcdXMLSchemaElement getConstantSchema() {
    if (constantSchema == null) {
      constantSchema = getSchemaFor(ElementNames.CONSTANT, BlinnTechnique.class);
    }
    return constantSchema;
  }

  /**
   * Follows the same lazy pattern as the other getters: the lookup runs once per reader instance.
   */
  public TLcdXMLSchemaElement getSamplerSchema() {
    if (samplerSchema == null) {
      samplerSchema = getSchemaFor(ElementNames.SAMPLER, ConstantTechnique.class);
    }
    return samplerSchema;
  }

  @Override
  protected void readAttributes(Object object, XMLStreamReader streamReader,
                                BindingContext bindingContext) throws XMLStreamException {
    // The cast holds because createValue returns the Image built by createTechnique.
    readAttributes((Image) object, streamReader, bindingContext);
  }

  @Override
  protected void readContents(Object object, XMLStreamReader streamReader,
                              BindingContext bindingContext) throws XMLStreamException {
    readContents((Image) object, streamReader, bindingContext);
  }

}

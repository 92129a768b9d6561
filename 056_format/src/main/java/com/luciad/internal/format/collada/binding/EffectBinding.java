/*
 * Builds a Material from an effect element. The attributes give id and name and register the
 * material in the binding context under its id. The children fill precision, range, contributor,
 * primary and secondary profile, node and technique_common. Each child goes through unmarshalChild
 * by model class, except technique_common, which uses a schema element resolved on first use and
 * then cached. Unrecognised children are skipped.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.model.elements.Contributor;
import com.luciad.internal.format.collada.model.elements.Material;
import com.luciad.internal.format.collada.model.elements.Node;
import com.luciad.internal.format.collada.model.elements.Precision;
import com.luciad.internal.format.collada.model.elements.Profile;
import com.luciad.internal.format.collada.model.elements.Range;
import com.luciad.internal.format.collada.model.elements.TechniqueCommon;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class EffectBinding extends ElementUnmarshaller {
  public EffectBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newEffect();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readAttributes((Material)aValue, aReader, aContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((Material)aValue, aReader, aContext);
  }

  @SuppressWarnings("unchecked")
  protected void readChildren(Material aEffect, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);

    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ElementNames.PRECISION.getQualifiedNames()[0])) {
        aEffect.setPrecision(unmarshalChild(aReader, Precision.class, aContext));
      }
      else if (aReader.getName().equals(ElementNames.RANGE.getQualifiedNames()[0])) {
        aEffect.setRange(unmarshalChild(aReader, Range.class, aContext));
      }
      else if (aReader.getName().equals(ElementNames.CONTRIBUTOR.getQualifiedNames()[0])) {
        aEffect.setContributor(unmarshalChild(aReader, Contributor.class, aContext));
      }
      else if (aReader.getName().equals(ElementNames.PROFILE.getQualifiedNames()[0])) {
        aEffect.setProfile(unmarshalChild(aReader, Profile.class, aContext));
      }
      else if (aReader.getName().equals(ElementNames.SECONDARY_PROFILE.getQualifiedNames()[0])) {
        aEffect.setSecondaryProfile(unmarshalChild(aReader, Profile.class, aContext));
      }
      else if (aReader.getName().equals(ElementNames.NODE.getQualifiedNames()[0])) {
        aEffect.setNode(unmarshalChild(aReader, Node.class, aContext));
      }
      else if (aReader.getName().equals(ElementNames.TECHNIQUE_COMMON.getQualifiedNames()[1])) {
        // The cached binder returns an untyped Object, so the result is cast to TechniqueCommon
        // here.
        aEffect.setTechniqueCommon((TechniqueCommon)getTechniqueCommonBinder().unmarshalType(null, aReader, aContext));
      }
      else {
        skipUnknown(aReader);
      }
      // Moves past whitespace to the next sibling start tag, or to the effect's end tag, which
      // stops the loop.
      aReader.nextTag();
    }
  }

  /**
   * id and name are stored as read and are null when absent. The id is set on the material before
   * it is registered, so whatever the context holds already carries its id.
   */
  protected void readAttributes(Material aMaterial, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    String lId = aReader.getAttributeValue("", "id");
    aMaterial.setId(lId);
    aMaterial.setName(aReader.getAttributeValue("", "name"));
    aContext.register(lId, BindingConstants.ID, aMaterial);
  }

  protected Material newEffect() {
    return new Material();
  }

  /**
   * Raw schema element for technique_common children, null until the first one is met.
   */
  private TLcdXMLSchemaElement techniqueCommonBinder;

  private TLcdXMLSchemaElement getTechniqueCommonBinder() {
    if (techniqueCommonBinder == null) {
      techniqueCommonBinder = getSchemaFor(ElementNames.TECHNIQUE_COMMON, TechniqueCommon.class);
    }
    return techniqueCommonBinder;
  }
}

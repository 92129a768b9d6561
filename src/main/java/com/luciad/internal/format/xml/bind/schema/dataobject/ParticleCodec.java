package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.internal.format.xml.model.ILinXMLNode;

import java.util.Iterator;
import java.util.List;

/**
 * Describes a codec within a schema structure that describes a set of particles within a schema. The codec's structure
 * may differ but the behaviour is common.
 */
interface ParticleCodec extends SchemaTermCodec {

  /**
   * Returns an iterator over child nodes of this particle codec.
   */
  Iterator<ILinXMLNode> iterateChildNodes(ILinXMLNode aParent);

  /**
   * Requests that this node adds all codecs it has within its sub structure to the given list.
   */
  void collectCodecs(List<ParticleCodec> aResultSFCT);

  /**
   * Requests that this object adds its properties to the given list if the other codec "matches" this codec.
   * @return true if these codecs match and the properties were merged, false otherwise.
   */
  boolean matchProperties(ParticleCodec aTermCodec, TLcdXMLSchemaSet aSchemaInfo, List<TLcdDataProperty> aProperties);
}

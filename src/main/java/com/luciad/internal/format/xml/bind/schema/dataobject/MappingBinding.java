/*
 * Wraps one source of a schema-based mapping (an encoder, a decoder, a node factory context, or a
 * bare mapping) behind a single type. Callers can always ask for the mapping and then probe the
 * other getters to see which source they hold. Each factory method returns an anonymous subclass
 * that overrides getMapping and the one getter for its source; the other getters keep the base
 * null.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import com.luciad.internal.format.xml.model.ILinXMLNode;

abstract class MappingBinding {

  public abstract TLcdXMLSchemaBasedMapping getMapping();

  /**
   * Null by default; only the ofEncoder binding overrides it, so a non-null result tells the
   * caller the binding came from an encoder.
   */
  public TLcdXMLSchemaBasedEncoder getEncoder() {
    return null;
  }

  public TLcdXMLSchemaBasedDecoder getDecoder() {
    return null;
  }

  public TLinXMLSchemaNodeFactoryContext<ILinXMLNode> getContext() {
    return null;
  }

  public static MappingBinding ofEncoder(final TLcdXMLSchemaBasedEncoder aEncoder) {
    return new MappingBinding() {
      @Override
      public TLcdXMLSchemaBasedMapping getMapping() {
        return aEncoder.getMapping();
      }

      @Override
      public TLcdXMLSchemaBasedEncoder getEncoder() {
        return aEncoder;
      }
    };
  }

  public static MappingBinding ofDecoder(final TLcdXMLSchemaBasedDecoder aDecoder) {
    return new MappingBinding() {
      @Override
      public TLcdXMLSchemaBasedMapping getMapping() {
        return aDecoder.getMapping();
      }

      @Override
      public TLcdXMLSchemaBasedDecoder getDecoder() {
        return aDecoder;
      }
    };
  }

  public static MappingBinding ofMapping(final TLcdXMLSchemaBasedMapping aMapping) {
    return new MappingBinding() {
      @Override
      public TLcdXMLSchemaBasedMapping getMapping() {
        return aMapping;
      }
    };
  }

  public static MappingBinding ofContext(final TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext) {
    return new MappingBinding() {
      @Override
      public TLcdXMLSchemaBasedMapping getMapping() {
        return aContext.getMapping();
      }

      @Override
      public TLinXMLSchemaNodeFactoryContext<ILinXMLNode> getContext() {
        return aContext;
      }
    };
  }

  /**
   * Picks the variant in the order encoder, decoder, context, then mapping; aMapping is ignored
   * whenever another argument is non-null. Passing any two of encoder, decoder and context throws
   * IllegalArgumentException. With all four null the result is an ofMapping binding whose
   * getMapping returns null.
   */
  public static MappingBinding of(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaBasedDecoder aDecoder, TLcdXMLSchemaBasedEncoder aEncoder, TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext) {
    if (aEncoder != null) {
      if (aDecoder != null || aContext != null) {
        throw new IllegalArgumentException();
      }
      return ofEncoder(aEncoder);
    }
    if (aDecoder != null) {
      if (aContext != null) {
        throw new IllegalArgumentException();
      }
      return ofDecoder(aDecoder);
    }
    if (aContext != null) {
      return ofContext(aContext);
    }
    return ofMapping(aMapping);
  }
}

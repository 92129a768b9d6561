/*
 * Fills a schema type registry with bindings for anyURI, string, double, boolean and QName. Each
 * entry pairs a type name and argument names with a binding that a factory builds from the same
 * registry, schema context and options. prepare does no work, so register alone populates the
 * registry.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlSchemaContext;
import com.luciad.format.xml.binding.EncodingOptions;
import com.luciad.format.xml.binding.SchemaTypeRegistry;
import com.luciad.format.xml.binding.SchemaTypeSetup;

/**
 * Manages schema type bindings.
 */
public class SchemaTypes {
  /**
   * Setup hook that needs no preparation here, so it is left empty.
   */
  public static void prepare(SchemaTypeSetup aRegistry) {
    // no need !
  }

  public static void register(SchemaTypeRegistry aContext, XmlSchemaContext aSchemaTypes, EncodingOptions anOpts) {
    // anyURI is bound with the string factory under a null argument-name array, so URI values are
    // handled exactly like strings.
    aContext.register(TLcdXMLName.getInstance(SchemaConstants.XML_SCHEMA_NS, "anyURI"),
        null,
        StringBinding.STRING_FACTORY.create(aContext, aSchemaTypes, anOpts));

    // The string factory's create is called again here, separately from the anyURI entry above.
    aContext.register(StringBinding.STRING_FACTORY.getTypeName(),
        StringBinding.STRING_FACTORY.getArgNames(),
        StringBinding.STRING_FACTORY.create(aContext, aSchemaTypes, anOpts));

    // Double, boolean and QName follow the same pattern, each keyed by its factory's own type name
    // and argument names.
    aContext.register(DoubleElement.DOUBLE_FACTORY.getTypeName(),
        DoubleElement.DOUBLE_FACTORY.getArgNames(),
        DoubleElement.DOUBLE_FACTORY.create(aContext, aSchemaTypes, anOpts));

    aContext.register(BooleanElement.BOOLEAN_FACTORY.getTypeName(),
        BooleanElement.BOOLEAN_FACTORY.getArgNames(),
        BooleanElement.BOOLEAN_FACTORY.create(aContext, aSchemaTypes, anOpts));

    aContext.register(QNameBinding.QNAME_FACTORY.getTypeName(),
        QNameBinding.QNAME_FACTORY.getArgNames(),
        QNameBinding.QNAME_FACTORY.create(aContext, aSchemaTypes, anOpts));
  }
}

/*
 * Maps each value type factory to a key built from its type name and argument names, so that a
 * parser can be created by looking up that pair. The constructor fills the table once from the
 * array. The index accessors read the array in its given order, so index i of getTypeName and
 * getTypeArguments refers to the same factory.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.ResourceResolver;
import com.luciad.format.xml.handler.HandlerRegistry;
import com.luciad.format.xml.handler.ValueSink;

import java.util.Hashtable;

/**
 * Looks up value type factories by type name and type arguments
 */
public class BindingFactoryRegistry {

  /**
   * Keyed by TypeKey. A later factory with an equal key replaces an earlier one in this table,
   * while both stay in the array that size() counts.
   */
  private final Hashtable bindingsByKey = new Hashtable();
  private final ValueTypeFactory[] factories;


  public BindingFactoryRegistry(ValueTypeFactory[] factories) {
    this.factories = factories;
    for (int i = 0; i < this.factories.length; i++) {
      ValueTypeFactory factory = this.factories[i];
      bindingsByKey.put(new TypeKey(factory.getTypeName(), factory.getArgNames()), factory);
    }
  }


  /**
   * The pair must match a registered factory; otherwise get yields null and the create call throws
   * NullPointerException.
   */
  public com.luciad.format.xml.ElementParser createParser(com.luciad.format.xml.XmlName aTyName, com.luciad.format.xml.XmlName[] aTyArgs, HandlerRegistry aRegistry,
                                              ResourceResolver aResourceResolver, ValueSink aCompositeValueSink) {
    ValueTypeFactory factory = (ValueTypeFactory) bindingsByKey.get(new TypeKey(aTyName, aTyArgs));
    return factory.create(aRegistry, aResourceResolver, aCompositeValueSink);
  }


  public com.luciad.format.xml.XmlName[] getTypeArguments(int aIndex) {
    return factories[aIndex].getArgNames();
  }


  public com.luciad.format.xml.XmlName getTypeName(int aIndex) {
    return factories[aIndex].getTypeName();
  }


  public int size() {
    return factories.length;
  }
}

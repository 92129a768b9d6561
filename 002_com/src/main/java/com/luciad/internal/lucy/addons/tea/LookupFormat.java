/*
 * Formats a string key as the label of the domain object found under that key and a resource key
 * in the given properties; parsing is not supported.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.format2.FeatureNameFormat;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Simple lookup format
 */
class LookupFormat extends Format {

  private ALcyProperties context;
  private String resourceKey;
  private FeatureNameFormat formatter;

  public LookupFormat(ALcyProperties aContext, String aResourceKey, String[] aLabelKeys) {
    context = aContext;
    resourceKey = aResourceKey;
    formatter = new FeatureNameFormat(aLabelKeys);
  }

  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    // The argument must be a String. When no entry is found, a new buffer holding the key's text
    // is returned and the passed buffer is left unchanged.
    TLcyDomainObjectContext shapeListEntry = ShapeListUtil.getDomainObjectContext(context, resourceKey, (String) aObject);
    return shapeListEntry != null ? formatter.format(shapeListEntry, aStringBuffer, aFieldPosition) : new StringBuffer(aObject.toString());
  }

  public Object parseObject(String aS, ParsePosition aParsePosition) {
    throw new UnsupportedOperationException("Not supported !!");
  }
}

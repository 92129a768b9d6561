package com.luciad.internal.lucy.format;

/**
 * XPath provider that provides a {@link LabelValueAccessor} that takes the label as aspect. Other XPaths are delegated to the provider created for the model.
 */
public class LabelAwareXPathProvider implements com.luciad.ogc.b.a.g {

  private final com.luciad.ogc.b.a.g delegate;

  public LabelAwareXPathProvider(com.luciad.model.ILcdModel aContext) {
    // With a null context only the "label" aspect resolves; any other aspect reaches a null
    // delegate.
    delegate = aContext == null ? null : com.luciad.ogc.b.a.g.fJ(aContext);
  }

  @Override
  public com.luciad.ogc.b.a.f a(com.luciad.ogc.b.b.A aXPath) {
    // Expressions with more than one step are rejected, even when the first step is "label".
    if (aXPath.fQB() != 1) {
      throw new IllegalArgumentException("This provider only supports one step in the XPath expressions." +
                                         " Actual step count is " + aXPath.fQB());
    }
    String aspect = aXPath.Yp(0).getLocalName();
    if ("label".equals(aspect)) {
      return new LabelValueAccessor(this);
    } else {
      return delegate.a(aXPath);
    }
  }
}

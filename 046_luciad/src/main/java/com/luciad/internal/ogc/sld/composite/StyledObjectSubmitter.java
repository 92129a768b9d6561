/*
 * A style builder that submits each collected StyledObject to a delegate builder as its domain
 * object. Each one gets the styles set on this builder and a geometry provider that walks from the
 * domain object back to the wrapped value. Every collected object must be a StyledObject, or the
 * cast fails.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.StyleBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

final class StyledObjectSubmitter extends StyleBuilder {

  private final StyleBuilder delegate;

  StyledObjectSubmitter(Collection<?> aObjects, StyleBuilder aDelegate) {
    super(aObjects);
    delegate = aDelegate;
  }

  @Override
  protected void submitImpl() {
    Collection<?> objects = getObjects();
    ALspStyleTargetProvider provider = getStyleTargetProvider();
    List<ALspStyle> styles = getStyles();
    if (!objects.isEmpty()) {
      for (Object obj : objects) {
        StyledObject styledObject = (StyledObject) obj;
        Object domainObject = styledObject.getDomainObject();
        // The provider set on this builder becomes the innermost link of the chain, after the
        // styled object's own accessors.
        delegate.object(domainObject)
                .geometry(CompositeRuleTargetProvider.create(styledObject, provider))
                .styles(styles)
                .submit();
      }
    }
  }

}

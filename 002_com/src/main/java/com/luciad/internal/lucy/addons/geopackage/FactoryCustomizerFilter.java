/*
 * Accepts an object only when it is a ModelEncoderContext that passes the factory's customizer
 * filter and also passes either the model-reference filter or the panel's default filter.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.ILcdFilter;

class FactoryCustomizerFilter implements ILcdFilter {
  public boolean accept(Object o) {
    return o instanceof ModelEncoderContext &&
           ReferenceCustomizerFactory.customizerFilter.accept((ModelEncoderContext) o) &&
           (DomainObjectWrapper.modelReferenceFilter.accept((ModelEncoderContext) o) ||
            ReferenceCustomizerPanel.applicableFilter.accept((ModelEncoderContext) o));
  }
}

/*
 * Accessor that LabelAwareXPathProvider returns for the "label" step: each object is cast to
 * shape.O and its cPj result is returned, and the declared value class is String.
 */
package com.luciad.internal.lucy.format;

/**
* Custom XPath accessor that retrieves object labels.
*/
class LabelValueAccessor implements com.luciad.ogc.b.a.f {

     final LabelAwareXPathProvider owner;

      LabelValueAccessor(LabelAwareXPathProvider outer) {
        this.owner = outer;
      }

      @Override
      public Object E(Object aObject) {
        return ((com.luciad.shape.O) aObject).cPj();
      }

      public Class getValueClass() {
        return String.class;
      }

}

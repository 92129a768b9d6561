/*
 * Converts between a BasicSpec and the XmlElement it wraps. invert always creates a new spec with
 * action REPLACE, so an original spec's action is not carried through a transform and invert round
 * trip.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.format.xml.element.XmlElement;
import com.luciad.internal.ogc.wfs.common.model.BasicSpec;
import com.luciad.internal.ogc.wfs.common.model.TransactionAction;

import java.util.Map;

class WfsTransactionTransformation extends ALcdObjectTransformation {

  @Override
  public Object transform(Object aElement, Map<Object, Object> aContext) {
    // Only the element is kept; the spec's action is discarded.
    return ((BasicSpec) aElement).getElement();
  }

  @Override
  public Object invert(Object aObject, Map<Object, Object> aContext) {
    BasicSpec result = new BasicSpec();
    result.setElement((XmlElement) aObject);
    result.setAction(TransactionAction.REPLACE);
    return result;
  }
}

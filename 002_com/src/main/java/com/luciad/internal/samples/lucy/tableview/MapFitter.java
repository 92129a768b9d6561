/*
 * Function applied to a list of table row objects that fits or aligns the owner's map view on
 * them. It keeps only objects for which the model wrapper returns at least one layer object. It
 * then calls b on a new T for the owner's view and layer when fitAll is set, and a otherwise.
 * Either bounds exception is reported through bg.a with a translated message instead of
 * propagating.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.util.bg;
import com.luciad.util.bi;

import java.util.ArrayList;
import java.util.List;

class MapFitter implements com.luciad.util.ILcdFunction {

  final ModelFactoryWrapper model;
  final boolean fitAll;
  final TableFilter owner;

  MapFitter(final TableFilter aOwner, final ModelFactoryWrapper aModel, final boolean aFitAll) {
    this.owner = aOwner;
    this.model = aModel;
    this.fitAll = aFitAll;
  }

  @Override
  public boolean applyOn(final Object aObject) throws IllegalArgumentException {
    // The argument must be a List; any other type fails with a ClassCastException.
    @SuppressWarnings("unchecked")
    List<Object> lObjects = (List<Object>) aObject;
    List<Object> lFilteredObjects = new ArrayList<Object>(lObjects.size());
    //only fit objects that correspond to objects in the layer
    for (Object lObject : lObjects) {
      if (!model.getLayerObjects(lObject).isEmpty()) {
        lFilteredObjects.add(lObject);
      }
    }
    try {
      if (fitAll) {
        new com.luciad.lucy.map.T(owner.application).b(owner.modelContext.getView(), owner.modelContext.getLayer(), lFilteredObjects.toArray(new Object[lFilteredObjects.size()]));
      } else {
        new com.luciad.lucy.map.T(owner.application).a(owner.modelContext.getView(), owner.modelContext.getLayer(), lFilteredObjects.toArray(new Object[lFilteredObjects.size()]));

      }
    } catch (com.luciad.util.TLcdOutOfBoundsException | com.luciad.util.TLcdNoBoundsException e) {
      bg.a(owner.application,
           this,
           com.luciad.lucy.util.language.TLcyLang.getString("Can't fit map, object(s) not visible in current projection"),
           bi.VfQ);
    }
    // Required by the function interface.
    return true;
  }
}

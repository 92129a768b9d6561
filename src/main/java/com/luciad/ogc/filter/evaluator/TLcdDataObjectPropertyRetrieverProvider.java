/*
 * getPropertyRetriever builds a fresh retriever around the path on every call, without caching;
 * the retriever walks data object properties one step at a time and, unlike the default provider,
 * has no ILcdFeatured lookup.
 */
package com.luciad.ogc.filter.evaluator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.ogc.filter.model.TLcdOGCXPath;

import java.util.List;

/**
 * Property retriever provider for {@link ILcdDataObject}s: each step of the path names a property
 * of the data object reached so far, and an integer predicate (1 for the first) picks an element of
 * a list property. A step that names no property gives {@code null}.
 */
public class TLcdDataObjectPropertyRetrieverProvider implements ILcdPropertyRetrieverProvider {

  @Override
  public ILcdPropertyRetriever getPropertyRetriever(TLcdOGCXPath aXPath) {
    return new DataObjectPropertyRetriever(aXPath);
  }

  private static class DataObjectPropertyRetriever implements ILcdPropertyRetriever {

    private final TLcdOGCXPath fXPath;

    DataObjectPropertyRetriever(TLcdOGCXPath aXPath) {
      fXPath = aXPath;
    }

    @Override
    public Object retrieveProperty(Object aObject) {
      Object value = aObject;
      // A value that is null, is not a data object, or lacks the named property ends the walk with
      // null; zero steps return the object unchanged.
      for (int i = 0; i < fXPath.getStepCount() && value != null; i++) {
        if (!(value instanceof ILcdDataObject)) {
          return null;
        }
        ILcdDataObject dataObject = (ILcdDataObject) value;
        TLcdDataProperty property = dataObject.getDataType().getProperty(fXPath.getStepName(i).getLocalName());
        if (property == null) {
          return null;
        }
        value = dataObject.getValue(property);
        Object predicate = fXPath.getPredicate(i);
        if (predicate instanceof Integer && value instanceof List) {
          List<?> list = (List<?>) value;
          int position = (Integer) predicate;
          // On a three-element list, predicate 2 picks index 1; 0, negative or past-the-end
          // positions give null.
          value = position >= 1 && position <= list.size() ? list.get(position - 1) : null;
        }
      }
      return value;
    }
  }
}

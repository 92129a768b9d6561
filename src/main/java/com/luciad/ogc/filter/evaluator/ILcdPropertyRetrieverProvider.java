/*
 * The factory returns a nested lambda, path to retriever and retriever to value; the model is read
 * once, at creation, only to capture a featured descriptor.
 */
package com.luciad.ogc.filter.evaluator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.List;

/**
 * Hands out the property retrievers that read, from the domain objects, the properties that OGC
 * filter paths refer to.
 */
public interface ILcdPropertyRetrieverProvider {

  /**
   * Returns a retriever for the property at the given path.
   *
   * @param aXPath the path of the property.
   * @return a retriever reading that property from a domain object.
   */
  ILcdPropertyRetriever getPropertyRetriever(TLcdOGCXPath aXPath);

  /**
   * Creates the provider that reads properties as the objects of the given model hold them: each
   * step of a path names a property of an {@link ILcdDataObject} (by its name), or a feature of an
   * {@link ILcdFeatured} object (by the feature name of the model's {@link ILcdFeaturedDescriptor});
   * a position predicate ("[2]", 1 is the first) picks an element of a list value.
   *
   * @param aModel the model whose objects are read, or {@code null} (then only data object
   *               properties are read).
   * @return the provider.
   */
  static ILcdPropertyRetrieverProvider createDefaultPropertyRetrieverProvider(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel == null ? null : aModel.getModelDescriptor();
    // A descriptor of another kind, or a null model, leaves this null and so disables the
    // ILcdFeatured branch.
    ILcdFeaturedDescriptor featuredDescriptor = modelDescriptor instanceof ILcdFeaturedDescriptor ?
                                                (ILcdFeaturedDescriptor) modelDescriptor : null;
    return aXPath -> aObject -> {
      Object value = aObject;
      // The walk stops once a step yields null; a path without steps returns the object itself.
      for (int i = 0; i < aXPath.getStepCount() && value != null; i++) {
        String name = aXPath.getStepName(i).getLocalName();
        if (value instanceof ILcdDataObject) {
          ILcdDataObject dataObject = (ILcdDataObject) value;
          TLcdDataProperty property = dataObject.getDataType().getProperty(name);
          value = property == null ? null : dataObject.getValue(property);
        } else if (value instanceof ILcdFeatured && featuredDescriptor != null && i == 0) {
          int index = featuredDescriptor.getFeatureIndex(name);
          // An unknown name gives a negative index; it, like an index at or past the feature
          // count, yields null.
          value = index < 0 || index >= ((ILcdFeatured) value).getFeatureCount() ? null : ((ILcdFeatured) value).getFeature(index);
        } else {
          value = null;
        }
        Object predicate = aXPath.getPredicate(i);
        // Integer predicates are 1-based and act on list values only: lines[2] picks the second
        // element, a one-element list gives null, and a non-list value is kept.
        if (predicate instanceof Integer && value instanceof List) {
          List<?> list = (List<?>) value;
          int position = (Integer) predicate;
          value = position >= 1 && position <= list.size() ? list.get(position - 1) : null;
        }
      }
      return value;
    };
  }
}

package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.ogc.sld.model.CollectionRule;
import com.luciad.ogc.filter.evaluator.EvaluatorFactory;
import com.luciad.ogc.filter.evaluator.ValueEvaluator;
import com.luciad.ogc.filter.model.CollectionExpression;
import com.luciad.ogc.sld.model.StyleOptions;
import com.luciad.ogc.sld.view.gxy.SldContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.styler.StyleBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Rule entry that partitions the incoming geometries based on a defined {@link CollectionRule#getCollectionExpression() collection expression} and renders each resulting value separately (using the {@link CollectionRule#getRules() nested rules}).
 */
final class CollectionRuleEntry extends FilteredEntry {

  private final RuleEntryManager innerEntries;
  private final CollectionRule model;
  private final ValueEvaluator valueAccessor;

  public CollectionRuleEntry(CollectionRule aRule, StyleTargetFactory aOwner, StyleOptions aOptions, SldContext aContext) {
    super(aRule, aOwner, aOptions, aContext);
    this.model = aRule;
    //note that our inner entries will unwrap the arguments for filter evaluation
    this.innerEntries = new RuleEntryManager(aRule.getRules(), aOwner, aRule.isExclusive(), aOptions);
    EvaluatorFactory factory = getContext().getEvaluatorFactory();
    CollectionExpression expression = model.getCollectionExpression();
    // Without a collection expression the accessor is null, and the nested rules see the incoming
    // objects unchanged.
    this.valueAccessor = expression != null && expression.getExpression() != null ? factory.createEvaluator(expression.getExpression()) : null;
  }

  @Override
  public int applyStyles(int aZCoord, Collection<Object> aEntities, StyleBuilder aBuilder, double aPixelScale, TLspContext aLayerViewRef) {

    //process the own rule first
    int nextIndex = super.applyStyles(aZCoord, aEntities, aBuilder, aPixelScale, aLayerViewRef);

    //and now the nested model styles as well, if available
    final Collection<Object> entities;
    final StyleBuilder builder;

    if (valueAccessor != null) {

      // Capacity assumes about four values per object; the list grows if more are produced.
      final Collection<Object> wrappedObjects = new ArrayList<>(aEntities.size() * 4);

      //note that a single object can produce multiple values and thus "styled objects"
      for (Object obj : aEntities) {
        Object evalObject = valueAccessor.evaluate(obj);
        StyledObject styledObject = null;
        Object domainObject = obj;
        // An incoming StyledObject becomes the parent of the new ones and keeps its original
        // domain object, so nested collections chain their target providers.
        if (obj instanceof StyledObject) {
          styledObject = (StyledObject) obj;
          domainObject = styledObject.getDomainObject();
        }
        int index = 0;
        // A non-collection value, including null, becomes a single styled object with index 0.
        Collection<?> col = evalObject instanceof Collection ? (Collection<?>) evalObject : Collections.singleton(evalObject);
        for (Object inner : col) {
          // The index is the position in the collection's iteration order, and col.size() records
          // how many siblings were produced.
          wrappedObjects.add(new StyledObject(inner, domainObject, valueAccessor, index++, styledObject, col.size()));
        }
      }

      entities = wrappedObjects;
      if (aBuilder instanceof AbstractLabelBuilder) {
        //label builders receive the styled objects as they are
        builder = aBuilder;
      } else {
        //unwrap the styled objects before submitting them to the existing style builder
        builder = new StyledObjectSubmitter(wrappedObjects, aBuilder);
      }
    } else {
      entities = aEntities;
      builder = aBuilder;
    }
    //and dispatch it
    nextIndex = innerEntries.renderEntries(nextIndex, entities, builder, aPixelScale, getContext(), aLayerViewRef);
    return nextIndex;

  }

}

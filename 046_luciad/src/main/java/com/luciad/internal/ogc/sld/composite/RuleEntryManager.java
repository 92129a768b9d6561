/*
 * Keeps one rule styler per SLD rule and sends entities to them on each render pass. renderEntries
 * rebuilds the stylers when their count differs from the rule count, as happens after
 * clearEntries, then drops those out of scale. dispatchToEntries sends entities to the stylers in
 * three groups. Extension or exclusive rules get only the entities they accept. Plain rules get
 * all entities. An else rule gets the entities that no partitioned rule took, and only when there
 * are no plain rules. The z index passes through each styler in turn, and the next free one is
 * returned. createEntry records each rule's scale bounds for scaleChanged.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.ogc.sld.model.CollectionRule;
import com.luciad.ogc.filter.evaluator.EvaluatorFactory;
import com.luciad.ogc.sld.model.Rule;
import com.luciad.ogc.sld.model.StyleOptions;
import com.luciad.ogc.sld.view.gxy.SldContext;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.StyleBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

/**
 * Class that manages the rule entries (filters, symbolizers) for one style.
 */
public class RuleEntryManager {
  final static Logger logger = LoggerFactory.getLogger(RuleEntryManager.class);

  /**
   * -1 marks that scaleChanged has not seen a scale yet.
   */
  private double lastScale = -1.0;
  /**
   * Sorted min and max scale bounds of every rule passed to createEntry. They are only ever added
   * to.
   */
  private final NavigableSet<Double> breakpoints = new TreeSet<Double>();


  private final List<RuleStyler> entries = new ArrayList<>();
  private final StyleTargetFactory owner;
  private Collection<Rule> rules;
  private final boolean exclusive;
  private StyleOptions options;

  public RuleEntryManager(Collection<Rule> rules, StyleTargetFactory owner, StyleOptions options) {
    this(rules, owner, false, options);
  }

  protected RuleEntryManager(Collection<Rule> rules, StyleTargetFactory owner, boolean exclusive, StyleOptions options) {
    this.rules = rules;
    this.owner = owner;
    this.exclusive = exclusive;
    this.options = options;
  }

  private void rebuildEntries(Collection<Rule> rules, SldContext context) {
    entries.clear();
    //use wrapper to make sure the unwrapping of the StyledObject is done for the leaf expressions.
    EvaluatorFactory wrappedContext = EvaluatorFactoryWrapper.wrap(context.getEvaluatorFactory());
    // A new factory means this context did not unwrap yet. The context is then rebuilt with the
    // wrapped evaluator factory and an unwrapping text provider, so each entry's filters and
    // labels see the value inside a StyledObject.
    if(wrappedContext!=context.getEvaluatorFactory()) {
      // Be sure to pass on the custom context
      context = new SldContext(context.getFilterFactory(), context.getResources(), new UnwrappingTextProvider(context.getTextProvider()), wrappedContext, context.getParameters());
    }
    for (Rule rule : rules){
      RuleStyler entry = createEntry(rule, options, context);
      entries.add(entry);
    }
  }

  public int renderEntries(int aZCoord, Collection<Object> aEntities, StyleBuilder aBuilder, double aPixelScale, SldContext context, TLspContext aLayerViewRef) {
    Collection<RuleStyler> filtered;
    synchronized (this) {
      // The count check is the rebuild trigger. Cleared entries (0) under a non-empty rule list
      // force a rebuild, while an empty rule list never rebuilds.
      if (rules.size() != entries.size()) {
        rebuildEntries(rules, context);
      }
      filtered = filterByScale(entries, aPixelScale);
    }
    return dispatchToEntries(aZCoord, aEntities, aBuilder, filtered, aPixelScale, aLayerViewRef);
  }

  public void clearEntries() {
    synchronized (this){
      entries.clear();
    }
  }

  private Collection<RuleStyler> filterByScale(List<RuleStyler> entries, double aPixelScale) {
    // A NaN scale disables scale filtering, and the entry list itself is returned.
    if (!Double.isNaN(aPixelScale)) {
      List<RuleStyler> filtered = new ArrayList<>(entries.size());
      for (RuleStyler entry : entries) {
        if (entry.isInScale(aPixelScale)) {
          filtered.add(entry);
        }
      }
      return filtered;
    }
    return entries;
  }

  private int dispatchToEntries(int aZCoord, Collection<?> aEntities, StyleBuilder aBuilder, Collection<RuleStyler> aEntries, double aPixelScale, TLspContext aLayerViewRef) {
    RuleStyler elseClause = null;
    Collection<RuleStyler> ordered = new ArrayList<>(aEntries.size());
    Collection<RuleStyler> collections = new ArrayList<>(aEntries.size());
    // When there are several else rules, only the last one is kept.
    for (RuleStyler entry : aEntries) {
      if (entry.isElseFilter()) {
        elseClause = entry;
      } else if (entry.hasExtension() || exclusive) {
        collections.add(entry);
      } else {
        ordered.add(entry);
      }
    }

    if (!ordered.isEmpty()) {
      // only bother with the else if there are not regular rules
      elseClause = null;
    }

    Collection<Object>[] partitions = new Collection[collections.size()];
    for (int i = 0; i < partitions.length; ++i) {
      partitions[i] = new ArrayList(aEntities.size());
    }
    Collection<Object> rest = elseClause != null ? new ArrayList<>(aEntities.size()) : null;
    // Without exclusive, an entity goes into every partition whose entry accepts it. With
    // exclusive, it goes only into the first. An entity accepted by no partitioned entry goes to
    // the else group, if that group exists.
    for (Object geom : aEntities) {
      int c = 0;
      boolean fail = true;
      for (RuleStyler entry : collections) {
        if (entry.accept(geom)) {
          partitions[c].add(geom);
          fail = false;
          if (exclusive) {
            break;
          }
        }
        c++;
      }
      if (fail && rest != null) {
        rest.add(geom);
      }
    }

    int index = 0;
    int nextIndex = aZCoord;
    // Partitioned entries draw first, then plain entries with all entities, then the else rule.
    // Each takes the index returned by the one before.
    for (RuleStyler entry : collections) {
      nextIndex = entry.applyStyles(nextIndex, partitions[index], aBuilder, aPixelScale, aLayerViewRef);
      index++;
    }


    for (RuleStyler ordEntry : ordered) {
      nextIndex = ordEntry.applyStyles(nextIndex, (Collection) aEntities, aBuilder, aPixelScale, aLayerViewRef);
    }

    if (rest != null && !rest.isEmpty()) {
      nextIndex = elseClause.applyStyles(nextIndex, rest, aBuilder, aPixelScale, aLayerViewRef);
    }

    return nextIndex;
  }

  private RuleStyler createEntry(Rule aRule, StyleOptions aOptions, SldContext aContext) {
    // Both bounds of every rule become breakpoints, including duplicates and repeats across
    // rebuilds, which the set collapses.
    breakpoints.add(aRule.getMinScale());
    breakpoints.add(aRule.getMaxScale());
    if (aRule instanceof CollectionRule) {
      return new CollectionRuleEntry((CollectionRule) aRule, owner, aOptions, aContext);
    }
    return new FilteredEntry(aRule, owner, aOptions, aContext);
  }

  public boolean scaleChanged(double scale) {
    // True on the first call, or when the nearest breakpoint above or below differs between the
    // old and new scale. With breakpoints {1000, 5000}, going from 2000 to 3000 gives false, and
    // going to 6000 gives true because no breakpoint lies above it.
    boolean result = lastScale == -1 || breakpoints.ceiling(lastScale) != breakpoints.ceiling(scale) || breakpoints.floor(lastScale) != breakpoints.floor(scale);
    lastScale = scale;
    return result;
  }


}

package com.luciad.fusion.tilestore;

import com.luciad.ogc.filter.Condition;
import com.luciad.ogc.filter.model.BinaryComparisonOperator;
import com.luciad.ogc.filter.model.BinaryLogicOperator;
import com.luciad.ogc.filter.model.Filter;
import com.luciad.ogc.filter.model.Literal;
import com.luciad.ogc.filter.model.PropertyName;
import com.luciad.ogc.filter.model.SortBy;
import com.luciad.ogc.filter.model.SortProperty;
import com.luciad.ogc.filter.model.SpatialOperator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Query builder that builds the filter from terms on query attributes
 * and the sort order from a list of attributes.
 */
@SuppressWarnings("unused")
public class SortBuilder extends QueryBuilder<SortBuilder> {

    private List<Condition> sortKeys = null;

    SortBuilder() {
    }

    /**
     * Adds a term comparing an attribute with a value.
     *
     * @param attr  the metadata attribute to compare.
     * @param value the value to compare.
     * @return this query builder, to allow method chaining.
     */
    public SortBuilder addTerm(QueryAttribute attr, Object value) {
        // A single term becomes its own key, joined with the others when the filter is built.
        addTerms(new Pair<>(attr, value));
        return this;
    }

    /**
     * Adds each of the given terms to the query.
     *
     * @param terms the terms that are added to the filter.
     * @return this query builder, to allow method chaining.
     */
    public SortBuilder addTerms(Pair<QueryAttribute, ?>... terms) {
        for (Pair<QueryAttribute, ?> term : terms) {
            // Each term is appended as a separate key. Empty varargs add nothing.
            appendKey(toTerm(term));
        }
        return this;
    }

    /**
     * Combines the given terms into a single condition and adds it to the query.
     *
     * @param terms the terms that are added to the filter.
     * @return this query builder, to allow method chaining.
     */
    public SortBuilder addTermsCombined(Pair<QueryAttribute, ?>... terms) {
        List<Condition> comparisons = new ArrayList<>(terms.length);

        for (Pair<QueryAttribute, ?> term : terms) {
            comparisons.add(toTerm(term));
        }
        // The guard keeps buildTree from being called with zero conditions.
        if (!comparisons.isEmpty()) {
            // All terms are merged into one key, joined by operation 2.
            appendKey(buildTree(2, comparisons, 0, comparisons.size()));
        }
        return this;
    }

    /**
     * Adds an alternative term comparing an attribute with a value.
     *
     * @param attr  the metadata attribute to compare.
     * @param value the value to compare.
     * @return this query builder, to allow method chaining.
     */
    public SortBuilder addAlternativeTerm(QueryAttribute attr, Object value) {
        // A raw Pair array, so this call is unchecked.
        addAlternativeTerms(new Pair[]{new Pair<>(attr, value)});
        return this;
    }

    /**
     * Adds each of the given terms to the query as an alternative term.
     *
     * @param terms the terms that are added to the filter.
     * @return this query builder, to allow method chaining.
     */
    public SortBuilder addAlternativeTerms(Pair<QueryAttribute, ?>... terms) {
        for (Pair<QueryAttribute, ?> term : terms) {
            appendKey(toAlternativeTerm(term));
        }
        return this;
    }

    /**
     * Combines the given alternative terms into a single condition and adds it to the query.
     *
     * @param terms the terms that are added to the filter.
     * @return this query builder, to allow method chaining.
     */
    public SortBuilder addAlternativeTermsCombined(Pair<QueryAttribute, ?>... terms) {
        List<Condition> alternatives = new ArrayList<>(terms.length);
        for (Pair<QueryAttribute, ?> term : terms) {
            alternatives.add(toAlternativeTerm(term));
        }
        if (!alternatives.isEmpty()) {
            appendKey(buildTree(2, alternatives, 0, alternatives.size()));
        }
        return this;
    }

    /**
     * Adds a spatial term on the bounding box attribute.
     *
     * @param position       the shape to search for.
     * @param geoCoordSystem the reference of the shape.
     * @return this query builder, to allow method chaining.
     */
    public SortBuilder addSpatialTerm(ILcdShape position, ILcdGeoReference geoCoordSystem) {
        // Spatial terms always target the BOUNDING_BOX_ANYWHERE attribute.
        PropertyName target = new PropertyName(QueryAttribute.BOUNDING_BOX_ANYWHERE.getXPath());
        appendKey(new SpatialOperator(target, position, geoCoordSystem));
        return this;
    }

    /**
     * Builds a balanced tree of conditions joined by the given logic operator.
     */
    private Condition buildTree(int operation, List<Condition> ands, int fromIndex, int count) {
        // Count must be at least 1; with 0 the recursion never ends.
        if (count == 1) {
            return ands.get(fromIndex);
        }
        // Halves the range, e.g. 5 conditions split into 2 and 3, and 3 into 1 and 2, so the depth
        // stays near log2(count).
        int lower = count / 2;
        int upper = count - lower;
        Condition[] children = new Condition[]{
                buildTree(operation, ands, fromIndex, lower),
                buildTree(operation, ands, fromIndex + lower, upper)
        };
        // Every inner node has exactly two children.
        return new BinaryLogicOperator(operation, children);
    }

    private BinaryComparisonOperator toAlternativeTerm(Pair<QueryAttribute, ?> entry) {
        // Differs from toTerm only in the comparison code it passes on.
        return makeTerm(entry, 2);
    }

    private BinaryComparisonOperator toTerm(Pair<QueryAttribute, ?> entry) {
        return makeTerm(entry, 1);
    }

    private BinaryComparisonOperator makeTerm(Pair<QueryAttribute, ?> entry, int operator) {
        // The attribute is addressed by its XPath and the value is wrapped as a literal.
        PropertyName property = new PropertyName(entry.getKey().getXPath());
        return new BinaryComparisonOperator(operator, property, new Literal(entry.getValue()));
    }

    private void appendKey(Condition sortKey) {
        // The list stays null until the first key, so buildFilter can tell that no terms were
        // added.
        if (sortKeys == null) {
            sortKeys = new ArrayList<>();
        }
        sortKeys.add(sortKey);
    }

    /**
     * Sort record collection.
     *
     * @param attributes one or more metadata properties to sort on
     */
    public SortBuilder orderBy(QueryAttribute... attributes) {
        // Replaces any earlier sort order. With no attributes the order is empty rather than null.
        SortBy order = new SortBy();

        for (QueryAttribute attr : attributes) {
            // Every attribute gets the same sort code, 1.
            order.addSortProperty(new SortProperty(new PropertyName(attr.getXPath()), 1));
        }

        setSortOrder(order);
        return this;
    }

    /**
     * Sort record collection.
     *
     * @param attributes one or more metadata properties to sort on
     * @deprecated Use {@link #orderBy(QueryAttribute...)} instead.
     */
    @Deprecated
    public SortBuilder orderByAlias(QueryAttribute... attributes) {
        return orderBy(attributes);
    }

    /**
     * Builds the filter from the added terms, or returns null if there are none.
     */
    @Override
    Filter buildFilter() {
        // Null when no terms were added.
        Filter search = null;
        if (sortKeys != null) {
            // The top-level keys are joined with operation 1, in the order they were added.
            Condition result = buildTree(1, sortKeys, 0, sortKeys.size());
            search = new Filter(result);
        }
        return search;
    }
}

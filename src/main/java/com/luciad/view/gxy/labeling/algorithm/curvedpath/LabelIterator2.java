package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;

import java.util.Iterator;
import java.util.List;

/**
 * Iterator over the labels of a {@link LabelCollection}, in their order in the collection.
 *
 * @see #nextLabel
 */
class LabelIterator2 implements Iterator {

	private final List<CollectedLabel> labels;
	/**
	 * Only grows; hasNext compares it with the current list size.
	 */
	private int index = 0;

	/**
	 * Create a new label iterator, in order to iterate over all supplied collected label information.
	 */
	public LabelIterator2(LabelCollection aLabels) {
		labels = aLabels.getLabels();
	}

	/**
	 * Returns {@code true} if the iteration has more elements.
	 *
	 * @return {@code true} if the iteration has more elements
	 */
	public boolean hasNext() {
		return index < labels.size();
	}

	/**
	 * Returns the next label collection info.
	 *
	 * @return the next collected info on a collected label
	 */
	public CollectedLabel nextLabel() {
		// Returns the current label, then advances. A call past the end throws from List.get, not
		// NoSuchElementException.
		return labels.get(index++);
	}

	/**
	 * Unsupported operation
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
	}

	/**
	 * Performs same function as {@link #nextLabel()}: returns the next label collection info.
	 *
	 * @return the next collected label info
	 */
	public Object next() {
		// This is a raw Iterator, so callers of next need a cast to CollectedLabel.
		return nextLabel();
	}
}

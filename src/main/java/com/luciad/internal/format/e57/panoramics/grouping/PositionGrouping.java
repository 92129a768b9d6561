package com.luciad.internal.format.e57.panoramics.grouping;

import com.luciad.shape.ILcdPoint;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A grouping that uses point locations in 3D space to group elements together.
 *
 * <p>
 * The elements' positions may not match exactly, allowing for slight differences due to round-off errors. Such
 * elements are still put into the same group. A maximum distance can be set to control how far the elements positions
 * may be from each other. Keep in mind that elements will be put together in a transitional way. Element
 * A in between B and C will "link" B and C together into the same group. Similar situations can increase or decrease
 * the size of the resulting groups.
 * </p>
 */
public final class PositionGrouping<O> implements Grouping<O> {

  private final Function<O, ILcdPoint> positionExtractor;
  private final double tolerance;

  public PositionGrouping(Function<O, ILcdPoint> positionExtractor, double tolerance) {
    this.positionExtractor = positionExtractor;
    this.tolerance = tolerance;
  }

  @Override
  public Collection<Group> groupElements(Collection<? extends O> elements) {
    // Positions are deduplicated first, so elements sharing an exact position land in the same
    // chain.
    Collection<Chain> chains = ChainBuilder.build(
        elements.stream().map(positionExtractor).collect(Collectors.toSet()),
        tolerance);

    Map<Chain, List<O>> groups = elements
        .stream()
        .collect(Collectors.groupingBy(element -> findChainFor(element, chains)));

    // Every chain must receive at least one element; an unused chain means the chain builder and
    // the element lookup disagree.
    if (groups.size() != chains.size()) {
      throw new IllegalStateException("Not all created chains were used for the elements! " +
                                          chains.stream()
                                                .filter(chain -> !groups.containsKey(chain))
                                                .collect(Collectors.toList()));
    }

    return groups.entrySet()
                 .stream()
                 .map(e -> new PositionGroup(e.getKey().getCenter(), e.getValue()))
                 .collect(Collectors.toList());
  }

  private Chain findChainFor(O element, Collection<Chain> chains) {
    ILcdPoint position = positionExtractor.apply(element);

    // Takes the first chain holding the exact position, so each point has to sit in only one
    // chain.
    for (Chain chain : chains) {
      if (chain.containsPoint(position)) {
        return chain;
      }
    }

    throw new IllegalStateException("Couldn't find a chain for element with position " + position);
  }
}

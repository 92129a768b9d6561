package com.luciad.internal.format.e57.panoramics.grouping;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.KeyValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Builds chains of nearby points. Chains whose bounds are longer than the tolerance are split up.
 */
final class ChainBuilder {

  private ChainBuilder() {
    // utility class; no instances allowed.
  }

  /**
   * Builds chains for all the given points, with the given tolerance.
   *
   * @param points    The points that should be put into chains.
   * @param tolerance The distance within which points are linked together
   *
   * @return the chains in which the points were put
   */
  public static Collection<Chain> build(Collection<ILcdPoint> points, double tolerance) {
    // Chains are linked transitively, so one chain can span much more than the tolerance.
    Collection<Chain> chains = buildChains(points, tolerance);

    Collection<Chain> finalChains = new ArrayList<>(chains.size());
    // cut up the chain if they are a bit too long
    for (Chain chain : chains) {
      // A chain whose bounding-box diagonal is within the tolerance is kept whole; longer ones are
      // cut.
      if (chain.getLength() <= tolerance) {
        finalChains.add(chain);
      } else {
        finalChains.addAll(splitChain(chain, tolerance));
      }
    }

    return finalChains;
  }

  private static Collection<Chain> buildChains(Collection<ILcdPoint> points, double tolerance) {
    Collection<Chain> chains = new ArrayList<>(points.size());
    // The result depends on iteration order, because a point joins or merges only with chains
    // built so far.
    for (ILcdPoint point : points) {
      List<Chain> closeChains = chains.stream()
                                      .filter(chain -> chain.isNear(point, tolerance))
                                      .collect(Collectors.toCollection(ArrayList::new));
      if (closeChains.isEmpty()) {
        // create new chain
        chains.add(Chain.ofPoint(point));
      } else if (closeChains.size() == 1) {
        // add to the found chain
        closeChains.get(0).addPoint(point);
      } else {
        // combine chains with the point in between them
        chains.removeAll(closeChains);
        Chain mergedChain = Chain.merge(point, closeChains);
        chains.add(mergedChain);
      }
    }
    return chains;
  }

  private static Collection<Chain> splitChain(Chain chain, double tolerance) {
    // Sets the expected piece count, e.g. a length of 5 with tolerance 2 gives 3.
    Collection<Chain> finalChains = new ArrayList<>((int) Math.ceil(chain.getLength() / tolerance));
    ILcdPoint splitPoint;
    Chain nextChain = chain;
    Collection<ILcdPoint> notMatchingPoints;
    while (true) {
      // Each piece is centred on the point nearest the minimum corner. That point is always in the
      // chain, so each pass removes at least one point and the loop ends.
      splitPoint = nextChain.getPointNearestMinCorner();
      KeyValuePair<Chain, Collection<ILcdPoint>> chainListEntry = nextChain.split(splitPoint, tolerance);
      finalChains.add(chainListEntry.getKey());
      notMatchingPoints = chainListEntry.getValue();
      if (notMatchingPoints.isEmpty()) {
        return finalChains;
      }
      // The remaining points become a new chain whose bounds are recomputed before the next cut.
      nextChain = Chain.ofPoints(notMatchingPoints);
    }
  }


}

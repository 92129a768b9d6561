package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;

import selveria.cfmu.cua.domain.env.RestrictionType;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <code>RestrictionIteratorSupport</code> offers utility methods to traverse the individual elements of various groupings.
 * For more information on these groupings and the elements they are composed of, see the individual interfaces documentation.
 */
public class RestrictionIteratorSupport {

  /**
   * The empty iterators hold no state, so one shared instance per type can be returned from every
   * call.
   */
  private static final Iterator<IFlowCondition> EMPTY_ITERATOR_FLOW_CONDITION = new EmptyIterator<IFlowCondition>();
  private static final Iterator<IFlowConditionElement> EMPTY_ITERATOR_FLOW_CONDITION_ELEMENT = new EmptyIterator<IFlowConditionElement>();
  private static final Iterator<IFlowRouting> EMPTY_ITERATOR_FLOW_ROUTING = new EmptyIterator<IFlowRouting>();
  private static final Iterator<IFlowRoutingElement> EMPTY_ITERATOR_FLOW_ROUTING_ELEMENT = new EmptyIterator<IFlowRoutingElement>();

  /**
   * Prevent instantiation
   */
  private RestrictionIteratorSupport() {
  }


  /**
   * Creates an iterator for all the objects composing the given restriction.
   *
   * @param aRestriction            a restriction.
   * @param aDecompositionMode      an integer specifying the decomposition mode to use on the restriction.
   * @param aDefaultDecompositionMode the default mode to use if the <code>aDecompositionMode</code> is set to <code>RestrictionDecompositionMode.DEFAULT</code>
   * @return an <code>Iterator</code> for all the objects composing the given restriction.
   */
  public static Iterator createRestrictionFlowElementsIterator(IRestriction aRestriction, int aDecompositionMode, int aDefaultDecompositionMode) {
    return new RestrictionElementsIterator(aRestriction, aDecompositionMode, aDefaultDecompositionMode);
  }

  /**
   * Creates an iterator over all the FlowCondition objects of this restriction.
   *
   * @param aRestriction            a restriction.
   * @param aDecompositionMode      an integer specifying the decomposition mode to use on the restriction.
   * @param aDefaultDecompositionMode the default mode to use if the <code>aDecompositionMode</code> is set to <code>RestrictionDecompositionMode.DEFAULT</code>
   * @return an <code>Iterator</code> of all the FlowCondition objects contained in this restriction
   */
  public static Iterator<IFlowCondition> createFlowConditionIterator(IRestriction aRestriction, int aDecompositionMode, int aDefaultDecompositionMode) {
    // Bit 1 takes precedence over bit 8: with both set, only reference location conditions are
    // iterated.
    aDecompositionMode = getDecompositionMode(aDecompositionMode, aDefaultDecompositionMode);
    // bit 1: reference location conditions only, bit 8: all conditions
    if ((aDecompositionMode & 1) != 0) {
      return new FlowConditionReferenceLocationIterator(aRestriction);
    } else if ((aDecompositionMode & 8) != 0) {
      return new FlowConditionIterator(aRestriction);
    } else {
      return EMPTY_ITERATOR_FLOW_CONDITION;
    }
  }

  /**
   * Creates an iterator over all the FlowRouting objects of this restriction.
   *
   * @param aRestriction            a restriction.
   * @param aDecompositionMode      an integer specifying the decomposition mode to use on the restriction.
   * @param aDefaultDecompositionMode the default mode to use if the <code>aDecompositionMode</code> is set to <code>RestrictionDecompositionMode.DEFAULT</code>
   * @return an <code>Iterator</code> of all the FlowRouting objects contained in this restriction
   */
  public static Iterator<IFlowRouting> createFlowRoutingIterator(IRestriction aRestriction, int aDecompositionMode, int aDefaultDecompositionMode) {
    aDecompositionMode = getDecompositionMode(aDecompositionMode, aDefaultDecompositionMode);
    // bit 2: all routings, bit 4: routings of mandatory restrictions only
    if ((aDecompositionMode & 2) != 0) {
      return new FlowRoutingIterator(aRestriction);
    } else if (((aDecompositionMode & 4) != 0) && (aRestriction.getRestrictionType().equals(RestrictionType.M))) {
      return new FlowRoutingIterator(aRestriction);
    } else {
      return EMPTY_ITERATOR_FLOW_ROUTING;
    }
  }

  /**
   * <code>Iterator</code> of all the elements which compose the given flow condition.
   *
   * @param aFlowCondition          a flow condition.
   * @param aDecompositionMode      an integer specifying the decomposition mode to use on the flow condition.
   * @param aDefaultDecompositionMode the default mode to use if the <code>aDecompositionMode</code> is set to <code>RestrictionDecompositionMode.DEFAULT</code>
   * @return An <code>Iterator</code> of flow condition elements contained in the flow condition decomposed according to the specified mode.
   */
  public static Iterator<IFlowConditionElement> createFlowConditionElementIterator(IFlowCondition aFlowCondition, int aDecompositionMode, int aDefaultDecompositionMode) {
    aDecompositionMode = getDecompositionMode(aDecompositionMode, aDefaultDecompositionMode);
    // Either condition bit yields all elements of a condition; the reference location filter
    // applies only at the condition level.
    if ((aDecompositionMode & 1) != 0 || ((aDecompositionMode & 8) != 0)) {
      return new FlowConditionElementIterator(aFlowCondition);
    } else {
      return EMPTY_ITERATOR_FLOW_CONDITION_ELEMENT;
    }
  }

  /**
   * <code>Iterator</code> of the elements which compose the given flow routing.
   * In mandatory mode only <code>ILcdPointList</code> and <code>ILcdPoint</code> elements are returned.
   *
   * @param aFlowRouting            a flow routing.
   * @param aDecompositionMode      an integer specifying the decomposition mode to use on the flow routing.
   * @param aDefaultDecompositionMode the default mode to use if the <code>aDecompositionMode</code> is set to <code>RestrictionDecompositionMode.DEFAULT</code>
   * @return An <code>Iterator</code> of flow routing elements contained in the flow routing decomposed according to the specified mode.
   */
  public static Iterator<IFlowRoutingElement> createFlowRoutingElementIterator(IFlowRouting aFlowRouting, int aDecompositionMode, int aDefaultDecompositionMode) {
    aDecompositionMode = getDecompositionMode(aDecompositionMode, aDefaultDecompositionMode);
    if ((aDecompositionMode & 2) != 0) {
      return new FlowRoutingElementIterator(aFlowRouting);
    } else if ((aDecompositionMode & 4) != 0) {
      return new MandatoryFlowRoutingElementIterator(aFlowRouting);
    } else {
      return EMPTY_ITERATOR_FLOW_ROUTING_ELEMENT;
    }
  }

  /*
  * Returns the decomposition mode to use in case <code>aDecompositionMode</code> is set to <code>RestrictionDecompositionMode.DEFAULT</code>.
  *
  * @param aDecompositionMode        a decomposition mode.
  * @param aDefaultDecompositionMode the default mode to use if the <code>aDecompositionMode</code> is set to <code>RestrictionDecompositionMode.DEFAULT</code>
  * @return the decomposition mode to use
  * @throws IllegalArgumentException if <code>aDefaultDecompositionMode</code> is set to <code>RestrictionDecompositionMode.DEFAULT</code>.
  */
  private static int getDecompositionMode(int aDecompositionMode, int aDefaultDecompositionMode) {
    // A default of 0 would leave the mode unresolved, so it is rejected even when
    // aDecompositionMode itself is non-zero.
    if (aDefaultDecompositionMode == 0) {
      throw new IllegalArgumentException("Default decomposition mode to use may not be set to RestrictionDecompositionMode.DEFAULT");
    }
    // Only 0 is replaced; any other value, including one with no known bit set, is used as given
    // and leads to empty iterators.
    if (aDecompositionMode == 0) {
      aDecompositionMode = aDefaultDecompositionMode;
    }
    return aDecompositionMode;
  }

  /**
   * An <code>Iterator</code> working on IRestriction, providing all the individual objects composing the groupings, according to the requested decomposition mode.
   */
  private static class RestrictionElementsIterator implements Iterator {
    private Iterator fModeIterator;
    private Iterator fGroupIterator;
    private Iterator fElementIterator;

    private int fDecompositionMode;
    private int fDefaultDecompositionMode;

    /**
     * Creates a new restriction elements iterator based on the provided restriction and according to the selected decomposition mode.
     *
     * @param aRestriction            the basis of the iteration.
     * @param aDecompositionMode        a decomposition mode.
     * @param aDefaultDecompositionMode the default mode to use if the <code>aDecompositionMode</code> is set to <code>DEFAULT</code>
     */
    public RestrictionElementsIterator(IRestriction aRestriction, int aDecompositionMode, int aDefaultDecompositionMode) {
      // The array order fixes the output order: all condition elements come before any routing
      // element.
      Iterator[] iterators = new Iterator[]{
              // FlowConditions first, then FlowRoutings
              RestrictionIteratorSupport.createFlowConditionIterator(aRestriction,
                      aDecompositionMode,
                      aDefaultDecompositionMode),
              RestrictionIteratorSupport.createFlowRoutingIterator(aRestriction,
                      aDecompositionMode,
                      aDefaultDecompositionMode)
      };

      // The raw mode is stored, not the resolved one; each element iterator call resolves it again
      // against the same default.
      fDecompositionMode = aDecompositionMode;
      fDefaultDecompositionMode = aDefaultDecompositionMode;
      fModeIterator = new ArrayIterator(iterators);
    }

    // Implements java.util.Iterator.

    public boolean hasNext() {
      // Skips empty groups and empty element iterators until an element is ready or every iterator
      // is exhausted, so hasNext can be called repeatedly without consuming anything.
      while (fElementIterator == null || !fElementIterator.hasNext()) {
        while (fGroupIterator == null || !fGroupIterator.hasNext()) {
          if (fModeIterator == null || !fModeIterator.hasNext()) {
            return false;
          }
          fGroupIterator = (Iterator) fModeIterator.next();
        }

        Object nextGroup = fGroupIterator.next();
        if (nextGroup instanceof IFlowCondition) {
          fElementIterator = RestrictionIteratorSupport.createFlowConditionElementIterator((IFlowCondition) nextGroup,
                  fDecompositionMode,
                  fDefaultDecompositionMode);
        } else if (nextGroup instanceof IFlowRouting) {
          fElementIterator = RestrictionIteratorSupport.createFlowRoutingElementIterator((IFlowRouting) nextGroup,
                  fDecompositionMode,
                  fDefaultDecompositionMode);
        } else {
          // Group iterators only yield conditions or routings; any other object means the iterator
          // array was built wrongly.
          throw new RuntimeException();
        }
      }

      return fElementIterator != null && fElementIterator.hasNext();
    }

    public Object next() {
      if (hasNext()) {
        return fElementIterator.next();
      }
      throw new NoSuchElementException();
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  //////////////////////////////////////////////////////////////////////
  //
  // Iterator support
  //
  //////////////////////////////////////////////////////////////////////

  private static class EmptyIterator<T> implements Iterator<T> {
    // Implements java.util.Iterator<T>.
    public boolean hasNext() {
      return false;
    }

    public T next() {
      throw new NoSuchElementException();
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * An <code>Iterator</code> supporting implementation that iterates over a range of indexed elements, leaving out some of them if necessary.
   * Override <code>shouldReturnElement</code> to leave out some of the elements.
   */
  private static abstract class IndexedIterator<T> implements Iterator<T> {
    private int fNextElement;
    private int fLength;

    /**
     * Creates a new iterator for the given range.
     *
     * @param aOffset the starting offset of the returned elements
     * @param aLength the ending offset of the returned elements
     */
    protected IndexedIterator(int aOffset, int aLength) {
      fNextElement = aOffset;
      // fLength is an exclusive end index, not a count from aOffset; for example offset 2 and
      // length 5 yields indexes 2, 3 and 4.
      fLength = aLength;
    }

    // Implements java.util.Iterator.

    public final boolean hasNext() {
      // Advances past filtered-out indexes, so after a true result fNextElement points at the
      // element next will return.
      while (fNextElement < fLength) {
        if (shouldReturnElement(fNextElement)) {
          return true;
        }
        fNextElement++;
      }

      return false;
    }

    public final T next() {
      if (hasNext()) {
        // Post-increment returns the current index and moves past it for the following call.
        return getElement(fNextElement++);
      }
      throw new NoSuchElementException();
    }

    public final void remove() {
      throw new UnsupportedOperationException();
    }

    // Own methods.

    /**
     * Returns true if the element at the given index should be returned by this iterator.
     *
     * @param aIndex the element's index.
     * @return true if the element at the given index should be returned by this iterator.
     */
    protected boolean shouldReturnElement(int aIndex) {
      return true;
    }

    /**
     * Returns the element with the given index.
     *
     * @param aIndex the element's index.
     * @return the element with the given index.
     */
    protected abstract T getElement(int aIndex);
  }

  //////////////////////////////////////////////////////////////////////
  //
  // Generic iterators
  //
  //////////////////////////////////////////////////////////////////////

  /**
   * Converts an array of objects to an iterator.
   */
  private static class ArrayIterator extends IndexedIterator<Object> {
    private Object[] fArray;

    /**
     * Creates an iterator for the given array.
     *
     * @param aArray the array to be iterated.
     */
    public ArrayIterator(Object[] aArray) {
      this(aArray, 0, aArray.length);
    }

    /**
     * Creates an iterator for the given range of the given array.
     *
     * @param aArray  the array containing the elements to return with this iterator.
     * @param aOffset the starting offset of this iterator.
     * @param aLength the ending offset of this iterator.
     */
    public ArrayIterator(Object[] aArray, int aOffset, int aLength) {
      super(aOffset, aLength);
      fArray = aArray;
    }

    @Override
    protected Object getElement(int aIndex) {
      return fArray[aIndex];
    }
  }

  //////////////////////////////////////////////////////////////////////
  //
  // IRestriction iterators
  //
  //////////////////////////////////////////////////////////////////////

  /**
   * An <code>Iterator</code> working on <code>IRestriction</code>, providing all of the <code>IFlowCondition</code>.
   */
  private static class FlowConditionIterator extends IndexedIterator<IFlowCondition> {
    protected IRestriction fRestriction;

    /**
     * Creates an iterator over all the flow conditions in the restriction.
     *
     * @param aRestriction the restriction over which the iterator should iterate
     */
    public FlowConditionIterator(IRestriction aRestriction) {
      // The count is read once here; conditions added to or removed from the restriction later are
      // not reflected in the range.
      super(0, aRestriction.getFlowConditionCount());
      fRestriction = aRestriction;
    }

    protected IFlowCondition getElement(int aIndex) {
      return fRestriction.getFlowCondition(aIndex);
    }
  }


  /**
   * An <code>Iterator</code> working on <code>IRestriction</code>, providing all of the FlowCondition which are marked as Reference Location.
   */
  private static class FlowConditionReferenceLocationIterator extends FlowConditionIterator {

    /**
     * Creates an iterator over all the reference location flow conditions in the restriction.
     *
     * @param aRestriction the restriction over which the iterator should iterate
     */
    public FlowConditionReferenceLocationIterator(IRestriction aRestriction) {
      super(aRestriction);
    }

    protected boolean shouldReturnElement(int aIndex) {
      // Reads the condition through the inherited fRestriction, so this subclass needs no field of
      // its own.
      return fRestriction.getFlowCondition(aIndex).isReferenceLocation();
    }
  }

  //////////////////////////////////////////////////////////////////////
  //
  // IFlowCondition iterators
  //
  //////////////////////////////////////////////////////////////////////

  /**
   * An <code>Iterator</code> working on IFlowCondition, providing all the IFlowConditionElement.
   */
  private static class FlowConditionElementIterator extends IndexedIterator<IFlowConditionElement> {
    private IFlowCondition fFlowCondition;

    /**
     * Creates an iterator over all the elements of the given flow condition.
     *
     * @param aFlowCondition the flow condition over which the iterator should iterate.
     */
    public FlowConditionElementIterator(IFlowCondition aFlowCondition) {
      super(0, aFlowCondition.getFlowConditionElementCount());
      fFlowCondition = aFlowCondition;
    }

    protected IFlowConditionElement getElement(int aIndex) {
      return fFlowCondition.getFlowConditionElement(aIndex);
    }
  }

  //////////////////////////////////////////////////////////////////////
  //
  // IRestriction iterators
  //
  //////////////////////////////////////////////////////////////////////

  /**
   * An <code>Iterator</code> working on IRestriction, providing all the IFlowRouting.
   */
  private static class FlowRoutingIterator extends IndexedIterator<IFlowRouting> {
    private IRestriction restriction;

    /**
     * Creates an iterator over all the flow routings in the restriction.
     *
     * @param aRestriction the restriction over which the iterator should iterate.
     */
    public FlowRoutingIterator(IRestriction aRestriction) {
      super(0, aRestriction.getFlowRoutingCount());
      restriction = aRestriction;
    }

    protected IFlowRouting getElement(int aIndex) {
      return restriction.getFlowRouting(aIndex);
    }
  }

  //////////////////////////////////////////////////////////////////////
  //
  // IFlowRouting iterators
  //
  //////////////////////////////////////////////////////////////////////

  /**
   * An <code>Iterator</code> working on IFlowRouting, providing all the IFlowRoutingElement.
   */
  private static class FlowRoutingElementIterator extends IndexedIterator<IFlowRoutingElement> {
    private IFlowRouting flowRouting;

    /**
     * Creates an iterator over all the elements of the given flow routing.
     *
     * @param aFlowRouting the flow routing over which the iterator should iterate.
     */
    public FlowRoutingElementIterator(IFlowRouting aFlowRouting) {
      super(0, aFlowRouting.getFlowRoutingElementCount());
      flowRouting = aFlowRouting;
    }

    protected IFlowRoutingElement getElement(int aIndex) {
      return flowRouting.getFlowRoutingElement(aIndex);
    }
  }

  /**
   * An <code>Iterator</code> working on IFlowRouting, providing the IFlowRoutingElement which are point lists or points.
   */
  private static class MandatoryFlowRoutingElementIterator extends IndexedIterator<IFlowRoutingElement> {
    private IFlowRouting flowRouting;
    //only return PointList or Point (not object GEOPath)

    public MandatoryFlowRoutingElementIterator(IFlowRouting aFlowRouting) {
      super(0, aFlowRouting.getFlowRoutingElementCount());
      flowRouting = aFlowRouting;
    }

    protected IFlowRoutingElement getElement(int aIndex) {
      return flowRouting.getFlowRoutingElement(aIndex);
    }

    protected boolean shouldReturnElement(int aIndex) {
      // Keeps only point lists and points; any other element kind is skipped by hasNext.
      return (flowRouting.getFlowRoutingElement(aIndex) instanceof ILcdPointList || flowRouting.getFlowRoutingElement(aIndex) instanceof ILcdPoint);
    }
  }

}

package com.luciad.view;

import com.luciad.internal.view.TLinSwingUtil;
import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.SwingUtilities;

/**
 * A filter builder that can be used to filter AWT events.
 * <p>To build a filter, a builder should be instantiated with the static newBuilder() method.
 * Subsequent calls to the instantiated object should each specify a single argument.
 * The arguments can be categorized in two groups: filters and boolean operators (AND, OR).
 * AND binds stronger than OR.
 * </p>
 * <p>Example:
 * <pre style="background-color:#f5f5ff; padding:10px; border:gray 1px solid">
 * TLcdAWTEventFilterBuilder.newBuilder()
 *     .leftMouseButton() //filter
 *     .and()             //boolean AND
 *     .keyEvents()       //filter
 * .or()                  //boolean OR
 * .rightMouseButton()    //filter
 * .build()
 * </pre>
 * </p>
 */
public final class TLcdAWTEventFilterBuilder {

  /**
   * Each entry is one bracketed expression; the builder never pops it from here except in build(),
   * so this stack never holds more than one chain and build() rejects any size above one.
   */
  private final Stack<FilterChain> fStack = new Stack<>();

  private TLcdAWTEventFilterBuilder() {
    // The bottom chain must exist before the first call, because or(), and() and customFilter()
    // all peek without checking for an empty stack.
    fStack.push(new FilterChain());
  }

  /**
   * Creates a new filter builder with no filters yet.
   *
   * @return an empty filter builder
   */
  public static TLcdAWTEventFilterBuilder newBuilder() {
    return new TLcdAWTEventFilterBuilder();
  }

  /**
   * Adds an OR operator between the previous and the next filter.
   *
   * @return this instance
   */
  public TLcdAWTEventFilterBuilder or() {
    // Closes the current AND run, if any, so the next filter starts a new OR term; throws when no
    // filter precedes it or the last call was also an operator.
    fStack.peek().addOrOperator();
    return this;
  }

  /**
   * Adds an AND operator between the previous and the next filter.
   *
   * @return this instance
   */
  public TLcdAWTEventFilterBuilder and() {
    // Joins the previous filter and the next one in an AND group, which binds tighter than OR;
    // throws on a leading or doubled operator.
    fStack.peek().addAndOperator();
    return this;
  }

  /**
   * Builds the filter. Can only be called without unbalanced brackets.
   * The builder can be reused after calling this method.
   * @return the built filter
   */
  public ILcdFilter<AWTEvent> build() {
    // More than one chain means an expression is still open; finishing only the top one would drop
    // the outer ones.
    if (fStack.size() > 1) {
      throw new IllegalStateException("Open brackets without close brackets.");
    }
    // The finished chain is handed out and a fresh empty one replaces it, which is what lets the
    // same builder be reused.
    FilterChain pop = fStack.pop();
    // finish() fails when an operator was the last call, and also when no filter was ever added,
    // so an empty builder cannot be built.
    if (pop.finish()) {
      fStack.push(new FilterChain());
      return pop;
    } else {
      // The popped chain is not pushed back on this path, so the stack is empty and any later call
      // on this builder fails with EmptyStackException.
      throw new IllegalStateException("AND or OR without second filter.");
    }
  }

  /**
   * Adds a custom filter.
   *
   * @param aFilter the ILcdFilter to add
   * @return this instance
   */
  public TLcdAWTEventFilterBuilder customFilter(ILcdFilter<AWTEvent> aFilter) {
    // Two filters in a row without an operator throw here, because the chain keeps just one
    // pending operand.
    fStack.peek().addFilter(aFilter);
    return this;
  }

  /**
   * Adds a filter that excludes all events except:
   * <ul>
   * <li>Mouse move, enter and exit events</li>
   * <li>Left mouse button events</li>
   * <li>Mouse drag events with an active left (or emulated) mouse button</li>
   * </ul>
   *
   * @return this instance
   */
  public TLcdAWTEventFilterBuilder leftMouseButton() {
    return customFilter(new ILcdFilter<AWTEvent>() {
      @Override
      public boolean accept(AWTEvent aObject) {
        // Wheel events are MouseEvents too and can carry button modifiers, so they are excluded
        // explicitly; moves and crossings pass regardless of button state so hover tracking keeps
        // working.
        return aObject instanceof MouseEvent &&
               aObject.getID() != MouseEvent.MOUSE_WHEEL &&
               (isMouseMoveOrCrossing(aObject) ||
                SwingUtilities.isLeftMouseButton((MouseEvent) aObject) && !TLinSwingUtil.isEmulatedRightMouseButton(aObject));
      }

      @Override
      public String toString() {
        return "LMOUSE";
      }
    });
  }

  /**
   * Moves, enters and exits are accepted by every button filter, so OR-ing two of them still
   * passes hover events only once per filter.
   */
  private static boolean isMouseMoveOrCrossing(AWTEvent aObject) {
    return aObject.getID() == MouseEvent.MOUSE_MOVED ||
           aObject.getID() == MouseEvent.MOUSE_ENTERED ||
           aObject.getID() == MouseEvent.MOUSE_EXITED;
  }

  /**
   * Adds a filter that excludes all events except:
   * <ul>
   * <li>Mouse move, enter and exit events</li>
   * <li>Middle mouse button events</li>
   * <li>Mouse drag events with an active middle mouse button</li>
   * </ul>
   *
   * @return this instance
   */
  public TLcdAWTEventFilterBuilder middleMouseButton() {
    return customFilter(new ILcdFilter<AWTEvent>() {
      @Override
      public boolean accept(AWTEvent aObject) {
        return aObject instanceof MouseEvent &&
               aObject.getID() != MouseEvent.MOUSE_WHEEL &&
               (isMouseMoveOrCrossing(aObject) ||
                SwingUtilities.isMiddleMouseButton((MouseEvent) aObject));
      }

      @Override
      public String toString() {
        return "MMOUSE";
      }
    });
  }

  /**
   * Adds a filter that excludes all events except:
   * <ul>
   * <li>Mouse move, enter and exit events</li>
   * <li>Right mouse button events</li>
   * <li>Mouse drag events with an active right (or emulated) mouse button</li>
   * </ul>
   *
   * @return this instance
   */
  public TLcdAWTEventFilterBuilder rightMouseButton() {
    return customFilter(new ILcdFilter<AWTEvent>() {
      @Override
      public boolean accept(AWTEvent aObject) {
        // Unlike the left filter, which rejects emulated right clicks, this one accepts them, so
        // an emulated right click goes to the right button and not the left.
        return aObject instanceof MouseEvent &&
               aObject.getID() != MouseEvent.MOUSE_WHEEL &&
               (isMouseMoveOrCrossing(aObject) ||
                SwingUtilities.isRightMouseButton((MouseEvent) aObject) || TLinSwingUtil.isEmulatedRightMouseButton(aObject));
      }

      @Override
      public String toString() {
        return "RMOUSE";
      }
    });
  }

  /**
   * Adds a filter that excludes all events except:
   * <ul>
   * <li>Mouse wheel events</li>
   * </ul>
   *
   * @return this instance
   */
  public TLcdAWTEventFilterBuilder mouseWheelFilter() {
    return customFilter(new ILcdFilter<AWTEvent>() {
      @Override
      public boolean accept(AWTEvent aObject) {
        return aObject instanceof MouseWheelEvent;
      }

      @Override
      public String toString() {
        return "WHEEL";
      }
    });
  }

  /**
   * Adds a filter that excludes all events except:
   * <ul>
   * <li>Key press, type and release</li>
   * </ul>
   *
   * @return this instance
   */
  public TLcdAWTEventFilterBuilder keyEvents() {
    // No toString here, so the composite's text shows the default Object form for this entry.
    return customFilter(new ILcdFilter<AWTEvent>() {
      @Override
      public boolean accept(AWTEvent aObject) {
        return aObject instanceof KeyEvent;
      }
    });
  }

  /**
   * Filter that only accepts an AWT event if all sub-filters accept the AWT event.
   */
  static class AndFilter implements CompositeFilter {
    /**
     * An empty list accepts every event, because the loop never runs.
     */
    private ArrayList<ILcdFilter<AWTEvent>> filters = new ArrayList<>();

    public void addFilter(ILcdFilter<AWTEvent> aFilter) {
      filters.add(aFilter);
    }

    @Override
    public boolean accept(AWTEvent aObject) {
      // Stops at the first rejecting sub-filter, so later filters are not evaluated for that
      // event.
      for (ILcdFilter<AWTEvent> filter : filters) {
        if (!filter.accept(aObject)) {
          return false;
        }
      }
      return true;
    }

    @Override
    public String toString() {
      StringBuilder bully = new StringBuilder("AND[ ");
      for (ILcdFilter<AWTEvent> f : filters) {
        bully.append(f.toString()).append(" ");
      }
      bully.append("]");
      return bully.toString();
    }
  }

  /**
   * Filter that only accepts an AWT event if at least one of the sub-filters accepts the AWT event.
   */
  static class OrFilter implements CompositeFilter {

    /**
     * An empty list rejects every event.
     */
    private ArrayList<ILcdFilter<AWTEvent>> filters = new ArrayList<>();

    public void addFilter(ILcdFilter<AWTEvent> aFilter) {
      filters.add(aFilter);
    }

    @Override
    public boolean accept(AWTEvent aObject) {
      // Stops at the first accepting sub-filter.
      for (ILcdFilter<AWTEvent> filter : filters) {
        if (filter.accept(aObject)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public String toString() {
      StringBuilder bully = new StringBuilder("OR[ ");
      for (ILcdFilter<AWTEvent> f : filters) {
        bully.append(f.toString()).append(" ");
      }
      bully.append("]");
      return bully.toString();
    }
  }

  /**
   * Contains a single filter, bracketed boolean expression.
   * Should be used in conjunction with a stack to allow for bracket expressions.
   * A single bracket expression is treated as one AWT event filter, and can thus be evaluated by a given AWT event.
   */
  static class FilterChain implements ILcdFilter<AWTEvent> {
    /**
     * The whole expression is an OR of terms; each term is a single filter or an AND group that is
     * also listed here.
     */
    private OrFilter orGroup = new OrFilter();
    /**
     * Refers to the AND group still open for more operands; it is already in orGroup, so filters
     * added to it later still take effect.
     */
    private AndFilter andGroup = null;
    private boolean inAndGroup = false;
    /**
     * The last filter added, not yet put in any group, because the next operator decides whether
     * it joins an AND run or stands alone in the OR.
     */
    private ILcdFilter<AWTEvent> pendingFilter;
    /**
     * True at the start and after each operator; a filter is allowed only then, and an operator
     * only when it is false.
     */
    private boolean awaitingOperand = true;

    public void addOrOperator() {
      if (awaitingOperand) {
        throw new IllegalStateException("Two consecutive operators or operator without initial filter");
      }
      // OR ends the current AND run; its last operand goes into the AND group, which is already
      // part of the OR.
      if (inAndGroup) {
        andGroup.addFilter(pendingFilter);
        andGroup = null;
        inAndGroup = false;
      } else {
        orGroup.addFilter(pendingFilter);
      }
      pendingFilter = null;
      awaitingOperand = true;
    }

    public void addAndOperator() {
      if (awaitingOperand) {
        throw new IllegalStateException("Two consecutive operators or operator without initial filter");
      }
      if (inAndGroup) {
        andGroup.addFilter(pendingFilter);
      } else {
        // Example: a AND b OR c gives OR[AND[a b] c]; the AND group goes into the OR at once, and
        // b and c arrive later.
        andGroup = new AndFilter();
        andGroup.addFilter(pendingFilter);
        orGroup.addFilter(andGroup);
        inAndGroup = true;
      }
      pendingFilter = null;
      awaitingOperand = true;
    }

    public void addFilter(ILcdFilter<AWTEvent> aFilter) {
      if (!awaitingOperand) {
        throw new IllegalStateException("An AND or OR operator should be called before combining " +
                                        aFilter +
                                        " with " +
                                        pendingFilter);
      }

      // This only records the filter; it becomes part of the tree on the next operator or in
      // finish().
      pendingFilter = aFilter;
      awaitingOperand = false;
    }

    @Override
    public boolean accept(AWTEvent aObject) {
      // Only groups already placed in the tree count; before finish() the pending filter is
      // ignored.
      return orGroup.accept(aObject);
    }

    public boolean finish() {
      // A null pending filter means the expression ended with an operator or was never started.
      if (pendingFilter != null) {
        if (inAndGroup) {
          // finish() does not clear the pending filter, so calling it twice adds the same filter
          // twice; build() calls it only once per chain.
          andGroup.addFilter(pendingFilter);
        } else {
          orGroup.addFilter(pendingFilter);
        }
        return true;
      }
      return false;
    }
  }

}

/*
 * Builds composite AWTEvent filters from a fluent chain of leaf filters, AND/OR operators and
 * brackets, where AND binds tighter than OR. Each leaf method wraps a predicate and passes it to
 * customFilter, which hands it to the FilterLevel on top of a stack. Operator methods tell that
 * level to move its pending operand into an OR list of terms or into the current AND term.
 * openBrackets nests a new level as an operand of the current one and pushes it, closeBrackets
 * pops it, and build checks the stack and returns the outermost level. Operands and operators must
 * alternate, or the level throws IllegalStateException.
 */
package com.luciad.view;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.view.TLinSwingUtil;
import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.SwingUtilities;

/**
 * <p>Utility class to build different kinds of {@link AWTEvent} filters quickly and compactly.</p>
 * <p>Here is a simple example of how to use this builder:</p>
 * <pre>
 * private static ILcdFilter<AWTEvent> DRAG_BUTTON_EVENTS =
 *   TLcdAWTEventFilterBuilder.newBuilder()
 *                            .leftMouseButton().or().middleMouseButton().build();
 * private static ILcdFilter<AWTEvent> SNAP_SCROLL_EVENTS =
 *   TLcdAWTEventFilterBuilder.newBuilder()
 *                            .ctrlFilter( true ).and().shiftFilter( true ).and().altFilter( true ).and()
 *                            .openBrackets().rightMouseButton().or().middleMouseButton().closeBrackets().build();
 * ...
 * public void mouseMoved(MouseEvent aMouseEvent) {
 *     if (DRAG_BUTTON_EVENTS.accept(aMouseEvent)) {
 *         // handle the event
 * ...
 * public void mouseDragged(MouseEvent aMouseEvent) {
 *     if (SNAP_SCROLL_EVENTS.accept(aMouseEvent)) {
 *         // handle the event
 * ...
 * </pre>
 */
public final class TLcdAWTEventFilterBuilder {

  /**
   * The bottom entry is the level that build returns; each entry above it is an open bracket, and
   * the top one receives every operand and operator.
   */
  private final Stack<FilterLevel> fStack = new Stack<FilterLevel>();

  /**
   * Starts with one level, so operand and operator calls always find a level to peek at.
   */
  private TLcdAWTEventFilterBuilder() {
    fStack.push( new FilterLevel() );
  }

  public static TLcdAWTEventFilterBuilder newBuilder() {
    return new TLcdAWTEventFilterBuilder();
  }

  /**
   * Closes the current AND run, if any, so that A and B or C becomes OR[AND[A B] C].
   */
  public TLcdAWTEventFilterBuilder or() {
    fStack.peek().applyOr();
    return this;
  }

  public TLcdAWTEventFilterBuilder and() {
    fStack.peek().applyAnd();
    return this;
  }

  /**
   * The new level first becomes the pending operand of the enclosing level, then is pushed so the
   * following calls fill it. After closeBrackets, the enclosing level therefore expects an
   * operator next.
   */
  public TLcdAWTEventFilterBuilder openBrackets() {
    FilterLevel brackets = new FilterLevel();
    fStack.peek().addFilter( brackets );
    fStack.push( brackets );
    return this;
  }

  /**
   * A size of 1 means only the outermost level is left, so there is no bracket to close.
   */
  public TLcdAWTEventFilterBuilder closeBrackets() {
    if ( fStack.size() < 2 ) {
      throw new IllegalStateException( "Close brackets without open brackets." );
    }
    FilterLevel pop = fStack.pop();
    // Moves the last operand inside the brackets into its AND or OR list; the popped level itself
    // is already registered in its parent.
    pop.flushPendingFilter();
    return this;
  }

  /**
   * The returned level keeps evaluating its lists, and the builder gets a fresh level, so later
   * calls start a new expression.
   */
  public ILcdFilter<AWTEvent> build() {
    // all brackets must be closed
    if ( fStack.size() > 1 ) {
      throw new IllegalStateException( "Open brackets without close brackets." );
    }
    FilterLevel pop = fStack.pop();
    // False when nothing is pending, which happens after a trailing and() or or() and also when no
    // operand was added at all, so an empty builder throws here.
    if ( pop.flushPendingFilter() ) {
      fStack.push( new FilterLevel() );// reset the builder for further use
      return pop;
    }
    else {
      throw new IllegalStateException( "AND or OR without second filter." );
    }
  }

  /**
   * Adds any filter as an operand; every predefined filter method below goes through here.
   */
  public TLcdAWTEventFilterBuilder customFilter( ILcdFilter<AWTEvent> aFilter ) {
    fStack.peek().addFilter( aFilter );
    return this;
  }

  /**
   * Moves, enters and exits pass whatever buttons are down, so a left-button filter also accepts
   * plain mouse motion. Wheel events never pass. A button press passes only if it is a real
   * left-button press, and a press that the platform treats as an emulated right click is
   * excluded, so it goes to rightMouseButton instead.
   */
  public TLcdAWTEventFilterBuilder leftMouseButton() {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        //accept mouse_moved, mouse_crossing and any other non-wheel mouse_event, except if it's an emulation of the right mouse button
        return aObject instanceof MouseEvent &&
               aObject.getID() != MouseEvent.MOUSE_WHEEL &&
               ( isMouseMoveOrCrossing( aObject ) ||
                 SwingUtilities.isLeftMouseButton( (MouseEvent) aObject ) && !TLinSwingUtil.isEmulatedRightMouseButton( aObject ) );
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }

      @Override
      public String toString() {
        return "LMOUSE"; //$NON-NLS-1$
      }
    } );
  }

  /**
   * These three IDs carry no button of interest, so every mouse-button filter lets them through.
   */
  private static boolean isMouseMoveOrCrossing( AWTEvent aObject ) {
    return aObject.getID() == MouseEvent.MOUSE_MOVED ||
           aObject.getID() == MouseEvent.MOUSE_ENTERED ||
           aObject.getID() == MouseEvent.MOUSE_EXITED;
  }

  /**
   * Same rules as leftMouseButton, without the emulated right-click exclusion.
   */
  public TLcdAWTEventFilterBuilder middleMouseButton() {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        //accept mouse_moved, mouse_crossing and any other non-wheel mouse_event
        return aObject instanceof MouseEvent &&
               aObject.getID() != MouseEvent.MOUSE_WHEEL &&
               ( isMouseMoveOrCrossing( aObject ) ||
                 SwingUtilities.isMiddleMouseButton( (MouseEvent) aObject ) );
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }

      @Override
      public String toString() {
        return "MMOUSE"; //$NON-NLS-1$
      }
    } );
  }

  // accepts ctrl+left-click emulation
  public TLcdAWTEventFilterBuilder rightMouseButton() {
    // Mirrors leftMouseButton: an emulated right click is accepted here, so the two filters never
    // both claim a button press.
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        //accept mouse_moved, mouse_crossing and any other non-wheel mouse_event
        return aObject instanceof MouseEvent &&
               aObject.getID() != MouseEvent.MOUSE_WHEEL &&
               ( isMouseMoveOrCrossing( aObject ) ||
                 SwingUtilities.isRightMouseButton( (MouseEvent) aObject ) ||
                 TLinSwingUtil.isEmulatedRightMouseButton( aObject ) );
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }

      @Override
      public String toString() {
        return "RMOUSE"; //$NON-NLS-1$
      }
    } );
  }

  /**
   * The mask comes from ModifierKeys, so the key it tests depends on the platform. With true, any
   * masked bit down passes; with false, none may be down. Non-input events fail both ways.
   */
  public TLcdAWTEventFilterBuilder ctrlFilter( final boolean aCtrlDown ) {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        if ( aObject instanceof InputEvent ) {
          // Checks the platform-dependent ctrl mask from ModifierKeys, not
          // InputEvent.CTRL_DOWN_MASK directly.
          int down = ( (InputEvent) aObject ).getModifiersEx() & ModifierKeys.getPlatformModifierMask();
          // Example: modifiers holding only the mask bit give down != 0, so ctrlFilter(true)
          // accepts and ctrlFilter(false) rejects.
          return aCtrlDown ? down != 0 : down == 0;
        }
        else {
          return false;
        }
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }

      @Override
      public String toString() {
        return "META " + aCtrlDown; //$NON-NLS-1$
      }

    } );
  }

  /**
   * Like ctrlFilter, but tests InputEvent.ALT_DOWN_MASK; a non-input event fails for both true and
   * false.
   */
  public TLcdAWTEventFilterBuilder altFilter( final boolean aAltDown ) {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        if ( aObject instanceof InputEvent ) {
          int down = ( (InputEvent) aObject ).getModifiersEx() & InputEvent.ALT_DOWN_MASK;
          return aAltDown ? down != 0 : down == 0;
        }
        else {
          return false;
        }
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }

      @Override
      public String toString() {
        return "ALT " + aAltDown; //$NON-NLS-1$
      }
    } );
  }

  /**
   * Tests InputEvent.SHIFT_DOWN_MASK. A mouse drag with shift held passes shiftFilter(true) and
   * fails shiftFilter(false).
   */
  public TLcdAWTEventFilterBuilder shiftFilter( final boolean aShiftDown ) {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        if ( aObject instanceof InputEvent ) {
          int down = ( (InputEvent) aObject ).getModifiersEx() & InputEvent.SHIFT_DOWN_MASK;
          return aShiftDown ? down != 0 : down == 0;
        }
        else {
          return false;
        }
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }

      @Override
      public String toString() {
        return "SHIFT " + aShiftDown; //$NON-NLS-1$
      }
    } );
  }

  /**
   * Accepts only MouseWheelEvent, the events the mouse-button filters reject.
   */
  public TLcdAWTEventFilterBuilder mouseWheelFilter() {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        return aObject instanceof MouseWheelEvent;
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }

      @Override
      public String toString() {
        return "WHEEL"; //$NON-NLS-1$
      }
    } );
  }

  /**
   * Accepts only TLcdTouchEvent instances; this filter and the next two keep the default toString,
   * so they print without a label inside composite output.
   */
  public TLcdAWTEventFilterBuilder touchEvents() {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        return aObject instanceof TLcdTouchEvent;
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }
    } );
  }

  /**
   * Accepts every MouseEvent, wheel events included, whatever the buttons or modifiers.
   */
  public TLcdAWTEventFilterBuilder mouseEvents() {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        return aObject instanceof MouseEvent;
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }
    } );
  }

  /**
   * Accepts every KeyEvent, with no key code or modifier check.
   */
  public TLcdAWTEventFilterBuilder keyEvents() {
    return customFilter( new ILcdFilter<AWTEvent>() {
      public boolean matches( AWTEvent aObject ) {
        return aObject instanceof KeyEvent;
      }

      @Override
      public boolean accept( AWTEvent aObject ) {
        return matches( aObject );
      }
    } );
  }

  /**
   * Holds the operands of one AND run, in the order they were added.
   */
  static class AndFilter implements CompositeFilter {

    private ArrayList<ILcdFilter<AWTEvent>> filters = new ArrayList<ILcdFilter<AWTEvent>>();

    public void addFilter( ILcdFilter<AWTEvent> aFilter ) {
      filters.add( aFilter );
    }

    /**
     * Stops at the first rejecting filter; an empty list accepts everything.
     */
    public boolean matches( AWTEvent aObject ) {
      for ( ILcdFilter<AWTEvent> filter : filters ) {
        if ( !filter.accept( aObject ) ) return false;
      }
      return true;
    }

    @Override
    public String toString() {
      // Nests the labels of its children, e.g. AND[ LMOUSE SHIFT true ].
      StringBuilder bully = new StringBuilder( "AND[ " ); //$NON-NLS-1$
      for ( ILcdFilter<AWTEvent> f : filters ) {
        bully.append( f.toString() ).append( " " ); //$NON-NLS-1$
      }
      bully.append( "]" ); //$NON-NLS-1$
      return bully.toString();
    }

    @Override
    public boolean accept( AWTEvent aObject ) {
      return matches( aObject );
    }
  }

  /**
   * Holds the top-level terms of one FilterLevel: single operands and AND runs, in order.
   */
  static class OrFilter implements CompositeFilter {

    private ArrayList<ILcdFilter<AWTEvent>> filters = new ArrayList<ILcdFilter<AWTEvent>>();

    public void addFilter( ILcdFilter<AWTEvent> aFilter ) {
      filters.add( aFilter );
    }

    /**
     * Stops at the first accepting filter; an empty list rejects everything.
     */
    public boolean matches( AWTEvent aObject ) {
      for ( ILcdFilter<AWTEvent> filter : filters ) {
        if ( filter.accept( aObject ) ) return true;
      }
      return false;
    }

    @Override
    public String toString() {
      StringBuilder bully = new StringBuilder( "OR[ " ); //$NON-NLS-1$
      for ( ILcdFilter<AWTEvent> f : filters ) {
        bully.append( f.toString() ).append( " " ); //$NON-NLS-1$
      }
      bully.append( "]" ); //$NON-NLS-1$
      return bully.toString();
    }

    @Override
    public boolean accept( AWTEvent aObject ) {
      return matches( aObject );
    }
  }

  /**
   * One expression level, either the whole expression or one bracket. It keeps the last operand
   * pending until an operator or a flush decides where it goes.
   */
  static class FilterLevel implements ILcdFilter<AWTEvent> {

    /**
     * Evaluated by matches; AND runs are added to it as single terms.
     */
    private OrFilter orFilter = new OrFilter();
    /**
     * The AND run that is still receiving operands, or null when none is open.
     */
    private AndFilter andFilter = null;
    private boolean andOpen = false;
    /**
     * The operand added last; operators and flushPendingFilter move it into a list.
     */
    private ILcdFilter<AWTEvent> pendingFilter;
    /**
     * True when the next call must be an operand, false when it must be an operator; it starts
     * true, so the expression must begin with an operand.
     */
    private boolean expectingFilter = true;

    /**
     * A second operand without an operator in between throws; the message shows both operands.
     */
    public void addFilter( ILcdFilter<AWTEvent> aFilter ) {
      if ( expectingFilter ) {
        pendingFilter = aFilter;
        expectingFilter = false;
      }
      else {
        throw new IllegalStateException( "An AND or OR operator should be called before combining " + aFilter + " with " + pendingFilter ); //$NON-NLS-1$
      }
    }

    public void applyOr() {
      if ( expectingFilter ) {
        throw new IllegalStateException( "Two consecutive operators or operator without initial filter" ); //$NON-NLS-1$
      }
      // A pending operand after AND ends that run: it joins the AndFilter, which is already in
      // orFilter, and the run is closed.
      if ( andOpen ) {
        andFilter.addFilter( pendingFilter );
        andFilter = null;
        andOpen = false;
      }
      else {
        orFilter.addFilter( pendingFilter );
      }
      pendingFilter = null;
      expectingFilter = true; // we expect a filter now
    }

    /**
     * The first AND adds a new AndFilter to orFilter at once, so later operands in the run only
     * need adding to it. Example: A and B and C gives OR[AND[A B C]].
     */
    public void applyAnd() {
      if ( expectingFilter ) {
        throw new IllegalStateException( "Two consecutive operators or operator without initial filter" ); //$NON-NLS-1$
      }
      if ( andOpen ) {
        andFilter.addFilter( pendingFilter );
      }
      else {
        andFilter = new AndFilter();
        andFilter.addFilter( pendingFilter );
        orFilter.addFilter( andFilter );
        andOpen = true;
      }
      pendingFilter = null;
      expectingFilter = true; // we expect a filter now
    }

    /**
     * Reads orFilter only, so the pending operand must be flushed before this level is used.
     */
    public boolean matches( AWTEvent aObject ) {
      return orFilter.matches( aObject );
    }

    /**
     * Puts the last operand where the preceding operator left it: into the open AND run, or else
     * as a new OR term. Returns whether there was one to place.
     */
    public boolean flushPendingFilter() {
      if ( pendingFilter != null ) {
        if ( andOpen ) {
          andFilter.addFilter( pendingFilter );
        }
        else {
          orFilter.addFilter( pendingFilter );
        }
        return true;
      }
      else {
        return false;
      }
    }

    @Override
    public boolean accept( AWTEvent aObject ) {
      return matches( aObject );
    }

  }

  /**
   * The common interface of AndFilter and OrFilter: a filter that collects child filters through
   * addFilter.
   */
  interface CompositeFilter extends ILcdFilter<AWTEvent> {

    void addFilter( ILcdFilter<AWTEvent> aFilter );
  }
}

package com.luciad.view.gxy;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.touch.TLinTouchUtil;
import com.luciad.internal.view.TLinSwingUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 *   A GXY interactive label provider allows to provide an instance of a label that can be used to interact with.
 * </p>
 * <p>
 * Subclasses need to implement the {@code canProvideInteractiveLabel()} and {@code provideInteractiveLabel()} methods.
 * The first one indicates whether the label provider can provide an interactive label for the object
 * represented by a labeled feature.
 * </p>
 * <p>
 * Subclasses implement the {@code canStopInteraction()} and {@code stopInteraction()} methods to either allow
 * or deny a user to stop the interaction with the provided component.
 * </p>
 */
public abstract class ALcdGXYInteractiveLabelProvider {

  /**
   * Copy-on-write lets the list be iterated while other threads add or remove entries.
   */
  private List<Object> listeners = new CopyOnWriteArrayList<Object>();

  /**
   * Returns whether an interactive label can be provided for the given feature, in the view given by the context.
   * @param aFeature the feature for which to provide an interactive label.
   * @param aSubLabelIndex the index of the sublabel.
   * @param aLabelIndex the index of the label for which the sublabel is provided.
   * @param aContext the GXY context.
   * @return {@code true} when an interactive label can be provided, {@code false} otherwise.
   */
  public abstract boolean canProvideInteractiveLabel( Object aFeature, int aSubLabelIndex, int aLabelIndex, ILcdGXYContext aContext );

  /**
   * Returns a graphic component for the given feature in the view.
   *
   * @param aFeature the feature for which to provide an interactive label.
   * @param aSubLabelIndex the index of the sublabel.
   * @param aLabelIndex the index of the label for which the sublabel is provided.
   * @param aContext the GXY context.
   * @return a graphic component for an interactive label, or {@code null}.
   */
  public abstract Component provideInteractiveLabel( Object aFeature, int aSubLabelIndex, int aLabelIndex, ILcdGXYContext aContext );

  /**
   * Returns whether the interactive label can be removed.
   * @return {@code true} the label can be removed, {@code false} the label can not be removed.
   */
  public abstract boolean canStopInteraction();

  /**
   * Stops the interaction.
   *
   * <p>
   * The typical implementation first checks whether {@code canStopInteraction} allows to stop or not.
   * </p>
   *
   * @return {@code true} if successful, {@code false} if interaction cancelled.
   */
  public abstract boolean stopInteraction();

  /**
   * Cancels the interaction.
   */
  public abstract void cancelInteraction();

  /**
   * To be used in the component provided by {@link #provideInteractiveLabel(Object, int, int, ILcdGXYContext)}
   * to dispatch any MouseEvent to the right place.
   * @param aMouseEvent the mouse event to dispatch.
   * @param aInteractiveLabel the interactive label component.
   * @param aGXYView the view component.
   */
  public void dispatchMouseEvent( MouseEvent aMouseEvent, Component aInteractiveLabel, Component aGXYView ) {
    // Events the label's own child component should handle go back to that component. Everything
    // else is forwarded to the view.
    if ( isDispatchToSource( aMouseEvent ) ) {
      aMouseEvent.getComponent().dispatchEvent( aMouseEvent );
    }
    else {
      // The event is converted to view coordinates first, so the view receives positions relative
      // to itself.
      aGXYView.dispatchEvent( convertAWTEvent( aMouseEvent, aGXYView ) );
    }
  }

  /**
   * To be used in the component provided by {@link #provideInteractiveLabel(Object, int, int, ILcdGXYContext)}
   * to dispatch any event to the right place.
   * @param aAWTEvent the event to dispatch.
   * @param aInteractiveLabel the interactive label component.
   * @param aGXYView the view component.
   */
  public void dispatchAWTEvent( AWTEvent aAWTEvent, Component aInteractiveLabel, Component aGXYView ) {
    // Mouse events take the mouse-specific path, which also considers the button state.
    if ( aAWTEvent instanceof MouseEvent ) {
      dispatchMouseEvent( (MouseEvent) aAWTEvent, aInteractiveLabel, aGXYView );
    }
    else if ( isDispatchToSource( aAWTEvent ) ) {
      ((Component)aAWTEvent.getSource()).dispatchEvent( aAWTEvent );
    }
    else {
      aGXYView.dispatchEvent( convertAWTEvent( aAWTEvent, aGXYView ) );
    }
  }

  /**
   * Converts an AWT Event from the component provided by {@link #provideInteractiveLabel(Object, int, int, ILcdGXYContext)} to the coordinate system
   * of the {@code aGXYView}. By default, only MouseEvents and TouchEvents are converted. If you want to
   * treat other events than these, you should override this method.
   * @param aAWTEvent the event to convert.
   * @param aGXYView the view component.
   * @return The converted event.
   */
  protected AWTEvent convertAWTEvent( AWTEvent aAWTEvent, Component aGXYView ) {
    if ( aAWTEvent instanceof MouseEvent ) {
      // The source component is the reference frame for the conversion into aGXYView coordinates.
      return TLinSwingUtil.convertMouseEvent( ((MouseEvent)aAWTEvent).getComponent(), (MouseEvent) aAWTEvent, aGXYView );
    }
    else if ( aAWTEvent instanceof TLcdTouchEvent ) {
      return TLinTouchUtil.convertTouchEvent( (TLcdTouchEvent) aAWTEvent, aGXYView );
    }
    // Other event types are passed through unchanged.
    return aAWTEvent;
  }

  /**
   * Throws IllegalArgumentException when the event source is not a Component.
   */
  private boolean isDispatchToSource( AWTEvent e ) {
    Object source = e.getSource();
    if ( !( source instanceof Component ) ) {
      throw new IllegalArgumentException( "The source of the event must be the child component of the interactive label" );
    }
    Component component = (Component) source;
    // JLabel and JPanel sources are treated as passive backgrounds. Any other component counts as
    // an interactive child.
    boolean interesting_component = !(component instanceof JLabel) &&
                                    !(component instanceof JPanel);

    if ( e instanceof MouseEvent ) {
      // Both the old and the extended button-1 masks are checked, so either modifier style is
      // detected.
      boolean is_mouse1_down = (((MouseEvent)e).getModifiers() & (MouseEvent.BUTTON1_MASK |
                                                                  MouseEvent.BUTTON1_DOWN_MASK)) != 0;
      // With button 1 up, mouse events always stay at the source. With button 1 down, only
      // interactive children keep them, so a drag started on a label background moves to the view.
      return !is_mouse1_down || interesting_component;
    }
    else {
      // For events other than mouse events, only the component type decides.
      return interesting_component;
    }
  }
}

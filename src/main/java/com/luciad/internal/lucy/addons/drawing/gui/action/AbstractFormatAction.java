/*
 * Keeps a toggle-style "active" flag in step with a HighlightHolder: each change of its
 * "highlightedValue" property recomputes the flag as "the highlight is non-null and
 * matchesHighlight accepts it". An "active" property change is fired only when the flag flips.
 * Switching the action on builds a ChangeStyleAction that uses this object as its StyleChangeLogic
 * and runs it when enabled. The flag is then re-derived from the highlight instead of storing the
 * requested value. Subclasses supply matchesHighlight and the style-change logic.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.gui.UndoableActiveSettable;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Action whose active state follows the value highlighted in a HighlightHolder.
 * Activating it applies the change through a ChangeStyleAction.
 */
abstract class AbstractFormatAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends
                                                                                               UndoableActiveSettable
    implements ChangeStyleAction.StyleChangeLogic {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( AbstractFormatAction.class );

  private final S view;
  private final HighlightHolder highlightHolder;
  private final TLcyDrawingAddOn drawingAddOn;
  private final String undoName;
  private final ALcyFormatBar formatBar;

  private boolean active;

  public AbstractFormatAction( TLcyDrawingAddOn aDrawingAddOn,
                               S aView,
                               ALcyFormatBar aFormatBar,
                               HighlightHolder aHighlightHolder,
                               String aUndoName ) {
    this.drawingAddOn = aDrawingAddOn;
    this.highlightHolder = aHighlightHolder;
    this.formatBar = aFormatBar;
    this.undoName = aUndoName;

    highlightHolder.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( "highlightedValue".equals( evt.getPropertyName() ) ) {
          updateActiveState();
        }
      }
    } );

    this.view = aView;
    // Sets the initial flag; since active starts false, an "active" event fires here only if the
    // current highlight already matches. This runs the subclass's matchesHighlight before the
    // subclass constructor body has executed.
    this.updateActiveState();
  }

  @Override
  public String getUndoName() {
    return undoName;
  }

  protected abstract boolean matchesHighlight( Object highlight );

  /**
   * Notifies the registered listeners of a change of the "active" property.
   *
   * @param aNewActiveState the new "active" state.
   */
  private void fireActiveChanged( boolean aNewActiveState ) {
    // The old value is the negation of the new one, which holds because this is only called after
    // the flag has actually flipped.
    this.firePropertyChange( "active", !aNewActiveState, aNewActiveState );
  }

  @Override
  public boolean isActive() {
    return this.active;
  }

  @Override
  public void setActive( boolean aActive ) {
    // A request equal to the current flag does nothing, and deactivating applies no change at all:
    // the flag just follows the highlight, so it stays true while the highlight still matches.
    if ( active != aActive ) {
      if ( aActive ) {
        this.applyDelegateAction();
      }

      this.updateActiveState();
    }
  }

  @SuppressWarnings( "unchecked" )
  private void applyDelegateAction() {
    ChangeStyleAction changeAction = new ChangeStyleAction(view, this.drawingAddOn, this.formatBar, this);
    if (changeAction.isEnabled()) {
      changeAction.actionPerformed(null);
    } else {
      LOGGER.debug("Could not change style as the delegate action is not enabled.");
    }
  }

  @Override
  public void fireUndoableHappened( ILcdUndoable aUndoable ) {
    super.fireUndoableHappened( aUndoable );
  }

  protected final void updateActiveState() {
    Object value = this.highlightHolder.getHighlightedValue();
    // A null highlight is always inactive, so matchesHighlight never receives null.
    boolean isActive = (value != null) && this.matchesHighlight( value );
    if ( this.active != isActive ) {

      this.active = isActive;

      this.fireActiveChanged( isActive );
    }
  }

  public final S getView() {
    return this.view;
  }

  public final TLcyDrawingAddOn getDrawingAddOn() {
    return this.drawingAddOn;
  }

}

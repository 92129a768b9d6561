package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * This action is responsible for applying a style to the objects in an {@link ILcdView}.
 */
public abstract class StyleEditAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends UndoableAction implements ChangeStyleAction.StyleChangeLogic {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(StyleEditAction.class);

  private final S view;
  private final TLcyDrawingAddOn drawingAddOn;
  private final ALcyFormatBar formatBar;

  /**
   * Creates a new style edit action for the given view.
   *
   * @param view the given view
   */
  @SuppressWarnings("unchecked")
  public StyleEditAction(@SuppressWarnings("rawtypes") S view,
                         TLcyDrawingAddOn aDrawingAddOn,
                         ALcyFormatBar aFormatBar) {
    drawingAddOn = aDrawingAddOn;
    this.view = view;
    formatBar = aFormatBar;
  }

  @SuppressWarnings("unchecked")
  protected final void runDelegateAction() {
    // A new delegate is built on every run, and this action passes itself as the style change
    // logic. The subclass therefore decides which objects may change and what their new style is.
    ChangeStyleAction delegate = new ChangeStyleAction<S, T>(getView(), getDrawingAddOn(), formatBar, this);
    if (delegate.isEnabled()) {
      // The delegate runs with a null event, so nothing from the triggering event reaches it.
      delegate.actionPerformed(null);
    } else {
      LOGGER.debug("Could not change style as the delegate action is not enabled.");
    }
  }

  @Override
  public void fireUndoableHappened(ILcdUndoable aUndoable) {
    super.fireUndoableHappened(aUndoable);
  }

  /**
   * Returns the view on which this action acts.
   *
   * @return the view on which this action acts.
   */
  public final S getView() {
    return view;
  }

  /**
   * Returns the drawing add-on.
   *
   * @return the drawing add-on.
   */
  public final TLcyDrawingAddOn getDrawingAddOn() {
    return drawingAddOn;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // By default the delegate runs with no user input. Subclasses such as FontAction override this
    // to ask for values first.
    runDelegateAction();
  }
}

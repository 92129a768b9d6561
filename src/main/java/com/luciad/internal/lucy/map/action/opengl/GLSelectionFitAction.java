package com.luciad.internal.lucy.map.action.opengl;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ALcdObjectSelectionAction;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.action.ALcdGLFitAction;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * This class is an action for fitting the selected elements in an ILcdGLView.
 */
public abstract class GLSelectionFitAction extends ALcdObjectSelectionAction {
  private final ALcdGLFitAction fitAction;

  protected GLSelectionFitAction(ILcdGLView aView, ALcdGLFitAction aFitAction) {
    // Enabled for between one and Integer.MAX_VALUE selected objects, counting only objects that
    // have bounds.
    super(aView, new ILcdFilter<TLcdDomainObjectContext>() {
      @Override
      public boolean accept(TLcdDomainObjectContext aObject) {
        return (aObject.getDomainObject() instanceof ILcdBounded);
      }
    }, 1, Integer.MAX_VALUE, false);
    fitAction = aFitAction;
  }

  protected void actionPerformed(ActionEvent aActionEvent, List<TLcdDomainObjectContext> aSelection) {
    // get the bounds of all the selected domain objects.
    ILcd2DEditableBounds bounds = TLinGLBoundsActionUtil.computeGlBounds((ILcdGLView) getView(), aSelection);

    // pass the bounds to the fit action itself
    fitAction.setBounds(bounds);
    // Bounds are set even when null, but the fit runs only when bounds could be computed, so an
    // unusable selection does nothing.
    if (bounds != null) {
      fitAction.actionPerformed(aActionEvent);
    }
  }

}

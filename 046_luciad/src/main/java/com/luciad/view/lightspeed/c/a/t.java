package com.luciad.view.lightspeed.c.a;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.c.b_2;
import com.luciad.view.lightspeed.g.c.a_2;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * <p>
 * An {@link b_2} that allows for interactively editing labels of
 * Lightspeed layers.
 * </p>
 *
 */
public class t extends b_2 {

  private static final com.luciad.util.logging.ILcdLogger SKw = com.luciad.util.logging.TLcdLoggerFactory.getLogger(t.class.getName());
  /**
   * Constant unused in the shown code.
   */
  private static final int SKx = 2;

  //listener to label interaction events
  final c SKy = new B(this);
  private final D SKz = new D(this);
  final b SKA;
  /**
   * Select-on-interact, on by default. Sgv and SKC keep the selected and edited states from before
   * editing, so they can be restored.
   */
  private boolean Sgw = true;
  /**
   * Off by default. When on, hits on non-label representations can also start or keep a label
   * interaction.
   */
  private boolean SKB = false;
  private boolean Sgv;
  private boolean SKC;

  //the current editor in the overlay pane
  Component Sgu;
  // the label being interactively edited
  com.luciad.view.lightspeed.g.c.b_2 SKD;

  //listens to property changes of the view
  private final PropertyChangeListener SKE = new F(this);
  //listens to property changes of the view's viewport
  private final PropertyChangeListener SKF = new G(this);
  //listens to the view
  private final com.luciad.view.w SKG = new y(this);
  //listen to layer changes
  private final PropertyChangeListener SKH = new z(this);
  //listen to model changes in the edited layer
  private final com.luciad.model.ILcdModelListener SKI = new E(this);
  //another model listener on the edited layer's model
  private final com.luciad.model.ILcdModelListener SKJ = new A(this);
  //listens to the label placements of the view
  private final com.luciad.view.lightspeed.f.b.d SKK = new C(this);
  //listens to property changes of the editor
  private final PropertyChangeListener SKL = new u(this);
  //listens to interactive label changes
  final com.luciad.util.p SKM = new v(this);


  /**
   * Creates a new {@link t} that obtains interactive labels
   * from the given {@link b}.
   * @param labelProvider The provider of the interactive labels
   */
  public t(b labelProvider) {
    // The provider is kept for the tool's lifetime. Listeners are added in cu and removed in cv.
    this.SKA = labelProvider;
    setName("Interactive labels");
    setShortDescription("Edit labels interactively: move over a label to show the interactive label");
    setIcon(com.luciad.gui.S.sN("label"));
  }

  /**
   * Gets the flag indicating whether the edited objects should be selected.
   *
   * @return the current value
   */
  public boolean fmk() {
    return Sgw;
  }

  /**
   * Sets the flag indicating whether the edited objects should be selected.

   * @param selectOnInteract true if the objects should be selected while editing labels
   */
  public void rh(boolean selectOnInteract) {
    this.Sgw = selectOnInteract;
  }

  /**
   * Gets the flag indicating whether this tool should also offer labels that don't support
   * interactive editing for selection.
   *
   * @return the current value
   */
  public boolean fuB() {
    return SKB;
  }

  /**
   * Sets the flag indicating whether this tool should also offer labels that don't support
   * interactive editing for selection.
   *
   * @param pickUnlabeled whether unlabeled objects should be picked as well
   */
  public void sq(boolean pickUnlabeled) {
    this.SKB = pickUnlabeled;
  }

  /**
   * The editor overlay is only usable when the container uses that layout. Views without an
   * overlay container count as not usable instead of throwing.
   */
  private boolean cs(ILspView view) {
    try {
      return (ct(view).getLayout() instanceof com.luciad.gui.swing.N);
    } catch (IllegalArgumentException e) {
      //the view does not support an overlay container
      return false;
    }
  }

  private void a(ILspView view, Component editor) {
    com.luciad.gui.r.a(ct(view), editor, com.luciad.gui.swing.O.kMx);
  }

  private void b(ILspView view, Component editor) {
    com.luciad.gui.r.b(ct(view), editor);
  }

  /**
   * Throws IllegalArgumentException for other view types. cs relies on this to report
   * "unsupported".
   */
  private Container ct(ILspView view) {
    if (view instanceof ILspAWTView) {
      return ((ILspAWTView)view).fsL();
    } else if (view instanceof com.luciad.view.lightspeed.s) {
      return ((com.luciad.view.lightspeed.s)view).fsL();
    } else {
      throw new IllegalArgumentException(view.getClass().getName() + " does not support overlay components");
    }
  }

  @Override
  protected void startInteractionImpl(ILspView view) {
    super.startInteractionImpl(view);
    cu(view);
  }

  @Override
  protected void terminateInteractionImpl(ILspView view) {
    // The label interaction is ended before the superclass tears down, while the view is still
    // available.
    cv(view);
    super.terminateInteractionImpl(view);
  }

  private void cu(ILspView view) {
    SKA.addLabelInteractionListener(SKy);
    view.a(SKz);
  }

  private void cv(ILspView view) {
    //terminate the interactive label
    bcW();
    view.b(SKz);
    SKA.removeLabelInteractionListener(SKy);
  }

  /**
   * Ends the current label interaction. It stops when an editor is shown and the provider allows
   * it, otherwise it cancels.
   */
  final void bcW() {
    if (SKD != null) {
      if (canStopLabelInteraction()) {
        // The provider said it could stop. A failed stop breaks that contract, so it is reported
        // instead of ignored.
        if (!SKA.stopInteraction()) {
          throw new IllegalStateException(
              "The interactive label provider indicated it could stop the interactive label " +
              "when asked with canStopInteraction but then failed to stop when asked with " +
              "stopInteraction"
          );
        }
      } else {
        SKA.cancelInteraction();
      }
    }
  }

  private boolean canStopLabelInteraction() {
    return SKD != null && Sgu != null && SKA.canStopInteraction();
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent e) {
    if (e instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) e;
      // Clicks, moves and drags are all handled the same way. The event is always returned, so it
      // is never consumed.
      if (me.getID() == MouseEvent.MOUSE_CLICKED) {
        fd(
            (int) com.luciad.internal.view.e.e.c.c.y(me),
            (int) com.luciad.internal.view.e.e.c.c.z(me)
        );
      } else if (me.getID() == MouseEvent.MOUSE_MOVED || me.getID() == MouseEvent.MOUSE_DRAGGED) {
        fd(
            (int) com.luciad.internal.view.e.e.c.c.y(me),
            (int) com.luciad.internal.view.e.e.c.c.z(me)
        );
      }
    }
    return e;
  }

  private void fd(int mx, int my) {
    com.luciad.view.lightspeed.TLspContext layerView = new com.luciad.view.lightspeed.TLspContext();

    if (SKD != null) {
      // While an editor cannot be stopped, the current label keeps the interaction even if the
      // pointer leaves it.
      if (!canStopLabelInteraction()) {
        return;
      }

      layerView.b(SKD.getLayer(), getView());
      // Pointer still over the label, or over its object when SKB is set: the interaction
      // continues.
      boolean hitTest = a(mx, my, SKD, layerView) || (SKB && b(mx, my, SKD, layerView));
      if (hitTest) {
        return;
      } else {
        //the mouse is outside the label, so we can stop
        SKA.stopInteraction();
      }
    }

    //determine whether we should start a label
    Collection<com.luciad.view.lightspeed.layer.o> layers = (Collection<com.luciad.view.lightspeed.layer.o>) com.luciad.internal.view.e.h.f.ao(getView());
    // Label painters are checked first. The first label hit that the provider accepts starts the
    // interaction.
    for (com.luciad.view.lightspeed.layer.o layer : layers) {

      layerView.b(layer, getView());
      com.luciad.view.lightspeed.f.b.b placement = getView().cpL().dSA();

      for (com.luciad.view.lightspeed.layer.R repr : layer.getPaintRepresentations()) {
        Object painter = layer.getPainter(repr);
        if (!(painter instanceof a_2)) {
          //not a label painter, continue
          continue;
        }

        // Only placed labels are tested, so a hit can only be on a label that is actually on
        // screen.
        for (com.luciad.view.lightspeed.f.b.c paintResult : placement.a(getView(), layer, repr, true)) {
          if (SKA.canStartInteraction(paintResult.fAt(), layerView)) {
            boolean hitTest = a(mx, my, paintResult.fAt(), layerView);
            if (hitTest) {
              SKA.startInteraction(paintResult.fAt(), layerView);
              return;
            }
          }
        }
      }
    }

    // If we should pick unlabeled objects as well, use the following code
    if (SKB) {
      // The fallback for objects whose own shape is hit, when SKB is set and no label was hit.
      TLcdXYPoint p = new TLcdXYPoint(mx, my);

      for (com.luciad.view.lightspeed.layer.o layer : layers) {
        layerView.b(layer, getView());
        for (com.luciad.view.lightspeed.layer.R repr : layer.getPaintRepresentations()) {
          Object painter = layer.getPainter(repr);
          if (painter instanceof a_2) {
            //a label painter, continue
            continue;
          }

          // All three paint states are queried, so an object is found whether it is drawn regular,
          // selected or edited.
          com.luciad.view.lightspeed.layer.S[] states = new com.luciad.view.lightspeed.layer.S[]{
              com.luciad.view.lightspeed.layer.S.c(repr, com.luciad.view.lightspeed.layer.T.REGULAR),
              com.luciad.view.lightspeed.layer.S.c(repr, com.luciad.view.lightspeed.layer.T.SELECTED),
              com.luciad.view.lightspeed.layer.S.c(repr, com.luciad.view.lightspeed.layer.T.EDITED),
          };

          for (com.luciad.view.lightspeed.layer.S state : states) {
            // Pick query at the pointer with a 3-pixel sensitivity.
            com.luciad.view.lightspeed.h.g query = new com.luciad.view.lightspeed.h.g(state, (com.luciad.shape.ILcdPoint) p, 3);
            Collection<com.luciad.view.lightspeed.layer.i> hits = layer.query(query, layerView);
            for (com.luciad.view.lightspeed.layer.i hit : hits) {
              com.luciad.view.lightspeed.g.c.b_2 label = b(hit.getDomainObject(), state, layerView);

              if (label != null) {
                SKA.startInteraction(label, layerView);
                return;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns a label only when exactly one of the object's labels in a label painter accepts
   * interaction. Zero or several candidates are skipped as ambiguous.
   */
  private com.luciad.view.lightspeed.g.c.b_2 b(Object domainObject, com.luciad.view.lightspeed.layer.S state, com.luciad.view.lightspeed.TLspContext layerViewRef) {
    com.luciad.view.lightspeed.layer.o layer = (com.luciad.view.lightspeed.layer.o) layerViewRef.getLayer();
    for (com.luciad.view.lightspeed.layer.R repr : layer.getPaintRepresentations()) {
      Object painter = layer.getPainter(repr);
      if (!(painter instanceof a_2)) {
        //not a label painter, continue
        continue;
      }
      a_2 labelPainter = (a_2) painter;

      Iterable<com.luciad.view.lightspeed.g.c.b_2> labels = labelPainter.a(domainObject, com.luciad.view.lightspeed.layer.S.c(repr, state.getPaintState()), layerViewRef);
      List<com.luciad.view.lightspeed.g.c.b_2> candidates = new ArrayList<>();
      for (com.luciad.view.lightspeed.g.c.b_2 each : labels) {
        if (SKA.canStartInteraction(each, layerViewRef)) {
          candidates.add(each);
        }
      }
      if (candidates.size() == 1) {
        return candidates.get(0);
      }
    }
    return null;
  }

  /**
   * Hit test on the label itself with a 2-pixel sensitivity, using the label's current placement.
   */
  private boolean a(double mx, double my, com.luciad.view.lightspeed.g.c.b_2 label, com.luciad.view.lightspeed.TLspContext layerView) {
    if (!(label.getLayer() instanceof com.luciad.view.lightspeed.layer.o)) {
      return false;
    }

    com.luciad.view.lightspeed.layer.o layer = (com.luciad.view.lightspeed.layer.o) label.getLayer();
    ILspView view = layerView.getView();
    com.luciad.view.lightspeed.f.b.a lo = com.luciad.internal.view.e.l.f.e.a(label, layerView.getView(), true);
    layerView.b(layer, view);
    com.luciad.view.lightspeed.h.d sensitivitySFCT = new com.luciad.view.lightspeed.h.d(label, new TLcdXYPoint(mx, my), 2, lo);
    return (boolean) layer.query(sensitivitySFCT, layerView);
  }

  private boolean b(double mx, double my, com.luciad.view.lightspeed.g.c.b_2 label, com.luciad.view.lightspeed.TLspContext layerView) {
    if (!(label.getLayer() instanceof com.luciad.view.lightspeed.layer.o)) {
      return false;
    }

    com.luciad.view.lightspeed.layer.o layer = (com.luciad.view.lightspeed.layer.o) label.getLayer();
    layerView.b(layer, layerView.getView());

    for (com.luciad.view.lightspeed.layer.R repr : layer.getPaintRepresentations()) {
      Object painter = layer.getPainter(repr);
      if (painter instanceof a_2) {
        //a label painter, continue
        continue;
      }

      // A null result counts as no hit.
      Boolean hitTest = (Boolean) layer.query(new com.luciad.view.lightspeed.h.d(label.getDomainObject(), repr, new TLcdXYPoint(mx, my), 2), layerView);
      if (hitTest != null && hitTest) {
        return true;
      }

    }
    return false;
  }


  /**
   * Registers the listeners that are tied to one edited label. f removes them in the same order,
   * so the two must stay in step.
   */
  private void e(ILspView view, com.luciad.view.lightspeed.layer.p relativeBaseLayer) {
    view.addPropertyChangeListener(SKE);
    //also listen to viewport changes
    view.cpQ().addPropertyChangeListener(SKF);
    view.a(SKG);
    //also listen to layer changes
    relativeBaseLayer.addPropertyChangeListener(SKH);

    //also listen to model changes in the layer
    relativeBaseLayer.getModel().addModelListener(SKI);
    relativeBaseLayer.getModel().addModelListener(SKJ);

    //listen to the label placements of the view
    view.cpL().dSA().a(SKK);
  }

  private void f(ILspView view, com.luciad.view.lightspeed.layer.p relativeBaseLayer) {
    view.removePropertyChangeListener(SKE);
    //stop listening to viewport changes
    view.cpQ().removePropertyChangeListener(SKF);
    view.b(SKG);
    //stop listening to layer changes
    relativeBaseLayer.removePropertyChangeListener(SKH);

    //stop listening to model changes in the layer
    relativeBaseLayer.getModel().removeModelListener(SKI);
    relativeBaseLayer.getModel().removeModelListener(SKJ);

    //stop listening to the label placements
    view.cpL().dSA().b(SKK);
  }

  /**
   * Tears down the current editor and restores the object's selected and edited states to those
   * recorded in a(label, editor).
   */
  final void fmn() {
    if (SKD == null) {
      return;
    }

    if (Sgu != null) {
      //remove editor from overlay pane.
      b(getView(), Sgu);
      //don't listen to events coming from the editor
      Sgu.removePropertyChangeListener(SKL);
      //stop listening to interactive label changes
      SKA.removeInteractiveLabelChangeListener(SKM);
      if (Sgu instanceof JComponent) {
        ((JComponent) Sgu).unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      }
      Sgu = null;
      // The view is invalidated here and again below, so it is repainted even when no editor was
      // shown.
      getView().a(true, this, "Interactive labels edited");
    }

    //label interaction has ended, so invalidate the view
    getView().a(true, this, "Interactive labels edited");
    com.luciad.view.lightspeed.g.c.b_2 oldCurrentLabel = SKD;
    // The label is cleared before the states are restored and the listeners removed. From here on
    // the tool reads as idle.
    SKD = null;

    com.luciad.view.lightspeed.layer.o layer = (com.luciad.view.lightspeed.layer.o) oldCurrentLabel.getLayer();
    if (Sgw) {
      //restore the selection state of the domain object
      com.luciad.util.a.d set = layer.getObjectsWithPaintState(com.luciad.view.lightspeed.layer.T.SELECTED);
      try (com.luciad.util.b.c lock = com.luciad.util.b.b.mk(set)) {
        // Deselect only if the object was not selected before editing, so a selection made earlier
        // survives.
        if (!Sgv) {
          set.u(oldCurrentLabel.getDomainObject(), 1);
        } else {
          set.t(oldCurrentLabel.getDomainObject(), 1);
        }
      } finally {
        // Runs after the lock is released. dFY is called even if the change throws.
        set.dFY();
      }
      //restore the edited state of the domain object
      com.luciad.util.a.d editedSet = layer.getObjectsWithPaintState(com.luciad.view.lightspeed.layer.T.EDITED);
      try (com.luciad.util.b.c lock1 = com.luciad.util.b.b.mk(editedSet)) {
        if (!SKC) {
          editedSet.u(oldCurrentLabel.getDomainObject(), 1);
        } else {
          editedSet.t(oldCurrentLabel.getDomainObject(), 1);
        }
      } finally {
        editedSet.dFY();
      }
    }
    // The listeners must be removed on the same layer they were added to in e.
    f(getView(), oldCurrentLabel.getLayer());
  }

  @SuppressWarnings("unused")
  private void b(com.luciad.view.lightspeed.g.c.b_2 label, boolean bypassVisibilityChecks) {
    if (label == null) {
      return;
    }

    com.luciad.view.lightspeed.TLspContext layerView = new com.luciad.view.lightspeed.TLspContext(label.getLayer(), getView());
    com.luciad.shape.b.ab bounds = new com.luciad.shape.b.ab();
    if (a(label, layerView, bounds)) {
      com.luciad.gui.r.invokeNowOrLater(new w(this, label, bounds, bypassVisibilityChecks));
    }

  }

  /**
   * Box coordinates are scaled by the view's effective scale. For example, a box at x=100 with
   * width 40, at scale 2, with an editor 30 wide, gives x = 50 + 0.5*(20-30) = 45.
   */
  final void aO(com.luciad.shape.i box) {
    double effectiveScale = com.luciad.internal.view.e.u.g.bo(getView());
    if (Sgu != null) {
      double x = box.getLocation().getX() / effectiveScale;
      double y = box.getLocation().getY() / effectiveScale;
      Dimension d = Sgu.getSize();
      double w = d.getWidth();
      double h = d.getHeight();
      // center the editor on the box
      x += 0.5 * (box.getWidth() / effectiveScale - w);
      y += 0.5 * (box.getHeight() / effectiveScale - h);
      Sgu.setLocation((int) Math.round(x), (int) Math.round(y));
    }
  }

  /**
   * The editor is resized only when its preferred size has changed, so unchanged sizes cause no
   * extra layout work.
   */
  final void fuC() {
    if (Sgu != null) {
      Dimension d = Sgu.getPreferredSize();
      if (Sgu.getWidth() != d.width || Sgu.getHeight() != d.height) {
        Sgu.setSize(d);
      }
    }
  }

  /**
   * Shows the editor for a label. It returns false without side effects when the overlay is not
   * usable.
   */
  private boolean a(com.luciad.view.lightspeed.g.c.b_2 label, Component editor) {
    if (!cs(getView())) {
      //there's already a component on the overlay pane, so we can't accommodate another
      if (SKw.isTraceEnabled()) {
        SKw.trace("Another component is already present in the container");
      }
      return false;
    }

    com.luciad.view.lightspeed.layer.o layer = (com.luciad.view.lightspeed.layer.o) label.getLayer();

    com.luciad.util.a.d selectedSet = layer.getObjectsWithPaintState(com.luciad.view.lightspeed.layer.T.SELECTED);
    // The states before editing are recorded first, because selectObject below changes the
    // selected state that fmn restores.
    Sgv = selectedSet.contains(label.getDomainObject());

    com.luciad.util.a.d editedSet = layer.getObjectsWithPaintState(com.luciad.view.lightspeed.layer.T.EDITED);
    SKC = editedSet.contains(label.getDomainObject());

    this.Sgu = editor;
    if (Sgu instanceof JComponent) {
      ((JComponent) Sgu).registerKeyboardAction(
          new x(this),
          "cancelInteraction",
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
          JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
      );
    }
    Sgu.setSize(Sgu.getPreferredSize());
    Sgu.addPropertyChangeListener(SKL);
    SKA.addInteractiveLabelChangeListener(SKM);
    a(getView(), this.Sgu);
    // The label is set only after the editor is added. fd and paint treat a non-null SKD as an
    // active interaction.
    SKD = label;
    if (Sgw) {
      layer.selectObject(label.getDomainObject(), true, 0);
    }
    e(getView(), layer);
    return true;
  }

  final boolean a(com.luciad.view.lightspeed.g.c.b_2 label, com.luciad.view.lightspeed.TLspContext layerView, com.luciad.shape.b.v bounds) {
    if (!(label.getLayer() instanceof com.luciad.view.lightspeed.layer.o)) {
      return false;
    }

    com.luciad.view.lightspeed.layer.o layer = (com.luciad.view.lightspeed.layer.o) label.getLayer();
    com.luciad.view.lightspeed.f.b.a lo = com.luciad.internal.view.e.l.f.e.a(label, layerView.getView(), true);
    // Asks for the label's bounds in the edited state. A null result means no bounds, so no editor
    // is placed.
    com.luciad.view.lightspeed.layer.a_2 object = layer.query(new com.luciad.view.lightspeed.h.c(label, com.luciad.view.lightspeed.layer.T.EDITED, lo), layerView);
    if (object == null) {
      SKw.debug("Cannot add label " + label + ", it has no bounds");
      return false;
    }

    if (object instanceof com.luciad.view.lightspeed.layer.j) {
      com.luciad.shape.i boundsFromLabelPaintedState = ((com.luciad.view.lightspeed.layer.j) object).getViewBounds();
      bounds.move2D(boundsFromLabelPaintedState.getLocation());
      bounds.setWidth(boundsFromLabelPaintedState.getWidth());
      bounds.setHeight(boundsFromLabelPaintedState.getHeight());
    } else if (object instanceof com.luciad.view.lightspeed.layer.l) {
      // World bounds are converted into view bounds through the viewport.
      layerView.cpQ().g(((com.luciad.view.lightspeed.layer.l) object).coh(), bounds);
    }

    return true;
  }

  @Override
  protected com.luciad.view.lightspeed.G paintImpl(com.luciad.view.c.a.l paintContext, ILspView view, com.luciad.view.lightspeed.C renderConfig) {
    // With no active label, or a label on a layer of another kind, nothing is painted.
    if (SKD == null) {
      return com.luciad.view.lightspeed.G.SHe;
    }

    if (!(SKD.getLayer() instanceof com.luciad.view.lightspeed.layer.o)) {
      return com.luciad.view.lightspeed.G.SHe;
    }

    com.luciad.view.lightspeed.layer.o layer = (com.luciad.view.lightspeed.layer.o) SKD.getLayer();

    // Only the edited label's representation is painted, in the edited state.
    return layer.paint(paintContext, renderConfig, com.luciad.view.lightspeed.layer.S.c(SKD.dSs(), com.luciad.view.lightspeed.layer.T.EDITED),
                       view);
  }
}

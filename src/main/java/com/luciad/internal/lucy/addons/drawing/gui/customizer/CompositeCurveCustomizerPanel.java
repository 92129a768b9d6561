/*
 * Edits a composite curve through one collapsible sub-panel per child curve. Each sub-panel is
 * built from that child's curve supplier and is kept only if it is an ArcCustomizer. setObject
 * stores the shape context and then either reuses or rebuilds the sub-panels. Listeners on each
 * sub-panel's "startPoint" and "endPoint" properties record which child curve had an endpoint
 * moved. applyChanges first lets the sub-panels apply. Only if that succeeds does it reconnect the
 * neighbouring child curve through the CurveConnectionHelper and refresh the neighbour's
 * sub-panel. Only one pending endpoint is kept, so the last endpoint event before an apply wins.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplierGroup;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.util.CurveConnectionHelper;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.internal.lucy.gui.customizer.CollapsibleCustomizerPanel;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;

public class CompositeCurveCustomizerPanel extends CollapsibleCustomizerPanel{

  private TLcyShapeContext shapeContext;
  private CurveShapeSupplierGroup shapeSupplier;
  private CurveConnectionHelper curveConnector;

  /**
   * The child curve whose endpoint changed since the last apply or setObject. Null means there is
   * nothing to reconnect.
   */
  private ILcdCurve pendingCurve;
  /**
   * True when the start point moved, which makes the previous curve the neighbour; false selects
   * the next curve.
   */
  private boolean pendingStartPoint;

  public CompositeCurveCustomizerPanel(CurveShapeSupplierGroup aShapeSupplier) {
    super(aShapeSupplier.getDisplayName(), false);
    shapeSupplier = aShapeSupplier;
    curveConnector = new CurveConnectionHelper(aShapeSupplier.getCurveConnectorProvider(), aShapeSupplier.getEditorProvider(), aShapeSupplier.getPainterProvider());
  }

  @Override
  protected Component createCollapsiblePane(ILcyCustomizerPanel aCustomizerPanel) {
    // The sub-panel title comes from the panel's "Name" value. The pane starts collapsed and is
    // indented by a 10-pixel left border.
    TLinTitledCollapsiblePane pane = new TLinTitledCollapsiblePane((String) aCustomizerPanel.getValue("Name"), (Component) aCustomizerPanel);
    pane.setCollapsed(true);
    pane.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
    return pane;
  }

  @Override
  public boolean canSetObject(Object aObject) {
    // Since && binds tighter than ||, this reads as: null (clears the panel), or a shape context
    // whose shape the supplier group can handle.
    return aObject == null || aObject instanceof TLcyShapeContext && shapeSupplier.canHandle(((TLcyShapeContext) aObject).getShape());
  }

  @Override
  public void setObject(Object aObject) {
    // Drops an endpoint change recorded for the previous object, so it is never reconnected into
    // the new composite curve.
    pendingCurve = null;
    shapeContext = (TLcyShapeContext) aObject;
    rebuildPanels();
  }

  @Override
  public Object getObject() {
    return getShapeContext();
  }

  @Override
  public boolean applyChanges() {
    boolean ret = super.applyChanges();
    // Reconnection runs only after every sub-panel applied successfully. Clearing the pending
    // curve afterwards stops the next apply from repeating it. The boolean result of
    // updateAdjacentCurve is not used here.
    if(ret && pendingCurve != null) {
      updateAdjacentCurve(pendingCurve, pendingStartPoint);
      pendingCurve = null;
    }
    return ret;
  }

  /**
   * Returns true when nothing was connected, either because the curve is no longer in the
   * composite or because an open curve has no neighbour on that side. Returns false after
   * reconnecting the neighbour.
   */
  private boolean updateAdjacentCurve(ILcdCurve aCurve, boolean aStartPoint) {
    ILcdCompositeCurve compositeCurve = getCompositeCurve();
    List<ILcdCurve> curves = compositeCurve.getCurves();
    int index = curves.indexOf(aCurve);
    if (index < 0) {
      return true;
    }
    // With 3 curves, a moved start point on index 0 gives -1. On a ring that wraps to 2; on an
    // open curve the method returns at once.
    int otherIndex = index + (aStartPoint ? -1 : 1);
    if (otherIndex < 0 || otherIndex >= curves.size()) {
      // Only a closed composite curve wraps around to the other end
      if (!getCurveConnector().isRing(compositeCurve)) {
        return true;
      } else if (otherIndex < 0) {
        otherIndex += curves.size();
      } else {
        otherIndex -= curves.size();
      }
    }
    ILcdModelReference modelReference = getShapeContext().getLayer().getModel().getModelReference();
    ILcdCurve otherCurve = curves.get(otherIndex);
    if (aStartPoint) {
      // The connector receives the neighbour's index rather than the edited curve's: connectToNext
      // for the previous curve, connectToPrevious for the following one.
      curveConnector.connectToNext(compositeCurve, otherIndex, modelReference);
    } else {
      curveConnector.connectToPrevious(getCompositeCurve(), otherIndex, modelReference);
    }
    // Looks up the panel of the neighbour curve, if it got one. The object is set again so the
    // panel shows the reconnected geometry.
    for (ILcyCustomizerPanel otherCustomizerPanel : getCustomizerPanels()) {
      Object otherObject = otherCustomizerPanel.getObject();
      if (otherObject instanceof TLcyShapeContext && ((TLcyShapeContext) otherObject).getShape() == otherCurve) {
        otherCustomizerPanel.setObject(otherObject);
        break;
      }
    }
    return false;
  }

  /**
   * The reuse path applies when the counts match and every existing panel accepts the new child
   * context. Those panels keep their endpoint listeners and just receive new objects; in every
   * other case all panels are removed and recreated.
   */
  private void rebuildPanels() {
    TLcyShapeContext context = getShapeContext();
    ILcdCompositeCurve compositeCurve = getCompositeCurve();
    List<ILcyCustomizerPanel> customizerPanels = getCustomizerPanels();
    // A null context, or a context with a null shape, empties the panel.
    if (context == null || compositeCurve == null) {
      removePanels();
      return;
    } else {
      //Check if panels can be reused
      List<ILcdCurve> curves = compositeCurve.getCurves();

      if (customizerPanels.size() == compositeCurve.getCurves().size()) {
        boolean canReusePanels = true;
        for (int i = 0; i < curves.size(); i++) {
          ILcdCurve curve = curves.get(i);
          ILcyCustomizerPanel panel = customizerPanels.get(i);
          // Each check builds a fresh context that copies view, layer and domain object and swaps
          // in the child curve.
          if (!panel.canSetObject(new TLcyShapeContext(context.getView(), context.getLayer(), context.getDomainObject(), curve))) {
            canReusePanels = false;
          }
        }
        if (canReusePanels) {
          for (int i = 0; i < curves.size(); i++) {
            ILcdCurve curve = curves.get(i);
            ILcyCustomizerPanel panel = customizerPanels.get(i);
            panel.setObject(new TLcyShapeContext(context.getView(), context.getLayer(), context.getDomainObject(), curve));
          }
          return;
        }
      }

      //Remove current panels
      removePanels();

      //Create new panels
      for (ILcdCurve curve : curves) {
        TLcyShapeContext curveContext = new TLcyShapeContext(context.getView(), context.getLayer(), context.getDomainObject(), curve);
        ILcyCustomizerPanel customizerPanel = null;
        CurveSupplier curveSupplier = shapeSupplier.getSupplierForCurve(curve);
        ILcyCustomizerPanelFactory[] factories = curveSupplier.createShapeCustomizerPanelFactories();
        for (ILcyCustomizerPanelFactory factory : factories) {
          // Only the first ArcCustomizer a factory yields is used. A curve for which no factory
          // gives one gets no sub-panel, so the panel count then falls below the curve count and
          // the next setObject always rebuilds.
          if (factory.canCreateCustomizerPanel(curveContext)) {
            ILcyCustomizerPanel currCustomizerPanel = factory.createCustomizerPanel(curveContext);
            if (currCustomizerPanel instanceof ArcCustomizer) {
              customizerPanel = currCustomizerPanel;
              break;
            }
          }
        }
        if (customizerPanel != null) {
          // Each listener remembers its own panel and which end it watches, so a single field can
          // record any child's change.
          customizerPanel.addPropertyChangeListener("startPoint", new CurveEndpointListener(customizerPanel, true));
          customizerPanel.addPropertyChangeListener("endPoint", new CurveEndpointListener(customizerPanel, false));
          customizerPanel.setObject(curveContext);
          addCustomizerPanel(customizerPanel);
        }
      }
    }
  }

  /**
   * Always takes element 0. The loop ends only because removeCustomizerPanel shrinks the list
   * returned by getCustomizerPanels. Setting null afterwards detaches the removed panel from its
   * old child context.
   */
  private void removePanels() {
    List<ILcyCustomizerPanel> customizerPanels = getCustomizerPanels();
    while (!customizerPanels.isEmpty()) {
      ILcyCustomizerPanel panel = customizerPanels.get(0);
      removeCustomizerPanel(panel);
      panel.setObject(null);
    }
  }

  private TLcyShapeContext getShapeContext() {
    return shapeContext;
  }

  private ILcdCompositeCurve getCompositeCurve() {
    TLcyShapeContext context = getShapeContext();
    // Throws ClassCastException if the context's shape is not an ILcdCompositeCurve.
    return context != null ?
           (ILcdCompositeCurve) context.getShape() :
           null;
  }

  private CurveConnectionHelper getCurveConnector() {
    return curveConnector;
  }

  /**
   * Bridges a sub-panel's endpoint property event to the pending-reconnection fields of the
   * enclosing panel.
   */
  protected class CurveEndpointListener implements PropertyChangeListener {
    private final ILcyCustomizerPanel panel;
    private final boolean startPoint;

    public CurveEndpointListener(ILcyCustomizerPanel aPanel, boolean aStartPoint) {
      this.panel = aPanel;
      this.startPoint = aStartPoint;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The curve is read from the panel, as a reused panel is given the curves of a new object.
      pendingCurve = (ILcdCurve) ((TLcyShapeContext) panel.getObject()).getShape();
      // Only the latest endpoint event is kept; an earlier one from another sub-panel is
      // overwritten.
      pendingStartPoint = startPoint;
    }
  }
}

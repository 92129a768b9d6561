/*
 * Switches view-wide label painting on a GXY view by installing or removing an asynchronous view
 * label painter. The constructor builds that painter once and keeps it for reuse. It wraps a
 * TLcdGXYViewLabelPainter that also labels selected objects and orders labels with
 * LabelPriorityComparator. setActive then puts this painter on the view or clears it with null,
 * and fires an "active" property change. Only TLcdGXYViewJPanel and TLcdGXYViewJPanelLightWeight
 * views are supported; for other views the action is disabled and installing does nothing.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.gxy.TLcdGXYViewLabelPainter;

/**
 * <code>Action</code> that enables/disables global label deconfliction for all
 * layers in a <code>ILcdGXYView</code> that support labeling.
 */
public class GlobalLabelPainterAction extends ViewAction {

  private boolean labelingActive;
  private ILcdGXYViewLabelPainter asyncLabelPainter;

  public GlobalLabelPainterAction(ILcyLucyEnv aLucyEnv, ILcdGXYView aView) {
    super(aView);

    setEnabled(isSupportedView(aView));
    // The starting state follows the view: active only when the view is supported and already has
    // a view label painter.
    labelingActive = isSupportedView(aView) && aView.getGXYViewLabelPainter() != null;

    putValue("HelpID", "com.luciad.lucy.map.globallabeldeconfliction");
    setIcon(new TLcdGUIIcon((short) 109));
    String name = TLcyLang.getString("Global label decluttering");
    setName(name);
    setShortDescription(name);


    TLcdGXYViewLabelPainter view_label_painter = new TLcdGXYViewLabelPainter();
    view_label_painter.setSelectionLabeled(true);
    view_label_painter.setLabelPriorityProvider(new LabelPriorityComparator());
    // The wrapper comes from the map manager's asynchronous paint facade and is bound to this
    // view; it is built even for unsupported views, where installing it has no effect.
    asyncLabelPainter = aLucyEnv.getMapManager().getAsynchronousPaintFacade().createGXYAsynchronousViewLabelPainter(aView, view_label_painter);
  }

  private boolean isSupportedView(ILcdGXYView aView) {
    return aView instanceof TLcdGXYViewJPanel || aView instanceof TLcdGXYViewJPanelLightWeight;
  }

  private void installViewLabelPainter(ILcdGXYView aView, ILcdGXYViewLabelPainter aLabeler) {
    if (aView instanceof TLcdGXYViewJPanel) {
      TLcdGXYViewJPanel view = (TLcdGXYViewJPanel) aView;
      view.setGXYViewLabelPainter(aLabeler);
    } else if (aView instanceof TLcdGXYViewJPanelLightWeight) {
      TLcdGXYViewJPanelLightWeight view = (TLcdGXYViewJPanelLightWeight) aView;
      view.setGXYViewLabelPainter(aLabeler);
    }
  }

  @Override
  public boolean isActive() {
    return labelingActive;
  }

  @Override
  public void setActive(boolean aActive) {
    // Only a real change reinstalls the painter and notifies listeners; the old value is the
    // negation because the state is boolean.
    if (labelingActive != aActive) {
      labelingActive = aActive;
      // Null removes view-level labeling; turning it on again reinstalls the same
      // asyncLabelPainter instance.
      installViewLabelPainter(getView(), aActive ? asyncLabelPainter : null);
      firePropertyChange("active", !aActive, aActive);
    }
  }
}

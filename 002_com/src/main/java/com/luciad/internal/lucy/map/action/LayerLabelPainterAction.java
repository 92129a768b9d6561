package com.luciad.internal.lucy.map.action;

import com.luciad.gui.StandardIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.BasicLayerLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Toggle action for TLcdGXYLayer de-confliction.
 * <p>
 * If label decluttering is on, the label painter is set to a GXYLayerLabelPainter.
 * </p>
 * <p>
 * If label decluttering is off, the GXYLayerLabelPainter label painter is removed.
 * The label painter is stored and restored on turning the feature on again.
 * </p>
 */
public class LayerLabelPainterAction extends LayerStateAction {

  private final ILcyLucyEnv app;

  /**
   * Static and weak-keyed: all instances share the saved painters, and an entry goes once its
   * layer is garbage collected.
   */
  private static WeakHashMap<ILcdGXYLayer, GXYLayerLabelPainter> savedPainters = new WeakHashMap<ILcdGXYLayer, GXYLayerLabelPainter>();

  public LayerLabelPainterAction(ILcyLucyEnv aApp, ILcdGXYView aView) {
    super("GXYLayerLabelPainter", aView, aApp);
    app = aApp;
    init();
  }

  public LayerLabelPainterAction(ILcyLucyEnv aApp) {
    super("GXYLayerLabelPainter", aApp);
    app = aApp;
    init();
  }

  private void init() {
    setIcon(new StandardIcon((short) 0x6D));
    setShortDescription(Language.getString("Layer label decluttering"));
    setHelpId("labeldeconfliction");
  }

  /**
   * Enables or disables the GXYLayerLabelPainter as label painter in the given TLcdGXYLayer
   *
   * @param aLalu the layer to set the label painter state of.
   * @param aOn whether the label painter is set.
   */
  public static void setDeconflictionEnabled(TLcdGXYLayer aLalu, boolean aOn) {
    if (aOn) {
      // restore painter or use default on other layers
      GXYLayerLabelPainter savedPainter = savedPainters.remove(aLalu);
      aLalu.setGXYLayerLabelPainter(
              savedPainter != null ? savedPainter : createDefaultLabelPainter()
      );
    } else {
      GXYLayerLabelPainter lp = aLalu.getGXYLayerLabelPainter();
      // A layer without a painter records nothing, so switching on later installs a fresh default
      // painter.
      if (lp != null) {
        savedPainters.put(aLalu, lp);
      }
      aLalu.setGXYLayerLabelPainter(null);
    }
  }

  @Override
  protected void updateEnabledState() {
    // Without an environment the layers cannot be reached, so the enabled state is left as it is.
    if (app == null) {
      return;
    }
    List layers = getLayers();

    for (Iterator lyrs = layers.iterator(); lyrs.hasNext();) {
      ILcdGXYLayer lalu = (ILcdGXYLayer) lyrs.next();
      final boolean[] isApplicable = new boolean[]{false}; //we need the array wrapper in order to act by reference instead of value inside of the for loop
      app.getMapManager().getAsynchronousPaintFacade().runOnLayer(lalu, new LabeledSupportCheck(this, isApplicable));
      // A fresh flag per layer; a single layer that supports labeling is enough to enable the
      // action.
      if (isApplicable[0]) {
        setEnabled(true);
        return;
      }
    }
    setEnabled(false);
  }

  @Override
  protected void applyState(boolean aOn) {
    List ll = getLayers();
    final boolean[] ok = new boolean[]{false};

    for (Iterator iterator = ll.iterator(); iterator.hasNext();) {
      ILcdGXYLayer lalu = (ILcdGXYLayer) iterator.next();
      // modified is per layer, so only toggled layers are invalidated; ok is shared and causes a
      // single repaint.
      final boolean[] modified = new boolean[]{false};
      app.getMapManager().getAsynchronousPaintFacade().runOnLayer(lalu, new LabelDeconflictionToggler(this, ok, aOn, modified));
      if (modified[0] && getView() != null) {
        getView().invalidateLayer(lalu, false, this, "turned label deconfliction on/off");
      }
    }

    if (ok[0] && getView() != null) {
      getView().repaint();
    }
  }

  @Override
  protected boolean isOn() {
    if (app == null) {
      return false;
    }
    List ll = getLayers();
    final int count[] = new int[]{0};
    final boolean badPainter[] = new boolean[]{false};

    for (Iterator iterator = ll.iterator(); iterator.hasNext();) {
      ILcdGXYLayer lalu = (ILcdGXYLayer) iterator.next();
      app.getMapManager().getAsynchronousPaintFacade().runOnLayer(lalu, new LabelPainterCounter(this, count, badPainter));
      // Any TLcdGXYLayer without a label painter makes the whole selection count as off.
      if (badPainter[0]) {
        return false;
      }
    }

    // With no TLcdGXYLayer among the layers, the state is off as well.
    return count[0] == 0 ? false : true;
  }

  private static GXYLayerLabelPainter createDefaultLabelPainter() {
    // Labels selected objects too, and takes priorities from each object's own painter through
    // LabelPriorityDelegate.
    BasicLayerLabelPainter result = new BasicLayerLabelPainter();
    result.setSelectionLabeled(true);
    result.setLabelPriorityProvider(new LabelPriorityDelegate());
    return result;
  }

}

/*
 * A Lightspeed layer without a model that keeps one Swing label per registered AWT view in that
 * view's overlay component. registerView creates and places the label, and paint asks the subclass
 * for new text in one chosen paint pass and hands it to the Swing thread. unregisterView takes the
 * label out again. All changes to the Swing components go through TLcdAWTUtil.invokeLater.
 */
package com.luciad.internal.samples.lightspeed.debug;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.LayerType;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Layer that shows a text on top of every AWT view it is registered with. The text is computed
 * once per painted frame, when the layer's regular bodies are painted.
 */
abstract class TextOverlayLayer extends TLspLayer {

  /**
   * Weakly keyed, so an entry alone does not keep a view reachable. Only AWT views get an entry.
   */
  private final Map<ILspView, JLabel> fLabels = new WeakHashMap<ILspView, JLabel>();
  private final TLcdOverlayLayout.Location fLocation;

  TextOverlayLayer(String aLabel, TLcdOverlayLayout.Location aLocation) {
    super(null, aLabel, LayerType.INTERACTIVE);
    fLocation = aLocation;
    setSelectableSupported(false);
  }

  /**
   * Returns the text to show in the given view for the frame that is being painted.
   */
  protected abstract String getText(ILspView aView);

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aMode, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
    // Once per frame: the regular bodies of the opaque, non-draped phase.
    if (isVisible() && aPaintRepresentationState == TLspPaintRepresentationState.REGULAR_BODY &&
        aMode.getPaintOpacity() != TLspPaintPhase.PaintOpacity.TRANSPARENT &&
        aMode.getPaintDraping() != TLspPaintPhase.PaintDraping.DRAPING) {
      // The text is computed on the painting thread and only setText is deferred to the Swing
      // thread. getText is called even for views without a label, so a subclass is called on every
      // frame of every view.
      final String text = getText(aView);
      final JLabel label = fLabels.get(aView);
      if (label != null) {
        TLcdAWTUtil.invokeLater(() -> label.setText(text));
      }
    }
    // The base paint runs in every pass, whether or not the text was updated.
    return super.paint(aGLDrawable, aMode, aPaintRepresentationState, aView);
  }

  @Override
  public void registerView(ILspView aView) {
    super.registerView(aView);
    if (aView instanceof ILspAWTView) {
      final ILspAWTView view = (ILspAWTView) aView;
      final JLabel label = new JLabel();
      label.setOpaque(true);
      label.setBackground(new Color(0, 0, 0, 160));
      label.setForeground(Color.WHITE);
      label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
      fLabels.put(aView, label);
      // The label is in the map at once, but it is added to the overlay later on the Swing thread,
      // so paint may set its text before it is visible.
      TLcdAWTUtil.invokeLater(() -> TLcdAWTUtil.addComponent(view.getOverlayComponent(), label, fLocation));
    }
  }

  @Override
  public void unregisterView(ILspView aView) {
    super.unregisterView(aView);
    final JLabel label = fLabels.remove(aView);
    if (label != null) {
      // The cast holds because only ILspAWTView registrations put a label in the map.
      final ILspAWTView view = (ILspAWTView) aView;
      TLcdAWTUtil.invokeLater(() -> TLcdAWTUtil.removeComponent(view.getOverlayComponent(), label));
    }
  }
}

/*
 * A map panel configured from MapProperties: the constructor creates a MapRepaintManager bound to
 * this panel, which registers its own listeners on it and installs label placement, plus a
 * MovableLabelRepository fed by the panel's property changes. A resize listener keeps the view
 * origin at the panel centre, and clean() detaches the repaint manager.
 */
package selveria.cfmu.map.view.gxyview;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.map.TLcdMapJPanel;

import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.aup.AupTooltip;
import selveria.cfmu.map.view.gxyview.painter.view.label.MovableLabelRepository;
import selveria.cfmu.map.view.gxyview.painter.view.label.ViewLabelPainter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JToolTip;

/**
 * Custom TLcdMapJPanel to suit our needs.
 */
public class MapJPanel extends TLcdMapJPanel implements IGXYView {

  /**
   * The serial UID.
   */
  private static final long serialVersionUID = 1389582957180623748L;

  /** The repaint manager. */
  private MapRepaintManager mapRepaintManager;

  /** The repository for movable labels. */
  private MovableLabelRepository movableLabelRepository;

  public MapJPanel(final MapProperties aMapProperties) {

    // Created with this panel while the panel is still being constructed; the manager's
    // constructor already adds scale and layer listeners to it and sets its label placer and
    // painter.
    mapRepaintManager = new MapRepaintManager(this, aMapProperties);
    movableLabelRepository = new MovableLabelRepository();

    setSmartPan(false);

    setPaintInBackground(aMapProperties.isUseOldAsynchronousPainting());

    addComponentListener(new RecenterViewOriginComponentListener());
    addPropertyChangeListener(movableLabelRepository);
  }

  @Override
  public void setPaintInBackground(final boolean aPaintInBackground) {
    super.setPaintInBackground(aPaintInBackground);
  }

  /**
   * Detaches the repaint manager's listeners and label placement, then switches off background
   * painting; the manager cannot be used again after this.
   */
  public void clean() {
    mapRepaintManager.clean();
    setPaintInBackground(false);
  }

  @Override
  public void print(final Graphics aGraphics) {
    // Resets the label painter shared for this view before delegating to the superclass print.
    ViewLabelPainter.getSharedInstance(this).smallReset();
    super.print(aGraphics);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MovableLabelRepository getMovableLabelRepository() {
    return movableLabelRepository;
  }

  @Override
  public JToolTip createToolTip() {
    return new AupTooltip();
  }

  private static class RecenterViewOriginComponentListener extends ComponentAdapter {

    @Override
    public void componentResized(final ComponentEvent e) {
      Dimension size = e.getComponent().getSize();
      // Skips zero-size events; otherwise it centres the origin, e.g. 801x600 gives (400, 300) by
      // integer division.
      if (size.width > 0 && size.height > 0) {
        ((ILcdGXYView) e.getSource()).setViewOrigin(new Point(size.width / 2, size.height / 2));
      }
    }
  }

}

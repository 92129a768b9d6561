/*
 * Builds a map tool bar with three toggle buttons that switch the map between pan, zoom and ruler
 * controllers, plus a label that follows the cursor. The buttons share one ButtonGroup so only one
 * stays selected, starting with pan, and the readout listens to mouse motion on the map to refresh
 * its label.
 */
package com.luciad.internal.geometry2.util.debug;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYSetControllerAction;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;
import com.luciad.view.gxy.controller.TLcdGXYPanController;
import com.luciad.view.gxy.controller.TLcdGXYZoomController;
import com.luciad.view.map.TLcdAdvancedMapRulerController;
import com.luciad.view.map.TLcdMapJPanel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A tool bar to be used by <code>TLinVisualDebug</code>.
 */

public class TLinVisualDebugControllerToolBar extends JToolBar {

  private TLcdMapJPanel map;
  private ButtonGroup buttonGroup;

  private TLcdGXYZoomController zoomController;
  private TLcdGXYPanController panController;
  private TLcdAdvancedMapRulerController rulerController;

  public TLinVisualDebugControllerToolBar(TLcdMapJPanel aMap) {
    map = aMap;
    buttonGroup = new ButtonGroup();

    zoomController = new TLcdGXYZoomController();
    panController = new TLcdGXYPanController();
    rulerController = new TLcdAdvancedMapRulerController();

    // The list order sets the button order on the bar: pan, zoom, ruler.
    for (final ILcdGXYController controller : Arrays.asList(new ALcdGXYSmartController[]{panController, zoomController, rulerController})) {
      final ILcdAction setControllerAction = new TLcdGXYSetControllerAction(aMap, controller);
      JToggleButton setControllerButton = new JToggleButton(new TLcdSWAction(setControllerAction));
      add(setControllerButton);
      buttonGroup.add(setControllerButton);
      if (controller == panController) {
        buttonGroup.setSelected(setControllerButton.getModel(), true);
      }
    }

    // The readout is not stored; it adds its label to this tool bar and registers itself as a
    // listener on the map.
    new CoordinateReadout(aMap, this);
  }

  /**
   * Converts each mouse position through the grid layer's transformations into model coordinates
   * and shows them with five decimals, such as (4.50000,51.20000); both point objects are reused
   * and filled in place on every move.
   */
  private class CoordinateReadout implements MouseMotionListener {
    private JLabel label = new JLabel("");
    private TLcdGXYContext gxyContext;
    private TLcdXYPoint viewPoint;
    private TLcdLonLatHeightPoint modelPoint;
    private DecimalFormat decimalFormat;

    public CoordinateReadout(TLcdMapJPanel aMap, JToolBar aToolBar) {
      aToolBar.add(label);
      viewPoint = new TLcdXYPoint();
      modelPoint = new TLcdLonLatHeightPoint();
      gxyContext = new TLcdGXYContext(aMap, aMap.getGridLayer());
      aMap.addMouseMotionListener(this);
      this.decimalFormat = new DecimalFormat("0.00000");
    }

    private String formatCoordinate(double value) {
      return this.decimalFormat.format(value);
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
      // viewPoint receives world coordinates here, despite its name, and feeds the model
      // conversion below.
      gxyContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(e.getPoint(), viewPoint);

      String modelText = "";
      try {
        // A position outside the model reference's valid area throws, which leaves the label empty
        // instead of showing the previous coordinates.
        gxyContext.getModelXYWorldTransformation().worldPoint2modelSFCT(viewPoint, modelPoint);
        modelText = "(" + formatCoordinate(modelPoint.getX()) + "," + formatCoordinate(modelPoint.getY()) + ")";
      } catch (TLcdOutOfBoundsException e1) {
        // ignore
      }
      label.setText(modelText);
    }
  }

}

/*
 * Builds the preview tool bar: select, zoom-in and zoom-out controllers, a print button and a
 * scale bar. PrintDialog binds them all to its map view through setGXYView, and passes its
 * preview-to-paper factor through setScaleFactor so the scale bar reads paper scale.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.button.ToolButton;
import com.luciad.internal.lucy.map.SelectController;
import com.luciad.internal.lucy.map.ZoomController;
import com.luciad.view.gxy.GXYControllerAction;
import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.JPanel;

/**
 * Tool bar of the print preview dialog
 */
class PrintToolBar extends JPanel {


  private ILcdGXYView view;
  private GXYControllerAction selectTool;
  private GXYControllerAction zoomInTool;
  private GXYControllerAction zoomOutTool;
  private ScaleBarView scaleBar;

  private PrintButtonAction printButton;

  final PrintDialog printDialog;


  public PrintToolBar(PrintDialog printDialog) {
    this.printDialog = printDialog;
    selectTool = new GXYControllerAction(new SelectController());
    // PrintButtonAction reads printDialog.printAction, so the dialog must create that action
    // before this tool bar.
    printButton = new PrintButtonAction(this.printDialog);
    // The zoom controllers start without a view and are bound later in updateToolViews.
    ZoomController actions = new ZoomController(null, "ZOOM_IN");
    actions.setDragCentered(false);
    zoomInTool = new GXYControllerAction(actions);
    actions = new ZoomController(null, "ZOOM_OUT");
    actions.setDragCentered(false);
    zoomOutTool = new GXYControllerAction(actions);

    ToolButton selectBtn = new ToolButton(selectTool);
    ToolButton zoomInBtn = new ToolButton(zoomInTool);
    ToolButton zoomOutBtn = new ToolButton(zoomOutTool);
    ToolButton printBtn = new ToolButton(printButton);
    scaleBar = new ScaleBarView();
    scaleBar.setScalePrefix("1/");
    // Fixed denominators, shown with the prefix 1/.
    scaleBar.setScales(new int[]{10000, 20000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000});

    this.add(selectBtn);
    this.add(zoomInBtn);
    this.add(zoomOutBtn);
    this.add(printBtn);
    this.add(scaleBar.getComponent());
  }

  public void setGXYView(ILcdGXYView view) {
    this.view = view;
    scaleBar.setView(this.view);
    scaleBar.setView(this.view);
    updateToolViews();
  }

  private void updateToolViews() {
    selectTool.setGXYView(view);
    zoomInTool.setGXYView(view);
    zoomOutTool.setGXYView(view);
  }

  /**
   * Receives the preview-to-paper factor, and 1.0 while the page is scaled for printing.
   */
  public void setScaleFactor(double factor) {
    scaleBar.setScaleFactor(factor);
  }

}

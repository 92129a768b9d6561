package com.luciad.lucy.addons.print;

import com.luciad.view.gxy.controller.TLcdGXYZoomController;
import com.luciad.view.gxy.controller.TLcdGXYPanController;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdPrintComponentAction;
import com.luciad.gui.awt.TLcdButton;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYSetControllerAction;
import com.luciad.view.gxy.TLcdGXYViewJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

@Deprecated
class PrintDialog implements PagePrintSink {

  //dialog showing the print preview
  private JDialog dialog;

  private PrintPreviewToolbar toolbar;

  //the main view to print
  private ILcdGXYView gxyView;

  //the panel to draw the printable area and the overlaps.
  //this panel has a fixed size and is centered in the dialog.
  private JPanel previewPanel;

  //the panel to draw the printable area, only.
  private JPanel pagePanel;

  //draws a preview of the main view in the print preview dialog
  private JComponent topComponent;
  /**
   * This view is a separate view that shares the main view's layer objects, so any scale range
   * change on a layer also affects the main view.
   */
  private TLcdGXYViewJPanel previewView;
  private JComponent bottomComponent;

  PrinterJob printerJob;
  PageFormat pageFormat;

  PrintComponentProvider printConfigurator;

  //The original scale ranges of the layers, restored in cleanUp.
  private Hashtable layerScaleRanges = new Hashtable();

  //These keep the scale factor of preview dialog units
  //comparing to page, screen, and the main view units.
  double pageToPreviewScale;
  double viewToPreviewRatio;

  private TLcdPrintComponentAction printComponentAction = new TLcdPrintComponentAction();

  PrintDialog() {

    previewPanel = new JPanel();
    previewPanel.setBackground(Color.white);

    pagePanel = new JPanel();
    pagePanel.setBackground(Color.white);
    pagePanel.setLayout(null);
    pagePanel.setBorder(null);

    previewView = new TLcdGXYViewJPanel();
    previewView.setBackground(Color.white);
    previewView.setBorder(LineBorder.createBlackLineBorder());
    previewView.setSmartPan(false);

    toolbar = new PrintPreviewToolbar();

    // Set once here; a replacement action given through setPrintComponentAction does not get this
    // factor.
    printComponentAction.setRasterizedLayerQualityFactor(4);
  }

  @Override
  public void printPage(Component aParentComponent,
                        ILcdGXYView aGXYView,
                        PrinterJob aPrinterJob,
                        PageFormat aPageFormat,
                        PrintComponentProvider aPrintConfigurator) {

    this.gxyView = aGXYView;
    this.printerJob = aPrinterJob;
    this.pageFormat = aPageFormat;
    this.printConfigurator = aPrintConfigurator;

    //create dialog (using window thats "parents" the passed in as being the panel)
    Window window = TLcdAWTUtil.findParentWindow(aParentComponent);
    String title = TLcyLang.getString("Print");

    if (window instanceof Frame) {
      dialog = new JDialog((Frame) window, title, true);
    } else if (window instanceof Dialog) {
      dialog = new JDialog((Dialog) window, title, true);
    } else {
      dialog = new JDialog((Frame) null, title, true);
    }

    //Dialog contents
    dialog.setResizable(false);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(toolbar, BorderLayout.NORTH);
    dialog.getContentPane().add(previewPanel, BorderLayout.CENTER);

    //init
    initComponents();

    //show dialog
    dialog.pack();
    TLcdAWTUtil.centerWindow(dialog);
    // The dialog is modal, so this call blocks until it closes. Only then does cleanUp restore the
    // layer scale ranges.
    dialog.setVisible(true);

    cleanUp();
  }

  public TLcdPrintComponentAction getPrintComponentAction() {
    return printComponentAction;
  }

  public void setPrintComponentAction(TLcdPrintComponentAction aPrintComponentAction) {
    printComponentAction = aPrintComponentAction;
  }

  private void initComponents() {
    //preview page width in page units
    double page_width = pageFormat.getWidth();
    double page_height = pageFormat.getHeight();
    //printable width and height
    double printable_width = pageFormat.getImageableWidth(); //in page units
    double printable_height = pageFormat.getImageableHeight(); //in page units

    //adjust preview (page + borders - see how the size is set below) width and height to screen size limits
    int screen_width = Toolkit.getDefaultToolkit().getScreenSize().width;
    int screen_height = Toolkit.getDefaultToolkit().getScreenSize().height;
    int max_size = 600; //don't grow larger than this, even if options displays are very large
    // The preview is capped at 600 px, with 100 px left free on smaller screens.
    int preview_width = Math.min(max_size, screen_width - 100);
    int preview_height = Math.min(max_size, screen_height - 100);

    // The smaller of the two limits stays fixed and the other side follows the page aspect ratio.
    // For example, a 600 limit with a 612x792 page gives a width of 463.
    if (preview_height >= preview_width) {
      preview_width = (int) ((double) preview_height * page_width / page_height);
    } else {
      preview_height = (int) ((double) preview_width * page_height / page_width);
    }

    //page to preview scale factor
    pageToPreviewScale = page_width / preview_width;

    //preview margins
    int preview_left_margin = (int) (pageFormat.getImageableX() / pageToPreviewScale);
    int preview_top_margin = (int) (pageFormat.getImageableY() / pageToPreviewScale);
    int preview_printable_width = (int) (pageFormat.getImageableWidth() / pageToPreviewScale);
    int preview_printable_height = (int) (pageFormat.getImageableHeight() / pageToPreviewScale);

    //size previewPanel
    Dimension preview_dimension = new Dimension(preview_width, preview_height);
    previewPanel.setPreferredSize(preview_dimension);
    previewPanel.setMinimumSize(preview_dimension);
    previewPanel.setMaximumSize(preview_dimension);
    previewPanel.removeAll();
    previewPanel.revalidate();
    previewPanel.setLayout(null);

    //size pagePanel
    Dimension preview_printable_dimension = new Dimension(preview_printable_width, preview_printable_height);
    pagePanel.setLocation(preview_left_margin, preview_top_margin);
    pagePanel.setSize(preview_printable_dimension);
    pagePanel.setPreferredSize(preview_printable_dimension);
    pagePanel.setMinimumSize(preview_printable_dimension);
    pagePanel.setMaximumSize(preview_printable_dimension);

    //add topComponent to page
    printConfigurator.setGXYView(previewView);
    topComponent = printConfigurator.getMainComponent();
    int top_component_height = 0;
    if (topComponent != null) {
      // getPageX is used as the top component's height here, not as an x coordinate.
      top_component_height = printConfigurator.getPageX(preview_printable_width);
      Dimension preview_printable_top_panel_dimension = new Dimension(preview_printable_width, top_component_height);
      topComponent.setLocation(0, 0);
      topComponent.setPreferredSize(preview_printable_top_panel_dimension);
      topComponent.setMinimumSize(preview_printable_top_panel_dimension);
      topComponent.setMaximumSize(preview_printable_top_panel_dimension);
    }
    //add bottomOverviewComponent to page
    bottomComponent = printConfigurator.getOverviewComponent();
    int bottom_component_height = 0;
    int bottom_component_location_y = 0;
    if (bottomComponent != null) {
      bottom_component_height = printConfigurator.getPageY(preview_printable_width);
      // pagePanel's size was set just above, so this puts the bottom component flush against the
      // printable bottom edge.
      bottom_component_location_y = (pagePanel.getHeight() - bottom_component_height);
      Dimension preview_printable_bottom_panel_dimension = new Dimension(preview_printable_width, bottom_component_height);
      bottomComponent.setLocation(0, (pagePanel.getHeight() - bottom_component_height));
      bottomComponent.setPreferredSize(preview_printable_bottom_panel_dimension);
      bottomComponent.setMinimumSize(preview_printable_bottom_panel_dimension);
      bottomComponent.setMaximumSize(preview_printable_bottom_panel_dimension);
    }

    int view_component_location_y;

    //view component
    previewView.setAutoUpdate(false);
    // Map height is what remains after the top, the bottom, the gap (getRowCount) and the bottom
    // margin. For example, 580 - 25 - 60 - 5 - 10 = 480 px.
    int view_component_height =
        preview_printable_height
            - top_component_height
            - bottom_component_height
            - printConfigurator.getRowCount()
            - printConfigurator.getBottomMargin();
    view_component_location_y = top_component_height + printConfigurator.getRowCount();
    previewView.setSize(
        preview_printable_width,
        preview_printable_height
            - top_component_height
            - bottom_component_height
            - printConfigurator.getRowCount()
            - printConfigurator.getBottomMargin());
    previewView.setLocation(0, top_component_height + printConfigurator.getRowCount());

    //adjust previewpanel, pagePanel, topComponent, previewView, bottomComponent.
    //width and height is based on the largest reference (x or y) of the view.

    double view_ratio = (double) gxyView.getWidth() / (double) gxyView.getHeight();
    double preview_ratio = (double) previewView.getWidth() / (double) previewView.getHeight();

    // The larger ratio along the axis that fits more tightly means the whole main view extent fits
    // inside the preview.
    if (view_ratio > preview_ratio) {
      viewToPreviewRatio = (double) gxyView.getWidth() / (double) previewView.getWidth();
    } else {
      viewToPreviewRatio = (double) gxyView.getHeight() / (double) previewView.getHeight();
    }

    //set the same reference, scale, world origin, rotation, and viewOrigin of the previewView
    previewView.setXYWorldReference(gxyView.getXYWorldReference());
    // Dividing the scale by the ratio keeps the same world area visible in the smaller preview. A
    // 1200 px view on a 480 px preview gives a ratio of 2.5.
    previewView.setScale(gxyView.getScale() / viewToPreviewRatio);
    previewView.setWorldOrigin(gxyView.getWorldOrigin().cloneAs2DEditablePoint()); //logical origin of printed map = same logical origin of map
    if (gxyView instanceof ILcdRotationCapableGXYView) {
      previewView.setRotation(((ILcdRotationCapableGXYView) gxyView).getRotation());
    }
    //viewOrigin of print is the center of the printed composite map
    Point p = new Point(previewView.getWidth() / 2, previewView.getHeight() / 2);
    int view_origin_x_translation_in_pixel = gxyView.getViewOrigin().x - gxyView.getWidth() / 2; //translate map by number of pixels away from view origin to left or right
    int view_origin_y_translation_in_pixel = gxyView.getViewOrigin().y - gxyView.getHeight() / 2; //translate map by number of pixels away from view origin up or down
    // The view origin keeps its offset from the center, shrunk by the same ratio, so the framing
    // matches the main view.
    p.translate((int) (view_origin_x_translation_in_pixel / viewToPreviewRatio), (int) (view_origin_y_translation_in_pixel / viewToPreviewRatio)); //translate from center to view: same distance away from view rectangle in view as in map
    previewView.setViewOrigin(p);
    //copy layers
    previewView.removeAllLayers();
    Enumeration layers_enumeration = gxyView.layers();
    Object layer;
    //Remember the original scale range of each layer and apply the scaled one.
    layerScaleRanges.clear();
    TLcdGXYLayer printable_layer;
    TLcdInterval new_interval;
    while (layers_enumeration.hasMoreElements()) {
      layer = layers_enumeration.nextElement();
      if (layer instanceof TLcdGXYLayer) {
        printable_layer = (TLcdGXYLayer) layer;
        ILcdInterval interval = printable_layer.getScaleRange();
        // The original range is saved before it is changed, so cleanUp can undo the change on the
        // shared layer.
        layerScaleRanges.put(printable_layer, interval);
        // Scale ranges are divided by the same ratio as the scale, so each layer is visible in the
        // preview exactly when it is visible in the main view.
        new_interval = new TLcdInterval(interval.getMin() / viewToPreviewRatio, interval.getMax() / viewToPreviewRatio);
        printable_layer.setScaleRange(new_interval);
      }
      // Layers of any kind are added to the preview; only TLcdGXYLayer has its scale range
      // adjusted.
      previewView.addGXYLayer((ILcdGXYLayer) layer);
    }
    previewView.setAutoUpdate(true);

    //add previewView to pagePanel, pagePanel to previewPanel
    pagePanel.removeAll();
    if (topComponent != null) {
      pagePanel.add(topComponent);
      topComponent.setBounds(0, 0, preview_printable_width, top_component_height);
    }
    pagePanel.add(previewView);
    previewView.setBounds(0, view_component_location_y, preview_printable_width, view_component_height);
    if (bottomComponent != null) {
      pagePanel.add(bottomComponent);
      bottomComponent.setBounds(0, bottom_component_location_y, preview_printable_width, bottom_component_height);
    }
    previewPanel.add(pagePanel);
    pagePanel.setBounds(preview_left_margin, preview_top_margin, preview_printable_width, preview_printable_height);

    toolbar.setGXYView(previewView);
    toolbar.setScaleFactor(pageToPreviewScale);
    printConfigurator.setScaleFactor(pageToPreviewScale);
  }

  //convert the specified component's bounds to printer units.
  private void print() {
    scaleComponentTree(previewPanel);
  }

  /**
   * Scales this component and every child from preview pixels up to page units, recursively. Every
   * child must be a JComponent or the cast fails.
   */
  private void scaleComponentTree(JComponent aComponent) {
    // A factor of 1 tells the configurator and toolbar that sizes are now in page units, not
    // preview pixels.
    printConfigurator.setScaleFactor(1.0d);
    toolbar.setScaleFactor(1.0d);

    int old_width = aComponent.getWidth();
    int old_height = aComponent.getHeight();

    //the old view origin view of the specified gxy view
    int old_view_origin_x = 0;
    int old_view_origin_y = 0;

    //These convert to printer scale
    if (aComponent instanceof ILcdGXYView) {
      ILcdGXYView gxy_view = (ILcdGXYView) aComponent;
      // The view origin is read before the bounds change, because the new origin is derived from
      // the old offset from the center.
      old_view_origin_x = gxy_view.getViewOrigin().x;
      old_view_origin_y = gxy_view.getViewOrigin().y;
    }
    int component_position_x = (int) (aComponent.getX() * pageToPreviewScale); //aka aComponent.setLocation
    int component_position_y = (int) (aComponent.getY() * pageToPreviewScale); //aka aComponent.setLocation
    int component_width = (int) (aComponent.getWidth() * pageToPreviewScale); //aka aComponent.setSize
    int component_height = (int) (aComponent.getHeight() * pageToPreviewScale); //aka aComponent.setSize

    aComponent.setBounds(component_position_x, component_position_y, component_width, component_height);
    //sets dimensions Here...
    Dimension dimension = new Dimension(component_width, component_height);
    aComponent.setPreferredSize(dimension);
    aComponent.setMaximumSize(dimension);
    aComponent.setMinimumSize(dimension);
    aComponent.setSize(component_width, component_height);
    aComponent.setLocation(component_position_x, component_position_y);

    if (aComponent instanceof ILcdGXYView) {
      ILcdGXYView gxy_view = (ILcdGXYView) aComponent;

      //scale factor
      gxy_view.setScale(gxy_view.getScale() * pageToPreviewScale);

      //viewOrigin of print is the center of the printed composite map
      Point p = new Point(gxy_view.getWidth() / 2, gxy_view.getHeight() / 2);
      int view_origin_x_translation_in_pixel = old_view_origin_x - old_width / 2; //translate p viewOrigin by this many pixels
      int view_origin_y_translation_in_pixel = old_view_origin_y - old_height / 2; //translate p viewOrigin by this many pixels
      p.translate((int) (view_origin_x_translation_in_pixel * pageToPreviewScale), (int) (view_origin_y_translation_in_pixel * pageToPreviewScale));
      gxy_view.setViewOrigin(p);

      //rescale the layer scale ranges
      Enumeration layers_enumeration = gxyView.layers();
      Object layer;
      TLcdGXYLayer printable_layer;
      TLcdInterval new_interval;
      while (layers_enumeration.hasMoreElements()) {
        layer = layers_enumeration.nextElement();
        if (layer instanceof TLcdGXYLayer) {
          printable_layer = (TLcdGXYLayer) layer;
          ILcdInterval interval = printable_layer.getScaleRange();
          // Multiplying here, like the view scale, stacks on top of the division made in
          // initComponents; cleanUp restores the values saved in layerScaleRanges.
          new_interval = new TLcdInterval(interval.getMin() * pageToPreviewScale, interval.getMax() * pageToPreviewScale);
          printable_layer.setScaleRange(new_interval);
        }
      }
    }

    int number_of_components = aComponent.getComponentCount();
    for (int counter = 0; counter < number_of_components; counter++) {
      JComponent component = (JComponent) aComponent.getComponent(counter);
      scaleComponentTree(component);
    }
  }

  private void cleanUp() {
    //clean up
    Enumeration layers_enumeration = gxyView.layers();
    Object layer;
    TLcdGXYLayer printable_layer;
    ILcdInterval interval;
    while (layers_enumeration.hasMoreElements()) {
      layer = layers_enumeration.nextElement();
      if (layer instanceof TLcdGXYLayer) {
        printable_layer = (TLcdGXYLayer) layer;
        interval = (ILcdInterval) layerScaleRanges.get(printable_layer);
        if (interval != null) {
          printable_layer.setScaleRange(interval);
        }
      }
    }
  }

  //TOOLBAR
  private class PrintPreviewToolbar extends JPanel {

    //inner class, toolbar
    private ILcdGXYView gxyView;
    private TLcdGXYSetControllerAction panAction = new TLcdGXYSetControllerAction(new TLcdGXYPanController());
    private TLcdGXYSetControllerAction zoomInAction;
    private TLcdGXYSetControllerAction zoomOutAction;
    private ScaleSelector scaleSelector;
    private PrintAction printAction = new PrintAction();

    public PrintPreviewToolbar() {

      super();

      TLcdGXYZoomController zoom_in = new TLcdGXYZoomController(TLcdGXYZoomController.ZOOM_IN);
      zoom_in.setDragCentered(false);
      zoomInAction = new TLcdGXYSetControllerAction(zoom_in);
      TLcdGXYZoomController zoom_out = new TLcdGXYZoomController(TLcdGXYZoomController.ZOOM_OUT);
      zoom_out.setDragCentered(false);
      zoomOutAction = new TLcdGXYSetControllerAction(zoom_out);

      TLcdButton pan_button = new TLcdButton(panAction);
      TLcdButton zoom_in_button = new TLcdButton(zoomInAction);
      TLcdButton zoom_out_button = new TLcdButton(zoomOutAction);
      TLcdButton print_button = new TLcdButton(printAction);

      scaleSelector = new ScaleSelector();
      scaleSelector.setPrefix("1/"); // Sets the string to be shown before the number
      // The choices run from 1/10000 to 1/5000000.
      scaleSelector.setScales(new int[]{10000, 20000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000});

      add(pan_button);
      add(zoom_in_button);
      add(zoom_out_button);
      add(print_button);

      add(scaleSelector.getScaleButton());

    }

    public void setGXYView(ILcdGXYView aGXYView) {
      gxyView = aGXYView;
      scaleSelector.setView(gxyView);
      scaleSelector.setView(gxyView);
      initComponent();
    }

    private void initComponent() {
      panAction.setGXYView(gxyView);
      zoomInAction.setGXYView(gxyView);
      zoomOutAction.setGXYView(gxyView);
    }

    /**
     * This factor is passed on to the scale selector: page units per preview pixel while
     * previewing, and 1 after scaling for print.
     */
    public void setScaleFactor(double aScaleFactor) {
      scaleSelector.setScaleFactor(aScaleFactor);
    }

  }

  //action
  private class PrintAction extends ALcdAction {

    public PrintAction() {
      super();
      this.putValue(NAME, "Print");
      setIcon(TLcdIconFactory.create("print"));
      printComponentAction.setBorder(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The page panel is enlarged to page units before printing, so the printed layout matches
      // the preview at full resolution.
      scaleComponentTree(pagePanel);
      printComponentAction.setComponent(pagePanel);
      printComponentAction.setPageFormat(pageFormat);
      printComponentAction.setPrinterJob(printerJob);
      printComponentAction.actionPerformed(e);
      // Disposing ends the modal wait in printPage, which then runs cleanUp.
      dialog.dispose();
    }
  }
}

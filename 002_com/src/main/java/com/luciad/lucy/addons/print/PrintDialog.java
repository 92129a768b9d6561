package com.luciad.lucy.addons.print;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.PrintComponentAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.BasicInterval;
import com.luciad.util.Interval;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.GXYViewPanel;
import com.luciad.view.gxy.RotatableGXYView;
import com.luciad.view.gxy.ScaleRangeLayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * The printing used to print a GXY view.
 */
@Deprecated
class PrintDialog implements PrintableView {

  JDialog dialog;
  private PrintToolBar toolBar;
  private ILcdGXYView view;      //the original view
  private JPanel previewPanel; //panel representing the paper
  JPanel pagePanel; //container for the header, map area and footer
  private JComponent headerView; //page header view
  private GXYViewPanel mapView;   //view for the map
  private JComponent footerView; //page footer view
  PrinterJob printerJob; //the printer job information
  PageFormat pageFormat; //current pageformat

  PrintViewProvider printViewProvider; //creates the page header view and the page footer view.

  private Hashtable layerScaleRanges = new Hashtable();

  //The action to perform the printing
  PrintComponentAction printAction;
  //the scale factor by which the dialog is zoomed out compared to the original paper size.
  double scaleFactor;
  //ratio between the size of the original view and the size of the map view
  double zoomRatio;

  /**
   * Builds the reusable widgets once; showPrintDialog rebuilds their layout on every call. The map
   * view is unbuffered and starts white with a black border so it looks like a framed map on
   * paper.
   */
  PrintDialog() {
    printAction = new PrintComponentAction();
    previewPanel = new JPanel();
    previewPanel.setBackground(Color.white);
    pagePanel = new JPanel();
    pagePanel.setBackground(Color.white);
    pagePanel.setLayout(null);
    pagePanel.setBorder(null);

    mapView = new GXYViewPanel();
    mapView.setBackground(Color.white);
    mapView.setBorder(LineBorder.createBlackLineBorder());
    mapView.setBuffered(false);
    toolBar = new PrintToolBar(this);

    // Ask the print action to render at four times the preview resolution so the printed map is
    // not limited to screen detail.
    printAction.setResolutionFactor(4.0);
  }

  @Override
  public void showPrintDialog(Component aParent,
                              ILcdGXYView aView,
                              PrinterJob aPrinterJob,
                              PageFormat aPageFormat,
                              PrintViewProvider aPrintViewProvider) {
    view = aView;
    printerJob = aPrinterJob;
    pageFormat = aPageFormat;
    printViewProvider = aPrintViewProvider;
    // The new dialog is attached to whichever Frame or Dialog holds the given component, or to no
    // owner when there is none.
    Window parentFrame = TLcdAWTUtil.findParentWindow(aParent);

    String title = Language.getString("Print");
    if (parentFrame instanceof Frame) {
      dialog = new JDialog((Frame) parentFrame, title, true);
    } else if (parentFrame instanceof Dialog) {
      dialog = new JDialog((Dialog) parentFrame, title, true);
    } else {
      dialog = new JDialog((Frame) null, title, true);
    }

    //Don't allow the user to change the size of this dialog
    dialog.setResizable(false);

    //setup the main dialog
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(toolBar, BorderLayout.NORTH);
    dialog.getContentPane().add(previewPanel, BorderLayout.CENTER);

    //Initialize the GUI
    initComponents();
    //Adjust dimensions of main dialog
    dialog.pack();
    // The dialog is modal, so setVisible blocks until it is closed or disposed after printing.
    TLcdAWTUtil.centerWindow(dialog);
    dialog.setVisible(true);
    // Runs only after the modal dialog closes; it puts back the scale ranges of the original
    // layers, which initComponents divided by zoomRatio.
    restoreLayerScaleRanges();
  }

  public PrintComponentAction getPrintComponentAction() {
    return printAction;
  }

  public void setPrintComponentAction(PrintComponentAction action) {
    printAction = action;
  }

  /**
   * Lays out a scaled-down copy of the page: the preview panel stands for the whole sheet, and the
   * page panel stands for the imageable area, stacked as header, map, then footer.
   */
  private void initComponents() {
    //the page width and height.
    double pageWidth = pageFormat.getWidth();
    double pageHeight = pageFormat.getHeight();
    //the imageable page width and height
    double paperWidth = pageFormat.getImageableWidth();
    double paperHeight = pageFormat.getImageableHeight();

    //preview panel size
    int maxScreenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
    int maxScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
    // The preview is at most 600 pixels on a side and keeps 100 pixels clear of the screen edges.
    int max = 600;
    int previewPanelWidth = Math.min(max, maxScreenWidth - 100);
    int previewPanelHeight = Math.min(max, maxScreenHeight - 100);
    // Fit the page into the bounding box by its aspect ratio. Example: a 612x792 page in a 600x600
    // box keeps the height at 600 and gets a width of (int)(600*612/792) = 463.
    if (previewPanelHeight >= previewPanelWidth) {
      previewPanelWidth = (int) ((previewPanelHeight * pageWidth / pageHeight));
    } else {
      previewPanelHeight = (int) ((previewPanelWidth * pageHeight / pageWidth));
    }
    //determine the factor by which the preview dialog is zoomed out compared to the original resolution.
    scaleFactor = pageWidth / previewPanelWidth;

    int paperX = (int) (pageFormat.getImageableX() / scaleFactor);
    int paperY = (int) (pageFormat.getImageableY() / scaleFactor);
    int paperW = (int) (pageFormat.getImageableWidth() / scaleFactor);
    int paperH = (int) (pageFormat.getImageableHeight() / scaleFactor);

    Dimension d = new Dimension(previewPanelWidth, previewPanelHeight);
    previewPanel.setPreferredSize(d);
    previewPanel.setMinimumSize(d);
    previewPanel.setMaximumSize(d);
    previewPanel.removeAll();
    previewPanel.revalidate();
    previewPanel.setLayout(null);

    //setup page panel
    Dimension pagePanelSize = new Dimension(paperW, paperH);
    pagePanel.setLocation(paperX, paperY);
    pagePanel.setSize(pagePanelSize);
    pagePanel.setPreferredSize(pagePanelSize);
    pagePanel.setMinimumSize(pagePanelSize);
    pagePanel.setMaximumSize(pagePanelSize);

    //initialze the views to put on the page
    //the map view
    printViewProvider.setGXYView(mapView);
    //the header view
    headerView = printViewProvider.getHeaderView();
    int headerHeight = 0;

    //setup the header view
    if (headerView != null) {
      // The header's height depends on the available width, so the width is passed in.
      headerHeight = printViewProvider.getHeaderHeight(paperW);
      d = new Dimension(paperW, headerHeight);
      headerView.setLocation(0, 0);
      headerView.setPreferredSize(d);
      headerView.setMinimumSize(d);
      headerView.setMaximumSize(d);
    }

    //the footer view
    footerView = printViewProvider.getFooterView();
    int footerHeight = 0;
    int footerY = 0;
    if (footerView != null) {
      //setup the footer view
      footerHeight = printViewProvider.getFooterHeight(paperW);
      // The footer is placed at the bottom of the page panel, which already has its size from
      // setSize above.
      footerY = pagePanel.getHeight() - footerHeight;

      d = new Dimension(paperW, footerHeight);
      footerView.setLocation(0, pagePanel.getHeight() - footerHeight);
      footerView.setPreferredSize(d);
      footerView.setMinimumSize(d);
      footerView.setMaximumSize(d);
    }

    //the map view
    mapView.setAutoUpdate(false);
    // The map takes up whatever height is left after the header, the footer and both map margins.
    int mapHeight = paperH - headerHeight - footerHeight - printViewProvider.getMapTopMargin() - printViewProvider.getMapBottomMargin();
    int mapY = headerHeight + printViewProvider.getMapTopMargin();

    mapView.setSize(paperW, paperH - headerHeight - footerHeight - printViewProvider.getMapTopMargin() - printViewProvider.getMapBottomMargin());
    mapView.setLocation(0, headerHeight + printViewProvider.getMapTopMargin());

    // Compare aspect ratios to choose the dimension that limits the fit. The source view is then
    // shrunk by that ratio so its whole extent fits inside the smaller map view.
    if (((double) view.getWidth()) / view.getHeight() > ((double) mapView.getWidth()) / mapView.getHeight()) {
      zoomRatio = (double) view.getWidth() / mapView.getWidth();
    } else {
      zoomRatio = (double) view.getHeight() / mapView.getHeight();
    }

    mapView.setWorldReference(view.getWorldReference());
    // Dividing the scale by zoomRatio makes the smaller map show the same world extent as the
    // original view.
    mapView.setScale(view.getScale() / zoomRatio);
    mapView.setWorldOrigin(view.getWorldOrigin().cloneAs2DEditablePoint());
    if (view instanceof RotatableGXYView) {
      mapView.setRotation(((RotatableGXYView) view).getRotation());
    }
    // Start at the map center, then shift by the original view's origin offset from its own
    // center, reduced by zoomRatio.
    Point p = new Point((int) (mapView.getWidth() / 2), (int) (mapView.getHeight() / 2));    //view location in screen coordinates
    int viewCenterX = view.getViewOrigin().x - view.getWidth() / 2;
    int viewCenterY = view.getViewOrigin().y - view.getHeight() / 2;
    p.translate((int) (viewCenterX / zoomRatio), (int) (viewCenterY / zoomRatio));
    mapView.setViewOrigin(p);

    //Copy all the layers from the view to the map view.
    //Because we change the scale of the mapview, the scale ranges of the layers also need to change.
    mapView.removeAllLayers();
    Enumeration layers = view.layers();
    // Remembers each layer's original range so restoreLayerScaleRanges can undo the division
    // below. These layer objects are the ones shared with the original view.
    layerScaleRanges.clear();
    while (layers.hasMoreElements()) {
      Object layer = layers.nextElement();
      if (layer instanceof ScaleRangeLayer) {
        Interval scaleRange = ((ScaleRangeLayer) layer).getScaleRange();
        layerScaleRanges.put(layer, scaleRange);
        ((ScaleRangeLayer) layer).setScaleRange(new BasicInterval(scaleRange.getMin() / zoomRatio, scaleRange.getMax() / zoomRatio));
      }
      mapView.addLayer((ILcdGXYLayer) layer);
    }
    // the map view was not updated while it was being set up; enable updates again.
    mapView.setAutoUpdate(true);

    // Bounds are set only after each child is added, because pagePanel uses a null layout and
    // positions are absolute.
    pagePanel.removeAll();
    if (headerView != null) {
      pagePanel.add(headerView);
      headerView.setBounds(0, 0, paperW, headerHeight);
    }
    pagePanel.add(mapView);
    mapView.setBounds(0, mapY, paperW, mapHeight);
    if (footerView != null) {
      pagePanel.add(footerView);
      footerView.setBounds(0, footerY, paperW, footerHeight);
    }

    previewPanel.add(pagePanel);
    pagePanel.setBounds(paperX, paperY, paperW, paperH);

    //set up the toolbar
    toolBar.setGXYView(mapView);
    toolBar.setScaleFactor(scaleFactor);
    printViewProvider.setScaleFactor(scaleFactor);
  }

  /**
   * Applies all settings from the view to the printed document:
   * - scale settings of the map
   */
  private void prepareForPrint() {
    // Scales the preview back up to real page size before it is printed.
    scaleComponentTree(previewPanel);
  }

  /**
   * Sets all the preferred sizes of the view components.
   *
   * @param aComp the top component.
   */
  final void scaleComponentTree(JComponent aComp) {
    // The provider and toolbar return to factor 1 because the components are about to be enlarged
    // to real page size.
    printViewProvider.setScaleFactor(1.0);
    toolBar.setScaleFactor(1.0);

    int oldWidth = aComp.getWidth();
    int oldHeight = aComp.getHeight();
    int viewCenterX = 0;
    int viewCenterY = 0;
    if (aComp instanceof ILcdGXYView) {
      viewCenterX = ((ILcdGXYView) aComp).getViewOrigin().x;
      viewCenterY = ((ILcdGXYView) aComp).getViewOrigin().y;
    }

    // Despite their names, iW and iH hold the scaled x and y, while iX and iY hold the scaled
    // width and height.
    int iW = (int) (aComp.getX() * scaleFactor);
    int iH = (int) (aComp.getY() * scaleFactor);
    int iX = (int) (aComp.getWidth() * scaleFactor);
    int iY = (int) (aComp.getHeight() * scaleFactor);
    aComp.setBounds(iW, iH, iX, iY);

    Dimension size = new Dimension(iX, iY);
    aComp.setPreferredSize(size);
    aComp.setMaximumSize(size);
    aComp.setMinimumSize(size);
    aComp.setSize(iX, iY);
    aComp.setLocation(iW, iH);

    // Raise the view's scale along with its pixel size so the visible world extent stays the same.
    // The offset of the view origin from the center is scaled the same way.
    if (aComp instanceof ILcdGXYView) {
      ((ILcdGXYView) aComp).setScale(((ILcdGXYView) aComp).getScale() * scaleFactor);
      Point p = new Point((int) (((ILcdGXYView) aComp).getWidth() / 2), (int) (((ILcdGXYView) aComp).getHeight() / 2));
      int dx = viewCenterX - oldWidth / 2;
      int dy = viewCenterY - oldHeight / 2;
      p.translate((int) (dx * scaleFactor), (int) (dy * scaleFactor));
      ((ILcdGXYView) aComp).setViewOrigin(p);

      //for all layers in the views, fix the scale range
      Enumeration layers = view.layers();
      while (layers.hasMoreElements()) {
        Object layer = layers.nextElement();
        if (layer instanceof ScaleRangeLayer) {
          Interval scaleRange = ((ScaleRangeLayer) layer).getScaleRange();
          ((ScaleRangeLayer) layer).setScaleRange(new BasicInterval(scaleRange.getMin() * scaleFactor, scaleRange.getMax() * scaleFactor));
        }
      }
    }

    int count = aComp.getComponentCount();
    for (int i = 0; i < count; i++) {
      // Recursion casts every child to JComponent; a child that is a plain AWT component would
      // throw ClassCastException.
      scaleComponentTree((JComponent) aComp.getComponent(i));
    }
  }

  /**
   * Layers with no remembered range are left as they are, for example ones added after the dialog
   * opened.
   */
  private void restoreLayerScaleRanges() {
     Enumeration layers = view.layers();
      while (layers.hasMoreElements()) {
        Object layer = layers.nextElement();
        if (layer instanceof ScaleRangeLayer) {
          Interval scaleRange = (Interval) layerScaleRanges.get(layer);
          if (scaleRange != null) {
            ((ScaleRangeLayer) layer).setScaleRange(scaleRange);
          }
        }
      }
    }
}

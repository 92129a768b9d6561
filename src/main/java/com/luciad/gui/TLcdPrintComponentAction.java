package com.luciad.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Action that prints the content of a <code>Component</code> in a fully scalable font.
 * <p/>
 * With this <code>Action</code> the <code>Component</code> will be printed in a fully scalable font, if
 * all text on the screen use a scalable font and its drawn with the graphics object of the component.
 */
public class TLcdPrintComponentAction extends ALcdAction implements ILcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPrintComponentAction.class.getName());

  private PrinterJob printerJob;
  private PageFormat pageFormat;
  private TLcdComponentPrintable componentPrintable;

  /**
   * Creates a new <code>TLcdPrintComponentAction</code> for an empty <code>Component</code>.
   */
  public TLcdPrintComponentAction() {
    this(null);
  }

  /**
   * Creates a new <code>TLcdPrintComponentAction</code> to print a component.
   */
  public TLcdPrintComponentAction(Component aComponent) {
    this(aComponent, null, null);
  }

  /**
   * Creates a new <code>TLcdPrintComponentAction</code> for a specific <code>PrinterJob</code> and
   * <code>PageFormat</code>.
   */
  public TLcdPrintComponentAction(Component aComponent, PrinterJob aPrinterJob, PageFormat aPageFormat) {
    // The printable is built once, and the getters and setters of this action pass through to it.
    componentPrintable = new TLcdComponentPrintable(aComponent);
    printerJob = aPrinterJob;
    pageFormat = aPageFormat;
    setName("Print");
    setShortDescription("Print View");
    setLongDescription("Print the view content");
    // Icon from the library's GUI icon set, selected by index.
    setIcon(new com.luciad.gui.TLcdGUIIcon((short) 75));
  }

  /**
   * Sets a custom <code>PrinterJob</code>
   */
  public void setPrinterJob(PrinterJob aPrinterJob) {
    printerJob = aPrinterJob;
  }

  /**
   * Returns a custom <code>PrinterJob</code> if defined, <code>null</code> otherwise.
   */
  public PrinterJob getPrinterJob() {
    return printerJob;
  }

  /**
   * Sets a custom <code>PageFormat</code>.
   */
  public void setPageFormat(PageFormat aPageFormat) {
    pageFormat = aPageFormat;
  }

  /**
   * Returns a custom <code>PageFormat</code> if defined, <code>null</code> otherwise.
   */
  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * Sets the <code>Component</code> to be printed.
   */
  public void setComponent(Component aComponent) {
    componentPrintable.setComponent(aComponent);
  }

  /**
   * Returns the <code>Component</code> to be printed.
   */
  public Component getComponent() {
    return componentPrintable.getComponent();
  }

  /**
   * Sets the origin of the <code>Component</code> within the <code>Page</code>.
   */
  public void setOrigin(Point aOrigin) {
    componentPrintable.setOrigin(aOrigin);
  }

  /**
   * Returns the origin of the <code>Component</code> within the <code>Page</code>.
   */
  public Point getOrigin() {
    return componentPrintable.getOrigin();
  }

  /**
   * Sets the scale to be used for the printing.
   */
  public void setScale(double aScale) {
    componentPrintable.setScale(aScale);
  }

  /**
   * Returns the scale to be used for the printing.
   */
  public double getScale() {
    return componentPrintable.getScale();
  }

  /**
   * Draws a border around the component's printable bounds.
   */
  public void setBorder(boolean aBorder) {
    componentPrintable.setBorder(aBorder);
  }

  /**
   * Returns whether a border will be drawn around the component's printable bounds.
   */
  public boolean getBorder() {
    return componentPrintable.getBorder();
  }

  /**
   * Draws cut marks at the corners of the component's printable bounds.
   */
  public void setCropMarks(boolean aCropMarks) {
    componentPrintable.setCropMarks(aCropMarks);
  }

  /**
   * Returns whether cut marks will be drawn at the corners of the component's printable bounds.
   */
  public boolean getCropMarks() {
    return componentPrintable.getCropMarks();
  }

  /**
   * Draws registration marks half way each of the four sides of the component's printable bounds.
   */
  public void setPositioningMarks(boolean aPositioningMarks) {
    componentPrintable.setPositioningMarks(aPositioningMarks);
  }

  /**
   * Returns whether registration marks will be drawn half way each of the four sides of the
   * component's printable bounds.
   */
  public boolean getPositioningMarks() {
    return componentPrintable.getPositioningMarks();
  }

  /**
   * <p>Forces the rendering to bitmaps.</p>
   * <p>Overrules the {@link TLcdComponentPrintable#setLayeredRendering(boolean) layered rendering} option.</p>
   */
  public void setRasterizedRendering(boolean aRasterizedRendering) {
    componentPrintable.setRasterizedRendering(aRasterizedRendering);
  }

  /**
   * Returns whether the rendering will be forced to bitmaps or not.
   */
  public boolean getRasterizedRendering() {
    return componentPrintable.getRasterizedRendering();
  }

  /**
   * <p>Uses layered rendering iff the component has a <code>TLcdGXYView</code> that supports it.</p>
   *
   * @see #setForceLayeredRendering(boolean)
   */
  public void setLayeredRendering(boolean aLayeredRendering) {
    componentPrintable.setLayeredRendering(aLayeredRendering);
  }

  /**
   * <p>Returns whether layered rendering will be attempted iff the component has a <code>TLcdGXYView</code>
   * that supports it.</p>
   *
   * @see #setLayeredRendering(boolean)
   */
  public boolean getLayeredRendering() {
    return componentPrintable.getLayeredRendering();
  }

  /**
   * <p>Forces the use of layered rendering iff the component has a <code>TLcdGXYView</code> that supports it.</p>
   * <p>Overrules the {@link TLcdComponentPrintable#setRasterizedRendering(boolean) rasterized rendering} option.</p>
   *
   * @see #setLayeredRendering(boolean)
   */
  public void setForceLayeredRendering(boolean aForceLayeredRendering) {
    componentPrintable.setForceLayeredRendering(aForceLayeredRendering);
  }

  /**
   * <p>Returns whether the use of layered rendering is forced iff the component has a <code>TLcdGXYView</code>
   * that supports it.</p>
   *
   * @see #setLayeredRendering(boolean)
   */
  public boolean getForceLayeredRendering() {
    return componentPrintable.getForceLayeredRendering();
  }

  /**
   * Sets the quality factor used when creating a rasterized layer.
   * <p/>
   * If vector rendering is disabled (if #getRasterizedRendering() == true) the whole component is rasterized.
   *
   * @see #setRasterizedRendering(boolean)
   */
  public void setRasterizedLayerQualityFactor(double aRasterizedLayerQualityFactor) {
    componentPrintable.setRasterizedLayerQualityFactor(aRasterizedLayerQualityFactor);
  }

  /**
   * Returns the quality factor used when creating a rasterized layer.
   */
  public double getRasterizedLayerQualityFactor() {
    return componentPrintable.getRasterizedLayerQualityFactor();
  }

  /**
   * Maximum size in pixels of a strip to be rasterized while printing.
   * <p/>
   * This parameter can be used to limit the size of the allocated image,
   * and to prevent out of memory exceptions.
   * Can be set to a higher value if performance gets bad.
   */
  public void setRasterizedLayerMaximumStripSize(int aRasterizedLayerMaximumStripSize) {
    componentPrintable.setRasterizedLayerMaximumStripSize(aRasterizedLayerMaximumStripSize);
  }

  /**
   * Returns the maximum size in pixels of a strip to be rasterized while printing.
   */
  public int getRasterizedLayerMaximumStripSize() {
    return componentPrintable.getRasterizedLayerMaximumStripSize();
  }

  public void actionPerformed(ActionEvent aActionEvent) {
    // Works on local copies, so a printer job or page format made here is not stored and the
    // dialogs are shown again on the next action.
    PrinterJob printer_job = printerJob;
    if (printer_job == null) {
      printer_job = PrinterJob.getPrinterJob();

      // The print dialog is shown only when no job was supplied; a supplied job prints without
      // asking.
      if (!printer_job.printDialog()) {
        sLogger.trace("Print cancelled");
        return;
      }
    }

    PageFormat page_format = pageFormat;
    if (page_format == null) {

      // Find the default option.
      PageFormat default_page_format = printer_job.defaultPage();
      // Validate accepted formats for usability.
      default_page_format = printer_job.validatePage(default_page_format);

      // The page dialog is shown only when no page format was supplied.
      page_format = printer_job.pageDialog(default_page_format);
      // PrinterJob.pageDialog returns the same object it was given when the user cancels, so the
      // identity check detects a cancel.
      if (page_format == default_page_format) {
        sLogger.trace("Print cancelled");
        return;
      }
    }

    try {
      printer_job.setPrintable(componentPrintable, page_format);
      printer_job.print();
    } catch (PrinterException ex) {
      sLogger.error(ex.getMessage());
    }
  }
}

package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.TLcdComponentPrintable;
import com.luciad.gui.TLcdPrintPreview;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.addons.print.TLcyPrintContext;
import com.luciad.lucy.addons.print.lightspeed.TLcyLspPrintAddOn;
import com.luciad.lucy.addons.print.lightspeed.TLcyLspPrintContext;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.swing.ALcdViewComponentPrintable;

import java.awt.Color;
import java.awt.Container;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.RootPaneContainer;
import javax.swing.border.MatteBorder;

/**
 * Utility class for print-properties related things.
 */
public class PrintSupport {

  /**
   * Every property key of the print add-on starts with this prefix. The preview and combo box
   * listeners compare event names against prefix-built keys, so a change here must be mirrored in
   * stored settings.
   */
  public static final String ADD_ON_PREFIX = "TLcyPrintAddOn.";
  public static final String PRINTING_AREA_PREFIX = ADD_ON_PREFIX + "printingArea.";

  public static final MatteBorder thinBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK);

  public static final MatteBorder shadowBorder = BorderFactory.createMatteBorder(1, 1, 2, 2, Color.BLACK);

  /**
   * Accepts only print contexts.
   */
  public static final ILcdFilter PRINT_CONTEXT_FILTER = new ILcdFilter() {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ALcyPrintContext;
    }
  };

  /**
   * Returns the print scale from the given <code>TLcyProperties</code> object
   *
   * @param aProperties the TLcyProperties to get
   *
   * @return the print scale, or <code>1.0</code> if aProperties doesn't contain a print scale.
   */
  public static double getPrintScale(TLcyProperties aProperties) {
    // A null properties object is treated like one without the key, so both give the neutral scale
    // 1.0.
    return aProperties != null ?
            aProperties.getDouble(ADD_ON_PREFIX + "previewOptions.printScale", 1.0) :
            1.0;
  }

  /**
   * Returns a clone of the page format from the given <code>TLcyProperties</code> <code>aProperties</code>. If
   * <code>aProperties</code> contains no <code>PageFormat</code> property, the default page of
   * <code>PrinterJob.getPrinterJob()</code> with half-inch margins, validated by that printer job, is returned instead.
   *
   * @param aProperties the <code>TLcyProperties</code> from which to get the page format
   *
   * @return the page format.
   */
  public static PageFormat getPageFormat(TLcyProperties aProperties) {
    if (aProperties != null) {
      Object object = aProperties.get(ADD_ON_PREFIX + "printer.pageFormat", null);
      if (object instanceof PageFormat) {
        // Returns a copy so callers can edit it freely. Editing the stored instance in place would
        // make setPageFormat see no difference, and no change event would fire.
        return (PageFormat) ((PageFormat) object).clone();
      }
    }

    // Page units are 1/72 inch, so 36 is a half-inch margin on every side.
    double left_margin = 36;
    double right_margin = 36;
    double top_margin = 36;
    double bottom_margin = 36;

    PrinterJob printer_job = PrinterJob.getPrinterJob();
    PageFormat page_format = printer_job.defaultPage();

    Paper paper = page_format.getPaper();
    // For a 612 x 792 page this gives an imageable area of 540 x 720 starting at (36, 36).
    paper.setImageableArea(left_margin, top_margin, paper.getWidth() - left_margin - right_margin, paper.getHeight() - top_margin - bottom_margin);
    page_format.setPaper(paper);

    // The printer job may shrink or move the imageable area to fit its limits, so the validated
    // result is returned, not page_format.
    return printer_job.validatePage(page_format);
  }

  /**
   * Sets the page format in the given <code>TLcyProperties</code>, after validating it against the print service.
   * The property is only changed when the page format differs from the current one.
   *
   * @param aProperties the properties to update
   * @param aPageFormat the page format
   */
  public static void setPageFormat(TLcyProperties aProperties, PageFormat aPageFormat) {
    if (aProperties != null) {
      // The format is validated against the print service held in the properties. If that service
      // cannot be set, the format is stored as given.
      try {
        //validate page format against printservice
        PrinterJob printer_job = PrinterJob.getPrinterJob();
        printer_job.setPrintService(getPrintService(aProperties));
        aPageFormat = printer_job.validatePage(aPageFormat);
      } catch (PrinterException e) {
        //  No way to validate
      }

      PageFormat old_page_format = (PageFormat) aProperties.get(ADD_ON_PREFIX + "printer.pageFormat", null);
      // The property is written only on a real change, so listeners are not notified for an
      // identical format.
      if ((old_page_format == null || !TLinPrintUtil.equalPageFormats(aPageFormat, old_page_format))) {
        aProperties.put(ADD_ON_PREFIX + "printer.pageFormat", aPageFormat);
      }
    }
  }

  /**
   * @param aProperties the properties that may hold a printer job
   *
   * @return the printer job stored in the properties or, if none could be found, a new one
   */
  public static PrinterJob getPrinterJob(TLcyProperties aProperties) {
    if (aProperties != null) {
      Object object = aProperties.get(ADD_ON_PREFIX + "printer.printerJob", null);
      if (object instanceof PrinterJob) {
        return (PrinterJob) object;
      }
    }

    // With no stored job, every call creates a fresh PrinterJob, so nothing set on it is kept
    // between calls.
    return PrinterJob.getPrinterJob();
  }

  /**
   * Retrieves the print service stored in the given properties. When no print service can be found in the
   * properties, the print service of the printer job from {@link #getPrinterJob(TLcyProperties)} is returned.
   */
  public static PrintService getPrintService(TLcyProperties aProperties) {
    if (aProperties != null) {
      Object object = aProperties.get(ADD_ON_PREFIX + "printer.printService", null);
      if (object instanceof PrintService) {
        return (PrintService) object;
      }
    }
    // This is null when the platform has no print service.
    return getPrinterJob(aProperties).getPrintService();
  }

  /**
   * Sets the <code>PrintService</code> in the <code>aProperties</code> object if it's a new print service.
   * Also executes necessary post operations on the <code>aProperties</code> object
   *
   * @param aProperties
   * @param aPrintService
   */
  public static void setPrintService(TLcyProperties aProperties, PrintService aPrintService) {
    // aProperties must be non-null here because put is called on it. aPrintService must be
    // non-null whenever an old service exists, since equals is called on it.
    PrintService old_print_service = getPrintService(aProperties);
    //Only reinitialize the printer if the new service is different
    if (old_print_service == null || !isSamePrintService(aPrintService, old_print_service)) {
      aProperties.put(ADD_ON_PREFIX + "printer.printService", aPrintService);
      // The service is stored first so that validation inside setPageFormat uses the new printer.
      // The current format is then re-validated for it.
      setPageFormat(aProperties, getPageFormat(aProperties));
    }
  }


  /**
   * Checks if the two given PrintService-objects represent the same printer.
   *
   * @return <code>true</code> if aPrintService1 represents the same printer as aPrintService2, <code>false</code> otherwise
   */
  public static boolean isSamePrintService(PrintService aPrintService1, PrintService aPrintService2) {
    return  aPrintService1.equals(aPrintService2);
  }

  /**
   * Clears the content of the old container and makes aNewContainer request the focus.
   *
   * @param aLucyEnv       the Lucy environment
   * @param aOldContainer  the old container
   * @param aNewContainer  the new container
   */
  public static void switchContainer(ILcyLucyEnv aLucyEnv, Container aOldContainer, Container aNewContainer) {
    // For frames and similar containers the children live in the content pane, so that is what
    // gets cleared.
    if (aOldContainer instanceof RootPaneContainer) {
      ((RootPaneContainer) aOldContainer).getContentPane().removeAll();
    } else if (aOldContainer != null) {
      aOldContainer.removeAll();
    }

    if (aNewContainer != null) {
      aNewContainer.requestFocus();
    }
  }

  /**
   * Finds the print area layer in a GXY view.
   *
   * @param aGXYView a GXY view
   *
   * @return the print area layer, or <code>null</code> if there is no such layer in the view
   */
  public static ILcdLayer findPrintAreaLayer(ILcdGXYView aGXYView) {
    if (aGXYView != null) {
      ILcdLayer layer = null;
      // The empty body is intended: the loop stops at the first ExcludedPrintLayer. Otherwise it
      // runs out with layer holding the last layer seen.
      for (Enumeration layers = aGXYView.layers(); layers.hasMoreElements() &&
                                                  !((layer = (ILcdLayer) layers.nextElement()) instanceof ExcludedPrintLayer); ) {
        ;
      }
      // This check is needed because a view whose last layer is not an ExcludedPrintLayer also
      // ends the loop. An empty view leaves layer null.
      if (layer instanceof ExcludedPrintLayer) {
        return layer;
      }
    }
    return null;
  }

  /**
   * Creates a new print area, provided the necessary edit support.
   *
   * @param aView            the view for which the print area has to be created
   * @param aDisplayName     the display name for the print area edit support
   * @param aProperties
   *
   * @return a new print area edit support fully initialized
   */
  public static PrintPropertiesEdit createPrintArea(ILcdView aView, String aDisplayName, TLcyProperties aProperties) {
    // Only GXY views can supply an existing print area. For other views both layer and object stay
    // null.
    ILcdLayer layer = (aView instanceof ILcdGXYView) ?
                      findPrintAreaLayer((ILcdGXYView) aView) :
                      null;
    Object object = null;
    if (layer != null) {
      Enumeration print_area_elements = layer.getModel().elements();
      // Only the first model element is used as the print area. An empty model gives a null
      // object.
      if (print_area_elements.hasMoreElements()) {
        object = print_area_elements.nextElement();
      }
    }
    return new PrintPropertiesEdit(aDisplayName, object, layer, aProperties);
  }

  /**
   * Creates a print preview frame. Returns <code>null</code> if the printable is not a <code>TLcdComponentPrintable</code>
   * or <code>ALcdViewComponentPrintable</code>.
   *
   * @param aLucyEnv
   * @param aPrintContext
   * @param aPrintable
   *
   * @return the preview frame component or <code>null</code> if the printable is not a <code>TLcdComponentPrintable</code> or <code>ALcdViewComponentPrintable</code>.
   */
  public static TLcdPrintPreview createPreview(ILcyLucyEnv aLucyEnv,
                                               ALcyPrintContext aPrintContext,
                                               Printable aPrintable) {
    // TLcdComponentPrintable is tested first, so an object of both kinds gets a component preview.
    if (aPrintable instanceof TLcdComponentPrintable) {
      return createComponentPreview(aLucyEnv, aPrintContext, (TLcdComponentPrintable) aPrintable);
    } else if (aPrintable instanceof ALcdViewComponentPrintable) {
      return createViewPreview(aLucyEnv, aPrintContext, (ALcdViewComponentPrintable) aPrintable);
    }
    return null;
  }

  private static TLcdPrintPreview createComponentPreview(ILcyLucyEnv aLucyEnv, ALcyPrintContext aPrintContext, TLcdComponentPrintable aPrintable) {
    TLcyProperties properties = aPrintContext.getProperties();
    TLcdPrintPreview preview = aPrintable.createPreview(getPageFormat(properties));
    configurePreview(aLucyEnv, properties, preview);
    return preview;
  }

  private static TLcdPrintPreview createViewPreview(ILcyLucyEnv aLucyEnv, ALcyPrintContext aPrintContext, ALcdViewComponentPrintable aPrintable) {
    TLcyProperties properties = aPrintContext.getProperties();
    TLcdPrintPreview preview = aPrintable.createPreview(getPageFormat(properties));
    configurePreview(aLucyEnv, properties, preview);
    return preview;
  }

  private static void configurePreview(ILcyLucyEnv aLucyEnv, TLcyProperties aProperties, TLcdPrintPreview aPrintPreviewSFCT) {
    // The stored value may be the string "automatic" or a Double. If it is missing, the zoom is
    // 0.75.
    Object scale = aProperties.get(ADD_ON_PREFIX + "pagePreview.previewScale", null);
    applyPreviewScale(scale != null ? scale : Double.valueOf(0.75), aPrintPreviewSFCT);
    // Defaults to a limit of 10 preview pages.
    aPrintPreviewSFCT.setPageLimit(aProperties.getInt(ADD_ON_PREFIX + "misc.previewPagesLimit", 10));
    aPrintPreviewSFCT.setScreenResolution(aLucyEnv.getScreenResolution());
    aPrintPreviewSFCT.setStringTranslator(TLcyLang.getStringTranslator());
    //add listener
    aProperties.addPropertyChangeListener(new PreviewPropertyListener(aPrintPreviewSFCT));
  }

  /**
   * Apply the scale to the print preview.
   *
   * @param aScale
   * @param aPrintPreviewSFCT
   */
  private static void applyPreviewScale(Object aScale, TLcdPrintPreview aPrintPreviewSFCT) {
    // "automatic" is matched ignoring case and makes the zoom fit all pages. Any other non-Double
    // value only switches that mode off and leaves the zoom unchanged.
    boolean auto = (aScale instanceof String) && "automatic".equalsIgnoreCase((String) aScale);
    aPrintPreviewSFCT.setChangeZoomToShowAllPages(auto);
    if (!auto && (aScale instanceof Double)) {
      aPrintPreviewSFCT.setZoom((Double) aScale);
    }
  }

  /**
   * Updates the preview aComponent when the print properties change.
   */
  private static class PreviewPropertyListener implements PropertyChangeListener {

    private WeakReference<TLcdPrintPreview> previewRef = null;

    public PreviewPropertyListener(TLcdPrintPreview aObject) {
      previewRef = new WeakReference<TLcdPrintPreview>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      TLcdPrintPreview pp = previewRef.get();
      TLcyProperties source = (TLcyProperties) aEvent.getSource();
      if (pp == null) {
        // Once the preview has been collected, the listener unregisters itself on the next event
        // it receives.
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        String name = aEvent.getPropertyName();
        if ((PrintSupport.ADD_ON_PREFIX + "pagePreview.previewScale").equals(name)) {
          //set the new values for the print preview
          PrintSupport.applyPreviewScale(aEvent.getNewValue(), pp);
        } else if ((PrintSupport.ADD_ON_PREFIX + "printer.pageFormat").equals(name)) {
          //set the new value for the print preview
          pp.setPageFormat(PrintSupport.getPageFormat(source));
        } else if ((PrintSupport.ADD_ON_PREFIX + "misc.previewPagesLimit").equals(name)) {
          // A value that cannot be read as an int keeps the preview's current limit.
          pp.setPageLimit(source.getInt(aEvent.getPropertyName(), pp.getPageLimit()));
        } else {
          // Any other print property may change the printed result, so the printable is
          // re-rendered.
          pp.invalidatePrintable();
        }
      }
    }
  }

  /**
   * Creates a pageable for the given print context, which can be given to a print dialog-like class. This method
   * delegates the creation of the pageable to the appropriate print addon for the given context.
   *
   * @param aPageable     the pageable passed on to the print addon
   * @param aPrintContext the print context for which to create the pageable
   * @param aLucyEnv      the environment from which to retrieve the print addon
   *
   * @return a pageable for the given context.
   *
   * @throws IllegalStateException when the print context is neither a <code>TLcyPrintContext</code> nor a
   *                               <code>TLcyLspPrintContext</code>.
   */
  public static Pageable createPrintPageable(Pageable aPageable, ALcyPrintContext aPrintContext, ILcyLucyEnv aLucyEnv) {
    // Each context type is routed to its own add-on. Any other ALcyPrintContext subclass is
    // rejected.
    if (aPrintContext instanceof TLcyPrintContext) {
      TLcyPrintContext printContext = (TLcyPrintContext) aPrintContext;
      TLcyPrintAddOn printAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPrintAddOn.class);
      return printAddOn.createPrintPageable(aPageable, printContext);
    } else if (aPrintContext instanceof TLcyLspPrintContext) {
      TLcyLspPrintContext printContext = (TLcyLspPrintContext) aPrintContext;
      TLcyLspPrintAddOn printAddOn = aLucyEnv.retrieveAddOnByClass(TLcyLspPrintAddOn.class);
      return printAddOn.createPrintPageable(aPageable, printContext);
    } else {
      throw new IllegalStateException("print context should be a TLcyPrintContext or a TLcyLspPrintContext");
    }
  }

  /**
   * Creates a page decorator for the given print context, using the appropriate print addon.
   *
   * @param aPrintContext the print context for which to create the page decorator
   * @param aLucyEnv      the environment from which to retrieve the print addon
   *
   * @return the page decorator, or <code>null</code> if the print addon is not available
   */
  public static Printable createPageDecorator(ALcyPrintContext aPrintContext, ILcyLucyEnv aLucyEnv) {
    if (aPrintContext instanceof TLcyPrintContext) {
      TLcyPrintContext printContext = (TLcyPrintContext) aPrintContext;
      TLcyPrintAddOn printAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPrintAddOn.class);
      // A missing add-on yields null instead of a decorator.
      return printAddOn != null ? printAddOn.createPageDecorator(printContext) : null;
    } else if (aPrintContext instanceof TLcyLspPrintContext) {
      TLcyLspPrintContext printContext = (TLcyLspPrintContext) aPrintContext;
      TLcyLspPrintAddOn printAddOn = aLucyEnv.retrieveAddOnByClass(TLcyLspPrintAddOn.class);
      return printAddOn != null ? printAddOn.createPageDecorator(printContext) : null;
    } else {
      throw new IllegalStateException("print context should be a TLcyPrintContext or a TLcyLspPrintContext");
    }
  }

  /**
   * Returns the specific scale of the chosen printing area.
   *
   * @param aProperties the print properties
   *
   * @return the specific scale, or <code>0</code> if none is set
   */
  public static double getPrintingAreaScale(TLcyProperties aProperties) {
    // The scale key depends on the chosen area. With the default choice the key is
    // "TLcyPrintAddOn.printingArea.viewExtents.specificScale".
    String printing_area_prefix = aProperties.getString(PrintSupport.PRINTING_AREA_PREFIX + "printAreaChoice", "viewExtents");
    String prefix = PrintSupport.PRINTING_AREA_PREFIX + printing_area_prefix + ".";
    return aProperties.getDouble(prefix + "specificScale", 0);
  }

  /**
   * Returns the scale with respect to the given view. If the scale on page is 0, the current view scale is returned;
   * otherwise the scale is calculated with the print scale.
   *
   * @param aScaleOnPage the scale on the page
   * @param aPrintScale  the print scale
   * @param aView        the view
   * @return the scale wrt the given view
   */
  public static double getViewScale(double aScaleOnPage, double aPrintScale, ILspView aView) {
    // 0 is the "no specific scale" default from getPrintingAreaScale, so the view keeps its
    // current scale.
    return (aScaleOnPage == 0) ?
           aView.getViewXYZWorldTransformation().getScale() :
           TLinPrintUtil.calculateViewScale(aScaleOnPage, aPrintScale);
  }
}

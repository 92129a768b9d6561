/*
 * Reads and writes print settings kept in a property store under keys that begin with
 * TLcyPrintAddOn., such as print scale, page format, printer job and print service. When a store
 * or key is absent it falls back to default values or the platform printer job. It also builds
 * print previews configured from those settings and finds the preview layer of a GXY view to seed
 * undoable print option edits. Creation of pageables and page decorators is routed to the print
 * add-on that matches the type of print view.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.PreviewablePrintable;
import com.luciad.gui.PrintPreviewPanel;
import com.luciad.internal.util.InternalUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintLayoutView;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.addons.print.lightspeed.LspPrintPage;
import com.luciad.lucy.addons.print.lightspeed.TLcyLspPrintAddOn;
import com.luciad.lucy.util.PropertyStore;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.Evaluator;
import com.luciad.view.ModelLayer;
import com.luciad.view.ScaleValue;
import com.luciad.view.ViewComponent;
import com.luciad.view.gxy.GXYLayeredView;
import com.luciad.view.lightspeed.ScaledLspView;
import com.luciad.view.swing.PrintableSwingView;

import java.awt.Color;
import java.awt.Container;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.Objects;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.RootPaneContainer;
import javax.swing.border.MatteBorder;

/**
 * <p>Static utility methods for printing.</p>
 */
public class PrintUtils {

  /**
   * The prefix for all print-related properties.
   */
  public static final String PREFIX = "TLcyPrintAddOn.";

  /**
   * The print area prefix.
   */
  public static final String PRINTING_AREA_PREFIX = PREFIX + "printingArea.";

  /**
   * A thin black border.
   */
  public static final MatteBorder THIN_BORDER = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK);

  /**
   * A thick black border.
   */
  public static final MatteBorder THICK_BORDER = BorderFactory.createMatteBorder(1, 1, 2, 2, Color.BLACK);

  public static final Evaluator defaultSettings = new PrintDefaults();

  //**********************************************************************************************************************
  // Print scale
  //**********************************************************************************************************************

  /**
   * Returns the print scale.
   * @return the print scale
   */
  public static double getPrintScale(PropertyStore preferences) {
    // A null store gives the factor 1.0, the same as a store without the key.
    return preferences != null?  preferences.getDouble(PREFIX + "previewOptions.printScale", 1.0) : 1.0;
  }

  //**********************************************************************************************************************
  // Page format
  //**********************************************************************************************************************

  /**
   * Returns the current page format.
   * @param preferences the preferences to fetch the page format from
   * @return the current page format
   */
  public static PageFormat getPageFormat(PropertyStore preferences) {
    if (preferences != null) {
      Object format = preferences.getObject(PREFIX + "printer.pageFormat", null);
      if (format instanceof PageFormat) {
        // The stored format is cloned, so callers can change the returned one without touching the
        // stored instance.
        return (PageFormat)((PageFormat)format).clone();
      }
    }
    // No stored page format: build a default one with 0.5 inch margins (72 points per inch)
    double leftMargin = 72 * 0.5;
    double rightMargin = 72 * 0.5;
    double topMargin = 72 * 0.5;
    double bottomMargin = 72 * 0.5;    
    // The platform job's default page supplies the paper size, and the margins are cut from it.
    // Example: 612 by 792 points of paper gives an imageable area of 540 by 720 starting at (36,
    // 36).
    PrinterJob job = PrinterJob.getPrinterJob();    
    PageFormat format = job.defaultPage();
    Paper paper = format.getPaper();    
    paper.setImageableArea(
      leftMargin,
      topMargin,
      paper.getWidth() - leftMargin - rightMargin,
      paper.getHeight() - topMargin - bottomMargin);
    format.setPaper(paper);
    // validatePage lets the job adjust the area to what the printer supports, so the returned
    // margins may differ from 36 points.
    format = job.validatePage(format);
    return format;
  }

  /**
   * Stores the current page format in the preferences.
   * @param preferences the preferences to store the page format in
   * @param pageFormat the page format to store
   */
  public static void storePageFormat(PropertyStore preferences, PageFormat pageFormat) {
    if (preferences != null) {
      try {
        PrinterJob job = PrinterJob.getPrinterJob();
        // Validation runs against the stored service or the job's service. If setting that service
        // throws, the given format is kept unvalidated.
        job.setPrintService(getPrintService2(preferences));
        pageFormat = job.validatePage(pageFormat);
      }
      catch (PrinterException e) {
        // Disregard: just take the given page format
      }
      // The store is written only when the format differs from the stored one, so an unchanged
      // format causes no property change.
      PageFormat current = (PageFormat) preferences.getObject(PREFIX + "printer.pageFormat", null);
      if (current == null || !InternalUtils.samePageFormat(pageFormat, current)) {
        preferences.putObject(PREFIX + "printer.pageFormat", pageFormat);
      }
    }
  }

  //**********************************************************************************************************************
  // PrinterJob
  //**********************************************************************************************************************

  /**
   * Returns the currently active printer job.
   * @param preferences the preferences to fetch the printer job from
   * @return the currently active printer job
   */
  public static PrinterJob getPrinterJob(PropertyStore preferences) {
    if (preferences != null) {
      // Only a stored PrinterJob instance counts. A missing key or a value of another type falls
      // back to a fresh job from the platform.
      Object job = preferences.getObject(PREFIX + "printer.printerJob", null);
      if (job instanceof PrinterJob) {
        return (PrinterJob) job;
      }
    }
    // no printer job stored in the preferences: return a default printer job
    return PrinterJob.getPrinterJob();
  }

  //**********************************************************************************************************************
  // PrintService
  //**********************************************************************************************************************

  /**
   * Returns the current print service.
   * @param preferences the preferences to fetch the print service from
   * @return the current print service
   */
  public static PrintService getPrintService2(PropertyStore preferences) {
    if (preferences != null) {
      Object service = preferences.getObject(PREFIX + "printer.printService", null);
      if (service instanceof PrintService) {
        return (PrintService) service;
      }
    }
    // Without a stored service, the service of the stored or platform printer job is returned; the
    // platform returns null when no printer is available.
    return getPrinterJob(preferences).getPrintService();
  }

  /**
   * Stores a new print service.
   * @param preferences  the preferences to store the print service in
   * @param printService the print service to store
   */
  public static void storePrintService(PropertyStore preferences, PrintService printService) {
    // The current service already falls back to the job's service, so storing that same service
    // changes nothing. A different service is stored, and the page format is then revalidated
    // against it and saved again.
    PrintService current = getPrintService2(preferences);
    if (current == null || !sameService(printService, current)) {
      preferences.putObject(PREFIX + "printer.printService", printService);
      storePageFormat(preferences, getPageFormat(preferences));
    }
  }

  /**
   * Delegates to equals on the first service, so the first argument must not be null.
   */
  public static boolean sameService(PrintService service1, PrintService service2) {
    return service1.equals(service2);
  }

  //**********************************************************************************************************************
  // Basic utilities
  //**********************************************************************************************************************

  /**
   * Reset a container, optionally returning focus to a target component.
   * @param container The container to reset.
   * @param afterReset Optional Component to request focus for after reset, null allowed.
   */
  public static void resetContainer(ILcyLucyEnv env, Container container, Container afterReset) {
    // For a root pane container only the content pane is emptied, which keeps the root pane's own
    // children.
    if (container instanceof RootPaneContainer) {
      ((RootPaneContainer) container).getContentPane().removeAll();
    } else if (container != null) {
      container.removeAll();
    }
    if (afterReset != null) {
      afterReset.requestFocus();
    }
  }

  //********************************************************************************************************************
  // Print options
  //********************************************************************************************************************

  /**
   * <p>Returns the print preview layer added to the given component, if any.</p>
   * @param gxy  the component for which a print preview layer is searched
   * @return the print preview layer added to the given component, or null if no such layer exists
   */
  public static ModelLayer findPreviewLayer(GXYLayeredView gxy) {
    if (gxy != null) {
      ModelLayer printLayer = null;
      Enumeration layers = gxy.layers();
      while (layers.hasMoreElements() && !((printLayer = (ModelLayer) layers.nextElement()) instanceof PrintPreviewLayer));
      return printLayer instanceof PrintPreviewLayer ? printLayer : null;
    }
    return null;
  }

  public static PrintOptionUndoableEdit createPrintOptions(ViewComponent printable, String description, PropertyStore settings) {
    // Only GXY views are searched. Any other printable, null included, gives no layer and no
    // source.
    ModelLayer layer  = printable instanceof GXYLayeredView ? findPreviewLayer((GXYLayeredView)printable) : null;

    Object source = null;
    if (layer != null) {
      Enumeration elements = layer.getModel().elements();
      // The first element of the preview layer's model, if there is one, becomes the edit's source
      // object.
      if (elements.hasMoreElements()) {
        source = elements.nextElement();
      }
    }

    return new PrintOptionUndoableEdit(description, source, layer, settings);
  }


  //**********************************************************************************************************************
  // Preview
  //**********************************************************************************************************************

  public static PrintPreviewPanel createPreview(ILcyLucyEnv env, PrintViewBase context, Printable printer) {
    // PreviewablePrintable is tested first, so a printer that implements both types gets the GUI
    // preview. Any other printer gives null.
    if (printer instanceof PreviewablePrintable) {
      return createGuiPreview(env, context, (PreviewablePrintable) printer);
    }
    if (printer instanceof PrintableSwingView) {
      return createSwingPreview(env, context, (PrintableSwingView) printer);
    }
    return null;
  }

  private static PrintPreviewPanel createGuiPreview(ILcyLucyEnv env, PrintViewBase context, PreviewablePrintable printable) {
    PropertyStore settings = context.getProperties();
    PageFormat format = PrintUtils.getPageFormat(settings);
    PrintPreviewPanel preview = printable.createPreview(format);

    configurePreview(env, settings, preview);
    return preview;
  }

  private static void configurePreview(ILcyLucyEnv env, PropertyStore settings, PrintPreviewPanel preview) {
    // In automatic mode the fixed scale is read but not applied to the panel.
    double scale = getPreviewScaleValue(settings);
    boolean autoScale = isAutoPreviewScale(settings);
    applyPreviewScale(autoScale, scale, preview);
    // The pages limit defaults to 10 when the settings hold no value.
    preview.setPagesLimit(settings.getInt("TLcyPrintAddOn.misc.previewPagesLimit", 10));
    preview.setOwner(env.getOwner());
    preview.setStringTranslator(Language.getStringTranslator());
    // The listener is added for the whole store, so a change to any setting reaches the preview's
    // page updater.
    settings.addPropertyChangeListener(new PreviewPagesUpdater(preview));
  }

  private static void applyPreviewScale(boolean autoScale, double scaleValue, PrintPreviewPanel preview) {
    preview.setAutoScale(autoScale);
    if (!autoScale) {
      preview.setPreviewScale(scaleValue);
    }
  }

  public static boolean isAutoPreviewScale(PropertyStore preferences) {
    // True only when the stored value is exactly the string "automatic". A missing key yields
    // null, which gives false.
    return Objects.equals("automatic", preferences.getString(PREFIX + "pagePreview.previewScale", null));
  }

  public static double getPreviewScaleValue(PropertyStore preferences) {
    // Automatic mode reports 0.75. Otherwise the stored number is returned, or 0.75 when none is
    // stored.
    return isAutoPreviewScale(preferences) ?
      0.75 :
      preferences.getDouble(PREFIX + "pagePreview.previewScale", 0.75);
  }

  private static PrintPreviewPanel createSwingPreview(ILcyLucyEnv env, PrintViewBase context, PrintableSwingView printable) {
    PropertyStore settings = context.getProperties();
    PageFormat format = PrintUtils.getPageFormat(settings);
    PrintPreviewPanel preview = printable.createPreview(format);
    configurePreview(env, settings, preview);
    return preview;
  }

  //**********************************************************************************************************************
  // Pageables
  //**********************************************************************************************************************

  public static Pageable createPrintPageable2(Pageable pageable, PrintViewBase context, ILcyLucyEnv env) {
    // Dispatch depends on the print view's type. A layout view goes to the print add-on and an Lsp
    // page to the Lightspeed print add-on; anything else, null included, reaches the
    // IllegalStateException.
    if (context instanceof PrintLayoutView) {
      PrintLayoutView printContext = (PrintLayoutView) context;
      TLcyPrintAddOn addOn = env.retrieveAddOnByClass(TLcyPrintAddOn.class);
      return addOn.createPrintPageable(pageable, printContext);
    }
    if(context instanceof LspPrintPage) {
      LspPrintPage pageContext = (LspPrintPage)context;
      TLcyLspPrintAddOn addOn = env.retrieveAddOnByClass(TLcyLspPrintAddOn.class);
      return addOn.createPrintPageable(pageable, pageContext);
    }
    throw new IllegalStateException("print context should be a TLcyPrintContext or a TLcyLspPrintContext");
  }

  public static Printable createPageDecorator(PrintViewBase context, ILcyLucyEnv env) {
    if (context instanceof PrintLayoutView) {
      PrintLayoutView pContext = (PrintLayoutView) context;
      TLcyPrintAddOn addOn = env.retrieveAddOnByClass(TLcyPrintAddOn.class);
      // A missing add-on gives a null decorator instead of an exception.
      return addOn != null ? addOn.createPageDecorator(pContext) : null;
    }
    if (context instanceof LspPrintPage) {
      LspPrintPage lspContext = (LspPrintPage) context;
      TLcyLspPrintAddOn addOn = env.retrieveAddOnByClass(TLcyLspPrintAddOn.class);
      return addOn != null? addOn.createPageDecorator(lspContext) : null;
    }
    throw new IllegalStateException("print context should be a TLcyPrintContext or a TLcyLspPrintContext");
  }

  public static ScaleValue createPrintArea(PropertyStore settings) {
    // The area choice defaults to viewExtents. Example: that choice reads
    // TLcyPrintAddOn.printingArea.viewExtents.specificScale, or 0.0 when the key is absent.
    String areaPrefix = PREFIX + "printingArea." + settings.getString(PrintUtils.PREFIX + "printingArea.printAreaChoice", "viewExtents") + ".";
    double specificScale = settings.getDouble(areaPrefix + "specificScale", 0.0);
    return new ScaleValue(specificScale);
  }

  public static double resolvePrintScale(ScaleValue printArea, ScaledLspView view) {
    // The CURRENT_VIEW_SCALE marker resolves to the live scale of the view's transformation. Any
    // other value goes through InternalUtils.scaleOf with 1.0 as its second argument.
    return Objects.equals(printArea, ScaleValue.CURRENT_VIEW_SCALE)
           ? view.getTransformation().getScale()
           : InternalUtils.scaleOf(printArea, 1.0);
  }
}

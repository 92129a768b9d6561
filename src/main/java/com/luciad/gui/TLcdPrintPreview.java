/*
 * Shows an on-screen preview of the pages that a component or view printable would print. Each
 * sheet is a white page image, and the sheets sit in a grid inside a scroll pane. Every change to
 * the printable, page format, resolution, zoom or page limit goes through invalidatePrintable,
 * which recomputes the column and row counts, optionally fits the zoom, and repaints; the next
 * paint restarts a one-second single-shot timer. When the timer fires, a size check either shows
 * an overlay with a manual "Generate Preview" button or starts the work. PageCreator then adds one
 * empty page per event-dispatch turn, after which PagePreviewRenderer draws each page into an
 * image in the same way; both report to a shared progress dialog that can cancel them.
 */
package com.luciad.gui;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.gui.TLinProgressDialog;
import com.luciad.internal.samples.common.IdentityStringTranslator;
import com.luciad.internal.samples.common.ScreenResolutionUtil;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.swing.ALcdViewComponentPrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Provides a component that allows to preview a {@link TLcdComponentPrintable} or an
 * {@link ALcdViewComponentPrintable} on screen.
 * Basically the component renders each page on a white paper image using the given printable.
 * <p/>
 * <i>Threading:</i>
 * <ul>
 *   <li>This class is not thread-safe.</li>
 *   <li>Creating, updating and using components of this class must be done in the AWT event dispatch thread.</li>
 * </ul>
 */
public class TLcdPrintPreview extends JPanel {

  /**
   * Shared by all instances; the size check in AutoPreviewListener and showError write to it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPrintPreview.class.getName());
  /**
   * Number of reference-size pages at 150 dpi that the automatic preview may cost before the
   * overlay is shown instead.
   */
  private static final int defaultPageLimit = 5;

  /**
   * A single listener instance, so the same object can be removed from a printable before another
   * one is set.
   */
  private final ILcdChangeListener changeListener = new PrintableChangeListener();

  /**
   * Created lazily by updateProgress and then reused. It stays null when no parent frame is found,
   * and isCancelled then always returns false.
   */
  private TLinProgressDialog progressDialog;
  private Frame parentFrame;
  private JLayeredPane layeredPane;
  private JScrollPane scrollPane;
  private PageContainer pageContainer;
  private JPanel overlayPanel;
  /**
   * Lets showOverlay and hideOverlay add or remove the overlay panel only when the state actually
   * changes.
   */
  private boolean overlayShown = false;

  private ILcdStringTranslator stringTranslator;
  private Timer updateTimer;
  /**
   * Set by invalidatePrintable and cleared by the next paint, which restarts the timer; isDone
   * also reads it.
   */
  private boolean printableInvalid;

  private TLcdComponentPrintable componentPrintable;
  private ALcdViewComponentPrintable viewPrintable;
  /**
   * Scale relative to the page's real size at screenResolution. While automatic zoom is on,
   * fitZoomToPages overwrites it.
   */
  private double zoom;
  /**
   * Page grid height from computePageCounts; rows times columns is the number of page components
   * created.
   */
  private int rows;
  private int columns;
  private PageFormat pageFormat;
  /**
   * Dots per inch used by toPixels to turn page points into screen pixels.
   */
  private int screenResolution;
  private int pageLimit = defaultPageLimit;
  private boolean zoomToShowAllPages = true;

  /**
   * Creates a new instance of <code>TLcdPrintPreview</code>.
   *
   * @param printable a {@link TLcdComponentPrintable} that will be used to update this
   *                  <code>TLcdPrintPreview</code>.
   * @param format    The page format to preview the printable with.
   */
  public TLcdPrintPreview(TLcdComponentPrintable printable, PageFormat format) {
    // The fields must be set before initLayout, which uses the timer and the translator. The
    // printable must be set after it, because invalidatePrintable reads the scroll pane's
    // viewport. A null printable fails in setComponentPrintable, which registers the change
    // listener on it.
    printableInvalid = true;
    stringTranslator = new IdentityStringTranslator();
    // Made non-repeating in initLayout. Each restart resets the one-second delay, so a burst of
    // invalidations leads to a single preview run.
    updateTimer = new Timer(1000, new AutoPreviewListener(this));
    zoom = 1.0;
    rows = 1;
    columns = 1;
    initLayout(format);
    setComponentPrintable(printable);
  }

  /**
   * Creates a new instance of <code>TLcdPrintPreview</code>.
   *
   * @param printable a {@link ALcdViewComponentPrintable} that will be used to update this
   *                  <code>TLcdPrintPreview</code>.
   * @param format    The page format to preview the printable with.
   */
  public TLcdPrintPreview(ALcdViewComponentPrintable printable, PageFormat format) {
    // Same initialization order as the component-printable constructor, for the same reasons.
    printableInvalid = true;
    stringTranslator = new IdentityStringTranslator();
    updateTimer = new Timer(1000, new AutoPreviewListener(this));
    zoom = 1.0;
    rows = 1;
    columns = 1;
    initLayout(format);
    setViewPrintable(printable);
  }

  /**
   * Initializes the layout for this <code>TLcdPrintPreview</code>.
   */
  private void initLayout(PageFormat format) {
    setLayout(new BorderLayout());

    pageFormat = format;
    pageContainer = new PageContainer();
    scrollPane = new JScrollPane(pageContainer);
    // The viewport does not paint its own background behind the non-opaque page container.
    scrollPane.getViewport().setOpaque(false);

    // Adding the scroll pane to the layered pane below moves it out of this panel, because a Swing
    // component has only one parent.
    add(scrollPane);

    overlayPanel = new JPanel();
    overlayPanel.setLayout(new TLcdOverlayLayout());
    overlayPanel.setOpaque(false);
    // The info panel with the Generate Preview button is centred over the pages whenever
    // showOverlay has added this panel to the layered pane.
    overlayPanel.add(createInfoPanel(this), TLcdOverlayLayout.Location.CENTER);

    layeredPane = new JLayeredPane();
    layeredPane.setLayout(new OverlayLayout(layeredPane));
    layeredPane.add(scrollPane);
    // Layer -1 keeps the scroll pane beneath the overlay panel, which showOverlay moves to the
    // front.
    layeredPane.setLayer(scrollPane, -1);

    add(layeredPane);

    // Single-shot, so each restart produces exactly one AutoPreviewListener call.
    updateTimer.setRepeats(false);

    screenResolution = ScreenResolutionUtil.getScreenResolution();

    // A resize matters only under automatic zoom, because the fitted zoom depends on the viewport
    // size. The invalidation leads to a new preview after the timer delay.
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        if (zoomToShowAllPages) {
          invalidatePrintable();
        }
      }
    });
  }

  /**
   * The texts are translated once, with the translator present during construction, so a later
   * setStringTranslator call leaves these labels unchanged.
   */
  private JComponent createInfoPanel(final TLcdPrintPreview pPrintPreview) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    JLabel label = new JLabel(stringTranslator.translate("<html>Not generating preview as it might take a long time.<br>Only generate it if you are sure.</html>"));
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
    panel.add(label);

    JButton generatePreviewButton = new JButton(stringTranslator.translate("Generate Preview"));
    generatePreviewButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // This manual path skips the page-limit check that AutoPreviewListener applies.
        pPrintPreview.createComponents();
      }
    });
    generatePreviewButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    Component verticalStrut = Box.createVerticalStrut(4);
    panel.add(verticalStrut);
    panel.add(generatePreviewButton);
    panel.setAlignmentX(Component.CENTER_ALIGNMENT);
    return panel;
  }

  /**
   * Empties the page container so that only the overlay is visible instead of stale pages.
   */
  private void showOverlay() {
    if (!overlayShown) {
      pageContainer.removeAll();
      overlayShown = true;
      layeredPane.add(overlayPanel);
      layeredPane.moveToFront(overlayPanel);
      revalidate();
      repaint();
    }
  }

  /**
   * Called at the start of createComponents, so any generation, manual or automatic, removes the
   * overlay first.
   */
  private void hideOverlay() {
    if (overlayShown) {
      layeredPane.remove(overlayPanel);
      revalidate();
      repaint();
      overlayShown = false;
    }
  }

  /**
   * @see javax.swing.JComponent#paint(java.awt.Graphics)
   */
  public void paint(Graphics pG) {
    // Painting is the trigger: invalidations start a preview only once this component is painted.
    // Clearing the flag stops later repaints without a new invalidation from restarting the timer.
    if (printableInvalid) {
      updateTimer.restart();
      printableInvalid = false;
    }
    super.paint(pG);
  }

  /**
   * Returns the page limit used to decide whether the preview is generated automatically.
   *
   * @return the page limit.
   * @see #setPageLimit(int)
   */
  public int getPageLimit() {
    return pageLimit;
  }

  /**
   * Sets the page limit used to decide whether the preview is generated automatically.
   *
   * @param pageLimit the page limit.
   * @see #getPageLimit()
   */
  public void setPageLimit(int pageLimit) {
    // The new limit applies at the next timer firing, which this invalidation schedules.
    this.pageLimit = pageLimit;
    invalidatePrintable();
  }

  /**
   * Returns the screenshot resolution.
   * By default the resolution will be obtained by calling
   * {@link com.luciad.internal.samples.common.ScreenResolutionUtil#getScreenResolution() ScreenResolutionUtil::getScreenResolution}.
   *
   * @return the screenshot resolution
   * @see #setScreenResolution(int)
   */
  public int getScreenResolution() {
    return screenResolution;
  }

  /**
   * Sets the screenshot resolution in dpi.
   * By default the resolution is obtained by calling
   * {@link com.luciad.internal.samples.common.ScreenResolutionUtil#getScreenResolution() ScreenResolutionUtil::getScreenResolution},
   * but the value can be overriden with this method.
   */
  public void setScreenResolution(int screenResolution) {
    // The resolution affects both the fitted zoom and the page image size, so everything is
    // recomputed.
    this.screenResolution = screenResolution;
    invalidatePrintable();
  }

  /**
   * Returns the zoom factor for this print preview panel. A
   * zoom factor of 1.0 displays the page at its real size for the screen resolution.
   *
   * @return the scale
   */
  public double getZoom() {
    return zoom;
  }

  /**
   * Sets the zoom factor.
   *
   * @param newZoom a new zoom factor.
   * @see #getZoom()
   */
  public void setZoom(double newZoom) {
    // With automatic zoom on and a viewport that has a size, the invalidatePrintable call below
    // replaces the given value with the fitted zoom. setChangeZoomToShowAllPages(false) is needed
    // for a manual zoom to stay.
    if (newZoom != zoom) {
      zoom = newZoom;
      updateTimer.restart();
    }
    invalidatePrintable();
  }

  /**
   * Sets whether or not the zoom factor is changed automatically to zoom all pages.
   * @param   pEnable <code>true</code> if the zoom must be enabled to show all the pages.
   * @see #isChangeZoomToShowAllPages()
   */
  public void setChangeZoomToShowAllPages(boolean pEnable) {
    // Does not invalidate; the setting takes effect at the next invalidatePrintable call or
    // resize.
    zoomToShowAllPages = pEnable;
  }

  /**
   * Returns whether or not the zoom factor must be changed automatically to zoom all pages. The default is <code>true</code>.
   * @return <code>true</code> if the zoom must be enabled to show all the pages, <code>false</code> otherwise.
   * @see #setChangeZoomToShowAllPages(boolean)
   */
  public boolean isChangeZoomToShowAllPages() {
    return zoomToShowAllPages;
  }

  /**
   * Sets a {@link TLcdComponentPrintable} as the source
   * of drawing commands to be handled by this <code>TLcdPrintPreview</code>.
   *
   * @param printable a {@link TLcdComponentPrintable}.
   */
  private void setComponentPrintable(TLcdComponentPrintable printable) {
    // Detaches from the previous printable so its changes no longer invalidate this preview.
    if (componentPrintable != null) {
      componentPrintable.removeChangeListener(changeListener);
    }
    componentPrintable = printable;
    componentPrintable.addChangeListener(changeListener);
    invalidatePrintable();
  }

  /**
   * Sets an {@link ALcdViewComponentPrintable} as the source of drawing
   * commands to be handled by this <code>TLcdPrintPreview</code>.
   *
   * @param printable a {@link ALcdViewComponentPrintable}.
   */
  private void setViewPrintable(ALcdViewComponentPrintable printable) {
    if (viewPrintable != null) {
      viewPrintable.removeChangeListener(changeListener);
    }
    viewPrintable = printable;
    viewPrintable.addChangeListener(changeListener);
    invalidatePrintable();
  }

  /**
   * Returns the page format used to generate the preview.
   *
   * @return the page format
   */
  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * Sets the page format that tells the printout what type of paper to print out on and what
   * region of it is to be rendered.
   *
   * @param format a page format
   */
  public void setPageFormat(PageFormat format) {
    pageFormat = format;
    invalidatePrintable();
  }

  /**
   * Recomputes the grid and zoom right away but defers rendering: the repaint leads to paint,
   * which restarts the update timer.
   */
  public void invalidatePrintable() {
    printableInvalid = true;
    Point point = computePageCounts();
    columns = point.x;
    rows = point.y;
    if (zoomToShowAllPages) {
      // Has an effect only once the viewport has a size; before the first layout, the previous
      // zoom remains.
      fitZoomToPages();
    }
    repaint();
  }

  /**
   * Example: an 800x600 viewport, 2 columns, 1 row, 96 dpi and a 612x792-point page. Width per
   * page is (790/2)-10-1-2 = 382 px and height per page is 590-10-3 = 577 px. The page measures
   * 816x1056 px, so zoom = min(0.468, 0.546) = 0.468.
   */
  private void fitZoomToPages() {
    int width = scrollPane.getViewport().getWidth();
    int height = scrollPane.getViewport().getHeight();
    if (rows > 0 && columns > 0 && pageFormat != null && width > 0 && height > 0) {
      // A fresh PageComponent supplies the matte border insets: 1 on the left and top, 2 on the
      // right and bottom.
      Insets insets = new PageComponent().getInsets();
      int maxWidthPerPage = (width - H_GAP) / columns - H_GAP - insets.left - insets.right;
      int maxHeightPerPage = (height - V_GAP) / rows - V_GAP - insets.top - insets.bottom;
      double pageWidthInPixels = pageFormat.getWidth() * toPixels(1);
      double pageHeightInPixels = pageFormat.getHeight() * toPixels(1);
      if (pageHeightInPixels > 0 && pageWidthInPixels > 0) {
        zoom = Math.min(maxWidthPerPage / pageWidthInPixels, maxHeightPerPage / pageHeightInPixels);
      }
    }
  }

  /**
   * The component printable takes precedence. Otherwise the view printable is used; each
   * constructor sets exactly one of the two.
   */
  private Point computePageCounts() {
    if (componentPrintable != null) {
      return componentPrintable.pageCount(pageFormat);
    } else {
      int maxX = viewPrintable.getPageCountX(pageFormat);
      int maxY = viewPrintable.getPageCountY(pageFormat);
      return new Point(maxX, maxY);
    }
  }

  /**
   * Returns the string translator that this <code>TLcdPrintPreview</code> uses to translates its
   * labels and messages.
   *
   * @return the string translator.
   */
  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Sets the string translator that this <code>TLcdPrintPreview</code> uses to translate its
   * labels and messages.
   *
   * @param stringTranslator a string translator.
   */
  public void setStringTranslator(ILcdStringTranslator stringTranslator) {
    // A null translator is rejected here, so later translate calls can rely on it.
    if (stringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    this.stringTranslator = stringTranslator;
  }

  /**
   * Example: at 96 dpi, 72 points become 96 pixels.
   */
  private double toPixels(double size) {
    // The page format is defined in points where a printer point is 1/72 of an inch.
    return size * screenResolution / 72;
  }

  /**
   * The frame is cached once found. While none is found, for example before the panel is in a
   * window, the lookup repeats on every call.
   */
  private Frame getParentFrame() {
    if (parentFrame == null) {
      parentFrame = TLcdAWTUtil.findParentFrame(this);
    }
    return parentFrame;
  }

  private boolean isCancelled() {
    return progressDialog != null && progressDialog.isCancelled();
  }

  private void hideProgressDialog() {
    if (progressDialog != null && progressDialog.isVisible()) {
      progressDialog.setVisible(false);
    }
  }

  /**
   * Shown only when a parent frame exists. When the dialog is hidden, its range is reset to 0
   * through columns times rows, so every pass starts with a fresh bar.
   */
  private void updateProgress(double pNewValue, String pMessagePattern) {
    if (getParentFrame() != null) {
      if (progressDialog == null) {
        progressDialog = new TLinProgressDialog(parentFrame, stringTranslator.translate("Print Preview"),
                                                null, stringTranslator.translate("Cancel"),
                                                stringTranslator.translate("Processing page {0} of {1}"));
      }
      if (!progressDialog.isVisible()) {
        progressDialog.reset(0, columns * rows);
      }
      progressDialog.update(pNewValue, pMessagePattern);
    }
  }

  /**
   * Renders the preview image of every page.
   */
  private void updateComponents() {
    // Runs only while displayable; the renderer starts on a later event-dispatch turn.
    if (isDisplayable()) {
      updateProgress(0.0, stringTranslator.translate("Processing page {0} of {1}"));
      TLinThreadInvocationUtil.invokeLaterInSwingThread(new PagePreviewRenderer(this));
    }
  }

  /**
   * Starts a full rebuild; the PageCreator constructor empties the container immediately.
   */
  private void createComponents() {
    hideOverlay();
    if (isDisplayable()) {
      updateProgress(0.0, stringTranslator.translate("Creating page {0} of {1}"));
      TLinThreadInvocationUtil.invokeLaterInSwingThread(new PageCreator(this));
    }
  }

  /**
   * Package-visible readiness check: there is no pending invalidation, the timer has stopped, and
   * no progress dialog is visible.
   */
  boolean isDone() {
    return !printableInvalid && !updateTimer.isRunning() && (progressDialog == null || !progressDialog.isVisible());
  }

  /**
   * Runnable that re-posts itself. Each run adds one empty page, so the event-dispatch thread
   * stays responsive and cancellation is checked between pages. After the last page, it hands over
   * to updateComponents for rendering.
   */
  private static class PageCreator implements Runnable {
    private TLcdPrintPreview printPreview;
    private int pageTotal;
    private int pageIndex;
    /**
     * Only ever set to an OutOfMemoryError here; stopProcessing reports it.
     */
    private Object failure = null;

    public PageCreator(TLcdPrintPreview pPrintPreview) {
      printPreview = pPrintPreview;
      pageIndex = 0;
      // Captured once, so grid changes during this pass do not alter it; they schedule a new pass
      // through the timer.
      pageTotal = printPreview.columns * printPreview.rows;
      printPreview.pageContainer.removeAll();
    }

    public void run() {
      try {
        if (failure == null && !printPreview.isCancelled()) {
          if (pageIndex < pageTotal) {
            addPage();
            scheduleNextPage();
          } else {
            printPreview.updateComponents();
          }
        } else {
          stopProcessing();
        }
      } catch (OutOfMemoryError e) {
        // Removing the pages frees their memory before the error dialog is shown.
        printPreview.pageContainer.removeAll();
        failure = new OutOfMemoryError(printPreview.stringTranslator.translate("Not enough memory to show preview pages."));
        stopProcessing();
      }
    }

    private void addPage() {
      printPreview.pageContainer.add(new PageComponent());
    }

    private void scheduleNextPage() {
      // Pre-increment: after the first page, the dialog shows 1 completed.
      printPreview.updateProgress(++pageIndex, printPreview.stringTranslator.translate("Creating page {0} of {1}"));
      TLinThreadInvocationUtil.invokeLaterInSwingThread(this);
    }

    private void stopProcessing() {
      printPreview.hideProgressDialog();
      // PageContainer skips layout while columnCount is 0; the renderer sets columnCount when it
      // starts.
      printPreview.pageContainer.doLayout();
      printPreview.pageContainer.revalidate();
      printPreview.pageContainer.repaint();
      if (failure instanceof Throwable) {
        showError(printPreview, (Throwable) failure);
      }
    }
  }

  /**
   * Second pass. Each run renders the page at pageIndex into an image sized by the current zoom,
   * relays out the grid and re-posts itself. As a status listener, it also shows progress within a
   * single page.
   */
  private static class PagePreviewRenderer implements ILcdStatusListener, Runnable {
    private TLcdPrintPreview printPreview;
    private int pageIndex;
    /**
     * Holds either a Throwable or the Integer returned by print when that is not PAGE_EXISTS.
     * Either one ends the loop on the next run, but only a Throwable produces an error dialog.
     */
    private Object failure;
    /**
     * Taken at construction, so a page format change during the pass does not mix page sizes
     * within it.
     */
    private PageFormat pageFormat;
    /**
     * Starts at 0 as a field default and is set to -1 after each page, so the first progress event
     * of the next page always passes.
     */
    private double lastProgress;

    public PagePreviewRenderer(TLcdPrintPreview pPrintPreview) {
      printPreview = pPrintPreview;
      pageIndex = 0;
      pageFormat = printPreview.pageFormat;
      // Sets the grid width that PageContainer uses for layout and preferred size.
      printPreview.pageContainer.columnCount = printPreview.columns;
    }

    public void run() {
      try {
        // Bounded by the container's component count, so showOverlay's removeAll or an
        // out-of-memory cleanup also ends the loop.
        if (failure == null && !printPreview.isCancelled() && pageIndex < printPreview.pageContainer.getComponentCount()) {
          renderPage();
          layoutPages();
          advancePage();
        } else {
          stopProcessing();
        }
      } catch (OutOfMemoryError e) {
        printPreview.pageContainer.removeAll();
        failure = new OutOfMemoryError(printPreview.stringTranslator.translate("Not enough memory to show preview pages."));
        stopProcessing();
      }
    }

    private void renderPage() {
      Component component = printPreview.pageContainer.getComponent(pageIndex);
      if (component instanceof PageComponent) {
        // Example: zoom 0.468 at 96 dpi gives a factor of 0.624, so a 612-point-wide page becomes
        // 381 px wide.
        double factor = printPreview.toPixels(printPreview.zoom);
        // Minimum image width that keeps the page's aspect ratio: a 612x792 page gives a minimum
        // height of (int)(16 * 1.294) = 20.
        int minScaledWidth = 16;
        int minScaleHeight = (int) (minScaledWidth * (pageFormat.getHeight() / pageFormat.getWidth()));
        BufferedImage image = new BufferedImage(
                Math.max(minScaledWidth, (int) (pageFormat.getWidth() * factor)),
                Math.max(minScaleHeight, (int) (pageFormat.getHeight() * factor)),
                BufferedImage.TYPE_INT_RGB
        );
        Graphics2D graphics2D = (Graphics2D) image.getGraphics();
        try {
          graphics2D.clipRect(0, 0, image.getWidth(), image.getHeight());
          graphics2D.setColor(Color.white);

          // Blank white paper that the printable draws onto.
          graphics2D.fillRect(0, 0, image.getWidth(), image.getHeight());
          graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
          // scale image
          graphics2D.scale(image.getWidth() / pageFormat.getWidth(), image.getHeight() / pageFormat.getHeight());
          // The same pageIndex serves as the container index and as the page index passed to
          // print. Because of the scale above, the printable draws in page points, and the ratios
          // use the real image size so the minimum size is respected.
          int result = printPage(graphics2D);
          if (result != Printable.PAGE_EXISTS) {
            failure = result;
          }
          ((PageComponent) component).setImage(image);
        } catch (NullPointerException e) {
          // These unchecked failures, including a PrinterException wrapped in
          // IllegalStateException, are stored rather than thrown, so the next run stops and
          // reports them.
          failure = e;
        } catch (IllegalStateException e) {
          failure = e;
        } catch (ArithmeticException e) {
          failure = e;
        } finally {
          // Releases the graphics even when printing failed.
          graphics2D.dispose();
        }
      }
    }

    /**
     * The status listener is attached only for one print call, so progress events always refer to
     * the current pageIndex.
     */
    private int printPage(Graphics pGraphics) {
      TLcdComponentPrintable componentPrintable = printPreview.componentPrintable;
      ALcdViewComponentPrintable viewComponentPrintable = printPreview.viewPrintable;
      if (componentPrintable != null) {
        // A component printable reports progress only if it implements ILcdStatusSource.
        if (componentPrintable instanceof ILcdStatusSource) {
          ((ILcdStatusSource) componentPrintable).addStatusListener(this);
        }
        try {
          return componentPrintable.print(pGraphics, pageFormat, pageIndex);
        } finally {
          if (componentPrintable instanceof ILcdStatusSource) {
            ((ILcdStatusSource) componentPrintable).removeStatusListener(this);
          }
        }
      } else {
        viewComponentPrintable.addStatusListener(this);
        try {
          return viewComponentPrintable.print(pGraphics, pageFormat, pageIndex);
        } catch (PrinterException e) {
          // run() cannot throw the checked PrinterException, so it is wrapped
          throw new IllegalStateException(e);
        } finally {
          // Detached in finally so a failed print does not leave this renderer registered.
          viewComponentPrintable.removeStatusListener(this);
        }
      }
    }

    /**
     * Indeterminate events and events other than PROGRESS are ignored. Values that do not increase
     * are dropped, so the bar never moves back. Example: index 2 with value 0.5 reports 2.5.
     */
    public void statusChanged(TLcdStatusEvent pEvent) {
      if (!pEvent.isProgressIndeterminate() && pEvent.getID() == TLcdStatusEvent.PROGRESS) {
        if (lastProgress < 0 || pEvent.getValue() > lastProgress) {
          lastProgress = pEvent.getValue();
          printPreview.updateProgress(pageIndex + pEvent.getValue(), printPreview.stringTranslator.translate("Processing page {0} of {1}"));
        }
      }
    }

    /**
     * Needed after each page because PageContainer sizes every cell from the first page, whose
     * preferred size changes once its image is set.
     */
    private void layoutPages() {
      printPreview.pageContainer.doLayout();
      printPreview.pageContainer.revalidate();
      printPreview.pageContainer.repaint();
    }

    private void advancePage() {
      lastProgress = -1.0;
      printPreview.updateProgress(++pageIndex, printPreview.stringTranslator.translate("Processing page {0} of {1}"));
      TLinThreadInvocationUtil.invokeLaterInSwingThread(this);
    }

    /**
     * Ends the pass like PageCreator does: closes the dialog, lays out the pages and reports any
     * Throwable failure.
     */
    private void stopProcessing() {
      printPreview.hideProgressDialog();
      printPreview.pageContainer.doLayout();
      printPreview.pageContainer.revalidate();
      printPreview.pageContainer.repaint();
      if (failure instanceof Throwable) {
        showError(printPreview, (Throwable) failure);
      }
    }
  }

  /**
   * Logs the throwable returned by TLinExceptionUtil.getBaseThrowable and shows its message in a
   * modal error dialog owned by the parent frame.
   */
  private static void showError(TLcdPrintPreview pPrintPreview, Throwable pFailure) {
    Throwable t = TLinExceptionUtil.getBaseThrowable(pFailure);
    sLogger.error(t.getMessage(), pPrintPreview, t);
    JOptionPane.showMessageDialog(pPrintPreview.getParentFrame(),
                                  pPrintPreview.stringTranslator.translate("Updating preview failed:") + '\n' + t.getMessage(),
                                  pPrintPreview.stringTranslator.translate("Error"),
                                  JOptionPane.ERROR_MESSAGE);
  }

  /* Maximum size is non zero and number of pages is less than the limit. */
  private static class AutoPreviewListener implements ActionListener {

    /**
     * Weak so that this listener, held by the timer, does not on its own keep the preview
     * reachable; once the preview is collected, firings do nothing.
     */
    protected WeakReference<TLcdPrintPreview> previewRef = null;

    public AutoPreviewListener(TLcdPrintPreview pPrintPreview) {
      previewRef = new WeakReference<TLcdPrintPreview>(pPrintPreview);
    }

    public void actionPerformed(ActionEvent e) {
      TLcdPrintPreview printPreview = previewRef.get();
      if (printPreview != null) {
        // Only this automatic path applies the size check.
        if (isWithinPageLimit(printPreview)) {
          printPreview.createComponents();
        }
      }
    }

    private static boolean isWithinPageLimit(TLcdPrintPreview printPreview) {
      PageFormat format = printPreview.pageFormat;
      // A page with zero size cannot be measured; the method logs an error, shows no overlay and
      // builds no preview.
      if ((format.getHeight() == 0) || (format.getWidth() == 0)) {
        sLogger.error("Unable to determine the page size");
        return false;
      }
      PageFormat defaultFormat = createDefaultPageFormat();

      // Budget: pageLimit reference pages at 150 dpi. With a limit of 5, each page is 1240x1753
      // dots, giving 10,868,600 dots in total.
      long max_dot_count = computeDotCount(defaultFormat, 150, printPreview.pageLimit);
      // Cost: every grid page at the printable's resolution. Example at 150 dpi: five
      // 612x792-point pages cost 10,518,750 dots and pass; six cost 12,622,500 dots and do not.
      long dot_count = computeDotCount(printPreview.pageFormat, getResolutionDpi(printPreview), printPreview.rows * printPreview.columns);
      if (dot_count > max_dot_count) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Nr of needed pages is too large : cols = " + printPreview.columns + ", rows = " + printPreview.rows);
        }
        // The overlay replaces the pages; the user can still generate the preview manually.
        printPreview.showOverlay();
        return false;
      }
      return true;
    }
  }

  /**
   * Reference sheet for the budget, with 72-point margins; computeDotCount uses only its full
   * width and height.
   */
  private static PageFormat createDefaultPageFormat() {
    PageFormat format = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(595.3322834645669, 841.9181102362205);
    paper.setImageableArea(72, 72, 451.3322834645669, 697.9181102362205);
    format.setPaper(paper);
    return format;
  }

  /**
   * Truncates each axis to whole dots before multiplying in long arithmetic. Example: 612x792
   * points at 150 dpi gives 1275x1650 = 2,103,750 dots per page.
   */
  private static long computeDotCount(PageFormat pageFormat, int dpi, int numPages) {
    long ret = numPages;
    double inch_x = pageFormat.getWidth() / 72.0;
    double inch_y = pageFormat.getHeight() / 72.0;
    long dots_x = (long) (inch_x * dpi);
    long dots_y = (long) (inch_y * dpi);
    ret *= dots_x * dots_y;
    return ret;
  }

  /**
   * A component printable gives its quality factor times 75, for example 2.0 gives 150 dpi;
   * otherwise the view printable's own DPI is used.
   */
  private static int getResolutionDpi(TLcdPrintPreview printPreview) {
    if (printPreview.componentPrintable != null) {
      return (int) (printPreview.componentPrintable.getRasterizedLayerQualityFactor() * 75);
    } else {
      return printPreview.viewPrintable.getDPI();
    }
  }

  /**
   * The page grid shown in the scroll pane. Because it does not track the viewport, scrollbars
   * appear when the grid is larger than the viewport; minimum, preferred and maximum sizes are
   * equal.
   */
  private static class PageContainer extends JPanel implements Scrollable {
    /**
     * Set by PagePreviewRenderer; while it is 0, sizing and layout treat the container as empty.
     */
    protected int columnCount = 0;

    public PageContainer() {
      setOpaque(false);
    }

    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle pVisibleRect, int pOrientation, int pDirection) {
      // A block scroll moves by one full visible width or height.
      return (pOrientation == SwingConstants.HORIZONTAL ? pVisibleRect.width : pVisibleRect.height);
    }

    public boolean getScrollableTracksViewportHeight() {
      return false;
    }

    public boolean getScrollableTracksViewportWidth() {
      return false;
    }

    private static final int defaultScrollStep = 5;

    /**
     * A unit scroll snaps to multiples of 5 px. From 12, moving forward gives 3 (to 15) and moving
     * back gives 2 (to 10). From 10, moving back gives 5.
     */
    public int getScrollableUnitIncrement(Rectangle pVisibleRect, int pOrientation, int pDirection) {
      int pos = (pOrientation == SwingConstants.HORIZONTAL ? pVisibleRect.x : pVisibleRect.y);
      if (pDirection < 0) {
        int newPos = pos - (pos / defaultScrollStep) * defaultScrollStep;
        return ((newPos == 0) ? defaultScrollStep : newPos);
      } else {
        return ((pos / defaultScrollStep) + 1) * defaultScrollStep - pos;
      }
    }

    /**
     * Example: 5 pages in 2 columns need 3 rows; with 385-px-wide pages the width is 2*(385+10)+10
     * = 800, plus insets.
     */
    public Dimension getPreferredSize() {
      int n = getComponentCount();
      if ((n == 0) || (columnCount == 0)) {
        return new Dimension(H_GAP, V_GAP);
      }
      Component comp = getComponent(0);
      Dimension dc = comp.getPreferredSize();
      int nCol = columnCount;
      int nRow = n / nCol;
      if (nRow * nCol < n) {
        nRow++;
      }
      int ww = nCol * (dc.width + H_GAP) + H_GAP;
      int hh = nRow * (dc.height + V_GAP) + V_GAP;
      Insets ins = getInsets();
      return new Dimension(ww + ins.left + ins.right, hh + ins.top + ins.bottom);
    }

    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    /**
     * Places pages row by row in equal cells sized from the first page, starting after the insets
     * plus a gap. It stops after the last page of a partial row.
     */
    public void doLayout() {
      int n = getComponentCount();
      if ((n == 0) || (columnCount == 0)) {
        return;
      }
      Component comp = getComponent(0);
      Dimension dc = comp.getPreferredSize();
      int w = dc.width;
      int h = dc.height;

      int nCol = columnCount;
      int nRow = n / nCol;
      if (nRow * nCol < n) {
        nRow++;
      }

      Insets ins = getInsets();
      int x = ins.left + H_GAP;
      int y = ins.top + V_GAP;

      int index = 0;
      for (int k = 0; k < nRow; k++) {
        for (int m = 0; m < nCol; m++) {
          if (index >= n) {
            return;
          }
          comp = getComponent(index++);
          comp.setBounds(x, y, w, h);
          x += w + H_GAP;
        }
        y += h + V_GAP;
        x = ins.left + H_GAP;
      }
    }
  }

  /**
   * One sheet: white background, black matte border and the rendered image.
   */
  private static class PageComponent extends JPanel {
    protected int fWidth;
    protected int fHeight;
    protected Image fImage;

    public PageComponent() {
      setBackground(Color.white);
      Border border = BorderFactory.createMatteBorder(1, 1, 2, 2, Color.BLACK);
      setBorder(border);
    }

    public void setImage(Image image) {
      fImage = image;
      // A null image gives size 0, so the preferred size is just the border.
      fWidth = (image != null) ? image.getWidth(null) : 0;
      fHeight = (image != null) ? image.getHeight(null) : 0;
    }

    public Dimension getPreferredSize() {
      Insets ins = getInsets();
      return new Dimension(fWidth + ins.left + ins.right, fHeight + ins.top + ins.bottom);
    }

    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    /**
     * The background is filled first, so an unrendered page appears as a blank white sheet. The
     * image is drawn at the origin, and the border is painted last, over the image's edges.
     */
    public void paint(Graphics g) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      if (fImage != null) {
        g.drawImage(fImage, 0, 0, this);
      }
      paintBorder(g);
    }
  }

  /**
   * Pixel gap between pages and around the grid. fitZoomToPages and PageContainer both use it, so
   * the fitted pages match the laid-out cells.
   */
  private static final int H_GAP = 10;
  private static final int V_GAP = 10;

  /**
   * Inner class so it reaches the enclosing preview: any change to the printable leads to a new
   * preview after the timer delay.
   */
  private class PrintableChangeListener implements ILcdChangeListener {
    @Override
    public void stateChanged(TLcdChangeEvent pEvent) {
      invalidatePrintable();
    }
  }
}

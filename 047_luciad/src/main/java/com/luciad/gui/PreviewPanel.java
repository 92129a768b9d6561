package com.luciad.gui;

import com.luciad.util.ChangeListener2;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.PropertyChangeSupport;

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
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

import com.luciad.gui.swing.Anchor;
import com.luciad.gui.swing.AnchorLayout;
import com.luciad.internal.i.DtedModel;
import com.luciad.internal.samples.common.DefaultUnitsSource;
import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.samples.common.LengthUnit;
import com.luciad.internal.util.ThrowableUtils;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.swing.ComponentPrintable;

/**
 * This panel can display a preview of the page(s) that will get printed when you apply the settings
 * that you made in its {@link PageFormat}.
 *
 */
public class PreviewPanel extends JPanel{

  static final String previewWarningText = "<html>Not generating preview as it might take a long time.<br>Only generate it if you are sure.</html>";

  static final String generatePreviewText = "Generate Preview";
  static final String printPreviewTitle = "Print Preview";
  static final String cancelText = "Cancel";

  static final String processingPageText = "Processing page {0} of {1}";
  static final String creatingPageText = "Creating page {0} of {1}";
  private static final String outOfMemoryMessage = "Not enough memory to show preview pages.";

  private static final String updateFailedMessage = "Updating preview failed:";
  private static final String errorTitle = "Error";

  static final Logger LOGGER = LoggerFactory.getLogger(PreviewPanel.class.getName());

  private static final int DEFAULT_COLUMNS = 5;

  /**
   * A single listener instance, so setPageSource and setView can remove exactly the listener they
   * added earlier.
   */
  private final ChangeListener2 changeListener = new PreviewChangeListener(this);

  private DtedModel progressDialog;
  private Frame parentFrame;

  private JLayeredPane layeredPane;
  private JScrollPane scrollPane;

  PageGridPanel pagesPanel;
  private JPanel overlayPanel;
  private boolean overlayShown = false;

  ILcdStringTranslator stringTranslator = TLcdCompositeStringTranslator.createDefault();

  private Timer updateTimer;
  /**
   * Starts true so the first paint schedules a preview; refresh() sets it again.
   */
  private boolean dirty = true;

  ComponentPrinter pageSource;
  ComponentPrintable view;
  double scale = 1.0;
  int rows = 1;
  int columns = 1;
  PageFormat pageFormat;

  private int units;
  int memoryFactor = 5;

  boolean autoUpdate = true;

  private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

  /**
   * Gap in pixels around and between page images; computeScale subtracts it once per column and
   * row plus once more for the outer edge.
   */
  private static final int HORIZONTAL_MARGIN = 10;
  private static final int VERTICAL_MARGIN = 10;

  /**
   * Creates a new print preview window for the given page source.
   * @param aPageSource the object that provides access to the pages to be printed.
   * @param aPageFormat an object that describes the size and orientation of the paper pages.
   */
  public PreviewPanel(ComponentPrinter aPageSource, PageFormat aPageFormat) {
    // Layout must exist before the page source is set, because setPageSource calls refresh(),
    // which reads the scroll pane and the timer.
    initLayout(aPageFormat);
    setPageSource(aPageSource);
  }

  /**
   * Creates a new print preview window for the given view.
   * @param aView an object that provides access to the pages to be printed.
   * @param aPageFormat an object that describes the size and orientation of the paper pages.
   */
  public PreviewPanel(ComponentPrintable aView, PageFormat aPageFormat) {
    initLayout(aPageFormat);
    setView(aView);
  }

  /**
   * Field initializers such as stringTranslator and propertySupport have already run here, which
   * createOverlayPanel relies on.
   */
  private void initLayout(PageFormat aPageFormat) {
    setLayout(new BorderLayout());

    pageFormat = aPageFormat;

    pagesPanel = new PageGridPanel();
    scrollPane = new JScrollPane(pagesPanel);
    scrollPane.getViewport().setOpaque(false);

    overlayPanel = new JPanel();
    overlayPanel.setLayout(new AnchorLayout());
    overlayPanel.setOpaque(false);

    // The warning overlay is built once here but only enters the layered pane in showOverlay().
    overlayPanel.add(createOverlayPanel(this), Anchor.CENTER);

    layeredPane = new JLayeredPane();
    layeredPane.setLayout(new OverlayLayout(layeredPane));

    layeredPane.add(scrollPane);
    // One layer below the default, so the overlay, added later at the default layer, is painted on
    // top of the pages.
    layeredPane.setLayer(scrollPane, JLayeredPane.DEFAULT_LAYER - 1);

    add(layeredPane);

    // Non-repeating one-second timer; each restart pushes the tick back, so a burst of refreshes
    // or resizes yields a single preview generation.
    updateTimer = new Timer(1000, new PreviewTimerListener(this));
    updateTimer.setRepeats(false);

    units = GraphicsUtil.getUnitsDefaultFor(DefaultUnitsSource.TOOLKIT);

    addComponentListener(new PreviewResizeListener(this));
  }

  /**
   * The label and button follow later translator changes through "stringTranslator" property
   * events.
   */
  private JComponent createOverlayPanel(final PreviewPanel panel) {
    JPanel overlayTextPanel = new JPanel();
    overlayTextPanel.setLayout(new BoxLayout(overlayTextPanel, BoxLayout.Y_AXIS));

    JLabel label = new JLabel(stringTranslator.translate(previewWarningText));
    // Keeps the warning text in step with setStringTranslator; the label is captured by the
    // lambda, so no field is needed.
    propertySupport.addPropertyChangeListener("stringTranslator", evt -> label.setText(stringTranslator.translate(previewWarningText)));
    label.setAlignmentX(0.5f);
    label.setHorizontalAlignment(SwingConstants.CENTER);

    label.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
    overlayTextPanel.add(label);

    final JButton generateButton = new JButton(stringTranslator.translate(generatePreviewText));
    propertySupport.addPropertyChangeListener("stringTranslator", evt -> generateButton.setText(stringTranslator.translate(generatePreviewText)));
    generateButton.addActionListener(new GenerateButtonListener(this, panel));
    generateButton.setAlignmentX(0.5f);

    overlayTextPanel.add(Box.createVerticalStrut(4));
    overlayTextPanel.add(generateButton);
    overlayTextPanel.setAlignmentX(0.5f);

    return overlayTextPanel;
  }

  /**
   * The flag keeps the overlay from being added twice. Page images are removed so no stale pages
   * show behind the warning.
   */
  final void showOverlay() {
    if (!overlayShown) {
      pagesPanel.removeAll();
      overlayShown = true;
      layeredPane.add(overlayPanel);
      layeredPane.moveToFront(overlayPanel);
      revalidate();
      repaint();
    }
  }

  /**
   * Only removes the overlay; the page images are rebuilt by the preview generation that follows.
   */
  private void hideOverlay() {
    if (overlayShown) {
      layeredPane.remove(overlayPanel);
      revalidate();
      repaint();
      overlayShown = false;
    }
  }

  @Override
  public void paint(Graphics g) {
    // Converts a pending refresh into one timer restart. Clearing the flag stops every further
    // repaint from postponing the tick again.
    if (dirty) {
      updateTimer.restart();
      dirty = false;
    }
    super.paint(g);
  }

  /**
   * Returns the memory factor of this preview panel.
   * <p>
   * The memory factor is the number of default pages (A4, rendered at 150 dpi) whose images are assumed
   * to fit into memory. When the pages of the current layout need more image memory than that,
   * the preview is not generated automatically.
   * </p>
   * <p>The default memory factor is 5.</p>
   * @return the memory factor of this preview panel.
   */
  public int getMemoryFactor() {
    return memoryFactor;
  }

  /**
   * Sets the memory factor.
   *
   * @param aMemoryFactor the new memory factor.
   * @see #getMemoryFactor
   */
  public void setMemoryFactor(int aMemoryFactor) {
    // The new limit takes effect at the next timer tick, through PreviewTimerListener.
    memoryFactor = aMemoryFactor;
    refresh();
  }

  /**
   * Returns the unit that is used to specify positions and sizes in this panel.
   * @return the units that are used to specify positions and sizes in this panel.
   */
  public int getUnits() {
    return units;
  }

  /**
   * Sets the units that are used in this panel.
   * @param aUnits the new units
   */
  public void setUnits(int aUnits) {
    units = aUnits;
    refresh();
  }

  /**
   * Returns the current magnification applied when previewing the pages.
   * @return the magnification that is applied to show the pages.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Sets the magnification that is applied to show the pages.
   * A magnification of 1 means that the pages are shown at the same size "on the screen" as they will
   * on paper. Are magnification of, for example 0.5 means that onscreen the pages will be half the size that
   * they'll be when printed.
   * <p>
   * The scale will be set regardless whether the {@link #autoUpdate} property value.
   * </p>
   * @param aScale the new scale
   * @see #autoUpdate
   * @see #getScale
   */
  public void setScale(double aScale) {
    // With autoUpdate on, refresh() below recomputes the scale and overrides aScale whenever the
    // viewport has a size.
    if (aScale != scale) {
      scale = aScale;
      updateTimer.restart();
    }
    refresh();
  }

  /**
   * Sets whether or not the preview panel recomputes its scale
   * when it is refreshed or resized, so that the pages fit on the panel.
   * <p>
   * When auto update is turned on, any user-defined scale will be lost
   * as soon as the scale is recomputed.
   * </p>
   * @param aValue {@code true} to let the preview panel change a possibly user-defined scale; {@code false} otherwise
   */
  public void setAutoUpdate(boolean aValue) {
    autoUpdate = aValue;
  }

  /**
   * Returns whether or not the preview panel recomputes its scale
   * when it is refreshed or resized, so that the pages fit on the panel.
   * <p>
   * When auto update is turned on, any user-defined scale will be lost
   * as soon as the scale is recomputed.
   * </p>
   * @return {@code true} if the preview panel recomputes its scale when it is refreshed; {@code false} otherwise.
   */
  public boolean isAutoUpdate(){
    return autoUpdate;
  }

  /**
   * Sets the <code>ComponentPrinter</code> from which the page images will be taken.
   * @param aPrinter the new <code>ComponentPrinter</code>
   */
  private void setPageSource(ComponentPrinter aPrinter) {
    // Listener moves from the old source to the new one. A null aPrinter throws here.
    if (pageSource != null) {
      pageSource.removeChangeListener(changeListener);
    }
    pageSource = aPrinter;
    pageSource.addChangeListener(changeListener);
    refresh();
  }

  /**
   * Sets the <code>ComponentPrintable</code> from which the page images will be taken.
   * @param aView the new <code>ComponentPrintable</code>
   */
  private void setView(ComponentPrintable aView) {
    if (view != null) {
      view.removeChangeListener(changeListener);
    }
    view = aView;
    view.addChangeListener(changeListener);
    refresh();
  }

  /**
   * Returns the current <code>PageFormat</code>
   * @return the current <code>PageFormat</code>
   */
  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * Sets the PageFormat used in this panel.
   * @param aFormat the new PageFormat.
   */
  public void setPageFormat(PageFormat aFormat) {
    pageFormat = aFormat;
    refresh();
  }

  /**
   * Sets the dirty flag and recalculates the number of rows and columns.
   */
  public void refresh() {
    // Recomputes the grid and, with autoUpdate, the scale. The preview itself is only scheduled
    // from the next paint.
    dirty = true;
    Point size = computeGridSize();
    columns = size.x;
    rows = size.y;
    if (autoUpdate) {
      computeScale();
    }
    repaint();
  }

  /**
   * Computes the zoom factor for the pages, so that they fit on the panel.
   */
  private void computeScale(){
    // Before the first layout the viewport is 0x0; the guard below then leaves the scale
    // unchanged.
    int width = scrollPane.getViewport().getWidth();
    int height = scrollPane.getViewport().getHeight();

    if (rows > 0 && columns > 0 &&  pageFormat != null && width > 0 && height > 0 ) {
      Insets insets = new PageImagePanel().getInsets();

      double pageWidth, pageHeight;
      double pageImageWidth, pageImageHeight;

      // Integer division. Example: width 800, 2 columns, border insets left 1 and right 2: (800 -
      // 10) / 2 - 10 - 1 - 2 = 382 pixels per page image.
      pageImageWidth = (width - HORIZONTAL_MARGIN) / columns - HORIZONTAL_MARGIN - insets.left - insets.right;
      pageImageHeight = (height - VERTICAL_MARGIN) / rows - VERTICAL_MARGIN - insets.top - insets.bottom;

      pageWidth = toUnits(pageFormat.getWidth());
      pageHeight = toUnits(pageFormat.getHeight());

      if (pageHeight > 0 && pageWidth > 0) {
        // The smaller ratio makes the page fit in both directions and keeps its aspect ratio.
        scale = Math.min(pageImageWidth / pageWidth, pageImageHeight / pageHeight);
      }
    }
  }

  /**
   * Returns the number of columns (x) and rows (y) that the current page format requires.
   * @return the number of columns and rows that the current page format requires.
   */
   private Point computeGridSize() {
    // pageSource takes precedence when both it and view are set.
    if (pageSource != null) {
      return pageSource.getTileGrid(pageFormat);
    } else {
      int width = view.getPageWidth(pageFormat);
      int height = view.getPageHeight(pageFormat);
      return new Point(width, height);
    }
  }

  /**
   * Returns the string translator which this preview panel uses to translate strings for UI labels.
   * @return the string translator that is used in this panel.
   */
  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Sets the string translator to use in this preview panel.
   * @param aTranslator the new string translator.
   */
  public void setStringTranslator(ILcdStringTranslator aTranslator) {
    // Null is rejected so the property listeners never translate through a null translator.
    if (aTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    ILcdStringTranslator old = stringTranslator;
    stringTranslator = aTranslator;
    // PropertyChangeSupport fires nothing when old and new are equal, so the labels are then left
    // as they are.
    propertySupport.firePropertyChange("stringTranslator", old, stringTranslator);
  }

  final double toUnits(double aSize) {
      // Page format sizes are in points; this converts them to the panel's current units.
      return GraphicsUtil.convert(aSize, LengthUnit.POINTS, units);
    }

  private Frame getParentFrame() {
    // Looked up lazily and cached. It stays null while the panel has no frame, and then no
    // progress dialog is shown.
    if (parentFrame == null) {
      parentFrame = GuiUtil.findFrameFor(this);
    }
    return parentFrame;
  }

  final boolean isCancelled() {
    // False until a progress dialog has been created.
    return progressDialog != null && progressDialog.isCancelled();
  }

  final void hideProgressDialog() {
    if (progressDialog != null && progressDialog.isVisible()) {
      progressDialog.setVisible(false);
    }
  }

  private void updateProgress(final double aPercentage, final String aMsg) {
    // The dialog is created once and reused for every later run.
    if (getParentFrame() != null) {
      if (progressDialog == null) {
        progressDialog = new DtedModel(
                parentFrame, stringTranslator.translate(printPreviewTitle),
                null,
                stringTranslator.translate(cancelText),
                aMsg
                );
      }
      if (!progressDialog.isVisible()) {
        progressDialog.dq(0, columns * rows);
      }
      progressDialog.b(aPercentage, aMsg);
    }
  }

  final void startProcessing() {
    // Nothing happens before the panel is displayable. The work is queued, so this returns before
    // any page is processed.
    if (isDisplayable()) {
      updateProgress(0.0, stringTranslator.translate(processingPageText));

      TLinThreadInvocationUtil.invokeLaterInSwingThread(new PreviewPageProcessor(this));
    }
  }

  final void generatePreview() {
    // The overlay is hidden even when nothing is generated, for example while the panel is not
    // displayable.
    hideOverlay();

    if (isDisplayable()){
      updateProgress(0.0, stringTranslator.translate(creatingPageText));
      TLinThreadInvocationUtil.invokeLaterInSwingThread(new PreviewPageCreator(this));
    }
  }

  boolean isDone() {
    // Done means no pending refresh, no pending timer tick and no visible progress dialog.
    return !dirty && !updateTimer.isRunning() &&
           (progressDialog == null || !progressDialog.isVisible());
  }

  private static void showError(PreviewPanel previewPanel, Throwable e) {
    // Reports the root cause rather than the wrapping exception, both in the log and to the user.
    Throwable baseThrowable = ThrowableUtils.getBaseThrowable(e);
    LOGGER.error(baseThrowable.getMessage(), previewPanel, baseThrowable);

    JOptionPane.showMessageDialog(previewPanel.getParentFrame(), previewPanel.stringTranslator.translate(updateFailedMessage) + "\n" + baseThrowable.getMessage(), previewPanel.stringTranslator.translate(errorTitle), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Returns a default page format: A4, 595x842, 72 dpi, portrait orientation
   * @return a default page format: A4, 595x842, 72 dpi, portrait orientation
   */
  static PageFormat createDefaultPageFormat() {
    PageFormat pageFormat = new PageFormat();
    Paper paper = new Paper();
    double paperWidth = 595.3322834645669;
    double paperHeight = 841.9181102362205;
    paper.setSize(paperWidth, paperHeight);
    // Sizes are in points (1/72 inch). A 72-point margin on every side, hence 144 subtracted from
    // each dimension.
    paper.setImageableArea(72, 72, paperWidth - 144, paperHeight - 144);
    pageFormat.setPaper(paper);
    return pageFormat;
  }


  /**
   * Pixel count at aResolution dpi times aFactor. Default A4 at 150 dpi: 1240 x 1753 = 2,173,720
   * pixels; with factor 5 that is 10,868,600.
   */
  static long pageBufferSize(PageFormat aPageFormat, int aResolution, int aFactor) {
    long logicalWidth = (long) (aPageFormat.getWidth() / 72 * aResolution);
    long logicalHeight = (long) (aPageFormat.getHeight() / 72 * aResolution);
    return aFactor * ((long)logicalWidth * (long)logicalHeight);
  }

  static int getResolution(PreviewPanel previewPanel) {
    if(previewPanel.pageSource != null){
      // Quality factor times 75 dpi; for example a factor of 2.0 gives 150.
      return (int) (previewPanel.pageSource.getRasterizedLayerQualityFactor() * 75.0);
    } else {
      return previewPanel.view.getPageCount();
    }
  }
}

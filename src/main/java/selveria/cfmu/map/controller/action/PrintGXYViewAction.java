package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdComponentPrintable;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.view.gxyview.IGXYView;
import selveria.cfmu.map.view.gxyview.MapJPanel;
import selveria.cfmu.map.view.gxyview.painter.CountryPainterProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Class providing a standard behavior, implemented by an Action, to print a GXY view.
 */

public class PrintGXYViewAction extends ALcdAction {

    private static final long serialVersionUID = 3587919185938968054L;
    private static final Logger LOG = new Logger(PrintGXYViewAction.class);

    /**
     * The component to print.
     */
    private JComponent component;
    
    /**
     * The size of the border around the component to print (in points).
     */
    private int borderSize;

    private MapProperties mapProperties;

    /**
     * Constructs a new PrintGXYViewAction that can print the given GXYView.
     * <p>
     * The name, short and long description and icon of this action are already set to default values.
     * </p>
     * 
     * @param aMapJPanel
     *            the MapJPanel that can be printed by this action.
     * @param aMapProperties
     *            the MapProperties used to build the copy of the view to print.
     */
    public PrintGXYViewAction(MapJPanel aMapJPanel, MapProperties aMapProperties) {
        this(aMapJPanel);
        mapProperties = aMapProperties;
    }

    /**
     * Constructs a new PrintGXYViewAction that can print the given GXYView.
     * <p>
     * The name, short and long description and icon of this action are already set to default values.
     * </p>
     * 
     * @param aVvLayeredJPanel
     *            the VvLayeredJPanel that can be printed by this action.
     */
    public PrintGXYViewAction(VvLayeredJPanel aVvLayeredJPanel) {
        this((JComponent) aVvLayeredJPanel);
    }

    /**
     * Constructs a new PrintGXYViewAction that can print the given GXYView.
     * <p>
     * The name, short and long description and icon of this action are already set to default values.
     * </p>
     * 
     * @param aComponent
     *            the JComponent that can be printed by this action.
     */
    public PrintGXYViewAction(JComponent aComponent) {
        this(aComponent, 20);
    }

    /**
     * Constructs a new PrintGXYViewAction that can print the given GXYView.
     * <p>
     * The name, short and long description and icon of this action are already set to default values.
     * </p>
     * 
     * @param aComponent
     *            the JComponent that can be printed by this action.
     * @param aBorderSize
     *            the size (in points) of the border to build around the component to print.
     */
    public PrintGXYViewAction(JComponent aComponent, int aBorderSize) {
        component = aComponent;
        borderSize = aBorderSize;

        setName("Print");
        setShortDescription("Print View");
        setLongDescription("Print the view content");

        setIcon(new TLcdGUIIcon((short) 75));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.luciad.gui.ILcdAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (component == null) {
            LOG.fail("actionPerformed: view is null"); //$NON-NLS-1$
            return;
        }

        // The job is created per invocation, so page setup and dialog choices never carry over to
        // a later print.
        final PrinterJob printerJob = PrinterJob.getPrinterJob();
        PageFormat pageFormat = printerJob.defaultPage();
        Paper paper = pageFormat.getPaper();
        // Shrinks the printable area by borderSize points on every side; with the default 20 on a
        // 612x792 point page, the area is 572x752 starting at (20, 20). A border larger than half
        // the paper size gives a negative width or height.
        paper.setImageableArea(borderSize, borderSize, paper.getWidth() - (2 * borderSize), paper.getHeight()
                - (2 * borderSize));
        pageFormat.setPaper(paper);

        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ASwingWorkerTask() {

            // Created in executeBeforeInAWTThread, so it is non-null by the time executeInThread
            // and executeAfterInAWTThread use it.
            private JDialog fProgressDialog = null;

            public void executeBeforeInAWTThread() {
                // The dialog is modal, so it is only built here; it is shown later through the AWT
                // executor so the worker thread is not blocked on it.
                fProgressDialog = new MyProgressDialog(TLcdAWTUtil.findParentFrame(component));
            }

            // Runs off the event thread, so the print and page dialogs and the printing itself do
            // not block the executor that started the task.
            public void executeInThread() throws InterruptedException {
                JComponent componentToPrint = component;

                // A MapJPanel is printed through a detached copy, so the print colours below never
                // show on the live view; other components are printed as they are.
                if (component instanceof MapJPanel) {
                    componentToPrint = copyView((MapJPanel) component);
                }

                if (printerJob.printDialog()) {
                    TLcdComponentPrintable printable = new TLcdComponentPrintable(componentToPrint);
                    // The page dialog starts from the bordered pageFormat built above; its result
                    // becomes the page format for printing.
                    printerJob.setPrintable(printable, printerJob.pageDialog(pageFormat));

                    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
                        public void execute() throws InterruptedException {
                            fProgressDialog.setVisible(true);
                        }

                        public String getDescription() {
                            return "Showing progress dialog.";
                        }
                    });

                    // Print colours are set only on the copy, and the finally block below sets the
                    // screen colours back. The country fill is changed on the painter provider,
                    // which is shared with the live view.
                    if (componentToPrint instanceof MapJPanel) {
                        MapJPanel view = (MapJPanel) componentToPrint;
                        view.setBackground(PreferenceService.getValue(MapPreferences.BackgroundPrintColor));
                        setCountryLayerBackground(view, PreferenceService.getValue(MapPreferences.CountryFillPrintColor));
                    }

                    final JComponent componentToPrintFinal = componentToPrint;

                    // Waits on the event thread until the copy has been repainted with the print
                    // colours, so printing does not start from a stale image.
                    TLcdAWTUtil.invokeAndWait(new Runnable() {
                        public void run() {
                            if (componentToPrintFinal instanceof MapJPanel) {
                                final MapJPanel view = (MapJPanel) componentToPrintFinal;
                                view.invalidateAndWait(true, this, "repaint");
                            }
                        }
                    });

                    try {
                        printerJob.print();
                    } catch (PrinterException pe) {
                        LOG.error(pe);
                    } finally {
                        // Runs even when printing fails, so the shared country painter gets its
                        // screen fill colour back, and the copy is cleaned.
                        if (componentToPrint instanceof MapJPanel) {
                            MapJPanel view = (MapJPanel) componentToPrint;
                            view.setBackground(PreferenceService.getValue(MapPreferences.BackgroundColor));
                            setCountryLayerBackground(view, PreferenceService.getValue(MapPreferences.CountryFillColor));
                            view.clean();
                        }
                    }
                } else {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("print cancelled"); //$NON-NLS-1$
                    }
                }
            }

            // Runs in every case, including cancel, so the dialog created before the task is
            // always released.
            public void executeAfterInAWTThread() {
                fProgressDialog.setVisible(false);
                fProgressDialog.dispose();
            }

            public String getDescription() {
                return "Performing the print task.";
            }
        });
    }

    /**
     * Copy an existing <code>MapJPanel</code>.
     * 
     * @param aView
     *            the <code>MapJPanel</code> to clone
     * @return a clone of the specified <code>MapJPanel</code>
     */
    private MapJPanel copyView(MapJPanel aView) {
        // The copy shares the label painter, placer, layers and grid layer with the source view
        // rather than copying them, so changes to those objects also reach the live view.
        MapJPanel view = new MapJPanel(mapProperties);

        // Set the labelpainter and -placer
        view.setGXYViewLabelPainter(aView.getGXYViewLabelPainter());
        view.setGXYViewLabelPlacer(aView.getGXYViewLabelPlacer());

        // Configure the view
        view.setAutoUpdate(false);
        view.setBackground(aView.getBackground());
        view.setForeground(aView.getForeground());
        // The copy takes the source pixel size, scale and origins, so it shows exactly the area
        // visible on screen.
        view.setSize(aView.getWidth(), aView.getHeight());
        view.setScale(aView.getScale());
        view.setXYWorldReference(aView.getXYWorldReference());
        view.setWorldOrigin(aView.getWorldOrigin());
        view.setViewOrigin(aView.getViewOrigin());

        view.putCornerIcon(aView.getCornerIcon(0), 0);

        // Copy the layers of the view into the new view
        for (Enumeration<ILcdLayer> e = aView.layers(); e.hasMoreElements();) {
            ILcdLayer layer = e.nextElement();
            if (layer instanceof ILcdGXYLayer) {
                view.addGXYLayer((ILcdGXYLayer) layer);
            }
        }

        view.setGridLayer(aView.getGridLayer());

        return view;
    }

    /**
     * Set a different fill color for the countries layer
     * 
     * @param aGXYView
     *            the view on which you would like to change the fill color.
     * @param aColor
     *            the new fill color.
     */
    private static void setCountryLayerBackground(IGXYView aGXYView, Color aColor) {
        // Matches layers by the exact label "Countries". A matching TLcdGXYLayer must have a
        // CountryPainterProvider, otherwise the cast fails.
        for (Enumeration<ILcdLayer> e = aGXYView.layers(); e.hasMoreElements();) {
            ILcdLayer layer = e.nextElement();
            if (layer.getLabel().equals("Countries")) {
                if (layer instanceof TLcdGXYLayer) {
                    ((CountryPainterProvider) ((TLcdGXYLayer) layer).getGXYPainterProvider()).setFillColor(aColor);
                }
            }
        }
    }

    /**
     * @see JDialog
     */
    private static class MyProgressDialog extends JDialog {

        private static final long serialVersionUID = 9014039657171707671L;
        private JProgressBar fProgressBar = new JProgressBar();
        private JLabel fProgressLabel = new JLabel();

        public MyProgressDialog(Frame aOwner) {
            // Modal, with the frame of the printed component as owner, or with no owner when none
            // is found.
            super(aOwner, "Printing the view", true);

            // add the progress bar with its label
            fProgressLabel.setText("Please wait while printing the view...");
            fProgressBar.setIndeterminate(true);
            JPanel progress_panel = new JPanel(new BorderLayout(0, 2));
            progress_panel.add(fProgressLabel, BorderLayout.SOUTH);
            progress_panel.add(fProgressBar, BorderLayout.NORTH);

            // add a border around the progress panel
            JPanel panel = new JPanel(new BorderLayout(5, 0));
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            panel.add(progress_panel, BorderLayout.CENTER);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel);
            pack();

            // give the progress panel a fixed width
            Dimension preferred_size = panel.getPreferredSize();
            // Keeps the packed height but forces the width to 200 pixels, so a second pack is
            // needed to apply it.
            preferred_size.width = 200;
            panel.setPreferredSize(preferred_size);
            pack();

            // center the frame on the owner componenent
            if (aOwner != null) {
                setLocation((int) aOwner.getLocation().getX() + ((aOwner.getWidth() - getSize().width) / 2),
                        (int) aOwner.getLocation().getY() + ((aOwner.getHeight() - getSize().height) / 2));
            } else {
                TLcdAWTUtil.centerWindow(this);
            }
        }
    }
}

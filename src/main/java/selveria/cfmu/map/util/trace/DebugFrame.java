/*
 * Builds and shows a debugging window whose tabs hold a task monitor, per-class trace toggles,
 * focus information and a Swing threading checker, with a memory bar along the bottom. The tracing
 * tab is bound to the ClassTraceManager passed in, so handlers that the manager registers later
 * also appear there. A Swing timer refreshes the memory bar every second, and the GC button hands
 * a System.gc() call to the default task executor. Closing the window does nothing; only dispose
 * removes it.
 */
package selveria.cfmu.map.util.trace;

import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.util.task.TTaskMonitorPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

/**
 * DebugFrame class is a frame containing all tabs useful for the debugging purpose.
 * 
 * @see ClassTraceManager#initialize()
 */
class DebugFrame extends JFrame {

    /** serialVersionUID */
    private static final long serialVersionUID = -1067096174226386995L;

    /**
     * Constructor.
     * 
     * @param aClassTraceManager the ClassTraceManager instance
     */
    public DebugFrame(ClassTraceManager aClassTraceManager) {
        super("Debugging frame");

        // Closing is ignored so the frame stays until ClassTraceManager.clean() disposes it and
        // clears its reference.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(BorderLayout.SOUTH, new MemoryUsagePanel());

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add("Task monitor", new TTaskMonitorPanel());
        tabbedPane.add("Tracing", new ClassTracePanel(aClassTraceManager));
        tabbedPane.add("Focus", new FocusManagerPanel());
        tabbedPane.add("AWT threading", new AwtThreadingPanel());
        
        panel.add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(BorderLayout.CENTER, panel);
        setSize(800, 500);
        // Made visible inside the constructor, so creating the frame shows it at once;
        // ClassTraceManager.initialize creates it only when the trace file enables it and no frame
        // exists yet.
        setVisible(true);
    }

    //
    // Inner classes.
    //

    /**
     * The memory usage panel shows memory usage in a progress bar, updating every 1000 ms.
     */
    private static class MemoryUsagePanel extends JPanel {

        private static final long serialVersionUID = 5830428774266312196L;

        /**
         * Yields text such as "12Mb of 64Mb", with used memory first.
         */
        private MessageFormat format = new MessageFormat("{0}Mb of {1}Mb");
        private JProgressBar progressBar = new JProgressBar(0, 100);

        public MemoryUsagePanel() {
            progressBar.setStringPainted(true);

            setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            add(new JButton(new GarbageCollectAction()));
            add(progressBar);
            updateProgressBar();

            // Swing timers fire on the event dispatch thread, so updateProgressBar may touch the
            // bar directly; coalescing merges ticks that queue up while that thread is busy.
            Timer t = new Timer(1000, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    updateProgressBar();
                }
            });
            t.setRepeats(true);
            t.setCoalesce(true);
            t.start();
        }

        /**
         * Update the state of the progressbar.
         */
        private void updateProgressBar() {
            long totalMemory = Runtime.getRuntime().totalMemory();
            long freeMemory = Runtime.getRuntime().freeMemory();
            long usedMemory = totalMemory - freeMemory;

            // Integer division truncates: 67,108,864 bytes gives 64 and 12,582,912 gives 12.
            long totalMemoryMB = totalMemory / 1024 / 1024;
            long usedMemoryMB = usedMemory / 1024 / 1024;

            progressBar.setString(format.format(new Object[] { new Long(usedMemoryMB), new Long(totalMemoryMB) }));

            // Computed from bytes, not the truncated megabytes: 12,582,912 / 67,108,864 is 18.75
            // percent, cast to 18, then clamped to the bar's 0 to 100 range.
            float usedPercentage = ((float) usedMemory / (float) totalMemory) * 100;
            progressBar.setValue(Math.max(0, Math.min(100, (int) usedPercentage)));
        }
    }

    /**
     * This action will perform a garbage collect.
     */
    private static class GarbageCollectAction extends AbstractAction {

        private static final long serialVersionUID = -222479554531196638L;

        /**
         * Every GC click passes this same object to the executor as the task's key.
         */
        private static final Object GARBAGE_COLLECT_UID = new Object();

        public GarbageCollectAction() {
            super("GC");
        }

        public void actionPerformed(ActionEvent e) {
            TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {

                public void execute() {
                    System.gc();
                }

                public String getDescription() {
                    return "Garbage collect";
                }

            }, GARBAGE_COLLECT_UID);
        }
    }

}

/*
 * Swing panel that displays task executor activity as a coloured Idle/Busy label plus four titled
 * log columns. The constructor registers one shared listener with the default and AWT executors.
 * Each handler stamps the current time on the firing thread, then defers to the event dispatch
 * thread with invokeLater. There, getLogArea picks a column and LogArea keeps one row per live
 * task, reusing it across events. TaskListElement turns a state and timestamp into text, tooltip
 * and colour, which the cell renderer paints. Each LogArea's model and task map change only on the
 * EDT, through those runnables or the Clear button.
 */
package selveria.cfmu.map.util.task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A simple monitor panel to test and show the behaviour of the task manager.
 */
public class TTaskMonitorPanel extends JPanel {

  // ***************************************
  // Members
  // ***************************************
  private static final long serialVersionUID = -4007033534239634082L;

  /**
   * Read once at class load from the current look-and-feel defaults; idle state and queued and
   * stopped rows reuse this colour.
   */
  private static final Color DEFAULT_LABEL_COLOR = UIManager.getColor("Label.background");
  private static final Color IDLE_COLOR = DEFAULT_LABEL_COLOR;
  private static final Color BUSY_COLOR = Color.GREEN;
  
  private JLabel fBusyLabel;
  /**
   * Column titles; the constructor lays them out left to right as Default, AWT, Other, Async,
   * which differs from this field order.
   */
  private LogArea fDefaultLogArea = new LogArea("Default");
  private LogArea fOtherLogArea = new LogArea("Other");
  private LogArea fAWTLogArea = new LogArea("AWT");
  private LogArea fOffQueueLogArea = new LogArea("Async");
  
  // ***************************************
  // Constructors
  // ***************************************
  public TTaskMonitorPanel() {
    super();
    
    fBusyLabel = new JLabel();
    fBusyLabel.setOpaque(true);
    fBusyLabel.setHorizontalAlignment(SwingConstants.CENTER);
    fBusyLabel.setVerticalAlignment(SwingConstants.CENTER);
    fBusyLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // Sets the initial text and colour before the label is shown.
    markAsIdle();
    
    final JPanel labelPanel = new JPanel();
    // A 1x1 grid stretches the label over the whole panel, so the full strip takes the busy or
    // idle colour.
    labelPanel.setLayout(new GridLayout(1, 1)); // maximise
    labelPanel.setBorder(BorderFactory.createEtchedBorder());
    labelPanel.add(fBusyLabel);
    
    final JPanel logPanel = new JPanel();
    logPanel.setLayout(new GridLayout(1, 4));
    logPanel.add(fDefaultLogArea);
    logPanel.add(fAWTLogArea);
    logPanel.add(fOtherLogArea);
    logPanel.add(fOffQueueLogArea);
    
    setLayout(new BorderLayout());
    
    add(logPanel, BorderLayout.CENTER);
    add(labelPanel, BorderLayout.NORTH);
    
    // One listener instance serves both executors; events are told apart by their source, not by
    // which registration delivered them.
    final MyTaskExecutorListener taskExecutorListener = new MyTaskExecutorListener();
    TTaskExecutor.getDefaultTaskExecutor().addTaskExecutorListener(taskExecutorListener);
    TTaskExecutor.getAWTTaskExecutor().addTaskExecutorListener(taskExecutorListener); 
  }
  
  // ***************************************
  // Methods
  // ***************************************
  private void markAsBusy() {
    fBusyLabel.setText("Busy");
    fBusyLabel.setBackground(BUSY_COLOR);
  }
    
  private void markAsIdle() {
    fBusyLabel.setText("Idle");
    fBusyLabel.setBackground(IDLE_COLOR);
  }
  
  /**
   * First match wins: a default-executor source goes to Default even on the EDT; otherwise the
   * current thread is checked, then a non-null source, and a null source falls to Async.
   */
  private LogArea getLogArea(final ITaskExecutor aSource) {
    LogArea logArea;
    if (isDefaultExecutor(aSource)) {
      logArea = fDefaultLogArea;
    }
    else if (isAWT()) {
      logArea = fAWTLogArea;
    }
    else if (aSource != null) {
      logArea = fOtherLogArea;
    }
    else {
      logArea = fOffQueueLogArea;
    }
    return logArea;
  }
  
  private static boolean isDefaultExecutor(final ITaskExecutor aSource) {
    // Equality test against the default executor, so only events from that exact executor count as
    // default.
    return TTaskExecutor.getDefaultTaskExecutor().equals(aSource);
  }
  
  private static boolean isAWT() {
    // Tests the thread calling this method, not any property of the event or its source.
    return SwingUtilities.isEventDispatchThread();
  }
  
  // ***************************************
  // Internal Classes
  // ***************************************
  private class MyTaskExecutorListener implements ITaskExecutorListener {
                                                                              
    // ***************************************
    // Methods from ITaskExecutorListener
    // ***************************************
    public void taskExecutorChanged(final TTaskExecutorEvent aTaskExecutorEvent) {
      // event types: QUEUED, STARTED, FINISHED, CANCELLED, INTERRUPTED, EXCEPTION
      switch (aTaskExecutorEvent.getType()) {
        // Event types other than these six match no case and are ignored.
        case TTaskExecutorEvent.QUEUED: { taskQueued(aTaskExecutorEvent); break; }
        case TTaskExecutorEvent.STARTED: { taskStarted(aTaskExecutorEvent); break; }
        case TTaskExecutorEvent.FINISHED: { taskFinished(aTaskExecutorEvent); break; }
        case TTaskExecutorEvent.CANCELLED: { taskCancelled(aTaskExecutorEvent); break; }
        case TTaskExecutorEvent.INTERRUPTED: { taskInterrupted(aTaskExecutorEvent); break; }
        case TTaskExecutorEvent.EXCEPTION: { taskCausedException(aTaskExecutorEvent); break; }
      }
    }
    
    // ***************************************
    // Internal
    // ***************************************
    private void taskQueued(final TTaskExecutorEvent aTaskExecutorEvent) {
      // The time is taken on the firing thread before deferring, so the log shows when the event
      // occurred rather than when the EDT got round to it.
      final long timeStamp = System.currentTimeMillis();
      // Deferring to the EDT is required because LogArea's unsynchronised model and map, and all
      // Swing components, are only touched there; the firing thread does not wait.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          getLogArea((ITaskExecutor)aTaskExecutorEvent.getSource())
            .taskQueued(aTaskExecutorEvent, timeStamp);
        }
      });
    }
    
    /**
     * Cancellation logs a row but does not change the busy label.
     */
    private void taskCancelled(final TTaskExecutorEvent aTaskExecutorEvent) {
      final long timeStamp = System.currentTimeMillis();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          getLogArea((ITaskExecutor)aTaskExecutorEvent.getSource())
            .taskCancelled(aTaskExecutorEvent, timeStamp);
        }
      });
    }
        
    /**
     * Only the default executor's starts switch the label to Busy; AWT executor tasks only get a
     * log entry.
     */
    private void taskStarted(final TTaskExecutorEvent aTaskExecutorEvent) {
      final long timeStamp = System.currentTimeMillis();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          final ITaskExecutor source = (ITaskExecutor)aTaskExecutorEvent.getSource();
          if (isDefaultExecutor(source)) {
            markAsBusy();
          }
          getLogArea(source).taskStarted(aTaskExecutorEvent, timeStamp);
        }
      });
    }
    
    /**
     * Finished, interrupted and exception events each set Idle, so the label follows the latest
     * start or stop event of the default executor, not a count of running tasks.
     */
    private void taskFinished(final TTaskExecutorEvent aTaskExecutorEvent) {
      final long timeStamp = System.currentTimeMillis();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          final ITaskExecutor source = (ITaskExecutor)aTaskExecutorEvent.getSource();
          if (isDefaultExecutor(source)) {
            markAsIdle();
          }
          // A finished task is recorded as the STOPPED row state.
          getLogArea(source).taskStopped(aTaskExecutorEvent, timeStamp);
        }
      });
    }
    
    private void taskInterrupted(final TTaskExecutorEvent aTaskExecutorEvent) {
      final long timeStamp = System.currentTimeMillis();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          final ITaskExecutor source = (ITaskExecutor)aTaskExecutorEvent.getSource();
          if (isDefaultExecutor(source)) {
            markAsIdle();
          }
          getLogArea(source).taskInterrupted(aTaskExecutorEvent, timeStamp);
        }
      });
    }
    
    private void taskCausedException(final TTaskExecutorEvent aTaskExecutorEvent) {
      final long timeStamp = System.currentTimeMillis();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          final ITaskExecutor source = (ITaskExecutor)aTaskExecutorEvent.getSource();
          if (isDefaultExecutor(source)) {
            markAsIdle();
          }
          getLogArea(source).taskCausedException(aTaskExecutorEvent, timeStamp);
        }
      });
    }
  }
  
  /**
   * One log column: a title, a disabled list of task rows, and a Clear button that empties it.
   */
  private static class LogArea extends JPanel {
    
    // ***************************************
    // Members
    // (all the action is expected to take place on the EDT. No need to synchronize !)
    // ***************************************
    private static final long serialVersionUID = -2117730050965895201L;

    private DefaultListModel fModel = new DefaultListModel();
    private JList fLogArea;
    
    /**
     * Maps each live ITask to its row so later events update that row instead of adding one;
     * lookup relies on the task's equals and hashCode.
     */
    private Map fListElementsMap = new HashMap();
    
    // ***************************************
    // Constructors
    // ***************************************
    public LogArea(final String aTitle) {
      super();  
      
      final JLabel titleLabel = new JLabel(aTitle); 
      fLogArea = new JList(fModel);
      fLogArea.setOpaque(false);
      fLogArea.setCellRenderer(new TaskListElementCellRenderer());
      fLogArea.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Disabled so users cannot select rows; programmatic selection in updateTaskListElement
      // still moves the selection and scrolls.
      fLogArea.setEnabled(false);
      
      setLayout(new BorderLayout());
      add(titleLabel, BorderLayout.NORTH);
      add(new JScrollPane(fLogArea), BorderLayout.CENTER);
      add(new JButton(new AbstractAction("Clear") {
          private static final long serialVersionUID = 7235164986755425991L;
          public void actionPerformed(final ActionEvent e) {
            // Both structures are cleared together; a task still running after Clear gets a new
            // row on its next event, showing only that event's state.
            fModel.clear();
            fListElementsMap.clear(); 
          }
        }), BorderLayout.SOUTH);
    }
    
    // ***************************************
    // Methods
    // ***************************************
    public void taskQueued(final TTaskExecutorEvent aTaskExecutorEvent, final long aTimeStamp) {
      // Queuing neither selects the row nor ends its registration.
      updateTaskListElement(aTaskExecutorEvent, TaskListElement.QUEUED, false, false, aTimeStamp);
    }

    public void taskStarted(final TTaskExecutorEvent aTaskExecutorEvent, final long aTimeStamp) {  
      // Only a start selects and scrolls to the row, so the view follows the task that just began.
      updateTaskListElement(aTaskExecutorEvent, TaskListElement.STARTED, false, true, aTimeStamp);
    }

    public void taskStopped(final TTaskExecutorEvent aTaskExecutorEvent, final long aTimeStamp) {
      // Stop, interrupt, exception and cancel are terminal: the row stays but the task's map entry
      // is dropped.
      updateTaskListElement(aTaskExecutorEvent, TaskListElement.STOPPED, true, false, aTimeStamp);
    }
    
    public void taskInterrupted(final TTaskExecutorEvent aTaskExecutorEvent, final long aTimeStamp) {
      updateTaskListElement(aTaskExecutorEvent, TaskListElement.INTERRUPTED, true, false, aTimeStamp);
    }
    
    public void taskCausedException(final TTaskExecutorEvent aTaskExecutorEvent, final long aTimeStamp) {
      updateTaskListElement(aTaskExecutorEvent, TaskListElement.EXCEPTION, true, false, aTimeStamp);
    }
    
    public void taskCancelled(final TTaskExecutorEvent aTaskExecutorEvent, final long aTimeStamp) {
      updateTaskListElement(aTaskExecutorEvent, TaskListElement.CANCELLED, true, false, aTimeStamp);
    }
    
    private void updateTaskListElement(final TTaskExecutorEvent aTaskExecutorEvent, 
        final int aState, final boolean aUnregister, final boolean aEnsureVisible, final long aTimeStamp) {
      
      // there are 2 possible behaviours, as far as the identity of the task is concerned:
      // - the task is first queued, so that the task list element is added here
      //   --> in this case, when it is started we have to fetch the existing list element
      //       from the task to description map
      //   --> only when it is finished do we remove the task;description pair
      // - the task is first started, so that the task list element is added there
      //   --> don't need to do any lookups when a task is queued
      // === > choose the generic case on the theory that the three tasks events can arrive
      //       in whatever order they please. in particular, the queue is likely to be congested
      //       with tasks by the time a task is actually run
      final ITask task = aTaskExecutorEvent.getTask();
      // Rows are found by task, so events may arrive in any order. Example: queued adds row A;
      // started finds and updates A; finished updates A and unregisters it; the same task run
      // again then adds a new row B.
      TaskListElement listElement = (TaskListElement)fListElementsMap.get(task);
      if (listElement == null) {
        listElement = new TaskListElement();
        fModel.addElement(listElement);
        fListElementsMap.put(task, listElement);
      }
      
      // The description is read again on each event, so a changed task description appears at the
      // next update.
      final String taskDescription = aTaskExecutorEvent.getTask().getDescription();
      listElement.update(taskDescription, aState, aTimeStamp);

      if (aEnsureVisible) {
        // The second argument makes the list scroll so the selected row is visible.
        fLogArea.setSelectedValue(listElement, true);
      }
      
      // Unregistering after the update lets the terminal event still modify the existing row.
      if (aUnregister) {
        fListElementsMap.remove(task);
      }
      
      // Rows are mutated in place without notifying the model, so the list is repainted explicitly
      // to show the new text and colour.
      fLogArea.repaint();
    }
    
  }
  
  /**
   * Mutable display state of one task row; LogArea updates it in place through update on each
   * event.
   */
  private static class TaskListElement {
    
    // ***************************************
    // Static Members
    // ***************************************
    private static final MessageFormat ADDED_FORMAT = 
        new MessageFormat("{0} [added: {1,time,H:m:s,S}]");
    /**
     * The time pattern prints hours, minutes, seconds and milliseconds unpadded in the default
     * time zone, so 09:05:03.007 appears as 9:5:3,7.
     */
    private static final MessageFormat STARTED_FORMAT = 
        new MessageFormat("{0} [started: {1,time,H:m:s,S}]");
    private static final MessageFormat STOPPED_FORMAT = 
        new MessageFormat("{0} [stopped: {1,time,H:m:s,S}]");
    private static final MessageFormat CANCELLED_FORMAT =
        new MessageFormat("{0} [cancelled: {1, time,H:m:s,S}]");
    private static final MessageFormat INTERRUPTED_FORMAT =
        new MessageFormat("{0} [interrupted: {1, time,H:m:s,S}]");
    private static final MessageFormat EXCEPTION_FORMAT =
        new MessageFormat("{0} [exception: {1, time,H:m:s,S}]");
    
    private static final MessageFormat ADDED_TT_FORMAT = 
        new MessageFormat("{0} was added at {1,time,H:m:s,S}");
    private static final MessageFormat STARTED_TT_FORMAT = 
        new MessageFormat("{0} started executing at {1,time,H:m:s,S}");
    /**
     * The third argument is already a string: a millisecond count such as "1500", or "?" when no
     * start was seen.
     */
    private static final MessageFormat STOPPED_TT_FORMAT = 
        new MessageFormat("{0} stopped executing at {1, time,H:m:s,S}; took {2}ms");
    private static final MessageFormat CANCELLED_TT_FORMAT =
        new MessageFormat("{0} was cancelled at {1, time,H:m:s,S}");
    private static final MessageFormat INTERRUPTED_TT_FORMAT =
        new MessageFormat("{0} was interrupted at {1, time,H:m:s,S}");
    private static final MessageFormat EXCEPTION_TT_FORMAT =
        new MessageFormat("{0} caused an exception at {1, time,H:m:s,S}");
    
    private static final Color ADDED_COLOR = DEFAULT_LABEL_COLOR;
    private static final Color STARTED_COLOR = Color.GREEN;
    private static final Color STOPPED_COLOR = DEFAULT_LABEL_COLOR;
    private static final Color INTERRUPTED_COLOR = Color.RED;
    private static final Color EXCEPTION_COLOR = Color.RED;
    private static final Color CANCELLED_COLOR = Color.BLUE;
    /**
     * Marks stopped rows whose measured run took over 1000 ms.
     */
    private static final Color LONG_TASK_COLOR = Color.ORANGE;
    
    // ***************************************
    // Constants
    // ***************************************
    public static final int QUEUED = 0;
    /**
     * Row state codes passed by LogArea; distinct from the TTaskExecutorEvent type constants,
     * which the listener maps onto these.
     */
    public static final int STARTED = 1;
    public static final int STOPPED = 2;
    public static final int INTERRUPTED = 3;
    public static final int CANCELLED = 4;
    public static final int EXCEPTION = 5;
    
    // ***************************************
    // Members
    // ***************************************
    private String fToolTipText;
    private String fDescription;
    private Color fBackground;
    
    /**
     * -1 means no start was recorded for this row, for example when it was created by a terminal
     * event after Clear.
     */
    private long fStartedTime = -1;
    
    // ***************************************
    // Accessors
    // ***************************************
    public String getDescription() {
      return fDescription;
    }
    
    public Color getBackground() {
      return fBackground;
    }
    
    public String getToolTipText() {
      return fToolTipText;
    }

    // ***************************************
    // Methods
    // ***************************************
    public void update(final String aTaskName, final int aState, final long aTimeStamp) {
      switch (aState) {
        case QUEUED: {
          fDescription = ADDED_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          fToolTipText = ADDED_TT_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          fBackground = ADDED_COLOR;
          break;
        }
        case STARTED: {
          // Kept so a later STOPPED can compute the run time; a repeated start overwrites it. No
          // other state reads it.
          fStartedTime = aTimeStamp;
          fDescription = STARTED_FORMAT.format(new Object[] {aTaskName, new Long(fStartedTime)});
          fToolTipText = STARTED_TT_FORMAT.format(new Object[] {aTaskName, new Long(fStartedTime)});
          fBackground = STARTED_COLOR;
          break;
        }
        case STOPPED: {
          fDescription = STOPPED_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          
          final String durationString;
          final Color color;
          // Example: started at 1000, stopped at 2500 gives 1500, over 1000, so the row turns
          // orange and the tooltip says took 1500ms; stopped at 1800 gives 800 and the default
          // colour. Exactly 1000 is not long.
          if (fStartedTime == -1) {
            durationString = "?";
            color = STOPPED_COLOR;
          }
          else {
            final long duration = aTimeStamp - fStartedTime;
            durationString = String.valueOf(duration);
            color = duration > 1000 ? LONG_TASK_COLOR: STOPPED_COLOR;
          }
          
          fToolTipText = STOPPED_TT_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp), durationString});
          fBackground = color;
 
          break;
        }
        case INTERRUPTED: {
          // Interrupted, cancelled and exception rows show no duration, even when a start time
          // exists.
          fDescription = INTERRUPTED_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          fToolTipText = INTERRUPTED_TT_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          fBackground = INTERRUPTED_COLOR;
          
          break;
        }
        case CANCELLED: {
          fDescription = CANCELLED_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          fToolTipText = CANCELLED_TT_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          fBackground = CANCELLED_COLOR;
          
          break;
        }
        case EXCEPTION: {
          fDescription = EXCEPTION_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          fToolTipText = EXCEPTION_TT_FORMAT.format(new Object[] {aTaskName, new Long(aTimeStamp)});
          fBackground = EXCEPTION_COLOR; 
          
          break;
        }
        default: {
          // Only the six state constants are valid; LogArea never passes any other value.
          throw new IllegalArgumentException();
        }
      }
    }
    
  }
  
  /**
   * Paints a row from its TaskListElement. Text, tooltip and background come only from the
   * element's state; isSelected and cellHasFocus are not consulted.
   */
  private static class TaskListElementCellRenderer extends DefaultListCellRenderer {

    // ***************************************
    // Members
    // ***************************************
    private static final long serialVersionUID = 6055546180229736424L;

    // ***************************************
    // Methods
    // ***************************************
    /**
     * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(final JList list, final Object value,
        final int index, final boolean isSelected, final boolean cellHasFocus) {
      // Every model entry is a TaskListElement, since updateTaskListElement is the only code that
      // adds entries.
      final TaskListElement element = (TaskListElement)value;
      setToolTipText(element.getToolTipText());
      setText(element.getDescription());
      
      setBackground(element.getBackground());
      
      // The same component is returned for every cell and reconfigured on each call, as Swing list
      // renderers are used.
      return this;
    }
      
  }
  
}

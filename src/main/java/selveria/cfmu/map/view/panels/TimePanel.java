/*
 * A Swing panel that shows and edits the map context's time parameters: a current time line inside
 * a time range, which in turn lies inside a period of interest. The top row holds a current-time
 * field and a slider that maps 0–10000 onto the time range. The bottom row holds start and end
 * fields around a range slider that maps 0–10000 onto the period of interest, plus an optional
 * simulator panel. User edits pass through updateMapContext, which clamps the values, refreshes
 * the widgets and, once the user stops adjusting, writes them to the context. Context change
 * events come back through updateWidgetsFromMapContext. Listeners are detached during programmatic
 * updates in both directions so that neither side echoes the other.
 */
package selveria.cfmu.map.view.panels;

import com.luciad.gui.swing.TLcdRangeSlider;

import selveria.cfmu.chmi.format.DateTimeFormatter;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapContextEvent;
import selveria.cfmu.map.settings.MapContextListener;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.simulator.MapTimeSimulator;
import selveria.cfmu.map.view.simulator.MapTimeSimulatorPanel;
import selveria.cfmu.map.view.simulator.MapTimeSimulatorStateListener;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimePanel extends JPanel {

  private static final long serialVersionUID = 5450302075871412317L;
  
  private JPanel timePanel = new JPanel();
  private ChmiFormattedTextField timeLabel;
  private JSlider timeSlider;
  private JPanel rangePanel;
  private TLcdRangeSlider rangeSlider;
  private JPanel simulatorPanel;
  private JPanel rangeAndSimulatorPanel;
  private ChmiFormattedTextField leftDateTxtField;
  private ChmiFormattedTextField rightDateTxtField;
  private JButton setCurrentTimeButton;
  private JToggleButton hideButton;
  /**
   * One instance is shared by all three text fields, so pressing Enter in any of them re-reads all
   * three fields.
   */
  private ActionListener updateActionListener;
  private ChangeListener sliderUpdateChangeListener;
  private ChangeListener rangeSliderUpdateChangeListener;
  /**
   * Set to null by close.
   */
  private MapContext mapContext;
  private MapContextListener mapContextListener;
  private MapTimeSimulator mapTimeSimulator;
  
  /**
   * Without a simulator, no simulator panel is built and the bottom row holds only the range
   * slider and its date fields.
   */
  public TimePanel(MapContext mapContext) {
    this(mapContext, null);
  }
  
  /**
   * initUI must run before updateWidgetsFromMapContext, because the refresh writes into the
   * widgets that initUI creates.
   */
  public TimePanel(MapContext mapContext, MapTimeSimulator mapTimeSimulator) {
    super(new BorderLayout());
    if (mapContext == null)
      throw new NullPointerException("Null for map context");
    
    this.mapContext = mapContext;
    mapContextListener = new MyMapContextListener();
    this.mapContext.addMapContextListener(mapContextListener);
    this.mapTimeSimulator = mapTimeSimulator; 
    initUI();
    updateWidgetsFromMapContext();
  }
  
  /**
   * The null check means a second call only clears the listener field again.
   */
  public void close() {
    if (mapContext != null) {
      mapContext.removeMapContextListener(mapContextListener);
      mapContext = null;
    }
    mapContextListener = null;
  }
  
  /**
   * doClick flips the toggle's selection and fires HideAction, just as a user click would.
   */
  public void toggleRangeVisible() {
    hideButton.doClick();
  }

  private void initUI() {
    updateActionListener = new MyUpdateActionListener();
    sliderUpdateChangeListener = new MySliderUpdateChangeListener();
    rangeSliderUpdateChangeListener = new MyRangeSliderChangeListener();
    
    try {
      timeLabel = new ChmiFormattedTextField(new DateTimeFormatter("yyyy/MM/dd HH:mm:ss"));
      timeLabel.addActionListener(updateActionListener);
      leftDateTxtField = new ChmiFormattedTextField(new DateTimeFormatter("yyyy/MM/dd HH:mm:ss"));
      leftDateTxtField.addActionListener(updateActionListener);
      rightDateTxtField = new ChmiFormattedTextField(new DateTimeFormatter("yyyy/MM/dd HH:mm:ss"));
      rightDateTxtField.addActionListener(updateActionListener);      
      
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
    
    // Both sliders work on the 0–10000 scale that timestampToSlider and sliderToTimestamp
    // hard-code; changing one without the other would misplace the handles.
    rangeSlider = new TLcdRangeSlider(0.0, 10000.0, 0);
    rangeSlider.addChangeListener(rangeSliderUpdateChangeListener);
    timeSlider = new JSlider(0, 10000);
    timeSlider.addChangeListener(sliderUpdateChangeListener);
    setCurrentTimeButton = new JButton(new SetCurrentTimeAction());
    setCurrentTimeButton.setMargin(new Insets(2, 4, 2, 4));
    setCurrentTimeButton.setToolTipText("Set current time");
    hideButton = new JToggleButton(new HideAction());
    // Starts selected because the bottom row is added at the end of initUI, so the toggle matches
    // what is shown.
    hideButton.setSelected(true);
    hideButton.setMargin(new Insets(2, 4, 2, 4));
    hideButton.setToolTipText("Show/hide range slider");
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(setCurrentTimeButton, BorderLayout.CENTER);
    buttonPanel.add(hideButton, BorderLayout.EAST);
    
    timePanel.setLayout(new BorderLayout());
    timePanel.add(timeLabel, BorderLayout.WEST);
    timePanel.add(timeSlider, BorderLayout.CENTER);
    timePanel.add(buttonPanel, BorderLayout.EAST);
    
    rangePanel = new JPanel();
    rangePanel.setLayout(new BorderLayout());
    rangePanel.add(leftDateTxtField, BorderLayout.WEST);
    rangePanel.add(rangeSlider, BorderLayout.CENTER);
    rangePanel.add(rightDateTxtField, BorderLayout.EAST);
    
    rangeAndSimulatorPanel = new JPanel();
    rangeAndSimulatorPanel.setLayout(new BorderLayout());
    rangeAndSimulatorPanel.add(rangePanel, BorderLayout.CENTER);
    
    if (mapTimeSimulator != null) {
      simulatorPanel = new MapTimeSimulatorPanel(mapTimeSimulator);
      rangeAndSimulatorPanel.add(simulatorPanel, BorderLayout.EAST);
      // The button is disabled while the simulator reports state 1, and the listener below keeps
      // it in step with later state changes.
      setCurrentTimeButton.setEnabled(mapTimeSimulator.getState() != 1);      
      mapTimeSimulator.addListener(new MapTimeSimulatorStateListener() {
        
        @Override
        public void stateChanged(int newState, int timeStep) {
          setCurrentTimeButton.setEnabled(newState != 1);
        }
      });      
    }
    
    add(timePanel, BorderLayout.NORTH);
    add(rangeAndSimulatorPanel, BorderLayout.SOUTH);
  }
  
  public void showSetCurrentTimeButton(boolean showSetCurrentTimeButton) {
    setCurrentTimeButton.setVisible(showSetCurrentTimeButton);
  }
  
  public void showTimeSimulatorPanel(boolean showTimeSimulatorPanel) {
    simulatorPanel.setVisible(showTimeSimulatorPanel);
  }
  
  
  
  /**
   * Maps a timestamp linearly from [min, max] onto 0–10000. For example, timestamp 1500 in range
   * 1000..3000 gives (500 / 2000) × 10000 = 2500. Timestamps outside the range give values outside
   * 0–10000.
   */
  private static int timestampToSlider(long aTimestamp, long aMinimumValue, long aMaximumValue) {
    double valueMinimum = aMinimumValue;
    double valueRange = aMaximumValue - valueMinimum;
    int sliderMinimum = 0;
    int sliderRange = 10000 - sliderMinimum;

    double normalizedValue = (aTimestamp - valueMinimum) / valueRange;
    double sliderValue = (normalizedValue * sliderRange) + sliderMinimum;
    return (int) Math.round(sliderValue);
  }

  /**
   * Inverse of timestampToSlider: slider 2500 on range 1000..3000 gives 0.25 × 2000 + 1000 = 1500
   * ms, rounded to the nearest millisecond.
   */
  private static long sliderToTimestamp(int aSliderValue, long aMinimumValue, long aMaximumValue) {
    double valueMinimum = aMinimumValue;
    double valueRange = aMaximumValue - valueMinimum;
    double sliderMinimum = 0.0;
    double sliderRange = 10000.0 - sliderMinimum;

    double normalizedValue = (aSliderValue - sliderMinimum) / sliderRange;
    double value = (normalizedValue * valueRange) + valueMinimum;
    return Math.round(value);
  }  
  
  /**
   * Reads the time range, time line and period of interest straight from the context, with no
   * clamping.
   */
  private void updateWidgetsFromMapContext() {
    DateTime[] timeRange = mapContext.getTimeRange(null);
    updateWidgets(timeRange[0], timeRange[1], mapContext.getTimeLine(), mapContext.getPeriodOfInterest().getStart(), mapContext.getPeriodOfInterest().getEnd());
  }
  
  /**
   * The period of interest is read from the context, since user edits never change it.
   */
  private void updateWidgets(DateTime aTimeRangeStart, DateTime aTimeRangeEnd, DateTime aTimeLine) {
    Period periodOfInterest = mapContext.getPeriodOfInterest();
    updateWidgets(aTimeRangeStart, aTimeRangeEnd, aTimeLine, periodOfInterest.getStart(), periodOfInterest.getEnd());
    
  }
  
  /**
   * The refresh is handed to the AWT task executor as a task rather than run inline; the final
   * parameters are captured by the task.
   */
  private void updateWidgets(final DateTime aStartDate, final DateTime aEndDate, final DateTime aCurrentDate, final DateTime aPOIStartDate, final DateTime aPOIEndDate) {
    TTaskExecutor.getAWTTaskExecutor().executeTask(
      new ITask() {
        
        @Override
        public void execute() throws InterruptedException {
          doUpdateWidgets(aStartDate, aEndDate, aCurrentDate, aPOIStartDate, aPOIEndDate);          
        }
        
        @Override
        public String getDescription() {
          return "Updating simulation panel";
        }
      });    
  }
  
  /**
   * The time slider is placed within the time range, while the range slider's two handles place
   * the time range within the period of interest. For example, with a period of interest of
   * 0..10000 ms and a range of 2000..5000 ms, the handles go to 2000 and 5000.
   */
  private void doUpdateWidgets(DateTime aStartDate, DateTime aEndDate, DateTime aCurrentDate, DateTime aPOIStartDate, DateTime aPOIEndDate) {
    // Detach listeners so that programmatic updates do not feed back into the map context
    leftDateTxtField.removeActionListener(updateActionListener);
    rightDateTxtField.removeActionListener(updateActionListener);
    timeLabel.removeActionListener(updateActionListener);
    timeSlider.removeChangeListener(sliderUpdateChangeListener);
    rangeSlider.removeChangeListener(rangeSliderUpdateChangeListener);
    
    leftDateTxtField.setValue(aStartDate);
    rightDateTxtField.setValue(aEndDate);
    timeLabel.setValue(aCurrentDate);
    // setValue on the sliders fires ChangeEvents, which would re-enter updateMapContext if the
    // listeners were still attached.
    int slider = timestampToSlider(aCurrentDate.getTime(), aStartDate.getTime(), aEndDate.getTime());
    timeSlider.setValue(slider);
    int rmin = timestampToSlider(aStartDate.getTime(), aPOIStartDate.getTime(), aPOIEndDate.getTime());
    int rmax = timestampToSlider(aEndDate.getTime(), aPOIStartDate.getTime(), aPOIEndDate.getTime());
    rangeSlider.getModel().setRange(rmin, rmax);            
    
    leftDateTxtField.addActionListener(updateActionListener);
    rightDateTxtField.addActionListener(updateActionListener);
    timeLabel.addActionListener(updateActionListener);
    timeSlider.addChangeListener(sliderUpdateChangeListener);
    rangeSlider.addChangeListener(rangeSliderUpdateChangeListener);    
  }
  
  /**
   * The handle positions are rounded to int and mapped back through the period of interest; the
   * current time is kept from the context and clamped later if it falls outside.
   */
  private void updateMapContextFromRangeSlider(boolean aIsAdjusting) {
    long start = sliderToTimestamp((int) Math.round(rangeSlider.getRangeMinimum()), mapContext.getPeriodOfInterest().getStart().getTime(), mapContext.getPeriodOfInterest().getEnd().getTime());
    long end = sliderToTimestamp((int) Math.round(rangeSlider.getRangeMaximum()), mapContext.getPeriodOfInterest().getStart().getTime(), mapContext.getPeriodOfInterest().getEnd().getTime());
    long current = mapContext.getTimeLine().getTime();
    updateMapContext(start, end, current, aIsAdjusting);
  }
  
  /**
   * The time range comes from the context rather than from the date fields, so only the current
   * time moves.
   */
  private void updateMapContextFromSlider(boolean aIsAdjusting) {
    DateTime[] timeRange = mapContext.getTimeRange(null);
    long start = timeRange[0].getTime();
    long end = timeRange[1].getTime();
    long current = sliderToTimestamp(timeSlider.getValue(), start, end);
    updateMapContext(start, end, current, aIsAdjusting);
  }
  
  /**
   * Each field's value is cast to DateTime, so all three must hold a DateTime when this runs.
   */
  private void updateMapContextFromTextFields(boolean aIsAdjusting) {
    long start = ((DateTime) leftDateTxtField.getValue()).getTime();
    long end = ((DateTime) rightDateTxtField.getValue()).getTime();
    long current = ((DateTime) timeLabel.getValue()).getTime();
    updateMapContext(start, end, current, aIsAdjusting);
  }
  
  /**
   * Applies three rules in order. A reversed range falls back to the context's existing range.
   * Both ends are clamped into the period of interest. The current time is clamped into [start,
   * end]. For example, with a period of interest of 0..100, start -10, end 50 and current 70, the
   * result is start 0, end 50 and current 50.
   */
  private void updateMapContext(long aStart, long aEnd, long aCurrent, boolean isAdjusting) {
    Period periodOfInterest = mapContext.getPeriodOfInterest();
    long poiStart = periodOfInterest.getStart().getTime();
    long poiEnd = periodOfInterest.getEnd().getTime();
    
    long start = aStart;
    long end = aEnd;
    long current = aCurrent;
    
    if (aStart > aEnd) {
      DateTime[] oldTimeRange = mapContext.getTimeRange(null);
      start = oldTimeRange[0].getTime();
      end = oldTimeRange[1].getTime();
    }
    
    if (start < poiStart|| start > poiEnd || end < poiStart || end > poiEnd) {
      start = Math.min(Math.max(start, poiStart), poiEnd);
      end = Math.max(Math.min(end, poiEnd), poiStart);
    }
    
    if (start > current) {
      current = start;
    } else if (end < current) {
      current = end;
    }
    
    DateTime startDate = DateHelper.createDateTime(start);
    DateTime endDate = DateHelper.createDateTime(end);
    DateTime currentDate = DateHelper.createDateTime(current);
    
    // The widgets always show the clamped values, even mid-drag, while the context is written only
    // once adjusting ends. A drag therefore moves the display live and commits once on release.
    updateWidgets(startDate, endDate, currentDate);
    if (!isAdjusting)
      updateMapContext(periodOfInterest, startDate, endDate, currentDate);
  }
  
  /**
   * The panel's own listener is detached for the write, so the resulting context event does not
   * trigger a second widget refresh; the widgets were already refreshed by the caller.
   */
  private void updateMapContext(Period aPeriodOfInterest, DateTime aTimeRangeStart, DateTime aTimeRangeEnd, DateTime aTimeLine) {
    mapContext.removeMapContextListener(mapContextListener);
    mapContext.setTimeParameters2(aPeriodOfInterest, aTimeRangeStart, aTimeRangeEnd, aTimeLine);
    mapContext.addMapContextListener(mapContextListener);
  }
  
  /**
   * Moves the current time to the system clock. If now lies before the shown start, the start
   * becomes now minus 86,400,000 ms (one day); if now lies after the shown end, the end becomes
   * now plus one day; otherwise the range is kept. updateMapContext then still clamps everything
   * to the period of interest.
   */
  private class SetCurrentTimeAction extends AbstractAction {
    private static final long serialVersionUID = 5700520787689410368L;

    public SetCurrentTimeAction() {
      super("Set current time");
    }
    
    @Override
    public void actionPerformed(ActionEvent aEvent) {
      long start = ((DateTime) leftDateTxtField.getValue()).getTime();
      long end = ((DateTime) rightDateTxtField.getValue()).getTime();
      long curr = System.currentTimeMillis();
      updateMapContext(curr < start ? (curr - (24 * 3600 * 1000)) : start, curr > end ? (curr + (24 * 3600 * 1000)) : end, curr, false);
    }   
  }
  
  /**
   * Adds or removes the whole bottom row, range slider and simulator panel together, according to
   * the toggle's new selection. It then validates the enclosing frame, or the desktop pane when
   * there is no frame, so the layout reflows.
   */
  private class HideAction extends AbstractAction {
    private static final long serialVersionUID = 3049016885955188202L;

    public HideAction() {
      super("Range");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
      if (((AbstractButton) e.getSource()).isSelected())
        add(rangeAndSimulatorPanel, BorderLayout.SOUTH);
      else
        remove(rangeAndSimulatorPanel);
      
      Frame parentFrame = JOptionPane.getFrameForComponent(TimePanel.this);
      if (parentFrame != null)
        parentFrame.validate();
      else {
        JDesktopPane desktopPane = JOptionPane.getDesktopPaneForComponent(TimePanel.this);
        desktopPane.validate();
      }
    }   
  }
 
  
  /**
   * Any context event re-reads all time values, whatever changed.
   */
  private class MyMapContextListener implements MapContextListener {
    @Override
    public void mapContextChanged(MapContextEvent e) {
      updateWidgetsFromMapContext();
    }
  }
  
  /**
   * Commits at once (isAdjusting false), since a text edit has no drag phase.
   */
  private class MyUpdateActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      updateMapContextFromTextFields(false);
    }
  }

  /**
   * Passes the slider's adjusting flag through, so that dragging only refreshes the widgets and
   * releasing writes to the context.
   */
  private class MySliderUpdateChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      JSlider slider = (JSlider) e.getSource();
      updateMapContextFromSlider(slider.getValueIsAdjusting());
    }
  }
  
  /**
   * Same adjusting handling as the time slider, applied to the range slider's two handles.
   */
  private class MyRangeSliderChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      TLcdRangeSlider slider = (TLcdRangeSlider) e.getSource();
      updateMapContextFromRangeSlider(slider.getValueIsAdjusting());
    }
  }  

}

/*
 * Keeps a list of the vertical view model's points in step with the panel's visible range, in both
 * directions. Selecting a contiguous run of points zooms the panel to it through TVVUtil.zoomTo. A
 * change to the panel's left or right offset reselects the points inside the visible distance, and
 * a model replacement rebuilds the list. All update paths share the modifying flag: each sets it
 * around its own change, so the listener events that change triggers return early instead of
 * echoing back. dispose detaches the list, panel and model listeners.
 */
package selveria.cfmu.map.vertical.gui;

import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.layered.TVVUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PointRangeSelector extends JPanel {

  private static final long serialVersionUID = 9206302472377239411L;
  private static final Logger LOG = new Logger(PointRangeSelector.class);

  private TLcdVVJPanel vvJPanel;
  private JList list = new JList();
  private VvModelChangeListener vvModelChangeListener = new VvModelChangeListener();
  private VvJPanelPropertyChangeListener vvJPanelPropertyChangeListener = new VvJPanelPropertyChangeListener();
  private PointListSelectionListener pointListSelectionListener = new PointListSelectionListener();
  /**
   * True while this class itself is changing the list or the panel; each update method returns at
   * once while it is set, which breaks the list-to-panel feedback loop.
   */
  private boolean modifying = false;

  public PointRangeSelector() {
    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, new JScrollPane(list));
    // A single interval keeps the selection a contiguous index range that maps directly onto one
    // zoom range.
    list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    list.addListSelectionListener(pointListSelectionListener);

    list.setDragEnabled(true);
  }

  public void setVvJPanel(TLcdVVJPanel aVvJPanel) {
    if (vvJPanel != null) {
      // The model listener is removed from whatever model the old panel holds at this moment.
      vvJPanel.removePropertyChangeListener(vvJPanelPropertyChangeListener);
      ILcdVVModel vvModel = vvJPanel.getVVModel();
      vvModel.removeChangeListener(vvModelChangeListener);
    }
    vvJPanel = aVvJPanel;
    if (vvJPanel != null) {
      // Removing before adding keeps each listener registered once, even if the same panel or
      // model is set again.
      vvJPanel.removePropertyChangeListener(vvJPanelPropertyChangeListener);
      vvJPanel.addPropertyChangeListener(vvJPanelPropertyChangeListener);
      ILcdVVModel vvModel = aVvJPanel.getVVModel();
      vvModel.removeChangeListener(vvModelChangeListener);
      vvModel.addChangeListener(vvModelChangeListener);
      // The list is filled first, because updateListFromVv works from the list's point count.
      updateListModel(vvModel);
      updateListFromVv();
    }
  }


  public void dispose() {
    if (list != null) {
      list.removeListSelectionListener(pointListSelectionListener);
      pointListSelectionListener = null;
      list.removeAll();
      list = null;
    }
    if (vvJPanel != null) {
      vvJPanel.removePropertyChangeListener(vvJPanelPropertyChangeListener);
      vvJPanelPropertyChangeListener = null;
      ILcdVVModel vvModel = vvJPanel.getVVModel();
      if (vvModel != null) {
        vvModel.removeChangeListener(vvModelChangeListener);
      }
      vvModelChangeListener = null;
      vvJPanel = null;
    }
  }

  private class PointListSelectionListener implements ListSelectionListener {

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
      updateVvFromList(listSelectionEvent);
    }
  }

  private class VvModelChangeListener implements ChangeListener {

    @Override
    public void stateChanged(ChangeEvent aChangeEvent) {
      updateListFromModel();
    }
  }

  private class VvJPanelPropertyChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Offset changes reselect the visible points; a model change moves the model listener to the
      // new model and rebuilds the list.
      if ((aEvent.getPropertyName().equals("Property.left_offset"))
          || (aEvent.getPropertyName().equals("Property.right_offset"))) {
        updateListFromVv();
      } else if (aEvent.getPropertyName().equals("Property.model")) {
        if (aEvent.getOldValue() instanceof ILcdVVModel) {
          ((ILcdVVModel) aEvent.getOldValue()).removeChangeListener(vvModelChangeListener);
        }
        ILcdVVModel newModel = vvJPanel.getVVModel();
        if (newModel != null) {
          newModel.removeChangeListener(vvModelChangeListener);
          newModel.addChangeListener(vvModelChangeListener);
        }
        updateListModel(newModel);
      }
    }
  }

  private void updateListFromVv() {
    // Skipped during this class's own changes, and for an empty list, which has no last index to
    // measure to.
    if ((modifying) || (list.getModel().getSize() == 0)) {
      return;
    }
    double totalDistance = TVVUtil.getDistance(vvJPanel, 0,
                                               list.getModel().getSize() - 1);
    // Offsets act as fractions of the whole path distance, e.g. a total of 400 with a left offset
    // of 0.25 gives 100.
    double leftDistance = totalDistance * vvJPanel.getLeftOffset();
    double rightDistance = totalDistance * vvJPanel.getRightOffset();
    // leftIndex ends at the first point at least leftDistance from the start, e.g. points at 0,
    // 100, 200 with leftDistance 100 give 1; rightIndex mirrors this from the end.
    int leftIndex = 0;
    while ((TVVUtil.getDistance(vvJPanel, 0, leftIndex) < leftDistance)) {
      leftIndex++;
    }
    int rightIndex = list.getModel().getSize() - 1;
    while ((TVVUtil.getDistance(vvJPanel, rightIndex,
                                          list.getModel().getSize() - 1) < rightDistance)) {
      rightIndex--;
    }

    // The selection is reset only when it differs, so no redundant selection events fire.
    if ((leftIndex != list.getSelectionModel().getMinSelectionIndex())
        || (rightIndex != list.getSelectionModel().getMaxSelectionIndex())) {
      modifying = true;
      list.getSelectionModel().setSelectionInterval(leftIndex, rightIndex);
      modifying = false;
    }
  }

  private void updateListFromModel() {
    if (modifying){
      return;
    }
    int minIndex = list.getSelectionModel().getMinSelectionIndex();
    int maxIndex = list.getSelectionModel().getMaxSelectionIndex();

    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("min_index [" + minIndex + "]");
      LOG.debug("max_index [" + maxIndex + "]");
      LOG.debug("starting point index [" + vvJPanel.getStartingPointIndex() + "]");
      LOG.debug("ending point index [" + vvJPanel.getEndingPointIndex() + "]");
      LOG.debug(" ->" + Thread.currentThread());
    }

    // The saved range is reapplied inside one adjusting block with modifying set, so
    // updateVvFromList ignores every event this causes and the panel is not zoomed.
    modifying = true;
    list.getSelectionModel().setValueIsAdjusting(true);
    list.getSelectionModel().setSelectionInterval(0, list.getModel().getSize() - 1);
    list.getSelectionModel().setSelectionInterval(minIndex, maxIndex);
    list.getSelectionModel().setValueIsAdjusting(false);
    modifying = false;

  }

  private void updateVvFromList(ListSelectionEvent e) {
    // Events still marked as adjusting, as during a mouse drag, are ignored so the zoom happens
    // once, when the selection settles.
    if ((modifying) || (e.getValueIsAdjusting())){
      return;
    }
    if (vvJPanel != null){
      int minSelectionIndex = list.getSelectionModel().getMinSelectionIndex();
      int maxSelectionIndex = list.getSelectionModel().getMaxSelectionIndex();
      // a single selected point is widened to its neighbours
      if (minSelectionIndex == maxSelectionIndex) {
        // At the list ends only one side can widen, e.g. index 0 of 5 points gives 0 to 1, while
        // index 2 gives 1 to 3.
        if (minSelectionIndex > 0) {
          minSelectionIndex--;
        }
        if (maxSelectionIndex < list.getModel().getSize() - 1) {
          maxSelectionIndex++;
        }
      }
      modifying = true;
      // modifying stays set during the zoom, so the offset changes the zoom causes do not reselect
      // the list.
      TVVUtil.zoomTo(vvJPanel, minSelectionIndex, maxSelectionIndex);
      modifying = false;
    }
  }

  private void updateListModel(ILcdVVModel vvModel) {
    if (modifying) {
      return;
    }
    // A fresh list model is built on each call; a null view model gives an empty list.
    DefaultListModel listModel = new DefaultListModel();
    if (vvModel != null) {
      for (int pointIndex = 0; pointIndex < vvModel.getPointCount(); pointIndex++){
        listModel.addElement(vvModel.getPoint(pointIndex));
      }
    }
    modifying = true;
    // Guarded so that selection events fired by the model swap do not zoom the panel.
    list.setModel(listModel);
    modifying = false;
  }

}

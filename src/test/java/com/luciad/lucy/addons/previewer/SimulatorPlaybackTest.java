/*
 * Plays a recording model through a TLcdSimulator set up as the previewer sets it up, and checks
 * which times the model was filtered on. The model has times at 0, 10 and 20 s after T0 and
 * records each value it is filtered on. With a 7 s time step the simulator steps between the
 * model's times. The run is started on the event thread and awaited through the "status" property
 * turning 0.
 */
package com.luciad.lucy.addons.previewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.previewer.model.SimulatorModelListAdapter;
import com.luciad.multidimensional.RecordingDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.realtime.TLcdSimulator;
import com.luciad.realtime.TLcdSimulatorModelList;

import java.awt.EventQueue;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The previewer's playback: its simulator, configured and joined as PreviewSimulatorManager does,
 * plays a model with a time dimension from its first to its last time in fixed time steps; each
 * step filters the model on the nearest time it has, and the run stops at the end.
 */
class SimulatorPlaybackTest {

  /**
   * A fixed start time in milliseconds since the epoch, so the expected dates are exact.
   */
  private static final long T0 = 1_700_000_000_000L;

  @Test
  void playbackStepsThroughTheModelsTimesAndStopsAtTheEnd() throws Exception {
    RecordingDimensionalModel<Date> model = new RecordingDimensionalModel<>(TLcdDimensionAxis.TIME_AXIS, new Date(T0), new Date(T0 + 10_000), new Date(T0 + 20_000));
    SimulatorModelFactory factory = new SimulatorModelFactory();
    TLcdSimulatorModelList simulatorModelList = new TLcdSimulatorModelList();
    simulatorModelList.addSimulatorModel(factory.createSimulatorModel(model));
    SimulatorModelListAdapter adapter = new SimulatorModelListAdapter(simulatorModelList);

    TLcdSimulator simulator = new TLcdSimulator();
    simulator.setMaxCPUUsage(70);
    simulator.setPauseOnMousePressed(false);
    simulator.setSimulatorModel(adapter);
    simulator.setUseTimeStep(true);
    simulator.setTimeStep(7_000);
    // The recorded values are cleared after setup and just before the run, so the list checked
    // below holds only the playback steps.
    model.getFilteredValues().clear();

    CountDownLatch stopped = new CountDownLatch(1);
    simulator.addPropertyChangeListener(aEvent -> {
      if ("status".equals(aEvent.getPropertyName()) && Integer.valueOf(0).equals(aEvent.getNewValue())) {
        stopped.countDown();
      }
    });
    EventQueue.invokeAndWait(simulator::run);
    // The wait is bounded at 10 s and its outcome is not checked; the status assertion below is
    // what fails if the run did not stop.
    stopped.await(10, TimeUnit.SECONDS);

    assertEquals(0, simulator.getStatus());
    // The simulator's date ends at the model's last time, T0 + 20 s, not at the 21 s step.
    assertEquals(T0 + 20_000, simulator.getDate().getTime());
    // 7 s and 14 s snap to 10 s, 21 s is held at the end.
    assertEquals(List.of(new Date(T0 + 10_000), new Date(T0 + 10_000), new Date(T0 + 20_000)), model.getFilteredValues());
  }
}

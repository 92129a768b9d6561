package com.luciad.lucy.addons.previewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.previewer.model.SimulatorModelListAdapter;
import com.luciad.model.TLcdVectorModel;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.realtime.TLcdSimulator;
import com.luciad.realtime.TLcdSimulatorModelList;

import java.awt.EventQueue;
import java.util.ArrayList;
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

  private static final long T0 = 1_700_000_000_000L;

  /**
   * A model whose elements have times T0, T0 + 10 s and T0 + 20 s; it records the time filters applied to it.
   */
  private static class TimedModel extends TLcdVectorModel implements ILcdMultiDimensionalModel {
    private final TLcdDimension<Date> dimension;
    private TLcdDimensionFilter filter = TLcdDimensionFilter.EMPTY_FILTER;
    final List<Long> filteredTimes = new ArrayList<>();

    TimedModel() {
      TLcdDimension.Builder<Date> builder = TLcdDimension.<Date>newBuilder().axis(TLcdDimensionAxis.TIME_AXIS);
      for (int i = 0; i < 3; i++) {
        builder.addInterval(TLcdDimensionInterval.createSingleValue(Date.class, new Date(T0 + i * 10_000L)));
      }
      dimension = builder.build();
    }

    @Override
    public List<? extends ILcdDimension<?>> getDimensions() {
      return List.of(dimension);
    }

    @Override
    public void applyDimensionFilter(TLcdDimensionFilter aDimensionFilter, int aShowNumObjects) {
      filter = aDimensionFilter;
      filteredTimes.add(((Date) aDimensionFilter.getInterval(TLcdDimensionAxis.TIME_AXIS).getMin()).getTime() - T0);
    }

    @Override
    public TLcdDimensionFilter getDimensionFilter() {
      return filter;
    }
  }

  @Test
  void playbackStepsThroughTheModelsTimesAndStopsAtTheEnd() throws Exception {
    TimedModel model = new TimedModel();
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
    model.filteredTimes.clear();

    CountDownLatch stopped = new CountDownLatch(1);
    simulator.addPropertyChangeListener(aEvent -> {
      if ("status".equals(aEvent.getPropertyName()) && Integer.valueOf(0).equals(aEvent.getNewValue())) {
        stopped.countDown();
      }
    });
    EventQueue.invokeAndWait(simulator::run);
    stopped.await(10, TimeUnit.SECONDS);

    assertEquals(0, simulator.getStatus());
    assertEquals(T0 + 20_000, simulator.getDate().getTime());
    // 7 s and 14 s snap to 10 s, 21 s is held at the end.
    assertEquals(List.of(10_000L, 10_000L, 20_000L), model.filteredTimes);
  }
}

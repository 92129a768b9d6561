/*
 * Wraps an ALcdSimulatorModel spanning 1000 to 5000 ms in a filtered model and listens for date
 * events on the wrapper. The date is changed once through the simulator and once through the
 * wrapper.
 */
package com.luciad.internal.lucy.addons.previewer.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.realtime.ALcdSimulatorModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class FilteredSimulatorModelTest {

  @Test
  void dateChangesOfTheSimulatorWithinTheFilterAreReportedOnce() {
    // updateTrackModels is left empty because the test only needs the simulator's dates.
    ALcdSimulatorModel simulator = new ALcdSimulatorModel() {
      @Override
      protected void updateTrackModels(Date aOldDate, Date aNewDate) {
      }
    };
    simulator.setBeginDate(new Date(1000));
    simulator.setEndDate(new Date(5000));
    simulator.setDate(new Date(1000));
    FilteredSimulatorModel filtered = new FilteredSimulatorModel(simulator);
    List<Object> dates = new ArrayList<>();
    filtered.addPropertyChangeListener(aEvent -> {
      if ("date".equals(aEvent.getPropertyName())) {
        dates.add(aEvent.getNewValue());
      }
    });

    simulator.setDate(new Date(3000));
    filtered.setDate(new Date(4000));

    // Each change, from either side, is expected exactly once and in order; a duplicate event
    // would add a third entry.
    assertEquals(List.of(new Date(3000), new Date(4000)), dates);
  }
}

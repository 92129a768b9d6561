/*
 * Checks that a ModelStateEdit still reaches its performThen callback when the state it stores
 * gains an entry that was absent before, here a name that is written only once the list holds one.
 */
package com.luciad.internal.samples.common.undo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ModelStateEditTest {

  @Test
  void changeThatOnlyAddsStateCanBeUndone() throws UndoStateException {
    List<String> names = new ArrayList<>();
    UndoableState state = new UndoableState() {
      @Override
      public void storeState(Map aStateMap, ILcdModel aModel) {
        // With an empty list nothing is stored, so a map taken then has no "name" key.
        if (!names.isEmpty()) {
          aStateMap.put("name", names.get(0));
        }
      }

      @Override
      public void restoreState(Map aStateMap, ILcdModel aModel) {
        names.clear();
        if (aStateMap.containsKey("name")) {
          names.add((String) aStateMap.get("name"));
        }
      }
    };
    ModelStateEdit edit = new ModelStateEdit("Edit", state, state, new TLcdVectorModel(), null, false, key -> key);
    // Added after the edit is built, so only the later state holds a name.
    names.add("a");
    List<ModelStateEdit> passed = new ArrayList<>();
    edit.performThen(passed::add);
    assertTrue(passed.contains(edit));
  }
}

/*
 * Drives SaveMapDossierAtomAction, made by a SaveMapDossierActionFactory for user "alice", against
 * an InMemoryDossierSource. The store's call log shows which path each save took. The test first
 * saves a dossier whose id is already in the store, then one with a null id. It checks what was
 * stored, the id and name the action reports afterwards, and that the map's own dossier object
 * keeps a null id.
 */
package selveria.cfmu.map.controller.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.dossier.DefaultDossier;
import selveria.cfmu.map.model.dossier.DefaultMapDossier;
import selveria.cfmu.map.util.IStatusListener;

/**
 * The "Save Dossier" command (SaveMapDossierAtomAction, as SaveMapDossierActionFactory makes it):
 * a dossier already stored is saved over itself; a dossier never stored is added under a new id
 * of the user, and the dossier in the map keeps no id of its own. (A refused save asks the user
 * for another name in a dialog: not headless.)
 */
class SaveMapDossierActionTest {

  /**
   * A status listener that drops every message, passed to each created save action.
   */
  private static final IStatusListener SILENT = new IStatusListener() {
    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    }

    public void showMessage(short aType, String aMessage) {
    }
  };

  /**
   * A key of null makes a dossier that was never stored; owner and creation time are the same for
   * every dossier here.
   */
  private static DefaultMapDossier dossier(Object aKey, String aName) {
    DefaultMapDossier dossier = new DefaultMapDossier(aKey, new DateTime(1_700_000_000_000L), "alice", new DefaultDossier());
    dossier.setName(aName);
    return dossier;
  }

  @Test
  void storedDossierIsSavedOverItselfNewDossierIsAddedUnderANewId() {
    InMemoryDossierSource store = new InMemoryDossierSource();
    SaveMapDossierActionFactory factory = new SaveMapDossierActionFactory("alice", store);
    DefaultMapDossier stored = dossier("alice-1", "North");
    // The store holds another object under alice-1 with a different name. Since the ids match, put
    // sees no name clash, and the save must replace that object with the given one.
    store.dossiers.put("alice-1", dossier("alice-1", "North (old)"));

    // The middle argument is passed as null here.
    SaveMapDossierAtomAction save = factory.createSaveAction(stored, null, SILENT);
    assertTrue(save.doPerform(null));
    assertSame(stored, store.dossiers.get("alice-1"));
    assertEquals("alice-1", save.getMapDossierID());

    DefaultMapDossier fresh = dossier(null, "South");
    // Taken before the add, so the time-based part of the new id must be at least this value.
    long before = System.currentTimeMillis();
    save = factory.createSaveAction(fresh, null, SILENT);
    assertTrue(save.doPerform(null));
    String id = (String) save.getMapDossierID();
    // The new id is "alice" followed by a number; substring(5) skips those five letters, and the
    // number must parse as a long no smaller than before.
    assertTrue(id.startsWith("alice") && Long.parseLong(id.substring(5)) >= before, id);
    assertEquals("South", store.dossiers.get(id).getName());
    assertEquals("South", save.getMapDossierName());
    // The stored copy carries the new id while the dossier passed in still has none.
    assertNull(fresh.getId(), "the map's dossier is left as it was");
    // The first save went through saveMapDossier and the second through addMapDossier, each
    // exactly once.
    assertEquals(List.of("save North", "add South"), store.calls);
  }
}

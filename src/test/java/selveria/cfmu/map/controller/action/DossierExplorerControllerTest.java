/*
 * Tests DossierExplorerController against an InMemoryDossierSource and a DossierExplorerModel.
 * Commands are looked up by name with getService and performed with an argument array.
 * retrieveAvailableDossier fills the model, and refused saves are reported to the status listener,
 * which here records each message as its type and text.
 */
package selveria.cfmu.map.controller.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.DossierExplorerModel;
import selveria.cfmu.map.model.dossier.DefaultDossier;
import selveria.cfmu.map.model.dossier.DefaultMapDossier;
import selveria.cfmu.map.model.dossier.DossierInfo;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.util.IStatusListener;

/**
 * The dossier explorer's commands (DossierExplorerController, as TOpenDossierExplorerAction and
 * DossierExplorer use it): the list of saved dossiers goes into the explorer's model, a dossier is
 * added, fetched and deleted through the dossier store, and a refused save is reported to the
 * explorer with its reason.
 */
class DossierExplorerControllerTest {

  private static MapDossier dossier(String aKey, String aName) {
    // Fixed creation time and owner, so the dossiers differ only by key and name.
    DefaultMapDossier dossier = new DefaultMapDossier(aKey, new DateTime(1_700_000_000_000L), "alice", new DefaultDossier());
    dossier.setName(aName);
    return dossier;
  }

  /** The explorer as status listener: records "type message". */
  private static IStatusListener recorder(List<String> aMessages) {
    return new IStatusListener() {
      public void statusChanged(Object aObject, int aType, String aMessage, double aProgress) {
        // Both callbacks use the same "type message" format, so the list of messages does not show
        // which callback produced an entry.
        aMessages.add(aType + " " + aMessage);
      }

      public void showMessage(short aType, String aMessage) {
        aMessages.add(aType + " " + aMessage);
      }
    };
  }

  private static Object perform(DossierExplorerController aController, String aService, Object... aArguments) throws Exception {
    // Runs the named service with the arguments spread as an array, and returns its result.
    return aController.getService(aService).perform(aArguments);
  }

  @Test
  void dossiersAreListedAddedFetchedAndDeleted() throws Exception {
    InMemoryDossierSource store = new InMemoryDossierSource();
    DossierExplorerModel model = new DossierExplorerModel();
    DossierExplorerController controller = new DossierExplorerController(model, store);
    List<String> messages = new ArrayList<>();
    controller.setStatusListener(recorder(messages));
    MapDossier north = dossier("alice-1", "North");

    perform(controller, DossierExplorerController.ADD_DOSSIER, north);
    perform(controller, DossierExplorerController.ADD_DOSSIER, dossier("alice-2", "South"));
    controller.retrieveAvailableDossier();
    EventQueue.invokeAndWait(() -> { }); // the list reaches the model on the AWT thread

    Object[] listed = model.getData();
    // North before South is both the order of addition and the order of name, so this check does
    // not tell the two apart.
    assertArrayEquals(new String[]{"North", "South"},
        Arrays.stream(listed).map(i -> ((DossierInfo) i).getName()).toArray());
    // The store returns the very instance that was added, not a copy.
    assertSame(north, perform(controller, DossierExplorerController.GET_DOSSIER, "alice-1"));

    perform(controller, DossierExplorerController.DELETE_DOSSIER, "alice-2");
    assertEquals(List.of("alice-1"), List.copyOf(store.dossiers.keySet()));
    // Listing, adding, fetching and deleting report nothing to the status listener when they
    // succeed.
    assertEquals(List.of(), messages);
  }

  @Test
  void refusedSavesAreReportedWithTheirReason() {
    InMemoryDossierSource store = new InMemoryDossierSource();
    DossierExplorerController controller = new DossierExplorerController(new DossierExplorerModel(), store);
    List<String> messages = new ArrayList<>();
    controller.setStatusListener(recorder(messages));
    controller.saveDossier(new Object[]{dossier("alice-1", "North")});
    controller.saveDossier(new Object[]{dossier("alice-2", "North")});
    controller.saveDossier(new Object[]{dossier("alice-3", "")});
    // Trace: alice-1 "North" is saved; alice-2 "North" is refused because the name exists under
    // another key; alice-3 "" is refused because the name is empty. The renamed alice-1 is
    // accepted and replaces the stored dossier, giving exactly two messages of type 1.
    controller.saveDossier(new Object[]{dossier("alice-1", "North again")});

    assertEquals(List.of(
        "1 Could not save the Dossier: Not saved because the name North already exists.",
        "1 Could not save the Dossier: Not saved because the name is mandatory"), messages);
    assertEquals("North again", store.dossiers.get("alice-1").getName());
  }
}

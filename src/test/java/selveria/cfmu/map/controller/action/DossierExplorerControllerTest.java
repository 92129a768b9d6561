package selveria.cfmu.map.controller.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.frame.controller.BusinessActionException;
import selveria.cfmu.frame.model.ModelDataEvent;
import selveria.cfmu.map.model.DossierExplorerModel;
import selveria.cfmu.map.model.dossier.DefaultDossier;
import selveria.cfmu.map.model.dossier.DefaultMapDossier;
import selveria.cfmu.map.model.dossier.DossierInfo;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.util.IStatusListener;

/**
 * The dossier explorer's controller (DossierExplorerController on a DossierExplorerModel, as
 * TOpenDossierExplorerAction builds them; the explorer panel calls its actions by name): the list
 * of saved dossiers is put into the model, the store's outcome of an add or save becomes the user's
 * message, and a context filter set on the controller refuses the actions it does not accept. The
 * dossier store is a small in-test source.
 */
class DossierExplorerControllerTest {

  /** The dossier store: fixed dossier infos, a programmed outcome for add/save, the calls made. */
  private static final class Store implements DossierSource {
    DossierInfo[] infos = new DossierInfo[0];
    int outcome = COMPLETED;
    final List<String> calls = new ArrayList<>();

    @Override
    public int addMapDossier(MapDossier aMapDossier, IStatusListener aStListener) {
      calls.add("add " + aMapDossier.getName());
      return outcome;
    }

    @Override
    public MapDossier getMapDossier(Object aDossierId, IStatusListener aStListener) {
      calls.add("get " + aDossierId);
      return null;
    }

    @Override
    public DossierInfo[] getMapDossierInfo(IStatusListener aStListener) {
      calls.add("list");
      return infos;
    }

    @Override
    public void cleanMapDossier(IStatusListener aStListener) {
      calls.add("clean");
    }

    @Override
    public void deleteMapDossier(Object aDossierId, IStatusListener aStListener) {
      calls.add("delete " + aDossierId);
    }

    @Override
    public int saveMapDossier(MapDossier aMapDossier, IStatusListener aStListener) {
      calls.add("save " + aMapDossier.getName());
      return outcome;
    }
  }

  private static final class Messages implements IStatusListener {
    final List<String> errors = new ArrayList<>();

    @Override
    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
      if (aType == 1) {
        errors.add(aMessage);
      }
    }

    @Override
    public void showMessage(short aType, String aMessage) {
    }
  }

  private static MapDossier dossier(String aName) {
    DefaultMapDossier dossier = new DefaultMapDossier("alice-1", new DateTime(1_700_000_000_000L), "alice", new DefaultDossier());
    dossier.setName(aName);
    return dossier;
  }

  @Test
  void savedDossiersAreListedInTheModel() throws Exception {
    Store store = new Store();
    store.infos = new DossierInfo[]{new DossierInfo("alice-1", "Brussels", "sectors"), new DossierInfo("bob-2", "Paris", "")};
    DossierExplorerModel model = new DossierExplorerModel();
    List<Integer> events = new ArrayList<>();
    model.addModelDataListener(e -> events.add(e.getType()));
    DossierExplorerController controller = new DossierExplorerController(model, store);
    controller.setStatusListener(new Messages());

    controller.retrieveAvailableDossier();
    EventQueue.invokeAndWait(() -> { });

    assertArrayEquals(store.infos, model.getData());
    assertEquals(List.of(ModelDataEvent.NEW), events);
  }

  @Test
  void storeOutcomeOfAddAndSaveBecomesTheUserMessage() throws Exception {
    Store store = new Store();
    DossierExplorerController controller = new DossierExplorerController(new DossierExplorerModel(), store);
    Messages messages = new Messages();
    controller.setStatusListener(messages);
    Object[] brussels = {dossier("Brussels")};

    store.outcome = DossierSource.NAME_ALREADY_EXIST;
    BusinessActionException taken = assertThrows(BusinessActionException.class,
        () -> controller.getService(DossierExplorerController.ADD_DOSSIER).perform(brussels));
    assertEquals("Not saved because the name Brussels already exists.", taken.getMessage());

    store.outcome = DossierSource.NAME_IS_MANDATORY;
    controller.saveDossier(new Object[]{dossier("")});
    assertEquals(List.of("Could not save the Dossier: Not saved because the name is mandatory"), messages.errors);

    store.outcome = DossierSource.UNKNOWN;
    assertThrows(BusinessActionException.class,
        () -> controller.getService(DossierExplorerController.SAVE_DOSSIER).perform(brussels));

    store.outcome = DossierSource.COMPLETED;
    assertNull(controller.getService(DossierExplorerController.ADD_DOSSIER).perform(brussels));
    controller.saveDossier(brussels);
    assertEquals(1, messages.errors.size());
    assertEquals(List.of("add Brussels", "save ", "save Brussels", "add Brussels", "save Brussels"), store.calls);
  }

  @Test
  void contextFilterRefusesTheActionsItDoesNotAccept() throws Exception {
    Store store = new Store();
    DossierExplorerController controller = new DossierExplorerController(new DossierExplorerModel(), store);
    Messages messages = new Messages();
    controller.setStatusListener(messages);

    // A context that allows only getting a dossier.
    controller.setContextFilter(a -> a.getName().equals(DossierExplorerController.GET_DOSSIER));
    assertThrows(BusinessActionException.class,
        () -> controller.getService(DossierExplorerController.DELETE_DOSSIER).perform(new Object[]{"alice-1"}));
    controller.retrieveAvailableDossier();
    assertNull(controller.getService(DossierExplorerController.GET_DOSSIER).perform(new Object[]{"alice-1"}));
    assertEquals(List.of("Could not retrieve available Dossier: Action not allowed!"), messages.errors);

    controller.setContextFilter(null);
    controller.getService(DossierExplorerController.DELETE_DOSSIER).perform(new Object[]{"alice-1"});
    assertEquals(List.of("get alice-1", "delete alice-1"), store.calls);
  }
}

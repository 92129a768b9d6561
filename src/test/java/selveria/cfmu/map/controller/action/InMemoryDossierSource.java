/*
 * Keeps dossiers in an insertion-ordered map keyed by dossier id and logs every add or save call,
 * so a test can check both what ended up stored and which store method an action chose. Both
 * addMapDossier and saveMapDossier go through put. put refuses a null or empty name, and a name
 * already held under another id. Otherwise it stores the dossier under its own id, replacing
 * whatever that id held. The listener arguments are ignored throughout.
 */
package selveria.cfmu.map.controller.action;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import selveria.cfmu.map.model.dossier.DossierInfo;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.util.IStatusListener;

/**
 * Test helper: a dossier store in memory, answering as the host store does (a name is needed, and
 * unique), recording which of add and save each dossier went through.
 */
public final class InMemoryDossierSource implements DossierSource {
  /**
   * Public so a test can seed dossiers directly and read back what a save left behind; insertion
   * order also fixes the order of getMapDossierInfo.
   */
  public final Map<Object, MapDossier> dossiers = new LinkedHashMap<>();
  /**
   * One entry per add or save call, as "add <name>" or "save <name>", in call order.
   */
  public final List<String> calls = new ArrayList<>();

  private int put(MapDossier aDossier) {
    if (aDossier.getName() == null || aDossier.getName().isEmpty()) {
      return NAME_IS_MANDATORY;
    }
    for (MapDossier other : dossiers.values()) {
      // A dossier with the same name and the same id is the one being saved over, so it is not a
      // clash; an unchanged name can always be saved again under its own id.
      if (other.getName().equals(aDossier.getName()) && !other.getId().equals(aDossier.getId())) {
        return NAME_ALREADY_EXIST;
      }
    }
    dossiers.put(aDossier.getId(), aDossier);
    return COMPLETED;
  }

  public int addMapDossier(MapDossier aMapDossier, IStatusListener aStListener) {
    // Logged before put runs, so a refused call still appears in calls.
    calls.add("add " + aMapDossier.getName());
    return put(aMapDossier);
  }

  public int saveMapDossier(MapDossier aMapDossier, IStatusListener aStListener) {
    calls.add("save " + aMapDossier.getName());
    return put(aMapDossier);
  }

  public MapDossier getMapDossier(Object aDossierId, IStatusListener aStListener) {
    return dossiers.get(aDossierId);
  }

  public DossierInfo[] getMapDossierInfo(IStatusListener aStListener) {
    // Each entry is built from the stored dossier's id in string form, its name and its
    // description, in map order.
    return dossiers.values().stream().map(d -> new DossierInfo("" + d.getId(), d.getName(), d.getDescription()))
        .toArray(DossierInfo[]::new);
  }

  public void cleanMapDossier(IStatusListener aStListener) {
    dossiers.clear();
  }

  public void deleteMapDossier(Object aDossierId, IStatusListener aStListener) {
    dossiers.remove(aDossierId);
  }
}

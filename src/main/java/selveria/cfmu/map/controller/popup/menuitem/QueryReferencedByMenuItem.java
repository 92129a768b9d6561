/*
 * Offers a popup menu entry that finds which environment objects use the clicked object and shows
 * them grouped by their type. retrieveQueryTargetType gives the kinds of object that can refer to
 * the source type. doQuery asks the session's where-used query for the result map. handleResult
 * resolves each map key to an object through WhereUsedResultIterator and groups the objects by
 * their ITyped type. It then adds one submenu per group, and two for SECTOR, each filled by the
 * shared PopupBuilder.
 */
package selveria.cfmu.map.controller.popup.menuitem;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IUniqueContainer;
import selveria.cfmu.map.util.EnvObjectTypeFormat;
import selveria.cfmu.map.view.MapInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

public class QueryReferencedByMenuItem extends AbstractQueryMenuItem
{

  /**
   * Serialisable UID
   */
  private static final long serialVersionUID = -5356067661350693939L;
  /** Session Manager. */
  private MapInformation sessionManager;
  /** Element Populater. */
  private PopupBuilder populater;
  /** Format for EnvObjectType */
  private EnvObjectTypeFormat envObjectTypeFormat;

  /**
   * Constructs a new QueryReferencedByMenuItem.
   * @param aType
   *        Type.
   * @param aLayeredType
   *        Layered Type.
   */
  public QueryReferencedByMenuItem(Object aObject,
                                   Enum aType,
                                   int aLayeredType,
                                   MapInformation sessionManager,
                                   PopupBuilder populater) {
    super("Referenced by", aObject, aType, aLayeredType);
    this.sessionManager = sessionManager;
    this.populater = populater;
    this.envObjectTypeFormat = new EnvObjectTypeFormat();
  }

  @Override
  protected Map doQuery(Object aObject, Enum aObjectType) {
    // The source must implement IUnique. handleResult uses the returned map's keys for
    // IUniqueContainer lookups and its values as the fallback objects.
    return this.sessionManager.getWhereUsedQueryAction().findWhereUsedHash((IUnique) aObject, aObjectType);
  }

  protected void handleResult(Object aObject, Enum aQueryTargetType, Map aResult, JMenu aMenu) {
    if ((aResult != null) && !aResult.isEmpty()) {
      // Model of the target type at index 0. Only when it is an IUniqueContainer are keys resolved
      // through it before falling back to the map.
      IEnvironmentModel model = this.sessionManager.getModel(aQueryTargetType, 0);
      WhereUsedResultIterator whereUsedResultIterator = new WhereUsedResultIterator(aResult.keySet().iterator(), model, aResult);
      // Groups resolved objects by type. For example, results of two distinct types give two
      // lists, and so two submenus below; a SECTOR list gives up to two.
      Map resultsPerType = new HashMap();
      while (whereUsedResultIterator.hasNext()) {
        Object o = whereUsedResultIterator.next();
        // Every resolved result must implement ITyped, or the cast fails.
        final Enum type = ((ITyped) o).getType();
        List list = (List) resultsPerType.get(type);
        if (list == null) {
          list = new ArrayList();
          resultsPerType.put(type, list);
        }
        list.add(o);
      }

      ILcdGXYLayer layer = this.sessionManager.getGXYLayer(aQueryTargetType, 0);
      boolean isNew = (!(aObject instanceof IUnique)) || (((IUnique) aObject).getSystemId().isNew());

      // HashMap key order is unspecified, so the order of the submenus can differ from one menu to
      // the next.
      for (final Iterator subtypes = resultsPerType.keySet().iterator(); subtypes.hasNext(); ) {
        final Enum subtype = (Enum) subtypes.next();
        // SECTOR results are offered twice from the same list, once built with specialization "CS"
        // and once with "ES". Each submenu is added only if the builder put at least one component
        // into it.
        if (subtype.equals(AirspaceType.SECTOR)) {
          JMenu layerMenu = new JMenu (this.envObjectTypeFormat.format(aQueryTargetType) + " [" + subtype + " CS]");
          this.populater.addElementsActionsToMenuSFCT( ((List)resultsPerType.get(subtype)).iterator(),
                                                       layer,
                                                       aQueryTargetType,
                                                       aQueryTargetType,
                                                       getLayeredType(isNew),
                                                       "CS",
                                                       true,
                                                       layerMenu);
          if (layerMenu.getMenuComponentCount() > 0) {
            aMenu.add(layerMenu);
          }
          
          layerMenu = new JMenu (this.envObjectTypeFormat.format(aQueryTargetType) + " [" + subtype + " ES]");
          this.populater.addElementsActionsToMenuSFCT( ((List)resultsPerType.get(subtype)).iterator(),
                                                       layer,
                                                       aQueryTargetType,
                                                       aQueryTargetType,
                                                       getLayeredType(isNew),
                                                       "ES",
                                                       true,
                                                       layerMenu);
          if (layerMenu.getMenuComponentCount() > 0) {
            aMenu.add(layerMenu);
          }
        }
        else {
          // Submenus for other types are added unconditionally, even when the builder places
          // nothing in them, and are built without a specialization.
          JMenu layerMenu = new JMenu (this.envObjectTypeFormat.format(aQueryTargetType) + " [" + subtype + "]");
          this.populater.addElementsActionsToMenuSFCT( ((List)resultsPerType.get(subtype)).iterator(),
                                                       layer,
                                                       aQueryTargetType,
                                                       aQueryTargetType,
                                                       getLayeredType(isNew),
                                                       null,
                                                       true,
                                                       layerMenu);
          aMenu.add(layerMenu);
        }
      }
    }
  }

  /**
   * Maps the source type to the types that can refer to it. For example, POINT yields ROUTE,
   * AIRBLOCK and RESTRICTION. Any type not listed, such as RESTRICTION itself, yields null.
   */
  protected Enum[] retrieveQueryTargetType(Enum aType) {
    if (aType == EnvObjectType.AERODROME) {
      return new Enum[] {EnvObjectType.ROUTE, EnvObjectType.RESTRICTION, EnvObjectType.SETOFAERODROME};
    }
    else if (aType == EnvObjectType.AIRBLOCK) {
      return new Enum[] {EnvObjectType.AIRSPACE};
    }
    else if (aType == EnvObjectType.AIRSPACE) {
      return new Enum[] {EnvObjectType.AIRSPACE, EnvObjectType.RESTRICTION};
    }
    else if (aType == EnvObjectType.POINT) {
      return new Enum[] {EnvObjectType.ROUTE, EnvObjectType.AIRBLOCK, EnvObjectType.RESTRICTION};
    }
    else if (aType == EnvObjectType.ROUTE) {
      return new Enum[] {EnvObjectType.RESTRICTION};
    }
    else if (aType == EnvObjectType.SETOFAERODROME) {
      return new Enum[] {EnvObjectType.RESTRICTION};
    }
    else {
      return null;
    }
  }

  /**
   * Adapts an iterator over result keys into an iterator over objects, so handleResult can group
   * them without knowing whether each came from the model or from the query map.
   */
  private class WhereUsedResultIterator implements Iterator
  {

    private Iterator fSourceEnumeration;
    private IUniqueContainer fUniqueContainer;
    private Map fDefaultModel;

    public WhereUsedResultIterator(final Iterator aSourceEnumeration,
                                   final IEnvironmentModel aModel,
                                   Map aDefaultModel) {
      fSourceEnumeration = aSourceEnumeration;
      // A model that is not an IUniqueContainer leaves the iterator relying on the query map
      // alone.
      if (aModel instanceof IUniqueContainer) {
        fUniqueContainer = (IUniqueContainer) aModel;
      }
      else {
        fUniqueContainer = null;
      }
      fDefaultModel = aDefaultModel;
    }

    public boolean hasNext() {
      return fSourceEnumeration.hasNext();
    }

    /**
     * Tries the container first and falls back to the query map's value for the same key. A key
     * present in neither source comes back as null.
     */
    public Object next() {
      Object key = fSourceEnumeration.next();
      Object result = null;
      if (fUniqueContainer == null) {
        result = fDefaultModel.get(key);
      }
      else {
        result = fUniqueContainer.getUnique(key);
        if (result == null) {
          result = fDefaultModel.get(key);
        }
      }

      return result;
    }

    public void remove() {
      // Removal is not offered, because each element is a lookup result rather than an entry of a
      // backing collection.
      throw new UnsupportedOperationException();
    }

  }

}

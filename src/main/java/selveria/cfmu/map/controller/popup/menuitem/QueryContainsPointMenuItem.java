/*
 * Offers a popup menu entry that looks up objects of one fixed target type whose 2D geometry
 * contains the clicked object, and lists them in the menu. doQuery runs the contains query through
 * the MapInformation session. handleResult turns a non-empty result map into an "add all to
 * dossier" action, then a separator, then the per-element actions built by the PopupBuilder.
 * retrieveQueryTargetType ignores its argument and returns only the target type given to the
 * constructor.
 */
package selveria.cfmu.map.controller.popup.menuitem;

import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.util.EnvObjectTypeFormat;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class QueryContainsPointMenuItem extends AbstractQueryMenuItem
{

  /**
   * Serialisable UID.
   */
  private static final long serialVersionUID = -855081781149464848L;
  /** Session Manager. */
  private MapInformation sessionManager;
  /** Query Target Type. */
  private Enum targetType;
  /** Element Populater. */
  private PopupBuilder populater;
  /** Format for EnvObjectType */
  private EnvObjectTypeFormat envObjectTypeFormat;

  /**
   * Constructs a new QueryContainsPointMenuItem.
   * @param aType
   *        Type.
   * @param aLayeredType
   *        Layered Type.
   */
  public QueryContainsPointMenuItem(Object aObject,
                                    Enum aType,
                                    Enum aTargetType,
                                    int aLayeredType,
                                    MapInformation sessionManager,
                                    PopupBuilder populater)
   {
    super("Contains 2D ", aObject, aType, aLayeredType);
    this.envObjectTypeFormat = new EnvObjectTypeFormat();
    this.sessionManager = sessionManager;
    this.populater = populater;
    this.targetType = aTargetType;
    // Replaces the bare label handed to the superclass so the entry names what it searches for:
    // "Contains 2D " followed by the formatted aTargetType.
    this.setText("Contains 2D " + this.envObjectTypeFormat.format(aTargetType) );
  }
  
  protected Map doQuery(Object aObject, Enum aObjectType) {
    // The source object must be an ILcdShape, or the cast throws ClassCastException.
    return this.sessionManager.getContainsPointQueryAction().findContainsHash((ILcdShape) aObject, aObjectType, false);
  }
  
  protected void handleResult(final Object aObject, Enum aQueryTargetType, final Map aResult, JMenu aMenu) {
    // A null or empty result adds nothing to aMenu, not even the dossier entry.
    if ((aResult != null) && !aResult.isEmpty()) {
      JMenuItem addAllToDossierMenuItem = new JMenuItem("Add all (" + aResult.size() + ") to dossier");
      addAllToDossierMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The listener captures aResult and aQueryTargetType, so a click adds exactly the values
          // of the map the menu was built from, labelled with its size.
          QueryContainsPointMenuItem.this.sessionManager.getDossierManager().addObjects(aResult.values(), aQueryTargetType);
        }
      });
      aMenu.add(addAllToDossierMenuItem);
      aMenu.addSeparator();
      
      // Objects that are not IUnique count as new; the flag selects the layered type passed to the
      // builder.
      boolean is_new = aObject instanceof IUnique ? ((IUnique) aObject).getSystemId().isNew() : true;
      ILcdGXYLayer layer = this.sessionManager.getGXYLayer(aQueryTargetType, 0);
      
      this.populater.addElementsActionsToMenuSFCT(aResult.values().iterator(),
                                                  layer,
                                                  aQueryTargetType,
                                                  aQueryTargetType,
                                                  getLayeredType(is_new),
                                                  null,
                                                  true,
                                                  aMenu);
    }
  }
  
  protected Enum[] retrieveQueryTargetType(Enum aType) {
    return new Enum[] {this.targetType};
  }

}

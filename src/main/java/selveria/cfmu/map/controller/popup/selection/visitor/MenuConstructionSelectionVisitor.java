/*
 * Builds a Swing popup menu by walking a map selection from the top down: the map, then each
 * layered selection, its layer selections, and their sub-type selections. Each level stores its
 * context in fields that the deeper visit methods read: the layered type, the layer, the model and
 * layer types, and the description. So the nested visits must run in that order on one instance.
 * Menus for layered selections are grouped under ATFCM, ARCHIVE, PREDICT, SIMULATION or CIAM menus
 * on the root, each created when first needed. The PopupBuilder fills the leaf menus with element
 * actions.
 */
package selveria.cfmu.map.controller.popup.selection.visitor;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.map.controller.LayeredUtil;
import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.controller.popup.selection.LayerSelection;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.controller.popup.selection.Selection;
import selveria.cfmu.map.controller.popup.selection.SubTypeSelection;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class MenuConstructionSelectionVisitor implements SelectionVisitor {

    /**
     * Receives the group menus and the layered menus of types outside every group. When
     * layeredMenu is null it also receives sub-type menus.
     */
    private JPopupMenu rootMenu;

    /**
     * Menu for the layered selection being visited. It is null while visiting layered type 5, and
     * addToMenuStructure then falls back to rootMenu.
     */
    private JMenu layeredMenu;
    /**
     * Group menus are created on first use and kept for the life of the visitor, so every later
     * layered selection of the same kind joins the same group.
     */
    private JMenu atfcmMenu;
    private JMenu archiveMenu;
    private JMenu predictMenu;
    private JMenu simulationMenu;
    private JMenu ciamMenu;

    /**
     * Context of the current layered and layer selection. Each visit overwrites it, and the
     * sub-type visits read it.
     */
    private int layeredType;
    private ILcdGXYLayer layer;
    private Enum modelType;
    private Enum layerType;
    private String layersDescription;
    private PopupBuilder popupPopulater;

    public MenuConstructionSelectionVisitor(JPopupMenu aPopupMenu, PopupBuilder popupPopulater) {
        rootMenu = aPopupMenu;
        this.popupPopulater = popupPopulater;
    }

    public void visit(MapSelection aMapSelection) {
        Iterator layeredSelections = aMapSelection.getLayeredSelections();
        while (layeredSelections.hasNext()) {
            LayeredSelection layeredSelection = ((LayeredSelection) layeredSelections.next());
            layeredSelection.accept(this);
        }
    }

    public void visit(LayeredSelection aLayeredSelection) {
        // An empty layered selection returns before touching any field, so the context of the
        // previous one stays in place and nothing is added.
        if (aLayeredSelection.size() == 0) {
            return;
        }

        layeredType = aLayeredSelection.getType();

        // layered type 5 gets no menu of its own; its entries go straight into the root menu
        if (layeredType != 5) {
            layeredMenu = new JMenu(aLayeredSelection.getDescription());
        } else {
            layeredMenu = null;
        }

        Iterator layerSelections = aLayeredSelection.getLayerSelections();
        while (layerSelections.hasNext()) {
            LayerSelection layerSelection = (LayerSelection) layerSelections.next();
            layerSelection.accept(this);
        }

        // The layered menu is attached only after its layers have been visited. The group checks
        // run in order, so a type matching more than one predicate goes to the first match.
        if (layeredMenu != null) {
            if (LayeredUtil.isAtfcm(layeredType)) {
                atfcmMenu = buildMenu(atfcmMenu, "ATFCM");
            } else if (LayeredUtil.isArchive(layeredType)) {
                archiveMenu = buildMenu(archiveMenu, "ARCHIVE");
            } else if (LayeredUtil.isPredict(layeredType)) {
                predictMenu = buildMenu(predictMenu, "PREDICT");
            } else if (LayeredUtil.isSimulation(layeredType)) {
                simulationMenu = buildMenu(simulationMenu, "SIMULATION");
            } else if (LayeredUtil.isCiam(layeredType)) {
                ciamMenu = buildMenu(ciamMenu, "CIAM");
            } else {
                rootMenu.add(layeredMenu);
            }
        }
    }

    /**
     * Adds the current layeredMenu to the given group menu. On the first call it creates the group
     * and appends it to the root. The caller stores the returned menu back in its field so later
     * calls reuse it.
     */
    private JMenu buildMenu(JMenu menuSFCT, String label) {
        if (menuSFCT == null) {
            menuSFCT = new JMenu(label);
            rootMenu.add(menuSFCT);
        }
        menuSFCT.add(layeredMenu);
        return menuSFCT;
    }

    public void visit(LayerSelection aLayerSelection) {
        layer = aLayerSelection.getLayer();
        modelType = aLayerSelection.getModelType();
        layerType = aLayerSelection.getLayerType();
        layersDescription = aLayerSelection.getDescription();
        Iterator subTypeSelections = aLayerSelection.getSubTypeSelections();
        while (subTypeSelections.hasNext()) {
            SubTypeSelection subTypeSelection = (SubTypeSelection) subTypeSelections.next();
            subTypeSelection.accept(this);
        }
        // The default selection is visited after the sub-type selections, so whatever it adds
        // comes after their entries.
        aLayerSelection.getDefaultSelection().accept(this);
    }

    public void visit(SubTypeSelection aSubTypeSelection) {
        Enum subType = aSubTypeSelection.getSubType();

        // ATFCM-group layered types and sub-types without a value get one menu per layer. For
        // ATFCM groups the items go straight into layeredMenu instead of a menu named after the
        // layer.
        if (subType == null || LayeredUtil.isAtfcmGroup(layeredType)) {

            JMenu layerSubTypeMenu;
            if (displayLayerMenu()) {
                layerSubTypeMenu = new JMenu(layersDescription);
            } else {
                layerSubTypeMenu = layeredMenu;
            }

            fillAndAddMenu(layerSubTypeMenu, aSubTypeSelection, null);

        } else if (subType.equals(AirspaceType.SECTOR)) {
            JMenu layerSubTypeMenu = new JMenu(layersDescription + " [" + subType + " CS]");
            fillAndAddMenu(layerSubTypeMenu, aSubTypeSelection, "CS");
            layerSubTypeMenu = new JMenu(layersDescription + " [" + subType + " ES]");
            fillAndAddMenu(layerSubTypeMenu, aSubTypeSelection, "ES");
        } else {
            JMenu layerSubTypeMenu = new JMenu(layersDescription + " [" + subType + "]");
            fillAndAddMenu(layerSubTypeMenu, aSubTypeSelection, null);
        }
    }

    /**
     * Fills the menu with the default selection's element actions, passing subMenuType only for
     * these. Then each grouped selection adds a separator labelled with its description, followed
     * by its actions. The menu is attached only if it ends up with at least one component, so an
     * empty sub-type leaves no menu.
     */
    private void fillAndAddMenu(JMenu layerSubTypeMenu, SubTypeSelection aSubTypeSelection, String subMenuType) {
        JMenu menu = layerSubTypeMenu;
        menu = popupPopulater.addElementsActionsToMenuSFCT(aSubTypeSelection.getDefaultSelection().getElements(), layer, modelType, layerType, layeredType, subMenuType, true, menu);

        Iterator groupedSelections = aSubTypeSelection.getSelections();
        while (groupedSelections.hasNext()) {
            Selection selection = (Selection) groupedSelections.next();
            menu = popupPopulater.addSeperatorToMenu(menu, selection.getDescription());
            menu = popupPopulater.addElementsActionsToMenuSFCT(selection.getElements(), layer, modelType, layerType, layeredType, null, true, menu);
        }
        if (layerSubTypeMenu.getMenuComponentCount() > 0) {
            addToMenuStructure(layerSubTypeMenu);
        }
    }

    private void addToMenuStructure(JMenu aMenuToPopulate) {
        if (layeredMenu != null)
            layeredMenu.add(aMenuToPopulate);
        else
            rootMenu.add(aMenuToPopulate);
    }

    private boolean displayLayerMenu() {
        return !LayeredUtil.isAtfcmGroup(layeredType);
    }

}

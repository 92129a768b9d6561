/*
 * Declares one visit callback per level of the selection hierarchy (map, layered, layer,
 * sub-type), so the menu and tree builders walk the same structure and each decide how to render
 * it.
 */
package selveria.cfmu.map.controller.popup.selection.visitor;

import selveria.cfmu.map.controller.popup.selection.LayerSelection;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.controller.popup.selection.SubTypeSelection;

public interface SelectionVisitor {

    void visit(MapSelection aMapSelection);

    void visit(LayeredSelection aLayeredSelection);

    void visit(LayerSelection aLayerSelection);

    void visit(SubTypeSelection aSubTypeSelection);
}

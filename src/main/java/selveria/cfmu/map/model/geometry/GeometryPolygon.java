/*
 * Adds a settable display name to a lon/lat polygon; toString shows that name, and shows the
 * polygon's own text until a name is set.
 */
package selveria.cfmu.map.model.geometry;

import com.luciad.shape.shape2D.TLcdLonLatPolygon;

/**
 * A polygon drawn or typed in by the user in the geometry tab, with the name it is listed under
 * (e.g. "Point 1", "Triangle 2").
 */
public class GeometryPolygon extends TLcdLonLatPolygon {
    private static final long serialVersionUID = 1L;

    private String name;

    public GeometryPolygon() {
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String toString() {
        return name != null ? name : super.toString();
    }
}

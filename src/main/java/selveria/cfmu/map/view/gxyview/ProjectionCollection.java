/*
 * Builds a fixed lookup of eight map projections keyed by short names. Each projection is created
 * and configured once, in the constructor, and getProjection hands out those same instances by
 * key. Five of them share one origin at latitude 30 and longitude -80, so a change to any stored
 * projection is seen by every later caller that asks for the same key.
 */
package selveria.cfmu.map.view.gxyview;

import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdVerticalPerspective;

import java.util.Hashtable;

/**
 * Provides access to a set of predefined projections.
 */
public class ProjectionCollection {

    /**
     * Keys are the exact literal names put in the constructor, and the initial capacity of 8
     * matches the eight entries.
     */
    private Hashtable<String, ILcdProjection> key2Projection;

    public ProjectionCollection() {
        this.key2Projection = new Hashtable<String, ILcdProjection>(8);
        // The origin values are shared by the Lambert, stereographic, vertical perspective,
        // gnomonic and orthographic projections; the central meridian is used only by Mercator,
        // and the two standard parallels only by Lambert.
        double centralmeridian = 5.0;
        double originlon = -80.0;
        double originlat = 30.0;
        double firstparallel = 20.0;
        double secondparallel = 40.0;

        // The equidistant cylindrical projection keeps the library defaults and takes none of the
        // values above.
        TLcdEquidistantCylindrical basic = new TLcdEquidistantCylindrical();
        this.key2Projection.put("Basic", basic);

        TLcdLambertConformal lambconf = new TLcdLambertConformal();
        lambconf.setOriginLat(originlat);
        lambconf.setOriginLon(originlon);
        lambconf.setFirstParallel(firstparallel);
        lambconf.setSecondParallel(secondparallel);
        this.key2Projection.put("LambertConformal", lambconf);

        TLcdMercator mercator = new TLcdMercator();
        mercator.setCentralMeridian(centralmeridian);
        this.key2Projection.put("Mercator", mercator);

        TLcdStereographic stereogr = new TLcdStereographic();
        stereogr.setOriginLat(originlat);
        stereogr.setOriginLon(originlon);
        this.key2Projection.put("Stereographic", stereogr);

        TLcdVerticalPerspective vertpersp = new TLcdVerticalPerspective();
        vertpersp.setOriginLat(originlat);
        vertpersp.setOriginLon(originlon);
        vertpersp.setPerspectiveDistance(6.4);
        this.key2Projection.put("VerticalPerspective", vertpersp);

        TLcdGnomonic gnomonic = new TLcdGnomonic();
        gnomonic.setOriginLat(originlat);
        gnomonic.setOriginLon(originlon);
        this.key2Projection.put("Gnomonic", gnomonic);

        TLcdOrthographic orthogr = new TLcdOrthographic();
        orthogr.setOriginLat(originlat);
        orthogr.setOriginLon(originlon);
        this.key2Projection.put("Orthographic", orthogr);

        TLcdPolarStereographic polster = new TLcdPolarStereographic();
        polster.setPole(0);
        this.key2Projection.put("PolarStereographic", polster);
    }

    /**
     * Return the projection corresponding with the passed key.
     * 
     * @param key
     * @return The corresponding projection. If the key is not present, null will be returned.
     */
    public ILcdProjection getProjection(String key) {
        // The lookup is an exact, case-sensitive match, so "mercator" returns null; Hashtable
        // throws NullPointerException for a null key.
        return this.key2Projection.get(key);
    }
}

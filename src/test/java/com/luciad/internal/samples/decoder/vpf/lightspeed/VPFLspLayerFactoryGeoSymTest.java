/*
 * Writes a small VMap Level 0 database, decodes one tower, one road and one lake feature from it,
 * and runs TLspVPFGeoSymStyler for the library's product type into a recording style collector.
 * The collector flattens each submission into parallel object and style lists, which stylesOf
 * filters by object identity and style class, so each feature's icon, line and fill colors can be
 * checked.
 */
package com.luciad.internal.samples.decoder.vpf.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.VpfTestFiles;
import com.luciad.format.vpf.lightspeed.TLspVPFGeoSymStyler;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.internal.format.vpf.GeoSymProviderRegistry;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed VPF layer factory paints the features of a VMap Level 0 library with
 * TLspVPFGeoSymStyler when GeoSym has symbols for the library's product, which the GeoSym tables
 * the build ships (GeoSym/ on the class path) have: the tower gets its symbol as icon, the primary
 * road (rtt 14) the red line of its rule, the lake its shore line and water fill. (The layer itself
 * is not built: setting its painters starts the licence check.)
 */
class VPFLspLayerFactoryGeoSymTest {

  @TempDir
  Path fDirectory;

  /** Records the styles the styler submits for each object. */
  private static class Recorder extends ALspStyleCollector {
    /**
     * Parallel lists: entry i of objects was submitted together with entry i of styles.
     */
    final List<Object> objects = new ArrayList<>();
    final List<ALspStyle> styles = new ArrayList<>();

    Recorder(Collection<?> aObjects) {
      super(aObjects);
    }

    @Override
    protected void submitImpl() {
      // Each submission pairs every object of the call with every style, so one style applied to
      // three objects yields three entries.
      for (Object object : getObjects()) {
        for (ALspStyle style : getStyles()) {
          objects.add(object);
          styles.add(style);
        }
      }
    }

    <T extends ALspStyle> List<T> stylesOf(Object aObject, Class<T> aStyleClass) {
      List<T> result = new ArrayList<>();
      for (int i = 0; i < objects.size(); i++) {
        // Compares by identity, since the decoded features are the keys, and filters by class so
        // that a feature's icon, line and fill styles can be asked for separately.
        if (objects.get(i) == aObject && aStyleClass.isInstance(styles.get(i))) {
          result.add(aStyleClass.cast(styles.get(i)));
        }
      }
      return result;
    }
  }

  @Test
  void stylesVMapLevel0FeaturesWithTheirGeoSymSymbols() throws Exception {
    Path database = VpfTestFiles.writeVMapLevel0Database(fDirectory);
    // Each decode call returns a model, and its first element stands for that feature class.
    Object tower = VpfTestFiles.decode(database, "towerp").elements().nextElement();
    Object road = VpfTestFiles.decode(database, "roadl").elements().nextElement();
    Object lake = VpfTestFiles.decode(database, "lakea").elements().nextElement();
    // The styler is built for the product type of the tower's library.
    String productType = ((ILcdVPFFeature) tower).getVPFFeatureClass().getCoverage().getLibrary().getProductType();
    // Without a GeoSym provider for this product type there are no symbols to check, so the test
    // stops here instead of failing on the colors below.
    assertNotNull(GeoSymProviderRegistry.getGeoSymLookup().getProvider(productType));

    List<Object> features = List.of(tower, road, lake);
    Recorder recorder = new Recorder(features);
    new TLspVPFGeoSymStyler(productType).style(features, recorder, null);

    TLspIconStyle towerStyle = recorder.stylesOf(tower, TLspIconStyle.class).get(0);
    assertEquals(new Color(96, 48, 0), ((TLcdVectorIcon) towerStyle.getIcon()).getDefaultLineColor());
    assertEquals(Color.RED, recorder.stylesOf(road, TLspLineStyle.class).get(0).getColor());
    // The lake may receive several line styles, so any one with the shore color is enough.
    assertTrue(recorder.stylesOf(lake, TLspLineStyle.class).stream().anyMatch(aStyle -> aStyle.getColor().equals(new Color(0, 100, 255))));
    assertEquals(new Color(160, 200, 255), recorder.stylesOf(lake, TLspFillStyle.class).get(0).getColor());
  }
}

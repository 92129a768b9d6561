/*
 * Builds one grouped slice over a triangular airblock and checks that clone() returns an object
 * equal to the original, which reports the slice's own lower bound rather than the lower bound of
 * the block it wraps.
 */
package selveria.cfmu.map.model.airspace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.airblock.TAirblock;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;

/**
 * A clone of a grouped space block is again a grouped block of the same group and slice.
 */
class TGroupedSpaceBlockTest {

  @Test
  void cloneKeepsGroupAndSlice() {
    TAirblock airblock = new TAirblock(DomainObjectFactory.createUniqueIdentifier(false, "AB1", EnvObjectType.AIRBLOCK), "AB1",
        new ILcdPoint[]{new TLcdLonLatPoint(4, 50), new TLcdLonLatPoint(5, 50), new TLcdLonLatPoint(5, 51)},
        DateHelper.EPOCH, DateHelper.ETERNITY);
    // The slice's bounds, 200 and 400, differ from the wrapped block's 100 and 300, so the later
    // getMinAltitude check shows which pair the clone carries.
    TGroupedSpaceBlock slice = new TGroupedSpaceBlock(new TSpaceBlock(100, 300, airblock), "G1", 200, 400);

    Object copy = slice.clone();

    assertEquals(slice, copy);
    // 200 comes from the slice; 100 would mean the clone reported the wrapped block's bound.
    assertEquals(200, ((TGroupedSpaceBlock) copy).getMinAltitude());
  }
}

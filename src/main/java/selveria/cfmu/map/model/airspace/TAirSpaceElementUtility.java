/*
 * Turns the space blocks under an air space into named complex polygons for display. The IAirSpace
 * overload feeds every accepted space block in the tree to a grouped polygon builder and signals a
 * milestone before each nested air space. It then rewraps each resulting complex polygon so that
 * its string form is the air space's business id. The IAirSpaceElement overload sends air space
 * blocks through the same path and turns a single space block into a one-polygon result named
 * after that block.
 */
package selveria.cfmu.map.model.airspace;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.util.ILcdFilter;

import selveria.cfmu.map.model.airspace.polymerge.GroupedPolygonBuilder;
import selveria.cfmu.map.model.airspace.polymerge.GroupedPolygonBuilderFactory;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.TTaskExecutor;

class TAirSpaceElementUtility {
    private static final Logger LOG = new Logger(TAirSpaceElementUtility.class);

    private TAirSpaceElementUtility() {
    }

    /**
     * The polygons of each built complex polygon are copied into a new array so they can be
     * rewrapped as NamedComplexPolygon; the number and order of results follow the builder's
     * output.
     */
    public static ILcdComplexPolygon[] groupComprisingAirSpaceBlocks(IAirSpace aAirSpace, ILcdFilter aAirSpaceElementFilter) throws InterruptedException {
        final GroupedPolygonBuilder builder = GroupedPolygonBuilderFactory.createGroupedPolygonBuilder();
        constructAirSpaceComplexPolygons(aAirSpace, aAirSpaceElementFilter, builder);
        final ILcdComplexPolygon[] complexPolygons = builder.result();
        final ILcdComplexPolygon[] result = new ILcdComplexPolygon[complexPolygons.length];
        for (int complexPolygonIndex = 0; complexPolygonIndex < complexPolygons.length; complexPolygonIndex++) {
            final ILcdComplexPolygon complexPolygon = complexPolygons[complexPolygonIndex];
            final ILcdPolygon[] polygons = new ILcdPolygon[complexPolygon.getPolygonCount()];
            for (int i = 0; i < polygons.length; i++) {
                polygons[i] = complexPolygon.getPolygon(i);
            }
            result[complexPolygonIndex] = new NamedComplexPolygon(polygons, aAirSpace.getBusinessId());
        }
        return result;
    }

    /**
     * A space block is used directly as the one polygon, with no builder involved; any element
     * that is neither an IAirSpaceBlock nor an ISpaceBlock is rejected with
     * IllegalArgumentException.
     */
    public static ILcdComplexPolygon[] groupComprisingAirSpaceBlocks(IAirSpaceElement aAirSpaceElement, ILcdFilter aAirSpaceElementFilter) throws InterruptedException {
        final ILcdComplexPolygon[] result;
        if (aAirSpaceElement instanceof IAirSpaceBlock) {
            result = groupComprisingAirSpaceBlocks((IAirSpace) aAirSpaceElement, aAirSpaceElementFilter);
        } else {
            if (aAirSpaceElement instanceof ISpaceBlock) {
                final ISpaceBlock airSpaceBlock = (ISpaceBlock) aAirSpaceElement;
                result = new ILcdComplexPolygon[1];
                result[0] = createNamedComplexPolygon(airSpaceBlock, airSpaceBlock.getBusinessId());
            } else {
                throw new IllegalArgumentException("Unable to handle [" + aAirSpaceElement + "], wrong type, should be IAirSpaceBlock or ISpaceBlock");
            }
        }
        return result;
    }

    /**
     * Depth-first walk: an element the filter rejects is skipped together with everything beneath
     * it, and an element of any other type is passed to LOG.fail instead of being joined.
     */
    private static void constructAirSpaceComplexPolygons(
            IAirSpace aAirSpace,
            ILcdFilter aAirSpaceElementFilter,
            GroupedPolygonBuilder builder) throws InterruptedException {
        final int elementCount = aAirSpace.getAirSpaceElementCount();
        for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
            // Polled once per element at every nesting level, so interruption is noticed between
            // elements rather than only at the end.
            TTaskExecutor.checkForInterruption();
            final IAirSpaceElement airSpaceElement = aAirSpace.getAirSpaceElement(elementIndex);

            if (aAirSpaceElementFilter.accept(airSpaceElement)) {
                if (airSpaceElement instanceof ISpaceBlock) {
                    final ISpaceBlock airSpaceBlock = (ISpaceBlock) aAirSpace.getAirSpaceElement(elementIndex);
                    handleAirSpaceBlock(airSpaceBlock, builder);
                } else if (airSpaceElement instanceof IAirSpace) {
                    // Called before recursing, so the builder receives it between the blocks
                    // joined so far and the blocks of the nested air space.
                    builder.mileStoneReached();
                    final IAirSpace space = (IAirSpace) aAirSpace.getAirSpaceElement(elementIndex);
                    constructAirSpaceComplexPolygons(space, aAirSpaceElementFilter, builder);
                } else {
                    LOG.fail("Unable to process [" + airSpaceElement + "]");
                }
            }
        }
    }

    private static void handleAirSpaceBlock(ISpaceBlock aAirSpaceBlock, GroupedPolygonBuilder aGroupedPolygonBuilder) {
        aGroupedPolygonBuilder.joinPolygon(aAirSpaceBlock);
    }

    private static NamedComplexPolygon createNamedComplexPolygon(ILcdPolygon aPolygon, String aName) {
        return new NamedComplexPolygon(new ILcdPolygon[]{aPolygon}, aName);
    }

    /**
     * Its toString returns the given name, which is how the business id travels with the shape.
     */
    private static class NamedComplexPolygon extends TLcdComplexPolygon {

        private static final long serialVersionUID = 6764541687688100013L;
        private String fName;

        public NamedComplexPolygon(ILcdPolygon[] aILcdPolygons, String aName) {
            super(aILcdPolygons);
            fName = aName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }
}

/*
 * Builds the display cache for one air space. It walks the air space tree down to a chosen depth
 * and merges the accepted elements found there into named complex polygons. It pairs these with a
 * flat list of space blocks, each labelled with the group it belongs to at that depth. createCache
 * combines the date and altitude filters and passes them to the static helpers, together with two
 * scratch lists held in instance fields; the level walk uses these lists first and the block
 * grouping reuses them, so each is cleared before use. The grouping recursion narrows an altitude
 * window from the root downward and clips each leaf block to it, and exportCache turns a finished
 * cache back into a model so an encoder can write its shapes.
 */
package selveria.cfmu.map.model.airspace;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.util.ILcdFilter;

import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.ModelReferenceFactory;
import selveria.cfmu.map.model.TConstrainedUtil;
import selveria.cfmu.map.util.ComposedFilter;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TAirSpaceDisplayCacheSupport {

    /**
     * Scratch lists shared by every createCache call on this instance; createCache clears both
     * first, and the level walk alternates them as input and output, so which one holds the result
     * depends on the depth.
     */
    private List tempArrayList1 = new ArrayList();
    private List tempArrayList2 = new ArrayList();
    /**
     * Rebuilt on each call, so it holds only the date and altitude filters of the latest
     * createCache call.
     */
    private ComposedFilter filter = new ComposedFilter();

    /**
     * Returns null when the root, or everything found at the requested depth, is rejected by the
     * filters; an InterruptedException from the polygon grouping propagates to the caller.
     */
    public TAirSpaceDisplayCache createCache(
        IAirSpace aAirSpace,
        int iAirSpaceDepthLevelToDraw,
        ILcdFilter aDateFilter,
        ILcdFilter aAltitudeFilter) throws InterruptedException {

        tempArrayList1.clear();
        tempArrayList2.clear();
        // The clears must come first: getAirSpaceElementsAtLevel appends the root to the first
        // list and expects it to hold nothing else, and without filter.clear() the previous call's
        // filters would still apply.
        filter.clear();

        filter.addFilter(aDateFilter);
        filter.addFilter(aAltitudeFilter);

        return createStampedAirSpaceList(aAirSpace, iAirSpaceDepthLevelToDraw, filter, tempArrayList1, tempArrayList2);
    }

    /**
     * The shapes are added with NO_EVENT because the model is built here and exported at once; the
     * whole model is then written in one export call to aTarget.
     */
    public static void exportCache(TAirSpaceDisplayCache aCache, ILcdModelEncoder aModelEncoder, String aTarget)
        throws IOException {

        final TLcdVectorModel model = new TLcdVectorModel(ModelReferenceFactory.createGeodeticModelReference());
        final int shapeCount = aCache.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
            final Object shape = aCache.getShape(i);
            model.addElement(shape, ILcdModel.NO_EVENT);
        }
        aModelEncoder.export(model, aTarget);
    }

    private static TAirSpaceDisplayCache createStampedAirSpaceList(
        IAirSpace aAirSpace,
        int iAirSpaceDepthLevelToDraw,
        ILcdFilter aFilter,
        List aTempArrayList1,
        List aTempArrayList2) throws InterruptedException {

        // A rejected root yields no cache before any tree walking is done.
        if (!aFilter.accept(aAirSpace)) {
            return null;
        }

        final List<ILcdComplexPolygon> complexPolygonList = new ArrayList<ILcdComplexPolygon>();

        // The returned list is one of the two scratch lists, so it must be fully consumed before
        // aTempArrayList1 is cleared and refilled below.
        final List<?> comprisingElementsList = getAirSpaceElementsAtLevel(aAirSpace, iAirSpaceDepthLevelToDraw, aFilter, aTempArrayList1, aTempArrayList2);

        final Iterator<?> comprisingElements = comprisingElementsList.iterator();
        while (comprisingElements.hasNext()) {
            TTaskExecutor.checkForInterruption();
            final Object element = comprisingElements.next();

            if (aFilter.accept(element)) {
                final ILcdComplexPolygon[] complexPolygons;
                // We can get either IAirSpace element or IAirSpaceElement element
                // when calculating the comprising elements of a certain depth
                if (element instanceof IAirSpaceElement) {
                    // IAirSpaceElement is tested first, so an object of both types takes this
                    // overload; anything else is cast to IAirSpace, as the depth-0 root is.
                    complexPolygons = TAirSpaceElementUtility.groupComprisingAirSpaceBlocks((IAirSpaceElement) element, aFilter);
                } else {
                    complexPolygons = TAirSpaceElementUtility.groupComprisingAirSpaceBlocks((IAirSpace) element, aFilter);
                }
                for (int complexPolygonIndex = 0; complexPolygonIndex < complexPolygons.length; complexPolygonIndex++) {
                    complexPolygonList.add(complexPolygons[complexPolygonIndex]);
                }
            }
        }

        // An empty polygon list, for example when the filters drop every element at the target
        // depth, gives null rather than an empty cache.
        if (!complexPolygonList.isEmpty()) {
            // Clearing works here only because the element iteration above has finished with this
            // list. The grouped blocks are computed from the whole tree without the filter; only
            // the altitude window limits them. The list is copied into an array, so the cache does
            // not keep the scratch list.
            aTempArrayList1.clear();
            final TGroupedSpaceBlock[] groupedAirSpaceBlocks = createGroupedAirSpaceBlocks(aAirSpace, iAirSpaceDepthLevelToDraw, aTempArrayList1);

            final TAirSpaceDisplayCache displayCache = new TAirSpaceDisplayCache();
            displayCache.setDepthLevel(iAirSpaceDepthLevelToDraw);
            displayCache.setExtrudedPolygonList(complexPolygonList);
            displayCache.setGroupedAirspaceBlocks(groupedAirSpaceBlocks);

            return displayCache;
        }
        return null;
    }

    /**
     * Walks iTargetDepth levels down from aAirSpace using two alternating lists. Example for depth
     * 2: [root] in list 1 expands into its accepted elements in list 2; after the swap those
     * expand back into list 1, which is returned. Depth 0 returns [root], which this method does
     * not filter.
     */
    private static List<?> getAirSpaceElementsAtLevel(
            IAirSpace aAirSpace,
            int iTargetDepth,
            ILcdFilter aFilter,
            List aTempArrayList1,
            List aTempArrayList2) {
        List inputAirSpaceElements = aTempArrayList1;
        List outputAirSpaceElements = aTempArrayList2;

        // Depths outside 0..3 are allowed only for an AIRBLOCK root; a negative depth then runs no
        // level and returns the root alone.
        if (iTargetDepth < 0 || iTargetDepth > 3) {
            if (aAirSpace.getType() != EnvObjectType.AIRBLOCK) {
                throw new IllegalArgumentException("getAirSpaceElementsAtLevel received invalid parameters");
            }
        }

        inputAirSpaceElements.add(aAirSpace);

        for (int level = 0; level < iTargetDepth; level++) {
            resolveComposingAirSpacesElementSFCT(aFilter, inputAirSpaceElements, outputAirSpaceElements);
            //swap the lists
            final List temp = inputAirSpaceElements;
            inputAirSpaceElements = outputAirSpaceElements;
            outputAirSpaceElements = temp;
        }
        // After the last swap, the most recent output sits in inputAirSpaceElements.
        return inputAirSpaceElements;
    }

    /**
     * Expands one level: each IAirSpace is replaced by those of its children that pass the filter,
     * and any other accepted element is carried over as is, so leaves reached early stay in the
     * list at deeper levels. The parent's own acceptance is not rechecked here.
     */
    private static void resolveComposingAirSpacesElementSFCT(ILcdFilter aFilter, List aAirSpaceElementList, List aOutputList) {
        aOutputList.clear();

        final Iterator elements = aAirSpaceElementList.iterator();
        while (elements.hasNext()) {
            final Object element = elements.next();

            if (element instanceof IAirSpace) {
                final IAirSpace airspace = (IAirSpace) element;
                final int count = airspace.getAirSpaceElementCount();
                // Rejected with IllegalArgumentException, which is not caught on the createCache
                // path, so one empty air space aborts the whole cache build.
                if (count == 0) {
                    throw new IllegalArgumentException("Encountered an airspace with no elements [" + airspace + "]");
                }
                for (int elementIndex = 0; elementIndex < count; elementIndex++) {
                    final IAirSpaceElement innerElement = airspace.getAirSpaceElement(elementIndex);
                    if (aFilter.accept(innerElement)) {
                        aOutputList.add(innerElement);
                    }
                }
            } else {
                if (aFilter.accept(element)) {
                    aOutputList.add(element);
                }
            }
        }
    }

    /**
     * Same grouping as the cache uses, returned as a fresh list; no filter is applied, only the
     * altitude window taken from the root.
     */
    public static List<TGroupedSpaceBlock> getGroupedAirSpaceBlocks(IAirSpace aAirSpace, int aTargetDepthLevel) {
        final List<TGroupedSpaceBlock> listToFill = new ArrayList<TGroupedSpaceBlock>();
        createGroupedAirSpaceBlocks(aAirSpace, aAirSpace, aAirSpace, 0, aTargetDepthLevel, listToFill);
        return listToFill;
    }

    /**
     * Fills the caller's list, which must start empty for the array to hold only this root's
     * blocks, then copies it into an array.
     */
    private static TGroupedSpaceBlock[] createGroupedAirSpaceBlocks(IAirSpace aAirSpace, int aTargetDepthLevel, List<TGroupedSpaceBlock> aListToFill) {
        createGroupedAirSpaceBlocks(aAirSpace, aAirSpace, aAirSpace, 0, aTargetDepthLevel, aListToFill);
        final TGroupedSpaceBlock[] result = new TGroupedSpaceBlock[aListToFill.size()];
        aListToFill.toArray(result);
        return result;
    }

    private static void createGroupedAirSpaceBlocks(
            IAirSpace aRootAirSpace,
            IAirSpace aCurrentAirSpace,
            IAirSpace aGroupIdentifier,
            int aCurrentDepth,
            int aTargetDepthLevel,
            List<TGroupedSpaceBlock> aListToFill) {

        // The recursion starts with the root's own altitude range as the window.
        createGroupedAirSpaceBlocks(aRootAirSpace, aCurrentAirSpace, aGroupIdentifier, aCurrentDepth, aTargetDepthLevel, aRootAirSpace.getMinAltitude(), aRootAirSpace.getMaxAltitude(), aListToFill);
    }

    /**
     * Every block produced records aRootAirSpace as its parent and is labelled with a business id.
     * A node passes each child that child's own identity while aCurrentDepth + 1 <=
     * aTargetDepthLevel, and otherwise passes down its inherited label. Example with target 1: the
     * root's children at depth 1 become groups, and every block below a child carries that child's
     * id. With target 0, every block carries the root's id.
     */
    private static void createGroupedAirSpaceBlocks(
            IAirSpace aRootAirSpace,
            IAirSpace aCurrentAirSpace,
            IAirSpace aGroupIdentifier,
            int aCurrentDepth,
            int aTargetDepthLevel,
            int aMinAlt,
            int aMaxAlt,
            List<TGroupedSpaceBlock> aListToFill) {

        if (aCurrentAirSpace.isElementaryAirSpace()) {
            final int elementCount = aCurrentAirSpace.getAirSpaceElementCount();
            for (int spaceBlockIndex = 0; spaceBlockIndex < elementCount; spaceBlockIndex++) {
                // Elements of an elementary air space are cast to ISpaceBlock, and the cast fails
                // for any other element type.
                final ISpaceBlock spaceBlock = (ISpaceBlock) aCurrentAirSpace.getAirSpaceElement(spaceBlockIndex);

                final Object o;
                if (aCurrentDepth + 1 <= aTargetDepthLevel) {
                    o = spaceBlock;
                } else {
                    o = aGroupIdentifier;
                }

                final int minAltitude = TConstrainedUtil.convertAltitude(aMinAlt, spaceBlock.getMinAltitude(), spaceBlock.getMaxAltitude());
                final int maxAltitude = TConstrainedUtil.convertAltitude(aMaxAlt, spaceBlock.getMinAltitude(), spaceBlock.getMaxAltitude());

                // A block lying fully inside the window keeps its own range; otherwise it is
                // clipped to the overlap. Example: with a converted window of 100..300, a block at
                // 50..200 is stored as 100..200. A block at 400..500 gives 400..300, an empty
                // overlap, and is dropped.
                if (minAltitude <= spaceBlock.getMinAltitude() && spaceBlock.getMaxAltitude() <= maxAltitude) {
                    final TGroupedSpaceBlock groupedSpaceBlock = new TGroupedSpaceBlock(spaceBlock, ((IIdentified) o).getBusinessId());
                    groupedSpaceBlock.setParentAirSpace(aRootAirSpace);
                    aListToFill.add(groupedSpaceBlock);
                } else {
                    final int minAltitude2 = Math.max(minAltitude, spaceBlock.getMinAltitude());
                    final int maxAltitude2 = Math.min(maxAltitude, spaceBlock.getMaxAltitude());

                    if (minAltitude2 <= maxAltitude2) {
                        final TGroupedSpaceBlock groupedSpaceBlock = new TGroupedSpaceBlock(spaceBlock, ((IIdentified) o).getBusinessId(), minAltitude2, maxAltitude2);
                        groupedSpaceBlock.setParentAirSpace(aRootAirSpace);
                        aListToFill.add(groupedSpaceBlock);
                    }
                }
            }
        } else {
            final int elementCount = aCurrentAirSpace.getAirSpaceElementCount();
            for (int elementNdx = 0; elementNdx < elementCount; elementNdx++) {
                // Elements of a non-elementary air space are cast to IAirSpaceBlock, which is also
                // an IAirSpace here, so the method can recurse into it and use it as a group
                // identifier.
                final IAirSpaceBlock airSpaceBlock = (IAirSpaceBlock) aCurrentAirSpace.getAirSpaceElement(elementNdx);

                final IAirSpace groupIdentifier;
                if (aCurrentDepth + 1 <= aTargetDepthLevel) {
                    groupIdentifier = airSpaceBlock;
                } else {
                    groupIdentifier = aGroupIdentifier;
                }

                int minAltitude = TConstrainedUtil.convertAltitude(aMinAlt, airSpaceBlock.getMinAltitude(), airSpaceBlock.getMaxAltitude());
                int maxAltitude = TConstrainedUtil.convertAltitude(aMaxAlt, airSpaceBlock.getMinAltitude(), airSpaceBlock.getMaxAltitude());

                // The window is narrowed to its overlap with this block before descending, so each
                // leaf is clipped against the range of every ancestor, not only the root.
                minAltitude = Math.max(minAltitude, airSpaceBlock.getMinAltitude());
                maxAltitude = Math.min(maxAltitude, airSpaceBlock.getMaxAltitude());
                
                createGroupedAirSpaceBlocks(aRootAirSpace, airSpaceBlock, groupIdentifier, aCurrentDepth + 1, aTargetDepthLevel, minAltitude, maxAltitude, aListToFill);
            }

        }
    }
}

/*
 * Builds a vector model from SAX events of an SVG-like XML document by turning each recognised
 * element into a shape through a pluggable shape factory. Shapes go into the list on top of a
 * stack of containers. The root element pushes a header-less container and sets the model
 * descriptor. Each group element pushes a container whose slot 0 holds the group's empty shape
 * list; on close, its children are folded into one shape list and added to the parent. Closing the
 * root adds everything collected to the model, so the model and shape factory must be set before
 * parsing starts.
 */
package com.luciad.format.svg;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelDescriptorFactory;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>This assumes a document that conforms to <a href="http://www.w3.org/TR/SVG/svgdtd.html" target="_blank">SVG document type</a>.
 * The DocHandler is equipped with an {@link ILcdSVGShapeFactory ILcdSVGShapeFactory} to create the corresponding shapes,
 * and a {@link TLcdVectorModel TLcdVectorModel} to which these shapes are added.
 * <p>
 * ShapeList elements can be created in sequence, and added to the vector model.
 * <p>In case of multi-folder documents, g-elements are represented by ILcdShapeList
 * objects, and added to the corresponding container shape list.</p>
 */

class SVGContentHandler extends DefaultHandler {

    /**
     * Static and shared by every handler instance; setClassTraceOn swaps it for all of them at
     * once.
     */
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SVGContentHandler.class.getName());

    /**
     * Target of every shape collected from the document; must be set before startDocument or
     * parsing aborts.
     */
    private TLcdVectorModel model;

    /**
     * Codes returned by getElementType and used to pick a switch branch; the values only need to
     * be distinct.
     */
    private static final int CIRCLE = 0;
    private static final int POLYLINE = 1;
    private static final int POLYGON = 2;
    private static final int RECT = 3;
    private static final int TEXT = 4;
    private static final int GROUP = 5;
    private static final int PATH = 6;
    private static final int LINE = 7;
    private static final int ELLIPSE = 8;
    private static final int POINT = 9;
    private static final int ARCBAND = 10;
    private static final int MODEL = 13;
    private static final int UNKNOWN = -1;

    /**
     * Type of the most recently started or ended element; characters uses it to decide whether
     * text belongs to a text or unknown element.
     */
    private int elementType = -1;
    private ILcdSVGShapeFactory shapeFactory;


    /**
     * Collects character data for the current text or unknown element; replaced, not cleared, at
     * the start of each such element.
     */
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Stack of IndexedShapeList containers: the root container at the bottom and one entry per
     * open group above it; recreated in startDocument.
     */
    private Stack containerStack;

    /**
     * Starts with 10 reusable lists and grows by 5 when all are taken.
     */
    private ShapeListPool shapeListPool = new ShapeListPool(10, 5);
    /**
     * Element names that mark the model root and a group; the constructor defaults them to "svg"
     * and "g" when null is passed.
     */
    private String rootElementName;
    private String groupElementName;
    /**
     * Optional; when null, a TLcdSVGModelDescriptor is created for the root element instead.
     */
    private ILcdModelDescriptorFactory modelDescriptorFactory;
    /**
     * Path of the parsed source, used for the model descriptor and to derive the model name; read
     * when the root element starts.
     */
    private String fSourceName;

    SVGContentHandler(String aRootElement, String aGroupElement) {
        rootElementName = null == aRootElement ? "svg" : aRootElement;
        groupElementName = null == aGroupElement ? "g" : aGroupElement;
    }


    /**
     * Wraps trace logging, though callers still build the message string before calling.
     */
    private void log(String aLogMessage) {
        if (sLogger.isTraceEnabled()) {
            sLogger.trace(aLogMessage);
        }
    }

    public void setModelDescriptorFactory(ILcdModelDescriptorFactory aFactory) {
        modelDescriptorFactory = aFactory;
    }

    public void setSourceName(String aName) {
        fSourceName = aName;
    }

    /**
     * Drops the last four characters of the file name, assuming a three-letter extension such as
     * ".svg": "data/map.svg" gives "map". A name shorter than four characters becomes empty.
     */
    private String getModelNameFromPath(String aFilePath) {
        File file = new File(aFilePath);
        String filename = file.getName();
        return filename.substring(0,filename.length()-4>=0?filename.length()-4:0);
    }

    /**
     * Replaces the shared static logger with one whose trace output is switched on or off.
     */
    public static void setClassTraceOn(boolean aClassTraceOn) {
        sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
    }

    public static boolean isClassTraceOn() {
        return sLogger.isTraceEnabled();
    }

    public ILcdModel getModel() {
        return model;
    }

    public void setModel(TLcdVectorModel aModel) {
        this.model = aModel;
    }

    public ILcdSVGShapeFactory getShapeFactory() {
        return shapeFactory;
    }

    public void setShapeFactory(ILcdSVGShapeFactory aShapeFactory) {
        this.shapeFactory = aShapeFactory;
    }

    /**
     * Runs before any element, so a missing model or shape factory stops the parse with a
     * SAXException before shapes are created.
     */
    public void startDocument() throws SAXException {
        log("Start document, initializing...");
        // A fresh stack per document keeps containers from an earlier or failed parse from leaking
        // into this one.
        containerStack = new Stack();

        if (model == null) {
            sLogger.error("Model was not set to the handler, please set it before parsing!");
            throw new SAXException("Model not set to handler");
        }
        if (shapeFactory == null) {
            sLogger.error("ShapeFactory was not set to the handler, please set it before parsing!");
            throw new SAXException("ShapeFactory not set to handler");
        }
    }

    public void endDocument() throws SAXException {
        log("...end of document, filling model is done.");
    }

    /**
     * Maps the element name to a type, asks the shape factory for the matching shape, and adds it
     * to the container on top of the stack. Groups push a new container, and the root pushes the
     * root container and sets the model descriptor. Every branch except MODEL expects a container
     * already on the stack, so shapes are only collected inside the root element.
     */
    public void startElement(String aURI, String aLocalName, String aQualifiedName, Attributes aAttributes) throws SAXException {
        log("start Element " + aURI + " - " + aLocalName + " - " + aQualifiedName + " - " + aAttributes + " ");
        // Stored in the field so characters knows whether to collect text.
        elementType = getElementType(aLocalName);

        ILcdShape shape;

        switch(elementType) {
            // Unknown elements still yield a shape from the factory, so their content can be
            // attached later in endElement.
            case UNKNOWN:
                // reset the text content buffer
                textBuffer = new StringBuffer();
                // create the unknown shape
                shape = shapeFactory.createUnknownShape(aAttributes, aLocalName);
                // add it to the shape list
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case CIRCLE:
                shape = shapeFactory.createCircle(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case POLYLINE:
                shape = shapeFactory.createPolyline(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case POLYGON:
                shape = shapeFactory.createPolygon(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case RECT:
                shape = shapeFactory.createBounds(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case TEXT:
                // New buffer so the text of this element does not include text from an earlier
                // element.
                textBuffer = new StringBuffer();
                shape = shapeFactory.createText(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            // The group's own shape list goes in slot 0 of a fresh container, and its child shapes
            // follow it; buildShapeList depends on this layout.
            case GROUP:
                ///create a new ILcdShapeList and push it onto the shapelist stack
                shape = shapeFactory.createEmptyShapeList(aAttributes);
                IndexedShapeList list = shapeListPool.acquire();
                list.add(shape);
                containerStack.push(list);
                break;
            case PATH:
                shape = shapeFactory.createPath(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case LINE:
                shape = shapeFactory.createLine(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case ELLIPSE:
                shape = shapeFactory.createEllipse(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case POINT:
                shape = shapeFactory.createPoint(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            case ARCBAND:
                shape = shapeFactory.createArcBand(aAttributes);
                ((IndexedShapeList) containerStack.peek()).add(shape);
                break;

            // The root container has no header shape in slot 0, unlike a group container;
            // addAllToModel reads it from index 0.
            case MODEL:
                ///push an IndexedShapeList for the root container to which the first shapelist will be added.
                containerStack.push(shapeListPool.acquire());
                ILcdModelDescriptor modelDescriptor;
                // Three ways to get the descriptor: the SVG-aware factory also receives the root
                // element's attributes, a plain factory does not, and without a factory a default
                // descriptor is built.
                if (null != modelDescriptorFactory){
                    //if model factory is SVG model factory call create model with attributes
                    if (modelDescriptorFactory instanceof ILcdSVGModelDescriptorFactory){
                        modelDescriptor = ((ILcdSVGModelDescriptorFactory)modelDescriptorFactory).createModelDescriptor(
                                                               fSourceName, fSourceName, getModelNameFromPath(fSourceName), model, aAttributes);
                    } else {
                        modelDescriptor = modelDescriptorFactory.createModelDescriptor(fSourceName, fSourceName, getModelNameFromPath(fSourceName), model);
                    }
                    
                } else {
                    modelDescriptor = new TLcdSVGModelDescriptor(fSourceName, getModelNameFromPath(fSourceName));
                }
                // Replaces any descriptor the model had; this happens each time a root element
                // starts.
                model.setModelDescriptor(modelDescriptor);
                break;

            // Unreachable for values produced by getElementType, which returns only the codes
            // handled above.
            default:
                sLogger.error("problem in determining the type of shape, illegal index for ["+aLocalName+"]");
                break;
        }
    }

    /**
     * Tests fixed element names in order and returns UNKNOWN when none match. An empty local name,
     * which SAX reports when the parser is not namespace-aware, counts as the root. The fixed
     * names are tested before the group name and the group name before the root name, so a
     * configured name equal to a fixed name, or a group name equal to the root name, is classified
     * by the earlier test.
     */
    private int getElementType(String aLocalName) {
        if(aLocalName.length() == 0) {
            return MODEL;
        } else if (aLocalName.equals("ellipse")) {
            return ELLIPSE;
        } else if (aLocalName.equals("arcband")) {
            return ARCBAND;
        } else if (aLocalName.equals("circle")) {
            return CIRCLE;
        } else if (aLocalName.equals(groupElementName)) {
            return GROUP;
        } else if (aLocalName.equals("line")) {
            return LINE;
        } else if (aLocalName.equals("point")) {
            return POINT;
        } else if (aLocalName.equals("polygon")) {
            return POLYGON;
        } else if (aLocalName.equals("path")) {
            return PATH;
        } else if (aLocalName.equals("polyline")) {
            return POLYLINE;
        } else if (aLocalName.equals("rect")) {
            return RECT;
        } else if (aLocalName.equals(rootElementName)) {
            return MODEL;
        } else if (aLocalName.equals("text")) {
            return TEXT;
        } else {
          return UNKNOWN;
        }
    }

    /**
     * Closing the root moves its container into the model. Closing a group pops its container,
     * builds one shape list from it and adds that to the enclosing container. Closing a text or
     * unknown element hands the buffered text to the last shape in the current container, which is
     * the one created when that element started if no child shape was added after it.
     */
    public void endElement(String aNamespaceURI, String aLocalName, String aQName) throws SAXException {
        log("end Element " + aNamespaceURI  + " - " + aLocalName + " - " + aQName + " - ");
        // Updating the field here also stops characters from collecting text that follows a closed
        // child element other than text or unknown.
        elementType = getElementType(aLocalName);

        if (elementType == MODEL) {
            addAllToModel((IndexedShapeList) containerStack.pop());
        } else {

            // get the current container
            IndexedShapeList topList = (IndexedShapeList) containerStack.peek();
            // check the current element type
            if (elementType == GROUP) {
                // pop it and add it as a shapelist in the containerShapeList on top of the stack
                containerStack.pop();
                // build the shape list from the group's collected shapes
                ILcdShapeList shapeList = buildShapeList(topList);
                ((IndexedShapeList) containerStack.peek()).add(shapeList);
            } else if (elementType == TEXT) {
                // update the current text element
                shapeFactory.setText((ILcdText) topList.get(topList.size() - 1), textBuffer.toString());
            } else if (elementType == UNKNOWN) {
                // update the current unknown shape with any content
                shapeFactory.setUnknownShapeText(topList.get(topList.size() - 1), textBuffer.toString());
                // inform about end of unknown element
                shapeFactory.endUnknownShape();
            }


        }

    }

    /**
     * Two passes over slots 1 and up: the first counts non-null shapes to size the array exactly,
     * and the second copies them in order. For [group, a, null, b] the array is {a, b}, and the
     * factory combines it with the group's shape list from slot 0.
     */
    private ILcdShapeList buildShapeList(IndexedShapeList aShapeListList) {
        // count the non-null shapes; index 0 holds the shape list itself
        int nbNullShapes = 0;
        for (int i = 1; i < aShapeListList.size(); i++) {
            if (aShapeListList.get(i) != null)
                nbNullShapes++;
        }

        // create array
        ILcdShape[] shapes = new ILcdShape[nbNullShapes];
        // fill array with non null values
        int j = 0;
        // Same range as the first pass, so j ends equal to the array length.
        for (int i = 1; i < aShapeListList.size(); i++) {
            ILcdShape shape = (ILcdShape)aShapeListList.get(i);
            if (shape != null)
                shapes[j++] = shape;
        }
        // create shape list
        return shapeFactory.createShapeList((ILcdShapeList)aShapeListList.get(0), shapes);
    }

    /**
     * Adds each non-null entry from index 0 on, since the root container has no header slot.
     */
    private void addAllToModel(IndexedShapeList aShapeListList) {
        for (int i = 0; i < aShapeListList.size(); i++) {
            Object object = aShapeListList.get(i);
            if (object != null)
                model.addElement(object, 2);
        }
    }

    /**
     * SAX may split one run of text over several calls, so chunks are appended rather than
     * assigned.
     */
    public void characters(char[] aCharArray, int aStart, int aLength) throws SAXException {
        // collect the text content of text and unknown elements
        if (elementType == UNKNOWN || elementType == TEXT) {
            textBuffer.append(aCharArray, aStart, aLength);
        }
    }

    /**
     * Reuses IndexedShapeList containers, tracking which slots are taken with a parallel boolean
     * array whose indexes match each list's own index.
     */
    private class ShapeListPool {
        private IndexedShapeList[] pool;
        private boolean[] inUse;
        private int growSize;

        /**
         * Each list is created with its slot number, which release later uses to clear the in-use
         * flag.
         */
        public ShapeListPool(int aSize, int aResizeTerm) {
            // create the arrays
            pool = new IndexedShapeList[aSize];
            inUse = new boolean[aSize];

            // resize term
            growSize = aResizeTerm;

            // create the ShapeLists
            for (int i = 0; i < aSize; i++) {
                pool[i] = new IndexedShapeList(i);
                inUse[i] = false;
            }
        }

        /**
         * Takes the first free slot, scanning from index 0. When every slot is taken, the pool
         * grows and the first new slot is used. With 10 slots all busy and growth of 5, the call
         * returns index 10 and the pool becomes 15 long.
         */
        public IndexedShapeList acquire() {
            // assume we can't find a free one
            boolean found = false;
            int free_index = -1;

            //search for a ShapeList
            for (int i = 0; i < pool.length; i++) {
                // search till we hit the end
                if (!inUse[i]) {
                    ///found ShapeList
                    found = true;
                    // Setting i to the length ends the loop, so only the first free slot is
                    // claimed.
                    free_index = i;
                    inUse[i] = true;
                    // break from loop
                    i = pool.length;
                }
            }

            // After the grow, old length is the first new slot, so this index exists and is free.
            if (!found) {
                // no free ShapeList found
                free_index = pool.length;
                grow();
                inUse[free_index] = true;
            }

            // log action
            log("new vector from pool : " + free_index);
            // return the ShapeList
            return pool[free_index];
        }

        /**
         * Copies both arrays into larger ones and fills the new slots with fresh unused lists
         * whose index equals their slot, keeping the arrays parallel.
         */
        private void grow() {
            //create local vars
            int old_size = pool.length;
            int new_size = old_size + growSize;
            IndexedShapeList[] new_vector_array = new IndexedShapeList[new_size];
            boolean[] new_in_use_array = new boolean[new_size];
            //copy
            System.arraycopy(pool, 0, new_vector_array, 0, old_size);
            System.arraycopy(inUse, 0, new_in_use_array, 0, old_size);
            // create new shapeLists
            for (int i = old_size; i < new_size; i++) {
                new_vector_array[i] = new IndexedShapeList(i);
                new_in_use_array[i] = false;
            }
            // set reference
            inUse = new_in_use_array;
            // Both arrays are swapped in together so they keep the same length.
            pool = new_vector_array;
        }

        /**
         * Clears the list's contents and marks its slot free so a later acquire can hand it out
         * again.
         */
        public void release(IndexedShapeList aList) {
            inUse[aList.getIndex()] = false;
            aList.clear();
            log("Vector released : " + aList.getIndex());

        }
    }

    /**
     * ArrayList that remembers its slot in the pool, so it can be released without searching.
     */
    private static class IndexedShapeList extends ArrayList {
        private int fIndex;

        public IndexedShapeList(int aIndex) {
          this.fIndex = aIndex;
        }

        public int getIndex() {
          return fIndex;
        }
    }

    /**
     * Processing instructions are only traced; they add nothing to the model.
     */
    public void processingInstruction(String target, String data) throws SAXException {
        log("processing instruction " + target + " / " + data);
    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }
}

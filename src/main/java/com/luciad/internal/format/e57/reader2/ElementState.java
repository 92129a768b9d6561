package com.luciad.internal.format.e57.reader2;

// The state of an element under construction is saved in this data structure.
// In the XML parsing case this is needed because XML is a streaming algorithm and we don't always have the full information when the first part of a parse tree node is seen.
//
class ElementState {
    /**
     * Which of the fields below are meaningful depends on nodeType; the rest keep their Java
     * defaults.
     */
    public NodeType nodeType;              // NodeType of this node.  All attributes lower should be valid based upon this tag

    /**
     * Starts empty so that characters() can append to it. If it stays empty, numeric scalars get
     * the value 0.
     */
    public String childText = "";          // childText used to hold string representation of an integer, or character data from XML file
    public long minimum;
    public long maximum;                   // For various purposes
    public double scale;                   // For E57_ScaledIntegerNode
    public double offset;                  // For E57_ScaledIntegerNode
    public Precision precision;            // One of E57_SINGLE or E57_DOUBLE
    public double floatMinimum;             // For E57_FloatNode
    public double floatMaximum;             // For E57_FloatNode
    public long fileOffset;                // needed for creating Blob and CVector
    public long length;                    // needed for creating Blob
    public boolean allowHeterogeneousChildren;    // needed for creating Vector
    public long recordCount;               // needed for creating CompressedVector
    /**
     * Set only for Structure, Vector and CompressedVector; null for scalars and Blob. endElement
     * relies on this.
     */
    ElementNode node;           // The new ElementNode object that is constructed for this state


    public String dump(int lead) {

        StringBuilder sb = new StringBuilder(200);

        for (int i = 0; i < lead; i++)
          sb.append(' ');

        // The builder first produces the indentation string, then is cleared and reused for the
        // output.
        String s = sb.toString();
        sb.delete(0, sb.length());

        sb.append(s).append("nodeType:       ").append(nodeType)    .append('\n');
        sb.append(s).append("minimum:        ").append(minimum)     .append('\n');
        sb.append(s).append("maximum:        ").append(maximum)     .append('\n');
        sb.append(s).append("scale:          ").append(scale)       .append('\n');
        sb.append(s).append("offset:         ").append(offset)      .append('\n');
        sb.append(s).append("precision:      ").append(precision)   .append('\n');
        sb.append(s).append("floatMinimum:   ").append(floatMinimum).append('\n');
        sb.append(s).append("floatMaximum:   ").append(floatMaximum).append('\n');
        sb.append(s).append("fileOffset:     ").append(fileOffset)  .append('\n');
        sb.append(s).append("length:         ").append(length)      .append('\n');
        sb.append(s).append("allowHeterogeneousChildren: ").append(allowHeterogeneousChildren).append('\n');
        sb.append(s).append("recordCount:    ").append(recordCount) .append('\n');

        if (node != null)
          sb.append(s).append("container_ni:   <defined>").append('\n');
        else
          sb.append(s).append("container_ni:   <null>").append('\n');

        sb.append(s).append("childText:      \"").append(childText).append("\"").append('\n');

        return sb.toString();
    }

} // ElementState

/*
 * Turns a tree of ClImageNode operations into a ProgramStructure that records only its shape,
 * builds one ImageProgramSupport per node from that structure, and binds later trees of the same
 * shape to their concrete values through ProgramBinding. buildStructure walks the tree depth first
 * with children before parents and gives every node and parameter a sequential index. bind walks a
 * tree in that same order, so its node list lines up with those indices. Numeric input values are
 * kept out of the structure; only their positions are stored, so trees that differ only in those
 * numbers give equal structures. Static synchronized caches also hold header sources and the
 * assembled OpenCL text for each kernel name.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.imaging.operator.ALcdImageOperator;
import com.luciad.internal.imaging.engine.opencl.ImageChunk;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinImageKernelDefinition;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.collections.ListUtil;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

/**
 * An immutable, parameterized full image operation to be performed on the GPU, with a given graph structure. This
 * class can be used as a key in a cache.
 *
 */
public class ClProgram {

  /**
   * Classpath resource for each header that a kernel definition can request, filled once by the
   * static block below.
   */
  private static final EnumMap<TLinImageKernelDefinition.Header, String> HEADER_PATHS = new EnumMap<TLinImageKernelDefinition.Header, String>(
      TLinImageKernelDefinition.Header.class);
  /**
   * Headers already read, including reads that failed; a failed entry keeps its exception until
   * clearCodeCache empties this map.
   */
  private static final EnumMap<TLinImageKernelDefinition.Header, SourceCode> HEADER_CACHE = new EnumMap<TLinImageKernelDefinition.Header, SourceCode>(
      TLinImageKernelDefinition.Header.class);
  /**
   * Assembled OpenCL text keyed by kernel name, with a capacity of 100 entries; two kernels with
   * the same name share one entry.
   */
  private static final TLinLRUCache<String, String> CODE_CACHE = new TLinLRUCache<String, String>(100);

  static {
    HEADER_PATHS.put(TLinImageKernelDefinition.Header.LCD_IMAGE,
                     "com/luciad/imaging/opencl/lcd_image.cl");
    HEADER_PATHS.put(TLinImageKernelDefinition.Header.LCD_IMAGE_INTERNAL, "com/luciad/imaging/opencl/lcd_image_internal.cl");
  }

  /**
   * Reads a header on first request and returns the stored text afterwards. A read that failed is
   * cached as well, so each later call throws the same RuntimeException again instead of retrying.
   * The method is synchronized on the class because it mutates the EnumMap; getOpenClCode and
   * clearCodeCache take the same lock.
   */
  private static synchronized String getHeaderSource(TLinImageKernelDefinition.Header aHeader) {
    SourceCode code = HEADER_CACHE.get(aHeader);
    if (code == null) {
      code = readSource(HEADER_PATHS.get(aHeader));
      HEADER_CACHE.put(aHeader, code);
    }
    return code.getSourceCode();
  }

  /**
   * Empties both caches under the same class lock the readers use, so the next request rereads
   * headers and regenerates code; this is also the only way a failed header read gets retried.
   */
  public static synchronized void clearCodeCache () {
    HEADER_CACHE.clear();
    CODE_CACHE.clear();
  }

  /**
   * Reads the resource line by line and ends every line with '\n', whatever line ending the
   * resource used. An IOException is captured in the result rather than thrown, so the caller only
   * sees it when asking for the text.
   */
  private static SourceCode readSource(String aSourceName) {
    TLcdInputStreamFactory isf = new TLcdInputStreamFactory();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(isf.createInputStream(aSourceName)));
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        stringBuilder.append(line).append('\n');
      }
      return new SourceCode(aSourceName, stringBuilder.toString(), null);
    } catch (IOException e) {
      return new SourceCode(aSourceName, null, e);
    } finally {
      if (reader != null) {
        try {
          // The returned SourceCode is already built when this runs, so a failure while closing is
          // ignored and changes nothing.
          reader.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Outcome of one read, holding either the text or the exception that stopped the read;
   * readSource never sets both.
   */
  private static class SourceCode {
    private final String sourceName;
    private final String sourceCode;
    private final Exception error;

    public SourceCode(String aSourceName, String aSourceCode, Exception aError) {
      sourceName = aSourceName;
      sourceCode = aSourceCode;
      error = aError;
    }

    /**
     * Throws rather than returning null, so a missing header surfaces where its text is used, with
     * the original exception as the cause.
     */
    public String getSourceCode() {
      if (error != null) {
        throw new RuntimeException("Error while reading OpenCL source code from " + sourceName, error);
      }
      return sourceCode;
    }
  }

  /**
   * Assembles the OpenCL text for a kernel: each header its definition lists, in that order,
   * followed by the code KernelCodeGenerator produces for the definition. The result is cached by
   * kernel name only, so a second kernel with an equal name receives the first one's text. Holding
   * the class lock during generation keeps two threads from building the same entry at once.
   */
  public static synchronized String getOpenClCode(ALinImageOperatorKernel aKernel) {
    String clCode = CODE_CACHE.get(aKernel.getName());
    if (clCode == null) {
      TLinImageKernelDefinition definition = aKernel.getDefinition();
      StringBuilder sourceCode = new StringBuilder();
      for (TLinImageKernelDefinition.Header header : definition.getHeaders()) {
        sourceCode.append(getHeaderSource(header));
      }
      // The generator accumulates appended text as state, so each call uses its own instance.
      sourceCode.append(new KernelCodeGenerator().generate(definition));
      clCode = sourceCode.toString();
      CODE_CACHE.put(aKernel.getName(), clCode);
    }
    return clCode;
  }

  private final ProgramStructure structure;
  /**
   * Operation of the last node in children-first order, which is the root of the tree the
   * structure was built from.
   */
  private final ImageProgramSupport rootOperation;

  /**
   * Creates an image operation implementation for a given CLImageNode graph
   * @param aDescriptor the descriptor which defines the structure of the underlying (immutable) program
   */
  public ClProgram(ProgramStructure aDescriptor) {
    structure = aDescriptor;
    List<ProgramNode> nodes = structure.getNodes();

    //build program
    ArrayList<ImageProgramSupport> operations = new ArrayList<ImageProgramSupport>(nodes.size());
    // Nodes arrive children first, so when a node is built the operations it consumes are already
    // in the list, each at the index equal to its node id. Factories receive that list to reach
    // their inputs. buildStructure always adds at least the root node, so the list is never empty
    // when the last element is taken below.
    for (int idx = 0; idx < nodes.size(); idx++) {
      ProgramNode node = nodes.get(idx);
      ProgramFactory opFactory = node.getOperationFactory();
      ImageProgramSupport operation = opFactory.buildProgram(node, operations);
      operations.add(operation);
    }

    //program performs last added operation
    rootOperation = operations.get(operations.size() - 1);
  }

  public ProgramStructure getStructure() {
    return structure;
  }

  public ImageProgramSupport getRootOperation() {
    return rootOperation;
  }

  //copies the graph rooted in aCLNode into ProgramNode objects that are not parameterized,
  //together with their parameter descriptors.
  public static ProgramStructure buildStructure(ClImageNode aCLNode) {
    ArrayList<ProgramNode> nodes = new ArrayList<ProgramNode>();
    ArrayList<ProgramParameter> parameters = new ArrayList<ProgramParameter>();
    ArrayList<ImageParameter> inputImageParameters = new ArrayList<ImageParameter>();
    ArrayList<ImageParameter> intermediateImageParameters = new ArrayList<ImageParameter>();
    // Example: root R with inputs [leaf A, 0.5f]. A becomes node 0 with an INPUT image parameter
    // of id 0 and image id 0. The number becomes plain parameter id 1. R's OUTPUT parameter gets
    // id 2 and intermediate image id 0, and R becomes node 1. Finally A's parameter and the number
    // receive nodeIndex 1 with inputIndex 0 and 1.
    buildNode(aCLNode, nodes, parameters, inputImageParameters, intermediateImageParameters, true);

    return new ProgramStructure(nodes, parameters, inputImageParameters, intermediateImageParameters);
  }

  //aOutputNode marks the root node, whose result parameter is the program output.
  private static ProgramNode buildNode(ClImageNode aCLNode,
                                       List<ProgramNode> aNodes,
                                       List<ProgramParameter> aParameters,
                                       List<ImageParameter> aInputImageParameters,
                                       List<ImageParameter> aIntermediateImageParameters,
                                       boolean aOutputNode) {

    // A leaf becomes a node without operator, opData, inputs or fixed values. Its single INPUT
    // image parameter stands for image data supplied from outside. Its id is its position among
    // all parameters, and its image id is its position among input images, which ProgramBinding
    // uses to pick the ImageChunk.
    if (aCLNode.isLeaf()) {
      int nodeIdx = aNodes.size();
      ImageParameter outParam = new ImageParameter(ParameterQualifier.INPUT, aParameters.size(),
                                                   aInputImageParameters.size());
      // nodeIndex2 records the producing node. nodeIndex and inputIndex are filled in later by
      // whichever node consumes this image; they stay -1 if the leaf is the root.
      outParam.nodeIndex2 = nodeIdx;
      aInputImageParameters.add(outParam);
      aParameters.add(outParam);
      ProgramNode node = new ProgramNode(aCLNode.getOperatorFactory(), null,
                                         null, null, null, outParam, nodeIdx);
      aNodes.add(node);
      return node;
    }

    Object opData = aCLNode.getOpData();
    Object[] values = aCLNode.getInputs();

    ProgramParameter[] parameters = new ProgramParameter[values.length];
    Object[] fixedParameterValues = new Object[values.length];

    //first, we complete building all inputs and create input parameter descriptors
    for (int idx = 0; idx < values.length; idx++) {
      final Object value = values[idx];
      // The child's output parameter is reused as this input. The same object therefore carries
      // the producer in nodeIndex2 and the consumer in nodeIndex and inputIndex.
      // fixedParameterValues keeps the child node so that node equality compares whole subtrees.
      if (value instanceof ClImageNode) {
        ProgramNode prevNode = buildNode((ClImageNode) value, aNodes, aParameters, aInputImageParameters,
                                         aIntermediateImageParameters, false);
        fixedParameterValues[idx] = prevNode;
        parameters[idx] = prevNode.getOutputParameter();
      } else {
        // Any other input, such as a number, only gets a positional parameter. Its value stays in
        // the ClImageNode and is read back through ProgramBinding, so the fixed value slot is left
        // null and the number never takes part in equality.
        parameters[idx] = new ProgramParameter(ParameterQualifier.INPUT, aParameters.size());
        aParameters.add(parameters[idx]);
      }
    }

    ALcdImageOperator operator = aCLNode.getOperator();
    // The output id is taken after all inputs were added, so it is larger than every id inside
    // this subtree. The output goes into the intermediate image list even for the root, which
    // differs from other nodes only by its OUTPUT qualifier.
    ImageParameter outputParameter = new ImageParameter(
        aOutputNode ? ParameterQualifier.OUTPUT : ParameterQualifier.INTERMEDIATE, aParameters.size(),
        aIntermediateImageParameters.size());
    aParameters.add(outputParameter);
    aIntermediateImageParameters.add(outputParameter);

    int nodeIdx = aNodes.size();
    ProgramNode node = new ProgramNode(aCLNode.getOperatorFactory(), opData, operator,
                                       parameters, fixedParameterValues, outputParameter, nodeIdx);
    // Records where each input value lives: node nodeIdx, position idx of its inputs array.
    // ProgramBinding.getParameterValue reads exactly that slot.
    for (int idx = 0; idx < parameters.length; idx++) {
      parameters[idx].nodeIndex = nodeIdx;
      parameters[idx].inputIndex = idx;
    }
    outputParameter.nodeIndex2 = nodeIdx;

    aNodes.add(node);

    return node;
  }

  /**
   * Takes in a clImageNode and returns a parameterizable graph of image operations that can be used twofold:<ul>
   * <li>It can be passed to the engine such that it produces the same set of images as the tree rooted in aCLNode.</li>
   * <li>It encodes parameters (numeric values as specified in the clImageNode or images residing on the GPU) that
   * parameterize the ClProgram.</li></ul>
   * @return an operation graph that is a parameterized representation of aCLNode. It can be used to modify image data.
   */
  public ProgramBinding bind(ClImageNode aCLNode, List<ImageChunk> aImageData) {
    // aCLNode must have the same shape as the tree this structure was built from. collectNodes
    // uses the same children-first order as buildNode, so list position i holds the ClImageNode
    // that matches ProgramNode id i. aImageData is looked up by image id.
    List<ClImageNode> nodesList = new ArrayList<ClImageNode>(structure.getNodes().size());
    collectNodes(aCLNode, nodesList);
    return new ProgramBinding(this, nodesList, aImageData);
  }

  //collects bottom-up the nodes that need to be evaluated, including aNode itself
  private static void collectNodes(ClImageNode aNode, List<ClImageNode> aNodesList) {
    // Leaves are not descended into, which matches buildNode: it reads no inputs of a leaf.
    if (!aNode.isLeaf()) {
      Object[] values = aNode.getInputs();
      for (Object value : values) {
        if (value instanceof ClImageNode) {
          collectNodes((ClImageNode) value, aNodesList);
        }
      }
    }
    aNodesList.add(aNode);
  }

  List<ProgramNode> getNodes() {
    return structure.getNodes();
  }

  List<ProgramParameter> getParameters() {
    return structure.getParameters2();
  }

  public List<ImageParameter> getInputImageParameters() {
    return structure.getInputImageParameters();
  }

  public List<ImageParameter> getIntermediateImageParameters() {
    return structure.getIntermediateImageParameters();
  }

  public boolean isFinalOperation() {
    return rootOperation instanceof InputOperation;
  }

  /**
   * One step of the program shape. For a leaf the operator, opData, inputParameters and
   * fixedParameterValues are null.
   */
  static class ProgramNode {
    private final ProgramFactory operationFactory;
    private final ALcdImageOperator operator;
    private final Object opData;
    private final ProgramParameter[] inputParameters;
    private final Object[] fixedParameterValues;
    private final ImageParameter outputParameter;
    private final int id;

    private ProgramNode(ProgramFactory aOperatorFactory, Object aOpData,
                        ALcdImageOperator aOperator, ProgramParameter[] aInputParameters,
                        Object[] aFixedParameterValues, ImageParameter aOutputParameter, int aId) {
      operationFactory = aOperatorFactory;
      opData = aOpData;
      operator = aOperator;
      inputParameters = aInputParameters;
      fixedParameterValues = aFixedParameterValues;
      outputParameter = aOutputParameter;
      id = aId;
    }

    public ALcdImageOperator getOperator() {
      return operator;
    }

    public ProgramFactory getOperationFactory() {
      return operationFactory;
    }

    public Object getOpData() {
      return opData;
    }

    public ProgramParameter[] getInputParameters() {
      return inputParameters;
    }

    /**
     * Returns the image-typed inputs in input order. inputParameters is null for leaves, so this
     * only works on operator nodes.
     */
    public ImageParameter[] getImageInputParameters() {
      ArrayList<ImageParameter> params = new ArrayList<ImageParameter>();
      for (ProgramParameter p : inputParameters) {
        if (p instanceof ImageParameter) {
          params.add((ImageParameter) p);
        }
      }
      return params.toArray(new ImageParameter[params.size()]);
    }

    public Object[] getFixedParameterValues() {
      return fixedParameterValues;
    }

    public ImageParameter getOutputParameter() {
      return outputParameter;
    }

    public int getId() {
      return id;
    }

    /**
     * Compares the full shape. fixedParameterValues holds child ProgramNodes, so Arrays.equals
     * recurses into whole subtrees. Numeric inputs compare as null, and parameters compare only by
     * id and qualifier.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ProgramNode)) return false;

      ProgramNode node = (ProgramNode) o;

      if (id != node.id) return false;
      if (!Arrays.equals(fixedParameterValues, node.fixedParameterValues)) return false;
      if (!Arrays.equals(inputParameters, node.inputParameters)) return false;
      if (!operationFactory.equals((node.operationFactory))) return false;
      if (opData == null ? node.opData != null : !opData.equals(node.opData)) return false;
      if (operator == null ? node.operator != null : !operator.equals(node.operator)) return false;
      if (!outputParameter.equals(node.outputParameter)) return false;

      return true;
    }

    /**
     * Equal nodes always share an id, so hashing on the id alone agrees with equals. Nodes at the
     * same position in different structures collide and are told apart by equals.
     */
    public int hashCode() {
      return id;
    }
  }

  /**
   * A slot in the program, identified by its id, which is its position in the structure's
   * parameter list, and by its qualifier.
   */
  public static class ProgramParameter {
    private final ParameterQualifier qualifier;
    private final int id;
    private int nodeIndex = -1; //parameterized nodes themselves don't know which node they belong to. This is
    //because their index is known after the parameterized program structure is built.
    private int inputIndex = -1;

    private ProgramParameter(ParameterQualifier aQualifier, int aId) {
      qualifier = aQualifier;
      id = aId;
    }

    public ParameterQualifier getQualifier() {
      return qualifier;
    }

    public int getId() {
      return id;
    }

    public int getNodeIndex() {
      return nodeIndex;
    }

    public int getInputIndex() {
      return inputIndex;
    }

    /**
     * nodeIndex and inputIndex are left out because buildNode assigns them after construction.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ProgramParameter)) return false;
      ProgramParameter parameter = (ProgramParameter) o;
      return id == parameter.id && qualifier == parameter.qualifier;
    }

    public int hashCode() {
      // For example, id 2 with qualifier OUTPUT (ordinal 2) hashes to 2 + 62 = 64.
      return id + qualifier.ordinal() * 31;
    }
  }

  /**
   * imageId counts within the input image list for INPUT parameters and within the intermediate
   * image list for INTERMEDIATE and OUTPUT ones. It takes no part in equality.
   */
  public static class ImageParameter extends ProgramParameter {
    private final int imageId;

    private ImageParameter(ParameterQualifier aQualifier, int aId, int aImageId) {
      super(aQualifier, aId);
      imageId = aImageId;
    }

    public int getImageId() {
      return imageId;
    }

    public int getNodeIndex2() {
      return nodeIndex2;
    }

    /**
     * Index of the node whose result this image is, assigned by buildNode right after
     * construction.
     */
    public int nodeIndex2;

  }

  public enum ParameterQualifier {
    INPUT,
    INTERMEDIATE,
    OUTPUT
  }

  /**
   * Immutable once built: the hash is fixed in the constructor, so the lists it holds must not
   * change afterwards or hashCode and equals would disagree.
   */
  public static class ProgramStructure {
    private final List<ProgramNode> nodes;
    private final ArrayList<ProgramParameter> parameters;
    private final ArrayList<ImageParameter> inputImageParameters;
    private final ArrayList<ImageParameter> intermediateImageParameters;
    private final int hash;

    private ProgramStructure(List<ProgramNode> aNodes, ArrayList<ProgramParameter> aParameters,
                             ArrayList<ImageParameter> aInputImageParameters,
                             ArrayList<ImageParameter> aIntermediateImageParameters) {
      nodes = aNodes;
      parameters = aParameters;
      inputImageParameters = aInputImageParameters;
      intermediateImageParameters = aIntermediateImageParameters;
      hash = computeHash();
    }

    public List<ProgramNode> getNodes() {
      return nodes;
    }

    public ArrayList<ProgramParameter> getParameters2() {
      return parameters;
    }

    public ArrayList<ImageParameter> getInputImageParameters() {
      return inputImageParameters;
    }

    public ArrayList<ImageParameter> getIntermediateImageParameters() {
      return intermediateImageParameters;
    }

    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ProgramStructure)) return false;

      ProgramStructure that = (ProgramStructure) o;

      // Comparing the precomputed hash first rejects most unequal structures before the
      // element-wise list checks.
      if (hash != that.hash) return false;
      if (!ListUtil.listsEqual(nodes, that.nodes)) return false;
      if (!ListUtil.listsEqual(parameters, that.parameters)) return false;
      if (!ListUtil.listsEqual(inputImageParameters, that.inputImageParameters)) return false;
      if (!ListUtil.listsEqual(intermediateImageParameters, that.intermediateImageParameters)) return false;

      return true;
    }

    public int hashCode() {
      return hash;
    }

    /**
     * Combines the four list hashes with the usual factor 31, in a fixed order.
     */
    private int computeHash() {
      int result = nodes.hashCode();
      result = 31 * result + parameters.hashCode();
      result = 31 * result + inputImageParameters.hashCode();
      result = 31 * result + intermediateImageParameters.hashCode();
      return result;
    }
  }
}

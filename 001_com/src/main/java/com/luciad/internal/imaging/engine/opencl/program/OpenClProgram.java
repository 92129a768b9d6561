/*
 * Turns a tree of operation nodes into a reusable program description and runs it. buildStructure
 * flattens the tree in post-order into program nodes and numbered parameters. The constructor then
 * asks each node's factory for an operation in that same order, and instantiate pairs the program
 * with the values and image chunks of a concrete tree of the same shape. Static synchronized
 * helpers generate an operator kernel's OpenCL source by prefixing its declared headers, loaded
 * once and kept, to the generated code, and cache the result by kernel name.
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

public class OpenClProgram {

  /**
   * Maps each header to the resource path it is loaded from through TLcdInputStreamFactory.
   */
  private final static EnumMap<TLinImageKernelDefinition.Header, String> headerSources = new EnumMap<TLinImageKernelDefinition.Header, String>(TLinImageKernelDefinition.Header.class);

  static {
    headerSources.put(TLinImageKernelDefinition.Header.LCD_IMAGE, "com/luciad/imaging/opencl/lcd_image.cl");
    headerSources.put(TLinImageKernelDefinition.Header.LCD_IMAGE_INTERNAL, "com/luciad/imaging/opencl/lcd_image_internal.cl");
  }

  /**
   * Filled lazily by getHeaderSource. A failed load is stored too, so the error is rethrown on
   * every later request instead of the file being read again.
   */
  private final static EnumMap<TLinImageKernelDefinition.Header, SourceCode> headerCodes = new EnumMap<TLinImageKernelDefinition.Header, SourceCode>(TLinImageKernelDefinition.Header.class);

  private static synchronized String getHeaderSource(TLinImageKernelDefinition.Header aHeader) {
    SourceCode code = headerCodes.get(aHeader);
    if (code == null) {
      code = loadSource(headerSources.get(aHeader));
      headerCodes.put(aHeader, code);
    }
    return code.getSourceCode();
  }

  private static SourceCode loadSource(String aSourceName) {
    TLcdInputStreamFactory isf = new TLcdInputStreamFactory();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(isf.createInputStream(aSourceName)));
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      // readLine strips line terminators, so each line gets a single '\n' back; the text therefore
      // uses '\n' endings and ends with one when the file is not empty.
      while ((line = reader.readLine()) != null) {
        stringBuilder.append(line).append('\n');
      }
      return new SourceCode(aSourceName, stringBuilder.toString(), null);
    } catch (IOException e) {
      // The exception is kept, not thrown, so it surfaces through getSourceCode each time the
      // header text is requested.
      return new SourceCode(aSourceName, null, e);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          //ignore
        }
      }
    }
  }

  private static class SourceCode {
    private final String sourceName;
    private final String sourceCode;
    private final Exception error;

    public SourceCode(String aSourceName, String aSourceCode, Exception aError) {
      sourceName = aSourceName;
      sourceCode = aSourceCode;
      error = aError;
    }

    public String getSourceCode() {
      if (error != null) {
        throw new RuntimeException("Error while reading OpenCL source code from " + sourceName, error);
      }
      return sourceCode;
    }
  }

  /**
   * Keyed on kernel name, so two kernels sharing a name share one cached source; at most 100
   * entries are kept, per the capacity given to the LRU cache.
   */
  private final static TLinLRUCache<String, String> sourceCache = new TLinLRUCache<String, String>(100);

  /**
   * Returns the cached source when present. Otherwise it concatenates each declared header's text
   * in the order getHeaders gives them, appends the code a fresh KernelSourceGenerator writes for
   * the definition, and caches the result. The method is synchronized, which also guards the
   * cache.
   */
  public static synchronized String generateSource(ALinImageOperatorKernel aKernel) {
    String clCode = sourceCache.get(aKernel.getName());

    if (clCode == null) {
      TLinImageKernelDefinition definition = aKernel.getDefinition();

      //write header code.
      StringBuilder sourceCode = new StringBuilder();

      //append global headers
      for (TLinImageKernelDefinition.Header header : definition.getHeaders()) {
        sourceCode.append(getHeaderSource(header));
      }

      //append filter-specific code
      sourceCode.append(new KernelSourceGenerator().generate(definition));

      clCode = sourceCode.toString();

      sourceCache.put(aKernel.getName(), clCode);
    }

    return clCode;
  }

  ///////////////////////////////////////////

  private final ProgramStructure descriptor;

  private final Operation outputOperation;

  /**
   * Each factory receives the operations already built for earlier nodes. Because buildStructure
   * adds children before their parent, every input of a node already has its operation in that
   * list.
   */
  public OpenClProgram(ProgramStructure aDescriptor) {
    descriptor = aDescriptor;

    List<ProgramNode> nodes = descriptor.getNodes();
    ArrayList<Operation> operations = new ArrayList<Operation>(nodes.size());
    for (int i = 0; i < nodes.size(); i++) {
      ProgramNode node = nodes.get(i);
      OperationFactory opFactory = node.getOperatorFactory();
      Operation operation = opFactory.createOperation(node, operations);
      operations.add(operation);
    }

    // buildNode adds the root node last, so the last operation produces the program's result.
    // buildStructure always adds the root, so the list is never empty.
    outputOperation = operations.get(operations.size() - 1);
  }

  public Operation getOutputOperation() {
    return outputOperation;
  }

  ///////////////////////////////////////////

  /**
   * Defines a reusable structure for a program that runs a graph of filter operations.
   */
  public static class ProgramStructure {
    private final List<ProgramNode> nodes;

    private final ArrayList<KernelParameter> parameters;
    private final ArrayList<ImageParameter> inputImageParameters;
    private final ArrayList<ImageParameter> intermediateImageParameters;

    /**
     * Computed once in the constructor and compared first in equals, as a cheap rejection before
     * the element-wise list comparisons.
     */
    private final int hash;

    private ProgramStructure(List<ProgramNode> aNodes, ArrayList<KernelParameter> aParameters, ArrayList<ImageParameter> aInputImageParameters, ArrayList<ImageParameter> aIntermediateImageParameters) {
      nodes = aNodes;
      parameters = aParameters;
      inputImageParameters = aInputImageParameters;
      intermediateImageParameters = aIntermediateImageParameters;
      hash = computeHash();
    }

    public List<ProgramNode> getNodes() {
      return nodes;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ProgramStructure)) return false;

      ProgramStructure that = (ProgramStructure) o;

      if (hash != that.hash) return false;
      if (!ListUtil.listsEqual(nodes, that.nodes)) return false;
      if (!ListUtil.listsEqual(parameters, that.parameters)) return false;
      if (!ListUtil.listsEqual(inputImageParameters, that.inputImageParameters)) return false;
      if (!ListUtil.listsEqual(intermediateImageParameters, that.intermediateImageParameters))
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      return hash;
    }

    private int computeHash() {
      int result = nodes.hashCode();
      result = 31 * result + parameters.hashCode();
      result = 31 * result + inputImageParameters.hashCode();
      result = 31 * result + intermediateImageParameters.hashCode();
      return result;
    }

  }

  /**
   * One step of the flattened tree. It is either a leaf that only yields an input image, with a
   * null operator, inputs and fixed values, or an operation whose inputs are parameters. For each
   * input fed by another node, fixedParameterValues holds that child ProgramNode.
   */
  static class ProgramNode {
    private final OperationFactory operatorFactory;
    private final ALcdImageOperator operator;
    private final Object opData;
    private final KernelParameter[] inputParameters;
    private final Object[] fixedParameterValues;
    private final ImageParameter outputParameter;
    private final int id;

    private ProgramNode(OperationFactory aOperatorFactory, Object aOpData, ALcdImageOperator aOperator, KernelParameter[] aInputParameters, Object[] aFixedParameterValues, ImageParameter aOutputParameter, int aId) {
      operatorFactory = aOperatorFactory;
      opData = aOpData;
      operator = aOperator;
      inputParameters = aInputParameters;
      fixedParameterValues = aFixedParameterValues;
      outputParameter = aOutputParameter;
      id = aId;
    }

    public OperationFactory getOperatorFactory() {
      return operatorFactory;
    }

    public Object getOpData() {
      return opData;
    }

    public KernelParameter[] getInputParameters() {
      return inputParameters;
    }

    public ImageParameter[] getInputImageParameters() {
      ArrayList<ImageParameter> params = new ArrayList<ImageParameter>();
      for (KernelParameter p : inputParameters) {
        if (p instanceof ImageParameter) {
          params.add((ImageParameter) p);
        }
      }
      return params.toArray(new ImageParameter[params.size()]);
    }

    public ImageParameter getOutputParameter() {
      return outputParameter;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ProgramNode)) return false;

      ProgramNode node = (ProgramNode) o;

      if (id != node.id) return false;
      if (!Arrays.equals(fixedParameterValues, node.fixedParameterValues)) return false;
      if (!Arrays.equals(inputParameters, node.inputParameters)) return false;
      if (!operatorFactory.equals(node.operatorFactory)) return false;
      if (opData == null ? node.opData != null : !opData.equals(node.opData)) return false;
      if (operator == null ? node.operator != null : !operator.equals(node.operator)) return false;
      if (!outputParameter.equals(node.outputParameter)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return id;
    }
  }

  /**
   * Identified by its id, which is its position in the structure's parameter list, together with
   * its qualifier; nodeIndex and paramIndex are left out of equals and hashCode.
   */
  public static class KernelParameter {
    private final ParameterQualifier qualifier;
    private final int id;

    /**
     * Set by buildNode to the consuming node and the input slot it fills. It stays -1 for the
     * root's output parameter, which no node consumes.
     */
    private int nodeIndex = -1;
    private int paramIndex = -1;

    private KernelParameter(ParameterQualifier aQualifier, int aId) {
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

    public int getParamIndex() {
      return paramIndex;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof KernelParameter)) return false;

      KernelParameter parameter = (KernelParameter) o;

      if (id != parameter.id) return false;
      if (qualifier != parameter.qualifier) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return id + qualifier.ordinal() * 31;
    }
  }

  /**
   * imageId counts input and intermediate images separately: an INPUT parameter indexes the input
   * image list, while an INTERMEDIATE or OUTPUT one indexes the intermediate list.
   */
  public static class ImageParameter extends KernelParameter {
    private final int imageId;
    public int producerNode;

    private ImageParameter(ParameterQualifier aQualifier, int aId, int aImageId) {
      super(aQualifier, aId);
      imageId = aImageId;
    }

    public int getImageId() {
      return imageId;
    }

    public int getProducerNode() {
      return producerNode;
    }
  }

  public static enum ParameterQualifier {
    INPUT, INTERMEDIATE, OUTPUT
  }

  /**
   * Example: a root R with inputs [leaf A, constant c] gives node 0 for A, with output parameter
   * id 0 and input image 0. c becomes parameter id 1 at nodeIndex 1, paramIndex 1. R becomes node
   * 1 with OUTPUT parameter id 2 and intermediate image 0, and A's output gets nodeIndex 1,
   * paramIndex 0.
   */
  public static ProgramStructure buildStructure(OperationNode aCLNode) {
    //Dependency structure of the AST nodes
    ArrayList<ProgramNode> nodes = new ArrayList<ProgramNode>();
    //input and intermediate parameters
    ArrayList<KernelParameter> parameters = new ArrayList<KernelParameter>();
    ArrayList<ImageParameter> inputImageParameters = new ArrayList<ImageParameter>();
    ArrayList<ImageParameter> intermediateImageParameters = new ArrayList<ImageParameter>();

    buildNode(aCLNode, nodes, parameters, inputImageParameters, intermediateImageParameters, true);

    return new ProgramStructure(nodes, parameters, inputImageParameters, intermediateImageParameters);
  }

  private static ProgramNode buildNode(OperationNode aCLNode, List<ProgramNode> aNodes, List<KernelParameter> aParameters, List<ImageParameter> aInputImageParameters, List<ImageParameter> aIntermediateImageParameters, boolean aOutputNode) {

    // A leaf becomes an input image: its output parameter is a program input, registered both as a
    // parameter and as an input image.
    if (aCLNode.isLeaf()) {
      int nodeIdx = aNodes.size();
      ImageParameter outParam = new ImageParameter(ParameterQualifier.INPUT, aParameters.size(), aInputImageParameters.size());
      outParam.producerNode = nodeIdx;
      aInputImageParameters.add(outParam);
      aParameters.add(outParam);
      ProgramNode node = new ProgramNode(aCLNode.getOperatorFactory(), null, null, null, null, outParam, nodeIdx);
      aNodes.add(node);
      return node;
    }

    Object opData = aCLNode.getOpData();
    Object[] values = aCLNode.getInputs();

    KernelParameter[] parameters = new KernelParameter[values.length];
    Object[] fixedParameterValues = new Object[values.length];

    for (int i = 0; i < values.length; i++) {
      Object value = values[i];
      // Child operations are built first, depth first in input order, so node indices follow
      // post-order; the child node itself is kept in fixedParameterValues.
      if (value instanceof OperationNode) {
        ProgramNode prevNode = buildNode((OperationNode) value, aNodes, aParameters, aInputImageParameters, aIntermediateImageParameters, false);
        fixedParameterValues[i] = prevNode;
        parameters[i] = prevNode.getOutputParameter();
      } else {
        // Any other input value becomes a plain INPUT parameter, whose actual value is looked up
        // per binding from the node's inputs.
        parameters[i] = new KernelParameter(ParameterQualifier.INPUT, aParameters.size());
        aParameters.add(parameters[i]);
      }
    }

    ALcdImageOperator operator = aCLNode.getOperator();
    // Only the node built with aOutputNode true, the root, gets OUTPUT; every other operation
    // output is INTERMEDIATE, and both kinds go into the intermediate image list.
    ImageParameter outputParameter = new ImageParameter(aOutputNode ? ParameterQualifier.OUTPUT : ParameterQualifier.INTERMEDIATE, aParameters.size(), aIntermediateImageParameters.size());
    aParameters.add(outputParameter);
    aIntermediateImageParameters.add(outputParameter);

    int nodeIdx = aNodes.size();
    ProgramNode node = new ProgramNode(aCLNode.getOperatorFactory(), opData, operator, parameters, fixedParameterValues, outputParameter, nodeIdx);

    // Recording the consumer and slot lets ProgramBinding fetch the value from the input at this
    // same position of the matching node.
    for (int i = 0; i < parameters.length; i++) {
      parameters[i].nodeIndex = nodeIdx;
      parameters[i].paramIndex = i;
    }

    outputParameter.producerNode = nodeIdx;

    aNodes.add(node);
    return node;
  }

  /**
   * aCLNode must have the same shape as the tree the structure was built from. collectNodes walks
   * it in the same post-order, so list position i matches ProgramNode id i.
   */
  public ProgramBinding instantiate(OperationNode aCLNode, List<ImageChunk> aImageData) {

    List<OperationNode> nodesList = new ArrayList<OperationNode>(descriptor.getNodes().size());
    collectNodes(aCLNode, nodesList);

    return new ProgramBinding(this, nodesList, aImageData);
  }

  /**
   * As in buildNode, inputs that are not operation nodes are skipped, and each node is added after
   * its children.
   */
  private static void collectNodes(OperationNode aNode, List<OperationNode> aNodesList) {
    if (!aNode.isLeaf()) {
      Object[] values = aNode.getInputs();
      for (Object value : values) {
        if (value instanceof OperationNode) {
          collectNodes((OperationNode) value, aNodesList);
        }
      }
    }

    aNodesList.add(aNode);
  }
}

/*
 * Turns a tree of TileNode objects into a KernelGraph, wraps such a graph with one OperationNode
 * per graph node, and binds a concrete tile tree to it. Static synchronized caches hold each
 * OpenCL library source read from resources, plus the full generated source per filter name;
 * clearCache empties both. Graph building and node collection both walk children first, so graph
 * indices line up with positions in the bound tile list.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.data.tile.TileInfo;
import com.luciad.internal.imaging.engine.opencl.ImageChunk;
import com.luciad.internal.imaging.filter.FilterProgram;
import com.luciad.internal.imaging.filter.ImageFilterDefinition;
import com.luciad.internal.imaging.filter.SourceLibrary;
import com.luciad.internal.util.CacheMap;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class KernelSourceCache {

  private final KernelGraph graph;
  private final OperationNode root;

  private static final EnumMap<SourceLibrary, String> SOURCE_PATHS = new EnumMap<SourceLibrary, String>(SourceLibrary.class);
  /**
   * A failed read is cached too, so the same error is raised on every request until clearCache is
   * called.
   */
  private static final EnumMap<SourceLibrary, SourceLoadResult> loadedSources = new EnumMap<SourceLibrary, SourceLoadResult>(SourceLibrary.class);
  /**
   * Keyed by filter name only, so two definitions sharing a name share one generated source.
   */
  private static final CacheMap<String, String> sourceCache = new CacheMap<String, String>(100);

  static {
    SOURCE_PATHS.put(SourceLibrary.IMAGE, "com/luciad/imaging/opencl/lcd_image.cl");
    SOURCE_PATHS.put(SourceLibrary.IMAGE_INTERNAL, "com/luciad/imaging/opencl/lcd_image_internal.cl");
  }

  /**
   * Loads each library at most once between calls to clearCache; getSource throws if the recorded
   * read failed.
   */
  private static synchronized String sourceFor(SourceLibrary aSrcType) {
    SourceLoadResult sr = loadedSources.get(aSrcType);
    if (sr == null) {
      sr = readSource(SOURCE_PATHS.get(aSrcType));
      loadedSources.put(aSrcType, sr);
    }

    return sr.getSource();
  }

  public static synchronized void clearCache() {
    loadedSources.clear();
    sourceCache.clear();
  }

  private static SourceLoadResult readSource(String aFileName) {
    TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(factory.createInputStream(aFileName)));
      StringBuilder source = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        // Each line is re-terminated with a newline, so the text ends with one even if the file
        // does not.
        source.append(line).append('\n');
      }
      return new SourceLoadResult(aFileName, source.toString(), null);
    } catch (IOException e) {
      // The error is kept instead of thrown, so sourceFor can cache the failure.
      return new SourceLoadResult(aFileName, null, e);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          // Ignored
        }
      }
    }
  }

  public static synchronized String buildSource(ImageFilterDefinition aKernel) {
    String cachedSource = sourceCache.get(aKernel.getName());
    if (cachedSource == null) {
      FilterProgram rootStage = aKernel.getProgram();
      StringBuilder sb = new StringBuilder();
      // Library sources come first, in the order the program lists them, so the generated
      // functions that follow can call them.
      for (SourceLibrary st : rootStage.getSourceLibraries()) {
        sb.append(sourceFor(st));
      }
      sb.append(new KernelSourceWriter().generateSource(rootStage));
      cachedSource = sb.toString();
      sourceCache.put(aKernel.getName(), cachedSource);
    }

    return cachedSource;
  }

  public KernelSourceCache(KernelGraph aGraph) {
    graph = aGraph;

    List<KernelNode> nodes = aGraph.getNodes();
    List<OperationNode> operations = new ArrayList<OperationNode>(nodes.size());

    for (int i = 0; i < nodes.size(); ++i) {
      KernelNode node = nodes.get(i);
      // Nodes arrive children first, so each createNode call sees, in the list, the operations
      // already built for its inputs.
      OperationNode is = node.getOperation().createNode(node, operations);
      operations.add(is);
    }

    // The last node in children-first order is the tree's top node; buildNode always adds at least
    // one node, so the list is never empty for graphs it builds.
    root = operations.get(operations.size() - 1);
  }

  public KernelGraph getGraph() {
    return graph;
  }

  public OperationNode getRoot() {
    return root;
  }

  public static KernelGraph buildGraph(TileNode aCompact) {
    List<KernelNode> nodes = new ArrayList<KernelNode>();
    ArrayList<KernelPort> inputs = new ArrayList<KernelPort>();
    ArrayList<OutputPort> devices = new ArrayList<OutputPort>();
    ArrayList<OutputPort> operations = new ArrayList<OutputPort>();

    // Example: a top node with a leaf child and a constant child yields nodes [leaf, top], ports
    // [leaf port 0, constant port 1, output port 2], one device port and one operation port. The
    // ports list becomes the graph's ports and the device list its inputs.
    buildNode(aCompact, nodes, inputs, devices, operations, true);
    return new KernelGraph(nodes, inputs, devices, operations);
  }

  private static KernelNode buildNode(TileNode aNode, List<KernelNode> aNodes, List<KernelPort> aInputs, List<OutputPort> aDevices, List<OutputPort> aOperations, boolean aFinal) {
    if (aNode.isLeaf()) {
      final int nodeIndex = aNodes.size();
      // The port's index is its place in the ports list, and its device index is its place in the
      // device list.
      OutputPort port = new OutputPort(PortKind.INPUT, aInputs.size(), aDevices.size());
      port.nodeIndex = nodeIndex;
      aDevices.add(port);
      aInputs.add(port);

      KernelNode leafNode = new KernelNode(aNode.getFilter(), null, null, null, null, port, nodeIndex);
      aNodes.add(leafNode);
      return leafNode;
    }

    Object argument = aNode.getArgument();
    Object[] children = aNode.getChildren();

    KernelPort[] inputs = new KernelPort[children.length];
    Object[] operands = new Object[children.length];

    for (int ii = 0; ii < children.length; ++ii) {
      Object ti = children[ii];
      if (ti instanceof TileNode) {
        KernelNode kn = buildNode((TileNode) ti, aNodes, aInputs, aDevices, aOperations, false);
        operands[ii] = kn;
        inputs[ii] = kn.getOutput();
      } else {
        // A non-tile child gets a plain input port, and its operand slot stays null.
        inputs[ii] = new KernelPort(PortKind.INPUT, aInputs.size());
        aInputs.add(inputs[ii]);
      }
    }

    TileInfo tileInfo = aNode.getTileInfo();
    // Only the top call passes aFinal as true; deeper operations get INTERMEDIATE ports.
    OutputPort output = new OutputPort(aFinal ? PortKind.OUTPUT : PortKind.INTERMEDIATE,
            aInputs.size(), aOperations.size());
    aInputs.add(output);
    aOperations.add(output);

    final int nodeIndex = aNodes.size();
    KernelNode node = new KernelNode(aNode.getFilter(), argument, tileInfo, inputs, operands, output, nodeIndex);
    // A child's output port is rebound here to this node, so producerIndex and operandIndex end up
    // naming the consuming node and its operand slot.
    for (int i = 0; i < inputs.length; i++) {
      inputs[i].producerIndex = nodeIndex;
      inputs[i].operandIndex = i;
    }
    output.nodeIndex = nodeIndex;

    aNodes.add(node);
    return node;
  }

  public KernelBindings bindGraph(TileNode aNode, List<ImageChunk> aDevices) {
    // aNode must have the same shape as the tree the graph was built from, or the collected
    // positions would not match node indices.
    List<TileNode> nodes = new ArrayList<TileNode>(graph.getNodes().size());
    collectNodes(aNode, nodes);
    return new KernelBindings(this, nodes, aDevices);
  }

  private static void collectNodes(TileNode aNode, List<TileNode> aNodes) {
    if (!aNode.isLeaf()) {
      for (Object child : aNode.getChildren()) {
        if (child instanceof TileNode) {
          collectNodes((TileNode) child, aNodes);
        }
      }
    }

    aNodes.add(aNode);
  }

  List<KernelNode> getNodes() {
    return graph.getNodes();
  }

  List<KernelPort> getPorts() {
    return graph.getPorts();
  }

  public List<OutputPort> getInputs() {
    return graph.getInputs();
  }

  public List<OutputPort> getOperations() {
    return graph.getOperations();
  }

  public boolean hasDirectOutput() {
    return (root instanceof InputNode);
  }
}

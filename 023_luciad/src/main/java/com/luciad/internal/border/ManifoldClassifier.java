package com.luciad.internal.border;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.point.EditablePoint3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

/**
 * Classifies each vertex by whether its directed face edges are matched by a reversed edge in
 * another face, then uses that per-vertex type to disable faces, build a TopologyModel or group
 * faces into patches.
 */
public class ManifoldClassifier {
  private static final Logger LOG = LoggerFactory.getLogger(ManifoldClassifier.class);

  protected final Mesh source;
  protected final int vertexCount;
  protected final int triangleCount;
  protected final int halfEdgeCount;

  public ManifoldClassifier(Mesh aSource) {
    source = aSource;
    vertexCount = source.getPositionCount();
    triangleCount = source.getFaceCount();
    // One incidence row per face corner, so 4 triangles give 12 rows.
    halfEdgeCount = 3 * triangleCount;
  }

  /**
   * Disables every face whose three vertices are all MANIFOLD, leaving enabled only faces that
   * touch a vertex of another type.
   */
  public void classify() {
    EditablePoint3D[] vertices = new EditablePoint3D[vertexCount];
    int[][] faces = new int[triangleCount][3];
    int[] parents = new int[vertexCount];
    Quadric[] quadrics = new Quadric[vertexCount];
    boolean[] marks = new boolean[vertexCount];
    for (int i = 0; i < vertexCount; i++) {
      vertices[i] = source.getPosition(i).cloneAs3DEditablePoint();
      quadrics[i] = new Quadric();
      marks[i] = false;
      parents[i] = i;//forest contains a tree for each vertex, which is the vertex itself. This serves as a parent mapping: vertices[parents[i]] is the parent of vertices[i]
    }
    int[] counts = new int[vertexCount];

    // counts[v] is the number of face corners at v, which is also the number of incidence rows v
    // gets.
    Arrays.fill(counts, 0);
    for (int f = 0; f < triangleCount; f++) {
      MaterialProvider face = source.getFace(f);
      for (int k = 0; k < 3; k++) {
        int vi = face.getPositionIndex(k);
        faces[f][k] = vi;
        quadrics[vi].addSample(face);
        counts[vi]++;
      }
    }

    // Must run after counts is complete, because offsets is its prefix sum.
    int[] offsets = computeOffsets(vertexCount, counts);
    int[][] faceRows = buildIncidence(vertexCount, halfEdgeCount, faces, offsets, counts);
    int[][] neighbours = buildNeighbours(vertexCount, faceRows, offsets, counts);
    EdgeType[] types = classifyVertices(vertexCount, neighbours);
    deselectManifoldTriangles(faces, types);
  }

  /**
   * A face stays enabled if any one of its vertices is not MANIFOLD.
   */
  private void deselectManifoldTriangles(int[][] faces, EdgeType[] types) {
    for (int f = 0; f < faces.length; f++) {
      int[] face = faces[f];
      boolean allManifold = true;
      for (int face1 : face) {
        if (types[face1] != EdgeType.MANIFOLD) {
          allManifold = false;
          break;
        }
      }
      if (allManifold) {
        source.getFace(f).setEnabled(false);
      }
    }
  }

  /**
   * Unlike classify(), this keeps the per-vertex state and fills each quadric with face samples
   * plus weighted border-edge samples.
   */
  public TopologyModel buildModel() {
    EditablePoint3D[] vertices = new EditablePoint3D[vertexCount];
    int[][] faces = new int[triangleCount][3];
    int[] parents = new int[vertexCount];
    Quadric[] quadrics = new Quadric[vertexCount];
    boolean[] marks = new boolean[vertexCount];
    for (int i = 0; i < vertexCount; i++) {
      vertices[i] = source.getPosition(i).cloneAs3DEditablePoint();
      quadrics[i] = new Quadric();
      marks[i] = false;
      parents[i] = i;//forest contains a tree for each vertex, which is the vertex itself. This serves as a parent mapping: vertices[parents[i]] is the parent of vertices[i]
    }
    int[] counts = new int[vertexCount];

    Arrays.fill(counts, 0);
    for (int f = 0; f < triangleCount; f++) {
      MaterialProvider face = source.getFace(f);
      for (int k = 0; k < 3; k++) {
        int vi = face.getPositionIndex(k);
        faces[f][k] = vi;
        quadrics[vi].addSample(face);
        counts[vi]++;
      }
    }

    int[] offsets = computeOffsets(vertexCount, counts);

    int[][] faceRows = buildIncidence(vertexCount, halfEdgeCount, faces, offsets, counts);
    int[][] neighbours = buildNeighbours(vertexCount, faceRows, offsets, counts);
    EdgeType[] types = classifyVertices(vertexCount, neighbours);
    // Needs the vertex types, so it has to run after classifyVertices.
    accumulateQuadrics(source, faceRows, types, quadrics);

    // faces is passed as the incidence argument and faceRows as the neighbours argument.
    return new TopologyModel(vertices, quadrics, parents, marks, faces, types, faceRows);
  }

  /**
   * A null aBounds keeps every face; otherwise only faces whose bounds interact with it are
   * grouped.
   */
  public ClassifiedPatches collectPatches(Bounds3D aBounds) {
    int[][] faces = new int[triangleCount][3];
    int vi;
    int[] counts = new int[vertexCount];

    Arrays.fill(counts, 0);
    for (int f = 0; f < triangleCount; f++) {
      MaterialProvider face = source.getFace(f);
      for (int k = 0; k < 3; k++) {
        vi = face.getPositionIndex(k);
        faces[f][k] = vi;
        counts[vi]++;
      }
    }

    int[] offsets = computeOffsets(vertexCount, counts);
    int[][] graphRows = buildIncidence(vertexCount, halfEdgeCount, faces, offsets, counts);
    int[][] neighbours = buildNeighbours(vertexCount, graphRows, offsets, counts);
    EdgeType[] types = classifyVertices(vertexCount, neighbours);
    int[] components = new int[vertexCount];
    // The labels start at 1, and 0 stays for vertices never reached, so the returned count is one
    // more than the last label.
    int componentCount = labelComponents(vertexCount, counts, offsets, types, graphRows, components);
    List<List<Integer>> vertexGroups = new ArrayList<>();
    List<List<MaterialProvider>> triangleGroups = new ArrayList<>();

    distributePatches(source, componentCount, faces, types, components, vertexGroups, triangleGroups, aBounds);

    return new ClassifiedPatches(vertexGroups, triangleGroups);
  }

  /**
   * Creates componentCount groups, so group 0 collects faces assigned through an unlabeled vertex.
   * With two labelled components, componentCount is 3 and groups 0, 1 and 2 exist.
   */
  public static void distributePatches(Mesh source, int componentCount, int[][] faces, EdgeType[] types, int[] components, List<List<Integer>> vertexGroups, List<List<MaterialProvider>> triangleGroups, Bounds3D aBounds) {
    for (int i = 0; i < componentCount; i++) {
      vertexGroups.add(new ArrayList<Integer>());
      triangleGroups.add(new ArrayList<MaterialProvider>());
    }
    for (int t = 0; t < faces.length; t++) {
      MaterialProvider face = source.getFace(t);
      if (aBounds == null || aBounds.interacts3D(face.getBounds())) {
        int v0 = faces[t][0];
        int v1 = faces[t][1];
        int v2 = faces[t][2];
        EdgeType type0 = types[v0];
        EdgeType type1 = types[v1];
        EdgeType type2 = types[v2];
        int c0 = components[v0];
        int c1 = components[v1];
        int c2 = components[v2];
        List<Integer> lVertexIndices;
        List<MaterialProvider> lTriangles;

        // If the corners disagree, the face goes to the first corner in face order whose type
        // passes isBorderOrManifold, falling back to the third corner.
        if (c0 == c1 && c1 == c2 || EdgeType.isBorderOrManifold(type0)) {
          lVertexIndices = vertexGroups.get(c0);
          lTriangles = triangleGroups.get(c0);
        } else if (EdgeType.isBorderOrManifold(type1)) {
          lVertexIndices = vertexGroups.get(c1);
          lTriangles = triangleGroups.get(c1);
        } else {
          lVertexIndices = vertexGroups.get(c2);
          lTriangles = triangleGroups.get(c2);
        }
        // The value added is the face index t, not a vertex index.
        lVertexIndices.add(t);
        lTriangles.add(face);
      }
    }
  }

  //offsets contains the index of the first occurrence of vi in graphRows
  protected static int[] computeOffsets(int statVertexCount, int[] pCounts) {
    // Prefix sum of counts: counts {2,3,1} give offsets {0,2,5}, so the rows of vertex 1 are 2..4.
    int[] queue = new int[statVertexCount];
    int v0 = 0;
    for (int i = 0; i < statVertexCount; i++) {
      queue[i] = v0;
      v0 += pCounts[i];
    }
    return queue;
  }

  //Creates incidence query format
  //each row contains vi, its neighbour and the opposing vertex on the same face
  //row[3] contains the index of the face
  protected static int[][] buildIncidence(int statVertexCount, int statHalfEdgeCount, int[][] faces, int[] pQueue, int[] pCounts) {
    int a;
    int b;
    int c;
    // Rows of one vertex end up contiguous in face order. pQueue is used as a write cursor and is
    // restored to the offsets before returning.
    int[][] faceRows = new int[statHalfEdgeCount][4];
    for (int f = 0; f < faces.length; f++) {
      int[] face = faces[f];
      a = face[0];
      b = face[1];
      c = face[2];
      // Each corner row rotates the face as (a,b,c), (b,c,a), (c,a,b), so column 1 is always the
      // next vertex in the face's winding.
      faceRows[pQueue[a]][0] = a;
      faceRows[pQueue[a]][1] = b;
      faceRows[pQueue[a]][2] = c;
      faceRows[pQueue[a]][3] = f;
      pQueue[a]++;
      faceRows[pQueue[b]][0] = b;
      faceRows[pQueue[b]][1] = c;
      faceRows[pQueue[b]][2] = a;
      faceRows[pQueue[b]][3] = f;
      pQueue[b]++;
      faceRows[pQueue[c]][0] = c;
      faceRows[pQueue[c]][1] = a;
      faceRows[pQueue[c]][2] = b;
      faceRows[pQueue[c]][3] = f;
      pQueue[c]++;
    }
    //go back to the original value for the offsets
    for (int v = 0; v < statVertexCount; v++) {
      pQueue[v] = pQueue[v] - pCounts[v];
    }
    return faceRows;
  }

  // Create lookup format for neighbours, one row per vertex vi:
  // - 0 start vertex of an edge towards vi without a reversed counterpart, or vi itself if there is more than one
  // - 1 end vertex of an edge from vi without a reversed counterpart, or vi itself if there is more than one
  // - 2,3 contain opposing vertex and triangle index of the last such edge
  // - 4 is 1 if an edge from vi has a reversed counterpart, 0 otherwise
  protected static int[][] buildNeighbours(int statVertexCount, int[][] faceRows, int[] pQueue, int[] pCounts) {
    int runningQueueIndex;
    int next;
    int opposing;
    int triangle;
    boolean manifold;
    int[][] neighbourhoods = new int[statVertexCount][5];
    for (int v = 0; v < statVertexCount; v++) {
      neighbourhoods[v][0] = -1;
      neighbourhoods[v][1] = -1;
      neighbourhoods[v][2] = -1;
      neighbourhoods[v][3] = -1;
      neighbourhoods[v][4] = 0;
    }
    for (int v = 0; v < statVertexCount; v++) {
      runningQueueIndex = pCounts[v];
      int v0 = pQueue[v];
      for (int i = 0; i < runningQueueIndex; i++) {
        assert faceRows[v0 + i][0] == v;
        next = faceRows[v0 + i][1];
        opposing = faceRows[v0 + i][2];
        triangle = faceRows[v0 + i][3];
        // Column 1 equal to v only happens for a face that repeats a vertex.
        if (next != v) {
          //look for the reversed edge among the rows of the neighbour
          manifold = false;
          int runningQueueIndex2 = pCounts[next];
          int v1 = pQueue[next];
          // This scan is linear in the neighbour's corner count, so the whole pass grows with the
          // sum of degree times degree.
          for (int j = 0; j < runningQueueIndex2; j++) {
            if (faceRows[v1 + j][1] == v) {
              manifold = true;
              break;
            }
          }
          if (!manifold) {
            // The first unmatched edge stores the other vertex, and any further one overwrites it
            // with the vertex itself as a "more than one" marker.
            neighbourhoods[next][0] = neighbourhoods[next][0] == -1 ? v : next;
            neighbourhoods[next][2] = opposing;
            neighbourhoods[next][3] = triangle;
            neighbourhoods[v][1] = neighbourhoods[v][1] == -1 ? next : v;
            neighbourhoods[v][2] = opposing;
            neighbourhoods[v][3] = triangle;
          } else {
            neighbourhoods[v][4] = 1;
          }
        } else {
          neighbourhoods[v][1] = neighbourhoods[v][0] = v;//degenerate edge from a vertex to itself
        }
      }
    }
    return neighbourhoods;
  }

  /**
   * The order of tests matters: both -1 must be caught before the equality test, since -1 == -1
   * would otherwise read as BORDER_OVER_QUALIFIED.
   */
  protected static EdgeType[] classifyVertices(int statVertexCount, int[][] neighbourhoods) {
    int first;
    int second;
    int opposing;
    boolean manifold;
    EdgeType[] types = new EdgeType[statVertexCount];
    for (int v = 0; v < statVertexCount; v++) {
      first = neighbourhoods[v][0];
      second = neighbourhoods[v][1];
      opposing = neighbourhoods[v][2];
      manifold = neighbourhoods[v][4] == 1;
      if (first == -1 && second == -1) {
        types[v] = EdgeType.MANIFOLD;
      } else if (first == -1 || second == -1) {
        types[v] = EdgeType.BORDER_UNDER_QUALIFIED;
      } else if (first == second) {
        types[v] = EdgeType.BORDER_OVER_QUALIFIED;
      } else if (manifold && (first == opposing || second == opposing)) {
        types[v] = EdgeType.BORDER_DOUBLE_QUALIFIED;
      } else {
        types[v] = EdgeType.BORDER;
      }
    }
    return types;
  }

  //labels all vertices with a component index, components only grow through border or manifold vertices
  protected static int labelComponents(int statVertexCount, int[] pCounts, int[] pQueue, EdgeType[] statVertexTypes, int[][] graphRows, int[] components) {
    int visitedVertices;
    int v0;
    int componentCount;
    Queue<Integer> processingQueue;
    Arrays.fill(components, 0);
    visitedVertices = 0;
    // Labels start at 1 because 0 marks an unlabeled vertex.
    componentCount = 1;
    while (visitedVertices < statVertexCount) {
      processingQueue = new ArrayDeque<>();
      // read the initial seed, i.e. the first unlabeled border or manifold vertex
      for (int vi = 0; vi < statVertexCount; vi++) {
        if (EdgeType.isBorderOrManifold(statVertexTypes[vi]) && components[vi] == 0) {
          processingQueue.add(vi);
          components[vi] = componentCount;
          visitedVertices++;
          break;
        }
      }
      // the queue is empty only if no seed is left
      if (!processingQueue.isEmpty()) {
        while (!processingQueue.isEmpty()) {
          // start of coloring cycle of component with index componentCount
          int currentIndex = processingQueue.poll();
          v0 = pQueue[currentIndex];
          int rowCount = pCounts[currentIndex];
          //iterate rows containing currentIndex at pos 0 in column 0
          for (int i = v0; i < v0 + rowCount; i++) {
            //check the neighbour along the incident edge
            // if not already colored, paint it and enqueue it. If it is colored, skip
            int neighbour = graphRows[i][1];
            if (components[neighbour] == 0) {
              components[neighbour] = componentCount;
              visitedVertices++;
              // Other vertices are labelled when first reached but never enqueued, so they join
              // the first component that touches them without spreading it.
              if (EdgeType.isBorderOrManifold(statVertexTypes[neighbour])) {
                processingQueue.add(neighbour);
              }
            }
            //check the neighbour opposing the incident edge (connected via a face)
            //do the same
            neighbour = graphRows[i][2];
            if (components[neighbour] == 0) {
              components[neighbour] = componentCount;
              visitedVertices++;
              if (EdgeType.isBorderOrManifold(statVertexTypes[neighbour])) {
                processingQueue.add(neighbour);
              }
            }
          }
        }
        componentCount++;
      } else {
        // Reached when unlabeled vertices remain but none of them can seed, so those vertices stay
        // at 0.
        return componentCount;
      }
    }
    return componentCount;
  }

  /**
   * Each directed row between two border-like vertices adds one sample to both endpoints. An edge
   * shared by two faces appears once per direction and is sampled twice.
   */
  private static void accumulateQuadrics(Mesh source, int[][] faceRows, EdgeType[] types, Quadric[] quadrics) {
    for (int[] faceRow : faceRows) {
      int s = faceRow[0];
      int e = faceRow[1];
      if (EdgeType.isBorderLike(types[s]) && EdgeType.isBorderLike(types[e])) {
        int fi = faceRow[3];
        // Faces with a group get weight 100 instead of 10.
        double weight = 10.0;
        if (source.getFace(fi).hasGroup()) {
          weight *= 10;
        }
        TriangleFrame frame = new TriangleFrame(source, s, e, faceRow[2], weight);
        quadrics[s].addSample(frame);
        quadrics[e].addSample(frame);
      }
    }
  }

}

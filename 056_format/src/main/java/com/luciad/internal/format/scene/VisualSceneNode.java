/*
 * Acts as a top-level XMLNode with no meshes of its own, only a uniform scale combined with an
 * up-axis reorientation, and exposes its SceneNode children read-only. getTransformation rebuilds
 * the matrix lazily. The two flags record whether the scale and axis parts are current, and
 * setScale or setUpAxis clears one so that the next call recomputes both parts.
 */
package com.luciad.internal.format.scene;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.XMLNode;
import com.luciad.internal.format.mesh.SceneNode;
import com.luciad.internal.format.mesh.source.UpAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Collada visual scene nodes.
 */
public class VisualSceneNode implements XMLNode {

	private Matrix4d matrix = new Matrix4d();
	private List<SceneNode> childNodes = new ArrayList<SceneNode>();

	private String name;
	private String identifier;
	/**
	 * 1.0 until setScale is called, which leaves sizes unchanged.
	 */
	private double scale = 1.0;
	private UpAxis upAxis;
	private boolean scaleDirty = false;
	private boolean axisDirty = false;

	public List<SceneNode> getChildNodes() {
		return childNodes;
	}

	public void addChildNode(SceneNode node) {
		childNodes.add(node);
	}

	public String getId() {
		return identifier;
	}

	public void setId(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<Mesh> getMeshes() {
		return Collections.emptyList();
	}

	public void setScale(double scale) {
		this.scale = scale;
		this.scaleDirty = false;
	}

	public void setUpAxis(UpAxis axis) {
		this.upAxis = axis;
		this.axisDirty = false;
	}

	@Override
	public double[] getTransformation() {
		// Entered on the first call and after either setter; it resets the matrix to the scale and
		// clears axisDirty so the axis block below always reapplies on top, e.g. scale 2 with no
		// axis swap gives diag(2,2,2,1).
		if (!this.scaleDirty || !this.axisDirty) {
			this.matrix.set(new double[]{
					this.scale, 0, 0, 0,
					0, this.scale, 0, 0,
					0, 0, this.scale, 0,
					0, 0, 0, 1
			});
			this.scaleDirty = true;
			this.axisDirty = false;
		}
		// The axis matrix is post-multiplied after the scale is set. Y-up maps (x, y, z) to (-x,
		// z, y), X-up maps it to (-z, y, x), and Z-up leaves it unchanged.
		if (!this.axisDirty) {
			// upAxis must be set before the first call, because a switch on a null enum throws
			// NullPointerException; any constant other than the two cases leaves the scale matrix
			// as is.
			switch (this.upAxis) {
				case Y_UP_AXIS:
					Matrix4d yz = new Matrix4d(new double[]{
							-1, 0, 0, 0,
							0, 0, 1, 0,
							0, 1, 0, 0,
							0, 0, 0, 1
					});
					this.matrix.mul(yz);
					break;
				case X_UP_AXIS:
					Matrix4d xz = new Matrix4d(new double[]{
							0, 0, -1, 0,
							0, 1, 0, 0,
							1, 0, 0, 0,
							0, 0, 0, 1
					});
					this.matrix.mul(xz);
					break;
				default:
					break;
			}
			// Once both flags are true, later calls skip both blocks and only copy the cached
			// matrix.
			this.axisDirty = true;
		}
		double[] transformation = new double[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				transformation[j * 4 + i] = this.matrix.getElement(i, j);
			}
		}
		return transformation;
	}

	public List<XMLNode> getChildren() {
		// Read-only view over the live child list: later addChildNode calls show through it, but
		// callers cannot modify it.
		return Collections.<XMLNode>unmodifiableList(this.childNodes);
	}
}

/*
 * Models one scene-graph node that builds up a local 4x4 transform and serves meshes and children
 * through the XMLNode interface. Each of translate, rotate, scale, shear and applyMatrix
 * right-multiplies the stored matrix, so the order of these calls matters. getMeshes builds meshes
 * lazily with MeshBuilder from this node and its resolver. getChildren resolves instance
 * references through the same resolver, so set the resolver, targets and instances before reading
 * either.
 */
package com.luciad.internal.format.mesh;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.XMLNode;
import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.internal.format.collada.build.MeshBuilder;
import com.luciad.internal.format.scene.Target;
import com.luciad.internal.format.mesh.source.Node;
import com.luciad.internal.format.mesh.source.ResourceRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class SceneNode implements XMLNode {

	/**
	 * Filled by the first getMeshes call that finds targets, and nothing here resets it, so later
	 * target or resolver changes leave it as built.
	 */
	private List<? extends Mesh> cache = null;
	private BindingContext resolver;
	private String identifier;
	private String name;
	private String description;
	private Node geometry;
	private List<Target> targets = new ArrayList<Target>();
	private List<SceneNode> childNodes = new ArrayList<SceneNode>();
	private List<ResourceRef> instances = new ArrayList<ResourceRef>();
	/**
	 * Identity after construction; every transform call replaces it with matrix * T.
	 */
	private Matrix4d matrix = new Matrix4d();

	public SceneNode() {
		this.matrix.setIdentity();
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

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Target> getTargets() {
		return this.targets;
	}

	public void addTarget(Target target) {
		this.targets.add(target);
	}

	public void addChildNode(SceneNode node) {
		childNodes.add(node);
	}

	public List<SceneNode> getChildNodes() {
		return childNodes;
	}

	public Node getGeometry() {
		return this.geometry;
	}

	public void setGeometry(Node geometry) {
		this.geometry = geometry;
	}

	public void addInstance(ResourceRef ref) {
		this.instances.add(ref);
	}

	public List<ResourceRef> getInstances() {
		return this.instances;
	}

	/**
	 * Appends a translation by t[0..2]; with M = M*T the last-appended transform acts first on a
	 * point, so translate then rotate rotates a point before moving it.
	 */
	public void translate(double[] t) {
		Matrix4d trans = new Matrix4d();
		trans.setIdentity();
		trans.setTranslation(new Vector3d(t));
		this.matrix.mul(this.matrix, trans);
	}

	public void applyMatrix(double[] m) {
		Matrix4d trans = new Matrix4d(m);
		this.matrix.mul(this.matrix, trans);
	}

	/**
	 * u[0..2] is the axis and u[3] an angle in degrees, converted to radians; for example
	 * {0,0,1,90} turns +x onto +y.
	 */
	public void rotate(double[] u) {
		Matrix4d r = new Matrix4d();
		r.setIdentity();
		r.setRotation(new AxisAngle4d(u[0], u[1], u[2], Math.toRadians(u[3])));
		this.matrix.mul(this.matrix, r);
	}

	public void scale(double[] sv) {
		// new Matrix4d() starts as all zeros here, so setting only the diagonal gives a pure
		// scale; {2,2,2} doubles distances from the origin.
		Matrix4d t = new Matrix4d();
		t.setElement(0, 0, sv[0]);
		t.setElement(1, 1, sv[1]);
		t.setElement(2, 2, sv[2]);
		t.setElement(3, 3, 1.0);
		this.matrix.mul(this.matrix, t);
	}

	public void shear(double[] sv) {
		Matrix4d t = new Matrix4d();
		t.setIdentity();

		double factor = sv[0];
		double rx = sv[1];
		double ry = sv[2];
		double rz = sv[3];
		double sx = sv[4];
		double sy = sv[5];
		double sz = sv[6];

		// sv[0] is an angle in degrees whose tangent sets the shear strength; 45 degrees gives a
		// factor of 1.
		double angle = Math.toRadians(factor);
		double factor2 = Math.tan(angle);
		Vector3d s = new Vector3d(rx, ry, rz);
		s.normalize();
		Vector3d r = new Vector3d(sx, sy, sz);
		r.normalize();
		s.scale(factor2);

		// With s from sv[1..3] and r from sv[4..6], T = I + s·rᵀ, so a point p becomes p +
		// s·(r·p); for factor 1, s=(1,0,0) and r=(0,1,0), (x,y,z) maps to (x+y,y,z).
		t.setRow(0, 1 + r.x * s.x, r.y * s.x, r.z * s.x, 0);
		t.setRow(1, r.x * s.y, 1 + r.y * s.y, r.z * s.y, 0);
		t.setRow(2, r.x * s.z, r.y * s.z, 1 + r.z * s.z, 0);
		t.setRow(3, 0, 0, 0, 1);

		this.matrix.mul(this.matrix, t);
	}

	@Override
	public List<Mesh> getMeshes() {
		// With no targets an empty immutable list comes back and the cache stays unset.
		if (this.targets.size() == 0) {
			return Collections.emptyList();
		}
		if (cache == null) {
			this.cache = MeshBuilder.buildMeshes(this, this.resolver);
		}
		return (List<Mesh>) this.cache;
	}

	@Override
	public double[] getTransformation() {
		// Copies column-major: element (i, j) goes to index j*4+i, so the translation entries
		// (0..2, 3) land at indices 12 to 14.
		double[] transformation = new double[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				transformation[j * 4 + i] = this.matrix.getElement(i, j);
			}
		}
		return transformation;
	}

	/**
	 * Builds a fresh list on each call: resolved instance targets first, in instance order, then
	 * the direct child nodes. References that resolve to null are dropped. The resolver must be
	 * set whenever instances exist, since it is used for each one.
	 */
	public List<XMLNode> getChildren() {
		List<XMLNode> nodes = new ArrayList<XMLNode>();
		for (ResourceRef instance : instances) {
			// A non-null resolved object must be an XMLNode, or the cast throws
			// ClassCastException.
			XMLNode object = (XMLNode) resolveReference(instance.getURL(), this.resolver);
			if (object != null) {
				nodes.add(object);
			}
		}
		nodes.addAll(childNodes);
		return nodes;
	}


	private static Object resolveReference(String ref, BindingContext context) {
		return context.resolve(stripHash(ref), BindingConstants.ID_REFERENCE);
	}

	/**
	 * Drops one leading '#', so "#mesh1" becomes "mesh1" while "mesh1" passes through unchanged.
	 */
	private static String stripHash(String uri) {
		return uri.startsWith("#") ? uri.substring(1) : uri;
	}

	public BindingContext getResolver() {
		return resolver;
	}

	public void setResolver(BindingContext resolver) {
		this.resolver = resolver;
	}
}

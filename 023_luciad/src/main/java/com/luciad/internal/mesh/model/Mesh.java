/*
 * Holds an indexed mesh: faces refer by integer index into shared lists of positions, normals,
 * texture coordinates, materials, metadata entries and user-data arrays, next to a list of texture
 * references. Callers append items through the add methods, which return the new index, and attach
 * faces whose tag records their slot in the face list. The dirty flag and per-face validity drive
 * reindex, which drops duplicate and invalid faces, compacts every list to the entries still used,
 * merges equal entries and rewrites the face indices. Bounds over positions and UVs are cached
 * lazily and cleared when positions, UVs or the dirty flag change. encode writes all parts in a
 * fixed order that MeshReader reads back.
 */
package com.luciad.internal.mesh.model;

import com.luciad.internal.index.remap.IndexRemapping;
import com.luciad.internal.index.remap.ReindexListener;
import com.luciad.internal.tiled3d.cache.disk.BinaryIo;
import com.luciad.internal.tiled3d.cache.disk.Writable;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.internal.material.Material;
import com.luciad.internal.k.d.meshdata.DoubleArrayWrapper;
import com.luciad.internal.k.d.texture.TextureRef;
import com.luciad.shape.Bounded;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.DefaultBounds2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.shape.shape3D.DefaultBounds3D;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class Mesh implements Writable, Bounded {

    private static final Logger logger = LoggerFactory.getLogger(Mesh.class);
    /**
     * Written by name at the start of encode and parsed back with ModelFormat.valueOf in
     * MeshReader.
     */
    private final ModelFormat meshType;
    /**
     * A face's position in this list equals its tag, which addFace sets and replaceFace uses to
     * put a replacement into the same slot; reindex rebuilds the list and renumbers the tags.
     */
    private final List<MaterialProvider> faces;
    /**
     * Package-private, like normals and uvs, so MeshReader can fill them directly on a fresh mesh;
     * that path bypasses the null check, UV clamping and cache clearing of the add methods.
     */
    final List<ILcdPoint> positions;
    final List<ILcdPoint> normals;
    final List<ILcdPoint> uvs;
    private final List<Material> materials;
    private final List<MeshKey> metadata;
    private final List<DoubleArrayWrapper> userData;
    private final List<TextureRef> extensions;
    /**
     * Lazy caches built by getBounds and getUvBounds, where null means recompute; addPosition
     * clears bounds, addUv clears uvBounds and setDirty clears both.
     */
    private ILcd3DEditableBounds bounds;
    private ILcd2DEditableBounds uvBounds;
    /**
     * Changed only by the constructor and addArea; reindex leaves it as it is and encode does not
     * write it, so a decoded mesh starts at 0.
     */
    private double totalArea;
    /**
     * When true, getBounds, getUvBounds and the copy constructor run reindex before reading the
     * lists.
     */
    private boolean dirty = false;

    public Mesh(ModelFormat meshType) {
        this(meshType, 0);
    }

    public Mesh(ModelFormat meshType, double area) {
        faces = new ArrayList<>();
        positions = new ArrayList<>();
        normals = new ArrayList<>();
        uvs = new ArrayList<>();
        materials = new ArrayList<>();
        metadata = new ArrayList<>();
        userData = new ArrayList<>();
        extensions = new ArrayList<>();
        this.meshType = meshType;
        totalArea = area;
        bounds = null;
        uvBounds = null;
    }

    /**
     * Builds an independent copy: points are cloned, materials rebuilt and faces deep-copied and
     * bound to this mesh, while user-data wrappers, extensions and metadata entries are added by
     * reference. A dirty source is reindexed first, so this constructor can change the source.
     */
    public Mesh(Mesh source) {
        faces = new ArrayList<>();
        positions = new ArrayList<>();
        normals = new ArrayList<>();
        uvs = new ArrayList<>();
        materials = new ArrayList<>();
        metadata = new ArrayList<>();
        userData = new ArrayList<>();
        extensions = new ArrayList<>();

        // Force a reindex on 'dirty' meshes. Otherwise, invalid faces are copied as well.
        if (source.isDirty()) {
            source.reindex();
        }

        // Now, all faces are valid. Just copy each part as-is.
        source.positions.forEach(p -> positions.add(p.cloneAs3DEditablePoint()));
        source.normals.forEach(n -> normals.add(n.cloneAs3DEditablePoint()));
        source.uvs.forEach(uv -> uvs.add(uv.cloneAs2DEditablePoint()));
        // A null material slot becomes a plain white material, so the copy holds no null
        // materials.
        source.materials.forEach(m -> materials.add(m == null ? Material.newBuilder().color(Color.WHITE).build() : m.toBuilder().build()));
        userData.addAll(source.userData);
        extensions.addAll(source.extensions);
        metadata.addAll(source.metadata);
        // Faces are added in source order, so addFace gives each copy the same tag as its source
        // face.
        source.faces.forEach(f -> addFace(f.toBuilder().deepCopy(true).mesh(this).build()));

        // Have bounds from original, to prevent recalculation
        bounds = source.getBounds().cloneAs3DEditableBounds();
        uvBounds = source.getUvBounds().cloneAs2DEditableBounds();

        meshType = source.meshType;
        totalArea = source.totalArea;
        dirty = false;
    }

    public static MeshReader createReader() {
        return new MeshReader();
    }

    /**
     * Built on first call from every position and kept until a position is added or setDirty runs;
     * reindexing first keeps positions used only by dropped faces out of the box.
     */
    public Bounds3D getBounds() {
        if (bounds == null) {
            if (dirty) {
                reindex();
            }

            bounds = new DefaultBounds3D();
            positions.forEach(p -> bounds.setToIncludePoint3D(p));
        }
        return bounds;
    }

    /**
     * Same lazy scheme as getBounds, over the texture coordinates in 2D; the cache is cleared by
     * addUv and setDirty.
     */
    public Bounds3D getUvBounds() {
        if (uvBounds == null) {
            if (dirty) {
                reindex();
            }

            uvBounds = new DefaultBounds2D();
            for (ILcdPoint uv : uvs) {
                uvBounds.setToIncludePoint2D(uv);
            }
        }
        return uvBounds;
    }

    /**
     * Either value clears both bounds caches, so setDirty(false) also forces the next bounds call
     * to recompute.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        bounds = null;
        uvBounds = null;
    }

    public boolean isDirty() {
        return dirty;
    }

    public ModelFormat getMeshType() {
        return meshType;
    }

    public int getFaceCount() {
        return faces.size();
    }

    /**
     * The tag is the face's index in the list; a null face is logged and dropped, so the list
     * holds no null.
     */
    public void addFace(MaterialProvider face) {
        if (face == null) {
            logger.warn("TLcdMeshupMesh#addFace: Not adding a 'null' face!");
        } else {
            faces.add(face);
            face.setTag(faces.size() - 1);
        }
    }

    /**
     * The builder is bound to this mesh before building. A face with a non-negative tag is swapped
     * in place and the replacement inherits that tag; with a negative tag the old face gets
     * markDirty and the replacement is appended.
     */
    public void replaceFace(MaterialProvider toReplace, MeshFaceBuilder builder) {
        builder.mesh(this);
        MaterialProvider replacement = builder.build();

        int index = toReplace.getTag();
        if (index < 0) {
            logger.warn("TLcdMeshupMesh#replaceFace: the given face has no valid index, adding instead of replacing!");
            toReplace.markDirty();
            addFace(replacement);
        } else {
            replacement.setTag(index);
            faces.set(index, replacement);
        }
    }

    /**
     * Returns the stored face itself; an index outside the list gives null.
     */
    public MaterialProvider getFace(int index) {
        if (index >= 0 && index < faces.size()) {
            return faces.get(index);
        } else {
            return null;
        }
    }

    public int getPositionCount() {
        return positions.size();
    }

    public ILcdPoint getPosition(int index) {
        if (index >= 0 && index < positions.size()) {
            // Return a clone, to prevent manipulation of the source
            return positions.get(index).cloneAs3DEditablePoint();
        } else {
            return null;
        }
    }

    /**
     * Adds the new position. The given point will no longer be directly accessible. Only clones of
     * this point will hereafter be available.
     * @param position The position to add
     * @return The index.
     */
    public int addPosition(ILcdPoint position) {
        if (position == null) {
            logger.warn("TLcdMeshupMesh#addPosition: Not adding a 'null' position");
            // -1 tells the caller nothing was stored; no index is used up.
            return -1;
        }
        positions.add(position);
        // getBounds reads only positions, so only this add clears the 3D cache; addNormal has no
        // cache to clear.
        bounds = null;
        return positions.size() - 1;
    }

    public int getNormalCount() {
        return normals.size();
    }

    public ILcdPoint getNormal(int index) {
        if (index >= 0 && index < normals.size()) {
            // Return a clone, to prevent manipulation of the source
            return normals.get(index).cloneAs3DEditablePoint();
        } else {
            return null;
        }
    }

    /**
     * Stores the given point and returns its index; null is logged and yields -1.
     */
    public int addNormal(ILcdPoint normal) {
        if (normal == null) {
            logger.warn("TLcdMeshupMesh#addNormal: Not adding a 'null' normal");
            return -1;
        }
        normals.add(normal);
        return normals.size() - 1;
    }

    public int getUvCount() {
        return uvs.size();
    }

    public ILcdPoint getUv(int index) {
        if (index >= 0 && index < uvs.size()) {
            // Return a clone, to prevent manipulation of the source
            return uvs.get(index).cloneAs2DEditablePoint();
        } else {
            return null;
        }
    }

    /**
     * Adds the new UV point. The given point will no longer be directly accessible. Only clones of
     * this point will hereafter be available.
     * @param uv The UV point to add
     * @return The index.
     */
    public int addUv(ILcdPoint uv) {
        if (uv == null) {
            logger.warn("TLcdMeshupMesh#addUV: Not adding a 'null' uv");
            return -1;
        }
        double u = clampUv(uv.getX());
        double v = clampUv(uv.getY());
        // A new TexCoord made from the clamped values is stored, so the caller's point itself is
        // not kept.
        uvs.add(new TexCoord(u, v));
        // A new UV can widen the cached UV bounds, so the cache is cleared.
        uvBounds = null;

        return uvs.size() - 1;
    }

    // Snaps huge or near-boundary out-of-range values to 0.0 or 1.0
    private double clampUv(double uv) {
        // Values inside [0, 1] and NaN pass unchanged. Below 0, only values under -1e6 or within
        // 1e-6 of zero snap to 0.0, so -5e-7 gives 0.0 while -0.5 is kept; above 1, only values
        // over 1e6 or within 1e-6 of one snap to 1.0, so 1.0000005 gives 1.0 while 2.5 is kept.
        if (uv < 0.0 || uv > 1.0) {
            boolean negative = uv < -1000000.0;
            // With uv already outside [0, 1], this holds only for uv in (-1e-6, 0).
            boolean almostNegative = Math.abs(uv) < 1.0E-6;
            if (negative || almostNegative) {
                logger.warn("Unexpected texture coordinate, outside of the [0.0, 1.0] range:" + uv + " -> using 0.0.");
                return 0.0;
            }

            boolean positive = uv > 1000000.0;
            // Likewise this holds only for uv in (1, 1 + 1e-6); any negative uv is farther than 1
            // from one.
            boolean almostPositive = Math.abs(1.0 - uv) < 1.0E-6;
            if (positive || almostPositive) {
                logger.warn("Unexpected texture coordinate, outside of the [0.0, 1.0] range:" + uv + " -> using 1.0.");
                return 1.0;
            }
        }
        return uv;
    }

    public int getMaterialCount() {
        return materials.size();
    }

    /**
     * Adds the new material.
     * @param material The material to add
     * @return The index.
     */
    public int addMaterial(Material material) {
        if (material == null) {
            logger.warn("TLcdMeshupMesh#addNormal: Not adding a 'null' material");
            // -1 is also the index getMaterial maps to null.
            return -1;
        }
        materials.add(material);
        return materials.size() - 1;
    }

    /**
     * -1 is the no-material index and, like any index past the end, yields null.
     */
    public Material getMaterial(int index) {
        if (index == -1 || index >= materials.size()) {
            return null;
        } else {
            return materials.get(index);
        }
    }

    /**
     * Replaces an existing slot only: List.set throws for an index outside the list and
     * Objects.requireNonNull throws for null.
     */
    public void setMaterial(int index, Material material) {
        materials.set(index, Objects.requireNonNull(material));
    }

    public int getMetadataCount() {
        return metadata.size();
    }

    /**
     * Stores the entry as given; equal entries used by faces are merged into one slot by reindex
     * through MeshKey.equals.
     */
    public int addMetadata(MeshKey entry) {
        metadata.add(entry);
        return metadata.size() - 1;
    }

    public MeshKey getMetadata(int index) {
        // May be null. We're ok with that here.
        if (index >= 0 && index < metadata.size()) {
            return metadata.get(index);
        } else {
            return null;
        }
    }

    public double getTotalArea() {
        return totalArea;
    }

    public void addArea(double area) {
        totalArea = totalArea + area;
    }

    /**
     * component picks the user-data entry and index the value inside it; encode calls
     * getUserDataValue(j, i) for value j of entry i. Out-of-range arguments throw from List.get or
     * the array access.
     */
    public double getUserDataValue(int index, int component) {
        return userData.get(component).getValues()[index];
    }

    /**
     * Returns a copy of the entry's values; an index past the end yields {0, 0} instead of
     * throwing.
     */
    public double[] getUserData(int index) {
        if (index >= userData.size()) {
            return new double[]{0, 0};
        }
        return userData.get(index).getValues().clone();
    }

    public int getUserDataCount() {
        return userData.size();
    }

    public int addUserData(double[] data) {
        userData.add(new DoubleArrayWrapper(data));
        return userData.size() - 1;
    }

    /**
     * No range check here: an invalid index throws from List.get.
     */
    public TextureRef getExtension(int index) {
        return extensions.get(index);
    }

    public int addExtension(TextureRef extension) {
        extensions.add(extension);
        return extensions.size() - 1;
    }

    public int getExtensionCount() {
        return extensions.size();
    }

    /**
     * Runs a full encode into a ByteCounter, which keeps only the byte count; an IOException is
     * rethrown as a RuntimeException.
     */
    public long getSerializedSize() {
        try {
            ByteCounter counter = new ByteCounter();
            this.encode(counter);
            long count = counter.getCount();
            counter.close();
            // Estimate: five times the encoded byte count.
            return 5 * count;
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Returns a new list of the faces whose material index equals surfaceGroup, in face order.
     */
    public List<MaterialProvider> getFacesByGroup(int surfaceGroup) {
        return faces.stream()
                    .filter(f -> f.getMaterialIndex() == surfaceGroup)
                    .collect(Collectors.toList());
    }

    /**
     * A null bounds means no restriction, so every face is counted.
     */
    public long countFacesInteracting(Bounds3D bounds) {
        if (bounds == null) {
            return faces.size();
        }
        return faces.stream().filter(f -> bounds.interacts3D(f.getBounds())).count();
    }

    /**
     * Same null rule as countFacesInteracting, but a face counts only when its bounds lie wholly
     * inside.
     */
    public long countFacesContained(Bounds3D bounds) {
        if (bounds == null) {
            return faces.size();
        }
        return faces.stream().filter(f -> bounds.contains3D(f.getBounds())).count();
    }

    /**
     * Tests each position with contains3D on the bounds used as an ILcdShape; null again counts
     * every position.
     */
    public long countPositionsContained(Bounds3D bounds) {
        if (bounds == null) {
            return positions.size();
        }
        return positions.stream().filter(((ILcdShape) bounds)::contains3D).count();
    }

    /**
     * Clears the normals and/or texture coordinates of this mesh and reindexes it. Note this
     * function is a "destructive" operation.
     * <em>This instance will be modified!</em>
     *
     * @param clearNormals Flag indicating whether existing normals should be removed
     * @param clearUvs   Flag indicating whether or not texture coordinates should be removed
     */
    public void clearNormalsAndUvs(boolean clearNormals, boolean clearUvs) {
        if (clearNormals) {
            normals.clear();
        }
        if (clearUvs) {
            uvs.clear();
        }

        reindex();
    }

    /**
     * Reindexes with a listener that ignores the remapping.
     */
    public void reindex() {
        reindex(z -> {
        });
    }

    /**
     * Keeps the first of each group of equal faces and drops invalid, dirty or NaN-centroid ones,
     * collects every index the kept faces use, compacts each list to those entries, remaps and
     * re-adds the kept faces, reports how positions moved, and finally clears the dirty flag and
     * bounds caches.
     */
    public void reindex(ReindexListener listener) {
        // Each face is removed from this set when first seen, so a later equal face finds it gone
        // and is skipped as a duplicate.
        Set<MaterialProvider> allFaces = new HashSet<>(faces);

        // Filter- extract invalid faces
        List<MaterialProvider> validFaces = new ArrayList<>();
        Set<Integer> positionIndices = new HashSet<>();
        Set<Integer> normalIndices = new HashSet<>();
        Set<Integer> uvIndices = new HashSet<>();
        Set<Integer> materialIndices = new HashSet<>();
        Set<Integer> metadataIndices = new HashSet<>();
        Set<Integer> userDataIndices = new HashSet<>();

        for (MaterialProvider face : faces) {
            if (!allFaces.remove(face)) {
                // duplicate face, skip
                continue;
            }
            // Faces whose centroid X is NaN are also dropped.
            if (!face.isValid() || face.isDirty() || Double.isNaN(face.getCentroidX())) {
                // face is invalid!
                continue;
            }
            validFaces.add(face);
            positionIndices.addAll(face.getPositionIndices());
            if (face.hasNormals()) {
                normalIndices.addAll(face.getNormalIndices());
            }
            if (face.hasUVs()) {
                uvIndices.addAll(face.getUVIndices());
            }
            materialIndices.add(face.getMaterialIndex());
            metadataIndices.add(face.getIdentifierIndex());
            if (face.hasMetadata()) {
                userDataIndices.addAll(face.getMetadataIndexList());
            }
        }
        assert (allFaces.isEmpty());

        // Now, relevant coordinates etc. are known..
        int[] reindexedPositions = reindexPositions(positionIndices);
        int[] reindexedNormals = reindexNormals(normalIndices);
        int[] reindexedUvs = reindexUvs(uvIndices);
        int[] reindexedMaterialIdxs = reindexMaterials(materialIndices);
        int[] reindexedMetadataIdxs = reindexMetadata(metadataIndices);
        int[] reindexedUserDataIndices = reindexUserData(userDataIndices);

        // Move the valid faces..
        faces.clear();
        for (MaterialProvider face : validFaces) {
            face.remapIndices(reindexedPositions,
                              reindexedNormals,
                              reindexedUvs,
                              reindexedMaterialIdxs,
                              reindexedMetadataIdxs,
                              reindexedUserDataIndices);
            addFace(face);
        }

        // Only the position remapping reaches the listener; the other arrays serve just the faces.
        listener.onReindex(new IndexRemapping(this, this, reindexedPositions));
        // Also clears both bounds caches, so the next getBounds sees only kept positions.
        setDirty(false);
    }

    // Removes unused positions. Returns remapping.
    private int[] reindexPositions(Set<Integer> positionIndices) {
        List<ILcdPoint> validPositions = new ArrayList<>();

        int[] remapping = remapIndices(positionIndices, positions, validPositions);
        positions.clear();
        positions.addAll(validPositions);

        return remapping;
    }

    private int[] reindexNormals(Set<Integer> normalIndices) {
        List<ILcdPoint> validNormals = new ArrayList<>();

        int[] remapping = remapIndices(normalIndices, normals, validNormals);
        normals.clear();
        normals.addAll(validNormals);

        return remapping;
    }

    private int[] reindexUvs(Set<Integer> uvIndices) {
        List<ILcdPoint> validUvs = new ArrayList<>();

        int[] remapping = remapIndices(uvIndices, uvs, validUvs);
        uvs.clear();
        uvs.addAll(validUvs);

        return remapping;
    }

    private int[] reindexMaterials(Set<Integer> materialIndices) {
        List<Material> validMaterials = new ArrayList<>();

        int[] remapping = remapIndices(materialIndices, materials, validMaterials);
        materials.clear();
        materials.addAll(validMaterials);

        return remapping;
    }

    private int[] reindexMetadata(Set<Integer> metadataIndices) {
        List<MeshKey> validMetadata = new ArrayList<>();
        int[] remapping = remapIndices(metadataIndices, metadata, validMetadata);
        metadata.clear();
        metadata.addAll(validMetadata);

        return remapping;
    }

    private int[] reindexUserData(Set<Integer> userDataIndices) {
        List<DoubleArrayWrapper> validUserData = new ArrayList<>();
        int[] remapping = remapIndices(userDataIndices, userData, validUserData);
        userData.clear();
        userData.addAll(validUserData);

        return remapping;
    }

    /**
     * remapping[i] is the new index of old entry i, or -1 if no kept face used it; equal items by
     * equals and hashCode share the first slot. Example: oldList [A, B, A, C] with indices {0, 2,
     * 3} gives newList [A, C] and remapping [0, -1, 0, 1]. An empty set leaves every entry at -1
     * and newList empty, which empties the list.
     */
    private <T> int[] remapIndices(Set<Integer> indices, List<T> oldList, List<T> newList) {
        int[] remapping = new int[oldList.size()];
        Arrays.fill(remapping, -1);

        Map<Object, Integer> uniqueObjectCache = new HashMap<>();
        if (indices.size() > 0) {
            for (int i = 0; i < oldList.size(); i++) {
                if (indices.contains(i)) {
                    T item = oldList.get(i);
                    // putIfAbsent returns the slot of an equal earlier item, or null after
                    // recording newList.size(), which is the index the item gets once appended.
                    Integer newIndex = uniqueObjectCache.putIfAbsent(item, newList.size());
                    if (newIndex == null) {
                        newIndex = newList.size();
                        newList.add(item);
                    }
                    remapping[i] = newIndex;
                }
            }
        }

        // This empties the caller's set too, as it is the same object.
        indices.clear();

        return remapping;
    }

    /**
     * True when any stored UV lies outside [0, 1]; clampUv keeps moderate values such as 1.5, and
     * MeshReader adds UVs without clamping.
     */
    public boolean hasOutOfRangeUvs() {
        return uvs.stream().anyMatch(uv -> uv.getX() < 0.0 || uv.getX() > 1.0 || uv.getY() < 0.0 || uv.getY() > 1.0);
    }

    @Override
    public String toString() {
        // Counts of faces, positions, normals, UVs, materials and metadata joined by ';', for
        // example "2;4;0;4;1;0".
        return faces.size() + ";" + positions.size() + ";" + normals.size() + ";" + uvs.size() + ";" + materials.size() + ";" + metadata.size();
    }

    // format : mesh type
    //          num points          points
    //          num normals         normals
    //          num uvs             uvs
    //          num userdata, component count       component values
    //          num metadata        metadata
    //          num materials       materials
    //          num faces           faces
    //          num extensions      extensions
    @Override
    public void encode(OutputStream out) throws IOException {
        // DataOutputStream adds no buffering, so the nested encoders that write straight to out
        // stay in order with the writes made through dos.
        DataOutputStream dos = new DataOutputStream(out);

        BinaryIo.writeNullableString(dos, getMeshType().name());

        // positions
        BinaryIo.writePoints(dos, positions, true);

        // normals
        BinaryIo.writePoints(dos, normals, true);

        // uvs
        BinaryIo.writePoints(dos, uvs, false);

        // userData ( count, 'dim', values)
        dos.writeInt(getUserDataCount());
        // The count comes from the first entry and -1 marks an empty list; every entry is then
        // written with that many values, so a shorter entry makes getUserDataValue throw and a
        // longer one is cut to that length.
        final int dim = getUserDataCount() == 0 ? -1 : getUserData(0).length;
        dos.writeInt(dim);
        for (int i = 0; i < getUserDataCount(); i++) {
            for (int j = 0; j < dim; j++) {
                dos.writeDouble(getUserDataValue(j, i));
            }
        }

        // metadata
        dos.writeInt(getMetadataCount());
        for (MeshKey entry : metadata) {
            entry.encode(out);
        }

        // materials
        dos.writeInt(getMaterialCount());
        for (Material m : materials) {
            m.encode(out);
        }

        // faces
        dos.writeInt(getFaceCount());
        for (MaterialProvider mp : faces) {
            mp.encode(out);
        }

        // extensions (texture references)
        dos.writeInt(getExtensionCount());
        for (int i = 0; i < getExtensionCount(); i++) {
            getExtension(i).encode(dos);
        }
    }
}

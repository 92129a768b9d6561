/*
 * Decodes a Mesh from the layout Mesh.encode writes: type name, positions, normals, UVs, user
 * data, metadata, materials, faces and texture references, each part led by its count. Positions,
 * normals and UVs go straight into the mesh's package-private lists, so UVs are not clamped, while
 * the other parts go through the add methods. The nested readers get the raw stream, which works
 * because DataInputStream does no read-ahead.
 */
package com.luciad.internal.mesh.model;

import com.luciad.internal.tiled3d.cache.disk.BinaryIo;
import com.luciad.internal.tiled3d.cache.disk.ObjectReader;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.material.Material;
import com.luciad.internal.k.d.texture.TextureRef;
import com.luciad.shape.ILcdPoint;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MeshReader implements ObjectReader {

    public Mesh readMesh(InputStream in, Object source) throws IOException {
        DataInputStream dis = new DataInputStream(in);
        // valueOf throws for a name that matches no ModelFormat constant.
        ModelFormat type = ModelFormat.valueOf(BinaryIo.readNullableString(dis));

        Mesh mesh = new Mesh(type);

        // points
        List<ILcdPoint> points = BinaryIo.readPoints(dis, true);
        mesh.positions.addAll(points);

        // normals
        List<ILcdPoint> normals = BinaryIo.readPoints(dis, true);
        mesh.normals.addAll(normals);

        // uvs
        List<ILcdPoint> uvs = BinaryIo.readPoints(dis, false);
        mesh.uvs.addAll(uvs);

        // userData
        int nrOfUserData = dis.readInt();
        // dim is -1 when the writer had no entries, and then the loop below never runs.
        int dim = dis.readInt();
        for (int i = 0; i < nrOfUserData; i++) {
            double[] data = new double[dim];
            for (int j = 0; j < dim; j++) {
                data[j] = dis.readDouble();
            }
            mesh.addUserData(data);
        }

        // metadata
        int nrOfMeta = dis.readInt();
        for (int i = 0; i < nrOfMeta; i++) {
            mesh.addMetadata(MeshKey.createReader().readEntry(in, null));
        }

        // materials
        int nrOfMats = dis.readInt();
        for (int i = 0; i < nrOfMats; i++) {
            mesh.addMaterial(Material.newReader().readMaterial(in, null));
        }

        // faces
        int nrOfFaces = dis.readInt();
        for (int i = 0; i < nrOfFaces; i++) {
            // The mesh being built is handed to the face reader, and addFace numbers the tags in
            // read order.
            mesh.addFace(MaterialProvider.newReader().readFace(in, mesh));
        }

        // extensions
        int nrOfExtensions = dis.readInt();
        for (int i = 0; i < nrOfExtensions; i++) {
            mesh.addExtension(TextureRef.newReader().readTextureRef(in, null));
        }

        return mesh;
    }

    @Override
    public Object decode(InputStream in, Object source) throws IOException {
        return readMesh(in, source);
    }
}

/*
 * Finds the path of a native library file by name fragment in java.library.path plus /usr/lib and
 * /usr/lib64. LWJGL must be able to load it before the path is returned; otherwise null.
 */
package com.luciad.internal.view.opengl.binding.lwjgl.glx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.lwjgl.system.Library;
import org.lwjgl.system.SharedLibrary;

public class NativeLibraryLoader {

    private NativeLibraryLoader() {
    }

    public static String findNativeLibrary(String lib) {
        String libPath = System.getProperty("java.library.path", "");
        String[] pathsToSearch = new String[]{"/usr/lib", "/usr/lib64"};
        for (String path : pathsToSearch) {
            // Substring test: with java.library.path set to /usr/lib64, /usr/lib counts as present
            // and is not appended.
            if (!libPath.contains(path)) {
                if (!libPath.isEmpty()) {
                    libPath += ":";
                }
                libPath += path;
            }
        }
        for (String path : libPath.split(":")) {
            try (Stream<Path> files = Files.walk(Paths.get(path))) {
                // Walks each directory recursively, in path order, and takes the first regular
                // file whose name contains lib.
                Path f = files.filter(Files::isRegularFile).sorted().filter(x -> x.getFileName().toString().contains(lib)).findFirst().orElse(null);
                if (f != null) {
                    String nativePath = f.toAbsolutePath().toString();
                    // A missing directory or a failed load throws into the catch below and moves
                    // on to the next directory.
                    SharedLibrary library = Library.loadNative("unnamed", nativePath);
                    if (library != null) {
                        library.free();
                    }
                    return nativePath;
                }
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

}

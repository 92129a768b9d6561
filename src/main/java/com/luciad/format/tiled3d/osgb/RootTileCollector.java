package com.luciad.format.tiled3d.osgb;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

/**
 * Each directory directly below rootDir is taken as one root tile. Files there fall through to the
 * default visitFile and are ignored.
 */
class RootTileCollector extends SimpleFileVisitor {
  final Path rootDir;
  final Path baseDir;
  final List tileFiles;

  RootTileCollector(Path aRootDir, Path aBaseDir, List aTileFiles) {
    rootDir = aRootDir;
    baseDir = aBaseDir;
    tileFiles = aTileFiles;
  }

  public FileVisitResult visitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
    // Skip the root tiles directory.
    if (!dir.equals(rootDir)) {
      // We found a root tile directory.
      // Let's construct the name of the root model file. The dataset's root is located at the "Data" directory.
      // Then the models can be found at Path/top/name.osgb
      // I.e. Dataset1/Data/Tile_061_Block_016/Tile_061_Block_016.osgb
      String name = dir.getFileName() + ".osgb";
      // With baseDir "Dataset1" and dir "Dataset1/Data/Tile_061_Block_016", this gives
      // "Data/Tile_061_Block_016/Tile_061_Block_016.osgb". It always uses '/' as the separator.
      String relativePath = baseDir.relativize(dir) + "/" + name;

      // Lets double check the file exists
      boolean exists = Files.exists(Paths.get(baseDir.toString(), relativePath));
      // A tile directory without an .osgb file of its own name is skipped silently.
      if (exists) {
        tileFiles.add(relativePath);
      }
      // Deeper directories are never visited, so nested tiles are not reported as roots.
      return FileVisitResult.SKIP_SUBTREE;
    }
    // Only rootDir itself continues, so the walk visits just its direct children.
    return FileVisitResult.CONTINUE;
  }

  @Override
  public FileVisitResult preVisitDirectory(Object dir, BasicFileAttributes attrs) throws IOException {
    // The raw SimpleFileVisitor passes an Object, which is always a Path during
    // Files.walkFileTree.
    return visitDirectory((Path) dir, attrs);
  }
}

package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.tilestore.DirectoryChangedException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

class MetadataFileFilter implements Predicate {
    private Path sizeFile;
    private Path propertiesFile;

    final TileDirectory owner;
    MetadataFileFilter(TileDirectory owner) {
        this.owner = owner;
        sizeFile = owner.rootPath.resolve(".size");
        propertiesFile = owner.rootPath.resolve(".properties");
    }

    /**
     * Deletes the .size or .properties file and rejects it. Any other path means that the directory
     * was changed, which results in a {@link DirectoryChangedException}.
     */
    public boolean deleteMetadata(Path path) {
        // Only the root .size and .properties files are accepted; each is deleted and then returns
        // false, so the path is rejected.
        if (!Files.isDirectory(path) && (sizeFile.equals(path) || propertiesFile.equals(path))) {
            try {
                Files.delete(path);
            } catch (IOException e) {
                // A failed delete is also reported as a changed directory.
                throw new DirectoryChangedException();
            }
            return false;
        } else {
            throw new DirectoryChangedException();
        }
    }

    @Override
    public boolean test(Object p) {
        return deleteMetadata( (Path) p);
    }
}

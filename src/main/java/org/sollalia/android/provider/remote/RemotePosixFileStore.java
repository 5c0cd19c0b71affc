package org.sollalia.android.provider.remote;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * Serves IRemotePosixFileStore from the local file store of a path, whose root is that path. A
 * failure goes into the exception argument; it is not thrown.
 */
public class RemotePosixFileStore extends IRemotePosixFileStore.Stub {

    private static final Set<PosixFilePermission> WRITE = EnumSet.of(
            PosixFilePermission.OWNER_WRITE, PosixFilePermission.GROUP_WRITE,
            PosixFilePermission.OTHERS_WRITE);

    private final Path root;

    public RemotePosixFileStore(Path root) {
        this.root = root;
    }

    @Override
    public long getTotalSpace(ParcelableException exception) {
        return exception.call(() -> Files.getFileStore(root).getTotalSpace());
    }

    @Override
    public long getUsableSpace(ParcelableException exception) {
        return exception.call(() -> Files.getFileStore(root).getUsableSpace());
    }

    @Override
    public long getUnallocatedSpace(ParcelableException exception) {
        return exception.call(() -> Files.getFileStore(root).getUnallocatedSpace());
    }

    /** Takes every write permission from the root, or gives its owner write permission back. */
    @Override
    public void setReadOnly(boolean val, ParcelableException exception) {
        exception.call(() -> {
            Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(root);
            if (val) {
                permissions.removeAll(WRITE);
            } else {
                permissions.add(PosixFilePermission.OWNER_WRITE);
            }
            Files.setPosixFilePermissions(root, permissions);
            return 0;
        });
    }
}

/*
 * Tests RemotePosixFileStore through its Proxy on a temporary folder. One test compares the space
 * figures with the local file store and checks that setReadOnly switches the owner write bit. The
 * other checks that a failure comes back in the out-argument.
 */
package org.sollalia.android.provider.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemotePosixFileStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static IRemotePosixFileStore open(Path root) {
        return new IRemotePosixFileStore.Stub.Proxy(new RemotePosixFileStore(root));
    }

    @Test
    public void storeWorksThroughTheProxy() throws Exception {
        Path root = folder.newFolder().toPath();
        IRemotePosixFileStore store = open(root);
        ParcelableException exception = new ParcelableException();

        long total = store.getTotalSpace(exception);
        // The total is compared exactly with a local query because it should not change between
        // calls. Usable and unallocated space can shift, so they are only bounded by the total.
        assertEquals(Files.getFileStore(root).getTotalSpace(), total);
        assertTrue(store.getUsableSpace(exception) <= total);
        assertTrue(store.getUnallocatedSpace(exception) <= total);
        store.setReadOnly(true, exception);
        assertFalse(Files.getPosixFilePermissions(root).contains(PosixFilePermission.OWNER_WRITE));
        store.setReadOnly(false, exception);
        assertTrue(Files.getPosixFilePermissions(root).contains(PosixFilePermission.OWNER_WRITE));
        // A single null check at the end is meant to cover every call made with the shared
        // out-argument.
        assertNull(exception.get());
    }

    @Test
    public void missingPathComesBackInTheExceptionArgument() throws Exception {
        IRemotePosixFileStore store = open(folder.getRoot().toPath().resolve("missing"));
        ParcelableException exception = new ParcelableException();

        // The server's call catches the NoSuchFileException from Files.getFileStore and returns 0
        // instead.
        assertEquals(0, store.getTotalSpace(exception));
        assertTrue(exception.get() instanceof NoSuchFileException);
    }
}

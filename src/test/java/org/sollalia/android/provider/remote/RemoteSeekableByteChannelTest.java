/*
 * Tests RemoteSeekableByteChannel over a temporary file in three ways: a full round of channel
 * calls through the Proxy, a failure returned in the out-argument after close, and the Stub's
 * default implementation answering calls that a Binder does not handle. Each test opens a fresh
 * file, so no channel state is shared. The last test resets the static default implementation so
 * that other tests are unaffected.
 */
package org.sollalia.android.provider.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import java.io.File;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSeekableByteChannelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IRemoteSeekableByteChannel open(RemoteSeekableByteChannel server) {
        return new IRemoteSeekableByteChannel.Stub.Proxy(server);
    }

    private RemoteSeekableByteChannel serve() throws Exception {
        File file = folder.newFile();
        // The file is opened without CREATE because newFile has already made it, empty.
        return new RemoteSeekableByteChannel(FileChannel.open(file.toPath(),
                StandardOpenOption.READ, StandardOpenOption.WRITE));
    }

    @Test
    public void channelWorksThroughTheProxy() throws Exception {
        RemoteSeekableByteChannel server = serve();
        // asInterface on the local server is expected to hand back the server itself rather than a
        // proxy.
        assertSame(server, IRemoteSeekableByteChannel.Stub.asInterface(server));
        IRemoteSeekableByteChannel channel = open(server);
        ParcelableException exception = new ParcelableException();

        assertEquals(11, channel.write("hello world".getBytes(StandardCharsets.UTF_8), exception));
        assertEquals(11, channel.position(exception));
        channel.position2(6, exception);
        byte[] buffer = new byte[8];
        // After writing 11 bytes and moving to 6, the read gets world, 5 bytes, and leaves the
        // other 3 bytes of buffer zero.
        assertEquals(5, channel.read(buffer, exception));
        assertArrayEquals("world\0\0\0".getBytes(StandardCharsets.UTF_8), buffer);
        // At end of file the channel returns -1, which the int cast passes on unchanged.
        assertEquals(-1, channel.read(buffer, exception));
        // Cutting to 5 bytes keeps hello.
        channel.truncate(5, exception);
        assertEquals(5, channel.size(exception));
        channel.force(true, exception);
        channel.close(exception);
        assertNull(exception.get());
    }

    @Test
    public void failureComesBackInTheExceptionArgument() throws Exception {
        IRemoteSeekableByteChannel channel = open(serve());
        ParcelableException exception = new ParcelableException();
        channel.close(exception);

        // Reading a closed channel makes ParcelableException.call return 0 and keep the
        // ClosedChannelException.
        assertEquals(0, channel.read(new byte[4], exception));
        assertTrue(exception.get() instanceof ClosedChannelException);
    }

    @Test
    public void unhandledCodeGoesToTheDefaultImplementationSetOnce() throws Exception {
        IRemoteSeekableByteChannel fallback = new IRemoteSeekableByteChannel.Default() {
            @Override
            public long size(ParcelableException exception) {
                return 42;
            }
        };
        try {
            // Setting null is expected to be refused with false, and a non-null fallback to be
            // accepted once.
            assertFalse(IRemoteSeekableByteChannel.Stub.setDefaultImpl(null));
            assertTrue(IRemoteSeekableByteChannel.Stub.setDefaultImpl(fallback));
            IRemoteSeekableByteChannel unhandled =
                    new IRemoteSeekableByteChannel.Stub.Proxy(new Binder());
            assertEquals(42, unhandled.size(new ParcelableException()));
            // A second setDefaultImpl is expected to throw, because a default is already set.
            assertThrows(IllegalStateException.class,
                    () -> IRemoteSeekableByteChannel.Stub.setDefaultImpl(fallback));
        } finally {
            // Clearing the static field in finally keeps the fallback from leaking into other
            // tests in the same process, whether or not the assertions pass.
            IRemoteSeekableByteChannel.Stub.Proxy.sDefaultImpl = null;
        }
    }
}

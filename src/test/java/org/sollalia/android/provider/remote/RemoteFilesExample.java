/*
 * Walks through both remote servers in one process, wrapping each server object in its Stub.Proxy
 * so every call goes through the proxy. Each result is printed with the exception held in the
 * out-argument. Calls expected to fail get a fresh ParcelableException, so their exception is not
 * mixed up with the shared one.
 */
package org.sollalia.android.provider.remote;

import android.os.IBinder;

import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Serves a file and a folder over Binder and uses them as another process would, through the
 * Proxy classes, printing each result and the exception that came back:
 * mvn -q test -Dtest=RemoteFilesExample
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteFilesExample {

    private static void print(String call, Object result, ParcelableException exception) {
        System.out.println(call + " -> " + result + ", exception: " + exception.get());
    }

    @Test
    public void run() throws Exception {
        Path folder = Files.createTempDirectory("remote-files");
        Path file = folder.resolve("example.txt");
        // CREATE makes example.txt if it is absent; READ and WRITE are both needed because the
        // same channel is written and then read back.
        IBinder channelBinder = new RemoteSeekableByteChannel(FileChannel.open(file,
                StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE));
        IRemoteSeekableByteChannel channel =
                new IRemoteSeekableByteChannel.Stub.Proxy(channelBinder);
        ParcelableException exception = new ParcelableException();

        byte[] text = "hello, remote world".getBytes(StandardCharsets.UTF_8);
        print("write(\"hello, remote world\")", channel.write(text, exception), exception);
        print("position()", channel.position(exception), exception);
        // position2 returns nothing, so the new position is checked with a separate position()
        // call.
        channel.position2(7, exception);
        print("position2(7)", channel.position(exception), exception);
        byte[] buffer = new byte[6];
        int count = channel.read(buffer, exception);
        // count is used as the length because a short read leaves the rest of buffer zero. From
        // offset 7 of hello, remote world, 6 bytes give remote.
        String read = new String(buffer, 0, count, StandardCharsets.UTF_8);
        print("read(6 bytes)", count + " \"" + read + "\"", exception);
        print("size()", channel.size(exception), exception);
        // Cutting to 5 bytes leaves hello, so size() should print 5. The position, 13 after the
        // read, is moved back to 5 by FileChannel.truncate.
        channel.truncate(5, exception);
        print("truncate(5), size()", channel.size(exception), exception);
        channel.force(true, exception);
        print("force(true)", "done", exception);
        channel.close(exception);
        print("close()", "done", exception);
        ParcelableException closed = new ParcelableException();
        // A read on the closed channel fails with ClosedChannelException, which comes back in
        // closed while the call returns 0.
        print("read after close", channel.read(buffer, closed), closed);

        IRemotePosixFileStore store =
                new IRemotePosixFileStore.Stub.Proxy(new RemotePosixFileStore(folder));
        print("getTotalSpace()", store.getTotalSpace(exception), exception);
        print("getUsableSpace()", store.getUsableSpace(exception), exception);
        print("getUnallocatedSpace()", store.getUnallocatedSpace(exception), exception);
        store.setReadOnly(true, exception);
        // The permissions are read directly from the local file system rather than through the
        // proxy, to show what the server left on folder.
        print("setReadOnly(true), permissions", Files.getPosixFilePermissions(folder), exception);
        store.setReadOnly(false, exception);
        // setReadOnly(false) adds only OWNER_WRITE, so the group and others write bits removed
        // before stay removed.
        print("setReadOnly(false), permissions", Files.getPosixFilePermissions(folder), exception);
        ParcelableException missing = new ParcelableException();
        IRemotePosixFileStore missingStore = new IRemotePosixFileStore.Stub.Proxy(
                new RemotePosixFileStore(folder.resolve("missing")));
        // Files.getFileStore fails on a path that does not exist, so this prints 0 with a
        // NoSuchFileException.
        print("getTotalSpace() of a missing path", missingStore.getTotalSpace(missing), missing);
        // The file is deleted before folder, since Files.delete refuses a non-empty directory.
        Files.delete(file);
        Files.delete(folder);
    }
}

/*
 * Adapts a FileChannel to the Binder channel interface: each method runs one channel operation
 * through ParcelableException.call. A result comes back as a long, and a failure gives 0 with the
 * exception kept in the out-argument. All calls share the channel's position, so a read or write
 * continues from wherever the previous call left it.
 */
package org.sollalia.android.provider.remote;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Serves IRemoteSeekableByteChannel from a local channel. A failure of the channel goes into the
 * exception argument; it is not thrown.
 */
public class RemoteSeekableByteChannel extends IRemoteSeekableByteChannel.Stub {

    private final FileChannel channel;

    public RemoteSeekableByteChannel(FileChannel channel) {
        this.channel = channel;
    }

    @Override
    public int read(byte[] buffer, ParcelableException exception) {
        // The int cast loses nothing because FileChannel.read returns an int. At end of file the
        // -1 passes through unchanged, while a failure gives 0.
        return (int) exception.call(() -> channel.read(ByteBuffer.wrap(buffer)));
    }

    @Override
    public int write(byte[] src, ParcelableException exception) {
        return (int) exception.call(() -> channel.write(ByteBuffer.wrap(src)));
    }

    @Override
    public long position(ParcelableException exception) {
        return exception.call(channel::position);
    }

    @Override
    public void position2(long newPosition, ParcelableException exception) {
        // position(long) returns the channel itself, so position() is called again to give call
        // the long it needs; that value is dropped because the method is void.
        exception.call(() -> channel.position(newPosition).position());
    }

    @Override
    public long size(ParcelableException exception) {
        return exception.call(channel::size);
    }

    @Override
    public void truncate(long size, ParcelableException exception) {
        // truncate also returns the channel, so size() supplies the long for call; if the position
        // was beyond the new size, FileChannel moves it back to that size.
        exception.call(() -> channel.truncate(size).size());
    }

    @Override
    public void force(boolean metaData, ParcelableException exception) {
        exception.call(() -> {
            channel.force(metaData);
            return 0;
        });
    }

    @Override
    public void close(ParcelableException exception) {
        exception.call(() -> {
            channel.close();
            return 0;
        });
    }
}

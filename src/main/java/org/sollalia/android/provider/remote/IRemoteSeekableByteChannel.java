/*
 * Defines a Binder contract that lets one process drive a byte channel held by another: read,
 * write, get and set the position, query the size, truncate, force and close. On the serving side,
 * Stub.onTransact decodes each call and invokes the subclass with a new ParcelableException. It
 * replies with the result, a marker int of 1 and the exception's state. On the calling side, Proxy
 * writes the same fields and reads them back in matching order. A read sends only the wanted
 * length; the serving side allocates the buffer and the whole array comes back. When the remote
 * reports a code unhandled, Proxy falls back to an implementation registered through
 * setDefaultImpl, if any.
 */
package org.sollalia.android.provider.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Every method fills a caller-supplied ParcelableException from the reply; position reads the
 * current offset while position2 sets a new one.
 */
public interface IRemoteSeekableByteChannel extends IInterface {

    int read(byte[] buffer, ParcelableException exception) throws RemoteException;

    int write(byte[] src, ParcelableException exception) throws RemoteException;

    long position(ParcelableException exception) throws RemoteException;

    void position2(long newPosition, ParcelableException exception) throws RemoteException;

    long size(ParcelableException exception) throws RemoteException;

    void truncate(long size, ParcelableException exception) throws RemoteException;

    void force(boolean metaData, ParcelableException exception) throws RemoteException;

    void close(ParcelableException exception) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteSeekableByteChannel {
        /**
         * Interface token checked by enforceInterface on every handled call; both ends must use
         * this exact string.
         */
        private static final String DESCRIPTOR = "org.sollalia.android.provider.remote.IRemoteSeekableByteChannel";
        /**
         * Codes run in declaration order from read as 1 to close as 8; Proxy and Stub must agree
         * on each number, or a call is dispatched to the wrong method.
         */
        public static final int TRANSACTION_read = 1;
        public static final int TRANSACTION_write = 2;
        public static final int TRANSACTION_position = 3;
        public static final int TRANSACTION_position2 = 4;
        public static final int TRANSACTION_size = 5;
        public static final int TRANSACTION_truncate = 6;
        public static final int TRANSACTION_force = 7;
        public static final int TRANSACTION_close = 8;

        /**
         * Registers this object under DESCRIPTOR so a same-process asInterface returns it directly
         * instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one, or
         * otherwise a Proxy that marshals each call.
         */
        public static IRemoteSeekableByteChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteSeekableByteChannel) ?
                        ((IRemoteSeekableByteChannel) iin) :
                        (new IRemoteSeekableByteChannel.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled case enforces the token first and then writes the no-exception header, any
         * result (plus the buffer for read), marker 1 and exception state; Proxy must read these
         * in the same order.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_read: {
                    data.enforceInterface(DESCRIPTOR);

                    // The caller sends a length rather than bytes: a negative length gives a null
                    // buffer, otherwise a new zeroed array of that size is made for the
                    // implementation to fill. For example, a 4096-byte buffer on the calling side
                    // arrives here as 4096.
                    int size = data.readInt();
                    byte[] buf = null;
                    if (size >= 0) {
                        buf = new byte[size];
                    }

                    ParcelableException exception = new ParcelableException();
                    // read receives the locally made array, and it is this array's contents that
                    // go back to the caller.
                    int result = this.read(buf, exception);

                    reply.writeNoException();
                    reply.writeInt(result);
                    // The whole array follows the count whatever count read returned, so a
                    // 4096-byte buffer with 10 bytes read still sends 4096 bytes back; a null
                    // buffer is written as null.
                    reply.writeByteArray(buf);
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_write: {
                    data.enforceInterface(DESCRIPTOR);

                    // createByteArray yields a copy of the full array the caller sent, or null if
                    // the caller sent null.
                    byte[] src = data.createByteArray();
                    ParcelableException exception = new ParcelableException();

                    int result = this.write(src, exception);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

                    return true;
                }
                case TRANSACTION_position: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableException exception = new ParcelableException();

                    long result = this.position(exception);
                    reply.writeNoException();
                    reply.writeLong(result);
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

                    return true;
                }
                case TRANSACTION_position2: {
                    data.enforceInterface(DESCRIPTOR);

                    // The new position arrives as a long; the reply carries no result, only the
                    // marker and exception state.
                    long newPosition = data.readLong();
                    ParcelableException exception = new ParcelableException();
                    this.position2(newPosition, exception);
                    reply.writeNoException();
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

                    return true;
                }
                case TRANSACTION_size: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableException exception = new ParcelableException();

                    long result = this.size(exception);
                    reply.writeNoException();
                    reply.writeLong(result);
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

                    return true;
                }
                case TRANSACTION_truncate: {
                    data.enforceInterface(DESCRIPTOR);

                    // The target size arrives as a long; like position2, the reply carries only
                    // the marker and exception state.
                    long size = data.readLong();
                    ParcelableException exception = new ParcelableException();

                    this.truncate(size, exception);
                    reply.writeNoException();
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

                    return true;
                }
                case TRANSACTION_force: {
                    data.enforceInterface(DESCRIPTOR);

                    // Nonzero means true, matching Proxy sending 1 or 0 for metaData.
                    boolean metaData = (0 != data.readInt());
                    ParcelableException exception = new ParcelableException();
                    this.force(metaData, exception);
                    reply.writeNoException();

                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_close: {
                    // close takes no arguments; only the header, marker and exception state are
                    // written back.
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableException exception = new ParcelableException();
                    this.close(exception);
                    reply.writeNoException();

                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Answers the framework's descriptor query with the same token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // Unknown codes go to Binder, which returns false for codes it does not know;
                // Proxy then tries the default implementation.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IRemoteSeekableByteChannel {
            /**
             * Static, so shared by every Proxy of this interface; set only through setDefaultImpl
             * and used only when transact returns false.
             */
            public static IRemoteSeekableByteChannel sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public int read(byte[] buf, ParcelableException exception) throws RemoteException {
                // Pooled parcels; the finally block recycles both on every exit, including the
                // fallback return.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int ret = 0;

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the length travels; -1 marks a null buffer so that the serving side
                    // passes null to read.
                    if (buf == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(buf.length);
                    }

                    // transact returns false when the remote side did not handle this code.
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_read, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        // The fallback fills buf directly, so nothing is read from this reply.
                        return Stub.getDefaultImpl().read(buf, exception);
                    }
                    reply.readException();

                    // Count first, then the array, matching the order of the Stub's writes.
                    ret = reply.readInt();
                    // Copies the returned bytes into the caller's own buf in place; the lengths
                    // match because the Stub allocated its array from buf's length.
                    reply.readByteArray(buf);

                    // Reads the exception state only when the marker is nonzero; the serving side
                    // always writes 1.
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return ret;
            }

            public int write(byte[] src, ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int ret = 0;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The whole src array is sent, so the cost of a call grows with src's length.
                    data.writeByteArray(src);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_write, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().write(src, exception);
                    }
                    reply.readException();
                    // Only the count comes back; src itself is not rewritten.
                    ret = reply.readInt();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return ret;
            }

            public long position(ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long ret = 0;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_position, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().position(exception);
                    }
                    reply.readException();
                    // The long result precedes the marker in the reply.
                    ret = reply.readLong();

                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return ret;
            }


            public void position2(long newPosition, ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sends the requested offset; only the marker and exception state come back.
                    data.writeLong(newPosition);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_position2, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().position2(newPosition, exception);
                        return;
                    }
                    reply.readException();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long size(ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long ret = 0;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_size, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().size(exception);
                    }
                    reply.readException();
                    // The size is read before the marker, in the order the Stub wrote them.
                    ret = reply.readLong();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return ret;
            }

            @Override
            public void truncate(long size, ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sends the requested size as a long; no result comes back.
                    data.writeLong(size);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_truncate, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().truncate(size, exception);
                        return;
                    }
                    reply.readException();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void force(boolean metaData, ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The boolean travels as 1 or 0.
                    data.writeInt(metaData ? 1 : 0);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_force, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().force(metaData, exception);
                        return;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Sends only the token; the caller's exception is filled from the reply.
             */
            public void close(ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_close, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().close(exception);
                        return;
                    }
                    reply.readException();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Can succeed only once: any call after a non-null value is stored throws
         * IllegalStateException, even with a null argument; null while nothing is stored returns
         * false and stores nothing.
         */
        public static boolean setDefaultImpl(IRemoteSeekableByteChannel impl) {
            if (IRemoteSeekableByteChannel.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IRemoteSeekableByteChannel.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IRemoteSeekableByteChannel getDefaultImpl() {
            return IRemoteSeekableByteChannel.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that returns 0 for every query, does nothing for the void calls, leaves
     * buffers and the exception untouched and has no binder.
     */
    class Default implements IRemoteSeekableByteChannel {
        @Override
        public int read(byte[] buf, ParcelableException exception) throws RemoteException {
            return 0;
        }

        @Override
        public int write(byte[] src, ParcelableException exception) throws RemoteException {
            return 0;
        }

        @Override
        public long position(ParcelableException exception) throws RemoteException {
            return 0;
        }

        @Override
        public void position2(long newPosition, ParcelableException exception) throws RemoteException {
        }

        @Override
        public long size(ParcelableException exception) throws RemoteException {
            return 0;
        }

        @Override
        public void truncate(long size, ParcelableException exception) throws RemoteException {
        }

        @Override
        public void force(boolean metaData, ParcelableException exception) throws RemoteException {
        }

        @Override
        public void close(ParcelableException exception) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

/*
 * Defines a Binder contract through which one process asks another for a file store's total,
 * usable and unallocated space and switches its read-only flag. On the serving side,
 * Stub.onTransact checks the interface token and decodes the arguments. It then calls the
 * implementing subclass with a new ParcelableException and writes the result, a marker int of 1
 * and that exception's state into the reply. On the calling side, Proxy writes the token and
 * arguments, transacts, and reads the reply back in the same order into the caller's
 * ParcelableException. If the remote reports a code unhandled and a default implementation was
 * registered through setDefaultImpl, Proxy calls that instead.
 */
package org.sollalia.android.provider.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Each method takes a caller-supplied ParcelableException; through Proxy its state is overwritten
 * with the one the serving side produced, so it comes back alongside the normal return value.
 */
public interface IRemotePosixFileStore extends IInterface {

    long getTotalSpace(ParcelableException exception) throws RemoteException;

    long getUsableSpace(ParcelableException exception) throws RemoteException;

    void setReadOnly(boolean val, ParcelableException exception) throws RemoteException;

    long getUnallocatedSpace(ParcelableException exception) throws RemoteException;

    abstract class Stub extends Binder implements IRemotePosixFileStore {
        /**
         * Interface token written by Proxy and checked by enforceInterface in onTransact; both
         * ends must use this exact string or the serving side refuses the call.
         */
        private static final String DESCRIPTOR = "org.sollalia.android.provider.remote.IRemotePosixFileStore";
        /**
         * Wire codes for each method; Proxy and Stub must agree on every number, and the numbers
         * need not follow declaration order (setReadOnly is 1 although declared third).
         */
        public static final int TRANSACTION_setReadOnly = 1;
        public static final int TRANSACTION_getTotalSpace = 2;
        public static final int TRANSACTION_getUsableSpace = 3;
        public static final int TRANSACTION_getUnallocatedSpace = 4;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface finds it when a client in
         * the same process calls asInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process (calls
         * then skip parceling entirely), or otherwise a new Proxy that marshals each call.
         */
        public static IRemotePosixFileStore asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemotePosixFileStore) ?
                        ((IRemotePosixFileStore) iin) :
                        (new IRemotePosixFileStore.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every handled case replies in the order no-exception header, optional long result,
         * marker 1, exception state; Proxy reads in exactly that order, so adding or moving a
         * write here needs the matching read change in Proxy.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_setReadOnly: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: any nonzero value means true, matching Proxy
                    // sending 1 or 0.
                    boolean val = (0 != data.readInt());
                    // A new ParcelableException for each call; whatever the implementation records
                    // in it is written into the reply below.
                    ParcelableException exception = new ParcelableException();
                    this.setReadOnly(val, exception);
                    reply.writeNoException();
                    // The marker is always 1 here, so Proxy always goes on to read the exception
                    // state.
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getTotalSpace: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableException exception = new ParcelableException();
                    long result = this.getTotalSpace(exception);
                    reply.writeNoException();
                    // The long result precedes the marker, matching Proxy calling readLong before
                    // readInt.
                    reply.writeLong(result);
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getUsableSpace: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableException exception = new ParcelableException();
                    long result = this.getUsableSpace(exception);
                    reply.writeNoException();
                    reply.writeLong(result);
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getUnallocatedSpace: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableException exception = new ParcelableException();
                    long result = this.getUnallocatedSpace(exception);
                    reply.writeNoException();
                    reply.writeLong(result);
                    reply.writeInt(1);
                    exception.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Answers the framework's descriptor query with the same token that Proxy writes.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Other codes go to Binder, which returns false for codes it does not know; Proxy
                // treats that false as the cue to try the default implementation.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IRemotePosixFileStore {
            /**
             * Static, so shared by every Proxy of this interface; written only through
             * setDefaultImpl and consulted only when transact returns false.
             */
            public static IRemotePosixFileStore sDefaultImpl;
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
            public void setReadOnly(boolean val, ParcelableException exception) throws RemoteException {
                // Parcels come from a pool and must be recycled; the finally block does so on
                // every exit, including the early fallback return and a thrown RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(val ? 1 : 0);
                    // transact returns false when the remote side did not handle this code.
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_setReadOnly, data, reply, 0);
                    if (!flag && IRemotePosixFileStore.Stub.getDefaultImpl() != null) {
                        IRemotePosixFileStore.Stub.getDefaultImpl().setReadOnly(val, exception);
                        return;
                    }
                    // Throws if the reply header carries an exception; it must be read before any
                    // payload field.
                    reply.readException();
                    // Reads the exception state only when the marker is nonzero; the serving side
                    // always writes 1.
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getTotalSpace(ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_getTotalSpace, data, reply, 0);
                    if (!flag && IRemotePosixFileStore.Stub.getDefaultImpl() != null) {
                        // The fallback's value is returned directly; nothing is read from this
                        // reply.
                        return IRemotePosixFileStore.Stub.getDefaultImpl().getTotalSpace(exception);
                    }
                    reply.readException();
                    result = reply.readLong();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public long getUsableSpace(ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_getUsableSpace, data, reply, 0);
                    if (!flag && IRemotePosixFileStore.Stub.getDefaultImpl() != null) {
                        return IRemotePosixFileStore.Stub.getDefaultImpl().getUsableSpace(exception);
                    }
                    reply.readException();
                    result = reply.readLong();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public long getUnallocatedSpace(ParcelableException exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean flag = this.mRemote.transact(Stub.TRANSACTION_getUnallocatedSpace, data, reply, 0);
                    if (!flag && IRemotePosixFileStore.Stub.getDefaultImpl() != null) {
                        return IRemotePosixFileStore.Stub.getDefaultImpl().getUnallocatedSpace(exception);
                    }
                    reply.readException();
                    result = reply.readLong();
                    if (0 != reply.readInt()) {
                        exception.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }

        /**
         * Can succeed only once: any call after a non-null value is stored throws
         * IllegalStateException, even with a null argument. Passing null while nothing is stored
         * changes nothing and returns false.
         */
        public static boolean setDefaultImpl(IRemotePosixFileStore impl) {
            if (IRemotePosixFileStore.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IRemotePosixFileStore.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IRemotePosixFileStore getDefaultImpl() {
            return IRemotePosixFileStore.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that returns 0 for every query, ignores setReadOnly, leaves the exception
     * untouched and has no binder, since asBinder returns null.
     */
    class Default implements IRemotePosixFileStore {
        @Override
        public long getTotalSpace(ParcelableException exception) throws RemoteException {
            return 0;
        }

        @Override
        public long getUsableSpace(ParcelableException exception) throws RemoteException {
            return 0;
        }

        @Override
        public void setReadOnly(boolean val, ParcelableException exception) throws RemoteException {
        }

        @Override
        public long getUnallocatedSpace(ParcelableException exception) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

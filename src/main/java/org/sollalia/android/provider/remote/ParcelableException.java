package org.sollalia.android.provider.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Out-argument of the remote contracts: carries the exception that a call failed with, or none,
 * across the parcel.
 */
public class ParcelableException implements Parcelable {

    /** A call of a server object that may fail. */
    interface Call {
        long run() throws Exception;
    }

    private Exception exception;

    /** The exception that the call failed with, or null. */
    public Exception get() {
        return exception;
    }

    /** The call's result, or 0 with the failure kept here. */
    long call(Call call) {
        try {
            return call.run();
        } catch (Exception e) {
            exception = e;
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(exception);
    }

    public void readFromParcel(Parcel source) {
        exception = (Exception) source.readSerializable();
    }
}

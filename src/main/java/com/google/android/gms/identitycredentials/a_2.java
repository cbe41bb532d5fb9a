package com.google.android.gms.identitycredentials;

import E1.b_2;
import E1.c_2;

import P1.e_2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import java.util.List;

/**
 * Parcel creator for GetCredentialRequest. Field ids 1 to 4 in c must stay the same as the ids
 * read in createFromParcel.
 */
public final class a_2 implements Parcelable.Creator<GetCredentialRequest> {
    /**
     * Writes the four fields under ids 1 to 4 between a header and a closing b call.
     */
    static void c(GetCredentialRequest getCredentialRequest, Parcel parcel, int flags) {
        int header = c_2.a(parcel);
        c_2.v(parcel, 1, getCredentialRequest.f(), false);
        c_2.e(parcel, 2, getCredentialRequest.x(), false);
        c_2.r(parcel, 3, getCredentialRequest.D(), false);
        c_2.p(parcel, 4, getCredentialRequest.N(), flags, false);
        c_2.b(parcel, header);
    }

    @Override // android.os.Parcelable.Creator
    public final GetCredentialRequest createFromParcel(Parcel parcel) {
        // end marks where this object's data stops, and the loop reads field headers until that
        // position.
        int end = b_2.z(parcel);
        List list = null;
        Bundle bundle = null;
        String str = null;
        ResultReceiver resultReceiver = null;
        // Fields can arrive in any order. A field that is never seen keeps its null default.
        while (parcel.dataPosition() < end) {
            int fieldHeader = b_2.q(parcel);
            int fieldId = b_2.l(fieldHeader);
            if (fieldId == 1) {
                list = b_2.j(parcel, fieldHeader, e_2.CREATOR);
            } else if (fieldId == 2) {
                bundle = b_2.a(parcel, fieldHeader);
            } else if (fieldId == 3) {
                str = b_2.f(parcel, fieldHeader);
            } else if (fieldId != 4) {
                // Ids other than 1 to 4 are handed to b_2.y, so unknown fields do not stop the
                // read.
                b_2.y(parcel, fieldHeader);
            } else {
                resultReceiver = (ResultReceiver) b_2.e(parcel, fieldHeader, ResultReceiver.CREATOR);
            }
        }
        // Checks the read against end before the object is built.
        b_2.k(parcel, end);
        return new GetCredentialRequest(list, bundle, str, resultReceiver);
    }

    @Override // android.os.Parcelable.Creator
    public final GetCredentialRequest[] newArray(int size) {
        return new GetCredentialRequest[size];
    }
}

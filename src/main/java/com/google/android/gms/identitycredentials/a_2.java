/*
 * Converts a GetCredentialRequest to and from a Parcel in the SafeParcel format. The static c
 * method writes four fields under ids 1 to 4. createFromParcel reads tagged fields in whatever
 * order they arrive until it reaches the object's end offset, and only then calls the constructor.
 * Both methods must use the same id and type for each field. A field that is absent from the
 * parcel is passed to the constructor as null.
 */
package com.google.android.gms.identitycredentials;

import P1.e_2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class a_2 implements Parcelable.Creator<GetCredentialRequest> {
    /**
     * Writes the four fields under ids 1 to 4 between the object header and its finish.
     */
    static void c(GetCredentialRequest getCredentialRequest, Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, getCredentialRequest.f(), false);
        SafeParcelWriter.writeBundle(parcel, 2, getCredentialRequest.x(), false);
        SafeParcelWriter.writeString(parcel, 3, getCredentialRequest.D(), false);
        SafeParcelWriter.writeParcelable(parcel, 4, getCredentialRequest.N(), flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override // android.os.Parcelable.Creator
    public final GetCredentialRequest createFromParcel(Parcel parcel) {
        // validateObjectHeader consumes the object header and returns the absolute position where
        // this object's data ends. The loop and the final check both measure against that
        // position.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        List list = null;
        Bundle bundle = null;
        String str = null;
        ResultReceiver resultReceiver = null;
        while (parcel.dataPosition() < end) {
            // Each field header encodes both its id and its length, so a field can be read or
            // skipped without knowing anything about the fields around it.
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(fieldHeader);
            if (fieldId == 1) {
                // List elements are rebuilt through e_2.CREATOR, so it has to read back what the
                // writer stored for id 1.
                list = SafeParcelReader.createTypedList(parcel, fieldHeader, e_2.CREATOR);
            } else if (fieldId == 2) {
                bundle = SafeParcelReader.createBundle(parcel, fieldHeader);
            } else if (fieldId == 3) {
                str = SafeParcelReader.createString(parcel, fieldHeader);
            } else if (fieldId != 4) {
                // Ids other than 1 to 4 are skipped, so unknown fields do not stop the
                // read.
                SafeParcelReader.skipUnknownField(parcel, fieldHeader);
            } else {
                resultReceiver = SafeParcelReader.createParcelable(parcel, fieldHeader, ResultReceiver.CREATOR);
            }
        }
        // Fails if the read position has not landed exactly on end, which catches a field length
        // that disagrees with the bytes actually consumed.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Any id that was never seen keeps its initial null. For example, a parcel holding only id
        // 3 produces a request with a null list, bundle and receiver.
        return new GetCredentialRequest(list, bundle, str, resultReceiver);
    }

    @Override // android.os.Parcelable.Creator
    public final GetCredentialRequest[] newArray(int size) {
        return new GetCredentialRequest[size];
    }
}

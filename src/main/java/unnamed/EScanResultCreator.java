/*
 * Rebuilds EScanResultEntity objects from a Parcel and creates typed arrays of them for Android's
 * Parcelable unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import mobile.security.escaner.EScanResultEntity;

public final class EScanResultCreator implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel parcel)
    {
        return new EScanResultEntity(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new EScanResultEntity[size];
    }
}

// Stand-in for Google Play Services maps (com.google.android.gms.maps.model.BitmapDescriptor): the drawable resource of an icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

package io.rong.imlib.model;

import android.net.Uri;

/** Stand-in for the IM SDK's public service profile; this cloud has no public services. */
public class PublicServiceProfile {
    private Uri portraitUri;

    public Uri getPortraitUri() { return portraitUri; }
}

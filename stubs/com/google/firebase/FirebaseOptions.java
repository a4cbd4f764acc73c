// Stand-in for Firebase's app settings.
package com.google.firebase;

public final class FirebaseOptions {
    public final String apiKey;
    public final String applicationId;
    public final String projectId;
    public final String gcmSenderId;

    /**
     * The real class is built with FirebaseOptions.Builder, not a public constructor.
     */
    public FirebaseOptions(String apiKey, String applicationId, String projectId, String gcmSenderId) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
        this.projectId = projectId;
        this.gcmSenderId = gcmSenderId;
    }
}

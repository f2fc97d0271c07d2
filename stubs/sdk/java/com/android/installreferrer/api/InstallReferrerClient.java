// Stand-in for the Play Install Referrer client: connects at once and reports an organic install.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

/**
 * Calls the listener with OK inside startConnection, unlike the real client, which answers
 * asynchronously after binding.
 */
public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    private final long installSeconds = System.currentTimeMillis() / 1000;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic", 0, installSeconds);
    }

    public void endConnection() {
    }
}

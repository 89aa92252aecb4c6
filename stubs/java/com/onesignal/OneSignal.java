/*
 * startInit ignores its Context, which the OneSignal SDK uses to register the device, and the
 * recorded settings are never read.
 */
package com.onesignal;

import android.content.Context;

// Stand-in for the OneSignal push SDK so the app runs without the push service: init() only
// records the chosen settings, and does nothing else.
public final class OneSignal {
    private static OSInFocusDisplayOption sInFocusDisplayOption;
    private static boolean sUnsubscribeWhenNotificationsAreDisabled;
    private static boolean sInitDone;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public static class Builder {
        private OSInFocusDisplayOption mInFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean mUnsubscribeWhenNotificationsAreDisabled;

        private Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            mInFocusDisplayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            mUnsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            sInFocusDisplayOption = mInFocusDisplayOption;
            sUnsubscribeWhenNotificationsAreDisabled = mUnsubscribeWhenNotificationsAreDisabled;
            sInitDone = true;
        }
    }
}

package com.facebook;

import android.content.Intent;

// Stand-in for the Facebook SDK; see FacebookSdk. Login completes at once, so no result is pending.
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

/*
 * Callback for background-service progress, keyed by a GenericConstants status code.
 */
package com.tortenix.socialapp.utils;

import android.os.Bundle;

public interface ServiceReceiver {

    void onReceiveResult(int resultCode, Bundle resultData);

}
